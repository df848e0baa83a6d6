/*
 * Wraps a native collection of radio categories from a radio_category_provider and an index.
 * Iterators come from getIterator(), at(), getByIndex() or end(), each owning a separate native
 * iterator, and count() reports the size from the native side.
 */
package com.ixdavan.gnsdk;

public class GnRadioCategoryIterable {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnRadioCategoryIterable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnRadioCategoryIterable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * at() and getByIndex() hand the index straight to separate native calls without any Java-side
   * bounds check.
   */
  public GnRadioCategoryIterator at(long index) {
    return new GnRadioCategoryIterator(gnsdk_javaJNI.GnRadioCategoryIterable_at(swigCPtr, this, index), true);
  }

  public long count() {
    return gnsdk_javaJNI.GnRadioCategoryIterable_count(swigCPtr, this);
  }

  /**
   * Repeat calls, including the one from finalize(), do nothing once swigCPtr is zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioCategoryIterable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GnRadioCategoryIterator end() {
    return new GnRadioCategoryIterator(gnsdk_javaJNI.GnRadioCategoryIterable_end(swigCPtr, this), true);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public GnRadioCategoryIterator getByIndex(long index) {
    return new GnRadioCategoryIterator(gnsdk_javaJNI.GnRadioCategoryIterable_getByIndex(swigCPtr, this, index), true);
  }

  public GnRadioCategoryIterator getIterator() {
    return new GnRadioCategoryIterator(gnsdk_javaJNI.GnRadioCategoryIterable_getIterator(swigCPtr, this), true);
  }

  /**
   * A null resultIface becomes address 0 through getCPtr before the native constructor runs.
   */
  public GnRadioCategoryIterable(radio_category_provider resultIface, long index) {
    this(gnsdk_javaJNI.new_GnRadioCategoryIterable(radio_category_provider.getCPtr(resultIface), resultIface, index), true);
  }
}
