/*
 * Talks to a networked audio unit by host and port, keeps cached copies of its settings, and turns
 * changes into listener callbacks. startPolling starts a background HandlerThread that runs
 * pollRunnable once a second. Each tick sends a pending language request, registers for change
 * notifications to get a session id, then asks for notifications and refetches each cached request
 * whose path was reported. Every tenth tick, and on the tick after a lost session is registered
 * again, all cached requests are told to ensure they are loaded. Five requests report changes
 * through update, which compares old and new results before calling the listener, and release
 * stops the thread and detaches observers.
 */
package app.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;
import app.browser.PlaybackUtils;
import R.ServiceLocator;
import app.media.Listener;
import app.media.Player;
import app.ralmevel.ApiLevelRequest;
import app.ralmevel.ApiVersionRequest;
import app.ralmevel.AudioParamRequest;
import app.ralmevel.BtLinkModeRequest;
import app.ralmevel.BtStatusRequest;
import app.ralmevel.CachedRequest;
import app.ralmevel.DeviceInfoRequest;
import app.ralmevel.FwUpdateRequest;
import app.ralmevel.GoogleCastUsageReportRequest;
import app.ralmevel.InfoAudioParamRequest;
import app.ralmevel.InfoPwStatusRequest;
import app.ralmevel.InfoSelectorRequest;
import app.ralmevel.PwStatusRequest;
import app.ralmevel.SelectorRequest;
import app.radio.status.Equalizer;
import app.radio.status.FolderMusicInfoStatus;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.LatestStatus;
import app.radio.status.SelectorStatus;
import app.radio.status.TocInfoStatus;
import app.radio.status.TotalTracksOfFolderStatus;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTLinkMode;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBluetoothStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetDeviceInfo;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetGoogleCastUsageReport;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPWStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSelector;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.Notify;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.RegistNotify;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetTorleniaLanguage;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAog;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBTLinkMode;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetGoogleCastUsageReport;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetPWStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetSelector;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetSetupParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Implements Player by reading cached request results and sending one-off set requests. Player
 * methods this device cannot serve throw UnsupportedOperationException, and a few return fixed
 * values instead.
 */
public abstract class AbsMcuControl implements Player, Observer {

    /**
     * Used both as the name of the polling HandlerThread and as the log tag.
     */
    private static final String SERVICE_NAME = "AbsMcuControl";

    /**
     * Source of the host (getId), port (getIndex), service id and output device. Every network
     * call reads them through the getters below.
     */
    @NonNull
    private final PlaybackController config;

    /**
     * Notification session id. Null means no session, so the next tick calls registerNotify
     * instead of pollNotify. It is set only by a successful registration and cleared when a notify
     * call fails or returns a non-zero result.
     */
    @Nullable
    private String sessionId;
    /**
     * Language request waiting to be sent. It is created lazily on the poll thread and dropped
     * after it executes without IOException. If it fails, it is kept and retried on the next tick.
     */
    @Nullable
    private SetTorleniaLanguage torleniaLanguage;
    /**
     * Fixed set of requests built in the constructor. Polling loads, fetches and clears it
     * together with the subclass list from getObservers(), but release detaches observers only
     * from this list.
     */
    @NonNull
    private final List<CachedRequest> observers;

    @NonNull
    private final ApiVersionRequest volumeStatus;
    @NonNull
    private final DeviceInfoRequest deviceInfo;
    @NonNull
    private final FwUpdateRequest inputStatus;
    @NonNull
    protected final AudioParamRequest audioParameter;
    @NonNull
    private final InfoAudioParamRequest infoAudioParameter;
    @NonNull
    private final SelectorRequest selector;
    @NonNull
    private final InfoSelectorRequest soundStatus;
    @NonNull
    private final PwStatusRequest pwStatus;
    @NonNull
    private final InfoPwStatusRequest tunerStatus;
    @NonNull
    private final BtLinkModeRequest btLinkMode;
    @NonNull
    private final BtStatusRequest bluetoothStatus;
    @NonNull
    private final GoogleCastUsageReportRequest googleCastUsage;

