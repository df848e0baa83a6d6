/*
 * Presents a native vector of strings as a Java List through RemoteBrowserWrapperJNI: every read
 * and write is forwarded with the stored native pointer, and no elements are kept on the Java
 * side. AbstractList builds iteration, equality and bulk operations on top of get, set, add,
 * remove, size and removeRange. add, remove and removeRange increment modCount so that
 * AbstractList iterators can detect structural changes; set does not, since it leaves the size
 * unchanged. The native memory is released by delete, called directly or from finalize, and only
 * when this wrapper owns it.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

public class StringVector extends AbstractList<String> implements RandomAccess {
  /**
   * True when this wrapper must free the native vector; the allocating and copying constructors
   * pass true.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(String x) {
    RemoteBrowserWrapperJNI.StringVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private String doGet(int index) {
    return RemoteBrowserWrapperJNI.StringVector_doGet(swigCPtr, this, index);
  }

  private String doRemove(int index) {
    return RemoteBrowserWrapperJNI.StringVector_doRemove(swigCPtr, this, index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.StringVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private String doSet(int index, String e) {
    return RemoteBrowserWrapperJNI.StringVector_doSet(swigCPtr, this, index, e);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.StringVector_doSize(swigCPtr, this);
  }

  protected static long getCPtr(StringVector obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.StringVector_capacity(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.StringVector_clear(swigCPtr, this);
  }

  /**
   * Frees at most once: the flag is cleared before the native delete and the pointer zeroed after,
   * so a second call, or finalize after an explicit delete, does nothing. A wrapper that does not
   * own the vector only drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.StringVector_isEmpty(swigCPtr, this);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public StringVector() {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_0(), true);
  }

  public StringVector(StringVector other) {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_1(StringVector.getCPtr(other), other), true);
  }

  public int size() {
    return doSize();
  }

  public StringVector(String[] array) {
    this();
    // Reserving array.length first lets the native vector allocate once before the adds; a null
    // array throws NullPointerException at array.length.
    reserve(array.length);
    for (String e : array) {
      add(e);
    }
  }

  public StringVector(Iterable<String> iterable) {
    this();
    for (String e : iterable) {
      add(e);
    }
  }

  public StringVector(int count, String value) {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_2(count, value), true);
  }

  public void add(int index, String x) {
    modCount++;
    doAdd(index, x);
  }

  private void doAdd(int index, String x) {
    RemoteBrowserWrapperJNI.StringVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  public String get(int index) {
    return doGet(index);
  }

  public String remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public String set(int index, String e) {
    return doSet(index, e);
  }

  public boolean add(String e) {
    modCount++;
    doAdd(e);
    // Always returns true, as the List contract requires when an element is accepted.
    return true;
  }

}
