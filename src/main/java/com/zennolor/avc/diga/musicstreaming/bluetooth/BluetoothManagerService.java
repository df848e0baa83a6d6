/*
 * Tracks A2DP connections for clients bound in the same process. start registers a receiver for
 * A2DP connection-state broadcasts and asks the adapter for the A2DP profile proxy. Each broadcast
 * becomes one listener call carrying either the connected or the disconnected address. The proxy,
 * held in a2dp once it arrives, answers the queries for connected devices and performs the
 * disconnect, and stop undoes both registrations. Calls to start and stop come in pairs, and until
 * the proxy has connected the queries return null or do nothing.
 */
package com.zennolor.avc.diga.musicstreaming.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the A2DP (Bluetooth speaker) connections while started and tells its listeners the
 * address of each device that connects or disconnects.
 */
public class BluetoothManagerService extends Service {

    public interface Listener {
        /**
         * One of the two addresses is set: the device that connected, or the one that
         * disconnected.
         */
        void onDeviceChanged(String connected, String disconnected);
    }

    /**
     * Handed out by onBind; a client in the same process casts the IBinder to this class and calls
     * getService to use the instance directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothManagerService getService() {
            return BluetoothManagerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside onDeviceChanged without
     * disturbing the loop in notifyDeviceChanged.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by profileListener once the proxy connects, and cleared when the proxy disconnects and
     * in stop.
     */
    private BluetoothA2dp a2dp;
    /**
     * Makes repeated start or stop calls no-ops, so the receiver is registered and unregistered
     * once per cycle.
     */
    private boolean started;

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // A missing state extra reads as a disconnect. The connecting and disconnecting states
            // match neither branch and notify nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                notifyDeviceChanged(device.getAddress(), null);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                notifyDeviceChanged(null, device.getAddress());
            }
        }
    };

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // start asks only for the A2DP profile, so the proxy is a BluetoothA2dp.
            a2dp = (BluetoothA2dp) proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {
            a2dp = null;
        }
    };

    private void notifyDeviceChanged(String connected, String disconnected) {
        for (Listener listener : listeners) {
            listener.onDeviceChanged(connected, disconnected);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        registerReceiver(connectionReceiver, new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the receiver is still registered, but a2dp stays null.
        if (adapter != null) {
            adapter.getProfileProxy(this, profileListener, BluetoothProfile.A2DP);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        unregisterReceiver(connectionReceiver);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && a2dp != null) {
            adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
        }
        a2dp = null;
    }

    /**
     * Null while no speaker is connected or the A2DP proxy is not there yet.
     */
    public BluetoothDevice findConnectedDevice() {
        if (a2dp == null) {
            return null;
        }
        List<BluetoothDevice> devices = a2dp.getConnectedDevices();
        // With several speakers connected, only the first in the proxy's list is returned.
        return devices.isEmpty() ? null : devices.get(0);
    }

    public boolean hasConnectedDevice() {
        return findConnectedDevice() != null;
    }

    public String getDeviceName(BluetoothDevice device) {
        return device == null ? null : device.getName();
    }

    /**
     * A2DP offers its disconnect only as a hidden method, so it is looked up by name; where it is
     * missing the devices stay connected.
     */
    public void disconnectAllDevices() {
        if (a2dp == null) {
            return;
        }
        for (BluetoothDevice device : a2dp.getConnectedDevices()) {
            try {
                BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class).invoke(a2dp, device);
            } catch (ReflectiveOperationException e) {
                // not offered on this system
            }
        }
    }
}
