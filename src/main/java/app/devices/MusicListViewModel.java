/*
 * Supplies per-player song lists as LiveData. Each list is filled first from the application cache
 * store on a background thread, then by live song notifications from the device manager. getSongs
 * creates one LiveData per player id and queues a cache load. The listener registered in the
 * constructor posts results only into LiveData that already exist, and onCleared unregisters it
 * and stops the executor.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.musiccontrol.PmsApplication;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.Player;

import app.mcu.listener.McuEventListenerStub;

public final class MusicListViewModel extends ViewModel {
    /**
     * One worker thread, so cache loads run one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, MutableLiveData<GetBTMeshMusicList.Result>> resultsByPlayer = new LinkedHashMap();
    private final McuEventListenerStub listener = new McuEventListenerStub() {
        @Override
        public void notifyPlayerSongs(String playerId, GetBTMeshMusicList.Result songs) {
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            Intrinsics.checkNotNullParameter(songs, "songs");
            // Notifications for player ids never requested through getSongs are dropped.
            MutableLiveData target = (MutableLiveData) MusicListViewModel.this.resultsByPlayer.get(playerId);
            if (target != null) {
                target.postValue(songs);
            }
        }
    };
    private GetBTMeshMusicList.MusicItem selectedItem;

    public MusicListViewModel() {
        PmsApplication.getDeviceManager().addListener(listener);
    }

    private static final void loadPlayerSongs(MutableLiveData target, String playerId) {
        Intrinsics.checkNotNullParameter(target, "$it");
        Intrinsics.checkNotNullParameter(playerId, "$playerId");
        Player cacheItem = PmsApplication.getCacheStore().getPlayer(playerId);
        // A player missing from the cache posts null, which observers receive as a value.
        target.postValue(cacheItem == null ? null : cacheItem.getResult());
    }

    public final GetBTMeshMusicList.MusicItem getSelectedItem() {
        return this.selectedItem;
    }

    public final LiveData<GetBTMeshMusicList.Result> getSongs(final String playerId) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        // Repeated calls with the same id return the same LiveData and queue no new load.
        MutableLiveData<GetBTMeshMusicList.Result> liveData = this.resultsByPlayer.get(playerId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            this.resultsByPlayer.put(playerId, liveData);
            final MutableLiveData mutableLiveData = liveData;
            // Cached songs are loaded off the main thread
            this.executor.submit(() -> {
                loadPlayerSongs(mutableLiveData, playerId);
            });
        }
        return liveData;
    }

    public final void setSelectedItem(GetBTMeshMusicList.MusicItem musicItem) {
        this.selectedItem = musicItem;
    }

    @Override // androidx.lifecycle.ViewModel
    protected void onCleared() {
        super.onCleared();
        PmsApplication.getDeviceManager().removeListener(this.listener);
        // shutdown lets queued loads finish but rejects new ones, so a first getSongs call for a
        // new id after this throws RejectedExecutionException.
        this.executor.shutdown();
    }
}
