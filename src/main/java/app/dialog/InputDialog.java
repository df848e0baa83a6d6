/*
 * Text entry dialog that returns the typed value to its target fragment. newInstance stores the
 * key, title, message, initial text and an optional limit in the arguments, and onCreateDialog
 * builds an AlertDialog from them. onResume fetches the OK button so the watcher can enable it
 * only for non-empty text within the limit. A ByteLengthFilter trims typed or pasted text so its
 * UTF-8 size stays within the limit. OK hands the key and text to the target's
 * OnTextEnteredListener, and Cancel does nothing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.EventListener;
import java.util.Objects;

public class InputDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private EditText input;
    private Button positiveButton;
    /**
     * 0 means no limit; onCreateDialog reads it from the arguments.
     */
    private int maxChars;
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateButtonState(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A null button means onResume has not fetched it yet, and nothing changes.
     */
    private void updateButtonState(String text) {
        if (positiveButton == null) {
            return;
        }

        if (Objects.isNull(text) || text.length() == 0) {
            positiveButton.setEnabled(false);
            return;
        }

        // This check counts characters, while the filter counts UTF-8 bytes. With a limit of 4,
        // "éé" is 2 characters and passes here even though it is 4 bytes.
        if (maxChars != 0 && text.length() > maxChars) {
            positiveButton.setEnabled(false);
        } else {
            positiveButton.setEnabled(true);
        }
    }

    public static InputDialog newInstance(final Fragment fragment, final String key, final String message, final String value) {
        return newInstance(fragment, key, null, message, value);
    }

    public static InputDialog newInstance(final Fragment fragment, final String key, final String title, final String message, final String value) {
        return newInstance(fragment, key, title, message, value, 0);
    }

    /**
     * The key travels in the arguments as "tag" and comes back unchanged in onTextEntered, so one
     * target can tell several dialogs apart.
     */
    public static InputDialog newInstance(final Fragment fragment, final String key, final String title, final String message, final String value, int maxChars) {
        final InputDialog dialog = new InputDialog();
        dialog.setCancelable(true);

        final Bundle args = new Bundle();
        args.putString("tag", key);
        args.putString("MessageText", message);
        args.putString("OriginalText", value);
        args.putString("Title", title);
        args.putInt("MaxChars", maxChars);
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 0);

        return dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Bundle args = getArguments();
        final String key = args.getString("tag");

        Fragment f;
        OnTextEnteredListener listener;
        try {
            // If the target does not implement OnTextEnteredListener, the cast throws and the
            // click is ignored.
            f = getTargetFragment();
            listener = (OnTextEnteredListener) f;
        } catch (ClassCastException e) {
            return;
        }

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // Reads the field as currently shown, already trimmed by the filter.
                final String textdata = input.getText().toString();
                listener.onTextEntered(key, textdata);
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                break;
            }
            default:
                break;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Bundle args = getArguments();
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.close_input_dialog, null);

        String title = args.getString("Title");
        if (Objects.nonNull(title)) {
            final TextView text = view.findViewById(R.id.dialog_title);
            text.setText(title);
        } else {
            view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }

        String message = args.getString("MessageText");
        if (Objects.nonNull(message)) {
            final TextView text = view.findViewById(R.id.message_text);
            text.setText(message);
        } else {
            view.findViewById(R.id.message_text).setVisibility(View.GONE);
        }

        maxChars = args.getInt("MaxChars", 0);

        final String originalText = args.getString("OriginalText");
        input = view.findViewById(R.id.input_text);
        // The watcher is added before setText, so the initial text runs through updateButtonState.
        // That returns early because positiveButton is still null, and onResume repeats the check.
        input.addTextChangedListener(watcher);
        input.setText(originalText);
        input.selectAll();

        // The filter is attached after setText, so the initial value is not trimmed; only later
        // edits are limited.
        if (maxChars != 0) {
            InputFilter[] filters = {new ByteLengthFilter(maxChars)};
            input.setFilters(filters);
        }

        builder.setPositiveButton(R.string.button_ok, this);
        builder.setNegativeButton(R.string.button_cancel, this);
        builder.setView(view);
        final Dialog dialog = builder.create();
        // Clearing these flags lets the window take focus and the soft keyboard, and
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open with the dialog.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Objects.nonNull(getDialog())) {
            // AlertDialog buttons exist only once the dialog has been created, so the button is
            // fetched here and set from the current text.
            positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            updateButtonState(input.getText().toString());
        }
    }

    public interface OnTextEnteredListener extends EventListener {
        void onTextEntered(String key, String textdata);
    }

    /**
     * Limits the UTF-8 byte length of the whole field rather than its character count.
     */
    private static class ByteLengthFilter implements InputFilter {
        private final int maxBytes;

        ByteLengthFilter(int maxBytes) {
            this.maxBytes = maxBytes;
        }

        private static int utf8Length(CharSequence s) {
            return s.toString().getBytes(StandardCharsets.UTF_8).length;
        }

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned target, int destStart, int destEnd) {
            int newByteLength = 0;
            try {
                // Current bytes plus inserted bytes minus replaced bytes. With target "abc" (3
                // bytes), inserting "de" at the end and a limit of 4, this gives 5.
                newByteLength = target.toString().getBytes("UTF-8").length + utf8Length(source.subSequence(sourceStart, sourceEnd)) - utf8Length(target.subSequence(destStart, destEnd));
            } catch (UnsupportedEncodingException e) {
                // The fallback counts chars instead of bytes.
                newByteLength = target.length() + sourceEnd - sourceStart - (destEnd - destStart);
            }
            if (newByteLength <= maxBytes) {
                return null;
            } else {
                // Bytes left for the insertion: the limit minus the size of the text without it.
                // Continuing the example, 4 - (5 - 2) = 1.
                int over = maxBytes - (newByteLength - utf8Length(source.subSequence(sourceStart, sourceEnd)));
                if (over <= 0) {
                    // An empty result rejects the whole insertion.
                    return "";
                }
                int allowed = sourceEnd;
                // Drops trailing chars until the kept part fits; with 1 byte free, "de" shrinks to
                // "d".
                while (allowed > sourceStart && utf8Length(source.subSequence(sourceStart, allowed)) > over) {
                    --allowed;
                }
                if (allowed == sourceStart) {
                    return "";
                }
                // Avoids keeping the first half of a surrogate pair without its second half.
                if (Character.isHighSurrogate(source.charAt(allowed -1))) {
                    --allowed;
                    if (allowed  == sourceStart) {
                        return "";
                    }
                }
                return source.subSequence(sourceStart, allowed);
            }
        }
    }
}
