/*
 * Funnels all of the app's UPnP work through one shared instance into the static natives of
 * ControlPoint_Wrapper. A caller allocates a ControlPointContext and binds a renderer and a server
 * to it with setMediaRenderer and setMediaServer. It then issues AVTransport and browse actions
 * against that context, and releases the context when done. The browse counts, the discovery
 * handler and the DMS flags are the instance's shared state, each read and written under its lock.
 * Every action returns the wrapper's code, negative on failure, or null where a result object is
 * returned.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import android.os.Handler;

import java.util.ArrayList;

/**
 * ControlPoint
 *
 * The app's access to the UPnP control point: one instance, over the natives of
 * ControlPoint_Wrapper. Renderer and server are chosen per ControlPointContext.
 */
public class ControlPoint {

	/** Actions go to the one renderer set on the context. */
	private static final int UNICAST = 1;
	/** AVTransport InstanceID. */
	private static final int INSTANCE_ID = 0;
	/** MX of the root-device M-SEARCH, in seconds. */
	private static final int MSEARCH_TIME = 3;
	/** Entries asked for per browse. */
	private static final int BROWSE_COUNT = 100;

	/**
	 * Created lazily under the class lock in getInstance, so all callers share one control point.
	 */
	private static ControlPoint sInstance = null;

	private Handler mHandlerSearchDevice = null;
	/**
	 * Counts from the last browse that the wrapper answered. When the wrapper call itself fails,
	 * they keep the previous browse's values.
	 */
	private int mBrowseTotalMatches = 0;
	private int mBrowseNumberReturned = 0;
	/**
	 * Reflect only the most recent initDMS and startServerDMS calls; a later call that fails
	 * resets its flag to false.
	 */
	private boolean mInitDMS = false;
	private boolean mStartServerDMS = false;

	private ControlPoint() {
	}

	public static synchronized ControlPoint getInstance() {
		if (sInstance == null) {
			sInstance = new ControlPoint();
		}
		return sInstance;
	}

	public ControlPointContext allocControlPointContext() {
		return new ControlPointContext();
	}

	public void releaseControlPointContext(ControlPointContext context) {
		ControlPoint_Wrapper.releaseContext(context);
	}

	public int setMediaRenderer(ControlPointContext context, String renderer) {
		// The uuid is stored on the context before the wrapper call, so it stays set even when the
		// wrapper returns an error.
		context.setRendererUuid(renderer);
		return ControlPoint_Wrapper.setMediaRenderer(context, renderer);
	}

	public int setMediaServer(ControlPointContext context, String server) {
		context.setServerUuid(server);
		return ControlPoint_Wrapper.setMediaServer(context, server);
	}

	// //////////////////////////////////////////////////////////////////////////
	// AVTransport
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the object of a media server as the renderer's URI, with its DIDL metadata read from
	 * that server.
	 */
	public int actionSetAVTransportURI(ControlPointContext context, String server, String objectId, String uri) {
		// getMetaData first runs a separate browse on server. If that browse fails, the URI is
		// still set, with empty metadata.
		return ControlPoint_Wrapper.actionSetAVTransportURI(context, UNICAST, INSTANCE_ID, uri, getMetaData(server, objectId));
	}

	public int actionSetNextAVTransportURI(ControlPointContext context, String server, String objectId, String uri) {
		return ControlPoint_Wrapper.actionSetNextAVTransportURI(context, UNICAST, INSTANCE_ID, uri, getMetaData(server, objectId));
	}

	/**
	 * Sets the next URI with the metadata given; empty values clear it.
	 */
	public int actionSetNextAVTransportURI2(ControlPointContext context, String uri, String metadata) {
		return ControlPoint_Wrapper.actionSetNextAVTransportURI(context, UNICAST, INSTANCE_ID, uri, metadata);
	}

	/** Sets a bare URI, without metadata. */
	public int setContentURI(ControlPointContext context, String uri) {
		return ControlPoint_Wrapper.actionSetAVTransportURI(context, UNICAST, INSTANCE_ID, uri, "");
	}

