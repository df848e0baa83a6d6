/*
 * Java proxy for a native record of five strings: code verifier hash, product id, scope, scope
 * data and serial number. Each getter and setter passes the held pointer and this proxy to
 * RemoteBrowserWrapperJNI. The proxy owns its native object when built with the public constructor
 * and frees it through delete or finalization.
 */
package com.valnovia.remotebrowser;

public class AmazonLoginDeviceInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected AmazonLoginDeviceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null proxy maps to pointer 0, letting callers pass null where a native pointer is expected.
   */
  protected static long getCPtr(AmazonLoginDeviceInfo obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo_clear(swigCPtr, this);
  }

  /**
   * Synchronized so concurrent calls cannot both free the native object; a non-owning proxy only
   * forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_AmazonLoginDeviceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String get_codeVerifierHash() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__codeVerifierHash_get(swigCPtr, this);
  }

  public String get_productId() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__productId_get(swigCPtr, this);
  }

  public String get_scope() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scope_get(swigCPtr, this);
  }

  public String get_scopeData() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scopeData_get(swigCPtr, this);
  }

  public String get_serialNumber() {
    return RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__serialNumber_get(swigCPtr, this);
  }

  public void set_codeVerifierHash(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__codeVerifierHash_set(swigCPtr, this, value);
  }

  public void set_productId(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__productId_set(swigCPtr, this, value);
  }

  public void set_scope(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scope_set(swigCPtr, this, value);
  }

  public void set_scopeData(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__scopeData_set(swigCPtr, this, value);
  }

  public void set_serialNumber(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginDeviceInfo__serialNumber_set(swigCPtr, this, value);
  }

  public AmazonLoginDeviceInfo() {
    this(RemoteBrowserWrapperJNI.new_AmazonLoginDeviceInfo(), true);
  }

}
