/*
 * Shows a non-cancelable dialog with a single line of text, whose string resource id is kept in
 * the fragment arguments under "MessageId". The id can be changed while the dialog is on screen:
 * setMessageId stores it and rebinds the current view. onViewCreated binds whatever id is stored
 * when the view first appears.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public final class MessageDialog extends DialogFragment {

    public static final Companion COMPANION = new Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), 2131755020);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492987, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        bindMessage(v);
    }

    /**
     * Creates an empty argument bundle on first access. getInt then returns 0 for the missing key,
     * and bindMessage treats 0 as no message.
     */
    public final int getMessageId() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        return arguments.getInt("MessageId");
    }

    public final void setMessageId(int value) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("MessageId", value);
        // getView is null before the view exists. bindMessage then does nothing, and onViewCreated
        // shows the stored id later.
        bindMessage(getView());
    }

    private void bindMessage(View v) {
        int messageId = getMessageId();
        TextView messageView = v == null ? null : (TextView) v.findViewById(2131296752);
        if (messageView == null) {
            return;
        }
        if (messageId == 0) {
            // INVISIBLE keeps the text's space in the layout, so the dialog keeps its size when
            // the message is cleared.
            messageView.setVisibility(View.INVISIBLE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageId);
        }
    }

    public static final class Companion {

        private Companion() {}

        public final MessageDialog create() {
            return new MessageDialog();
        }
    }
}
