/*
 * Wraps a native message record whose address is held in swigCPtr. Every getter and setter
 * forwards that address, plus this, to a static method of RemoteBrowserWrapperJNI, so the Java
 * object keeps none of the field values itself. The public constructor gets its address from
 * new_Message and owns it, while the protected one can wrap an address with or without ownership.
 * delete() frees native memory only when the wrapper owns it and then zeroes the address;
 * finalize() calls delete() when the object is collected.
 */
package com.valnovia.remotebrowser;

public class Message {
  /**
   * Native address of the wrapped record; 0 means there is no object, either from the start or
   * after delete().
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Message(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Unwraps a wrapper for calls that need the raw address; a null wrapper maps to 0.
   */
  protected static long getCPtr(Message obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.Message_clear(swigCPtr, this);
  }

  /**
   * Synchronized and repeatable: a second call finds swigCPtr at 0 and does nothing, so an
   * explicit delete() followed by finalize() frees at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native release, so even if delete_Message throws, a
        // later delete() will not free the same memory again.
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_Message(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public String get_cancelPath() {
    return RemoteBrowserWrapperJNI.Message__cancelPath_get(swigCPtr, this);
  }

  public String get_cancelText() {
    return RemoteBrowserWrapperJNI.Message__cancelText_get(swigCPtr, this);
  }

  public String get_captionText() {
    return RemoteBrowserWrapperJNI.Message__captionText_get(swigCPtr, this);
  }

  public String get_confirmPath() {
    return RemoteBrowserWrapperJNI.Message__confirmPath_get(swigCPtr, this);
  }

  public String get_confirmText() {
    return RemoteBrowserWrapperJNI.Message__confirmText_get(swigCPtr, this);
  }

  public String get_messageId() {
    return RemoteBrowserWrapperJNI.Message__messageId_get(swigCPtr, this);
  }

  public String get_messageText() {
    return RemoteBrowserWrapperJNI.Message__messageText_get(swigCPtr, this);
  }

  public void set_cancelPath(String value) {
    RemoteBrowserWrapperJNI.Message__cancelPath_set(swigCPtr, this, value);
  }

  public void set_cancelText(String value) {
    RemoteBrowserWrapperJNI.Message__cancelText_set(swigCPtr, this, value);
  }

  public void set_captionText(String value) {
    RemoteBrowserWrapperJNI.Message__captionText_set(swigCPtr, this, value);
  }

  public void set_confirmPath(String value) {
    RemoteBrowserWrapperJNI.Message__confirmPath_set(swigCPtr, this, value);
  }

  public void set_confirmText(String value) {
    RemoteBrowserWrapperJNI.Message__confirmText_set(swigCPtr, this, value);
  }

  public void set_messageId(String value) {
    RemoteBrowserWrapperJNI.Message__messageId_set(swigCPtr, this, value);
  }

  public void set_messageText(String value) {
    RemoteBrowserWrapperJNI.Message__messageText_set(swigCPtr, this, value);
  }

  /**
   * Takes ownership of a freshly allocated native record, so this wrapper is responsible for
   * freeing it.
   */
  public Message() {
    this(RemoteBrowserWrapperJNI.new_Message(), true);
  }

}
