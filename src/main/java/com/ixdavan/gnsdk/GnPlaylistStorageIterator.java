/*
 * Wraps a native iterator whose items come back as plain Java strings rather than wrapper objects,
 * so nothing returned by next() or __ref__() needs deleting. It can be built from a
 * collection_storage_provider at a given index or copied from another iterator. Native memory is
 * released through delete(), directly or from finalize().
 */
package com.ixdavan.gnsdk;

public class GnPlaylistStorageIterator {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected GnPlaylistStorageIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnPlaylistStorageIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Unlike the other iterators here, __ref__() yields a String straight from the native call, so
   * there is no ownership flag for the caller to manage.
   */
  public String __ref__() {
    return gnsdk_javaJNI.GnPlaylistStorageIterator___ref__(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnPlaylistStorageIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * getCPtr turns a null rhs into address 0, so distance(null) still reaches the native call with
   * a zero pointer.
   */
  public long distance(GnPlaylistStorageIterator rhs) {
    return gnsdk_javaJNI.GnPlaylistStorageIterator_distance(swigCPtr, this, GnPlaylistStorageIterator.getCPtr(rhs), rhs);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean hasNext() {
    return gnsdk_javaJNI.GnPlaylistStorageIterator_hasNext(swigCPtr, this);
  }

  public String next() {
    return gnsdk_javaJNI.GnPlaylistStorageIterator_next(swigCPtr, this);
  }

  public GnPlaylistStorageIterator(collection_storage_provider storageIface, long index) {
    this(gnsdk_javaJNI.new_GnPlaylistStorageIterator__SWIG_0(collection_storage_provider.getCPtr(storageIface), storageIface, index), true);
  }

  /**
   * Copies through the native copy constructor and owns the new object, so the copy and the
   * original are freed independently.
   */
  public GnPlaylistStorageIterator(GnPlaylistStorageIterator other) {
    this(gnsdk_javaJNI.new_GnPlaylistStorageIterator__SWIG_1(GnPlaylistStorageIterator.getCPtr(other), other), true);
  }
}
