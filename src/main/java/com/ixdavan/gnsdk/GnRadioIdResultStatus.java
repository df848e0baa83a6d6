/*
 * Lists result statuses as int-coded constants and converts between constant and code through
 * swigValue() and swigToEnum.
 */
package com.ixdavan.gnsdk;

/**
 * Result status.
 kStatusResultInvalid is an invalid enum value. All subsequent values represent valid status notifications.
  */
public enum GnRadioIdResultStatus {
  /**
   * Code 0 is explicit and the rest follow from the counter, so kStatusResultNewMatch is 1 and
   * kStatusResultCancelled is 5.
   */
  kStatusResultInvalid(0),
  kStatusResultNewMatch,
  kStatusResultSameMatch,
  kStatusResultNoMatch,
  kStatusResultClearMatch,
  kStatusResultCancelled;

  protected final int swigValue() {
    return swigValue;
  }

  protected static GnRadioIdResultStatus swigToEnum(int swigValue) {
    GnRadioIdResultStatus[] swigValues = GnRadioIdResultStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnRadioIdResultStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // A code outside 0 to 5 matches nothing in the scan and throws.
    throw new IllegalArgumentException("No enum " + GnRadioIdResultStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnRadioIdResultStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnRadioIdResultStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnRadioIdResultStatus(GnRadioIdResultStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Used only while the constants are created; each constructor leaves it one past the code it
   * just assigned.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
