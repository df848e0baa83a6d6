/*
 * Shows a warning text loaded from a raw resource and keeps the agree button dimmed until the user
 * scrolls to the bottom. onViewCreated reads the text line by line and sets it. It leaves the
 * button at half alpha with a handler that only shows a hint toast. The scroll view's bottom
 * callback then restores full alpha and swaps in the handler that calls Listener.onAgreed. The
 * listener is looked up in onAttach from the target fragment, the parent fragment or the host
 * context, in that order, and cleared in onDetach.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.MyScrollView;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public final class PrivacyWarningFragment extends Fragment {

    private static final int[] colorAttrs = {
            R.attr.licenseLinkColor,
            R.attr.licenseLinkColor
    };

    public interface Listener {
        void onAgreed();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        // If several candidates implement Listener, the target fragment takes precedence, then the
        // parent, then the context.
        listener = (target instanceof Listener) ? (Listener)target
                : (parent instanceof Listener) ? (Listener)parent
                : (context instanceof Listener) ? (Listener)context
                : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Null outside the attached period, and when no candidate implements Listener, agreeing does
     * nothing.
     */
    private Listener listener;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(2131493012, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);


        StringBuilder sb = new StringBuilder();
        // Every line is appended with a line separator, so the text always ends with one when the
        // resource is not empty.
        try (InputStream in = getResources().openRawResource(2131623936)) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, kotlin.text.Charsets.UTF_8), 8192)) {
                for (Iterator<String> iterator = kotlin.io.TextStreamsKt.lineSequence(reader).iterator(); iterator.hasNext();) {
                    String s = iterator.next();
                    kotlin.text.StringsKt.appendln(sb.append(s));
                }
            }
        }
        catch (IOException ex) {
            // The checked IOException propagates unchanged from a method that does not declare it.
            throw rethrow(ex);
        }

        TextView messageTextView = view.findViewById(R.id.warningMessageView);
        Button agreeTextView = view.findViewById(R.id.agreeTextView);
        MyScrollView scrollView = view.findViewById(R.id.scrollView);

        messageTextView.setText(sb.toString());
        // Until the bottom is reached, tapping the button only shows the hint.
        agreeTextView.setAlpha(0.5f);
        agreeTextView.setOnClickListener(this::showWarningHint);
        // Once the bottom is reached the button stays active; further callbacks only apply the
        // same state again.
        scrollView.setScrollToBottomListener(
                (l) -> this.onScrolledToBottom(agreeTextView, l));
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns; the return type exists only so the caller can write throw rethrow(ex).
        throw (T) thrown;
    }

    private void onScrolledToBottom(Button agreeTextView, MyScrollView l) {
        // The scroll view passed in is unused; the button captured in onViewCreated is the one
        // updated.
        agreeTextView.setAlpha(1.0f);
        agreeTextView.setOnClickListener(this::onAgreeClick);
    }

    private void onAgreeClick(View v) {
        if (listener != null)
            listener.onAgreed();
    }

    private void showWarningHint(View v) {
        ToastHelper.getInstance()
                .showToast(getContext(), getString(2131689526), Toast.LENGTH_LONG);
    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public final PrivacyWarningFragment newInstance() {
            return new PrivacyWarningFragment();
        }
    }

    public static final Companion Companion = new Companion();
}
