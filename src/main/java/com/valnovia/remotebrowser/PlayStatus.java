/*
 * Wraps a native playback status record: transport state, queue position, timing, audio format,
 * metadata strings, and nested MQA details. The Java object holds only the native address in
 * swigCPtr. Each accessor forwards that address and this to RemoteBrowserWrapperJNI. Enum fields
 * cross the boundary as integers, converted with swigToEnum on the way out and swigValue() on the
 * way in. The nested MqaInfo is handed out as a non-owning view, so its memory is freed only
 * through the owning PlayStatus. The public constructor allocates and owns a record, and delete()
 * or finalize() releases it once.
 */
package com.valnovia.remotebrowser;

public class PlayStatus {
  private transient long swigCPtr;
  /**
   * When false, delete() leaves the native record alone and only forgets the address.
   */
  protected transient boolean swigCMemOwn;

  protected PlayStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so an absent status can be passed as a zero address.
   */
  protected static long getCPtr(PlayStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void clear() {
    RemoteBrowserWrapperJNI.PlayStatus_clear(swigCPtr, this);
  }

  /**
   * Ownership is cleared before calling delete_PlayStatus, and the address is zeroed afterwards,
   * so repeated calls never free the same record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_PlayStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Falls back to delete() when the wrapper is collected without an explicit delete().
   */
  protected void finalize() {
    delete();
  }

  /**
   * Returned as long rather than int, so the native value can use the full unsigned 32-bit range,
   * for example 4294967295, which does not fit a Java int.
   */
  public long get_availableControls() {
    return RemoteBrowserWrapperJNI.PlayStatus__availableControls_get(swigCPtr, this);
  }

  public int get_bitrate() {
    return RemoteBrowserWrapperJNI.PlayStatus__bitrate_get(swigCPtr, this);
  }

  public int get_bps() {
    return RemoteBrowserWrapperJNI.PlayStatus__bps_get(swigCPtr, this);
  }

  public int get_channels() {
    return RemoteBrowserWrapperJNI.PlayStatus__channels_get(swigCPtr, this);
  }

  public String get_codec() {
    return RemoteBrowserWrapperJNI.PlayStatus__codec_get(swigCPtr, this);
  }

  public String get_contextPath() {
    return RemoteBrowserWrapperJNI.PlayStatus__contextPath_get(swigCPtr, this);
  }

  public int get_instance() {
    return RemoteBrowserWrapperJNI.PlayStatus__instance_get(swigCPtr, this);
  }

  public boolean get_liveStream() {
    return RemoteBrowserWrapperJNI.PlayStatus__liveStream_get(swigCPtr, this);
  }

  public String get_metaAlbum() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaAlbum_get(swigCPtr, this);
  }

