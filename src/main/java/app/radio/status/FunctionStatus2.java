/*
 * Decodes the GetFunctionStatus reply into an immutable value holding a version and sixteen
 * booleans. The reply is one version byte followed by two bytes of feature flags. Callers go
 * through parse, which hands the array to the shared FunctionStatusParser; the parser reads three
 * bytes, splits each flag byte from bit 0 upward and builds the object with the full constructor.
 * The mask constructor and copy$default fill in default or current values for the parameters whose
 * mask bits are set. equals, hashCode and toString all cover every one of the seventeen fields.
 */
package app.radio.status;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * GetFunctionStatus response.
 *
 * byte 0: version
 * byte 1 (function flags):
 *   0.bit: DLNA Key Control
 *   1.bit: Clock Timer
 *   2.bit: Surround Surr
 *   3.bit: Concert Hall Mode
 *   4.bit: Clear Mode Dialog
 *   5.bit: Re-Streaming
 *   6.bit: EQ Setting
 *   7.bit: L⇆R Setting
 * byte 2 (function flags):
 *   0.bit: GetFunction2
 *   1.bit: D-BASS
 *   2.bit: Preset EQ
 *   3.bit: Battery Stand by
 *   4.bit: CDDA ID
 *   5.bit: Model Number
 *   6.bit: Clock
 *   7.bit: L⇆R Mono Setting
 */
public final class FunctionStatus2 {

    /**
     * Unsigned value of byte 0, so 0 to 255 after masking; the parser leaves it at 1 when the
     * array is empty.
     */
    private final int version;
    /**
     * This field and the next seven come from byte 1, bit 0 through bit 7 in declaration order, so
     * their order here matches the bit order.
     */
    private final boolean isFunctionDlnaKeyControl;
    private final boolean isFunctionClockTimer;
    private final boolean isFunctionSurroundSurr;
    private final boolean isFunctionConcertHallMode;
    private final boolean isFunctionClearModeDialog;
    private final boolean isFunctionReStreaming;
    private final boolean isFunctionEqSetting;
    private final boolean isFunctionLrSetting;
    /**
     * This field and the remaining seven come from byte 2, again bit 0 through bit 7 in
     * declaration order.
     */
    private final boolean isFunctionGetFunction2;
    private final boolean isFunctionDBass;
    private final boolean isFunctionPresetEq;
    private final boolean isFunctionBatteryStandby;
    private final boolean isFunctionCddaId;
    private final boolean isFunctionModelNumber;
    private final boolean isFunctionClock;
    private final boolean isFunctionLrMonoSetting;

    public FunctionStatus2() {
        // 131071 is 2^17 - 1, so all seventeen mask bits are set and every argument here is
        // replaced by its default: version 1, ConcertHallMode true, every other flag false.
        this(0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, 131071, null);
    }

    public FunctionStatus2(int version, boolean isFunctionDlnaKeyControl, boolean isFunctionClockTimer, boolean isFunctionSurroundSurr, boolean isFunctionConcertHallMode, boolean isFunctionClearModeDialog, boolean isFunctionReStreaming, boolean isFunctionEqSetting, boolean isFunctionLrSetting, boolean isFunctionGetFunction2, boolean isFunctionDBass, boolean isFunctionPresetEq, boolean isFunctionBatteryStandby, boolean isFunctionCddaId, boolean isFunctionModelNumber, boolean isFunctionClock, boolean isFunctionLrMonoSetting) {
        this.version = version;
        this.isFunctionDlnaKeyControl = isFunctionDlnaKeyControl;
        this.isFunctionClockTimer = isFunctionClockTimer;
        this.isFunctionSurroundSurr = isFunctionSurroundSurr;
        this.isFunctionConcertHallMode = isFunctionConcertHallMode;
        this.isFunctionClearModeDialog = isFunctionClearModeDialog;
        this.isFunctionReStreaming = isFunctionReStreaming;
        this.isFunctionEqSetting = isFunctionEqSetting;
        this.isFunctionLrSetting = isFunctionLrSetting;
        this.isFunctionGetFunction2 = isFunctionGetFunction2;
        this.isFunctionDBass = isFunctionDBass;
        this.isFunctionPresetEq = isFunctionPresetEq;
        this.isFunctionBatteryStandby = isFunctionBatteryStandby;
        this.isFunctionCddaId = isFunctionCddaId;
        this.isFunctionModelNumber = isFunctionModelNumber;
        this.isFunctionClock = isFunctionClock;
        this.isFunctionLrMonoSetting = isFunctionLrMonoSetting;
    }

