/*
 * Wraps a native observer object behind a long address and forwards each on* notification, and
 * openLinkOnController, to a matching native call that receives the address and this object. The
 * swigCMemOwn flag decides whether delete frees the native object, whether delete is called
 * directly or through finalize; swigReleaseOwnership and swigTakeOwnership change that flag on
 * both the Java and native sides. The public no-argument constructor creates the native object,
 * takes ownership of it, and then connects this Java object to it, so subclasses can override the
 * callbacks.
 */
package com.valnovia.remotebrowser;

public class RemoteBrowserObserver {
  /**
   * Native address; it is zero after delete, and from then on the forwarding methods pass zero to
   * the native layer.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RemoteBrowserObserver(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand an observer to native code; a null observer becomes address zero.
   */
  protected static long getCPtr(RemoteBrowserObserver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a direct call and finalize cannot both free the object. Clearing swigCMemOwn
   * before the native delete and zeroing the address afterwards make any second call do nothing. A
   * non-owning wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RemoteBrowserObserver(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void onAmazonLoggedInChanged(boolean loggedIn) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAmazonLoggedInChanged(swigCPtr, this, loggedIn);
  }

  public void onClientDisconnected() {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onClientDisconnected(swigCPtr, this);
  }

  public void onContextMenuViewChanged() {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onContextMenuViewChanged(swigCPtr, this);
  }

  public void onMuteChanged(boolean muted) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onMuteChanged(swigCPtr, this, muted);
  }

  /**
   * Struct-like types such as this one are sent as a native address plus the Java object, so a
   * null status reaches native code as address zero.
   */
  public void onNotificationsStatusChanged(NotificationsStatus status) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNotificationsStatusChanged(swigCPtr, this, NotificationsStatus.getCPtr(status), status);
  }

  public void onNumItemsChanged(int count) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNumItemsChanged(swigCPtr, this, count);
  }

  public void onOpenApp(String uri) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onOpenApp(swigCPtr, this, uri);
  }

  public void onPlayStatusChanged(PlayStatus state) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayStatusChanged(swigCPtr, this, PlayStatus.getCPtr(state), state);
  }

  public void onPlayTimeChanged(int msec) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayTimeChanged(swigCPtr, this, msec);
  }

  public void onRepeatChanged(RepeatMode mode) {
    // Enum arguments are sent as their int value; mode.swigValue() throws NullPointerException for
    // a null mode before any native call happens.
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onRepeatChanged(swigCPtr, this, mode.swigValue());
  }

  public void onShuffleChanged(RandomMode mode) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onShuffleChanged(swigCPtr, this, mode.swigValue());
  }

  public void onStandbyChanged(StandbyState state) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onStandbyChanged(swigCPtr, this, state.swigValue());
  }

  public void onViewChanged() {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewChanged(swigCPtr, this);
  }

  public void onViewTypeChanged(ViewType viewType) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewTypeChanged(swigCPtr, this, viewType.swigValue());
  }

  public void onVolumeStatusChanged(VolumeStatus status) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onVolumeStatusChanged(swigCPtr, this, VolumeStatus.getCPtr(status), status);
  }

  public void openLinkOnController(String uri) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_openLinkOnController(swigCPtr, this, uri);
  }

  /**
   * Drops ownership first, so delete only zeroes the address and leaves the native object alone.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_change_ownership(this, swigCPtr, true);
  }

  public RemoteBrowserObserver() {
    // Ownership is true here, so delete will free the native observer. The connect call that
    // follows relies on the address that this() has just stored.
    this(RemoteBrowserWrapperJNI.new_RemoteBrowserObserver(), true);
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_director_connect(this, swigCPtr, true, true);
  }

}
