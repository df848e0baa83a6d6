/*
 * Declares the operations a controller performs on one audio device. These cover reading and
 * changing volume, tone, input, power, playback, favorites, timers and extended settings. Getters
 * return plain values or the small nested value types declared here. Setters report their outcome
 * as a boolean, an int or a ResultCode, depending on the member. Several members declare
 * IOException and JSONException, so their callers must handle both. Listener.getPlayer hands out
 * these instances, and Listener.PreferenceWriter carries the same nested types back when values
 * change.
 */
package app.media;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import app.radio.status.CddaTocInfo;
import app.radio.status.Equalizer;
import app.radio.status.FolderMusicInfoStatus;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.LatestStatus;
import app.radio.status.NumericLimits;
import app.radio.status.SelectorStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;
import app.radio.status.TocInfoStatus;
import app.radio.status.TotalTracksOfFolderStatus;

import playlist.RepeatMode2;
import playlist.ShuffleMode;

public interface Player {
    boolean isAdjustable();

    boolean isAudioAvailable();

    /**
     * Declares checked IOException and JSONException, so every caller must catch or rethrow both.
     */
    boolean isVoiceMode() throws IOException, JSONException;

    boolean isAutoVolume();

    void setLevel(int level);

    void sendIr(@NonNull String uri) throws IOException, JSONException;

    int getAuxGain();

    NumericLimits getNumericLimits();

    TocInfoStatus getFolderMusicPlayStatus();

    boolean isBluetoothOn();

    boolean isDirectAvailable();

    void setDirectMode(boolean dirty);

    void playMusicUrl(@NonNull String uri);

    /**
     * Nullable, so a caller must check for a Span before reading start and end; getMiddleRange and
     * getTrebleRange have the same contract.
     */
    @Nullable
    Player.Span getBassRange();

    @Nullable
    Player.Span getMiddleRange();

    @Nullable
    Volume getPlayTimerStatus();

    /**
     * Reports the outcome as one of the four ResultCode values.
     */
    ResultCode setChannelMode(Player.ChannelMode channelMode);

    /**
     * The result is annotated non-null, but the call may throw IOException instead.
     */
    @NonNull
    TechnicsExtendedMenuCapability getSettings() throws IOException;

    FolderMusicPlayStatus createDelayPreset(int first, int second, int third, int fourth, int fifth);

    boolean isEnabled();

    int getBtLinkMode();

    /**
     * Outcome type returned by setChannelMode, setBass2, setMiddle and setTreble.
     */
    enum ResultCode {
        NONE,
        NOT_IMPLEMENTS,
        INVALID_PARAM,
        FAILED,
    }

    /**
     * Shared with getChannelMode and Listener.PreferenceWriter.onChannelModeChanged.
     */
    enum ChannelMode {
        STEREO,
        MODE_L,
        MODE_R,
        MODE_MONO,
    }


    /**
     * The constructor stores the three values as given, without checks, so start may exceed end if
     * a caller passes them that way.
     */
    final class Span {
        private final int end;
        private final int start;
        private final int step;

        public Span(int start, int end, int step) {
            this.start = start;
            this.end = end;
            this.step = step;
        }

        public final int getEnd() {
            return this.end;
        }

        public final int getStart() {
            return this.start;
        }
    }

    /**
     * Constructor order is uri, title, playable, while the fields are declared title first. Two
     * swapped String arguments still compile, so call sites must follow the parameter order.
     */
    class SourceInfo {
        @NonNull
        public final String title;
        @NonNull
        public final String uri;
        public final boolean playable;

        public SourceInfo(@NonNull String uri, @NonNull String title, boolean playable) {
            this.uri = uri;
            this.title = title;
            this.playable = playable;
        }
    }

    /**
     * Constructor order is repeatOn, shuffleOn, volume, position, duration; getSpaceTuneState
     * returns one and is annotated never to return null.
     */
    class PlaybackState {
        public final int volume;
        public final int duration;
        public final int position;
        public final boolean repeatOn;
        public final boolean shuffleOn;

        public PlaybackState(boolean repeatOn, boolean shuffleOn, int volume, int position, int duration) {
            this.repeatOn = repeatOn;
            this.shuffleOn = shuffleOn;
            this.volume = volume;
            this.position = position;
            this.duration = duration;
        }
    }

    /**
     * getDeviceInfo returns one of these or null; neither string is checked for null.
     */
    final class NamePair {
        private final String first;
        private final String second;

        public NamePair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public final String getSecond() {
            return this.second;
        }

        public final String getFirst() {
            return this.first;
        }
    }

    boolean setGoogleCastUsageReport(boolean enabled);

    int getAuxValue(int second);

    void setFrontPanel(boolean override);

