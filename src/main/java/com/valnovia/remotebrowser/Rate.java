/*
 * Pairs four constants with integer codes fetched from the native library when the enum loads.
 * swigToEnum maps a code back through a direct array index when that slot holds it, otherwise
 * through a linear scan, and throws IllegalArgumentException for an unknown code.
 */
package com.valnovia.remotebrowser;

public enum Rate {
  eRateUnknown(RemoteBrowserWrapperJNI.eRateUnknown_get()),
  eRateNeutral(RemoteBrowserWrapperJNI.eRateNeutral_get()),
  eRatePositive(RemoteBrowserWrapperJNI.eRatePositive_get()),
  eRateNegative(RemoteBrowserWrapperJNI.eRateNegative_get());

  public final int swigValue() {
    return swigValue;
  }

  public static Rate swigToEnum(int swigValue) {
    Rate[] swigValues = Rate.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Rate swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Rate.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private Rate() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private Rate(int swigValue) {
    this.swigValue = swigValue;
    // Moving next to one past this code means a constant declared after it with the no-argument
    // constructor would take the following number. For example, code 3 sets next to 4.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private Rate(Rate swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
