/*
 * Mirrors a native enumeration of twelve playback-control values, from none through pause, next,
 * previous, seeking, like, dislike, shuffle and repeat variants. Each constant takes its integer
 * from RemoteBrowserWrapperJNI when the enum initializes, and swigToEnum maps integers back. Only
 * the int constructor is used; the other constructors and SwigNext support implicit numbering.
 */
package com.valnovia.remotebrowser;

public enum AvailableControls {
  eControlNone(RemoteBrowserWrapperJNI.eControlNone_get()),
  eControlPause(RemoteBrowserWrapperJNI.eControlPause_get()),
  eControlNext(RemoteBrowserWrapperJNI.eControlNext_get()),
  eControlPrevious(RemoteBrowserWrapperJNI.eControlPrevious_get()),
  eControlSeekTime(RemoteBrowserWrapperJNI.eControlSeekTime_get()),
  eControlSeekTrack(RemoteBrowserWrapperJNI.eControlSeekTrack_get()),
  eControlLike(RemoteBrowserWrapperJNI.eControlLike_get()),
  eControlDislike(RemoteBrowserWrapperJNI.eControlDislike_get()),
  eControlShuffle(RemoteBrowserWrapperJNI.eControlShuffle_get()),
  eControlRepeatOne(RemoteBrowserWrapperJNI.eControlRepeatOne_get()),
  eControlRepeatAll(RemoteBrowserWrapperJNI.eControlRepeatAll_get()),
  eControlShuffleRepeatAll(RemoteBrowserWrapperJNI.eControlShuffleRepeatAll_get());

  public final int swigValue() {
    return swigValue;
  }

  public static AvailableControls swigToEnum(int swigValue) {
    AvailableControls[] swigValues = AvailableControls.class.getEnumConstants();
    // When the native values match declaration order, value 3 returns eControlPrevious by index;
    // any other layout falls back to a full scan, and an unmatched value throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AvailableControls swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AvailableControls.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AvailableControls() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AvailableControls(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AvailableControls(AvailableControls swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
