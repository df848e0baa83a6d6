/*
 * Bridges Java to two native libraries, which are loaded when the class initializes. Static native
 * methods drive discovery, device actions, browsing and a media server, and private static
 * callback methods receive file, device, SSDP and subscription requests. The callbacks rely on
 * static state set beforehand: setContext must come before the file callbacks, which query the
 * content resolver, and setDeviceListInstance must come before device_list_callback, which appends
 * to that list. Subscription events and throttled SSDP notices go on to the ControlPoint
 * singleton.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import R.DebugLog;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

/**
 * ControlPointラッパークラス
 *
 * 
 */
public class ControlPoint_Wrapper {

	/**
	 * Null until setContext is called. Every file callback dereferences it without a check, and
	 * the annotation silences the lint warning about holding a Context in a static field.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context mContext = null;

	/**
	 * Shared list that device_list_callback appends to; it must be set before any device is
	 * reported.
	 */
	private	static DeviceUpnpList	mDevlist;
	private static Handler mHandlerRenderer = null;
	private static Handler mHandlerPlaying = null;
	private static Handler mHandlerServer = null;
	
	/**
	 * Device type of the last forwarded SSDP notice; a change of type bypasses the 5-second
	 * throttle.
	 */
	private static int lastDeviceType = 999;
	/**
	 * Time of the last forwarded SSDP notice. Starting at 0 makes the first notice's elapsed time
	 * far above 5000 ms, so that notice is always forwarded.
	 */
	private static long ssdpTime = 0;
	
	static {
		// Loaded in the static initializer so the native methods below are bound before their
		// first call. A load failure makes class initialization fail.
		System.loadLibrary("mainUpnpd");
		System.loadLibrary("wrapper-main");
	}
	

	/** デフォルトコンストラクタ */
	private ControlPoint_Wrapper() {

	}
	
	/**
	 * Must run before get_filename, get_fileextension or open_fd is invoked, or they throw on the
	 * null context.
	 */
	public static void setContext(Context con)
	{
		mContext = con;
	}

	public static void setDeviceListInstance(DeviceUpnpList devlist)
	{
		mDevlist = devlist;
	}
	
	@SuppressWarnings("unused")
	private static void notify_subscriber_callback(String uuid, int sid, String variable, int value) {
        
		DebugLog.logDebug(true, "notify_subscriber_callback", "notify_callback:"+uuid+":"+sid+":"+variable+":"+value);
        
		// Forwards the arguments unchanged after logging them.
		ControlPoint.getInstance().notify_subscriber_callback(uuid, sid, variable, value);
	}
	
