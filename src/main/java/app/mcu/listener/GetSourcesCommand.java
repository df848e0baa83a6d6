/*
 * Reads the player's favorites through getFavItems and reports them as a List of Favorite.
 * McuCommand.run supplies the player and the error code, and posts both with this list to the
 * callback on the main looper.
 */
package app.mcu.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.media.Favorite;
import app.media.Player;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

public final class GetSourcesCommand extends app.mcu.listener.McuCommand<List<Favorite>> {
    public GetSourcesCommand(
            @Nullable final String name,
            @NotNull final Function3<? super String, ? super SpeakerManager.ResultCode, ? super List<Favorite>, Unit> listener) {
        super(name, listener);
        // An empty list, not null, is delivered when getFavItems is not reached or throws.
        setResult(CollectionsKt.emptyList());
    }

    @Override
    protected void execute(@NotNull Player mcuInterface) {
        setResult(mcuInterface.getFavItems());
    }
}
