/*
 * Turns the raw status bytes of a device into an immutable record of 81 boolean flags. The
 * byte-array constructors test fixed (index, mask) pairs against up to five arrays through the
 * nested FlagReader. They hand every result to the all-boolean constructor, which is the only
 * place fields are assigned. Shorter constructors pass null for the arrays they omit, and a null
 * array yields false for each of its bits. Flags are read through plain getters or through alias
 * getters that expose some flags under other names, and equals, hashCode and toString cover every
 * field.
 */
package app.radio.status;

import kotlin.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Final class whose fields are all final, so an instance cannot change after construction; two
 * instances holding the same 81 flag values are equal and hash alike.
 */
public final class FunctionStatus {
    /**
     * In the byte-array constructor, isSurround through isDualAudio come from function2Values[1],
     * one flag per bit, all eight bits of that byte.
     */
    private final boolean isSurround;
    private final boolean isWallMount;
    private final boolean isBGMMode;
    private final boolean isSoundMode;
    private final boolean isBerlinPhilharmonicHallMode;
    private final boolean isDialogLevel;
    private final boolean isSubWoofer;
    private final boolean isDualAudio;
    /**
     * isLowVolumeMode through isFunction3 read function2Values[2] at masks 128, 64, 32, 16, 4, 2
     * and 1 in field order; mask 8 of that byte goes into isAutoPowerOff instead.
     */
    private final boolean isLowVolumeMode;
    private final boolean isBeep;
    private final boolean isWallMountOnOff;
    private final boolean isVieraLink;
    private final boolean isStandbyMode;
    private final boolean isVolumeLimitation;
    private final boolean isFunction3;
    /**
     * isDynamicRangeControl through isSpaceTuneAuto read bytes1[1] at masks 128, 64, 32, 16, 4, 2
     * and 1; mask 8 of that byte feeds isPower.
     */
    private final boolean isDynamicRangeControl;
    private final boolean isAutoGainControl;
    private final boolean isDtsXDialogControl;
    private final boolean is3dSurroundControl;
    private final boolean isEqSettingTech;
    private final boolean isSpaceTune;
    private final boolean isSpaceTuneAuto;
    /**
     * isTimerTech through isFunction4 read bytes1[2] at masks 128, 64, 16, 8, 4, 2 and 1; mask 32
     * of that byte feeds isDimmer.
     */
    private final boolean isTimerTech;
    private final boolean isLanguage;
    private final boolean isIllumination;
    private final boolean isStandbyDisplay;
    private final boolean isNetworkStandby;
    private final boolean isEAsianCharacter;
    private final boolean isFunction4;
    /**
     * isTouchSwitch through isFavorite read bytes2[1] at masks 128, 32, 8, 4 and 2; masks 64 and
     * 16 of that byte feed isAuxGain and isBluetoothLinkMode.
     */
    private final boolean isTouchSwitch;
    private final boolean isRemaster;
    private final boolean isMqaInfo;
    private final boolean isMultiRoom;
    private final boolean isFavorite;
    /**
     * isClockIndication through isFunction5 take all eight bits of bytes2[2], mask 128 first and
     * mask 1 last.
     */
    private final boolean isClockIndication;
    private final boolean isAutoDimmer;
    private final boolean isSpotifyFav;
    private final boolean isAuxInAutoPlay;
    private final boolean isBalanceLR;
    private final boolean isOptInAutoPlay;
    private final boolean isLinePhase;
    private final boolean isFunction5;
    /**
     * isPhonoPhase through isAnalogOutputLevel take all eight bits of bytes3[1], mask 128 first
     * and mask 1 last.
     */
    private final boolean isPhonoPhase;
    private final boolean isMQADecoding;
    private final boolean isDirect;
    private final boolean isDSDNative;
    private final boolean isDigitalOutput;
    private final boolean isDigitalOutputFs;
    private final boolean isAnalogOutput;
    private final boolean isAnalogOutputLevel;
    /**
     * isFilter through isFunction6 take all eight bits of bytes3[2], mask 128 first and mask 1
     * last.
     */
    private final boolean isFilter;
    private final boolean isPhonesVolLimitation;
    private final boolean isPowerOnLink;
    private final boolean isPowerOffLink;
    private final boolean isLine2Phase;
    private final boolean isPreOut;
    private final boolean isLapc;
    private final boolean isFunction6;
    /**
     * isLineSubsonicFilter through isHDMIPowerOffLink take all eight bits of bytes4[1], mask 128
     * first and mask 1 last.
     */
    private final boolean isLineSubsonicFilter;
    private final boolean isLine2SubsonicFilter;
    private final boolean isPhonoSubsonicFilter;
    private final boolean isDimmerSteps;
    private final boolean isHDMIControl;
    private final boolean isHDMISelectorLink;
    private final boolean isHDMIPowerOnLink;
    private final boolean isHDMIPowerOffLink;
    /**
     * isHDMIARC through isSystemLinkStatus take seven bits of bytes4[2], masks 128 down to 2.
     */
    private final boolean isHDMIARC;
    private final boolean isBluetoothAutoReconnect;
    private final boolean isARCInitialization;
    private final boolean isPureAMPMode;
    private final boolean isDacLapc;
    private final boolean isSelectorLinkType;
    private final boolean isSystemLinkStatus;
    /**
     * Only the all-boolean constructor can make this true; the default constructor and every
     * byte-array constructor store false.
     */
    private final boolean isFunction7;
    /**
     * No bit feeds this flag: the byte-array constructors copy the isRegion argument as is.
     */
    private final boolean isRegion;
    /**
     * This field and the next four are the argument OR'd with one bit. A true argument wins even
     * when the bit is clear, so a caller cannot force one of them false while its bit is set.
     * Example: isAutoPowerOff false with function2Values[2] = 0x08 still stores true.
     */
    private final boolean isAutoPowerOff;
    private final boolean isDimmer;
    private final boolean isPower;
    private final boolean isAuxGain;
    private final boolean isBluetoothLinkMode;
    /**
     * Always equal to the isBluetoothStandby argument in byte-array builds; no array bit is read
     * for it.
     */
    private final boolean isBluetoothStandby;

    /**
     * Shared reader handed to every FlagReader.readFlag call in the constructor. It has no fields,
     * so a single instance serves every construction.
     */
    public static final FlagReader FLAG_READER = new FlagReader();

