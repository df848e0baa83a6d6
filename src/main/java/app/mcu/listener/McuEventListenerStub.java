/*
 * Gives McuCommandApi a do-nothing implementation, so a subclass can override only the callbacks
 * it needs and inherit the rest. The methods fall into setters and notifications, and each takes a
 * host name or a player id string first, followed by values. The only work any method does is
 * null-checking its object parameters with the Kotlin Intrinsics helper, which throws an exception
 * naming the parameter when one is null. Primitive values are never checked, and no fields are
 * kept, so the callbacks can be called in any order and any number of times.
 */
package app.mcu.listener;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import java.util.List;

import app.media.Favorite;
import app.media.Player;
import app.radio.status.LatestStatus;
import app.radio.status.PlaybackStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * Empty implementation of {@link McuCommandApi}.
 *
 * <p>Every callback only checks its non-null arguments and does nothing else.</p>
 */
public class McuEventListenerStub implements McuCommandApi {
    /**
     * Every host callback follows this pattern: only hostName is checked, so a null name fails at
     * once, while level, being a primitive, needs no check and is ignored. A subclass that
     * overrides this method without calling super drops the check.
     */
    @Override
    public void setHostLevel(String hostName, int level) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void setHostMuted(String hostName, boolean notify) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * Player callbacks mirror the host ones but key on playerId. Here enabled is discarded, so
     * calling this changes nothing.
     */
    @Override
    public void setPlayerPower(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerInput(String playerId, int input) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerMute(String playerId, boolean mute) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * volume is not range-checked, so negative or very large values are accepted as readily as
     * ordinary ones.
     */
    @Override
    public void setPlayerVolume(String playerId, int volume) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostPlayback(String hostName, boolean value, int index) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void setPlayerRepeat(String playerId, boolean repeatOption) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostChannel(String hostName, int value) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * Both references are checked in declaration order. If playerId and capability are both null,
     * the exception names playerId and the second check is never reached.
     */
    @Override
    public void setPlayerCapability(String playerId, TechnicsExtendedMenuCapability capability) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(capability, "capability");
    }

