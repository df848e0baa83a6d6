/*
 * Declares a void-returning contract in which every method takes a name string annotated non-null,
 * followed by zero to three values. Methods fall into set* and notify* groups by naming only, and
 * the interface gives no defaults, so an implementation must supply every one. Values are ints,
 * booleans, a boxed Integer, strings, Player nested types, status types from app.radio.status and
 * a music list result.
 */
package app.mcu.listener;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import app.media.Favorite;
import app.media.Player;
import app.radio.status.LatestStatus;
import app.radio.status.PlaybackStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;

public interface McuCommandApi {
    /**
     * The simplest shape, repeated through most of the interface: the name, then a single int or
     * boolean passed by value, so it can never be null.
     */
    public void setHostLevel(@NotNull String name, int value);
    public void setHostMuted(@NotNull String name, boolean value);
    public void setPlayerPower(@NotNull String name, boolean value);
    public void setPlayerInput(@NotNull String name, int value);
    public void setPlayerMute(@NotNull String name, boolean value);
    public void setPlayerVolume(@NotNull String name, int value);
    /**
     * Takes a boolean then an int; because the types differ, passing them in the wrong order fails
     * to compile rather than silently swapping the values.
     */
    public void setHostPlayback(@NotNull String name, boolean value1, int value2);
    public void setPlayerRepeat(@NotNull String name, boolean value);
    public void setHostChannel(@NotNull String name, int value);
    /**
     * The capability object carries no nullability annotation, so nothing in the signature stops a
     * caller from passing null.
     */
    public void setPlayerCapability(@NotNull String name, TechnicsExtendedMenuCapability value);
    public void setPlayerSpeed(@NotNull String name, int value);
    /**
     * Takes only the nested DigitalFilter type, not the whole capability object, and is likewise
     * unannotated.
     */
    public void setPlayerValue(@NotNull String name, TechnicsExtendedMenuCapability.DigitalFilter value);
    public void setPlayerDelay(@NotNull String name, int value);
    public void setPlayerOffset(@NotNull String name, int value);
    public void setHostEnabled(@NotNull String name, boolean value);
    public void setPlayerIndex(@NotNull String name, int value);
    public void setPlayerShuffle(@NotNull String name, boolean value);
    public void setHostPort(@NotNull String name, int value);
    public void setPlayerTrack(@NotNull String name, int value);
    public void setPlayerLoop(@NotNull String name, boolean value);
    public void setHostLocked(@NotNull String name, boolean value);
    /**
     * An int and a Favorite; the Favorite has no nullability annotation.
     */
    public void setPlayerFavorite(@NotNull String name, int value1, Favorite value2);
    /**
     * value2 is a boxed Integer, so unlike the plain int parameters it may be null, and an
     * implementation that unboxes it would throw NullPointerException.
     */
    public void setHostSlot(@NotNull String name, int value1, Integer value2);
    public void setPlayerSlot(@NotNull String name, int value);
    public void setHostGain(@NotNull String name, int value);
    public void setPlayerGain(@NotNull String name, int value);
    /**
     * setPlayerTime and notifyPlayerLocalTime are the only methods whose value is marked nullable.
     */
    public void setPlayerTime(@NotNull String name, @Nullable String value);
    public void setPlayerBalance(@NotNull String name, int value);
    public void setPlayerSubtitle(@NotNull String name, boolean value);
    public void setPlayerDimmer(@NotNull String name, boolean value);
    /**
     * metadataList is annotated non-null, while notifyTimeZone leaves its single metadata parameter
     * unannotated.
     */
    public void setPlayerTimeZones(
            @NotNull String name, @NotNull List<Player.Metadata> metadataList);
    /**
     * mode is the same Player.ChannelMode type that GetModeCommand sends to setChannelMode, and it
     * is annotated non-null.
     */
    public void setPlayerLrMode(@NotNull String name, @NotNull Player.ChannelMode mode);
    public void setPlayerNightMode(@NotNull String name, boolean value);
    public void setPlayerTreble(@NotNull String name, int value);
    public void setPlayerEnabled(@NotNull String name, boolean value);
    public void setPlayerBass(@NotNull String name, int value);
    public void setPlayerSurround(@NotNull String name, boolean value);
    public void setPlayerCrossfade(@NotNull String name, boolean value);
    public void setPlayerFadeLevel(@NotNull String name, int value);
    public void setPlayerMonoMode(@NotNull String name, boolean value);
    public void setPlayerSeekPosition(@NotNull String name, int value);
    public void setPlayerRate(@NotNull String name, int value);
    public void setPlayerRandom(@NotNull String name, boolean value);
    public void setPlayerPreset(@NotNull String name, int value);
    public void setHostAutoConnect(@NotNull String name, boolean value);
    public void setPlayerRepeatCount(@NotNull String name, int value);
    /**
     * Two booleans in a fixed order; since both have the same type, a swapped call still compiles.
     */
    public void setPlayerFlags(@NotNull String name, boolean first, boolean second);
    public void setPlayerMasterMute(@NotNull String name, boolean value);
    public void setPlayerSleepTimer(@NotNull String name, int value);
    /**
     * The notify* methods reuse the same shapes, starting with a name followed by one int or
     * boolean.
     */
    public void notifyHostStatus(@NotNull String name, int value);
    public void notifyHostOnline(@NotNull String name, boolean value);
    public void notifyPlayerLevel(@NotNull String name, int value);
    public void notifyPlayerPosition(@NotNull String name, int value);
    public void notifyPlayerActive(@NotNull String name, boolean value);
    public void notifyPlayerDuration(@NotNull String name, int value);
    public void notifyPlayerConnected(@NotNull String name, boolean value);
    public void notifyPlayerPaused(@NotNull String name, boolean value);
    /**
     * metadata is a single Player.Metadata, where setPlayerTimeZones takes a list of them.
     */
    public void notifyTimeZone(@NotNull String name, Player.Metadata metadata);
    public void notifyPlayerQueue(@NotNull String name, int value);
    public void notifyPlayerReady(@NotNull String name, boolean value);
    public void notifyPlayerBusy(@NotNull String name, boolean value);
    public void notifyPlayerError(@NotNull String name, boolean value);
    public void notifyPlayerMuted(@NotNull String name, boolean value);
    public void notifyPlayerStopped(@NotNull String name, boolean value);
    public void notifyPlayerVolumeChanged(@NotNull String name, int value);
    /**
     * status has the LatestStatus type that GetSettingsCommand gets from buildStatus, here
     * annotated non-null.
     */
    public void notifyPlayerStatus(@NotNull String name, @NotNull LatestStatus status);
    public void notifyPlayerLocked(@NotNull String name, boolean value);
    public void notifyHostPort(@NotNull String name, int value);
    /**
     * a and b share the int type, so swapping them compiles; callers must keep the declared order.
     */
    public void notifyPlayerRange(@NotNull String name, int a, int b);
    public void notifyPlayerFocus(@NotNull String name, boolean value);
    public void notifyPlayerSilent(@NotNull String name, boolean value);
    public void notifyPlayerIdle(@NotNull String name, boolean value);
    public void notifyPlayerLocalTime(@NotNull String name, @Nullable String value);
    public void notifyPlayerSeeking(@NotNull String name, boolean value);
    public void notifyPlayerState(@NotNull String name, @NotNull PlaybackStatus status);
    public void notifyHostVisible(@NotNull String name, boolean value);
    public void notifyHostIndex(@NotNull String name, int value);
    public void notifyHostSecure(@NotNull String name, boolean value);
    public void notifyPlayerCount(@NotNull String name, int value);
    public void notifyPlayerEnabled(@NotNull String name, boolean value);
    public void notifyPlayerProgress(@NotNull String name, int value);
    /**
     * Three ints in order, with the same swap risk as notifyPlayerRange.
     */
    public void notifyPlayerRegion(@NotNull String name, int a, int b, int c);
    /**
     * result is the nested Result type of GetBTMeshMusicList, annotated non-null.
     */
    public void notifyPlayerSongs(@NotNull String name, @NotNull GetBTMeshMusicList.Result result);
    public void notifyPlayerAvailable(@NotNull String name, boolean value);
    public void notifyPlayerRetry(@NotNull String name, int value);
    public void notifyPlayerOnline(@NotNull String name, boolean value);
    public void notifyHostTimeout(@NotNull String name, int value);
    public void notifyHostReachable(@NotNull String name, boolean value);
    public void notifyHostDiscovered(@NotNull String name, boolean value);
    public void notifyPlayerScore(@NotNull String name, int value);
    public void notifyPlayerDirty(@NotNull String name, boolean value);
    /**
     * An int followed by a TimerItem annotated non-null.
     */
    public void notifyPlayerItem(@NotNull String name, int value, @NotNull TimerItem timerItem);
    /**
     * The widest signature here: two ints and a non-null Player.SourceInfo after the name, three
     * values in all.
     */
    public void notifyPlayerInfo(
            @NotNull String name, int value1, int value2, @NotNull Player.SourceInfo sourceInfo);
    public void notifyHostAlive(@NotNull String name, boolean value);
    /**
     * notifyPlayerReset takes only the name, unlike every other method here.
     */
    public void notifyPlayerReset(@NotNull final String name);
    /**
     * From here the name parameter is declared final; on an abstract interface method that
     * modifier is not part of the signature, so implementations and callers are unaffected by it.
     */
    public void notifyPlayerChanged(@NotNull final String name, boolean value);
    public void notifyPlayerMode(@NotNull final String name, int value);
    public void notifyHostRegistered(@NotNull final String name, int value);
    public void notifyHostRemoved(@NotNull final String name, int value);
    public void notifyHostUpdated(@NotNull final String name, boolean value);
    public void notifyHostSynced(@NotNull final String name, boolean value);
}
