/*
 * Sends one transmit-mode value to a player as an McuCommand and passes the player's int reply to
 * the listener, with the command name and result code.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SetTransmitModeCommand extends app.mcu.listener.McuCommand<Integer> {
    /**
     * Fixed at construction and sent unchanged, so one command object always sends the same value.
     */
    private final int value;

    public SetTransmitModeCommand(
            @Nullable final String name,
            final int value,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        this.value = value;
        // The result stays 1 when no player is available or setTransmitMode throws. Only a normal return
        // replaces it.
        setResult(1);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.setTransmitMode(value));
    }
}
