/*
 * Presents a native vector of EnumValue objects as a java.util.List. AbstractList's inherited
 * operations, such as iteration, indexOf and subList, run on top of the overridden get, set, add,
 * remove, removeRange and size. Each of these forwards to a private do* helper that calls
 * RemoteBrowserWrapperJNI with the vector's address. Structural changes bump modCount first, so
 * AbstractList iterators fail fast with ConcurrentModificationException. Elements read with get()
 * come back as non-owning wrappers, whereas removed or replaced elements come back as owning ones.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

public class EnumValueVector extends AbstractList<EnumValue> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected EnumValueVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EnumValueVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Reserves the array's length before adding, unlike the Iterable constructor, which cannot know
   * the count in advance; a null array throws NullPointerException at the length read.
   */
  public EnumValueVector(EnumValue[] initialElements) {
    this();
    reserve(initialElements.length);

    for (EnumValue element : initialElements) {
      add(element);
    }
  }

  public EnumValueVector(Iterable<EnumValue> initialElements) {
    this();
    for (EnumValue element : initialElements) {
      add(element);
    }
  }

  public EnumValue get(int index) {
    return doGet(index);
  }

  public EnumValue set(int index, EnumValue e) {
    return doSet(index, e);
  }

  public boolean add(EnumValue e) {
    // Incremented before the native call so any open iterator sees the change and throws on its
    // next step.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, EnumValue e) {
    modCount++;
    doAdd(index, e);
  }

  public EnumValue remove(int index) {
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

  public EnumValueVector() {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_0(), true);
  }

  public EnumValueVector(EnumValueVector other) {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_1(EnumValueVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.EnumValueVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.EnumValueVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.EnumValueVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EnumValueVector_clear(swigCPtr, this);
  }

  public EnumValueVector(int count, EnumValue value) {
    this(RemoteBrowserWrapperJNI.new_EnumValueVector__SWIG_2(count, EnumValue.getCPtr(value), value), true);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.EnumValueVector_doSize(swigCPtr, this);
  }

  private void doAdd(EnumValue x) {
    RemoteBrowserWrapperJNI.EnumValueVector_doAdd__SWIG_0(swigCPtr, this, EnumValue.getCPtr(x), x);
  }

  private void doAdd(int index, EnumValue x) {
    RemoteBrowserWrapperJNI.EnumValueVector_doAdd__SWIG_1(swigCPtr, this, index, EnumValue.getCPtr(x), x);
  }

  private EnumValue doRemove(int index) {
    // Owning wrapper: the removed element is freed when this wrapper is deleted or finalized.
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValueVector_doRemove(swigCPtr, this, index), true);
  }

  private EnumValue doGet(int index) {
    // Built with ownership false, so deleting or finalizing the returned element never frees
    // anything.
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValueVector_doGet(swigCPtr, this, index), false);
  }

  private EnumValue doSet(int index, EnumValue val) {
    // Owning wrapper around the element that set() hands back as the previous value.
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValueVector_doSet(swigCPtr, this, index, EnumValue.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.EnumValueVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EnumValueVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

}
