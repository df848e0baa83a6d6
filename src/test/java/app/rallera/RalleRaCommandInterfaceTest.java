/*
 * Starts a StandInSpeaker on a free port, lets DnsServiceManager find it through the speaker
 * system property, and wraps the found PlaybackController in RalleRaCommandInterface. The test
 * sets the selector through that interface and checks the speaker's MCU state. It then reads
 * GetLatestStatus back through the same interface and parses it. setUp keeps an order: the
 * configuration provider first, because discovery reads it, then the property, then the discovery
 * start and the wait for the device.
 */
package app.rallera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import R.ConfigurationProvider;
import R.ServiceLocator;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import app.browser.PlaybackController;
import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;
import app.radio.status.LatestStatus;
import stubs.speaker.StandInSpeaker;

/**
 * The MCU tunnel against the stand-in speaker: a command goes out as Base64 through
 * ralmevel:set/rallera, and the GetLatestStatus reply comes back decoded for LatestStatus.parse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RalleRaCommandInterfaceTest {

    private StandInSpeaker speaker;
    private RalleRaCommandInterface rallera;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, which is read back later through getPort().
        speaker = new StandInSpeaker().start(0, false);
        String uuid = speaker.state().uuid;
        Application app = RuntimeEnvironment.getApplication();
        // A dynamic proxy answers only the ConfigurationProvider calls that discovery and device
        // control use.
        ServiceLocator.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConfigurationProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return app;
                        case "getSupportedManufacturers":
                            return Collections.singletonList("zennolor");
                        case "getControlPoint":
                            return ControlPoint.getInstance();
                        case "getDnsServiceManager":
                            return DnsServiceManager.getInstance(app);
                    }
                    Class<?> type = method.getReturnType();
                    // Any other method gets false, 0 or null by its return type; primitive boolean
                    // and int returns need a non-null box, because the proxy result is unboxed for
                    // them.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                }));
        // The value gives host:port, then manufacturer, name and the uuid; that uuid is the key
        // the device is looked up by below.
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY,
                StandInSpeaker.HOST + ":" + speaker.getPort() + ";manufacturer=Zennolor;name=Stand-in;uuid=" + uuid);
        DnsServiceManager.getInstance(app).start(PlayerManager.getInstance());
        PlaybackController device = null;
        // Discovery runs on its own thread, so this polls every 100 ms for up to 10 seconds and
        // stops as soon as the device appears.
        for (long end = System.currentTimeMillis() + 10_000; device == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            device = PlayerManager.getInstance().getDevice(uuid);
        }
        assertNotNull("speaker not found", device);
        rallera = new RalleRaCommandInterface(device);
    }

    @After
    public void tearDown() {
        // Tears down in reverse order of setup: the interface, discovery, the property, then the
        // server.
        rallera.stop();
        DnsServiceManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        speaker.stop();
    }

    @Test
    public void selectorSetThroughTheTunnelComesBackInLatestStatus() throws Exception {
        // A return of 0 is expected when the speaker accepts the selector.
        assertEquals(0, rallera.setSelector((byte) 3));
        // The speaker's state is read while holding the speaker object's lock, as every state read
        // in these tests is.
        synchronized (speaker) {
            assertEquals(3, speaker.state().mcuSelector);
        }

        // No mapper is given, so the selector is the raw value the speaker reports; the sequence
        // number 0 is not checked.
        LatestStatus status = LatestStatus.parse(0, rallera.getLatestStatus(), null);

        assertEquals(3, status.getSelector());
        synchronized (speaker) {
            // The header volume must equal the speaker's audio parameter; optInt gives 0 when the
            // "volume" key is absent.
            assertEquals(speaker.state().audioparam.optInt("volume"), status.getVolume());
        }
    }
}
