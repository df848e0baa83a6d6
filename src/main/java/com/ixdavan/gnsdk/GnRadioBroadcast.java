/*
 * Reads fields of a native radio broadcast record: labels, identifiers, frequency, availability
 * flags and enum-typed band and signal type. It extends GnDataObject, passing the base class an
 * upcast address while keeping its own address in a private swigCPtr used for every native call
 * here. Lists such as piCodes(), programServiceNames() and streams() come back as owning iterable
 * wrappers, and instances come from the String constructor or from GnRadioBroadcastIterator.
 */
package com.ixdavan.gnsdk;

public class GnRadioBroadcast extends GnDataObject {
  /**
   * Private and separate from any pointer kept by GnDataObject, because the base class receives
   * the upcast address, which need not equal this one.
   */
  private transient long swigCPtr;

  protected GnRadioBroadcast(long cPtr, boolean cMemoryOwn) {
    // The upcast runs before super() stores it, so the base class works on an address of its own
    // type.
    super( gnsdk_javaJNI.GnRadioBroadcast_SWIGUpcast(cPtr), cMemoryOwn );
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnRadioBroadcast obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public GnRadioIdStationBandValue band() {
    // The native band code is mapped to a GnRadioIdStationBandValue via swigToEnum.
    return GnRadioIdStationBandValue.swigToEnum(gnsdk_javaJNI.GnRadioBroadcast_band(swigCPtr, this));
  }

  public String callSign() {
    return gnsdk_javaJNI.GnRadioBroadcast_callSign(swigCPtr, this);
  }

  public String countryCodeECC() {
    return gnsdk_javaJNI.GnRadioBroadcast_countryCodeECC(swigCPtr, this);
  }

  /**
   * Frees through the subclass's own native delete while swigCMemOwn is still set, clears the flag
   * and zeroes swigCPtr, and only then calls super.delete().
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnRadioBroadcast(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String eId() {
    return gnsdk_javaJNI.GnRadioBroadcast_eId(swigCPtr, this);
  }

  public String ensembleLabel() {
    return gnsdk_javaJNI.GnRadioBroadcast_ensembleLabel(swigCPtr, this);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String frequency() {
    return gnsdk_javaJNI.GnRadioBroadcast_frequency(swigCPtr, this);
  }

  public String ixdavanId() {
    return gnsdk_javaJNI.GnRadioBroadcast_ixdavanId(swigCPtr, this);
  }

  public String hdMulticast() {
    return gnsdk_javaJNI.GnRadioBroadcast_hdMulticast(swigCPtr, this);
  }

  public boolean isNowplayingAvailable() {
    return gnsdk_javaJNI.GnRadioBroadcast_isNowplayingAvailable(swigCPtr, this);
  }

  public boolean isStreamDataAvailable() {
    return gnsdk_javaJNI.GnRadioBroadcast_isStreamDataAvailable(swigCPtr, this);
  }

  /**
   * Each call builds a new iterable that owns its native object, so calling piCodes() twice yields
   * two wrappers to delete.
   */
  public GnStringValueIterable piCodes() {
    return new GnStringValueIterable(gnsdk_javaJNI.GnRadioBroadcast_piCodes(swigCPtr, this), true);
  }

  public GnStringValueIterable programServiceNames() {
    return new GnStringValueIterable(gnsdk_javaJNI.GnRadioBroadcast_programServiceNames(swigCPtr, this), true);
  }

  public String sCIdS() {
    return gnsdk_javaJNI.GnRadioBroadcast_sCIdS(swigCPtr, this);
  }

  public String sId() {
    return gnsdk_javaJNI.GnRadioBroadcast_sId(swigCPtr, this);
  }

  public String serviceComponentLabel() {
    return gnsdk_javaJNI.GnRadioBroadcast_serviceComponentLabel(swigCPtr, this);
  }

  public String serviceLabel() {
    return gnsdk_javaJNI.GnRadioBroadcast_serviceLabel(swigCPtr, this);
  }

  /**
   * Same mapping as band(), using GnRadioIdStationSignalTypeValue.swigToEnum on the native signal
   * type code.
   */
  public GnRadioIdStationSignalTypeValue signalType() {
    return GnRadioIdStationSignalTypeValue.swigToEnum(gnsdk_javaJNI.GnRadioBroadcast_signalType(swigCPtr, this));
  }

  public GnRadioStreamIterable streams() {
    return new GnRadioStreamIterable(gnsdk_javaJNI.GnRadioBroadcast_streams(swigCPtr, this), true);
  }

  /**
   * Creates and owns a new native broadcast from the PAId string.
   */
  public GnRadioBroadcast(String PAId) {
    this(gnsdk_javaJNI.new_GnRadioBroadcast(PAId), true);
  }
}
