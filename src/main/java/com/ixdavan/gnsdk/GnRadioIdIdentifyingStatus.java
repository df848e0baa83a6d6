/*
 * Lists the identification phases as int-coded constants; swigValue() yields a phase's code and
 * swigToEnum turns a code back into a phase.
 */
package com.ixdavan.gnsdk;

/**
 * Identification status notifications.
 <p>
 kRadioIdStatusIdentifyingInvalid is an invalid identifying phase. Subsequent phases are listed in progress order.
 */
public enum GnRadioIdIdentifyingStatus {
  /**
   * The explicit 0 goes through the int constructor, which sets the counter to 1, so
   * kRadioIdStatusIdentifyingStarted is 1 and kRadioIdStatusIdentifyingEnded is 8.
   */
  kRadioIdStatusIdentifyingInvalid(0),
  kRadioIdStatusIdentifyingStarted,
  kRadioIdStatusIdentifyingFpGenerated,
  kRadioIdStatusIdentifyingLocalQueryStarted,
  kRadioIdStatusIdentifyingLocalQueryEnded,
  kRadioIdStatusIdentifyingOnlineQueryStarted,
  kRadioIdStatusIdentifyingOnlineQueryEnded,
  kRadioIdStatusIdentifyingManagedQueryCreated,
  kRadioIdStatusIdentifyingEnded;

  protected final int swigValue() {
    return swigValue;
  }

  protected static GnRadioIdIdentifyingStatus swigToEnum(int swigValue) {
    GnRadioIdIdentifyingStatus[] swigValues = GnRadioIdIdentifyingStatus.class.getEnumConstants();
    // Because the codes run from 0 to 8 with no gaps, every valid code is found by this direct
    // index check.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnRadioIdIdentifyingStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Any other code, such as 9, ends here with an IllegalArgumentException.
    throw new IllegalArgumentException("No enum " + GnRadioIdIdentifyingStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnRadioIdIdentifyingStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnRadioIdIdentifyingStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnRadioIdIdentifyingStatus(GnRadioIdIdentifyingStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
