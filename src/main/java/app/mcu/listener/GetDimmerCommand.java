/*
 * Wraps the player's dimmer query as an McuCommand whose Boolean the base class hands to the
 * listener with the command name and a result code.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports isDimmerOn. No default result is set, so a skipped or failed run delivers null along with the
 * error code.
 */
public final class GetDimmerCommand extends app.mcu.listener.McuCommand<Boolean> {
    public GetDimmerCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Boolean, Unit> listener) {
        super(name, listener);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        // The primitive result is boxed when stored, so a normal return always stores true or
        // false.
        setResult(mcuInterface.isDimmerOn());
    }
}
