/*
 * Mirrors the playback service's queue state into LiveData for the UI, and forwards queue and
 * playback commands to the service. The constructor watches the connection state forever. Each
 * true value registers the device, playback, queue and all-queues listeners, and seeds the current
 * items, current item and current index. After that, listener callbacks post fresh snapshots read
 * from the queue manager. Most public command methods check the connection first and do nothing,
 * or return -1, false or null, when it is not true. onCleared undoes the registrations and drops
 * the connection observer.
 */
package app.devices;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.torlenia.StatusCode;
import app.torlenia.PlaybackState;
import app.torlenia.PlayerListener;

import playlist.FileEntry;
import playlist.QueueManager;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.PmsApplication;

import java.util.List;

import service.ManagerServiceConnection;

import app.device.DeviceEventListener;
import app.device.DeviceManager;

import app.player.Selector;

import kotlin.Unit;

import app.image.ContentItem;

import R.PlaylistUtil;

public final class PlaybackViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);
    private final ManagerServiceConnection connection;
    /**
     * Only onStateChanged and onStarted update LiveData; the other callbacks have no effect beyond
     * null checks on some parameters.
     */
    private final PlayerListener playbackListener = new PlayerListener() {
        @Override
        public void onStateChanged(PlaybackState state) {
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            // Callbacks use postValue because it may be called from any thread; the value reaches
            // observers later on the main thread.
            PlaybackViewModel.this.currentIndex.postValue(queueManager.getCurrentIndex());
        }

        @Override
        public void onStarted() {
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            // Refreshes the whole item list and the current item, but not the index.
            PlaybackViewModel.this.currentQueueSongs.postValue(queueManager.getCurrentItems());
            PlaybackViewModel.this.currentSong.postValue(queueManager.getCurrentItem());
        }

        @Override
        public void onCommandResult(StatusCode result) {
        }

        @Override
        public void onDeviceResult(StatusCode result, Device device) {
        }

        @Override
        public void onDeviceError(StatusCode loadResult, Device device) {
        }

        @Override
        public void onPlayTimeUpdated(StatusCode result, long j) {
        }

        @Override
        public void onPlaylistUpdated(Object[] items) {
        }

        @Override
        public void onDeviceAdded(Device device) {
            Intrinsics.checkNotNullParameter(device, "device");
        }

        @Override
        public void onVolumeChanged(boolean flag) {
        }

        @Override
        public void onMuteChanged(boolean muted) {
        }

        @Override
        public void onRetryRequested() {
        }

        @Override
        public void onSpeakerResult(StatusCode error, boolean isInfoUpdate, int eventType, int volume) {
            Intrinsics.checkNotNullParameter(error, "error");
        }

        @Override
        public void onSelectorChanged(Selector selector) {
        }

        @Override
        public void onSearchDone() {
        }

        @Override
        public void onUnsupported() {
        }

        @Override
        public void onPowerChanged(boolean isInfoUpdate) {
        }

        @Override
        public void onDeviceStateChanged(boolean flag, Device device) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onDeviceRemoved() {
        }

        @Override
        public void onStopped() {
        }
    };
    /**
     * Its only handler checks for a null type, so registering it has no visible effect on this
     * model.
     */
    private final DeviceEventListener deviceListener = new DeviceConnectionListener();
    /**
     * After all queues load, the list and current item are re-read; the index is left to the other
     * callbacks.
     */
    private final QueueManager.AllQueuesListener queueCallback = new QueueManager.AllQueuesListener() {
        @Override
        public void onAllQueuesLoaded() {
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            PlaybackViewModel.this.currentQueueSongs.postValue(queueManager.getCurrentItems());
            PlaybackViewModel.this.currentSong.postValue(queueManager.getCurrentItem());
        }

        @Override
        public void onAllQueuesSaved() {
        }
    };
    private final QueueManager.QueueListener queueListener = new QueueManager.QueueListener() {
        @Override
        public void onQueueLoaded(QueueManager.QueueResult result, FileEntry fEntry) {
        }

        @Override
        public void onStateChanged() {
        }

        @Override
        public void onQueueSaved(QueueManager.QueueResult result, FileEntry fEntry) {
        }

        @Override
        public void onPlaylistReady() {
        }

        // The inserted range is not used; the whole current list is re-read from the queue
        // manager.
        @Override
        public void onItemsInserted(int startPos, List<ContentItem> items) {
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            PlaybackViewModel.this.currentQueueSongs.postValue(queueManager.getCurrentItems());
            PlaybackViewModel.this.currentSong.postValue(queueManager.getCurrentItem());
        }

        @Override
        public void onItemsRemoved(List<ContentItem> items, boolean isCurrent) {
            // When the current item was removed, the index is posted as -1. It stays -1 until
            // onIndexChanged, onCurrentQueueChanged, onStateChanged or a new connection supplies
            // the manager's index.
            if (isCurrent) {
                PlaybackViewModel.this.currentIndex.postValue(-1);
            }
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            PlaybackViewModel.this.currentQueueSongs.postValue(queueManager.getCurrentItems());
            PlaybackViewModel.this.currentSong.postValue(queueManager.getCurrentItem());
        }

        @Override
        public void onQueueMapChanged(Device d1, Device d2) {
        }

        @Override
        public void onCurrentQueueChanged() {
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            PlaybackViewModel.this.currentQueueSongs.postValue(queueManager.getCurrentItems());
            PlaybackViewModel.this.currentSong.postValue(queueManager.getCurrentItem());
            // Among the queue callbacks, only this one refreshes all three values.
            PlaybackViewModel.this.currentIndex.postValue(queueManager.getCurrentIndex());
        }

        @Override
        public void onIndexChanged() {
            QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
            PlaybackViewModel.this.currentIndex.postValue(queueManager.getCurrentIndex());
        }

        @Override
        public void onRepeatChanged(RepeatMode2 mode) {
        }

        @Override
        public void onShuffleChanged(ShuffleMode mode) {
        }

        @Override
        public void onPlaylistChanged() {
        }

        @Override
        public void onOrderChanged() {
        }

        @Override
        public void onInfoChanged() {
        }
    };
    /**
     * Each MutableLiveData below is written only inside this class and exposed through a read-only
     * LiveData alias of the same object.
     */
    private final MutableLiveData<List<ContentItem>> currentQueueSongs = new MutableLiveData<>();
    private final LiveData<List<ContentItem>> currentQueueSongsData = this.currentQueueSongs;
    /**
     * This must stay below currentQueueSongsData: field initializers run in textual order, so an
     * earlier position would hand map a null source. A list of 3 items maps to 3, and a null list
     * maps to null.
     */
    private final LiveData<Integer> queueSize = Transformations.map(this.currentQueueSongsData, (List<ContentItem> list) -> {
        return list == null ? null : Integer.valueOf(list.size());
    });
    private final MutableLiveData<ContentItem> currentSong = new MutableLiveData<>();
    private final LiveData<ContentItem> currentSongData = this.currentSong;
    private final MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    private final LiveData<Integer> currentIndexData = this.currentIndex;
    /**
     * Holds the boolean from the playlist-limit check started by requestShuffleState;
     * clearShuffleState resets it to null.
     */
    private final MutableLiveData<Boolean> shuffleState = new MutableLiveData<>();
    private final LiveData<Boolean> shuffleStateData = this.shuffleState;
    /**
     * Holds the name of a successfully created playlist until clearPendingName resets it to null.
     */
    private final MutableLiveData<String> pendingName = new MutableLiveData<>();
    private final LiveData<String> pendingNameData = this.pendingName;
    /**
     * Assigned in the constructor and removed in onCleared; its observeForever registration is not
     * tied to any lifecycle owner.
     */
    private final Observer<Boolean> connectionObserver;

    /**
     * Lets callers build this model through ViewModelProvider with the connection passed to the
     * constructor.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ManagerServiceConnection connection;

        public Factory(ManagerServiceConnection connection) {
            Intrinsics.checkNotNullParameter(connection, "connection");
            this.connection = connection;
        }

        @Override // androidx.lifecycle.ViewModelProvider.NewInstanceFactory, androidx.lifecycle.ViewModelProvider.Factory
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // Matches when modelClass is PlaybackViewModel or one of its supertypes; the requested
            // class must then expose a public constructor taking a ManagerServiceConnection.
            if (modelClass.isAssignableFrom(PlaybackViewModel.class)) {
                try {
                    return modelClass.getConstructor(ManagerServiceConnection.class).newInstance(this.connection);
                } catch (ReflectiveOperationException e) {
                    // The call itself throws the original checked exception, such as
                    // NoSuchMethodException or InvocationTargetException; the throw keyword only
                    // satisfies the compiler.
                    throw Factory.<RuntimeException>sneakyThrow(e);
                }
            }
            // Other classes go to NewInstanceFactory, which uses a no-argument constructor.
            return (T) super.create(modelClass);
        }

        // Rethrows the given exception unchanged without declaring it
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }

    /**
     * The connection is kept for the model's whole life, and the observer created here is
     * registered before the constructor returns.
     */
    public PlaybackViewModel(ManagerServiceConnection managerServiceConnection) {
        Intrinsics.checkNotNullParameter(managerServiceConnection, "connection");
        this.connection = managerServiceConnection;
        this.connectionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReady) {
                // A false or null state does nothing here, and listeners added on an earlier true
                // stay registered.
                if (Intrinsics.areEqual(isReady, true)) {
                    DeviceManager deviceManager = PlaybackViewModel.this.connection.getPlaybackService().getDeviceRegistry();
                    Intrinsics.checkNotNullExpressionValue(deviceManager, "connection.playbackService.deviceManager");
                    deviceManager.addDeviceListener(PlaybackViewModel.this.deviceListener);
                    PlaybackViewModel.this.connection.getPlaybackService().addPlaybackListener(PlaybackViewModel.this.playbackListener);
                    QueueManager queueManager = PlaybackViewModel.this.connection.getPlaybackService().getPlaylistController();
                    Intrinsics.checkNotNullExpressionValue(queueManager, "connection.playbackService.queueManager");
                    queueManager.addQueueListener(PlaybackViewModel.this.queueListener);
                    queueManager.addAllQueuesListener(PlaybackViewModel.this.queueCallback);
                    // setValue is allowed because LiveData observers run on the main thread; these
                    // three seeds give observers current values without waiting for a callback.
                    PlaybackViewModel.this.currentQueueSongs.setValue(queueManager.getCurrentItems());
                    PlaybackViewModel.this.currentSong.setValue(queueManager.getCurrentItem());
                    PlaybackViewModel.this.currentIndex.setValue(Integer.valueOf(queueManager.getCurrentIndex()));
                }
            }
        };
        // If the connection state already holds true, observeForever delivers it at once, so
        // registration happens during construction.
        this.connection.getConnectionState().observeForever(this.connectionObserver);
    }

    public final LiveData<List<ContentItem>> getCurrentQueueSongs() {
        return this.currentQueueSongsData;
    }

    public final LiveData<Integer> getQueueSize() {
        return this.queueSize;
    }

    public final LiveData<ContentItem> getCurrentSong() {
        return this.currentSongData;
    }

    public final LiveData<Integer> getCurrentIndex() {
        return this.currentIndexData;
    }

    public final LiveData<Boolean> getShuffleState() {
        return this.shuffleStateData;
    }

    public final LiveData<String> getPendingName() {
        return this.pendingNameData;
    }

    public final void clearPendingName() {
        // Observers receive the null as a new value, so they must treat null as "no name".
        this.pendingName.setValue(null);
    }

    public final void clearShuffleState() {
        this.shuffleState.setValue(null);
    }

    public final Device getCurrentDevice() {
        // Returns the service's target device only while the connection state is exactly true;
        // false or null gives null.
        if (Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            return this.connection.getPlaybackService().getTargetDevice();
        }
        return null;
    }

    // -1 when not connected or for such devices, 0 while playing, 2 when not in background, else 1
    public final int getPlaybackState() {
        if (!Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            return -1;
        }
        // A null device skips the device-type checks and falls through to the service checks.
        Device device = getCurrentDevice();
        PlaybackService service = this.connection.getPlaybackService();
        if (device != null) {
            if (device.isMcu()) {
                return -1;
            }
            if (device.isAllPlay()) {
                return -1;
            }
        }
        // Example: a playing player whose isSpotifyJackActive, isCurrentPlayerPreparing and
        // isMcuDeviceSelected checks are all false gives 0. If the player is not playing, or any
        // of those checks is true, a player not in the background gives 2 and one in the
        // background gives 1.
        return service.isCurrentPlayerPlaying() && !service.isSpotifyJackActive() && !service.isCurrentPlayerPreparing() && !service.isMcuDeviceSelected() ? 0 : !service.isCurrentPlayerInBackground() ? 2 : 1;
    }

    public final void stopPlayback() {
        if (Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            QueueManager queue = this.connection.getPlaybackService().getPlaylistController();
            queue.markCurrentChanged();
        }
    }

    public final boolean isPlaying() {
        Boolean bool = Boolean.TRUE;
        if (!Intrinsics.areEqual(this.connection.getConnectionState().getValue(), bool)) {
            return false;
        }
        PlaybackService service = this.connection.getPlaybackService();
        Device device = getCurrentDevice();
        // The result depends only on the service's MCU selection or the current device's isMcu;
        // the player's playing state is not consulted.
        return service.isMcuDeviceSelected() || (device != null && device.isMcu());
    }

    public final void saveAsPlaylist(final String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        if (!Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            return;
        }
        Context context = PmsApplication.getAppContext();
        QueueManager queueManager = this.connection.getPlaybackService().getPlaylistController();
        // A fresh item built with null constructor arguments carries only the display name into
        // createPlaylist.
        ContentItem contentItem = new ContentItem(null, null);
        contentItem.setDisplayName(name);
        Unit it = Unit.INSTANCE;
        // The callback's boolean decides whether the name is published; a failure leaves
        // pendingName unchanged.
        PlaylistUtil.createPlaylist(context, queueManager, contentItem, result -> postNameIfSuccess(this, name, result));
    }

    private static final void postNameIfSuccess(PlaybackViewModel viewModel, String name, boolean succeeded) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(name, "$name");
        if (succeeded) {
            // postValue is used because this class does not fix the thread that runs the
            // createPlaylist callback.
            viewModel.pendingName.postValue(name);
        }
    }

    public final void requestShuffleState() {
        if (Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            Context context = PmsApplication.getAppContext();
            // The callback's boolean is stored as-is in shuffleState through postValue.
            PlaylistUtil.checkPlaylistLimit(context, state -> postShuffleState(this, state));
        }
    }

    private static final void postShuffleState(PlaybackViewModel this$0, boolean state) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.shuffleState.postValue(Boolean.valueOf(state));
    }

    public final void playAt(int index) {
        if (!Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            return;
        }
        QueueManager queueManager = this.connection.getPlaybackService().getPlaylistController();
        queueManager.removeItem(index);
    }

    public final void moveQueueItem(int fromIndex, int toIndex) {
        if (!Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            return;
        }
        QueueManager queueManager = this.connection.getPlaybackService().getPlaylistController();
        // Indices are passed through unchecked, so range handling is left to the queue manager.
        queueManager.moveItem(fromIndex, toIndex);
    }

    public final void selectQueueItem(int index) {
        if (!Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            return;
        }
        PlaybackService service = this.connection.getPlaybackService();
        QueueManager queue = this.connection.getPlaybackService().getPlaylistController();
        Intrinsics.checkNotNullExpressionValue(queue, "connection.playbackService.queueManager");
        // The current player is stopped first and isPlaying is checked afterwards, so the startup
        // decision sees the service state after the stop. The new index is set before playOrResume
        // is called.
        service.stopCurrentPlayer();
        if (isPlaying()) {
            service.startupPlayerIfNeeded(getCurrentDevice());
        }
        queue.setCurrentIndex(index);
        service.playOrResume();
    }

    @Override // androidx.lifecycle.ViewModel
    protected void onCleared() {
        // Listeners are removed only while the connection reads true, using the same instances
        // that were registered.
        if (Intrinsics.areEqual(this.connection.getConnectionState().getValue(), Boolean.TRUE)) {
            DeviceManager deviceManager = this.connection.getPlaybackService().getDeviceRegistry();
            Intrinsics.checkNotNullExpressionValue(deviceManager, "connection.playbackService.deviceManager");
            deviceManager.removeDeviceListener(this.deviceListener);
            this.connection.getPlaybackService().removePlaybackListener(this.playbackListener);
            QueueManager queue = this.connection.getPlaybackService().getPlaylistController();
            Intrinsics.checkNotNullExpressionValue(queue, "connection.playbackService.queueManager");
            queue.removeQueueListener(this.queueListener);
            queue.removeAllQueuesListener(this.queueCallback);
        }
        // Runs in every case, because observeForever registrations are never removed
        // automatically.
        this.connection.getConnectionState().removeObserver(this.connectionObserver);
    }

    /**
     * Has no members; only the static Companion instance is ever created.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
