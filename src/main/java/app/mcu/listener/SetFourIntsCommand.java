/*
 * Calls createDelayPreset with five ints and reports the FolderMusicPlayStatus it returns; no
 * default result is set, so null reaches the callback when the call is skipped or throws. All five
 * fields are filled by the private constructor, and the public ones only decide where -1 goes.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.FolderMusicPlayStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports createDelayPreset for five int slots. The public constructors fill any omitted
 * slots with -1.
 */
public final class SetFourIntsCommand extends app.mcu.listener.McuCommand<FolderMusicPlayStatus> {
    private final int first;
    private final int second;
    private final int third;
    private final int fourth;
    private final int fifth;

    private SetFourIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            final int fourth,
            final int fifth,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FolderMusicPlayStatus, Unit> listener) {
        super(name, listener);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.createDelayPreset(first, second, third, fourth, fifth));
    }

    public SetFourIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            final int fourth,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FolderMusicPlayStatus, Unit> listener) {
        // Example: (name, 5, 6, 7, 8, cb) sends createDelayPreset(5, 6, 7, 8, -1).
        this(name, first, second, third, fourth, -1, listener);
    }

    public SetFourIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FolderMusicPlayStatus, Unit> listener) {
        // The last int lands in the fifth slot, with -1 in slots three and four: (name, 1, 2, 3,
        // cb) sends createDelayPreset(1, 2, -1, -1, 3).
        this(name, first, second, -1, -1, third, listener);
    }
}
