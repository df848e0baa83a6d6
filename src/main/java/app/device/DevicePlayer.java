/*
 * Completes AbsMcuControl for a model without a controller of its own. The protected parsing and
 * naming hooks return fixed fallbacks: 0xff, 0 or null. Every public feature call throws instead
 * of returning a value, so none of them reports failure through false or a result code. Polling
 * starts in the constructor, so an instance is running as soon as it exists. Callers must
 * therefore know the model before they reach any feature call.
 */
package app.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetTorleniaLanguage;

import java.util.ArrayList;
import java.util.List;

import app.browser.PlaybackController;
import app.media.Favorite;
import app.media.Player;
import app.ralmevel.CachedRequest;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.NumericLimits;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;
import app.session.AbsMcuControl;

/**
 * Player for the model that SessionManager gives no controller of its own. It offers what
 * AbsMcuControl reads and writes over the ralmevel commands; it knows no selector, aux gain or
 * preset names, and its own members throw UnsupportedOperationException.
 */
public final class DevicePlayer extends AbsMcuControl {

    /**
     * Starts empty and is returned as the same list object by every getObservers call, so anything
     * added to it is shared with this player.
     */
    @NonNull
    private final List<CachedRequest<?>> observers = new ArrayList<>();

    public DevicePlayer(@NonNull PlaybackController config) {
        super(config);
        // Runs after the field initializers, so observers is already set if polling asks for it;
        // during super(config) the field would still be null.
        startPolling();
    }

    @Nullable
    @Override
    protected SetTorleniaLanguage createTorleniaLanguage() {
        // No language command exists for this player, and refreshTorleniaLanguage throws rather
        // than building one.
        return null;
    }

    @NonNull
    @Override
    protected List<CachedRequest<?>> getObservers() {
        return observers;
    }

    @Override
    protected int parseSelector(@Nullable String selectorString) {
        // Every input, null included, maps to 0xff, so the selector string carries no information
        // for this model.
        return 0xff;
    }

    @Nullable
    @Override
    protected String getSelectorName(int selectorId) {
        // No selector id has a name here; callers get null for all of them.
        return null;
    }

    @Nullable
    @Override
    protected String getAuxName(int gain) {
        return null;
    }

    @Override
    protected int parseAuxGain(@Nullable String auxgainString) {
        // Every gain string, null included, parses to 0.
        return 0;
    }

    @Override
    protected int parsePresetEq(@Nullable String presetEqString) {
        // Every preset string parses to 0, so all presets look the same to the caller.
        return 0;
    }

    @Override
    public boolean isVoiceMode() {
        // Even this yes-or-no query throws instead of answering false, so capability checks must
        // not call it on this player.
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendIr(@NonNull String uri) {
        // The IR send is rejected before anything reaches the device.
        throw new UnsupportedOperationException();
    }

    @Override
    public NumericLimits getNumericLimits() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void playMusicUrl(@NonNull String uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Volume getPlayTimerStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setChannelMode(Player.ChannelMode channelMode) {
        // Setters that return a Player.ResultCode throw before producing one, so code that checks
        // the code for failure never sees one from this player.
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public TechnicsExtendedMenuCapability getSettings() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Player.Metadata currentTimeZone() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMusic() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRemasterOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean playSpotify() {
        // Starting Spotify, asking whether it plays and clearSpotify all throw alike.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSpotifyPlaying() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean back15Sec() {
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
    public int moveFavorite(int code, int max) {
        // Moving, adding, deleting and listing favorites all throw, so this player never returns a
        // favorite index.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAutoOff() {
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
    public TechnicsExtendedMenuCapability.DigitalFilter getDigitalFilter() {
        throw new UnsupportedOperationException();
    }

    /**
     * The bass, middle, treble and dbass settings throw in both directions, getters as well as
     * setters.
     */
    @Override
    public Player.ResultCode setBass2(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean analogOut() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws like the other reads. A caller that catches Exception around the call, as
     * LinkStyleLedViewModel.load does around readChannelGroups, sees it as a failed read.
     */
    @Override
    @Nullable
    public Player.Group[] readChannelGroups() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addFavorite(int second) {
        throw new UnsupportedOperationException();
    }

    /**
     * Network power-off and power-on both throw, so this player cannot be woken or put into
     * standby through these calls.
     */
    @Override
    public boolean powerOffFromNetwork() {
        throw new UnsupportedOperationException();
    }

    /**
     * Neither reading nor writing a scene song works here; both throw before touching the device.
     */
    @Override
    @NonNull
    public Player.SourceInfo getMusicUrl(int second, int playMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMusicUrl(int second, int playMode, @NonNull Player.SourceInfo sourceInfo) {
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
    public boolean transmitterMode() {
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
    public int getSpaceTune() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean trDefeatDirect() {
        throw new UnsupportedOperationException();
    }

    /**
     * Timer, clock and time-zone queries all throw, so no time data comes from this player.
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
    @Nullable
    public GetBTMeshMusicList.Result getResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refreshTorleniaLanguage() {
        throw new UnsupportedOperationException();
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

    @Override
    public List<Favorite> getFavItems() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FunctionStatus2 getDefaultSelector() {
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

    /**
     * setDimmer has a boolean and an int overload; the argument type decides which one runs, and
     * both throw.
     */
    @Override
    public boolean setDimmer(boolean read) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDbass() {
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

    /**
     * Throws whatever key and value are given.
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
}
