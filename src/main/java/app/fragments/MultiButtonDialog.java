/*
 * A dialog with up to four option buttons and a cancel button that reports the chosen option,
 * together with the dialog's tag, to a ButtonListener. newInstance stores the layout and the
 * hasMono flag as arguments and sets the caller as the target fragment. onCreateDialog resolves
 * the listener before the base class builds the dialog, and bindViews wires the buttons to
 * onClick.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertButtonDialog;

import com.zennolor.musiccontrol.R;

import java.util.EventListener;

public class MultiButtonDialog extends AlertButtonDialog {
    public interface ButtonListener extends EventListener {
        public void onFirstOption(String tag);
        public void onSecondOption(String tag);
        public void onThirdOption(String tag);
        public void onFourthOption(String tag);
    }

    /**
     * Set in onCreateDialog; stays null when neither the target fragment nor the activity
     * implements ButtonListener.
     */
    private ButtonListener listener2 = null;

    /**
     * 画面のインスタンス生成
     * @param fragment 　対象のフラグメント
     * @return 画面のインスタンス
     */
    public static MultiButtonDialog newInstance(Fragment fragment, boolean hasMono) {
        MultiButtonDialog fragmentInstance = new MultiButtonDialog();
        fragmentInstance.setCancelable(true);

        Bundle args = new Bundle();
        args.putInt("layoutResource", R.layout.multi_button_dialog);
        args.putBoolean("hasMono", hasMono);
        fragmentInstance.setArguments(args);

        fragmentInstance.setTargetFragment(fragment, 0);

        return fragmentInstance;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        String tag = getTag();
        ButtonListener localListener = this.listener2;
        // Both a listener and a tag are required; a dialog shown without a tag reports nothing,
        // though super.onClick still runs.
        if ((localListener != null) && (tag != null)) {
            switch(id) {
                case R.id.button_first:
                    localListener.onFirstOption(tag);
                    break;
                case R.id.button_second:
                    localListener.onSecondOption(tag);
                    break;
                case R.id.button_third:
                    localListener.onThirdOption(tag);
                    break;
                case R.id.button_fourth:
                    localListener.onFourthOption(tag);
                    break;
                default:
                    break;
            }
        }

        // Runs for every button, cancel included, after any listener call.
        super.onClick(view);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The cast cannot fail, because findListener returns only a ButtonListener or null.
        this.listener2 = (ButtonListener)this.findListener();
        return super.onCreateDialog(bundle);
    }

    @Override
    protected void bindViews(View view, int layout, Bundle args) {
        boolean hasMono = args.getBoolean("hasMono", false);

        view.findViewById(R.id.button_fourth).setOnClickListener(this);
        view.findViewById(R.id.button_first).setOnClickListener(this);
        view.findViewById(R.id.button_third).setOnClickListener(this);
        // hasMono defaults to false when absent; without it the second button is hidden and never
        // gets a click listener.
        if (hasMono) {
            view.findViewById(R.id.button_second).setOnClickListener(this);
        } else {
            view.findViewById(R.id.button_second).setVisibility(View.GONE);
        }
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Override
    protected EventListener findListener() {
        Fragment targetFragment = getTargetFragment();
        // A target fragment that is set but is not a ButtonListener yields null; the activity is
        // consulted only when no target fragment is set at all.
        if (targetFragment != null) {
            if (targetFragment instanceof ButtonListener) {
                return (ButtonListener)targetFragment;
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof ButtonListener) {
                return (ButtonListener)activity;
            }
        }

        return null;
    }
}
