/*
 * Shows a non-cancelable prompt to start a speaker update and, on Update now, passes the device to
 * the host activity's applySpeakerToService. onCreateDialog reads the "UPDATE_START_SET_DEVICE"
 * argument, whose class depends on whether a target fragment is set. It looks up a MediaItem with
 * PlaybackUtils.findDeviceByNameIgnoreCase and keeps it, together with the update type, in fields
 * for onClick. newInstance copies the current instance's arguments into a new dialog.
 */
package app.dialog;

import allplay.MediaItem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import R.PlaybackUtils;

import app.fragments.SpeakerFragment;
import app.fragments.SpeakerSettingFragment;

public class UpdateStartDialog extends AlertButtonDialog {
    /**
     * Holds the result of the lookup in onCreateDialog. When it is null, Update now only dismisses
     * the dialog.
     */
    private MediaItem device;
    private int errorCode = 0;

    /**
     * Overrides a click handler inherited from AlertButtonDialog; the buttons below register this
     * dialog as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_now:
                if(device != null) {
                    // Follows the same host rule as the other update dialogs: a target fragment
                    // means SpeakerSettingsActivity, and no target means MainActivity.
                    if (getTargetFragment() != null) {
                        SpeakerSettingsActivity activity = (SpeakerSettingsActivity) getActivity();
                        activity.applySpeakerToService(device, errorCode);
                    } else {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.applySpeakerToService(device, errorCode);
                    }
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @SuppressLint({"InflateParams"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Context context = getActivity();
        LayoutInflater builderInflater = LayoutInflater.from(context);
        View xmlView = builderInflater.inflate(R.layout.update_version_dialog, null);

        TextView textCenter = xmlView.findViewById(2131297144);
        // This dialog reads the key "updateStartSpeakerName", which newInstance fills with the
        // device id or speaker name. The other update dialogs use a different key.
        String str = getArguments().getString("updateStartSpeakerName");
        textCenter.setText(str);

        TextView textMsg = xmlView.findViewById(R.id.fan_message);
        String message = null;
        int errorCodeTemp = 0;
        Bundle arguments = getArguments();
        if (getTargetFragment() != null){
            SpeakerSettingFragment.UpdateArgs updateArgSetting = (SpeakerSettingFragment.UpdateArgs) arguments.getSerializable("UPDATE_START_SET_DEVICE");
            // The lookup uses the arguments' address or speaker id, not the id or name shown in
            // the label. The label and the device therefore come from different fields.
            device = PlaybackUtils.findDeviceByNameIgnoreCase(updateArgSetting.getAddress());
            errorCode = errorCodeTemp = updateArgSetting.getUpdateType();
        }else {
            SpeakerFragment.UpdateArgsFragment argsFragment = (SpeakerFragment.UpdateArgsFragment) arguments.getSerializable("UPDATE_START_SET_DEVICE");
            device = PlaybackUtils.findDeviceByNameIgnoreCase(argsFragment.getSpeakerId());
            errorCode = errorCodeTemp = argsFragment.getMode();
        }

        // Types 8, 9, 10, 11 and 14 all produce the same message string, and only type 5 differs.
        // For any other type, message stays null.
        if(errorCodeTemp != 5) {
            if (errorCodeTemp == 8) {
                message = getString(R.string.speaker_update_version_above);
            } else if (errorCodeTemp == 14) {
                message = getString(R.string.speaker_update_version_above);
            } else if ((errorCodeTemp == 9) ||
                    (errorCodeTemp == 10) ||
                    (errorCodeTemp == 11)) {
                message = getString(R.string.speaker_update_version_above);
            }
        } else {
            message = getString(2131690289);
        }

        Spanned msg = Html.fromHtml(message);
        textMsg.setText(msg);

        Button btnUpdateNow = xmlView.findViewById(R.id.btn_update_now);
        btnUpdateNow.setOnClickListener(UpdateStartDialog.this);
        Button btnCancel = xmlView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(UpdateStartDialog.this);

        builder.setView(xmlView);
        return builder.create();
    }

    /**
     * Must be called on an instance whose arguments hold "UPDATE_START_SET_DEVICE". It copies that
     * object into a new bundle and adds the display name. It keeps the same target, so the new
     * dialog casts to the same arguments class.
     */
    public UpdateStartDialog newInstance(Fragment target){
        Bundle args = getArguments();
        UpdateStartDialog fragment = new UpdateStartDialog();
        fragment.setCancelable(false);
        Bundle updateArgs = null;
        SpeakerSettingFragment.UpdateArgs updateArgSetting = null;
        SpeakerFragment.UpdateArgsFragment updateArgsFragment = null;
        String devUdiId = null;
        if (target != null) {
            updateArgs = new Bundle();
            updateArgSetting = (SpeakerSettingFragment.UpdateArgs) args.getSerializable("UPDATE_START_SET_DEVICE");
            devUdiId = updateArgSetting.getDeviceId();
            updateArgs.putSerializable("UPDATE_START_SET_DEVICE", updateArgSetting);
        }else {
            updateArgs = new Bundle();
            updateArgsFragment = (SpeakerFragment.UpdateArgsFragment) args.getSerializable("UPDATE_START_SET_DEVICE");
            devUdiId = updateArgsFragment.getSpeakerName();
            updateArgs.putSerializable("UPDATE_START_SET_DEVICE", updateArgsFragment);
        }
        updateArgs.putString("updateStartSpeakerName", devUdiId);
        fragment.setArguments(updateArgs);

        fragment.setTargetFragment(target, 0);
        return fragment;
    }
}
