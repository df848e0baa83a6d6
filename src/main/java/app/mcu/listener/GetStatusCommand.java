package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.FunctionStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports getDefaultFeatures. No default result is set, so the callback receives null when the
 * player is missing or the call throws.
 */
public final class GetStatusCommand extends app.mcu.listener.McuCommand<FunctionStatus> {
    public GetStatusCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FunctionStatus, Unit> listener) {
        super(name, listener);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getDefaultFeatures());
    }
}
