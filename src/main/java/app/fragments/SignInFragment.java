/*
 * Collects a user id and password for a speaker and hands them to a CredentialsListener found on
 * attach. Companion.newInstance packs the error flag and speaker id into arguments, and onCreate
 * reads them back and derives a model id that selects the layout and the pages opened by the two
 * link buttons. onViewCreated binds the fields, wires the submit, link and show-password controls,
 * focuses the id field with the soft keyboard, and fills in the speaker image and name when a
 * matching device is found.
 */
package app.fragments;

import allplay.MediaItem;

import R.PlaybackUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SignInFragment extends Fragment {
    @NotNull
    private String speakerId;
    /**
     * The value 20 here is replaced in onCreate by the id derived from speakerId, so it holds only
     * until onCreate runs.
     */
    private int modelType = 20;
    private EditText idField;
    private EditText passwordField;
    private boolean showErrorMessage;
    @Nullable
    private SignInFragment.CredentialsListener listener;
    @NotNull
    public static final Companion COMPANION = new Companion();

    public static final class Companion {
        @NotNull
        public final SignInFragment newInstance(boolean showError, @NotNull String speakerId) {
            SignInFragment fragment = new SignInFragment();
            Bundle args = new Bundle();
            args.putBoolean("ShowErrorMessage", showError);
            args.putString("SpeakerId", speakerId);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Fragment target = this.getTargetFragment();
        Fragment parent = this.getParentFragment();
        // Tries the target fragment, then the parent fragment, then the context; the first that
        // implements CredentialsListener becomes the listener, otherwise it is null.
        this.listener = target instanceof CredentialsListener ? (CredentialsListener) target : parent instanceof CredentialsListener ? (CredentialsListener) parent : context instanceof CredentialsListener ? (CredentialsListener) context : null;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the error flag is false and the speaker id is empty, because a null id
        // is also turned into an empty string.
        this.showErrorMessage = this.getArguments() == null ? false : this.getArguments().getBoolean("ShowErrorMessage", false);
        String id = this.getArguments() == null ? null : this.getArguments().getString("SpeakerId", "");
        this.speakerId = id == null ? "" : id;
        this.modelType = app.browser.PlaybackUtils.getDeviceModelId(this.speakerId);

    }

    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout depends on modelType, so this relies on onCreate having set it.
        return inflater.inflate(this.getLayoutResId(), container, false);
    }

    public void onDetach() {
        super.onDetach();
        this.listener = (CredentialsListener) null;
    }

    public void onViewCreated(@NotNull final View view, @Nullable Bundle savedInstanceState) {
        View found = view.findViewById(2131296601);
        this.idField = (EditText) found;
        found = view.findViewById(2131296603);
        this.passwordField = (EditText) found;
        if (this.showErrorMessage) {
            view.findViewById(2131297090).setVisibility(this.showErrorMessage ? 0 : 8);
        }

        view.findViewById(2131296435).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                openTermsPage();
            }
        });
        view.findViewById(2131296436).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                openHelpPage();
            }
        });
        view.findViewById(2131296438).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Submitting needs a listener; missing text in either field is sent as an empty
                // string rather than null.
                String password = null;
                CredentialsListener currentListener = listener;
                if (currentListener != null) {
                    EditText field = idField;

                    String username;
                    readUsername: {
                        Editable idText = field.getText();
                        if (idText != null) {
                            String text = idText.toString();
                            if (text != null) {
                                username = text;
                                break readUsername;
                            }
                        }

                        username = "";
                    }

                    field = passwordField;

                    Editable passwordText = field.getText();
                    if (passwordText != null) {
                        password = passwordText.toString();
                    }

                    if (password == null) {
                        password = "";
                    }

                    currentListener.onCredentialsSubmitted(username, password);
                }

            }
        });
        found = view.findViewById(2131296929);
        ((CheckBox) found).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextView field = passwordField;

                // visible password vs. hidden password input type
                int inputType;
                if (isChecked) {
                    inputType = 145;
                } else {
                    inputType = 129;
                }

                field.setInputType(inputType);
            }
        });
        EditText idView = this.idField;

        // The keyboard is requested only if the id field actually took focus and an input method
        // service is available.
        if (idView.requestFocus()) {
            Context context = this.getContext();
            Object service;
            if (context != null) {
                service = context.getSystemService("input_method");
            } else {
                service = null;
            }

            InputMethodManager manager = (InputMethodManager) service;
            if (manager != null) {
                manager.showSoftInput(this.idField, 1);
            }
        }

        // The speaker is looked up by speakerId; when none matches, the image and name views are
        // left unchanged.
        MediaItem speaker = PlaybackUtils.findDeviceByName(this.speakerId);
        if (speaker != null) {
            found = view.findViewById(2131296974);
            ((AllPlaySpeakerImageView) found).setPlayerId(this.speakerId);
            ((TextView) view.findViewById(2131296984)).setText((CharSequence) speaker.getName());
        }
    }

    /**
     * Model id 21 opens its own terms page; every other model opens the same account page that
     * openHelpPage uses.
     */
    private final void openTermsPage() {
        if (this.modelType == 21) {
            this.openUrl("https://club.vendor.example/member/terms/?siteld=F3");
        } else {
            this.openUrl("https://account.vendor.example/");
        }

    }

    private final void openHelpPage() {
        if (this.modelType == 21) {
            this.openUrl("https://club.vendor.example/member/id_req/");
        } else {
            this.openUrl("https://account.vendor.example/");
        }

    }

    /**
     * Model id 21 gets its own layout; every other id uses the other one.
     */
    private final int getLayoutResId() {
        return this.modelType == 21 ? 2131493044 : 2131493043;
    }

    /**
     * The intent is started only when the package manager resolves an activity for it, so with no
     * handler the tap does nothing instead of failing.
     */
    private final void openUrl(String url) {
        Context context = this.getContext();
        if (context != null) {
            Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(url));
            if (context.getPackageManager().resolveActivity(intent, 65536) != null) {
                context.startActivity(intent);
            }
        }

    }

    /**
     * Receives the submitted id and password, neither of them null.
     */
    public interface CredentialsListener {
        void onCredentialsSubmitted(String username, String password);
    }
}