    @Override
    public void setPlayerSpeed(String playerId, int speed) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * value is the nested DigitalFilter type and is checked only after playerId has passed. A null
     * value with a valid id still throws, naming value.
     */
    @Override
    public void setPlayerValue(String playerId, TechnicsExtendedMenuCapability.DigitalFilter value) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(value, "value");
    }

    @Override
    public void setPlayerDelay(String playerId, int delay) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerOffset(String playerId, int volume) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostEnabled(String hostName, boolean enabled) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void setPlayerIndex(String playerId, int value) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerShuffle(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostPort(String hostName, int port) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * uid is a plain int. Zero or negative ids are not distinguished from any other value.
     */
    @Override
    public void setPlayerTrack(String playerId, int uid) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerLoop(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostLocked(String hostName, boolean enabled) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * slot is an int and so goes unchecked. favorite is checked after playerId, so a null favorite
     * throws even when the id is present.
     */
    @Override
    public void setPlayerFavorite(String playerId, int slot, Favorite favorite) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(favorite, "favorite");
    }

    /**
     * index is a boxed Integer rather than an int. Unlike the other object parameters in this
     * class it is not checked, so a null index is accepted silently.
     */
    @Override
    public void setHostSlot(String hostName, int slot, Integer index) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void setPlayerSlot(String playerId, int slot) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostGain(String hostName, int gain) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void setPlayerGain(String playerId, int gain) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * time arrives as a String and is null-checked like the id. An empty string passes, because
     * the check only rejects null and never parses the text.
     */
    @Override
    public void setPlayerTime(String playerId, String time) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(time, "time");
    }

    @Override
    public void setPlayerBalance(String playerId, int balance) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerSubtitle(String playerId, boolean subtitle) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerDimmer(String playerId, boolean dim) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * Only the list reference is checked. An empty list passes, and the elements are never
     * inspected, so null entries inside timeZones get through.
     */
    @Override
    public void setPlayerTimeZones(String playerId, List<Player.Metadata> timeZones) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(timeZones, "timeZones");
    }

    /**
     * lrMode is the Player.ChannelMode enum, and a null reference is rejected after playerId.
     */
    @Override
    public void setPlayerLrMode(String playerId, Player.ChannelMode lrMode) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(lrMode, "lrMode");
    }

    @Override
    public void setPlayerNightMode(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerTreble(String playerId, int treble) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerEnabled(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerBass(String playerId, int bass) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerSurround(String playerId, boolean surround) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerCrossfade(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerFadeLevel(String playerId, int level) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerMonoMode(String playerId, boolean mono) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * index is not compared with any queue length, so an out-of-range position causes no error
     * here.
     */
    @Override
    public void setPlayerSeekPosition(String playerId, int index) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerRate(String playerId, int rate) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerRandom(String playerId, boolean random) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerPreset(String playerId, int preset) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setHostAutoConnect(String hostName, boolean autoConnect) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void setPlayerRepeatCount(String playerId, int repeat) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * Neither flag is read, so every combination of reset and shutdown, including both true, gives
     * the same no-op result.
     */
    @Override
    public void setPlayerFlags(String playerId, boolean reset, boolean shutdown) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void setPlayerMasterMute(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * timer is not range-checked, so zero and negative values behave the same as any other value.
     */
    @Override
    public void setPlayerSleepTimer(String playerId, int timer) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * xmlns is an int here and goes unchecked, so only a null hostName can make this call throw.
     */
    @Override
    public void notifyHostStatus(String hostName, int xmlns) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostOnline(String hostName, boolean status) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyPlayerLevel(String playerId, int level) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerPosition(String playerId, int note) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerActive(String playerId, boolean active) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerDuration(String playerId, int duration) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerConnected(String playerId, boolean available) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerPaused(String playerId, boolean paused) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * Takes a single Player.Metadata where setPlayerTimeZones takes a list. The item is checked
     * after playerId.
     */
    @Override
    public void notifyTimeZone(String playerId, Player.Metadata value) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(value, "value");
    }

    @Override
    public void notifyPlayerQueue(String playerId, int size) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerReady(String playerId, boolean ready) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerBusy(String playerId, boolean busy) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerError(String playerId, boolean isPlaying) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerMuted(String playerId, boolean muted) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerStopped(String playerId, boolean play) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerVolumeChanged(String playerId, int volume) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * Only the LatestStatus reference is checked. None of its contents are read.
     */
    @Override
    public void notifyPlayerStatus(String playerId, LatestStatus status) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(status, "status");
    }

    @Override
    public void notifyPlayerLocked(String playerId, boolean locked) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyHostPort(String hostName, int port) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * max and min are not compared, so a range with max below min is accepted without complaint.
     */
    @Override
    public void notifyPlayerRange(String playerId, int max, int min) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerFocus(String playerId, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerSilent(String playerId, boolean hasInput) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerIdle(String playerId, boolean synced) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * localtime is a String and is checked the same way as setPlayerTime's time. Its format is
     * never parsed, so any non-null text passes.
     */
    @Override
    public void notifyPlayerLocalTime(String playerId, String localtime) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(localtime, "localtime");
    }

    @Override
    public void notifyPlayerSeeking(String playerId, boolean seeking) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * Takes a PlaybackStatus, a different type from the LatestStatus in notifyPlayerStatus. Both
     * methods null-check the status after playerId.
     */
    @Override
    public void notifyPlayerState(String playerId, PlaybackStatus status) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(status, "status");
    }

    @Override
    public void notifyHostVisible(String hostName, boolean visible) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostIndex(String hostName, int index) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostSecure(String hostName, boolean secure) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyPlayerCount(String playerId, int count) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerEnabled(String playerId, boolean enabled) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerProgress(String playerId, int progress) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * Three ints follow the id, and none is validated, so zero or negative dimensions are
     * accepted.
     */
    @Override
    public void notifyPlayerRegion(String playerId, int display, int width, int height) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * songs is the nested Result type of GetBTMeshMusicList. Only the reference is checked, not
     * the entries it holds.
     */
    @Override
    public void notifyPlayerSongs(String playerId, GetBTMeshMusicList.Result songs) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(songs, "songs");
    }

    @Override
    public void notifyPlayerAvailable(String playerId, boolean available) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerRetry(String playerId, int retry) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerOnline(String playerId, boolean online) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyHostTimeout(String hostName, int timeout) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostReachable(String hostName, boolean reachable) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostDiscovered(String hostName, boolean discovered) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyPlayerScore(String playerId, int score) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerDirty(String playerId, boolean dirty) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * index is not bounds-checked against anything. item is checked after playerId, so a null item
     * throws only once the id has passed.
     */
    @Override
    public void notifyPlayerItem(String playerId, int index, TimerItem item) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(item, "item");
    }

    /**
     * info is checked, but width and height are ints and pass through untouched.
     */
    @Override
    public void notifyPlayerInfo(String playerId, int width, int height, Player.SourceInfo info) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(info, "info");
    }

    @Override
    public void notifyHostAlive(String hostName, boolean alive) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * The only callback here that takes nothing beyond the id, so its sole failure case is a null
     * playerId.
     */
    @Override
    public void notifyPlayerReset(String playerId) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerChanged(String playerId, boolean synced) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    @Override
    public void notifyPlayerMode(String playerId, int mode) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
    }

    /**
     * size is not checked, so zero or negative counts are accepted the same as positive ones.
     */
    @Override
    public void notifyHostRegistered(String hostName, int size) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostRemoved(String hostName, int size) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    @Override
    public void notifyHostUpdated(String hostName, boolean updated) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }

    /**
     * Like every other callback in this class, it keeps no state, so repeated or out-of-order
     * calls have no effect beyond the null check.
     */
    @Override
    public void notifyHostSynced(String hostName, boolean synced) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
    }
}
