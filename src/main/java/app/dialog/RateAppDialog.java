/*
 * Asks the user to rate the app in a title-less dialog with three buttons; each button closes the
 * dialog and then calls decrementStartCounter or resetBaseTime on the application object. onAttach
 * keeps that object and builds the store-page address from the package name; only the first button
 * opens that page. A display name, chosen by package-name prefix, is filled into the title, the
 * body and the first button's label.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.BaseDialogFragment;
import com.zennolor.musiccontrol.PmsApplication;

public class RateAppDialog extends BaseDialogFragment {

    private String storeUrl;
    private PmsApplication app;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept because the click handlers run later and need it; the cast requires the host's
        // Application to be PmsApplication.
        app = (PmsApplication) activity.getApplication();
        String packageName = activity.getPackageName();
        // The store listing is found by package name, so the address follows whichever package is
        // installed.
        storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
    }

    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // A window feature has to be requested before setContentView, which comes later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        dialog.setContentView(2131492991);

        // First button: closes, decrements the start counter, then opens the store page.
        dialog.findViewById(2131296565).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                app.decrementStartCounter(getActivity());
                openStorePage();
            }
        });

        // Second button resets the base time instead of touching the counter.
        dialog.findViewById(2131296566).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                app.resetBaseTime(getActivity());
            }
        });

        // Third button only decrements the counter.
        dialog.findViewById(2131296564).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                app.decrementStartCounter(getActivity());
            }
        });

        String packageName = getActivity().getPackageName();
        String appName;
        // The name is picked by package prefix, and the same name is used in all three strings
        // below.
        if (packageName.startsWith("com.example.soundremote")) {
            appName = "Example Sound Remote";
        } else {
            appName = "Sample Hifi Hub";
        }

        TextView title = dialog.findViewById(2131296568);
        title.setText(getResources().getString(2131690054, appName));
        TextView text = dialog.findViewById(2131296567);
        text.setText(getResources().getString(2131690053, appName));
        TextView ok = dialog.findViewById(2131296565);
        ok.setText(getResources().getString(2131690050, appName));

        return dialog;
    }

    private void openStorePage() {
        Uri uri = Uri.parse(storeUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the viewer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

}
