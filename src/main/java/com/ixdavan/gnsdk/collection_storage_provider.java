/*
 * Gives indexed string access over a native storage collection: count gives the size, and getData
 * returns the entry at an index as a Java string. The public constructor creates and owns the
 * native object. delete frees it once and then zeroes the pointer, so finalize calling it again
 * does nothing.
 */
package com.ixdavan.gnsdk;

public class collection_storage_provider {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected collection_storage_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
 
  protected static long getCPtr(collection_storage_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
 
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_collection_storage_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public long count() {
    return gnsdk_javaJNI.collection_storage_provider_count(swigCPtr, this);
  }

  public String getData(long index) {
    return gnsdk_javaJNI.collection_storage_provider_getData(swigCPtr, this, index);
  }

  public collection_storage_provider() {
    this(gnsdk_javaJNI.new_collection_storage_provider(), true);
  }

 
}
