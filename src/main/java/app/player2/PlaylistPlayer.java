/*
 * Drives a disc player through the speaker manager: user actions send numbered commands to the
 * device, and the device answers through three reply handlers and one status listener that update
 * this player's state. buildPages fills one page with a DiscSource per track, numbered from 1
 * through setItemTotal, and status handling later finds the current item by matching that number
 * against the reported track number. The one-shot fetch in registerStatus and the listener
 * installed by getChildCount process a status the same way. Shuffle and repeat requests only send
 * commands; the local modes change when a later status reports them.
 */
package app.player2;

import android.content.res.Resources;

import app.torlenia.StringIds;
import app.browser.PlaybackUtils;
import app.cddb.MediaInfo;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetFourIntsCommand;
import app.mcu.listener.SetRandomSwitchCommand;
import app.mcu.listener.SetRepeatTypeCommand;
import app.mcu.listener.SetThreeIntsCommand;
import app.mcu.listener.SpeakerManager;
import app.playback.DiscSource;
import app.playback.MediaItem;
import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayStatus2;
import app.player.PlayerResult;
import app.player.Selector;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.LatestStatus;
import app.util.IntProgressionBase;
import R.ServiceLocator;
import playlist.RepeatMode2;
import playlist.ShuffleMode;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The track number, position, repeat and shuffle fields mirror what the device last reported; the
 * request methods at the bottom do not write them.
 */
public final class PlaylistPlayer extends PlayerBase {
    /**
     * 1-based track number from the latest accepted status; a missing number becomes 1. It is
     * compared against each DiscSource's getItemTotal to find the current item.
     */
    private int currentTrack;
    /**
     * Listener registered by getChildCount, or null when none is registered; kept so it can be
     * removed before a new one is added and in releasePages.
     */
    private McuCommandApi statusListener;
    /**
     * Checked at the end of the status fetch reply; when set, that reply posts begin and SUCCESS
     * once and then clears it.
     */
    private boolean startPending;
    /**
     * Playback time in milliseconds, -1 until the first accepted status; getDisplayName returns
     * it. Reported times are clamped at 0 before scaling, so -1 only means not yet known.
     */
    private long position = -1L;
    private RepeatMode2 repeatMode = RepeatMode2.NONE;
    private ShuffleMode randomSwitch = ShuffleMode.OFF;

    /**
     * Reply handler for the transport commands (skip, seek, rewind, fast forward); it reports
     * SUCCESS only when the reply has no error and a code of 0.
     */
    private final Function3<String, SpeakerManager.ResultCode, Integer, Unit> commandCallback;

    /**
     * One-shot reply handler for the GetSettingsCommand sent by registerStatus.
     */
    private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> statusCallback;

    /**
     * Handles the reply to the play-track command sent by applyItem, mapping its result code onto
     * an ExtendedPlayStatus.
     */
    private final Function3<String, SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit> errorCallback;

