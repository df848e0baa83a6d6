/*
 * Wraps a native record-label iterator held as a long handle, moving through labels with hasNext
 * and next. The constructor starts from a GnRecordLabelProvider and a nextItemToGet position.
 */
package com.ixdavan.gnsdk;

public class GnRecordLabelIterator {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected GnRecordLabelIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(GnRecordLabelIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The returned label does not own its native object, so deleting it does not free that object.
   */
  public GnRecordLabel __ref__() {
    return new GnRecordLabel(gnsdk_javaJNI.GnRecordLabelIterator___ref__(swigCPtr, this), false);
  }
  
  /**
   * Repeated calls are harmless: an owned handle is freed at most once and then set to 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRecordLabelIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Passing a null other sends handle 0.
   */
  public long distance(GnRecordLabelIterator other) {
    return gnsdk_javaJNI.GnRecordLabelIterator_distance(swigCPtr, this, GnRecordLabelIterator.getCPtr(other), other);
  }
  
  protected void finalize() {
    delete();
  }
  
  public boolean hasNext() {
    return gnsdk_javaJNI.GnRecordLabelIterator_hasNext(swigCPtr, this);
  }
  
  /**
   * Each label returned here owns its native object and is freed by its own delete.
   */
  public GnRecordLabel next() {
    return new GnRecordLabel(gnsdk_javaJNI.GnRecordLabelIterator_next(swigCPtr, this), true);
  }
  
  public GnRecordLabelIterator(GnRecordLabelProvider provider, long nextItemToGet) {
    this(gnsdk_javaJNI.new_GnRecordLabelIterator(GnRecordLabelProvider.getCPtr(provider), provider, nextItemToGet), true);
  }
  
}
