/*
 * Shows an inflated row whose action button forwards clicks to an ActionListener found when the
 * fragment attaches. onAttach picks that listener, onViewCreated wires the button to it, and
 * onDetach drops it, so a click while no listener is set does nothing.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

public class ActionDialogFragment extends Fragment {

    public interface ActionListener {
        void onActionClick();
    }

    @Nullable
    private ActionDialogFragment.ActionListener listener = null;

    /**
     * Returns a new instance with no arguments set.
     */
    public static ActionDialogFragment getServiceSession() {
        return new ActionDialogFragment();
    }

    public ActionDialogFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.row_deezer_service_signin, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The first candidate that implements ActionListener wins, so a target fragment takes
        // precedence over a parent fragment and a parent over the host context; if none matches,
        // the listener stays null.
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        if (targetFragment instanceof ActionDialogFragment.ActionListener) {
            listener = (ActionDialogFragment.ActionListener) targetFragment;
        } else if (parentFragment instanceof ActionDialogFragment.ActionListener) {
            listener = (ActionListener) parentFragment;
        } else if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        } else {
            listener = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here keeps the fragment from calling a host it is no longer
        // attached to.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null) {
            return;
        }
        Button actionButton = view.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a click after onDetach is silently
                // ignored.
                if (listener != null) {
                    listener.onActionClick();
                }
            }
        });
    }
}
