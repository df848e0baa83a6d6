package app.torlenia;

/**
 * Values cross the API as ordinals (see fromOrdinal and toDigaCode), so the order of constants is
 * the contract. Inserting or reordering shifts every later code. For example, ERROR is 2 and
 * ERROR_DIGA is 11.
 */
public enum StatusCode
{
	OK,
	NG,
	ERROR,
	ERR_PLAYED,
	ERR_SERVER_DISCONNECTED,
	ERR_SPEAKER_DISCONNECTED,
	ERR_SPEAKER_CANNOT_CONNECT,
	ERR_UNSUPPORTED_SONG,
	ERR_NOT_FOUND,
	ERR_VOLUME,
	ERR_EQUALIZER,
	ERROR_DIGA,
	ERR_PLAYED_DIGA,
	ERR_SERVER_DISCONNECTED_DIGA,
	ERR_MCU_FAIL,
	ERR_MCU_NETWORK_ERROR,
	ERR_MCU_SELECTOR_CHANGE_TIMEOUT_ERROR,
	ERR_MCU_CANNOT_PLAY,
	ERR_MCU_NO_MEMORY,
	ERR_MCU_CANNOT_PLAY_IN_PROGRAM,
	ERR_MCU_CANNOT_PLAY_IN_RANDOM,
	ERR_NOT_FOUND_DMR,
	OK_CHANGE_TO_FAVORITE,
	OK_NOTIFY_MCU_POWER_OFF,
	OK_NOTIFY_RECORDING,
	OK_NOTIFY_RECORDING_WILL_STOP,
	OK_NOTIFY_DELETING,
	OK_NOTIFY_VOLUME
	;

	// Falls back to ERROR when no constant has the given ordinal
	public static StatusCode fromOrdinal(int o) {
		// This is a linear scan over the 28 constants, whose ordinals run 0 to 27.
		for (StatusCode e : values())
			if (e.ordinal() == o)
				return e;
		// A negative or out-of-range input, such as -1 or 28, reads the same as a real ERROR.
		return ERROR;
	}

	// Maps the generic error ordinals to their DIGA variants; other values pass through
	public static int toDigaCode(int errcode)
	{
		// This maps 2 to 11, 3 to 12 and 4 to 13. A DIGA code passed in comes back unchanged, so
		// calling twice is harmless.
		if (errcode == ERROR.ordinal())
			return StatusCode.ERROR_DIGA.ordinal();
		else if (errcode == ERR_PLAYED.ordinal())
			return StatusCode.ERR_PLAYED_DIGA.ordinal();
		else if (errcode == ERR_SERVER_DISCONNECTED.ordinal())
			return StatusCode.ERR_SERVER_DISCONNECTED_DIGA.ordinal();
		return errcode;
	}
}
