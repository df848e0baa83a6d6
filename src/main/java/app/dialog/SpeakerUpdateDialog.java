/*
 * Shows a non-cancelable dialog for a speaker update and reports the user's choice to the hosting
 * activity. newInstance copies the update data from the calling fragment's arguments into a new
 * fragment. onCreateDialog reads the speaker name and a numeric update mode from those arguments
 * and picks the title, messages and illustration for that mode. The two buttons call
 * applySpeakerGroup or applySpeakerOption with the stored name and mode. Whether the host is
 * SpeakerSettingsActivity or MainActivity depends on whether a target fragment was set.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import app.fragments.SpeakerFragment;
import app.fragments.SpeakerSettingFragment;

public class SpeakerUpdateDialog extends AlertButtonDialog implements View.OnClickListener {

    /**
     * Filled in onCreateDialog, so onClick skips the activity call if the dialog was never built.
     */
    private String m_sUpdatingName;
    /**
     * 0 matches none of the mode cases in onCreateDialog.
     */
    private int m_nUpdatingMode = 0;

    // /////////////////////////////////////////////////////////////////////////////
    //
    //
    // / ダイアログの生成
    //
    //
    // /////////////////////////////////////////////////////////////////////////////
    @SuppressLint("InflateParams")
	@NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(2131492981, null);
        TextView speakerNameTv = (TextView) view.findViewById(2131297145);
        // Reads the name that newInstance stored under "updatingSpeakerName".
        speakerNameTv.setText(getArguments().getString("updatingSpeakerName"));
        TextView TitleTv = (TextView) view.findViewById(2131297143);
        TextView MessageTopTv = (TextView) view.findViewById(2131297146);
        TextView MessageBottomTv = (TextView) view.findViewById(2131297147);
        TextView MessageFooterTv = (TextView) view.findViewById(2131297074);
        Bundle arguments = getArguments();

        String sTopMessage = null;
        String sBottomMessage = null;
		// With a target fragment the "SHOW_UPDATING" entry must be a
		// SpeakerSettingFragment.UpdateArgs, otherwise a SpeakerFragment.UpdateArgsFragment; the other
		// type fails the cast.
		Fragment fragment = getTargetFragment();
        if (fragment != null) {
            SpeakerSettingFragment.UpdateArgs update = (SpeakerSettingFragment.UpdateArgs) arguments.getSerializable("SHOW_UPDATING");
            m_nUpdatingMode = update.getUpdateType();
            m_sUpdatingName = update.getDeviceId();
        } else {
            SpeakerFragment.UpdateArgsFragment update = (SpeakerFragment.UpdateArgsFragment) arguments.getSerializable("SHOW_UPDATING");
            m_nUpdatingMode = update.getMode();
            m_sUpdatingName = update.getSpeakerName();
        }

        // Mode 5 and modes 8 to 11 and 14 each show one illustration view; modes 8 to 11 and 14
        // share a title and texts, and mode 5 uses its own bottom message, footer and title.
        switch (m_nUpdatingMode) {
            case 5:
                TitleTv.setText(2131690289);
                view.findViewById(2131296544).setVisibility(View.VISIBLE);
                sTopMessage = getString(2131690233);
                sBottomMessage = getString(2131690284);
                MessageFooterTv.setText(2131690238);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                TitleTv.setText(2131690292);
                switch (m_nUpdatingMode) {
                    case 8:
                        view.findViewById(2131296545).setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        view.findViewById(2131296543).setVisibility(View.VISIBLE);
                        ((AnimationDrawable) view.findViewById(2131296635).getBackground()).start();
                        break;
                    case 10:
                        view.findViewById(2131296540).setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        view.findViewById(2131296539).setVisibility(View.VISIBLE);
                        break;
                }
                sTopMessage = getString(2131690233);
                sBottomMessage = getString(2131690287);
                MessageFooterTv.setText(2131690237);
                break;
            case 14:
                TitleTv.setText(2131690292);
                view.findViewById(2131296556).setVisibility(View.VISIBLE);
                sTopMessage = getString(2131690233);
                sBottomMessage = getString(2131690287);
                MessageFooterTv.setText(2131690237);
                break;
        }

        // The message strings are interpreted as HTML markup, so tags in them format the text.
        MessageTopTv.setText(Html.fromHtml(sTopMessage));
        MessageBottomTv.setText(Html.fromHtml(sBottomMessage));
        Button negaBtn = (Button) view.findViewById(2131296468);
        negaBtn.setOnClickListener(this);
        Button posiBtn = (Button) view.findViewById(2131296790);
        posiBtn.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Called on an existing instance: its own arguments must already hold "SHOW_UPDATING" of the
     * type matching whether targetFragment is null, and that object is copied into the new
     * dialog's arguments.
     */
    public SpeakerUpdateDialog newInstance(Fragment targetFragment) {
        Bundle arguments = getArguments();

        SpeakerUpdateDialog messageSampleDialog = new SpeakerUpdateDialog();
        // Back and outside touches cannot close it; only the two buttons lead to dismiss.
        messageSampleDialog.setCancelable(false);
        Bundle bundle = new Bundle();
        String sUpdatingName = "";
        if (targetFragment != null) {
            SpeakerSettingFragment.UpdateArgs update = (SpeakerSettingFragment.UpdateArgs) arguments.getSerializable("SHOW_UPDATING");
            sUpdatingName = update.getDeviceId();
            bundle.putSerializable("SHOW_UPDATING", update);
        } else {
            SpeakerFragment.UpdateArgsFragment update = (SpeakerFragment.UpdateArgsFragment) arguments.getSerializable("SHOW_UPDATING");
            sUpdatingName = update.getSpeakerName();
            bundle.putSerializable("SHOW_UPDATING", update);
        }
        // The displayed name is the device id when a target fragment is given, otherwise the
        // speaker name.
        bundle.putString("updatingSpeakerName", sUpdatingName);
        messageSampleDialog.setArguments(bundle);
        messageSampleDialog.setTargetFragment(targetFragment, 0);
        return messageSampleDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Fragment targetFragment = getTargetFragment();
        // The two ids are the negative and positive buttons wired in onCreateDialog: negative
        // applies the speaker group, positive the speaker option.
        switch (id) {
            case 2131296468:
                if (m_sUpdatingName != null) {
                    if (targetFragment != null) {
                        ((SpeakerSettingsActivity) getActivity()).applySpeakerGroup(m_sUpdatingName, m_nUpdatingMode);
                    } else {
                        ((MainActivity) getActivity()).applySpeakerGroup(m_sUpdatingName, m_nUpdatingMode);
                    }
                }
                // Dismisses even when no name was stored and the activity was not called.
                dismiss();
                break;
            case 2131296790:
                if (m_sUpdatingName != null) {
                    if (targetFragment != null) {
                        ((SpeakerSettingsActivity) getActivity()).applySpeakerOption(m_sUpdatingName, m_nUpdatingMode);
                    } else {
                        ((MainActivity) getActivity()).applySpeakerOption(m_sUpdatingName, m_nUpdatingMode);
                    }
                }
                dismiss();
                break;
        }
    }

}