	@SuppressWarnings("unused")
	private static String get_filename(String fileuri) {
		String strName = null;
		
		// Returns the display name from the first row the resolver gives for the URI, or null when
		// there is no cursor or no row.
		ContentResolver theResolver = mContext.getContentResolver();
		Cursor theCursor = theResolver.query(Uri.parse(fileuri), new String[] {
		            MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);

		if (theCursor != null) {
			if (theCursor.moveToFirst()) {
				strName = theCursor.getString(theCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
			}
			// The cursor is closed whether or not a row was found.
			theCursor.close();
		}
		
		return strName;
	}

	@SuppressWarnings("unused")
	private static String get_fileextension(String fileuri) {
		String strExtension = null;
		
		ContentResolver theResolver = mContext.getContentResolver();
		Cursor theCursor = theResolver.query(Uri.parse(fileuri), new String[] {
		            MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);

		if (theCursor != null) {
			if (theCursor.moveToFirst()) {
				
				// File Name 取得
				String strName = theCursor.getString(theCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
				// Extension 取得
				if (strName != null) {
					// The extension keeps the text from the last dot, including the dot: track.mp3
					// gives .mp3, and a name without a dot gives null.
					int idx = strName.lastIndexOf(".");
					if (idx >= 0) {
						strExtension = strName.substring(idx);
					}
				}
			}
			theCursor.close();
		}
		
		return strExtension;
	}

	@SuppressWarnings("unused")
	private static int open_fd(String filename, String mode) {

		ContentResolver resolver = mContext.getContentResolver();
		// Returns a raw descriptor for native use, or -1 for an unsupported mode, a missing file
		// or a permission failure.
		int iFd = -1;
		try {
			String openMode;
			
			// fopen形式のモードを読み込み/書き込みのどちらかに変換、それ以外は失敗
			switch (mode) {
			// Example: "rb" opens for reading and "w+" maps to plain write; modes such as "a" or
			// "r+" return -1 before any open is attempted.
			case "r":
			case "rb":
				openMode = "r";
				break;

			case "w":
			case "w+":
			case "wb":
				openMode = "w";
				break;

			default:
				return -1;
			}
			
			ParcelFileDescriptor pfd = null;
			pfd = resolver.openFileDescriptor(Uri.parse(filename), openMode);
			
			if (pfd != null) {
				// detachFd passes ownership of the descriptor to the caller, so closing the
				// ParcelFileDescriptor afterwards leaves the returned fd open; the native side
				// must close it.
				iFd = pfd.detachFd();
				
				try {
					pfd.close();
				} catch (IOException e) {
					// 無視
				}
			}
		} catch (FileNotFoundException e) {
			// 無視
		} catch (SecurityException e) {
			// 無視
		}

		return iFd;
	}
	
	@SuppressWarnings("unused")
	private static void device_list_callback(String uuid,String friendlyName,String iconinfos, int ipaddr) {
        
		DebugLog.logDebug(false, "device_list_callback", "uuid:"+uuid);
		DebugLog.logDebug(false, "device_list_callback", "friendlyName:"+friendlyName);
        
		if(iconinfos != null){
			DebugLog.logDebug(false, "device_list_callback", "iconinfos:"+iconinfos);        
        }else{
        	DebugLog.logDebug(false, "device_list_callback", "iconinfos:null");
        }
		// Builds one device from the native strings and appends it to the shared list. There is no
		// duplicate check, so repeated reports of the same UDN add repeated entries.
		DeviceUpnp upnp = new DeviceUpnp();
		upnp.setUDN(uuid);
		upnp.setFriendlyName(friendlyName);
		DebugLog.logDebug(false, "device_list_callback", "ipAddr:" + ipaddr);
		upnp.setIpAddr(ipaddr);
		if(iconinfos != null){
        // iconinfos holds one icon per line as comma-separated fields. Only lines with exactly
        // five fields become icons, and only the second field, the URL, is kept.
        BufferedReader stringReader = new BufferedReader(new StringReader(iconinfos));
            try {
				String line;
				while((line =stringReader.readLine()) != null){
					String[] split = line.split(",");
					if(split.length == 5){
						Icon icon = new Icon();
						DebugLog.logDebug(false, "device_list_callback", "url:" + split[1] + " indexOf:"+split[1].indexOf("//")+" lastIndexOf:"+split[1].lastIndexOf("//"));
						// URL中の余分な"//"を"/"にまとめる
						if(split[1].indexOf("//")!=split[1].lastIndexOf("//")){
							icon.setUrl(split[1].substring(0, split[1].lastIndexOf("//")) + split[1].substring(split[1].lastIndexOf("//")+1));
						}else{
							icon.setUrl(split[1]);
						}
						upnp.addIcon(icon);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		mDevlist.add(upnp);
	
	}		
		

	private static void ssdp_callback(int ssdptype,String uuid, int devicetype, int location) {
        
		DebugLog.logDebug(false, "ssdp_callback", "ssdpType:" + ssdptype + " deviceType:" + devicetype + " uuid:"+uuid);
        
		int msgDevicy = 0;
		long newTime = System.currentTimeMillis();
		
		// Forwards only if more than 5000 ms have passed since the last forwarded notice or the
		// device type changed. Example: two type-0 notices 2 s apart send one message, but a
		// type-1 notice right after still sends.
		if((newTime-ssdpTime > 5000) || (lastDeviceType != devicetype)){
			lastDeviceType = devicetype;
			ssdpTime = newTime;
			
			// Device type 0 maps to message code 8 and every other type to 9; the location and
			// UUID are passed through as received.
			if(devicetype == 0){
				msgDevicy = 8;
	        }else{
				msgDevicy = 9;
	        }
			
			ControlPoint.getInstance().sendMessageSearchDevice(1, msgDevicy, location, uuid);
		} 

	}
	
	public static native int initDMS(String friendlyname,String devicename,String iconsize);

	public static native int startUpnpd(String xml,byte[] iconList);
	public static native int msearch(String st);
	public static native int getDeviceList(int Type);
	
	/***
	 * RendererのprotocolInfoを取得する
	 * @param renderer Renderer UUID
	 */
	public static native int getMediaRendererProtocolInfo(String renderer, DmcProtocolInfoRes aResponse);

	public static native void clearMSearchData();
	
	public static native int stopUpnpd();
	public static native String getFriendlyName(String devname);
	/**
	 * ControlPointContext.finalize hands the allocated object back to releaseContext.
	 */
	public static native ControlPointContext allocateContext();
	public static native void releaseContext(ControlPointContext context);
	public static native int setMediaRenderer(ControlPointContext context, String renderer);
	public static native int setMediaServer(ControlPointContext context, String server);	
	/***
	 * MediaRendererがサポートするコンテンツのProtocolInfoを取得します
	 * @param ContentUri url
	 * @param filename プロトコルを調べるファイルの拡張子名（例： .txt、.wma）
	 */
	public static native int checkSupportProtocol(ControlPointContext context, String ContentUri, String filename);

	public static native int actionSetMute(ControlPointContext context, int unicast,String channel,int iSw);
	public static native int actionSetVolume(ControlPointContext context, int unicast,String channel,int iVolume);
	public static native int actionSetAVTransportURI(ControlPointContext context, int unicast, int config, String uri,String metadata);	
	public static native int actionSetNextAVTransportURI(ControlPointContext context, int unicast, int config, String uri,String metadata);	
	public static native int actionPlay(ControlPointContext context, int unicast, int config, String speed);
	public static native int actionStop(ControlPointContext context, int unicast,int config);
	public static native int actionPause(ControlPointContext context, int unicast,int config);
	public static native int actionSeek(ControlPointContext context, int unicast, int config, String unit, String target);
	
	public static native int actionGetTransportInfo(ControlPointContext context, int unicast, long config,DmcTransportInfoRes aResponse);
	public static native int actionGetProtocolInfo(ControlPointContext context, int unicast, DmcProtocolInfoRes aResponse);
	public static native int actionGetMediaInfo(ControlPointContext context, int unicast, long config,DmcMediaInfoRes aResponse);
	public static native int actionGetPositionInfo(ControlPointContext context, int unicast, long config,DmcPositionInfoRes aResponse);
	public static native int actionGetMute(ControlPointContext context, int unicast, String channel);
	public static native int actionGetVolume(ControlPointContext context, int unicast, String channel);
	public static native int actionBrowse(ControlPointContext context, String DID, String BFlag, String Filter, int StartIndex, int RequestCount,String SortCri,DmcBrowseRes aResponse);

	/**
	 * Unlike actionBrowse, this takes a server UUID directly instead of a context.
	 */
	public static native int actionBrowseFromUUID(String serverUuid, String DID, String BFlag, String Filter, int StartIndex, int RequestCount,String SortCri,DmcBrowseRes aResponse);
	public static native int regSubscribe(String deviceUuid, String serviceuri,String callbackurl);
	public static native int unRegSubscribe(String deviceUuid, String serviceuri);

	
	public static native int startMsrchMediaRenderer(int msrchtime);
	public static native void stopMsrchMediaRenderer();
	public static native int startMsrchMediaServer(int msrchtime);
	public static native void stopMsrchMediaServer();
	public static native int startMsrchRootDevice(int msrchtime);
	public static native void stopMsrchRootDevice();
	public static native long actionGetSystemUpdateID(ControlPointContext context);
	
	// JNI for DMS
	public static native int startServerDMS(String dirpath, String uuid, String accessLevel, String dmstype, String sharelevel);
	public static native int stopServerDMS();
	public static native int endDMS();
	public static native int getContentMetaDataDMS(String objectId, DmsContentMetaDataRes aResponse);
	
	public static native int addContentDMS(String parentId, String objectId, String contentName, DmsContentDetail aDetail, DmsContentMetaDataRes aResponse);
	public static native int deleteContentDMS();

	
	public static native boolean msearchAllWithTargetStart(byte msrchtime);
	public static native boolean msearchAllWithTargetSearch(String iface);
	public static native void msearchAllWithTargetStop();
	public static native boolean isReadyUpnpd();
}
