/*
 * Lists radio bands; GnRadioId.setBand sends a band's swigValue() code to the native layer.
 */
package com.ixdavan.gnsdk;

/**
 * Radio station bands.
 */
public enum GnRadioIdStationBandValue {
  /**
   * Numbered by position from 0: kBandInvalid is 0, kBandFm 1, kBandAm 2, kBandDab 3 and
   * kBandSdars 4.
   */
  kBandInvalid,
  kBandFm,
  kBandAm,
  kBandDab,
  kBandSdars;

  protected final int swigValue() {
    return swigValue;
  }

  protected static GnRadioIdStationBandValue swigToEnum(int swigValue) {
    GnRadioIdStationBandValue[] swigValues = GnRadioIdStationBandValue.class.getEnumConstants();
    // Bounds are checked before indexing, so a negative or too-large code falls through to the
    // scan instead of raising ArrayIndexOutOfBoundsException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnRadioIdStationBandValue swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnRadioIdStationBandValue.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnRadioIdStationBandValue() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnRadioIdStationBandValue(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnRadioIdStationBandValue(GnRadioIdStationBandValue swigEnum) {
    // Gives the new constant the same code as an existing one, so both send the same value to
    // native calls.
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
