/*
 * Calls createPreset with five ints and reports the FolderMusicInfoStatus it returns; with no
 * default set, a skipped or throwing run delivers null. The private constructor stores all five
 * slots, and the two public ones only choose which slots get -1.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import app.radio.status.FolderMusicInfoStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Reports createPreset for five int slots. The public constructors fill any omitted slots
 * with -1.
 */
public final class SetFiveIntsCommand extends app.mcu.listener.McuCommand<FolderMusicInfoStatus> {
    private final int first;
    private final int second;
    private final int third;
    private final int fourth;
    private final int fifth;

    private SetFiveIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            final int fourth,
            final int fifth,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FolderMusicInfoStatus, Unit> listener) {
        super(name, listener);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.createPreset(first, second, third, fourth, fifth));
    }

    public SetFiveIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            final int fourth,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FolderMusicInfoStatus, Unit> listener) {
        // Example: (name, 1, 2, 3, 4, cb) sends createPreset(1, 2, 3, 4, -1).
        this(name, first, second, third, fourth, -1, listener);
    }

    public SetFiveIntsCommand(
            @Nullable final String name,
            final int first,
            final int second,
            final int third,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super FolderMusicInfoStatus, Unit> listener) {
        // The third argument goes to the fifth slot, not the third: (name, 7, 8, 9, cb) sends
        // createPreset(7, 8, -1, -1, 9). Moving it would change what the player receives.
        this(name, first, second, -1, -1, third, listener);
    }
}
