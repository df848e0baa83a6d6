/*
 * Reads one speaker's lights and channel groups on a single background thread and posts them as
 * groups, with connectionState telling whether the read worked. selectScene picks a scene from the
 * loaded groups into sceneInfo. The three edit methods build a changed copy of that scene and hand
 * it to save, which swaps it into groups and queues the speaker write on the same thread. A write
 * therefore never overtakes an earlier read. Edits call setValue, so they must run on the main
 * thread.
 */
package app.devices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.musiccontrol.PmsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.Player;
import app.settings2.Device2;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

/**
 * The link style lights of one speaker, grouped by their group number, and the scene being edited.
 * The lights are read from the speaker on a single-thread executor.
 */
public final class LinkStyleLedViewModel extends ViewModel {
    private final String speakerId;
    /**
     * One thread for both reads and writes keeps them in submission order; onCleared shuts it
     * down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Boolean> connectionState = new MutableLiveData<>();
    private final MutableLiveData<List<GroupInfo>> groups = new MutableLiveData<>();
    private final MutableLiveData<SceneInfo> sceneInfo = new MutableLiveData<>();
    private final MutableLiveData<Integer> activityValue = new MutableLiveData<>();
    private GetBTMeshMusicList.MusicItem pendingItem;

    public LinkStyleLedViewModel(String speakerId) {
        this.speakerId = speakerId;
    }

    /**
     * Reads the lights and the four channel groups from the speaker, each group named by its id,
     * with its lights and its five scenes and their songs. The connection state is false when the
     * speaker is not reachable or the read fails; then the groups stay as they were.
     */
    public final void load() {
        executor.execute(() -> {
            try {
                Player player = PmsApplication.getCacheStore().getPlayer(speakerId);
                if (player == null) {
                    connectionState.postValue(false);
                    return;
                }
                // A null array here, or any exception below, goes to the catch: the connection
                // state becomes false and groups keep their old value.
                List<Player.TrackItem> lights = Arrays.asList(player.readEqualizerStatus());
                Player.Group[] channelGroups = player.readChannelGroups();
                String[] names = GroupInfo.getGroupNames();
                List<GroupInfo> result = new ArrayList<>();
                for (int i = 0; i < channelGroups.length; i++) {
                    List<Device2.LinkStyleDevice> members = SequencesKt.toList(SequencesKt.map(
                            SequencesKt.filter(CollectionsKt.asSequence(lights), new IndexMatcher(i)),
                            EntryMapper.INSTANCE));
                    // Channel groups with no matching light are skipped, so a group's list
                    // position can differ from its channel index i. Scenes keep i, and lookups
                    // match on that index rather than on the position.
                    if (!members.isEmpty()) {
                        List<SceneInfo> scenes = new ArrayList<>();
                        for (int k = 0; k < channelGroups[i].items.length; k++) {
                            // The controller fills a SourceInfo as (title, url, available) and
                            // sends it back the same way.
                            Player.SourceInfo song = player.getMusicUrl(i, k);
                            // Scene k of group i stores i and k as its indices and the channel
                            // item's own index as its scene number.
                            scenes.add(new SceneInfo(i, k, channelGroups[i].items[k].index, song.title, song.playable, song.uri));
                        }
                        // groupId indexes the name table; an id past its end throws, and the whole
                        // read fails.
                        result.add(new GroupInfo(names[channelGroups[i].groupId], scenes, members));
                    }
                }
                // groups is posted before the state, so both reach the main thread in that order.
                groups.postValue(result);
                connectionState.postValue(true);
            } catch (Exception e) {
                connectionState.postValue(false);
            }
        });
    }

    public final LiveData<Boolean> getConnectionState() {
        return connectionState;
    }

    public final LiveData<List<GroupInfo>> getGroups() {
        return groups;
    }

    public final LiveData<SceneInfo> getSceneInfo() {
        return sceneInfo;
    }

    /**
     * Error codes for the screen to report; null when there is none.
     */
    public final LiveData<Integer> getActivityValue() {
        return activityValue;
    }

