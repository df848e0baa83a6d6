/*
 * Runs a speaker's tuner presets as a one-page player. buildPages turns a per-preset flag list
 * into up to six TunerSource items, and applyItem sends the MCU a command to select one, with
 * playCallback reporting the outcome. The reply to the settings request made in registerStatus
 * (contentCallback) and the reports seen by the listener added in getChildCount both match the
 * reported preset number to an item, set hidden flags and mirror the zone's play state, while a
 * separate zone listener follows play-state changes. pendingSwitch, set by applyItem, makes the
 * status listener skip one report, and releasePages saves the page, removes both listeners and
 * clears state.
 */
package app.player2;

import android.content.Context;

import app.device.SpeakerManager;
import app.image.ContentItem;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetFourIntsCommand;
import app.playback.MediaItem;
import app.playback.TunerSource;
import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayerResult;
import app.player.Selector;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.LatestStatus;
import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentRequest;
import allplay.LoopMode;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class MediaPlayerController extends PlayerBase {
    /**
     * Handles the reply to the GetSettingsCommand sent from registerStatus and runs the full
     * preset-selection sync, including track info taken from the zone's playlist.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit> contentCallback;
    /**
     * Zone listener added by registerPlayerListener; it is kept so it can be removed before a
     * replacement is added and in releasePages.
     */
    private SpeakerManager.ZoneListener playerListener;
    /**
     * Handles the reply to the preset-select command sent from applyItem and maps its result code
     * to a posted status.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit> playCallback;
    /**
     * Set by applyItem and cleared either by registerStatus or by the first status report after
     * the switch that is not status 9.
     */
    private boolean pendingSwitch;
    /**
     * Preset number last reported by the MCU; -1, 0 and 255 mean no preset is selected, and
     * buildPages resets it to 0.
     */
    private int selectedIndex;
    /**
     * MCU listener added by getChildCount; each call removes and replaces it, and releasePages
     * removes it.
     */
    private McuCommandApi statusListener;

    public MediaPlayerController(String playerId, Selector selector, MediaType media, int i) {
        super(playerId, selector, media, i);
        contentCallback = (zoneId, error, status) -> {
            // Replies without a status, or ones that arrive before buildPages has produced a page,
            // are dropped because there is no item to match.
            if (status == null) {
                return Unit.INSTANCE;
            }
            ArrayList<ArrayList<MediaItem>> pages = getPageList();
            if (pages == null) {
                return Unit.INSTANCE;
            }
            if (pages.size() == 0) {
                return Unit.INSTANCE;
            }
            if (error == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                // Both flags are cleared first so only the current status can set one: 10 marks
                // the player resumable, 11 marks it buffering, and any other value leaves both
                // false.
                setBuffering(false);
                setResumable(false);
                if (status.getStatus() == 10) {
                    setResumable(true);
                } else if (status.getStatus() == 11) {
                    setBuffering(true);
                }
                // The preset state is applied only when setTrackNumber accepts the reported
                // selector; otherwise the reply changes nothing beyond the two flags.
                if (setTrackNumber(status.getSelector())) {
                    selectedIndex = status.getPresetNumber();
                    List<Integer> preset = status.getPreset();
                    MediaItem selected = null;
                    // When a real preset is selected, the zone's play state is mirrored; for -1, 0
                    // or 255 the current item is cleared and a refresh is posted instead.
                    if (selectedIndex != -1 && selectedIndex != 0 && selectedIndex != 255) {
                        SpeakerGroup group = SpeakerManager.COMPANION.getInstance().findZone(zoneId);
                        if (group != null) {
                            ContentInfo contentInfo = group.getPlayStatus();
                            if (contentInfo == ContentInfo.PLAYING) {
                                playRetrans();
                            } else if (contentInfo == ContentInfo.PAUSED) {
                                pauseRetrans();
                            } else if (contentInfo == ContentInfo.STOPPED) {
                                stopRetrans();
                            } else {
                                setRetransOther();
                            }
                        }
                    } else {
                        setCurrentItem(null);
                        postRefresh();
                        setRetransOther();
                    }
                    int index = 0;
                    // Items on the first page line up with preset by position, so preset needs an
                    // entry for each item: 0 shows the item and any other value hides it. The loop
                    // has no break, so the last item whose preset number matches is the one
                    // selected.
                    for (MediaItem item : pages.get(0)) {
                        TunerSource source = (TunerSource) item;
                        if (source.getPresetNumber() == selectedIndex) {
                            selected = item;
                        }
                        if (preset != null) {
                            if (preset.get(index).intValue() == 0) {
                                source.setHidden(false);
                            } else {
                                source.setHidden(true);
                            }
                        }
                        index++;
                    }
                    // Track info and a refresh follow only when the selection actually changes, so
                    // repeated replies for the same preset do not redraw.
                    if (selected != null && getCurrentItem() != selected) {
                        setCurrentItem(selected);
                        SpeakerGroup group = SpeakerManager.COMPANION.getInstance().findZone(zoneId);
                        if (group != null) {
                            fillTrackInfo(getCurrentItem(), group.getPlaylist().getCurrentTrack());
                        }
                        postRefresh();
                    }
                }
            }
            return Unit.INSTANCE;
        };
        playCallback = (zoneId, error, result) -> {
            // Every outcome clears stopped, which applyItem set while the command was pending.
            if (error == app.mcu.listener.SpeakerManager.ResultCode.NONE && result != null) {
                switch (result.getResult()) {
                    case 0:
                        // Result 0 counts as success only if setTrackNumber accepts the reply's
                        // selector; otherwise it is reported as FAIL.
                        if (setTrackNumber(result.getSelector())) {
                            stopped = false;
                            postCommand(ExtendedPlayStatus.SUCCESS);
                            return Unit.INSTANCE;
                        }
                        stopped = false;
                        postCommand(ExtendedPlayStatus.FAIL);
                        break;
                    case 1:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.FAIL);
                        break;
                    case 2:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.INVALID_SELECTOR);
                        break;
                    case 3:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.INVALID_CONTENT);
                        break;
                    case 4:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.NO_MEMORY);
                        break;
                    case 5:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.CANNOT_PLAY);
                        break;
                    case 6:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_RANDOM);
                        break;
                    case 7:
                        stopped = false;
                        postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_PROGRAM);
                        break;
                    // Unknown result codes clear stopped but post no status.
                    default:
                        stopped = false;
                        break;
                }
                return Unit.INSTANCE;
            }
            // Any error code, or a null result, is reported as FAIL.
            stopped = false;
            postCommand(ExtendedPlayStatus.FAIL);
            return Unit.INSTANCE;
        };
    }

    /**
     * Returns true when the group's leader id is null, empty or different from this controller's
     * device name, which makes the listener ignore events from other speakers. A null device
     * always counts as a mismatch.
     */
    private final boolean isSpeakerMismatch(SpeakerGroup group) {
        Device device = this.device;
        String name = device == null ? null : device.getName();
        CharSequence speakerName = SpeakerManager.COMPANION.getInstance().getZoneLeaderId(group);
        return speakerName == null || speakerName.length() == 0 || !Objects.equals(speakerName, name);
    }

    private final void registerPlayerListener() {
        // Any earlier listener is removed first, so at most one zone listener from this controller
        // is registered at a time.
        if (this.playerListener != null) {
            SpeakerManager.COMPANION.getInstance().removeZoneListener(this.playerListener);
            this.playerListener = null;
        }
        SpeakerManager.ZoneListener zoneListener = new SpeakerManager.ZoneListener() {
            @Override
            public void onPlaylistChanged(SpeakerGroup group, Playlist playlist) {
            }

            @Override
            public void onLoopModeChanged(SpeakerGroup group, LoopMode loopMode) {
            }

            @Override
            public void onShuffleChanged() {
            }

            @Override
            public void onPlayerLevelChanged(allplay.MediaItem player, int index) {
            }

            @Override
            public void onShuffleModeChanged(SpeakerGroup group, PlayOrder playOrder) {
            }

            @Override
            public void onPlayerActiveChanged(allplay.MediaItem player, boolean selected) {
            }

            @Override
            public void onZoneError(SpeakerGroup group, int index, AdvanceResult result, String message) {
            }

            @Override
            public void onDeviceChanged(ContentEntry entry) {
            }

            @Override
            public void onPlayerPosition(allplay.MediaItem player, int index) {
            }

            // Only play-state changes are acted on; every other callback in this listener is
            // empty.
            @Override
            public void onPlayerStateChanged(SpeakerGroup group, ContentInfo contentInfo) {
                if (MediaPlayerController.this.isSpeakerMismatch(group)) {
                    return;
                }
                // State changes are mirrored only while an item is selected; on PLAYING the item
                // also takes its title, album, art and genre from the zone's current track.
                if (MediaPlayerController.this.getCurrentItem() != null) {
                    if (contentInfo == ContentInfo.PLAYING) {
                        MediaPlayerController.this.playRetrans();
                        MediaItem current = MediaPlayerController.this.getCurrentItem();
                        ContentRequest content = null;
                        if (group != null) {
                            Playlist playlist = group.getPlaylist();
                            if (playlist != null) {
                                content = playlist.getCurrentTrack();
                            }
                        }
                        MediaPlayerController.this.fillTrackInfo(current, content);
                        MediaPlayerController.this.postRefresh();
                    } else if (contentInfo == ContentInfo.PAUSED) {
                        MediaPlayerController.this.pauseRetrans();
                    } else if (contentInfo == ContentInfo.STOPPED) {
                        MediaPlayerController.this.stopRetrans();
                    } else {
                        MediaPlayerController.this.setRetransOther();
                    }
                }
            }

            @Override
            public void onZoneMoved() {
            }

            @Override
            public void onZoneAdded() {
            }

            @Override
            public void onPlayerRemoved() {
            }
        };
        SpeakerManager.COMPANION.getInstance().addZoneListener(zoneListener);
        this.playerListener = zoneListener;
    }

    private final void fillTrackInfo(MediaItem player, ContentRequest tag) {
        // Existing metadata is kept when the track has no title, so a track without a title does
        // not blank the item; when there is a title, artist is always set to an empty string.
        if (player != null && tag != null) {
            CharSequence title = tag.getTitle();
            if (!(title == null || title.length() == 0)) {
                player.setDisplayName(tag.getTitle());
                player.setAlbum(tag.getAlbum());
                player.setAlbumArtUrl(tag.getArtUrl());
                player.setArtist("");
                player.setGenre(tag.getGenre());
            }
        }
    }

    @Override
    public void applyItem(MediaItem player) {
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        // Only a TunerSource can be selected, and only once a page has been built; anything else
        // posts FAIL.
        if (pages != null && (player instanceof TunerSource) && (!pages.isEmpty())) {
            setCurrentItem(null);
            int presetNumber = ((TunerSource) player).getPresetNumber();
            // stopped marks the switch as pending until playCallback clears it, and pendingSwitch
            // makes the status listener skip its next report, so that report is not used to match
            // an item.
            this.stopped = true;
            this.pendingSwitch = true;
            onTeardownHook();
            // The command carries the device type, the id from isExpanded(), the number from
            // getTitle() and the preset number, and its reply goes to playCallback.
            app.mcu.listener.SpeakerManager.getShared().execute(new SetFourIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), presetNumber, this.playCallback));
            return;
        }
        postCommand(ExtendedPlayStatus.FAIL);
    }

    @Override
    public boolean getSortKey() {
        return true;
    }

    @Override
    protected void getChildCount() {
        // Replaces any earlier MCU listener so that only one is registered.
        if (this.statusListener != null) {
            app.mcu.listener.SpeakerManager.getShared().removeListener(this.statusListener);
            this.statusListener = null;
        }
        this.statusListener = new McuEventListenerStub() {
            @Override
            public void notifyPlayerStatus(String playerId, LatestStatus status) {
                // Reports for other players are ignored, and status 9 is dropped before any state
                // changes, so it neither updates the flags nor consumes pendingSwitch.
                if (!Objects.equals(playerId, MediaPlayerController.this.getDeviceType())) {
                    return;
                }
                if (status.getStatus() == 9) {
                    return;
                }
                MediaPlayerController.this.setBuffering(false);
                MediaPlayerController.this.setResumable(false);
                if (status.getStatus() == 10) {
                    MediaPlayerController.this.setResumable(true);
                } else if (status.getStatus() == 11) {
                    MediaPlayerController.this.setBuffering(true);
                }
                // Unlike contentCallback, this path syncs the selection only for status 0 or 2 and
                // fills in no track info when the item changes.
                if (!MediaPlayerController.this.pendingSwitch) {
                    if (MediaPlayerController.this.setTrackNumber(status.getSelector()) && (status.getStatus() == 0 || status.getStatus() == 2)) {
                        MediaPlayerController.this.selectedIndex = status.getPresetNumber();
                        List<Integer> preset = status.getPreset();
                        ArrayList<ArrayList<MediaItem>> pages = MediaPlayerController.this.getPageList();
                        if (pages != null && pages.size() != 0) {
                            int selectedIndex = MediaPlayerController.this.selectedIndex;
                            MediaItem selected = null;
                            if (selectedIndex != -1 && selectedIndex != 0 && selectedIndex != 255) {
                                SpeakerGroup group = SpeakerManager.COMPANION.getInstance().findZone(playerId);
                                if (group != null) {
                                    ContentInfo contentInfo = group.getPlayStatus();
                                    if (contentInfo == ContentInfo.PLAYING) {
                                        MediaPlayerController.this.playRetrans();
                                    } else if (contentInfo == ContentInfo.PAUSED) {
                                        MediaPlayerController.this.pauseRetrans();
                                    } else if (contentInfo == ContentInfo.STOPPED) {
                                        MediaPlayerController.this.stopRetrans();
                                    } else {
                                        MediaPlayerController.this.setRetransOther();
                                    }
                                }
                            } else {
                                MediaPlayerController.this.setCurrentItem(null);
                                MediaPlayerController.this.postRefresh();
                                MediaPlayerController.this.setRetransOther();
                            }
                            int index = 0;
                            // The same positional rule as contentCallback applies: preset must
                            // have an entry for each first-page item, with 0 showing the item and
                            // anything else hiding it.
                            for (MediaItem item : pages.get(0)) {
                                TunerSource tunerSource = (TunerSource) item;
                                if (tunerSource.getPresetNumber() == MediaPlayerController.this.selectedIndex) {
                                    selected = item;
                                }
                                if (preset != null) {
                                    if (preset.get(index).intValue() == 0) {
                                        tunerSource.setHidden(false);
                                    } else {
                                        tunerSource.setHidden(true);
                                    }
                                }
                                index++;
                            }
                            if (selected != null && MediaPlayerController.this.getCurrentItem() != selected) {
                                MediaPlayerController.this.setCurrentItem(selected);
                                MediaPlayerController.this.postRefresh();
                            }
                        }
                    }
                } else {
                    // The first report after applyItem only clears the flag; selection syncing
                    // resumes with the next report.
                    MediaPlayerController.this.pendingSwitch = false;
                }
            }
        };
        app.mcu.listener.SpeakerManager.getShared().addListener(this.statusListener);
    }

    @Override
    public void buildPages(int count, int page, int maxPages, List<Integer> response) {
        // Builds a single page, and the count and page arguments are not used.
        Context context = this.context;
        ServiceHolder serviceHolder;
        if (context != null) {
            serviceHolder = ServiceHolder.getInstance(context);
        } else {
            serviceHolder = null;
        }
        Integer maxVolume;
        // The stored value from ServiceHolder decides whether saved names are restored; it is null
        // when there is no context.
        if (serviceHolder == null) {
            maxVolume = null;
        } else {
            Device device = this.device;
            maxVolume = serviceHolder.getMaxVolume(device == null ? null : device.getName());
        }
        setPageList(new ArrayList<>());
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        // At most six presets are listed.
        if (maxPages > 6) {
            maxPages = 6;
        }
        // A positive stored value that differs from the capped maxPages is zeroed, so saved names
        // apply only when the two counts agree. For example, maxPages 8 is capped to 6; a stored 6
        // keeps the names, while a stored 4 becomes 0 and none are restored.
        if (maxVolume != null && maxVolume.intValue() > 0 && maxPages != maxVolume.intValue()) {
            maxVolume = 0;
        }
        // Resetting to 0 means no preset counts as selected until a status report arrives, so
        // isRestricted returns false until then.
        this.selectedIndex = 0;
        if (response != null) {
            int size = response.size();
            // The count is then capped to the response size: with 6 allowed but only 4 entries, 4
            // items are built.
            if (size <= maxPages) {
                maxPages = size;
            }
            int next;
            for (int index = 0; index < maxPages; index = next) {
                next = index + 1;
                TunerSource tunerSource = new TunerSource(this.device, isExpanded(), getTitle(), getUri());
                // Preset numbers are 1-based, so entry index 0 becomes preset 1. Each item starts
                // hidden and is shown only when its response entry is 0.
                tunerSource.setPresetNumber(next);
                tunerSource.setFolder(false);
                tunerSource.setHidden(true);
                if (response.get(index).intValue() == 0) {
                    tunerSource.setHidden(false);
                }
                tunerSource.setState(MediaItem.InfoState.GOT);
                tunerSource.setGenre("0");
                // Saved artist, title and album are read by the same 0-based index used to build
                // the item.
                if (maxVolume != null && maxVolume.intValue() > 0) {
                    tunerSource.setArtist(serviceHolder == null ? null : serviceHolder.getArtist(index));
                    tunerSource.setDisplayName(serviceHolder == null ? null : serviceHolder.getTitle(index));
                    tunerSource.setAlbum(serviceHolder == null ? null : serviceHolder.getAlbum(index));
                }
                arrayList.add(tunerSource);
            }
        }
        // The page is added even when response is null, which leaves an empty first page.
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        if (pages != null) {
            pages.add(arrayList);
        }
    }

    @Override
    protected void registerStatus() {
        registerPlayerListener();
        // Clearing pendingSwitch here lets the next status report be used, and the settings
        // request gives contentCallback the current preset.
        this.pendingSwitch = false;
        app.mcu.listener.SpeakerManager.getShared().execute(new GetSettingsCommand(getDeviceType(), this.contentCallback));
    }

    @Override
    public boolean isSelf() {
        return false;
    }

    @Override
    public void fastForward() {
        // Starts playback on this device's zone: onTeardownHook runs before play, and any result
        // other than NONE is posted as ERR_PLAYED.
        SpeakerGroup findZone = SpeakerManager.COMPANION.getInstance().findZone(getDeviceType());
        if (findZone != null) {
            onTeardownHook();
            if (findZone.play() != AdvanceResult.NONE) {
                postPlayerError(PlayerError.ERR_PLAYED);
            }
        } else {
            postPlayerError(PlayerError.ERR_SPEAKER_CANNOT_CONNECT);
        }
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    protected void getMediaType() {
    }

    @Override
    public boolean isRestricted() {
        // The player is restricted only while a real preset is selected, that is, any value other
        // than -1, 0 or 255.
        int i = this.selectedIndex;
        return (i == -1 || i == 0 || i == 255) ? false : true;
    }

    @Override
    public void requestPage(ContentItem page) {
        // The page argument is ignored and the whole first page is returned, so pages must hold at
        // least one list, which buildPages adds.
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        if (pages != null) {
            postResult(PlayerResult.SUCCESS, pages.get(0));
        } else {
            postResult(PlayerResult.FAIL, null);
        }
    }

    @Override
    public void releasePages() {
        Context context = this.context;
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        // The first page is saved under the device name before the clear below, which empties
        // these same lists.
        if (context != null && pages != null) {
            ServiceHolder serviceHolder = ServiceHolder.getInstance(context);
            Device device = this.device;
            String name = device == null ? null : device.getName();
            serviceHolder.saveContentList(name, pages.get(0));
        }
        // Both listeners are removed so that no callback touches the cleared pages.
        if (this.statusListener != null) {
            app.mcu.listener.SpeakerManager.getShared().removeListener(this.statusListener);
            this.statusListener = null;
        }
        if (this.playerListener != null) {
            SpeakerManager.COMPANION.getInstance().removeZoneListener(this.playerListener);
            this.playerListener = null;
        }
        if (pages != null) {
            for (ArrayList<MediaItem> list : pages) {
                list.clear();
            }
            pages.clear();
        }
        setCurrentItem(null);
    }

    @Override
    public void rewind() {
        SpeakerGroup findZone = SpeakerManager.COMPANION.getInstance().findZone(getDeviceType());
        // Pauses this device's zone after onSetupHook; with no zone it posts
        // ERR_SPEAKER_CANNOT_CONNECT.
        if (findZone != null) {
            onSetupHook();
            findZone.pause();
            return;
        }
        postPlayerError(PlayerError.ERR_SPEAKER_CANNOT_CONNECT);
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public void onItemUpdated(MediaItem player) {
    }

    /**
     * Track stepping and seeking do nothing here; presets change only through applyItem.
     */
    @Override
    public void skipNext() {
    }

    @Override
    public void skipPrevious() {
    }

    @Override
    public void seekBack() {
    }
}
