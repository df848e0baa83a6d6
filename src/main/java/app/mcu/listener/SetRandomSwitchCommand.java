package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import playlist.ShuffleMode;

/**
 * Sends index and the ShuffleMode to setSpeakerMap and reports the Integer it returns. The
 * result is null when the call is skipped or throws.
 */
public final class SetRandomSwitchCommand extends app.mcu.listener.McuCommand<Integer> {
    private final int index;
    private final ShuffleMode randomSwitch;

    public SetRandomSwitchCommand(
            @Nullable final String name,
            final int index,
            @NotNull final ShuffleMode randomSwitch,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        this.index = index;
        this.randomSwitch = randomSwitch;
    }

    public SetRandomSwitchCommand(
            @Nullable final String name,
            final int index,
            @NotNull final ShuffleMode randomSwitch) {
        // Builds the command with no callback. run still calls the player, but nothing is posted
        // back.
        this(name, index, randomSwitch, null);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.setSpeakerMap(index, randomSwitch));
    }
}
