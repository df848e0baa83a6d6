/*
 * Receives device type changes and only rejects a null type with an exception; it holds no state
 * and changes nothing.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import app.device.DeviceEventListener;

public final class DeviceConnectionListener implements DeviceEventListener {
    DeviceConnectionListener() {
    }

    @Override // app.device.DeviceEventListener
    public void onDeviceTypeChanged(Device.DeviceType type) {
        Intrinsics.checkNotNullParameter(type, "type");
    }
}
