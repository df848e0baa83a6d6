/*
 * Runs on the main thread after ServerResultCallback posts it with the status value read from a
 * LatestStatus. For one status value it shows an error dialog; for any other it refreshes the
 * fragment registered under the "BrowseFragment" tag for the callback's selector and device.
 */
package app.fragments;

import app.dialog.MessageDialog2;

import com.zennolor.musiccontrol.R;

class BrowseFragmentRefresh implements Runnable {
	final ServerResultCallback serverCallback;
	final int position;

	BrowseFragmentRefresh(
			ServerResultCallback serverCallback, int position) {
		this.serverCallback = serverCallback;
		this.position = position;
	}

	@Override
	public void run() {
		// A status of 10 only shows the unsupported-content message and skips the whole refresh.
		if (position == 10) {
			MessageDialog2.newInstance(null,
					serverCallback.fragment.getString(R.string.ml_err_content_not_support), false)
					.show(serverCallback.fragment.getFragmentManager(), null);
			return;
		}
		final BrowseFragment browse = (BrowseFragment) serverCallback.fragment
				.getFragmentManager().findFragmentByTag(
						"BrowseFragment");

		// There is nothing to refresh when no fragment is registered under that tag.
		if (browse == null) {
			return;
		}
		browse.closeAll();

		// Opens a selector first when the source fragment has no item for this selector, so
		// onDeviceUpdated has one to update.
		if (serverCallback.fragment.findItemAt(serverCallback.selector) == null) {
			browse.openMcuSelectorFor(serverCallback.selector);
		}

		browse.onDeviceUpdated(
				serverCallback.device,
				serverCallback.selector);
	}
}
