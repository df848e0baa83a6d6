/*
 * Wraps a list of GnRadioStation entries built from a GnDataObject response and a delimiter
 * string; count() and getData(index) read it through a long handle passed to gnsdk_javaJNI.
 */
package com.ixdavan.gnsdk;

public class radio_station_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected radio_station_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(radio_station_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.radio_station_provider_count(swigCPtr, this);
  }

  /**
   * Synchronized and guarded by the zero check, so repeated or concurrent calls, including the one
   * from finalize, release an owned handle at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_radio_station_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnRadioStation getData(long radio_station_index) {
    return new GnRadioStation(gnsdk_javaJNI.radio_station_provider_getData(swigCPtr, this, radio_station_index), true);
  }

  public  radio_station_provider(GnDataObject response, String response_delimiter) {
    this(gnsdk_javaJNI.new_radio_station_provider(GnDataObject.getCPtr(response), response, response_delimiter), true);
  }
}
