/*
 * Wraps a list of GnRadioBroadcast entries built from a GnDataObject response and a delimiter
 * string; count() and getData(index) read it through a long handle passed to gnsdk_javaJNI.
 */
package com.ixdavan.gnsdk;

public class transmission_matched_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected transmission_matched_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(transmission_matched_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.transmission_matched_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    // An owned handle is released once and then set to 0; calls made after that pass a zero handle
    // to gnsdk_javaJNI.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_transmission_matched_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnRadioBroadcast getData(long radio_broadcast_index) {
    return new GnRadioBroadcast(gnsdk_javaJNI.transmission_matched_provider_getData(swigCPtr, this, radio_broadcast_index), true);
  }

  public  transmission_matched_provider(GnDataObject response, String response_delimiter) {
    this(gnsdk_javaJNI.new_transmission_matched_provider(GnDataObject.getCPtr(response), response, response_delimiter), true);
  }
}
