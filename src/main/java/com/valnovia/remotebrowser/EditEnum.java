/*
 * Java proxy for a native editable choice: a selected string plus a vector of enum values,
 * accessed through RemoteBrowserWrapperJNI. Besides the default constructor it offers a copy
 * constructor and assign, both forwarding to native code. Owned objects are freed once, by delete
 * or by the finalizer.
 */
package com.valnovia.remotebrowser;

public class EditEnum {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EditEnum(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EditEnum obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public EditEnum assign(EditEnum other) {
    // The result wraps the pointer returned by the native assignment without ownership, so
    // deleting it frees nothing.
    return new EditEnum(RemoteBrowserWrapperJNI.EditEnum_assign(swigCPtr, this, EditEnum.getCPtr(other), other), false);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EditEnum_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EditEnum(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String get_selected() {
    return RemoteBrowserWrapperJNI.EditEnum__selected_get(swigCPtr, this);
  }

  public EnumValueVector get_values() {
    long cPtr = RemoteBrowserWrapperJNI.EditEnum__values_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EnumValueVector(cPtr, false);
  }

  public void set_selected(String value) {
    RemoteBrowserWrapperJNI.EditEnum__selected_set(swigCPtr, this, value);
  }

  public void set_values(EnumValueVector value) {
    RemoteBrowserWrapperJNI.EditEnum__values_set(swigCPtr, this, EnumValueVector.getCPtr(value), value);
  }

  public EditEnum() {
    this(RemoteBrowserWrapperJNI.new_EditEnum__SWIG_0(), true);
  }

  public EditEnum(EditEnum other) {
    // Allocates a new native copy of other, owned by this proxy.
    this(RemoteBrowserWrapperJNI.new_EditEnum__SWIG_1(EditEnum.getCPtr(other), other), true);
  }

}
