/*
 * Walks a GnExternalIdProvider's entries through a native iterator, created at a given start index
 * and owned by this wrapper. hasNext and next step through the entries, while __ref__ reads the
 * current one.
 */
package com.ixdavan.gnsdk;

public class GnExternalIdIterator {
  protected transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  protected GnExternalIdIterator(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }

  protected static long getCPtr(GnExternalIdIterator obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public GnExternalId __ref__()
  {
    // The returned element does not own its memory, so it depends on this iterator's native data
    // staying alive.
    return new GnExternalId(gnsdk_javaJNI.GnExternalIdIterator___ref__(swigCPtr, this), false);
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnExternalIdIterator(swigCPtr);
      }
      // Zeroing the pointer also makes later calls to delete do nothing.
      swigCPtr = 0;
    }
  }

  public long distance(GnExternalIdIterator i)
  {
    return gnsdk_javaJNI.GnExternalIdIterator_distance(swigCPtr, this, GnExternalIdIterator.getCPtr(i), i);
  }

  public boolean hasNext()
  {
    return gnsdk_javaJNI.GnExternalIdIterator_hasNext(swigCPtr, this);
  }

  public GnExternalId next()
  {
    // Unlike __ref__, this wrapper owns its native element and frees it on delete.
    return new GnExternalId(gnsdk_javaJNI.GnExternalIdIterator_next(swigCPtr, this), true);
  }

  public GnExternalIdIterator(GnExternalIdProvider it, long index)
  {
    this(gnsdk_javaJNI.new_GnExternalIdIterator(GnExternalIdProvider.getCPtr(it), it, index), true);
  }
}
