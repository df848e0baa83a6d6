/*
 * Wraps a native collection of record labels held as a long handle, built from a
 * GnRecordLabelProvider. It reports its size through count and returns iterators through at,
 * getByIndex, getIterator and end, and each of those iterators owns its native object.
 */
package com.ixdavan.gnsdk;

public class GnRecordLabelIterable {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected GnRecordLabelIterable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to handle 0.
   */
  protected static long getCPtr(GnRecordLabelIterable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public GnRecordLabelIterator at(long index) {
    return new GnRecordLabelIterator(gnsdk_javaJNI.GnRecordLabelIterable_at(swigCPtr, this, index), true);
  }
  
  public long count() {
    return gnsdk_javaJNI.GnRecordLabelIterable_count(swigCPtr, this);
  }
  
  /**
   * Clearing swigCMemOwn first and zeroing swigCPtr afterwards means only the first call on an
   * owned handle frees it. A wrapper created with ownership false never frees anything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRecordLabelIterable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public GnRecordLabelIterator end() {
    return new GnRecordLabelIterator(gnsdk_javaJNI.GnRecordLabelIterable_end(swigCPtr, this), true);
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * The index goes to the native side unchanged.
   */
  public GnRecordLabelIterator getByIndex(long index) {
    return new GnRecordLabelIterator(gnsdk_javaJNI.GnRecordLabelIterable_getByIndex(swigCPtr, this, index), true);
  }
  
  public GnRecordLabelIterator getIterator() {
    return new GnRecordLabelIterator(gnsdk_javaJNI.GnRecordLabelIterable_getIterator(swigCPtr, this), true);
  }
  
  /**
   * The provider is passed both as a handle and as an object, and the new wrapper owns the native
   * object it creates.
   */
  public GnRecordLabelIterable(GnRecordLabelProvider provider, long nextItemToGet) {
    this(gnsdk_javaJNI.new_GnRecordLabelIterable(GnRecordLabelProvider.getCPtr(provider), provider, nextItemToGet), true);
  }
  
}
