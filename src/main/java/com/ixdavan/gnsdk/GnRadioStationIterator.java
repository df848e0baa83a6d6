/*
 * Wraps a native radio-station iterator held as a long handle, stepping through stations with
 * hasNext and next. Every method passes swigCPtr to gnsdk_javaJNI, and delete or finalize sets
 * that handle to 0.
 */
package com.ixdavan.gnsdk;

public class GnRadioStationIterator {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected GnRadioStationIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(GnRadioStationIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The returned station is built with ownership false, so calling delete on it only zeroes its
   * handle and frees nothing.
   */
  public GnRadioStation __ref__() {
    return new GnRadioStation(gnsdk_javaJNI.GnRadioStationIterator___ref__(swigCPtr, this), false);
  }
  
  /**
   * The method can be called more than once: the first call with an owned handle clears
   * swigCMemOwn, frees the object and zeroes swigCPtr, and any later call, including finalize,
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioStationIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * When other is null, getCPtr passes handle 0.
   */
  public long distance(GnRadioStationIterator other) {
    return gnsdk_javaJNI.GnRadioStationIterator_distance(swigCPtr, this, GnRadioStationIterator.getCPtr(other), other);
  }
  
  protected void finalize() {
    delete();
  }
  
  public boolean hasNext() {
    return gnsdk_javaJNI.GnRadioStationIterator_hasNext(swigCPtr, this);
  }
  
  /**
   * Unlike __ref__, each station returned here owns its native object.
   */
  public GnRadioStation next() {
    return new GnRadioStation(gnsdk_javaJNI.GnRadioStationIterator_next(swigCPtr, this), true);
  }
  
  public GnRadioStationIterator(radio_station_provider provider, long nextItemToGet) {
    this(gnsdk_javaJNI.new_GnRadioStationIterator(radio_station_provider.getCPtr(provider), provider, nextItemToGet), true);
  }
  
}
