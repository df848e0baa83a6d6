/*
 * Discovers speakers on the local network over mDNS with JmDNS and reports each usable one to a
 * single registered ServiceCallback. start creates a JmDNS instance on the Wi-Fi address and
 * listens for two service types. DnsListener hands resolved services to handleServiceInfo, which
 * filters them and calls onServiceFound, while removals go straight to onGroupLost. Speakers
 * listed in a system property go through the same path. Setup, teardown, restarts and service
 * handling run as tasks on one handler thread; the lock guards only the callback and the restart
 * flag, which scheduleRestart sets and a 10-second periodic task consumes.
 */
package app.discovery;

import R.ServiceLocator;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.browser.BrowserManager;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class DnsServiceManager {
    private static final String SERVICE_GROUPING = "_sueGrouping._tcp.local.";
    private static final String SERVICE_S800 = "_sueS800Device._tcp.local.";
    /**
     * Speakers that multicast can't reach, separated by ",": each "host:port" and then its TXT
     * record as ";key=value" pairs, e.g. 127.0.0.1:50080;manufacturer=m;name=Living;uuid=u1. start
     * and each restart hand them on as if mDNS had resolved them.
     */
    public static final String SPEAKER_PROPERTY = "app.discovery.speaker";

    /**
     * Process-wide singleton; the first Context passed to getInstance decides which WifiManager is
     * used.
     */
    private static DnsServiceManager instance;

    /**
     * Runs on its own "JmDNS" thread. jmDns and multicastLock are created, replaced and cleared
     * only by tasks posted here, so those steps run one at a time and in the order they were
     * posted.
     */
    private final Handler handler;
    private final WifiManager wifiManager;
    private final DnsListener serviceListener;

    private JmDNS jmDns;
    private WifiManager.MulticastLock multicastLock;
    /**
     * Read and written only on the thread calling start and stop, not under the lock, so a
     * repeated start posts no second setup.
     */
    private boolean listening = false;

    // Single lock protecting listener and restartPending
    private ServiceCallback listener = null;
    private final Object lock = new Object();

    // Flag for deferred restart
    private boolean restartPending = false;

    /**
     * onServiceFound gets the TXT name as id, the address string as uri and the "groupBalance" TXT
     * value, possibly null, as s; isGroup tells which of the two service types was resolved.
     */
    public interface ServiceCallback {
        void onServiceFound(String id, String uri, int port, String uuid, String path, @Nullable String s, boolean isGroup);
        void onGroupLost(String groupName);
    }

    private DnsServiceManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        serviceListener = new DnsListener();

        HandlerThread thread = new HandlerThread("JmDNS");
        thread.start();
        handler = new Handler(thread.getLooper());

        // Post an empty task to the new looper
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static synchronized DnsServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DnsServiceManager(context);
        }
        return instance;
    }

    /**
     * Accepts a service only when its manufacturer, lowercased, is in the configured supported set
     * and name, uuid, address and a non-zero port are all present; anything else is dropped
     * silently.
     */
    private void handleServiceInfo(ServiceInfo info) {
        Inet4Address[] addresses = info.getInet4Addresses();
        // Services without an A record fall back to the "ip" TXT value, which is how
        // configuredService supplies the address.
        String ip = addresses != null && addresses.length > 0  ? addresses[0].getHostAddress() : info.getPropertyString("ip");

        int port = info.getPort();
        String manufacturer = info.getPropertyString("manufacturer");
        String groupBalance = info.getPropertyString("groupBalance");

        if (!TextUtils.isEmpty(manufacturer)) {
            if (ServiceLocator.getConfigurationProvider().getSupportedManufacturers().contains(manufacturer.toLowerCase())) {
                String name;
                try {
                    // Decoding the raw bytes with IGNORE drops invalid UTF-8 sequences instead of
                    // failing; if the name property is absent, ByteBuffer.wrap(null) throws
                    // NullPointerException and the catch falls back to getPropertyString.
                    CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
                    decoder.onMalformedInput(CodingErrorAction.IGNORE);
                    decoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
                    CharBuffer chars = decoder.decode(ByteBuffer.wrap(info.getPropertyBytes("name")));
                    name = chars.toString();
                } catch (RuntimeException|CharacterCodingException e) {
                    name = info.getPropertyString("name");
                }

                final String uuid = info.getPropertyString("uuid");

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(ip) && port != 0) {
                    String path = new BrowserManager().browser().getGroup(uuid, ip, port);
                    final ServiceCallback localListener;

                    // The callback is copied under the lock and called outside it, so a concurrent
                    // stop cannot leave it half-read and the callback never runs while the lock is
                    // held.
                    synchronized (lock) {
                        localListener = listener;
                    }

                    if (localListener != null) {
                        // Any type other than the grouping type counts as a single device.
                        boolean isGroup = info.getType().equals(SERVICE_GROUPING);
                        localListener.onServiceFound(name, ip, port, uuid, path, groupBalance, isGroup);
                    }
                }
            }
        }
    }

    // The configured speaker as the ServiceInfo that mDNS would resolve for it; its address is the
    // "ip" TXT value, as for a service without an A record.
    private static ServiceInfo configuredService(String value) {
        String[] parts = value.split(";");
        int colon = parts[0].lastIndexOf(':');
        Map<String, String> txt = new HashMap<>();
        txt.put("ip", parts[0].substring(0, colon));
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            txt.put(pair[0], pair[1]);
        }
        // The "host:port" text itself becomes the service name, and the type is the device type,
        // so isGroup is false.
        return ServiceInfo.create(SERVICE_S800, parts[0], Integer.parseInt(parts[0].substring(colon + 1)), 0, 0, txt);
    }

    private void handleConfiguredServices() {
        // Read on every call, so a property changed at run time is seen at the next start or
        // granted restart.
        String configured = System.getProperty(SPEAKER_PROPERTY);
        if (configured != null) {
            for (String speaker : configured.split(",")) {
                handleServiceInfo(configuredService(speaker));
            }
        }
    }

    public void restartService() {
        // Does nothing unless scheduleRestart, or a failed restart, set the flag since it was last read. The flag is
        // read and cleared in one locked step, so each request causes at most one restart.
        handler.post(new Runnable() {
            public void run() {
                boolean doRestart;
                synchronized (lock) {
                    doRestart = restartPending;
                    restartPending = false;
                }
                if (doRestart) {
                    // Configured speakers are reported again on each granted restart, even when no
                    // JmDNS instance exists.
                    handleConfiguredServices();
                }
                if (jmDns != null && doRestart) {
                    // Listeners are removed before close so the old instance delivers no further
                    // events to serviceListener.
                    jmDns.removeServiceListener(SERVICE_GROUPING, serviceListener);
                    jmDns.removeServiceListener(SERVICE_S800, serviceListener);
                    InetAddress inetAddress = null;
                    try {
                        inetAddress = jmDns.getInetAddress();
                        jmDns.close();
                        // The new instance binds to the same address the old one used.
                        jmDns = JmDNS.create(inetAddress, null);
                    } catch (IOException e) {
                        // Tried again on the next periodic check.
                        synchronized (lock) {
                            restartPending = true;
                        }
                        return;
                    }
                    if (jmDns != null) {
                        jmDns.addServiceListener(SERVICE_GROUPING, serviceListener);
                        jmDns.addServiceListener(SERVICE_S800, serviceListener);
                    }
                }
            }
        });
    }

    public void scheduleRestart() {
        synchronized (lock) {
            restartPending = true;
        }
    }

    /**
     * Replaces any earlier callback and drops a restart requested before this call.
     */
    public void start(ServiceCallback callback) {
        synchronized (lock) {
            listener = callback;
            // Cancel any pending restart
            restartPending = false;
        }

        // Only the first start after construction or stop posts setup; later calls just swap the
        // callback.
        if (!listening) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleConfiguredServices();
                    InetAddress address = null;
                    try {
                        // Generate IP address
                        if (wifiManager != null) {
                            // Held while listening so the Wi-Fi stack passes multicast packets up;
                            // stop releases it.
                            multicastLock = wifiManager.createMulticastLock("JmDNS");
                            multicastLock.setReferenceCounted(true);
                            multicastLock.acquire();

                            if (wifiManager.isWifiEnabled()) {
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                if (wifiInfo != null) {
                                    byte[] ipAddress = BigInteger.valueOf(wifiInfo.getIpAddress()).toByteArray();

                                    // Reverse the byte order of the address
                                    byte[] addrBytes = new byte[ipAddress.length];
                                    for (int i = 0; i < ipAddress.length; i++) {
                                        addrBytes[i] = ipAddress[ipAddress.length - i - 1];
                                    }

                                    // If Wi-Fi is off or the array is short, address stays null
                                    // and no JmDNS is created, so only configured speakers are
                                    // reported.
                                    if (addrBytes.length >= 4) {
                                        address = InetAddress.getByAddress(addrBytes);
                                    }
                                }
                            }
                        }

                        // Create JmDNS instance
                        if (address != null) {
                            jmDns = JmDNS.create(address, null);
                            if (jmDns != null) {
                                jmDns.addServiceListener(SERVICE_GROUPING, serviceListener);
                                jmDns.addServiceListener(SERVICE_S800, serviceListener);

                                // The check re-posts itself every 10000 ms while jmDns is
                                // non-null, so stop or a failed create ends the chain at its next
                                // tick.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jmDns != null) {
                                            restartService();
                                            handler.postDelayed(this, 5 * 2 * 1000);
                                        }
                                    }
                                }, 5 * 2 * 1000);
                            }
                        }
                    } catch (IOException e) {
                        // Setting jmDns to null also keeps the periodic check from being
                        // scheduled.
                        jmDns = null;
                    }
                }
            });
        }
        // Set at once on the calling thread even though setup runs later on the handler thread.
        listening = true;
    }

    /**
     * Clearing the callback first means services still being handled are no longer reported; the
     * teardown task runs after tasks already queued on the handler.
     */
    public void stop() {
        synchronized (lock) {
            listener = null;
            restartPending = false;
        }

        if (listening) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jmDns != null) {
                        jmDns.removeServiceListener(SERVICE_GROUPING, serviceListener);
                        jmDns.removeServiceListener(SERVICE_S800, serviceListener);
                        try {
                            jmDns.close();
                        } catch (IOException e) { }
                    }
                    jmDns = null;

                    if (multicastLock != null) {
                        multicastLock.release();
                    }
                    multicastLock = null;
                }
            });
        }
        listening = false;
    }

    private class DnsListener implements ServiceListener {
        // Called when a service appears; asks for its details
        @Override
        public void serviceAdded(ServiceEvent event) {
            // Asks for the full details of the service; they arrive later in serviceResolved.
            jmDns.requestServiceInfo(event.getType(), event.getName());
        }

        // Called with the details of a service
        @Override
        public void serviceResolved(ServiceEvent event) {
            // Handling is moved to the handler thread so it cannot run at the same time as setup,
            // restart or teardown.
            final ServiceInfo info = event.getInfo();
            if (info != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleServiceInfo(info);
                    }
                });
            }
        }

        // Called when a service goes away
        @Override
        public void serviceRemoved(ServiceEvent event) {
            final ServiceCallback callback;
            synchronized (lock) {
                callback = listener;
            }
            if (callback != null) {
                // The service instance name is passed on for both service types.
                String uuid = event.getName();
                callback.onGroupLost(uuid);
            }
        }
    }
}
