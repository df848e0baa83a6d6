/*
 * A confirmation dialog whose OK and cancel buttons call an OptionListener and then dismiss.
 * newInstance passes the isGa10 flag, which onCreate copies into a field so onCreateDialog can
 * choose the OK button's text. The listener comes from the target fragment or else the host
 * context in onAttach, and onCreateDialog retries the target fragment if that found nothing.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

import java.util.EventListener;

public class OptionDialogFragment extends DialogFragment {
    /**
     * Stays null when neither the target fragment nor the context implements OptionListener; the
     * buttons then only dismiss.
     */
    private OptionListener listener = null;
    private boolean isGa10 = false;

    interface OptionListener extends EventListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }

    /**
     * 画面のインスタンス生成
     * @param fragment 　対象のフラグメント
     * @return 画面のインスタンス
     */
    public static OptionDialogFragment newInstance(Fragment fragment, boolean isGa10) {
        OptionDialogFragment fragmentInstance = new OptionDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("IsGA10", isGa10);
        fragmentInstance.setArguments(args);
        fragmentInstance.setCancelable(true);
        fragmentInstance.setTargetFragment(fragment, 0);
        return fragmentInstance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        // A target fragment that does not implement OptionListener falls through to the context
        // check.
        if (targetFragment instanceof OptionListener) {
            listener = (OptionListener) targetFragment;
        } else if (context instanceof OptionListener) {
            listener = (OptionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedBundle) {
        super.onCreate(savedBundle);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false without the key, which selects the _hdmi string below.
            isGa10 = args.getBoolean("IsGA10", false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the view is handed to the AlertDialog builder, which
        // attaches it itself.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.main_power_confirmation, null);
        builder.setView(view);

        // The alert is created before the click handlers are set; they go on the inflated view,
        // which the dialog already holds.
        AlertDialog alert = builder.create();

        Fragment targetFragment = getTargetFragment();
        if (listener == null && targetFragment instanceof OptionListener) {
            listener = (OptionListener)targetFragment;
        }

        TextView textView = (TextView) view.findViewById(R.id.confirmation_ok_button);
        if (isGa10) {
            textView.setText(R.string.devices_gauntlet_system_power_confirmation);
        } else {
            textView.setText(R.string.devices_gauntlet_system_power_confirmation_hdmi);
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
                // Dismisses whether or not a listener exists, after the callback has run.
                dismiss();
            }
        });
        view.findViewById(R.id.confirmation_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
                dismiss();
            }
        });
        // A tap on the message area closes the dialog without calling either listener method.
        view.findViewById(R.id.confirmation_message_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return alert;
    }
}
