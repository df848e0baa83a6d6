/*
 * Shows a frameless dialog that offers to open a companion casting app; tapping open calls
 * openCastApp, and both buttons then dismiss. show and dismiss are overridden to commit and
 * dismiss with state loss allowed, so both can run after the host has saved its state without
 * throwing. Once the activity is created, the dialog window is sized from the screen class and
 * orientation.
 */
package app.dialog;

import R.UiUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public final class CastAppDialog extends DialogFragment {

    public static final Companion COMPANION = new Companion();

    @Override
    public void dismiss() {
        // Routes every dismiss call, including those from the button handlers, through the path
        // that tolerates state loss.
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        if (context == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Height always wraps the content. Only a large screen in landscape also wraps the width,
        // as with a tablet turned sideways. Portrait, an undefined orientation and ordinary
        // screens all stretch to full width.
        if (UiUtil.isLargeScreen(context)) {
            Configuration configuration = getResources().getConfiguration();
            Integer orientation = configuration == null ? null : configuration.orientation;
            if (orientation != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 2131755220);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492986, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Button openButton = v.findViewById(2131296704);
        Button closeButton = v.findViewById(2131296494);
        openButton.setOnClickListener(view -> onOpenClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment in its own transaction with commitAllowingStateLoss, so a call made
        // after onSaveInstanceState does not throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    private void onOpenClick(View v) {
        openCastApp();
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    // Launches the cast app, or opens its store page when it is not installed.
    private void openCastApp() {
        PackageManager pm = requireActivity().getPackageManager();
        Uri uri;
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry. The resolveActivity check also requires a default activity that matches the
            // intent.
            Intent intent = pm.getLaunchIntentForPackage("com.google.android.apps.chromecast.app");
            if (intent == null || pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                // Throwing here reuses the catch block as the single fallback path to the store
                // page.
                throw new PackageManager.NameNotFoundException();
            }
            startActivity(intent);
        } catch (Exception e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public static final class Companion {

        private Companion() {}

        public final CastAppDialog create() {
            return new CastAppDialog();
        }
    }
}
