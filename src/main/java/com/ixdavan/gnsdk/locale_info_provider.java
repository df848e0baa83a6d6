/*
 * Wraps a locale-info list reached through a long handle: count() gives its size and
 * getData(index) wraps one entry as a GnLocaleInfo, both by passing the handle to gnsdk_javaJNI.
 */
package com.ixdavan.gnsdk;

public class locale_info_provider {
  protected transient boolean swigCMemOwn;
  protected transient long swigCPtr;
  
  protected locale_info_provider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(locale_info_provider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long count() {
    return gnsdk_javaJNI.locale_info_provider_count(swigCPtr, this);
  }

  public synchronized void delete() {
    // Runs at most once per handle: the release call happens only when this object owns the
    // handle, and zeroing it makes a second delete() or finalize() do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_locale_info_provider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public GnLocaleInfo getData(long locale_info_index) {
    return new GnLocaleInfo(gnsdk_javaJNI.locale_info_provider_getData(swigCPtr, this, locale_info_index), true);
  }

  public  locale_info_provider() {
    this(gnsdk_javaJNI.new_locale_info_provider(), true);
  }
}
