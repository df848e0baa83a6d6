/*
 * Pairs two shuffle-mode constants with integer codes read from the native library when the enum
 * loads, and turns codes back into constants. swigToEnum tries the code as an array index first,
 * then scans every constant, and throws IllegalArgumentException if none matches.
 */
package com.valnovia.remotebrowser;

public enum RandomMode {
  eRandomDisabled(RemoteBrowserWrapperJNI.eRandomDisabled_get()),
  eRandomEnabled(RemoteBrowserWrapperJNI.eRandomEnabled_get());

  public final int swigValue() {
    return swigValue;
  }

  public static RandomMode swigToEnum(int swigValue) {
    RandomMode[] swigValues = RandomMode.class.getEnumConstants();
    // Fast path: if the codes equal the ordinals, for example 0 and 1, then code 1 is found at
    // swigValues[1] without a scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RandomMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RandomMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RandomMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RandomMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RandomMode(RandomMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
