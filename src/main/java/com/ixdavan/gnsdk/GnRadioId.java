package com.ixdavan.gnsdk;

/**
 * Radio station identification.
 This operation uses the RadioID service to identify radio stations that meet user-defined or default search criteria.
*/
public class GnRadioId {
  /**
   * Gets the SDK build date.
   <p>
   Gets a string containing the date the SDK build was compiled.
   @return String build information
   */
  public static String buildDate() {
    return gnsdk_javaJNI.GnRadioId_buildDate();
  }
  
  /**
   * Enables the RadioID component.
   */
  public static void enable() {
    gnsdk_javaJNI.GnRadioId_enable();
  }
  
  /**
   * Gets the version information from the RadioID component.
   @return String version
   */
  public static String version() {
    return gnsdk_javaJNI.GnRadioId_version();
  }
  
  /**
   * Returns the currently active event handler.
   *
   * The event handler is specified at construction.
   *
   * @return the currently active event handler.
   */
  public IGnRadioIdEvents eventHandler() {
    return (pEventDelegate);
  }
  
  /**
   * Identifies stations.
   You must call the setter methods to specify project data which should be sent to RadioID for processing before you invoke this function.
   @return GnResponseRadioStations response
   */
  public GnResponseRadioStations findStations() {
    // The returned response owns its native result, so it is released by its own delete() or
    // finalization, independently of this instance.
    long cPtr = gnsdk_javaJNI.GnRadioId_findStations__SWIG_0(swigCPtr, this);
    return new GnResponseRadioStations(cPtr, true);
  }
  
  /**
   * Retrieves information for the specified key.
   @param pRequestedKey String key of the field you want to retrieve.
   @return GnString pRet
   */
  public GnString infoGet(String pRequestedKey) {
    long cPtr = gnsdk_javaJNI.GnRadioId_infoGet(swigCPtr, this, pRequestedKey);
    return new GnString(cPtr, true);
  }
  
  /**
   * Gets an options instance for this object.
   @return GnRadioIdOptions options
   */
  public GnRadioIdOptions options() {
    // Created with ownership false: calling delete() on the returned options only zeroes its
    // pointer and never frees the native object behind it.
    long cPtr = gnsdk_javaJNI.GnRadioId_options(swigCPtr, this);
    return new GnRadioIdOptions(cPtr, false);
  }
  
  /**
   * Sets the band.
   @param band Value specifying the band.
   */
  public void setBand(GnRadioIdStationBandValue band) {
    // A null band throws NullPointerException at swigValue(), before the native call is made.
    gnsdk_javaJNI.GnRadioId_setBand(swigCPtr, this, band.swigValue());
  }
  
  /**
   * Sets the call sign.
   @param pCallSign Text string specifying the call sign.
   */
  public void setCallSign(String pCallSign) {
    gnsdk_javaJNI.GnRadioId_setCallSign(swigCPtr, this, pCallSign);
  }
  
  /**
   * Sets the country code ECC.
   @param pCountryCodeECC ECC country code.
   */
  public void setCountryCodeECC(String pCountryCodeECC) {
    gnsdk_javaJNI.GnRadioId_setCountryCodeECC(swigCPtr, this, pCountryCodeECC);
  }
  
  /**
   * Sets the country code ISO Alpha 2.
   @param pCountryCodeIsoAlpha2 ISO Alpha 2 country code.
   */
  public void setCountryCodeIsoAlpha2(String pCountryCodeIsoAlpha2) {
    gnsdk_javaJNI.GnRadioId_setCountryCodeIsoAlpha2(swigCPtr, this, pCountryCodeIsoAlpha2);
  }
  
  /**
   * Sets custom text values.
   @param pName Name for the custom value.
   @param pValue Custom value.
   */
  public void setCustomText(String pName, String pValue) {
    gnsdk_javaJNI.GnRadioId_setCustomText(swigCPtr, this, pName, pValue);
  }
  
  /**
   * Sets the EId value.
   @param pEid EId value.
   */
  public void setEId(String pEid) {
    gnsdk_javaJNI.GnRadioId_setEId(swigCPtr, this, pEid);
  }
  
  /**
   * Sets the frequency.
   @param pFrequency frequency value.
   */
  public void setFrequency(String pFrequency) {
    gnsdk_javaJNI.GnRadioId_setFrequency(swigCPtr, this, pFrequency);
  }
  
  /**
   * Sets whether the FM protocol is included with a HD station.
   @param hasFMProtocol true or false value indicating that FM protocol is or is not included.
   */
  public void setHasFMProtocol(boolean hasFMProtocol) {
    gnsdk_javaJNI.GnRadioId_setHasFMProtocol(swigCPtr, this, hasFMProtocol);
  }
  
  /**
   * Sets the HD multicast value.
   @param pHdMulticast Digit indicating the HD multicast.
   */
  public void setHdMulticast(String pHdMulticast) {
    gnsdk_javaJNI.GnRadioId_setHdMulticast(swigCPtr, this, pHdMulticast);
  }
  
  /**
   * Sets the latitude.
   @param pLatitude latitude value.
   */
  public void setLatitude(String pLatitude) {
    gnsdk_javaJNI.GnRadioId_setLatitude(swigCPtr, this, pLatitude);
  }
  
  /**
   * Sets the longitude.
   @param pLongitude longitude value.
   */
  public void setLongitude(String pLongitude) {
    gnsdk_javaJNI.GnRadioId_setLongitude(swigCPtr, this, pLongitude);
  }
  
