package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.Equalizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Sends the three ints in order to createEqualizer and reports the Equalizer. No default is set, so a
 * skipped or failed run delivers null.
 */
public final class GetTwoIntsCommand extends app.mcu.listener.McuCommand<Equalizer> {
    private final int first;
    private final int second;
    private final int third;

    public GetTwoIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Equalizer, Unit> listener) {
        super(name, listener);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.createEqualizer(first, second, third));
    }
}
