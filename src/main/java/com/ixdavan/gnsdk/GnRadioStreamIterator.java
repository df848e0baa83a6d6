/*
 * Wraps a native radio-stream iterator held as a long handle, stepping through streams with
 * hasNext and next and comparing positions with distance. After delete, the handle is 0.
 */
package com.ixdavan.gnsdk;

public class GnRadioStreamIterator {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected GnRadioStreamIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(GnRadioStreamIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The returned stream is built with ownership false, so deleting it only zeroes its handle.
   */
  public GnRadioStream __ref__() {
    return new GnRadioStream(gnsdk_javaJNI.GnRadioStreamIterator___ref__(swigCPtr, this), false);
  }
  
  /**
   * The method can be called more than once: an owned handle is freed once and then set to 0, so
   * later calls and finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioStreamIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public long distance(GnRadioStreamIterator other) {
    return gnsdk_javaJNI.GnRadioStreamIterator_distance(swigCPtr, this, GnRadioStreamIterator.getCPtr(other), other);
  }
  
  protected void finalize() {
    delete();
  }
  
  public boolean hasNext() {
    return gnsdk_javaJNI.GnRadioStreamIterator_hasNext(swigCPtr, this);
  }
  
  /**
   * Each stream returned here owns its native object, unlike the one from __ref__.
   */
  public GnRadioStream next() {
    return new GnRadioStream(gnsdk_javaJNI.GnRadioStreamIterator_next(swigCPtr, this), true);
  }
  
  public GnRadioStreamIterator(radio_stream_provider provider, long nextItemToGet) {
    this(gnsdk_javaJNI.new_GnRadioStreamIterator(radio_stream_provider.getCPtr(provider), provider, nextItemToGet), true);
  }
  
}
