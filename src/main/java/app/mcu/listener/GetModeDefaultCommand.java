package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class GetModeDefaultCommand extends app.mcu.listener.McuCommand<Player.ChannelMode> {
    public GetModeDefaultCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Player.ChannelMode, Unit> listener) {
        super(name, listener);
        // The result is STEREO when getChannelMode is not reached or throws, the same failure
        // result GetModeCommand uses.
        setResult(Player.ChannelMode.STEREO);
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getChannelMode());
    }
}
