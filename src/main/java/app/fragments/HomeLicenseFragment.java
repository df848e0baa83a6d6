/*
 * Shows or removes a progress dialog as a child of this fragment, following the in-progress state
 * of a speaker login view model scoped to the host activity. When the activity is created, it
 * reads the selected name from another activity-scoped view model and hands it to the factory that
 * builds the login view model. It then observes the in-progress value for this fragment's
 * lifecycle. Each value goes to updateDialogState, which finds the dialog by a fixed tag, so
 * repeated true values add at most one dialog.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.dialog.MessageDialog;

import app.devices.SelectedNameViewModel;
import app.devices.SpeakerLoginViewModel;

import app.di.ViewModelFactories;

public final class HomeLicenseFragment extends Fragment {

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private SpeakerLoginViewModel activityViewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = requireActivity();
        Context context = requireContext();

        // The name must be read first because the login factory takes it; both models live in the
        // activity's store, so an existing SpeakerLoginViewModel is returned as is and the factory
        // is only used the first time.
        ViewModel m1 = ViewModelProviders.of(activity)
                .get(SelectedNameViewModel.class);
        String selectedName = ((SelectedNameViewModel) m1).getSelectedName();

        ViewModel m2 = ViewModelProviders.of(
                activity, ViewModelFactories.INSTANCE.createSpeakerLoginFactory(context, selectedName))
                .get(SpeakerLoginViewModel.class);
        activityViewModel = (SpeakerLoginViewModel) m2;

        activityViewModel.getInProgress()
                .observe(this, (b) -> updateDialogState(b));
    }

    private void updateDialogState(Boolean b) {
        final String tag = "DialogFragment";
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);
        // A null value counts as not in progress, so it removes the dialog like false does.
        if (Boolean.TRUE.equals(b)) {
            if (f == null) {
                // State is "inProgress" and there is no dialog fragment.
                // Create and show a new DialogFragment.
                MessageDialog df = MessageDialog.COMPANION.create();
                // commitNow adds the dialog at once, so a following true value finds it by tag and
                // does not add a second one.
                fm.beginTransaction()
                        .add(df, tag)
                        .commitNowAllowingStateLoss();
            }
        }
        else {
            // Removal is queued with an asynchronous commit rather than run at once.
            if (f != null) {
                // State is "not inProgress" and there is a target DialogFragment.
                // Remove it.
                fm.beginTransaction()
                        .remove(f)
                        .commitAllowingStateLoss();
            }
        }
    }
}
