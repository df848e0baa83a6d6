/*
 * Checks that two of the speaker menu's setting dialogs write their choice into the
 * PlayerViewModel scoped to a bare FragmentActivity. Each test shows a dialog on the activity's
 * support FragmentManager and idles the main looper so the show transaction commits. It then
 * clicks an option and reads the matching LiveData value from the activity-scoped view model.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.devices.PlayerViewModel;
import dialog.PresetDialogFragment;

/**
 * The speaker menu's setting dialogs write the user's choice to the activity's PlayerViewModel,
 * which the menu shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeakerMenuDialogsTest {
    private FragmentActivity activity;
    private PlayerViewModel viewModel;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // ViewModelProviders.of(activity) keeps one instance per activity, so the test reads the
        // same instance that a dialog of this activity gets from the provider.
        viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
    }

    @Test
    public void dialogLevelChoiceReachesTheMenu() {
        SpeakerModeDialog.create().show(activity.getSupportFragmentManager(), "DialogLevelDialog");
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().findFragmentByTag("DialogLevelDialog").getView()
                .findViewById(2131296482).performClick();
        assertEquals(Integer.valueOf(3), viewModel.getDialogLevelState().getValue());
    }

    @Test
    public void soundModeChoiceReachesTheMenu() {
        PresetDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "SoundModeDialog");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((PresetDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SoundModeDialog")).getDialog();
        // performItemClick gets position 2 and id 2 with a null view; the stored sound mode is
        // expected to equal the position.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(Integer.valueOf(2), viewModel.getSoundModeState().getValue());
    }
}
