/*
 * Java proxy for a native context-menu record with depth, item count and title, each read or
 * written through RemoteBrowserWrapperJNI with the held pointer. The public constructor allocates
 * and owns a native object. The protected one wraps a pointer whose ownership the caller states.
 * After delete, accessors pass pointer 0 to the native side.
 */
package com.valnovia.remotebrowser;

public class ContextMenu {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete frees the native object or just forgets the pointer.
   */
  protected ContextMenu(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ContextMenu obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.ContextMenu_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_ContextMenu(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public int get_depth() {
    return RemoteBrowserWrapperJNI.ContextMenu__depth_get(swigCPtr, this);
  }

  public int get_numItems() {
    return RemoteBrowserWrapperJNI.ContextMenu__numItems_get(swigCPtr, this);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.ContextMenu__title_get(swigCPtr, this);
  }

  public void set_depth(int value) {
    RemoteBrowserWrapperJNI.ContextMenu__depth_set(swigCPtr, this, value);
  }

  public void set_numItems(int value) {
    RemoteBrowserWrapperJNI.ContextMenu__numItems_set(swigCPtr, this, value);
  }

  public void set_title(String value) {
    RemoteBrowserWrapperJNI.ContextMenu__title_set(swigCPtr, this, value);
  }

  public ContextMenu() {
    this(RemoteBrowserWrapperJNI.new_ContextMenu(), true);
  }

}
