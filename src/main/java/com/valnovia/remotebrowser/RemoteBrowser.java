/*
 * Java handle to a native remote-browser object that holds a raw address and forwards each call to
 * a static native function in RemoteBrowserWrapperJNI, passing the address together with the
 * wrapper itself. Enum arguments are flattened to integer codes with swigValue(), and wrapper
 * arguments become addresses through their getCPtr. Integer results are turned back into enums
 * with swigToEnum. Instances come from createRemoteBrowser, which wraps the returned address
 * without ownership. delete(), which finalize also runs, zeroes the address and frees the native
 * object only when the ownership flag is set. Most commands return the boolean the native side
 * reports, while getters return strings, ints or newly wrapped native results.
 */
package com.valnovia.remotebrowser;

public class RemoteBrowser {
  /**
   * Address of the native object, where 0 means there is none, either because delete() has run or
   * because the wrapper was built with 0. Every method passes this value straight to native code,
   * so after delete() they pass 0. Being transient, it is skipped by Java serialization.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees the native object. It is cleared before the free, so the free
   * happens at most once per wrapper.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Stores the address and ownership flag with no check. In this class only createRemoteBrowser
   * calls it, and always with ownership false.
   */
  protected RemoteBrowser(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to 0, so a missing browser reaches native code as a zero address rather
   * than raising NullPointerException.
   */
  protected static long getCPtr(RemoteBrowser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands off to delete() when the collector finalizes the wrapper. An owned native object is
   * therefore released even if delete() is never called, while a non-owned wrapper only has its
   * address zeroed.
   */
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both see a nonzero
   * address and free it twice. For an owned wrapper at address A, the first call clears the flag,
   * frees A and stores 0, and a second call finds 0 and does nothing. A non-owned wrapper just
   * stores 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RemoteBrowser(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The observer goes down both as an address and as an object. A native result of 0 yields null.
   * Any other result yields a wrapper with ownership false, so neither delete() nor finalization
   * frees this object from Java.
   */
  public static RemoteBrowser createRemoteBrowser(RemoteBrowserObserver observer) {
    long cPtr = RemoteBrowserWrapperJNI.RemoteBrowser_createRemoteBrowser(RemoteBrowserObserver.getCPtr(observer), observer);
    return (cPtr == 0) ? null : new RemoteBrowser(cPtr, false);
  }

  /**
   * activate has three overloads bound to separate native entry points. This one takes a device
   * udn and a time, the next only a time, and the last a time plus a Spotify udn and id.
   */
  public boolean activate(String udn, String time) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_0(swigCPtr, this, udn, time);
  }

  /**
   * activateItem is overloaded the same way: index with time here, index alone below, and index
   * with Spotify udn and id at the end.
   */
  public boolean activateItem(int index, String time) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activateItem__SWIG_0(swigCPtr, this, index, time);
  }

  /**
   * mode.swigValue() converts the enum to its integer code, so a null mode throws
   * NullPointerException here before any native call is made. The same holds for every enum
   * parameter in this class.
   */
  public boolean addPlaylistItems(int playlistId, AddItemMode mode, StringVector urls) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_addPlaylistItems(swigCPtr, this, playlistId, mode.swigValue(), StringVector.getCPtr(urls), urls);
  }

  public boolean addPlaylistToCollection(int playlistId, int collectionId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_addPlaylistToCollection(swigCPtr, this, playlistId, collectionId);
  }