  public String get_metaAlbumartUrl() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaAlbumartUrl_get(swigCPtr, this);
  }

  public String get_metaArtist() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaArtist_get(swigCPtr, this);
  }

  public String get_metaGenre() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaGenre_get(swigCPtr, this);
  }

  public String get_metaPerformer() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaPerformer_get(swigCPtr, this);
  }

  public String get_metaType() {
    return RemoteBrowserWrapperJNI.PlayStatus__metaType_get(swigCPtr, this);
  }

  /**
   * Converts the native integer with MimeType.swigToEnum. An integer that matches no constant
   * throws IllegalArgumentException here instead of yielding null.
   */
  public MimeType get_mimeType() {
    return MimeType.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__mimeType_get(swigCPtr, this));
  }

  /**
   * Returns null for address 0. Otherwise it returns an MqaInfo made with ownership false, so
   * calling delete() on it only detaches that wrapper and frees nothing.
   */
  public MqaInfo get_mqaInfo() {
    long cPtr = RemoteBrowserWrapperJNI.PlayStatus__mqaInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MqaInfo(cPtr, false);
  }

  /**
   * An unrecognised native integer makes PlayState.swigToEnum throw IllegalArgumentException.
   */
  public PlayState get_playState() {
    return PlayState.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__playState_get(swigCPtr, this));
  }

  public int get_playTime() {
    return RemoteBrowserWrapperJNI.PlayStatus__playTime_get(swigCPtr, this);
  }

  public int get_queueIndex() {
    return RemoteBrowserWrapperJNI.PlayStatus__queueIndex_get(swigCPtr, this);
  }

  public int get_queueLength() {
    return RemoteBrowserWrapperJNI.PlayStatus__queueLength_get(swigCPtr, this);
  }

  /**
   * Like the other enum getters, this relies on RandomMode.swigToEnum to map the integer to a
   * constant.
   */
  public RandomMode get_random() {
    return RandomMode.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__random_get(swigCPtr, this));
  }

  /**
   * The integer is mapped through Rate.swigToEnum before it is returned.
   */
  public Rate get_rate() {
    return Rate.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__rate_get(swigCPtr, this));
  }

  /**
   * The integer is mapped through RepeatMode.swigToEnum before it is returned.
   */
  public RepeatMode get_repeat() {
    return RepeatMode.swigToEnum(RemoteBrowserWrapperJNI.PlayStatus__repeat_get(swigCPtr, this));
  }

  public int get_samplerate() {
    return RemoteBrowserWrapperJNI.PlayStatus__samplerate_get(swigCPtr, this);
  }

  public String get_serviceName() {
    return RemoteBrowserWrapperJNI.PlayStatus__serviceName_get(swigCPtr, this);
  }

  public String get_source() {
    return RemoteBrowserWrapperJNI.PlayStatus__source_get(swigCPtr, this);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.PlayStatus__title_get(swigCPtr, this);
  }

  public int get_trackTime() {
    return RemoteBrowserWrapperJNI.PlayStatus__trackTime_get(swigCPtr, this);
  }

  public void set_availableControls(long value) {
    RemoteBrowserWrapperJNI.PlayStatus__availableControls_set(swigCPtr, this, value);
  }

  public void set_bitrate(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__bitrate_set(swigCPtr, this, value);
  }

  public void set_bps(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__bps_set(swigCPtr, this, value);
  }

  public void set_channels(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__channels_set(swigCPtr, this, value);
  }

  public void set_codec(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__codec_set(swigCPtr, this, value);
  }

  public void set_contextPath(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__contextPath_set(swigCPtr, this, value);
  }

  public void set_instance(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__instance_set(swigCPtr, this, value);
  }

  public void set_liveStream(boolean value) {
    RemoteBrowserWrapperJNI.PlayStatus__liveStream_set(swigCPtr, this, value);
  }

  public void set_metaAlbum(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaAlbum_set(swigCPtr, this, value);
  }

  public void set_metaAlbumartUrl(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaAlbumartUrl_set(swigCPtr, this, value);
  }

  public void set_metaArtist(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaArtist_set(swigCPtr, this, value);
  }

  public void set_metaGenre(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaGenre_set(swigCPtr, this, value);
  }

  public void set_metaPerformer(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaPerformer_set(swigCPtr, this, value);
  }

  public void set_metaType(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__metaType_set(swigCPtr, this, value);
  }

  /**
   * Sends value.swigValue(), so a null argument throws NullPointerException in Java before any
   * native call.
   */
  public void set_mimeType(MimeType value) {
    RemoteBrowserWrapperJNI.PlayStatus__mimeType_set(swigCPtr, this, value.swigValue());
  }

  /**
   * MqaInfo.getCPtr turns null into address 0; the wrapper object is passed alongside its address.
   */
  public void set_mqaInfo(MqaInfo value) {
    RemoteBrowserWrapperJNI.PlayStatus__mqaInfo_set(swigCPtr, this, MqaInfo.getCPtr(value), value);
  }

  /**
   * Calls swigValue() on the argument, so null is rejected with NullPointerException.
   */
  public void set_playState(PlayState value) {
    RemoteBrowserWrapperJNI.PlayStatus__playState_set(swigCPtr, this, value.swigValue());
  }

  public void set_playTime(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__playTime_set(swigCPtr, this, value);
  }

  public void set_queueIndex(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__queueIndex_set(swigCPtr, this, value);
  }

  public void set_queueLength(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__queueLength_set(swigCPtr, this, value);
  }

  /**
   * Unwraps the enum with swigValue(); a null argument throws NullPointerException before the
   * native setter runs.
   */
  public void set_random(RandomMode value) {
    RemoteBrowserWrapperJNI.PlayStatus__random_set(swigCPtr, this, value.swigValue());
  }

  /**
   * The Rate constant is sent as its integer, so null is rejected before the native call.
   */
  public void set_rate(Rate value) {
    RemoteBrowserWrapperJNI.PlayStatus__rate_set(swigCPtr, this, value.swigValue());
  }

  /**
   * The RepeatMode constant is sent as its integer, so null is rejected before the native call.
   */
  public void set_repeat(RepeatMode value) {
    RemoteBrowserWrapperJNI.PlayStatus__repeat_set(swigCPtr, this, value.swigValue());
  }

  public void set_samplerate(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__samplerate_set(swigCPtr, this, value);
  }

  public void set_serviceName(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__serviceName_set(swigCPtr, this, value);
  }

  public void set_source(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__source_set(swigCPtr, this, value);
  }

  public void set_title(String value) {
    RemoteBrowserWrapperJNI.PlayStatus__title_set(swigCPtr, this, value);
  }

  public void set_trackTime(int value) {
    RemoteBrowserWrapperJNI.PlayStatus__trackTime_set(swigCPtr, this, value);
  }

  /**
   * Allocates through new_PlayStatus and passes true, making this wrapper the owner that delete()
   * or finalize() eventually frees.
   */
  public PlayStatus() {
    this(RemoteBrowserWrapperJNI.new_PlayStatus(), true);
  }

}
