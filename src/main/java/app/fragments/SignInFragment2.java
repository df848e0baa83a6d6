/*
 * Sign-in form that passes the typed id and password to the activity-scoped LoginViewModel only
 * after the user accepts a confirmation dialog. The main button opens that dialog in the child
 * fragment manager, and onPositiveResult then reads both fields and calls login. A boolean
 * argument decides whether an error view is shown. Another view opens a support web page, and a
 * check box toggles password visibility.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.devices.LoginViewModel;
import app.dialog.ConfirmDialog;

public final class SignInFragment2 extends Fragment implements ConfirmDialog.ConfirmListener {
    public static final SignInFragment2.Companion companion = new Companion();
    private static final String ARG_SHOW_ERROR_MESSAGE = "ShowErrorMessage";
    private static final String TAG_CONFIRMATION_DIALOG = "ConfirmationDialog";
    private LoginViewModel viewModel;
    private EditText idEdit;
    private EditText passwordEdit;
    private boolean showErrorMessage;

    private final void showConfirmationDialog() {
        // The dialog is built with the cancel flag true and a default third argument, and is shown
        // in this fragment's child fragment manager.
        String message = getString(2131689917);
        // Mask 4 leaves the third argument at its default value.
        ConfirmDialog.Factory.newInstance$default(ConfirmDialog.factory, message, true, null, 4, null)
                .show(getChildFragmentManager(), TAG_CONFIRMATION_DIALOG);
    }

    private final void openWebsite() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://support.example/"));
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY. The page opens only if some activity can
        // handle the view intent; otherwise the tap does nothing.
        if (context.getPackageManager().resolveActivity(intent, 65536) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onPositiveResult(String tag) {
        // The fields are assigned in onActivityCreated, so this needs the view to have been wired.
        // Null text is sent as an empty string.
        Editable idText = this.idEdit.getText();
        String id = idText != null ? idText.toString() : "";
        Editable passwordText = this.passwordEdit.getText();
        String password = passwordText != null ? passwordText.toString() : "";
        // The id and password go to the activity-scoped model, so login results are shared with
        // the host activity's other fragments.
        this.viewModel.login(id, password);
    }

    @Override
    public void onNegativeResult(String tag) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = requireActivity();
        // The model comes from the activity's provider, so login is called on the same instance
        // ConfirmFragment2 uses.
        this.viewModel = ViewModelProviders.of(activity).get(LoginViewModel.class);
        View view = getView();
        if (view == null) {
            return;
        }
        this.idEdit = (EditText) view.findViewById(2131296601);
        this.passwordEdit = (EditText) view.findViewById(2131296603);
        // 0 is View.VISIBLE and 8 is View.GONE, so the error view appears only when the argument
        // was true.
        view.findViewById(2131297090).setVisibility(this.showErrorMessage ? 0 : 8);
        view.findViewById(2131296435).setVisibility(8);
        view.findViewById(2131296436).setOnClickListener(v -> openWebsite());
        Button button = (Button) view.findViewById(2131296438);
        button.setText(2131689920);
        // The button opens the confirmation dialog. The check box below switches the password
        // field between input type 145, a visible text password, and 129, a hidden text password.
        button.setOnClickListener(v -> showConfirmationDialog());
        ((CheckBox) view.findViewById(2131296929)).setOnCheckedChangeListener(
                (checkBox, checked) -> this.passwordEdit.setInputType(checked ? 145 : 129));
        // The keyboard is requested only if the id field actually takes focus; flag 1 is
        // SHOW_IMPLICIT.
        if (this.idEdit.requestFocus()) {
            Context context = getContext();
            InputMethodManager manager = (InputMethodManager) (context == null ? null
                    : context.getSystemService("input_method"));
            if (manager != null) {
                manager.showSoftInput(this.idEdit, 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // Missing arguments mean no error message is shown.
        this.showErrorMessage = arguments != null ? arguments.getBoolean(ARG_SHOW_ERROR_MESSAGE, false) : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493014, container, false);
    }

    public static final class Companion {
        /**
         * The flag is stored under ARG_SHOW_ERROR_MESSAGE, where onCreate reads it.
         */
        public final SignInFragment2 newInstance(boolean showErrorMessage) {
            SignInFragment2 fragment = new SignInFragment2();
            Bundle bundle = new Bundle();
            bundle.putBoolean(ARG_SHOW_ERROR_MESSAGE, showErrorMessage);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }
}
