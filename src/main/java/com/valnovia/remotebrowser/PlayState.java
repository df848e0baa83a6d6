/*
 * Lists playback states, each taking its integer from RemoteBrowserWrapperJNI when the enum
 * initializes. swigToEnum and swigValue() convert between those integers and constants for
 * PlayStatus.get_playState and set_playState.
 */
package com.valnovia.remotebrowser;

public enum PlayState {
  ePlayStateStop(RemoteBrowserWrapperJNI.ePlayStateStop_get()),
  ePlayStatePlay(RemoteBrowserWrapperJNI.ePlayStatePlay_get()),
  ePlayStatePause(RemoteBrowserWrapperJNI.ePlayStatePause_get()),
  ePlayStateTransition(RemoteBrowserWrapperJNI.ePlayStateTransition_get()),
  ePlayStateScanInc(RemoteBrowserWrapperJNI.ePlayStateScanInc_get()),
  ePlayStateScanDec(RemoteBrowserWrapperJNI.ePlayStateScanDec_get()),
  ePlayStateTrackStopped(RemoteBrowserWrapperJNI.ePlayStateTrackStopped_get()),
  ePlayStateUndefined(RemoteBrowserWrapperJNI.ePlayStateUndefined_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Uses the index shortcut when constant N holds value N and otherwise scans every constant. An
   * integer with no matching constant raises IllegalArgumentException rather than returning null.
   */
  public static PlayState swigToEnum(int swigValue) {
    PlayState[] swigValues = PlayState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (PlayState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + PlayState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private PlayState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private PlayState(int swigValue) {
    this.swigValue = swigValue;
    // Sets the counter past this value so that a later constant built without an argument would
    // continue numbering after it.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private PlayState(PlayState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * A holder class is needed because an enum constructor cannot reference a non-constant static
   * field of its own enum.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
