/*
 * Wraps a native provider of names built from a data object and a string key. count and
 * getData(index) query it, and GnNameIterator takes its handle to walk the same data. The wrapper
 * owns the native object it creates and frees it at most once, through delete or finalize.
 */
package com.ixdavan.gnsdk;

public class GnNameProvider {
    protected transient boolean swigCMemOwn;
    protected transient long swigCPtr;

    protected GnNameProvider(long cPtr, boolean memoryOwn) {
        this.swigCMemOwn = memoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(GnNameProvider obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long count() {
        return gnsdk_javaJNI.GnNameProvider_count(this.swigCPtr, this);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                gnsdk_javaJNI.delete_GnNameProvider(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }

    public GnName getData(long index) {
        // Each name returned here is created owning its native memory.
        return new GnName(gnsdk_javaJNI.GnNameProvider_getData(this.swigCPtr, this, index), true);
    }

    public GnNameProvider(GnDataObject dataObject, String key) {
        this(gnsdk_javaJNI.new_GnNameProvider(GnDataObject.getCPtr(dataObject), dataObject, key), true);
    }
}