	public int setNextContentURI(ControlPointContext context, String uri) {
		return ControlPoint_Wrapper.actionSetNextAVTransportURI(context, UNICAST, INSTANCE_ID, uri, "");
	}

	public int actionPlay(ControlPointContext context) {
		// The last argument is the play speed, here normal speed "1".
		return ControlPoint_Wrapper.actionPlay(context, UNICAST, INSTANCE_ID, "1");
	}

	public int actionPause(ControlPointContext context) {
		return ControlPoint_Wrapper.actionPause(context, UNICAST, INSTANCE_ID);
	}

	public int actionStop(ControlPointContext context) {
		return ControlPoint_Wrapper.actionStop(context, UNICAST, INSTANCE_ID);
	}

	/**
	 * @param target position as H:MM:SS
	 */
	public int actionSeek(ControlPointContext context, String target) {
		// REL_TIME makes target a time measured from the start of the current track.
		return ControlPoint_Wrapper.actionSeek(context, UNICAST, INSTANCE_ID, "REL_TIME", target);
	}

	/**
	 * @return the renderer's position, or null when the action failed
	 */
	public DmcPositionInfoRes actionGetPositionInfo(ControlPointContext context) {
		DmcPositionInfoRes response = new DmcPositionInfoRes();
		// The wrapper fills response in place; only a negative code counts as failure.
		if (ControlPoint_Wrapper.actionGetPositionInfo(context, UNICAST, INSTANCE_ID, response) < 0) {
			return null;
		}
		return response;
	}

	// //////////////////////////////////////////////////////////////////////////
	// ContentDirectory
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Browses the children of key on the context's server from offset on. The counts of the
	 * answer are kept for getBrowseTotalMatches and getBrowseNumberReturned.
	 *
	 * @return the entries, or null when the action failed or its DIDL could not be read
	 */
	public synchronized ArrayList<BrowseData> actionBrowse(ControlPointContext context, String key, int offset) {
		DmcBrowseRes response = new DmcBrowseRes();
		// Asks for BROWSE_COUNT entries starting at offset. With 250 total matches, offsets 0, 100
		// and 200 read everything, and the last call returns 50.
		int rc = ControlPoint_Wrapper.actionBrowse(context, key, "BrowseDirectChildren", "*", offset, BROWSE_COUNT, "", response);
		if (rc < 0) {
			return null;
		}
		// The counts are stored before the DIDL is parsed, so they are updated even when parsing
		// fails and null is returned.
		mBrowseTotalMatches = response.getTotalMatches();
		mBrowseNumberReturned = response.getNumberReturned();
		ArrayList<ContentsData> contents = BrowseResultsXmlParser.parse(response.getResult());
		if (contents == null) {
			return null;
		}
		ArrayList<BrowseData> list = new ArrayList<BrowseData>();
		for (ContentsData data : contents) {
			// The fourth argument is true for items and false for containers; the resources are
			// copied through toResData.
			list.add(new BrowseData(data.getTitle(), data.getId(), data.getParentId(),
					!data.isContainer(), data.getArtist(), data.getAlbum(), data.getAlbumArtURI(),
					data.getAlbumArtUriForList(), null, toResData(data)));
		}
		return list;
	}

	public synchronized int getBrowseTotalMatches() {
		return mBrowseTotalMatches;
	}

	public synchronized int getBrowseNumberReturned() {
		return mBrowseNumberReturned;
	}

	private static ArrayList<BrowseResData> toResData(ContentsData data) {
		ArrayList<BrowseResData> list = new ArrayList<BrowseResData>();
		// Copies each resource of the object one to one, keeping the order in which the parser
		// listed them.
		for (ContentsItemResData res : data.getResData()) {
			list.add(new BrowseResData(res.getDuration(), res.getProtocolInfo(), res.getBitrate(),
					res.getSampleFrequency(), res.getBitsPerSample(), res.getContentUri()));
		}
		return list;
	}