    /**
     * Opens the scene of the given channel group and index for editing, or a scene without a song
     * when no loaded group lists it.
     */
    public final void selectScene(int groupIndex, int sceneIndex) {
        List<GroupInfo> current = groups.getValue();
        // Searches all groups' scenes by index pair. Example: selectScene(2, 1) finds the scene
        // stored with group 2 and scene 1 even when group 1 was skipped.
        for (GroupInfo group : current == null ? Collections.<GroupInfo>emptyList() : current) {
            for (SceneInfo scene : group.getScenes()) {
                if (scene.getGroupIndex() == groupIndex && scene.getSceneIndex() == sceneIndex) {
                    sceneInfo.setValue(scene);
                    return;
                }
            }
        }
        // Fallback when nothing is loaded or no group has the pair: the scene index doubles as the
        // scene number, and the song fields are empty and not available.
        sceneInfo.setValue(new SceneInfo(groupIndex, sceneIndex, sceneIndex, "", false, ""));
    }

    /**
     * Gives the edited scene the song with this title; its URL is kept.
     */
    public final void setScene(Pair<String, String> song) {
        SceneInfo scene = sceneInfo.getValue();
        // Nothing happens until a scene has been selected; the same guard holds in setTrack and
        // setLinkStyle.
        if (scene != null) {
            save(new SceneInfo(scene.getGroupIndex(), scene.getSceneIndex(), scene.getScene(), scene.getSongUrl(), true, song.getFirst()));
        }
    }

    /**
     * Gives the edited scene the track (title, url) and turns its song on.
     */
    public final void setTrack(Pair<String, String> track) {
        SceneInfo scene = sceneInfo.getValue();
        if (scene != null) {
            save(new SceneInfo(scene.getGroupIndex(), scene.getSceneIndex(), scene.getScene(), track.getSecond(), true, track.getFirst()));
        }
    }

    /**
     * Turns the edited scene's song on or off.
     */
    public final void setLinkStyle(boolean enabled) {
        SceneInfo scene = sceneInfo.getValue();
        if (scene != null) {
            save(new SceneInfo(scene.getGroupIndex(), scene.getSceneIndex(), scene.getScene(), scene.getSongUrl(), enabled, scene.getSongTitle()));
        }
    }

    /**
     * Shows the edited scene, puts it in place of the one in its group and writes its song to the
     * speaker; a failed write is reported as error 1.
     */
    private void save(SceneInfo scene) {
        // sceneInfo changes first, so the screen shows the edit before the speaker write finishes
        // or fails.
        sceneInfo.setValue(scene);
        List<GroupInfo> current = groups.getValue();
        if (current != null) {
            // Builds new lists and group copies instead of changing the old ones, so observers
            // receive a new value. Only the scene with the same group and scene index is replaced.
            List<GroupInfo> updated = new ArrayList<>();
            for (GroupInfo group : current) {
                List<SceneInfo> scenes = new ArrayList<>();
                for (SceneInfo old : group.getScenes()) {
                    boolean same = old.getGroupIndex() == scene.getGroupIndex() && old.getSceneIndex() == scene.getSceneIndex();
                    scenes.add(same ? scene : old);
                }
                updated.add(group.copy(group.getName(), scenes, group.getLights()));
            }
            groups.setValue(updated);
        }
        // Queued behind any pending load. A missing player or a failed write posts error 1, and
        // the local change stays as shown.
        executor.execute(() -> {
            try {
                PmsApplication.getCacheStore().getPlayer(speakerId).setMusicUrl(scene.getGroupIndex(), scene.getSceneIndex(),
                        new Player.SourceInfo(scene.getSongTitle(), scene.getSongUrl(), scene.getSongIsAvailable()));
            } catch (Exception e) {
                activityValue.postValue(1);
            }
        });
    }

    public final void setPendingItem(GetBTMeshMusicList.MusicItem item) {
        // Holds one item: each call replaces the previous one, and clearPendingItem drops it.
        pendingItem = item;
    }

    public final void clearPendingItem() {
        pendingItem = null;
    }

    @Override
    protected void onCleared() {
        // shutdown lets queued reads and writes finish but rejects new ones, so load or an edit
        // after this throws RejectedExecutionException.
        executor.shutdown();
    }

    /**
     * Supplies the speaker id through the String constructor.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        private final String speakerId;

        public Factory(String speakerId) {
            this.speakerId = speakerId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (LinkStyleLedViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    // Builds the model through its public String constructor; any reflection
                    // failure is wrapped in a RuntimeException.
                    return modelClass.getConstructor(String.class).newInstance(speakerId);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            // Other model classes fall back to NewInstanceFactory's no-argument construction.
            return super.create(modelClass);
        }
    }
}
