/*
 * Shows a non-cancelable, untitled dialog that offers to open a fixed web page through a view
 * intent. Showing and dismissing both use calls that tolerate state loss, so either can run after
 * the host has saved its state. OK fires the intent, while Cancel and a released Back key both
 * dismiss the dialog.
 */
package app.dialog;

import R.UiUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.musiccontrol.R;

public class SpotifyConnectDialog extends DialogFragment {

    public static SpotifyConnectDialog newInstance(Fragment target){
        SpotifyConnectDialog fragment = new SpotifyConnectDialog();
        fragment.setTargetFragment(target, 0);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Routed to dismissAllowingStateLoss so that closing after onSaveInstanceState does not
        // throw IllegalStateException. The removal is then not kept if the host is restored.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // adds the dialog and commits, allowing state loss
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // A plain commit would throw IllegalStateException once the host's state is saved; this
        // variant commits anyway and accepts that the dialog may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = getActivity();

        View xmlView = activity.getLayoutInflater().inflate(R.layout.spotify_connected_dialog, null);
        xmlView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSpotifyConnect();//open the spotify connect url
            }
        });
        xmlView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SpotifyConnectDialog.this.dismiss();//close the dialog on No button
            }
        });

        // A bare Dialog is built here rather than an AlertDialog, so the inflated layout fills the
        // window without a title bar. requestWindowFeature must run before setContentView, or the
        // feature request fails.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(xmlView);

        //set the size for dialog view
        UiUtil.setDialogSize(dialog, xmlView);

        /*
         * Dismiss the dialog when Back is released
         */
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Checking for ACTION_UP makes one press close the dialog once, rather than
                // reacting to both the down and the up event.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Back button pressed
                    closeOnBack();
                }

                // Returning false leaves the event unconsumed, so the default key handling still
                // runs. Because cancel is off, that default handling does not dismiss the dialog a
                // second time.
                return false;
            }
        });

        return dialog;
    }

    /** Open spotify connect url
     */
    private void openSpotifyConnect() {

        String url = "https://www.spotify.com/connect/";
        Uri webpage = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /** Close the dialog
     */
    private void closeOnBack() {
        dismiss();
    }
}
