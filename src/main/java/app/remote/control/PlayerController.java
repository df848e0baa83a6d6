/*
 * Implements the whole Player interface over a RalleRaCommandInterface, but only three calls reach
 * the device: setting the selector, reading the TOC and reading the latest status. Pushes come
 * back through the RalleRaCallback methods, and only onLatestStatus forwards anything, to
 * whichever listener SessionManager holds at that moment, tagged with this player's service id.
 * release tells that listener, unhooks this object from the command interface and stops the
 * interface.
 */
package app.remote.control;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import java.util.List;

import app.browser.PlaybackController;
import app.media.Favorite;
import app.media.Listener;
import app.media.Player;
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
import app.rallera.RalleRaCommandInterface;
import app.rallera.RalleRaException;
import app.session.SessionManager;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

/**
 * Player for the models that speak the binary MCU protocol through the rallera tunnel. The latest
 * status that the tunnel reports is passed on to the session listener; members with no rallera
 * counterpart here throw UnsupportedOperationException.
 */
public final class PlayerController implements Player, RalleRaCommandInterface.RalleRaCallback {

    /**
     * Source of the service id that tags every status and release notice; it is also handed to the
     * command interface at construction.
     */
    @NonNull
    private final PlaybackController config;
    /**
     * Created by the constructor and owned by this player; release stops it.
     */
    @NonNull
    private final RalleRaCommandInterface commandInterface;

    public PlayerController(@NonNull PlaybackController config) {
        this.config = config;
        this.commandInterface = new RalleRaCommandInterface(config);
        // Both fields are assigned before this object registers for pushes, so a push that arrives
        // at once finds getUuid ready.
        this.commandInterface.setCallback(this);
    }

    /**
     * Read afresh on every call, so notices carry whatever service id the config holds at that
     * moment.
     */
    @NonNull
    private String getUuid() {
        return this.config.getConfig().getServiceId();
    }

    @Override
    public void onLatestStatus(byte[] params) {
        // The listener is fetched for each push. When none is set, the bytes are not parsed and
        // the status is dropped.
        Listener.PreferenceWriter callback = SessionManager.getInstance().getListener();
        if (callback != null)
            callback.notifyPlayerStatus(getUuid(), LatestStatus.parse(0, params, null));
    }

    /**
     * Nothing happens on disconnect: no listener is told and the command interface is not stopped
     * here.
     */
    @Override
    public void onDisconnected() {
    }

    /**
     * Refresh, path, favourite and TOC-change pushes are received and discarded; no line here
     * reads their arguments.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onNotifyPath(String path) {
    }

    /**
     * Sound-status bytes end here unparsed, so this player passes no sound status to listeners.
     */
    @Override
    public void onSoundStatus(byte[] params) {
    }

    @Override
    public void onFavStatus(byte a, byte b) {
    }

    @Override
    public void onTocInfoChange(byte a, byte b) {
    }

