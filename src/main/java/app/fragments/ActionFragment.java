/*
 * Shows a layout with a single button and forwards each tap to an ActionListener callback. The
 * listener is resolved once in onAttach from the target fragment, the parent fragment or the host
 * context, in that order, and cleared in onDetach, so taps reach a listener only while the
 * fragment is attached.
 */
package app.fragments;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

public final class ActionFragment extends Fragment {
    /**
     * Factory holder; its newInstance builds the fragment with no arguments.
     */
    public static final Companion companion = new Companion(null);

    private ActionListener listener;

    public interface ActionListener {
        void onAction();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ActionFragment newInstance() {
            return new ActionFragment();
        }

        private Companion() {
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        // First match wins: a fragment nested in a parent that implements ActionListener, inside
        // an activity that also does, reports to the parent; if nothing matches, listener stays
        // null and taps are ignored.
        ActionListener actionListener = targetFragment instanceof ActionListener
                ? (ActionListener) targetFragment
                : parentFragment instanceof ActionListener
                ? (ActionListener) parentFragment
                : context instanceof ActionListener
                ? (ActionListener) context
                : null;
        listener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_action, viewGroup, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from calling back into its former host.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.findViewById(R.id.action_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at click time, so a tap that arrives after onDetach sees null and
                        // does nothing.
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                });
    }

}
