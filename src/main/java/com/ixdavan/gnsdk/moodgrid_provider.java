/*
 * Wraps a moodgrid-provider list reached through a long handle; count() gives its size,
 * getData(index) builds a GnMoodgridProvider for one entry, and delete() releases the handle.
 */
package com.ixdavan.gnsdk;

public class moodgrid_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected moodgrid_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(moodgrid_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.moodgrid_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_moodgrid_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * A fresh wrapper is built on every call, and the index goes to gnsdk_javaJNI with no range
   * check here, so keeping it below count() is up to the caller.
   */
  public GnMoodgridProvider getData(long moodgrid_index) {
    return new GnMoodgridProvider(gnsdk_javaJNI.moodgrid_provider_getData(swigCPtr, this, moodgrid_index), true);
  }

  public  moodgrid_provider() {
    this(gnsdk_javaJNI.new_moodgrid_provider(), true);
  }
}
