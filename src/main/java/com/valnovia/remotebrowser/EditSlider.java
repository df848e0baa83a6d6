/*
 * Holds the address of a native slider-settings object and exposes its max, min and step doubles,
 * with every getter and setter passing that address and this wrapper to RemoteBrowserWrapperJNI.
 * Wrappers made by the public constructors own their native object and free it in delete() or at
 * finalization; wrappers returned by assign() do not.
 */
package com.valnovia.remotebrowser;

public class EditSlider {
  private transient long swigCPtr;
  /**
   * True only when delete() must free the native object; false for wrappers returned by assign().
   */
  protected transient boolean swigCMemOwn;

  protected EditSlider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EditSlider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public EditSlider assign(
      EditSlider _c) {
    return new EditSlider(RemoteBrowserWrapperJNI.EditSlider_assign(swigCPtr, this, EditSlider.getCPtr(_c), _c), false);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.EditSlider_clear(swigCPtr, this);
  }

  /**
   * Clears ownership before freeing and zeroes the address afterwards, so a second call, including
   * the one from finalize(), does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_EditSlider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public double get_max() {
    return RemoteBrowserWrapperJNI.EditSlider__max_get(swigCPtr, this);
  }

  public double get_min() {
    return RemoteBrowserWrapperJNI.EditSlider__min_get(swigCPtr, this);
  }

  public double get_step() {
    return RemoteBrowserWrapperJNI.EditSlider__step_get(swigCPtr, this);
  }

  public void set_max(double _value) {
    RemoteBrowserWrapperJNI.EditSlider__max_set(swigCPtr, this, _value);
  }

  public void set_min(double _value) {
    RemoteBrowserWrapperJNI.EditSlider__min_set(swigCPtr, this, _value);
  }

  public void set_step(double _value) {
    RemoteBrowserWrapperJNI.EditSlider__step_set(swigCPtr, this, _value);
  }

  public EditSlider() {
    this(RemoteBrowserWrapperJNI.new_EditSlider__SWIG_0(), true);
  }

  public EditSlider(EditSlider _c) {
    this(RemoteBrowserWrapperJNI.new_EditSlider__SWIG_1(EditSlider.getCPtr(_c), _c), true);
  }

}
