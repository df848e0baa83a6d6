package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.TotalTracksOfFolderStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Sends the three ints in order to getTotalTracksOfFolder and reports the resulting status. The callback
 * receives null when the call is skipped or throws.
 */
public final class GetThreeIntsCommand extends app.mcu.listener.McuCommand<TotalTracksOfFolderStatus> {
    private final int first;
    private final int second;
    private final int third;

    public GetThreeIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super TotalTracksOfFolderStatus, Unit> listener) {
        super(name, listener);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getTotalTracksOfFolder(first, second, third));
    }
}
