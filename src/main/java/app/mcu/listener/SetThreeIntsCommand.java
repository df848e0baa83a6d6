package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Forwards the three ints to applyDsp in the given order and reports the Integer it returns.
 */
public final class SetThreeIntsCommand extends app.mcu.listener.McuCommand<Integer> {
    private final int first;
    private final int second;
    private final int third;

    public SetThreeIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        this.first = first;
        this.second = second;
        this.third = third;
        // The result stays 1 whenever applyDsp is not reached or throws. Only the error code
        // tells these cases apart.
        setResult(1);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.applyDsp(first, second, third));
    }
}
