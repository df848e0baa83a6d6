package com.ixdavan.gnsdk;

/** Provides the query options for the GnRadioId object. */
public class GnRadioIdOptions {
  /**
   * Sets custom metadata values for this query.
   * @param customName The name of the custom metadata value. 
   * @param customValue The custom metadata value. 
   */
  public void custom(String customName, String customValue) {
    // The getter overload custom(String) reads back a value set here by name.
    gnsdk_javaJNI.GnRadioIdOptions_custom__SWIG_0(swigCPtr, this, customName, customValue);
  }
  
  /**
   * Sets the size of images returned inline.
   * The GnImageSize enumeration value to set. 
   */
  public void inlineImage(GnImageSize imageSize) {
    // A null enum argument throws NullPointerException at swigValue(), before the native call. The
    // same holds for lookupData and lookupMode.
    gnsdk_javaJNI.GnRadioIdOptions_inlineImage(swigCPtr, this, imageSize.swigValue());
  }
  
  /**
   * Sets whether the specified lookup data is retrieved for the current query.
   * The GnLookupData enumeration value to set.
   * True or false value that specifies whether the lookup is retrieved. Valid values include the following: <ul> <li>true: The lookup data is retrieved.</li> <li>false: The lookup is not retrieved.</li> </ul>
   */
  public void lookupData(GnLookupData flag, boolean value) {
    gnsdk_javaJNI.GnRadioIdOptions_lookupData(swigCPtr, this, flag.swigValue(), value);
  }
  
  /**
   * Sets the lookup mode to be used for the current instance.
   * The GnLookupMode value to set.
   */
  public void lookupMode(GnLookupMode mode) {
    gnsdk_javaJNI.GnRadioIdOptions_lookupMode(swigCPtr, this, mode.swigValue());
  }
  
  /**
   * Specifies a metadata database to use.
   */
  public void metadataDatabaseIdentifier(String pDatabaseId) {
    gnsdk_javaJNI.GnRadioIdOptions_metadataDatabaseIdentifier(swigCPtr, this, pDatabaseId);
  }
  
  /**
   * Sets the network interface to be used by the GNSDK system for communication with local lookup.
   */
  public void networkInterface(String networkInterface) {
    gnsdk_javaJNI.GnRadioIdOptions_networkInterface__SWIG_0(swigCPtr, this, networkInterface);
  }
  
  /**
   * Specifies whether to return cover art for the user-preferred result.
   * True or false value that specifies whether to return cover art for the user-preferred result. Valid values include the following: <ul> <li>true: Return cover art for the preferred result. </li><li>false: Do not return cover art. </li></ul>
   */
  public void preferResultCoverart(boolean flag) {
    gnsdk_javaJNI.GnRadioIdOptions_preferResultCoverart(swigCPtr, this, flag);
  }
  
  /**
   * Sets the external ID for which to search in the results.
   */
  public void preferResultExternalId(String externalIdSearchTerm) {
    gnsdk_javaJNI.GnRadioIdOptions_preferResultExternalId(swigCPtr, this, externalIdSearchTerm);
  }
  
  /**
   * Specifies whether to return a single (most likely) match for a query.
   * True or false value that specifies whether to return a single matching result.
  */
  public void resultSingle(boolean singlemode) {
    gnsdk_javaJNI.GnRadioIdOptions_resultSingle(swigCPtr, this, singlemode);
  }
  
  /**
   * Sets the stream data option.
   */
  public void streamData(boolean flag) {
    gnsdk_javaJNI.GnRadioIdOptions_streamData(swigCPtr, this, flag);
  }
  
  /**
  * Gets the value for the specified custom query option.
  * The name of the custom option.
  */
  public String custom(String customName) {
    return gnsdk_javaJNI.GnRadioIdOptions_custom__SWIG_1(swigCPtr, this, customName);
  }
  
  /**
  * Gets the network interface used by the GNSDK system for communication with local lookup.
  */
  public String networkInterface() {
    return gnsdk_javaJNI.GnRadioIdOptions_networkInterface__SWIG_1(swigCPtr, this);
  }
  
  /**
   * Finalization is only a fallback for an explicit delete().
   */
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Does nothing after the first call. When the wrapper does not own its memory, as with instances
   * from GnRadioId.options(), it only zeroes the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, so a later delete() or finalize() cannot free it again.
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioIdOptions(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected transient boolean swigCMemOwn;
  
  protected transient long swigCPtr;
  
  /**
   * cMemoryOwn decides whether delete() frees the native object. The pointer is taken as given,
   * without checks.
   */
  protected GnRadioIdOptions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to a zero pointer.
   */
  protected static long getCPtr(GnRadioIdOptions obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
