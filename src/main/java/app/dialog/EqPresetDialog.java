/*
 * Lets the user pick an equalizer preset from a list that shows only the presets the caller marks
 * as available. newInstance stores the available preset codes and the target fragment.
 * onCreateDialog hides each preset row whose code is missing and sends clicks on the others to
 * onClick. onClick maps the clicked view to a preset code, reports it to the target fragment as a
 * PresetSelectListener, and then dismisses.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

import java.util.EventListener;

public class EqPresetDialog extends AlertButtonDialog {
    /**
     * Passed as the first argument of each onPresetSelected call, so the listener can tell which
     * dialog answered.
     */
    private String tag = "PresetEQDialog";

    public interface PresetSelectListener extends EventListener {
        void onPresetSelected(String str, int i);
    }

    /**
     * Linear search of the available codes. A null array, as when no arguments were set, makes
     * every preset unavailable and leaves only the close button.
     */
    private boolean isSettingAvailable(int[] iArr, int i) {
        if (iArr == null) {
            return false;
        }
        for (int i2 : iArr) {
            if (i2 == i) {
                return true;
            }
        }
        return false;
    }

    public static EqPresetDialog newInstance(Fragment fragment, int[] iArr) {
        EqPresetDialog eqPresetDialog = new EqPresetDialog();
        eqPresetDialog.setCancelable(true);
        Bundle bundle = new Bundle();
        // For example, {0, 3} shows only the Balance and Clear rows.
        bundle.putIntArray("AvailableSettings", iArr);
        eqPresetDialog.setArguments(bundle);
        eqPresetDialog.setTargetFragment(fragment, 0);
        return eqPresetDialog;
    }

    @Override
    public void onClick(View view) {
        PresetSelectListener presetSelectListener;
        // If the target fragment does not implement PresetSelectListener, the dialog just closes
        // without reporting.
        try {
            presetSelectListener = (PresetSelectListener) getTargetFragment();
        } catch (ClassCastException e) {
            dismiss();
            return;
        }
        switch (view.getId()) {
            case R.id.preset_button_close:
                // -1 tells the listener that the dialog was closed without a choice.
                presetSelectListener.onPresetSelected(this.tag, -1);
                break;
            case R.id.radio_balance:
                presetSelectListener.onPresetSelected(this.tag, 0);
                break;
            case R.id.radio_bass:
                presetSelectListener.onPresetSelected(this.tag, 1);
                break;
            case R.id.radio_blue_chip:
                presetSelectListener.onPresetSelected(this.tag, 2);
                break;
            case R.id.radio_clear:
                presetSelectListener.onPresetSelected(this.tag, 3);
                break;
            // Soft is code 5 and Treble is code 4. These codes match the isSettingAvailable checks
            // in onCreateDialog, so the two must change together.
            case R.id.radio_soft:
                presetSelectListener.onPresetSelected(this.tag, 5);
                break;
            case R.id.radio_treble:
                presetSelectListener.onPresetSelected(this.tag, 4);
                break;
        }
        dismiss();
    }

    @Override
    @SuppressLint({"InflateParams"})
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        int[] intArray = getArguments() != null ? getArguments().getIntArray("AvailableSettings") : null;
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_list_preset_equarizer, null);
        if (isSettingAvailable(intArray, 1)) {
            inflate.findViewById(R.id.radio_bass).setOnClickListener(this);
        } else {
            // 8 is View.GONE, so unavailable rows take no space.
            inflate.findViewById(R.id.radio_bass).setVisibility(8);
        }
        if (isSettingAvailable(intArray, 2)) {
            inflate.findViewById(R.id.radio_blue_chip).setOnClickListener(this);
        } else {
            inflate.findViewById(R.id.radio_blue_chip).setVisibility(8);
        }
        if (isSettingAvailable(intArray, 3)) {
            inflate.findViewById(R.id.radio_clear).setOnClickListener(this);
        } else {
            inflate.findViewById(R.id.radio_clear).setVisibility(8);
        }
        if (isSettingAvailable(intArray, 4)) {
            inflate.findViewById(R.id.radio_treble).setOnClickListener(this);
        } else {
            inflate.findViewById(R.id.radio_treble).setVisibility(8);
        }
        if (isSettingAvailable(intArray, 0)) {
            inflate.findViewById(R.id.radio_balance).setOnClickListener(this);
        } else {
            inflate.findViewById(R.id.radio_balance).setVisibility(8);
        }
        if (isSettingAvailable(intArray, 5)) {
            inflate.findViewById(R.id.radio_soft).setOnClickListener(this);
        } else {
            inflate.findViewById(R.id.radio_soft).setVisibility(8);
        }
        // Close is wired whatever the available list holds.
        inflate.findViewById(R.id.preset_button_close).setOnClickListener(this);
        builder.setView(inflate);
        return builder.create();
    }
}
