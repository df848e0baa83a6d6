package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/**
 * Updating a speaker from the main screen: tapping a speaker that can be updated offers it in the
 * update list, which leads through the start dialog to the updating dialog while the speaker
 * plays the effect sound and updates; the updating dialog's OK leads on to the check dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateDialogsTest {
    private StandInSpeaker speaker;

    @Before
    public void putSpeakerOnNetwork() throws Exception {
        speaker = AppScreens.speakerOnNetwork();
        // fwupdate is set before the app is launched, so the speaker already offers an update when
        // the app first finds it.
        speaker.update(s -> s.fwupdate = true, "ralmevel:get/fwupdate");
    }

    @After
    public void takeSpeakerOff() {
        AppScreens.takeOffNetwork(speaker);
    }

    @Test
    public void updateNowUpdatesTheSpeakerAndPlaysTheEffectOnIt() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        // The speaker must be found and listed before row 0 can be tapped.
        AppScreens.waitFor(screens, 5);
        FragmentActivity main = (FragmentActivity) screens.top();

        Start.Screens.tapRow((ListView) main.findViewById(R.id.lstIndiaDevice), 0);
        AppScreens.waitFor(screens, 2);
        Dialog list = find(main, DeviceListDialog.class).getDialog();
        assertEquals("Stand-in", ((TextView) list.findViewById(R.id.device_row_title)).getText().toString());

        Start.Screens.tap(list.findViewById(R.id.device_action_text));
        AppScreens.waitFor(screens, 2);
        Dialog start = find(main, UpdateStartDialog.class).getDialog();
        assertEquals("Stand-in", ((TextView) start.findViewById(R.id.update_text_center)).getText().toString());

        Start.Screens.tap(start.findViewById(R.id.btn_update_now));
        // Polls for at most 10 rounds and stops early once the speaker has no pending or running
        // update; the assertFalse below reports the case where the rounds run out.
        for (int i = 0; i < 10 && updateLeft(); i++) {
            AppScreens.waitFor(screens, 1);
        }
        assertFalse("the speaker still has its update", updateLeft());
        Dialog updating = find(main, SpeakerUpdateDialog.class).getDialog();
        assertEquals("Stand-in", ((TextView) updating.findViewById(R.id.update_speaker_name)).getText().toString());
        // The effect sound that Update now played on the speaker answers at its URL.
        try (InputStream effect = new URL(StandInPlayer.get().getUri()).openStream()) {
            // The whole byte content is compared, so any partial or altered stream fails; the
            // asset is read from the source tree relative to the working directory.
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/effect.mp3")), effect.readAllBytes());
        }

        Start.Screens.tap(updating.findViewById(R.id.update_positive_button));
        AppScreens.waitFor(screens, 1);
        Dialog check = find(main, UpdateCheckDialog.class).getDialog();
        assertEquals("Stand-in", ((TextView) check.findViewById(R.id.text_center)).getText().toString());
    }

    /**
     * True while the update is still pending or in progress; both flags are read together under
     * the speaker's monitor.
     */
    private boolean updateLeft() {
        synchronized (speaker) {
            return speaker.state().fwupdate || speaker.state().updating;
        }
    }

    /**
     * Returns the first fragment of the given type held by the support FragmentManager. If none
     * matches, assertNotNull with a null value always fails, so the return null is never reached.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        assertNotNull(type.getSimpleName() + " not shown", null);
        return null;
    }
}
