package app.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;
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
        speaker = new StandInSpeaker().start(0, false);
        String uuid = speaker.state().uuid;
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY,
                StandInSpeaker.HOST + ":" + speaker.getPort() + ";manufacturer=Zennolor;name=Stand-in;uuid=" + uuid);
        StandInPlayer.get().setAddress(StandInSpeaker.HOST, speaker.getPort(), uuid, "Stand-in");
        screens = Start.Screens.launchToMainScreen();
        waitFor(6);
        Start.Screens.tapRow((ListView) screens.top().findViewById(R.id.lstIndiaDevice), 0);
        waitFor(4);
    }

    @After
    public void takeSpeakerOff() {
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        PlayerManager.getInstance().stop();
        speaker.stop();
        Start.Screens.closeAll();
    }

    @Test
    public void inputChosenInTheBrowseListSwitchesTheSpeaker() throws Exception {
        speaker.update(state -> state.selector = "AUX", "ralmevel:get/selector");
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        List<Selector> inputs = new ArrayList<>();
        int row = 0;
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
        waitFor(2);
        ListView speakers = screens.top().findViewById(R.id.lv_devices);
        assertEquals("Stand-in", ((TextView) speakers.getChildAt(1).findViewById(R.id.speaker_row_name)).getText().toString());

        Start.Screens.tapRow(speakers, 1);
        waitFor(4);
        assertEquals("Bluetooth", speaker.state().selector);
    }

    @Test
    public void volumeKeyRaisesTheSpeakersVolumeByOneStep() throws Exception {
        Activity main = screens.top();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor(2);
        assertEquals(21, StandInPlayer.get().getVolume());
    }

    private void waitFor(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1000);
            screens.settle();
        }
    }
}
