/*
 * Maps icon identifiers to Java constants whose integer values are read from
 * RemoteBrowserWrapperJNI while the enum class initializes, one getter per constant. swigValue()
 * gives the integer to pass back to native code, and swigToEnum() turns an integer received from
 * it into the matching constant. Each constant here uses the int constructor, which also sets the
 * shared counter in SwigNext; the no-argument constructor would number a constant one past the
 * previous value.
 */
package com.valnovia.remotebrowser;

public enum ItemIcon {
  eItemIconNone(RemoteBrowserWrapperJNI.eItemIconNone_get()),
  eItemIconFavorites(RemoteBrowserWrapperJNI.eItemIconFavorites_get()),
  eItemIconIRadio(RemoteBrowserWrapperJNI.eItemIconIRadio_get()),
  eItemIconFMRadio(RemoteBrowserWrapperJNI.eItemIconFMRadio_get()),
  eItemIconUSB(RemoteBrowserWrapperJNI.eItemIconUSB_get()),
  eItemIconIPod(RemoteBrowserWrapperJNI.eItemIconIPod_get()),
  eItemIconUPNP(RemoteBrowserWrapperJNI.eItemIconUPNP_get()),
  eItemIconSamba(RemoteBrowserWrapperJNI.eItemIconSamba_get()),
  eItemIconTuneIn(RemoteBrowserWrapperJNI.eItemIconTuneIn_get()),
  eItemIconSirius(RemoteBrowserWrapperJNI.eItemIconSirius_get()),
  eItemIconSpotify(RemoteBrowserWrapperJNI.eItemIconSpotify_get()),
  eItemIconPandora(RemoteBrowserWrapperJNI.eItemIconPandora_get()),
  eItemIconRhapsody(RemoteBrowserWrapperJNI.eItemIconRhapsody_get()),
  eItemIconNapster(RemoteBrowserWrapperJNI.eItemIconNapster_get()),
  eItemIconFlickr(RemoteBrowserWrapperJNI.eItemIconFlickr_get()),
  eItemIconLineIn(RemoteBrowserWrapperJNI.eItemIconLineIn_get()),
  eItemIconSettings(RemoteBrowserWrapperJNI.eItemIconSettings_get()),
  eItemIconHome(RemoteBrowserWrapperJNI.eItemIconHome_get()),
  eItemIconFolder(RemoteBrowserWrapperJNI.eItemIconFolder_get()),
  eItemIconAudio(RemoteBrowserWrapperJNI.eItemIconAudio_get()),
  eItemIconVideo(RemoteBrowserWrapperJNI.eItemIconVideo_get()),
  eItemIconPicture(RemoteBrowserWrapperJNI.eItemIconPicture_get()),
  eItemIconHourglass(RemoteBrowserWrapperJNI.eItemIconHourglass_get()),
  eItemIconCheckbox(RemoteBrowserWrapperJNI.eItemIconCheckbox_get()),
  eItemIconCount(RemoteBrowserWrapperJNI.eItemIconCount_get()),
  eItemIconBluetooth(RemoteBrowserWrapperJNI.eItemIconBluetooth_get()),
  eItemIconAirPlay(RemoteBrowserWrapperJNI.eItemIconAirPlay_get()),
  eItemIconTidal(RemoteBrowserWrapperJNI.eItemIconTidal_get()),
  eItemIconPlaylists(RemoteBrowserWrapperJNI.eItemIconPlaylists_get()),
  eItemIconMultiroom(RemoteBrowserWrapperJNI.eItemIconMultiroom_get()),
  eItemIconRecentlyPlayed(RemoteBrowserWrapperJNI.eItemIconRecentlyPlayed_get()),
  eItemIconCDRom(RemoteBrowserWrapperJNI.eItemIconCDRom_get()),
  eItemIconTorlenia(RemoteBrowserWrapperJNI.eItemIconTorlenia_get()),
  eItemIconTorleniaRadios(RemoteBrowserWrapperJNI.eItemIconTorleniaRadios_get()),
  eItemIconTorleniaFeeds(RemoteBrowserWrapperJNI.eItemIconTorleniaFeeds_get()),
  eItemIconMusicLibrary(RemoteBrowserWrapperJNI.eItemIconMusicLibrary_get()),
  eItemIconQoboz(RemoteBrowserWrapperJNI.eItemIconQoboz_get()),
  eItemIconDeezer(RemoteBrowserWrapperJNI.eItemIconDeezer_get()),
  eItemIconHighResAudio(RemoteBrowserWrapperJNI.eItemIconHighResAudio_get()),
  eItemIconAmazonMusic(RemoteBrowserWrapperJNI.eItemIconAmazonMusic_get());

  public final int swigValue() {
    return swigValue;
  }

  public static ItemIcon swigToEnum(int swigValue) {
    ItemIcon[] swigValues = ItemIcon.class.getEnumConstants();
    // Fast path: when the integer is a valid index and the constant at that position holds it,
    // that constant is returned without a search; the bounds test comes first so the array read
    // cannot go out of range.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Otherwise scan in declaration order and return the first constant with that value; for
    // example, when values are not contiguous, the index check fails and this scan finds the
    // match.
    for (ItemIcon swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only when no constant holds the value.
    throw new IllegalArgumentException("No enum " + ItemIcon.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ItemIcon() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ItemIcon(int swigValue) {
    this.swigValue = swigValue;
    // Leaves the counter one past this value, so a following no-argument constructor would
    // continue the sequence; for example, after value 7 it would assign 8.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ItemIcon(ItemIcon swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Keeps the counter in a nested class because enum constructors may not read or write the enum's
   * own non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
