package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.PlayerManager;
import stubs.speaker.StandInSpeaker;

/**
 * Renaming a speaker: the speaker's menu in the speaker settings opens InputDialog with the current
 * name, and the entered name is sent to the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {
    private StandInSpeaker speaker;
    private Start.Screens screens;
    private AlertDialog dialog;

    @Before
    public void openRenameFromTheSpeakerMenu() throws Exception {
        speaker = AppScreens.speakerOnNetwork();
        screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        Start.Screens.tap(screens.top().findViewById(R.id.menu_license_button));
        AppScreens.waitFor(screens, 2);
        Start.Screens.tapRow((ListView) screens.top().findViewById(R.id.listspeaker), 0);
        AppScreens.waitFor(screens, 2);
        Start.Screens.tap(screens.top().findViewById(R.id.rename_layout));
        screens.settle();
        dialog = (AlertDialog) ((InputDialog) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag("DeviceNameEditDialog")).getDialog();
    }

    @After
    public void takeSpeakerOff() {
        AppScreens.takeOffNetwork(speaker);
    }

    @Test
    public void enteredNameIsSentToTheSpeaker() throws Exception {
        EditText input = dialog.findViewById(R.id.input_text);
        assertEquals("Stand-in", input.getText().toString());
        input.setText("Kitchen");
        Start.Screens.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 2);

        String sent = PlayerManager.getInstance().getDevice(speaker.state().uuid).getBrowser().get("settings:/deviceName");
        assertEquals("Kitchen", new JSONObject(sent).getString("string_"));
    }

    @Test
    public void emptyNameIsRefused() {
        ((EditText) dialog.findViewById(R.id.input_text)).setText("");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
