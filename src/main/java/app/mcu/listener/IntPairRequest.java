package app.mcu.listener;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * MCU command that carries two integer parameters.
 *
 * @param name     optional command name (may be null)
 * @param payload  first integer value
 * @param mode     second integer value
 * @param listener result listener handed to the base command
 */
public final class IntPairRequest extends McuCommand<Integer> {

    private final int payload;
    private final int mode;

    /**
     * listener is checked right after the base command receives it, so a null listener fails here with
     * the parameter name. name is not checked and may be null.
     */
    public IntPairRequest(String name, int payload, int mode, Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.payload = payload;
        this.mode = mode;
    }

    /**
     * Executes the two-parameter command against the provided MCU interface.
     *
     * @param mcuInterface player / MCU interface
     */
    @Override
    protected void execute(Player mcuInterface) {
        Intrinsics.checkNotNullParameter(mcuInterface, "mcuInterface");
        // payload goes first and mode second. Swapping them changes what is sent. The interface's
        // return value becomes the command's result.
        setResult(mcuInterface.moveFavorite(payload, mode));
    }
}
