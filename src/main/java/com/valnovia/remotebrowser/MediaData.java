/*
 * Holds the address of a native media record and reads or writes its fields through
 * RemoteBrowserWrapperJNI using that address. These are the album, albumArtUri, artist, codec,
 * playUri, title and mimeTypeStr strings, plus a mimeType enum. Owning wrappers from the public
 * constructors free the native record in delete() or finalize(); wrappers from assign() never free
 * it.
 */
package com.valnovia.remotebrowser;

public class MediaData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete() frees the record at cPtr.
   */
  protected MediaData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public MediaData assign(
      MediaData _c) {
    // Returns a non-owning wrapper around the address the native assign yields.
    return new MediaData(RemoteBrowserWrapperJNI.MediaData_assign(swigCPtr, this, MediaData.getCPtr(_c), _c), false);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.MediaData_clear(swigCPtr, this);
  }

  /**
   * Drops ownership before the native free and zeroes the address afterwards, so repeated calls
   * and the finalizer free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_MediaData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public String get_album() {
    return RemoteBrowserWrapperJNI.MediaData__album_get(swigCPtr, this);
  }

  public String get_albumArtUri() {
    return RemoteBrowserWrapperJNI.MediaData__albumArtUri_get(swigCPtr, this);
  }

  public String get_artist() {
    return RemoteBrowserWrapperJNI.MediaData__artist_get(swigCPtr, this);
  }

  public String get_codec() {
    return RemoteBrowserWrapperJNI.MediaData__codec_get(swigCPtr, this);
  }

  public MimeType get_mimeType() {
    // The native field is an int; MimeType.swigToEnum converts it to the matching constant.
    return MimeType.swigToEnum(RemoteBrowserWrapperJNI.MediaData__mimeType_get(swigCPtr, this));
  }

  public String get_mimeTypeStr() {
    return RemoteBrowserWrapperJNI.MediaData__mimeTypeStr_get(swigCPtr, this);
  }

  public String get_playUri() {
    return RemoteBrowserWrapperJNI.MediaData__playUri_get(swigCPtr, this);
  }

  public String get_title() {
    return RemoteBrowserWrapperJNI.MediaData__title_get(swigCPtr, this);
  }

  public void set_album(String _value) {
    RemoteBrowserWrapperJNI.MediaData__album_set(swigCPtr, this, _value);
  }

  public void set_albumArtUri(String _value) {
    RemoteBrowserWrapperJNI.MediaData__albumArtUri_set(swigCPtr, this, _value);
  }

  public void set_artist(String _value) {
    RemoteBrowserWrapperJNI.MediaData__artist_set(swigCPtr, this, _value);
  }

  public void set_codec(String _value) {
    RemoteBrowserWrapperJNI.MediaData__codec_set(swigCPtr, this, _value);
  }

  public void set_mimeType(MimeType _value) {
    // Sends the constant's integer value; a null argument throws NullPointerException before any
    // native call.
    RemoteBrowserWrapperJNI.MediaData__mimeType_set(swigCPtr, this, _value.swigValue());
  }

  public void set_mimeTypeStr(String _value) {
    RemoteBrowserWrapperJNI.MediaData__mimeTypeStr_set(swigCPtr, this, _value);
  }

  public void set_playUri(String _value) {
    RemoteBrowserWrapperJNI.MediaData__playUri_set(swigCPtr, this, _value);
  }

  public void set_title(String _value) {
    RemoteBrowserWrapperJNI.MediaData__title_set(swigCPtr, this, _value);
  }

  public MediaData() {
    this(RemoteBrowserWrapperJNI.new_MediaData__SWIG_0(), true);
  }

  public MediaData(MediaData _c) {
    // Passes the address of _c, or 0 if _c is null, and owns the resulting record.
    this(RemoteBrowserWrapperJNI.new_MediaData__SWIG_1(MediaData.getCPtr(_c), _c), true);
  }

}
