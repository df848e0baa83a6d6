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
 * Registry of players keyed by string. contains and remove require a non-null key, while getPlayer
 * accepts null.
 */
public interface Listener {
    void start();

    /**
     * Accepts null. The callback receives every per-device update listed below.
     */
    void setCallback(@Nullable Listener.Callback callback);

    void stop();

    boolean contains(@NonNull String key);

    /**
     * Both the key and the result may be null, so check the returned player before use.
     */
    @Nullable
    Player getPlayer(@Nullable String key);

    void remove(@NonNull String key);

    /**
     * Each method reports one changed value for the device named by its first argument, which is
     * annotated non-null. firstScan is the only method without a device argument.
     */
    interface Callback {
        void setEnabled(@NonNull String id, boolean isEnabled);

        void setDelta(@NonNull String id, int delta);

        void setDoubleEnabled(@NonNull String id, boolean isEnabled);

        /**
         * The order here is step, start, end. Player.Span's constructor takes start, end, step, so
         * reorder when converting between them.
         */
        void setSpan(@NonNull String key, int step, int start, int end);

        void setMode(@NonNull String id, int selectNum);

        void setIndex(@NonNull String key, int index);

        void removeKey(@NonNull String id);

        void setSpeaker(@NonNull String id, boolean isSpeaker);

        void setSoundFeedback(@NonNull String id, boolean isSoundFeedback);

        void setRepeat(@NonNull String id, boolean repeat);

        void setTouchFeedback(@NonNull String id, boolean touchFeedback);

        void setShuffle(@NonNull String id, boolean shuffle);

        void setSelector(@NonNull String key, int selectNum);

        /**
         * Carries a spinner id together with the lock flag. Both arrive in one call and should be
         * applied together.
         */
        void setScreenLock(@NonNull String key, boolean isEnabled, int spinnerId);

        void setPower(@NonNull String id, int powerState);

        /**
         * The channel mode is annotated non-null. Pass one of the four ChannelMode values, never
         * null.
         */
        void setChannelMode(@NonNull String id, @NonNull Player.ChannelMode channelMode);

        void setLevel(@NonNull String id, int level);

        void setLatest(@NonNull String id, @NonNull LatestStatus deviceStatus);

        void setPreset(@NonNull String key, int index);

        /**
         * Takes no device id, so it applies to the whole registry rather than to a single key.
         */
        void firstScan();

        void setPlayMode(@NonNull String id, int playMode);

        void setMeterLevels(@NonNull String id, int deviceCount, int volumeMin);

        void setFolder(@NonNull String id, int totalCount);

        void setFolderIndex(@NonNull String key, int index);

        void setLoop(@NonNull String id, boolean isLoop);

        void setMute(@NonNull String key, boolean isMute);

        void setPlaying(@NonNull String id, boolean isPlaying);

        void setPaused(@NonNull String id, boolean isPaused);

        void setPowerOn(@NonNull String id, boolean isPowerOn);

        void setConnected(@NonNull String id, boolean isConnected);

        void setAutoPlay(@NonNull String id, boolean autoPlay);

        void setGapless(@NonNull String id, boolean isGapless);

        void setDigital(@NonNull String id, boolean isDigital);

        void setStereo(@NonNull String id, boolean isStereo);

        void setSeekable(@NonNull String id, boolean isSeekable);

        void setLocalMode(@NonNull String id, boolean isLocalMode);

        void setPlayOn(@NonNull String id, boolean isPlayOn);

        void setBusy(@NonNull String id, boolean isBusy);

        void setReady(@NonNull String id, boolean isReady);

        void setLoaded(@NonNull String id, boolean isLoaded);

        void setPrepared(@NonNull String id, boolean isPrepared);

        void setFinished(@NonNull String id, boolean isFinished);

        void setAvailable(@NonNull String id, boolean isAvailable);

        void setSupported(@NonNull String id, boolean isSupported);

        void setLock(@NonNull String id, boolean isLock);

        void setSessionActive(@NonNull String id, boolean isActive);

        void setMediaAvailable(@NonNull String id, boolean isAvailable);

        void setInitialized(@NonNull String id, boolean isInitialized);

        void setFormatted(@NonNull String id, boolean isFormatted);

        void setOpened(@NonNull String id, boolean isOpened);

