/*
 * Shows a title-less dialog about a preset, with an image chosen by speaker model and locale, and
 * reports to the target fragment when it closes. newInstance stores the preset number, speaker
 * name and model name as arguments, and onCreateDialog reads them to fill the title and pick the
 * image set. dismiss and show use the variants that allow state loss, so they do not throw after
 * the host has saved its state. onDismiss cancels any ToastHelper toast and then calls
 * SelectionListener.onSelected with a fixed tag.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.SelectionListener;
import R.UiUtil;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

public class PresetGuidanceDialog extends DialogFragment {
    public static PresetGuidanceDialog newInstance(Fragment target, int presetNumber, String speakerName, String modelName) {
        PresetGuidanceDialog dialog = new PresetGuidanceDialog();
        dialog.setTargetFragment(target, 0);
        dialog.setCancelable(true);
        Bundle args = new Bundle();
        args.putInt("PresetNumber", presetNumber);
        args.putString("SpeakerName", speakerName);
        args.putString("ModelName", modelName);
        dialog.setArguments(args);
        return dialog;
    }

    public void dismiss() {
        this.dismissAllowingStateLoss();
    }

    @NonNull
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contents = null;
        @SuppressLint("InflateParams") LayoutInflater inflater = getActivity().getLayoutInflater();
        if ((contents = inflater.inflate(2131492990, null)) == null) {
            return null;
        }

        Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(contents);

        View button = contents.findViewById(2131296579);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetGuidanceDialog.this.dismiss();
            }
        });

        Bundle args = getArguments();
        int preset = args.getInt("PresetNumber");
        String speakerName = args.getString("SpeakerName");
        String modelName = args.getString("ModelName");

        TextView title = contents.findViewById(2131296828);
        // The title format receives the preset number and the speaker name as its two arguments.
        title.setText(getResources().getString(2131690033, preset, speakerName));

        // Image set of the model; the first one when the model is not listed
        String[] models = getResources().getStringArray(2130903056);
        int length = models.length;
        int index = 0;
        // index ends at the first model equal to modelName. With no match, the loop runs to the
        // end and leaves index equal to length; for example, three models and an unknown name give
        // 3, which the next line resets to 0.
        for (int cnt = 0; cnt < length && !(models[cnt].equals(modelName)); cnt++) index = cnt + 1;
        if (index >= length) index = 0;

        // The outer typed array holds, for each model position, the id of an inner array of
        // images, so it must line up with the model names. It is recycled as soon as that id is
        // read.
        TypedArray imageArray = getResources().obtainTypedArray(2130903055);
        int id = imageArray.getResourceId(index, 0);
        imageArray.recycle();
        @SuppressLint("Recycle") TypedArray images = getResources().obtainTypedArray(id);

        Drawable layer = null;
        // The inner array's slot 1 is used for a Japanese locale and slot 0 otherwise.
        if (UiUtil.isJapaneseLocale()) {
            layer = images.getDrawable(1);
        } else {
            layer = images.getDrawable(0);
        }

        ImageView view = contents.findViewById(2131296826);
        view.setImageDrawable(layer);

        // The dialog wraps its width only on a large screen in landscape; every other case fills
        // the width.
        if (UiUtil.isLargeScreen(contents.getContext())) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dlg.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dlg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        ToastHelper.getInstance().cancelToast();

        SelectionListener listener = null;
        try {
            // A target that is not a SelectionListener gets no notification.
            listener = (SelectionListener) this.getTargetFragment();
        } catch (ClassCastException ex) {
            return;
        }

        listener.onSelected("PresetGuidanceDialogFra");
    }

    /**
     * Adds the fragment through its own transaction committed with state loss allowed, so showing
     * it late does not throw.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
