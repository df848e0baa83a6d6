/*
 * Holds the address of a native object carrying four strings (path, title, value and valueJson)
 * and reads or writes each of them through RemoteBrowserWrapperJNI using that address. The public
 * constructors own the native object and later free it, while assign() returns a wrapper that does
 * not own it.
 */
package com.valnovia.remotebrowser;

public class EnumValue {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected EnumValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0, which the copy constructor and assign() pass on unchanged.
   */
  protected static long getCPtr(EnumValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public EnumValue assign(
      EnumValue _c) {
    // The returned wrapper is built with ownership false, so deleting it never frees the assigned
    // object.
    return new EnumValue(RemoteBrowserWrapperJNI.EnumValue_assign(swigCPtr, this, EnumValue.getCPtr(_c), _c), false);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EnumValue_clear(swigCPtr, this);
  }

  /**
   * Runs at most one native free: ownership is dropped first and the address set to 0, so later
   * calls, including the one from finalize(), skip the body.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EnumValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public String get_path() {
    return RemoteBrowserWrapperJNI.EnumValue__path_get(swigCPtr, this);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.EnumValue__title_get(swigCPtr, this);
  }

  public String get_value() {
    return RemoteBrowserWrapperJNI.EnumValue__value_get(swigCPtr, this);
  }

  public String get_valueJson() {
    return RemoteBrowserWrapperJNI.EnumValue__valueJson_get(swigCPtr, this);
  }

  public void set_path(String _value) {
    RemoteBrowserWrapperJNI.EnumValue__path_set(swigCPtr, this, _value);
  }

  public void set_title(String _value) {
    RemoteBrowserWrapperJNI.EnumValue__title_set(swigCPtr, this, _value);
  }

  public void set_value(String _value) {
    RemoteBrowserWrapperJNI.EnumValue__value_set(swigCPtr, this, _value);
  }

  public void set_valueJson(String _value) {
    RemoteBrowserWrapperJNI.EnumValue__valueJson_set(swigCPtr, this, _value);
  }

  public EnumValue() {
    this(RemoteBrowserWrapperJNI.new_EnumValue__SWIG_0(), true);
  }

  public EnumValue(EnumValue _c) {
    this(RemoteBrowserWrapperJNI.new_EnumValue__SWIG_1(EnumValue.getCPtr(_c), _c), true);
  }

}
