/*
 * Wraps one player query in the McuCommand form: the constructor stores the arguments and the
 * listener, and execute stores the query's value with setResult for the base class to deliver.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.CddaTocInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Sends the three ints in order to getCddaToc and reports the resulting TOC. The callback
 * receives null when the call is skipped or throws.
 */
public final class GetCddaTocCommand extends app.mcu.listener.McuCommand<CddaTocInfo> {
    private final int first;
    private final int second;
    private final int third;

    public GetCddaTocCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super CddaTocInfo, Unit> listener) {
        super(name, listener);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        // No default result is set before this, so this setResult is the only place a non-null TOC
        // comes from.
        setResult(mcuInterface.getCddaToc(first, second, third));
    }
}
