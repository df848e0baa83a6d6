/*
 * Runs one player call as a Runnable and posts its outcome to a callback. A caller sets a
 * PlayerProvider; run then fetches the Player, calls the subclass's execute, turns the outcome
 * into a SpeakerManager.ResultCode and posts name, code and result on the main looper. Subclasses
 * store values through setResult and setError, and a result set in a constructor is kept when
 * execute is skipped or throws.
 */
package app.mcu.listener;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Player;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class McuCommand<T> implements Runnable {
    @Nullable private final String name;
    private app.mcu.listener.SpeakerManager.PlayerProvider provider;
    private app.mcu.listener.SpeakerManager.ResultCode error;
    @Nullable private final Function3<String, SpeakerManager.ResultCode, T, Unit> callback;
    @Nullable private T result;

    public static final class Companion {
        private Companion() {}
    }

    @SuppressWarnings("unused")
    public static final app.mcu.listener.McuCommand.Companion COMPANION = new app.mcu.listener.McuCommand.Companion();

    @SuppressWarnings("unchecked")
    public McuCommand(
            @Nullable final String name,
            @Nullable final Function3<? super String, ? super SpeakerManager.ResultCode, ? super T, Unit> callback) {
        this.name = name;
        this.callback = (Function3<String, SpeakerManager.ResultCode, T, Unit>) callback;
        error = SpeakerManager.ResultCode.ERROR;
    }

    private void notifyCallback() {
        // Copied to locals so the posted lambda delivers the values as they stand now, not as a
        // later run changes them.
        final SpeakerManager.ResultCode error = this.error;
        final T result = this.result;
        if (callback != null) {
            // 結果はメインスレッドで通知する
            new Handler(Looper.getMainLooper()).post(() -> callback.invoke(name, error, result));
        }
    }

    protected abstract void execute(@NotNull Player mcuInterface);

    @Nullable
    public final String getName() {
        return name;
    }

    protected final void setError(@NotNull final SpeakerManager.ResultCode error) {
        this.error = error;
    }

    public final void setProvider(@Nullable final SpeakerManager.PlayerProvider provider) {
        this.provider = provider;
    }

    protected final void setResult(@Nullable final T result) {
        this.result = result;
    }

    @Override
    public void run() {
        // A missing provider and a null player both give UN_SUPPORTED, and execute is skipped.
        final Player mcuInterface = provider == null ? null: provider.getPlayer();
        if (mcuInterface == null) {
            error = SpeakerManager.ResultCode.UN_SUPPORTED;
        }
        else {
            // Set before execute so that a subclass's own setError, as in GetModeCommand, stands
            // unless execute throws.
            error = SpeakerManager.ResultCode.NONE;
            try {
                execute(mcuInterface);
            } catch (final UnsupportedOperationException ignored) {
                error = SpeakerManager.ResultCode.UN_SUPPORTED;
            } catch (final RuntimeException | UnknownError ignored) {
                error = SpeakerManager.ResultCode.ERROR;
            }
        }
        notifyCallback();
    }
}
