/*
 * Puts one speaker on the network, launches the main screen and picks the speaker from the speaker
 * drawer's first row. One test reads the speaker inputs offered in the browse source list and
 * switches the speaker to Bluetooth through them. The other sends a volume-up key press to the
 * main screen and reads the volume that StandInPlayer then holds.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.adapter.SourceListAdapter;
import app.player.Selector;
import app.speaker.ListEntry;
import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/**
 * Controlling the speaker from the main screen, once it is picked in the speaker drawer: its input
 * through the browse list's speaker sources, its volume through the phone's volume keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerControlTest {
    private StandInSpeaker speaker;
    private Start.Screens screens;

    @Before
    public void pickTheSpeaker() throws Exception {
        speaker = AppScreens.speakerOnNetwork();
        screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 6);
        Start.Screens.tapRow((ListView) screens.top().findViewById(R.id.lstIndiaDevice), 0);
        AppScreens.waitFor(screens, 4);
    }

    @After
    public void takeSpeakerOff() {
        AppScreens.takeOffNetwork(speaker);
        Start.Screens.closeAll();
    }

    @Test
    public void inputChosenInTheBrowseListSwitchesTheSpeaker() throws Exception {
        // The input starts as AUX, so reading Bluetooth afterwards shows that the switch happened.
        // The second argument is passed as it stands.
        speaker.update(state -> state.selector = "AUX", "ralmevel:get/selector");
        screens.dragHandle(R.id.browse_handle, 400);
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        List<Selector> inputs = new ArrayList<>();
        int row = 0;
        // Starts at 1, past position 0. It collects the player type of each MCU row and keeps the
        // position of the last such row for the tap.
        for (int i = 1; i < sources.getCount(); i++) {
            ListEntry entry = (ListEntry) sources.getItemAtPosition(i);
            if (entry.type == SourceListAdapter.ItemType.MCU) {
                inputs.add(entry.playerType);
                row = i;
            }
        }
        // the inputs that the speaker's player reports (its model's: no CD among them)
        assertEquals(List.of(Selector.BLUETOOTH), inputs);
        Start.Screens.tapRow(sources, row);
        AppScreens.waitFor(screens, 2);
        ListView speakers = screens.top().findViewById(R.id.lv_devices);
        assertEquals("Stand-in", ((TextView) speakers.getChildAt(1).findViewById(R.id.speaker_row_name)).getText().toString());

        Start.Screens.tapRow(speakers, 1);
        AppScreens.waitFor(screens, 4);
        // The speaker's own state now reads Bluetooth instead of AUX.
        assertEquals("Bluetooth", speaker.state().selector);
    }

    @Test
    public void volumeKeyRaisesTheSpeakersVolumeByOneStep() throws Exception {
        Activity main = screens.top();
        // A down event followed by an up event makes one key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        AppScreens.waitFor(screens, 2);
        assertEquals(21, StandInPlayer.get().getVolume());
    }
}
