/*
 * Wraps a native subscriber-event handler whose one callback, recievedEvents, passes an event-data
 * object's pointer and the object itself to JNI. The public constructor creates and owns the
 * native object and connects this instance to it, so native events can reach Java overrides. The
 * pointer and the ownership flag drive delete and the three ownership hooks. The disconnect hook
 * clears ownership before delete, so the native memory is left in place.
 */
package com.ixdavan.gnsdk;

class IGnSubscriberEventsProxyL
 {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IGnSubscriberEventsProxyL(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IGnSubscriberEventsProxyL obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
 private long getCancellerCPtrFromCancellable(IGnCancellable canceller) {
  if (canceller instanceof IGnCancellableProxy) {
    IGnCancellableProxy proxy = (IGnCancellableProxy)canceller;
    return IGnCancellableProxy.getCPtr( proxy );
  } else {
    return 0L; 
  }
  }

  /**
   * Zeroing the pointer makes later calls, such as the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_IGnSubscriberEventsProxyL(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public IGnSubscriberEventsProxyL() {
    this(gnsdk_javaJNI.new_IGnSubscriberEventsProxyL(), true);
    gnsdk_javaJNI.IGnSubscriberEventsProxyL_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void recievedEvents(GnEventData arg0) {
      gnsdk_javaJNI.IGnSubscriberEventsProxyL_recievedEvents(swigCPtr, this, GnEventData.getCPtr(arg0), arg0);
  }


  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  protected void swigReleaseOwnership() {
    swigCMemOwn = false;
    gnsdk_javaJNI.IGnSubscriberEventsProxyL_change_ownership(this, swigCPtr, false);
  }

  protected void swigTakeOwnership() {
    swigCMemOwn = true;
    gnsdk_javaJNI.IGnSubscriberEventsProxyL_change_ownership(this, swigCPtr, true);
  }

 
}
