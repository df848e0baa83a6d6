package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class GetIntByIndexCommand extends app.mcu.listener.McuCommand<Integer>{
    private final int index;

    public GetIntByIndexCommand(
            @Nullable final String name,
            final int index,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        this.index = index;
        // The callback receives 1 when setPresetIndex is not reached or throws. The error code
        // shows which case occurred.
        setResult(1);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.setPresetIndex(index));
    }
}
