/*
 * Keeps one shared instance that re-reads the state from the system services on each Wi-Fi state
 * or connectivity broadcast, once init has registered for them, and pushes it to every listener.
 * Listeners may be added before init but are only told the state once a context is set. release
 * unregisters and clears the context so init can run again. The listener list has its own lock,
 * while callbacks run outside it on the calling or broadcast thread.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide watcher of the Wi-Fi state between init and release. Each listener is told the
 * current state when it is added and again on every change.
 */
public class WifiStateManager {

    private static final WifiStateManager instance = new WifiStateManager();

    private final List<WifiStateListener> listeners = new ArrayList<>();
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            notifyListeners();
        }
    };

    private WifiStateManager() {
    }

    public static WifiStateManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A second init is ignored until release, so the receiver is never registered twice and
        // the first context is kept.
        if (this.context != null) {
            return;
        }
        this.context = context;
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public void release() {
        if (context == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        context = null;
    }

    public void addListener(WifiStateListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice is a no-op, so it is never told of one change twice.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        // init does not notify, so a listener added before init waits for the first broadcast
        // after it.
        if (context != null) {
            notifyListener(listener);
        }
    }

    public void removeListener(WifiStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * True while Wi-Fi is enabled and connected, as the listeners are told.
     */
    public boolean isAvailable() {
        // Requires init first, since with no context this throws NullPointerException; it repeats
        // the enabled and connected checks of notifyListener.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return wifiManager != null && wifiManager.isWifiEnabled() && network != null && network.isConnected();
    }

    private void notifyListeners() {
        List<WifiStateListener> copy;
        synchronized (listeners) {
            // The snapshot lets listeners add or remove themselves during a callback without
            // ConcurrentModificationException and keeps the lock free while they run.
            copy = new ArrayList<>(listeners);
        }
        for (WifiStateListener listener : copy) {
            notifyListener(listener);
        }
    }

    private void notifyListener(WifiStateListener listener) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as disabled or disconnected rather than failing.
        boolean enabled = wifiManager != null && wifiManager.isWifiEnabled();
        NetworkInfo network = connectivity != null ? connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        boolean connected = network != null && network.isConnected();
        String ip = null;
        if (enabled && connected) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // WifiInfo keeps the IPv4 address with the first octet in the lowest byte; 0 means no
            // address and leaves ip null.
            int address = info != null ? info.getIpAddress() : 0;
            if (address != 0) {
                ip = String.format(Locale.US, "%d.%d.%d.%d", address & 0xff, (address >> 8) & 0xff,
                        (address >> 16) & 0xff, (address >> 24) & 0xff);
            }
        }
        listener.onWifiStateChanged(enabled, connected, ip);
    }
}
