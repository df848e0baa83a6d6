/*
 * Mirrors a login view model's progress value as a child message dialog. Once the host activity
 * exists, the fragment fetches the activity-scoped LoginViewModel and observes its progress. Each
 * emitted message id adds a dialog tagged "DialogFragment", updates an existing one, or removes it
 * when the value is null. The tag lookup is the only link between calls, so the dialog itself
 * holds the current state.
 */
package app.fragments;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.dialog.MessageDialog;

import app.devices.LoginViewModel;

public final class SpeakerDialogFragment extends Fragment {
    public static final Factory Companion = new Factory(null);
    private LoginViewModel viewModel;

    // Shows, updates or removes the message dialog depending on the given message id.
    private static final void updateDialog(SpeakerDialogFragment this$0, Integer num) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        MessageDialog messageDialog = null;
        // The dialog is found by its tag rather than kept in a field, so a dialog the child
        // fragment manager still holds, for example after recreation, is reused instead of
        // duplicated.
        Fragment findFragmentByTag = this$0.getChildFragmentManager().findFragmentByTag("DialogFragment");
        if (findFragmentByTag instanceof MessageDialog) {
            messageDialog = (MessageDialog) findFragmentByTag;
        }
        if (num == null) {
            if (messageDialog == null) {
                return;
            }
            // commitAllowingStateLoss lets the removal go through even after the fragment's state
            // has been saved, where a plain commit would throw.
            this$0.getChildFragmentManager().beginTransaction().remove(messageDialog).commitAllowingStateLoss();
            return;
        }
        MessageDialog existingDialog = messageDialog;
        if (existingDialog == null) {
            MessageDialog newDialog = MessageDialog.COMPANION.create();
            newDialog.setMessageId(num);
            // commitNow attaches the dialog synchronously, so a value emitted right afterwards
            // finds it by tag and updates it rather than adding a second dialog.
            this$0.getChildFragmentManager().beginTransaction().add(newDialog, "DialogFragment").commitNowAllowingStateLoss();
            return;
        }
        existingDialog.setMessageId(num);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Scoping to the activity means every fragment of the same activity shares one
        // LoginViewModel instance.
        ViewModel model = ViewModelProviders.of(activity).get(LoginViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "of(activity)\n           \u2026cesViewModel::class.java)");
        LoginViewModel loginViewModel = (LoginViewModel) model;
        this.viewModel = loginViewModel;
        if (loginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginViewModel = null;
        }
        // Using this fragment as lifecycle owner means values arrive only while it is started, and
        // the observer is dropped when it is destroyed.
        loginViewModel.getProgress().observe(this, num -> updateDialog(this, num));
    }

    /**
     * create() is the only way here to build the fragment; the marker constructor just delegates
     * to the private one.
     */
    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final SpeakerDialogFragment create() {
            return new SpeakerDialogFragment();
        }
    }
}
