/*
 * Shows either terms-and-conditions or privacy-policy text, chosen by a license type argument,
 * together with an agree check box that drives two labels. onCreate reads the arguments, resets
 * two stored preference flags to false, and fixes the layout, raw text and dialog title, with the
 * raw text also depending on the speaker's device model id. onCreateView inflates that layout, and
 * onViewCreated fills in the app version, the license text and the speaker's image and name, then
 * starts in the unagreed state. In the agreed state the agree label reports onLicenseSelected to
 * the listener found in onAttach. In the unagreed state the disagree label opens a message dialog,
 * and a positive answer reports onLicenseConfirmed.
 */
package app.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.browser.PlaybackUtils;
import app.dialog.MessageDialog2;
import allplay.MediaItem;
import R.PrefUtil;

import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class LicenseAgreementFragment extends Fragment implements MessageDialog2.ResultListener {
    public static final LicenseAgreementFragment.Companion companion = new Companion();
    private static final String ARG_LICENSE_TYPE = "LicenseType";
    private static final String ARG_SPEAKER_ID = "SpeakerId";
    private static final String LICENSE_TYPE_PRIVACY_POLICY = "PrivacyPolicy";
    private static final String LICENSE_TYPE_TERMS_AND_CONDITIONS = "TermsAndConditions";
    /**
     * onCreate reads index 0 as the agree color and index 1 as the muted color, so this order must
     * match those getColor indices.
     */
    private static final int[] themeAttrs = {com.zennolor.musiccontrol.R.attr.agreeTextColor, com.zennolor.musiccontrol.R.attr.mutedTextColor};
    private String licenseType;
    private String speakerId;
    private LicenseListener listener;
    private CheckBox agreeCheckBox;
    private TextView agreeTextView;
    private TextView disagreeTextView;
    /**
     * -16777216 is 0xFF000000, opaque black, and is kept whenever the theme lookup in onCreate is
     * skipped or the attribute is missing.
     */
    private int agreeColor = -16777216;
    private int disagreeColor = -16777216;
    @LayoutRes
    private int layoutRes;
    @RawRes
    private int licenseRawRes;
    @StringRes
    private int dialogTitleRes;

    // Updates the check box and the colors and click actions of both labels for the agreement state.
    private final void setAgreed(boolean agreed) {
        // setChecked notifies the check listener only when the state changes, so calling it from
        // that listener does not recurse.
        agreeCheckBox.setChecked(agreed);
        // Agreed: the agree label gets the strong color and reports the license type, and the
        // muted disagree label only shows a toast.
        if (agreed) {
            agreeTextView.setTextColor(this.agreeColor);
            agreeTextView.setOnClickListener(v -> {
                LicenseListener current = this.listener;
                if (current != null) {
                    current.onLicenseSelected(this.licenseType);
                }
            });
            disagreeTextView.setTextColor(this.disagreeColor);
            disagreeTextView.setOnClickListener(v -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                ToastHelper.getInstance().showToast(context, getString(2131689945), 1);
            });
        } else {
            // Not agreed: the colors swap, the agree label only shows a toast, and the disagree
            // label opens a message dialog titled with dialogTitleRes.
            agreeTextView.setTextColor(this.disagreeColor);
            agreeTextView.setOnClickListener(v -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                ToastHelper.getInstance().showToast(context, getString(2131689944), 1);
            });
            disagreeTextView.setTextColor(this.agreeColor);
            disagreeTextView.setOnClickListener(v -> {
                if (getContext() == null) {
                    return;
                }
                // Passes this fragment, which implements MessageDialog2.ResultListener, and shows
                // the dialog with an empty tag.
                MessageDialog2.newInstance(this, getString(this.dialogTitleRes), true)
                        .show(requireFragmentManager(), "");
            });
        }
    }

    @Override
    public void onPositiveClick(String dialog) {
        LicenseListener current = this.listener;
        if (current != null) {
            current.onLicenseConfirmed();
        }
    }

    @Override
    public void onNegativeClick(String dialog) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        // The first of target fragment, parent fragment and host context that implements
        // LicenseListener wins. If none does, the listener is null and the label clicks that
        // report to it do nothing.
        this.listener = targetFragment instanceof LicenseListener ? (LicenseListener) targetFragment
                : parentFragment instanceof LicenseListener ? (LicenseListener) parentFragment
                : context instanceof LicenseListener ? (LicenseListener) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            // Arguments are required; Companion.newInstance always sets both keys.
            throw new IllegalStateException("Arguments must be specified");
        }
        // A missing type defaults to terms and conditions, and a missing speaker id defaults to an
        // empty string.
        this.licenseType = arguments.getString(ARG_LICENSE_TYPE, LICENSE_TYPE_TERMS_AND_CONDITIONS);
        this.speakerId = arguments.getString(ARG_SPEAKER_ID, "");
        // Both stored flags are reset to false every time the fragment is created, including when
        // it is recreated.
        PrefUtil.putBooleanPref(getContext(), "RegisterSpeakerTermsAndConditions", false);
        PrefUtil.putBooleanPref(getContext(), "RegisterSpeakerPrivacyPolicy", false);
        // In both branches model id 21 picks a different raw text from every other id, while the
        // layout and the dialog title depend only on the type.
        int modelId = PlaybackUtils.getDeviceModelId(this.speakerId);
        if (LICENSE_TYPE_TERMS_AND_CONDITIONS.equals(this.licenseType)) {
            if (modelId == 21) {
                this.licenseRawRes = 2131623940;
            } else {
                this.licenseRawRes = 2131623938;
            }
            this.layoutRes = 2131493048;
            this.dialogTitleRes = 2131689529;
        } else {
            // Any other type throws. For example "Privacy" gives the message "licenseType is
            // unknown [Privacy]".
            if (!LICENSE_TYPE_PRIVACY_POLICY.equals(this.licenseType)) {
                throw new IllegalArgumentException("licenseType is unknown [" + this.licenseType + ']');
            }
            if (modelId == 21) {
                this.licenseRawRes = 2131623939;
            } else {
                this.licenseRawRes = 2131623937;
            }
            this.layoutRes = 2131493046;
            this.dialogTitleRes = 2131689528;
        }
        Context context = getContext();
        TypedArray array = null;
        // Without a context the TypedArray stays null and both colors keep the black fallback.
        if (context != null) {
            array = context.obtainStyledAttributes(themeAttrs);
        }
        if (array != null) {
            this.agreeColor = array.getColor(0, -16777216);
            this.disagreeColor = array.getColor(1, -16777216);
            // The TypedArray is returned to the system here and must not be read afterwards.
            array.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutRes was fixed in onCreate, which runs before this.
        return inflater.inflate(this.layoutRes, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops clicks after detach from calling into the old host.
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context nothing is wired: the view fields stay unset and setAgreed is never
        // called.
        if (context == null) {
            return;
        }
        this.agreeCheckBox = (CheckBox) view.findViewById(2131296343);
        this.agreeTextView = (TextView) view.findViewById(2131296344);
        this.disagreeTextView = (TextView) view.findViewById(2131296575);
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info;
            if (packageManager == null) {
                info = null;
            } else {
                // Flag 128 is PackageManager.GET_META_DATA; only versionName is used below.
                info = packageManager.getPackageInfo(context.getPackageName(), 128);
            }
            ((TextView) view.findViewById(2131297087)).setText(info == null ? null : info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The version label is left as it is.
        }
        StringBuilder builder = new StringBuilder();
        // Reads the raw text as UTF-8 line by line and appends the platform separator after each
        // line. For example "a\nb" is shown as "a", separator, "b", separator, even when the file
        // has no trailing newline.
        try (InputStream inputStream = getResources().openRawResource(this.licenseRawRes)) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8192)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append(System.lineSeparator());
                }
            }
            ((TextView) view.findViewById(2131297086)).setText(builder.toString());
        } catch (IOException e) {
            // The IOException escapes onViewCreated unchanged instead of leaving a partial text.
            throw LicenseAgreementFragment.<RuntimeException>rethrow(e);
        }
        // The check listener is set before the first setAgreed call so that later user toggles go
        // through the same state switch.
        this.agreeCheckBox.setOnCheckedChangeListener((button, checked) -> setAgreed(checked));
        // Starting unagreed gives both labels a color and a click action before the user touches
        // the box.
        setAgreed(false);
        // The image and name are filled in only when a device is found for the speaker id;
        // otherwise those views stay as inflated.
        MediaItem device = R.PlaybackUtils.findDeviceByName(this.speakerId);
        if (device != null) {
            AllPlaySpeakerImageView imageView = (AllPlaySpeakerImageView) view.findViewById(2131296974);
            imageView.setPlayerId(this.speakerId);
            ((TextView) view.findViewById(2131296984)).setText(device.getName());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This is the shown way to supply the arguments onCreate requires. licenseType must be one
         * of the two type constants, or onCreate throws.
         */
        public final LicenseAgreementFragment newInstance(String licenseType, String speakerId) {
            LicenseAgreementFragment fragment = new LicenseAgreementFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_LICENSE_TYPE, licenseType);
            bundle.putString(ARG_SPEAKER_ID, speakerId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * onLicenseSelected carries the license type when the agree label is tapped in the agreed
     * state. onLicenseConfirmed follows a positive answer in the message dialog.
     */
    public interface LicenseListener {
        void onLicenseSelected(String licenseType);

        void onLicenseConfirmed();
    }
}
