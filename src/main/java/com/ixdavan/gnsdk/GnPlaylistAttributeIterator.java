/*
 * Wraps a native iterator over playlist attribute strings, created from an attribute_provider and
 * index or copied from another iterator. hasNext, next and __ref__ return strings straight from
 * native calls, so no per-element wrapper needs freeing. The iterator owns its native object and
 * releases it at most once, through delete or finalize.
 */
package com.ixdavan.gnsdk;

public class GnPlaylistAttributeIterator {
    protected transient boolean swigCMemOwn;
    protected transient long swigCPtr;

    protected GnPlaylistAttributeIterator(long cPtr, boolean memoryOwn) {
        this.swigCMemOwn = memoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, and that 0 is what distance and the copy constructor pass to native code
     * for a missing iterator.
     */
    protected static long getCPtr(GnPlaylistAttributeIterator obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public String __ref__() {
        return gnsdk_javaJNI.GnPlaylistAttributeIterator___ref__(this.swigCPtr, this);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                gnsdk_javaJNI.delete_GnPlaylistAttributeIterator(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public long distance(GnPlaylistAttributeIterator other) {
        return gnsdk_javaJNI.GnPlaylistAttributeIterator_distance(this.swigCPtr, this, getCPtr(other), other);
    }

    @Override
    protected void finalize() {
        delete();
    }

    public boolean hasNext() {
        return gnsdk_javaJNI.GnPlaylistAttributeIterator_hasNext(this.swigCPtr, this);
    }

    public String next() {
        return gnsdk_javaJNI.GnPlaylistAttributeIterator_next(this.swigCPtr, this);
    }

    public GnPlaylistAttributeIterator(attribute_provider attributeProvider, long index) {
        this(gnsdk_javaJNI.new_GnPlaylistAttributeIterator__SWIG_0(attribute_provider.getCPtr(attributeProvider), attributeProvider, index), true);
    }

    public GnPlaylistAttributeIterator(GnPlaylistAttributeIterator other) {
        // The copy gets its own native object and owns it, so each wrapper frees only its own
        // handle.
        this(gnsdk_javaJNI.new_GnPlaylistAttributeIterator__SWIG_1(getCPtr(other), other), true);
    }
}
