/*
 * A one-button alert built only through newInstance, which stores the app name in the arguments
 * and records the target fragment. onCreateDialog reads the name back and formats it into the
 * prompt message string. Nothing is reported back to the target when the button is tapped.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

/**
 * Tells the user to play from the named music app and cast it to the speaker.
 */
public class ChromecastPromptDialog extends DialogFragment {

    public static ChromecastPromptDialog newInstance(Fragment target, String appName) {
        ChromecastPromptDialog fragment = new ChromecastPromptDialog();
        Bundle args = new Bundle();
        args.putString("appName", appName);
        fragment.setArguments(args);
        // Uses request code 0. Nothing in this class reads the target again.
        fragment.setTargetFragment(target, 0);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has a null listener, so tapping it just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.chromecast_prompt_message, getArguments().getString("appName")))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
