/*
 * Java proxy for a native alert record with an id, caption text and a vector of row entries, each
 * accessor forwarding the held pointer to RemoteBrowserWrapperJNI. The public constructor
 * allocates a native object the proxy owns, while the protected one wraps an existing pointer with
 * or without ownership. Native memory is freed only by delete, called directly or from the
 * finalizer, and only when owned.
 */
package com.valnovia.remotebrowser;

public class Alert {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Alert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Alert obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.Alert_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_Alert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String get_alertId() {
    return RemoteBrowserWrapperJNI.Alert__alertId_get(swigCPtr, this);
  }

  public RowEntryVector get_alertItems() {
    long cPtr = RemoteBrowserWrapperJNI.Alert__alertItems_get(swigCPtr, this);
    // The vector is wrapped without ownership, so deleting it leaves the alert's list intact; a
    // zero pointer yields null.
    return (cPtr == 0) ? null : new RowEntryVector(cPtr, false);
  }

  public String get_captionText() {
    return RemoteBrowserWrapperJNI.Alert__captionText_get(swigCPtr, this);
  }

  public void set_alertId(String value) {
    RemoteBrowserWrapperJNI.Alert__alertId_set(swigCPtr, this, value);
  }

  public void set_alertItems(RowEntryVector value) {
    RemoteBrowserWrapperJNI.Alert__alertItems_set(swigCPtr, this, RowEntryVector.getCPtr(value), value);
  }

  public void set_captionText(String value) {
    RemoteBrowserWrapperJNI.Alert__captionText_set(swigCPtr, this, value);
  }

  public Alert() {
    this(RemoteBrowserWrapperJNI.new_Alert(), true);
  }

}
