package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class GetDefaultFlagCommand extends app.mcu.listener.McuCommand<Boolean> {
    public GetDefaultFlagCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Boolean, Unit> listener) {
        super(name, listener);
        // The result is false when isToneControl is not reached or throws, so check the error
        // code before using it.
        setResult(false);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.isToneControl());
    }
}
