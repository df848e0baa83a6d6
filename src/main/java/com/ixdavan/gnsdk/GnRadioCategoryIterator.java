/*
 * Wraps a native iterator over radio categories from a radio_category_provider. next() returns
 * GnRadioCategory wrappers that own their native objects, while __ref__() returns one that only
 * borrows.
 */
package com.ixdavan.gnsdk;

public class GnRadioCategoryIterator {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnRadioCategoryIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnRadioCategoryIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Ownership false means the returned category never frees the native object it refers to.
   */
  public GnRadioCategory __ref__() {
    return new GnRadioCategory(gnsdk_javaJNI.GnRadioCategoryIterator___ref__(swigCPtr, this), false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioCategoryIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null rhs reaches the native distance call as address 0 via getCPtr.
   */
  public long distance(GnRadioCategoryIterator rhs) {
    return gnsdk_javaJNI.GnRadioCategoryIterator_distance(swigCPtr, this, GnRadioCategoryIterator.getCPtr(rhs), rhs);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean hasNext() {
    return gnsdk_javaJNI.GnRadioCategoryIterator_hasNext(swigCPtr, this);
  }

  public GnRadioCategory next() {
    return new GnRadioCategory(gnsdk_javaJNI.GnRadioCategoryIterator_next(swigCPtr, this), true);
  }

  public GnRadioCategoryIterator(radio_category_provider iface, long index) {
    this(gnsdk_javaJNI.new_GnRadioCategoryIterator(radio_category_provider.getCPtr(iface), iface, index), true);
  }
}
