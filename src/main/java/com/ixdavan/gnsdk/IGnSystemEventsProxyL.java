/*
 * Wraps a native system-event handler that reports list updates, locale updates and memory
 * warnings; each method forwards its arguments with this object's pointer to JNI. The public
 * constructor creates and owns the native object and connects this instance to it, so native
 * events can reach Java overrides. delete frees native memory only while owned and then zeroes the
 * pointer, so repeat calls do nothing.
 */
package com.ixdavan.gnsdk;

class IGnSystemEventsProxyL
 {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IGnSystemEventsProxyL(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  protected static long getCPtr(IGnSystemEventsProxyL obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_IGnSystemEventsProxyL(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public IGnSystemEventsProxyL() {
    this(gnsdk_javaJNI.new_IGnSystemEventsProxyL(), true);
    gnsdk_javaJNI.IGnSystemEventsProxyL_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void listUpdateNeeded(GnList arg0) {
      gnsdk_javaJNI.IGnSystemEventsProxyL_listUpdateNeeded(swigCPtr, this, GnList.getCPtr(arg0), arg0);
  }

  public void localeUpdateNeeded(GnLocale arg0) {
      gnsdk_javaJNI.IGnSystemEventsProxyL_localeUpdateNeeded(swigCPtr, this, GnLocale.getCPtr(arg0), arg0);
  }
  public void systemMemoryWarning(long current, long consumed) {
      gnsdk_javaJNI.IGnSystemEventsProxyL_systemMemoryWarning(swigCPtr, this, current, consumed);
  }
 

  /**
   * Ownership is dropped first, so delete only zeroes the pointer and leaves the native object in
   * place.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Records here and on the native side that this wrapper no longer frees the object.
   */
  protected void swigReleaseOwnership() {
    swigCMemOwn = false;
    gnsdk_javaJNI.IGnSystemEventsProxyL_change_ownership(this, swigCPtr, false);
  }

  protected void swigTakeOwnership() {
    swigCMemOwn = true;
    gnsdk_javaJNI.IGnSystemEventsProxyL_change_ownership(this, swigCPtr, true);
  }
}
