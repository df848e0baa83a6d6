/*
 * Performs a player action picked by an int type: 0 calls stopMusic, 1 calls setTimestamp with the
 * stored long, and other values do nothing. With a null callback, run posts no notification.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;

public final class TypedCommand extends app.mcu.listener.McuCommand<Void> {
    public static final Builder BUILDER = new Builder();
    private final int type;
    private final long value;

    public static final class Builder {
        private Builder() {}
    }

    public TypedCommand(
            @Nullable final String name,
            final int type,
            final long value) {
        super(name, null);
        this.type = type;
        this.value = value;
    }

    @Override
    public void execute(@NotNull Player mcuInterface) {
        // Swallowing RuntimeException here keeps run's error at NONE.
        try {
            // type に応じて処理を振り分ける
            switch (type) {
                case 0: mcuInterface.stopMusic(); break;
                case 1: mcuInterface.setTimestamp(value); break;
            }
        }
        catch (RuntimeException ignored) {}
    }
}
