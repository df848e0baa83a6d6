/*
 * Wraps a list of moodgrid data points reached through a long handle; count() and getData(index)
 * query it through gnsdk_javaJNI, and delete() or finalize() frees the handle once. It is built
 * either with the default setup or for a given GnMoodgridPresentationType.
 */
package com.ixdavan.gnsdk;

public class presentation_data_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected presentation_data_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(presentation_data_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.presentation_data_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_presentation_data_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnMoodgridDataPoint getData(long data_point_index) {
    return new GnMoodgridDataPoint(gnsdk_javaJNI.presentation_data_provider_getData(swigCPtr, this, data_point_index), true);
  }

  public  presentation_data_provider() {
    this(gnsdk_javaJNI.new_presentation_data_provider__SWIG_0(), true);
  }

  /**
   * The enum is sent as its swigValue() number, so a null type throws NullPointerException before
   * any handle is made.
   */
  public  presentation_data_provider(GnMoodgridPresentationType type) {
    this(gnsdk_javaJNI.new_presentation_data_provider__SWIG_1(type.swigValue()), true);
  }
}
