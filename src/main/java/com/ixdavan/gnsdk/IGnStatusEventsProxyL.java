/*
 * Base wrapper for a native status-event handler, holding the native pointer and an ownership flag
 * that subclasses share. Native code reports progress through statusEvent, which passes the event
 * code, byte counts, percent and canceller to JNI. The public constructor creates and owns the
 * native object and connects this instance to it. delete frees that object once, and the ownership
 * hooks hand the duty to free it to native code or take it back.
 */
package com.ixdavan.gnsdk;

class IGnStatusEventsProxyL
 {
  protected transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IGnStatusEventsProxyL(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
 
  protected static long getCPtr(IGnStatusEventsProxyL obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  /**
   * Gives 0 for null and for any canceller that is not a native proxy, since instanceof is false
   * in both cases.
   */
  private long getCancellerCPtrFromCancellable(IGnCancellable canceller) {
	  if (canceller instanceof IGnCancellableProxy) {
		  IGnCancellableProxy proxy = (IGnCancellableProxy)canceller;
		  return IGnCancellableProxy.getCPtr( proxy );
	  } else {
		  return 0L; 
	  }
    }
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_IGnStatusEventsProxyL(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public IGnStatusEventsProxyL() {
    this(gnsdk_javaJNI.new_IGnStatusEventsProxyL(), true);
    gnsdk_javaJNI.IGnStatusEventsProxyL_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

    public void statusEvent(GnStatus eventid, long currentbytes, long totalbytes, long percent, IGnCancellable canceller) {
	IGnCancellableProxy ipc = canceller instanceof IGnCancellableProxy ? (IGnCancellableProxy)canceller : null;
	gnsdk_javaJNI.IGnStatusEventsProxyL_statusEvent(swigCPtr, this, eventid.swigValue(), currentbytes, totalbytes, percent, getCancellerCPtrFromCancellable(canceller), ipc);
    }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  protected void swigReleaseOwnership() {
    swigCMemOwn = false;
    gnsdk_javaJNI.IGnStatusEventsProxyL_change_ownership(this, swigCPtr, false);
  }

  protected void swigTakeOwnership() {
    swigCMemOwn = true;
    gnsdk_javaJNI.IGnStatusEventsProxyL_change_ownership(this, swigCPtr, true);
  }

 
}
