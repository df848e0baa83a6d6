/*
 * Runs a GetBTMeshMusicList query and caches its result under ralmevel:get/bt_mesh/music_list,
 * with no set path.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

public final class BtMeshMusicListRequest extends CachedRequest<GetBTMeshMusicList.Result> {
    public BtMeshMusicListRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/bt_mesh/music_list", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetBTMeshMusicList.Result request(@NonNull final String id, final int index) {
        try {
            final GetBTMeshMusicList result = new GetBTMeshMusicList(id, index);
            return result.execute();
        } catch (Exception e) {
            return null;
        }
    }
}
