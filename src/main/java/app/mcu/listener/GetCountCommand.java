package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports getPresetIndex. No default result is set, so a skipped or failed run delivers null with the
 * error code.
 */
public final class GetCountCommand extends app.mcu.listener.McuCommand<Integer> {
    public GetCountCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> callback) {
        super(name, callback);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getPresetIndex());
    }
}
