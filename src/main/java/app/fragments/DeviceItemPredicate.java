package app.fragments;

import functions.Callable1;
import runtime.FunctionBase;
import app.settings2.Device2;

/**
 * Keeps only RemoteDevice items. Any other Device2 is left out of the remote device list.
 */
public final class DeviceItemPredicate
        extends FunctionBase
    implements Callable1<Object, Boolean> {

    public static final DeviceItemPredicate instance = new DeviceItemPredicate();

    public DeviceItemPredicate() {
        super(1);
    }

    @Override
    public final Boolean invoke(Object it) {
        return Boolean.valueOf(it instanceof Device2.RemoteDevice ? true : false);
    }
}
