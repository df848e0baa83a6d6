/*
 * Registers a proxy configuration provider, gives StandInPlayer a fixed address, uuid and name,
 * then builds a DeviceManager and pumps the paused main looper until both its renderer (DMR) and
 * server (DMS) lists fill or 10 s pass. It then checks that each list holds the one expected
 * device with the values set up earlier, that the server's uuid is known, and that the listener
 * heard both device types. Teardown releases the manager with the same WifiStateManager it was
 * built with.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import R.ConfigurationProvider;
import R.ServiceLocator;
import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;
import app.session.SessionManager;
import app.wifi.WifiStateManager;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.UpnpDevice;
import stubs.natives.StandInMediaServer;
import stubs.natives.StandInPlayer;

/**
 * The UPnP search that DeviceManager starts reaches its renderer and server lists through the
 * control point, and its listeners hear of each list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceManagerDiscoveryTest {

    private DeviceManager deviceManager;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // Wired as the application wires its services.
        ServiceLocator.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConfigurationProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return application;
                        case "getControlPoint":
                            return ControlPoint.getInstance();
                        case "getDeviceRegistry":
                            return SpeakerManager.getInstance();
                        case "getDeviceList":
                            return PlayerManager.getInstance();
                        case "getSpeakerManager":
                            // Two SpeakerManager classes are involved: the app.device one serves
                            // the device registry and the app.mcu.listener one serves the speaker
                            // manager lookup, hence the full name.
                            return app.mcu.listener.SpeakerManager.getShared();
                        case "getListener":
                            return SessionManager.getInstance();
                        case "getDnsServiceManager":
                            return DnsServiceManager.getInstance(application);
                        case "getSupportedManufacturers":
                            return Collections.singletonList("zennolor");
                    }
                    Class<?> type = method.getReturnType();
                    // Unnamed methods get false, 0 or null by return type, since a null for a
                    // primitive return would throw on unboxing.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
                }));
        // These are the values the renderer assertions expect below.
        StandInPlayer.get().setAddress("127.0.0.1", 50080, "uuid:renderer-1", "Living room");
    }

    @After
    public void tearDown() {
        // As the playback service lets go of it.
        deviceManager.release(WifiStateManager.getInstance());
    }

    @Test
    public void searchFillsTheRendererAndServerLists() throws InterruptedException {
        // Built inside the test and stored in the field that tearDown releases; no separate start
        // call follows before the loop waits for results.
        deviceManager = new DeviceManager(RuntimeEnvironment.getApplication(), WifiStateManager.getInstance());
        // A concurrent set, since the listener may be called off the test thread; repeated notices
        // of one type collapse into a single entry.
        Set<Device.DeviceType> heard = new CopyOnWriteArraySet<>();
        deviceManager.addDeviceListener(heard::add);

        // Leaves as soon as both lists are non-empty; on timeout it falls through, and the
        // assertions then report what is missing.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                && (deviceManager.getDevices(Device.DeviceType.DMR).isEmpty()
                || deviceManager.getDevices(Device.DeviceType.DMS).isEmpty()); ) {
            // The main looper hands the search messages on one at a time, as a phone does.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The sleep gives the search threads time to answer between looper steps.
            Thread.sleep(50);
        }
        // Drains what is left on the main looper so that the LiveData values read below are
        // current.
        shadowOf(Looper.getMainLooper()).idle();

        List<UpnpDevice> renderers = deviceManager.getDmrDevices().getValue();
        assertEquals(1, renderers.size());
        assertEquals("uuid:renderer-1", renderers.get(0).getIdentifier());
        assertEquals("Living room", renderers.get(0).getName());
        assertEquals("127.0.0.1", renderers.get(0).getIpAddress());
        List<UpnpDevice> servers = deviceManager.getDmsDevices().getValue();
        assertEquals(1, servers.size());
        assertEquals(StandInMediaServer.get().getName(), servers.get(0).getName());
        assertTrue(deviceManager.hasUuid(StandInMediaServer.get().getUuid()));
        assertTrue(heard.contains(Device.DeviceType.DMR));
        assertTrue(heard.contains(Device.DeviceType.DMS));
    }
}
