package app.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.IntroductionActivity;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.TopScreenActivity;

import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;
import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/** The way a user comes to the screens that open the dialogs. */
final class AppScreens {
    private AppScreens() {
    }

    /** From the launcher through the introduction, the accepted terms and the start menu to the main screen. */
    static Start.Screens mainScreen() throws Exception {
        Start.Screens screens = Start.Screens.launch();
        while (screens.top() instanceof IntroductionActivity) {
            Start.Screens.tap(screens.top().findViewById(R.id.introduction_pager_next_button));
            screens.settle();
        }
        Activity terms = screens.top();
        Start.Screens.tap(terms.findViewById(R.id.license_check_area));
        Start.Screens.tap(terms.findViewById(R.id.license_agreement_text));
        screens.settle();
        assertTrue(screens.top() instanceof TopScreenActivity);
        screens.top().onBackPressed();
        screens.settle();
        assertTrue(screens.top() instanceof MainActivity);
        return screens;
    }

    /** A speaker on the network (the stand-in), where the app's discovery and remote browser find it. */
    static StandInSpeaker speakerOnNetwork() throws Exception {
        StandInSpeaker speaker = new StandInSpeaker().start(0, false);
        String uuid = speaker.state().uuid;
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY,
                StandInSpeaker.HOST + ":" + speaker.getPort() + ";manufacturer=Zennolor;name=Stand-in;uuid=" + uuid);
        StandInPlayer.get().setAddress(StandInSpeaker.HOST, speaker.getPort(), uuid, "Stand-in");
        return speaker;
    }

    /** Takes the speaker off and lets go of it as the app's process would end (the app's managers are process-wide). */
    static void takeOffNetwork(StandInSpeaker speaker) {
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        PlayerManager.getInstance().stop();
        speaker.stop();
    }

    /** Lets the app work for a few seconds of wall clock (discovery and the speaker's replies run on threads). */
    static void waitFor(Start.Screens screens, int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1000);
            screens.settle();
        }
    }
}
