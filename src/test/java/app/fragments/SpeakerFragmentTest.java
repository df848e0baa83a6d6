package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.speaker.StandInSpeaker;

/** The speaker drawer of the main screen shows the speakers found on the Wi-Fi; a tap picks one to play on. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerFragmentTest {
    private StandInSpeaker speaker;

    @Before
    public void speakerOnTheNetwork() throws Exception {
        speaker = AppScreens.speakerOnNetwork();
    }

    @After
    public void tearDown() {
        Start.Screens.closeAll();
        AppScreens.takeOffNetwork(speaker);
    }

    @Test
    public void tappedSpeakerBecomesThePlayer() throws Exception {
        // the phone is on the Wi-Fi
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        PlaybackService service = ((PlaybackActivity) screens.top()).getPlaybackService();
        assertNotEquals(speaker.state().uuid, service.getTargetDevice().getIdentifier());
        // the user pulls the speaker drawer in from the left edge
        ((DrawerLayout) screens.top().findViewById(R.id.drawer_base_layout_wrapper)).openDrawer(Gravity.LEFT, false);
        AppScreens.waitFor(screens, 2);

        ListView speakers = screens.top().findViewById(R.id.lstIndiaDevice);
        assertTrue(speakers.isShown());
        assertFalse(screens.top().findViewById(R.id.lltWifiSetting).isShown());
        assertEquals("Stand-in", ((TextView) speakers.getChildAt(0).findViewById(R.id.speaker_device).findViewById(R.id.titleText)).getText().toString());
        Start.Screens.tapRow(speakers, 0);
        AppScreens.waitFor(screens, 3);

        assertEquals(speaker.state().uuid, service.getTargetDevice().getIdentifier());
        assertEquals(0, speakers.getCheckedItemPosition());
    }

    @Test
    public void withoutWiFiTheDrawerLeadsToTheWiFiSettings() throws Exception {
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

    /** Lets the app work for a few seconds of wall clock (discovery and the speaker's replies run on threads). */}
