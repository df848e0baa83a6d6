/*
 * Wraps a native collection of radio streams held as a long handle, reporting its size and handing
 * out iterator wrappers. The at, getByIndex, getIterator and end methods each return a new
 * iterator that owns its native object, so each one needs its own delete or finalize.
 */
package com.ixdavan.gnsdk;

public class GnRadioStreamIterable {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected GnRadioStreamIterable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to handle 0.
   */
  protected static long getCPtr(GnRadioStreamIterable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public GnRadioStreamIterator at(long index) {
    return new GnRadioStreamIterator(gnsdk_javaJNI.GnRadioStreamIterable_at(swigCPtr, this, index), true);
  }
  
  public long count() {
    return gnsdk_javaJNI.GnRadioStreamIterable_count(swigCPtr, this);
  }
  
  /**
   * The swigCMemOwn flag is cleared before the native free and swigCPtr is zeroed after it, so a
   * repeated call, or a finalize after an explicit delete, frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioStreamIterable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public GnRadioStreamIterator end() {
    return new GnRadioStreamIterator(gnsdk_javaJNI.GnRadioStreamIterable_end(swigCPtr, this), true);
  }
  
  protected void finalize() {
    delete();
  }
  
  public GnRadioStreamIterator getByIndex(long index) {
    return new GnRadioStreamIterator(gnsdk_javaJNI.GnRadioStreamIterable_getByIndex(swigCPtr, this, index), true);
  }
  
  public GnRadioStreamIterator getIterator() {
    return new GnRadioStreamIterator(gnsdk_javaJNI.GnRadioStreamIterable_getIterator(swigCPtr, this), true);
  }
  
  /**
   * The iterable wrapper owns what it creates. The provider is passed both as a handle and as an
   * object, and nextItemToGet goes to the native constructor unchanged.
   */
  public GnRadioStreamIterable(radio_stream_provider provider, long nextItemToGet) {
    this(gnsdk_javaJNI.new_GnRadioStreamIterable(radio_stream_provider.getCPtr(provider), provider, nextItemToGet), true);
  }
  
}
