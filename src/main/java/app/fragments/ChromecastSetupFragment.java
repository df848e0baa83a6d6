/*
 * Setup step that gives its icon and title to WiFiSettingFragmentBase and shows only the back
 * control. Its next action launches a companion app by package name, or opens that app's store
 * page, before advancing.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zennolor.musiccontrol.R;

public class ChromecastSetupFragment extends WiFiSettingFragmentBase {

    @Override
    protected int getIconRes() {
        return R.drawable.img_ws_chromecast;
    }

    @Override
    protected void onResumeUpdate() {
        // Checked on every resume: if isChromecastInstalled reports false, the step backs out to
        // the previous fragment.
        if (!isChromecastInstalled()) {
            goPrevFragment();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.wi_fi_setup_chromecast;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_chromecast_setup, container, false);
        bindViews(view);

        setPrevVisible(true);
        setNextVisible(false);

        return view;
    }

    @Override
    protected void goNextFragment() {
        // Any exception thrown while looking up or starting the launch intent falls back to a view
        // intent for the store listing; either way the base class then advances.
        try {
            Intent intent = requireActivity().getPackageManager()
                .getLaunchIntentForPackage("com.google.android.apps.chromecast.app");
            startActivity(intent);
        } catch (Exception ex) {
            String url = "https://play.google.com/store/apps/details?id=com.google.android.apps" +
                ".chromecast.app";
            Uri uloc = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uloc);
            startActivity(intent);
        }
        super.goNextFragment();
    }
}
