/*
 * Presents a native vector of rows as a java.util.List, so standard list code and for-each loops
 * work on it. The public list methods forward to private do* helpers, and each helper is one
 * native call. add, remove and removeRange increment modCount, so AbstractList iterators can
 * detect changes made during iteration; set leaves modCount unchanged. Rows read with get are
 * non-owning, whereas rows returned by set and remove are owned by their new wrapper and freed on
 * its delete or finalize.
 */
package com.valnovia.remotebrowser;

import java.util.AbstractList;
import java.util.RandomAccess;

public class RowEntryVector extends AbstractList<RowEntry> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RowEntryVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RowEntryVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RowEntryVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private RowEntry doGet(int index) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_doGet(swigCPtr, this, index), false);
  }

  private RowEntry doSet(int index, RowEntry e) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_doSet(swigCPtr, this, index, RowEntry.getCPtr(e), e), true);
  }

  private void doAdd(RowEntry e) {
    RemoteBrowserWrapperJNI.RowEntryVector_doAdd__SWIG_0(swigCPtr, this, RowEntry.getCPtr(e), e);
  }

  private void doAdd(int index, RowEntry e) {
    RemoteBrowserWrapperJNI.RowEntryVector_doAdd__SWIG_1(swigCPtr, this, index, RowEntry.getCPtr(e), e);
  }

  private RowEntry doRemove(int index) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    RemoteBrowserWrapperJNI.RowEntryVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private int doSize() {
    return RemoteBrowserWrapperJNI.RowEntryVector_doSize(swigCPtr, this);
  }

  /**
   * Reserves room for every element before adding, so the native vector does not need to grow
   * during the loop. A null array throws NullPointerException at the length read.
   */
  public RowEntryVector(RowEntry[] initialElements) {
    this();
    reserve(initialElements.length);
    for (RowEntry element : initialElements) {
      add(element);
    }
  }

  /**
   * No reserve call here, because an Iterable has no known size.
   */
  public RowEntryVector(Iterable<RowEntry> initialElements) {
    this();
    for (RowEntry element : initialElements) {
      add(element);
    }
  }

  public RowEntryVector() {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_0(), true);
  }

  /**
   * Builds a new native vector from other's address, and the new wrapper owns it.
   */
  public RowEntryVector(RowEntryVector other) {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_1(RowEntryVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return RemoteBrowserWrapperJNI.RowEntryVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RemoteBrowserWrapperJNI.RowEntryVector_reserve(swigCPtr, this, n);
  }

  public RowEntryVector(int count, RowEntry value) {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_2(count, RowEntry.getCPtr(value), value), true);
  }

  /**
   * Asks the native vector directly instead of using AbstractList's size() == 0 check.
   */
  public boolean isEmpty() {
    return RemoteBrowserWrapperJNI.RowEntryVector_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    RemoteBrowserWrapperJNI.RowEntryVector_clear(swigCPtr, this);
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    // Incremented before the native removal, so any iterator open over this list fails on its next
    // step.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public RowEntry get(int index) {
    return doGet(index);
  }

  @Override
  public RowEntry set(int index, RowEntry e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(RowEntry e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, RowEntry e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public RowEntry remove(int index) {
    modCount++;
    return doRemove(index);
  }

}
