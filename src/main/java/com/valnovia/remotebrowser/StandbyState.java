/*
 * Maps standby states to native int values read when the enum initializes; swigValue converts
 * outward and swigToEnum converts inward.
 */
package com.valnovia.remotebrowser;

public enum StandbyState {
  eStandbyStateUndefined(RemoteBrowserWrapperJNI.eStandbyStateUndefined_get()),
  eStandbyStateOnline(RemoteBrowserWrapperJNI.eStandbyStateOnline_get()),
  eStandbyStateNetworkStandby(RemoteBrowserWrapperJNI.eStandbyStateNetworkStandby_get()),
  eStandbyStateReboot(RemoteBrowserWrapperJNI.eStandbyStateReboot_get()),
  eStandbyStateOffline(RemoteBrowserWrapperJNI.eStandbyStateOffline_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Takes constant time when a value equals its constant's position and falls back to a linear
   * search otherwise. It throws IllegalArgumentException when nothing matches, so callers that
   * pass raw native ints must handle unknown states.
   */
  public static StandbyState swigToEnum(int swigValue) {
    StandbyState[] swigValues = StandbyState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (StandbyState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + StandbyState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private StandbyState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private StandbyState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private StandbyState(StandbyState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  /**
   * Final and set once per constant, from the value returned by the native getter.
   */
  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
