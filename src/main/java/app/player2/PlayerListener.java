/*
 * Callbacks a PlayerBase delivers on the main thread, each triggered by the matching post or
 * retrans method there, for example onListLoaded by postResult and onResult by postError.
 */
package app.player2;

import java.util.ArrayList;
import java.util.List;

import app.image.ContentItem;
import app.player.ExtendedPlayStatus;
import app.player.PlayStatus2;
import app.player.PlayerResult;
import app.playback.MediaItem;

public interface PlayerListener {
    void onBegin();

    void onInfoLoaded(Object item, List<? extends ContentItem> infoList);

    /**
     * items is null when requestPage or PageLoader reports FAIL.
     */
    void onListLoaded(PlayerResult result, ArrayList<MediaItem> items);

    void onItemError(PlayStatus2 status, MediaItem item);

    void onFinished();

    void onStopped();

    void onReset();

    void onRefresh();

    void onResult(PlayerResult result);

    void onPlayerError(PlayerError error);

    void onCommand(ExtendedPlayStatus commandError);

    void onRetransChanged(RetransState state);
}
