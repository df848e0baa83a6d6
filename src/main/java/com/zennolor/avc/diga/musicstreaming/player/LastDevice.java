/*
 * Holds a device's id, type and display name as a serializable value read from and written to a
 * PersistentStore. load returns whatever the store gives, or null if creating the store or reading
 * throws, since any exception is swallowed there. save has no such guard, so exceptions from the
 * store reach the caller.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import android.content.Context;

import androidx.annotation.Keep;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.io.Serializable;

import R.PersistentStore;

@Keep
public class LastDevice implements Serializable {

    /**
     * Explicit so Java serialization checks compatibility against this value rather than one
     * computed from the class shape.
     */
    private static final long serialVersionUID = -5438538448967731681L;
    private String mDeviceId;
    private Device.DeviceType mDeviceType;
    private String mName;

    public static LastDevice load(Context ctx) {
        LastDevice lastDevice = null;
        try {
            PersistentStore store = new PersistentStore(ctx);
            lastDevice = store.getLastDevice();
        } catch (Exception e) {}
        return lastDevice;
    }

    public static void save(Context ctx, LastDevice lastDevice) {
        PersistentStore store = new PersistentStore(ctx);
        store.setLastDevice(lastDevice);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public Device.DeviceType getDeviceType() {
        return mDeviceType;
    }

    public String getName() {
        return mName;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceType(Device.DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public void setName(String name) {
        mName = name;
    }
}
