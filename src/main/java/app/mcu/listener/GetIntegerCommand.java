package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class GetIntegerCommand extends app.mcu.listener.McuCommand<Integer> {
    public GetIntegerCommand(
            @Nullable final String name,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> callback) {
        super(name, callback);
        // The callback receives this result of 1 when no player is available or getTrackCount throws.
        setResult(1);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getTrackCount());
    }
}
