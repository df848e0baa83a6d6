/*
 * Single-method callback that receives a device's new Device.DeviceType.
 */
package app.device;

import com.zennolor.avc.diga.musicstreaming.device.Device;

public interface DeviceEventListener {
    void onDeviceTypeChanged(Device.DeviceType type);
}