    // Each pair is (byte index, bit mask) inside one of the status byte arrays.
    private static final Pair<Integer, Integer> group0Byte1Mask128 = new Pair<>(1, 128);
    private static final Pair<Integer, Integer> group0Byte1Mask64 = new Pair<>(1, 64);
    private static final Pair<Integer, Integer> group0Byte1Mask32 = new Pair<>(1, 32);
    private static final Pair<Integer, Integer> group0Byte1Mask16 = new Pair<>(1, 16);
    private static final Pair<Integer, Integer> group0Byte1Mask8 = new Pair<>(1, 8);
    private static final Pair<Integer, Integer> group0Byte1Mask4 = new Pair<>(1, 4);
    private static final Pair<Integer, Integer> group0Byte1Mask2 = new Pair<>(1, 2);
    private static final Pair<Integer, Integer> group0Byte1Mask1 = new Pair<>(1, 1);

    /**
     * The group number tells which array and byte the byte-array constructor tests the pair
     * against. Groups 0 and 1 go to function2Values, 2 and 3 to bytes1, 4 and 5 to bytes2, 6 and 7
     * to bytes3, and 8 and 9 to bytes4. Even groups use index 1 and odd groups use index 2, so
     * index 0 of any array is never tested.
     */
    private static final Pair<Integer, Integer> group1Byte2Mask128 = new Pair<>(2, 128);
    private static final Pair<Integer, Integer> group1Byte2Mask64 = new Pair<>(2, 64);
    private static final Pair<Integer, Integer> group1Byte2Mask32 = new Pair<>(2, 32);
    private static final Pair<Integer, Integer> group1Byte2Mask16 = new Pair<>(2, 16);
    private static final Pair<Integer, Integer> group1Byte2Mask8 = new Pair<>(2, 8);
    private static final Pair<Integer, Integer> group1Byte2Mask4 = new Pair<>(2, 4);
    private static final Pair<Integer, Integer> group1Byte2Mask2 = new Pair<>(2, 2);
    private static final Pair<Integer, Integer> group1Byte2Mask1 = new Pair<>(2, 1);

    /**
     * Holds the same pairs as group 0; the array these bits come from, bytes1, is chosen at the
     * call site, not by the pair.
     */
    private static final Pair<Integer, Integer> group2Byte1Mask128 = new Pair<>(1, 128);
    private static final Pair<Integer, Integer> group2Byte1Mask64 = new Pair<>(1, 64);
    private static final Pair<Integer, Integer> group2Byte1Mask32 = new Pair<>(1, 32);
    private static final Pair<Integer, Integer> group2Byte1Mask16 = new Pair<>(1, 16);
    private static final Pair<Integer, Integer> group2Byte1Mask8 = new Pair<>(1, 8);
    private static final Pair<Integer, Integer> group2Byte1Mask4 = new Pair<>(1, 4);
    private static final Pair<Integer, Integer> group2Byte1Mask2 = new Pair<>(1, 2);
    private static final Pair<Integer, Integer> group2Byte1Mask1 = new Pair<>(1, 1);

    /**
     * Same pairs as group 1, applied to bytes1 at index 2.
     */
    private static final Pair<Integer, Integer> group3Byte2Mask128 = new Pair<>(2, 128);
    private static final Pair<Integer, Integer> group3Byte2Mask64 = new Pair<>(2, 64);
    private static final Pair<Integer, Integer> group3Byte2Mask32 = new Pair<>(2, 32);
    private static final Pair<Integer, Integer> group3Byte2Mask16 = new Pair<>(2, 16);
    private static final Pair<Integer, Integer> group3Byte2Mask8 = new Pair<>(2, 8);
    private static final Pair<Integer, Integer> group3Byte2Mask4 = new Pair<>(2, 4);
    private static final Pair<Integer, Integer> group3Byte2Mask2 = new Pair<>(2, 2);
    private static final Pair<Integer, Integer> group3Byte2Mask1 = new Pair<>(2, 1);

    /**
     * Same index-1 pairs again, applied to bytes2 by the constructor.
     */
    private static final Pair<Integer, Integer> group4Byte1Mask128 = new Pair<>(1, 128);
    private static final Pair<Integer, Integer> group4Byte1Mask64 = new Pair<>(1, 64);
    private static final Pair<Integer, Integer> group4Byte1Mask32 = new Pair<>(1, 32);
    private static final Pair<Integer, Integer> group4Byte1Mask16 = new Pair<>(1, 16);
    private static final Pair<Integer, Integer> group4Byte1Mask8 = new Pair<>(1, 8);
    private static final Pair<Integer, Integer> group4Byte1Mask4 = new Pair<>(1, 4);
    private static final Pair<Integer, Integer> group4Byte1Mask2 = new Pair<>(1, 2);
    private static final Pair<Integer, Integer> group4Byte1Mask1 = new Pair<>(1, 1);

    /**
     * Index-2 pairs applied to bytes2; every mask here maps to a flag, isClockIndication through
     * isFunction5.
     */
    private static final Pair<Integer, Integer> group5Byte2Mask128 = new Pair<>(2, 128);
    private static final Pair<Integer, Integer> group5Byte2Mask64 = new Pair<>(2, 64);
    private static final Pair<Integer, Integer> group5Byte2Mask32 = new Pair<>(2, 32);
    private static final Pair<Integer, Integer> group5Byte2Mask16 = new Pair<>(2, 16);
    private static final Pair<Integer, Integer> group5Byte2Mask8 = new Pair<>(2, 8);
    private static final Pair<Integer, Integer> group5Byte2Mask4 = new Pair<>(2, 4);
    private static final Pair<Integer, Integer> group5Byte2Mask2 = new Pair<>(2, 2);
    private static final Pair<Integer, Integer> group5Byte2Mask1 = new Pair<>(2, 1);

    /**
     * Index-1 pairs applied to bytes3, feeding isPhonoPhase through isAnalogOutputLevel.
     */
    private static final Pair<Integer, Integer> group6Byte1Mask128 = new Pair<>(1, 128);
    private static final Pair<Integer, Integer> group6Byte1Mask64 = new Pair<>(1, 64);
    private static final Pair<Integer, Integer> group6Byte1Mask32 = new Pair<>(1, 32);
    private static final Pair<Integer, Integer> group6Byte1Mask16 = new Pair<>(1, 16);
    private static final Pair<Integer, Integer> group6Byte1Mask8 = new Pair<>(1, 8);
    private static final Pair<Integer, Integer> group6Byte1Mask4 = new Pair<>(1, 4);
    private static final Pair<Integer, Integer> group6Byte1Mask2 = new Pair<>(1, 2);
    private static final Pair<Integer, Integer> group6Byte1Mask1 = new Pair<>(1, 1);

    /**
     * Index-2 pairs applied to bytes3, feeding isFilter through isFunction6.
     */
    private static final Pair<Integer, Integer> group7Byte2Mask128 = new Pair<>(2, 128);
    private static final Pair<Integer, Integer> group7Byte2Mask64 = new Pair<>(2, 64);
    private static final Pair<Integer, Integer> group7Byte2Mask32 = new Pair<>(2, 32);
    private static final Pair<Integer, Integer> group7Byte2Mask16 = new Pair<>(2, 16);
    private static final Pair<Integer, Integer> group7Byte2Mask8 = new Pair<>(2, 8);
    private static final Pair<Integer, Integer> group7Byte2Mask4 = new Pair<>(2, 4);
    private static final Pair<Integer, Integer> group7Byte2Mask2 = new Pair<>(2, 2);
    private static final Pair<Integer, Integer> group7Byte2Mask1 = new Pair<>(2, 1);