    boolean isFixedVolume();

    int setRepeatMode(int playMode, @NonNull RepeatMode2 repeatMode);

    /**
     * Wraps one index; Group bundles an array of these under a group id.
     */
    class Item {
        public final int index;

        public Item(int index) {
            this.index = index;
        }
    }

    /**
     * Returns an array or null; callers must check before indexing.
     */
    @Nullable
    int[] getPresetEqualizerIds();

    /**
     * title and artist may be null, while isPlaying is always supplied.
     */
    void setAogEnabled(boolean isPlaying, @Nullable String title, @Nullable String artist);

    boolean isGoogleCastUsageEnabled();

    int getInputIndex(int volume);

    int getVolumeCeiling(int index);

    void setMute(boolean isMuted);

    int getVolumeSteps(int idx);

    boolean isLoudnessEnabled();

    /**
     * Nullable, whereas getTimeZones returns a non-null list; the current zone can be matched
     * against list entries through Metadata.equals.
     */
    @Nullable
    Metadata currentTimeZone();

    int getZoneCount(int second);

    @Nullable
    NamePair getDeviceInfo();

    boolean isMuteAvailable();

    boolean isOnline();

    void setLoudness(boolean isPowerOn);

    int setSpeakerMap(int i, @NonNull ShuffleMode shuffleMode);

    void stopMusic();

    boolean isStandby();

    boolean isSurround();

    int applyDsp(int first, int second, int third);

    boolean isRemasterOn();

    void setTimestamp(long position);

    @Nullable
    Span getTrebleRange();

    boolean playSpotify();

    boolean isSpotifyPlaying();

    int getCurrentInput();

    int setPowerSave(boolean success);

    boolean back15Sec();

    void setBass(int selectNum);

    @Nullable
    String getDeviceGuid();

    void setChannel(int index);

    boolean isPlaying();

    @Nullable
    String getTime();

    boolean forward15Sec();

    @NonNull
    PlaybackState getSpaceTuneState();

    boolean setPwStatus(boolean flag);

    int setSelector(int second);

    int getCustomRange();

    int moveFavorite(int code, int max);

    boolean isAutoOff();

    FolderMusicInfoStatus createPreset(int second, int status, int max, int volumeMin, int deviceCount);

    boolean isToneControl();

    boolean isPodCastOn();

    int getLimit();

    int getMaxZone();

    TechnicsExtendedMenuCapability.DigitalFilter getDigitalFilter();

    void setMasterVolume(boolean autoPlay);

    ResultCode setBass2(int index);

    class TrackItem {
        public final String name;
        public final boolean enabled;
        public final boolean selected;
        public final int first;
        public final int last;
        public final int total;

