package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Passes ssid and password unchanged to setAccessPoint and reports the Integer it returns. The result
 * is null when execute is skipped or throws.
 */
public final class ConnectWifiCommand extends app.mcu.listener.McuCommand<Integer> {
    private final String ssid;
    private final String password;

    public ConnectWifiCommand(
            @Nullable final String name,
            @NotNull final String ssid,
            @NotNull final String password,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super Integer, Unit> listener) {
        super(name, listener);
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.setAccessPoint(ssid, password));
    }
}
