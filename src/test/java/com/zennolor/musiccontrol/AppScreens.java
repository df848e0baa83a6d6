package com.zennolor.musiccontrol;

import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;
import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/** The stand-in speaker on the network for the screen tests, and the wait for the app's replies. */
public final class AppScreens {
    private AppScreens() {
    }

    /** A speaker on the network (the stand-in), where the app's discovery and remote browser find it. */
    public static StandInSpeaker speakerOnNetwork() throws Exception {
        StandInSpeaker speaker = new StandInSpeaker().start(0, false);
        String uuid = speaker.state().uuid;
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY,
                StandInSpeaker.HOST + ":" + speaker.getPort() + ";manufacturer=Zennolor;name=Stand-in;uuid=" + uuid);
        StandInPlayer.get().setAddress(StandInSpeaker.HOST, speaker.getPort(), uuid, "Stand-in");
        return speaker;
    }

    /** Takes the speaker off and lets go of it as the app's process would end (the app's managers are process-wide). */
    public static void takeOffNetwork(StandInSpeaker speaker) {
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        PlayerManager.getInstance().stop();
        speaker.stop();
    }

    /** Lets the app work for a few seconds of wall clock (discovery and the speaker's replies run on threads). */
    public static void waitFor(Start.Screens screens, int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1000);
            screens.settle();
        }
    }
}
