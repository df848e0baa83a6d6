/*
 * Lets native radio-identification code report errors, identifying progress and match updates to
 * Java, and lets subclasses override those callbacks. The public constructor creates the native
 * object, owns it and connects this instance to it; each callback then forwards to JNI with the
 * stored pointer. Ownership lives in the inherited flag, which delete, the disconnect hook and
 * both ownership toggles read or change.
 */
package com.ixdavan.gnsdk;

class IGnRadioIdEventsProxyL
    extends IGnStatusEventsProxyL
{
  /**
   * Holds the raw native address, while the base class keeps the upcast one.
   */
  private transient long swigCPtr;

  protected IGnRadioIdEventsProxyL(long cPtr, boolean cMemoryOwn) {
        super(gnsdk_javaJNI.IGnRadioIdEventsProxyL_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }
    protected static long getCPtr(IGnRadioIdEventsProxyL obj) {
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
     * Frees the native object only while this wrapper owns it, then zeroes the pointer so repeat
     * calls do nothing. The base delete then sees the shared flag already false and only clears
     * its own pointer.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_IGnRadioIdEventsProxyL(swigCPtr);
        }
        swigCPtr = 0;
    }
    super.delete();
  }
  protected void finalize() {
    delete();
  }
  public IGnRadioIdEventsProxyL() {
    this(gnsdk_javaJNI.new_IGnRadioIdEventsProxyL(), true);
    gnsdk_javaJNI.IGnRadioIdEventsProxyL_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
    public void radioIdError(GnError arg0) {
      gnsdk_javaJNI.IGnRadioIdEventsProxyL_radioIdError(swigCPtr, this, GnError.getCPtr(arg0), arg0);
  }
    public void radioIdIdentifyingStatusEvent(GnRadioIdIdentifyingStatus status, IGnCancellable canceller) {
    IGnCancellableProxy arg1_proxy = canceller instanceof IGnCancellableProxy ? (IGnCancellableProxy)canceller : null;

      gnsdk_javaJNI.IGnRadioIdEventsProxyL_radioIdIdentifyingStatusEvent(swigCPtr, this, status.swigValue(), getCancellerCPtrFromCancellable(canceller), arg1_proxy);
  }
    public void radioIdMatchUpdate(GnRadioIdResultStatus status, GnResponseAlbums result) {
      gnsdk_javaJNI.IGnRadioIdEventsProxyL_radioIdMatchUpdate(swigCPtr, this, status.swigValue(), GnResponseAlbums.getCPtr(result), result);
  }

  /**
   * Ownership is cleared first, so delete drops the pointer without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  protected void swigReleaseOwnership() {
    swigCMemOwn = false;
    gnsdk_javaJNI.IGnRadioIdEventsProxyL_change_ownership(this, swigCPtr, false);
  }

  protected void swigTakeOwnership() {
    swigCMemOwn = true;
    gnsdk_javaJNI.IGnRadioIdEventsProxyL_change_ownership(this, swigCPtr, true);
  }
 
}
