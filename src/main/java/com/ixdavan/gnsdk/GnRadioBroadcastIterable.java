/*
 * Wraps a native collection of radio broadcasts, built from a transmission_matched_provider and an
 * index. Access goes through GnRadioBroadcastIterator objects obtained from getIterator(), at(),
 * getByIndex() or end(), each owning its own native iterator; count() asks the native side for the
 * size.
 */
package com.ixdavan.gnsdk;

public class GnRadioBroadcastIterable {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnRadioBroadcastIterable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnRadioBroadcastIterable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * at() and getByIndex() both pass the index straight to separate native calls; neither checks it
   * against count() on the Java side.
   */
  public GnRadioBroadcastIterator at(long index) {
    return new GnRadioBroadcastIterator(gnsdk_javaJNI.GnRadioBroadcastIterable_at(swigCPtr, this, index), true);
  }

  public long count() {
    return gnsdk_javaJNI.GnRadioBroadcastIterable_count(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioBroadcastIterable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * end() gives a separate owning iterator that can be passed to distance() on another iterator
   * from this collection.
   */
  public GnRadioBroadcastIterator end() {
    return new GnRadioBroadcastIterator(gnsdk_javaJNI.GnRadioBroadcastIterable_end(swigCPtr, this), true);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public GnRadioBroadcastIterator getByIndex(long index) {
    return new GnRadioBroadcastIterator(gnsdk_javaJNI.GnRadioBroadcastIterable_getByIndex(swigCPtr, this, index), true);
  }

  public GnRadioBroadcastIterator getIterator() {
    return new GnRadioBroadcastIterator(gnsdk_javaJNI.GnRadioBroadcastIterable_getIterator(swigCPtr, this), true);
  }

  /**
   * resultIface passes through getCPtr, so a null provider reaches the native constructor as
   * address 0.
   */
  public GnRadioBroadcastIterable(transmission_matched_provider resultIface, long index) {
    this(gnsdk_javaJNI.new_GnRadioBroadcastIterable(transmission_matched_provider.getCPtr(resultIface), resultIface, index), true);
  }
}
