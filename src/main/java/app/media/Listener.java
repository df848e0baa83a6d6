/*
 * Declares the contract between a registry of Player instances and the sink that receives their
 * setting changes. A Listener is started and stopped, takes a PreferenceWriter through
 * setCallback, and answers lookups and selection by key. PreferenceWriter receives per-device
 * values typed with the same classes Player exposes, such as Favorite, Player.ChannelMode,
 * Player.Metadata, Player.SourceInfo, TimerItem and LatestStatus. A receiver can therefore store
 * what a Player reports without converting it.
 */
package app.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import java.util.List;

import app.radio.status.LatestStatus;
import app.radio.status.PlaybackStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;

/**
 * Registry of players keyed by string. contains and select require a non-null key, while getPlayer
 * accepts null.
 */
public interface Listener {
    void start();

    /**
     * The annotation permits null, so implementations must tolerate running with no writer
     * attached.
     */
    void setCallback(@Nullable Listener.PreferenceWriter callback);

    void stop();

    boolean contains(@NonNull String key);

    /**
     * The result is nullable as well as the key, so every lookup must be checked before the Player
     * is used.
     */
    @Nullable
    Player getPlayer(@Nullable String key);

    void select(@NonNull String key);

    /**
     * Each method reports one changed value for the device named by its first argument, which is
     * annotated non-null. flush is the only method without a device argument.
     */
    interface PreferenceWriter {
        void setHostLevel(@NonNull String hostName, int value);

        void setHostMuted(@NonNull String hostName, boolean enabled);

        void onPowerStatusChanged(@NonNull String hostName, boolean isOn);

        void onPresetEqChanged(@NonNull String hostName, int value);

        void setPlayerMute(@NonNull String hostName, boolean hot);

        void setPlayerVolume(@NonNull String hostName, int value);

        void onPlayTimerStatusChanged(@NonNull String hostName, boolean hBROn, int hBR);

        void setPlayerRepeat(@NonNull String hostName, boolean enabled);

        void onLanguageChanged(@NonNull String hostName, int value);

        /**
         * capability has the type Player.getSettings returns, so a receiver can keep it next to a
         * directly read value.
         */
        void onExtendedMenuCapabilityChanged(@NonNull String hostName, TechnicsExtendedMenuCapability capability);

        void onDimmerChanged(@NonNull String hostName, int value);

        /**
         * Uses the DigitalFilter type that Player.getDigitalFilter returns.
         */
        void onDigitalFilterChanged(@NonNull String hostName, TechnicsExtendedMenuCapability.DigitalFilter value);

        void setPlayerDelay(@NonNull String hostName, int menuId);

        void onEastAsianCharacterChanged(@NonNull String hostName, int value);

        void onGoogleCastUsageReportChanged(@NonNull String hostName, boolean click);

        void onNetworkStandbyChanged(@NonNull String hostName, int value);

        void setPlayerShuffle(@NonNull String hostName, boolean click);

        void setHostPort(@NonNull String hostName, int value);

        void setPlayerTrack(@NonNull String hostName, int value);

        void onVoiceModeChanged(@NonNull String hostName, boolean enabled);

        void setHostLocked(@NonNull String hostName, boolean isOn);

        /**
         * favorite is compared on all six fields by Favorite.equals, so a receiver can tell a real
         * change from a repeat by comparing with its stored entry.
         */
        void onFavoriteChanged(@NonNull String hostName, int index, Favorite favorite);

        /**
         * timerCount is a boxed Integer with no nullness annotation, so it can arrive as null,
         * unlike the int values most other methods take.
         */
        void setHostSlot(@NonNull String hostName, int index, Integer timerCount);

        /**
         * mode is one of the four ChannelMode constants, the same enum Player.setChannelMode
         * accepts and getChannelMode returns.
         */
        void onChannelModeChanged(@NonNull String hostName, Player.ChannelMode mode);

        void setPlayerSlot(@NonNull String hostName, int value);

        void onAuxGainChanged(@NonNull String hostName, int value);

        void onTimeChanged(@NonNull String hostName, String time);

        void flush();

        void onDirectChanged(@NonNull String hostName, boolean hot);

        void onAnalogOutputLevelChanged(@NonNull String hostName, int value);

        /**
         * Carries a whole list, while onTimeZoneChanged carries one entry. Metadata compares its
         * three strings null-safely, so the single zone can be found in the list by value.
         */
        void onTimeZonesChanged(@NonNull String hostName, List<Player.Metadata> timeZones);

        void onMiddleChanged(@NonNull String hostName, int value);

        /**
         * Overloads the int onDimmerChanged above; Java picks between the two at compile time from
         * the static type of the second argument.
         */
        void onDimmerChanged(@NonNull String hostName, boolean isOn);

        void onTrebleChanged(@NonNull String hostName, int value);

        void onDsdNativeChanged(@NonNull String hostName, boolean isOn);

        void onReleased(@NonNull String playerId);

        void onAnalogOutChanged(@NonNull String hostName, boolean disconnected);

        void onMqaChanged(@NonNull String hostName, boolean enabled);

        void onBassChanged(@NonNull String hostName, int states);

        void onDbassChanged(@NonNull String hostName, int value);

        void setPlayerSeekPosition(@NonNull String hostName, int mode);

        void setPlayerCrossfade(@NonNull String hostName, boolean enabled);

        void onToneControlChanged(@NonNull String hostName, boolean isOn);

