/*
 * Keeps only remote devices: a shared one-argument predicate that returns true exactly when its
 * argument is a Device2.RemoteDevice, and submitDevices filters the registered list with it.
 */
package app.fragments;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.settings2.Device2;

public final class DeviceItemPredicate
        extends Lambda<Boolean>
    implements Function1<Object, Boolean> {

    public static final DeviceItemPredicate instance = new DeviceItemPredicate();

    public DeviceItemPredicate() {
        super(1);
    }

    @Override
    public final Boolean invoke(Object it) {
        // Any other value, including null, gives false, so non-remote entries are dropped from the
        // device grid.
        return Boolean.valueOf(it instanceof Device2.RemoteDevice ? true : false);
    }
}