    /**
     * Checks the non-null arguments after super has run, then builds the three reply handlers as
     * inner classes so they can read and write this player's state, including the inherited
     * stopped flag.
     */
    public PlaylistPlayer(String playerId, Selector selector, MediaType media, int playerType) {
        super(playerId, selector, media, playerType);
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(media, "media");

        final class CommandCallback extends Lambda implements Function3 {
            CommandCallback() {
                // Arity 3 matches the Function3 interface these handlers are passed as.
                super(3);
            }

            @Override
            public Object invoke(Object arg0, Object arg1, Object arg2) {
                onResult((String) arg0, (SpeakerManager.ResultCode) arg1, (Integer) arg2);
                return Unit.INSTANCE;
            }

            public final void onResult(String playerId, SpeakerManager.ResultCode error, Integer responseCode) {
                Intrinsics.checkNotNullParameter(error, "error");
                // The code is boxed and may be null; an error, a null code or any nonzero code
                // counts as failure. Both branches clear stopped, which each command sender sets
                // before executing.
                if (error == SpeakerManager.ResultCode.NONE && responseCode != null && responseCode == 0) {
                    stopped = false;
                    postError(PlayerResult.SUCCESS);
                } else {
                    stopped = false;
                    postError(PlayerResult.FAIL);
                }
            }
        }
        commandCallback = new CommandCallback();

        final class StatusCallback extends Lambda implements Function3 {
            StatusCallback() {
                super(3);
            }

            @Override
            public Object invoke(Object arg0, Object arg1, Object arg2) {
                onResult((String) arg0, (SpeakerManager.ResultCode) arg1, (LatestStatus) arg2);
                return Unit.INSTANCE;
            }

            public final void onResult(String sourceId, SpeakerManager.ResultCode error, LatestStatus status) {
                Intrinsics.checkNotNullParameter(error, "error");
                ArrayList<ArrayList<MediaItem>> pageList = getPageList();
                // The whole reply is dropped when there are no pages to match against or the fetch
                // failed; a pending start then stays pending.
                if (status == null || pageList == null || pageList.size() == 0 || error != SpeakerManager.ResultCode.NONE) {
                    return;
                }
                // Both flags are reset first so at most one is set: status 10 sets resumable, 11
                // sets buffering, and any other value leaves both false.
                setBuffering(false);
                setResumable(false);
                int mediaStatus = status.getStatus();
                if (mediaStatus == 10) {
                    setResumable(true);
                } else if (mediaStatus == 11) {
                    setBuffering(true);
                }
                // setTrackNumber and matchesMediaSource gate everything after this point; if
                // either rejects the reply, the flags above stay updated but position, modes and
                // the current item do not, and a pending start is not completed.
                if (!setTrackNumber(status.getSelector()) || !matchesMediaSource(status.getMedia())) {
                    return;
                }
                Integer playTime = status.getPlayTime();
                // Device time in seconds is clamped at 0 and scaled to milliseconds, so 75 becomes
                // 75000 and -3 becomes 0.
                PlaylistPlayer.setPosition(PlaylistPlayer.this, (playTime < 0 ? 0 : playTime) * 1000L);
                int repeat = status.getRepeat();
                // Repeat code 1 maps to ONE, 2 to ALL, and 0 or any other value to NONE; the
                // setter posts only when the mode changes.
                PlaylistPlayer.applyRepeatMode(PlaylistPlayer.this, repeat != 0 ? (repeat != 1 ? (repeat != 2 ? RepeatMode2.NONE : RepeatMode2.ALL) : RepeatMode2.ONE) : RepeatMode2.NONE);
                int random = status.getRandom();
                // Random code 1 means ON; every other value means OFF.
                PlaylistPlayer.applyRandomMode(PlaylistPlayer.this, random != 0 ? (random != 1 ? ShuffleMode.OFF : ShuffleMode.ON) : ShuffleMode.OFF);
                int mediaCode = status.getMedia();
                // Media codes 0 and 3 stop retrans whatever the status; otherwise status 0 plays,
                // 1 pauses, 2 stops, 12 plays without resend, and any other value goes to
                // setRetransOther.
                if (mediaCode != 0 && mediaCode != 3) {
                    int playerStatus = status.getStatus();
                    if (playerStatus != 0) {
                        if (playerStatus != 1) {
                            if (playerStatus != 2) {
                                if (playerStatus != 12) {
                                    setRetransOther();
                                } else {
                                    playRetransNoResend();
                                }
                            } else {
                                stopRetrans();
                            }
                        } else {
                            pauseRetrans();
                        }
                    } else {
                        playRetrans();
                    }
                } else {
                    stopRetrans();
                }
                // This path derives the media type from the constructor's selector, while the
                // listener path uses isExpanded().
                MediaType mediaType = MediaType.fromPlayerId(playerId, status.getMedia(), selector);
                // A missing track number defaults to 1, which selects the first built track.
                PlaylistPlayer.setCurrentTrack(PlaylistPlayer.this, IntProgressionBase.orDefault(status.getTrackNumber(), 1));
                MediaItem track = null;
                // For a disc, the first page is scanned for the item whose getItemTotal equals the
                // track number; buildPages gives track n the number n, and no match leaves track
                // null.
                if (mediaType != MediaType.NO_DISC) {
                    Iterator<MediaItem> iterator = ((Iterable<MediaItem>) pageList.get(0)).iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        MediaItem candidate = iterator.next();
                        // Every item buildPages creates is a DiscSource, so this cast holds for
                        // pages built there.
                        DiscSource discSource = (DiscSource) candidate;
                        if (discSource.getItemTotal() == PlaylistPlayer.getCurrentTrack(PlaylistPlayer.this)) {
                            track = candidate;
                            break;
                        }
                    }
                    // The media type given at construction decides whether SACD text is applied here
                    if (track != null && (media == app.player.MediaType.SACD || media == app.player.MediaType.SACD_LONG_NAME)) {
                        if (status.getAlbum() != null) {
                            track.setParentId(status.getAlbum());
                        }
                        if (status.getArtist() != null) {
                            track.setObjectId(status.getArtist());
                        }
                        if (status.getTitle() != null) {
                            track.setDisplayName(status.getTitle());
                        }
                    }
                } else {
                    // With no disc the single placeholder item that buildPages adds in that case
                    // becomes the current item.
                    track = pageList.get(0).get(0);
                }
                // Track time in seconds, defaulting to 0, is stored on the item in milliseconds,
                // so 42 becomes 42000; the item is written only when the value from postReset
                // differs.
                int position = IntProgressionBase.orDefault(status.getTrackTime(), 0) * 1000;
                boolean changed = false;
                if (track != null && track.postReset() != position) {
                    track.setPosition(position);
                    changed = true;
                }
                // A refresh is posted when the current item changes, or when the same item's time
                // changed; a status that changes neither posts nothing.
                if (track == null || PlaylistPlayer.this.getCurrentItem() == track) {
                    if (changed) {
                        PlaylistPlayer.this.postRefresh();
                    }
                } else {
                    PlaylistPlayer.this.setCurrentItem(track);
                    PlaylistPlayer.this.postRefresh();
                }
                // The pending start is completed only after the current item has been settled
                // above.
                if (PlaylistPlayer.isStartPending(PlaylistPlayer.this)) {
                    stopped = false;
                    postBegin();
                    PlaylistPlayer.setStartPending(PlaylistPlayer.this, false);
                    postError(PlayerResult.SUCCESS);
                }
            }
        }
        statusCallback = new StatusCallback();

