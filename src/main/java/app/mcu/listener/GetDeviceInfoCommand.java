package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.NumericLimits;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports getNumericLimits. No default result is set, so the callback receives null when the player
 * is missing or the call throws.
 */
public final class GetDeviceInfoCommand extends app.mcu.listener.McuCommand<NumericLimits> {
    public GetDeviceInfoCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super NumericLimits, Unit> listener) {
        super(name, listener);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getNumericLimits());
    }
}
