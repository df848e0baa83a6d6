/*
 * Wraps a native name iterator behind a raw handle and an ownership flag. The public constructor
 * creates and owns a native iterator for a provider and index, while hasNext, next, __ref__ and
 * distance pass that handle to native calls. Names from next are created owning their native
 * memory; names from __ref__ are not. delete, called directly or from finalize, releases the
 * handle at most once.
 */
package com.ixdavan.gnsdk;

public class GnNameIterator {
    protected transient boolean swigCMemOwn;
    protected transient long swigCPtr;

    protected GnNameIterator(long cPtr, boolean memoryOwn) {
        this.swigCMemOwn = memoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(GnNameIterator obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public GnName __ref__() {
        return new GnName(gnsdk_javaJNI.GnNameIterator___ref__(this.swigCPtr, this), false);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                gnsdk_javaJNI.delete_GnNameIterator(this.swigCPtr);
            }
            // Zeroing the handle after the first call makes later delete calls, including the one
            // from finalize, do nothing.
            this.swigCPtr = 0;
        }
    }

    public long distance(GnNameIterator other) {
        return gnsdk_javaJNI.GnNameIterator_distance(this.swigCPtr, this, getCPtr(other), other);
    }

    @Override
    protected void finalize() {
        delete();
    }

    public boolean hasNext() {
        return gnsdk_javaJNI.GnNameIterator_hasNext(this.swigCPtr, this);
    }

    public GnName next() {
        return new GnName(gnsdk_javaJNI.GnNameIterator_next(this.swigCPtr, this), true);
    }

    public GnNameIterator(GnNameProvider provider, long index) {
        this(gnsdk_javaJNI.new_GnNameIterator(GnNameProvider.getCPtr(provider), provider, index), true);
    }
}
