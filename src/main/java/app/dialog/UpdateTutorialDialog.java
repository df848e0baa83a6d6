/*
 * Shows a non-cancelable tutorial screen for a speaker update, with a single Continue button that
 * only dismisses it. onCreateDialog reads the update type from the "UPDATE_TUTORIAL" argument,
 * whose class depends on whether a target fragment is set. It then shows or hides icons and
 * messages according to that type, and no result is sent back to the activity. newInstance copies
 * the current instance's arguments into a new dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

import app.fragments.SpeakerFragment;
import app.fragments.SpeakerSettingFragment;

public class UpdateTutorialDialog extends AlertButtonDialog implements View.OnClickListener{
    /**
     * Set from the arguments in onCreateDialog and used only there, to choose the layout.
     */
    private int errorCode = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                dismiss();
                break;
            default: break;
        }
    }

    @SuppressLint({"InflateParams"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater builderInflater = getActivity().getLayoutInflater();
        View xmlView = builderInflater.inflate(R.layout.speaker_setting_update_tutorial, null);

        TextView textCenter = xmlView.findViewById(R.id.text_center);
        // newInstance fills this key with the device id or the speaker name, depending on the
        // arguments class.
        String str = getArguments().getString("updatingSpeakerName");
        textCenter.setText(str);

        ImageView upArrowIcon = xmlView.findViewById(R.id.imageView);
        TextView textTop = xmlView.findViewById(R.id.text_top);
        ImageView downArrowIcon = xmlView.findViewById(R.id.imageView2);
        TextView msgBlack2 = xmlView.findViewById(2131296501);
        TextView autoSeearchMessage = xmlView.findViewById(R.id.update_auto_search_msg);

        Bundle arguments = getArguments();
        // If a target fragment is set, SpeakerSettingFragment.UpdateArgs was stored; otherwise
        // SpeakerFragment.UpdateArgsFragment was. Casting to the wrong class throws
        // ClassCastException.
        if (getTargetFragment() != null){
            SpeakerSettingFragment.UpdateArgs args = (SpeakerSettingFragment.UpdateArgs) arguments.getSerializable("UPDATE_TUTORIAL");
            errorCode = args.getUpdateType();
        }else {
            SpeakerFragment.UpdateArgsFragment args = (SpeakerFragment.UpdateArgsFragment) arguments.getSerializable("UPDATE_TUTORIAL");
            errorCode = args.getMode();
        }

        // Type 5 hides all icons and the top text, and shows the battery replacement message plus
        // its own auto-search text. Types 9 to 11, and types 8 and 14, each show one icon with the
        // extra message hidden. Any other type keeps the layout defaults.
        if (errorCode == 5) {
            upArrowIcon.setVisibility(View.GONE);
            textTop.setVisibility(View.GONE);
            downArrowIcon.setVisibility(View.GONE);
            msgBlack2.setText(R.string.update_msg_battery_replace);
            msgBlack2.setVisibility(View.VISIBLE);
            autoSeearchMessage.setText(2131689705);

        } else if((errorCode == 9)
                ||(errorCode == 10)
                ||(errorCode == 11)) {
            upArrowIcon.setImageResource(2131231309);
            upArrowIcon.setVisibility(View.VISIBLE);
            textTop.setVisibility(View.GONE);
            downArrowIcon.setVisibility(View.GONE);
            msgBlack2.setVisibility(View.GONE);

        } else if((errorCode == 14)
                ||(errorCode == 8)){
            // Types 8 and 14 share this icon, while the group types 9 to 11 use the one set in the
            // branch above.
            upArrowIcon.setImageResource(2131230813);
            upArrowIcon.setVisibility(View.VISIBLE);
            textTop.setVisibility(View.GONE);
            downArrowIcon.setVisibility(View.GONE);
            msgBlack2.setVisibility(View.GONE);

        }

        Button btnContinue = xmlView.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(UpdateTutorialDialog.this);

        builder.setView(xmlView);
        return builder.create();
    }

    /**
     * Must be called on an instance whose arguments already hold "UPDATE_TUTORIAL". It copies that
     * object into a fresh bundle and puts its id or name under "updatingSpeakerName". It keeps the
     * same target, so both reads in the new dialog use the same arguments class.
     */
    public UpdateTutorialDialog newInstance(Fragment target){
        Bundle args = getArguments();
        UpdateTutorialDialog fragment = new UpdateTutorialDialog();
        fragment.setCancelable(false);
        Bundle updateArgs = null;
        SpeakerSettingFragment.UpdateArgs updateArgSetting = null;
        SpeakerFragment.UpdateArgsFragment updateArgsFragment = null;
        String devUdiId = null;
        if (target != null) {
            updateArgs = new Bundle();
            updateArgSetting = (SpeakerSettingFragment.UpdateArgs) args.getSerializable("UPDATE_TUTORIAL");
            devUdiId = updateArgSetting.getDeviceId();
            updateArgs.putSerializable("UPDATE_TUTORIAL", updateArgSetting);
        }else {
            updateArgs = new Bundle();
            updateArgsFragment = (SpeakerFragment.UpdateArgsFragment) args.getSerializable("UPDATE_TUTORIAL");
            devUdiId = updateArgsFragment.getSpeakerName();
            updateArgs.putSerializable("UPDATE_TUTORIAL", updateArgsFragment);
        }
        updateArgs.putString("updatingSpeakerName", devUdiId);
        fragment.setArguments(updateArgs);
        fragment.setTargetFragment(target, 0);
        return fragment;
    }
}