    // each bit set in mask selects the default value of the matching parameter
    public FunctionStatus2(int version, boolean isFunctionDlnaKeyControl, boolean isFunctionClockTimer, boolean isFunctionSurroundSurr, boolean isFunctionConcertHallMode, boolean isFunctionClearModeDialog, boolean isFunctionReStreaming, boolean isFunctionEqSetting, boolean isFunctionLrSetting, boolean isFunctionGetFunction2, boolean isFunctionDBass, boolean isFunctionPresetEq, boolean isFunctionBatteryStandby, boolean isFunctionCddaId, boolean isFunctionModelNumber, boolean isFunctionClock, boolean isFunctionLrMonoSetting, int mask, DefaultConstructorMarker marker) {
        // Mask bit n stands for the nth parameter, counting version as bit 0. So 16 (bit 4) picks
        // ConcertHallMode, whose default is true, and 65536 (bit 16) picks LrMonoSetting. The
        // version default is 1 and every other flag's is false; with mask 1 only the version
        // becomes 1 and the sixteen flags pass through unchanged.
        this((mask & 1) != 0 ? 1 : version, (mask & 2) != 0 ? false : isFunctionDlnaKeyControl, (mask & 4) != 0 ? false : isFunctionClockTimer, (mask & 8) != 0 ? false : isFunctionSurroundSurr, (mask & 16) != 0 ? true : isFunctionConcertHallMode, (mask & 32) != 0 ? false : isFunctionClearModeDialog, (mask & 64) != 0 ? false : isFunctionReStreaming, (mask & 128) != 0 ? false : isFunctionEqSetting, (mask & 256) != 0 ? false : isFunctionLrSetting, (mask & 512) != 0 ? false : isFunctionGetFunction2, (mask & 1024) != 0 ? false : isFunctionDBass, (mask & 2048) != 0 ? false : isFunctionPresetEq, (mask & 4096) != 0 ? false : isFunctionBatteryStandby, (mask & 8192) != 0 ? false : isFunctionCddaId, (mask & 16384) != 0 ? false : isFunctionModelNumber, (mask & 32768) != 0 ? false : isFunctionClock, (mask & 65536) != 0 ? false : isFunctionLrMonoSetting);
    }

    public static final FunctionStatus2 parse(byte[] dataBytes) {
        // Goes through the static parser instance, so no parser state is created per call; bytes
        // beyond the third are never read.
        return parser.parseBytes(dataBytes);
    }

