/*
 * Navigation intro step of the wizard with a fixed title and icon. It inflates its own layout and
 * lets the base class bind the shared views. It then shows the previous button and hides the
 * finish button, leaving the next button to the base class's forward navigation.
 */
package app.fragments;

import R.DebugLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zennolor.musiccontrol.R;

public class WiFiSettingNaviIntroFragment extends WiFiSettingFragmentBase {

	/* (non-Javadoc)
	 * @see app.fragments.WiFiSettingFragmentBase#getIconRes()
	 */
	@Override
	protected int getIconRes() {
		return R.drawable.ic_helper_5_1;
	}

	/* (non-Javadoc)
	 * @see app.fragments.WiFiSettingFragmentBase#getTitleRes()
	 */
	@Override
	protected int getTitleRes() {
		return R.string.help_network_dmr1_nav;
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass result is discarded; this method returns its own inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);

		DebugLog.logDebug(false, "WiFiSettingNaviIntro", "onCreateView:");

		View view = inflater.inflate(R.layout.fragment_wifi_setting_navi_intro, container, false);

		// Must run before the visibility calls below, because they act on the buttons that
		// bindViews stores.
		bindViews(view);
		
		setPrevVisible(true);
		setNextVisible(false);
		
		return view;
	}

}
