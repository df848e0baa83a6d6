/*
 * Maps playback controls to integer codes that are read from the native library when the enum is
 * initialized. swigToEnum turns a native code back into a constant: it first tries the code as an
 * index into the constants and, if that fails, scans all of them, throwing
 * IllegalArgumentException for an unknown code. The SwigNext counter numbers constants that have
 * no explicit code; every constant here passes one.
 */
package com.valnovia.remotebrowser;

public enum ValidControls {
  ePlay(RemoteBrowserWrapperJNI.ePlay_get()),
  eStop(RemoteBrowserWrapperJNI.eStop_get()),
  ePause(RemoteBrowserWrapperJNI.ePause_get()),
  eNext(RemoteBrowserWrapperJNI.eNext_get()),
  ePrevious(RemoteBrowserWrapperJNI.ePrevious_get()),
  eScanInc(RemoteBrowserWrapperJNI.eScanInc_get()),
  eScanDec(RemoteBrowserWrapperJNI.eScanDec_get()),
  eSetRepeat(RemoteBrowserWrapperJNI.eSetRepeat_get()),
  eSetRandom(RemoteBrowserWrapperJNI.eSetRandom_get());

  public final int swigValue() {
    return swigValue;
  }

  public static ValidControls swigToEnum(int swigValue) {
    ValidControls[] swigValues = ValidControls.class.getEnumConstants();
    // Example: if a code equals its constant's position, such as 2 for the third constant, the
    // constant is returned without scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ValidControls swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ValidControls.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ValidControls() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ValidControls(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ValidControls(ValidControls swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
