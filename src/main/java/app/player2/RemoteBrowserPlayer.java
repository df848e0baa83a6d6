/*
 * Drives a speaker zone through the device registry and mirrors its playback into PlayerBase
 * state. A PlaybackController, found by player id in the constructor, supplies a live PlayStatus
 * whose available-controls mask answers several capability queries. registerStatus installs a zone
 * listener that rebuilds the current item and play state. The status listener from getChildCount
 * and a one-shot settings query set the buffering and resumable flags from a status code.
 * Transport methods look up the zone for getDeviceType() on each call, and releasePages detaches
 * all three listeners and clears the page list and current item.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentRequest;
import allplay.LoopMode;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;

import app.browser.PlaybackController;
import app.browser.PlayerProvider;
import app.device.SpeakerManager;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.player.MediaType;
import app.player.Selector;
import app.playback.DiscSource;
import app.playback.MediaItem;
import app.radio.status.LatestStatus;
import app.media.Player;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;

import java.util.List;

import R.PlaybackUtils;
import R.ServiceLocator;

import kotlin.Unit;

public final class RemoteBrowserPlayer extends PlayerBase implements PlaybackController.PlaybackListener {
    /**
     * Set by getChildCount, which replaces any earlier one; removed by releasePages.
     */
    private McuCommandApi statusListener;
    /**
     * Zone listener from registerPlaybackListener. At most one is registered at a time, because
     * each registration removes the previous one first.
     */
    private SpeakerManager.ZoneListener playlistListener;

    /**
     * Callback for the GetSettingsCommand sent by registerStatus.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit> statusCallback;
    /**
     * Stays null when the group found for the player id is not a PlayerProvider or yields no
     * controller. The capability queries then see no PlayStatus.
     */
    private PlaybackController controller;

    public RemoteBrowserPlayer(String playerId, Selector selector, MediaType mediaType, int recentIndex) {
        super(playerId, selector, mediaType, recentIndex);
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(mediaType, "media");

        class ResultHandler extends Lambda implements Function3 {
            ResultHandler() {
                super(3);
            }

            @Override
            public Object invoke(Object o, Object o1, Object o2) {
                onResult(
                        (String) o,
                        (app.mcu.listener.SpeakerManager.ResultCode) o1,
                        (LatestStatus) o2);
                return Unit.INSTANCE;
            }

            public final void onResult(String playerId, app.mcu.listener.SpeakerManager.ResultCode error, LatestStatus status) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Results are applied only when there is no error, a status is present and a page
                // list is set, so once buildPages or releasePages clear the list, settings replies
                // change nothing. Both flags are cleared first; then code 10 sets resumable and
                // code 11 sets buffering, and any other code leaves both false.
                if (status != null && getPageList() != null && error == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                    setBuffering(false);
                    setResumable(false);
                    if(status.getStatus() == 10) {
                        setResumable(true);
                    } else if (status.getStatus() == 11) {
                        setBuffering(true);
                    }
                }
            }
        }

        statusCallback = new ResultHandler();

        // The controller is looked up only once, here; releasePages removes this object as its
        // listener.
        ContentEntry speaker = PlaybackUtils.findGroupByName(playerId);
        if (speaker instanceof PlayerProvider) {
            controller = ((PlayerProvider)speaker).getPlayer();
            if (controller != null) {
                // Registered as a listener so that onStatusChanged can post refreshes.
                controller.addPlaybackListener(this);
            }
        }
    }

    /**
     * Needs a non-empty device identifier and a non-empty track name. It then finds the zone for
     * that device and scans its members, stopping at the first member whose name equals the track
     * name.
     */
    private void findEntryInQueue(allplay.MediaItem currentTrack) {
        Device dmp = device;
        String deviceUid = dmp == null ? null : dmp.getIdentifier();
        if (deviceUid != null && deviceUid.length() != 0) {
            CharSequence trackName = currentTrack == null ? null : currentTrack.getName();
            if (trackName != null && trackName.length() != 0) {
                SpeakerGroup group = SpeakerManager.COMPANION.getInstance().findZone(deviceUid);
                if (group != null) {
                    List<allplay.MediaItem> members = group.getMembers();
                    if (members != null) {
                        for (allplay.MediaItem item : members) {
                            if (Intrinsics.areEqual(trackName, item.getName())) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats the group as belonging to another device unless its zone leader id is non-empty and
     * equals this device's identifier. Example: with no device the identifier is null, so any
     * non-empty leader id compares unequal and the group counts as foreign.
     */
    private boolean isForeignMedia(SpeakerGroup group) {
        Device dmp = device;
        String deviceUid = dmp == null ? null : dmp.getIdentifier();
        CharSequence speakerUid =
                ServiceLocator.getConfigurationProvider().getDeviceRegistry().getZoneLeaderId(group);
        return speakerUid == null || speakerUid.length() == 0 || !Intrinsics.areEqual(deviceUid, speakerUid);
    }

    /**
     * Removing the old listener first stops repeated registerStatus calls from stacking zone
     * listeners.
     */
    private void registerPlaybackListener() {
        if (playlistListener != null) {
            ServiceLocator.getConfigurationProvider().getDeviceRegistry().removeZoneListener(playlistListener);
            playlistListener = null;
        }
        SpeakerManager.ZoneListener zoneListener = new SpeakerManager.ZoneListener() {
            @Override
            public void onPlaylistChanged(SpeakerGroup group, Playlist playlist) {
                // Events for other devices' zones are ignored; for this zone, the current track is
                // rebuilt into the current item.
                if (isForeignMedia(group)) return;
                if (group != null) {
                    ContentRequest request = group.getPlaylist().getCurrentTrack();
                    applyCurrentEntry(request);
                }
            }

            @Override
            public void onLoopModeChanged(SpeakerGroup cell, LoopMode mode) {
                isForeignMedia(cell);
            }

            @Override
            public void onShuffleChanged() {
            }

            @Override
            public void onPlayerLevelChanged(allplay.MediaItem track, int id) {
                findEntryInQueue(track);
            }

            @Override
            public void onShuffleModeChanged(SpeakerGroup group, PlayOrder order) {
                isForeignMedia(group);
            }

            @Override
            public void onPlayerActiveChanged(allplay.MediaItem player, boolean synced) {
                Intrinsics.checkNotNullParameter(player, "player");
            }

            @Override
            public void onZoneError(SpeakerGroup group, int index, AdvanceResult advance, String query) {
                if (isForeignMedia(group)) return;
                // Only the STREAM and UNKNOWN advance results are reported, as ERR_PLAYED; other
                // values are ignored.
                if (advance == AdvanceResult.STREAM || advance == AdvanceResult.UNKNOWN) {
                    RemoteBrowserPlayer.this.postPlayerError(PlayerError.ERR_PLAYED);
                }
            }

            @Override
            public void onDeviceChanged(ContentEntry e) {
            }

            @Override
            public void onPlayerPosition(allplay.MediaItem item, int id) {
            }

            @Override
            public void onPlayerStateChanged(SpeakerGroup group, ContentInfo updateType) {
                if (isForeignMedia(group)) {
                    return;
                }
                // Maps the zone state to the retransmission calls: PLAYING plays, PAUSED pauses,
                // and null or any other state stops. The current track is then reapplied in every
                // case.
                if (updateType == null) {
                    RemoteBrowserPlayer.this.stopRetrans();
                } else {
                    switch (updateType) {
                        case PLAYING:
                            RemoteBrowserPlayer.this.playRetrans();
                            break;
                        case PAUSED:
                            RemoteBrowserPlayer.this.pauseRetrans();
                            break;
                        default:
                            RemoteBrowserPlayer.this.stopRetrans();
                            break;
                    }
                }
                if (group != null) {
                    ContentRequest request = group.getPlaylist().getCurrentTrack();
                    applyCurrentEntry(request);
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
        ServiceLocator.getConfigurationProvider().getDeviceRegistry().addZoneListener(zoneListener);
        playlistListener = zoneListener;
    }

    /**
     * Turns the zone's current track into a DMS DiscSource with a fixed name, zeroed item position
     * and total, an empty media title, and the non-folder and GOT state. Both position and track
     * number take the request's track number. A null request clears the current item, and a
     * refresh is posted in both cases.
     */
    private void applyCurrentEntry(ContentRequest request) {
        if (request != null) {
            String title = request.getTitle();
            String parentId = request.getParentId();
            String id = request.getObjectId();

            DiscSource item = new DiscSource(Device.DeviceType.DMS, "Dummy", isExpanded(), getTitle(), getUri());
            item.setItemPosition(0);
            item.setItemTotal(0);
            item.setParentId(parentId);
            item.setMediaTitle("");
            item.setObjectId(id);
            item.setDisplayName(title);
            item.setMediaType(request.getMediaType());
            item.setFolder(false);
            item.setArtist(request.getArtist());
            item.setState(MediaItem.InfoState.GOT);
            item.setPosition(request.getTrackNumber());
            item.setTrackNumber(request.getTrackNumber());
            setCurrentItem(item);
            postRefresh();
        } else {
            setCurrentItem(null);
            postRefresh();
        }
    }

    @Override
    public void applyItem(MediaItem currentItem) {
    }

    @Override
    public boolean isContainer() {
        // true while the speaker allows skipping to the next track
        PlayStatus ps = null;
        if (controller != null) {
            ps = controller.getPlayStatus();
        }

        // A null PlayStatus counts as all controls available; otherwise the eControlNext bit of
        // the mask decides. Example: a mask without that bit returns false.
        return ps == null || (ps.get_availableControls() & AvailableControls.eControlNext.swigValue()) != 0;
    }

    @Override
    public boolean isRestricted() {
        // A playing registry entry for this player id counts as restricted regardless of controls.
        // Any exception from the lookup is swallowed, and the control mask decides instead.
        try {
            // The registry player is looked up by this player's device type, not through the
            // controller.
            Player player = ServiceLocator.getConfigurationProvider().getListener().getPlayer(getDeviceType());
            if(player != null && player.isPlaying()) {
                return true;
            }
        } catch (Exception ex) {
        }

        PlayStatus ps = null;
        if (controller != null) {
            ps = controller.getPlayStatus();
        }
        // Same mask test, using the pause bit; a null PlayStatus again gives true.
        return ps == null || (ps.get_availableControls() & AvailableControls.eControlPause.swigValue()) != 0;
    }

    @Override
    public boolean hasChildren() {
        // true while the speaker allows skipping to the previous track
        PlayStatus ps = null;
        if (controller != null) {
            ps = controller.getPlayStatus();
        }
        return ps == null || (ps.get_availableControls() & AvailableControls.eControlPrevious.swigValue()) != 0;
    }

    @Override
    public boolean isChildless() {
        PlayStatus ps = null;
        if (controller != null) {
            ps = controller.getPlayStatus();
        }
        // Tests the repeat-all bit of the mask.
        return ps == null || (ps.get_availableControls() & AvailableControls.eControlRepeatAll.swigValue()) != 0;
    }

    @Override
    public boolean supportsResume() {
        // Fixed answer, where ProxyPlayer instead asks its inner player.
        return false;
    }

    @Override
    public boolean isDmsDevice() {
        PlayStatus ps = null;
        if (controller != null) {
            ps = controller.getPlayStatus();
        }

        // Tests the seek-time bit, and gives true when there is no PlayStatus.
        return ps == null || (ps.get_availableControls() & AvailableControls.eControlSeekTime.swigValue()) != 0;
    }

    @Override
    public boolean isMcuDevice() {
        PlayStatus ps = null;
        if (controller != null) {
            ps = controller.getPlayStatus();
        }
        // Tests the shuffle bit, and gives true when there is no PlayStatus.
        return ps == null || (ps.get_availableControls() & AvailableControls.eControlShuffle.swigValue()) != 0;
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    /**
     * The arguments are ignored; the page list and current item are always cleared.
     */
    @Override
    public void buildPages(int firstPageIndex, int docs, int lastPageIndex, List<Integer> parentManiId) {
        setPageList(null);
        setCurrentItem(null);
    }

    /**
     * Runs in this order: the zone listener is installed, then the zone's current track seeds the
     * current item (a missing zone gives null), and then a settings request is sent whose reply
     * goes to statusCallback.
     */
    @Override
    protected void registerStatus() {
        registerPlaybackListener();
        SpeakerGroup zone = ServiceLocator.getConfigurationProvider().getDeviceRegistry().findZone(getDeviceType());
        if (zone != null) {
            applyCurrentEntry(zone.getPlaylist().getCurrentTrack());
        } else {
            applyCurrentEntry(null);
        }
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
            new GetSettingsCommand(getDeviceType(), statusCallback)
        );

    }

    /**
     * Each transport method finds the zone for getDeviceType() and does nothing when there is
     * none; here onResumeHook runs before the zone advances.
     */
    @Override
    public void skipNext() {
        SpeakerManager manager = ServiceLocator.getConfigurationProvider().getDeviceRegistry();
        SpeakerGroup zone = manager.findZone(getDeviceType());
        if (zone != null) {
            onResumeHook();
            zone.next();
        }
    }

    @Override
    public void skipPrevious() {
        SpeakerManager manager = ServiceLocator.getConfigurationProvider().getDeviceRegistry();
        SpeakerGroup zone = manager.findZone(getDeviceType());
        if (zone != null) {
            onPauseHook();
            zone.previous();
        }
    }

    @Override
    public void seekBack() {
        SpeakerManager manager = ServiceLocator.getConfigurationProvider().getDeviceRegistry();
        SpeakerGroup zone = manager.findZone(getDeviceType());
        if (zone != null) {
            // The zone is stopped after onEnterHook runs.
            onEnterHook();
            zone.stop();
        }
    }

    @Override
    public void onMuteState(PlaybackController controller, boolean muted) {
        Intrinsics.checkNotNullParameter(controller, "controller");
    }

    @Override
    public void onStatusChanged(PlaybackController controller, PlayStatus status) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        // Capability queries read the controller's PlayStatus on every call, so posting a refresh
        // is enough for them to reflect the new status.
        postRefresh();
    }

    @Override
    public void onRepeatModeChanged(PlaybackController controller, RepeatMode mode) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(mode, "repeat");
    }

    @Override
    public void onShuffleModeChanged(PlaybackController controller, RandomMode mode) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(mode, "shuffle");
    }

    @Override
    public boolean getSortKey() {
        return false;
    }

    @Override
    public void onPositionTick(PlaybackController controller, int pos) {
        Intrinsics.checkNotNullParameter(controller, "controller");
    }

    @Override
    protected void getMediaType() {
    }

    @Override
    public void rewind() {
        SpeakerManager manager = ServiceLocator.getConfigurationProvider().getDeviceRegistry();
        SpeakerGroup zone = manager.findZone(getDeviceType());
        if (zone != null) {
            // The zone is paused after onSetupHook runs.
            onSetupHook();
            zone.pause();
        }
    }

    @Override
    protected void getChildCount() {
        // tracks buffering and resumable state from the player status notifications
        if (statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
            statusListener = null;
        }
        // Same flag rules as statusCallback, but with no page-list check, and only for events
        // whose player id matches getDeviceType(). Code 9 returns before the flags are touched, so
        // they keep their previous values.
        statusListener = new McuEventListenerStub() {
            @Override
            public void notifyPlayerStatus(String playerId, LatestStatus status) {
                Intrinsics.checkNotNullParameter(playerId, "playerId");
                Intrinsics.checkNotNullParameter(status, "status");
                if(!Intrinsics.areEqual(playerId, getDeviceType())) {
                    return;
                } else if(status.getStatus() == 9) {
                    return;
                }
                setBuffering(false);
                setResumable(false);
                if(status.getStatus() == 10) {
                    setResumable(true);
                } else if (status.getStatus() == 11) {
                    setBuffering(true);
                }
            }
        };
        ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(statusListener);
    }

    @Override
    public void fastForward() {
        SpeakerManager manager = ServiceLocator.getConfigurationProvider().getDeviceRegistry();
        SpeakerGroup zone = manager.findZone(getDeviceType());
        if (zone != null) {
            onTeardownHook();
            AdvanceResult result = zone.play();
            // Unlike the other transport methods, this one reports failure: any result other than
            // NONE posts ERR_PLAYED, and a missing zone posts ERR_SPEAKER_CANNOT_CONNECT.
            if (result != AdvanceResult.NONE) {
                postPlayerError(PlayerError.ERR_PLAYED);
            }
        } else {
            postPlayerError(PlayerError.ERR_SPEAKER_CANNOT_CONNECT);
        }
    }

    @Override
    public void releasePages() {
        // Detaches the status listener, the zone listener and the controller listener; the
        // controller field itself is kept.
        if (statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
            statusListener = null;
        }

        if (playlistListener != null) {
            ServiceLocator.getConfigurationProvider().getDeviceRegistry().removeZoneListener(playlistListener);
            playlistListener = null;
        }
        if (controller != null) {
            controller.removePlaybackListener(this);
        }

        // Clearing the page list also turns later settings replies to statusCallback into no-ops.
        setPageList(null);
        setCurrentItem(null);
    }

    @Override
    public void onVolumeChanged(PlaybackController controller, int volume) {
        Intrinsics.checkNotNullParameter(controller, "controller");
    }

    @Override
    public void onItemUpdated(MediaItem updated) {
    }
}
