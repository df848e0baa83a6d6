/*
 * Maps row edit kinds to native int values and back; RowEntry stores the int form and converts it
 * through swigToEnum.
 */
package com.valnovia.remotebrowser;

public enum RowEditType {
  eEditTypeNone(RemoteBrowserWrapperJNI.eEditTypeNone_get()),
  eEditTypeString(RemoteBrowserWrapperJNI.eEditTypeString_get()),
  eEditTypePassword(RemoteBrowserWrapperJNI.eEditTypePassword_get()),
  eEditTypeNumber(RemoteBrowserWrapperJNI.eEditTypeNumber_get()),
  eEditTypeIPAddress(RemoteBrowserWrapperJNI.eEditTypeIPAddress_get()),
  eEditTypeExecute(RemoteBrowserWrapperJNI.eEditTypeExecute_get()),
  eEditTypeRadioBox(RemoteBrowserWrapperJNI.eEditTypeRadioBox_get()),
  eEditTypeCheckBox(RemoteBrowserWrapperJNI.eEditTypeCheckBox_get()),
  eEditTypeSlider(RemoteBrowserWrapperJNI.eEditTypeSlider_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant with a matching value. This takes constant time when the value equals the
   * constant's position and needs a scan otherwise. An unmatched value, including any negative
   * one, throws IllegalArgumentException.
   */
  public static RowEditType swigToEnum(int swigValue) {
    RowEditType[] swigValues = RowEditType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RowEditType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RowEditType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RowEditType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RowEditType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RowEditType(RowEditType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * non-constant static fields. Each int constructor sets it to the value plus one, so a constant
   * declared without an argument would take the next number.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
