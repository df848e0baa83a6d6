package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.speaker.StandInSpeaker;

/**
 * Renaming a speaker: the speaker's menu in the speaker settings opens InputDialog with the current
 * name, the entered name reaches the speaker, and the app shows it as it learns it from the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {
    private StandInSpeaker[] speakers;
    private Start.Screens screens;
    /**
     * The rename AlertDialog opened in setup; each test works on it directly.
     */
    private AlertDialog dialog;

    @Before
    public void openRenameFromTheSpeakerMenu() throws Exception {
        speakers = AppScreens.speakersOnNetwork("Stand-in", "Bedroom");
        AppScreens.phoneOnWiFi();
        screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        openSpeakerMenu("Stand-in");
        Start.Screens.tap(screens.top().findViewById(R.id.rename_layout));
        screens.settle();
        dialog = (AlertDialog) ((InputDialog) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag("DeviceNameEditDialog")).getDialog();
    }

    /** Home menu → speaker settings → the speaker's row: its menu. */
    private void openSpeakerMenu(String name) throws Exception {
        Start.Screens.tap(screens.top().findViewById(R.id.menu_license_button));
        AppScreens.waitFor(screens, 2);
        ListView list = screens.top().findViewById(R.id.listspeaker);
        // Every visible row whose title equals the name is tapped; only child views are searched,
        // so the speaker must be on screen, and with no match the settings list stays on top.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (((TextView) list.getChildAt(row).findViewById(R.id.text_speaker_settings_master)).getText().toString().equals(name)) {
                Start.Screens.tapRow(list, row);
            }
        }
        AppScreens.waitFor(screens, 2);
    }

    @After
    public void takeSpeakersOff() {
        Start.Screens.closeAll();
        AppScreens.takeOffNetwork(speakers);
    }

    @Test
    public void enteredNameReachesTheSpeakerAndShowsInTheDrawerAndMenu() throws Exception {
        EditText input = dialog.findViewById(R.id.input_text);
        assertEquals("Stand-in", input.getText().toString());
        input.setText("Kitchen");
        Start.Screens.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 2);
        // Only the first speaker changes while the second keeps its name, so the rename reaches
        // one speaker alone.
        assertEquals("Kitchen", speakers[0].state().networkparam.getString("friendlyname"));
        assertEquals("Bedroom", speakers[1].state().networkparam.getString("friendlyname"));

        // back on the main screen the app looks for the speakers again and learns the new name
        while (!(screens.top() instanceof MainActivity)) {
            screens.top().onBackPressed();
            screens.settle();
        }
        ((DrawerLayout) screens.top().findViewById(R.id.drawer_base_layout_wrapper)).openDrawer(Gravity.LEFT, false);
        AppScreens.waitFor(screens, 12);
        // The drawer rows are compared as lists of names; the renamed speaker's row is expected to
        // hold only "Kitchen".
        assertTrue(AppScreens.drawerRows((ListView) screens.top().findViewById(R.id.lstIndiaDevice)).contains(Arrays.asList("Kitchen")));
        openSpeakerMenu("Kitchen");
        assertEquals("Kitchen", ((TextView) screens.top().findViewById(R.id.speaker_title_text)).getText().toString());
    }

    @Test
    public void nameLongerThanTheSpeakerTakesIsCutAtItsByteLimit() throws Exception {
        // 30 characters of three UTF-8 bytes each; the speaker takes 63 bytes
        ((EditText) dialog.findViewById(R.id.input_text)).setText("寝".repeat(30));
        Start.Screens.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 2);
        // 63 bytes / 3 bytes per character = 21 characters, so the cut falls exactly on a
        // character boundary.
        assertEquals("寝".repeat(21), speakers[0].state().networkparam.getString("friendlyname"));
    }

    @Test
    public void emptyNameIsRefused() {
        ((EditText) dialog.findViewById(R.id.input_text)).setText("");
        // The positive button is disabled as soon as the text is empty, so nothing is pressed or
        // sent.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
