/*
 * Reads and writes a device's audio settings (bass, treble, dialog bass, preset equalizer, aux
 * gain, dimmer and left/right channel) over its control connection, while most Player queries and
 * playback methods throw UnsupportedOperationException. Getters read the cached result of the
 * polled audioParameter request or of channelObserver, and fall back to a fixed default when
 * nothing has arrived yet. Setters build a SetAudioParameter.Param with one field set and hand it
 * to applyAudioParameter; the channel is the exception and is sent directly with SetLRChannel. The
 * constructor subscribes to both requests and starts polling. From then on, update receives each
 * new result and pushes only the changed fields to the PreferenceWriter callback, until release
 * detaches the observers.
 */
package app.audio;

import app.service.ServiceLocator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.browser.PlaybackController;
import app.media.Favorite;
import app.media.Listener;
import app.media.Player;
import app.ralmevel.AudioParamRequest;
import app.ralmevel.CachedRequest;
import app.ralmevel.LRChannelRequest;
import app.radio.status.ExtendedMenuCapability;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.NumericLimits;
import app.radio.status.TimerItem;
import app.session.AbsMcuControl;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetLRChannel;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetTorleniaLanguage;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetLRChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public final class AudioSettingsController
extends AbsMcuControl {
    public static final Companion Companion = new Companion(null);
    /**
     * These constants are shared by every instance, and the getters return the same objects on
     * each call.
     */
    private static final FunctionStatus2 defaultSettings;
    private static final FunctionStatus neutralSettings;
    private static final NumericLimits defaultEqualizer;
    /**
     * Requests reported through getObservers and cleared in release; it holds only
     * channelObserver, while audioParameter is inherited from the superclass.
     */
    private final List<CachedRequest<?>> observers2;
    /**
     * Polled left/right channel request whose cached result backs getChannelMode and whose
     * notifications drive sendChannelDiff.
     */
    private final LRChannelRequest channelObserver;

    static {
        // The feature flag is read once when the class loads, so defaultSettings keeps that value
        // for the life of the process even if the flag changes later.
        boolean featureEnabled = ServiceLocator.getInstance().isFeatureEnabled();
        defaultSettings = new FunctionStatus2(0, false, false, false, false, false, true, false, featureEnabled, true, true, true, false, false, true,
                false, false, 110783, null);
        neutralSettings = new FunctionStatus(false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                true, false, true, false, true, true, false, -1, -1, 76799, null);
        defaultEqualizer = new NumericLimits(false, false, false, false, true, true, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, -49, 8191, null);
    }

    public AudioSettingsController(PlaybackController controller) {
        super(controller);
        // Java requires super(controller) to run first, so a null controller reaches the
        // superclass constructor before this Kotlin null check throws.
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.observers2 = new ArrayList<>();
        // channelObserver is created with the same controller that was passed to the superclass.
        this.channelObserver = new LRChannelRequest(controller);
        this.observers2.add(this.channelObserver);
        // Both subscriptions are in place before startPolling, so update is already attached when
        // either request starts producing results.
        this.channelObserver.addObserver(this);
        this.audioParameter.addObserver(this);
        this.startPolling();
    }

    /**
     * Pushes audio parameters to the callback: with no previous result every field is written,
     * otherwise only the fields that differ. For example, old bass 3 and new bass 5 with
     * everything else equal yields a single writeBass(deviceId, 5). The dbass boolean is sent as 1
     * or 0, and the preseteq and auxgain strings are compared with null-safe equality and
     * converted to indexes by parsePresetEq and parseAuxGain.
     */
    private final void sendAudioDiff(Listener.PreferenceWriter callback, String deviceId, GetAudioParameter.Result oldResult, GetAudioParameter.Result newResult) {
        if (oldResult != null) {
            int value;
            boolean enabled;
            // Each comparison assigns the new value to the shared local, which the following write
            // call then reuses.
            if (oldResult.dbass != (enabled = newResult.dbass)) {
                callback.writeDialogBass(deviceId, enabled ? 1 : 0);
            }
            if (oldResult.bass != (value = newResult.bass)) {
                callback.writeBass(deviceId, value);
            }
            if (oldResult.treble != (value = newResult.treble)) {
                callback.writeTreble(deviceId, value);
            }
            if (!Intrinsics.areEqual(oldResult.preseteq, newResult.preseteq)) {
                callback.writePresetEq(deviceId, this.parsePresetEq(newResult.preseteq));
            }
            if (!Intrinsics.areEqual(oldResult.auxgain, newResult.auxgain)) {
                callback.writeAuxGain(deviceId, this.parseAuxGain(newResult.auxgain));
            }
            if (oldResult.dimmer != (enabled = newResult.dimmer)) {
                callback.writeDimmer(deviceId, enabled);
            }
        } else {
            callback.writeDialogBass(deviceId, newResult.dbass ? 1 : 0);
            callback.writeBass(deviceId, newResult.bass);
            callback.writeTreble(deviceId, newResult.treble);
            callback.writePresetEq(deviceId, this.parsePresetEq(newResult.preseteq));
            callback.writeAuxGain(deviceId, this.parseAuxGain(newResult.auxgain));
            callback.writeDimmer(deviceId, newResult.dimmer);
        }
    }

    /**
     * Writes the channel mode when there is no previous result or when the channel string changed,
     * comparing with null-safe equality.
     */
    private final void sendChannelDiff(Listener.PreferenceWriter callback, String deviceId, GetLRChannel.Result oldResult, GetLRChannel.Result newResult) {
        if (oldResult == null || !Intrinsics.areEqual(oldResult.channel, newResult.channel)) {
            callback.writeChannelMode(deviceId, this.parseChannelMode(newResult.channel));
        }
    }

    @Override
    public int getDialogBass() {
        // With no result yet this reads as 0, the same as dialog bass off.
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null && result.dbass ? 1 : 0;
    }

    @Override
    public boolean isRepeatEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getAuxName(int input) {
        // Inverse of parseAuxGain for 0 and 1; any other input has no name and gives null.
        return input == 0 ? "Normal" : (input == 1 ? "High" : null);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean hasPlaylist() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void playUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInputIndex2(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setRepeatMode(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getSelectorName(int index) {
        // Inverse of parseSelector for its four known strings; other indexes give null, whereas
        // parseSelector maps unknown strings to 255.
        return index == 2 ? "Bluetooth" : (index == 3 ? "AUX" : (index == 8 ? "P.Mode" : (index == 14 ? "Cast" : null)));
    }

    @Override
    public Player.ResultCode setChannelMode(Player.ChannelMode mode) {
        boolean success;
        // A mode with no string form is rejected as INVALID_PARAM without sending anything.
        String channel = this.channelModeToString(mode);
        if (channel == null) {
            return Player.ResultCode.INVALID_PARAM;
        }
        try {
            // The device answers with a result code where 0 means success; any exception from
            // building or sending the request also ends as FAILED rather than propagating.
            success = new SetLRChannel(this.getHostName(), this.getPort(), channel).sendRequest().result == 0;
            return success ? Player.ResultCode.NONE : Player.ResultCode.FAILED;
        }
        catch (Exception ex) {
            return Player.ResultCode.FAILED;
        }
    }

    @Override
    public boolean isShuffleEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTreble() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        // Before the first poll result arrives, treble reads as 0.
        if (result == null) return 0;
        return result.treble;
    }

    @Override
    public String getCurrentTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.TrackItem[] getOutputs() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTitles(String title1, String title2) {
        throw new UnsupportedOperationException();
    }

    protected String toPresetName(int index) {
        // Maps indexes 0 to 5 to the preset strings the device uses, with parsePresetEq as its
        // inverse; any other index gives null, which setPresetIndex turns into a failure.
        return index == 0 ? "FLAT" : (index == 1 ? "HEAVY" : (index == 2 ? "SOFT" : (index == 3 ? "CLEAR" : (index == 4 ? "VOCAL" : (index == 5 ? "MANUAL" : null)))));
    }

    @Override
    public ExtendedMenuCapability.DigitalFilter getMusicSource() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPosition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMuted3() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refreshState() {
    }

    @Override
    public int getSeekPosition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setTreble(int treble) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.treble = treble;
        Player.ResultCode resultCode = this.applyAudioParameter(param);
        // The result of applyAudioParameter is checked for null here, so a null result code throws
        // instead of being returned.
        Intrinsics.checkNotNullExpressionValue(resultCode, "setAudioParameter(param)");
        return resultCode;
    }

    @Override
    public Player.SourceInfo getItemAt(int groupIndex, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.Group[] getAvailableOutputs() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queueSong(int id, int index, Player.SourceInfo song) {
        Intrinsics.checkNotNullParameter(song, "song");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSeekable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FunctionStatus2 getDefaultSettings() {
        return defaultSettings;
    }

    @Override
    public int setDialogBass(int bass) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        // Any nonzero value enables dialog bass (2 becomes true, for example), and the method
        // returns 0 whatever applyAudioParameter reports.
        param.dbass = bass != 0;
        this.applyAudioParameter(param);
        return 0;
    }

    @Override
    public int getBalance() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolume() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.Metadata getSoundMode2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVoiceEnhancement(boolean onOff) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPlaying3() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRepeatMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOpen() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Favorite> getInputList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.PlaybackState getPlaybackState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isVocalMode() {
        return this.getPresetIndex() == 5;
    }

    @Override
    public boolean isBusy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPresetIndex() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        // With no result, parsePresetEq(null) supplies the default index 1.
        return this.parsePresetEq(result == null ? null : result.preseteq);
    }

    @Override
    public int setBalance(int dB) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLoading() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Player.Metadata> getDeviceList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSpeakerLevel(int channel, int pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected SetTorleniaLanguage createTorleniaLanguage() {
        return null;
    }

    @Override
    public Player.Volume getBrowsingState() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<CachedRequest<?>> getObservers() {
        return this.observers2;
    }

    @Override
    public void sendIrCode(String ir) {
        Intrinsics.checkNotNullParameter(ir, "ir");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPowerOn2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setPresetMode(int mode) {
        // Preset modes are never sent to the device; callers get NOT_IMPLEMENTS.
        return Player.ResultCode.NOT_IMPLEMENTS;
    }

    @Override
    public boolean setDimmer(boolean enabled) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.dimmer = enabled;
        // True only when applyAudioParameter reports NONE; every other result code counts as
        // failure.
        return this.applyAudioParameter(param) == Player.ResultCode.NONE;
    }

    @Override
    public List<TimerItem> getPresetList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSubwooferLevel2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FunctionStatus getNeutralSettings() {
        return neutralSettings;
    }

    @Override
    public boolean isEnabled2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ChannelMode getChannelMode() {
        GetLRChannel.Result result = this.channelObserver.getResult();
        // STEREO is the fallback both before the first channel result arrives and when the result
        // carries no channel string.
        if ((result == null ? null : result.channel) == null) {
            return Player.ChannelMode.STEREO;
        }
        Player.ChannelMode channelMode = this.parseChannelMode(result.channel);
        // If parseChannelMode returns null, this check throws rather than letting getChannelMode
        // return null.
        Intrinsics.checkNotNullExpressionValue(channelMode, "toChannelModeFromString(item.channel)");
        return channelMode;
    }

    @Override
    public String getModelName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSettingsSupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.ResultCode setBass3(int bass) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.bass = bass;
        Player.ResultCode resultCode = this.applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(resultCode, "setAudioParameter(param)");
        return resultCode;
    }

    @Override
    public boolean isMultiRoom() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInputCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() {
        // The superclass is released first; then deleteObservers removes every observer of each
        // listed request, not only this controller.
        super.release();
        Iterator<CachedRequest<?>> iterator = this.observers2.iterator();
        while (iterator.hasNext()) {
            CachedRequest<?> request = iterator.next();
            request.deleteObservers();
        }
    }

    @Override
    public int getZoneCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExtendedMenuCapability getMusicSetting() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOutputLevel() {
        throw new UnsupportedOperationException();
    }

    /**
     * The superclass handles each notification first. After that, nothing is pushed while no
     * callback is set or while the notifying request has no result. When arg is a result of the
     * matching type it is taken as the previous value and only changes are written; any other arg,
     * including null, makes the diff write every field. Notifications from other Observables reach
     * only the superclass.
     */
    @Override
    public void update(Observable o, Object arg) {
        Intrinsics.checkNotNullParameter(o, "o");
        super.update(o, arg);
        Listener.PreferenceWriter callback = this.getCallback();
        if (callback == null) {
            return;
        }
        String deviceId = this.getUuid();
        Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");
        // The type of the notifying request decides which diff runs, and each branch reads that
        // request's current result.
        if (o instanceof AudioParamRequest) {
            GetAudioParameter.Result result = ((AudioParamRequest) o).getResult();
            if (result == null) {
                return;
            }
            if (arg instanceof GetAudioParameter.Result) {
                this.sendAudioDiff(callback, deviceId, (GetAudioParameter.Result) arg, result);
            } else {
                this.sendAudioDiff(callback, deviceId, null, result);
            }
        } else if (o instanceof LRChannelRequest) {
            GetLRChannel.Result result = ((LRChannelRequest) o).getResult();
            if (result == null) {
                return;
            }
            if (arg instanceof GetLRChannel.Result) {
                this.sendChannelDiff(callback, deviceId, (GetLRChannel.Result) arg, result);
            } else {
                this.sendChannelDiff(callback, deviceId, null, result);
            }
        }
    }

    @Override
    public boolean isMute() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLocked() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setPresetIndex(int index) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        // Returns 0 on success and 1 otherwise. An index outside 0 to 5 has no preset name, so the
        // short-circuit returns 1 without sending. For example, index 2 sends preseteq "SOFT".
        return (param.preseteq = this.toPresetName(index)) != null && this.applyAudioParameter(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    @Override
    public int getSpeakerIndex(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDimmerOn() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        // False until a result arrives.
        return result == null ? false : result.dimmer;
    }

    @Override
    protected int parseAuxGain(String value) {
        // Only "High" gives 1; "Normal", null and any other string all give 0.
        if (Intrinsics.areEqual(value, "Normal")) return 0;
        if (!Intrinsics.areEqual(value, "High")) return 0;
        return 1;
    }

    @Override
    public GetBTMeshMusicList.Result getResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNetworkReady() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected int parsePresetEq(String value) {
        // Null maps to 1, the same index as an unknown name.
        if (value == null) return 1;
        // Cases are picked by String.hashCode and then confirmed with equals, so a different
        // string with a matching hash still falls to 1. The mapping is FLAT 0, HEAVY 1, SOFT 2,
        // CLEAR 3, VOCAL 4 and MANUAL 5, matching toPresetName.
        switch (value.hashCode()) {
            case 2160505: {
                if (!value.equals("FLAT")) return 1;
                return 0;
            }
            case 68614311: {
                if (!value.equals("HEAVY")) return 1;
                return 1;
            }
            case 64208429: {
                if (!value.equals("CLEAR")) return 1;
                return 3;
            }
            case 2550826: {
                if (!value.equals("SOFT")) return 1;
                return 2;
            }
            case 81842773: {
                if (!value.equals("VOCAL")) return 1;
                return 4;
            }
            case -2028086330: {
                if (!value.equals("MANUAL")) return 1;
                return 5;
            }
        }
        return 1;
    }

    @Override
    public int getBass() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        if (result == null) return 0;
        return result.bass;
    }

    @Override
    public NumericLimits getDefaultEqualizer() {
        return defaultEqualizer;
    }

    @Override
    protected int parseSelector(String value) {
        // Null and unknown strings map to 255; matching is case-sensitive, so "bluetooth" also
        // gives 255.
        if (value == null) return 255;
        switch (value) {
            case "Bluetooth": {
                return 2;
            }
            case "AUX": {
                return 3;
            }
            case "P.Mode": {
                return 8;
            }
            case "Cast": {
                return 14;
            }
        }
        return 255;
    }

    /**
     * Holds no members; the constructor taking DefaultConstructorMarker just delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
