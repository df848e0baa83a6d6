/*
 * Wraps a native record-label provider held as a long handle. It is built from a GnDataObject and
 * a path string, and it exposes count and getData by ordinal.
 */
package com.ixdavan.gnsdk;

public class GnRecordLabelProvider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected GnRecordLabelProvider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(GnRecordLabelProvider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.GnRecordLabelProvider_count(swigCPtr, this);
  }
  
  /**
   * Ownership is cleared before the native free and the handle is zeroed afterwards, so a second
   * call or a finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRecordLabelProvider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Each GnRecordLabel returned here owns its native object.
   */
  public GnRecordLabel getData(long ordinal) {
    return new GnRecordLabel(gnsdk_javaJNI.GnRecordLabelProvider_getData(swigCPtr, this, ordinal), true);
  }
  
  /**
   * A null data object is passed as handle 0.
   */
  public GnRecordLabelProvider(GnDataObject data, String recordLabelPath) {
    this(gnsdk_javaJNI.new_GnRecordLabelProvider(GnDataObject.getCPtr(data), data, recordLabelPath), true);
  }
  
}
