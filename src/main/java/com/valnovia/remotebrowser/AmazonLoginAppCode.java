/*
 * Java proxy for a native record of three strings (client id, code and redirect URI), read and
 * written through RemoteBrowserWrapperJNI using the held pointer. Instances built with the public
 * constructor own their native object. Those wrapping an existing pointer own it only when
 * cMemoryOwn is true.
 */
package com.valnovia.remotebrowser;

public class AmazonLoginAppCode {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected AmazonLoginAppCode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AmazonLoginAppCode obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode_clear(swigCPtr, this);
  }

  /**
   * Frees the native object at most once: ownership is dropped before the native delete, and the
   * pointer is zeroed even for a non-owning proxy, so later calls and the finalizer do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_AmazonLoginAppCode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String get_clientId() {
    return RemoteBrowserWrapperJNI.AmazonLoginAppCode__clientId_get(swigCPtr, this);
  }

  public String get_code() {
    return RemoteBrowserWrapperJNI.AmazonLoginAppCode__code_get(swigCPtr, this);
  }

  public String get_redirectUri() {
    return RemoteBrowserWrapperJNI.AmazonLoginAppCode__redirectUri_get(swigCPtr, this);
  }

  public void set_clientId(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode__clientId_set(swigCPtr, this, value);
  }

  public void set_code(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode__code_set(swigCPtr, this, value);
  }

  public void set_redirectUri(String value) {
    RemoteBrowserWrapperJNI.AmazonLoginAppCode__redirectUri_set(swigCPtr, this, value);
  }

  public AmazonLoginAppCode() {
    this(RemoteBrowserWrapperJNI.new_AmazonLoginAppCode(), true);
  }

}
