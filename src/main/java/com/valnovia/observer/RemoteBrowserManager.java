/*
 * Loads the shared C++ runtime and the StreamSDKConLib library once, when the class initializes.
 * Each instance then creates a RemoteBrowser that reports back to it as observer. Only subclasses
 * or package code can construct it, and browser() hands out the created browser. The nested
 * Observer interface declares callbacks for browser events such as view, volume, mute, repeat,
 * shuffle, play status, standby, alerts and shutdown.
 */
package com.valnovia.observer;

import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RemoteBrowserObserver;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

public class RemoteBrowserManager extends RemoteBrowserObserver {

	private static final String TAG = "RemoteBrowserManager";

	static {
        // The C++ runtime is loaded first so the SDK library can link against it.
        System.loadLibrary("c++_shared");
        System.loadLibrary("StreamSDKConLib");
	}

	protected  RemoteBrowser _browser;

	protected RemoteBrowserManager() {
		_browser = RemoteBrowser.createRemoteBrowser(this);
	}

	public RemoteBrowser browser() {
		return _browser;
	}

	public interface Observer {

		void onClientDisconnected();


		/**
		 * Something has changed in the browser view
		 */
		void onViewChanged();


		/**
		 * The number of items has changed
		 */
		void onNumItemsChanged(int numItems);

		void onVolumeStatusChanged(VolumeStatus status);

		void onMuteChanged(boolean isMuted);

		void onRepeatChanged(RepeatMode repeatMode);

		void onShuffleChanged(RandomMode randomMode);

        void onViewTypeChanged(ViewType viewType);

        void onPlayTimeChanged(int playTimeS);

        void onNotificationsStatusChanged(NotificationsStatus notificationsStatus);

        void onPlayStatusChanged(PlayStatus playStatus);

        void openLinkOnController(String uri);

        void onAmazonLoggedInChanged(boolean isLoggedIn);

        void onShutdown();


        void onMessage();
        void onAlert();
        void onOpenApp(String _appId);
        void onStandbyStateChanged(StandbyState _state);
        void onContextMenu();

    };
}
