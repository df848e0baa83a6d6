/*
 * One wizard step that checks whether a particular app package is installed and adapts its text
 * and next button to the result. When the app is installed, next moves forward through the base
 * navigation; otherwise it opens the app's store listing. The texts are refreshed when the view is
 * created and on every onResumeUpdate. The base class calls that method on resume and on package
 * broadcasts, so installing or removing the app while the step is shown updates it.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennolor.musiccontrol.R;

public class WiFiSettingChromecastFragment extends WiFiSettingFragmentBase {
	
	private void updateTexts() {
		View root = getView();
		
		if (root == null) {
			return;
		}
		
		// Installed: the first result text and an "open app" label; not installed: the second
		// result text and an "install app" label.
		if (isChromecastInstalled()) {
			((TextView) root.findViewById(R.id.wifi_text_chromecast_result)).setText(getResources().getString(R.string.help_network_chromecast_result));
			((Button) root.findViewById(R.id.wifi_button_next)).setText(getResources().getString(R.string.open_app));
		} else {
			((TextView) root.findViewById(R.id.wifi_text_chromecast_result)).setText(getResources().getString(R.string.help_network_chromecast_result2));
			((Button) root.findViewById(R.id.wifi_button_next)).setText(getResources().getString(R.string.install_app));
		}
	}
	
	/* (non-Javadoc)
	 * @see app.fragments.WiFiSettingFragmentBase#getIconRes()
	 */
	@Override
	protected int getIconRes() {
		return R.drawable.ic_helper_5_3;
	}
	
	/* (non-Javadoc)
	 * @see app.fragments.WiFiSettingFragmentBase#onResumeUpdate()
	 */
	@Override
	protected void onResumeUpdate() {
		updateTexts();
	}
	
	/* (non-Javadoc)
	 * @see app.fragments.WiFiSettingFragmentBase#getTitleRes()
	 */
	@Override
	protected int getTitleRes() {
		return R.string.help_network_chromecast;
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_wifi_setting_chromecast, container, false);
		
		bindViews(view);
		
		setPrevVisible(true);
		// Shows only the previous button; setNextVisible controls the finish button, while the
		// next button's listener comes from bindViews.
		setNextVisible(false);
		
		updateTexts();
		return view;
	}
	
	/* (non-Javadoc)
	 * @see app.fragments.WiFiSettingFragmentBase#goNextFragment()
	 */
	@Override
	protected void goNextFragment() {
		// Without the app, next opens the market details URI in a new task instead of advancing;
		// with the app, the base class navigates forward.
		if (!isChromecastInstalled()) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setData(Uri.parse("market://details?id=com.google.android.apps.chromecast.app"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} else {
			super.goNextFragment();
		}
	}
}
