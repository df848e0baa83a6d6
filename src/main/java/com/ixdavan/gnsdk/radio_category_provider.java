/*
 * Wraps a list of GnRadioCategory entries built from a GnDataObject response and a delimiter
 * string; count() says how many there are and getData(index) wraps one, all through a long handle
 * passed to gnsdk_javaJNI.
 */
package com.ixdavan.gnsdk;

public class radio_category_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected radio_category_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(radio_category_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.radio_category_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_radio_category_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnRadioCategory getData(long radio_category_index) {
    return new GnRadioCategory(gnsdk_javaJNI.radio_category_provider_getData(swigCPtr, this, radio_category_index), true);
  }

  /**
   * The response goes in twice, as its handle from GnDataObject.getCPtr and as the object itself,
   * together with the delimiter.
   */
  public  radio_category_provider(GnDataObject response, String response_delimiter) {
    this(gnsdk_javaJNI.new_radio_category_provider(GnDataObject.getCPtr(response), response, response_delimiter), true);
  }
}