        void setDirty(@NonNull String id, boolean dirty);

        void setOverride(@NonNull String id, boolean override);

        void setCurrent(@NonNull String id, boolean isCurrent);

        void setDeviceModelSupported(@NonNull String id, boolean isSupported);

        void setEmpty(@NonNull String id, boolean isEmpty);

        void setResumable(@NonNull String id, boolean isResumable);

        void setHasNext(@NonNull String id, boolean hasNext);

        void setAtEnd(@NonNull String id, boolean isAtEnd);

        void setLatestUpdated(@NonNull String id, boolean isUpdated);

        void setTransitioning(@NonNull String id, boolean isTransitioning);

        void setStarted(@NonNull String id, boolean isStarted);

        void setVolume(@NonNull String id, int volume);

        void setVolumeMin(@NonNull String id, int volumeMin);

        void setVolumeMax(@NonNull String id, int volumeMax);

        void setDuration(@NonNull String id, int duration);

        void setPosition(@NonNull String id, int position);

        void setElapsed(@NonNull String id, int elapsed);

        void setRemaining(@NonNull String id, int remaining);

        void setSampleRate(@NonNull String id, int sampleRate);

        void setBitDepth(@NonNull String id, int bitDepth);

        void setChannelCount(@NonNull String id, int channelCount);

        void setTrackCount(@NonNull String id, int trackCount);

        void setTotalCount(@NonNull String id, int totalCount);

        void setTimerCount(@NonNull String id, int timerCount);

        void setEqualizerIndex(@NonNull String id, int index);

        void setRepeatState(@NonNull String id, int repeatState);

        void setStatus(@NonNull String id, int status);

        void setSelectorIndex(@NonNull String id, int index);

        void setSelectorInfo(@NonNull String id, int selectorInfo);

        void setSourceCount(@NonNull String id, int sourceCount);

        void setPresetIndex(@NonNull String id, int index);

        void setOutputMode(@NonNull String id, int mode);

        void setServicePort(@NonNull String id, int port);

        void setLength(@NonNull String id, int length);

        void setIndexCount(@NonNull String id, int indexCount);

        void setMax(@NonNull String id, int max);

        void setTrackNumber(@NonNull String id, int trackNumber);

        void setPlayPosition(@NonNull String id, int playPosition);

        void setFolderCount(@NonNull String id, int folderCount);

        void setMenuCapability(@NonNull String id, @NonNull TechnicsExtendedMenuCapability capability);

        void setMenuState(@NonNull String id, @NonNull TechnicsExtendedMenuCapability.MenuState menuState);

        /**
         * The index identifies the favorite's slot. The Favorite itself is non-null, though its
         * string fields may be empty defaults.
         */
        void setFavorite(@NonNull String id, int index, @NonNull Favorite favorite);

        /**
         * index is always present, while subIndex may be null. Handle the null case before
         * unboxing it.
         */
        void setSelection(@NonNull String id, int index, @Nullable Integer subIndex);

        void setName(@NonNull String id, @NonNull String name);

        void setMetadataList(@NonNull String id, @NonNull List<Player.Metadata> metadataList);

        /**
         * Delivers two flags in one call, so a listener sees both values change together.
         */
        void setBothEnabled(@NonNull String id, boolean first, boolean second);

        void setMetadata(@NonNull String id, @NonNull Player.Metadata metadata);

        void setUri(@NonNull String id, @NonNull String uri);

        void setPlaybackStatus(@NonNull String id, @NonNull PlaybackStatus playbackStatus);

        void setTracks(@NonNull String id, @NonNull GetBTMeshMusicList.Result tracks);

        /**
         * The timer arrives with its index. Both are required, and the timer is annotated
         * non-null.
         */
        void setTimer(@NonNull String id, int index, @NonNull TimerItem timer);

        /**
         * second and playMode carry no range annotation here, unlike Player.getSourceInfo, which
         * limits them to 0 to 3 and 0 to 4.
         */
        void setSourceInfo(@NonNull String id, int second, int playMode, @NonNull Player.SourceInfo sourceInfo);

        /**
         * addKey and removeKey report a device id being added or dropped. They pair with contains
         * and getPlayer on the outer interface.
         */
        void addKey(@NonNull String id);

    }

}
