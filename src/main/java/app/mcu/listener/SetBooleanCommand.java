package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Sends value to setDimmer and reports the Boolean it returns. The result is null if the call is
 * skipped or throws.
 */
public final class SetBooleanCommand extends app.mcu.listener.McuCommand<Boolean> {
    private final boolean value;

    public SetBooleanCommand(
            @Nullable final String name,
            final boolean value,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Boolean, Unit> listener) {
        super(name, listener);
        this.value = value;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.setDimmer(value));
    }
}
