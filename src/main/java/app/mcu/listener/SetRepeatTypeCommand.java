package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import playlist.RepeatMode2;

/**
 * Sends index and the RepeatMode2 to setRepeatMode and reports the Integer it returns. The result
 * is null when the call is skipped or throws.
 */
public final class SetRepeatTypeCommand extends app.mcu.listener.McuCommand<Integer> {
    private final int index;
    private final RepeatMode2 repeatType;

    public SetRepeatTypeCommand(
            @Nullable final String name,
            final int index,
            @NotNull final RepeatMode2 repeatType,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        this.index = index;
        this.repeatType = repeatType;
    }

    public SetRepeatTypeCommand(
            @Nullable final String name,
            final int index,
            @NotNull final RepeatMode2 repeatType) {
        // Builds the command with no callback. run still calls the player, but nothing is posted
        // back.
        this(name, index, repeatType, null);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.setRepeatMode(index, repeatType));
    }
}
