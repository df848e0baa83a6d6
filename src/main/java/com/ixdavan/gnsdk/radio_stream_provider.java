/*
 * Wraps a list of GnRadioStream entries built from a GnDataObject response and a delimiter string;
 * count() gives the number and getData(index) wraps one entry, each through gnsdk_javaJNI.
 */
package com.ixdavan.gnsdk;

public class radio_stream_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected radio_stream_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Gives 0 for a null wrapper, so a missing object can be handed on as a zero handle.
   */
  protected static long getCPtr(radio_stream_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.radio_stream_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_radio_stream_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnRadioStream getData(long radio_stream_index) {
    return new GnRadioStream(gnsdk_javaJNI.radio_stream_provider_getData(swigCPtr, this, radio_stream_index), true);
  }

  public  radio_stream_provider(GnDataObject response, String response_delimiter) {
    this(gnsdk_javaJNI.new_radio_stream_provider(GnDataObject.getCPtr(response), response, response_delimiter), true);
  }
}
