/*
 * Wraps a bound BluetoothManagerService. connect() starts the binding, and once it arrives the
 * controller registers its listener and starts the service. The listener turns connect and
 * disconnect events into play-state messages through a private PlayerMessenger whose handler comes
 * from the constructor. Until the binding arrives, and after the service disconnects, the queries
 * return null or false and disconnectA2dp does nothing. disconnect() undoes connect and then
 * clears the handler.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.zennolor.avc.diga.musicstreaming.bluetooth.BluetoothManagerService;

import R.DebugLog;

class BluetoothController {

    /*
     * Variables
     */

    private final Context context;
    private BluetoothManagerService bluetoothService = null;
    /**
     * Records that bindService was called, so disconnect unbinds only after connect and only once.
     */
    private boolean bound = false;
    private final PlayerMessenger messenger = new PlayerMessenger();

    /*
     * Listener
     */

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            bluetoothService = ((BluetoothManagerService.LocalBinder) binder).getService();
            bluetoothService.addListener(a2dpListener);
            bluetoothService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is dropped; bound stays true so a later disconnect still
            // unbinds.
            bluetoothService = null;
        }
    };

    private final BluetoothManagerService.Listener a2dpListener = new BluetoothManagerService.Listener() {

        @Override
        public void onDeviceChanged(String connected, String disconnected) {
            DebugLog.logInfo(false, "BluetoothController", "onGetStateA2dp start");
            DebugLog.logInfo(false, "BluetoothController", "onGetStateA2dp:" + connected);
            DebugLog.logInfo(false, "BluetoothController", "onGetStateA2dp:" + disconnected);
            // A non-empty connected value wins when both are set, and nothing is sent when both
            // are null or empty. The device string travels as the message's obj.
            if (!TextUtils.isEmpty(connected)) {
                messenger.sendPlayState(true, connected);
            } else if (!TextUtils.isEmpty(disconnected)) {
                messenger.sendPlayState(false, disconnected);
            }
            DebugLog.logInfo(false, "BluetoothController", "onGetStateA2dp end");
        }
    };

    /*
     * Public methods
     */

    BluetoothController(Context context, Handler handler) {
        this.context = context;
        this.messenger.setHandler(handler);
    }

    void disconnectA2dp() {
        if (bluetoothService != null) {
            bluetoothService.disconnectAllDevices();
        }
    }

    String getDeviceName(BluetoothDevice device) {
        if (bluetoothService != null) {
            return bluetoothService.getDeviceName(device);
        }
        return null;
    }

    BluetoothDevice getConnectedDevice() {
        if (bluetoothService != null) {
            return bluetoothService.findConnectedDevice();
        }
        return null;
    }

    boolean isConnected() {
        // False while unbound, so callers need no null check.
        return (bluetoothService != null) && bluetoothService.hasConnectedDevice();
    }

    void connect() {
        Intent intent = new Intent(context, BluetoothManagerService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    void disconnect() {
        if (bluetoothService != null) {
            bluetoothService.removeListener(a2dpListener);
            bluetoothService.stop();
        }
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        // Clearing the handler makes every later send from this messenger a no-op, including any
        // listener callback that still arrives.
        messenger.setHandler(null);
    }
}
