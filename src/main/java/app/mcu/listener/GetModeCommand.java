/*
 * Asks the player to switch to a requested channel mode and reports a ChannelMode with an error
 * code. McuCommand.run sets NONE first; execute then maps NOT_IMPLEMENTS to UN_SUPPORTED, any
 * other non-NONE status to ERROR, and uses STEREO as the result for both.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class GetModeCommand extends app.mcu.listener.McuCommand<Player.ChannelMode> {
    private final Player.ChannelMode mode;

    public GetModeCommand(
            @Nullable final String name,
            @NotNull final Player.ChannelMode mode,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Player.ChannelMode, Unit> callback) {
        super(name, callback);
        this.mode = mode;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        // Echoes the requested mode as the result. It is kept only when setChannelMode returns
        // NONE.
        setResult(mode);
        // If setChannelMode throws, the requested mode set just above stays as the result while
        // run reports the error code.
        final Player.ResultCode status = mcuInterface.setChannelMode(mode);
        if (status == Player.ResultCode.NOT_IMPLEMENTS) {
            setError(SpeakerManager.ResultCode.UN_SUPPORTED);
            setResult(Player.ChannelMode.STEREO);
        }
        else if (status != Player.ResultCode.NONE) {
            // 失敗時は STEREO を結果とする
            setError(SpeakerManager.ResultCode.ERROR);
            setResult(Player.ChannelMode.STEREO);
        }
    }
}
