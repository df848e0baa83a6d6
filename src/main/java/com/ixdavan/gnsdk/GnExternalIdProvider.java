/*
 * Exposes external IDs from a GnDataObject for a named provider through an owned native object.
 * count and getData read the entries, and GnExternalIdIterator walks them by index.
 */
package com.ixdavan.gnsdk;

public class GnExternalIdProvider {
  protected transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  protected GnExternalIdProvider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }

  protected static long getCPtr(GnExternalIdProvider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long count()
  {
    return gnsdk_javaJNI.GnExternalIdProvider_count(swigCPtr, this);
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so an explicit delete and the finalizer cannot release the same pointer together.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnExternalIdProvider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GnExternalId getData(long index)
  {
    // Each call returns a new wrapper that owns its native element.
    return new GnExternalId(gnsdk_javaJNI.GnExternalIdProvider_getData(swigCPtr, this, index), true);
  }
  public GnExternalIdProvider(GnDataObject gdo, String providerName)
  {
    this(gnsdk_javaJNI.new_GnExternalIdProvider(GnDataObject.getCPtr(gdo), gdo, providerName), true);
  }
}