        final class PlayResultCallback extends Lambda implements Function3 {
            PlayResultCallback() {
                super(3);
            }

            @Override
            public Object invoke(Object arg0, Object arg1, Object arg2) {
                onResult((String) arg0, (SpeakerManager.ResultCode) arg1, (FolderMusicPlayStatus) arg2);
                return Unit.INSTANCE;
            }

            public final void onResult(String playerId, SpeakerManager.ResultCode error, FolderMusicPlayStatus result) {
                Intrinsics.checkNotNullParameter(error, "error");
                // A transport error or a missing result is reported as FAIL without looking at the
                // result code.
                if (error != SpeakerManager.ResultCode.NONE || result == null) {
                    stopped = false;
                    postCommand(ExtendedPlayStatus.FAIL);
                    return;
                }
                // Result 0 counts as success only if the reported selector and media still match;
                // codes 1 to 7 map to fixed statuses, and any other code clears stopped without
                // posting anything.
                switch (result.getResult()) {
                    case 0:
                        if (!setTrackNumber(result.getSelector()) || !matchesMediaSource(result.getMedia())) {
                            stopped = false;
                            postCommand(ExtendedPlayStatus.FAIL);
                            return;
                        }
                        stopped = false;
                        postCommand(ExtendedPlayStatus.SUCCESS);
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
                    default:
                        stopped = false;
                        break;
                }
            }
        }
        errorCallback = new PlayResultCallback();
    }

    /**
     * These static accessors let the inner reply handlers and the listener read and write private
     * fields of the outer player.
     */
    public static final int getCurrentTrack(PlaylistPlayer player) {
        return player.currentTrack;
    }

    public static final boolean isStartPending(PlaylistPlayer player) {
        return player.startPending;
    }

    public static final void setCurrentTrack(PlaylistPlayer player, int track) {
        player.currentTrack = track;
    }

    public static final void setStartPending(PlaylistPlayer player, boolean pending) {
        player.startPending = pending;
    }

    /**
     * These forward to the private setters, so a reported mode posts a change only when it differs
     * from the stored one.
     */
    public static final void applyRandomMode(PlaylistPlayer player, ShuffleMode mode) {
        player.setRandomSwitch(mode);
    }

    public static final void applyRepeatMode(PlaylistPlayer player, RepeatMode2 mode) {
        player.setRepeatMode(mode);
    }

    public static final void setPosition(PlaylistPlayer player, long position) {
        player.position = position;
    }

    /**
     * Accepts only a DiscSource while a page list exists; anything else is ignored without a
     * reply. The item's getItemTotal number is sent with the device type, selector id and title
     * number, and stopped stays true until errorCallback handles the reply, which clears it on
     * every path.
     */
    @Override
    public void applyItem(MediaItem item) {
        ArrayList<ArrayList<MediaItem>> pageList = getPageList();
        if (pageList != null && item instanceof DiscSource && !pageList.isEmpty()) {
            DiscSource source = (DiscSource) item;
            int trackNumber = source.getItemTotal();
            stopped = true;
            onTeardownHook();
            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetFourIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 0, trackNumber, errorCallback));
        }
    }

    /**
     * Returns the playback position in milliseconds, or -1 before any accepted status.
     */
    @Override
    public long getDisplayName() {
        return position;
    }

    @Override
    public boolean getSortKey() {
        return true;
    }

    @Override
    protected void getMediaType() {
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean isRestricted() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    /**
     * True only for device models 24, 35, 37, 39 and 41; isMcuDevice and isReady test the same
     * set, and requestRepeatMode is gated on this one.
     */
    @Override
    public boolean isChildless() {
        int modelNumber = PlaybackUtils.getDeviceModelId(getDeviceType());
        return modelNumber == 24 || modelNumber == 35 || modelNumber == 37 || modelNumber == 39 || modelNumber == 41;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    /**
     * Gates requestRandomMode, using the same model set as isChildless.
     */
    @Override
    public boolean isMcuDevice() {
        int modelNumber = PlaybackUtils.getDeviceModelId(getDeviceType());
        return modelNumber == 24 || modelNumber == 35 || modelNumber == 37 || modelNumber == 39 || modelNumber == 41;
    }

    @Override
    public boolean isReady() {
        int modelNumber = PlaybackUtils.getDeviceModelId(getDeviceType());
        return modelNumber == 24 || modelNumber == 35 || modelNumber == 37 || modelNumber == 39 || modelNumber == 41;
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    /**
     * Replaces the page list with one page holding valueHigh tracks, or a single placeholder when
     * there are none and the title is NO_DISC, or nothing otherwise.
     */
    @Override
    public void buildPages(int value, int valueHigh, int valueLow, List<Integer> values) {
        setPageList(new ArrayList<>());
        Resources resources;
        // Without a context the label falls back to a fixed English prefix; either way the prefix
        // ends in a space so the number follows it.
        resources = context != null ? context.getResources() : null;
        String track;
        if (resources != null) {
            String resourceString = resources.getString(StringIds.track);
            Intrinsics.checkNotNullExpressionValue(resourceString, "res.getString(R.string.track)");
            track = Intrinsics.stringPlus(resourceString, " ");
        } else {
            track = "Track ";
        }
        ArrayList<MediaItem> list = new ArrayList<>();
        // Tracks are numbered from 1 because index is incremented before use, so valueHigh 3 gives
        // items numbered 1, 2 and 3, each labelled with the prefix and its number.
        if (valueHigh > 0) {
            int index = 0;
            while (index < valueHigh) {
                index++;
                DiscSource discSource = new DiscSource(device, isExpanded(), getTitle(), getUri());
                discSource.clearMetadata();
                discSource.setItemTotal(index);
                discSource.setAlbumName(Intrinsics.stringPlus(track, index));
                discSource.setDisplayName(Intrinsics.stringPlus(track, index));
                discSource.setFolder(false);
                discSource.setState(MediaItem.InfoState.NO_DATA);
                discSource.setAlbumArtUrl("0");
                list.add(discSource);
            }
        } else if (getTitle() == MediaType.NO_DISC) {
            DiscSource discSource = new DiscSource(device, isExpanded(), getTitle(), getUri());
            discSource.clearMetadata();
            discSource.setFolder(false);
            discSource.setState(MediaItem.InfoState.GOT);
            // The placeholder's label comes from the DiscSource itself and is empty when there is
            // no context.
            discSource.setAlbumName(context == null ? "" : discSource.getTitle(context.getResources()));
            discSource.setDisplayName(context == null ? "" : discSource.getTitle(context.getResources()));
            discSource.setAlbumArtUrl("0");
            list.add(discSource);
        }
        // The list is read back through getPageList before the page is added; if that returns
        // null, the built page is dropped.
        ArrayList<ArrayList<MediaItem>> pageList = getPageList();
        if (pageList != null) {
            pageList.add(list);
        }
    }

    /**
     * Removes the status listener first, then empties each page and the outer list before setting
     * the page list to null.
     */
    @Override
    public void releasePages() {
        if (statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
            statusListener = null;
        }
        ArrayList<ArrayList<MediaItem>> pageList = getPageList();
        if (pageList != null) {
            for (ArrayList<MediaItem> page : pageList) {
                page.clear();
            }
            pageList.clear();
        }
        setPageList(null);
    }

    /**
     * Marks a DiscSource as having its data and reports SUCCESS while pages exist; any other item,
     * or no pages, reports FAIL with no item.
     */
    @Override
    public void onItemUpdated(MediaItem item) {
        if (item instanceof DiscSource) {
            ArrayList<ArrayList<MediaItem>> pageList = getPageList();
            if (pageList != null && !pageList.isEmpty()) {
                DiscSource source = (DiscSource) item;
                source.setState(MediaItem.InfoState.GOT);
                postItemError(PlayStatus2.SUCCESS, item);
                return;
            }
        }
        postItemError(PlayStatus2.FAIL, null);
    }

    /**
     * Asks the device once for its current settings; the reply goes to statusCallback, which can
     * also complete a pending start.
     */
    @Override
    protected void registerStatus() {
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetSettingsCommand(getDeviceType(), statusCallback));
    }

    /**
     * Each transport action sets stopped, runs a hook and sends SetThreeIntsCommand with an action
     * code: 2 here, 3 for skipPrevious, 1 for seekBack, and 0 for rewind and fastForward.
     * commandCallback clears stopped when the reply arrives.
     */
    @Override
    public void skipNext() {
        stopped = true;
        onResumeHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 2, commandCallback));
    }

    @Override
    public void skipPrevious() {
        stopped = true;
        onPauseHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 3, commandCallback));
    }

    @Override
    public void seekBack() {
        stopped = true;
        onEnterHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 1, commandCallback));
    }

    @Override
    public void rewind() {
        stopped = true;
        onSetupHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 0, commandCallback));
    }

    /**
     * Any earlier listener is removed before the new one is added, so repeated calls do not stack
     * registrations.
     */
    @Override
    protected void getChildCount() {
        if (statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
            statusListener = null;
        }
        statusListener = new McuEventListenerStub() {
            @Override
            public void notifyPlayerStatus(String playerId, LatestStatus status) {
                Intrinsics.checkNotNullParameter(playerId, "playerId");
                Intrinsics.checkNotNullParameter(status, "status");
                // Statuses for other devices are ignored.
                if (!Intrinsics.areEqual(playerId, getDeviceType())) {
                    return;
                }
                ArrayList<ArrayList<MediaItem>> pageList = getPageList();
                // Status 9 is dropped here before any flag changes; the fetch reply has no such
                // check.
                if (pageList == null || pageList.size() == 0 || status.getStatus() == 9) {
                    return;
                }
                setBuffering(false);
                setResumable(false);
                int mediaStatus = status.getStatus();
                if (mediaStatus == 10) {
                    setResumable(true);
                } else if (mediaStatus == 11) {
                    setBuffering(true);
                }
                // Unlike the fetch reply, a selector that setTrackNumber rejects is not simply
                // ignored: it posts begin and refreshes MediaInfo when one is available.
                if (setTrackNumber(status.getSelector())) {
                    // An accepted selector with a media mismatch drops the rest of the status with
                    // nothing posted.
                    if (matchesMediaSource(status.getMedia())) {
                        Integer playTime = status.getPlayTime();
                        PlaylistPlayer.setPosition(PlaylistPlayer.this, (playTime < 0 ? 0 : playTime) * 1000L);
                        int repeat = status.getRepeat();
                        PlaylistPlayer.applyRepeatMode(PlaylistPlayer.this, repeat != 0 ? (repeat != 1 ? (repeat != 2 ? RepeatMode2.NONE : RepeatMode2.ALL) : RepeatMode2.ONE) : RepeatMode2.NONE);
                        int random = status.getRandom();
                        PlaylistPlayer.applyRandomMode(PlaylistPlayer.this, random != 0 ? (random != 1 ? ShuffleMode.OFF : ShuffleMode.ON) : ShuffleMode.OFF);
                        int media = status.getMedia();
                        if (media != 0 && media != 3) {
                            int playerStatus = status.getStatus();
                            if (playerStatus != 0) {
                                if (playerStatus != 1) {
                                    if (playerStatus != 2) {
                                        if (playerStatus != 12) {
                                            setRetransOther();
                                        } else {
                                            playRetransNoResend();
                                        }
                                    } else {
                                        stopRetrans();
                                    }
                                } else {
                                    pauseRetrans();
                                }
                            } else {
                                playRetrans();
                            }
                        } else {
                            stopRetrans();
                        }
                        // The media type comes from isExpanded(), and the SACD check below uses
                        // this derived type.
                        MediaType mediaType = MediaType.fromPlayerId(playerId, status.getMedia(), isExpanded());
                        PlaylistPlayer.setCurrentTrack(PlaylistPlayer.this, IntProgressionBase.orDefault(status.getTrackNumber(), 1));
                        MediaItem track = null;
                        if (mediaType != MediaType.NO_DISC) {
                            Iterator<MediaItem> iterator = ((Iterable<MediaItem>) pageList.get(0)).iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                MediaItem candidate = iterator.next();
                                DiscSource discSource = (DiscSource) candidate;
                                if (discSource.getItemTotal() == PlaylistPlayer.getCurrentTrack(PlaylistPlayer.this)) {
                                    track = candidate;
                                    break;
                                }
                            }
                            // SACD text from the device overrides album, artist and title on the
                            // matched item; each null field keeps the label buildPages set.
                            if (track != null && (mediaType == app.player.MediaType.SACD || mediaType == app.player.MediaType.SACD_LONG_NAME)) {
                                if (status.getAlbum() != null) {
                                    track.setParentId(status.getAlbum());
                                }
                                if (status.getArtist() != null) {
                                    track.setObjectId(status.getArtist());
                                }
                                if (status.getTitle() != null) {
                                    track.setDisplayName(status.getTitle());
                                }
                            }
                        } else {
                            track = pageList.get(0).get(0);
                        }
                        int position = IntProgressionBase.orDefault(status.getTrackTime(), 0) * 1000;
                        boolean changed = false;
                        if (track != null && track.postReset() != position) {
                            track.setPosition(position);
                            changed = true;
                        }
                        if (track == null || PlaylistPlayer.this.getCurrentItem() == track) {
                            if (changed) {
                                PlaylistPlayer.this.postRefresh();
                            }
                        } else {
                            PlaylistPlayer.this.setCurrentItem(track);
                            PlaylistPlayer.this.postRefresh();
                        }
                    }
                } else {
                    PlaylistPlayer.this.postBegin();
                    MediaInfo mediaInfo = ServiceLocator.getConfigurationProvider().getMediaInfo();
                    if (mediaInfo != null) {
                        mediaInfo.refresh();
                    }
                }
            }
        };
        ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(statusListener);
    }

    @Override
    public void fastForward() {
        stopped = true;
        onTeardownHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 0, commandCallback));
    }

    public final ShuffleMode getRandomSwitch() {
        return randomSwitch;
    }

    private final void setRandomSwitch(ShuffleMode mode) {
        // postStopped fires only on an actual change, so repeated statuses with the same mode
        // cause no callbacks.
        if (randomSwitch != mode) {
            randomSwitch = mode;
            postStopped();
        }
    }

    public final RepeatMode2 getRepeatMode() {
        return repeatMode;
    }

    /**
     * Posts only on an actual change, like setRandomSwitch.
     */
    private final void setRepeatMode(RepeatMode2 mode) {
        if (repeatMode != mode) {
            repeatMode = mode;
            postStopped();
        }
    }

    /**
     * Sends the toggled mode only for models that isMcuDevice accepts, with no reply handler;
     * randomSwitch itself changes only when a later status reports the new mode.
     */
    public final void requestRandomMode() {
        if (isMcuDevice()) {
            ShuffleMode nextMode = randomSwitch.toggle();
            Intrinsics.checkNotNullExpressionValue(nextMode, "randomSwitch.toggle()");
            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetRandomSwitchCommand(getDeviceType(), isExpanded().getId(), nextMode, null));
        }
    }

    /**
     * Does nothing unless isChildless holds; the next mode is computed from the local repeatMode,
     * which still holds the last reported value.
     */
    public final void requestRepeatMode() {
        if (isChildless()) {
            RepeatMode2 nextMode;
            // Model 41 with shuffle on steps repeat through toggleAll instead of cycle. As
            // with shuffle, the local mode waits for the device status.
            if (PlaybackUtils.getDeviceModelId(getDeviceType()) == 41) {
                if (randomSwitch == ShuffleMode.ON) {
                    nextMode = repeatMode.toggleAll();
                } else {
                    nextMode = repeatMode.cycle();
                }
            } else {
                nextMode = repeatMode.cycle();
            }
            Intrinsics.checkNotNullExpressionValue(nextMode, "when (SUUtils.getModelNu\u2026extRepeat()\n            }");
            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetRepeatTypeCommand(getDeviceType(), isExpanded().getId(), nextMode, null));
        }
    }
}
