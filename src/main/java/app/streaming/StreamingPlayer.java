/*
 * Adapts one network audio device to the generic player interface by keeping a set of polled
 * requests for its settings and status, turning their cached results into getters, and sending
 * single set requests for changes. The constructor registers each poller in pollers and as an
 * Observable source for this object, then starts polling; each poll result reaches update, which
 * compares it with the previous result handed in as the argument and reports only the changed
 * fields to the PreferenceWriter callback. Setters build a param object, send it through
 * applyAudioParameter, applySetupParam or a dedicated request, and turn the reply or any exception
 * into a status code. Capabilities live in settingsStore, which the constructor fills and which
 * getSettings and info-setup polls adjust later. Two fields carry state across calls:
 * pendingDsdNative defers a setting until playback has stopped, and favPlayPending hides favorite
 * playback from the selector until the next favorite-play poll changes.
 */
package app.streaming;

import app.browser.PlaybackController;
import app.browser.PlaybackUtils;
import R.ServiceLocator;
import app.media.Favorite;
import app.media.Listener;
import app.media.Player;
import app.media.Player.ChannelMode;
import app.media.Player.ResultCode;
import app.media.Player.SourceInfo;
import app.ralmevel.AudioParamRequest;
import app.ralmevel.BtMenuParamRequest;
import app.ralmevel.CachedRequest;
import app.ralmevel.FavListInfoRequest;
import app.ralmevel.FavPlayRequest;
import app.ralmevel.InfoSetupParamRequest;
import app.ralmevel.MqaInfoRequest;
import app.ralmevel.NetworkParamRequest;
import app.ralmevel.PlayPodcastRequest;
import app.ralmevel.SetupParamRequest;
import app.ralmevel.SpotifyStatusRequest;
import allplay.AdvanceResult;
import allplay.ContentInfo;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.NumericLimits;
import app.radio.status.SelectorStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TechnicsExtendedMenuCapability.Builder;
import app.radio.status.TechnicsExtendedMenuCapability.DigitalFilter;
import app.radio.status.TechnicsExtendedMenuCapability.DimmerMode;
import app.radio.status.TechnicsExtendedMenuCapability.OnOffAuto;
import app.radio.status.TimerItem;
import app.session.AbsMcuControl;
import kotlin.ranges.IntRange;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBluetoothMenuParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetDeviceInfo;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFavListInfo;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFavPlay;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetMQAInfo;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetNetworkParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayPodCast;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSetupParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSpotifyStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSetupParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAPParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetTorleniaLanguage;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBack15Sec;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetFavOperateParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetFavPlay;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetForward15Sec;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetPlaySpotify;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetSetupParam;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamingPlayer extends AbsMcuControl implements PlaybackController.PlaybackListener {

    /**
     * Shared parser instance that the static VersionParser.parseVersion helper needs, because it
     * takes the parser as its first argument.
     */
    public static final VersionParser versionParser = new VersionParser(null);
    /**
     * Matches sleep values such as "5400sec" and captures only the digits. A value with any other
     * text, including "OFF", does not match.
     */
    private static final Pattern secPattern = Pattern.compile("^([0-9]+)sec$");
    /**
     * Lowest firmware that getSettings accepts for the DSD native capability, parsed once to [1,
     * 1, 0, 0]. Only its first two parts are ever compared.
     */
    private static final List<Integer> minFirmware = VersionParser.parseVersion(versionParser, "1.01.00.00");

    /**
     * Fixed values built at the end of the constructor and returned unchanged by
     * getDefaultSelector, getDefaultFeatures and getNumericLimits. They stay null until the
     * constructor has run past startPolling.
     */
    private final FunctionStatus2 featureFlags;
    private final FunctionStatus audioFlags;
    private final NumericLimits numericLimits;

    /**
     * Transport used to read the playback state and to stop playback before a deferred DSD native
     * change.
     */
    private final PlaybackController controller;
    /**
     * Every poller created here, in registration order; getObservers returns this same list
     * instance.
     */
    private final List<CachedRequest<?>> pollers;
    /**
     * Mutable capability builder. getSettings, notifyInfoSetupChanges, applyDsdNative and
     * dsdNative all read or change it, so a capability flag set by one call is seen by the next.
     */
    private final Builder settingsStore;
    /**
     * Polls the setup parameters; most boolean getters and the setup change events read its cached
     * result.
     */
    private final SetupParamRequest setupParamPoller;
    private final InfoSetupParamRequest infoSetupPoller;
    private final NetworkParamRequest networkPoller;
    private final BtMenuParamRequest bluetoothPoller;
    private final FavListInfoRequest favListPoller;
    /**
     * Holds one prepared request at a time. createTorleniaLanguage hands it out and clears it, and
     * refreshTorleniaLanguage prepares the next one.
     */
    private SetTorleniaLanguage torleniaLanguage2;
    private final SpotifyStatusRequest spotifyPoller;
    private final PlayPodcastRequest podCastPoller;
    private final FavPlayRequest favPlayPoller;
    private final MqaInfoRequest mqaPoller;
    /**
     * Set by setSelector when the current source is chosen again during favorite playback, and
     * cleared by notifyFavPlayChanges once the favorite-play result changes. While true,
     * isFavPlaying reports false.
     */
    private boolean favPlayPending;
    /**
     * DSD native value waiting for playback to stop; null when nothing is waiting. onStatusChanged
     * retries it on each status change.
     */
    private Boolean pendingDsdNative;

    public StreamingPlayer(PlaybackController controller) {
        super(controller);
        Intrinsics.checkNotNullParameter(controller, "controller");
        // pollers and settingsStore are created before anything else so the registration code
        // further down can use them.
        this.pollers = new ArrayList();
        this.settingsStore = new Builder();

        this.controller = controller;
        this.setupParamPoller = new SetupParamRequest(controller);
        this.infoSetupPoller = new InfoSetupParamRequest(controller);
        this.networkPoller = new NetworkParamRequest(controller);
        this.bluetoothPoller = new BtMenuParamRequest(controller);
        this.favListPoller = new FavListInfoRequest(controller);
        // SetTorleniaLanguage may throw a checked exception. sneakyThrow rethrows it unchanged, so
        // construction fails with the original exception and the constructor needs no throws
        // clause.
        try {
            this.torleniaLanguage2 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
        this.spotifyPoller = new SpotifyStatusRequest(controller);
        this.podCastPoller = new PlayPodcastRequest(controller);
        this.favPlayPoller = new FavPlayRequest(controller);
        this.mqaPoller = new MqaInfoRequest(controller);

        // Dimmer modes are added in this order; toDimmerState and toMultiStateDimmer map each mode
        // to and from the device's numeric state 0 to 3.
        settingsStore.setHasMultiValuesDimmer(true);
        settingsStore.addDimmerValue(DimmerMode.OFF);
        settingsStore.addDimmerValue(DimmerMode.MODE1);
        settingsStore.addDimmerValue(DimmerMode.MODE2);
        settingsStore.addDimmerValue(DimmerMode.DISPLAY_OFF);

        settingsStore.setHasDigitalOutput(true);
        settingsStore.setHasDigitalOutputFrequency(true);
        // Two frequency ranges in kHz, 32 to 192 and 32 to 96. They match the two output-rate
        // strings "192khz" and "96khz" that parseOutputFsFlag reads.
        settingsStore.addDigitalOutputFrequencyRange(new IntRange(32, 192));
        settingsStore.addDigitalOutputFrequencyRange(new IntRange(32, 96));

        settingsStore.setHasAnalogOutput(true);
        settingsStore.setHasAnalogOutputLevel(true);
        settingsStore.setHasMQADecoding(true);
        settingsStore.setHasSleep(true);
        // Sleep choices in minutes, with 0 for off. The device reports the sleep timer in seconds,
        // and parseSleepMinutes turns that back into minutes.
        settingsStore.addSleepMinutes(30);
        settingsStore.addSleepMinutes(60);
        settingsStore.addSleepMinutes(90);
        settingsStore.addSleepMinutes(120);
        settingsStore.addSleepMinutes(0);
        settingsStore.setHasNetworkStandby(true);
        settingsStore.setHasCharsetConfig(true);
        settingsStore.setHasDirect(true);
        settingsStore.setHasReMaster(true);
        settingsStore.setHasPhonesVolumeLimitation(true);
        settingsStore.setHasPowerOnLink(true);
        settingsStore.setHasPowerOffLink(true);
        settingsStore.setHasBluetoothTxMode(false);
        // Starts as true. getSettings may turn it off after reading the firmware version, after
        // which applyDsdNative and dsdNative throw.
        settingsStore.setHasDsdNative(true);
        settingsStore.setHasTimeZone(false);
        settingsStore.setHasDigitalFilter(true);
        settingsStore.addDigitalFilterValue(DigitalFilter.Filter1);
        settingsStore.addDigitalFilterValue(DigitalFilter.Filter2);
        settingsStore.addDigitalFilterValue(DigitalFilter.Filter3);

        // Each poller is listed and observed before polling starts, so the first results already
        // reach update.
        pollers.add(setupParamPoller);
        setupParamPoller.addObserver(this);
        pollers.add(infoSetupPoller);
        infoSetupPoller.addObserver(this);
        pollers.add(networkPoller);
        networkPoller.addObserver(this);
        pollers.add(bluetoothPoller);
        bluetoothPoller.addObserver(this);
        pollers.add(favListPoller);
        favListPoller.addObserver(this);
        pollers.add(spotifyPoller);
        spotifyPoller.addObserver(this);
        pollers.add(podCastPoller);
        podCastPoller.addObserver(this);
        pollers.add(favPlayPoller);
        favPlayPoller.addObserver(this);
        pollers.add(mqaPoller);
        mqaPoller.addObserver(this);
        // audioParameter is inherited; it is observed here as well, and update tells it apart from
        // the local pollers with an AudioParamRequest instance check.
        this.audioParameter.addObserver(this);
        // Playback events are needed only for onStatusChanged, which retries a deferred DSD native
        // setting.
        controller.addPlaybackListener(this);
        // Polling starts before the three fixed status objects below are assigned, so they read as
        // null until the constructor returns.
        startPolling();

        // Fixed capability values returned as built; none of them is derived from device replies.
        featureFlags = new FunctionStatus2(0,
                false, false, false, false, false, true, true, false,
                true, false, false, false, false, true,
                false, false, 113983, null);

        audioFlags = new FunctionStatus(false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, true, true, false, true, false, true, false);

        numericLimits = new NumericLimits(false, false, false, false, false, true, false, true, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, true, false, false, true,
                false, false, false, false, false, false, false, false, true, false, true, true, false, false,
                false, false, false, false, -75497633, 8087, null);
    }

    /**
     * During favorite playback, when the configuration enables a favorite selector, the reported
     * source is the fixed code 112; otherwise it is the base class value. For example, with a
     * favorite-play result of 0, favPlayPending false and the option on, this returns selector 112
     * even if the base reports 21. getInputSelector always gives the base value.
     */
    @Override
    public SelectorStatus getSelectorRange() {
        SelectorStatus selector;
        if (isFavPlaying() && ServiceLocator.getConfigurationProvider().isFavoriteSelectorEnabled()) {
            selector = new SelectorStatus(0, 112);
        } else {
            selector = super.getSelectorRange();
            Intrinsics.checkNotNullExpressionValue(selector, "{\n            super.getSelector()\n        }");
        }
        return selector;
    }

    /**
     * Hands the base class the list of local pollers; audioParameter is not in this list.
     */
    @Override
    protected List<CachedRequest<?>> getObservers() {
        return this.pollers;
    }

    /**
     * Only acts when a DSD native value was deferred. applyDsdNative clears the pending value
     * first, so each status change either sends it, defers it again after another stop, or drops
     * it when the stop fails.
     */
    @Override
    public void onStatusChanged(PlaybackController playbackController, PlayStatus playStatus) {
        Boolean bool = this.pendingDsdNative;
        if (bool != null) {
            applyDsdNative(bool);
        }
    }

    /**
     * Position, repeat, shuffle, volume and mute events are ignored here; only status changes
     * matter to this class.
     */
    @Override
    public void onPositionTick(PlaybackController playbackController, int i) {
    }

    @Override
    public void onRepeatModeChanged(PlaybackController playbackController, RepeatMode repeatMode) {
    }

    @Override
    public void onShuffleModeChanged(PlaybackController playbackController, RandomMode randomMode) {
    }

    @Override
    public void onVolumeChanged(PlaybackController playbackController, int i) {
    }

    @Override
    public void onMuteState(PlaybackController playbackController, boolean z) {
    }

    /**
     * Maps the device's source names to selector codes; getSelectorName does the reverse for the
     * same eighteen names. For example "CD" gives 0 and 0 gives "CD" again. A name outside the
     * table, including "Empty" from the favorite list, gives 255.
     */
    @Override
    protected int parseSelector(final String name) {
        if (name != null) {
            switch (name) {
                case "CD":
                    return 0;
                case "Bluetooth":
                    return 2;
                case "Cast":
                    return 14;
                case "OPT":
                    return 18;
                case "DMP":
                    return 19;
                case "DMR":
                    return 20;
                case "InternetRadio":
                    return 21;
                case "Podcasts":
                    return 22;
                case "TIDAL":
                    return 23;
                case "Deezer":
                    return 24;
                case "AmazonMusic":
                    return 25;
                case "Spotify":
                    return 26;
                case "ROON":
                    return 27;
                case "AirPlay":
                    return 28;
                case "COAX":
                    return 31;
                case "USBR":
                    return 35;
                case "Multiroom":
                    return 115;
                case "USBF":
                    return 127;
                default:
                    break;
            }
        }
        // Null and unknown names both end here with 255, which getSelectorName turns into null.
        return 255;
    }

    /**
     * Returns null for any code not in the table, including 112 and 255, which applyDsdNative then
     * treats as a source that does not play from storage.
     */
    @Override
    protected String getSelectorName(int i) {
        switch (i) {
            case 0:
                return "CD";
            case 2:
                return "Bluetooth";
            case 14:
                return "Cast";
            case 18:
                return "OPT";
            case 19:
                return "DMP";
            case 20:
                return "DMR";
            case 21:
                return "InternetRadio";
            case 22:
                return "Podcasts";
            case 23:
                return "TIDAL";
            case 24:
                return "Deezer";
            case 25:
                return "AmazonMusic";
            case 26:
                return "Spotify";
            case 27:
                return "ROON";
            case 28:
                return "AirPlay";
            case 31:
                return "COAX";
            case 35:
                return "USBR";
            case 115:
                return "Multiroom";
            case 127:
                return "USBF";
            default:
                return null;
        }
    }

    /**
     * Operations with no counterpart on this device throw UnsupportedOperationException, here and
     * in every other method whose body is only that throw.
     */
    @Override
    protected int parseAuxGain(String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getAuxName(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected int parsePresetEq(String str) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the prepared request only once. Later calls return null until refreshTorleniaLanguage
     * runs again.
     */
    @Override
    protected SetTorleniaLanguage createTorleniaLanguage() {
        SetTorleniaLanguage language = this.torleniaLanguage2;
        this.torleniaLanguage2 = null;
        return language;
    }

    /**
     * Builds the next language request from the current host, port and system language name, so
     * the following createTorleniaLanguage call can hand it out. A failure in construction is
     * rethrown unchanged by sneakyThrow.
     */
    @Override
    public void refreshTorleniaLanguage() {
        try {
            this.torleniaLanguage2 = new SetTorleniaLanguage(this.getHostName(), this.getPort(), PlaybackUtils.getSystemLanguageName());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public int getSpaceTune() {
        throw new UnsupportedOperationException();
    }

    /**
     * Getters like this one read the last cached poll result; before the first reply arrives they
     * return false or 0 instead of the device value.
     */
    @Override
    public boolean isRemasterOn() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.remaster : false;
    }

    @Override
    public void clearSpotify() {
        this.spotifyPoller.clear();
    }

    /**
     * Succeeds only when the reply exists and carries result 0; a null reply or any exception
     * during the request gives false.
     */
    @Override
    public boolean playSpotify() {
        boolean result = false;

        try {
            SetPlaySpotify request = new SetPlaySpotify(getHostName(), getPort());
            SetPlaySpotify.Result response = request.execute();
            result = response != null ? response.result == 0 : false;
        } catch (Exception ignore) {
        }

        return result;
    }

    @Override
    public void playMusicUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        throw new UnsupportedOperationException();
    }

    /**
     * The index is zero-based, as in the list from getFavItems, while the request numbers slots
     * from 1; index 0 deletes slot 1. The device's result code is returned, or 1 when the request
     * fails.
     */
    @Override
    public int deleteFavorite(int i) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();
        param.operation = "delete";
        param.number = i + 1;

        int result = 1;

        try {
            SetFavOperateParam request = new SetFavOperateParam(getHostName(), getPort(), param);
            SetFavOperateParam.Result response = request.execute();
            // A null reply makes this read throw NullPointerException, which the catch swallows,
            // so the method then returns 1.
            result = response.result;
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * applySetupParam's ResultCode is reduced to 0 for NONE and 1 for any other code.
     */
    @Override
    public int setAutoOff(boolean z) {
        SetSetupParam.Param param = new SetSetupParam.Param();
        param.autooff = z;
        return applySetupParam(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    @Override
    public ResultCode setChannelMode(ChannelMode channelMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSpotifyPlaying() {
        final GetSpotifyStatus.Result result = this.spotifyPoller.getResult();
        return result != null ? result.status : false;
    }

    @Override
    public int getTreble() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null ? result.treble : 0;
    }

    @Override
    public String getTime() {
        throw new UnsupportedOperationException();
    }

    /**
     * The setup poll reports the language as text; parseLanguageFlag turns it into 1 for "French"
     * and 0 for anything else, null included.
     */
    @Override
    public int getLanguageInt() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return parseLanguageFlag(result != null ? result.language : null);
    }

    @Override
    public Player.Group[] readChannelGroups() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sends both values in one request and returns the device's result code, or 1 when the request
     * throws or the reply is null.
     */
    @Override
    public int setAccessPoint(String ssid, String password) {
        SetAPParam.Param param = new SetAPParam.Param();
        param.ssid = ssid;
        param.password = password;

        int result = 1;

        try {
            SetAPParam setAPParam = new SetAPParam(getHostName(), getPort(), param);
            SetAPParam.Result response = setAPParam.execute();
            result = response.result;
        } catch (Exception ignore) {
        }

        return result;
    }

    @Override
    public DigitalFilter getDigitalFilter() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return parseDigitalFilter(result != null ? result.digitalfilter : null);
    }

    /**
     * Converts the device's seconds string to minutes; with no poll result yet, or "OFF", this
     * gives 0.
     */
    @Override
    public int getSleepMinutes() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return parseSleepMinutes(result != null ? result.sleep : null);
    }

    /**
     * Reads the last network poll; 0 before any reply.
     */
    public final int getSignalLevel() {
        final GetNetworkParam.Result result = this.networkPoller.getResult();
        return result != null ? result.signallevel : 0;
    }

    /**
     * Same reply handling as playSpotify: true only for result 0, false on a null reply or an
     * exception.
     */
    @Override
    public boolean back15Sec() {
        boolean result = false;

        try {
            SetBack15Sec request = new SetBack15Sec(getHostName(), getPort());
            SetBack15Sec.Result response = request.execute();
            result = response != null ? response.result == 0 : false;
        } catch (Exception ignore) {
        }

        return result;
    }

    @Override
    public int getMiddle() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null ? result.middle : 0;
    }

    /**
     * Sends only the treble field; applyAudioParameter decides what the other fields carry. The
     * null check throws NullPointerException if that call ever returns null, and setMiddle and
     * setBass2 do the same.
     */
    @Override
    public ResultCode setTreble(int i) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.treble = i;

        ResultCode result = this.applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(result, "setAudioParameter(param)");
        return result;
    }

    @Override
    public SourceInfo getMusicUrl(int i, int i2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.TrackItem[] readEqualizerStatus() {
        throw new UnsupportedOperationException();
    }

    /**
     * Always a list of nine slots, whether or not a favorite-list poll has replied yet.
     */
    @Override
    public List<Favorite> getFavItems() {
        GetFavListInfo.Result result = this.favListPoller.getResult();
        return toFavSlots(result);
    }

    @Override
    public void setMusicUrl(int i, int i2, SourceInfo song) {
        Intrinsics.checkNotNullParameter(song, "song");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean analogOut() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.analogout : false;
    }

    /**
     * Returns the object fixed in the constructor; it does not change with device state.
     */
    @Override
    public FunctionStatus2 getDefaultSelector() {
        return this.featureFlags;
    }

    @Override
    public int setPresetIndex(int i) {
        throw new UnsupportedOperationException();
    }

    /**
     * The device's numeric dimmer state is mapped to a DimmerMode ordinal; a missing result or
     * unknown state gives OFF.
     */
    @Override
    public int getDimmerMode() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return this.toMultiStateDimmer(result != null ? result.multiStateDimmer : null);
    }

    /**
     * Unlike getSelectorRange, this never substitutes the favorite selector code.
     */
    @Override
    public SelectorStatus getInputSelector() {
        SelectorStatus base = super.getSelectorRange();
        Intrinsics.checkNotNullExpressionValue(base, "super.getSelector()");
        return base;
    }

    @Override
    public int getEastAsianCharacter() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.easiancharacter : 0;
    }

    @Override
    public Player.Metadata currentTimeZone() {
        throw new UnsupportedOperationException();
    }

    /**
     * Same reduction as setAutoOff: 0 for ResultCode.NONE, 1 otherwise.
     */
    @Override
    public int setRemaster(boolean z) {
        SetSetupParam.Param param = new SetSetupParam.Param();
        param.remaster = z;
        return applySetupParam(param) == ResultCode.NONE ? 0 : 1;
    }

    /**
     * Applies the DSD native setting, or defers it. The pending value is cleared first, so each
     * call starts with nothing pending. It throws UnsupportedOperationException when the
     * capability is off, which extendedMenuCap can cause on older firmware. It returns 0 when the
     * value was sent and accepted or was deferred, -1 when the device refused it, and 1 on an
     * exception or when playback could not be stopped.
     */
    public int applyDsdNative(boolean enable) {
        this.pendingDsdNative = null;
        // The capability flag may have been turned off by getSettings after a firmware check.
        if (!this.settingsStore.getHasDsdNative()) {
            throw new UnsupportedOperationException();
        }

        // The overridden getSelectorRange is used here, so during favorite playback the code is
        // 112, getSelectorName returns null and the immediate path below is taken.
        String selectorName = getSelectorName(getSelectorRange().getSelector());
        boolean playsFromStorage = false;
        if (selectorName != null) {
            switch (selectorName) {
                case "DMP":
                case "DMR":
                case "USBF":
                case "USBR":
                    playsFromStorage = true;
                    break;
                default:
                    break;
            }
        }

        // Any transport state other than STOPPED counts as playing, paused states included.
        boolean notStopped = this.controller.getTransportState() != ContentInfo.STOPPED;
        int result = 0;

        // While DMP, DMR, USBF or USBR is the source and the player is not stopped, nothing is
        // sent: playback is stopped and the value is kept for onStatusChanged. When the stop
        // fails, the call gives up with 1.
        if (playsFromStorage && notStopped) {
            // Applied on the next status change, once playback has stopped
            if (this.controller.stop() == AdvanceResult.NONE) {
                this.pendingDsdNative = enable;
            } else {
                result = 1;
            }
        } else {
            // On success the next audio poll will report the new value, so no event is sent here.
            // On failure the listener receives dsdNative(), the last polled value, instead of the
            // requested one.
            result = setDsdNative(enable);
            if (result != 0) {
                Listener.PreferenceWriter writer = getCallback();
                if (writer != null) {
                    writer.onDsdNativeChanged(getUuid(), dsdNative());
                }
            }
        }

        return result;
    }

    @Override
    public boolean isAutoOff() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.autooff : false;
    }

    @Override
    public int getSpaceTuneAutoStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean powerOffFromNetwork() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.powerofflink : false;
    }

    @Override
    public void stopMusic() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.PlaybackState getSpaceTuneState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isToneControl() {
        // toneControl
        final GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null ? result.tonecontrol : false;
    }

    @Override
    public boolean isMuted() {
        throw new UnsupportedOperationException();
    }

    /**
     * Choosing the source the device already has, while the favorite-play poll shows result 0,
     * sends nothing. It sets favPlayPending so getSelectorRange falls back to the base source,
     * reports the selector to the listener at once and returns 0. In every other case the base
     * class sends the change.
     */
    @Override
    public int setSelector(int selector) {
        if (super.getSelectorRange().getSelector() == selector) {
            final GetFavPlay.Result result = this.favPlayPoller.getResult();
            if (result != null && result.result == 0) {
                this.favPlayPending = true;
                Listener.PreferenceWriter writer = getCallback();
                if (writer != null) {
                    writer.onSelectorChanged(getUuid(), selector);
                }
                return 0;
            }
        }
        return super.setSelector(selector);
    }

    @Override
    public int getDbass() {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes a DimmerMode ordinal. toDimmerState maps OFF, MODE1, MODE2 and DISPLAY_OFF to states
     * 3, 2, 1 and 0; any other value maps to null, and then no request is sent and 1 is returned.
     */
    @Override
    public int setDimmer(int i) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.multiStateDimmer = this.toDimmerState(i);

        int result = 1;

        if (param.multiStateDimmer != null) {
            result = this.applyAudioParameter(param) == Player.ResultCode.NONE ? 0 : 1;
        }

        return result;
    }

    @Override
    public boolean isPodCastOn() {
        final GetPlayPodCast.Result result = this.podCastPoller.getResult();
        return result != null ? result.status : false;
    }

    @Override
    public boolean transmitterMode() {
        final GetBluetoothMenuParam.Result result = this.bluetoothPoller.getResult();
        return result != null ? result.transmittermode : false;
    }

    @Override
    public List<Player.Metadata> getTimeZones() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both indexes are zero-based and are shifted to the device's 1-based slot numbers; moving
     * index 0 to index 2 sends number 1 and destnumber 3. The result code handling matches
     * deleteFavorite.
     */
    @Override
    public int moveFavorite(int i, int i2) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();
        param.operation = "move";
        param.number = i + 1;
        param.destnumber = i2 + 1;

        int result = 1;

        try {
            SetFavOperateParam request = new SetFavOperateParam(getHostName(), getPort(), param);
            SetFavOperateParam.Result response = request.execute();
            result = response.result;
        } catch (Exception ignore) {
        }

        return result;
    }

    @Override
    public Player.Volume getPlayTimerStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendIr(String ir) {
        Intrinsics.checkNotNullParameter(ir, "ir");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean volumeLimit() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.phonesvollimit : false;
    }

    @Override
    public ResultCode setMiddle(int middle) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.middle = middle;

        ResultCode result = this.applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(result, "setAudioParameter(param)");
        return result;
    }

    @Override
    public boolean setDimmer(boolean z) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<TimerItem> getTimers() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns 1 for "96khz" and 0 for "192khz", an unknown string or no poll result.
     */
    @Override
    public int digitalOutputFs() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return parseOutputFsFlag(result != null ? result.doutputfs : null);
    }

    @Override
    public FunctionStatus getDefaultFeatures() {
        return this.audioFlags;
    }

    /**
     * Only kind 8 starts a favorite; every other kind returns status 1 without any request. For
     * kind 8, i5 is the 1-based slot number, so i5 = 3 checks list index 2 and sends number 3. A
     * registered slot gives status 0 when the request completes and 1 when it throws; an
     * unregistered or missing slot gives status 4.
     */
    @Override
    public FolderMusicPlayStatus createDelayPreset(int i, int i2, int i3, int i4, int i5) {
        final List<Favorite> favList = getFavItems();
        FolderMusicPlayStatus status;

        if (i != 8) {
            status = new FolderMusicPlayStatus(1, i, i2);
        } else if (favList.get(i5 - 1).isRegistered()) {
            SetFavPlay.Param param = new SetFavPlay.Param();
            param.number = i5;

            try {
                SetFavPlay setFavPlay = new SetFavPlay(getHostName(), getPort(), param);
                // The reply is not inspected; status 0 only means the request did not throw.
                setFavPlay.execute();
                status = new FolderMusicPlayStatus(0, i, i2);
            } catch (Exception ignore) {
                status = new FolderMusicPlayStatus(1, i, i2);
            }
        } else {
            status = new FolderMusicPlayStatus(4, i, i2);
        }

        return status;
    }

    @Override
    public boolean mqa() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.mqa : false;
    }

    @Override
    public ChannelMode getChannelMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLocalTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isVoiceMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResultCode setBass2(int i) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.bass = i;

        Player.ResultCode result = this.applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(result, "setAudioParameter(param)");
        return result;
    }

    @Override
    public boolean trDefeatDirect() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.direct : false;
    }

    /**
     * Unknown or missing standby text counts as AUTO, and the enum ordinal is what callers
     * receive.
     */
    @Override
    public int getNetStandbyMode() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return parseNetStandby(result != null ? result.netstandby : null).ordinal();
    }

    @Override
    public int getPresetIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws while the capability is off, and otherwise reads the last audio poll, false before
     * the first one.
     */
    @Override
    public boolean dsdNative() {
        if (!this.settingsStore.getHasDsdNative()) {
            throw new UnsupportedOperationException();
        }
        final GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null ? result.dsdnative : false;
    }

    @Override
    public TechnicsExtendedMenuCapability getSettings() throws IOException {
        final String firmware = new GetDeviceInfo(this.getHostName(), this.getPort()).execute().fwversion;
        Intrinsics.checkNotNullExpressionValue(firmware, "fwversion");
        final int major = ((Number) VersionParser.parseVersion(versionParser, firmware).get(0)).intValue();
        final int minor = ((Number) VersionParser.parseVersion(versionParser, firmware).get(1)).intValue();
        // This changes settingsStore itself, so later applyDsdNative and dsdNative calls throw
        // while the flag is off, and later builds carry the new flag.
        this.settingsStore.setHasDsdNative(
                major > minFirmware.get(0)
                || (major == minFirmware.get(0) && minor >= minFirmware.get(1))
        );
        return this.settingsStore.build();
    }

    @Override
    public int getTrackCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * Each poller passes its previous result as the argument, while the current result is read
     * back from the poller itself. Nothing is reported without a callback or before a poller has a
     * current result. A null or mistyped previous value counts as no previous result, so every
     * compared field is reported, which is how the first poll fills the listener.
     */
    @Override
    public void update(Observable observable, Object obj) {
        // The base class handles its own work for the notification before any local change event
        // is sent.
        super.update(observable, obj);
        Listener.PreferenceWriter writer = getCallback();
        if (writer == null) {
            return;
        }
        String deviceId = getUuid();
        Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");

        if (observable instanceof AudioParamRequest) {
            GetAudioParameter.Result previous = obj instanceof GetAudioParameter.Result ? (GetAudioParameter.Result) obj : null;
            GetAudioParameter.Result current = this.audioParameter.getResult();
            if (current == null) {
                return;
            }
            notifyAudioChanges(writer, deviceId, previous, current);
        } else if (observable instanceof SetupParamRequest) {
            GetSetupParam.Result previous = obj instanceof GetSetupParam.Result ? (GetSetupParam.Result) obj : null;
            GetSetupParam.Result current = this.setupParamPoller.getResult();
            if (current == null) {
                return;
            }
            notifySetupChanges(writer, deviceId, previous, current);
        } else if (observable instanceof InfoSetupParamRequest) {
            InfoSetupParam.Result previous = obj instanceof InfoSetupParam.Result ? (InfoSetupParam.Result) obj : null;
            InfoSetupParam.Result current = this.infoSetupPoller.getResult();
            if (current == null) {
                return;
            }
            notifyInfoSetupChanges(writer, deviceId, previous, current);
        } else if (observable instanceof NetworkParamRequest) {
            GetNetworkParam.Result previous = obj instanceof GetNetworkParam.Result ? (GetNetworkParam.Result) obj : null;
            GetNetworkParam.Result current = this.networkPoller.getResult();
            if (current == null) {
                return;
            }
            notifyNetworkChanges(writer, deviceId, previous, current);
        } else if (observable instanceof BtMenuParamRequest) {
            GetBluetoothMenuParam.Result previous = obj instanceof GetBluetoothMenuParam.Result ? (GetBluetoothMenuParam.Result) obj : null;
            GetBluetoothMenuParam.Result current = this.bluetoothPoller.getResult();
            if (current == null) {
                return;
            }
            notifyBluetoothChanges(writer, deviceId, previous, current);
        } else if (observable instanceof FavListInfoRequest) {
            GetFavListInfo.Result previous = obj instanceof GetFavListInfo.Result ? (GetFavListInfo.Result) obj : null;
            GetFavListInfo.Result current = this.favListPoller.getResult();
            if (current == null) {
                return;
            }
            notifyFavListChanges(writer, deviceId, previous, current);
        } else if (observable instanceof SpotifyStatusRequest) {
            GetSpotifyStatus.Result previous = obj instanceof GetSpotifyStatus.Result ? (GetSpotifyStatus.Result) obj : null;
            GetSpotifyStatus.Result current = this.spotifyPoller.getResult();
            if (current == null) {
                return;
            }
            notifySpotifyChanges(writer, deviceId, previous, current);
        } else if (observable instanceof PlayPodcastRequest) {
            GetPlayPodCast.Result previous = obj instanceof GetPlayPodCast.Result ? (GetPlayPodCast.Result) obj : null;
            GetPlayPodCast.Result current = this.podCastPoller.getResult();
            if (current == null) {
                return;
            }
            notifyPodCastChanges(writer, deviceId, previous, current);
        } else if (observable instanceof FavPlayRequest) {
            GetFavPlay.Result previous = obj instanceof GetFavPlay.Result ? (GetFavPlay.Result) obj : null;
            GetFavPlay.Result current = this.favPlayPoller.getResult();
            if (current == null) {
                return;
            }
            notifyFavPlayChanges(writer, deviceId, previous, current);
        } else if (observable instanceof MqaInfoRequest) {
            // The decoding-info result carries no comparison with a previous value, so every
            // notification from this poller is forwarded.
            GetMQAInfo.Result current = this.mqaPoller.getResult();
            if (current == null) {
                return;
            }
            notifyMqaChanges(writer, deviceId, current);
        }
    }

    @Override
    public boolean powerOnFromNetwork() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.poweronlink : false;
    }

    @Override
    public boolean digitalOut() {
        final GetSetupParam.Result result = this.setupParamPoller.getResult();
        return result != null ? result.digitalout : false;
    }

    @Override
    public int setDbass(int i) {
        throw new UnsupportedOperationException();
    }

    /**
     * The zero-based index becomes a 1-based slot number; index 4 adds slot 5. The device's result
     * code is returned, or 1 when the request throws or the reply is null.
     */
    @Override
    public int addFavorite(int index) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();
        param.operation = "add";
        param.number = index + 1;
        int result = 1;

        try {
            SetFavOperateParam request = new SetFavOperateParam(getHostName(), getPort(), param);
            SetFavOperateParam.Result response = request.execute();
            result = response.result;
        } catch (Exception ignore) {
        }

        return result;
    }

    @Override
    public boolean isDimmerOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public GetBTMeshMusicList.Result getResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean forward15Sec() {
        boolean result = false;

        try {
            SetForward15Sec request = new SetForward15Sec(getHostName(), getPort());
            SetForward15Sec.Result response = request.execute();
            result = response != null ? response.result == 0 : false;
        } catch (Exception ignore) {
        }

        return result;
    }

    @Override
    public int getBass() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null ? result.bass : 0;
    }

    @Override
    public NumericLimits getNumericLimits() {
        return this.numericLimits;
    }

    /**
     * Builds exactly nine favorites for slot ids 1 to 9, so list index k holds slot id k + 1. For
     * each slot it scans the reply contents for a matching id, and the first match wins when ids
     * repeat. Slots with no content, and all slots when the result or its contents are null,
     * become unregistered placeholder favorites.
     */
    private List<Favorite> toFavSlots(GetFavListInfo.Result result) {
        final List<GetFavListInfo.Content> contents;

        if (result == null) {
            contents = null;
        } else {
            contents = result.contents;
        }

        final List<Favorite> slotFavs = new ArrayList(9);
        int slotId = 0;

        while (slotId < 9) {
            // Incremented before use, so the ids searched run from 1 to 9, not 0 to 8.
            slotId++;

            GetFavListInfo.Content content = null;
            if (contents != null) {
                Iterator<GetFavListInfo.Content> iterator = contents.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        GetFavListInfo.Content candidate = iterator.next();
                        if (candidate.id == slotId) {
                            content = candidate;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            Favorite favorite;

            if (content == null) {
                favorite = new Favorite(false, false, 0, null, null, null, 63, null);
            } else {
                // A slot that exists but holds the selector text "Empty" counts as present and not
                // registered, and its selector code becomes 255.
                boolean isRegistered = !Intrinsics.areEqual(content.selector, "Empty");
                int selectorId = parseSelector(content.selector);
                String str = content.title;
                // A content entry with a null title fails this check with NullPointerException.
                Intrinsics.checkNotNullExpressionValue(str, "content.title");
                favorite = new Favorite(true, isRegistered, selectorId, null, str, null, 40, null);
            }

            slotFavs.add(favorite);
        }

        return slotFavs;
    }

    /**
     * Turns the device's sample-rate index into a rate in Hz; for example index 1 gives 44100 and
     * index 6 gives 192000. A null input and any index outside 0 to 18 give 0, while -1 gives
     * null.
     */
    private Integer toSampleRate(Integer num) {
        if (num == null) {
            return Integer.valueOf(0);
        }
        switch (num) {
            case -1:
                return null;
            case 0:
                return Integer.valueOf(32000);
            case 1:
                return Integer.valueOf(44100);
            case 2:
                return Integer.valueOf(48000);
            case 3:
                return Integer.valueOf(88200);
            case 4:
                return Integer.valueOf(96000);
            case 5:
                return Integer.valueOf(176400);
            case 6:
                return Integer.valueOf(192000);
            case 7:
                return Integer.valueOf(352800);
            case 8:
                return Integer.valueOf(384000);
            case 9:
                return Integer.valueOf(8000);
            case 10:
                return Integer.valueOf(11050);
            case 11:
                return Integer.valueOf(12000);
            case 12:
                return Integer.valueOf(16000);
            case 13:
                return Integer.valueOf(22000);
            case 14:
                return Integer.valueOf(24000);
            case 15:
                return Integer.valueOf(64000);
            case 16:
                return Integer.valueOf(2800000);
            case 17:
                return Integer.valueOf(5600000);
            case 18:
                return Integer.valueOf(11200000);
            default:
                return Integer.valueOf(0);
        }
    }

    /**
     * Passes states 1 and 2 through unchanged; 0, null and any other value become 0.
     */
    private int toMqaStatus(Integer num) {
        return (num == null || num.intValue() != 0) ? ((num == null || num.intValue() != 1) ? ((num != null && num.intValue() == 2) ? 2 : 0) : 1) : 0;
    }

    /**
     * Sends only the dsdnative field in its own request. It returns 0 when the reply has result 0,
     * -1 for any other reply or a null reply, and 1 when the request throws.
     */
    private int setDsdNative(boolean z) {
        int result = 1;

        try {
            SetAudioParameter.Param param = new SetAudioParameter.Param();
            param.dsdnative = z;
            SetAudioParameter request = new SetAudioParameter(getHostName(), getPort(), param);
            SetAudioParameter.Result response = request.execute();
            if (response != null && response.result == 0) {
                return 0;
            }
            result = -1;
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * favPlayPending wins over the poll result, so a favorite counts as playing only when no
     * source reselection is pending and the last favorite-play reply has result 0.
     */
    private boolean isFavPlaying() {
        if (this.favPlayPending) {
            return false;
        }
        final GetFavPlay.Result result = this.favPlayPoller.getResult();
        return result != null && result.result == 0;
    }

    /**
     * Reports each audio field whose value differs from the previous poll, or every field when
     * there is no previous result. The dimmer is reported as a DimmerMode ordinal, not as the raw
     * state.
     */
    private void notifyAudioChanges(Listener.PreferenceWriter preferenceWriter, String str, GetAudioParameter.Result previous, GetAudioParameter.Result current) {
        if (previous == null || previous.multiStateDimmer != current.multiStateDimmer) {
            preferenceWriter.onDimmerChanged(str, this.toMultiStateDimmer(current.multiStateDimmer));
        }

        if (previous == null || previous.tonecontrol != current.tonecontrol) {
            preferenceWriter.onToneControlChanged(str, current.tonecontrol);
        }

        if (previous == null || previous.bass != current.bass) {
            preferenceWriter.onBassChanged(str, current.bass);
        }

        if (previous == null || previous.middle != current.middle) {
            preferenceWriter.onMiddleChanged(str, current.middle);
        }

        if (previous == null || previous.treble != current.treble) {
            preferenceWriter.onTrebleChanged(str, current.treble);
        }

        if (previous == null || previous.dsdnative != current.dsdnative) {
            preferenceWriter.onDsdNativeChanged(str, current.dsdnative);
        }
    }

    private void notifyBluetoothChanges(Listener.PreferenceWriter preferenceWriter, String str, GetBluetoothMenuParam.Result previous, GetBluetoothMenuParam.Result current) {
        if (previous == null || previous.transmittermode != current.transmittermode) {
            preferenceWriter.onBluetoothTxModeChanged(str, current.transmittermode);
        }
    }

    /**
     * Any change in the favorite-play result ends a pending source reselection. With the favorite
     * selector option on, result 0 is reported as selector 112 and any other result as the base
     * source; with the option off, only the pending flag changes.
     */
    private void notifyFavPlayChanges(Listener.PreferenceWriter listener, String str, GetFavPlay.Result previous, GetFavPlay.Result current) {
        if (previous == null || previous.result != current.result) {
            this.favPlayPending = false;

            if (ServiceLocator.getConfigurationProvider().isFavoriteSelectorEnabled()) {
                if (current.result == 0) {
                    listener.onSelectorChanged(str, 112);
                } else {
                    listener.onSelectorChanged(str, super.getSelectorRange().getSelector());
                }
            }
        }

    }

    /**
     * Both inputs go through toFavSlots, so both lists hold nine entries and a null previous
     * result compares against nine placeholders. Only slots whose Favorite differs by equals are
     * reported, with their zero-based index: a change in slot id 4 is reported at index 3.
     */
    private void notifyFavListChanges(Listener.PreferenceWriter listener, String str, GetFavListInfo.Result previous, GetFavListInfo.Result current) {
        List<Favorite> slotFavs = toFavSlots(previous);
        List<Favorite> newSlotFavs = this.toFavSlots(current);
        int i = Math.min(slotFavs.size(), newSlotFavs.size());
        int index = 0;

        while (index < i) {
            int index2 = index + 1;
            Favorite favoriteOld = slotFavs.get(index);
            Favorite slotFavNew = newSlotFavs.get(index);

            if (!Intrinsics.areEqual(favoriteOld, slotFavNew)) {
                listener.onFavoriteChanged(str, index, slotFavNew);
            }

            index = index2;
        }

    }

    /**
     * Both the status and the sample rate go through their converters; a null rate is sent as 0
     * and index -1 as null.
     */
    private void notifyMqaChanges(Listener.PreferenceWriter listener, String str, GetMQAInfo.Result result) {
        listener.onMqaInfoChanged(str, toMqaStatus(result.status), toSampleRate(result.samplerate));
    }

    private void notifyNetworkChanges(Listener.PreferenceWriter listener, String str, GetNetworkParam.Result previous, GetNetworkParam.Result current) {
        if (previous == null || previous.dhcp != current.dhcp) {
            listener.onDhcpChanged(str, current.dhcp);
        }
    }

    private void notifyPodCastChanges(Listener.PreferenceWriter listener, String str, GetPlayPodCast.Result previous, GetPlayPodCast.Result current) {
        if (previous == null || previous.status != current.status) {
            listener.onPodcastStatusChanged(str, current.status);
        }

    }

    /**
     * When the language block changes, the language capability is recomputed as present only if
     * the block and its list exist and the list is not empty. The listener gets a freshly built
     * capability only when that flag actually flips, not on every language change.
     */
    private void notifyInfoSetupChanges(Listener.PreferenceWriter listener, String str, InfoSetupParam.Result previous, InfoSetupParam.Result current) {
        if (!Intrinsics.areEqual(previous == null ? null : previous.language, current.language)) {
            boolean orig = this.settingsStore.getHasLanguage();
            this.settingsStore.setHasLanguage(current.language != null && current.language.list != null && !current.language.list.isEmpty());

            if (orig != this.settingsStore.getHasLanguage()) {
                listener.onExtendedMenuCapabilityChanged(str, this.settingsStore.build());
            }
        }

    }

    /**
     * result is the previous setup poll and result2 the current one. Text fields are compared with
     * areEqual, so when both are null nothing is reported even on the first poll; boolean and
     * number fields are always reported when there is no previous result.
     */
    private void notifySetupChanges(Listener.PreferenceWriter preferenceWriter, String str, GetSetupParam.Result result, GetSetupParam.Result result2) {
        if (!Intrinsics.areEqual(result == null ? null : result.language, result2.language)) {
            preferenceWriter.onLanguageChanged(str, this.parseLanguageFlag(result2.language));
        }

        if (result == null || result.digitalout != result2.digitalout) {
            preferenceWriter.onDigitalOutChanged(str, result2.digitalout);
        }

        if (!Intrinsics.areEqual(result == null ? null : result.doutputfs, result2.doutputfs)) {
            preferenceWriter.onDigitalOutputFsChanged(str, this.parseOutputFsFlag(result2.doutputfs));
        }

        if (result == null || result.analogout != result2.analogout) {
            preferenceWriter.onAnalogOutChanged(str, result2.analogout);
        }

        if (result == null || result.mqa != result2.mqa) {
            preferenceWriter.onMqaChanged(str, result2.mqa);
        }

        if (!Intrinsics.areEqual(result == null ? null : result.sleep, result2.sleep)) {
            preferenceWriter.onSleepChanged(str, this.parseSleepMinutes(result2.sleep));
        }

        if (result == null || result.autooff != result2.autooff) {
            preferenceWriter.onAutoOffChanged(str, result2.autooff);
        }

        if (!Intrinsics.areEqual(result == null ? null : result.netstandby, result2.netstandby)) {
            preferenceWriter.onNetworkStandbyChanged(str, this.parseNetStandby(result2.netstandby).ordinal());
        }

        if (result == null || result.easiancharacter != result2.easiancharacter) {
            preferenceWriter.onEastAsianCharacterChanged(str, result2.easiancharacter);
        }

        if (result == null || result.direct != result2.direct) {
            preferenceWriter.onDirectChanged(str, result2.direct);
        }

        if (result == null || result.remaster != result2.remaster) {
            preferenceWriter.onRemasterChanged(str, result2.remaster);
        }

        if (result == null || result.phonesvollimit != result2.phonesvollimit) {
            preferenceWriter.onPhonesVolumeLimitChanged(str, result2.phonesvollimit);
        }

        if (result == null || result.poweronlink != result2.poweronlink) {
            preferenceWriter.onPowerOnLinkChanged(str, result2.poweronlink);
        }

        if (result == null || result.powerofflink != result2.powerofflink) {
            preferenceWriter.onPowerOffLinkChanged(str, result2.powerofflink);
        }

        if (!Intrinsics.areEqual(result == null ? null : result.digitalfilter, result2.digitalfilter)) {
            preferenceWriter.onDigitalFilterChanged(str, this.parseDigitalFilter(result2.digitalfilter));
        }

        if (result == null || result.analogoutputlevel != result2.analogoutputlevel) {
            // Level 1 is reported as 1 and any other level as 0.
            preferenceWriter.onAnalogOutputLevelChanged(str, result2.analogoutputlevel != 0 && result2.analogoutputlevel == 1 ? 1 : 0);
        }

    }

    private void notifySpotifyChanges(Listener.PreferenceWriter listener, String str, GetSpotifyStatus.Result result, GetSpotifyStatus.Result result2) {
        if (result == null || result.status != result2.status) {
            listener.onSpotifyStatusChanged(str, result2.status);
        }
    }

    /**
     * Inverse of toDimmerState: 0 gives DISPLAY_OFF, 1 gives MODE2, 2 gives MODE1 and 3 gives OFF.
     * Null and any other state also give OFF, so the round trip holds only for states 0 to 3.
     */
    private int toMultiStateDimmer(Integer num) {
        return (num == null || num.intValue() != 0)
                ? (num == null || num.intValue() != 1)
                ? (num != null && num.intValue() == 2) ? DimmerMode.MODE1.ordinal()
                : (num != null && num.intValue() == 3) ? DimmerMode.OFF.ordinal() : DimmerMode.OFF.ordinal()
                : DimmerMode.MODE2.ordinal()
                : DimmerMode.DISPLAY_OFF.ordinal();
    }

    /**
     * Takes a DimmerMode ordinal and returns the device state, or null for a value that is not one
     * of the four modes.
     */
    private Integer toDimmerState(int i) {
        if (i == DimmerMode.OFF.ordinal()) {
            return 3;
        } else if (i == DimmerMode.MODE1.ordinal()) {
            return 2;
        } else if (i == DimmerMode.MODE2.ordinal()) {
            return 1;
        } else if (i == DimmerMode.DISPLAY_OFF.ordinal()) {
            return 0;
        } else {
            return null;
        }
    }

    /**
     * Only the exact text "French" gives 1; "English", null and any other text give 0.
     */
    private int parseLanguageFlag(String str) {
        return !Intrinsics.areEqual(str, "English") && Intrinsics.areEqual(str, "French") ? 1 : 0;
    }

    /**
     * Only "96khz" gives 1; "192khz", null and any other text give 0.
     */
    private int parseOutputFsFlag(String str) {
        return !Intrinsics.areEqual(str, "192khz") && Intrinsics.areEqual(str, "96khz") ? 1 : 0;
    }

    /**
     * Matches the three exact, case-sensitive strings. Null and any other text fall back to AUTO.
     */
    private OnOffAuto parseNetStandby(String str) {
        if (str != null) {
            switch (str) {
                case "Off":
                    return OnOffAuto.OFF;
                case "On":
                    return OnOffAuto.ON;
                case "Auto":
                    return OnOffAuto.AUTO;
            }
        }
        return OnOffAuto.AUTO;
    }

    /**
     * Null and "OFF" give 0, as does any text not matching secPattern.
     */
    private int parseSleepMinutes(String sleep) {
        int result = 0;
        if (!Intrinsics.areEqual(sleep, "OFF") && sleep != null) {
            Matcher matcher = secPattern.matcher(sleep);

            if (matcher.matches()) {
                String strSeconds = matcher.group(1);
                Intrinsics.checkNotNullExpressionValue(strSeconds, "matcher.group(1)");
                Integer seconds = StringsKt.toIntOrNull(strSeconds);
                // A digit string too long for an int makes toIntOrNull return null, and the value
                // then counts as 0 seconds. For "5400sec" the result is 90; for "3601sec" it is
                // 61, and for "59sec" it is 1.
                int intSeconds = seconds != null ? seconds.intValue() : 0;
                // Rounded up to whole minutes
                result = (intSeconds / 60) + (intSeconds % 60 != 0 ? 1 : 0);
            }
        }

        return result;
    }

    /**
     * Recognises four exact filter names; null and unknown text fall back to Filter1.
     */
    private DigitalFilter parseDigitalFilter(String str) {
        if (str != null) {
            switch (str) {
                case "Filter1":
                    return DigitalFilter.Filter1;
                case "Filter2":
                    return DigitalFilter.Filter2;
                case "Filter3":
                    return DigitalFilter.Filter3;
                case "MQA":
                    return DigitalFilter.MQA;
            }
        }
        return DigitalFilter.Filter1;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at each call site and erased at run time, so the cast checks nothing and
        // the original throwable leaves unchanged. The RuntimeException return type only lets
        // callers write throw sneakyThrow(...); the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Splits dotted version strings into integer lists, reached only through the static
     * parseVersion helper.
     */
    public static final class VersionParser {
        public VersionParser(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static entry point that delegates to the given instance; a null parser makes the call
         * throw NullPointerException.
         */
        public static final List parseVersion(VersionParser versionParser, String str) {
            return versionParser.splitVersion(str);
        }

        private final List<Integer> splitVersion(String str) {
            // Empty pieces are kept, so "1..0" yields an empty piece that parseInt rejects with
            // NumberFormatException.
            List<String> divided = StringsKt.split(str, new String[]{"."}, false, 0);
            ArrayList<Integer> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(divided, 10));
            for (String item : divided) {
                // Any non-numeric piece, such as a suffix like "b2", makes the whole parse throw
                // NumberFormatException, and getSettings passes that on to its caller.
                result.add(Integer.parseInt(item, CharsKt.checkRadix(10)));
            }
            return result;
        }

        private VersionParser() {
        }
    }
}
