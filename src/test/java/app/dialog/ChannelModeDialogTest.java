/*
 * Checks that the L/R channel dialog hands the pressed button to the fragment it was created for
 * and then removes itself. Each test starts a bare FragmentActivity, adds a headless Menu fragment
 * under the tag "menu", and opens the dialog with that fragment as its target. The open helper
 * idles the main looper so the show transaction has run before the dialog is looked up by tag. The
 * test then clicks a button, idles again so the dismissal commits, and reads the choice the Menu
 * recorded.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zennolor.musiccontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.fragments.MultiButtonDialog;

/**
 * The speaker menu's L/R setting: MultiButtonDialog (an AlertButtonDialog) reports the chosen
 * button to its target and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelModeDialogTest {
    /** Stands for the speaker menu: the dialog's target. */
    public static class Menu extends Fragment implements MultiButtonDialog.ButtonListener {
        /**
         * Null until a callback runs; each callback overwrites it with the ordinal word of its
         * button, so the last press wins and the tag argument is ignored.
         */
        String chosen;

        @Override
        public void onFirstOption(String tag) {
            chosen = "first";
        }

        @Override
        public void onSecondOption(String tag) {
            chosen = "second";
        }

        @Override
        public void onThirdOption(String tag) {
            chosen = "third";
        }

        @Override
        public void onFourthOption(String tag) {
            chosen = "fourth";
        }
    }

    private FragmentManager fragmentManager;
    private Menu menu;

    @Before
    public void openMenu() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragmentManager = activity.getSupportFragmentManager();
        menu = new Menu();
        // commitNow attaches the menu synchronously, so it is already in the manager when
        // newInstance receives it as the dialog's target.
        fragmentManager.beginTransaction().add(menu, "menu").commitNow();
    }

    private Dialog open(boolean hasMono) {
        MultiButtonDialog.newInstance(menu, hasMono).show(fragmentManager, "lrMonoSettingDialog");
        // show commits asynchronously; without idling the looper, findFragmentByTag would still
        // return null here.
        ShadowLooper.idleMainLooper();
        return ((MultiButtonDialog) fragmentManager.findFragmentByTag("lrMonoSettingDialog")).getDialog();
    }

    @Test
    public void choiceReachesTheMenuAndCloses() {
        // With hasMono set to true, button_third is expected to reach onThirdOption.
        open(true).findViewById(R.id.button_third).performClick();
        // The dismissal is posted, so the looper is idled before checking that the tag no longer
        // resolves.
        ShadowLooper.idleMainLooper();
        assertEquals("third", menu.chosen);
        assertNull(fragmentManager.findFragmentByTag("lrMonoSettingDialog"));
    }
}
