package com.ixdavan.gnsdk;

/** GnRadioStationIterable is the class from which you can retrieve a GnRadioStationIterator object that iterates through the list of different stations returned by a Radio Identification query. */
public class GnRadioStationIterable {
  /**
   * Returns an iterator at the given index.
   * enumeration index 0 to 'count-1'.
   * @return the station at the given index as a GnRadioStationIterator
   */
  public GnRadioStationIterator at(long index) {
    // Every returned iterator owns its native object, so each call yields a separate object that
    // is freed by its own delete() or finalization. The same holds for end, getByIndex and
    // getIterator.
    return new GnRadioStationIterator(gnsdk_javaJNI.GnRadioStationIterable_at(swigCPtr, this, index), true);
  }
  
  /**
   * Gets the number of stations.
   * @return the count of stations.
   * @see at
   */
  public long count() {
    // Returned as a long, matching the index type taken by at and getByIndex.
    return gnsdk_javaJNI.GnRadioStationIterable_count(swigCPtr, this);
  }
  
  /**
   * Returns the end iterator after the last station.
   * @return GnRadioStationIterator
   * @see at
   */
  public GnRadioStationIterator end() {
    return new GnRadioStationIterator(gnsdk_javaJNI.GnRadioStationIterable_end(swigCPtr, this), true);
  }
  
  /**
   * Gets a GnRadioStationIterator with the given enumerated value.
   * Enumerate value.
   @return GnRadioStationIterator
   @see getIterator()
   */
  public GnRadioStationIterator getByIndex(long index) {
    return new GnRadioStationIterator(gnsdk_javaJNI.GnRadioStationIterable_getByIndex(swigCPtr, this, index), true);
  }
  
  /**
   * Gets a GnRadioStationIterator object.
   @return GnRadioStationIterator
   @see at
   */
  public GnRadioStationIterator getIterator() {
    return new GnRadioStationIterator(gnsdk_javaJNI.GnRadioStationIterable_getIterator(swigCPtr, this), true);
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // Repeat calls do nothing once the pointer is zeroed. Ownership is cleared before the free, so
    // a later finalize() cannot free it again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioStationIterable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected transient boolean swigCMemOwn;
  
  protected transient long swigCPtr;
  
  protected GnRadioStationIterable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(GnRadioStationIterable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The new iterable owns the native object it creates from the provider and count, so delete()
   * frees it.
   */
  public GnRadioStationIterable(radio_station_provider provider, long count) {
    this(gnsdk_javaJNI.new_GnRadioStationIterable(radio_station_provider.getCPtr(provider), provider, count), true);
  }
  
}
