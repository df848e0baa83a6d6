/*
 * Starts a StandInSpeaker, lets discovery find it through the speaker system property, points
 * StandInPlayer at the same address and connects the device, so SessionManager can hand out a
 * Player for its uuid. One test sets the selector through the Player and checks both the speaker's
 * state and the value read back. The other registers a proxy callback and waits for selector
 * changes, moving Robolectric's main-looper clock so the notify poll runs. The two waits differ:
 * await idles the looper until a condition holds, and next moves the clock forward one second at a
 * time.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;
import app.media.Listener;
import app.media.Player;
import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/**
 * The speaker layer against the stand-in speaker: found through the discovery setting, driven
 * through SessionManager's player, and followed through the notify poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerSpeakerTest {

    private StandInSpeaker speaker;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        speaker = new StandInSpeaker().start(0, false);
        uuid = speaker.state().uuid;
        Application app = RuntimeEnvironment.getApplication();
        // Only the members the speaker layer reads; every other one answers its type's default.
        ServiceLocator.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConfigurationProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return app;
                        case "getListener":
                            // getListener hands back SessionManager, the same object that
                            // getPlayer and setCallback are later called on.
                            return SessionManager.getInstance();
                        case "getSupportedManufacturers":
                            return Collections.singletonList("zennolor");
                        case "getControlPoint":
                            return ControlPoint.getInstance();
                        case "getDnsServiceManager":
                            return DnsServiceManager.getInstance(app);
                        case "hashCode":
                            // hashCode and equals are answered by identity. Without these cases
                            // hashCode would fall through to 0, and equals would return false even
                            // for the proxy itself.
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                    }
                    Class<?> type = method.getReturnType();
                    // The casts to Object keep each branch in its own box. Without them, 0 beside
                    // 0L would be promoted to long, and a method returning int would get a Long.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                }));
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY,
                StandInSpeaker.HOST + ":" + speaker.getPort() + ";manufacturer=Zennolor;name=Stand-in;uuid=" + uuid);
        DnsServiceManager.getInstance(app).start(PlayerManager.getInstance());
        // await idles the main looper while it polls, so work that discovery posts there also
        // runs.
        assertTrue("speaker not found", await(() -> PlayerManager.getInstance().getDevice(uuid) != null));
        // The speaker's remote browser is the stand-in player; SessionManager hands out a player
        // only for a connected device, which PlayerManager's refresh connects.
        StandInPlayer.get().setAddress(StandInSpeaker.HOST, speaker.getPort(), uuid, "Stand-in");
        // connect is requested directly and then awaited, since getPlayer only answers for a
        // connected device.
        PlayerManager.getInstance().getDevice(uuid).connect();
        assertTrue("speaker not connected", await(() -> PlayerManager.getInstance().getDevice(uuid).isConnected()));
    }

    @After
    public void tearDown() {
        // SessionManager stops first, before discovery and the server it talks to.
        SessionManager.getInstance().stop();
        DnsServiceManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        speaker.stop();
    }

    @Test
    public void selectorSetThroughThePlayerIsKeptBySpeakerAndReadBack() {
        Player player = SessionManager.getInstance().getPlayer(uuid);
        assertNotNull(player);

        // Selector 3 must reach the speaker as "AUX". The read-back through the selector range may
        // lag, so it is awaited rather than read at once.
        assertEquals(0, player.setSelector(3));
        synchronized (speaker) {
            assertEquals("AUX", speaker.state().selector);
        }
        assertTrue(await(() -> player.getSelectorRange().getSelector() == 3));
    }

    @Test
    public void selectorChangedOnSpeakerReachesListenerThroughNotify() throws Exception {
        BlockingQueue<Object[]> changes = new LinkedBlockingQueue<>();
        // The proxy queues only the argument arrays of onSelectorChanged calls, where [0] is the
        // uuid and [1] is the selector number, and returns null for every method.
        SessionManager.getInstance().setCallback((Listener.PreferenceWriter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Listener.PreferenceWriter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSelectorChanged")) {
                        changes.add(args);
                    }
                    return null;
                }));
        assertNotNull(SessionManager.getInstance().getPlayer(uuid));
        // The first load reports the selector the speaker started with.
        Object[] first = next(changes);
        assertNotNull(first);
        // The first report carries 2, the selector the speaker starts with.
        assertEquals(2, first[1]);

        // Sets the speaker's selector text to "Cast"; the listener must then report number 14 for
        // this uuid.
        speaker.update(state -> state.selector = "Cast", "ralmevel:get/selector");

        Object[] changed = next(changes);
        assertNotNull(changed);
        assertEquals(uuid, changed[0]);
        assertEquals(14, changed[1]);
    }

    /** The notify poll ticks once a second on the clock Robolectric holds, so the clock is moved. */
    private static Object[] next(BlockingQueue<Object[]> changes) throws InterruptedException {
        // Waits up to one real second for a change, then moves the looper clock one second so the
        // next poll tick can run. After ten rounds without a change it gives up and returns null.
        for (int i = 0; i < 10; i++) {
            Object[] change = changes.poll(1, TimeUnit.SECONDS);
            if (change != null) {
                return change;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return null;
    }

    private static boolean await(BooleanSupplier condition) {
        // Idles the main looper before each check so that posted work runs, then sleeps 100 ms of
        // real time for the other threads. Returns false after 10 seconds or when the thread is
        // interrupted.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
