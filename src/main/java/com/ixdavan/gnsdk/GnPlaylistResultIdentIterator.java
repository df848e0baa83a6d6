/*
 * Wraps a native iterator over the identifiers of a playlist result, keeping its address in
 * swigCPtr and in swigCMemOwn whether this wrapper must free it. next() hands back
 * GnPlaylistIdentifier wrappers that own their native objects, while __ref__() hands back one that
 * only borrows it.
 */
package com.ixdavan.gnsdk;

public class GnPlaylistResultIdentIterator {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnPlaylistResultIdentIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnPlaylistResultIdentIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The false flag means the returned identifier never frees the native object it points at, so
   * its lifetime stays tied to native state this iterator refers to.
   */
  public GnPlaylistIdentifier __ref__() {
    return new GnPlaylistIdentifier(gnsdk_javaJNI.GnPlaylistResultIdentIterator___ref__(swigCPtr, this), false);
  }

  /**
   * Clearing swigCMemOwn before the native delete and zeroing swigCPtr afterwards makes repeat
   * calls, such as the one from finalize(), do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnPlaylistResultIdentIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long distance(GnPlaylistResultIdentIterator rhs) {
    return gnsdk_javaJNI.GnPlaylistResultIdentIterator_distance(swigCPtr, this, GnPlaylistResultIdentIterator.getCPtr(rhs), rhs);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean hasNext() {
    return gnsdk_javaJNI.GnPlaylistResultIdentIterator_hasNext(swigCPtr, this);
  }

  public GnPlaylistIdentifier next() {
    return new GnPlaylistIdentifier(gnsdk_javaJNI.GnPlaylistResultIdentIterator_next(swigCPtr, this), true);
  }

  public GnPlaylistResultIdentIterator(result_provider resultIface, long index) {
    this(gnsdk_javaJNI.new_GnPlaylistResultIdentIterator(result_provider.getCPtr(resultIface), resultIface, index), true);
  }
}
