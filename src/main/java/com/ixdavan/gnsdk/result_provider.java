/*
 * Wraps a list of GnPlaylistIdentifier results reached through a long handle made by the
 * no-argument constructor; count() and getData(index) read it through gnsdk_javaJNI and delete()
 * frees it.
 */
package com.ixdavan.gnsdk;

public class result_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected result_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(result_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.result_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper calls delete_result_provider; a non-owning one just drops its
      // handle.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_result_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnPlaylistIdentifier getData(long index) {
    return new GnPlaylistIdentifier(gnsdk_javaJNI.result_provider_getData(swigCPtr, this, index), true);
  }

  public  result_provider() {
    this(gnsdk_javaJNI.new_result_provider(), true);
  }
}
