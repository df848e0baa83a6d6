/*
 * Puts named speakers on the network and opens the main screen's speaker drawer directly with
 * DrawerLayout.openDrawer. With the phone on Wi-Fi, a tap on a row makes that speaker the
 * PlaybackService target. Without phoneOnWiFi, the drawer shows the Wi-Fi setting row, which opens
 * WiFiSettingActivity. Dragging one speaker's row onto another's forms a group that each
 * StandInPlayer reports, and dragging it out again undoes the group.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.activity.PlaybackActivity;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.WiFiSettingActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/**
 * The speaker drawer of the main screen shows the speakers found on the Wi-Fi; a tap picks one to
 * play on, and a speaker dragged onto another joins its group.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerFragmentTest {
    /**
     * Empty until a test assigns it, so tearDown hands takeOffNetwork an empty array if nothing
     * was put up.
     */
    private StandInSpeaker[] speakers = {};

    @After
    public void tearDown() {
        Start.Screens.closeAll();
        AppScreens.takeOffNetwork(speakers);
    }

    @Test
    public void tappedSpeakerBecomesThePlayer() throws Exception {
        speakers = AppScreens.speakersOnNetwork("Stand-in");
        StandInSpeaker speaker = speakers[0];
        AppScreens.phoneOnWiFi();
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        PlaybackService service = ((PlaybackActivity) screens.top()).getPlaybackService();
        // Before the tap, the target is some other device.
        assertNotEquals(speaker.state().uuid, service.getTargetDevice().getIdentifier());
        // the user pulls the speaker drawer in from the left edge
        ((DrawerLayout) screens.top().findViewById(R.id.drawer_base_layout_wrapper)).openDrawer(Gravity.LEFT, false);
        AppScreens.waitFor(screens, 2);

        ListView speakers = screens.top().findViewById(R.id.lstIndiaDevice);
        assertTrue(speakers.isShown());
        // On Wi-Fi the speaker list is shown and the Wi-Fi setting row is not.
        assertFalse(screens.top().findViewById(R.id.lltWifiSetting).isShown());
        // Row 0's title is reached through speaker_device and then titleText.
        assertEquals("Stand-in", ((TextView) speakers.getChildAt(0).findViewById(R.id.speaker_device).findViewById(R.id.titleText)).getText().toString());
        Start.Screens.tapRow(speakers, 0);
        AppScreens.waitFor(screens, 3);

        assertEquals(speaker.state().uuid, service.getTargetDevice().getIdentifier());
        // The tapped row also stays checked in the list.
        assertEquals(0, speakers.getCheckedItemPosition());
    }

    @Test
    public void withoutWiFiTheDrawerLeadsToTheWiFiSettings() throws Exception {
        // phoneOnWiFi is not called here, and that is what brings up the Wi-Fi setting row.
        speakers = AppScreens.speakersOnNetwork("Stand-in");
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        ((DrawerLayout) screens.top().findViewById(R.id.drawer_base_layout_wrapper)).openDrawer(Gravity.LEFT, false);
        AppScreens.waitFor(screens, 2);

        View wifiSetting = screens.top().findViewById(R.id.lltWifiSetting);
        assertTrue(wifiSetting.isShown());
        Start.Screens.tap(wifiSetting);
        screens.settle();
        assertTrue(screens.top() instanceof WiFiSettingActivity);
    }

    @Test
    public void draggedSpeakerJoinsTheOtherSpeakersGroupAndDraggedOutLeavesIt() throws Exception {
        speakers = AppScreens.speakersOnNetwork("Kitchen", "Living");
        // One StandInPlayer per speaker, found by host and by that speaker's port, so each
        // speaker's group can be read.
        StandInPlayer kitchen = StandInPlayer.at(StandInSpeaker.HOST, speakers[0].getPort());
        StandInPlayer living = StandInPlayer.at(StandInSpeaker.HOST, speakers[1].getPort());
        AppScreens.phoneOnWiFi();
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        ((DrawerLayout) screens.top().findViewById(R.id.drawer_base_layout_wrapper)).openDrawer(Gravity.LEFT, false);
        AppScreens.waitFor(screens, 2);
        ListView rows = screens.top().findViewById(R.id.lstIndiaDevice);
        // drawerRows lists each row as the names it holds, so a lone speaker is a one-name list
        // and a group is a two-name list.
        List<String> kitchenAlone = Arrays.asList("Kitchen");
        List<String> livingAlone = Arrays.asList("Living");

        // Member 0 of Living's row is dropped on Kitchen's row. Both rows are looked up by name
        // rather than by a fixed position.
        AppScreens.dragSpeaker(rows, AppScreens.drawerRows(rows).indexOf(livingAlone), 0, AppScreens.drawerRows(rows).indexOf(kitchenAlone));
        AppScreens.waitFor(screens, 5);
        int group = AppScreens.drawerRows(rows).indexOf(Arrays.asList("Kitchen", "Living"));
        assertTrue(group >= 0);
        // Living reports Kitchen's uuid as its group, while Kitchen, the speaker that was joined,
        // reports an empty group.
        assertEquals(speakers[0].state().uuid, living.getGroup());
        assertEquals("", kitchen.getGroup());

        // Member 1 of the group row ["Kitchen", "Living"] is Living, and the drop target -1 takes
        // it out of the group.
        AppScreens.dragSpeaker(rows, group, 1, -1);
        AppScreens.waitFor(screens, 5);
        // Both speakers show as lone rows again.
        assertTrue(AppScreens.drawerRows(rows).containsAll(Arrays.asList(kitchenAlone, livingAlone)));
        assertEquals("", living.getGroup());
    }
}
