/*
 * Wraps a native notification record: a caption, text lines, a path, and confirm and cancel labels
 * with their own paths. The Java object holds only the native address in swigCPtr and forwards
 * each field access to RemoteBrowserWrapperJNI. The text lines are reached as a StringVector that
 * views memory inside this record rather than as a copy built in Java. The public constructor owns
 * its record, and delete() or finalize() frees it once.
 */
package com.valnovia.remotebrowser;

public class NotificationsStatus {
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees native memory or only clears the address.
   */
  protected transient boolean swigCMemOwn;

  protected NotificationsStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null so callers can pass an absent wrapper as a zero address.
   */
  protected static long getCPtr(NotificationsStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.NotificationsStatus_clear(swigCPtr, this);
  }

  /**
   * Idempotent: the address becomes 0 after the first call, so later calls and finalize() skip the
   * native release.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_NotificationsStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public String get_cancelPath() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__cancelPath_get(swigCPtr, this);
  }

  public String get_cancelText() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__cancelText_get(swigCPtr, this);
  }

  public String get_caption() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__caption_get(swigCPtr, this);
  }

  public String get_confirmPath() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__confirmPath_get(swigCPtr, this);
  }

  public String get_confirmText() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__confirmText_get(swigCPtr, this);
  }

  public String get_path() {
    return RemoteBrowserWrapperJNI.NotificationsStatus__path_get(swigCPtr, this);
  }

  /**
   * Returns null when the native side reports address 0. Otherwise it returns a StringVector built
   * with ownership false, so deleting that vector does not free the lines inside this record.
   */
  public StringVector get_text() {
    long cPtr = RemoteBrowserWrapperJNI.NotificationsStatus__text_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public void set_cancelPath(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__cancelPath_set(swigCPtr, this, value);
  }

  public void set_cancelText(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__cancelText_set(swigCPtr, this, value);
  }

  public void set_caption(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__caption_set(swigCPtr, this, value);
  }

  public void set_confirmPath(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__confirmPath_set(swigCPtr, this, value);
  }

  public void set_confirmText(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__confirmText_set(swigCPtr, this, value);
  }

  public void set_path(String value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__path_set(swigCPtr, this, value);
  }

  /**
   * Sends both the vector's native address and the vector object itself to
   * RemoteBrowserWrapperJNI.
   */
  public void set_text(StringVector value) {
    RemoteBrowserWrapperJNI.NotificationsStatus__text_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  /**
   * Allocates a new native record through new_NotificationsStatus and marks it as owned by this
   * wrapper.
   */
  public NotificationsStatus() {
    this(RemoteBrowserWrapperJNI.new_NotificationsStatus(), true);
  }

}
