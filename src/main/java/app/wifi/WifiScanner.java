/*
 * Registers a receiver for scan-result broadcasts on start, asks the WifiManager for one scan, and
 * unregisters on stop. Each broadcast reads the latest results and passes them to the current
 * listener. The started flag makes repeated start or stop calls no-ops, so a second start triggers
 * no new scan until stop has been called.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Scans for Wi-Fi access points between start and stop, and hands each result list to its
 * listener.
 */
public class WifiScanner {

    public interface WifiScanListener {
        /**
         * @param count number of access points found
         * @param arg   the List of ScanResult
         */
        void onScanResult(int count, Object arg);
    }

    private final Context context;
    private final WifiManager wifiManager;
    private WifiScanListener listener;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Results are whatever the system last scanned, so broadcasts from scans started
            // elsewhere are delivered too while registered.
            List<ScanResult> results = wifiManager.getScanResults();
            // Reading the field once means a concurrent setListener(null) cannot lead to a call on
            // null; with no listener the results are dropped.
            WifiScanListener l = listener;
            if (l != null) {
                // A null list is reported as count 0 with a null arg.
                l.onScanResult(results == null ? 0 : results.size(), results);
            }
        }
    };

    public WifiScanner(Context context, WifiScanListener listener) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    public void setListener(WifiScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
        wifiManager.startScan();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the started check prevents.
        context.unregisterReceiver(receiver);
    }
}