    /**
     * Handler on the polling thread. It is null until startPolling and null again after release.
     */
    @Nullable
    private Handler handler;
    /**
     * Checked by pollRunnable before it posts itself again, so a tick already running when release
     * is called does not schedule another.
     */
    private boolean released = false;

    /**
     * Tick body run on the polling thread every 1000 ms. pollCount counts ticks from 0 to 9, and
     * pollPending marks that the session was lost and no notify has succeeded since.
     */
    private final Runnable pollRunnable = new Runnable() {
        private int pollCount = 0;
        private boolean pollPending = false;

        @Override
        public void run() {
            // Runs before any session handling, so the language request is tried every tick while
            // the configuration asks for it, whether or not a notify session exists.
            if (ServiceLocator.getConfigurationProvider().isTorleniaLanguageRequired()) {
                if (torleniaLanguage == null)
                    torleniaLanguage = createTorleniaLanguage();

                if (torleniaLanguage != null)
                    try {
                        torleniaLanguage.execute();
                        torleniaLanguage = null;
                    } catch (IOException ignore) {
                        // 言語設定失敗
                    }
            }

            // Without a session, this tick only tries to register one; the notify poll starts on
            // the next tick.
            if (sessionId == null) {

                // セッションを取得する
                registerNotify();
            } else {
                // A true return means the session was just lost and the caches were cleared.
                // pollPending then blocks the periodic load until a notify succeeds again.
                if (pollNotify())
                    pollPending = true;
                else if (pollPending) {
                    // This is the first successful notify after a lost session. Resetting
                    // pollCount to 0 makes the block below reload everything on this same tick
                    // instead of waiting up to ten ticks.
                    pollCount = 0;
                    pollPending = false;
                }
            }

            // A full load happens only when pollCount is 0 and no session loss is pending. For
            // example, the first tick loads at 0 and raises pollCount to 1. Ticks at 1 through 9
            // skip, and the tick at 9 raises it to 10, which wraps to 0. So the eleventh tick
            // loads again, ten seconds after the first.
            if (pollCount == 0 && !pollPending) {
                for (CachedRequest request : observers) {
                    request.ensureLoaded();
                }
                for (CachedRequest request : getObservers()) {
                    request.ensureLoaded();
                }
            }

            // 10秒周期
            if (++pollCount >= 10)
                pollCount = 0;

            // Posting itself again is what keeps polling alive. Once released is set or the
            // handler is cleared, the chain ends after the current tick.
            if (!released && handler != null)
                handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Asks the unit which paths changed for this session and refetches each cached request whose
     * get path or set path equals a reported path. Returns true only when the session was dropped.
     * A thrown exception, a null result or a non-zero result clears sessionId and every cached
     * result, so stale values are not served while registering again.
     */
    @WorkerThread
    private boolean pollNotify() {
        final String host = getHostName();
        final int port = getPort();
        Notify.Result result = null;
        try {
            result = new Notify(host, port, sessionId).execute();
        } catch (IOException | JSONException ignored) {
        }

        if (result != null) {
            if (result.result == 0) {
                // Walks result.count entries of result.paths. One path can match requests in both
                // lists, and each match is fetched.
                for (int i = 0; i < result.count; i++) {
                    try {
                        String path = result.paths.get(i);
                        for (CachedRequest request : observers) {
                            if (TextUtils.equals(path, request.getPath()) || TextUtils.equals(path, request.getSetPath())) {
                                request.fetch();
                            }
                        }

                        for (CachedRequest request : getObservers()) {
                            if (TextUtils.equals(path, request.getPath()) || TextUtils.equals(path, request.getSetPath())) {
                                request.fetch();
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }
            } else {
                sessionId = null;
            }
        } else {
            sessionId = null;
        }

        // sessionId can only be null here through the two failure branches above, because the
        // method runs only while a session exists.
        if (sessionId == null) {
            for (CachedRequest request : this.observers) {
                request.clear();
            }
            for (CachedRequest request : this.getObservers()) {
                request.clear();
            }
            return true;
        }

        return false;
    }

    /**
     * Registers for change notifications, passing 60000 (1000 * 60L) to the request, and stores
     * the returned session id. On an exception sessionId stays null, so the next tick tries again.
     */
    @WorkerThread
    private void registerNotify() {
        final String host = getHostName();
        final int port = getPort();
        RegistNotify.Result result = null;
        try {
            result = new RegistNotify(host, port, 1000 * 60L).execute();
        } catch (IOException | JSONException ignored) {
        }
        if (result != null)
            sessionId = result.sessionid;
    }

    /**
     * Builds the fixed request list in one order, which is also the order in which polling loads
     * and fetches them. The selector, power status, link mode, Bluetooth status and Cast usage
     * requests also register this object as their Observer, so their changes reach update; the
     * others are only cached. Polling does not start here: a subclass must call startPolling.
     */
    protected AbsMcuControl(@NonNull PlaybackController config) {
        this.config = config;
        this.observers = new ArrayList<>();
        this.observers.add(new ApiLevelRequest(config));

        volumeStatus = new ApiVersionRequest(config);
        this.observers.add(volumeStatus);

        this.deviceInfo = new DeviceInfoRequest(config);
        this.observers.add(deviceInfo);

        inputStatus = new FwUpdateRequest(config);
        this.observers.add(inputStatus);

        audioParameter = new AudioParamRequest(config);
        this.observers.add(audioParameter);

        infoAudioParameter = new InfoAudioParamRequest(config);
        this.observers.add(infoAudioParameter);

        this.selector = new SelectorRequest(config);
        this.selector.addObserver(this);
        this.observers.add(this.selector);

        this.soundStatus = new InfoSelectorRequest(config);
        this.observers.add(this.soundStatus);

        this.pwStatus = new PwStatusRequest(config);
        this.pwStatus.addObserver(this);
        this.observers.add(this.pwStatus);

        this.tunerStatus = new InfoPwStatusRequest(config);
        this.observers.add(this.tunerStatus);

        this.btLinkMode = new BtLinkModeRequest(config);
        this.btLinkMode.addObserver(this);
        this.observers.add(this.btLinkMode);

        this.bluetoothStatus = new BtStatusRequest(config);
        this.bluetoothStatus.addObserver(this);
        this.observers.add(this.bluetoothStatus);

        this.googleCastUsage = new GoogleCastUsageReportRequest(config);
        this.googleCastUsage.addObserver(this);
        this.observers.add(this.googleCastUsage);
    }

    /**
     * Creates the polling thread and posts the first tick at once. Nothing happens while a handler
     * exists, so repeated calls do not start a second thread.
     */
    final protected void startPolling() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(SERVICE_NAME);
            thread.start();

            handler = new Handler(thread.getLooper());
            handler.post(pollRunnable);
        }
    }

    /**
     * Torlenia の言語設定要求を生成する
     */
    @Nullable
    protected abstract SetTorleniaLanguage createTorleniaLanguage();

    /**
     * Called on every tick and for every notified path. Its requests are loaded, fetched and
     * cleared along with the fixed list, but release does not call deleteObservers on them.
     */
    @NonNull
    protected abstract List<CachedRequest<?>> getObservers();


    /**
     * Observer callback for the five requests registered in the constructor. The request's current
     * result is the new value, and data is used as the old value only when it is a result of the
     * matching type. Anything else counts as no old value, which forces the listener call. Nothing
     * happens when no listener is set or the current result is null.
     */
    @CallSuper
    @Override
    public void update(Observable observable, Object data) {
        Listener.PreferenceWriter target = getCallback();
        if (target == null) return;

        final String UUID = getUuid();

        if (observable instanceof SelectorRequest) {
            GetSelector.Result newValue = ((SelectorRequest) observable).getResult();
            if (newValue == null) return;

            if (data instanceof GetSelector.Result) {
                applySelector(target, UUID, (GetSelector.Result) data, newValue);
            } else {
                applySelector(target, UUID, null, newValue);
            }
        } else if (observable instanceof PwStatusRequest) {
            GetPWStatus.Result newValue = ((PwStatusRequest) observable).getResult();
            if (newValue == null) return;

            if (data instanceof GetPWStatus.Result) {
                applyPwStatus(target, UUID, (GetPWStatus.Result) data, newValue);
            } else {
                applyPwStatus(target, UUID, null, newValue);
            }
        } else if (observable instanceof BtLinkModeRequest) {
            GetBTLinkMode.Result newValue = ((BtLinkModeRequest) observable).getResult();
            if (newValue == null) return;

            if (data instanceof GetBTLinkMode.Result) {
                applyBtLinkMode(target, UUID, (GetBTLinkMode.Result) data, newValue);
            } else {
                applyBtLinkMode(target, UUID, null, newValue);
            }
        } else if (observable instanceof BtStatusRequest) {
            GetBluetoothStatus.Result newValue = ((BtStatusRequest) observable).getResult();
            if (newValue == null) return;

            if (data instanceof GetBluetoothStatus.Result) {
                applyBluetoothStatus(target, UUID, (GetBluetoothStatus.Result) data, newValue);
            } else {
                applyBluetoothStatus(target, UUID, null, newValue);
            }
        } else if (observable instanceof GoogleCastUsageReportRequest) {
            GetGoogleCastUsageReport.Result newValue = ((GoogleCastUsageReportRequest) observable).getResult();
            if (newValue == null) return;

            if (data instanceof GetGoogleCastUsageReport.Result) {
                applyGoogleCastUsage(target, UUID, (GetGoogleCastUsageReport.Result) data, newValue);
            } else {
                applyGoogleCastUsage(target, UUID, null, newValue);
            }
        }
    }

    /**
     * Reports the selector only when there was no old value or the string changed, and only if the
     * new string is non-null. The subclass's parseSelector turns the string into an id.
     */
    private void applySelector(@NonNull Listener.PreferenceWriter target, @NonNull String UUID, @Nullable GetSelector.Result oldValue, @NonNull GetSelector.Result newValue) {
        if (oldValue == null || !TextUtils.equals(oldValue.selector, newValue.selector))
            if (newValue.selector != null)
                target.onSelectorChanged(UUID, parseSelector(newValue.selector));
    }

    /**
     * Power is reduced to online or not by comparing the status with "online". For example,
     * "networkStandby" to "online" reports true, while a change between two non-online strings
     * gives false both times and reports nothing.
     */
    private void applyPwStatus(@NonNull Listener.PreferenceWriter target, @NonNull String UUID, @Nullable GetPWStatus.Result oldValue, @NonNull GetPWStatus.Result newValue) {
        boolean isOldOnline = TextUtils.equals(oldValue != null ? oldValue.status : null, "online");
        boolean isNewOnline = TextUtils.equals(newValue.status, "online");
        if (oldValue == null || isOldOnline != isNewOnline)
            target.onPowerStatusChanged(UUID, isNewOnline);
    }

    /**
     * The device numbers link modes one higher than the listener sees, so a device value of 2 is
     * reported as 1. This matches getBtLinkMode and the + 1 in setBtLinkMode.
     */
    private void applyBtLinkMode(@NonNull Listener.PreferenceWriter target, @NonNull String UUID, @Nullable GetBTLinkMode.Result oldValue, @NonNull GetBTLinkMode.Result newValue) {
        if (oldValue == null || oldValue.linkmode != newValue.linkmode)
            target.onBtLinkModeChanged(UUID, newValue.linkmode - 1);
    }

    /**
     * Reports on the first value and whenever the Bluetooth status flips.
     */
    private void applyBluetoothStatus(@NonNull Listener.PreferenceWriter target, @NonNull String UUID, @Nullable GetBluetoothStatus.Result oldValue, @NonNull GetBluetoothStatus.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status)
            target.onBluetoothStatusChanged(UUID, newValue.status);
    }

    /**
     * Same rule as the Bluetooth status: reports on the first value and whenever the Cast usage
     * status flips.
     */
    private void applyGoogleCastUsage(@NonNull Listener.PreferenceWriter target, @NonNull String UUID, @Nullable GetGoogleCastUsageReport.Result oldValue, @NonNull GetGoogleCastUsageReport.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status)
            target.onGoogleCastUsageReportChanged(UUID, newValue.status);
    }

    /**
     * Maps a device selector string to an id. getSelectorRange treats a result of 0xff as leaving
     * its default range.
     */
    protected abstract int parseSelector(@Nullable String selectorString);

    /**
     * Reverse of parseSelector. A null result makes setSelector return without sending anything.
     */
    @Nullable
    protected abstract String getSelectorName(int selectorId);

    /**
     * Name sent as auxgain for a gain index. A null result makes setAudioGain return false without
     * sending anything.
     */
    @Nullable
    protected abstract String getAuxName(int gain);

    /**
     * Also called with null when no audio parameter is cached, so it must supply a value for that
     * case.
     */
    protected abstract int parseAuxGain(@Nullable String auxgainString);

    /**
     * Used by getPresetEqualizerIds, which keeps equal ids from different strings only once.
     */
    protected abstract int parsePresetEq(@Nullable String presetEqString);

    /**
     * Tells the listener first, using the service id, then detaches observers from the fixed
     * requests and stops polling. released is set before the looper quits, so a tick in progress
     * will not post again. removeCallbacks drops a queued tick, and quit ends the HandlerThread.
     */
    @CallSuper
    @Override
    public void release() {
        Listener.PreferenceWriter callback = SessionManager.getInstance().getListener();

        if (callback != null)
            callback.onReleased(this.config.getConfig().getServiceId());

        for (CachedRequest request : this.observers) {
            request.deleteObservers();
        }
        this.released = true;
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            handler.getLooper().quit();
        }
        handler = null;
    }