	/** DIDL of one object of a server, "" when it cannot be read. */
	private static String getMetaData(String server, String objectId) {
		DmcBrowseRes response = new DmcBrowseRes();
		// BrowseMetadata with offset 0 and count 0 asks for the object itself rather than its
		// children. The object is addressed by server UUID instead of a context.
		if (ControlPoint_Wrapper.actionBrowseFromUUID(server, objectId, "BrowseMetadata", "*", 0, 0, "", response) < 0
				|| response.getResult() == null) {
			return "";
		}
		return response.getResult();
	}

	// //////////////////////////////////////////////////////////////////////////
	// Discovery
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * @param type 0 for renderers, 1 for servers
	 */
	public synchronized DeviceUpnpList getDeviceList(int type) {
		DeviceUpnpList list = new DeviceUpnpList();
		// The list is registered with the wrapper before getDeviceList runs. Because the method is
		// synchronized, another call cannot register its own list between the two steps.
		ControlPoint_Wrapper.setDeviceListInstance(list);
		ControlPoint_Wrapper.getDeviceList(type);
		return list;
	}

	/**
	 * Discovery messages go to this handler; null stops them.
	 */
	public synchronized void setHandlerSearchDevice(Handler handler) {
		mHandlerSearchDevice = handler;
	}

	public synchronized void sendMessageSearchDevice(int what, int arg1, int arg2, String uuid) {
		// Synchronized with setHandlerSearchDevice, so the handler cannot be cleared between this
		// null check and the send. Messages that arrive while no handler is set are dropped.
		if (mHandlerSearchDevice != null) {
			mHandlerSearchDevice.sendMessage(mHandlerSearchDevice.obtainMessage(what, arg1, arg2, uuid));
		}
	}

	public int startMSearchRootDevice() {
		// Searches with an MX of MSEARCH_TIME seconds, so device answers may be spread over that
		// window.
		return ControlPoint_Wrapper.startMsrchRootDevice(MSEARCH_TIME);
	}

	public void stopMSearchRootDevice() {
		ControlPoint_Wrapper.stopMsrchRootDevice();
	}

	/**
	 * Event of a subscription. The app subscribes to no renderer service, so nothing is kept.
	 */
	public void notify_subscriber_callback(String uuid, int sid, String variable, int value) {
	}

	// //////////////////////////////////////////////////////////////////////////
	// DMS
	// //////////////////////////////////////////////////////////////////////////

	public synchronized boolean isInitDMS() {
		return mInitDMS;
	}

	public synchronized int initDMS(String friendlyName, String deviceName, String iconSize) {
		int rc = ControlPoint_Wrapper.initDMS(friendlyName, deviceName, iconSize);
		mInitDMS = rc >= 0;
		return rc;
	}

	public synchronized boolean isStartServerDMS() {
		return mStartServerDMS;
	}

	public synchronized int startServerDMS(String dirPath, String uuid, String accessLevel, String dmsType, String shareLevel) {
		int rc = ControlPoint_Wrapper.startServerDMS(dirPath, uuid, accessLevel, dmsType, shareLevel);
		mStartServerDMS = rc >= 0;
		return rc;
	}

	/**
	 * Serves a file of the phone. On success resList gets the resources of the served entry,
	 * read from the DIDL that the server returns.
	 *
	 * @param contentName URI or path of the file
	 * @return negative on failure
	 */
	public int addContentDMS(String contentName, String parentId, String objectId, DmsContentDetail detail, ArrayList<BrowseResData> resList) {
		DmsContentMetaDataRes response = new DmsContentMetaDataRes();
		// The wrapper puts the served entry's DIDL into response. resList is only appended to,
		// never cleared, and is left untouched on failure or when the DIDL cannot be read.
		int rc = ControlPoint_Wrapper.addContentDMS(parentId, objectId, contentName, detail, response);
		if (rc >= 0 && response.getContentMetaData() != null) {
			ArrayList<ContentsData> contents = BrowseResultsXmlParser.parse(response.getContentMetaData());
			if (contents != null) {
				for (ContentsData data : contents) {
					resList.addAll(toResData(data));
				}
			}
		}
		// The wrapper's code is returned even when the DIDL could not be parsed and resList got
		// nothing.
		return rc;
	}
}
