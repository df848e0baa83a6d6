/*
 * Immutable pair of a MAC string and an int state, with value equality over both fields.
 */
package bluetooth;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bluetooth接続情報.
 */
public final class BluetoothInfoData {
    //取得したデータ
    private final String deviceMac;
    private final int deviceState;

    //コンストラクタ
    public BluetoothInfoData(String mac, int state) {
        deviceMac = mac;
        deviceState = state;
    }

    public final String getDeviceMac() {
        return deviceMac;
    }

    public final int getDeviceState() {
        return deviceState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BluetoothInfoData)) {
            return false;
        }
        BluetoothInfoData that = (BluetoothInfoData) other;
        // Intrinsics.areEqual is null-safe, so two null MACs compare equal here.
        if (!Intrinsics.areEqual(deviceMac, that.deviceMac)) {
            return false;
        }
        return deviceState == that.deviceState;
    }

    @Override
    public int hashCode() {
        // A null MAC hashes as 0, consistent with equals treating two null MACs as equal. For
        // example, two objects with the same MAC and state always get the same hash.
        return (deviceMac == null ? 0 : deviceMac.hashCode()) * 31 + Integer.hashCode(deviceState);
    }

    @Override
    public String toString() {
        return "BluetoothInfoData(deviceMac=" + deviceMac + ", deviceState=" + deviceState + ")";
    }
}