  /**
   * Sets the program identification code value.
   @param pPI PI code (text value).
   */
  public void setProgramIdentificationCode(String pPI) {
    gnsdk_javaJNI.GnRadioId_setProgramIdentificationCode(swigCPtr, this, pPI);
  }
  
  /**
   * Sets the program service name.
   @param pPsn Service name.
   */
  public void setProgramServiceNameHint(String pPsn) {
    gnsdk_javaJNI.GnRadioId_setProgramServiceNameHint(swigCPtr, this, pPsn);
  }
  
  /**
   * Sets the program type (RDS).
   @param pty Value for the program type.
   */
  public void setProgramType(GnRadioIdChannelTextProgramTypeRdsValue pty) {
    gnsdk_javaJNI.GnRadioId_setProgramType__SWIG_0(swigCPtr, this, pty.swigValue());
  }
  
  /**
   * Sets the Service Component Identifier (SCId).
   @param pScIds Service Component Identifier (SCId).
   */
  public void setSCIdS(String pScIds) {
    gnsdk_javaJNI.GnRadioId_setSCIdS(swigCPtr, this, pScIds);
  }
  
  /**
   * Sets the Service Identifier (SId).
   @param pSId Service Identifier (SId).
   */
  public void setSId(String pSId) {
    gnsdk_javaJNI.GnRadioId_setSId(swigCPtr, this, pSId);
  }
  
  /**
   * Sets the signal type.
   @param signalType Value specifying the signal type.
   */
  public void setSignalType(GnRadioIdStationSignalTypeValue signalType) {
    gnsdk_javaJNI.GnRadioId_setSignalType(swigCPtr, this, signalType.swigValue());
  }
  
  /**
   * Processes query.
   @param radiostationDataObject The query template to identify specific station.
   @return GnResponseRadioStations. The list of stations found.
   */
  public GnResponseRadioStations findStations(GnDataObject radiostationDataObject) {
    // The data object is passed alongside its pointer so it stays reachable for the duration of
    // the native call.
    long cPtr = gnsdk_javaJNI.GnRadioId_findStations__SWIG_1(swigCPtr, this, GnDataObject.getCPtr(radiostationDataObject), radiostationDataObject);
    return new GnResponseRadioStations(cPtr, true);
  }
  
  /**
   * Sets the program type (RBDS).
   @param pty Value for the program type.
   */
  public void setProgramType(GnRadioIdChannelTextProgramTypeRbdsValue pty) {
    gnsdk_javaJNI.GnRadioId_setProgramType__SWIG_1(swigCPtr, this, pty.swigValue());
  }
  
  /**
   * Creates a RadioID instance.
   @param user GnUser handle.
   @param locale GnLocale handle.
   @param eventHandler IGnRadioIdEvents handle.
   */
  public GnRadioId(GnUser user, GnLocale locale, IGnRadioIdEvents eventHandler) {
    // Starts with a zero pointer and ownership set, so delete() frees the native instance created
    // below. Until swigCPtr is assigned, this object has no native side.
    this(0L, true);
    // With no handler, no proxy is made and a zero pointer goes to the native constructor.
    if (eventHandler != null)
      eventHandlerProxy = new IGnRadioIdEventsProxyU(eventHandler);
    pEventDelegate = eventHandler;
    this.locale = locale;
    // The proxy is held in a field so it stays reachable for as long as this instance does, not
    // just during this call.
    swigCPtr = gnsdk_javaJNI.new_GnRadioId__SWIG_0(GnUser.getCPtr(user), user, GnLocale.getCPtr(locale), locale, eventHandlerProxy != null ? IGnRadioIdEventsProxyL.getCPtr(eventHandlerProxy) : 0L, eventHandlerProxy);
  }
  
  /**
   * Creates a RadioID instance.
   @param user GnUser handle.
   @param eventHandler IGnRadioIdEvents handle.
   */
  public GnRadioId(GnUser user, IGnRadioIdEvents eventHandler) {
    this(0L, true);
    if (eventHandler != null)
      eventHandlerProxy = new IGnRadioIdEventsProxyU(eventHandler);
    pEventDelegate = eventHandler;
    locale = locale;
    // The handler is wired the same way as in the locale constructor, but no locale is passed to
    // the native side.
    swigCPtr = gnsdk_javaJNI.new_GnRadioId__SWIG_1(GnUser.getCPtr(user), user, eventHandlerProxy != null ? IGnRadioIdEventsProxyL.getCPtr(eventHandlerProxy) : 0L, eventHandlerProxy);
  }
  
  /**
   * Finalization is only a fallback. Calling delete() frees the native instance without waiting
   * for garbage collection.
   */
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so a concurrent delete() and finalize() cannot both free the same native
   * instance. After the first call the pointer is zero, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so the instance can never be freed twice.
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioId(swigCPtr);
      }
      // Zeroed even when not owned, so this wrapper stops referring to native memory it does not
      // manage.
      swigCPtr = 0;
    }
  }
  
  protected transient boolean swigCMemOwn;
  
  protected transient long swigCPtr;
  
  protected GnRadioId(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to a zero pointer.
   */
  protected static long getCPtr(GnRadioId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  private IGnRadioIdEvents pEventDelegate;
  
  private GnLocale locale;
  
  private IGnRadioIdEventsProxyU eventHandlerProxy;
  
}
