/*
 * Maps repeat modes to int values that are read from the native library when the enum initializes,
 * and maps them back through swigToEnum.
 */
package com.valnovia.remotebrowser;

public enum RepeatMode {
  eRepeatNone(RemoteBrowserWrapperJNI.eRepeatNone_get()),
  eRepeatOne(RemoteBrowserWrapperJNI.eRepeatOne_get()),
  eRepeatAll(RemoteBrowserWrapperJNI.eRepeatAll_get()),
  eRepeatUndefined(RemoteBrowserWrapperJNI.eRepeatUndefined_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * First tries the value as an array position and checks that slot, then falls back to a linear
   * scan. With values 0,1,2,3, value 2 hits position 2 directly. With values 1,2,4,8, value 4
   * fails the position check because 4 is not below the length 4, and the scan finds it instead. A
   * value that nothing matches throws IllegalArgumentException.
   */
  public static RepeatMode swigToEnum(int swigValue) {
    RepeatMode[] swigValues = RepeatMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RepeatMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RepeatMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RepeatMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RepeatMode(int swigValue) {
    this.swigValue = swigValue;
    // Each explicit value moves the shared counter to the value plus one, so a constant declared
    // without an argument would continue from there.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RepeatMode(RepeatMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
