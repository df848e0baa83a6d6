/*
 * Gives indexed access over a native set of playlist collections, read with count and getData. The
 * public constructor creates and owns the native provider. delete frees it once and then zeroes
 * the pointer, so later calls do nothing.
 */
package com.ixdavan.gnsdk;

public class collection_join_provider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected collection_join_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
 
  protected static long getCPtr(collection_join_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
 
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_collection_join_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long count() {
    return gnsdk_javaJNI.collection_join_provider_count(swigCPtr, this);
  }

  /**
   * Each call wraps a new native result with ownership set to true, so the returned collection is
   * the one that frees it.
   */
  public GnPlaylistCollection getData(long idx) {
    return new GnPlaylistCollection(gnsdk_javaJNI.collection_join_provider_getData(swigCPtr, this, idx), true);
  }

  public collection_join_provider() {
    this(gnsdk_javaJNI.new_collection_join_provider(), true);
  }

 
}
