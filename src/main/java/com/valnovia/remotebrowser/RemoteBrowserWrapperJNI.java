/*
 * Declares the Java end of a JNI bridge to a native remote-browsing and playback client, with
 * every method either a static native entry point or a static callback that native code invokes.
 * Native objects are addressed by long handles, and most calls pass the handle together with the
 * Java proxy that holds it, so the proxy stays reachable for the whole call. Data goes into native
 * code as handles, ints, booleans and strings, and comes back the same way or as new handles that
 * proxy classes wrap. Observer events run the other way: native code calls the SwigDirector_
 * methods, which wrap each native struct in a non-owning proxy and pass it to a
 * RemoteBrowserObserver. The static initializer at the end runs once, before any method of this
 * class can be called.
 */
package com.valnovia.remotebrowser;

/**
 * Holds no instance fields, so every piece of state lives in native memory behind the long handles
 * passed to its methods.
 */
public class RemoteBrowserWrapperJNI {

	/**
	 * Browser calls take the browser's native address as jarg1 and its RemoteBrowser proxy as
	 * jarg1_. The proxy is passed so the garbage collector cannot reclaim it, and so cannot run
	 * any cleanup that frees the address, while native code is still using it. A boolean result is
	 * the native outcome; what false means is decided on the native side.
	 */
	public final static native boolean RemoteBrowser_connect(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	public final static native boolean RemoteBrowser_disconnect(long jarg1, RemoteBrowser jarg1_, boolean jarg2, boolean jarg3);
	/**
	 * Plain int results cross JNI by value, and nothing is cached here, so each call reads the
	 * native state as it is at that moment.
	 */
	public final static native int RemoteBrowser_getCurrentDepth(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Returns a long rather than a Java object: the value is a native address that a proxy class
	 * has to wrap before use, and a null native pointer arrives as 0.
	 */
	public final static native long RemoteBrowser_getSearchTitles(long jarg1, RemoteBrowser jarg1_);
	/**
	 * The __SWIG_0 and __SWIG_1 suffixes tell apart native overloads that share one name. This
	 * form passes an int that the form below leaves out, so the shorter form gets that value from
	 * the native side.
	 */
	public final static native void RemoteBrowser_search__SWIG_0(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	public final static native void RemoteBrowser_search__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2);
	/**
	 * Returns void, so any result has to come back through its arguments. Java passes the long and
	 * the ints by value, and only the int array is a reference whose contents the caller can see
	 * changed after the call returns.
	 */
	public final static native void RemoteBrowser_getNumItemsAndDepth(long jarg1, RemoteBrowser jarg1_, long jarg2, int[] jarg2_);
	public final static native boolean RemoteBrowser_cancel(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Three overloads taking two, one and three strings. The suffix, not the argument count, picks
	 * the native entry point: _SWIG_1 is the one-string form and _SWIG_2 the three-string form.
	 */
	public final static native boolean RemoteBrowser_activate__SWIG_0(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3);
	public final static native boolean RemoteBrowser_activate__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2);
	public final static native boolean RemoteBrowser_activate__SWIG_2(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, String jarg4);
	/**
	 * Writes a string to the item at the given int position. Nothing on this side checks the
	 * index, so any bounds rule belongs to native code.
	 */
	public final static native boolean RemoteBrowser_setItem(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
	/**
	 * Repeat, shuffle and standby modes travel as raw ints. The e…_get getters further down return
	 * native enum values by name, so the numbers come from native code rather than being fixed in
	 * Java.
	 */
	public final static native boolean RemoteBrowser_setRepeat(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_setShuffle(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_setSeek2Time(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * Take the same kind of int as setRepeat and setShuffle but call separate native entry points,
	 * so a change to one pair does not carry over to the other.
	 */
	public final static native boolean RemoteBrowser_setRepeatSpotify(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_setShuffleSpotify(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * Takes the volume as an int, while getVolume returns a native address, so a value set here is
	 * read back through a wrapped struct rather than as a plain int.
	 */
	public final static native boolean RemoteBrowser_setVolume(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_setMute(long jarg1, RemoteBrowser jarg1_, boolean jarg2);
	public final static native boolean RemoteBrowser_setStandbyState(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * Collections and playlists are picked by int index here, and the create calls take only a
	 * name, so after a create a caller has to find the new index through a later browse.
	 */
	public final static native boolean RemoteBrowser_setCollectionName(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
	public final static native boolean RemoteBrowser_createCollection(long jarg1, RemoteBrowser jarg1_, String jarg2);
	public final static native boolean RemoteBrowser_deleteCollection(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_setPlaylistName(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
	public final static native boolean RemoteBrowser_createPlaylist(long jarg1, RemoteBrowser jarg1_, String jarg2);
	public final static native boolean RemoteBrowser_deletePlaylist(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * Container arguments use the same handle-plus-proxy pairing: jarg2 is the IntVector's native
	 * address and jarg2_ its proxy, so the vector must not be deleted until this call returns.
	 */
	public final static native boolean RemoteBrowser_movePlaylistItems(long jarg1, RemoteBrowser jarg1_, long jarg2, IntVector jarg2_, int jarg3);
	public final static native boolean RemoteBrowser_removePlaylistItems(long jarg1, RemoteBrowser jarg1_, int jarg2, long jarg3, IntVector jarg3_);
	/**
	 * The list of items travels as a native StringVector, so it has to be built with the
	 * StringVector methods below before the call. Two ints come ahead of it.
	 */
	public final static native boolean RemoteBrowser_addPlaylistItems(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3, long jarg4, StringVector jarg4_);
	/**
	 * One of three anchor calls, with browseAnchor and browseFromAnchor. This one and
	 * browseFromAnchor take the same string and two ints.
	 */
	public final static native boolean RemoteBrowser_browseAndSetAnchor(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, int jarg4);
	/**
	 * The two forms are identical except for the trailing boolean, which only _SWIG_0 passes.
	 * _SWIG_1 leaves that value to the native side.
	 */
	public final static native boolean RemoteBrowser_browse__SWIG_0(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, boolean jarg6);
	public final static native boolean RemoteBrowser_browse__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, int jarg4, int jarg5);
	public final static native boolean RemoteBrowser_clearPlaylist(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * Transport, rating and navigation commands below take only the browser handle and report the
	 * native outcome as a boolean.
	 */
	public final static native boolean RemoteBrowser_pause(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_next(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_previous(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_stop(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_fastForward(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_fastRewind(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_refresh(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_dislike(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_like(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_removePlaylistFromCollection(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
	public final static native boolean RemoteBrowser_addPlaylistToCollection(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
	public final static native boolean RemoteBrowser_setPlaylistRepeat(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
	public final static native boolean RemoteBrowser_setPlaylistShuffle(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
	public final static native boolean RemoteBrowser_browsePlaylists(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_playItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_addToFavorites(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_removeFromFavorites(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_goHome(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_browsePlayqueue(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Item count, titles and the processing flag are read one call at a time, so values read in a
	 * row may come from different native states if the browser changes in between.
	 */
	public final static native int RemoteBrowser_getNumItems(long jarg1, RemoteBrowser jarg1_);
	public final static native String RemoteBrowser_getCurrentTitle(long jarg1, RemoteBrowser jarg1_);
	public final static native String RemoteBrowser_getParentTitle(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Returns a boolean that comes from the native side on each call. Nothing in this class waits
	 * on it or is notified through it.
	 */
	public final static native boolean RemoteBrowser_isProcessing(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_cancelMessage(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_confirmMessage(long jarg1, RemoteBrowser jarg1_);
	/**
	 * The view type crosses as an int. The eType…_get getters below return the native values it is
	 * compared with, and the director callback for view-type changes turns the same kind of int
	 * into a ViewType.
	 */
	public final static native int RemoteBrowser_getViewType(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_changeViewType(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_closeContextMenu(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_playContextMenuItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_setContextMenuItem(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
	public final static native boolean RemoteBrowser_browseContextMenuParent(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_stopScan(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Unlike the boolean setters, setFriendlyName returns a String, so a caller gets text back
	 * rather than a success flag. Both take the same string and int before the name.
	 */
	public final static native String RemoteBrowser_getFriendlyName(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	public final static native String RemoteBrowser_setFriendlyName(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, String jarg4);
	/**
	 * The grouping calls take a string and an int as their leading arguments, like ping and the
	 * friendly-name calls. getSlaves returns a native address rather than a Java list.
	 */
	public final static native String RemoteBrowser_getGroup(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3, int jarg4);
	public final static native boolean RemoteBrowser_group(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, String jarg4, String jarg5, String jarg6);
	public final static native boolean RemoteBrowser_ungroup(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	public final static native long RemoteBrowser_getSlaves(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	public final static native boolean RemoteBrowser_isGroupingSupported(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	public final static native boolean RemoteBrowser_browseAnchor(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_browseItemAndSetAnchor(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_browseItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_activateItem__SWIG_0(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
	public final static native boolean RemoteBrowser_activateItem__SWIG_1(long jarg1, RemoteBrowser jarg1_, int jarg2);
	public final static native boolean RemoteBrowser_activateItem__SWIG_2(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3, String jarg4);
	public final static native boolean RemoteBrowser_invokeQuery(long jarg1, RemoteBrowser jarg1_, int jarg2, String jarg3);
	public final static native boolean RemoteBrowser_browseFromAnchor(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, int jarg4);
	public final static native boolean RemoteBrowser_browseCancel(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_browseIntoContextMenu__SWIG_0(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * The two overloads differ only in how the target is given, an int in _SWIG_0 and a string in
	 * _SWIG_1.
	 */
	public final static native boolean RemoteBrowser_browseIntoContextMenu__SWIG_1(long jarg1, RemoteBrowser jarg1_, String jarg2);
	public final static native boolean RemoteBrowser_browseParent(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_browseContextMenuItem(long jarg1, RemoteBrowser jarg1_, int jarg2);
	/**
	 * Takes an Alert struct by handle and proxy, so the struct must already exist in native memory
	 * through new_Alert. Its fields are then read through the Alert__…_get accessors below.
	 */
	public final static native boolean RemoteBrowser_getAlert(long jarg1, RemoteBrowser jarg1_, long jarg2, Alert jarg2_);
	public final static native boolean RemoteBrowser_closeAlert(long jarg1, RemoteBrowser jarg1_, long jarg2, Alert jarg2_);
	/**
	 * Follows the getAlert pattern with a Message struct. The two login calls after it take their
	 * structs by handle in the same way.
	 */
	public final static native boolean RemoteBrowser_getMessage(long jarg1, RemoteBrowser jarg1_, long jarg2, Message jarg2_);
	public final static native boolean RemoteBrowser_amazonLoginDeviceInfo(long jarg1, RemoteBrowser jarg1_, long jarg2, AmazonLoginDeviceInfo jarg2_);
	public final static native boolean RemoteBrowser_amazonLoginAppCode(long jarg1, RemoteBrowser jarg1_, long jarg2, AmazonLoginAppCode jarg2_);
	public final static native boolean RemoteBrowser_amazonLoggedIn(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_amazonLogout(long jarg1, RemoteBrowser jarg1_);
	public final static native boolean RemoteBrowser_alexaVoiceServicePresent(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Takes two ints and returns a native address for a container, which has to be wrapped before
	 * its elements can be read. getItems below has the same shape.
	 */
	public final static native long RemoteBrowser_getContextMenuItems(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
	public final static native int RemoteBrowser_getCurrentContextMenuDepth(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Unlike getContextMenuItems, this takes a caller-supplied ContextMenu struct and returns only
	 * a boolean.
	 */
	public final static native boolean RemoteBrowser_getContextMenu(long jarg1, RemoteBrowser jarg1_, long jarg2, ContextMenu jarg2_);
	public final static native long RemoteBrowser_getItems(long jarg1, RemoteBrowser jarg1_, int jarg2, int jarg3);
	/**
	 * Returns a native address rather than a level. The struct behind it is read through the
	 * VolumeStatus accessors below.
	 */
	public final static native long RemoteBrowser_getVolume(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Returns the connection state as an int, compared with the values from eStateDisconnected_get
	 * and eStateConnected_get.
	 */
	public final static native int RemoteBrowser_getConnectionState(long jarg1, RemoteBrowser jarg1_);
	/**
	 * Key-value access by string. get returns the native string converted to a Java String on each
	 * call, and set reports the native outcome as a boolean.
	 */
	public final static native String RemoteBrowser_get(long jarg1, RemoteBrowser jarg1_, String jarg2);
	public final static native boolean RemoteBrowser_set(long jarg1, RemoteBrowser jarg1_, String jarg2, String jarg3);
	public final static native boolean RemoteBrowser_ping(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3);
	/**
	 * Takes its list argument as a StringVector handle and proxy, so the vector has to stay alive
	 * for the whole call.
	 */
	public final static native boolean RemoteBrowser_persGroups(long jarg1, RemoteBrowser jarg1_, String jarg2, int jarg3, String jarg4, long jarg5, StringVector jarg5_);
	/**
	 * The only browser method without a browser handle: it takes an observer's address and proxy
	 * and returns the new browser's address, which delete_RemoteBrowser frees. Because the
	 * observer is passed by address, its native half must exist before this call. Java overrides
	 * are reached only once RemoteBrowserObserver_director_connect has linked the proxy.
	 */
	public final static native long RemoteBrowser_createRemoteBrowser(long jarg1, RemoteBrowserObserver jarg1_);
	/**
	 * Call the native observer hooks directly on the observer's address, with struct arguments
	 * again passed as handle plus proxy. They reach the native implementation of a hook rather
	 * than a Java override.
	 */
	public final static native void RemoteBrowserObserver_onPlayStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, PlayStatus jarg2_);
	public final static native void RemoteBrowserObserver_onNotificationsStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, NotificationsStatus jarg2_);
	public final static native void RemoteBrowserObserver_onVolumeStatusChanged(long jarg1, RemoteBrowserObserver jarg1_, long jarg2, VolumeStatus jarg2_);
	public final static native void RemoteBrowserObserver_onMuteChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
	public final static native void RemoteBrowserObserver_onShuffleChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
	public final static native void RemoteBrowserObserver_onRepeatChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
	public final static native void RemoteBrowserObserver_onViewTypeChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
	public final static native void RemoteBrowserObserver_onStandbyChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
	public final static native void RemoteBrowserObserver_onPlayTimeChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
	public final static native void RemoteBrowserObserver_onNumItemsChanged(long jarg1, RemoteBrowserObserver jarg1_, int jarg2);
	public final static native void RemoteBrowserObserver_onAmazonLoggedInChanged(long jarg1, RemoteBrowserObserver jarg1_, boolean jarg2);
	public final static native void RemoteBrowserObserver_onClientDisconnected(long jarg1, RemoteBrowserObserver jarg1_);
	public final static native void RemoteBrowserObserver_onViewChanged(long jarg1, RemoteBrowserObserver jarg1_);
	public final static native void RemoteBrowserObserver_onContextMenuViewChanged(long jarg1, RemoteBrowserObserver jarg1_);
	public final static native void RemoteBrowserObserver_openLinkOnController(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
	public final static native void RemoteBrowserObserver_onOpenApp(long jarg1, RemoteBrowserObserver jarg1_, String jarg2);
  /**
   * Frees the native browser. The address must not be passed to any other method afterwards, and
   * it must be freed exactly once: a second call would act on memory that has already been
   * released.
   */
  public final static native void delete_RemoteBrowser(long jarg1);
  /**
   * Links a Java observer to its native counterpart at cptr so native callbacks can reach the
   * SwigDirector_ methods at the end of this class. mem_own says whether Java owns the native
   * object. weak_global picks a weak global reference, which under JNI does not stop the Java
   * observer from being collected while native code still points at it.
   */
  public final static native void RemoteBrowserObserver_director_connect(RemoteBrowserObserver obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Moves ownership of the native observer between the two sides after creation, according to
   * take_or_release.
   */
  public final static native void RemoteBrowserObserver_change_ownership(RemoteBrowserObserver obj, long cptr, boolean take_or_release);
  /**
   * Each struct type follows one shape: a _clear call, a _set and _get pair per field, then new_
   * and delete_. String fields are converted on every _get and _set, so two reads of the same
   * field produce two Java strings.
   */
  public final static native void PlayStatus_clear(long jarg1, PlayStatus jarg1_);
  /**
   * The int fields here hold native enum values: _random pairs with eRandom…_get, _repeat with
   * eRepeat…_get and _playState with ePlayState…_get, going by those getter names.
   */
  public final static native void PlayStatus__random_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__random_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__repeat_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__repeat_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__playState_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__playState_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__instance_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__instance_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__title_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__title_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__serviceName_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__serviceName_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__queueIndex_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__queueIndex_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__queueLength_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__queueLength_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__liveStream_set(long jarg1, PlayStatus jarg1_, boolean jarg2);
  public final static native boolean PlayStatus__liveStream_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__playTime_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__playTime_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__trackTime_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__trackTime_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__contextPath_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__contextPath_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaAlbum_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaAlbum_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaArtist_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaArtist_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaAlbumartUrl_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaAlbumartUrl_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaPerformer_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaPerformer_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaGenre_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaGenre_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__metaType_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__metaType_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__bitrate_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__bitrate_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__bps_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__bps_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__channels_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__channels_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__codec_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__codec_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__samplerate_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__samplerate_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__rate_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__rate_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__source_set(long jarg1, PlayStatus jarg1_, String jarg2);
  public final static native String PlayStatus__source_get(long jarg1, PlayStatus jarg1_);
  public final static native void PlayStatus__mimeType_set(long jarg1, PlayStatus jarg1_, int jarg2);
  public final static native int PlayStatus__mimeType_get(long jarg1, PlayStatus jarg1_);
  /**
   * availableControls is a long while the eControl…_get values are ints. When an int is widened
   * for a bitwise test it is sign-extended, so a flag with bit 31 set, int -2147483648, becomes
   * 0xFFFFFFFF80000000L and matches all the upper bits too.
   */
  public final static native void PlayStatus__availableControls_set(long jarg1, PlayStatus jarg1_, long jarg2);
  public final static native long PlayStatus__availableControls_get(long jarg1, PlayStatus jarg1_);
	/**
	 * The nested struct is set from another struct passed by handle and proxy, but read back as a
	 * bare address, so the result has to be wrapped before its fields can be read.
	 */
	public final static native void PlayStatus__mqaInfo_set(long jarg1, PlayStatus jarg1_, long jarg2, MqaInfo jarg2_);
	public final static native long PlayStatus__mqaInfo_get(long jarg1, PlayStatus jarg1_);
  /**
   * Allocates a native PlayStatus and returns its address. Every address from new_ must reach the
   * matching delete_ exactly once, and never after ownership has passed to native code.
   */
  public final static native long new_PlayStatus();
  public final static native void delete_PlayStatus(long jarg1);
  public final static native void Alert_clear(long jarg1, Alert jarg1_);
  public final static native void Alert__alertId_set(long jarg1, Alert jarg1_, String jarg2);
  public final static native String Alert__alertId_get(long jarg1, Alert jarg1_);
  public final static native void Alert__captionText_set(long jarg1, Alert jarg1_, String jarg2);
  public final static native String Alert__captionText_get(long jarg1, Alert jarg1_);
	/**
	 * alertItems is a RowEntryVector, set by handle and proxy and read back as an address. The row
	 * contents are reached through the RowEntryVector and RowEntry methods below.
	 */
	public final static native void Alert__alertItems_set(long jarg1, Alert jarg1_, long jarg2, RowEntryVector jarg2_);
	public final static native long Alert__alertItems_get(long jarg1, Alert jarg1_);
  public final static native long new_Alert();
  public final static native void delete_Alert(long jarg1);
  /**
   * Message holds only string fields, so each accessor here converts between a Java String and a
   * native string on every call.
   */
  public final static native void Message_clear(long jarg1, Message jarg1_);
  public final static native void Message__messageId_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__messageId_get(long jarg1, Message jarg1_);
  public final static native void Message__messageText_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__messageText_get(long jarg1, Message jarg1_);
  public final static native void Message__captionText_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__captionText_get(long jarg1, Message jarg1_);
  public final static native void Message__cancelText_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__cancelText_get(long jarg1, Message jarg1_);
  public final static native void Message__confirmText_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__confirmText_get(long jarg1, Message jarg1_);
  public final static native void Message__confirmPath_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__confirmPath_get(long jarg1, Message jarg1_);
  public final static native void Message__cancelPath_set(long jarg1, Message jarg1_, String jarg2);
  public final static native String Message__cancelPath_get(long jarg1, Message jarg1_);
  public final static native long new_Message();
  public final static native void delete_Message(long jarg1);
  public final static native void NotificationsStatus_clear(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__caption_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__caption_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__confirmText_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__confirmText_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__cancelText_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__cancelText_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__confirmPath_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__confirmPath_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__cancelPath_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__cancelPath_get(long jarg1, NotificationsStatus jarg1_);
	/**
	 * text is a StringVector field, unlike the other NotificationsStatus fields, which are single
	 * strings, so reading it returns an address to wrap rather than a Java String.
	 */
	public final static native void NotificationsStatus__text_set(long jarg1, NotificationsStatus jarg1_, long jarg2, StringVector jarg2_);
	public final static native long NotificationsStatus__text_get(long jarg1, NotificationsStatus jarg1_);
  public final static native void NotificationsStatus__path_set(long jarg1, NotificationsStatus jarg1_, String jarg2);
  public final static native String NotificationsStatus__path_get(long jarg1, NotificationsStatus jarg1_);
  public final static native long new_NotificationsStatus();
  public final static native void delete_NotificationsStatus(long jarg1);
	/**
	 * Creates the native observer on its own. The Java link is made separately through
	 * RemoteBrowserObserver_director_connect.
	 */
	public final static native long new_RemoteBrowserObserver();
  public final static native void delete_RemoteBrowserObserver(long jarg1);
	/**
	 * MqaInfo mixes int, String and boolean fields. Each has its own _set and _get pair, and none
	 * depends on another on this side.
	 */
	public final static native void MqaInfo__state_set(long jarg1, MqaInfo jarg1_, String jarg2);
	public final static native String MqaInfo__state_get(long jarg1, MqaInfo jarg1_);
	public final static native void MqaInfo__creatorId_set(long jarg1, MqaInfo jarg1_, int jarg2);
	public final static native int MqaInfo__creatorId_get(long jarg1, MqaInfo jarg1_);
	public final static native void MqaInfo__fullStringMqaInfo_set(long jarg1, MqaInfo jarg1_, String jarg2);
	public final static native String MqaInfo__fullStringMqaInfo_get(long jarg1, MqaInfo jarg1_);
	public final static native void MqaInfo__outputSampleRate_set(long jarg1, MqaInfo jarg1_, int jarg2);
	public final static native int MqaInfo__outputSampleRate_get(long jarg1, MqaInfo jarg1_);
	public final static native void MqaInfo__originalSampleRate_set(long jarg1, MqaInfo jarg1_, int jarg2);
	public final static native int MqaInfo__originalSampleRate_get(long jarg1, MqaInfo jarg1_);
	public final static native void MqaInfo__originalSampleRateCustom_set(long jarg1, MqaInfo jarg1_, String jarg2);
	public final static native String MqaInfo__originalSampleRateCustom_get(long jarg1, MqaInfo jarg1_);
	public final static native void MqaInfo__customRateUsed_set(long jarg1, MqaInfo jarg1_, boolean jarg2);
	public final static native boolean MqaInfo__customRateUsed_get(long jarg1, MqaInfo jarg1_);
	/**
	 * The constructor and destructor come before MqaInfo_clear here, unlike in the other struct
	 * groups. The position in the class has no effect on how the calls behave.
	 */
	public final static native long new_MqaInfo();
	public final static native void delete_MqaInfo(long jarg1);
  public final static native void MqaInfo_clear(long jarg1, MqaInfo jarg1_);
  /**
   * VolumeStatus carries four int fields and is the struct that getVolume's returned address and
   * onVolumeStatusChanged's argument point to.
   */
  public final static native void VolumeStatus_clear(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__currentVolume_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__currentVolume_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__minVolume_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__minVolume_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__maxVolume_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__maxVolume_get(long jarg1, VolumeStatus jarg1_);
  public final static native void VolumeStatus__volumeStep_set(long jarg1, VolumeStatus jarg1_, int jarg2);
  public final static native int VolumeStatus__volumeStep_get(long jarg1, VolumeStatus jarg1_);
  public final static native long new_VolumeStatus();
  public final static native void delete_VolumeStatus(long jarg1);
  /**
   * ContextMenu holds its own depth field, separate from the int returned by
   * getCurrentContextMenuDepth, so the two are read through different calls and may be taken at
   * different moments.
   */
  public final static native void ContextMenu_clear(long jarg1, ContextMenu jarg1_);
  public final static native void ContextMenu__depth_set(long jarg1, ContextMenu jarg1_, int jarg2);
  public final static native int ContextMenu__depth_get(long jarg1, ContextMenu jarg1_);
  public final static native void ContextMenu__title_set(long jarg1, ContextMenu jarg1_, String jarg2);
  public final static native String ContextMenu__title_get(long jarg1, ContextMenu jarg1_);
  public final static native void ContextMenu__numItems_set(long jarg1, ContextMenu jarg1_, int jarg2);
  public final static native int ContextMenu__numItems_get(long jarg1, ContextMenu jarg1_);
  public final static native long new_ContextMenu();
  public final static native void delete_ContextMenu(long jarg1);
  /**
   * The login structs hold only string fields, set and read one at a time across JNI like Message.
   */
  public final static native void AmazonLoginAppCode_clear(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void AmazonLoginAppCode__clientId_set(long jarg1, AmazonLoginAppCode jarg1_, String jarg2);
  public final static native String AmazonLoginAppCode__clientId_get(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void AmazonLoginAppCode__redirectUri_set(long jarg1, AmazonLoginAppCode jarg1_, String jarg2);
  public final static native String AmazonLoginAppCode__redirectUri_get(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native void AmazonLoginAppCode__code_set(long jarg1, AmazonLoginAppCode jarg1_, String jarg2);
  public final static native String AmazonLoginAppCode__code_get(long jarg1, AmazonLoginAppCode jarg1_);
  public final static native long new_AmazonLoginAppCode();
  public final static native void delete_AmazonLoginAppCode(long jarg1);
  public final static native void AmazonLoginDeviceInfo_clear(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__serialNumber_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__serialNumber_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__productId_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__productId_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__scope_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__scope_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__scopeData_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__scopeData_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native void AmazonLoginDeviceInfo__codeVerifierHash_set(long jarg1, AmazonLoginDeviceInfo jarg1_, String jarg2);
  public final static native String AmazonLoginDeviceInfo__codeVerifierHash_get(long jarg1, AmazonLoginDeviceInfo jarg1_);
  public final static native long new_AmazonLoginDeviceInfo();
  public final static native void delete_AmazonLoginDeviceInfo(long jarg1);
  /**
   * Vector wrappers share one API. capacity and reserve use long, like an unsigned native size,
   * while indices and doSize use int, so Java can only address positions 0 through
   * Integer.MAX_VALUE.
   */
  public final static native long RowEntryVector_capacity(long jarg1, RowEntryVector jarg1_);
  public final static native void RowEntryVector_reserve(long jarg1, RowEntryVector jarg1_, long jarg2);
  /**
   * Three constructors: _SWIG_0 makes an empty vector, _SWIG_1 takes another vector by handle and
   * proxy, and _SWIG_2 takes an int and one element, the shape of the standard vector fill
   * constructor, so 3 and e would give [e, e, e].
   */
  public final static native long new_RowEntryVector__SWIG_0();
  public final static native long new_RowEntryVector__SWIG_1(long jarg1, RowEntryVector jarg1_);
  public final static native boolean RowEntryVector_isEmpty(long jarg1, RowEntryVector jarg1_);
  public final static native void RowEntryVector_clear(long jarg1, RowEntryVector jarg1_);
  /**
   * _SWIG_0 takes only an element and _SWIG_1 an int index and an element, the same two shapes as
   * List.add(E) and List.add(int, E).
   */
  public final static native void RowEntryVector_doAdd__SWIG_0(long jarg1, RowEntryVector jarg1_, long jarg2, RowEntry jarg2_);
  public final static native void RowEntryVector_doAdd__SWIG_1(long jarg1, RowEntryVector jarg1_, int jarg2, long jarg3, RowEntry jarg3_);
  /**
   * Struct elements come back from doRemove, doGet and doSet as native addresses that have to be
   * wrapped as RowEntry, unlike IntVector and StringVector, which return the element value itself.
   */
  public final static native long RowEntryVector_doRemove(long jarg1, RowEntryVector jarg1_, int jarg2);
  public final static native long RowEntryVector_doGet(long jarg1, RowEntryVector jarg1_, int jarg2);
  public final static native long RowEntryVector_doSet(long jarg1, RowEntryVector jarg1_, int jarg2, long jarg3, RowEntry jarg3_);
  public final static native int RowEntryVector_doSize(long jarg1, RowEntryVector jarg1_);
  public final static native long new_RowEntryVector__SWIG_2(int jarg1, long jarg2, RowEntry jarg2_);
  public final static native void delete_RowEntryVector(long jarg1);
  /**
   * Takes two int indices, the same shape as AbstractList.removeRange(from, to).
   */
  public final static native void RowEntryVector_doRemoveRange(long jarg1, RowEntryVector jarg1_, int jarg2, int jarg3);
	/**
	 * Same API as RowEntryVector, with EnumValue elements passed as handle plus proxy and returned
	 * as addresses.
	 */
	public final static native long EnumValueVector_capacity(long jarg1, EnumValueVector jarg1_);
	public final static native void EnumValueVector_reserve(long jarg1, EnumValueVector jarg1_, long jarg2);
	public final static native long new_EnumValueVector__SWIG_0();
	public final static native long new_EnumValueVector__SWIG_1(long jarg1, EnumValueVector jarg1_);
	public final static native boolean EnumValueVector_isEmpty(long jarg1, EnumValueVector jarg1_);
	public final static native void EnumValueVector_clear(long jarg1, EnumValueVector jarg1_);
	public final static native void EnumValueVector_doAdd__SWIG_0(long jarg1, EnumValueVector jarg1_, long jarg2, EnumValue jarg2_);
	public final static native void EnumValueVector_doAdd__SWIG_1(long jarg1, EnumValueVector jarg1_, int jarg2, long jarg3, EnumValue jarg3_);
	public final static native long EnumValueVector_doRemove(long jarg1, EnumValueVector jarg1_, int jarg2);
	public final static native long EnumValueVector_doGet(long jarg1, EnumValueVector jarg1_, int jarg2);
	public final static native long EnumValueVector_doSet(long jarg1, EnumValueVector jarg1_, int jarg2, long jarg3, EnumValue jarg3_);
	public final static native int EnumValueVector_doSize(long jarg1, EnumValueVector jarg1_);
	public final static native long new_EnumValueVector__SWIG_2(int jarg1, long jarg2, EnumValue jarg2_);
	public final static native void delete_EnumValueVector(long jarg1);
	public final static native void EnumValueVector_doRemoveRange(long jarg1, EnumValueVector jarg1_, int jarg2, int jarg3);
	/**
	 * Same vector API, but elements cross by value as int, so adding, getting or setting one
	 * involves no proxy and no address.
	 */
	public final static native long IntVector_capacity(long jarg1, IntVector jarg1_);
	public final static native void IntVector_reserve(long jarg1, IntVector jarg1_, long jarg2);
	public final static native long new_IntVector__SWIG_0();
	public final static native long new_IntVector__SWIG_1(long jarg1, IntVector jarg1_);
	public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);
	public final static native void IntVector_clear(long jarg1, IntVector jarg1_);
	public final static native void IntVector_doAdd__SWIG_0(long jarg1, IntVector jarg1_, int jarg2);
	public final static native void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
	public final static native int IntVector_doRemove(long jarg1, IntVector jarg1_, int jarg2);
	public final static native int IntVector_doGet(long jarg1, IntVector jarg1_, int jarg2);
	public final static native int IntVector_doSet(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
	public final static native int IntVector_doSize(long jarg1, IntVector jarg1_);
	public final static native long new_IntVector__SWIG_2(int jarg1, int jarg2);
	public final static native void delete_IntVector(long jarg1);
	public final static native void IntVector_doRemoveRange(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
	/**
	 * Elements cross as Java Strings and are converted on every add, get, set and remove, so a
	 * stored element and a returned one are never the same Java object.
	 */
	public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);
	public final static native void StringVector_reserve(long jarg1, StringVector jarg1_, long jarg2);
	public final static native long new_StringVector__SWIG_0();
	public final static native long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_);
	public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
	public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
	public final static native void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2);
	public final static native void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
	public final static native String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2);
	public final static native String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2);
	public final static native String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
	public final static native int StringVector_doSize(long jarg1, StringVector jarg1_);
	public final static native long new_StringVector__SWIG_2(int jarg1, String jarg2);
	public final static native void delete_StringVector(long jarg1);
	public final static native void StringVector_doRemoveRange(long jarg1, StringVector jarg1_, int jarg2, int jarg3);
  /**
   * RowEntry mixes plain fields with nested structs. attrMask is a long, like availableControls,
   * while the eAttr…_get values are ints, so the sign-extension rule above applies when testing
   * flags. mediaData, editEnum and editSlider are set by handle and read back as addresses.
   */
  public final static native void RowEntry_clear(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__name_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native String RowEntry__name_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__description_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native String RowEntry__description_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__longDescription_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native String RowEntry__longDescription_get(long jarg1, RowEntry jarg1_);
	public final static native void RowEntry__itemIcon_set(long jarg1, RowEntry jarg1_, int jarg2);
	public final static native int RowEntry__itemIcon_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__attrMask_set(long jarg1, RowEntry jarg1_, long jarg2);
  public final static native long RowEntry__attrMask_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__editType_set(long jarg1, RowEntry jarg1_, int jarg2);
  public final static native int RowEntry__editType_get(long jarg1, RowEntry jarg1_);
  public final static native void RowEntry__editData_set(long jarg1, RowEntry jarg1_, String jarg2);
  public final static native String RowEntry__editData_get(long jarg1, RowEntry jarg1_);
	public final static native void RowEntry__mediaData_set(long jarg1, RowEntry jarg1_, long jarg2, MediaData jarg2_);
	public final static native long RowEntry__mediaData_get(long jarg1, RowEntry jarg1_);
	public final static native void RowEntry__editEnum_set(long jarg1, RowEntry jarg1_, long jarg2, EditEnum jarg2_);
	public final static native long RowEntry__editEnum_get(long jarg1, RowEntry jarg1_);
	public final static native void RowEntry__editSlider_set(long jarg1, RowEntry jarg1_, long jarg2, EditSlider jarg2_);
	public final static native long RowEntry__editSlider_get(long jarg1, RowEntry jarg1_);
  /**
   * _SWIG_0 builds an empty entry and _SWIG_1 takes another RowEntry by handle and proxy.
   * RowEntry_assign below copies into an existing entry and returns a native address.
   */
  public final static native long new_RowEntry__SWIG_0();
	public final static native long new_RowEntry__SWIG_1(long jarg1, RowEntry jarg1_);
  public final static native void delete_RowEntry(long jarg1);
	public final static native long RowEntry_assign(long jarg1, RowEntry jarg1_, long jarg2, RowEntry jarg2_);
	/**
	 * MediaData holds mimeType both as an int, compared with the eMimeType…_get values, and as the
	 * string mimeTypeStr. The two are set separately and nothing here keeps them in step.
	 */
	public final static native void MediaData_clear(long jarg1, MediaData jarg1_);
	public final static native void MediaData__playUri_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__playUri_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__title_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__title_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__mimeType_set(long jarg1, MediaData jarg1_, int jarg2);
	public final static native int MediaData__mimeType_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__codec_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__codec_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__album_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__album_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__artist_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__artist_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__albumArtUri_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__albumArtUri_get(long jarg1, MediaData jarg1_);
	public final static native void MediaData__mimeTypeStr_set(long jarg1, MediaData jarg1_, String jarg2);
	public final static native String MediaData__mimeTypeStr_get(long jarg1, MediaData jarg1_);
	public final static native long new_MediaData__SWIG_0();
	public final static native long new_MediaData__SWIG_1(long jarg1, MediaData jarg1_);
	public final static native void delete_MediaData(long jarg1);
	public final static native long MediaData_assign(long jarg1, MediaData jarg1_, long jarg2, MediaData jarg2_);
	/**
	 * EditEnum pairs an EnumValueVector of choices with the selected choice as a string, so the
	 * selection is stored as text rather than as an index into the vector.
	 */
	public final static native void EditEnum_clear(long jarg1, EditEnum jarg1_);
	public final static native void EditEnum__values_set(long jarg1, EditEnum jarg1_, long jarg2, EnumValueVector jarg2_);
	public final static native long EditEnum__values_get(long jarg1, EditEnum jarg1_);
	public final static native void EditEnum__selected_set(long jarg1, EditEnum jarg1_, String jarg2);
	public final static native String EditEnum__selected_get(long jarg1, EditEnum jarg1_);
	public final static native long new_EditEnum__SWIG_0();
	public final static native long new_EditEnum__SWIG_1(long jarg1, EditEnum jarg1_);
	public final static native void delete_EditEnum(long jarg1);
	public final static native long EditEnum_assign(long jarg1, EditEnum jarg1_, long jarg2, EditEnum jarg2_);
	/**
	 * The slider bounds and step are doubles, unlike the int fields of VolumeStatus.
	 */
	public final static native void EditSlider_clear(long jarg1, EditSlider jarg1_);
	public final static native void EditSlider__min_set(long jarg1, EditSlider jarg1_, double jarg2);
	public final static native double EditSlider__min_get(long jarg1, EditSlider jarg1_);
	public final static native void EditSlider__max_set(long jarg1, EditSlider jarg1_, double jarg2);
	public final static native double EditSlider__max_get(long jarg1, EditSlider jarg1_);
	public final static native void EditSlider__step_set(long jarg1, EditSlider jarg1_, double jarg2);
	public final static native double EditSlider__step_get(long jarg1, EditSlider jarg1_);
	public final static native long new_EditSlider__SWIG_0();
	public final static native long new_EditSlider__SWIG_1(long jarg1, EditSlider jarg1_);
	public final static native void delete_EditSlider(long jarg1);
	public final static native long EditSlider_assign(long jarg1, EditSlider jarg1_, long jarg2, EditSlider jarg2_);
	/**
	 * EnumValue holds four string fields, set and read one at a time. The container for a list of
	 * them is EnumValueVector.
	 */
	public final static native void EnumValue_clear(long jarg1, EnumValue jarg1_);
	public final static native void EnumValue__value_set(long jarg1, EnumValue jarg1_, String jarg2);
	public final static native String EnumValue__value_get(long jarg1, EnumValue jarg1_);
	public final static native void EnumValue__title_set(long jarg1, EnumValue jarg1_, String jarg2);
	public final static native String EnumValue__title_get(long jarg1, EnumValue jarg1_);
	public final static native void EnumValue__valueJson_set(long jarg1, EnumValue jarg1_, String jarg2);
	public final static native String EnumValue__valueJson_get(long jarg1, EnumValue jarg1_);
	public final static native void EnumValue__path_set(long jarg1, EnumValue jarg1_, String jarg2);
	public final static native String EnumValue__path_get(long jarg1, EnumValue jarg1_);
	public final static native long new_EnumValue__SWIG_0();
	public final static native long new_EnumValue__SWIG_1(long jarg1, EnumValue jarg1_);
	public final static native void delete_EnumValue(long jarg1);
	public final static native long EnumValue_assign(long jarg1, EnumValue jarg1_, long jarg2, EnumValue jarg2_);

  /**
   * Each e…_get returns the native value of one enum constant. Reading them through JNI keeps Java
   * in step with the native numbering instead of fixing numbers in Java source.
   */
  public final static native int eControlPause_get();
  public final static native int eControlNext_get();
  public final static native int eControlPrevious_get();
  public final static native int eControlShuffle_get();
  public final static native int eControlShuffleRepeatAll_get();
  public final static native int eControlRepeatOne_get();
  public final static native int eControlRepeatAll_get();
  public final static native int eControlSeekTime_get();
  public final static native int eControlSeekTrack_get();
  public final static native int eControlLike_get();
  public final static native int eControlDislike_get();
  public final static native int eControlNone_get();
  public final static native int eRandomDisabled_get();
  public final static native int eRandomEnabled_get();
  /**
   * Play-state values pair with PlayStatus _playState. The random, repeat and standby groups below
   * are the values the directors turn into RandomMode, RepeatMode and StandbyState.
   */
  public final static native int ePlayStateUndefined_get();
  public final static native int ePlayStatePlay_get();
  public final static native int ePlayStatePause_get();
  public final static native int ePlayStateStop_get();
  public final static native int ePlayStateTrackStopped_get();
  public final static native int ePlayStateScanInc_get();
  public final static native int ePlayStateScanDec_get();
  public final static native int ePlayStateTransition_get();
  /**
   * Item icon values, compared with RowEntry _itemIcon.
   */
  public final static native int eItemIconNone_get();
  public final static native int eItemIconSettings_get();
  public final static native int eItemIconMultiroom_get();
  public final static native int eItemIconHome_get();
  public final static native int eItemIconHourglass_get();
  public final static native int eItemIconRecentlyPlayed_get();
  public final static native int eItemIconPlaylists_get();
  public final static native int eItemIconMusicLibrary_get();
  public final static native int eItemIconFolder_get();
  public final static native int eItemIconBluetooth_get();
  public final static native int eItemIconLineIn_get();
  public final static native int eItemIconUSB_get();
  public final static native int eItemIconIPod_get();
  public final static native int eItemIconCDRom_get();
  public final static native int eItemIconUPNP_get();
  public final static native int eItemIconIRadio_get();
  public final static native int eItemIconSirius_get();
  public final static native int eItemIconAirPlay_get();
  public final static native int eItemIconFlickr_get();
  public final static native int eItemIconSamba_get();
  public final static native int eItemIconAudio_get();
  public final static native int eItemIconVideo_get();
  public final static native int eItemIconPicture_get();
  public final static native int eItemIconFavorites_get();
  public final static native int eItemIconHighResAudio_get();
  public final static native int eItemIconRhapsody_get();
  public final static native int eItemIconSpotify_get();
  public final static native int eItemIconTidal_get();
  public final static native int eItemIconNapster_get();
  public final static native int eItemIconPandora_get();
  public final static native int eItemIconQoboz_get();
  public final static native int eItemIconTorleniaRadios_get();
  public final static native int eItemIconTorleniaFeeds_get();
  public final static native int eItemIconTorlenia_get();
  public final static native int eItemIconDeezer_get();
  public final static native int eItemIconAmazonMusic_get();
  public final static native int eItemIconTuneIn_get();
  public final static native int eItemIconFMRadio_get();
  public final static native int eItemIconCheckbox_get();
  public final static native int eItemIconCount_get();
  /**
   * The add-item values are ints, like the second int argument of addPlaylistItems.
   */
  public final static native int eAddItemNow_get();
  public final static native int eAddItemAfterCurrent_get();
  public final static native int eAddItemAppend_get();
  public final static native int eRepeatUndefined_get();
  public final static native int eRepeatNone_get();
  public final static native int eRepeatOne_get();
  public final static native int eRepeatAll_get();
  /**
   * View types, compared with getViewType and changeViewType and converted to ViewType by the
   * onViewTypeChanged director.
   */
  public final static native int eTypeUndefined_get();
  public final static native int eTypeBrowse_get();
  public final static native int eTypePlay_get();
  public final static native int eTypeMessage_get();
  public final static native int eTypeAlert_get();
  public final static native int eTypeTransition_get();
  public final static native int eTypeContextMenu_get();
  public final static native int eStateDisconnected_get();
  public final static native int eStateConnected_get();
  public final static native int eStandbyStateUndefined_get();
  public final static native int eStandbyStateNetworkStandby_get();
  public final static native int eStandbyStateOffline_get();
  public final static native int eStandbyStateReboot_get();
  public final static native int eStandbyStateOnline_get();
  /**
   * Attribute flags, to be tested against RowEntry's long _attrMask.
   */
  public final static native int eAttrInvokable_get();
  public final static native int eAttrBrowsable_get();
  public final static native int eAttrPlayable_get();
  public final static native int eAttrDisabled_get();
  public final static native int eAttrHeader_get();
  public final static native int eAttrQuery_get();
  public final static native int eAttrCtxMenu_get();
  public final static native int eAttrOAuth_get();
  public final static native int eAttrEditable_get();
  public final static native int eAttrUnknown_get();
  public final static native int eSetRandom_get();
  public final static native int eSetRepeat_get();
  public final static native int ePlay_get();
  public final static native int ePause_get();
  public final static native int eStop_get();
  public final static native int eNext_get();
  public final static native int ePrevious_get();
  public final static native int eScanInc_get();
  public final static native int eScanDec_get();
  /**
   * Mime type values, compared with the int mimeType fields of PlayStatus and MediaData.
   */
  public final static native int eMimeType_None_get();
  public final static native int eMimeType_Mp3_get();
  public final static native int eMimeType_Aiff_get();
  public final static native int eMimeType_Wav_get();
  public final static native int eMimeType_Pcm_get();
  public final static native int eMimeType_Dsd_get();
  public final static native int eMimeType_Alac_get();
  public final static native int eMimeType_Aac_get();
  public final static native int eMimeType_Flac_get();
  public final static native int eMimeType_Ogg_get();
  public final static native int eMimeType_Mp4_get();
  public final static native int eMimeType_M3U_get();
  public final static native int eMimeType_Wma_get();
  public final static native int eMimeType_Unknown_get();
  public final static native int eMimeType_Cnt_get();
  public final static native int eRateNegative_get();
  public final static native int eRateUnknown_get();
  public final static native int eRateNeutral_get();
  public final static native int eRatePositive_get();
  /**
   * Edit types, compared with RowEntry _editType. The slider and enum types go with the editSlider
   * and editEnum nested structs.
   */
  public final static native int eEditTypeNone_get();
  public final static native int eEditTypeString_get();
  public final static native int eEditTypePassword_get();
  public final static native int eEditTypeNumber_get();
  public final static native int eEditTypeCheckBox_get();
  public final static native int eEditTypeIPAddress_get();
  public final static native int eEditTypeRadioBox_get();
  public final static native int eEditTypeSlider_get();
  public final static native int eEditTypeExecute_get();



	/**
	 * Native code calls this static method when the observer fires, passing the struct's address.
	 * The false flag makes the proxy non-owning, so Java never frees this memory and nothing here
	 * keeps it alive after the callback returns. A listener that needs the data later has to copy
	 * the fields out.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onPlayStatusChanged(
			RemoteBrowserObserver self, long jarg2) {
		self.onPlayStatusChanged(new PlayStatus(jarg2, false));
	}

	/**
	 * Same non-owning wrapping as above, for NotificationsStatus. Its text field is still a native
	 * vector to be wrapped on read.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onNotificationsStatusChanged(
				RemoteBrowserObserver self, long jarg2) {
        self.onNotificationsStatusChanged(new NotificationsStatus(jarg2, false));
	}

	/**
	 * Same non-owning wrapping, for VolumeStatus, the struct that getVolume's returned address
	 * points to.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onVolumeStatusChanged(
				RemoteBrowserObserver self, long jarg2) {
            self.onVolumeStatusChanged(new VolumeStatus(jarg2, false));
	}

	/**
	 * Primitive callbacks pass their value through unchanged, so the listener gets the native
	 * boolean or int exactly as sent.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onMuteChanged(
			RemoteBrowserObserver self, boolean muted) {
		self.onMuteChanged(muted);
	}

	/**
	 * Converts the native int to a Java enum through swigToEnum before dispatch, so listeners only
	 * see RandomMode values. Mapping an unknown int is left to that method.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onShuffleChanged(
			RemoteBrowserObserver self, int shuffled) {
		self.onShuffleChanged(RandomMode.swigToEnum(shuffled));
	}

	/**
	 * Same int-to-enum step as onShuffleChanged, through RepeatMode.swigToEnum.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onRepeatChanged(
			RemoteBrowserObserver self, int repeat) {
		self.onRepeatChanged(RepeatMode.swigToEnum(repeat));
	}

	/**
	 * Same int-to-enum step, through ViewType.swigToEnum, for the values returned by the
	 * eType…_get getters.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onViewTypeChanged(
			RemoteBrowserObserver self, int viewType) {
		self.onViewTypeChanged(ViewType.swigToEnum(viewType));
	}
    
	/**
	 * Same int-to-enum step, through StandbyState.swigToEnum, for the values returned by the
	 * eStandbyState…_get getters.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onStandbyChanged(
			RemoteBrowserObserver self, int standby) {
		self.onStandbyChanged(StandbyState.swigToEnum(standby));
	}
    
	/**
	 * Play time is passed as a plain int with no conversion. Its unit is whatever native code
	 * sends.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onPlayTimeChanged(
			RemoteBrowserObserver self, int playTime) {
		self.onPlayTimeChanged(playTime);
	}
    
	/**
	 * Passes the new item count unchanged. A listener that wants the items still has to fetch them
	 * through the browser's getItems call.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onNumItemsChanged(
			RemoteBrowserObserver self, int numItems) {
		self.onNumItemsChanged(numItems);
	}

	static public void SwigDirector_RemoteBrowserObserver_onAmazonLoggedInChanged(
			RemoteBrowserObserver self, boolean loggedIn) {
		self.onAmazonLoggedInChanged(loggedIn);
	}

	/**
	 * The callbacks with no argument only signal an event. Any details have to be read back
	 * through the browser's own methods.
	 */
	static public void SwigDirector_RemoteBrowserObserver_onClientDisconnected(
			RemoteBrowserObserver self) {
		self.onClientDisconnected();
	}

	static public void SwigDirector_RemoteBrowserObserver_onViewChanged(
			RemoteBrowserObserver self) {
		self.onViewChanged();
	}

	static public void SwigDirector_RemoteBrowserObserver_onContextMenuViewChanged(
			RemoteBrowserObserver self) {
		self.onContextMenuViewChanged();
	}

	/**
	 * The string argument already arrives as a Java String, so it is passed straight through with
	 * no handle to wrap or release.
	 */
	static public void SwigDirector_RemoteBrowserObserver_openLinkOnController(
			RemoteBrowserObserver self,
			String jarg1) {
		self.openLinkOnController(jarg1);
	}

	static public void SwigDirector_RemoteBrowserObserver_onOpenApp(
			RemoteBrowserObserver self,
			String jarg1) {
		self.onOpenApp(jarg1);
	}


	/**
	 * Runs from the static initializer, so it happens once, when the class is first initialized
	 * and before any other static method of the class can run. The native library must already be
	 * loaded by then, or this call throws UnsatisfiedLinkError and the class fails to initialize.
	 */
	private final static native void swig_module_init();
	static {
		swig_module_init();
	}
}