    // overrides
    @Override
    public String toString() {
        // Lists every field under the label GetFunctionStatus, the response name in the class
        // comment, rather than the class name.
        return "GetFunctionStatus(version=" + this.version + ", isFunctionDlnaKeyControl=" + this.isFunctionDlnaKeyControl + ", isFunctionClockTimer=" + this.isFunctionClockTimer + ", isFunctionSurroundSurr=" + this.isFunctionSurroundSurr + ", isFunctionConcertHallMode=" + this.isFunctionConcertHallMode + ", isFunctionClearModeDialog=" + this.isFunctionClearModeDialog + ", isFunctionReStreaming=" + this.isFunctionReStreaming + ", isFunctionEqSetting=" + this.isFunctionEqSetting + ", isFunctionLrSetting=" + this.isFunctionLrSetting + ", isFunctionGetFunction2=" + this.isFunctionGetFunction2 + ", isFunctionDBass=" + this.isFunctionDBass + ", isFunctionPresetEq=" + this.isFunctionPresetEq + ", isFunctionBatteryStandby=" + this.isFunctionBatteryStandby + ", isFunctionCddaId=" + this.isFunctionCddaId + ", isFunctionModelNumber=" + this.isFunctionModelNumber + ", isFunctionClock=" + this.isFunctionClock + ", isFunctionLrMonoSetting=" + this.isFunctionLrMonoSetting + ")";
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, then each flag is folded in as 1 or 0 with
        // multiplier 31 in field order. For example, version 1 with only DlnaKeyControl true
        // becomes 31 + 1 = 32, and then is multiplied by 31 for each later false flag. Equal
        // objects get equal hashes because the same seventeen fields drive equals.
        int result = Integer.hashCode(this.version);
        result = result * 31 + (this.isFunctionDlnaKeyControl ? 1 : 0);
        result = result * 31 + (this.isFunctionClockTimer ? 1 : 0);
        result = result * 31 + (this.isFunctionSurroundSurr ? 1 : 0);
        result = result * 31 + (this.isFunctionConcertHallMode ? 1 : 0);
        result = result * 31 + (this.isFunctionClearModeDialog ? 1 : 0);
        result = result * 31 + (this.isFunctionReStreaming ? 1 : 0);
        result = result * 31 + (this.isFunctionEqSetting ? 1 : 0);
        result = result * 31 + (this.isFunctionLrSetting ? 1 : 0);
        result = result * 31 + (this.isFunctionGetFunction2 ? 1 : 0);
        result = result * 31 + (this.isFunctionDBass ? 1 : 0);
        result = result * 31 + (this.isFunctionPresetEq ? 1 : 0);
        result = result * 31 + (this.isFunctionBatteryStandby ? 1 : 0);
        result = result * 31 + (this.isFunctionCddaId ? 1 : 0);
        result = result * 31 + (this.isFunctionModelNumber ? 1 : 0);
        result = result * 31 + (this.isFunctionClock ? 1 : 0);
        return result * 31 + (this.isFunctionLrMonoSetting ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without touching any field.
        if (!(obj instanceof FunctionStatus2)) {
            return false;
        }
        FunctionStatus2 functionStatus2 = (FunctionStatus2) obj;
        // All seventeen fields must match; version is compared as an int, so two replies with the
        // same flags but different versions are unequal.
        return this.version == functionStatus2.version && this.isFunctionDlnaKeyControl == functionStatus2.isFunctionDlnaKeyControl && this.isFunctionClockTimer == functionStatus2.isFunctionClockTimer && this.isFunctionSurroundSurr == functionStatus2.isFunctionSurroundSurr && this.isFunctionConcertHallMode == functionStatus2.isFunctionConcertHallMode && this.isFunctionClearModeDialog == functionStatus2.isFunctionClearModeDialog && this.isFunctionReStreaming == functionStatus2.isFunctionReStreaming && this.isFunctionEqSetting == functionStatus2.isFunctionEqSetting && this.isFunctionLrSetting == functionStatus2.isFunctionLrSetting && this.isFunctionGetFunction2 == functionStatus2.isFunctionGetFunction2 && this.isFunctionDBass == functionStatus2.isFunctionDBass && this.isFunctionPresetEq == functionStatus2.isFunctionPresetEq && this.isFunctionBatteryStandby == functionStatus2.isFunctionBatteryStandby && this.isFunctionCddaId == functionStatus2.isFunctionCddaId && this.isFunctionModelNumber == functionStatus2.isFunctionModelNumber && this.isFunctionClock == functionStatus2.isFunctionClock && this.isFunctionLrMonoSetting == functionStatus2.isFunctionLrMonoSetting;
    }

    // each bit set in mask keeps the current value of the matching field
    public static FunctionStatus2 copy$default(FunctionStatus2 functionStatus2, int version, boolean isFunctionDlnaKeyControl, boolean isFunctionClockTimer, boolean isFunctionSurroundSurr, boolean isFunctionConcertHallMode, boolean isFunctionClearModeDialog, boolean isFunctionReStreaming, boolean isFunctionEqSetting, boolean isFunctionLrSetting, boolean isFunctionGetFunction2, boolean isFunctionDBass, boolean isFunctionPresetEq, boolean isFunctionBatteryStandby, boolean isFunctionCddaId, boolean isFunctionModelNumber, boolean isFunctionClock, boolean isFunctionLrMonoSetting, int mask, Object obj) {
        // Mask bit n refers to the nth parameter with version as bit 0, as in the mask
        // constructor. To change only the version, pass mask 131070 (every bit but bit 0) so the
        // sixteen flags are taken from the existing object.
        return functionStatus2.copy((mask & 1) != 0 ? functionStatus2.version : version, (mask & 2) != 0 ? functionStatus2.isFunctionDlnaKeyControl : isFunctionDlnaKeyControl, (mask & 4) != 0 ? functionStatus2.isFunctionClockTimer : isFunctionClockTimer, (mask & 8) != 0 ? functionStatus2.isFunctionSurroundSurr : isFunctionSurroundSurr, (mask & 16) != 0 ? functionStatus2.isFunctionConcertHallMode : isFunctionConcertHallMode, (mask & 32) != 0 ? functionStatus2.isFunctionClearModeDialog : isFunctionClearModeDialog, (mask & 64) != 0 ? functionStatus2.isFunctionReStreaming : isFunctionReStreaming, (mask & 128) != 0 ? functionStatus2.isFunctionEqSetting : isFunctionEqSetting, (mask & 256) != 0 ? functionStatus2.isFunctionLrSetting : isFunctionLrSetting, (mask & 512) != 0 ? functionStatus2.isFunctionGetFunction2 : isFunctionGetFunction2, (mask & 1024) != 0 ? functionStatus2.isFunctionDBass : isFunctionDBass, (mask & 2048) != 0 ? functionStatus2.isFunctionPresetEq : isFunctionPresetEq, (mask & 4096) != 0 ? functionStatus2.isFunctionBatteryStandby : isFunctionBatteryStandby, (mask & 8192) != 0 ? functionStatus2.isFunctionCddaId : isFunctionCddaId, (mask & 16384) != 0 ? functionStatus2.isFunctionModelNumber : isFunctionModelNumber, (mask & 32768) != 0 ? functionStatus2.isFunctionClock : isFunctionClock, (mask & 65536) != 0 ? functionStatus2.isFunctionLrMonoSetting : isFunctionLrMonoSetting);
    }

    public final FunctionStatus2 copy(int version, boolean isFunctionDlnaKeyControl, boolean isFunctionClockTimer, boolean isFunctionSurroundSurr, boolean isFunctionConcertHallMode, boolean isFunctionClearModeDialog, boolean isFunctionReStreaming, boolean isFunctionEqSetting, boolean isFunctionLrSetting, boolean isFunctionGetFunction2, boolean isFunctionDBass, boolean isFunctionPresetEq, boolean isFunctionBatteryStandby, boolean isFunctionCddaId, boolean isFunctionModelNumber, boolean isFunctionClock, boolean isFunctionLrMonoSetting) {
        // Builds a new instance through the full constructor; the receiver itself is left
        // unchanged.
        return new FunctionStatus2(version, isFunctionDlnaKeyControl, isFunctionClockTimer, isFunctionSurroundSurr, isFunctionConcertHallMode, isFunctionClearModeDialog, isFunctionReStreaming, isFunctionEqSetting, isFunctionLrSetting, isFunctionGetFunction2, isFunctionDBass, isFunctionPresetEq, isFunctionBatteryStandby, isFunctionCddaId, isFunctionModelNumber, isFunctionClock, isFunctionLrMonoSetting);
    }

    // getters
    public final boolean getIsFunctionClockTimer() {
        // Each getter returns the field as stored, which parseBytes set from a single bit of the
        // reply.
        return this.isFunctionClockTimer;
    }

    public final boolean getIsFunctionConcertHallMode() {
        return this.isFunctionConcertHallMode;
    }

    public final boolean getIsFunctionClearModeDialog() {
        return this.isFunctionClearModeDialog;
    }

    public final boolean getIsFunctionReStreaming() {
        return this.isFunctionReStreaming;
    }

    public final boolean getIsFunctionEqSetting() {
        return this.isFunctionEqSetting;
    }

    public final boolean getIsFunctionLrSetting() {
        return this.isFunctionLrSetting;
    }

    public final boolean getIsFunctionGetFunction2() {
        return this.isFunctionGetFunction2;
    }

    public final boolean getIsFunctionDBass() {
        return this.isFunctionDBass;
    }

    public final boolean getIsFunctionPresetEq() {
        return this.isFunctionPresetEq;
    }

    public final boolean getIsFunctionCddaId() {
        return this.isFunctionCddaId;
    }

    public final boolean getIsFunctionClock() {
        return this.isFunctionClock;
    }

    public final boolean getIsFunctionLrMonoSetting() {
        return this.isFunctionLrMonoSetting;
    }

    /**
     * Stateless decoder; the static field parser holds the instance that parse uses, created
     * through the marker constructor.
     */
    public static final class FunctionStatusParser {
        // Endian.BIG
        public final FunctionStatus2 parseBytes(byte[] array) {
            // ByteBuffer.wrap on a null array throws NullPointerException here, outside the try,
            // so null input fails rather than producing defaults.
            ByteBuffer byteBufferWrap = ByteBuffer.wrap(array);
            // Only single-byte reads follow, so the byte order does not change any value read
            // here.
            byteBufferWrap.order(ByteOrder.BIG_ENDIAN);
            // These values survive when the array runs out: version 1 and both flag bytes 0, which
            // means every flag is false.
            int version = 1;
            int firstFlags = 0;
            int secondFlags = 0;
            // A short array makes get throw BufferUnderflowException, caught below. The reads
            // happen in order, so a two-byte array keeps version and firstFlags and leaves only
            // secondFlags at 0. An empty array keeps all three defaults.
            try {
                // & 255 turns the signed byte into 0 to 255, so 0xFF reads as 255 instead of -1.
                version = byteBufferWrap.get() & 255;
                firstFlags = byteBufferWrap.get() & 255;
                secondFlags = byteBufferWrap.get() & 255;
            } catch (Exception e) {
                // short payload: the bytes not read keep their defaults
            }
            // Each flag is its byte ANDed with 1, 2, 4 up to 128. For example, bytes 0x02, 0x05,
            // 0x81 give version 2; firstFlags 5 sets DlnaKeyControl (1) and SurroundSurr (4), and
            // secondFlags 129 sets GetFunction2 (1) and LrMonoSetting (128).
            return new FunctionStatus2(version, (firstFlags & 1) != 0, (firstFlags & 2) != 0, (firstFlags & 4) != 0, (firstFlags & 8) != 0, (firstFlags & 16) != 0, (firstFlags & 32) != 0, (firstFlags & 64) != 0, (firstFlags & 128) != 0, (secondFlags & 1) != 0, (secondFlags & 2) != 0, (secondFlags & 4) != 0, (secondFlags & 8) != 0, (secondFlags & 16) != 0, (secondFlags & 32) != 0, (secondFlags & 64) != 0, (secondFlags & 128) != 0);
        }

        private FunctionStatusParser() {
        }

        /**
         * The marker argument is ignored; it only gives this constructor a signature distinct from
         * the private one.
         */
        public FunctionStatusParser(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Created during class initialization, so parse can use it on any call once the class is
     * loaded.
     */
    public static final FunctionStatusParser parser = new FunctionStatusParser(null);
}
