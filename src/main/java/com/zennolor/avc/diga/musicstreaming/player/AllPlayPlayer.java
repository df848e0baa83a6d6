/*
 * Drives the speaker group (zone) of the current AllPlay device. Playback commands such as play,
 * pause, seek, skip, volume, repeat and shuffle go straight to the SpeakerGroup taken from
 * currentDevice, and results go back to the UI through the inherited messenger. initialize must
 * run first: it stores the device, sets status to 6 and registers a zone listener. Most of that
 * listener's callbacks act only on events for the current zone; they recompute the shared jack
 * flag and start deferred playback. setContentList builds a ContentRequest playlist from queue
 * items and loads it, and it coordinates with onPlaylistChanged through playlistBuilding,
 * pendingRequest, trackIndex and afterSeek, which commands, listener callbacks, timer tasks and
 * worker threads all read and write.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentRequest;
import allplay.ContentRequestFactory;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;

import R.DebugLog;
import R.MediaUtils;
import R.ServiceLocator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.torlenia.StatusCode;
import app.browser.PlaybackUtils;
import app.device.SpeakerManager;
import app.image.AudioResource;
import app.image.ContentItem;
import playlist.QueueManager;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentDetail;
import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Zones that count as jack (see isJackZone) make most transport commands log and return without
 * acting, unless the zone is also a Spotify or Roon zone. Those two kinds keep their repeat and
 * shuffle state on the zone itself and expose the current track through getServiceItem; other
 * zones keep theirs in queueManager.
 */
public class AllPlayPlayer extends BasePlayer {

    private static final String TAG = "AllPlayPlayer";

    /*左右独立*/
    private volatile boolean jack;
    /**
     * setContentList sets this when needPlay is true. While it is set, onPlaylistChanged skips its
     * URI comparison and starts a thread that applies the queue's repeat and shuffle and then
     * starts playback; that thread clears the flag when it finishes. onPlayerStateChanged skips
     * index reporting for plain zones while it is set.
     */
    private volatile boolean pendingRequest;
    /**
     * Set together with messenger.sendFinish before a zone command is sent, and cleared with
     * sendCancel when the command returns an error or when a listener callback sees the resulting
     * state. The callbacks check it so that they send cancel only when a command is still
     * outstanding.
     */
    private volatile boolean loading;
    /**
     * The one stepping thread started by setRepeat2 or setShuffle2. Each such thread loops only
     * while this field still refers to it, so assigning a new thread or null ends the old loop
     * after its current step. Writes to this field do not stop a step that is already in progress.
     */
    private Thread positionThread;
    /**
     * Last position in milliseconds sent through sendPosition. getPositionPlaybackTime returns it
     * as is.
     */
    private volatile long cachedPosition;
    /**
     * Set only by setSeekPosition. It tells the deferred play thread in onPlaylistChanged to seek
     * to trackIndex after playAt; that thread clears it, and so does the jack branch of
     * onPlaylistChanged.
     */
    private boolean afterSeek;
    /**
     * True from the start of a load in setContentList until it is cleared by onPlaylistChanged, by
     * the deferred play thread or by the scheduleReset timer, whichever comes first. While it is
     * true, setContentList does not load again.
     */
    private volatile boolean playlistBuilding;
    /**
     * Timer that scheduleReset arms to clear playlistBuilding; it is replaced on each call and set
     * to null when it fires.
     */
    private Timer playlistTimer;


    /**
     * Used by setContentList for the audio permission check and for the local permission
     * broadcast.
     */
    private Context context;
    /**
     * Called from onPlayerLevelChanged for every volume change of a speaker in the current zone;
     * it is null until setZoneVolumeListener is called.
     */
    private PlaybackService.ZoneVolumeListener zoneVolumeListener;
    /**
     * The listener created by registerZoneListener. A later initialize overwrites this reference.
     */
    private SpeakerManager.ZoneListener zoneListener;
    /**
     * Current-track snapshots for Spotify and Roon zones. getServiceItem builds them once, and
     * each player state change for such a zone rebuilds them.
     */
    private ContentItem roonItem, spotifyItem;
    /**
     * Source of the queued items, the stored queue index and the repeat and shuffle modes for this
     * device, and the place to which zone-side changes are written back.
     */
    private final QueueManager queueManager;

    /**
     * Stores the context and queue manager and hands the handler to messenger. currentDevice is
     * not assigned here, so every method that casts currentDevice to AllPlayDevice depends on
     * initialize having run.
     */
    public AllPlayPlayer(Context context, QueueManager queueManager, Handler handler)
    {
        jack = false;
        pendingRequest = false;
        loading = false;
        positionThread = null;
        cachedPosition = 0;
        afterSeek = false;
        this.context = context;
        messenger.setHandler(handler);
        this.queueManager = queueManager;
    }