    /**
     * Index-1 pairs applied to bytes4, feeding isLineSubsonicFilter through isHDMIPowerOffLink.
     */
    private static final Pair<Integer, Integer> group8Byte1Mask128 = new Pair<>(1, 128);
    private static final Pair<Integer, Integer> group8Byte1Mask64 = new Pair<>(1, 64);
    private static final Pair<Integer, Integer> group8Byte1Mask32 = new Pair<>(1, 32);
    private static final Pair<Integer, Integer> group8Byte1Mask16 = new Pair<>(1, 16);
    private static final Pair<Integer, Integer> group8Byte1Mask8 = new Pair<>(1, 8);
    private static final Pair<Integer, Integer> group8Byte1Mask4 = new Pair<>(1, 4);
    private static final Pair<Integer, Integer> group8Byte1Mask2 = new Pair<>(1, 2);
    private static final Pair<Integer, Integer> group8Byte1Mask1 = new Pair<>(1, 1);

    /**
     * Group 9 has seven pairs, masks 128 down to 2, matching the seven flags isHDMIARC through
     * isSystemLinkStatus.
     */
    private static final Pair<Integer, Integer> group9Byte2Mask128 = new Pair<>(2, 128);
    private static final Pair<Integer, Integer> group9Byte2Mask64 = new Pair<>(2, 64);
    private static final Pair<Integer, Integer> group9Byte2Mask32 = new Pair<>(2, 32);
    private static final Pair<Integer, Integer> group9Byte2Mask16 = new Pair<>(2, 16);
    private static final Pair<Integer, Integer> group9Byte2Mask8 = new Pair<>(2, 8);
    private static final Pair<Integer, Integer> group9Byte2Mask4 = new Pair<>(2, 4);
    private static final Pair<Integer, Integer> group9Byte2Mask2 = new Pair<>(2, 2);


    /**
     * Every one of the 81 flags is false. The result equals an instance decoded from all-zero or
     * empty arrays with false booleans, e.g. new FunctionStatus(new byte[3], false, false, false,
     * false, false, false, false), because each tested bit of a zero byte is clear.
     */
    public FunctionStatus() {
        // Passes 81 false values, one per field, in field order, to the all-boolean constructor.
        this(false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false,
                false);
    }

    /**
     * For callers holding only function2Values. bytes1 to bytes4 become null, so every flag drawn
     * from them is false. isPower, isDimmer, isAuxGain and isBluetoothLinkMode then equal their
     * arguments alone, because their bits live in the null arrays; isAutoPowerOff still ORs in
     * function2Values[2] mask 8.
     */
    public FunctionStatus(@NotNull byte[] function2Values, boolean isRegion,
                          boolean isAutoPowerOff, boolean isDimmer, boolean isPower,
                          boolean isAuxGain, boolean isBluetoothLinkMode, boolean isBluetoothStandby) {
        this(function2Values, null, isRegion,
                isAutoPowerOff, isDimmer, isPower,
                isAuxGain, isBluetoothLinkMode, isBluetoothStandby, null, null, null);
    }

    /**
     * Adds bytes1, so isDynamicRangeControl through isFunction4, plus the bit parts of isPower and
     * isDimmer, can be true; bytes2 to bytes4 stay null.
     */
    public FunctionStatus(@NotNull byte[] function2Values, @Nullable byte[] bytes1, boolean isRegion,
                          boolean isAutoPowerOff, boolean isDimmer, boolean isPower,
                          boolean isAuxGain, boolean isBluetoothLinkMode, boolean isBluetoothStandby) {
        this(function2Values, bytes1, isRegion,
                isAutoPowerOff, isDimmer, isPower,
                isAuxGain, isBluetoothLinkMode, isBluetoothStandby, null, null, null);
    }

    /**
     * The arrays are not contiguous in the parameter list: bytes1 comes before the seven booleans
     * and bytes2 comes after them. Passing bytes2 in the bytes1 slot would decode its bits into
     * the wrong flags without any error.
     */
    public FunctionStatus(@NotNull byte[] function2Values, @Nullable byte[] bytes1, boolean isRegion,
                          boolean isAutoPowerOff, boolean isDimmer, boolean isPower,
                          boolean isAuxGain, boolean isBluetoothLinkMode, boolean isBluetoothStandby,
                          @Nullable byte[] bytes2) {
        this(function2Values, bytes1, isRegion,
                isAutoPowerOff, isDimmer, isPower,
                isAuxGain, isBluetoothLinkMode, isBluetoothStandby,
                bytes2, null, null);
    }

    /**
     * Adds bytes3, leaving only bytes4 null, so isLineSubsonicFilter through isSystemLinkStatus
     * are false.
     */
    public FunctionStatus(@NotNull byte[] function2Values, @Nullable byte[] bytes1, boolean isRegion,
                    boolean isAutoPowerOff, boolean isDimmer, boolean isPower,
                    boolean isAuxGain, boolean isBluetoothLinkMode, boolean isBluetoothStandby,
                          @Nullable byte[] bytes2, @Nullable byte[] bytes3) {
        this(function2Values, bytes1, isRegion,
             isAutoPowerOff, isDimmer, isPower,
             isAuxGain, isBluetoothLinkMode, isBluetoothStandby,
             bytes2, bytes3, null);
    }