  public boolean addToFavorites() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_addToFavorites(swigCPtr, this);
  }

  public boolean alexaVoiceServicePresent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_alexaVoiceServicePresent(swigCPtr, this);
  }

  public boolean amazonLoggedIn() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLoggedIn(swigCPtr, this);
  }

  public boolean amazonLoginAppCode(AmazonLoginAppCode code) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLoginAppCode(swigCPtr, this, AmazonLoginAppCode.getCPtr(code), code);
  }

  public boolean amazonLoginDeviceInfo(AmazonLoginDeviceInfo deviceInfo) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLoginDeviceInfo(swigCPtr, this, AmazonLoginDeviceInfo.getCPtr(deviceInfo), deviceInfo);
  }

  public boolean amazonLogout() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_amazonLogout(swigCPtr, this);
  }

  /**
   * The index range and refresh flag are forwarded unchanged, since the Java side checks no
   * bounds. A second browse overload below takes a query and time instead of a udn and refresh
   * flag.
   */
  public boolean browse(String udn, String query, int startIndex, int endIndex, boolean refresh) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browse__SWIG_0(swigCPtr, this, udn, query, startIndex, endIndex, refresh);
  }

  public boolean browseAnchor() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseAnchor(swigCPtr, this);
  }

  public boolean browseAndSetAnchor(String udn, int startIndex, int endIndex) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseAndSetAnchor(swigCPtr, this, udn, startIndex, endIndex);
  }

  public boolean browseCancel() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseCancel(swigCPtr, this);
  }

  public boolean browseContextMenuItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseContextMenuItem(swigCPtr, this, index);
  }

  public boolean browseContextMenuParent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseContextMenuParent(swigCPtr, this);
  }

  public boolean browseFromAnchor(String udn, int startIndex, int endIndex) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseFromAnchor(swigCPtr, this, udn, startIndex, endIndex);
  }

  /**
   * Overloaded with a String index further down. The two versions reach different native
   * functions, so the argument type picks which one runs.
   */
  public boolean browseIntoContextMenu(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseIntoContextMenu__SWIG_0(swigCPtr, this, index);
  }

  public boolean browseItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseItem(swigCPtr, this, index);
  }

  public boolean browseItemAndSetAnchor(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseItemAndSetAnchor(swigCPtr, this, index);
  }

  public boolean browseParent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseParent(swigCPtr, this);
  }

  public boolean browsePlaylists() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browsePlaylists(swigCPtr, this);
  }

  public boolean browsePlayqueue() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browsePlayqueue(swigCPtr, this);
  }

  public boolean cancel() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_cancel(swigCPtr, this);
  }

  public boolean cancelMessage() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_cancelMessage(swigCPtr, this);
  }

  public boolean changeViewType(ViewType type) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_changeViewType(swigCPtr, this, type.swigValue());
  }

  public boolean clearPlaylist(int playlistId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_clearPlaylist(swigCPtr, this, playlistId);
  }

  public boolean closeAlert(Alert alert) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_closeAlert(swigCPtr, this, Alert.getCPtr(alert), alert);
  }

  public boolean closeContextMenu() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_closeContextMenu(swigCPtr, this);
  }

  public boolean confirmMessage() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_confirmMessage(swigCPtr, this);
  }

  public boolean connect(String host, int port) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_connect(swigCPtr, this, host, port);
  }

  public boolean createCollection(String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_createCollection(swigCPtr, this, name);
  }

  public boolean createPlaylist(String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_createPlaylist(swigCPtr, this, name);
  }

  public boolean deleteCollection(int collectionId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_deleteCollection(swigCPtr, this, collectionId);
  }

  public boolean deletePlaylist(int playlistId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_deletePlaylist(swigCPtr, this, playlistId);
  }

  public boolean disconnect(boolean stop, boolean flush) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_disconnect(swigCPtr, this, stop, flush);
  }

  public boolean dislike() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_dislike(swigCPtr, this);
  }

  public boolean fastForward() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_fastForward(swigCPtr, this);
  }

  public boolean fastRewind() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_fastRewind(swigCPtr, this);
  }

  /**
   * Returns whatever string the native side produces for the key, and the value is passed through
   * unchanged.
   */
  public String get(String key) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_get(swigCPtr, this, key);
  }

  public boolean getAlert(Alert alert) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getAlert(swigCPtr, this, Alert.getCPtr(alert), alert);
  }

  /**
   * The state crosses the native boundary as an int and is turned into a constant by
   * ConnectionState.swigToEnum.
   */
  public ConnectionState getConnectionState() {
    return ConnectionState.swigToEnum(RemoteBrowserWrapperJNI.RemoteBrowser_getConnectionState(swigCPtr, this));
  }

  public boolean getContextMenu(ContextMenu contextMenu) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getContextMenu(swigCPtr, this, ContextMenu.getCPtr(contextMenu), contextMenu);
  }

  /**
   * The returned native address is wrapped in a new RowEntryVector with the ownership flag true,
   * unlike the browser wrapper itself. Each call therefore yields a separate wrapper for a fresh
   * result.
   */
  public RowEntryVector getContextMenuItems(int startIndex, int endIndex) {
    return new RowEntryVector(RemoteBrowserWrapperJNI.RemoteBrowser_getContextMenuItems(swigCPtr, this, startIndex, endIndex), true);
  }

  public int getCurrentContextMenuDepth() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentContextMenuDepth(swigCPtr, this);
  }

  public int getCurrentDepth() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentDepth(swigCPtr, this);
  }

  public String getCurrentTitle() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentTitle(swigCPtr, this);
  }

  public String getFriendlyName(String udn, int offs) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getFriendlyName(swigCPtr, this, udn, offs);
  }

  public String getGroup(String udn, String key, int offs) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getGroup(swigCPtr, this, udn, key, offs);
  }

  /**
   * Works the same way as getContextMenuItems: the range goes down unchecked, and the result is
   * wrapped with ownership true.
   */
  public RowEntryVector getItems(int startIndex, int endIndex) {
    return new RowEntryVector(RemoteBrowserWrapperJNI.RemoteBrowser_getItems(swigCPtr, this, startIndex, endIndex), true);
  }

  public boolean getMessage(Message message) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getMessage(swigCPtr, this, Message.getCPtr(message), message);
  }

  public int getNumItems() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getNumItems(swigCPtr, this);
  }

  /**
   * Returns nothing, so any result has to come back through the arguments. numItems travels as a
   * raw address from SWIGTYPE_p_int.getCPtr, and depth as a Java int array.
   */
  public void getNumItemsAndDepth(SWIGTYPE_p_int numItems, int[] depth) {
    RemoteBrowserWrapperJNI.RemoteBrowser_getNumItemsAndDepth(swigCPtr, this, SWIGTYPE_p_int.getCPtr(numItems), depth);
  }

  public String getParentTitle() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getParentTitle(swigCPtr, this);
  }

  /**
   * Wrapped with ownership true, like the other vectors returned in this class.
   */
  public StringVector getSearchTitles() {
    return new StringVector(RemoteBrowserWrapperJNI.RemoteBrowser_getSearchTitles(swigCPtr, this), true);
  }

  public StringVector getSlaves(String udn, int offs) {
    return new StringVector(RemoteBrowserWrapperJNI.RemoteBrowser_getSlaves(swigCPtr, this, udn, offs), true);
  }

  public ViewType getViewType() {
    return ViewType.swigToEnum(RemoteBrowserWrapperJNI.RemoteBrowser_getViewType(swigCPtr, this));
  }

  /**
   * The volume comes back as a native object wrapped with ownership true, not as a plain int.
   * setVolume, by contrast, takes an int percentage.
   */
  public VolumeStatus getVolume() {
    return new VolumeStatus(RemoteBrowserWrapperJNI.RemoteBrowser_getVolume(swigCPtr, this), true);
  }

  public boolean goHome() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_goHome(swigCPtr, this);
  }

  public boolean group(String udn, int offs, String master, String key, String thisVals) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_group(swigCPtr, this, udn, offs, master, key, thisVals);
  }

  public boolean invokeQuery(int id, String value) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_invokeQuery(swigCPtr, this, id, value);
  }

  public boolean isGroupingSupported(String udn, int offs) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_isGroupingSupported(swigCPtr, this, udn, offs);
  }

  public boolean isProcessing() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_isProcessing(swigCPtr, this);
  }

  public boolean like() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_like(swigCPtr, this);
  }

  /**
   * The argument order here is items then playlistId, the reverse of removePlaylistItems. Swapping
   * them at a call site still compiles only where the types differ, which they do here.
   */
  public boolean movePlaylistItems(IntVector items, int playlistId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_movePlaylistItems(swigCPtr, this, IntVector.getCPtr(items), items, playlistId);
  }

  public boolean next() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_next(swigCPtr, this);
  }

  public boolean pause() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_pause(swigCPtr, this);
  }

  /**
   * The group keys travel as a StringVector address plus object, while the list travels as a
   * single string.
   */
  public boolean persGroups(String udn, int offs, String list, StringVector groupKeys) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_persGroups(swigCPtr, this, udn, offs, list, StringVector.getCPtr(groupKeys), groupKeys);
  }

  public boolean ping(String udn, int offs) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_ping(swigCPtr, this, udn, offs);
  }

  public boolean playContextMenuItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_playContextMenuItem(swigCPtr, this, index);
  }

  public boolean playItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_playItem(swigCPtr, this, index);
  }

  public boolean previous() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_previous(swigCPtr, this);
  }

  public boolean refresh() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_refresh(swigCPtr, this);
  }

  public boolean removeFromFavorites(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_removeFromFavorites(swigCPtr, this, index);
  }

  public boolean removePlaylistFromCollection(int playlistId, int collectionId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_removePlaylistFromCollection(swigCPtr, this, playlistId, collectionId);
  }

  public boolean removePlaylistItems(int playlistId, IntVector items) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_removePlaylistItems(swigCPtr, this, playlistId, IntVector.getCPtr(items), items);
  }

  /**
   * This returns void, so unlike most commands it gives the caller no success flag. The overload
   * further down omits depth.
   */
  public void search(String query, int depth) {
    RemoteBrowserWrapperJNI.RemoteBrowser_search__SWIG_0(swigCPtr, this, query, depth);
  }

  /**
   * The key and values are both plain strings forwarded as they are.
   */
  public boolean set(String key, String values) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_set(swigCPtr, this, key, values);
  }

  public boolean setCollectionName(int collectionId, String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setCollectionName(swigCPtr, this, collectionId, name);
  }

  public boolean setContextMenuItem(int index, String time) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setContextMenuItem(swigCPtr, this, index, time);
  }

  /**
   * Unlike the other setters, this returns a String, not a boolean.
   */
  public String setFriendlyName(String udn, int offs, String path) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setFriendlyName(swigCPtr, this, udn, offs, path);
  }

  public boolean setItem(int index, String time) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setItem(swigCPtr, this, index, time);
  }

  public boolean setMute(boolean mute) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setMute(swigCPtr, this, mute);
  }

  public boolean setPlaylistName(int playlistId, String name) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setPlaylistName(swigCPtr, this, playlistId, name);
  }

  /**
   * The same RepeatMode code is sent to three distinct native functions: this one for a given
   * playlist, setRepeat for general use, and setRepeatSpotify.
   */
  public boolean setPlaylistRepeat(int playlistId, RepeatMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setPlaylistRepeat(swigCPtr, this, playlistId, mode.swigValue());
  }

  /**
   * Shuffle follows the same three-way split as repeat, using RandomMode codes: per playlist here,
   * then setShuffle and setShuffleSpotify.
   */
  public boolean setPlaylistShuffle(int playlistId, RandomMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setPlaylistShuffle(swigCPtr, this, playlistId, mode.swigValue());
  }

  public boolean setRepeat(RepeatMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setRepeat(swigCPtr, this, mode.swigValue());
  }

  public boolean setRepeatSpotify(RepeatMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setRepeatSpotify(swigCPtr, this, mode.swigValue());
  }

  /**
   * The time is in milliseconds held in an int, so the largest seek that can be expressed is
   * 2,147,483,647 ms, about 24.8 days.
   */
  public boolean setSeek2Time(int msec) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setSeek2Time(swigCPtr, this, msec);
  }

  public boolean setShuffle(RandomMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setShuffle(swigCPtr, this, mode.swigValue());
  }

  public boolean setShuffleSpotify(RandomMode mode) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setShuffleSpotify(swigCPtr, this, mode.swigValue());
  }

  public boolean setStandbyState(StandbyState state) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setStandbyState(swigCPtr, this, state.swigValue());
  }

  /**
   * The percentage is passed unchecked, so values outside 0 to 100 reach native code as they are.
   */
  public boolean setVolume(int percentage) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_setVolume(swigCPtr, this, percentage);
  }

  public boolean stop() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_stop(swigCPtr, this);
  }

  public boolean stopScan() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_stopScan(swigCPtr, this);
  }

  public boolean ungroup(String udn, int offs) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_ungroup(swigCPtr, this, udn, offs);
  }

  /**
   * Second activate overload, which takes only a time and no device udn.
   */
  public boolean activate(String time) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_1(swigCPtr, this, time);
  }

  public boolean activateItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activateItem__SWIG_1(swigCPtr, this, index);
  }

  public boolean browse(String query, String time, int startIndex, int endIndex) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browse__SWIG_1(swigCPtr, this, query, time, startIndex, endIndex);
  }

  /**
   * The index arrives here as a String and is forwarded without being parsed into an int.
   */
  public boolean browseIntoContextMenu(String index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseIntoContextMenu__SWIG_1(swigCPtr, this, index);
  }

  public void search(String query) {
    RemoteBrowserWrapperJNI.RemoteBrowser_search__SWIG_1(swigCPtr, this, query);
  }

  /**
   * Third activate overload, which adds a Spotify udn and id to the time and goes to its own
   * native entry point.
   */
  public boolean activate(String time, String spotifyUdn, String spotifyId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_2(swigCPtr, this, time, spotifyUdn, spotifyId);
  }

  /**
   * Third activateItem overload, which pairs an index with a Spotify udn and id and has no time.
   */
  public boolean activateItem(int index, String spotifyUdn, String spotifyId) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activateItem__SWIG_2(swigCPtr, this, index, spotifyUdn, spotifyId);
  }

}
