/*
 * Lists radio signal types; GnRadioId.setSignalType sends a type's swigValue() code to the native
 * layer.
 */
package com.ixdavan.gnsdk;

/**
 * Radio station signal types.
 */
public enum GnRadioIdStationSignalTypeValue {
  /**
   * Codes follow declaration order from 0, so kSignalTypeHd is 2 and kSignalTypeAnalog is 3;
   * inserting a constant shifts every later code.
   */
  kSignalTypeInvalid,
  kSignalTypeNone,
  kSignalTypeHd,
  kSignalTypeAnalog;

  protected final int swigValue() {
    return swigValue;
  }

  protected static GnRadioIdStationSignalTypeValue swigToEnum(int swigValue) {
    GnRadioIdStationSignalTypeValue[] swigValues = GnRadioIdStationSignalTypeValue.class.getEnumConstants();
    // For example, 2 passes these checks and returns kSignalTypeHd straight from the array.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnRadioIdStationSignalTypeValue swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnRadioIdStationSignalTypeValue.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnRadioIdStationSignalTypeValue() {
    // Takes the shared counter's value and then advances it, so the next constant gets one more.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnRadioIdStationSignalTypeValue(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnRadioIdStationSignalTypeValue(GnRadioIdStationSignalTypeValue swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
