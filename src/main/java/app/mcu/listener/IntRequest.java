package app.mcu.listener;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * MCU command that carries a single integer parameter.
 *
 * @param name     optional command name (may be null)
 * @param payload  integer value associated with the command
 * @param listener result listener handed to the base command
 */
public final class IntRequest extends McuCommand<Integer> {

    private final int payload;

    /**
     * listener is checked right after the base command receives it. name is not checked and may be
     * null.
     */
    public IntRequest(String name, int payload, Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.payload = payload;
    }

    /**
     * Executes the integer command against the provided MCU interface.
     *
     * @param mcuInterface player / MCU interface
     */
    @Override
    protected void execute(Player mcuInterface) {
        Intrinsics.checkNotNullParameter(mcuInterface, "mcuInterface");
        // The same fixed payload is sent on every execution, and the interface's return value
        // becomes the result.
        setResult(mcuInterface.addFavorite(payload));
    }
}