    /**
     * Throwing instead of returning a default means no unsupported value can pass for a real one.
     * Any command run against this player that reaches a throwing member fails.
     */
    @Override
    public boolean isAdjustable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAudioAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isVoiceMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAutoVolume() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws before the level is read, so no range check or clamping takes place.
     */
    @Override
    public void setLevel(int level) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws before the uri is used, so nothing is sent.
     */
    @Override
    public void sendIr(@NonNull String uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getAuxGain() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws as well, so this player offers no source or service table.
     */
    @Override
    public NumericLimits getNumericLimits() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TocInfoStatus getFolderMusicPlayStatus() {
        // Reads the raw TOC bytes over the tunnel and parses them. The checked RalleRaException
        // from the tunnel is rethrown unchecked as IllegalStateException, with the original as its
        // cause.
        try {
            return TocInfoStatus.parse(commandInterface.getTOCinfo());
        } catch (RalleRaException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isBluetoothOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDirectAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDirectMode(boolean dirty) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void playMusicUrl(@NonNull String uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Span getBassRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Span getMiddleRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Volume getPlayTimerStatus() {
        throw new UnsupportedOperationException();
    }

    /**
     * No Player.ResultCode comes back; the throw takes the place of any result.
     */
    @Override
    public Player.ResultCode setChannelMode(Player.ChannelMode channelMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public TechnicsExtendedMenuCapability getSettings() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FolderMusicPlayStatus createDelayPreset(int first, int second, int third, int fourth, int fifth) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBtLinkMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setGoogleCastUsageReport(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getAuxValue(int second) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFrontPanel(boolean override) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFixedVolume() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws before reading repeatMode, so even a null argument gets UnsupportedOperationException
     * rather than a null-pointer failure.
     */
    @Override
    public int setRepeatMode(int playMode, @NonNull RepeatMode2 repeatMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public int[] getPresetEqualizerIds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAogEnabled(boolean isPlaying, @Nullable String title, @Nullable String artist) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isGoogleCastUsageEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInputIndex(int volume) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeCeiling(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Mute throws in every form here: setMute, setMuteStatus and isMuted.
     */
    @Override
    public void setMute(boolean isMuted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeSteps(int idx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLoudnessEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Metadata currentTimeZone() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getZoneCount(int second) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.NamePair getDeviceInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMuteAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOnline() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLoudness(boolean isPowerOn) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setSpeakerMap(int i, @NonNull ShuffleMode shuffleMode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws without touching the tunnel, which keeps running until release.
     */
    @Override
    public void stopMusic() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStandby() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSurround() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int applyDsp(int first, int second, int third) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRemasterOn() {
        throw new UnsupportedOperationException();
    }

    /**
     * Seeking is not available: setTimestamp, back15Sec and forward15Sec all throw.
     */
    @Override
    public void setTimestamp(long position) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Span getTrebleRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean playSpotify() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSpotifyPlaying() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getCurrentInput() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setPowerSave(boolean success) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean back15Sec() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBass(int selectNum) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getDeviceGuid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChannel(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPlaying() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean forward15Sec() {
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public Player.PlaybackState getSpaceTuneState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setPwStatus(boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setSelector(int selectorId) {
        try {
            // The cast keeps only the low eight bits: 5 is sent as 5, 200 as -56 and 300 as 44.
            // The reply int is returned unchanged.
            return commandInterface.setSelector((byte) selectorId);
        } catch (RalleRaException e) {
            // A tunnel failure becomes 1 instead of an exception. That is the same value
            // SetSelectorCommand presets, so that command's listener sees 1 either way.
            return 1;
        }
    }

    @Override
    public int getCustomRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int moveFavorite(int code, int max) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAutoOff() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FolderMusicInfoStatus createPreset(int second, int status, int max, int volumeMin, int deviceCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isToneControl() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPodCastOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLimit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMaxZone() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TechnicsExtendedMenuCapability.DigitalFilter getDigitalFilter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMasterVolume(boolean autoPlay) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setBass2(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean analogOut() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInput(int second) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMuteLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Group[] readChannelGroups() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMuteOnStandby(boolean repeat) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMuteStatus(boolean loop) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSoundMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSubwooferLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addFavorite(int second) {
        throw new UnsupportedOperationException();
    }

    /**
     * The power members throw alike, so this player can neither read nor switch power.
     */
    @Override
    public boolean isPowerOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean powerOffFromNetwork() {
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public Player.SourceInfo getMusicUrl(int second, int playMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMusicUrl(int second, int playMode, @NonNull Player.SourceInfo sourceInfo) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike the RalleRaCallback methods above, which return quietly, this Player hook throws, and
     * so does onResume.
     */
    @Override
    public void onPlaybackStarted() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeLevelMax() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeStep() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setMiddle(int second) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setTreble(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onResume() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean transmitterMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSoundEnhancer(boolean shuffle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean volumeLimit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBass() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() {
        // The listener hears onReleased, tagged with the current service id, before the tunnel
        // stops.
        Listener.PreferenceWriter callback = SessionManager.getInstance().getListener();
        if (callback != null)
            callback.onReleased(getUuid());
        // The callback is cleared before stop, so this object is already unhooked while the tunnel
        // shuts down.
        commandInterface.setCallback(null);
        commandInterface.stop();
    }

    @Override
    @Nullable
    public Player.TrackItem[] readEqualizerStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTreble() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMiddle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int deleteFavorite(int second) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMuted() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLanguageInt() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSleepMinutes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDimmerMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean mqa() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNetStandbyMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SelectorStatus getInputSelector() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSpaceTune() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean trDefeatDirect() {
        throw new UnsupportedOperationException();
    }

    /**
     * No empty list is returned in place of timers; the call throws.
     */
    @Override
    public List<TimerItem> getTimers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ChannelMode getChannelMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getLocalTime() {
        throw new UnsupportedOperationException();
    }

    /**
     * The folder track count is not worked out from the TOC that getFolderMusicPlayStatus reads;
     * this call throws.
     */
    @Override
    public TotalTracksOfFolderStatus getTotalTracksOfFolder(int first, int second, int third) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SelectorStatus getSelectorRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearSpotify() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSpaceTuneAutoStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean dsdNative() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUnitPower(boolean hasFeature) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public GetBTMeshMusicList.Result getResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refreshTorleniaLanguage() {
        throw new UnsupportedOperationException();
    }

    @Override
    public LatestStatus buildStatus() {
        try {
            // Pulls the latest status on demand and parses it with the same arguments as
            // onLatestStatus, so a polled status and a pushed status parse alike.
            return LatestStatus.parse(0, commandInterface.getLatestStatus(), null);
        } catch (RalleRaException e) {
            // Follows the same rethrow rule as the TOC read: a RalleRaException surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    @NonNull
    public List<Player.Metadata> getTimeZones() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean powerOnFromNetwork() {
        throw new UnsupportedOperationException();
    }

    /**
     * Favourites are neither read nor changed here: getFavItems, addFavorite, moveFavorite and
     * deleteFavorite all throw.
     */
    @Override
    public List<Favorite> getFavItems() {
        throw new UnsupportedOperationException();
    }

    /**
     * Every selector query throws while setSelector works, so this player can set the selector but
     * not read it back.
     */
    @Override
    public FunctionStatus2 getDefaultSelector() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInputSource(int mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean digitalOut() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FunctionStatus getDefaultFeatures() {
        throw new UnsupportedOperationException();
    }

    /**
     * Because this throws, a GetDimmerCommand run against this player never reaches its setResult.
     */
    @Override
    public boolean isDimmerOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getEastAsianCharacter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int digitalOutputFs() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setDimmer(boolean read) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDbass() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Equalizer createEqualizer(int second, int deviceCount, int volumeMin) {
        throw new UnsupportedOperationException();
    }

    /**
     * Volume bounds, steps and levels all throw, so no volume member gives a number for this
     * player.
     */
    @Override
    public int getVolumeMin() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeMax() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTrackCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPresetIndex() {
        throw new UnsupportedOperationException();
    }

    public int getSourceCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both setDimmer overloads, boolean and int, throw.
     */
    @Override
    public int setDimmer(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setPresetIndex(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setDbass(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setAudioGain(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setBtLinkMode(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws before reading key or value, so nothing about the access point goes over the tunnel.
     */
    @Override
    public int setAccessPoint(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setAutoOff(boolean state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setRemaster(boolean mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Like every setting method here except setSelector, setZone throws without sending anything.
     */
    @Override
    public void setZone(int volume) {
        throw new UnsupportedOperationException();
    }
}
