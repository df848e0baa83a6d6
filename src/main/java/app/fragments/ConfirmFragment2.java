/*
 * Shows a confirmation screen whose button calls confirm on the LoginViewModel shared with the
 * host activity. Its title and description are set from string resources once the activity exists.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.devices.LoginViewModel;

public final class ConfirmFragment2 extends Fragment {
    public static final ConfirmFragment2.Companion companion = new Companion();
    private LoginViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = requireActivity();
        // The model comes from the activity's provider, not the fragment's, so confirm reaches the
        // same LoginViewModel instance that other fragments of that activity get, such as
        // SignInFragment2.
        this.viewModel = ViewModelProviders.of(activity).get(LoginViewModel.class);
        View view = getView();
        // With no view nothing is wired, so the button does nothing and the texts stay as
        // inflated.
        if (view == null) {
            return;
        }
        view.findViewById(2131296438).setOnClickListener(v -> this.viewModel.confirm());
        TextView titleView = (TextView) view.findViewById(2131297093);
        TextView descriptionView = (TextView) view.findViewById(2131297091);
        titleView.setText(getString(2131689918));
        descriptionView.setText(getString(2131689537));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493015, container, false);
    }

    public static final class Companion {
        /**
         * Takes no arguments, because onActivityCreated reads nothing from the bundle.
         */
        public final ConfirmFragment2 newInstance() {
            return new ConfirmFragment2();
        }

        private Companion() {
        }
    }
}
