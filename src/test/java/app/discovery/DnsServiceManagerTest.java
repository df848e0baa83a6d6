/*
 * Tests the speaker given through the DnsServiceManager.SPEAKER_PROPERTY system property. Setup
 * installs a ConfigurationProvider built as a dynamic proxy that supplies the application context
 * and one supported manufacturer, and returns defaults for every other method. The manager is then
 * started with a callback that queues each speaker it finds. One test expects the configured
 * speaker with its name, address, port and uuid; the other expects nothing within two seconds when
 * the manufacturer is not supported. Teardown stops the manager and clears the property so it does
 * not carry into other tests.
 */
package app.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import R.ConfigurationProvider;
import R.ServiceLocator;

/**
 * The discovery setting: a configured speaker reaches the callback as an mDNS-resolved one would,
 * through the same checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsServiceManagerTest {

    /**
     * Filled by the callback on whichever thread delivers it, so the test can wait with a timeout;
     * the path argument is not stored.
     */
    private final BlockingQueue<Object[]> found = new LinkedBlockingQueue<>();
    private DnsServiceManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConfigurationProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return app;
                        case "getSupportedManufacturers":
                            return Collections.singletonList("zennolor");
                    }
                    Class<?> type = method.getReturnType();
                    // Unboxing null for a boolean or int return would throw NullPointerException,
                    // so these two get false and 0; every other method gets null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                }));
        // The provider is in place before the manager is obtained.
        manager = DnsServiceManager.getInstance(app);
    }

    @After
    public void tearDown() {
        manager.stop();
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
    }

    private void start() {
        manager.start(new DnsServiceManager.ServiceCallback() {
            @Override
            public void onServiceFound(String name, String ip, int port, String uuid, String path, String groupBalance, boolean isGroup) {
                // groupBalance and isGroup are kept so the test can check that a single speaker
                // arrives ungrouped, as null and false.
                found.add(new Object[]{name, ip, port, uuid, groupBalance, isGroup});
            }

            @Override
            public void onGroupLost(String groupName) {
            }
        });
    }

    @Test
    public void configuredSpeakerIsHandedToTheCallback() throws InterruptedException {
        // The property as used here is host:port followed by semicolon-separated key=value pairs.
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY, "127.0.0.1:50080;manufacturer=Zennolor;name=Living room;uuid=u-1");
        start();

        Object[] entry = found.poll(10, TimeUnit.SECONDS);
        assertNotNull(entry);
        // The manufacturer in the property differs from the supported entry only in letter case,
        // so this passing shows the match ignores case; the port arrives as the Integer 50080.
        assertArrayEquals(new Object[]{"Living room", "127.0.0.1", 50080, "u-1", null, false}, entry);
    }

    @Test
    public void configuredSpeakerOfAnotherManufacturerIsDropped() throws InterruptedException {
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY, "127.0.0.1:50080;manufacturer=Other;name=Living room;uuid=u-1");
        start();

        // A null poll after two seconds is taken as the speaker having been dropped.
        assertNull(found.poll(2, TimeUnit.SECONDS));
    }
}
