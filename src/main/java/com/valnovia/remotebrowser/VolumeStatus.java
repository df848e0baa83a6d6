/*
 * Wraps a native volume record through RemoteBrowserWrapperJNI, exposing its current, minimum,
 * maximum and step values as getter and setter pairs that read and write the native fields
 * directly on every call. The no-arg constructor allocates a record that this wrapper owns; delete
 * frees it once, whether called directly or from finalize, and clear is passed straight to native
 * code.
 */
package com.valnovia.remotebrowser;

public class VolumeStatus {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected VolumeStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VolumeStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.VolumeStatus_clear(swigCPtr, this);
  }

  /**
   * Clears the ownership flag before freeing and zeroes the pointer afterwards, so repeated calls
   * do nothing; a wrapper that does not own the record only forgets the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_VolumeStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int get_currentVolume() {
    return RemoteBrowserWrapperJNI.VolumeStatus__currentVolume_get(swigCPtr, this);
  }

  public int get_maxVolume() {
    return RemoteBrowserWrapperJNI.VolumeStatus__maxVolume_get(swigCPtr, this);
  }

  public int get_minVolume() {
    return RemoteBrowserWrapperJNI.VolumeStatus__minVolume_get(swigCPtr, this);
  }

  public int get_volumeStep() {
    return RemoteBrowserWrapperJNI.VolumeStatus__volumeStep_get(swigCPtr, this);
  }

  public void set_currentVolume(int value) {
    RemoteBrowserWrapperJNI.VolumeStatus__currentVolume_set(swigCPtr, this, value);
  }

  public void set_maxVolume(int value) {
    RemoteBrowserWrapperJNI.VolumeStatus__maxVolume_set(swigCPtr, this, value);
  }

  public void set_minVolume(int value) {
    RemoteBrowserWrapperJNI.VolumeStatus__minVolume_set(swigCPtr, this, value);
  }

  public void set_volumeStep(int value) {
    RemoteBrowserWrapperJNI.VolumeStatus__volumeStep_set(swigCPtr, this, value);
  }

  public VolumeStatus() {
    this(RemoteBrowserWrapperJNI.new_VolumeStatus(), true);
  }

}
