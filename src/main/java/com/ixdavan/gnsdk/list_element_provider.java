/*
 * Gives indexed access over a native sequence of list elements: count gives the size, and getData
 * wraps the element at an index. The public constructor creates and owns the native provider.
 * delete frees it once and then zeroes the pointer, so repeat calls do nothing.
 */
package com.ixdavan.gnsdk;

public class list_element_provider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected list_element_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(list_element_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_list_element_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long count() {
    return gnsdk_javaJNI.list_element_provider_count(swigCPtr, this);
  }

  /**
   * Each call returns a new GnListElement that owns its native object and so frees it.
   */
  public GnListElement getData(long idx) {
    return new GnListElement(gnsdk_javaJNI.list_element_provider_getData(swigCPtr, this, idx), true);
  }

  public list_element_provider() {
    this(gnsdk_javaJNI.new_list_element_provider(), true);
  }


}
