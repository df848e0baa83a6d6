package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.FunctionStatus2;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports getDefaultSelector. No default result is set, so the callback receives null when the
 * player is missing or the call throws.
 */
public final class GetInfoCommand extends app.mcu.listener.McuCommand<FunctionStatus2> {
    public GetInfoCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FunctionStatus2, Unit> listener) {
        super(name, listener);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getDefaultSelector());
    }
}