    /**
     * The listener is looked up on every call rather than stored, so it may be null or differ
     * between calls.
     */
    @Nullable
    protected final Listener.PreferenceWriter getCallback() {
        return SessionManager.getInstance().getListener();
    }

    /**
     * Host, port and UUID are read from the current config on each call. Every request in this
     * class uses getHostName and getPort.
     */
    @NonNull
    protected final String getHostName() {
        return this.config.getConfig().getId();
    }

    @NonNull
    protected final String getUuid() {
        return this.config.getConfig().getServiceId();
    }

    protected final int getPort() {
        return this.config.getConfig().getIndex();
    }

    /**
     * Sends one audio parameter change synchronously on the calling thread. Result 0 maps to NONE,
     * and any other code is logged and mapped to INVALID_PARAM. An IOException or JSONException
     * maps to FAILED.
     */
    protected final ResultCode applyAudioParameter(@NonNull SetAudioParameter.Param param) {
        final String host = getHostName();
        final int port = getPort();
        try {
            SetAudioParameter.Result result
                    = new SetAudioParameter(host, port, param)
                    .execute();
            if (result.result == 0)
                return ResultCode.NONE;

            Log.d(SERVICE_NAME, "setAudioParameter: Operation Failed result is " + result.result);
            return ResultCode.INVALID_PARAM;
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return ResultCode.FAILED;
    }

    /**
     * Unlike applyAudioParameter, the reply is not examined. It returns NONE whenever execute
     * returns without throwing, and FAILED on IOException or JSONException.
     */
    protected final ResultCode applySetupParam(@NonNull SetSetupParam.Param param) {
        final String host = getHostName();
        final int port = getPort();
        try {
            new SetSetupParam(host, port, param).execute();
            return ResultCode.NONE;
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return ResultCode.FAILED;
    }

    /**
     * Null and any string other than "LEFT" or "RIGHT" give STEREO, so an unknown balance never
     * fails.
     */
    protected final Player.ChannelMode parseChannelMode(@Nullable String balance) {
        if (balance == null)
            return ChannelMode.STEREO;

        switch (balance) {
            case "LEFT":
                return ChannelMode.MODE_L;
            case "RIGHT":
                return ChannelMode.MODE_R;
            case "STEREO":
            default:
                return ChannelMode.STEREO;
        }
    }

    /**
     * Inverse of parseChannelMode, except that MODE_MONO has no device string and gives null, as
     * does a null mode.
     */
    @Nullable
    protected final String channelModeToString(@Nullable ChannelMode mode) {
        if (mode == null)
            return null;

        switch (mode) {
            case MODE_L:
                return "LEFT";
            case MODE_R:
                return "RIGHT";
            case MODE_MONO:
                return null;
            case STEREO:
            default:
                return "STEREO";
        }
    }

    /**
     * The result is not read and IO or JSON failures are swallowed, so callers cannot tell whether
     * the change took effect.
     */
    protected final void setAog(boolean enable, @Nullable String path, @Nullable String id) {
        final String host = getHostName();
        final int port = getPort();
        try {
            SetAog setAog = new SetAog(host, port, enable, path, id);
            setAog.execute();
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * The Player methods below that throw UnsupportedOperationException are not served by this
     * device. Final ones cannot be changed by subclasses; non-final ones may be overridden.
     */
    @Override
    public final int getAuxValue(int gainIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getCurrentInput() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getInputIndex(final int inputSource) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getCustomRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getLimit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final FolderMusicInfoStatus createPreset(int pos, int resolution, int count, int minRes, int minCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Equalizer createEqualizer(int start, int stop, int step) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int applyDsp(int i, int i2, int i3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final TotalTracksOfFolderStatus getTotalTracksOfFolder(int i, int i2, int i3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final TocInfoStatus getFolderMusicPlayStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getSubwooferLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FolderMusicPlayStatus createDelayPreset(int i, int i2, int i3, int i4, int i5) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports zero zones instead of throwing.
     */
    @Override
    public final int getZoneCount(int position) {
        return 0;
    }

    @Override
    public final int getVolumeSteps(int mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Resuming needs no work here, because polling runs on its own thread from startPolling.
     */
    @Override
    public final void onResume() {
    }

    @Override
    public boolean isAutoVolume() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMuteAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAudioAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDirectAvailable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLoudnessEnabled() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike isOnline and isBluetoothOn, this throws a RuntimeException when the Cast usage result
     * has not been loaded yet. Callers must wait for the first load or handle the exception.
     */
    @Override
    public final boolean isGoogleCastUsageEnabled() {
        GetGoogleCastUsageReport.Result result = this.googleCastUsage.getResult();
        if (result == null) {
            throw new RuntimeException();
        }
        return result.status;
    }

    @Override
    public boolean isMuted() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMuteLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSurround() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSoundMode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Volume is never reported as fixed.
     */
    @Override
    public boolean isFixedVolume() {
        return false;
    }

    @Override
    public final int getVolumeCeiling(int volume) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeMax() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getVolumeMin() {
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
    public boolean isAdjustable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPowerOn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStandby() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPlaying() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the enable flag is sent. The device and account names are not forwarded, and path and
     * id go out as null.
     */
    @Override
    public void setAogEnabled(boolean isEnableDevice, @Nullable String deviceName, @Nullable String accountName) {
        setAog(isEnableDevice, null, null);
    }

    /**
     * Fills only auxgain in a fresh Param and returns true only for a NONE result.
     */
    @Override
    public final boolean setAudioGain(int gainIndex) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        if ((param.auxgain = getAuxName(gainIndex)) == null)
            return false;

        return applyAudioParameter(param) == ResultCode.NONE;
    }

    @Override
    public void setFrontPanel(boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDirectMode(boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInputSource(int inputSource) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInput(int bit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLevel(int level) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSoundEnhancer(boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUnitPower(boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChannel(int channel) {
        throw new UnsupportedOperationException();
    }

    /**
     * False until the power status has been loaded, then true only for status "online".
     */
    @Override
    public final boolean isOnline() {
        final GetPWStatus.Result value = this.pwStatus.getResult();
        return value != null && value.status != null && value.status.equals("online");
    }

    /**
     * False while no Bluetooth status is cached.
     */
    @Override
    public final boolean isBluetoothOn() {
        final GetBluetoothStatus.Result value = this.bluetoothStatus.getResult();
        return value != null && value.status;
    }

    /**
     * Sends synchronously. Returns true only for a non-null reply with result 0, and false on a
     * non-zero code or an IO or JSON failure.
     */
    @Override
    public final boolean setGoogleCastUsageReport(final boolean is_enable_device) {
        String host = getHostName();
        int port = getPort();
        try {
            SetGoogleCastUsageReport.Result result
                    = new SetGoogleCastUsageReport(host, port, is_enable_device)
                    .execute();
            if (result != null && result.result == 0)
                return true;
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * Decrypts the cached GUID with PlaybackUtils.decrypt. Returns null when device info is not
     * loaded, the field is missing, or decryption gives null or an empty string.
     */
    @Nullable
    @Override
    public String getDeviceGuid() {
        final GetDeviceInfo.Result result = this.deviceInfo.getResult();
        if (result == null || result.cryptedGUID == null)
            return null;

        final String guid = PlaybackUtils.decrypt(result.cryptedGUID);

        return TextUtils.isEmpty(guid) ? null : guid;
    }

    /**
     * true sends "online" and false sends "networkStandby". Returns true only for result 0, and
     * this method does not change the cached power status that isOnline reads.
     */
    @Override
    public final boolean setPwStatus(final boolean is_enable_device) {

        final String host = getHostName();
        final int port = getPort();
        try {
            SetPWStatus.Result result
                    = new SetPWStatus(host, port,
                    is_enable_device ? "online" : "networkStandby")
                    .execute();
            if (result != null && result.result == 0)
                return true;
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * Adds 1 before sending, the inverse of the - 1 in getBtLinkMode; for example, arg 0 sends 1.
     * Returns true only for result 0.
     */
    @Override
    public final boolean setBtLinkMode(final int arg) {

        final String host = getHostName();
        final int port = getPort();
        try {
            SetBTLinkMode.Result result
                    = new SetBTLinkMode(host, port, arg + 1)
                    .execute();
            if (result != null && result.result == 0)
                return true;
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * Returns 0 on success and 1 on a non-zero result or an IO or JSON failure. An id with no name
     * also returns 0, without sending anything.
     */
    @Override
    public int setSelector(final int selectorId) {
        String selectorString = getSelectorName(selectorId);
        if (selectorString == null)
            return 0;

        final String host = getHostName();
        final int port = getPort();
        try {
            SetSelector.Result result =
                    new SetSelector(host, port, selectorString)
                            .execute();
            if (result.result == 0)
                return 0;
        } catch (IOException ignored) {

        } catch (JSONException ignored) {

        }
        return 1;
    }

    /**
     * Pairs fwversion and gversion from cached device info, or returns null until that info is
     * loaded.
     */
    @Nullable
    @Override
    public final NamePair getDeviceInfo() {
        final GetDeviceInfo.Result result = this.deviceInfo.getResult();

        if (result == null)
            return null;

        return new NamePair(result.fwversion, result.gversion);
    }

    /**
     * Starts from 0..0xff and narrows the upper bound to parseSelector of the cached selector. The
     * default stays when the result is missing or parses to 0xff. For example, a selector parsing
     * to 3 gives a status built from 0 and 3.
     */
    @Override
    public SelectorStatus getSelectorRange() {
        final GetSelector.Result result = this.selector.getResult();

        SelectorStatus dst = new SelectorStatus(0, 0xff);

        if (result == null)
            return dst;

        int max = parseSelector(result.selector);

        if (max != 0xff)
            dst = new SelectorStatus(0, max);

        return dst;
    }

    /**
     * Returns 0 while nothing is cached, otherwise the device link mode minus 1. So device value 1
     * and no data both give 0.
     */
    @Override
    public final int getBtLinkMode() {
        final GetBTLinkMode.Result result = this.btLinkMode.getResult();

        if (result == null)
            return 0;

        return result.linkmode - 1;
    }

    /**
     * Same range as getSelectorRange.
     */
    @Override
    public SelectorStatus getInputSelector() {
        return getSelectorRange();
    }

    @Override
    public void setMute(boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMuteOnStandby(boolean enableMoS) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLoudness(boolean enableLoudness) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setRepeatMode(final int playerId, @NonNull final RepeatMode2 repeat) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setSpeakerMap(int i, @NonNull ShuffleMode zoneMap) {
        throw new UnsupportedOperationException();
    }

    /**
     * Timestamps are ignored.
     */
    @Override
    public final void setTimestamp(final long timestamp) {
    }

    /**
     * Bass range from cached audio parameter info. Null if the info, the bass entry or its range
     * is missing; middle and treble below follow the same rule.
     */
    @Nullable
    @Override
    public final Span getBassRange() {
        final InfoAudioParameter.Result result = this.infoAudioParameter.getResult();
        if (result == null || result.bass == null || result.bass.range == null)
            return null;

        return new Span(result.bass.range.min, result.bass.range.max, result.bass.range.step);
    }

    @Nullable
    @Override
    public final Span getMiddleRange() {
        final InfoAudioParameter.Result result = this.infoAudioParameter.getResult();
        if (result == null || result.middle == null || result.middle.range == null)
            return null;

        return new Span(result.middle.range.min, result.middle.range.max, result.middle.range.step);
    }

    @Nullable
    @Override
    public final Span getTrebleRange() {
        final InfoAudioParameter.Result result = this.infoAudioParameter.getResult();
        if (result == null || result.treble == null || result.treble.range == null)
            return null;

        return new Span(result.treble.range.min, result.treble.range.max, result.treble.range.step);
    }

    @Override
    public void setMasterVolume(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBass(int bass) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMuteStatus(boolean is_enable_device) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setZone(int zone) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setPowerSave(boolean powerSave) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMaxZone() {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds a status from the output device volume and the selector; most other fields are zero
     * or null, and capability is empty. If getSelectorRange().getSelector() throws
     * NullPointerException, selectorId keeps its starting value of 8.
     */
    @Override
    public final LatestStatus buildStatus() {
        int returnCode = this.config.getOutputDevice().getVolume();
        final ArrayList<Integer> capability = new ArrayList<>();

        int selectorId = 8;
        try {
            selectorId = this.getSelectorRange().getSelector();
        } catch (NullPointerException ignored) {
            // getSelectorRangeでNULLポインタ例外
        }

        return new LatestStatus(0, selectorId, 0, 2, returnCode, 0, 0, 0, 0, 0, 0, 0,
                null, null, null,
                null, null, 0,
                0, null, null,
                0, 0, 0, null, null, 0, capability, false);
    }

    @Override
    public void onPlaybackStarted() {
        // nop
    }

    /**
     * With no cached audio parameter, the subclass's parseAuxGain(null) decides the value.
     */
    @Override
    public final int getAuxGain() {
        final GetAudioParameter.Result result = this.audioParameter.getResult();
        if (result == null)
            return parseAuxGain(null);

        return parseAuxGain(result.auxgain);
    }

    /**
     * Parses each preset name in list order and keeps only the first of equal ids. For example,
     * names parsing to 3, 5, 3 give {3, 5}. Returns null when the info, preseteq or its list is
     * missing, and an empty array for an empty list.
     */
    @Nullable
    @Override
    public final int[] getPresetEqualizerIds() {
        final InfoAudioParameter.Result result = this.infoAudioParameter.getResult();
        if (result != null && result.preseteq != null && result.preseteq.list != null) {
            List<Integer> list = new ArrayList<>();
            for (String item : result.preseteq.list) {
                Integer value = parsePresetEq(item);
                if (!list.contains(value))
                    list.add(value);
            }
            final int con_size = list.size();
            final int[] result_array = new int[con_size];
            for (int i = 0; i < list.size(); i++) {
                result_array[i] = list.get(i);
            }
            return result_array;
        }
        return null;
    }
}
