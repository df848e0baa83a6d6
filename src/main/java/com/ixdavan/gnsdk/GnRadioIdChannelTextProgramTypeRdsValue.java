/*
 * Lists the RDS program types, each paired with the int code that the RDS overload of
 * GnRadioId.setProgramType sends to the native layer through swigValue().
 */
package com.ixdavan.gnsdk;

/**
 * Constants for RDS program type.
 <p>
 The kPtyRds* constants identify the possible Radio Data System (RDS) program types.
 */
public enum GnRadioIdChannelTextProgramTypeRdsValue {
  /**
   * Codes come from declaration order through the no-argument constructor: kPtyRdsNoPty is 0,
   * kPtyRdsNews is 1, and so on through kPtyRdsAlarm at 31.
   */
  kPtyRdsNoPty,
  kPtyRdsNews,
  kPtyRdsCurrentAffairs,
  kPtyRdsInformation,
  kPtyRdsSport,
  kPtyRdsEducation,
  kPtyRdsDrama,
  kPtyRdsCulture,
  kPtyRdsScience,
  kPtyRdsVaried,
  kPtyRdsPopMusic,
  kPtyRdsRockMusic,
  kPtyRdsEasyListening,
  kPtyRdsLightClassical,
  kPtyRdsSeriousClassical,
  kPtyRdsOtherMusic,
  kPtyRdsWeather,
  kPtyRdsFinance,
  kPtyRdsChildrenProgram,
  kPtyRdsSocialAffairs,
  kPtyRdsReligion,
  kPtyRdsPhoneIn,
  kPtyRdsTravel,
  kPtyRdsLeisure,
  kPtyRdsJazzMusic,
  kPtyRdsCountryMusic,
  kPtyRdsNationalMusic,
  kPtyRdsOldiesMusic,
  kPtyRdsFolkMusic,
  kPtyRdsDocumentary,
  kPtyRdsAlarmTest,
  kPtyRdsAlarm;

  protected final int swigValue() {
    return swigValue;
  }

  protected static GnRadioIdChannelTextProgramTypeRdsValue swigToEnum(int swigValue) {
    GnRadioIdChannelTextProgramTypeRdsValue[] swigValues = GnRadioIdChannelTextProgramTypeRdsValue.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // This is reached only when the code is out of range or its slot holds a different code, and
    // each constant is then checked in turn.
    for (GnRadioIdChannelTextProgramTypeRdsValue swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnRadioIdChannelTextProgramTypeRdsValue.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnRadioIdChannelTextProgramTypeRdsValue() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnRadioIdChannelTextProgramTypeRdsValue(int swigValue) {
    this.swigValue = swigValue;
    // Resets the shared counter so that constants declared after an explicit code continue from
    // it; for example, a constant given 5 makes the next implicit one 6.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnRadioIdChannelTextProgramTypeRdsValue(GnRadioIdChannelTextProgramTypeRdsValue swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
