/*
 * Lists row attribute kinds, each with an int value read from the native library; swigValue
 * converts outward and swigToEnum converts inward.
 */
package com.valnovia.remotebrowser;

public enum RowEntryAttributes {
  eAttrUnknown(RemoteBrowserWrapperJNI.eAttrUnknown_get()),
  eAttrBrowsable(RemoteBrowserWrapperJNI.eAttrBrowsable_get()),
  eAttrPlayable(RemoteBrowserWrapperJNI.eAttrPlayable_get()),
  eAttrEditable(RemoteBrowserWrapperJNI.eAttrEditable_get()),
  eAttrInvokable(RemoteBrowserWrapperJNI.eAttrInvokable_get()),
  eAttrHeader(RemoteBrowserWrapperJNI.eAttrHeader_get()),
  eAttrDisabled(RemoteBrowserWrapperJNI.eAttrDisabled_get()),
  eAttrCtxMenu(RemoteBrowserWrapperJNI.eAttrCtxMenu_get()),
  eAttrQuery(RemoteBrowserWrapperJNI.eAttrQuery_get()),
  eAttrOAuth(RemoteBrowserWrapperJNI.eAttrOAuth_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Checks the slot at the value's own position first, then scans every constant. With ten
   * constants valued 0 to 9, value 7 is found in constant time. Value 10, or any negative value,
   * skips the fast path and, if still unmatched after the scan, throws IllegalArgumentException.
   */
  public static RowEntryAttributes swigToEnum(int swigValue) {
    RowEntryAttributes[] swigValues = RowEntryAttributes.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RowEntryAttributes swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RowEntryAttributes.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RowEntryAttributes() {
    // None of the listed constants uses this constructor, since each passes an explicit value. It
    // would take whatever counter value the previous constant left behind.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RowEntryAttributes(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RowEntryAttributes(RowEntryAttributes swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
