/*
 * Shows a non-cancelable dialog reporting a failed speaker update and, on OK, reports the speaker
 * to the host activity. onCreateDialog reads the device identifier and update type from the
 * "UPDATE_FAIL" argument, whose class depends on whether a target fragment is set. It then sets
 * the title, message and image according to the type. onClick uses those fields to call
 * applySpeakerName on SpeakerSettingsActivity or MainActivity, and newInstance copies the current
 * instance's arguments into a new dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import app.fragments.SpeakerFragment;
import app.fragments.SpeakerSettingFragment;

public class UpdateFailDialog extends AlertButtonDialog implements View.OnClickListener{
    /**
     * Filled only in onCreateDialog, so onClick depends on the dialog having been built first. It
     * holds the device id or the speaker name, depending on the arguments type.
     */
    private String deviceId;
    private int errorCode = 0;
    @Override
    public void onClick(View v) {
        Fragment target = getTargetFragment();
        switch (v.getId()) {
            // When deviceId is set, OK forwards deviceId and errorCode to applySpeakerName. The
            // dialog closes either way.
            case R.id.btn_ok:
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
            // Auto search only dismisses the dialog here; nothing is forwarded to the activity.
            case R.id.btn_auto_search:
                dismiss();
                break;
            default:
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
        View xmlView = builderInflater.inflate(R.layout.speaker_setting_update_fail, null);

        TextView textCenter = xmlView.findViewById(R.id.text_center);
        String str = getArguments().getString("updatingSpeakerName");
        textCenter.setText(str);

        TextView textTitle = xmlView.findViewById(R.id.txt_title);
        TextView textMsg = xmlView.findViewById(R.id.update_msg);
        // Only the type-5 branch puts an image in this view; the grouped types hide it.
        ImageView imageView = xmlView.findViewById(2131296611);
        int errorCodeTemp = 0;
        Bundle arguments = getArguments();
        // The target fragment marks which arguments class was stored, so a mismatch fails at the
        // cast.
        if (getTargetFragment() != null){
            SpeakerSettingFragment.UpdateArgs updateArgSetting = (SpeakerSettingFragment.UpdateArgs) arguments.getSerializable("UPDATE_FAIL");
            deviceId = updateArgSetting.getDeviceId();
            errorCode = errorCodeTemp = updateArgSetting.getUpdateType();
        }else {
            SpeakerFragment.UpdateArgsFragment argsFragment = (SpeakerFragment.UpdateArgsFragment) arguments.getSerializable("UPDATE_FAIL");
            deviceId = argsFragment.getSpeakerName();
            errorCode = errorCodeTemp = argsFragment.getMode();
        }

        // Example: type 9 gets the updateFailed title and its message, with the image hidden. Type
        // 5 gets the unexpected-error title and the no-speaker image, while any other type keeps
        // the layout's texts.
        if((errorCodeTemp == 8)
                ||(errorCodeTemp == 9)
                ||(errorCodeTemp == 10)
                ||(errorCodeTemp == 11)
                ||(errorCodeTemp == 14)) {

            textTitle.setText(R.string.updateFailed);
            textMsg.setText(2131690269);
            imageView.setVisibility(View.GONE);
        } else if(errorCodeTemp == 5){
            textTitle.setText(R.string.update_unexpected_error);
            textMsg.setText(2131690270);
            imageView.setImageResource(R.drawable.ic_no_speaker_found);

        }

        Button btnOk = xmlView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(UpdateFailDialog.this);
        Button btnAutoSearchId = xmlView.findViewById(R.id.btn_auto_search);
        btnAutoSearchId.setOnClickListener(UpdateFailDialog.this);

        builder.setView(xmlView);
        return builder.create();
    }

    /**
     * Called on an instance whose arguments already hold "UPDATE_FAIL". It copies that object and
     * puts the device id or speaker name under "updatingSpeakerName" for the centre label. It
     * keeps the same target, so the new dialog reads the same arguments type.
     */
    public UpdateFailDialog newInstance(Fragment target){
       Bundle args = getArguments();
       UpdateFailDialog fragment = new UpdateFailDialog();
        fragment.setCancelable(false);
        Bundle updateArgs = null;
        SpeakerSettingFragment.UpdateArgs updateArgSetting = null;
       SpeakerFragment.UpdateArgsFragment updateArgsFragment = null;
       String devUdiId = null;
        if (target != null) {
            updateArgs = new Bundle();
            updateArgSetting = (SpeakerSettingFragment.UpdateArgs) args.getSerializable("UPDATE_FAIL");
            devUdiId = updateArgSetting.getDeviceId();
            updateArgs.putSerializable("UPDATE_FAIL", updateArgSetting);
        }else {
            updateArgs = new Bundle();
            updateArgsFragment = (SpeakerFragment.UpdateArgsFragment) args.getSerializable("UPDATE_FAIL");
            devUdiId = updateArgsFragment.getSpeakerName();
            updateArgs.putSerializable("UPDATE_FAIL", updateArgsFragment);
        }
        updateArgs.putString("updatingSpeakerName", devUdiId);
        fragment.setArguments(updateArgs);
        fragment.setTargetFragment(target, 0);
        return fragment;
    }
}
