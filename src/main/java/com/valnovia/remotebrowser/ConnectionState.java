/*
 * Mirrors a native two-value connection enumeration whose integers come from
 * RemoteBrowserWrapperJNI when the enum initializes, with swigToEnum turning a native integer back
 * into a constant.
 */
package com.valnovia.remotebrowser;

public enum ConnectionState {
  eStateDisconnected(RemoteBrowserWrapperJNI.eStateDisconnected_get()),
  eStateConnected(RemoteBrowserWrapperJNI.eStateConnected_get());

  public final int swigValue() {
    return swigValue;
  }

  public static ConnectionState swigToEnum(int swigValue) {
    ConnectionState[] swigValues = ConnectionState.class.getEnumConstants();
    // Index lookup is tried first; if the values are not 0 and 1 in declaration order the loop
    // finds them, and unknown values throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ConnectionState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ConnectionState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ConnectionState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ConnectionState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ConnectionState(ConnectionState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
