/*
 * Shows one of two agreement documents, chosen by a "LicenseType" argument, and gates acceptance
 * behind a checkbox. onCreate maps the type to a raw text resource, a layout and a confirmation
 * message, and reads two colours from the theme. onCreateView inflates the chosen layout;
 * onViewCreated loads the raw text into a text view and wires the checkbox. updateAgreement swaps
 * the colours, alpha and click handlers of the agree and disagree labels so only one looks active.
 * Results go to a Listener found in onAttach, and declining goes through a confirmation dialog
 * whose positive result comes back through onPositiveResult.
 */
package app.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.dialog.ConfirmDialog;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public final class LicenseFragment2 extends Fragment implements ConfirmDialog.ConfirmListener {
    private static final String ARG_LICENSE_TYPE = "LicenseType";
    private static final String ARG_LICENSE_TYPE_TERMS_AND_CONDITIONS = "TermsAndConditions";
    private static final String ARG_LICENSE_TYPE_PRIVACY_POLICY = "PrivacyPolicy";

    public static final Companion Companion = new Companion();

    private TextView agreeTextView;
    private TextView disagreeTextView;
    private CheckBox agreeCheckBox;

    /**
     * Set in onCreate from licenseType; onCreateView and onViewCreated read them, so onCreate must
     * have run first.
     */
    private @RawRes int rawResId;
    private @LayoutRes int layoutResId;
    private @StringRes int confirmMessageResId;
    private String licenseType;

    /**
     * Black stays in use when there is no context or the theme does not resolve the attribute.
     */
    private int agreeColor = Color.BLACK;
    private int disagreeColor = Color.BLACK;

    /**
     * Null before onAttach finds an implementer and after onDetach, so every callback checks it
     * before use.
     */
    private Listener listener;

    private static final int[] colorAttrs = {
            R.attr.licenseLinkColor,
            R.attr.licenseLinkColor
    };

    public interface Listener {
        void onLicenseAgreed(String licenseType);
        void onDialogConfirmed();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The type must be "TermsAndConditions" or "PrivacyPolicy"; any other non-null string
         * makes onCreate throw.
         */
        public final LicenseFragment2 newInstance(String licenseType) {
            LicenseFragment2 fragment = new LicenseFragment2();
            Bundle args = new Bundle();
            args.putString(ARG_LICENSE_TYPE, licenseType);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null)
            throw new IllegalStateException("Arguments must be specified");

        // A missing key or an explicit null falls back to the terms type; for example,
        // newInstance(null) shows the terms document.
        licenseType = args.getString(ARG_LICENSE_TYPE, ARG_LICENSE_TYPE_TERMS_AND_CONDITIONS);
        if (ARG_LICENSE_TYPE_TERMS_AND_CONDITIONS.equals(licenseType)) {
            rawResId = 2131623940;
            layoutResId = 2131493025;
            confirmMessageResId = 2131689529;
        } else if (ARG_LICENSE_TYPE_PRIVACY_POLICY.equals(licenseType)) {
            rawResId = 2131623939;
            layoutResId = 2131493018;
            confirmMessageResId = 2131689528;
        } else {
            throw new IllegalArgumentException("licenseType is unknown [" + licenseType + "]");
        }

        Context ctx = getContext();
        // Indices 0 and 1 follow the order of colorAttrs; recycle returns the array once both
        // colours are read.
        TypedArray ta = (ctx == null) ? null : ctx.obtainStyledAttributes(colorAttrs);
        if (ta != null) {
            agreeColor = ta.getColor(0, Color.BLACK);
            disagreeColor = ta.getColor(1, Color.BLACK);
            ta.recycle();
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            Bundle savedInstanceState
    ) {
        agreeCheckBox = view.findViewById(R.id.agreeCheckBox);
        agreeTextView = view.findViewById(R.id.agreeTextView);
        disagreeTextView = view.findViewById(R.id.disagreeTextView);

        // Load agreement document
        StringBuilder sb = new StringBuilder();
        // Both readers are closed by try-with-resources; each line is appended with a line
        // separator, so lines "A" and "B" become "A\nB\n".
        try (InputStream in = getResources().openRawResource(rawResId)) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, kotlin.text.Charsets.UTF_8), 8192)) {
                for (Iterator<String> iterator = kotlin.io.TextStreamsKt.lineSequence(reader).iterator(); iterator.hasNext();) {
                    String s = iterator.next();
                    kotlin.text.StringsKt.appendln(sb.append(s));
                }
            }
            TextView tv = view.findViewById(R.id.licenseDocumentTextView);
            tv.setText(sb.toString());
        }
        catch (IOException ex) {
            // The IOException leaves unchanged as a checked exception even though onViewCreated
            // does not declare it.
            throw rethrow(ex);
        }

        agreeCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> updateAgreement(isChecked));

        // Each new view starts unchecked, so the agree label begins dimmed and only shows a hint.
        updateAgreement(false);
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The method never returns normally; its return type only lets callers write throw
        // rethrow(ex) so the compiler sees the path end.
        throw (T) thrown;
    }

    private void updateAgreement(boolean agreeState) {
        // The checkbox listener also calls this method, but setting the state a button already
        // holds does not fire its change listener again, so there is no loop.
        agreeCheckBox.setChecked(agreeState);
        // Checked: agree is opaque and reports agreement, while disagree is dimmed and only shows
        // a toast. Unchecked: the colours swap, agree shows a hint, and disagree opens the
        // confirmation dialog.
        if (agreeState) {
            agreeTextView.setTextColor(agreeColor);
            agreeTextView.setAlpha(1.0f);
            agreeTextView.setOnClickListener(this::onAgreeClick);
            disagreeTextView.setTextColor(disagreeColor);
            disagreeTextView.setAlpha(0.5f);
            disagreeTextView.setOnClickListener(this::onDisagreeClick);
        } else {
            agreeTextView.setTextColor(disagreeColor);
            agreeTextView.setAlpha(0.5f);
            agreeTextView.setOnClickListener(this::showAgreeHint);
            disagreeTextView.setTextColor(agreeColor);
            disagreeTextView.setAlpha(1.0f);
            disagreeTextView.setOnClickListener(this::showConfirmDialog);
        }
    }

    private void onAgreeClick(View v) {
        if (listener != null)
            listener.onLicenseAgreed(licenseType);
    }

    private void onDisagreeClick(View v) {
        Context ctx = getContext();
        if (ctx == null)
            return;
        ToastHelper.getInstance()
                .showToast(ctx, getString(2131689945), Toast.LENGTH_LONG);
    }

    private void showAgreeHint(View v) {
        Context ctx = getContext();
        if (ctx == null)
            return;
        ToastHelper.getInstance()
                .showToast(ctx, getString(2131689944), Toast.LENGTH_LONG);
    }

    private void showConfirmDialog(View v) {
        Context ctx = getContext();
        if (ctx == null)
            return;
        ConfirmDialog dialog = ConfirmDialog.Factory
                .newInstance$default(ConfirmDialog.factory, getString(confirmMessageResId), true, null, 4, null);
        dialog.setTargetFragment(this, 0);
        dialog.show(requireFragmentManager(), "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        // When more than one candidate implements Listener, the target fragment wins over the
        // parent, and the parent wins over the context.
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

    @Override
    public void onPositiveResult(@NonNull String tag) {
        if (listener != null)
            listener.onDialogConfirmed();
    }

    @Override
    public void onNegativeResult(@NonNull String tag) {
        // Ignored
    }
}