        public TrackItem(String name, boolean enabled, boolean selected, int first, int last, int total) {
            this.name = name;
            this.enabled = enabled;
            this.selected = selected;
            this.first = first;
            this.last = last;
            this.total = total;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof TrackItem)) {
                return false;
            } else {
                TrackItem other = (TrackItem) o;
                // TextUtils.equals treats two null names as equal, so items without a name can
                // still match.
                return TextUtils.equals(this.name, other.name)
                        && this.enabled == other.enabled
                        && this.selected == other.selected
                        && this.first == other.first
                        && this.last == other.last
                        && this.total == other.total;
            }
        }

        @Override
        public int hashCode() {
            // Boxes the same six fields equals compares into one array, so equal items hash alike.
            return Arrays.hashCode(new Object[]{this.name, this.enabled, this.selected, this.first, this.last, this.total});
        }
    }

    boolean analogOut();

    void setInput(int second);

    int getMuteLevel();

    /**
     * Returns null or an array of groups, and may throw IOException or JSONException; callers must
     * handle all three outcomes.
     */
    @Nullable
    Group[] readChannelGroups() throws IOException, JSONException;

    void setMuteOnStandby(boolean repeat);

    void setMuteStatus(boolean loop);

    int getSoundMode();

    int getSubwooferLevel();

    int addFavorite(int second);

    boolean isPowerOn();

    boolean powerOffFromNetwork();

    /**
     * second must stay within 0 to 3 and playMode within 0 to 4. setMusicUrl takes the same pair
     * with the same ranges.
     */
    @NonNull
    SourceInfo getMusicUrl(@IntRange(from = 0L, to = 3L) int second, @IntRange(from = 0L, to = 4L) int playMode);

    /**
     * The IntRange bounds are checked by lint, not at run time, so out-of-range values reach the
     * implementation. This call may also throw IOException or JSONException.
     */
    void setMusicUrl(@IntRange(from = 0L, to = 3L) int second, @IntRange(from = 0L, to = 4L) int playMode,
                       @NonNull SourceInfo sourceInfo) throws IOException, JSONException;

    void onPlaybackStarted();

    int getVolumeLevelMax();

    int getVolumeStep();

    ResultCode setMiddle(int second);

    ResultCode setTreble(int index);

    void onResume();

    boolean transmitterMode();

    void setSoundEnhancer(boolean shuffle);

    boolean volumeLimit();

    int getBass();

    void release();

    /**
     * Nullable like readChannelGroups, and declares the same two checked exceptions.
     */
    @Nullable
    TrackItem[] readEqualizerStatus() throws IOException, JSONException;

    int getTreble();

    int getMiddle();

    int deleteFavorite(int second);

    boolean isMuted();

    int getLanguageInt();

    int getSleepMinutes();

    int getDimmerMode();

    boolean mqa();

    int getNetStandbyMode();

    SelectorStatus getInputSelector();

    int getSpaceTune();

    boolean trDefeatDirect();

    List<TimerItem> getTimers();

    ChannelMode getChannelMode();

    @Nullable
    String getLocalTime();

    TotalTracksOfFolderStatus getTotalTracksOfFolder(int first, int second, int third);

    SelectorStatus getSelectorRange();

    void clearSpotify();

    int getSpaceTuneAutoStatus();

    boolean dsdNative();

    void setUnitPower(boolean hasFeature);

    @Nullable
    GetBTMeshMusicList.Result getResult();

    void refreshTorleniaLanguage();

    LatestStatus buildStatus();

    @NonNull
    List<Metadata> getTimeZones();

    boolean powerOnFromNetwork();

    /**
     * The speaker protocol has no request behind these three, so, like the members an
     * implementation does not support, they throw UnsupportedOperationException. Their callers
     * catch it and fall back.
     */
    default boolean canStart() {
        throw new UnsupportedOperationException();
    }

    default void start() {
        throw new UnsupportedOperationException();
    }

    default boolean isRoonPaused() {
        throw new UnsupportedOperationException();
    }

    /**
     * No implementation answers these three (none reads a silent state, sets a transmit mode or
     * reads a CD TOC reply), so they throw UnsupportedOperationException too and their commands
     * report UN_SUPPORTED.
     */
    default boolean isSilent() {
        throw new UnsupportedOperationException();
    }

    default int setTransmitMode(int mode) {
        throw new UnsupportedOperationException();
    }

    default CddaTocInfo getCddaToc(int selector, int media, int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each entry is a Favorite whose label method builds its display text from a 1-based index.
     */
    List<Favorite> getFavItems();

    FunctionStatus2 getDefaultSelector();

    void setInputSource(int mode);

    boolean digitalOut();

    FunctionStatus getDefaultFeatures();

    boolean isDimmerOn();

    int getEastAsianCharacter();

    int digitalOutputFs();

    boolean setDimmer(boolean read);

    int getDbass();

    /**
     * Parameter order is second, deviceCount, volumeMin.
     */
    @Nullable
    Equalizer createEqualizer(int second, int deviceCount, int volumeMin);

    int getVolumeMin();

    int getVolumeMax();

    int getTrackCount();

    int getPresetIndex();

    int setDimmer(int index);

    int setPresetIndex(int index);

    int setDbass(int index);

    boolean setAudioGain(int index);

    boolean setBtLinkMode(int index);

    int setAccessPoint(String key, String value);

    int setAutoOff(boolean state);

    int setRemaster(boolean mode);

    void setZone(int volume);

    /**
     * Value type for time zones; equals compares all three strings with TextUtils.equals, so two
     * nulls count as equal.
     */
    final class Metadata {

        private final String artist;
        private final String album;
        private final String track;

        public Metadata(String artist, String album, String track) {
            this.artist = artist;
            this.album = album;
            this.track = track;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof Metadata)) {
                return false;
            } else {
                Metadata other = (Metadata) o;
                return TextUtils.equals(this.artist, other.artist)
                        && TextUtils.equals(this.album, other.album)
                        && TextUtils.equals(this.track, other.track);
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields equals compares, so equal entries hash alike.
            return Arrays.hashCode(new Object[]{this.artist, this.album, this.track});
        }
    }

    /**
     * Returned by getPlayTimerStatus, which may yield null instead.
     */
    class Volume {
        private final boolean enabled;
        private final int level;

        public Volume(boolean enabled, int level) {
            this.enabled = enabled;
            this.level = level;

        }
    }

    /**
     * items is stored as passed, not copied, so later writes to the caller's array show through
     * this Group.
     */
    class Group {
        public final int groupId;
        @NonNull
        public final Item[] items;

        public Group(int groupId, @NonNull Item[] items) {
            this.groupId = groupId;
            this.items = items;
        }
    }

}
