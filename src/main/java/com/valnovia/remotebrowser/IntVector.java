/*
 * Presents a native vector of int as a List<Integer>, with each public List method forwarding to a
 * private do* helper that calls RemoteBrowserWrapperJNI using the vector's address. Values cross
 * as plain ints, so boxing and unboxing happen on the Java side. Add, insert, remove and
 * removeRange raise modCount first so AbstractList iterators fail fast.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

public class IntVector extends AbstractList<Integer> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Reserves the array's length, then adds each int, boxing it to reach add(Integer).
   */
  public IntVector(int[] initialElements) {
    this();
    reserve(initialElements.length);

    for (int element : initialElements) {
      add(element);
    }
  }

  public IntVector(Iterable<Integer> initialElements) {
    this();
    // Unboxes each element, so a null in the iterable throws NullPointerException.
    for (int element : initialElements) {
      add(element);
    }
  }

  public Integer get(int index) {
    return doGet(index);
  }

  public Integer set(int index, Integer e) {
    // Unboxes e for the native call, so a null value throws NullPointerException; the previous int
    // is boxed on return.
    return doSet(index, e);
  }

  public boolean add(Integer e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Integer e) {
    modCount++;
    doAdd(index, e);
  }

  public Integer remove(int index) {
    modCount++;
    return doRemove(index);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public IntVector() {
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_0(), true);
  }

  public IntVector(IntVector other) {
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_1(IntVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.IntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.IntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.IntVector_clear(swigCPtr, this);
  }

  public IntVector(int count, int value) {
    this(RemoteBrowserWrapperJNI.new_IntVector__SWIG_2(count, value), true);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.IntVector_doSize(swigCPtr, this);
  }

  private void doAdd(int x) {
    RemoteBrowserWrapperJNI.IntVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, int x) {
    RemoteBrowserWrapperJNI.IntVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private int doRemove(int index) {
    // Returns the removed int itself; no wrapper or ownership is involved, unlike vectors of
    // object elements.
    return RemoteBrowserWrapperJNI.IntVector_doRemove(swigCPtr, this, index);
  }

  private int doGet(int index) {
    return RemoteBrowserWrapperJNI.IntVector_doGet(swigCPtr, this, index);
  }

  private int doSet(int index, int val) {
    return RemoteBrowserWrapperJNI.IntVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.IntVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  /**
   * Zeroes the address even when not owning, so later calls on a deleted vector pass address 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_IntVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

}