    /**
     * Returns true when any player of the current device's zone has the same id as item. A null
     * item or a missing zone gives false. The volume and mute callbacks use it to ignore speakers
     * outside this zone.
     */
    private boolean containsItem(MediaItem item) {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null && item != null) {
            String id = item.getId();
            List<MediaItem> speakers = zone.getPlayers();
            if (speakers != null) {
                for (MediaItem speaker : speakers) {
                    if (id.equals(speaker.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The zone is current when its leader id from SpeakerManager equals the current device's
     * identifier. An empty identifier or an empty leader id means it is not current, so events for
     * that zone are ignored.
     */
    private boolean isCurrentZone(SpeakerGroup zone) {
        String deviceId = currentDevice.getIdentifier();
        if (TextUtils.isEmpty(deviceId)) return false;

        String speaker = SpeakerManager.getInstance().getZoneLeaderId(zone);
        return !TextUtils.isEmpty(speaker) && deviceId.equals(speaker);
    }

    /**
     * Goes through isJackZone, so calling it can itself set jack when the zone's playlist is not
     * playable.
     */
    @Override
    public boolean isJacked() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        return zone != null && isJackZone(zone);
    }

    /**
     * Only records the target. The deferred play thread in onPlaylistChanged seeks to trackIndex
     * after playAt when afterSeek is set. The long is cast to int, so values beyond the int range
     * do not survive.
     */
    public void setSeekPosition(long timeMsec) {
        afterSeek = true;
        trackIndex = (int) timeMsec;
    }


    /**
     * True only when a zone exists, the zone is not jack or is a Spotify or Roon zone, and the
     * zone reports PAUSED. This is the same jack filter that play uses.
     */
    @Override
    public boolean isPaused() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        return (zone != null &&
                (!isJackZone(zone) || isSpotifyZone(zone) || isRoonZone(zone)) &&
                zone.getPlayStatus() == ContentInfo.PAUSED);
    }

    /**
     * Same filter as isPaused, but it tests for PLAYING.
     */
    @Override
    public boolean isPlaying() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        return (zone != null &&
                (!isJackZone(zone) || isSpotifyZone(zone) || isRoonZone(zone)) &&
                zone.getPlayStatus() == ContentInfo.PLAYING);
    }

    @Override
    public boolean isRoonJack() {
        return MediaUtils.isRoonDevice(currentDevice);
    }

    /**
     * Finds the zone by the device identifier through SpeakerManager rather than from the device's
     * own group. The snapshot is built only on the first request; if the zone has no current track
     * at that time, no item is created and null is returned, and the next call tries again.
     */
    public ContentItem getServiceItem() {
        SpeakerGroup zone = SpeakerManager.getInstance().findZone(currentDevice.getIdentifier());
        if (isSpotifyZone(zone)) {
            if (spotifyItem == null) {
                initSpotifyItem(zone);
            }
            return spotifyItem;
        }
        if (isRoonZone(zone)) {
            if (roonItem == null) {
                initRoonItem(zone);
            }
            return roonItem;
        }
        return null;
    }

    /**
     * Only Spotify and Roon zones report the shuffle order of their own playlist here: SHUFFLE
     * gives ON and any other order gives OFF. Other zones and a missing zone give OFF.
     */
    public ShuffleMode getShuffleMode() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isSpotifyZone(zone) || isRoonZone(zone)) {
                PlayOrder order = zone.getPlaylist().getShuffleMode();
                ShuffleMode shuffle = ShuffleMode.OFF;
                if (order == PlayOrder.SHUFFLE) {
                    shuffle = ShuffleMode.ON;
                }
                return shuffle;
            }
        }
        return ShuffleMode.OFF;
    }

    @Override
    public boolean isSpotifyJack() {
        // This class also uses the result to decide whether hasFSkipControl, hasSeekTimeControl, hasRSkipControl
        // and syncRepeatMode consult the zone.
        return MediaUtils.isSpotifyDevice(currentDevice);
    }

    /**
     * For Spotify and Roon zones, LoopMode ALL maps to ALL, ONE maps to ONE and any other value
     * maps to NONE. Other zones and a missing zone give NONE.
     */
    public RepeatMode2 getRepeatMode() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isSpotifyZone(zone) || isRoonZone(zone)) {
                LoopMode loopMode = zone.getPlaylist().getRepeatMode();
                RepeatMode2 repeat = RepeatMode2.NONE;
                if (loopMode == LoopMode.ALL) {
                    repeat = RepeatMode2.ALL;
                } else if (loopMode == LoopMode.ONE) {
                    repeat = RepeatMode2.ONE;
                }
                return repeat;
            }
        }
        return RepeatMode2.NONE;
    }

    @Override
    public boolean isTidal() {
        return false;
    }

    /**
     * 再生一時停止
     */
    @Override
    public boolean pause() {
        // Works as a toggle: a PLAYING zone is paused and a PAUSED zone is resumed with play,
        // while any other status sends nothing. Jack zones that are neither Spotify nor Roon are
        // left alone. The method returns false on every path.
        DebugLog.logInfo(false, TAG, "pause start");
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                DebugLog.logInfo(false, TAG, "isJack == true");
            } else {
                switch (zone.getPlayStatus()) {
                    case PLAYING:
                        if (isEnabled()) {
                            loading = true;
                            messenger.sendFinish();
                        }
                        // One retry is made, and only after INVALID_OBJECT. Any result other than
                        // NONE after that clears loading and sends cancel. On NONE, loading stays
                        // true until a listener callback sees the new state.
                        AdvanceResult result = zone.pause();
                        if (result == AdvanceResult.INVALID_OBJECT) {
                            result = zone.pause();
                            if (result != AdvanceResult.NONE) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        } else {
                            if (result != AdvanceResult.NONE) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        }
                        break;
                    case PAUSED:
                        if (isEnabled()) {
                            loading = true;
                            messenger.sendFinish();
                        }
                        AdvanceResult resPlay = zone.play();
                        if (resPlay == AdvanceResult.INVALID_OBJECT) {
                            resPlay = zone.play();
                            if (resPlay != AdvanceResult.NONE) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        } else {
                            if (resPlay != AdvanceResult.NONE) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        DebugLog.logInfo(false, TAG, "pause end");
        return false;
    }

    /**
     * Skipped for jack zones that are neither Spotify nor Roon. If play still fails after the
     * single INVALID_OBJECT retry, ERR_PLAYED is reported through sendVolume, first converted with
     * StatusCode.toDigaCode when the queue's current item is expanded. Without a zone,
     * ERR_SPEAKER_CANNOT_CONNECT is reported instead.
     */
    @Override
    public boolean play() {
        DebugLog.logInfo(false, TAG, "play start");
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            // 左右独立の場合は実行しない
            if (!isJackZone(zone) || isSpotifyZone(zone) || isRoonZone(zone)) {
                currentDevice.getIdentifier();
                if (isEnabled()) {
                    loading = true;
                    messenger.sendFinish();
                }

                AdvanceResult result = zone.play();
                if (result == AdvanceResult.INVALID_OBJECT) {
                    result = zone.play();
                    if (result != AdvanceResult.NONE) {
                        loading = false;
                        if (isEnabled()) {
                            messenger.sendCancel();
                            int err = StatusCode.ERR_PLAYED.ordinal();
                            ContentItem current = queueManager.getCurrentItem();
                            if (current != null && current.isExpanded()) {
                                err = StatusCode.toDigaCode(err);
                            }
                            messenger.sendVolume(err);
                        }
                    }
                } else {
                    if (result != AdvanceResult.NONE) {
                        loading = false;
                        if (isEnabled()) {
                            messenger.sendCancel();
                            int err = StatusCode.ERR_PLAYED.ordinal();
                            ContentItem current = queueManager.getCurrentItem();
                            if (current != null && current.isExpanded()) {
                                err = StatusCode.toDigaCode(err);
                            }
                            messenger.sendVolume(err);
                        }
                    }
                }
            }
        } else {
            if (isEnabled()) {
                messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
            }
        }
        DebugLog.logInfo(false, TAG, "play end");
        return false;
    }

    @Override
    public void playBgDataSource() {
        DebugLog.logInfo(false, TAG, "playBgDataSource start");

        // A new thread reads the stored queue index and the queue items for this device type and
        // identifier, then loads them with needPlay true. setContentList's permission check, DMS
        // registration and playlist load therefore run off the caller's thread, and this method
        // returns before the load begins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Device.DeviceType type = currentDevice.getDeviceType();
                String deviceId = currentDevice.getIdentifier();
                int idx = queueManager.getIndexFor(type, deviceId);
                List<ContentItem> items = queueManager.getItems(type, deviceId);
                setContentList(true, items, idx);
            }
        }).start();
        DebugLog.logInfo(false, TAG, "playBgDataSource end");
    }

    @Override
    public void release() {
        // Removes only the listener most recently registered by initialize.
        SpeakerManager.getInstance().removeZoneListener(zoneListener);
    }

    @Override
    public void volumeDown() {
    }

    @Override
    public void volumeUp() {
    }

    /**
     * Lets callers see whether a setContentList play request is still waiting for the deferred
     * start in onPlaylistChanged.
     */
    public boolean isPendingRequest() {
        return pendingRequest;
    }

    @Override
    public void setDataSource(ContentItem item) {
        DebugLog.logInfo(false, TAG, "setDataSource start");

        // Loads a one-entry playlist built from the item's first resource. The value of
        // getDuration is passed as the URL to ContentRequestFactory.create, and getSize, cast to
        // int, becomes the duration. The subtitle is the title for DMS items and empty otherwise.
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            String url = item.getResources().get(0).getDuration();
            int duration = (int) item.getResources().get(0).getSize();

            ContentRequest content = ContentRequestFactory.create(item.getDisplayName(), url);
            if (item.isDmsDevice()) {
                content.setSubtitle(item.getTitle());
            } else {
                content.setSubtitle("");
            }
            content.setGenre(item.getGenre());
            content.setDuration(duration);

            List<ContentRequest> playlist = new ArrayList<>();
            playlist.add(content);
            if (isEnabled()) {
                loading = true;
                messenger.sendFinish();
            }
            // Starts at index 0 and passes false as the third argument, which is the value
            // setContentList passes for needPlay true. On NONE, loading stays set until a callback
            // clears it.
            AdvanceResult result = zone.loadPlaylist(playlist,0,false, "");
            if (result != AdvanceResult.NONE) {
                loading = false;
                if (isEnabled()) {
                    messenger.sendCancel();
                }
            }
        }
        DebugLog.logInfo(false, TAG, "setDataSource end");
    }

    @Override
    public void playDataSource(ContentItem item) {
        DebugLog.logInfo(false, TAG, "playDataSource start");

        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            // Same single-entry load as setDataSource.
            String url = item.getResources().get(0).getDuration();
            int duration = (int) item.getResources().get(0).getSize();

            ContentRequest content = ContentRequestFactory.create(item.getDisplayName(), url);
            if (item.isDmsDevice()) {
                content.setSubtitle(item.getTitle());
            } else {
                content.setSubtitle("");
            }
            content.setGenre(item.getGenre());
            content.setDuration(duration);

            List<ContentRequest> playlist = new ArrayList<>();
            playlist.add(content);

            if (isEnabled()) {
                loading = true;
                messenger.sendFinish();
            }
            // This load is the same call as in setDataSource. A result other than NONE clears
            // loading and sends cancel right away.
            AdvanceResult result = zone.loadPlaylist(playlist,0,false, "");
            if (result != AdvanceResult.NONE) {
                loading = false;
                if (isEnabled()) {
                    messenger.sendCancel();
                }
            }
        }
        DebugLog.logInfo(false, TAG, "playDataSource end");
    }

    @Override
    public void reset() {
        DebugLog.logInfo(false, TAG, "reset start");

        // The cached position is zeroed and sent before the zone is touched, so the UI shows 0
        // even for jack, Spotify and Roon zones, whose playlists are not cleared.
        cachedPosition = 0;
        if (isEnabled()) {
            messenger.sendPosition(0, cachedPosition);
        }

        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        // 左右独立の場合は実行しない
        if (zone != null && !isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
            AdvanceResult result = zone.getPlaylist().clear();

            // The single INVALID_OBJECT retry of clear is done inside the log expression, so it
            // runs as part of building this message.
            DebugLog.logInfo(false, TAG, "Error:" + ((result == AdvanceResult.INVALID_OBJECT)
                    ?
                    zone.getPlaylist().clear() : result));
        }
        DebugLog.logInfo(false, TAG, "reset end");
    }


    @Override
    public void clearContentDuration() {
        DebugLog.logInfo(false, TAG, "+++ clearContentDuration +++");
    }

    /**
     * Starting replaces any running stepping thread, and a false argument stops it. A running loop
     * also ends when the zone disappears or turns jack. Worked steps: a position of 10000 seeks to
     * 7000, and 2000 seeks to 0 because negative targets are clamped. The method returns false on
     * every path.
     */
    @Override
    public boolean setRepeat2(boolean repeat) {
        // 1.5秒ごとに3秒巻き戻す

        if (repeat) {
            if (positionThread != null) {
                positionThread.interrupt();
                positionThread = null;
            }

            positionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread thisThread = Thread.currentThread();
                    // Ending the loop relies on identity: once setRepeat2, setShuffle2 or the loop
                    // itself stores another value in positionThread, this thread exits at the next
                    // check.
                    while (positionThread == thisThread) {
                        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
                        if (zone == null) {
                            positionThread = null;
                        } else {
                            if (isJackZone(zone)) {
                                positionThread = null;
                            } else {
                                int position = zone.getPosition();
                                position -= 3000;
                                if (position < 0) position = 0;

                                AdvanceResult result = zone.seek(position);
                                if (result == AdvanceResult.INVALID_OBJECT) {
                                    result = zone.seek(position);
                                }
                                if (result == AdvanceResult.NONE) {
                                    // The new position is cached and sent only when status is 5 or
                                    // 6, the values onPlayerStateChanged stores for PAUSED and
                                    // STOPPED.
                                    if (status == 5 || status == 6) {
                                        cachedPosition = position;
                                        messenger.sendPosition(0, cachedPosition);
                                    }
                                }
                                MediaUtils.sleepSafely(1500L);
                            }
                        }
                    }
                }
            });
            positionThread.start();
        } else {
            if (positionThread != null) {
                positionThread.interrupt();
                positionThread = null;
            }
        }
        return false;
    }

    /**
     * Skipped for jack zones that are neither Spotify nor Roon. Otherwise it follows the same
     * pattern as the other commands: sendFinish, next with one retry after INVALID_OBJECT, and
     * cancel only when the final result is not NONE.
     */
    public void skipToNext() {
        DebugLog.logInfo(false, TAG, "next start");
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                DebugLog.logInfo(false, TAG, "isJack == true");
            } else {
                if (isEnabled()) {
                    loading = true;
                    messenger.sendFinish();
                }

                AdvanceResult result = zone.next();
                if (result == AdvanceResult.INVALID_OBJECT) {
                    result = zone.next();
                    if (result != AdvanceResult.NONE) {
                        loading = false;
                        if (isEnabled()) {
                            messenger.sendCancel();
                        }
                    }
                } else {
                    if (result != AdvanceResult.NONE) {
                        loading = false;
                        if (isEnabled()) {
                            messenger.sendCancel();
                        }
                    }
                }
            }
        }
        DebugLog.logInfo(false, TAG, "next start");
    }

    @Override
    public boolean stop() {
        DebugLog.logInfo(false, TAG, "stop start");
        // Setting trackIndex to -1 drops any stored seek target, so while stopped getPosition
        // reports 0 after clamping.
        trackIndex = -1;
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            AdvanceResult result = zone.stop();
            if (result == AdvanceResult.INVALID_OBJECT) {
                result = zone.stop();
            }
            // Position 0 is sent whatever stop returned, and even when the player is not enabled.
            messenger.sendPosition(0, 0L);
        }
        DebugLog.logInfo(false, TAG, "stop end");
        return false;
    }

    /**
     * Mirrors setRepeat2 but steps 3000 ms forward, and no upper limit is applied to the target.
     * While playing, 40000 becomes 43000. While stopped, the target is built up in trackIndex as
     * the existing comment explains.
     */
    @Override
    public boolean setShuffle2(boolean shuffle) {
        // 1.5秒ごとに3秒早送りする

        if (shuffle) {
            if (positionThread != null) {
                positionThread.interrupt();
                positionThread = null;
            }
            positionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread thisThread = Thread.currentThread();
                    while (positionThread == thisThread) {
                        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
                        if (zone == null) {
                            positionThread = null;
                        } else if (isJackZone(zone)) {
                            positionThread = null;
                        } else {
                            int position;
                            // While STOPPED, the zone position is not used. trackIndex accumulates
                            // the target instead, starting from 0 when unset: -1 becomes 3000,
                            // then 6000 on the next step. getPosition reports this same value while
                            // stopped.
                            if (zone.getPlayStatus() == ContentInfo.STOPPED) {
                                trackIndex = (trackIndex < 0) ? 0 : trackIndex;
                                trackIndex = trackIndex + 3000;
                                position = trackIndex;
                            } else {
                                position = zone.getPosition();
                                position += 3000;
                            }
                            AdvanceResult result = zone.seek(position);
                            if (result == AdvanceResult.INVALID_OBJECT) {
                                result = zone.seek(position);
                            }
                            if (result == AdvanceResult.NONE) {
                                if (status == 5 || status == 6) {
                                    cachedPosition = position;
                                    messenger.sendPosition(0, cachedPosition);
                                }
                            }
                            MediaUtils.sleepSafely(1500L);
                        }
                    }
                }
            });
            positionThread.start();
        } else {
            if (positionThread != null) {
                positionThread.interrupt();
                positionThread = null;
            }
        }
        return false;
    }

    public void syncShuffleMode() {
        // Toggles the mode reported by getShuffleMode. That method reports OFF for zones that are
        // neither Spotify nor Roon, so for those zones this call always asks for SHUFFLE.
        ShuffleMode curShuffle = getShuffleMode();
        ShuffleMode newShuffle = ShuffleMode.OFF;
        if (curShuffle == ShuffleMode.OFF) {
            newShuffle = ShuffleMode.ON;
        }
        String deviceId = currentDevice.getIdentifier();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
        if (zone != null) {
            PlayOrder order = PlayOrder.LINEAR;
            if (newShuffle == ShuffleMode.ON) {
                order = PlayOrder.SHUFFLE;
            }

            {
                // The order is written only when it differs from the zone's current order, so a
                // repeated request sends nothing.
                if (zone.getPlaylist().getShuffleMode() != order) {
                    zone.getPlaylist().setShuffleMode(order);
                }
            }
        }
    }

    /**
     * Skipped for jack zones that are neither Spotify nor Roon. For example, seek(45000) on a
     * stopped zone leaves trackIndex at 45000, so getPosition reports 45000 until playback starts.
     */
    @Override
    public boolean seek(long timeMsec) {
        DebugLog.logInfo(false, TAG, "seek start[" + timeMsec + "]");
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                DebugLog.logInfo(false, TAG, "isJack == true");
            } else {
                // The target is kept in trackIndex and cleared to -1 only when the zone is already
                // PLAYING. Otherwise it stays pending for getPosition and onZonePlaylistChanged.
                int position = (int) timeMsec;
                trackIndex = position;
                AdvanceResult result = zone.seek(position);
                if (result == AdvanceResult.INVALID_OBJECT) {
                    zone.seek(position);
                }
                if (zone.getPlayStatus() == ContentInfo.PLAYING) {
                    trackIndex = -1;
                }
            }
        }
        // Logs the trackIndex left behind: -1 when the zone was playing, otherwise the stored
        // target.
        DebugLog.logInfo(false, TAG, "seek end[" + trackIndex + "]");
        return false;
    }

    public void syncRepeatMode() {
        String deviceId = currentDevice.getIdentifier();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Cycles NONE, then ALL, then ONE, then back to NONE. When isSpotifyJack() holds, ALL advances
        // to ONE only for the listed model ids; for all others it goes back to NONE.
        RepeatMode2 curRepeat = getRepeatMode();
        RepeatMode2 newRepeat = RepeatMode2.NONE;
        if (curRepeat == RepeatMode2.NONE) {
            newRepeat = RepeatMode2.ALL;
        } else if (curRepeat == RepeatMode2.ALL) {
            if (isSpotifyJack()) {
                int devId = PlaybackUtils.getDeviceModelId(deviceId);
                switch (devId) {
                    case 23:
                    case 24:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 35:
                    case 37:
                    case 39:
                    case 41:
                    case 45:
                    case 128:
                    case 131:
                        newRepeat = RepeatMode2.ONE;
                        break;
                    default:
                        break;
                }
            } else {
                newRepeat = RepeatMode2.ONE;
            }
        }

        // The new mode goes to the zone found by identifier and is written only when it differs.
        // getRepeatMode reports NONE for zones that are neither Spotify nor Roon, so for those
        // zones this call always sets LoopMode.ALL.
        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
        if (zone != null) {
            LoopMode loopMode = LoopMode.NONE;
            if (newRepeat == RepeatMode2.ALL) {
                loopMode = LoopMode.ALL;
            } else if (newRepeat == RepeatMode2.ONE) {
                loopMode = LoopMode.ONE;
            }

            {
                if (zone.getPlaylist().getRepeatMode() != loopMode) {
                    zone.getPlaylist().setRepeatMode(loopMode);
                }
            }
        }
    }

    /**
     * fast selects rewind and otherwise previous is used, each retried once after INVALID_OBJECT.
     * Unlike skipToNext, loading is cleared and cancel is sent as soon as the call returns,
     * whatever its result.
     */
    public void skipToPrevious(boolean fast) {
        DebugLog.logInfo(false, TAG, "prev start");
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                DebugLog.logInfo(false, TAG, "isJack == true");
            } else {
                if (isEnabled()) {
                    loading = true;
                    messenger.sendFinish();
                }
                AdvanceResult result;
                if (fast) {
                    result = zone.rewind();
                } else {
                    result = zone.previous();
                }
                if (result == AdvanceResult.INVALID_OBJECT) {
                    if (fast) {
                        zone.rewind();
                    } else {
                        zone.previous();
                    }
                }
                if (isEnabled()) {
                    loading = false;
                    if (isEnabled()) {
                        messenger.sendCancel();
                    }
                }
            }
        }
        DebugLog.logInfo(false, TAG, "prev start");
    }

    /**
     * The level is clamped to the range 0 to the zone maximum before it is sent. With a maximum of
     * 100, a request of 150 becomes 100 and -5 becomes 0. On success the clamped level is echoed
     * with the mute state; on failure, or when there is no zone, ERR_SPEAKER_CANNOT_CONNECT is
     * reported.
     */
    @Override
    public void setVolume(int level) {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            int max = zone.getMaxVolume();
            if (level < 0) {
                level = 0;
            } else if (level > max) {
                level = max;
            }
            AdvanceResult result = zone.setVolume(level);

            /* 画面更新 */
            boolean mute = zone.isMuted();
            if (result != AdvanceResult.NONE) {
                if (isEnabled()) {
                    messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
                }
            } else {
                if (isEnabled()) {
                    messenger.sendOptions(0, mute, level, max, 1);
                }
            }
        } else {
            if (isEnabled()) {
                messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
            }
        }
    }

    @Override
    public long getContentDuration() {
        DebugLog.logInfo(false, TAG, "+++ getContentDuration");
        return -9999;
    }

    @Override
    public void getPosition() {
        // Jack zones that are neither Spotify nor Roon always report 0. While the zone is stopped,
        // trackIndex is reported instead of the zone position: it holds a target stored by seek or
        // setShuffle2, or -1 when there is none, which is clamped to 0.
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                cachedPosition = 0;
                if (isEnabled()) {
                    messenger.sendPosition(0, 0L);
                }
                return;
            }

            int position;
            if (zone.getPlayStatus() == ContentInfo.STOPPED) {
                position = trackIndex;
            } else {
                position = zone.getPosition();
            }
            position = (position < 0) ? 0 : position;
            cachedPosition = position;
            if (isEnabled()) {
                messenger.sendPosition(0, cachedPosition);
            }
        } else {
            DebugLog.logInfo(false, TAG, "getPosition zone == null");
        }
    }

    @Override
    public long getPositionAndStop() {
        long position = 0;
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            if (isJackZone(zone)) {
                cachedPosition = 0;
                if (isEnabled()) {
                    messenger.sendPosition(0, 0L);
                }
                return position;
            }
            position = zone.getPosition();
            position = (position >= 0) ? position : 0;
            zone.stop();
        }
        return position;
    }

    @Override
    public long getPositionPlaybackTime() {
        // Returns the last position posted by reset, getPosition, getPositionAndStop for jack zones, or the
        // position threads.
        return cachedPosition;
    }

    @Override
    public void getVolume() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            /* 画面更新 */
            int level = zone.getVolume();
            int max = zone.getMaxVolume();
            boolean mute = zone.isMuted();
            if (isEnabled()) {
                messenger.sendOptions(0, mute, level, max, 1);
            }
        } else {
            if (isEnabled()) {
                messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
            }
        }

    }

    @Override
    public int getVolumeMax() {
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        return ((zone != null) ? zone.getMaxVolume() : 100);
    }

    /**
     * 指定時間後にプレイリスト作成中フラグを解除する。
     */
    private void scheduleReset(long milliSec) {
        // Any earlier timer is cancelled first, so only the deadline of the latest call clears
        // playlistBuilding. Worked example: two calls 1000 ms apart, each with 1500, leave the
        // flag set until 2500 ms after the first call. The task runs on the Timer's own thread.
        if (playlistTimer != null) {
            playlistTimer.cancel();
            playlistTimer.purge();
            playlistTimer = null;
        }

        playlistTimer = new Timer();
        playlistTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                playlistBuilding = false;
                playlistTimer = null;
            }
        }, milliSec);
    }

    @Override
    public boolean hasFSkipControl() {
        // When isSpotifyJack() holds and a zone exists, the zone's own state is reported. Otherwise
        // the result is true.
        if (isSpotifyJack()) {
            SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
            if (zone != null) {
                // canSeek is what the zone reports for forward skip; the hasSeekTimeControl and
                // hasRSkipControl checks follow the same pattern.
                return zone.canSeek();
            }
        }
        return true;
    }

    @Override
    public boolean hasPlayControl() {
        return true;
    }

    @Override
    public boolean hasSeekTimeControl() {
        // Reports the zone's supportsSeekTime only when isSpotifyJack holds and a zone exists;
        // otherwise the result is true.
        if (isSpotifyJack()) {
            SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
            if (zone != null) {
                return zone.supportsSeekTime();
            }
        }
        return true;
    }

    @Override
    public boolean hasRepeatControl() {
        return true;
    }

    @Override
    public boolean hasRetransmitControl() {
        return false;
    }

    @Override
    public boolean hasRSkipControl() {
        // Reports the zone's canSkipPrevious only when isSpotifyJack holds and a zone exists;
        // otherwise the result is true.
        if (isSpotifyJack()) {
            SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
            if (zone != null) {
                return zone.canSkipPrevious();
            }
        }
        return true;
    }

    @Override
    public boolean hasShuffleControl() {
        return true;
    }

    @Override
    public boolean hasStopControl() {
        return true;
    }

    @Override
    public BasePlayer.ActionResult initialize(Device device) {
        // Clears the jack latch and sets status 6 before the listener is registered, so the first
        // callbacks start from a non-jack, stopped state. Each call adds a new listener and always
        // returns SUCCESS.
        this.currentDevice = device;
        jack = false;
        status = 6;
        registerZoneListener();
        return BasePlayer.ActionResult.SUCCESS;
    }

    /**
     * setContentList uses this value as the URL for items that are not isSelf: getDuration of the
     * first resource.
     */
    private String getFirstUrl(ContentItem item) {
        return item.getResources().get(0).getDuration();
    }

    /**
     * For isSelf items. The first time, with no extra resources yet, it makes sure the DMS is
     * initialised and its server started, registers the item with addContentDMS and stores the
     * returned resources as extra resources. Later calls then reuse the first of those. A negative
     * result from addContentDMS leaves the extra resources unset and returns an empty URL.
     */
    private String resolveUrl(ContentItem item) {
        String url = "";
        ControlPoint control = ControlPoint.getInstance();
        List<AudioResource> extraItems = item.getExtraResources();
        if (extraItems == null) {
            if (!control.isInitDMS()) //DMS起動
            {
                control.initDMS(null, null, null);
            }
            if (!control.isStartServerDMS()) {
                control.startServerDMS(android.os.Build.MODEL + " MusicStreaming Server", null, null, null, null);
            }
            DmsContentDetail contentDetailDMS = new DmsContentDetail();
            contentDetailDMS.setTitle(item.getDisplayName());
            contentDetailDMS.setAlbum(item.getParentId());
            contentDetailDMS.setArtist(item.getObjectId());
            // getSize is divided by 1000 for the DMS detail, so 215000 is passed as 215.
            contentDetailDMS.setDuration(item.getResources().get(0).getSize() / 1000L);
            ArrayList<BrowseResData> browseResResultList = new ArrayList<>();
            long resultDMS;
            {
                resultDMS = control.addContentDMS(item.getRemoteId(),
                        null, null, contentDetailDMS, browseResResultList);
            }
            if (resultDMS >= 0) {// ok
                ArrayList<AudioResource> resources = new ArrayList<>();
                for (int i = 0; i < browseResResultList.size(); i++) {
                    BrowseResData resData = browseResResultList.get(i);
                    // Each parsed duration is multiplied by 1000 before it is stored as the size
                    // of the new AudioResource.
                    long duration = MediaUtils.parseDurationMillis(resData.getDuration());
                    resources.add(new AudioResource(duration * 1000L, resData.getProtocolInfo(),
                            resData.getBitrate(), resData.getSampleFrequency(), resData.getBitsPerSample(),
                            resData.getUrl()));
                }
                item.setExtraResources(resources);
                url = resources.get(0).getDuration();
            }
        } else {
            url = extraItems.get(0).getDuration();
        }
        return url;
    }

    /**
     * Copies the zone's current track into a new roonItem: title as display name, parent id,
     * object id, artist, track number and media type. Returns false and keeps the previous
     * roonItem when the zone or its current track is null. onPlayerStateChanged sends progress
     * only on true.
     */
    private boolean initRoonItem(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        } else {
            ContentRequest cr = zone.getPlaylist().getCurrentTrack();
            if (cr != null) {
                String title = cr.getTitle();
                String album = cr.getParentId();
                String uri = cr.getObjectId();
                String artist = cr.getArtist();
                int index = cr.getTrackNumber();
                roonItem = new ContentItem(currentDevice);
                roonItem.setDisplayName(title);
                roonItem.setParentId(album);
                roonItem.setObjectId(uri);
                roonItem.setArtist(artist);
                roonItem.setTrackNumber(index);
                roonItem.setMediaType(cr.getMediaType());
                return true;
            }

            return false;
        }
    }

    /**
     * The same copy as initRoonItem, but it fills spotifyItem, with the same false result when
     * there is no zone or no current track.
     */
    private boolean initSpotifyItem(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        } else {
            ContentRequest cr = zone.getPlaylist().getCurrentTrack();
            if (cr != null) {
                String title = cr.getTitle();
                String album = cr.getParentId();
                String uri = cr.getObjectId();
                String artist = cr.getArtist();
                int index = cr.getTrackNumber();
                spotifyItem = new ContentItem(currentDevice);
                spotifyItem.setDisplayName(title);
                spotifyItem.setParentId(album);
                spotifyItem.setObjectId(uri);
                spotifyItem.setArtist(artist);
                spotifyItem.setTrackNumber(index);
                spotifyItem.setMediaType(cr.getMediaType());
                return true;
            }

            return false;
        }
    }


    /**
     * True only when the current track's service name is exactly airplay; a missing playlist or
     * track gives false.
     */
    private boolean isAirPlayZone(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        } else {
            if (zone.getPlaylist() != null) {
                ContentRequest cr = zone.getPlaylist().getCurrentTrack();
                return cr != null && cr.getServiceName() != null && cr.getServiceName().equals("airplay");
            }

            return false;
        }
    }

    private boolean isGoogleCastZone(SpeakerGroup zone) {
        return MediaUtils.isGoogleCastService(zone);
    }

    /**
     * Side effect: a playlist that is not playable sets jack, and nothing here clears it; only
     * initialize and onZonePlaylistChanged reset it. While jack is set, every zone counts as
     * jack. The zone's playlist must not be null.
     */
    private boolean isJackZone(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        }

        {
            if (!zone.getPlaylist().isPlayable()) {
                jack = true;
            }
        }


        // Apart from the latched flag, a zone whose current track comes from line-in or AirPlay
        // counts as jack. Spotify and Roon are only logged here, so callers add their own Spotify
        // and Roon exceptions.
        if (jack ||
                isLineInZone(zone) ||
                isAirPlayZone(zone)) {

            String zonename = zone.getName();
            DebugLog.logInfo(false, TAG, "zone : " + zonename + " isJack mJack : " + jack);
            DebugLog.logInfo(false, TAG, "zone : " + zonename + " isJack isSpotifyJack : " + isSpotifyZone(zone));
            DebugLog.logInfo(false, TAG, "zone : " + zonename + " isJack isRoonJack : " + isRoonZone(zone));
            DebugLog.logInfo(false, TAG, "zone : " + zonename + " isJack isRestreamingJack : " + isLineInZone(zone));
            DebugLog.logInfo(false, TAG, "zone : " + zonename + " isJack isAirPlayJack : " + isAirPlayZone(zone));

            return true;
        }
        return false;
    }

    /**
     * True only when the current track's service name is exactly linein; a missing playlist or
     * track gives false.
     */
    private boolean isLineInZone(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        } else {
            if (zone.getPlaylist() != null) {
                ContentRequest cr = zone.getPlaylist().getCurrentTrack();
                return cr != null && cr.getServiceName() != null && cr.getServiceName().equals("linein");
            }
            return false;
        }
    }

    private boolean isRoonZone(SpeakerGroup zone) {
        return MediaUtils.isRoonService(zone);
    }

    private boolean isSpotifyZone(SpeakerGroup zone) {
        return MediaUtils.isSpotifyService(zone);
    }



    /**
     * Forwards to the listener from setZoneVolumeListener, and does nothing when none is set.
     */
    private void notifyZoneVolumeChanged(MediaItem device, int volume) {
        if (zoneVolumeListener != null) {
            zoneVolumeListener.onZoneVolumeChanged(device, volume);
        }
    }



    /**
     * Every callback of this listener reads and writes the same fields as the command methods,
     * including jack, loading, pendingRequest, trackIndex and status.
     */
    private void registerZoneListener() {
        zoneListener = new SpeakerManager.ZoneListener() {
            // Sends the zone volume, maximum and mute state with OK_NOTIFY_VOLUME only when the
            // changed speaker is the zone leader. A change on any other speaker in the zone sends
            // nothing from here.
            private void pushVolume(MediaItem speaker) {
                AllPlayDevice device = (AllPlayDevice) currentDevice;
                SpeakerGroup zone = device.getSpeakerGroup();
                if (zone != null) {
                    SpeakerManager manager = SpeakerManager.getInstance();
                    String zoneName = manager.getZoneLeaderId(zone);
                    if (zoneName != null && zoneName.equals(speaker.getId())) {
                        int level = zone.getVolume();
                        int max = zone.getMaxVolume();
                        boolean mute = zone.isMuted();
                        messenger.sendOptions(StatusCode.OK_NOTIFY_VOLUME.ordinal(), mute, level, max, 1);
                    }
                }
            }

            @Override
            public void onShuffleChanged() {
                // not used
            }

            @Override
            public void onPlaylistChanged(SpeakerGroup zone, Playlist playlist) {
                if (!isCurrentZone(zone)) return;

                if (playlist != null) {
                    DebugLog.logInfo(false, TAG, "onZonePlaylistChanged start[" + playlist.isPlayable() + "]");
                }

                // An unplayable playlist is jack straight away. Otherwise the zone is compared
                // with the local queue. A missing queue with a non-empty zone playlist is jack.
                // Queue and zone playlists of different sizes are jack. With equal non-zero sizes,
                // the current track's URI is compared with the URL of the queue item at the stored
                // index.
                if (playlist != null &&
                        !playlist.isPlayable()) {
                    DebugLog.logInfo(false, TAG, "Jack - 1");
                    jack = true;
                } else {
                    Device.DeviceType type = Device.DeviceType.ALLPLAY;
                    List<ContentItem> list = queueManager.getItems(type, currentDevice.getIdentifier());
                    if (list == null) {
                        if (playlist != null && playlist.size() != 0) {
                            DebugLog.logInfo(false, TAG, "Jack - 2");
                            jack = true;
                        } else {
                            // Here jack is not assigned, so an earlier jack state carries over.
                            DebugLog.logInfo(false, TAG, "Not Jack playlist size zero");
                        }
                    } else {
                        // A missing zone counts as size 0. For example, a queue of 12 items
                        // against a zone playlist of 10 gives jack, while 12 against 12 goes on to
                        // the URI check.
                        int list2 = (zone != null) ? zone.getPlaylist().size() : 0;
                        DebugLog.logInfo(false, TAG, "list2 : " + list2);
                        int list3 = list.size();
                        DebugLog.logInfo(false, TAG, "list3 : " + list3);
                        if (list2 != list3) {
                            DebugLog.logInfo(false, TAG, "Jack - 3");
                            jack = true;
                        } else {
                            // When both sizes are 0, jack is left as it was.
                            if (list3 != 0) {
                                ContentRequest content = zone.getPlaylist().getCurrentTrack();

                                ContentItem item = list.get(queueManager.getIndexFor(type, currentDevice.getIdentifier()));

                                String url = null;
                                // The URL is chosen the same way setContentList chose it: the
                                // first extra resource for isSelf items, or an empty string when
                                // there is none, and getDuration of the first resource otherwise.
                                // A playlist loaded by this class therefore matches.
                                if (item.isSelf()) {
                                    List<AudioResource> extraItems = item.getExtraResources();
                                    if (extraItems != null && extraItems.size() > 0) {
                                        url = extraItems.get(0).getDuration();
                                    } else {
                                        url = "";
                                    }
                                } else {
                                    url = item.getResources().get(0).getDuration();
                                }

                                if (content == null) {
                                    jack = false;
                                } else {
                                    // While a play request is pending, the URI comparison is
                                    // skipped and the zone is treated as not jack.
                                    if (pendingRequest) {
                                        jack = false;
                                    } else {
                                        if (!(content.getUri().equals(url))) {
                                            DebugLog.logInfo(false, TAG, "Jack - 4");
                                            jack = true;
                                        } else {
                                            jack = false;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                // On jack, pending seek state is dropped, playlistBuilding is cleared and status
                // is forced to 6. An enabled player sends cancel if loading, then refresh and
                // state. Otherwise only sendNext is sent.
                if (jack) {
                    DebugLog.logInfo(false, TAG, "Is Jack !!!");
                    trackIndex = -1;
                    afterSeek = false;
                    playlistBuilding = false;
                    status = 6;

                    if (isEnabled()) {
                        if (loading) {
                            loading = false;
                            messenger.sendCancel();
                        }
                        messenger.sendRefresh();
                        messenger.sendState(status);
                    } else {
                        DebugLog.logInfo(false, TAG, "isSelectCurrentPlayer == false");
                        messenger.sendNext();
                    }
                } else {
                    DebugLog.logInfo(false, TAG, "Not Jack !!![" + pendingRequest + "]");
                    // pendingRequest without a zone never reaches the deferred start. That case
                    // only clears loading and playlistBuilding.
                    if (zone != null) {
                        if (pendingRequest) {
                            DebugLog.logInfo(false, TAG, "Thread Start");

                            new Thread() {

                                @Override
                                public void run() {
                                    DebugLog.logInfo(false, TAG, "------   Thread --------");

                                    // Runs on a new thread so that the callback returns before the
                                    // zone calls are made. The queue's repeat and shuffle are
                                    // pushed to the zone first, so playback starts under them.
                                    // applyRepeatMode and applyShuffleMode skip jack zones.
                                    RepeatMode2 repeat = queueManager.getRepeatMode();
                                    ShuffleMode shuffle = queueManager.getShuffleMode();
                                    applyRepeatMode(repeat);
                                    applyShuffleMode(shuffle);

                                    // A trackIndex other than -1 without afterSeek means seek
                                    // stored a position while not playing; the zone is then
                                    // resumed with play(). Otherwise playAt starts the recorded
                                    // queue index.
                                    if (!afterSeek && trackIndex != -1) {
                                        DebugLog.logError(false, TAG, "play");
                                        // The && short-circuits: a second play is sent only when
                                        // the first fails. An error is reported only when both
                                        // fail.
                                        AdvanceResult resPlay = zone.play();
                                        if (resPlay != AdvanceResult.NONE
                                                && zone.play() != AdvanceResult.NONE) {
                                            if (isEnabled()) {
                                                int err = StatusCode.ERR_PLAYED.ordinal();
                                                ContentItem current = queueManager.getCurrentItem();
                                                if (current != null && current.isExpanded()) {
                                                    err = StatusCode.toDigaCode(err);
                                                }
                                                messenger.sendVolume(err);
                                            }
                                        }
                                        trackIndex = -1;
                                    } else {
                                        DebugLog.logError(false, TAG, "play mIsAfterSeek : [" + afterSeek + "]");
                                        DebugLog.logError(false, TAG, "play mAfterSeek   : [" + trackIndex + "]");

                                        int currentIdx = queueManager.getIndexFor(
                                                Device.DeviceType.ALLPLAY, currentDevice.getIdentifier());

                                        DebugLog.logError(false, TAG, "play currentIdx   : [" + currentIdx + "]");
                                        // playAt is retried once after any result other than NONE.
                                        // If it fails again, NOT_CONNECTED is reported as
                                        // ERR_NOT_FOUND_DMR and anything else as ERR_PLAYED,
                                        // converted when the current item is expanded.
                                        AdvanceResult res = zone.getPlaylist().playAt(currentIdx);
                                        if (res != AdvanceResult.NONE) {
                                            res = zone.getPlaylist().playAt(currentIdx);
                                            if (res != AdvanceResult.NONE) {
                                                if (isEnabled()) {
                                                    int err = StatusCode.ERR_PLAYED.ordinal();
                                                    if (res == AdvanceResult.NOT_CONNECTED) {
                                                        err = StatusCode.ERR_NOT_FOUND_DMR.ordinal();
                                                    } else {
                                                        ContentItem current = queueManager.getCurrentItem();
                                                        if (current != null && current.isExpanded()) {
                                                            err = StatusCode.toDigaCode(err);
                                                        }
                                                    }
                                                    messenger.sendVolume(err);
                                                }
                                            }
                                        }
                                        // For example, setSeekPosition(30000) followed by
                                        // setContentList(true, items, 4) ends here with playAt(4)
                                        // and then seek(30000).
                                        if (afterSeek) {
                                            zone.seek(trackIndex);
                                        }
                                        trackIndex = -1;
                                        afterSeek = false;
                                    }

                                    playlistBuilding = false;
                                    DebugLog.logInfo(false, TAG, "++++++++ " + status + " ++++++[" + zone.getPlayStatus() + "]");
                                    // pendingRequest is cleared only after the start has been
                                    // issued, so until then onPlayerStateChanged keeps skipping
                                    // index reporting for plain zones.
                                    pendingRequest = false;
                                }


                            }.start();
                        } else {
                            // A non-jack change without a pending request is taken as the end of a
                            // load: the spinner is cancelled and playlistBuilding is cleared.
                            if (loading) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                            playlistBuilding = false;
                        }
                    } else {
                        if (loading) {
                            loading = false;
                            if (isEnabled()) {
                                messenger.sendCancel();
                            }
                        }
                        playlistBuilding = false;
                    }
                }
                DebugLog.logInfo(false, TAG, "onZonePlaylistChanged end");
            }

            @Override
            public void onZoneMoved() {
                // Not filtered by zone or by enabled state; any zone move or player removal sends
                // false.
                messenger.sendRepeatMode(false);
            }

            @Override
            public void onPlayerRemoved() {
                messenger.sendRepeatMode(false);
            }

            @Override
            public void onZoneAdded() {
                // Sends true only while this player is enabled.
                if (isEnabled()) {
                    messenger.sendRepeatMode(true);
                }
            }

            // Skipped for jack zones that are neither Spotify nor Roon, and ignored while not
            // enabled. The zone's loop mode is mapped back to RepeatMode2: plain zones write it to
            // the queue with setRepeatMode, while Spotify and Roon zones only get
            // callbackRepeatModeChanged.
            @Override
            public void onLoopModeChanged(SpeakerGroup zone, LoopMode mode) {
                if (!isCurrentZone(zone)) return;

                DebugLog.logInfo(false, TAG, "onZoneLoopStateChanged start[" +  mode + "]");
                if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                    DebugLog.logInfo(false, TAG, "Is Jack !!!!!!");
                    return;
                }

                RepeatMode2 repeat = RepeatMode2.NONE;
                if (mode == LoopMode.ALL) {
                    repeat = RepeatMode2.ALL;
                } else if (mode == LoopMode.ONE) {
                    repeat = RepeatMode2.ONE;
                }
                if (isEnabled()) {
                    if (!isSpotifyZone(zone) && !isRoonZone(zone)) {
                        queueManager.setRepeatMode(repeat);
                    } else {
                        queueManager.callbackRepeatModeChanged(repeat);
                    }
                } else {
                    DebugLog.logInfo(false, TAG, "isSelectCurrentPlayer == false");
                }
            }

            // Same handling as onLoopModeChanged, but for shuffle: SHUFFLE maps to ON and any
            // other order to OFF. Plain zones update the queue with setShuffleMode, while Spotify
            // and Roon zones only get callbackShuffleModeChanged.
            @Override
            public void onShuffleModeChanged(SpeakerGroup zone, PlayOrder order) {
                if (!isCurrentZone(zone)) return;

                DebugLog.logInfo(false, TAG, "onZoneShuffleStateChanged start[" +  order + "]");
                if (isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) {
                    DebugLog.logInfo(false, TAG, "Is Jack !!!!!!");
                    return;
                }

                ShuffleMode shuffle = ShuffleMode.OFF;
                if (order == PlayOrder.SHUFFLE) {
                    shuffle = ShuffleMode.ON;
                }
                if (isEnabled()) {
                    if (!isSpotifyZone(zone) && !isRoonZone(zone)) {
                        queueManager.setShuffleMode(shuffle);
                    } else {
                        queueManager.callbackShuffleModeChanged(shuffle);
                    }
                } else {
                    DebugLog.logInfo(false, TAG, "isSelectCurrentPlayer == false");
                }
            }

            // Both callbacks ignore speakers outside the current zone and do nothing while not
            // enabled. pushVolume updates the UI only for leader changes, but the zone volume
            // listener is told about any member speaker.
            @Override
            public void onPlayerLevelChanged(MediaItem speaker, int volume) {
                if (!containsItem(speaker)) return;

                if (!isEnabled()) {
                    DebugLog.logInfo(false, TAG, "isSelectCurrentPlayer == false");
                    return;
                }

                pushVolume(speaker);

                DebugLog.logInfo(false, TAG, "onPlayerVolumeStateChanged start[" + speaker.getName() + "][" + volume + "]");
                notifyZoneVolumeChanged(speaker, volume);
                DebugLog.logInfo(false, TAG, "onPlayerVolumeStateChanged end");
            }

            @Override
            public void onPlayerActiveChanged(@NonNull MediaItem speaker, boolean mute) {
                if (!containsItem(speaker)) return;

                if (!isEnabled()) {
                    DebugLog.logInfo(false, TAG, "isSelectCurrentPlayer == false");
                    return;
                }

                pushVolume(speaker);
            }

            @Override
            public void onPlayerPosition(@Nullable MediaItem speaker, int limit) {
                // Position reports from the zone are ignored; positions are pulled instead by
                // getPosition and the stepping threads.
                return;
            }

            @Override
            public void onZoneError(SpeakerGroup zone, int position, AdvanceResult result, String message) {
                // The log line runs before the zone filter, so errors from other zones are logged
                // too.
                DebugLog.logInfo(false, TAG, "onZonePlaybackError start["
                        + zone.getName() + "][" + position + "][" + result + "][" + message + "]");
                if (!isCurrentZone(zone)) return;

                if (isEnabled()) {
                    if (loading) {
                        loading = false;
                        messenger.sendCancel();
                    }
                }

                // For non-jack zones while enabled: STREAM and UNKNOWN report ERR_PLAYED,
                // converted when the queue item at position is expanded. They also mark that item
                // playable again, sending progress (0, 2) if the flag changed. NOT_CONNECTED
                // reports ERR_NOT_FOUND_DMR, and other results report nothing.
                if (!isJackZone(zone) && isEnabled()) {
                    if (result != AdvanceResult.STREAM && result != AdvanceResult.UNKNOWN) {
                        if (result == AdvanceResult.NOT_CONNECTED) {
                            messenger.sendVolume(StatusCode.ERR_NOT_FOUND_DMR.ordinal());
                        }
                    } else {
                        int err = StatusCode.ERR_PLAYED.ordinal();
                        DebugLog.logError(false, TAG, "@@@ err : " + err + " @@@");
                        List<ContentItem> items = queueManager.getItemAt(position);
                        ContentItem item = null;
                        if (items != null && items.size() > 0) {
                            item = items.get(0);
                            if (item != null) {
                                if (item.isExpanded()) {
                                    err = StatusCode.toDigaCode(err);
                                }
                                if (item.isPlayable()) {
                                    /* nothing to do */
                                } else {
                                    item.setPlayable(true);
                                    messenger.sendProgress(0, 2);
                                }
                            }
                        }
                        DebugLog.logError(false, TAG, "@@@ err : " + err + " @@@");
                        messenger.sendVolume(err);
                    }
                }
                DebugLog.logInfo(false, TAG, "onZonePlaybackError end");
            }

            @Override
            public void onPlayerStateChanged(SpeakerGroup zone, ContentInfo status) {
                if (!isCurrentZone(zone)) return;

                DebugLog.logInfo(false, TAG, "onZonePlayerStateChanged start[" + status + "]");

                // When enabled, each zone kind gets its own UI flags. Spotify and Roon disable
                // controls and set mute true, Google Cast enables controls, and jack zones force
                // status 6 and return early. Plain zones without a pending request send their
                // current index with sendMode.
                if (isEnabled()) {
                    if (isSpotifyZone(zone)) {
                        messenger.sendRefresh();

                        messenger.sendEnable(false);
                        messenger.sendMute(true);
                        messenger.sendShuffle(false);
                        if (initSpotifyItem(zone)) {
                            messenger.sendProgress(0, 1);
                        }

                        if (status == ContentInfo.PLAYING || status == ContentInfo.STOPPED || status == ContentInfo.PAUSED) {
                            if (loading) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        }
                    } else if (isRoonZone(zone)) {
                        messenger.sendRefresh();

                        messenger.sendEnable(false);
                        messenger.sendMute(true);
                        messenger.sendShuffle(false);
                        if (initRoonItem(zone)) {
                            messenger.sendProgress(0, 1);
                        }

                        if (status == ContentInfo.PLAYING || status == ContentInfo.STOPPED || status == ContentInfo.PAUSED) {
                            if (loading) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        }
                    } else if (isGoogleCastZone(zone)) {
                        messenger.sendRefresh();
                        messenger.sendMute(false);
                        messenger.sendEnable(true);
                        messenger.sendShuffle(false);

                        if (status == ContentInfo.PLAYING || status == ContentInfo.STOPPED || status == ContentInfo.PAUSED) {
                            if (loading) {
                                loading = false;
                                if (isEnabled()) {
                                    messenger.sendCancel();
                                }
                            }
                        }
                    } else if (isJackZone(zone)) {
                        messenger.sendRefresh();
                        messenger.sendEnable(false);
                        messenger.sendMute(false);
                        messenger.sendShuffle(false);

                        DebugLog.logInfo(false, TAG, "Is Jack !!!!!");
                        if (loading) {
                            loading = false;
                            messenger.sendCancel();
                        }
                        AllPlayPlayer.this.status = 6;
                        messenger.sendState(AllPlayPlayer.this.status);
                        DebugLog.logInfo(false, TAG, "onZonePlayerStateChanged end[Jack]");
                        return;
                    } else {
                        messenger.sendEnable(false);
                        messenger.sendMute(false);
                        messenger.sendShuffle(false);

                        if (pendingRequest) {
                            DebugLog.logInfo(false, TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                        } else {
                            if (status == ContentInfo.PLAYING || status == ContentInfo.STOPPED ||
                                    status == ContentInfo.PAUSED) {

                                int idx = zone.getPlaylist().getCurrentIndex();
                                // On PLAYING, the queue item at the zone's index is marked not
                                // playable; onZoneError sets the same flag back to true when a
                                // stream error is reported.
                                if (status == ContentInfo.PLAYING) {
                                    ContentItem item = null;
                                    List<ContentItem> items = queueManager.getItemAt(idx);
                                    if (items != null && items.size() > 0) {
                                        item = items.get(0);
                                        if (item != null && item.isPlayable()) {
                                            item.setPlayable(false);
                                        }
                                    }
                                    if (isEnabled()) {
                                        messenger.sendProgress(0, 2);
                                    }
                                }

                                messenger.sendMode(idx);
                                if (loading) {
                                    loading = false;
                                    if (isEnabled()) {
                                        messenger.sendCancel();
                                    }
                                }
                            }
                        }
                    }

                    {
                        // PLAYING becomes 4, PAUSED becomes 5 and STOPPED becomes 6, unless status
                        // is 2, the value setContentList sets for a play request; that value
                        // survives a stop. Other ContentInfo values leave status as it is.
                        if (status == ContentInfo.PLAYING) {
                            AllPlayPlayer.this.status = 4;
                        } else if (status == ContentInfo.PAUSED) {
                            AllPlayPlayer.this.status = 5;
                        } else if (status == ContentInfo.STOPPED) {
                            if (AllPlayPlayer.this.status != 2) {
                                AllPlayPlayer.this.status = 6;
                            }
                        }
                    }
                    messenger.sendState(AllPlayPlayer.this.status);
                } else {
                    // While not enabled, the UI gets only sendNext, but the service-item snapshots
                    // and the queue index are still kept in step with the zone.
                    if (isSpotifyZone(zone)) {
                        initSpotifyItem(zone);
                    } else if (isRoonZone(zone)) {
                        initRoonItem(zone);
                    } else {
                        if (isJackZone(zone)) {
                            DebugLog.logInfo(false, TAG, "Is Jack !!!!!");
                            AllPlayPlayer.this.status = 6;
                            return;
                        }
                        if (!isSpotifyZone(zone) && !isRoonZone(zone)
                                && (status == ContentInfo.PLAYING || status == ContentInfo.STOPPED ||
                                status == ContentInfo.PAUSED)) {
                            // Writing the zone's current index into the queue lets a later
                            // playBgDataSource start from the track the zone moved to.
                            int idx = zone.getPlaylist().getCurrentIndex();
                            Device.DeviceType type = currentDevice.getDeviceType();
                            String deviceId = currentDevice.getIdentifier();
                            queueManager.setIndexFor(type, deviceId, idx);
                        }

                        if (status == ContentInfo.PLAYING) {
                            AllPlayPlayer.this.status = 4;
                        } else if (status == ContentInfo.PAUSED) {
                            AllPlayPlayer.this.status = 5;
                        } else if (status == ContentInfo.STOPPED) {
                            if (AllPlayPlayer.this.status != 2) {
                                AllPlayPlayer.this.status = 6;
                            }
                        }
                    }

                    messenger.sendNext();
                }
                DebugLog.logInfo(false, TAG, "onZonePlayerStateChanged end");
            }

            @Override
            public void onDeviceChanged(ContentEntry entry) {
                // Reports ERR_SPEAKER_DISCONNECTED for any device change, whatever the entry, when
                // enabled.
                if (isEnabled()) {
                    messenger.sendVolume(StatusCode.ERR_SPEAKER_DISCONNECTED.ordinal());
                }
            }
        };
        SpeakerManager.getInstance().addZoneListener(zoneListener);
    }

    /**
     * Replaces any earlier listener; pass null to stop the forwarding.
     */
    public void setZoneVolumeListener(PlaybackService.ZoneVolumeListener listener) {
        zoneVolumeListener = listener;
    }

    public void setContentList(boolean needPlay, List<ContentItem> list, int index) {
        DebugLog.logInfo(false, TAG, "setContentList start[" + index + "][" + needPlay + "]");

        // A null or empty list returns without any message to the UI and without touching the
        // zone.
        if (list == null || list.size() == 0) {
            return;
        }

        // If any local isSelf item lacks audio read permission, the configured permission action
        // is broadcast and the method returns before any zone call. The permission is
        // READ_MEDIA_AUDIO from API 33 and READ_EXTERNAL_STORAGE below that.
        for (ContentItem item : list) {
            if (item.isSelf()) {
                String permission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_AUDIO;
                } else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    Intent permissionIntent = new Intent(ServiceLocator.getConfigurationProvider().getPermissionAction());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(permissionIntent);
                    return;
                }
            }
        }

        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null) {
            // Jack, Spotify and Roon zones are replaced only when needPlay is true. A background
            // call with needPlay false leaves them alone and only logs.
            if ((!isJackZone(zone) && !isSpotifyZone(zone) && !isRoonZone(zone)) || needPlay) {
                // While an earlier load is still building, a needPlay call does not load again. It
                // stores the new index and sets pendingRequest, so the deferred thread in
                // onPlaylistChanged starts from that index. A needPlay false call is dropped.
                if (playlistBuilding) {
                    if (needPlay) {
                        pendingRequest = true;
                        Device.DeviceType type = currentDevice.getDeviceType();
                        String deviceId = currentDevice.getIdentifier();
                        queueManager.setIndexFor(type, deviceId, index);
                    }
                } else {
                    pendingRequest = false;
                    playlistBuilding = true;
                    if (needPlay) {
                        pendingRequest = true;
                        Device.DeviceType type = currentDevice.getDeviceType();
                        String deviceId = currentDevice.getIdentifier();
                        queueManager.setIndexFor(type, deviceId, index);
                        // Status 2 is kept by onPlayerStateChanged when a STOPPED state arrives,
                        // until PLAYING or PAUSED replaces it.
                        status = 2;
                    }
                    DebugLog.logInfo(false, TAG, "Playlist 作成開始");

                    if (isEnabled()) {
                        loading = true;
                        messenger.sendFinish();
                    }
                    List<ContentRequest> playlist = new ArrayList<>();
                    // Local items go through resolveUrl, which may register them with the DMS, so
                    // the loop can block the caller; for them the duration comes from the first
                    // extra resource. Other items use getDuration of the first resource as the URL
                    // and its getSize, cast to int, as the duration; the duration stays 0 without
                    // a resource.
                    for (ContentItem item : list) {
                        int duration = 0;
                        String url = "";
                        if (item.isSelf()) {
                            url = resolveUrl(item);
                            List<AudioResource> extraItems = item.getExtraResources();
                            if (extraItems != null && extraItems.size() > 0) {
                                duration = (int) extraItems.get(0).getSize();
                            }
                        } else {
                            url = getFirstUrl(item);
                            List<AudioResource> items = item.getResources();
                            if (items != null && items.size() > 0) {
                                duration = (int) items.get(0).getSize();
                            }
                        }

                        ContentRequest content = ContentRequestFactory.create(item.getDisplayName(), url);
                        if (item.isDmsDevice()) {
                            content.setSubtitle(item.getTitle());
                        } else {
                            {
                                content.setSubtitle("");
                            }
                        }
                        content.setGenre(item.getGenre());
                        {
                            content.setSource("");
                        }
                        content.setDuration(duration);
                        playlist.add(content);
                    }
                    if (isEnabled()) {
                        messenger.sendProgress(0, 1);
                    }


                    DebugLog.logInfo(false, TAG, "Playlist 作成終了 [" + index + "]");

                    // 1500ms後にプレイリスト作成中フラグを解除する
                    scheduleReset(1500L);
                    // The timer is armed before the load, so playlistBuilding is cleared even if
                    // no playlist change callback ever arrives. The start index is the queue
                    // position given, and !needPlay is passed as the third argument. A failure
                    // after the single INVALID_OBJECT retry clears loading and sends cancel.
                    AdvanceResult result = zone.loadPlaylist(playlist, index, !needPlay, "");
                    if (result == AdvanceResult.INVALID_OBJECT) {
                        result = zone.loadPlaylist(playlist, index, !needPlay, "");
                        if (result != AdvanceResult.NONE) {
                            loading = false;
                            if (isEnabled()) {
                                messenger.sendCancel();
                            }
                        }
                    } else {
                        if (result != AdvanceResult.NONE) {
                            loading = false;
                            if (isEnabled()) {
                                messenger.sendCancel();
                            }
                        }
                    }
                }
            } else {
                DebugLog.logInfo(false, TAG, "Is Jack !!!!!!!!!!!!!!!!!");
            }
        }
        DebugLog.logInfo(false, TAG, "setContentList end");
    }

    /**
     * Used by the deferred play thread to push the queue's shuffle mode. It skips every jack zone,
     * Spotify and Roon included, and writes the order only when it differs.
     */
    public void applyShuffleMode(ShuffleMode mode) {
        PlayOrder order = PlayOrder.LINEAR;
        if (mode == ShuffleMode.ON) {
            order = PlayOrder.SHUFFLE;
        }
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null && !isJackZone(zone)) {
            if (zone.getPlaylist().getShuffleMode() != order) {
                zone.getPlaylist().setShuffleMode(order);
            }
        }
    }

    /**
     * Counterpart of applyShuffleMode for the loop mode: ALL and ONE map across and anything else
     * becomes NONE, with the same jack skip and write only when the mode differs.
     */
    public void applyRepeatMode(RepeatMode2 mode) {
        LoopMode loopMode = LoopMode.NONE;
        if (mode == RepeatMode2.ALL) {
            loopMode = LoopMode.ALL;
        } else if (mode == RepeatMode2.ONE) {
            loopMode = LoopMode.ONE;
        }
        SpeakerGroup zone = ((AllPlayDevice) currentDevice).getSpeakerGroup();
        if (zone != null && !isJackZone(zone)) {
            if (zone.getPlaylist().getRepeatMode() != loopMode) {
                zone.getPlaylist().setRepeatMode(loopMode);
            }
        }
    }

    @Override
    public boolean isCasting()
    {
        return MediaUtils.isGoogleCastDevice(currentDevice);
    }

    @Override
    public boolean isConnected() {
        // True whenever the device has a speaker group, whether or not that zone is jack.
        return ((AllPlayDevice) currentDevice).getSpeakerGroup() != null;
    }

    @Override
    public boolean isDeezer() {
        return false;
    }
}