        void onDigitalOutputFsChanged(@NonNull String hostName, int value);

        void onRemasterChanged(@NonNull String hostName, boolean isEnabled);

        void onAutoOffChanged(@NonNull String hostName, boolean enabled);

        void onSpaceTuneStatusChanged(@NonNull String hostName, boolean isFlat, boolean isMono);

        void onSelectorChanged(@NonNull String hostName, int value);

        void onPhonesVolumeLimitChanged(@NonNull String hostName, boolean isOn);

        void setPlayerRepeatCount(@NonNull String hostName, int value);

        void onSleepChanged(@NonNull String hostName, int pattern);

        void notifyHostStatus(@NonNull String hostName, int value);

        void onDhcpChanged(@NonNull String hostName, boolean isOn);

        void onSpaceTuneAutoStatusChanged(@NonNull String hostName, int count);

        void notifyPlayerPosition(@NonNull String hostName, int count);

        void onBluetoothTxModeChanged(@NonNull String hostName, boolean use);

        void notifyPlayerDuration(@NonNull String hostName, int count);

        void onBluetoothStatusChanged(@NonNull String hostName, boolean on);

        void onSpotifyStatusChanged(@NonNull String hostName, boolean isOn);

        /**
         * value is a single Metadata, the same type Player.currentTimeZone returns, which may be
         * null there.
         */
        void onTimeZoneChanged(@NonNull String hostName, Player.Metadata value);

        void notifyPlayerQueue(@NonNull String hostName, int volume);

        void onPowerOnLinkChanged(@NonNull String hostName, boolean on);

        void onPodcastStatusChanged(@NonNull String hostName, boolean isOn);

        void notifyPlayerError(@NonNull String hostName, boolean enable);

        void notifyPlayerMuted(@NonNull String hostName, boolean isOn);

        void onPowerOffLinkChanged(@NonNull String hostName, boolean isFlat);

        void notifyPlayerVolumeChanged(@NonNull String hostName, int mode);

        /**
         * latestStatus is the type Player.buildStatus produces and carries no nullness annotation,
         * so receivers cannot assume it is present.
         */
        void notifyPlayerStatus(@NonNull String hostName, LatestStatus latestStatus);

        void notifyPlayerLocked(@NonNull String hostName, boolean isOn);

        void notifyHostPort(@NonNull String hostName, int mode);

        void onMqaInfoChanged(@NonNull String hostName, int selectedGroup, int selectedIndex);

        void notifyPlayerFocus(@NonNull String hostName, boolean locked);

        void notifyPlayerSilent(@NonNull String hostName, boolean isOn);

        void notifyPlayerIdle(@NonNull String hostName, boolean isOn);

        void onLocalTimeChanged(@NonNull String hostName, String localtime);

        void notifyPlayerSeeking(@NonNull String hostName, boolean isOn);

        /**
         * soundStatus is not annotated either; a receiver must be ready for null.
         */
        void notifyPlayerState(@NonNull String hostName, PlaybackStatus soundStatus);

        void notifyHostVisible(@NonNull String hostName, boolean isOn);

        void notifyHostIndex(@NonNull String hostName, int speedMode);

        void notifyHostSecure(@NonNull String hostName, boolean isOn);

        void notifyPlayerCount(@NonNull String hostName, int value);

        void onDigitalOutChanged(@NonNull String hostName, boolean isFavoriteEnabled);

        void notifyPlayerProgress(@NonNull String hostName, int value);

        void onSpaceTuneChanged(@NonNull String hostName, int volumeLevel, int muted, int maxVolumeLevel);

        /**
         * songs is the GetBTMeshMusicList.Result type that Player.getResult returns, where it is
         * nullable.
         */
        void onMusicListChanged(@NonNull String hostName, GetBTMeshMusicList.Result songs);

        void notifyPlayerAvailable(@NonNull String hostName, boolean isOn);

        void notifyPlayerRetry(@NonNull String hostName, int groupType);

        void notifyPlayerOnline(@NonNull String hostName, boolean isChanged);

        void notifyHostTimeout(@NonNull String hostName, int settableUsbExtEq);

        void notifyHostReachable(@NonNull String hostName, boolean isOn);

        void notifyHostDiscovered(@NonNull String hostName, boolean isActive);

        void notifyPlayerScore(@NonNull String hostName, int value);

        void notifyPlayerDirty(@NonNull String hostName, boolean isOn);

        /**
         * item is a TimerItem, the element type of the list Player.getTimers returns.
         */
        void onTimerChanged(@NonNull String hostName, int lowerBit, TimerItem item);

        /**
         * info is a Player.SourceInfo whose uri and title are annotated non-null and whose
         * playable flag is fixed at construction.
         */
        void onMusicUrlChanged(@NonNull String hostName, int entryCount, int index, Player.SourceInfo info);

        void notifyHostAlive(@NonNull String hostName, boolean isActive);

        void notifyPlayerReset(@NonNull String hostName);

        void notifyPlayerChanged(@NonNull String hostName, boolean isOn);

        void onBtLinkModeChanged(@NonNull String hostName, int source);

        void notifyHostRegistered(@NonNull String hostName, int frequency);

        void notifyHostRemoved(@NonNull String hostName, int value);

        void notifyHostUpdated(@NonNull String hostName, boolean hot);

        void notifyHostSynced(@NonNull String hostName, boolean enabled);
    }

}
