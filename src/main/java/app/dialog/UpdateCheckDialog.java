/*
 * Builds the dialog that asks about a speaker update and reports the user's answer to the host
 * activity. The arguments are one of two serializable types stored under "UPDATE_CHECK", picked by
 * whether a target fragment is set. onCreateDialog reads the device identifier and numeric update
 * type from them into fields, then shows or hides views according to the type. onClick later reads
 * those fields to call applySpeakerVolume for Yes or applySpeakerName for No, on either
 * SpeakerSettingsActivity or MainActivity. newInstance is an instance method that copies the
 * current instance's arguments into a new dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import app.fragments.SpeakerFragment;
import app.fragments.SpeakerSettingFragment;

public class UpdateCheckDialog extends AlertButtonDialog implements View.OnClickListener {
    /**
     * Set in onCreateDialog and read in onClick. From the setting-fragment arguments it holds the
     * device id; from the other arguments type it holds the speaker name. When it is null, Yes and
     * No only dismiss the dialog.
     */
    private String deviceId;
    /**
     * The update type read from the arguments. It selects which views are shown and is passed
     * unchanged to the activity callbacks.
     */
    private int errorCode = 0;

    @SuppressLint({"InflateParams"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Context context = getActivity();
        LayoutInflater builderInflater = LayoutInflater.from(context);
        View xmlView = builderInflater.inflate(R.layout.updateversion, null);
        TextView textCenter = xmlView.findViewById(R.id.text_center);
        // newInstance fills this key with the device id or the speaker name. If the key is
        // missing, getString returns null and the label shows empty.
        String str = getArguments().getString("updatingSpeakerName");
        textCenter.setText(str);

        ImageView upArrowIcon = xmlView.findViewById(R.id.imageView);
        TextView textTop = xmlView.findViewById(R.id.text_top);
        ImageView downArrowIcon = xmlView.findViewById(R.id.imageView2);
        TextView msgBlack1 = xmlView.findViewById(R.id.update_msg_black_1);
        TextView msgRed = xmlView.findViewById(R.id.update_msg_red);
        TextView msgBlack2 = xmlView.findViewById(R.id.update_msg_black_2);
        TextView singleMessage = xmlView.findViewById(R.id.single_message);

        int errorCodeTemp = 0;
        Bundle arguments = getArguments();
        // If a target fragment is set, the stored arguments are SpeakerSettingFragment.UpdateArgs;
        // otherwise they are SpeakerFragment.UpdateArgsFragment. Casting to the wrong type throws
        // ClassCastException.
        if (getTargetFragment() != null){
            SpeakerSettingFragment.UpdateArgs args = (SpeakerSettingFragment.UpdateArgs) arguments.getSerializable("UPDATE_CHECK");
            deviceId = args.getDeviceId();
            errorCode = errorCodeTemp = args.getUpdateType();
        }else {
            SpeakerFragment.UpdateArgsFragment args = (SpeakerFragment.UpdateArgsFragment) arguments.getSerializable("UPDATE_CHECK");
            deviceId = args.getSpeakerName();
            errorCode = errorCodeTemp = args.getMode();
        }

        // the shown views depend on the update type
        if(errorCodeTemp != 5) {
            if (errorCodeTemp == 8) {
                message = getString(R.string.speaker_update_version_above);
                upArrowIcon.setImageResource(2131230813);
                upArrowIcon.setVisibility(View.VISIBLE);
                singleMessage.setVisibility(View.VISIBLE);
                singleMessage.setText(2131690272);
                textTop.setVisibility(View.GONE);
                downArrowIcon.setVisibility(View.GONE);
                msgRed.setVisibility(View.GONE);
                msgBlack2.setVisibility(View.GONE);
            } else if (errorCodeTemp == 14) {
                message = getString(R.string.speaker_update_version_above);
                upArrowIcon.setImageResource(2131230813);
                upArrowIcon.setVisibility(View.VISIBLE);
                singleMessage.setVisibility(View.VISIBLE);
                singleMessage.setText(2131690273);
                textTop.setVisibility(View.GONE);
                downArrowIcon.setVisibility(View.GONE);
                msgRed.setVisibility(View.GONE);
                msgBlack2.setVisibility(View.GONE);
            } else if ((errorCodeTemp == 9) ||
                    (errorCodeTemp == 10) ||
                    (errorCodeTemp == 11)) {
                message = getString(R.string.speaker_update_version_above);
                // Example: type 10 sets update_group_msg here, shows msgBlack1, and hides the top
                // text, the down arrow and the red and second black lines. Later in the method it
                // gets the Yes/No buttons.
                TextView msgBlack = xmlView.findViewById(R.id.update_msg_black_3);
                msgBlack.setText(R.string.update_group_msg);
                upArrowIcon.setImageResource(2131231309);
                upArrowIcon.setVisibility(View.VISIBLE);
                msgBlack1.setVisibility(View.VISIBLE);
                textTop.setVisibility(View.GONE);
                downArrowIcon.setVisibility(View.GONE);
                msgRed.setVisibility(View.GONE);
                msgBlack2.setVisibility(View.GONE);
            }
        } else {
            message = getString(2131690289);
            TextView msgBlack = xmlView.findViewById(R.id.update_msg_black_3);
            msgBlack.setText(2131689646);
            upArrowIcon.setVisibility(View.GONE);
            msgBlack1.setVisibility(View.GONE);
            textTop.setVisibility(View.GONE);
            downArrowIcon.setVisibility(View.GONE);
            msgRed.setVisibility(View.GONE);
            msgBlack2.setVisibility(View.GONE);
        }
        TextView fanMessage = xmlView.findViewById(R.id.fan_message);
        // A null message, which comes from an unlisted type, shows as an empty string instead of
        // being passed to Html.fromHtml.
        fanMessage.setText(message != null ? Html.fromHtml(message) : "");
        // Reads the field, which was just set to the same value as errorCodeTemp. Types 8 and 14
        // get a single Continue button that only dismisses; every other type gets Yes and No.
        if((this.errorCode == 8)
                || (this.errorCode == 14)) {
            View continueButton = xmlView.findViewById(R.id.btn_continue);
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(UpdateCheckDialog.this);

        } else {
            View layoutYesNo = xmlView.findViewById(R.id.yes_no_buttons);
            layoutYesNo.setVisibility(View.VISIBLE);
            View yesButton = xmlView.findViewById(R.id.btn_yes);
            yesButton.setOnClickListener(UpdateCheckDialog.this);
            View noButton = xmlView.findViewById(R.id.btn_no);
            noButton.setOnClickListener(UpdateCheckDialog.this);
        }

        builder.setView(xmlView);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        Fragment target = null;
        target = getTargetFragment();
        switch (v.getId()) {
            // Yes and No call different activity methods with the same two values. Both dismiss
            // the dialog even when deviceId is null and nothing is forwarded.
            case R.id.btn_yes:
                if(deviceId !=null) {
                    if (target != null) {
                        SpeakerSettingsActivity activity = (SpeakerSettingsActivity) getActivity();
                        activity.applySpeakerVolume(deviceId, errorCode);
                    } else {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.applySpeakerVolume(deviceId, errorCode);
                    }
                }
                dismiss();
                break;
            case R.id.btn_no:
                if(deviceId !=null) {
                    if (target != null) {
                        SpeakerSettingsActivity activity = (SpeakerSettingsActivity) getActivity();
                        activity.applySpeakerName(deviceId, errorCode);
                    } else {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.applySpeakerName(deviceId, errorCode);
                    }
                }
                dismiss();
                break;
            case R.id.btn_continue:
                dismiss();
                break;
        }
    }

    /**
     * Must be called on an instance whose arguments already hold "UPDATE_CHECK"; with no
     * arguments, getArguments returns null and the read throws NullPointerException. The method
     * copies that object into a fresh bundle and adds its id or name under "updatingSpeakerName"
     * for the label. It also sets the same target, so the new dialog casts to the same arguments
     * type.
     */
    public UpdateCheckDialog newInstance(Fragment target){
        Bundle args = getArguments();
        UpdateCheckDialog fragment = new UpdateCheckDialog();
        fragment.setCancelable(false);
        Bundle updateArgs = null;
        SpeakerSettingFragment.UpdateArgs updateArgSetting = null;
        SpeakerFragment.UpdateArgsFragment updateArgsFragment = null;
        String devUdiId = null;
        if (target != null) {
            updateArgs = new Bundle();
            updateArgSetting = (SpeakerSettingFragment.UpdateArgs) args.getSerializable("UPDATE_CHECK");
            devUdiId = updateArgSetting.getDeviceId();
            updateArgs.putSerializable("UPDATE_CHECK", updateArgSetting);
        }else {
            updateArgs = new Bundle();
            updateArgsFragment = (SpeakerFragment.UpdateArgsFragment) args.getSerializable("UPDATE_CHECK");
            devUdiId = updateArgsFragment.getSpeakerName();
            updateArgs.putSerializable("UPDATE_CHECK", updateArgsFragment);
        }
        updateArgs.putString("updatingSpeakerName", devUdiId);
        fragment.setArguments(updateArgs);

        fragment.setTargetFragment(target, 0);
        return fragment;
    }
}
