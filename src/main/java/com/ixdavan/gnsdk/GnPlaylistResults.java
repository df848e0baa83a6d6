/*
 * Wraps a native playlist result set whose identifiers are read through identifiers(), with the
 * usual swigCPtr and swigCMemOwn pair deciding who frees the native object.
 */
package com.ixdavan.gnsdk;

public class GnPlaylistResults {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnPlaylistResults(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnPlaylistResults obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnPlaylistResults(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Returns a new iterable that owns its own native object, so deleting it does not free this
   * result.
   */
  public GnPlaylistResultIdentIterable identifiers() {
    return new GnPlaylistResultIdentIterable(gnsdk_javaJNI.GnPlaylistResults_identifiers(swigCPtr, this), true);
  }

  /**
   * The no-argument constructor creates a fresh native result and takes ownership of it.
   */
  public GnPlaylistResults() {
    this(gnsdk_javaJNI.new_GnPlaylistResults(), true);
  }
}