    /**
     * Does all of the decoding. Any array may be null or shorter than three bytes, and a missing
     * index reads as a clear bit. Example: function2Values {0, 0x18, 0x09} with isAutoPowerOff
     * false sets isSoundMode (mask 8) and isBerlinPhilharmonicHallMode (mask 16) from byte 1. It
     * also sets isFunction3 (mask 1) and isAutoPowerOff (mask 8) from byte 2.
     */
    public FunctionStatus(@NotNull byte[] function2Values,
                          @Nullable byte[] bytes1,
                          boolean isRegion,
                          boolean isAutoPowerOff,
                          boolean isDimmer,
                          boolean isPower,
                          boolean isAuxGain,
                          boolean isBluetoothLinkMode,
                          boolean isBluetoothStandby,
                          @Nullable byte[] bytes2,
                          @Nullable byte[] bytes3,
                          @Nullable byte[] bytes4) {

        // Each argument below is one flag, in the all-boolean constructor's parameter order, so
        // inserting, dropping or reordering a line shifts every later flag into the wrong field.
        // In group 0 the order is masks 128, 64, 32, 8, 16, so mask 8 lands in isSoundMode and
        // mask 16 in isBerlinPhilharmonicHallMode, the fourth and fifth parameters.
        this(
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask128),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask64),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask32),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask8),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask16),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask4),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask2),
                FlagReader.readFlag(FLAG_READER, function2Values, group0Byte1Mask1),

                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask128),
                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask64),
                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask32),
                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask16),
                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask4),
                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask2),
                FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask1),

                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask128),
                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask64),
                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask32),
                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask16),
                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask4),
                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask2),
                FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask1),

                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask128),
                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask64),
                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask16),
                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask8),
                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask4),
                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask2),
                FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask1),

                FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask128),
                FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask32),
                FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask8),
                FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask4),
                FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask2),

                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask128),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask64),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask32),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask16),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask8),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask4),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask2),
                FlagReader.readFlag(FLAG_READER, bytes2, group5Byte2Mask1),

                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask128),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask64),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask32),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask16),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask8),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask4),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask2),
                FlagReader.readFlag(FLAG_READER, bytes3, group6Byte1Mask1),

                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask128),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask64),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask32),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask16),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask8),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask4),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask2),
                FlagReader.readFlag(FLAG_READER, bytes3, group7Byte2Mask1),

                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask128),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask64),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask32),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask16),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask8),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask4),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask2),
                FlagReader.readFlag(FLAG_READER, bytes4, group8Byte1Mask1),

                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask128),
                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask64),
                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask32),
                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask16),
                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask8),
                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask4),
                FlagReader.readFlag(FLAG_READER, bytes4, group9Byte2Mask2),
                // isFunction7 is never read from the bytes
                false,

                isRegion,
                // the following flags are set when either the argument or their bit is set
                isAutoPowerOff || FlagReader.readFlag(FLAG_READER, function2Values, group1Byte2Mask8),
                isDimmer || FlagReader.readFlag(FLAG_READER, bytes1, group3Byte2Mask32),
                isPower || FlagReader.readFlag(FLAG_READER, bytes1, group2Byte1Mask8),
                isAuxGain || FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask64),
                isBluetoothLinkMode || FlagReader.readFlag(FLAG_READER, bytes2, group4Byte1Mask16),
                isBluetoothStandby
        );
    }

    /**
     * Stores each of its 81 arguments unchanged in the field of the same name, with no bit
     * decoding or combining; every other constructor ends here. The parameters are positional
     * booleans laid out in groups of five, so swapping two of them compiles without complaint and
     * silently exchanges their flags.
     */
    public FunctionStatus(boolean isSurround,
                          boolean isWallMount,
                          boolean isBGMMode,
                          boolean isSoundMode,
                          boolean isBerlinPhilharmonicHallMode,

                          boolean isDialogLevel,
                          boolean isSubWoofer,
                          boolean isDualAudio,
                          boolean isLowVolumeMode,
                          boolean isBeep,

                          boolean isWallMountOnOff,
                          boolean isVieraLink,
                          boolean isStandbyMode,
                          boolean isVolumeLimitation,
                          boolean isFunction3,

                          boolean isDynamicRangeControl,
                          boolean isAutoGainControl,
                          boolean isDtsXDialogControl,
                          boolean is3dSurroundControl,
                          boolean isEqSettingTech,

                          boolean isSpaceTune,
                          boolean isSpaceTuneAuto,
                          boolean isTimerTech,
                          boolean isLanguage,
                          boolean isIllumination,

                          boolean isStandbyDisplay,
                          boolean isNetworkStandby,
                          boolean isEAsianCharacter,
                          boolean isFunction4,
                          boolean isTouchSwitch,

                          boolean isRemaster,
                          boolean isMqaInfo,
                          boolean isMultiRoom,
                          boolean isFavorite,
                          boolean isClockIndication,

                          boolean isAutoDimmer,
                          boolean isSpotifyFav,
                          boolean isAuxInAutoPlay,
                          boolean isBalanceLR,
                          boolean isOptInAutoPlay,

                          boolean isLinePhase,
                          boolean isFunction5,
                          boolean isPhonoPhase,
                          boolean isMQADecoding,
                          boolean isDirect,

                          boolean isDSDNative,
                          boolean isDigitalOutput,
                          boolean isDigitalOutputFs,
                          boolean isAnalogOutput,
                          boolean isAnalogOutputLevel,

                          boolean isFilter,
                          boolean isPhonesVolLimitation,
                          boolean isPowerOnLink,
                          boolean isPowerOffLink,
                          boolean isLine2Phase,

                          boolean isPreOut,
                          boolean isLapc,
                          boolean isFunction6,
                          boolean isLineSubsonicFilter,
                          boolean isLine2SubsonicFilter,

                          boolean isPhonoSubsonicFilter,
                          boolean isDimmerSteps,
                          boolean isHDMIControl,
                          boolean isHDMISelectorLink,
                          boolean isHDMIPowerOnLink,

                          boolean isHDMIPowerOffLink,
                          boolean isHDMIARC,
                          boolean isBluetoothAutoReconnect,
                          boolean isARCInitialization,
                          boolean isPureAMPMode,

                          boolean isDacLapc,
                          boolean isSelectorLinkType,
                          boolean isSystemLinkStatus,
                          boolean isFunction7,
                          boolean isRegion,

                          boolean isAutoPowerOff,
                          boolean isDimmer,
                          boolean isPower,
                          boolean isAuxGain,
                          boolean isBluetoothLinkMode,

                          boolean isBluetoothStandby) {
        // Each final field must be assigned exactly once here or the class does not compile.
        // Adding a flag therefore means adding a field, a parameter and an assignment here, plus
        // entries in every delegating call, equals, hashCode and toString.
        this.isSurround = isSurround;
        this.isWallMount = isWallMount;
        this.isBGMMode = isBGMMode;
        this.isSoundMode = isSoundMode;
        this.isBerlinPhilharmonicHallMode = isBerlinPhilharmonicHallMode;

        this.isDialogLevel = isDialogLevel;
        this.isSubWoofer = isSubWoofer;
        this.isDualAudio = isDualAudio;
        this.isLowVolumeMode = isLowVolumeMode;
        this.isBeep = isBeep;

        this.isWallMountOnOff = isWallMountOnOff;
        this.isVieraLink = isVieraLink;
        this.isStandbyMode = isStandbyMode;
        this.isVolumeLimitation = isVolumeLimitation;
        this.isFunction3 = isFunction3;

        this.isDynamicRangeControl = isDynamicRangeControl;
        this.isAutoGainControl = isAutoGainControl;
        this.isDtsXDialogControl = isDtsXDialogControl;
        this.is3dSurroundControl = is3dSurroundControl;
        this.isEqSettingTech = isEqSettingTech;

        this.isSpaceTune = isSpaceTune;
        this.isSpaceTuneAuto = isSpaceTuneAuto;
        this.isTimerTech = isTimerTech;
        this.isLanguage = isLanguage;
        this.isIllumination = isIllumination;

        this.isStandbyDisplay = isStandbyDisplay;
        this.isNetworkStandby = isNetworkStandby;
        this.isEAsianCharacter = isEAsianCharacter;
        this.isFunction4 = isFunction4;
        this.isTouchSwitch = isTouchSwitch;

        this.isRemaster = isRemaster;
        this.isMqaInfo = isMqaInfo;
        this.isMultiRoom = isMultiRoom;
        this.isFavorite = isFavorite;
        this.isClockIndication = isClockIndication;

        this.isAutoDimmer = isAutoDimmer;
        this.isSpotifyFav = isSpotifyFav;
        this.isAuxInAutoPlay = isAuxInAutoPlay;
        this.isBalanceLR = isBalanceLR;
        this.isOptInAutoPlay = isOptInAutoPlay;

        this.isLinePhase = isLinePhase;
        this.isFunction5 = isFunction5;
        this.isPhonoPhase = isPhonoPhase;
        this.isMQADecoding = isMQADecoding;
        this.isDirect = isDirect;

        this.isDSDNative = isDSDNative;
        this.isDigitalOutput = isDigitalOutput;
        this.isDigitalOutputFs = isDigitalOutputFs;
        this.isAnalogOutput = isAnalogOutput;
        this.isAnalogOutputLevel = isAnalogOutputLevel;

        this.isFilter = isFilter;
        this.isPhonesVolLimitation = isPhonesVolLimitation;
        this.isPowerOnLink = isPowerOnLink;
        this.isPowerOffLink = isPowerOffLink;
        this.isLine2Phase = isLine2Phase;

        this.isPreOut = isPreOut;
        this.isLapc = isLapc;
        this.isFunction6 = isFunction6;
        this.isLineSubsonicFilter = isLineSubsonicFilter;
        this.isLine2SubsonicFilter = isLine2SubsonicFilter;

        this.isPhonoSubsonicFilter = isPhonoSubsonicFilter;
        this.isDimmerSteps = isDimmerSteps;
        this.isHDMIControl = isHDMIControl;
        this.isHDMISelectorLink = isHDMISelectorLink;
        this.isHDMIPowerOnLink = isHDMIPowerOnLink;

        this.isHDMIPowerOffLink = isHDMIPowerOffLink;
        this.isHDMIARC = isHDMIARC;
        this.isBluetoothAutoReconnect = isBluetoothAutoReconnect;
        this.isARCInitialization = isARCInitialization;
        this.isPureAMPMode = isPureAMPMode;

        this.isDacLapc = isDacLapc;
        this.isSelectorLinkType = isSelectorLinkType;
        this.isSystemLinkStatus = isSystemLinkStatus;
        this.isFunction7 = isFunction7;
        this.isRegion = isRegion;


        // These six arrive already combined with their bits by the byte-array constructor; nothing
        // further is OR'd in at this point.
        this.isAutoPowerOff = isAutoPowerOff;
        this.isDimmer = isDimmer;
        this.isPower = isPower;
        this.isAuxGain = isAuxGain;
        this.isBluetoothLinkMode = isBluetoothLinkMode;
        this.isBluetoothStandby = isBluetoothStandby;
    }

    public boolean isSurround() {
        return isSurround;
    }

    public boolean isWallMount() {
        return isWallMount;
    }

    public boolean isBGMMode() {
        return isBGMMode;
    }

    /**
     * True in byte-array builds when function2Values[1] has mask 8 set, e.g. a byte of 0x08.
     */
    public boolean isSoundMode() {
        return isSoundMode;
    }

    /**
     * Comes from mask 16 of function2Values[1], e.g. a byte of 0x10, not from mask 8, which
     * belongs to isSoundMode.
     */
    public boolean isBerlinPhilharmonicHallMode() {
        return isBerlinPhilharmonicHallMode;
    }

    public boolean isDialogLevel() {
        return isDialogLevel;
    }

    public boolean isSubWoofer() {
        return isSubWoofer;
    }

    public boolean isDualAudio() {
        return isDualAudio;
    }

    /**
     * Comes from function2Values[2] mask 128; isLoudnessMode returns the same value.
     */
    public boolean isLowVolumeMode() {
        return isLowVolumeMode;
    }

    public boolean isBeep() {
        return isBeep;
    }

    public boolean isWallMountOnOff() {
        return isWallMountOnOff;
    }

    public boolean isVieraLink() {
        return isVieraLink;
    }

    public boolean isStandbyMode() {
        return isStandbyMode;
    }

    public boolean isVolumeLimitation() {
        return isVolumeLimitation;
    }

    /**
     * Comes from function2Values[2] mask 1; isMaxVolumeLimitation returns the same value.
     */
    public boolean isFunction3() {
        return isFunction3;
    }

    /**
     * Comes from bytes1[1] mask 128, so it is false whenever bytes1 was omitted or null.
     */
    public boolean isDynamicRangeControl() {
        return isDynamicRangeControl;
    }

    public boolean isAutoGainControl() {
        return isAutoGainControl;
    }

    public boolean isDtsXDialogControl() {
        return isDtsXDialogControl;
    }

    public boolean is3dSurroundControl() {
        return is3dSurroundControl;
    }

    public boolean isEqSettingTech() {
        return isEqSettingTech;
    }

    public boolean isSpaceTune() {
        return isSpaceTune;
    }

    public boolean isSpaceTuneAuto() {
        return isSpaceTuneAuto;
    }

    public boolean isTimerTech() {
        return isTimerTech;
    }

    public boolean isLanguage() {
        return isLanguage;
    }

    public boolean isNetworkStandby() {
        return isNetworkStandby;
    }

    public boolean isEAsianCharacter() {
        return isEAsianCharacter;
    }

    /**
     * Comes from bytes1[2] mask 1; isSpeakerSetting returns the same value.
     */
    public boolean isFunction4() {
        return isFunction4;
    }

    public boolean isRemaster() {
        return isRemaster;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isSpotifyFav() {
        return isSpotifyFav;
    }

    public boolean isAuxInAutoPlay() {
        return isAuxInAutoPlay;
    }

    public boolean isBalanceLR() {
        return isBalanceLR;
    }

    /**
     * Comes from bytes2[2] mask 1; isNightMode returns the same value.
     */
    public boolean isFunction5() {
        return isFunction5;
    }

    public boolean isMQADecoding() {
        return isMQADecoding;
    }

    public boolean isDirect() {
        return isDirect;
    }

    public boolean isDSDNative() {
        return isDSDNative;
    }

    public boolean isDigitalOutput() {
        return isDigitalOutput;
    }

    public boolean isDigitalOutputFs() {
        return isDigitalOutputFs;
    }

    public boolean isAnalogOutput() {
        return isAnalogOutput;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public boolean isPhonesVolLimitation() {
        return isPhonesVolLimitation;
    }

    /**
     * Comes from bytes3[2] mask 32; isAutoPower returns the same value.
     */
    public boolean isPowerOnLink() {
        return isPowerOnLink;
    }

    public boolean isPowerOffLink() {
        return isPowerOffLink;
    }

    /**
     * Comes from bytes3[2] mask 1; isAmplifierPower returns the same value.
     */
    public boolean isFunction6() {
        return isFunction6;
    }


    /**
     * True if the argument was true or function2Values[2] has mask 8 set.
     */
    public boolean isAutoPowerOff() {
        return isAutoPowerOff;
    }


    /**
     * True if the argument was true or bytes1[2] has mask 32 set, e.g. a byte of 0x20.
     */
    public boolean isDimmer() {
        return isDimmer;
    }


    /**
     * True if the argument was true or bytes1[1] has mask 8 set.
     */
    public boolean isPower() {
        return isPower;
    }

    /**
     * True if the argument was true or bytes2[1] has mask 64 set.
     */
    public boolean isAuxGain() {
        return isAuxGain;
    }

    /**
     * True if the argument was true or bytes2[1] has mask 16 set; getIsFunctionBluetooth returns
     * the same field.
     */
    public boolean isBluetoothLinkMode() {
        return isBluetoothLinkMode;
    }

    /**
     * The names the speaker settings screen reads its rows under. The last four rows have no named
     * flag of their own and read the unnamed bits isFunction3 to isFunction6.
     */
    public boolean getIsFunctionBluetooth() {
        // Returns isBluetoothLinkMode, so it is true when the argument was true or bytes2[1] has
        // mask 16 set.
        return isBluetoothLinkMode;
    }

    public boolean isDirectMode() {
        // Returns isPureAMPMode, which the byte-array constructor takes from bytes4[2] mask 16; a
        // byte-array build without bytes4 gives false.
        return isPureAMPMode;
    }

    public boolean isLoudnessMode() {
        // Returns isLowVolumeMode, decoded from function2Values[2] mask 128.
        return isLowVolumeMode;
    }

    public boolean isAutoPower() {
        // Returns isPowerOnLink, decoded from bytes3[2] mask 32.
        return isPowerOnLink;
    }

    public boolean isMaxVolumeLimitation() {
        // Returns isFunction3, decoded from function2Values[2] mask 1.
        return isFunction3;
    }

    public boolean isSpeakerSetting() {
        // Returns isFunction4, decoded from bytes1[2] mask 1.
        return isFunction4;
    }

    public boolean isNightMode() {
        // Returns isFunction5, decoded from bytes2[2] mask 1.
        return isFunction5;
    }

    public boolean isAmplifierPower() {
        // Returns isFunction6, decoded from bytes3[2] mask 1.
        return isFunction6;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut that skips comparing 81 fields when both references are the same
        // object.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here. The class is final, so
        // no subclass can make this test asymmetric.
        if (!(o instanceof FunctionStatus)) {
            return false;
        }
        // The cast cannot fail once the instanceof test has passed.
        FunctionStatus other = (FunctionStatus) o;
        // Compares all 81 flags with ==, and the && chain stops at the first difference. The alias
        // getters add no state, so two instances that agree here also agree on every getter.
        return isSurround == other.isSurround
                && isWallMount == other.isWallMount
                && isBGMMode == other.isBGMMode
                && isSoundMode == other.isSoundMode
                && isBerlinPhilharmonicHallMode == other.isBerlinPhilharmonicHallMode
                && isDialogLevel == other.isDialogLevel
                && isSubWoofer == other.isSubWoofer
                && isDualAudio == other.isDualAudio
                && isLowVolumeMode == other.isLowVolumeMode
                && isBeep == other.isBeep
                && isWallMountOnOff == other.isWallMountOnOff
                && isVieraLink == other.isVieraLink
                && isStandbyMode == other.isStandbyMode
                && isVolumeLimitation == other.isVolumeLimitation
                && isFunction3 == other.isFunction3
                && isDynamicRangeControl == other.isDynamicRangeControl
                && isAutoGainControl == other.isAutoGainControl
                && isDtsXDialogControl == other.isDtsXDialogControl
                && is3dSurroundControl == other.is3dSurroundControl
                && isEqSettingTech == other.isEqSettingTech
                && isSpaceTune == other.isSpaceTune
                && isSpaceTuneAuto == other.isSpaceTuneAuto
                && isTimerTech == other.isTimerTech
                && isLanguage == other.isLanguage
                && isIllumination == other.isIllumination
                && isStandbyDisplay == other.isStandbyDisplay
                && isNetworkStandby == other.isNetworkStandby
                && isEAsianCharacter == other.isEAsianCharacter
                && isFunction4 == other.isFunction4
                && isTouchSwitch == other.isTouchSwitch
                && isRemaster == other.isRemaster
                && isMqaInfo == other.isMqaInfo
                && isMultiRoom == other.isMultiRoom
                && isFavorite == other.isFavorite
                && isClockIndication == other.isClockIndication
                && isAutoDimmer == other.isAutoDimmer
                && isSpotifyFav == other.isSpotifyFav
                && isAuxInAutoPlay == other.isAuxInAutoPlay
                && isBalanceLR == other.isBalanceLR
                && isOptInAutoPlay == other.isOptInAutoPlay
                && isLinePhase == other.isLinePhase
                && isFunction5 == other.isFunction5
                && isPhonoPhase == other.isPhonoPhase
                && isMQADecoding == other.isMQADecoding
                && isDirect == other.isDirect
                && isDSDNative == other.isDSDNative
                && isDigitalOutput == other.isDigitalOutput
                && isDigitalOutputFs == other.isDigitalOutputFs
                && isAnalogOutput == other.isAnalogOutput
                && isAnalogOutputLevel == other.isAnalogOutputLevel
                && isFilter == other.isFilter
                && isPhonesVolLimitation == other.isPhonesVolLimitation
                && isPowerOnLink == other.isPowerOnLink
                && isPowerOffLink == other.isPowerOffLink
                && isLine2Phase == other.isLine2Phase
                && isPreOut == other.isPreOut
                && isLapc == other.isLapc
                && isFunction6 == other.isFunction6
                && isLineSubsonicFilter == other.isLineSubsonicFilter
                && isLine2SubsonicFilter == other.isLine2SubsonicFilter
                && isPhonoSubsonicFilter == other.isPhonoSubsonicFilter
                && isDimmerSteps == other.isDimmerSteps
                && isHDMIControl == other.isHDMIControl
                && isHDMISelectorLink == other.isHDMISelectorLink
                && isHDMIPowerOnLink == other.isHDMIPowerOnLink
                && isHDMIPowerOffLink == other.isHDMIPowerOffLink
                && isHDMIARC == other.isHDMIARC
                && isBluetoothAutoReconnect == other.isBluetoothAutoReconnect
                && isARCInitialization == other.isARCInitialization
                && isPureAMPMode == other.isPureAMPMode
                && isDacLapc == other.isDacLapc
                && isSelectorLinkType == other.isSelectorLinkType
                && isSystemLinkStatus == other.isSystemLinkStatus
                && isFunction7 == other.isFunction7
                && isRegion == other.isRegion
                && isAutoPowerOff == other.isAutoPowerOff
                && isDimmer == other.isDimmer
                && isPower == other.isPower
                && isAuxGain == other.isAuxGain
                && isBluetoothLinkMode == other.isBluetoothLinkMode
                && isBluetoothStandby == other.isBluetoothStandby;
    }

    @Override
    public int hashCode() {
        // Starts from the first flag as 0 or 1 and folds each later flag in declaration order as
        // result * 31 + bit, over the same fields equals compares, so equal instances get equal
        // hashes. Overflow wraps in int arithmetic. Example: only isBluetoothStandby true gives 1,
        // only isBluetoothLinkMode true gives 31, and both true give 32.
        int result = isSurround ? 1 : 0;
        result = result * 31 + (isWallMount ? 1 : 0);
        result = result * 31 + (isBGMMode ? 1 : 0);
        result = result * 31 + (isSoundMode ? 1 : 0);
        result = result * 31 + (isBerlinPhilharmonicHallMode ? 1 : 0);
        result = result * 31 + (isDialogLevel ? 1 : 0);
        result = result * 31 + (isSubWoofer ? 1 : 0);
        result = result * 31 + (isDualAudio ? 1 : 0);
        result = result * 31 + (isLowVolumeMode ? 1 : 0);
        result = result * 31 + (isBeep ? 1 : 0);
        result = result * 31 + (isWallMountOnOff ? 1 : 0);
        result = result * 31 + (isVieraLink ? 1 : 0);
        result = result * 31 + (isStandbyMode ? 1 : 0);
        result = result * 31 + (isVolumeLimitation ? 1 : 0);
        result = result * 31 + (isFunction3 ? 1 : 0);
        result = result * 31 + (isDynamicRangeControl ? 1 : 0);
        result = result * 31 + (isAutoGainControl ? 1 : 0);
        result = result * 31 + (isDtsXDialogControl ? 1 : 0);
        result = result * 31 + (is3dSurroundControl ? 1 : 0);
        result = result * 31 + (isEqSettingTech ? 1 : 0);
        result = result * 31 + (isSpaceTune ? 1 : 0);
        result = result * 31 + (isSpaceTuneAuto ? 1 : 0);
        result = result * 31 + (isTimerTech ? 1 : 0);
        result = result * 31 + (isLanguage ? 1 : 0);
        result = result * 31 + (isIllumination ? 1 : 0);
        result = result * 31 + (isStandbyDisplay ? 1 : 0);
        result = result * 31 + (isNetworkStandby ? 1 : 0);
        result = result * 31 + (isEAsianCharacter ? 1 : 0);
        result = result * 31 + (isFunction4 ? 1 : 0);
        result = result * 31 + (isTouchSwitch ? 1 : 0);
        result = result * 31 + (isRemaster ? 1 : 0);
        result = result * 31 + (isMqaInfo ? 1 : 0);
        result = result * 31 + (isMultiRoom ? 1 : 0);
        result = result * 31 + (isFavorite ? 1 : 0);
        result = result * 31 + (isClockIndication ? 1 : 0);
        result = result * 31 + (isAutoDimmer ? 1 : 0);
        result = result * 31 + (isSpotifyFav ? 1 : 0);
        result = result * 31 + (isAuxInAutoPlay ? 1 : 0);
        result = result * 31 + (isBalanceLR ? 1 : 0);
        result = result * 31 + (isOptInAutoPlay ? 1 : 0);
        result = result * 31 + (isLinePhase ? 1 : 0);
        result = result * 31 + (isFunction5 ? 1 : 0);
        result = result * 31 + (isPhonoPhase ? 1 : 0);
        result = result * 31 + (isMQADecoding ? 1 : 0);
        result = result * 31 + (isDirect ? 1 : 0);
        result = result * 31 + (isDSDNative ? 1 : 0);
        result = result * 31 + (isDigitalOutput ? 1 : 0);
        result = result * 31 + (isDigitalOutputFs ? 1 : 0);
        result = result * 31 + (isAnalogOutput ? 1 : 0);
        result = result * 31 + (isAnalogOutputLevel ? 1 : 0);
        result = result * 31 + (isFilter ? 1 : 0);
        result = result * 31 + (isPhonesVolLimitation ? 1 : 0);
        result = result * 31 + (isPowerOnLink ? 1 : 0);
        result = result * 31 + (isPowerOffLink ? 1 : 0);
        result = result * 31 + (isLine2Phase ? 1 : 0);
        result = result * 31 + (isPreOut ? 1 : 0);
        result = result * 31 + (isLapc ? 1 : 0);
        result = result * 31 + (isFunction6 ? 1 : 0);
        result = result * 31 + (isLineSubsonicFilter ? 1 : 0);
        result = result * 31 + (isLine2SubsonicFilter ? 1 : 0);
        result = result * 31 + (isPhonoSubsonicFilter ? 1 : 0);
        result = result * 31 + (isDimmerSteps ? 1 : 0);
        result = result * 31 + (isHDMIControl ? 1 : 0);
        result = result * 31 + (isHDMISelectorLink ? 1 : 0);
        result = result * 31 + (isHDMIPowerOnLink ? 1 : 0);
        result = result * 31 + (isHDMIPowerOffLink ? 1 : 0);
        result = result * 31 + (isHDMIARC ? 1 : 0);
        result = result * 31 + (isBluetoothAutoReconnect ? 1 : 0);
        result = result * 31 + (isARCInitialization ? 1 : 0);
        result = result * 31 + (isPureAMPMode ? 1 : 0);
        result = result * 31 + (isDacLapc ? 1 : 0);
        result = result * 31 + (isSelectorLinkType ? 1 : 0);
        result = result * 31 + (isSystemLinkStatus ? 1 : 0);
        result = result * 31 + (isFunction7 ? 1 : 0);
        result = result * 31 + (isRegion ? 1 : 0);
        result = result * 31 + (isAutoPowerOff ? 1 : 0);
        result = result * 31 + (isDimmer ? 1 : 0);
        result = result * 31 + (isPower ? 1 : 0);
        result = result * 31 + (isAuxGain ? 1 : 0);
        result = result * 31 + (isBluetoothLinkMode ? 1 : 0);
        result = result * 31 + (isBluetoothStandby ? 1 : 0);
        // An all-false instance, such as the default constructor builds, hashes to 0, since every
        // step adds 0 to 0 times 31.
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        // Lists every field as name=value in declaration order inside a label that reads
        // FunctionStatus2, not the class's simple name, so searches of logged output must use that
        // label.
        return "FunctionStatus2(isSurround=" + isSurround + ", isWallMount=" + isWallMount
                + ", isBGMMode=" + isBGMMode + ", isSoundMode=" + isSoundMode
                + ", isBerlinPhilharmonicHallMode=" + isBerlinPhilharmonicHallMode
                + ", isDialogLevel=" + isDialogLevel + ", isSubWoofer=" + isSubWoofer
                + ", isDualAudio=" + isDualAudio + ", isLowVolumeMode=" + isLowVolumeMode
                + ", isBeep=" + isBeep + ", isWallMountOnOff=" + isWallMountOnOff
                + ", isVieraLink=" + isVieraLink + ", isStandbyMode=" + isStandbyMode
                + ", isVolumeLimitation=" + isVolumeLimitation + ", isFunction3=" + isFunction3
                + ", isDynamicRangeControl=" + isDynamicRangeControl + ", isAutoGainControl=" + isAutoGainControl
                + ", isDtsXDialogControl=" + isDtsXDialogControl + ", is3dSurroundControl=" + is3dSurroundControl
                + ", isEqSettingTech=" + isEqSettingTech + ", isSpaceTune=" + isSpaceTune
                + ", isSpaceTuneAuto=" + isSpaceTuneAuto + ", isTimerTech=" + isTimerTech
                + ", isLanguage=" + isLanguage + ", isIllumination=" + isIllumination
                + ", isStandbyDisplay=" + isStandbyDisplay + ", isNetworkStandby=" + isNetworkStandby
                + ", isEAsianCharacter=" + isEAsianCharacter + ", isFunction4=" + isFunction4
                + ", isTouchSwitch=" + isTouchSwitch + ", isRemaster=" + isRemaster
                + ", isMqaInfo=" + isMqaInfo + ", isMultiRoom=" + isMultiRoom
                + ", isFavorite=" + isFavorite + ", isClockIndication=" + isClockIndication
                + ", isAutoDimmer=" + isAutoDimmer + ", isSpotifyFav=" + isSpotifyFav
                + ", isAuxInAutoPlay=" + isAuxInAutoPlay + ", isBalanceLR=" + isBalanceLR
                + ", isOptInAutoPlay=" + isOptInAutoPlay + ", isLinePhase=" + isLinePhase
                + ", isFunction5=" + isFunction5 + ", isPhonoPhase=" + isPhonoPhase
                + ", isMQADecoding=" + isMQADecoding + ", isDirect=" + isDirect
                + ", isDSDNative=" + isDSDNative + ", isDigitalOutput=" + isDigitalOutput
                + ", isDigitalOutputFs=" + isDigitalOutputFs + ", isAnalogOutput=" + isAnalogOutput
                + ", isAnalogOutputLevel=" + isAnalogOutputLevel + ", isFilter=" + isFilter
                + ", isPhonesVolLimitation=" + isPhonesVolLimitation + ", isPowerOnLink=" + isPowerOnLink
                + ", isPowerOffLink=" + isPowerOffLink + ", isLine2Phase=" + isLine2Phase
                + ", isPreOut=" + isPreOut + ", isLapc=" + isLapc
                + ", isFunction6=" + isFunction6 + ", isLineSubsonicFilter=" + isLineSubsonicFilter
                + ", isLine2SubsonicFilter=" + isLine2SubsonicFilter
                + ", isPhonoSubsonicFilter=" + isPhonoSubsonicFilter + ", isDimmerSteps=" + isDimmerSteps
                + ", isHDMIControl=" + isHDMIControl + ", isHDMISelectorLink=" + isHDMISelectorLink
                + ", isHDMIPowerOnLink=" + isHDMIPowerOnLink + ", isHDMIPowerOffLink=" + isHDMIPowerOffLink
                + ", isHDMIARC=" + isHDMIARC + ", isBluetoothAutoReconnect=" + isBluetoothAutoReconnect
                + ", isARCInitialization=" + isARCInitialization + ", isPureAMPMode=" + isPureAMPMode
                + ", isDacLapc=" + isDacLapc + ", isSelectorLinkType=" + isSelectorLinkType
                + ", isSystemLinkStatus=" + isSystemLinkStatus + ", isFunction7=" + isFunction7
                + ", isRegion=" + isRegion + ", isAutoPowerOff=" + isAutoPowerOff
                + ", isDimmer=" + isDimmer + ", isPower=" + isPower
                + ", isAuxGain=" + isAuxGain + ", isBluetoothLinkMode=" + isBluetoothLinkMode
                + ", isBluetoothStandby=" + isBluetoothStandby + ")";
    }


    /**
     * Answers whether one masked bit is set in a byte array and holds no state. Its private
     * constructor means only code in this file can create one, and FLAG_READER is the instance the
     * constructor uses.
     */
    public static final class FlagReader {
        /**
         * Static entry point that forwards to the instance method on fr, so the result depends
         * only on byteArray and bit.
         */
        public static boolean readFlag(FlagReader fr, @Nullable byte[] byteArray, Pair<Integer, Integer> bit) {
            return fr.testBit(byteArray, bit);
        }

        // A missing array or an index out of range reads as an unset bit.
        private boolean testBit(@Nullable byte[] byteArray, Pair<Integer, Integer> bit) {
            // The shorter constructors pass null for the arrays they omit, and this branch is what
            // turns each of those flags into false.
            if (byteArray == null) {
                return false;
            } else {

                // With a two-byte array, index 2 throws ArrayIndexOutOfBoundsException, which is
                // caught below so the flag reads false, while index 1 is still tested normally.
                try {
                    // Mask 128 works even though Java bytes are signed: (byte) 0x80 is -128,
                    // widens to 0xFFFFFF80, and & 128 gives 128, which is nonzero, so the bit
                    // reads as set.
                    return (byteArray[bit.getFirst()] & bit.getSecond()) != 0;

                } catch (Exception e) {

                    // Any exception thrown by the lookup becomes false, so a flag that cannot be
                    // read shows up as a cleared flag instead of an error reaching the caller.
                    return false;
                }
            }
        }

        /**
         * Private, so instances come only from the FLAG_READER initializer or other code in this
         * file.
         */
        private FlagReader() {
        }
    }
}
