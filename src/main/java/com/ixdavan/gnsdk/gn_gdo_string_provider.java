/*
 * Gives indexed string access built from a data object and a value key given at construction;
 * count and getData then read the native provider. The wrapper owns that provider. delete frees it
 * once and then zeroes the pointer, so later calls do nothing.
 */
package com.ixdavan.gnsdk;

public class gn_gdo_string_provider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected gn_gdo_string_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(gn_gdo_string_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_gn_gdo_string_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long count() {
    return gnsdk_javaJNI.gn_gdo_string_provider_count(swigCPtr, this);
  }

  public String getData(long idx) {
    return gnsdk_javaJNI.gn_gdo_string_provider_getData(swigCPtr, this, idx);
  }

  /**
   * Both the data object's pointer and the object itself go to JNI, along with the key.
   */
  public gn_gdo_string_provider(GnDataObject gdo, String value_key) {
    this(gnsdk_javaJNI.new_gn_gdo_string_provider(GnDataObject.getCPtr(gdo), gdo, value_key), true);
  }


}
