/*
 * Starts a StandInSpeaker, registers a proxy configuration provider, advertises the speaker to
 * discovery through a system property, and polls until PlaybackUtils finds a zone by the speaker's
 * uuid. That zone must hold exactly that speaker as its lead and appear in PlayerManager's zone
 * list. Teardown stops discovery, clears the property and stops the speaker, so later tests start
 * without them.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import R.ConfigurationProvider;
import R.PlaybackUtils;
import R.ServiceLocator;
import allplay.SpeakerGroup;
import app.discovery.DnsServiceManager;
import app.session.SessionManager;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/**
 * PlayerManager puts a speaker that discovery hands it into a zone of its own, led by it, and the
 * PlaybackUtils lookups find that zone by the speaker's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerManagerZoneTest {

    private StandInSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new StandInSpeaker().start(0, false);
        Application app = RuntimeEnvironment.getApplication();
        // The dynamic proxy answers only the lookups this path needs; every other method falls
        // through to a default value.
        ServiceLocator.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConfigurationProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return app;
                        case "getControlPoint":
                            return ControlPoint.getInstance();
                        case "getDnsServiceManager":
                            return DnsServiceManager.getInstance(app);
                        case "getListener":
                            return SessionManager.getInstance();
                        case "getDeviceList":
                            return PlayerManager.getInstance();
                        case "getSupportedManufacturers":
                            return Collections.singletonList("zennolor");
                    }
                    Class<?> type = method.getReturnType();
                    // Primitive returns need a boxed default, because a proxy handler that returns
                    // null for a boolean or int method makes the call throw NullPointerException.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
                }));
        // The speaker's renderer answers the reachability ping.
        StandInPlayer.get().setAddress(StandInSpeaker.HOST, speaker.getPort(), speaker.state().uuid, "Stand-in");
    }

    @After
    public void tearDown() {
        DnsServiceManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        // Cleared so the advertised speaker does not carry over into other tests in the same JVM.
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        speaker.stop();
    }

    @Test
    public void foundSpeakerLeadsAZoneOfItsOwn() throws InterruptedException {
        String uuid = speaker.state().uuid;
        // Set before discovery starts; the uuid given here is the one the zone lookup and the lead
        // assertion check against.
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY,
                StandInSpeaker.HOST + ":" + speaker.getPort() + ";manufacturer=Zennolor;name=Stand-in;uuid=" + uuid);
        DnsServiceManager.getInstance(RuntimeEnvironment.getApplication()).start(PlayerManager.getInstance());

        SpeakerGroup zone = null;
        // Discovery runs asynchronously, so the lookup is retried every 100 ms for up to 10 s; a
        // zone still null after that fails the first assertion.
        for (long end = System.currentTimeMillis() + 10_000; zone == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            zone = PlaybackUtils.findGroupByDeviceName(uuid);
        }

        assertNotNull("no zone holds the speaker", zone);
        assertEquals(uuid, zone.getLeadPlayer().getId());
        assertEquals(1, zone.getPlayers().size());
        // describeGroup of a zone with one speaker gives just that speaker's name.
        assertEquals("Stand-in", PlaybackUtils.describeGroup(zone));
        assertTrue(PlayerManager.getInstance().getZones().contains(zone));
    }
}
