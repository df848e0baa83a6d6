/*
 * Gives indexed access over a native collection of playlist identifiers, read with count and
 * getData. The public constructor creates and owns the native provider. delete frees it once and
 * then zeroes the pointer, so later calls do nothing.
 */
package com.ixdavan.gnsdk;

public class collection_ident_provider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected collection_ident_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
 
  protected static long getCPtr(collection_ident_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
 
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_collection_ident_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long count() {
    return gnsdk_javaJNI.collection_ident_provider_count(swigCPtr, this);
  }

  /**
   * Each call wraps a new native result with ownership set to true, so the returned object is the
   * one that frees it.
   */
  public GnPlaylistIdentifier getData(long idx) {
    return new GnPlaylistIdentifier(gnsdk_javaJNI.collection_ident_provider_getData(swigCPtr, this, idx), true);
  }

  public collection_ident_provider() {
    this(gnsdk_javaJNI.new_collection_ident_provider(), true);
  }

 
}
