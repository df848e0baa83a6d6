/*
 * Wraps a native iterator over radio broadcasts from a transmission_matched_provider. next() wraps
 * each result in a GnRadioBroadcast that owns its native object, whereas __ref__() returns a
 * borrowing wrapper.
 */
package com.ixdavan.gnsdk;

public class GnRadioBroadcastIterator {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnRadioBroadcastIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnRadioBroadcastIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Built with ownership false, so deleting the returned GnRadioBroadcast leaves the native
   * broadcast in place.
   */
  public GnRadioBroadcast __ref__() {
    return new GnRadioBroadcast(gnsdk_javaJNI.GnRadioBroadcastIterator___ref__(swigCPtr, this), false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioBroadcastIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long distance(GnRadioBroadcastIterator rhs) {
    return gnsdk_javaJNI.GnRadioBroadcastIterator_distance(swigCPtr, this, GnRadioBroadcastIterator.getCPtr(rhs), rhs);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean hasNext() {
    return gnsdk_javaJNI.GnRadioBroadcastIterator_hasNext(swigCPtr, this);
  }

  /**
   * The returned broadcast owns its native object and frees it when deleted or finalized.
   */
  public GnRadioBroadcast next() {
    return new GnRadioBroadcast(gnsdk_javaJNI.GnRadioBroadcastIterator_next(swigCPtr, this), true);
  }

  public GnRadioBroadcastIterator(transmission_matched_provider iface, long index) {
    this(gnsdk_javaJNI.new_GnRadioBroadcastIterator(transmission_matched_provider.getCPtr(iface), iface, index), true);
  }
}
