/*
 * Lists the RBDS program types, each paired with the int code that GnRadioId.setProgramType sends
 * to the native layer through swigValue(); swigToEnum maps a code back to its constant.
 */
package com.ixdavan.gnsdk;

/**
 * Constants for the different PTY program types.
 <p>
 The kPtyRbds* constants identify the possible Radio Broadcast Data System (RBDS) program types.
 */
public enum GnRadioIdChannelTextProgramTypeRbdsValue {
  /**
   * No constant gives an explicit code, so the no-argument constructor numbers them from 0 in
   * order: kPtyRbdsNoPty is 0 and kPtyRbdsEmergency is 31, and moving a constant changes its code.
   */
  kPtyRbdsNoPty,
  kPtyRbdsNews,
  kPtyRbdsInformation,
  kPtyRbdsSports,
  kPtyRbdsTalk,
  kPtyRbdsRock,
  kPtyRbdsClassicRock,
  kPtyRbdsAdultHits,
  kPtyRbdsSoftRock,
  kPtyRbdsTop40,
  kPtyRbdsCountry,
  kPtyRbdsOldies,
  kPtyRbdsSoft,
  kPtyRbdsNostalgia,
  kPtyRbdsJazz,
  kPtyRbdsClassical,
  kPtyRbdsRhythmAndBlues,
  kPtyRbdsSoftRhythmAndBlues,
  kPtyRbdsLanguage,
  kPtyRbdsReligiousMusic,
  kPtyRbdsReligiousTalk,
  kPtyRbdsPersonality,
  kPtyRbdsPublic,
  kPtyRbdsCollege,
  kPtyRbdsSpanishTalk,
  kPtyRbdsSpanishMusic,
  kPtyRbdsHipHop,
  kPtyRbdsUnassigned,
  kPtyRbdsUnassigned2,
  kPtyRbdsWeather,
  kPtyRbdsEmergencyTest,
  kPtyRbdsEmergency;

  protected final int swigValue() {
    return swigValue;
  }

  protected static GnRadioIdChannelTextProgramTypeRbdsValue swigToEnum(int swigValue) {
    GnRadioIdChannelTextProgramTypeRbdsValue[] swigValues = GnRadioIdChannelTextProgramTypeRbdsValue.class.getEnumConstants();
    // Fast path: when the code equals its array index, such as 31, that constant is returned
    // without scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnRadioIdChannelTextProgramTypeRbdsValue swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // A code that matches no constant, such as 32, throws rather than returning null.
    throw new IllegalArgumentException("No enum " + GnRadioIdChannelTextProgramTypeRbdsValue.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnRadioIdChannelTextProgramTypeRbdsValue() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnRadioIdChannelTextProgramTypeRbdsValue(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnRadioIdChannelTextProgramTypeRbdsValue(GnRadioIdChannelTextProgramTypeRbdsValue swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives outside the enum because an enum constructor may not read its own enum's
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
