/*
 * Runs an Android service, both bound and started, that keeps one player object per output device
 * and sends play, pause, skip, seek, volume, repeat and shuffle requests to whichever player is
 * current. Players report their events as messages to playbackHandler, the shared queue reports
 * through queueListener, and Bluetooth link changes arrive on deviceHandler. Most of these paths
 * end in callbacks posted to the registered PlayerListeners on the main looper and in a redraw of
 * the foreground notification. The state these paths share (currentPlayer, currentDevice,
 * playerMap and the startup and pending-device flags) is read and written from the main looper,
 * short-lived worker threads and the operation thread. onCreate has to run before anything else,
 * because it builds the player map, registries, queue and Bluetooth controller and starts the
 * watcher that reselects the last saved device.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.BluetoothDeviceItem;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.CacheManager;
import app.cache.BitmapLoader;

import app.mcu.listener.GetBooleanCommand;
import app.mcu.listener.GetDimmerCommand;
import app.mcu.listener.GetPlayStateCommand;
import app.mcu.listener.GetSilentCommand;
import app.mcu.listener.McuEventListenerStub;

import app.browser.PlayerProvider;
import app.browser.ValueListener;

import app.device.DeviceManager;
import app.device.SpeakerManager;

import app.playback.RadioItem;
import app.playback.TunerSource;

import app.image.AudioResource;
import app.image.ContentItem;

import app.playback.notification.PlaybackNotifier;

import app.torlenia.TorleniaPlayer;
import app.torlenia.DrawableIds;
import app.torlenia.ForegroundStateSource;
import app.torlenia.PlaybackState;
import app.torlenia.PlayerListener;
import app.torlenia.StatusCode;
import app.torlenia.StringIds;

import playlist.FileEntry;
import playlist.QueueManager;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

import app.player.MediaType;
import app.player.Selector;

import app.radio.status.LatestStatus;

import app.wifi.WifiStateManager;

import R.DebugLog;
import R.LastTrackCache;
import R.PrefUtil;
import R.ServiceStopper;
import R.ServiceLocator;
import R.MediaUtils;
import R.PlaybackUtils;

import allplay.MediaItem;
import allplay.SpeakerGroup;
import allplay.ContentEntry;
import allplay.DeviceRegistry;

/**
 * Hosts one player per device and routes controls, queue events and notification updates to the
 * current one. Players of AllPlay, MCU and Torlenia devices are keyed by device id in playerMap.
 * Self and Bluetooth devices share a single player under the key "OtherAllplay", which is bound to
 * one device at a time. Listener callbacks are always posted to the main looper. Player calls that
 * may block run on fresh threads or on the operation thread.
 */
public class PlaybackService extends Service implements ValueListener {
    private static final String TAG = "PlaybackService";

    public static final String ACTION_PLAY_PAUSE = "PLAY_PAUSE";
    public static final String ACTION_PREVIOUS = "PREVIOUS";
    public static final String ACTION_NEXT = "NEXT";
    public static final String ACTION_PLAY = "PLAY";
    public static final String ACTION_STOP = "STOP";
    public static final String ACTION_PAUSE = "PAUSE";

    /**
     * Position captured by SwitchDeviceTask just before the queue moves to another device.
     * autoSelectDeviceToPlay seeks the new player to this value, but only when isPlaying was
     * captured as true at the same moment.
     */
    long positionAndStop;
    /**
     * Target of the last queue move, written by SwitchDeviceTask. autoSelectDeviceToPlay reads it
     * from its worker to find the player to switch to.
     */
    Device toDevice;
    /**
     * Source of the last queue move, written by SwitchDeviceTask; autoSelectDeviceToPlay only logs
     * it.
     */
    Device fromDevice;
    /**
     * Saved device loaded by loadLastDevice. The startup watcher thread loops while this is
     * non-null, and selectDevice and both selection-result handlers set it to null, which ends
     * that loop. It is volatile because the watcher reads it from its own thread.
     */
    private volatile LastDevice lastDevice;
    /**
     * True from the start of the watcher until the first selection result. While it is true,
     * handleSelectDevice and notifySelectDevice register the device with the queue even when the
     * status is not OK.
     */
    private boolean firstSelectLastDevice;
    /**
     * Raised by the watcher when it issues a selection and cleared by the result handlers. The
     * watcher does not start another selection while it is raised.
     */
    private boolean processSelectLastDevice;
    /**
     * Device of the current player. Change it through setCurrentDevice, which also resets the
     * silent flag and requeries the silent and dimmer flags for remote devices.
     */
    private Device currentDevice;
    /**
     * Repeating task created by startPowerControl. It releases the wake lock after the screen has
     * been off and nothing has played for three checks in a row, and then cancels itself.
     */
    private Timer powerControlTimer;
    private PowerManager powerManager;
    /**
     * Players by the key from getPlayerKey. It is a synchronized map created in onCreate, and
     * releasePlayback sets it to null, so every user checks it for null first.
     */
    private Map<String, BasePlayer> playerMap;
    /**
     * Shows, updates and cancels the playback notification and moves the service into and out of
     * the foreground.
     */
    private PlaybackNotifier foregroundNotifier;
    /**
     * Bluetooth item named in the last disconnect message from deviceHandler, looked up by its
     * address. Auto reconnection starts from this speaker to find the AllPlay master to reroute.
     */
    private BluetoothDeviceItem lastBluetoothSpeaker;

    /**
     * playback controller
     */
    QueueManager playlistController;

    /**
     * Creates devices from a saved type and id, looks them up by type and id, and supplies the
     * self device.
     */
    private DeviceManager deviceRegistry;
    private CacheManager imageCacheProvider;
    /**
     * Initialised in onCreate before DeviceManager, which receives it, and released right after
     * that registry in onDestroy.
     */
    private WifiStateManager artworkStore;
    /**
     * Player that receives every control call. Worker threads read this field again when they run
     * instead of using a captured copy, so they act on whichever player is current by then.
     */
    private BasePlayer currentPlayer = null;
    /**
     * Created and connected once in onCreate with deviceHandler as the target of its messages;
     * disconnected and set to null in onDestroy.
     */
    private BluetoothController bluetoothHelper = null;

    /**
     * Receives dimmer and silent flags pushed by speakers. A flag is applied only when it comes
     * from the current device's id and differs from the stored value, and only then is the
     * notification redrawn.
     */
    private final McuEventListenerStub deviceStateListener = new McuEventListenerStub() {
        @Override
        public void setPlayerDimmer(String udn, boolean newValue) {
            // Copied into a local so the null check and the id comparison use one snapshot while
            // another thread may replace currentDevice.
            final Device activeDevice = currentDevice;
            if (activeDevice != null && TextUtils.equals(udn, activeDevice.getIdentifier()) && controllerVisible != newValue) {
                controllerVisible = newValue;
                // With controllerVisible false, updateNotification shows only the device name and
                // the default icon with layout 3.
                updateNotification(playState, false);
            }
        }

        @Override
        public void notifyPlayerSilent(String udn, boolean newValue) {
            final Device activeDevice = currentDevice;
            if (activeDevice != null && TextUtils.equals(udn, activeDevice.getIdentifier()) && controllerActive != newValue) {
                // controllerActive decides between layout pairs 7/8 and 1/2 in the rich
                // notification when the player is seekable, has shuffle control and reports
                // reverse skip control.
                controllerActive = newValue;
                updateNotification(playState, false);
            }
        }
    };

    /**
     * Last state delivered by a what 1 message. Notification redraws that are not triggered by a
     * new state read it from here. It is null until the first state arrives and is set back to
     * null by createAndSetPlayer.
     */
    private PlaybackState playState = null;
    /**
     * Partial wake lock taken by each playOrResume. The power control task or onDestroy releases
     * it.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Consecutive power checks with the screen off and the player not playing. Reaching 3 releases
     * the wake lock; a missing player sets it straight to 9.
     */
    private int stopCount = 0;

    // Auto Bluetooth Reconnection
    private int bluetoothReconnectDisableCount = 0;

    /**
     * Per-speaker volume ratios of the current zone, rebuilt by updateNowPlayingInfo.
     */
    private final GroupVolumeTable groupVolumeTable = new GroupVolumeTable();

    /**
     * Silent flag of the current device. setCurrentDevice resets it to false, then
     * GetSilentCommand replies and pushed events fill it in.
     */
    private boolean controllerActive = false;
    /**
     * Dimmer flag of the current device. It starts true and falls back to true when the dimmer
     * query fails.
     */
    private boolean controllerVisible = true;
    /**
     * Cleared when a playback error arrives and when the notification is cleared.
     */
    private ContentItem pendingContent = null;
    private app.playback.MediaItem pendingPlaylist = null;
    /**
     * Worker that switches a group's members to Bluetooth and then waits 40 s. A Bluetooth connect
     * or a newer attempt interrupts it.
     */
    private Thread bluetoothReconnectThread = null;
    /**
     * AllPlay master chosen for the current reconnection attempt. A connect sets it to null, which
     * makes a delayed attempt that has not yet run return early.
     */
    private AllPlayDevice reconnectAllPlayDevice = null;
    boolean isPlaying = false;
    /**
     * Guards the lazy creation of operationHandler and the remove-then-post sequence on each
     * pending task field, so two callers cannot both keep an old task queued.
     */
    private final Object lock = new Object();

    /**
     * Last volume task posted to the operation thread. A newer request removes it if it has not
     * run yet, so only the latest value reaches the player.
     */
    @Nullable
    private SetVolumeTask pendingVolumeTask = null;

    /**
     * Last forward (shuffle) task posted; replaced by a newer one in the same way as the volume
     * task.
     */
    @Nullable
    private ForwardSeekTask pendingForwardTask = null;

    /**
     * Last reverse (repeat) task posted; replaced by a newer one in the same way as the volume
     * task.
     */
    @Nullable
    private ReverseSeekTask pendingReverseTask = null;

    /**
     * Last repeat-mode task posted; a newer mode removes it if it has not run yet.
     */
    @Nullable
    private SetRepeatTask pendingRepeatTask = null;

    /**
     * Last shuffle-mode task posted; a newer mode removes it if it has not run yet.
     */
    @Nullable
    private SetRandomTask pendingRandomTask = null;

    /**
     * Handler on a thread named OperationThread, started on first use. Tasks posted to it run one
     * at a time, in the order posted.
     */
    @Nullable
    private Handler operationHandler = null;

    /**
     * Given to every AllPlay and MCU player. It forwards zone volume changes to the listener last
     * passed to setZoneVolumeListener, reading that field once per call, so the listener can be
     * swapped or set to null at any time.
     */
    private final ZoneVolumeListener volumeListener = new ZoneVolumeListener() {
        @Override
        public void onZoneVolumeChanged(MediaItem speaker, int newVolume) {
            ZoneVolumeListener listener = zoneListener;
            if (listener != null) {
                listener.onZoneVolumeChanged(speaker, newVolume);
            }
        }
    };

    private ZoneVolumeListener zoneListener = null;

    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    /**
     * Main-looper handler that players send their events to. msg.what picks the event, arg1
     * usually carries a StatusCode ordinal, and msg.obj carries the payload where there is one.
     */
    final Handler playbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // what 0: the current item finished playing.
            if (what == 0) {
                DebugLog.logError(true, TAG, "MSG_TYPE_COMPLETE");
                skipToNextInternal();
            } else if (what == 1) {
                // arg1 is the player's raw state. 4, 5, 6 and 8 map to PLAYING, PAUSE, STOP and
                // PLAY_BUT_CANNOT_RE_TRANSMIT; any other value maps to INIT.
                PlaybackState state = toPlayState(msg.arg1);
                DebugLog.logError(true, TAG, "++++ PlayState : " + state);
                notifyPlayStateChanged(state);
                // Stored after notifyPlayStateChanged, which already redraws with the new state
                // passed as an argument. Later redraws read it from this field.
                playState = state;
            } else if (what == 3) {
                Object data = msg.obj;
                if (data != null) {
                    // msg.obj must be a Long holding the position; a message with no payload is
                    // ignored.
                    long pos = (Long) data;
                    notifyPositionChanged(StatusCode.fromOrdinal(msg.arg1), pos);
                }
            } else if (what == 4) {
                Object data = msg.obj;
                if (data != null) {
                    // msg.obj carries the mute flag, the volume and the range.
                    ForegroundStateSource obj = (ForegroundStateSource) data;
                    notifyVolumeChanged(StatusCode.fromOrdinal(msg.arg1), obj.isMuted(), obj.getVolume(),
                            obj.getMinVolume(), obj.getMaxVolume());
                }
            } else if (what == 2) {
                // Besides notifying listeners, an error clears pendingContent and cancels the
                // notification. A power-off status from an MCU speaker also swaps back to the
                // AllPlay player for that id.
                notifyPlaybackError(StatusCode.fromOrdinal(msg.arg1));
                if (msg.arg1 == StatusCode.OK_NOTIFY_MCU_POWER_OFF.ordinal()) {
                    releaseMcuPlayer();
                }
                pendingContent = null;
                foregroundNotifier.cancel();
            } else if (what == 7) {
                notifyContentInfoChanged(StatusCode.fromOrdinal(msg.arg1), msg.arg2);
                if (msg.arg2 != 99) {
                    playlistController.notifyContentInfoUpdated(true);
                }
            } else if (what == 10) {
                notifyShowWaitDialog();
            } else if (what == 11) {
                notifyDismissWaitDialog();
            } else if (what == 14) {
                Object data = msg.obj;
                if (data != null) {
                    Device device = (Device) data;
                    // sendSelectDeviceMessage sets arg2 to 0 for an ordinary selection result,
                    // handled by handleSelectDevice, and to 1 for a first-device result, handled
                    // by notifySelectDevice.
                    if (msg.arg2 == 0) {
                        handleSelectDevice(StatusCode.fromOrdinal(msg.arg1), device);
                    } else {
                        notifySelectDevice(StatusCode.fromOrdinal(msg.arg1), device);
                    }
                }
            } else if (what == 15) {
                // The reported index reaches the queue only when the current player is an
                // AllPlayPlayer and isPendingRequest is false. Reports from any other player, or
                // while a request is pending, are dropped.
                if (currentPlayer instanceof AllPlayPlayer && !((AllPlayPlayer) currentPlayer).isPendingRequest()) {
                    playlistController.setCurrentIndex(msg.arg1);
                }
            } else if (what == 16) {
                Object data = msg.obj;
                if (data != null) {
                    Device mcuDevice = (Device) data;
                    // Identity comparison: when another device has become current since the MCU
                    // player was requested, the result is logged and dropped.
                    if (mcuDevice == currentDevice) {
                        notifyMcuPlayerSelected(StatusCode.fromOrdinal(msg.arg1), mcuDevice);
                    } else {
                        DebugLog.logWarning(true, TAG, "Already different player is activated!");
                    }
                }
            } else if (what == 17) {
                notifyControllerChanging(Selector.fromId(msg.arg1));
            } else if (what == 18) {
                notifyControllerChanged(StatusCode.fromOrdinal(msg.arg1));
            } else if (what == 19) {
                notifyBgPlayStateChanged();
            } else if (what == 20) {
                notifyPlayModeChanged();
            } else if (what == 21) {
                // arg1 carries a flag, where 0 means false and any other value true.
                if (msg.arg1 == 0) {
                    notifySpotifyJackChanged(false);
                } else {
                    notifySpotifyJackChanged(true);
                }
            } else if (what == 31) {
                if (msg.arg1 == 0) {
                    notifyRoonJackChanged(false);
                } else {
                    notifyRoonJackChanged(true);
                }
            } else if (what == 26) {
                notifyMuteChanged(msg.arg1 != 0);
            } else if (what == 22) {
                notifyShowIxdavanIconView();
            } else if (what == 23) {
                Object data = msg.obj;
                if (data != null) {
                    Object[] param = (Object[]) data;
                    notifyShowIxdavanAlbumList(param);
                }
            } else if (what == 24) {
                notifyDismissIxdavanAlbumList();
            } else if (what == 25) {
                if (msg.arg1 == 0) {
                    notifyDeviceListChanged(false);
                } else {
                    notifyDeviceListChanged(true);
                }
                // A device-list change also rebuilds the group volume table of the current zone.
                updateNowPlayingInfo();
            } else if (what == 27) {
                notifyPlayerReset();
            } else if (what == 28) {
                notifyPlaybackReset();
            }
        }
    };

    /**
     * Handler for bluetooth connection changes
     */
    private final Handler deviceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 6 is the only message handled, and only once a device is current and onCreate
            // has built the map. arg1 0 reports a disconnect and any other value a connect;
            // msg.obj carries the Bluetooth address.
            if (msg.what == 6 && currentDevice != null && playerMap != null) {
                Device device = null;
                if (msg.arg1 == 0) {
                    // On disconnect the shared local player is bound back to the phone's own
                    // device. If a local device was current, currentDevice is replaced by the self
                    // device too.
                    if (currentDevice.isSelf()) {
                        setCurrentDevice(deviceRegistry.getSelfDevice());
                        BasePlayer player = getPlayerFor(currentDevice);
                        if (player != null) {
                            player.setDevice(currentDevice);
                        }
                    } else {
                        SelfDevice selfDevice = deviceRegistry.getSelfDevice();
                        BasePlayer player = getPlayerFor(selfDevice);
                        if (player != null) {
                            player.setDevice(selfDevice);
                        }
                    }

                    Object data = msg.obj;
                    if (data != null) {
                        String address = (String) data;
                        // Remembered for handleBluetoothConnection, which may try to reconnect
                        // this speaker. It stays null when the message carries no address.
                        lastBluetoothSpeaker = (BluetoothDeviceItem) deviceRegistry.findDevice(Device.DeviceType.BLUETOOTH,
                                address);
                    } else {
                        lastBluetoothSpeaker = null;
                    }

                    // notifyChangedState also runs the auto reconnection logic for the disconnect.
                    notifyChangedState(false, currentDevice);
                } else {
                    // On connect the shared player is bound to the newly connected Bluetooth
                    // device. When a Bluetooth device was already current, a selection result is
                    // also sent so that listeners see the change.
                    if (currentDevice.isBluetooth()) {
                        Object data = msg.obj;
                        if (data != null) {
                            String address = (String) data;
                            device = deviceRegistry.findDevice(Device.DeviceType.BLUETOOTH, address);
                            BasePlayer player = getPlayerFor(device);
                            if (player != null) {
                                player.setDevice(device);
                            }
                            sendSelectDeviceMessage(StatusCode.OK.ordinal(), false, currentDevice);
                        }
                    } else {
                        Object data = msg.obj;
                        if (data != null) {
                            String address = (String) data;
                            device = deviceRegistry.findDevice(Device.DeviceType.BLUETOOTH, address);
                            BasePlayer player = getPlayerFor(device);
                            if (player != null) {
                                player.setDevice(device);
                            }
                        }
                    }

                    notifyChangedState(true, device);
                }
            }
        }
    };

    /**
     * Alias of this for use inside the anonymous classes below.
     */
    @NonNull
    private final PlaybackService self = this;

    /**
     * callback
     */
    @NonNull
    private final List<PlayerListener> playbackListeners = new CopyOnWriteArrayList<>();

    /**
     * Every listener callback is posted through this handler, so listeners always run on the main
     * thread whatever thread raised the event.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Given to SpeakerManager in onCreate as the handler for its zone events.
     */
    @NonNull
    private final Handler zoneHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by pauseCurrentPlayback. While it is true, playOrResume calls pauseCurrentPlayback and
     * clears the flag instead of reloading the current item. Skips, stops, device selections and a
     * STOP state clear it.
     */
    private boolean manualPause = false;
    /**
     * Device built from the saved last device. getTargetDevice returns it instead of currentDevice
     * until a selection result or selectDevice clears it.
     */
    private volatile Device pendingDevice = null;
    /**
     * True for about 100 ms after a removal. During that window onItemsInserted skips its own
     * refreshPlaylist, because onItemsRemoved has already sent the list.
     */
    private boolean deletingContent = false;
    /**
     * Set by startupPlayerIfNeeded while an MCU or Torlenia player is swapped for the AllPlay
     * player of the same id. Inserts are not pushed to the speaker meanwhile, and the next
     * selection result clears it and may start playback.
     */
    private boolean startupPending = false;
    /**
     * Records that playOrResume was called during a startup swap, so notifySelectDevice then
     * starts playback even for an AllPlay device.
     */
    private boolean startupAfterPlayFunc = false;
    /**
     * Set by onQueueMapChanged. The next onCurrentQueueChanged consumes it to switch to the target
     * device.
     */
    private boolean queueChanged = false;

    /**
     * Reacts to queue changes: it resets the current player, pushes list changes to AllPlay
     * speakers, applies repeat and shuffle modes and finishes device moves. Jacked players, and
     * AllPlay devices whose player reports isSpotifyJack or isRoonJack, are left alone.
     */
    private final QueueManager.QueueListener queueListener = new QueueManager.QueueListener() {
        @Override
        public void onStateChanged() {
        }

        @Override
        public void onPlaylistChanged() {
            DebugLog.logInfo(true, TAG, "onCurrentContentChanged");
            Device device = self.getCurrentDevice();
            if (device != null && device.isAllPlay()) {
                if (isSpotifyJackActive()) {
                    DebugLog.logInfo(true, TAG, "onCurrentContentChanged end[isSpotifyJack]");
                    return;
                }
                if (isRoonJackActive()) {
                    DebugLog.logInfo(true, TAG, "onCurrentContentChanged end[isRoonJack]");
                    return;
                }
            }
            if (isRoonJackActiveOrPlaying()) {
                return;
            }
            // Resetting the player and clearing its stored duration drops the previous item; a
            // manual pause does not carry over to the new one.
            self.resetCurrentContent();
            refreshCurrentContent();
            manualPause = false;
        }

        @Override
        public void onItemsInserted(int addFirstPosition, List<ContentItem> list) {
            DebugLog.logInfo(true, TAG, "onAddContents start");
            DebugLog.logInfo(true, TAG, "addFirstPosition : [" + addFirstPosition + "]");
            // Under a startup-enabled configuration, MCU and Torlenia players are released and
            // replaced by their AllPlay player before the additions are pushed.
            if (ServiceLocator.getConfigurationProvider().isStartupPlayerEnabled()) {
                Device device = self.getCurrentDevice();
                startupPlayerIfNeeded(device);
            }
            if (list != null) {
                DebugLog.logInfo(true, TAG, "addContent : [" + list.size() + "]");
            } else {
                DebugLog.logInfo(true, TAG, "addContent : [null]");
            }
            DebugLog.logInfo(true, TAG, "deleteContentFlag : [" + deletingContent + "]");
            // While a startup swap is pending, the swap's selection result calls playDataSource,
            // which loads the queue. Within 100 ms of a removal, onItemsRemoved has already pushed
            // the list.
            if (!startupPending && !deletingContent) {
                refreshPlaylist();
            }
            DebugLog.logInfo(true, TAG, "onAddContents end");
        }

        @Override
        public void onQueueLoaded(QueueManager.QueueResult result, FileEntry playlist) {
            DebugLog.logInfo(true, TAG, "onPlaylistLoaded:" + result);
        }

        @Override
        public void onPlaylistReady() {
            DebugLog.logInfo(true, TAG, "onCurrentPlaylistChanged");
        }

        @Override
        public void onCurrentQueueChanged() {
            DebugLog.logInfo(true, TAG, "onCurrentQueueChanged start[" + queueChanged + "]");
            // Only a move announced by onQueueMapChanged triggers the switch; the flag is cleared
            // afterwards whether or not it was set.
            if (queueChanged) {
                self.autoSelectDeviceToPlay();
            }
            queueChanged = false;
            DebugLog.logInfo(true, TAG, "onCurrentQueueChanged end");
        }

        @Override
        public void onInfoChanged() {
            DebugLog.logInfo(true, TAG, "onContentInfoUpdated");
        }

        @Override
        public void onOrderChanged() {
            DebugLog.logInfo(true, TAG, "onCurrentIndexChanged");
        }

        @Override
        public void onQueueMapChanged(Device from, Device to) {
            DebugLog.logInfo(true, TAG, "onQueueMapChanged");
            queueChanged = true;
        }

        @Override
        public void onRepeatChanged(RepeatMode2 mode) {
            DebugLog.logInfo(true, TAG, "onRepeatChanged");
            // Applied on the operation thread; a newer mode replaces an earlier request that has
            // not run yet.
            self.setRepeatMode(mode);
        }

        @Override
        public void onShuffleChanged(ShuffleMode mode) {
            DebugLog.logInfo(true, TAG, "onRandomSwitchChanged");
            // Applied on the operation thread in the same way as the repeat mode.
            self.setRandomMode(mode);
        }

        @Override
        public void onIndexChanged() {
            DebugLog.logInfo(true, TAG, "onNextContentChanged start");
            Device device = self.getCurrentDevice();
            if (device != null && device.isAllPlay()) {
                if (isSpotifyJackActive()) {
                    DebugLog.logInfo(true, TAG, "onNextContentChanged end[isSpotifyJack]");
                    return;
                }
                if (isRoonJackActive()) {
                    DebugLog.logInfo(true, TAG, "onNextContentChanged end[isRoonJack]");
                    return;
                }
            }
            if (isRoonJackActiveOrPlaying()) {
                return;
            }
            if (isCurrentPlayerPlaying()) {
                handleNextContentChanged();
            }
            DebugLog.logInfo(true, TAG, "onNextContentChanged end");
        }

        @Override
        public void onItemsRemoved(List<ContentItem> list, boolean isCurrentDelete) {
            DebugLog.logInfo(true, TAG, "onRemoveContents start");
            DebugLog.logInfo(true, TAG, "removeContents size:" + list.size());
            DebugLog.logInfo(true, TAG, "isCurrentDelete:" + isCurrentDelete);
            Device device = self.getCurrentDevice();
            if (device != null) {
                // MCU and Torlenia players keep their own content, so removals from the queue do
                // not affect them.
                if (device.isMcu() || device.isTorlenia()) {
                    return;
                }
                if (device.isAllPlay()) {
                    if (isSpotifyJackActive()) {
                        DebugLog.logInfo(true, TAG, "onRemoveContents end[isSpotifyJack]");
                        return;
                    }
                    if (isRoonJackActive()) {
                        DebugLog.logInfo(true, TAG, "onRemoveContents end[isRoonJack]");
                        return;
                    }
                }
                if (isRoonJackActiveOrPlaying()) {
                    return;
                }
            }
            // A negative index means the queue has no current item. The player is then handed to
            // releasePlayerAsync instead of being given a new list.
            if (playlistController != null && playlistController.getCurrentIndex() < 0) {
                releasePlayerAsync(currentPlayer);
            } else {
                // When the removed items include the playing one, playback is stopped before the
                // remaining list is sent to an AllPlay speaker.
                if (isCurrentDelete && isCurrentPlayerPlaying()) {
                    stopPlaybackTask();
                }
                deletingContent = true;
                // Each removal starts its own non-daemon Timer thread, which clears the flag after
                // 100 ms.
                new Timer(false).schedule(new TimerTask() {
                    @Override
                    public void run() {
                        deletingContent = false;
                    }
                }, 100L);
                self.refreshPlaylist();
            }
            DebugLog.logInfo(true, TAG, "onRemoveContents end");
        }

        @Override
        public void onQueueSaved(QueueManager.QueueResult result, FileEntry playlist) {
            DebugLog.logInfo(true, TAG, "onPlaylistSaved:" + result);
        }
    };

    /**
     * Foreground state last applied by updateForegroundState, so start and stop are called only
     * when the state changes.
     */
    private boolean foregroundStarted = false;

    /**
     * Reached through what 20; each listener receives onRetryRequested on the main looper.
     */
    private void notifyPlayModeChanged() {
        DebugLog.logInfo(false, TAG, "onPlayModeChanged start");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onRetryRequested();
                }
            }
        });
        DebugLog.logInfo(false, TAG, "onPlayModeChanged end");
    }

    /**
     * A STOP clears manualPause, so the next play starts the current item. Listeners receive the
     * state on the main looper, and the notification is redrawn with it; a PLAYING state also
     * caches the track as recently played.
     */
    private void notifyPlayStateChanged(final PlaybackState state) {
        DebugLog.logInfo(true, TAG, "onPlayStateChanged start");
        if (state == PlaybackState.STOP) {
            manualPause = false;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onPlayStateChanged start");
                    l.onStateChanged(state);
                    DebugLog.logInfo(false, TAG, "onPlayStateChanged end");
                }
            }
        });

        updateNotification(state, false);
        DebugLog.logInfo(true, TAG, "onPlayStateChanged end");
    }

    /**
     * Listeners receive the status through onCommandResult.
     */
    private void notifyPlaybackError(final StatusCode status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onPlaybackError start");
                    l.onCommandResult(status);
                    DebugLog.logInfo(false, TAG, "onPlaybackError end");
                }
            }
        });
    }

    private void notifyPlayerReset() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onStopped();
                }
            }
        });
    }

    /**
     * The flag reaches each listener through onVolumeChanged.
     */
    private void notifyRoonJackChanged(final boolean newValue) {
        DebugLog.logInfo(false, TAG, "onRoonJack start[" + newValue + "]");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onVolumeChanged(newValue);
                }
            }
        });
        DebugLog.logInfo(false, TAG, "onRoonJack end");
    }

    /**
     * Next button of the notification for the shared local player. When that player reports
     * isEnabled, the normal skip path runs against currentPlayer; otherwise the SelfPlayer skips
     * to its next song by itself.
     */
    private void skipNextSelfPlayer() {
        DebugLog.logInfo(true, TAG, "skipNextSelfPlayer start");
        BasePlayer player = playerMap.get("OtherAllplay");
        if (player != null) {
            if (player.isEnabled()) {
                skipNext();
            } else {
                ((SelfPlayer) player).skipToNextSong();
            }
        }
        DebugLog.logInfo(true, TAG, "skipNextSelfPlayer end");
    }

    /**
     * Looks the speaker up as an MCU device by its id and reports whether any of its selectors has
     * the Bluetooth id. A speaker not found as an MCU device counts as false.
     */
    private boolean isBluetoothSpeaker(MediaItem speaker) {
        final Device device = deviceRegistry.findDevice(Device.DeviceType.MCU, speaker.getId());
        if (device == null) {
            return false;
        }

        for (Selector selector : ((McuDevice) device).getSelectors()) {
            if (selector.getId() == Selector.BLUETOOTH.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles an ordinary selection result (what 14 with arg2 0). The queue is bound to the
     * device, listeners receive onDeviceResult, the pending and saved device are dropped so the
     * watcher stops, a pending startup swap starts playback, and the notification is redrawn last.
     */
    private void handleSelectDevice(final StatusCode status, final Device device) {
        DebugLog.logInfo(true, TAG, "onSelectDevice start - service");
        DebugLog.logInfo(true, TAG, "mProcessSelectLastDevice : " + processSelectLastDevice);
        DebugLog.logInfo(true, TAG, "mFirstSelectLastDevice : " + firstSelectLastDevice);

        QueueManager controller = playlistController;
        if (controller == null) {
            return;
        }

        processSelectLastDevice = false;
        // The very first result registers the device even when the status is not OK; later results
        // register it only on OK.
        if (firstSelectLastDevice) {
            controller.registerDevice(device);
        } else if (status == StatusCode.OK) {
            controller.registerDevice(device);
        }
        firstSelectLastDevice = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onSelectPlayer start");
                    l.onDeviceResult(status, device);
                    DebugLog.logInfo(false, TAG, "onSelectPlayer end");
                }
            }
        });

        // Both branches clear the pending and saved device, which ends the loop in
        // startLastDeviceWatcher.
        if (status != StatusCode.OK) {
            pendingDevice = null;
            lastDevice = null;
        } else {
            pendingDevice = null;
            lastDevice = null;
            if (startupPending) {
                self.playDataSource();
            }
        }

        // Cleared after every result, including a failure, so onItemsInserted pushes lists again.
        startupPending = false;

        DebugLog.logInfo(true, TAG, "onSelectDevice end - service");

        updateNotification(playState, false);
    }

    /**
     * Result of an MCU selection. Any status other than NG binds the queue to the device, and
     * listeners receive the result through onDeviceError.
     */
    private void notifyMcuPlayerSelected(final StatusCode status, final Device device) {
        DebugLog.logInfo(true, TAG, "onSelectMcuPlayer start - service");
        if (status != StatusCode.NG) {
            QueueManager controller = playlistController;
            if (controller != null) {
                controller.registerDevice(device);
            }
        }
        DebugLog.logInfo(false, TAG, "onSelectMcuPlayer start[" + status + "][" + device.getDeviceType() + "]");
        DebugLog.logInfo(false, TAG, "PlaybackListener size:" + playbackListeners.size());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onSelectMcuPlayer start");
                    l.onDeviceError(status, device);
                    DebugLog.logInfo(false, TAG, "onSelectMcuPlayer end");
                }
            }
        });
        DebugLog.logInfo(false, TAG, "onSelectMcuPlayer start");
        DebugLog.logInfo(true, TAG, "onSelectMcuPlayer end - service");
        updateNotification(playState, false);
    }

    /**
     * Previous button of the notification for the shared local player. Nothing happens when that
     * player reports no reverse skip control; through the queue path, isPrev is passed as false.
     */
    private void skipPrevSelfPlayer() {
        DebugLog.logInfo(true, TAG, "skipPrevSelfPlayer start");
        BasePlayer player = playerMap.get("OtherAllplay");
        if (player != null) {
            if (player.isEnabled()) {
                if (((SelfPlayer) player).hasRSkipControl()) {
                    skipPrev(false);
                }
            } else {
                SelfPlayer selfPlayer = (SelfPlayer) player;
                if (selfPlayer.hasRSkipControl()) {
                    selfPlayer.playPreviousSong();
                }
            }
        }
        DebugLog.logInfo(true, TAG, "skipPrevSelfPlayer start");
    }

    /**
     * Encodes a selection result as what 14 with the status in arg1 and arg2 set to 1 when notify
     * is true, otherwise 0. playbackHandler then hands it to notifySelectDevice or
     * handleSelectDevice on the main looper.
     */
    private void sendSelectDeviceMessage(int status, boolean notify, Device device) {
        if (notify) {
            Message message = playbackHandler.obtainMessage(14, status, 1, device);
            playbackHandler.sendMessage(message);
        } else {
            Message message = playbackHandler.obtainMessage(14, status, 0, device);
            playbackHandler.sendMessage(message);
        }
    }

    private void notifyShowIxdavanAlbumList(final Object[] param) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(true, TAG, "onShowIxdavanAlbumListDialog start");
                    l.onPlaylistUpdated(param);
                    DebugLog.logInfo(true, TAG, "onShowIxdavanAlbumListDialog end");
                }
            }
        });
    }

    private void notifyShowIxdavanIconView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(true, TAG, "onShowIxdavanIconViewDialog start");
                    l.onUnsupported();
                    DebugLog.logInfo(true, TAG, "onShowIxdavanIconViewDialog end");
                }
            }
        });
    }

    private void notifyShowWaitDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(true, TAG, "onShowWaitDialog start");
                    l.onConnecting();
                    DebugLog.logInfo(true, TAG, "onShowWaitDialog end");
                }
            }
        });
    }

    /**
     * Stops the shared local player directly, even when it is not the current player.
     */
    private void stopSelfPlayer() {
        DebugLog.logInfo(true, TAG, "stop start");
        BasePlayer player = playerMap.get("OtherAllplay");
        if (player != null) {
            player.stop();
        }
        DebugLog.logInfo(true, TAG, "stop end");
    }

    private void notifySpotifyJackChanged(final boolean isActive) {
        DebugLog.logInfo(false, TAG, "onSpotifyJack start[" + isActive + "]");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onPowerChanged(isActive);
                }
            }
        });
        DebugLog.logInfo(false, TAG, "onSpotifyJack end");
    }

    /**
     * Stops on the calling thread instead of starting a new one. skipNext calls it from its own
     * worker, so the stop has returned before the queue is refreshed and the item reloaded.
     */
    private void stopSync() {
        DebugLog.logInfo(true, TAG, "stopSync start");
        BasePlayer player = currentPlayer;
        if (player != null && player.isConnected()) {
            currentPlayer.stop();
        }
        DebugLog.logInfo(true, TAG, "stopSync end");
    }

    private void notifyVolumeChanged(final StatusCode status, final boolean muted, final int volume, final int minVolume,
            int maxVolume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onVolumeChanged start");
                    l.onSpeakerResult(status, muted, volume, minVolume);
                    DebugLog.logInfo(false, TAG, "onVolumeChanged end");
                }
            }
        });
    }

    /**
     * The pause runs on a new thread that reads currentPlayer again, so a player switched in
     * meanwhile receives the pause. A player that is not connected produces
     * ERR_SPEAKER_CANNOT_CONNECT instead.
     */
    private void pausePlayback() {
        DebugLog.logInfo(true, TAG, "pause start");
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.pause();
                        }
                    }
                }).start();
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
        DebugLog.logInfo(true, TAG, "pause end");
    }

    /**
     * Resumes the current player on a new thread without loading anything; playDataSource is the
     * path that loads the queue item.
     */
    private void startPlayback() {
        DebugLog.logInfo(true, TAG, "play start");
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.play();
                        }
                    }
                }).start();
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
        DebugLog.logInfo(true, TAG, "play end");
    }

    /**
     * Pauses the shared local player on the calling thread, whether or not it is current.
     */
    private void pauseSelfPlayer() {
        DebugLog.logInfo(true, TAG, "pause start");
        BasePlayer player = playerMap.get("OtherAllplay");
        if (player != null) {
            player.pause();
        }
        DebugLog.logInfo(true, TAG, "pause end");
    }

    /**
     * Handles a completed item. AllPlay and Torlenia players advance on their own and are skipped
     * here. When moveNext refuses, playback is stopped and the queue is still advanced, without
     * playing.
     */
    private void skipToNextInternal() {
        DebugLog.logInfo(true, TAG, "internalSkipNext start");
        BasePlayer player = currentPlayer;
        if (player != null && !player.isAllPlay() && !currentPlayer.isTorlenia()) {
            if (playlistController.moveNext(false)) {
                playDataSource();
            } else {
                stopPlayer();
                playlistController.refreshCurrent();
            }
        }
        DebugLog.logInfo(true, TAG, "internalSkipNext end");
    }

    /**
     * Local players move through the queue here. AllPlay, Torlenia and MCU players skip on their
     * own thread; an unreachable remote player ignores the request.
     */
    private void skipNext() {
        DebugLog.logInfo(true, TAG, "skipNext start");
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (!player.isAllPlay() && !this.currentPlayer.isMcu() && !this.currentPlayer.isTorlenia()) {
                // Captured before the move, so that after a refused move the item is reloaded only
                // if something was playing.
                final boolean wasPlaying = isCurrentPlayerPlaying();
                if (playlistController.moveNext(true)) {
                    if (this.currentPlayer.isConnected()) {
                        playDataSource();
                    }
                } else {
                    // When moveNext refuses, a worker stops the player, asks the queue to refresh
                    // its current item, and reloads it only if it was playing and the player is
                    // still connected.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPlayer != null) {
                                if (currentPlayer.isConnected()) {
                                    stopSync();
                                }
                                playlistController.refreshCurrent();
                                if (wasPlaying && currentPlayer.isConnected()) {
                                    playDataSource();
                                }
                            }
                        }
                    }).start();
                }
            } else if (this.currentPlayer.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer.isAllPlay()) {
                            ((AllPlayPlayer) currentPlayer).skipToNext();
                        } else if (currentPlayer.isTorlenia()) {
                            ((TorleniaPlayer) currentPlayer).nextTrack();
                        } else {
                            ((McuPlayer) currentPlayer).next();
                        }
                    }
                }).start();
            }
        }
        DebugLog.logInfo(true, TAG, "skipNext end");
    }

    /**
     * On connect, a running reconnection worker is interrupted, the Bluetooth item is linked to
     * the target device's id and a five second notice is shown; the chosen master is forgotten in
     * every connect case. On disconnect with the preference on, no disable counted and a known
     * last speaker, it finds the AllPlay master, and 5 s later switches every group member with a
     * Bluetooth selector to Bluetooth and shows waiting and done notices around a 40 s wait.
     */
    @SuppressLint("StringFormatInvalid")
    private void handleBluetoothConnection(boolean connected, Device device) {
        if (connected) {
            Thread thread = bluetoothReconnectThread;
            if (thread != null) {
                thread.interrupt();
                bluetoothReconnectThread = null;
                if (device instanceof BluetoothDeviceItem) {
                    ((BluetoothDeviceItem) device).setLinkedDeviceId(self.getTargetDevice().getIdentifier());
                    showNotification(String.format(getString(StringIds.bluetoothConnectedFormat), device.getName()), 5000);
                }
            }
            reconnectAllPlayDevice = null;
            DebugLog.logInfo(false, TAG, "Bluetooth Connected: " + (device != null ? device.getName() : null));
        } else {
            DebugLog.logInfo(false, TAG, "Bluetooth Disconnected(Bluetooth Name): "
                    + (lastBluetoothSpeaker != null ? lastBluetoothSpeaker.getName() : null));
            // Preference read with false as its default; while it is off, a disconnect changes
            // nothing.
            if (!PrefUtil.getBooleanPref(getApplicationContext(), "AutoBluetoothRecoonection", false)) {
                DebugLog.logInfo(false, TAG, "    Auto Bluetooth Reconnection Setting is OFF : CANCELLED");
                return;
            }
            // A non-zero count means adjustBluetoothReconnectDisable(false) was called more
            // often than (true); each disable has to be paired with an enable.
            if (bluetoothReconnectDisableCount != 0) {
                DebugLog.logInfo(false, TAG, "    Auto Bluetooth Reconnection : in Prohibited Period : CANCELLED");
                return;
            }
            BluetoothDeviceItem speaker = lastBluetoothSpeaker;
            if (speaker == null) {
                DebugLog.logInfo(false, TAG, "    Disconnected Bluetooth Speaker is unknown : CANCELLED");
                return;
            }
            // First the AllPlay device linked to this speaker on its last connect is tried. Only
            // when there is none are the zones searched.
            if ((reconnectAllPlayDevice = (AllPlayDevice) deviceRegistry.findDevice(Device.DeviceType.ALLPLAY,
                    speaker.getLinkedDeviceId())) == null) {
                DeviceRegistry zoneManager = ServiceLocator.getConfigurationProvider().getDeviceList();
                if (zoneManager == null) {
                    return;
                }
                List<SpeakerGroup> zones = zoneManager.getZones();
                if (zones == null) {
                    return;
                }
                int found = 0;
                // A zone qualifies when its lead and at least one member are Bluetooth capable,
                // its lead's name with "SC-" in front equals the lost speaker's name, and the
                // lead's current MCU selector is Bluetooth. Exactly one qualifying zone is needed.
                for (SpeakerGroup group : zones) {
                    if (countBluetoothSpeakers(group) != 0 && group.getLeadPlayer() != null) {
                        String name = "SC-" + SpeakerManager.getInstance().findPlayer(group.getLeadPlayer().getId()).getName();
                        if (lastBluetoothSpeaker.getName().equals(name)) {
                            McuDevice mcuDevice = (McuDevice) deviceRegistry.findDevice(Device.DeviceType.MCU,
                                    group.getLeadPlayer().getId());
                            if (mcuDevice != null && mcuDevice.getSelector() == Selector.BLUETOOTH) {
                                found++;
                                reconnectAllPlayDevice = (AllPlayDevice) deviceRegistry.findDevice(
                                        Device.DeviceType.ALLPLAY, group.getLeadPlayer().getId());
                                DebugLog.logInfo(false, TAG, "    found " + group.getLeadPlayer().getName() + " : " + found);
                            }
                        }
                    }
                }
                // Zero matches, or two or more, cancel the attempt. Example: two zones whose leads
                // both carry the speaker's name give found 2, and nothing is rerouted.
                if (found != 1 || reconnectAllPlayDevice == null) {
                    DebugLog.logInfo(false, TAG,
                            "    There were " + zones.size() + " zones. appropriate speaker was not found: CANCELLED");
                    return;
                }
            }
            DebugLog.logInfo(false, TAG, "Bluetooth Disconnected(AllPlay Name): " + reconnectAllPlayDevice.getName());
            // The chosen master is checked again, even when it came from the link: its group needs
            // a Bluetooth-capable lead and at least one Bluetooth-capable member.
            if (countBluetoothSpeakers(reconnectAllPlayDevice.getSpeakerGroup()) == 0) {
                DebugLog.logInfo(false, TAG, "    Grouped, but no Bluetooth Speaker : CANCEL");
                return;
            }
            // After 5 s on the main looper the master is read again. A connect in the meantime has
            // set reconnectAllPlayDevice to null, and the attempt ends there.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AllPlayDevice master = reconnectAllPlayDevice;
                    if (master == null) {
                        return;
                    }
                    McuDevice masterMcu = (McuDevice) deviceRegistry.findDevice(Device.DeviceType.MCU,
                            master.getIdentifier());
                    if (masterMcu != null && masterMcu.getSelector() == Selector.BLUETOOTH) {
                        DebugLog.logInfo(false, TAG, "    Selector is BLUETOOTH (" + masterMcu.getSelector() + ")");
                        // An earlier worker that is still running is interrupted before the new
                        // one starts.
                        if (bluetoothReconnectThread != null) {
                            bluetoothReconnectThread.interrupt();
                            bluetoothReconnectThread = null;
                        }
                        bluetoothReconnectThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AllPlayDevice master = reconnectAllPlayDevice;
                                if (master != null) {
                                    SpeakerGroup group = master.getSpeakerGroup();
                                    if (group != null) {
                                        int selected = 0;
                                        // Every member with a Bluetooth selector is switched to
                                        // Bluetooth through selectMcuPlayer; the break only leaves
                                        // that member's selector loop, so later members are still
                                        // visited.
                                        for (MediaItem item : group.getMembers()) {
                                            if (item != null) {
                                                Device slave = deviceRegistry.findDevice(Device.DeviceType.MCU, item.getId());
                                                if (slave != null) {
                                                    for (Selector selector : ((McuDevice) slave).getSelectors()) {
                                                        int id = selector.getId();
                                                        Selector bluetooth = Selector.BLUETOOTH;
                                                        if (id == bluetooth.getId()) {
                                                            self.selectMcuPlayer(slave, bluetooth);
                                                            DebugLog.logInfo(false, TAG,
                                                                    "   " + slave.getName() + "[selectMcuDevice]"
                                                                            + Thread.currentThread().toString());
                                                            selected = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (selected != 0) {
                                            showNotification(getString(StringIds.bluetoothReconnectWaiting), 40000);
                                            // Whether the done notice is shown depends on
                                            // sleepSafely's result; handleBluetoothConnection
                                            // interrupts this thread on connect.
                                            if (MediaUtils.sleepSafely(40000L)) {
                                                showNotification(getString(StringIds.bluetoothReconnectDone), 5000);
                                            }
                                        } else {
                                            DebugLog.logInfo(false, TAG,
                                                    "    No Valid Slave Speaker with Bluetooth Selector : CANCELLED");
                                        }
                                    }
                                }
                                // Cleared when the worker ends, whether or not any member was
                                // switched.
                                bluetoothReconnectThread = null;
                            }
                        });
                        bluetoothReconnectThread.start();
                        return;
                    }
                    if (masterMcu != null) {
                        DebugLog.logInfo(false, TAG, "    Selector is not BLUETOOTH (" + masterMcu.getSelector() + ") : CANCEL");
                    } else {
                        DebugLog.logInfo(false, TAG, "    Selector is not BLUETOOTH (abrMcuDevice is null) : CANCEL");
                    }
                }
            }, 5000L);
        }
    }

    /**
     * isPrev reaches AllPlay and Torlenia players only. MCU players skip without it.
     */
    private void skipPrev(final boolean isPrev) {
        DebugLog.logInfo(true, TAG, "skipPrev start");
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (!player.isAllPlay() && !this.currentPlayer.isMcu() && !this.currentPlayer.isTorlenia()) {
                // Local players step back in the queue and load the item only when the move
                // succeeds and the player is still connected; a refused move does nothing.
                if (playlistController.movePrevious() && this.currentPlayer.isConnected()) {
                    playDataSource();
                }
            } else if (this.currentPlayer.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer.isAllPlay()) {
                            ((AllPlayPlayer) currentPlayer).skipToPrevious(isPrev);
                        } else if (currentPlayer.isTorlenia()) {
                            ((TorleniaPlayer) currentPlayer).prevTrack(isPrev);
                        } else {
                            ((McuPlayer) currentPlayer).prev();
                        }
                    }
                }).start();
            }
        }
        DebugLog.logInfo(true, TAG, "skipPrev end ");
    }

    /**
     * Finishes a queue move started by SwitchDeviceTask. On a worker it drops any cached MCU
     * player of the target so that a fresh one is built, switches to the target, stops the
     * target's earlier player, loads the current queue item, and seeks to the saved position if
     * the source was playing.
     */
    private void autoSelectDeviceToPlay() {
        DebugLog.logInfo(true, TAG, "autoSelectDeviceToPlay start");
        if (fromDevice != null) {
            DebugLog.logInfo(true, TAG, "mFromDevice : " + fromDevice.getName());
        } else {
            DebugLog.logInfo(true, TAG, "mFromDevice : null");
        }
        if (toDevice != null) {
            DebugLog.logInfo(true, TAG, "mToDevice : " + toDevice.getName());
        } else {
            DebugLog.logInfo(true, TAG, "mToDevice : null");
        }
        new Thread(new Runnable() {
            // Same key rule as getPlayerKey and getPlayerFor.
            private BasePlayer findPlayer(Device device) {
                if (device == null) {
                    return null;
                }
                String keyName;
                if (!device.isAllPlay() && !device.isMcu() && !device.isTorlenia()) {
                    keyName = "OtherAllplay";
                } else {
                    keyName = device.getIdentifier();
                }
                if (playerMap != null && playerMap.containsKey(keyName)) {
                    BasePlayer player = playerMap.get(keyName);
                    if (player != null) {
                        return player;
                    }
                }
                return null;
            }

            @Override
            public void run() {
                // An MCU player of the target is released and removed here, so switchPlayer finds
                // no player and createAndSetPlayer builds a new one.
                BasePlayer player = findPlayer(toDevice);
                if (player instanceof McuPlayer) {
                    player.setActive(false);
                    player.release();
                    String keyName = toDevice.getIdentifier();
                    playerMap.remove(keyName);
                    player = null;
                }
                switchPlayer(toDevice, false);
                if (player != null) {
                    player.stop();
                }
                restorePlayback();
                DebugLog.logInfo(true, TAG, "mCurrentPlayer : " + String.valueOf(currentPlayer));
                DebugLog.logInfo(true, TAG, "mIsPlaying : " + isPlaying);
                DebugLog.logInfo(true, TAG, "mPositionAndStop : " + positionAndStop);
                // Example: a move made 42000 ms into a playing track seeks the new player to
                // 42000. A paused source skips the seek, and restorePlayback has only set the data
                // source.
                if (currentPlayer != null && isPlaying) {
                    if (currentPlayer.isAllPlay()) {
                        ((AllPlayPlayer) currentPlayer).setSeekPosition(positionAndStop);
                    } else {
                        currentPlayer.seek(positionAndStop);
                    }
                }
            }
        }).start();
    }

    /**
     * Asynchronous stop of the current player. Unlike pause and play, an unconnected player is
     * skipped without any error report.
     */
    private void stopPlayer() {
        DebugLog.logInfo(true, TAG, "stop start");
        BasePlayer player = currentPlayer;
        if (player != null && player.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (currentPlayer != null) {
                        currentPlayer.stop();
                    }
                }
            }).start();
        }
        DebugLog.logInfo(true, TAG, "stop end");
    }

    /**
     * A paused shared player resumes on the calling thread. Otherwise the queue's current item for
     * the Bluetooth type under key OtherAllplay is loaded on a worker; an item without a URI is
     * skipped.
     */
    private void playSelfPlayer() {
        DebugLog.logInfo(true, TAG, "playSelfPlayer start");
        final BasePlayer player = playerMap.get("OtherAllplay");
        if (player != null) {
            if (player.isPaused()) {
                player.play();
            } else {
                final ContentItem content = playlistController.getCurrentItemFor(Device.DeviceType.BLUETOOTH, "OtherAllplay");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null && content.getUri() != null) {
                            player.playDataSource(content);
                        }
                    }
                }).start();
            }
        }
        DebugLog.logInfo(true, TAG, "playSelfPlayer end");
    }

    /**
     * Reports false before onCreate has set powerManager, which the power control treats as the
     * screen being off.
     */
    private boolean isScreenOn() {
        PowerManager manager = powerManager;
        if (manager != null) {
            return manager.isScreenOn();
        }
        return false;
    }

    /**
     * Example: 5 gives PAUSE, and 7 or any other unlisted value gives INIT.
     */
    private PlaybackState toPlayState(int value) {
        if (value == 4) {
            return PlaybackState.PLAYING;
        }
        if (value == 5) {
            return PlaybackState.PAUSE;
        }
        if (value == 6) {
            return PlaybackState.STOP;
        }
        if (value == 8) {
            return PlaybackState.PLAY_BUT_CANNOT_RE_TRANSMIT;
        }
        return PlaybackState.INIT;
    }

    /**
     * Switches the active player to the one of the given device, creating it when needed.
     */
    private void switchPlayer(Device newDevice, boolean isFirstDevice) {
        // Two families are handled differently. Remote players (AllPlay, MCU, Torlenia) are reused
        // as they are. The shared local player is reused only when it is bound to the same device
        // id; otherwise it is stopped, released and recreated for the new device. Nothing happens
        // when newDevice or playerMap is null, or when the shared local player has no bound
        // device.
        if (newDevice != null && playerMap != null) {
            DebugLog.logInfo(true, TAG, "device:" + newDevice.getName());
            DebugLog.logInfo(true, TAG, "device:" + newDevice.getDeviceType());
            // Example: switching from AllPlay speaker A to B when B has no player yet deactivates
            // A's player; createAndSetPlayer then builds B's AllPlayPlayer, stores it under B's id
            // and sends the selection result.
            BasePlayer newPlayer = getPlayerFor(newDevice);
            if (newPlayer != null) {
                if (!newPlayer.isAllPlay() && !newPlayer.isMcu() && !newPlayer.isTorlenia()) {
                    String newKey = newDevice.getIdentifier();
                    Device newPart = newPlayer.currentDevice;
                    if (newPart != null) {
                        // Same device id: the shared player is reused. The previous current player
                        // is stopped only if it plays locally to a different device id, and is
                        // deactivated in either case.
                        if (newKey.equals(newPart.getIdentifier())) {
                            BasePlayer player = currentPlayer;
                            if (player != null) {
                                Device currentPart = player.currentDevice;
                                if (currentPart != null) {
                                    String currentKey = currentPart.getIdentifier();
                                    if (currentPlayer.isCurrentDeviceLocal() && !newKey.equals(currentKey)) {
                                        currentPlayer.stop();
                                    }
                                    currentPlayer.setActive(false);
                                }
                            }
                            setCurrentDevice(newPlayer.getDevice());
                            currentPlayer = newPlayer;
                            newPlayer.setActive(true);
                            currentPlayer.notifyResult(true, isFirstDevice);
                        } else {
                            BasePlayer player = currentPlayer;
                            if (player != null) {
                                if (player.isCurrentDeviceLocal()) {
                                    currentPlayer.stop();
                                }
                                currentPlayer.setActive(false);
                            }
                            newPlayer.setActive(false);
                            if (newPlayer.isPlaying() || newPlayer.isPaused()) {
                                newPlayer.stop();
                            }
                            newPlayer.release();
                            createAndSetPlayer(newDevice, isFirstDevice);
                        }
                    }
                } else {
                    // Remote target: a previous local player, or a different remote one, is
                    // deactivated and the target becomes current. When the target already is
                    // current, the result is only reported again.
                    BasePlayer player = currentPlayer;
                    if (player != null) {
                        if (!player.isAllPlay() && !currentPlayer.isMcu() && !currentPlayer.isTorlenia()) {
                            currentPlayer.setActive(false);
                            setCurrentDevice(newPlayer.getDevice());
                            currentPlayer = newPlayer;
                            newPlayer.setActive(true);
                            currentPlayer.notifyResult(true, isFirstDevice);
                        } else if (currentPlayer.equals(newPlayer)) {
                            DebugLog.logInfo(true, TAG, "***** Same thing ****");
                            currentPlayer.notifyResult(true, isFirstDevice);
                        } else {
                            currentPlayer.setActive(false);
                            setCurrentDevice(newPlayer.getDevice());
                            currentPlayer = newPlayer;
                            newPlayer.setActive(true);
                            currentPlayer.notifyResult(true, isFirstDevice);
                        }
                    } else {
                        setCurrentDevice(newPlayer.getDevice());
                        currentPlayer = newPlayer;
                        newPlayer.setActive(true);
                        currentPlayer.notifyResult(true, isFirstDevice);
                    }
                }
            } else {
                // No stored player for the key: the current one is deactivated and a new one is
                // built, mapped and reported.
                BasePlayer player = currentPlayer;
                if (player != null) {
                    player.setActive(false);
                }
                createAndSetPlayer(newDevice, isFirstDevice);
            }
        }
    }

    private void resetCurrentContent() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Only the types listed here get a player; any other type, Torlenia included, gets null. SELF
     * and BLUETOOTH share the SelfPlayer class.
     */
    private BasePlayer createPlayer(Context context, Device.DeviceType type) {
        if (type == Device.DeviceType.DMR) {
            return null;
        }
        if (type == Device.DeviceType.SELF) {
            return new SelfPlayer(context, playlistController, playbackHandler);
        }
        if (type == Device.DeviceType.BLUETOOTH) {
            return new SelfPlayer(context, playlistController, playbackHandler);
        }
        if (type == Device.DeviceType.ALLPLAY) {
            // Only AllPlay and MCU players receive volumeListener, so zone volume changes come
            // from these two types alone.
            AllPlayPlayer player = new AllPlayPlayer(context, playlistController, playbackHandler);
            player.setZoneVolumeListener(volumeListener);
            return player;
        }
        if (type == Device.DeviceType.MCU) {
            McuPlayer player = new McuPlayer(context, playbackHandler);
            player.setPlaybackService(volumeListener);
            return player;
        }
        return null;
    }

    /**
     * Deactivates and releases every player, then drops the map. Afterwards getPlayerFor,
     * switchPlayer and the other map users find null and do nothing; onDestroy is the only caller.
     */
    private void releasePlayback() {
        DebugLog.logInfo(true, TAG, "releasePlayback start");
        Map<String, BasePlayer> players = playerMap;
        if (players != null) {
            for (BasePlayer player : players.values()) {
                if (player != null) {
                    player.setActive(false);
                    player.release();
                }
            }
            playerMap.clear();
            playerMap = null;
        }
        currentPlayer = null;
        DebugLog.logInfo(true, TAG, "releasePlayback end");
    }

    private void notifyPlaybackReset() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onFinished();
                }
            }
        });
    }

    /**
     * Posts a one-off notice under id 123, replacing any earlier one, and cancels id 123 after
     * duration ms. A notice posted within that time is still removed when an earlier call's cancel
     * fires.
     */
    private void showNotification(String message, int duration) {
        final NotificationManager manager = (NotificationManager) getSystemService("notification");
        if (manager == null) {
            return;
        }
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, PlaybackService.class),
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentIntent(activity);
        builder.setSmallIcon(DrawableIds.notificationSmallIcon);
        builder.setContentTitle(getString(StringIds.notificationTitle));
        builder.setWhen(0L);
        builder.setTicker(message);
        builder.setContentText(message);
        builder.setCategory("service");
        builder.setPriority(1);
        builder.setVibrate(new long[]{60000L, 100L});
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.cancel(123);
            }
        }, duration);
        // Cancelling first makes the new notice replace the old one instead of updating it in
        // place.
        manager.cancel(123);
        manager.notify(123, builder.build());
    }

    /**
     * Stops a player that is playing or paused on a local device, or a remote player that is
     * playing, and then calls resume on it in every case.
     */
    private void disposePlayer(@NonNull BasePlayer player) {
        if (player.isCurrentDeviceLocal()) {
            if (player.isPlaying() || player.isPaused()) {
                player.stop();
            }
        } else if ((player.isMcu() || player.isAllPlay() || player.isTorlenia()) && player.isPlaying()) {
            player.stop();
        }
        player.resume();
    }

    /**
     * Reports whether the shared local player is playing, whether or not it is current; the
     * play/pause notification action uses it to choose.
     */
    private boolean isSelfPlayerPlaying() {
        BasePlayer player = playerMap.get("OtherAllplay");
        return player != null && player.isPlaying();
    }

    private boolean isControllerActive() {
        return controllerActive;
    }

    /**
     * Mirrors isDmrControlActive onto the service's foreground state. It runs on the main looper
     * through onStatusChanged and calls start or stop only when the value changes.
     */
    private void updateForegroundState() {
        DeviceRegistry zoneManager = ServiceLocator.getConfigurationProvider().getDeviceList();
        PlaybackNotifier notifier = this.foregroundNotifier;
        if (zoneManager != null && notifier != null) {
            boolean active = zoneManager.isDmrControlActive();
            if (active != foregroundStarted) {
                if (active) {
                    Log.e("DEBUG", "startForeground");
                    notifier.startForeground();
                } else {
                    Log.e("DEBUG", "stopForeground");
                    notifier.stopForeground();
                }
                foregroundStarted = active;
            }
        }
    }

    /**
     * When auto-select is configured, a worker polls every 100 ms while lastDevice is set. The
     * first pass selects pendingDevice, built in loadLastDevice; later passes look the saved type
     * and id up in the registry. processSelectLastDevice keeps a single selection in flight.
     */
    private void startLastDeviceWatcher() {
        if (ServiceLocator.getConfigurationProvider().isAutoSelectLastDevice()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    firstSelectLastDevice = true;
                    processSelectLastDevice = false;
                    // selectDevice itself sets lastDevice to null, so the loop ends after the pass
                    // that calls it.
                    while (lastDevice != null) {
                        if (deviceRegistry != null && !processSelectLastDevice) {
                            processSelectLastDevice = true;
                            if (firstSelectLastDevice) {
                                selectDevice(pendingDevice);
                            } else {
                                Device device = deviceRegistry.findDevice(lastDevice.getDeviceType(),
                                        lastDevice.getDeviceId());
                                if (device != null) {
                                    selectDevice(device);
                                    return;
                                }
                            }
                        }
                        MediaUtils.sleepSafely(100L);
                    }
                }
            }).start();
        }
    }

    /**
     * Reads the saved device and builds pendingDevice from it. A saved MCU entry becomes ALLPLAY,
     * so startup selects the AllPlay player for that id; with nothing saved, the self device with
     * id "ThisDevice" is used.
     */
    private void loadLastDevice() {
        DebugLog.logInfo(true, TAG, "loadLastDevice start");
        if (deviceRegistry == null) {
            return;
        }

        lastDevice = LastDevice.load(this);
        if (lastDevice != null) {
            switch (lastDevice.getDeviceType()) {
                case MCU:
                    // Only the type is changed; the id and name of the MCU entry are kept for the
                    // AllPlay lookup.
                    lastDevice.setDeviceType(Device.DeviceType.ALLPLAY);
                    break;
                default:
                    break;
            }
        } else {
            lastDevice = new LastDevice();
            lastDevice.setDeviceType(Device.DeviceType.SELF);
            lastDevice.setDeviceId("ThisDevice");
            lastDevice.setName("");
        }

        pendingDevice = deviceRegistry.createDevice(lastDevice.getDeviceType(), lastDevice.getDeviceId(),
                lastDevice.getName());

        DebugLog.logInfo(true, TAG, "device name : " + lastDevice.getName());
        DebugLog.logInfo(true, TAG, "device type : " + lastDevice.getDeviceType());
        DebugLog.logInfo(true, TAG, "device id   : " + lastDevice.getDeviceId());
        DebugLog.logInfo(true, TAG, "loadLastDevice end");
    }

    /**
     * A BitmapDrawable gives its own bitmap; other drawables are drawn at their intrinsic size
     * into a new ARGB_8888 bitmap. A missing drawable, or one without a positive size, yields a
     * 1x1 bitmap, so the result is never null.
     */
    @NonNull
    private Bitmap getDrawableBitmap(@DrawableRes int id) {
        Drawable drawable = getDrawable(id);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        return bitmap == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : bitmap;
    }

    /**
     * On a worker, releases any player held for the MCU device, moves the zone player between the
     * two ids, releases and unmaps the current player, sets the requested selector and attaches a
     * fresh active player. Nothing happens without a current player; with the FAVORITE selector
     * the zone controller is not reset.
     */
    private void switchToMcuPlayer(final Device device, @Nullable final Selector type) {
        if (device == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                BasePlayer player = getPlayerFor(device);
                if (player != null) {
                    player.setActive(false);
                    player.release();
                }
                if (currentPlayer != null) {
                    if (playerMap == null) {
                        return;
                    }
                    Device oldDevice = currentPlayer.getDevice();
                    if (oldDevice == null) {
                        return;
                    }
                    if (currentPlayer.isAllPlay() || currentPlayer.isMcu() || currentPlayer.isTorlenia()) {
                        String from = device.getIdentifier();
                        String to = oldDevice.getIdentifier();
                        // Called with the MCU's id first and the old device's id second, only when
                        // the old player is remote.
                        SpeakerManager.getInstance().moveZonePlayer(from, to);
                    }
                    currentPlayer.setActive(false);
                    currentPlayer.release();
                    currentPlayer = null;
                    String keyName = oldDevice.getIdentifier();
                    playerMap.remove(keyName);
                    ((McuDevice) device).setSelector(type);
                    attachPlayer(device, type != Selector.FAVORITE);
                }
            }
        }).start();
    }

    /**
     * Handles a first-device result (what 14 with arg2 1). It follows handleSelectDevice, but
     * listeners receive onDeviceAdded, a startup swap plays only for a non-AllPlay device or after
     * playOrResume asked, and the notification is not redrawn.
     */
    private void notifySelectDevice(final StatusCode status, final Device device) {
        DebugLog.logInfo(true, TAG, "notifySelectDevice start - service[" + status + "]");
        DebugLog.logInfo(true, TAG, "mProcessSelectLastDevice : " + processSelectLastDevice);
        DebugLog.logInfo(true, TAG, "mFirstSelectLastDevice : " + firstSelectLastDevice);
        DebugLog.logInfo(true, TAG, "mIsStartupPlayer : " + startupPending);
        DebugLog.logInfo(true, TAG, "mStartupAfterPlay : " + startupAfterPlayFunc);

        QueueManager controller = playlistController;
        if (controller == null) {
            return;
        }

        processSelectLastDevice = false;
        if (firstSelectLastDevice) {
            controller.registerDevice(device);
        } else if (status == StatusCode.OK) {
            controller.registerDevice(device);
        }
        firstSelectLastDevice = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "notifySelectDevice start");
                    l.onDeviceAdded(device);
                    DebugLog.logInfo(false, TAG, "notifySelectDevice end");
                }
            }
        });

        if (status != StatusCode.OK) {
            pendingDevice = null;
            lastDevice = null;
        } else {
            pendingDevice = null;
            lastDevice = null;
            // Example: a Torlenia swap to AllPlay with startupAfterPlayFunc false does not start
            // playback; the same swap after playOrResume does.
            if (startupPending && (!device.isAllPlay() || startupAfterPlayFunc)) {
                self.playDataSource();
            }
        }

        startupPending = false;

        DebugLog.logInfo(true, TAG, "notifySelectDevice end - service");
    }

    /**
     * Same swap as switchToMcuPlayer, always resetting the zone controller, after which the new
     * player receives the content through setDataSource.
     */
    private void switchToMcuPlayerAndPlay(final Device device, final Selector type, final ContentItem content) {
        if (device == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                BasePlayer player = getPlayerFor(device);
                if (player != null) {
                    player.setActive(false);
                    player.release();
                }
                if (currentPlayer != null) {
                    if (playerMap == null) {
                        return;
                    }
                    Device oldDevice = currentPlayer.getDevice();
                    if (oldDevice == null) {
                        return;
                    }
                    if (currentPlayer.isAllPlay() || currentPlayer.isMcu() || currentPlayer.isTorlenia()) {
                        String from = device.getIdentifier();
                        String to = oldDevice.getIdentifier();
                        SpeakerManager.getInstance().moveZonePlayer(from, to);
                    }
                    currentPlayer.setActive(false);
                    currentPlayer.release();
                    currentPlayer = null;
                    String keyName = oldDevice.getIdentifier();
                    playerMap.remove(keyName);
                    ((McuDevice) device).setSelector(type);
                    attachPlayer(device, true);
                    if (currentPlayer != null) {
                        currentPlayer.setDataSource(content);
                    }
                }
            }
        }).start();
    }

    /**
     * Example: an AllPlay device with id X maps to X, while any SELF or BLUETOOTH device maps to
     * OtherAllplay, so all local outputs share one slot.
     */
    private String getPlayerKey(Device device) {
        return !device.isAllPlay() && !device.isMcu() && !device.isTorlenia() ? "OtherAllplay" : device.getIdentifier();
    }

    /**
     * Builds the notification from the current player and item; clear set to true only cancels it.
     * There are two layouts, a rich one when configured and a plain one. Both derive a selector
     * id, then a label and icon, then the title "device / label", text, subtext and a layout type
     * from the player's controls.
     */
    private void updateNotification(PlaybackState state, boolean clear) {
        BasePlayer player = currentPlayer;
        if (clear) {
            pendingContent = null;
            foregroundNotifier.cancel();
            return;
        }
        if (player == null) {
            return;
        }

        ContentItem content;
        // For Spotify jack, Roon jack, external control and Torlenia the queue does not hold what
        // is playing, so the player's own current content is used instead.
        if (!player.isSpotifyJack() && !player.isRoonJack() && !player.isJacked() && !player.isTorlenia()) {
            content = playlistController.getCurrentItem();
        } else {
            content = getCurrentContent();
        }
        // the track that plays is kept for "Recently played"
        if (state == PlaybackState.PLAYING) {
            new LastTrackCache(this).cacheTrack(content);
        }

        // Local players always pass. MCU, AllPlay and Torlenia players need a zone known to
        // SpeakerManager, or the notification is left unchanged.
        if (!player.isMcu() && !player.isAllPlay() && !player.isTorlenia()
                || SpeakerManager.getInstance().findZone(player.getDevice().getIdentifier()) != null) {
            boolean richLayout = ServiceLocator.configurationProvider.isRichNotificationEnabled();
            // Layout used in the rich path when selector 1, 111, 127, 35, 107 or 106 reports
            // NO_USB media.
            int noUsbType = 3;
            String subText = "";
            if (richLayout) {
                if (player.isMcu()) {
                    content = getCurrentContent();
                }
                Device device = player.getDevice();
                BitmapLoader imageCache = imageCacheProvider.getConfig(CacheManager.CacheType.NOTIFICATION_IMAGE_CACHE);
                String deviceName;
                if (device != null) {
                    // A grouped device is named by its group description with line breaks
                    // replaced. Example: "Kitchen\nDen" becomes "Kitchen + Den", and an empty
                    // description falls back to the device name or "".
                    deviceName = PlaybackUtils.describeGroup(PlaybackUtils.findGroupByDeviceName(device.getIdentifier())).replace("\n", " + ");
                    if (deviceName.equals("")) {
                        if (device.getName() != null) {
                            deviceName = device.getName();
                        } else {
                            deviceName = "";
                        }
                    }
                } else {
                    deviceName = "";
                }

                // With the dimmer off only the device name and default icon are shown, with layout
                // 3.
                if (!controllerVisible) {
                    Bitmap bitmap = getDrawableBitmap(DrawableIds.selectorIconDefault);
                    foregroundNotifier.show(deviceName, "", "", bitmap, 3);
                } else {
                    int selectorId;
                    // Jack and external-control players override the content's selector id.
                    // Content that is not a MediaItem falls back to 20. Every id is resolved by
                    // the switch below.
                    if (player.isSpotifyJack()) {
                        selectorId = 26;
                    } else if (player.isRoonJack()) {
                        selectorId = 27;
                    } else if (player.isJacked()) {
                        selectorId = 14;
                    } else if (content instanceof app.playback.MediaItem) {
                        selectorId = ((app.playback.MediaItem) content).getSelector().getId();
                    } else {
                        selectorId = 20;
                    }

                    int iconId;
                    String selectorLabel;
                    // Label and icon per selector id. Unlisted ids get an empty label and the
                    // default icon; joining then gives a title of the device name followed by " /
                    // ".
                    switch (selectorId) {
                        case 0:
                            selectorLabel = getString(StringIds.selectorLabel0);
                            iconId = DrawableIds.selectorIcon0;
                            break;
                        case 1:
                            selectorLabel = getString(StringIds.selectorLabel1);
                            iconId = DrawableIds.selectorIcon1;
                            break;
                        case 2:
                            selectorLabel = getString(StringIds.selectorLabel2);
                            iconId = DrawableIds.selectorIcon2;
                            break;
                        case 3:
                            selectorLabel = getString(StringIds.selectorLabel3);
                            iconId = DrawableIds.selectorIcon3;
                            break;
                        case 5:
                            selectorLabel = getString(StringIds.selectorLabel5);
                            iconId = DrawableIds.selectorIcon5;
                            break;
                        case 6:
                            selectorLabel = getString(StringIds.selectorLabel6);
                            iconId = DrawableIds.selectorIcon6;
                            break;
                        case 7:
                            selectorLabel = getString(StringIds.selectorLabel7);
                            iconId = DrawableIds.selectorIcon7;
                            break;
                        case 8:
                        case 28:
                            iconId = DrawableIds.selectorIconDefault;
                            selectorLabel = getString(StringIds.selectorLabel28);
                            break;
                        case 9:
                            selectorLabel = getString(StringIds.selectorLabel9);
                            iconId = DrawableIds.selectorIcon9;
                            break;
                        case 14:
                            selectorLabel = getString(StringIds.selectorLabel14);
                            iconId = DrawableIds.selectorIcon14;
                            break;
                        case 18:
                            selectorLabel = getString(StringIds.selectorLabel18);
                            iconId = DrawableIds.selectorIcon18;
                            break;
                        case 19:
                            selectorLabel = getString(StringIds.selectorLabel19);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 20:
                            selectorLabel = getString(StringIds.selectorLabel20);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 21:
                            selectorLabel = getString(StringIds.selectorLabel21);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 22:
                            selectorLabel = getString(StringIds.selectorLabel22);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 23:
                            selectorLabel = getString(StringIds.selectorLabel23);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 24:
                            selectorLabel = getString(StringIds.selectorLabel24);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 25:
                            selectorLabel = getString(StringIds.selectorLabel25);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 26:
                            selectorLabel = getString(StringIds.selectorLabel26);
                            iconId = DrawableIds.selectorIconDefault;
                            break;
                        case 27:
                            iconId = DrawableIds.selectorIconDefault;
                            selectorLabel = getString(StringIds.selectorLabel27);
                            break;
                        case 29:
                            selectorLabel = getString(StringIds.selectorLabel29);
                            iconId = DrawableIds.selectorIcon9;
                            break;
                        case 31:
                            selectorLabel = getString(StringIds.selectorLabel31);
                            iconId = DrawableIds.selectorIcon31;
                            break;
                        case 32:
                            selectorLabel = getString(StringIds.selectorLabel32);
                            iconId = DrawableIds.selectorIcon32;
                            break;
                        case 33:
                            selectorLabel = getString(StringIds.selectorLabel33);
                            iconId = DrawableIds.selectorIcon33;
                            break;
                        case 34:
                            iconId = DrawableIds.selectorIconDefault;
                            selectorLabel = getString(StringIds.selectorLabel34);
                            break;
                        case 35:
                            selectorLabel = getString(StringIds.selectorLabel35);
                            iconId = DrawableIds.selectorIcon35;
                            break;
                        case 36:
                            selectorLabel = getString(StringIds.selectorLabel36);
                            iconId = DrawableIds.selectorIcon18;
                            break;
                        case 37:
                            selectorLabel = getString(StringIds.selectorLabel37);
                            iconId = DrawableIds.selectorIcon32;
                            break;
                        case 38:
                            iconId = DrawableIds.selectorIcon18;
                            selectorLabel = getString(StringIds.selectorLabel4);
                            break;
                        case 106:
                            selectorLabel = getString(StringIds.selectorLabel106);
                            iconId = DrawableIds.selectorIcon35;
                            break;
                        case 107:
                            selectorLabel = getString(StringIds.selectorLabel107);
                            iconId = DrawableIds.selectorIcon107;
                            break;
                        case 108:
                            iconId = DrawableIds.selectorIcon16;
                            selectorLabel = getString(StringIds.selectorLabel108);
                            break;
                        case 109:
                            selectorLabel = getString(StringIds.selectorLabel109);
                            iconId = DrawableIds.selectorIcon32;
                            break;
                        case 110:
                            selectorLabel = getString(StringIds.selectorLabel110);
                            iconId = DrawableIds.selectorIcon18;
                            break;
                        case 111:
                            selectorLabel = getString(StringIds.selectorLabel111);
                            iconId = DrawableIds.selectorIcon1;
                            break;
                        case 127:
                            selectorLabel = getString(StringIds.selectorLabel127);
                            iconId = DrawableIds.selectorIcon107;
                            break;
                        default:
                            iconId = DrawableIds.selectorIconDefault;
                            selectorLabel = "";
                            break;
                    }

                    MediaType mediaStatus;
                    if (content instanceof app.playback.MediaItem) {
                        mediaStatus = ((app.playback.MediaItem) content).getMedia();
                    } else {
                        mediaStatus = MediaType.OTHERS;
                    }
                    String title = TextUtils.join(" / ", new String[]{deviceName, selectorLabel});
                    Bitmap bitmap;
                    String text;
                    int layoutType;
                    // Selector 14 or an externally controlled player shows only the title and
                    // icon, with layout 3.
                    if (selectorId != 14 && !player.isJacked()) {
                        // Example: preset 3 on station "Jazz FM" gives "P3: Jazz FM", while preset
                        // 0 leaves the station name alone. Layout 6 needs both seek and reverse
                        // skip control.
                        if (selectorId == 7 && content instanceof RadioItem) {
                            RadioItem radio = (RadioItem) content;
                            int preset = radio.getPresetNumber();
                            text = radio.getStationName();
                            if (text == null) {
                                text = "";
                            }
                            if (preset > 0) {
                                text = "P" + preset + ": " + text;
                            }
                            bitmap = getDrawableBitmap(iconId);
                            if (!isCurrentPlayerSeekable() || !isCurrentPlayerSpeakerConnected()) {
                                layoutType = 3;
                            } else {
                                layoutType = 6;
                            }
                            subText = "";
                        } else if (selectorId != 5 && selectorId != 6 || !(content instanceof TunerSource)) {
                            // These selector ids show only the title and icon, without track text
                            // or artwork.
                            if (selectorId != 31 && selectorId != 18 && selectorId != 110 && selectorId != 36
                                    && selectorId != 3 && selectorId != 9 && selectorId != 29 && selectorId != 32
                                    && selectorId != 109 && selectorId != 37 && selectorId != 33 && selectorId != 108
                                    && selectorId != 38 && selectorId != 2) {
                                if (content != null) {
                                    // The title holds the source's id ("ThisDevice" for the
                                    // phone); a track's name is its display name.
                                    text = content.getDisplayName();
                                    if (text == null) {
                                        text = "";
                                    }
                                    String album = content.getAlbum();
                                    String artist = content.getArtist();
                                    // Example: artist "A" and album "B" give "A / B"; only one of
                                    // them gives that one; neither leaves the subtext empty.
                                    if (TextUtils.isEmpty(album)) {
                                        if (artist != null) {
                                            subText = artist;
                                        }
                                    } else if (TextUtils.isEmpty(artist)) {
                                        subText = album;
                                    } else {
                                        subText = artist + " / " + album;
                                    }
                                    int type;
                                    // Layout from the controls. Seekable with reverse skip: with
                                    // shuffle, 7 or 8 when controllerActive, else 1 or 2 (the
                                    // lower number while PLAYING); without shuffle, 6. Seekable
                                    // only: 9/10 with shuffle, else 3. Neither, with shuffle: 4/5.
                                    // Otherwise 3. Example: seekable, reverse skip, shuffle,
                                    // controller inactive and PAUSE give 2.
                                    if (isCurrentPlayerSeekable() && isCurrentPlayerSpeakerConnected()) {
                                        type = isCurrentPlayerRandom()
                                                ? isControllerActive() ? state != PlaybackState.PLAYING ? 8 : 7
                                                        : state != PlaybackState.PLAYING ? 2 : 1
                                                : 6;
                                    } else if (isCurrentPlayerSeekable()) {
                                        if (isCurrentPlayerRandom()) {
                                            type = state != PlaybackState.PLAYING ? 10 : 9;
                                        } else {
                                            type = 3;
                                        }
                                    } else if (!isCurrentPlayerSeekable() && !isCurrentPlayerSpeakerConnected()
                                            && isCurrentPlayerRandom()) {
                                        type = state != PlaybackState.PLAYING ? 5 : 4;
                                    } else {
                                        type = 3;
                                    }
                                    // Selector 0 with NO_DISC or NO_PLAY media forces layout 3.
                                    int discType = selectorId == 0
                                            && (mediaStatus == MediaType.NO_DISC || mediaStatus == MediaType.NO_PLAY)
                                                    ? 3 : type;
                                    // Selectors 1, 111, 127, 35, 107 and 106 with NO_USB media use
                                    // noUsbType; every other case keeps discType.
                                    layoutType = selectorId != 1 && selectorId != 111 && selectorId != 127
                                            && selectorId != 35 && selectorId != 107 && selectorId != 106
                                            || mediaStatus != MediaType.NO_USB ? discType : noUsbType;
                                    // The selector's icon is shown first, and the 256x256 artwork
                                    // replaces it through updateIcon whenever the cache delivers
                                    // it.
                                    bitmap = getDrawableBitmap(iconId);
                                    imageCache.load(getApplicationContext(), content, 256, 256,
                                            new Function2<View, Bitmap, kotlin.Unit>() {
                                                @Override
                                                public kotlin.Unit invoke(View view, Bitmap loaded) {
                                                    foregroundNotifier.updateIcon(loaded);
                                                    return kotlin.Unit.INSTANCE;
                                                }
                                            });
                                } else {
                                    // No current item: layout 3 with empty texts and no bitmap.
                                    layoutType = 3;
                                    text = "";
                                    subText = "";
                                    bitmap = null;
                                }
                            } else {
                                bitmap = getDrawableBitmap(iconId);
                                layoutType = 3;
                                text = "";
                                subText = "";
                            }
                        } else {
                            TunerSource tuner = (TunerSource) content;
                            int preset = tuner.getPresetNumber();
                            text = tuner.getStationName();
                            // Presets are prefixed only from 1 to 29; preset 30 shows the bare
                            // station name.
                            if (preset > 0 && preset < 30) {
                                text = "P" + preset + ": " + text;
                            }
                            bitmap = getDrawableBitmap(iconId);
                            if (!isCurrentPlayerSeekable() || !isCurrentPlayerSpeakerConnected()) {
                                layoutType = 3;
                            } else {
                                layoutType = 6;
                            }
                            subText = "";
                        }
                    } else {
                        bitmap = getDrawableBitmap(iconId);
                        layoutType = 3;
                        text = "";
                        subText = "";
                    }
                    foregroundNotifier.show(title, text, subText, bitmap, layoutType);
                }
            } else {
                // Plain layout. MCU players show their own current content, the selector id is
                // derived without the isRoonJack check, and the label table differs from the rich
                // one.
                if (player.isMcu()) {
                    content = getCurrentContent();
                }
                Device device = player.getDevice();
                BitmapLoader imageCache = imageCacheProvider.getConfig(CacheManager.CacheType.NOTIFICATION_IMAGE_CACHE);
                int selectorId;
                if (player.isSpotifyJack()) {
                    selectorId = 26;
                } else if (player.isJacked()) {
                    selectorId = 14;
                } else if (content instanceof app.playback.MediaItem) {
                    selectorId = ((app.playback.MediaItem) content).getSelector().getId();
                } else {
                    selectorId = 20;
                }

                int iconId;
                String selectorLabel;
                // Ids 8, 20 and 28 share one label here, so content that is not a MediaItem (id
                // 20) is labelled like id 8.
                switch (selectorId) {
                    case 0:
                        selectorLabel = getString(StringIds.selectorLabel0);
                        iconId = DrawableIds.selectorIcon0;
                        break;
                    case 1:
                        selectorLabel = getString(StringIds.selectorLabel1);
                        iconId = DrawableIds.selectorIcon1;
                        break;
                    case 2:
                        selectorLabel = getString(StringIds.selectorLabel2);
                        iconId = DrawableIds.selectorIcon2;
                        break;
                    case 3:
                        selectorLabel = getString(StringIds.selectorLabel3);
                        iconId = DrawableIds.selectorIcon3;
                        break;
                    case 4:
                        selectorLabel = getString(StringIds.selectorLabel4);
                        iconId = DrawableIds.selectorIcon4;
                        break;
                    case 5:
                        selectorLabel = getString(StringIds.selectorLabel5);
                        iconId = DrawableIds.selectorIcon5;
                        break;
                    case 6:
                        selectorLabel = getString(StringIds.selectorLabel6);
                        iconId = DrawableIds.selectorIcon6;
                        break;
                    case 7:
                        selectorLabel = getString(StringIds.selectorLabel7);
                        iconId = DrawableIds.selectorIcon7;
                        break;
                    case 8:
                    case 20:
                    case 28:
                        iconId = DrawableIds.selectorIconDefault;
                        selectorLabel = getString(StringIds.selectorLabel8);
                        break;
                    case 9:
                        selectorLabel = getString(StringIds.selectorLabel9);
                        iconId = DrawableIds.selectorIcon9;
                        break;
                    case 11:
                        selectorLabel = getString(StringIds.selectorLabel11);
                        iconId = DrawableIds.selectorIcon11;
                        break;
                    case 12:
                        selectorLabel = getString(StringIds.selectorLabel12);
                        iconId = DrawableIds.selectorIcon12;
                        break;
                    case 14:
                        selectorLabel = getString(StringIds.selectorLabel14);
                        iconId = DrawableIds.selectorIcon14;
                        break;
                    case 16:
                        selectorLabel = getString(StringIds.selectorLabel16);
                        iconId = DrawableIds.selectorIcon16;
                        break;
                    case 17:
                        selectorLabel = getString(StringIds.selectorLabel17);
                        iconId = DrawableIds.selectorIcon16;
                        break;
                    case 18:
                        selectorLabel = getString(StringIds.selectorLabel18);
                        iconId = DrawableIds.selectorIcon18;
                        break;
                    case 21:
                        selectorLabel = getString(StringIds.selectorLabel21);
                        iconId = DrawableIds.selectorIconDefault;
                        break;
                    case 22:
                        selectorLabel = getString(StringIds.selectorLabel22);
                        iconId = DrawableIds.selectorIconDefault;
                        break;
                    case 23:
                        selectorLabel = getString(StringIds.selectorLabel23);
                        iconId = DrawableIds.selectorIconDefault;
                        break;
                    case 24:
                        selectorLabel = getString(StringIds.selectorLabel24);
                        iconId = DrawableIds.selectorIconDefault;
                        break;
                    case 26:
                        selectorLabel = getString(StringIds.selectorLabel26);
                        iconId = DrawableIds.selectorIconDefault;
                        break;
                    case 30:
                        selectorLabel = getString(StringIds.selectorLabel30);
                        iconId = DrawableIds.selectorIcon30;
                        break;
                    default:
                        iconId = DrawableIds.selectorIconDefault;
                        selectorLabel = "";
                        break;
                }

                MediaType mediaStatus;
                if (content instanceof app.playback.MediaItem) {
                    mediaStatus = ((app.playback.MediaItem) content).getMedia();
                } else {
                    mediaStatus = MediaType.OTHERS;
                }
                String deviceName;
                if (device != null) {
                    deviceName = PlaybackUtils.describeGroup(PlaybackUtils.findGroupByDeviceName(device.getIdentifier())).replace("\n", " + ");
                    if (deviceName.equals("")) {
                        if (device.getName() != null) {
                            deviceName = device.getName();
                        } else {
                            deviceName = "";
                        }
                    }
                } else {
                    deviceName = "";
                }
                String title = TextUtils.join(" / ", new String[]{deviceName, selectorLabel});
                Bitmap bitmap = getDrawableBitmap(iconId);
                String text;
                int layoutType;
                if (selectorId == 7 && content instanceof RadioItem) {
                    text = ((RadioItem) content).getTitle(getResources());
                    bitmap = getDrawableBitmap(iconId);
                    if (isCurrentPlayerSeekable() && isCurrentPlayerSpeakerConnected()) {
                        subText = "";
                        layoutType = 6;
                    } else {
                        subText = "";
                        layoutType = 3;
                    }
                } else if (selectorId != 5 && selectorId != 6 || !(content instanceof TunerSource)) {
                    // These ids, and an externally controlled player, show only the title and
                    // icon.
                    if (selectorId != 14 && !player.isJacked() && selectorId != 3 && selectorId != 11
                            && selectorId != 4 && selectorId != 16 && selectorId != 17 && selectorId != 30
                            && selectorId != 18 && selectorId != 9) {
                        if (content != null) {
                            text = content.getDisplayName();
                            if (text == null) {
                                text = "";
                            }
                            String album = content.getAlbum();
                            String artist = content.getArtist();
                            if (TextUtils.isEmpty(album)) {
                                if (artist != null) {
                                    subText = artist;
                                }
                            } else if (TextUtils.isEmpty(artist)) {
                                subText = album;
                            } else {
                                subText = artist + " / " + album;
                            }
                            if (isCurrentPlayerSeekable() && isCurrentPlayerSpeakerConnected()) {
                                layoutType = isCurrentPlayerRandom()
                                        ? isControllerActive() ? state != PlaybackState.PLAYING ? 8 : 7
                                                : state != PlaybackState.PLAYING ? 2 : 1
                                        : 6;
                            } else if (isCurrentPlayerSeekable()) {
                                if (isCurrentPlayerRandom()) {
                                    layoutType = state != PlaybackState.PLAYING ? 10 : 9;
                                } else {
                                    layoutType = 3;
                                }
                            } else if (!isCurrentPlayerSeekable() && !isCurrentPlayerSpeakerConnected()
                                    && isCurrentPlayerRandom()) {
                                layoutType = state != PlaybackState.PLAYING ? 5 : 4;
                            } else {
                                layoutType = 3;
                            }
                            // Selector 0 with NO_DISC replaces the text with the no-disc message
                            // and forces layout 3; NO_PLAY forces layout 3 but keeps the text.
                            // Selector 1 with NO_USB shows the no-USB message with layout 3.
                            if (selectorId == 0) {
                                if (mediaStatus == MediaType.NO_DISC) {
                                    text = getString(StringIds.noDiscMessage);
                                    layoutType = 3;
                                }
                                if (mediaStatus == MediaType.NO_PLAY) {
                                    layoutType = 3;
                                }
                            }
                            if (selectorId == 1 && mediaStatus == MediaType.NO_USB) {
                                text = getString(StringIds.noUsbMessage);
                                layoutType = 3;
                            }
                            bitmap = getDrawableBitmap(iconId);
                            imageCache.load(getApplicationContext(), content, 256, 256,
                                    new Function2<View, Bitmap, kotlin.Unit>() {
                                        @Override
                                        public kotlin.Unit invoke(View view, Bitmap loaded) {
                                            foregroundNotifier.updateIcon(loaded);
                                            return kotlin.Unit.INSTANCE;
                                        }
                                    });
                        } else {
                            text = "";
                            subText = "";
                            layoutType = 3;
                        }
                    } else {
                        bitmap = getDrawableBitmap(iconId);
                        text = "";
                        subText = "";
                        layoutType = 3;
                    }
                } else {
                    // In the plain layout radio and tuner items supply their own title from
                    // resources, with no preset prefix added here.
                    text = ((TunerSource) content).getTitle(getResources());
                    bitmap = getDrawableBitmap(iconId);
                    if (isCurrentPlayerSeekable() && isCurrentPlayerSpeakerConnected()) {
                        subText = "";
                        layoutType = 6;
                    } else {
                        subText = "";
                        layoutType = 3;
                    }
                }
                foregroundNotifier.show(title, text, subText, bitmap, layoutType);
            }
        }
    }

    /**
     * DMR devices are ignored. Others are switched to on a new thread and reported as an ordinary,
     * not first-device, result.
     */
    private void selectDeviceAsync(final Device device) {
        if (device == null) {
            return;
        }
        if (device.isDmr()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                switchPlayer(device, false);
            }
        }).start();
    }

    /**
     * Listeners receive onPaused on the main looper.
     */
    private void notifyBgPlayStateChanged() {
        DebugLog.logInfo(false, TAG, "onBgPlayStateChanged start");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onPaused();
                }
            }
        });
        DebugLog.logInfo(false, TAG, "onBgPlayStateChanged end");
    }

    /**
     * Listeners receive the mute flag on the main looper.
     */
    private void notifyMuteChanged(final boolean muted) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onMuteChanged(muted);
                }
            }
        });
    }

    /**
     * Counts the slave speakers with a bluetooth selector, or 0 when the master has none.
     */
    private int countBluetoothSpeakers(SpeakerGroup group) {
        // A null group, lead or member list counts as 0. Example: a Bluetooth-capable lead with
        // members of which two are Bluetooth capable gives 2.
        int count = 0;
        if (group != null && group.getLeadPlayer() != null && group.getMembers() != null) {
            if (!isBluetoothSpeaker(group.getLeadPlayer())) {
                return 0;
            }
            for (MediaItem speaker : group.getMembers()) {
                if (isBluetoothSpeaker(speaker)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Listeners hear about the Bluetooth change through a post first, and the reconnection logic
     * then runs on the calling thread, the main looper when called from deviceHandler.
     */
    private void notifyChangedState(final boolean connected, final Device device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onChangedState start");
                    l.onDeviceStateChanged(connected, device);
                    DebugLog.logInfo(false, TAG, "onChangedState end");
                }
            }
        });
        // Runs after the post is queued but before listeners receive it.
        handleBluetoothConnection(connected, device);
    }

    /**
     * Creates, registers and starts an inactive player for a device that is not current, used when
     * playback controls target an AllPlay device with no player yet. Anything that is neither
     * AllPlay nor Torlenia lands under "OtherAllplay".
     */
    private void setBgDeviceToPlay(Device device) {
        // The player is initialised inactive, mapped and started from its background source;
        // currentPlayer and currentDevice do not change.
        DebugLog.logInfo(true, TAG, "setBgDeviceToPlay start");
        if (device != null && playerMap != null) {
            BasePlayer player = createPlayer(getApplicationContext(), device.getDeviceType());
            if (player != null) {
                player.initialize(device);
                player.setActive(false);
            }
            if (player != null) {
                String keyName = !player.isAllPlay() && !player.isTorlenia() ? "OtherAllplay" : device.getIdentifier();
                playerMap.put(keyName, player);
                player.playBgDataSource();
            }
        }
        DebugLog.logInfo(true, TAG, "setBgDeviceToPlay end");
    }

    /**
     * Starts one HandlerThread the first time a mode, volume or seek task is queued. Callers
     * already hold lock, and the nested synchronized on the same object is reentrant.
     */
    @NonNull
    private Handler getOperationHandler() {
        Handler handler;
        synchronized (lock) {
            handler = operationHandler;
            if (handler == null) {
                HandlerThread thread = new HandlerThread("OperationThread");
                thread.start();
                return operationHandler = new Handler(thread.getLooper());
            }
        }
        return handler;
    }

    /**
     * Reached through what 18; listeners receive onReady, then the notification is redrawn with
     * the stored playState.
     */
    private void notifyControllerChanged(StatusCode status) {
        DebugLog.logInfo(true, TAG, "onChangedController start - [" + status + "]");
        DebugLog.logInfo(false, TAG, "onChangedController start - [" + status + "]");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onChangedController start");
                    l.onReady();
                    DebugLog.logInfo(false, TAG, "onChangedController end");
                }
            }
        });
        updateNotification(playState, false);
    }

    private void refreshPlaylist() {
        BasePlayer player = this.currentPlayer;
        if (player != null && player.isAllPlay()) {
            // Index and list are captured now, before the post, so the load uses the queue as it
            // was when this ran.
            final int index = playlistController.getCurrentIndex();
            final List<ContentItem> contents = playlistController.getCurrentItems();
            if (contents != null) {
                // The load starts from the main looper, after the queue's notices of the change
                // just made: their onPlaylistChanged reset clears the speaker's playlist, which
                // must fall before this load, not after it (as for the phone in playDataSource).
                mainHandler.post(() -> new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            ((AllPlayPlayer) currentPlayer).setContentList(false, contents, index);
                        }
                    }
                }).start());
            }
        }
    }

    /**
     * Same key rule as getPlayerKey. Returns null for a null device, before onCreate, after
     * releasePlayback and when no player is stored under the key.
     */
    final BasePlayer getPlayerFor(Device device) {
        if (device == null) {
            return null;
        }
        String keyName;
        if (!device.isAllPlay() && !device.isMcu() && !device.isTorlenia()) {
            keyName = "OtherAllplay";
        } else {
            keyName = device.getIdentifier();
        }
        Map<String, BasePlayer> players = playerMap;
        if (players != null && players.containsKey(keyName)) {
            BasePlayer player = playerMap.get(keyName);
            if (player != null) {
                return player;
            }
        }
        return null;
    }

    /**
     * Reached through what 17; listeners receive the selector through onSelectorChanged.
     */
    private void notifyControllerChanging(final Selector selector) {
        DebugLog.logInfo(true, TAG, "onChangingController start - [" + selector + "]");
        DebugLog.logInfo(false, TAG, "onChangingController start - [" + selector + "]");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onChangingController start");
                    l.onSelectorChanged(selector);
                    DebugLog.logInfo(false, TAG, "onChangingController end");
                }
            }
        });
    }

    /**
     * Every device change resets controllerActive. For ALLPLAY and MCU devices the silent and
     * dimmer flags are then requested; a reply is applied only if its device is still current, and
     * a failed dimmer query counts as visible.
     */
    private void setCurrentDevice(Device device) {
        currentDevice = device;
        controllerActive = false;
        if (device != null) {
            switch (device.getDeviceType()) {
                case ALLPLAY:
                case MCU:
                    app.mcu.listener.SpeakerManager.getShared().execute(new GetSilentCommand(device.getIdentifier(),
                            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Boolean, kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Boolean value) {
                                    // Compared by id, so a late reply for a device that is no
                                    // longer current is dropped.
                                    Device activeDevice = currentDevice;
                                    if (activeDevice != null && TextUtils.equals(activeDevice.getIdentifier(), id)
                                            && code == app.mcu.listener.SpeakerManager.ResultCode.NONE && value != null) {
                                        controllerActive = value;
                                        updateNotification(playState, false);
                                    }
                                    return kotlin.Unit.INSTANCE;
                                }
                            }));
                    app.mcu.listener.SpeakerManager.getShared().execute(new GetDimmerCommand(device.getIdentifier(),
                            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Boolean, kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Boolean value) {
                                    Device activeDevice = currentDevice;
                                    if (activeDevice != null && TextUtils.equals(activeDevice.getIdentifier(), id)) {
                                        if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE && value != null) {
                                            controllerVisible = value;
                                        } else {
                                            // A failed or empty dimmer reply falls back to
                                            // visible, so the full notification is shown.
                                            controllerVisible = true;
                                        }
                                        updateNotification(playState, false);
                                    }
                                    return kotlin.Unit.INSTANCE;
                                }
                            }));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns 0 without a player; a player's negative value is passed through, and
     * getCurrentPosition treats it as unknown.
     */
    private long getCurrentPlayerPosition() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            return player.getPositionPlaybackTime();
        }
        return 0L;
    }

    /**
     * Reached through what 7; listeners receive onStarted and the notification is redrawn with the
     * stored playState.
     */
    private void notifyContentInfoChanged(StatusCode status, int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(false, TAG, "onContentInfoChanged start");
                    l.onStarted();
                    DebugLog.logInfo(false, TAG, "onContentInfoChanged end");
                }
            }
        });
        updateNotification(playState, false);
    }

    /**
     * Loads the queue's current item into the current player and starts it when isPlaying was
     * captured as true. AllPlay players receive the whole list with the index; others receive the
     * single item, played or only set.
     */
    private void restorePlayback() {
        if (currentPlayer != null) {
            ContentItem content = playlistController.getCurrentItem();
            if (content != null) {
                if (currentPlayer.isAllPlay()) {
                    int index = playlistController.getCurrentIndex();
                    List<ContentItem> contents = playlistController.getCurrentItems();
                    if (contents != null) {
                        BasePlayer player = currentPlayer;
                        if (player != null) {
                            if (isPlaying) {
                                ((AllPlayPlayer) player).setContentList(true, contents, index);
                            } else {
                                ((AllPlayPlayer) player).setContentList(false, contents, index);
                            }
                        }
                    }
                } else {
                    BasePlayer player = currentPlayer;
                    if (player != null) {
                        if (isPlaying) {
                            player.playDataSource(content);
                        } else {
                            player.setDataSource(content);
                        }
                    }
                }
            }
        }
    }

    /**
     * clear set to true cancels the notification outright instead of redrawing it.
     */
    private void notifyDeviceListChanged(boolean clear) {
        DebugLog.logInfo(true, TAG, "onDeviceListChanged start");
        updateNotification(playState, clear);
        DebugLog.logInfo(true, TAG, "onDeviceListChanged end");
    }

    /**
     * Makes the device current and builds its player. SUCCESS sends OK, FAILURE sends NG, and any
     * other result sends nothing; the player is activated and mapped in every case. If
     * createPlayer returns null, currentPlayer becomes null while currentDevice is already the new
     * device.
     */
    private void createAndSetPlayer(Device device, boolean isFirstDevice) {
        if (device != null) {
            setCurrentDevice(device);
            DebugLog.logError(true, TAG, "[" + currentPlayer + "]");
            BasePlayer player = createPlayer(getApplicationContext(), currentDevice.getDeviceType());
            currentPlayer = player;
            if (player != null) {
                BasePlayer.ActionResult result = player.initialize(currentDevice);
                if (result == BasePlayer.ActionResult.SUCCESS) {
                    if (currentPlayer instanceof AllPlayPlayer) {
                        // An AllPlay player starts with a what 1 message carrying state 6, which
                        // toPlayState turns into STOP for listeners.
                        playbackHandler.obtainMessage(1, 6, 0).sendToTarget();
                    }
                    sendSelectDeviceMessage(StatusCode.OK.ordinal(), isFirstDevice, currentDevice);
                } else if (result == BasePlayer.ActionResult.FAILURE) {
                    sendSelectDeviceMessage(StatusCode.NG.ordinal(), isFirstDevice, currentDevice);
                }
                // playState is reset because the stored state belonged to the previous player.
                currentPlayer.setActive(true);
                playState = null;
                String keyName = getPlayerKey(currentDevice);
                Map<String, BasePlayer> players = playerMap;
                if (players != null) {
                    players.put(keyName, currentPlayer);
                }
            }
        }
        // Remote devices also rebuild the zone volume table.
        if (currentDevice.isAllPlay() || currentDevice.isMcu() || currentDevice.isTorlenia()) {
            updateNowPlayingInfo();
        }
    }

    private void notifyDismissIxdavanAlbumList() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(true, TAG, "onDismissIxdavanAlbumListDialog start");
                    l.onDeviceRemoved();
                    DebugLog.logInfo(true, TAG, "onDismissIxdavanAlbumListDialog end");
                }
            }
        });
    }

    /**
     * Builds, initialises and activates a player, stores it under the device id directly rather
     * than through getPlayerKey, and makes it current. No selection message is sent.
     * resetController first resets the connection of the zone's player provider.
     */
    private void attachPlayer(Device device, boolean resetController) {
        if (device != null && playerMap != null) {
            if (resetController) {
                ContentEntry zone = PlaybackUtils.findGroupByName(device.getIdentifier());
                if (zone instanceof PlayerProvider) {
                    ((PlayerProvider) zone).getPlayer().resetConnected();
                }
            }
            BasePlayer player = createPlayer(getApplicationContext(), device.getDeviceType());
            if (player != null) {
                player.initialize(device);
                player.setActive(true);
                String keyName = device.getIdentifier();
                playerMap.put(keyName, player);
                setCurrentDevice(device);
                currentPlayer = player;
            }
        }
    }

    private void notifyDismissWaitDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    DebugLog.logInfo(true, TAG, "onDismissWaitDialog start");
                    l.onSearchDone();
                    DebugLog.logInfo(true, TAG, "onDismissWaitDialog end");
                }
            }
        });
    }

    /**
     * Replaces any held lock with a fresh partial wake lock acquired without a timeout; the power
     * control task is what later releases it. The idle count restarts at 0.
     */
    @SuppressLint("WakelockTimeout")
    private void setNewWakeLock() {
        DebugLog.logInfo(true, TAG, "setNewWakeLock start");
        PowerManager.WakeLock lockHeld = wakeLock;
        if (lockHeld != null && lockHeld.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:MyWakelockTag");
        wakeLock.acquire();
        stopCount = 0;
        DebugLog.logInfo(true, TAG, "setNewWakeLock end");
    }

    /**
     * Listeners receive the status and position on the main looper.
     */
    private void notifyPositionChanged(final StatusCode status, final long positionTime) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : playbackListeners) {
                    l.onPlayTimeUpdated(status, positionTime);
                }
            }
        });
    }

    private void handleNextContentChanged() {
    }

    /**
     * While a saved device waits to be selected it is reported instead of currentDevice.
     */
    @Nullable
    public Device getTargetDevice() {
        if (pendingDevice != null) {
            return pendingDevice;
        }
        return self.getCurrentDevice();
    }

    /**
     * Posts to the operation thread, replacing an earlier request that has not run yet; only
     * AllPlay and Torlenia players act on it. A null mode is ignored, and nothing is queued
     * without a player.
     */
    public void setRepeatMode(RepeatMode2 newMode) {
        if (newMode == null) {
            return;
        }
        if (currentPlayer != null) {
            synchronized (lock) {
                Handler handler = getOperationHandler();
                SetRepeatTask task = pendingRepeatTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
                handler.post(pendingRepeatTask = new SetRepeatTask(newMode));
            }
        }
    }

    /**
     * AllPlay devices carry their own group; MCU and Torlenia devices are looked up by id; local
     * devices have none and give null.
     */
    public SpeakerGroup getCurrentZoneInfo() {
        Device targetDevice = getTargetDevice();
        SpeakerGroup result = null;
        if (targetDevice == null) {
            return null;
        }
        if (targetDevice.isAllPlay()) {
            result = ((AllPlayDevice) targetDevice).getSpeakerGroup();
        } else if (targetDevice.isMcu() || targetDevice.isTorlenia()) {
            result = SpeakerManager.getInstance().findZone(targetDevice.getIdentifier());
        }
        return result;
    }

    /**
     * Only an MCU player stored for the device is resumed; other devices are ignored.
     */
    public void resumeMcuPlayer(Device device) {
        if (device == null) {
            return;
        }
        BasePlayer player = getPlayerFor(device);
        if (player instanceof McuPlayer) {
            ((McuPlayer) player).resume();
        }
    }

    /**
     * Probes a connected player by asking for its volume on a worker. An unconnected MCU player
     * returns false silently, other unconnected players report ERR_SPEAKER_CANNOT_CONNECT and
     * return true, and no player returns false.
     */
    public boolean tryConnectSpeaker() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.getVolume();
                        } else {
                            notifyPlaybackError(StatusCode.NG);
                        }
                    }
                }).start();
            } else {
                if (currentPlayer.isMcu()) {
                    return false;
                }
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
            return true;
        }
        return false;
    }

    /**
     * Quick successive calls coalesce: a queued task that has not run is removed, so only the last
     * value reaches the player. An unconnected player reports an error instead.
     */
    public void setVolume(int newValue) {
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                synchronized (lock) {
                    Handler handler = getOperationHandler();
                    SetVolumeTask task = pendingVolumeTask;
                    if (task != null) {
                        handler.removeCallbacks(task);
                    }
                    handler.post(pendingVolumeTask = new SetVolumeTask(newValue));
                }
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
    }

    /**
     * Returns the player's maximum volume, or 100 without a player.
     */
    public int getVolume() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            return player.getVolumeMax();
        }
        return 100;
    }

    /**
     * resetTrackIndex runs on the player before the skip, and a manual pause does not survive the
     * skip.
     */
    public void skipNextTrack() {
        self.stopCurrentPlayer();
        self.skipNext();
        manualPause = false;
    }

    @NonNull
    public WifiStateManager getArtworkStore() {
        return artworkStore;
    }

    public void skipPreviousTrack(boolean isPrev) {
        self.stopCurrentPlayer();
        self.skipPrev(isPrev);
        manualPause = false;
    }

    /**
     * Reports hasStopControl; the notification layout uses it as its first control flag.
     */
    public boolean isCurrentPlayerSeekable() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            return player.hasStopControl();
        }
        return false;
    }

    /**
     * Reports hasShuffleControl; the notification picks the shuffle-capable layouts from it.
     */
    public boolean isCurrentPlayerRandom() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            return player.hasShuffleControl();
        }
        return false;
    }

    /**
     * Every 4 s after a 100 ms delay, while a wake lock exists: screen on or playing resets the
     * count, screen off and idle adds one, no player sets 9. At 3 or more the lock is released and
     * the timer cancels itself. Example: screen off and paused from the start releases it at the
     * third tick, about 8.1 s in.
     */
    public void startPowerControl() {
        DebugLog.logInfo(true, TAG, "startPowerControl start");
        Timer timer = powerControlTimer;
        if (timer != null) {
            timer.cancel();
            powerControlTimer.purge();
            powerControlTimer = null;
            stopCount = 0;
        }

        powerControlTimer = new Timer();
        powerControlTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Without a wake lock the task does nothing on this tick but keeps running.
                if (wakeLock != null) {
                    if (isScreenOn()) {
                        stopCount = 0;
                    } else {
                        if (currentPlayer != null) {
                            DebugLog.logInfo(true, TAG, "PowerControl mPlayback != null");
                            if (!currentPlayer.isPlaying()) {
                                DebugLog.logInfo(true, TAG, "PowerControl !mPlayback.isPlaying()");
                                ++stopCount;
                            } else {
                                DebugLog.logInfo(true, TAG, "PowerControl mPlayback.isPlaying()");
                                stopCount = 0;
                            }
                        } else {
                            // 9 is already past the threshold of 3, so a missing player releases
                            // the lock on this tick.
                            stopCount = 9;
                        }
                        if (stopCount >= 3) {
                            DebugLog.logInfo(true, TAG, "PowerControl mStopCnt >= 3");
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                            wakeLock = null;
                            if (powerControlTimer != null) {
                                powerControlTimer.cancel();
                                powerControlTimer.purge();
                                powerControlTimer = null;
                                stopCount = 0;
                            }
                        }
                    }
                }
            }
        }, 100L, 4000L);
    }

    public boolean isCurrentPlayerSpeakerConnected() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            // The notification's layouts with a Previous button take this; the player tells
            // whether it can go back.
            return player.hasRSkipControl();
        }
        return false;
    }

    /**
     * Asynchronous stop that also clears manualPause.
     */
    public void stopPlaybackTask() {
        self.stopPlayer();
        manualPause = false;
    }

    /**
     * Reports the player's isPaused2, not isPaused.
     */
    public boolean isCurrentPlayerPaused() {
        BasePlayer player = currentPlayer;
        return player != null && player.isPaused2();
    }

    /**
     * forceStop runs only if the current player is still MCU when the worker starts.
     */
    public void stopMcuPlayback() {
        BasePlayer player = currentPlayer;
        if (player != null && player.isMcu() && currentPlayer.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (currentPlayer != null && currentPlayer.isMcu()) {
                        ((McuPlayer) currentPlayer).forceStop();
                    }
                }
            }).start();
        }
        manualPause = false;
    }

    /**
     * Reports hasRepeatControl.
     */
    public boolean isCurrentPlayerLooping() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            return player.hasRepeatControl();
        }
        return false;
    }

    /**
     * Reports hasSeekTimeControl.
     */
    public boolean isCurrentPlayerStopped() {
        BasePlayer player = currentPlayer;
        return player != null && player.hasSeekTimeControl();
    }

    /**
     * Reports isCurrentDeviceRemote.
     */
    public boolean isCurrentPlayerAvailable() {
        BasePlayer player = currentPlayer;
        return player != null && player.isCurrentDeviceRemote();
    }

    /**
     * Rebuilds the zone volume table only when SpeakerManager knows a zone for the current
     * device's id.
     */
    public void updateNowPlayingInfo() {
        BasePlayer player = currentPlayer;
        if (player != null && player.getDevice() != null) {
            SpeakerGroup group = SpeakerManager.getInstance().findZone(currentPlayer.getDevice().getIdentifier());
            if (group != null) {
                groupVolumeTable.buildGroupVolumeTable(group);
            }
        }
    }

    /**
     * Reports the player's isDeviceConnected, which differs from the isConnected check used before
     * sending commands.
     */
    public boolean isCurrentPlayerConnected() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            return player.isDeviceConnected();
        }
        return false;
    }

    /**
     * Calls resetTrackIndex on the current player; skipNextTrack, skipPreviousTrack and
     * playOrResume call it before moving or loading.
     */
    public void stopCurrentPlayer() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            player.resetTrackIndex();
        }
    }

    /**
     * Runs on a worker; an unconnected player reports ERR_SPEAKER_CANNOT_CONNECT.
     */
    public void volumeUp() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.volumeUp();
                        }
                    }
                }).start();
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
    }

    /**
     * manualPause is set after the asynchronous pause has been started, so the next playOrResume
     * pauses again instead of reloading.
     */
    public void pauseCurrentPlayback() {
        DebugLog.logInfo(true, TAG, "pause start");
        self.pausePlayback();
        manualPause = true;
        DebugLog.logInfo(true, TAG, "pause end");
    }

    /**
     * Runs on a worker; an unconnected player reports ERR_SPEAKER_CANNOT_CONNECT.
     */
    public void volumeDown() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.volumeDown();
                        }
                    }
                }).start();
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
    }

    /**
     * Runs on the main looper. During a startup swap it only records the request in
     * startupAfterPlayFunc. Otherwise a jacked player clears manualPause; a manual pause re-pauses
     * and clears the flag, else the track index is reset and the queue item loaded. A wake lock
     * and the power control start in every case.
     */
    public void playOrResume() {
        DebugLog.logInfo(true, TAG, "play start");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (startupPending) {
                    startupAfterPlayFunc = true;
                } else {
                    startupAfterPlayFunc = false;
                    if (isSpotifyJackActive() || isRoonJackActive()) {
                        manualPause = false;
                    }
                    if (manualPause) {
                        self.pauseCurrentPlayback();
                        manualPause = false;
                    } else {
                        self.stopCurrentPlayer();
                        self.playDataSource();
                    }
                }
                self.setNewWakeLock();
                self.startPowerControl();
            }
        });
        DebugLog.logInfo(true, TAG, "play end");
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addPlaybackListener(PlayerListener l) {
        if (l != null && !playbackListeners.contains(l)) {
            playbackListeners.add(l);
        }
    }

    /**
     * Only a connected MCU player acts, taking the item as its data source on a worker. Other
     * connected players ignore the item, and unconnected ones report an error.
     */
    public void playContent(final ContentItem item) {
        DebugLog.logInfo(true, TAG, "play start[" + item.getTitle() + "]");
        DebugLog.logInfo(true, TAG, "play start");
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                if (this.currentPlayer.isMcu()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPlayer != null && currentPlayer.isMcu()) {
                                currentPlayer.setDataSource(item);
                            }
                        }
                    }).start();
                }
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
        DebugLog.logInfo(true, TAG, "play end");
        DebugLog.logInfo(true, TAG, "play end");
    }

    /**
     * MCU players only resume. AllPlay players receive the whole list with the current index, and
     * local players load the current item. Nothing happens without a current item, or for AllPlay
     * without a list.
     */
    public void playDataSource() {
        DebugLog.logInfo(true, TAG, "playDataSource start");
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (player.isMcu()) {
                if (this.currentPlayer.isConnected()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPlayer != null) {
                                currentPlayer.play();
                            }
                        }
                    }).start();
                } else {
                    notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
                }
                DebugLog.logInfo(true, TAG, "playDataSource end[MCU]");
                return;
            }

            // Read now on the calling thread; the worker later plays this item even if the queue
            // has moved again.
            final ContentItem content = playlistController.getCurrentItem();
            if (content != null) {
                if (this.currentPlayer.isAllPlay()) {
                    final int index = playlistController.getCurrentIndex();
                    final List<ContentItem> contents = playlistController.getCurrentItems();
                    if (contents != null) {
                        if (this.currentPlayer.isConnected()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentPlayer != null) {
                                        ((AllPlayPlayer) currentPlayer).setContentList(true, contents, index);
                                    }
                                }
                            }).start();
                        } else {
                            notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
                        }
                    }
                } else if (this.currentPlayer.isConnected()) {
                    // The load starts from the main looper, after the queue's notices of a move
                    // just made: their onPlaylistChanged resets the player, which must fall on
                    // the track left, not on the one loaded here.
                    mainHandler.post(() -> new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPlayer != null) {
                                currentPlayer.playDataSource(content);
                            }
                        }
                    }).start());
                } else {
                    notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
                }
            }
        }
        DebugLog.logInfo(true, TAG, "playDataSource end");
    }

    /**
     * Any non-MCU player counts; an MCU player counts only while isRetransmitting is true.
     */
    public boolean hasActivePlayer() {
        BasePlayer player = currentPlayer;
        return player != null && (!player.isMcu() || ((McuPlayer) currentPlayer).isRetransmitting());
    }

    /**
     * Only a player reporting isSpotifyJack is told to play, on the calling thread.
     */
    public void resumePlayerIfIdle() {
        BasePlayer player = currentPlayer;
        if (player != null && player.isSpotifyJack()) {
            currentPlayer.play();
        }
    }

    /**
     * Reports isJacked on the current player; the queue listener leaves such a player alone.
     */
    public boolean isRoonJackActiveOrPlaying() {
        BasePlayer player = currentPlayer;
        return player != null && player.isJacked();
    }

    /**
     * On a worker, stops and then reloads the item captured on entry. AllPlay players receive the
     * list with the index read at that time; others wait 500 ms before playDataSource.
     */
    public void restartCurrentTrack() {
        DebugLog.logInfo(true, TAG, "playStartingPosition start");
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (player.isConnected()) {
                final ContentItem content = playlistController.getCurrentItem();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.stop();
                            if (content != null) {
                                if (currentPlayer.isAllPlay()) {
                                    int index = playlistController.getCurrentIndex();
                                    List<ContentItem> contents = playlistController.getCurrentItems();
                                    if (contents != null) {
                                        ((AllPlayPlayer) currentPlayer).setContentList(true, contents, index);
                                    }
                                } else {
                                    MediaUtils.sleepSafely(500L);
                                    currentPlayer.playDataSource(content);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                notifyPlaybackError(StatusCode.ERR_SPEAKER_CANNOT_CONNECT);
            }
        }
        DebugLog.logInfo(true, TAG, "playStartingPosition end");
    }

    /**
     * Both devices must be non-null. SwitchDeviceTask captures the playback state and moves the
     * queue; onQueueMapChanged and then onCurrentQueueChanged finish the switch through
     * autoSelectDeviceToPlay.
     */
    public void changeQueue(Device from, Device to) {
        DebugLog.logInfo(true, TAG, "changeQueue start");
        if (from != null && to != null) {
            new Thread(new SwitchDeviceTask(from, to)).start();
            DebugLog.logInfo(true, TAG, "changeQueue end");
        }
    }

    /**
     * False before onCreate built the controller and after onDestroy.
     */
    public boolean isBluetoothAvailable() {
        BluetoothController controller = bluetoothHelper;
        return controller != null && controller.isConnected();
    }

    /**
     * Toggles play and pause on the player of any device, current or not, on a worker. A player
     * reporting isSpotifyJack toggles on isPlaying alone; otherwise playing pauses, paused plays,
     * and a stopped player starts, MCU by play and others from their background source. An AllPlay
     * device without a player gets one through setBgDeviceToPlay.
     */
    public void playbackControls(final Device device) {
        DebugLog.logInfo(true, TAG, "playbackControls start");
        if (device == null) {
            DebugLog.logInfo(true, TAG, "playbackControls end[device == null]");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BasePlayer player = getPlayerFor(device);
                if (player != null) {
                    if (player.isSpotifyJack()) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.play();
                        }
                        return;
                    }
                    if (player.isAllPlay()) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else if (player.isPaused()) {
                            player.play();
                        } else {
                            player.playBgDataSource();
                        }
                    } else if (player.isPlaying()) {
                        player.pause();
                    } else if (player.isPaused()) {
                        player.play();
                    } else if (player.isMcu()) {
                        player.play();
                    } else {
                        player.playBgDataSource();
                    }
                    return;
                }
                if (device.isAllPlay()) {
                    setBgDeviceToPlay(device);
                }
            }
        }).start();
        DebugLog.logInfo(true, TAG, "playbackControls end");
    }

    /**
     * Each startup sets startupPending once. MCU devices fall back to their AllPlay player, and
     * Torlenia players are released the same way.
     */
    public void startupPlayerIfNeeded(Device device) {
        if (device != null) {
            if (device.isMcu() && !startupPending) {
                startupPending = true;
                startupAfterPlayFunc = false;
                self.releaseMcuPlayer();
            }
            if (device.isTorlenia() && !startupPending) {
                startupPending = true;
                startupAfterPlayFunc = false;
                self.releaseAllPlayPlayer();
            }
        }
    }

    public boolean isCurrentPlayerBusy() {
        BasePlayer player = currentPlayer;
        return player != null && player.hasPlayControl();
    }

    public boolean isCurrentPlayerPreparing() {
        BasePlayer player = currentPlayer;
        return player != null && player.isCasting();
    }

    /**
     * Acts only when the current player is Torlenia. The AllPlay device with the same id becomes
     * current as a first device, so listeners get notifySelectDevice.
     */
    public void releaseAllPlayPlayer() {
        BasePlayer player = this.currentPlayer;
        Device device = currentDevice;
        if (player != null && player.isTorlenia()) {
            player.setActive(false);
            player.release();
            this.currentPlayer = null;
            if (device != null) {
                Map<String, BasePlayer> players = playerMap;
                if (players != null) {
                    players.remove(device.getIdentifier());
                    // With no AllPlay device of that id, the Torlenia player stays released and no
                    // player is current.
                    final Device allPlayDevice = deviceRegistry.findDevice(Device.DeviceType.ALLPLAY, device.getIdentifier());
                    if (allPlayDevice == null) {
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            switchPlayer(allPlayDevice, true);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Clears the stored duration of the current player; the queue listener calls it after
     * resetting the player.
     */
    public void refreshCurrentContent() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            player.clearContentDuration();
        }
    }

    /**
     * Reports whether currentDevice is an MCU device, regardless of which player is current.
     */
    public boolean isMcuDeviceSelected() {
        Device device = self.getCurrentDevice();
        if (device != null) {
            return device.isMcu();
        }
        return false;
    }

    /**
     * Counterpart of releaseAllPlayPlayer for MCU: releases the current MCU player, unmaps it and
     * switches on a worker to the AllPlay device with the same id, reported as a first device.
     * Without such an AllPlay device, no player is current afterwards.
     */
    public void releaseMcuPlayer() {
        DebugLog.logInfo(true, TAG, "releaseMcuPlayer start");
        BasePlayer player = this.currentPlayer;
        if (player != null && player.isMcu()) {
            DebugLog.logInfo(true, TAG, "Step .");
            this.currentPlayer.setActive(false);
            this.currentPlayer.release();
            this.currentPlayer = null;
            Device device = currentDevice;
            if (device == null || playerMap == null) {
                return;
            }
            String keyName = device.getIdentifier();
            playerMap.remove(keyName);
            DebugLog.logInfo(true, TAG, "Step ..");
            DebugLog.logInfo(true, TAG, "mCurrentDevice : " + currentDevice.getDeviceType());
            DebugLog.logInfo(true, TAG, "mCurrentDevice : " + currentDevice.getIdentifier());
            final Device allPlayDevice = deviceRegistry.findDevice(Device.DeviceType.ALLPLAY, keyName);
            if (allPlayDevice == null) {
                return;
            }
            DebugLog.logInfo(true, TAG, "Step ...");
            DebugLog.logInfo(true, TAG, "device : " + allPlayDevice.getDeviceType());
            DebugLog.logInfo(true, TAG, "device : " + allPlayDevice.getIdentifier());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switchPlayer(allPlayDevice, true);
                }
            }).start();
        }
        DebugLog.logInfo(true, TAG, "releaseMcuPlayer end");
    }

    /**
     * True before the first selection, after a release that found no AllPlay device, and after
     * releasePlayback.
     */
    public boolean isNoPlayer() {
        return currentPlayer == null;
    }

    /**
     * Disconnects A2DP through the Bluetooth controller, if one exists.
     */
    public void cancelBluetoothScan() {
        BluetoothController controller = bluetoothHelper;
        if (controller != null) {
            controller.disconnectA2dp();
        }
    }

    /**
     * Reports isPaused on the current player.
     */
    public boolean isCurrentPlayerInBackground() {
        BasePlayer player = currentPlayer;
        return player != null && player.isPaused();
    }

    public void removePlaybackListener(PlayerListener l) {
        if (l != null) {
            playbackListeners.remove(l);
        }
    }

    /**
     * True for a current MCU player that is not an McuPlayer instance, or for an McuPlayer that
     * reports shuffle control.
     */
    public boolean isMcuPlayerReady() {
        BasePlayer player = currentPlayer;
        if (player != null && player.isMcu()) {
            BasePlayer mcuPlayer = currentPlayer;
            if (!(mcuPlayer instanceof McuPlayer) || ((McuPlayer) mcuPlayer).hasShuffleControl()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs disposePlayer on a worker; the player stays in the map and may remain current.
     */
    public void releasePlayerAsync(@Nullable final BasePlayer player) {
        if (player != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disposePlayer(player);
                }
            }).start();
        }
    }

    /**
     * Reports isPlaying on the current player; false without one.
     */
    public boolean isCurrentPlayerPlaying() {
        BasePlayer player = currentPlayer;
        return player != null && player.isPlaying();
    }

    /**
     * Returns null without a Bluetooth controller.
     */
    public String getBluetoothSpeakerName(BluetoothDevice device) {
        BluetoothController controller = bluetoothHelper;
        if (controller != null) {
            return controller.getDeviceName(device);
        }
        return null;
    }

    /**
     * Persists the current device's id, type and name; loadLastDevice reads them back at the next
     * onCreate.
     */
    public void saveLastDevice() {
        DebugLog.logInfo(true, TAG, "saveLastDevice start");
        Device device = self.getCurrentDevice();
        if (device != null) {
            DebugLog.logInfo(true, TAG, "device name : " + device.getName());
            DebugLog.logInfo(true, TAG, "device type : " + device.getDeviceType());
            DebugLog.logInfo(true, TAG, "device id   : " + device.getIdentifier());
            LastDevice last = new LastDevice();
            last.setDeviceId(device.getIdentifier());
            last.setDeviceType(device.getDeviceType());
            last.setName(device.getName());
            LastDevice.save(this, last);
        }
        DebugLog.logInfo(true, TAG, "saveLastDevice end");
    }

    /**
     * Returns null without a Bluetooth controller.
     */
    public BluetoothDevice getBluetoothDevice() {
        BluetoothController controller = bluetoothHelper;
        if (controller != null) {
            return controller.getConnectedDevice();
        }
        return null;
    }

    /**
     * Reports isRoonJack on the current player; false without one.
     */
    public boolean isRoonJackActive() {
        BasePlayer player = currentPlayer;
        return player != null && player.isRoonJack();
    }

    /**
     * Ignored for MCU players and for players that are not connected; otherwise sent on a worker.
     */
    public void setCurrentPlayerRandom(final boolean shuffled) {
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (player.isMcu()) {
                return;
            }
            if (this.currentPlayer.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.setShuffle2(shuffled);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * A negative player position counts as unknown. Self, Bluetooth, Torlenia and MCU devices then
     * fall back to the duration of the current item's first media resource, and to 0 without one.
     * Example: a player at -1 with a 180000 ms item returns 180000.
     */
    public long getCurrentPosition() {
        Device device = self.getCurrentDevice();
        if (device != null) {
            if ((device.isBluetooth() || device.isSelf()) && !self.isNoPlayer()) {
                long position = self.getCurrentPlayerPosition();
                if (position >= 0L) {
                    return position;
                }
            }
            if (device.isTorlenia()) {
                long position = self.getCurrentPlayerPosition();
                if (position >= 0L) {
                    return position;
                }
            }
            if (device.isMcu()) {
                long position = self.getCurrentPlayerPosition();
                if (position >= 0L) {
                    return position;
                }
            }
        }
        QueueManager controller = this.playlistController;
        if (controller != null && controller.getCurrentItem() != null) {
            List<AudioResource> list = this.playlistController.getCurrentItem().getResources();
            if (list != null && list.size() > 0) {
                return this.playlistController.getCurrentItem().getResources().get(0).getSize();
            }
        }
        return 0L;
    }

    /**
     * Reports isSpotifyJack on the current player; false without one.
     */
    public boolean isSpotifyJackActive() {
        BasePlayer player = currentPlayer;
        return player != null && player.isSpotifyJack();
    }

    /**
     * Ignored for MCU players and for players that are not connected; otherwise sent on a worker.
     */
    public void setCurrentPlayerRepeat(final boolean repeated) {
        BasePlayer player = this.currentPlayer;
        if (player != null) {
            if (player.isMcu()) {
                return;
            }
            if (this.currentPlayer.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayer != null) {
                            currentPlayer.setRepeat2(repeated);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Each cast relies on currentDevice's type matching the current player's class. Local devices,
     * and no player, give null.
     */
    public ContentItem getCurrentContent() {
        if (currentPlayer != null) {
            Device device = currentDevice;
            if (device != null) {
                if (device.isMcu()) {
                    return ((McuPlayer) currentPlayer).getCurrentTrackInfo();
                }
                if (currentDevice.isAllPlay()) {
                    return ((AllPlayPlayer) currentPlayer).getServiceItem();
                }
                if (currentDevice.isTorlenia()) {
                    return ((TorleniaPlayer) currentPlayer).buildContentItem();
                }
            }
        }
        return null;
    }

    /**
     * The source controller of the current MCU player; null for other players.
     */
    public app.player2.PlayerBase getCurrentTrackInfo() {
        BasePlayer player = currentPlayer;
        if (player instanceof McuPlayer) {
            return ((McuPlayer) player).getMcuController();
        }
        return null;
    }

    /**
     * Silently ignored when no player is current or it is not connected.
     */
    public void seekCurrentPlayer(final long positionMilliseconds) {
        BasePlayer player = this.currentPlayer;
        if (player != null && player.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (currentPlayer != null) {
                        currentPlayer.seek(positionMilliseconds);
                    }
                }
            }).start();
        }
    }

    /**
     * Callback of the DeviceRegistry listener added in onCreate. id and state are only logged; the
     * foreground update is posted to the main looper.
     */
    @Override
    public void onStatusChanged(@NonNull String id, boolean state) {
        Log.e("DEBUG", "onChangeDMRControlState(" + id + ", " + state + ")");
        PlaybackService service = this;
        mainHandler.post(() -> service.updateForegroundState());
    }

    /**
     * Checks the player's class rather than the device type, so any device with a stored player
     * works; local players give null.
     */
    public ContentItem getContentOf(Device device) {
        BasePlayer player = getPlayerFor(device);
        if (player != null) {
            if (player instanceof McuPlayer) {
                return ((McuPlayer) player).getCurrentTrackInfo();
            }
            if (player instanceof AllPlayPlayer) {
                return ((AllPlayPlayer) player).getServiceItem();
            }
            if (player instanceof TorleniaPlayer) {
                return ((TorleniaPlayer) player).buildContentItem();
            }
        }
        return null;
    }

    /**
     * Reports isSpotifyJack, the same as isSpotifyJackActive.
     */
    public boolean isCurrentPlayerLoading() {
        BasePlayer player = currentPlayer;
        return player != null && player.isSpotifyJack();
    }

    /**
     * Clearing lastDevice and pendingDevice ends the startup watcher loop and makes
     * getTargetDevice report currentDevice.
     */
    public void selectDevice(Device device) {
        DebugLog.logInfo(true, TAG, "selectDevice start[" + device.getDeviceType() + "]");
        lastDevice = null;
        pendingDevice = null;
        DebugLog.logInfo(true, TAG, "mPlaybackService != null");
        manualPause = false;
        self.selectDeviceAsync(device);
        DebugLog.logInfo(true, TAG, "selectDevice end");
    }

    /**
     * May be replaced at any time by setCurrentDevice from a worker or the Bluetooth handler.
     */
    public Device getCurrentDevice() {
        return currentDevice;
    }

    @NonNull
    public DeviceManager getDeviceRegistry() {
        return deviceRegistry;
    }

    /**
     * Only MCU devices are switched; any other device is only logged.
     */
    public void selectMcuPlayer(Device device, @Nullable Selector selector) {
        if (device != null) {
            DebugLog.logInfo(true, TAG, "selectMcuPlayer start[" + device.getDeviceType() + "][" + selector + "]");
            if (device.isMcu()) {
                manualPause = false;
                DebugLog.logInfo(true, TAG, "mPlaybackService != null");
                self.switchToMcuPlayer(device, selector);
            }
        } else {
            DebugLog.logInfo(true, TAG, "selectMcuPlayer start[device null][" + selector + "]");
        }
        DebugLog.logInfo(true, TAG, "selectMcuPlayer end");
    }

    /**
     * Device the shared local player is bound to, or null when there is no such player or no map.
     */
    public Device getOtherAllPlayDevice() {
        Map<String, BasePlayer> players = playerMap;
        if (players != null) {
            BasePlayer player = players.get("OtherAllplay");
            if (player != null) {
                return player.getDevice();
            }
        }
        return null;
    }

    /**
     * Queues a ReverseSeekTask, replacing one that has not run yet; nothing is queued without a
     * player.
     */
    public void startReverseSeek() {
        if (currentPlayer != null) {
            synchronized (lock) {
                Handler handler = getOperationHandler();
                ReverseSeekTask task = pendingReverseTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
                handler.post(pendingReverseTask = new ReverseSeekTask());
            }
        }
    }

    /**
     * Only MCU devices are switched and given the content; any other device is only logged.
     */
    public void selectMcuDeviceAndPlay(Device device, Selector selector, ContentItem content) {
        if (device != null) {
            DebugLog.logInfo(true, TAG,
                    "selectMcuDeviceAndPlay start[" + device.getDeviceType() + "][" + selector + "][" + content + "]");
            if (device.isMcu()) {
                manualPause = false;
                DebugLog.logInfo(true, TAG, "mPlaybackService != null");
                self.switchToMcuPlayerAndPlay(device, selector, content);
            }
        } else {
            DebugLog.logInfo(true, TAG, "selectMcuDeviceAndPlay start[device null][" + selector + "][" + content + "]");
        }
        DebugLog.logInfo(true, TAG, "selectMcuDeviceAndPlay end");
    }

    /**
     * Queues a ForwardSeekTask, replacing one that has not run yet; nothing is queued without a
     * player.
     */
    public void startForwardSeek() {
        if (currentPlayer != null) {
            synchronized (lock) {
                Handler handler = getOperationHandler();
                ForwardSeekTask task = pendingForwardTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
                handler.post(pendingForwardTask = new ForwardSeekTask());
            }
        }
    }

    @NonNull
    public CacheManager getImageCacheProvider() {
        return imageCacheProvider;
    }

    /**
     * Every client gets the same LocalBinder, which hands out this service directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Builds the queue, caches and registries, then the Bluetooth controller, the player map, the
     * notifier and the saved device, and registers listeners last. deviceHandler runs on the main
     * looper, so its messages run only after onCreate returns and the map exists.
     */
    @Override
    public void onCreate() {
        DebugLog.logInfo(true, TAG, "onCreate start");
        playlistController = QueueManager.getInstance();
        imageCacheProvider = CacheManager.getInstance();
        artworkStore = WifiStateManager.getInstance();
        artworkStore.init(getApplicationContext());
        deviceRegistry = new DeviceManager(getApplicationContext(), artworkStore);
        playlistController.init(getApplicationContext());
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothController(getApplicationContext(), deviceHandler);
            bluetoothHelper.connect();
        }
        playerMap = Collections.synchronizedMap(new HashMap<>());
        powerManager = (PowerManager) getSystemService("power");
        foregroundNotifier = new PlaybackNotifier(this);
        loadLastDevice();
        SpeakerManager.getInstance().setHandler(zoneHandler);
        DeviceRegistry zoneManager = ServiceLocator.getConfigurationProvider().getDeviceList();
        if (zoneManager != null) {
            zoneManager.addListener(this);
        }
        playlistController.addQueueListener(queueListener);
        app.mcu.listener.SpeakerManager.getShared().addListener(deviceStateListener);
        startLastDeviceWatcher();
        DebugLog.logInfo(true, TAG, "onCreate end");
    }

    /**
     * Listeners are removed first, then the notification, Bluetooth, power control and wake lock
     * are stopped, every player is released, and the shared registries and caches go last.
     */
    @Override
    public void onDestroy() {
        DebugLog.logInfo(true, TAG, "onDestroy start");
        DeviceRegistry zoneManager = ServiceLocator.getConfigurationProvider().getDeviceList();
        if (zoneManager != null) {
            zoneManager.removeListener(this);
        }
        app.mcu.listener.SpeakerManager.getShared().removeListener(deviceStateListener);
        PlaybackNotifier notifier = this.foregroundNotifier;
        if (notifier != null) {
            notifier.cancel();
        }
        QueueManager controller = this.playlistController;
        if (controller != null) {
            controller.removeQueueListener(queueListener);
        }
        BluetoothController bluetooth = bluetoothHelper;
        if (bluetooth != null) {
            bluetooth.disconnect();
            bluetoothHelper = null;
        }
        Timer timer = powerControlTimer;
        if (timer != null) {
            timer.cancel();
            powerControlTimer.purge();
            powerControlTimer = null;
        }
        PowerManager.WakeLock lockHeld = wakeLock;
        if (lockHeld != null) {
            if (lockHeld.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        releasePlayback();
        deviceRegistry.release(artworkStore);
        artworkStore.release();
        this.playlistController.release();
        imageCacheProvider.clearAll();
        DebugLog.logInfo(true, TAG, "onDestroy end");
    }

    /**
     * Two separate switches read the same action. The first handles notification actions for the
     * shared local player, the second the SELECTED_PLAYER actions for the current player; an
     * action in neither list does nothing. START_STICKY lets the system recreate the service after
     * it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logInfo(true, TAG, "onStartCommand Received start id " + startId + ": " + intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_PLAY_PAUSE:
                        // A playing shared player pauses; anything else plays.
                        if (isSelfPlayerPlaying()) {
                            pauseSelfPlayer();
                            break;
                        }
                        playSelfPlayer();
                        break;
                    case ACTION_PREVIOUS:
                        skipPrevSelfPlayer();
                        break;
                    case ACTION_NEXT:
                        skipNextSelfPlayer();
                        break;
                    case ACTION_PLAY:
                        playSelfPlayer();
                        break;
                    case ACTION_STOP:
                        stopSelfPlayer();
                        break;
                    case ACTION_PAUSE:
                        pauseSelfPlayer();
                        break;
                    default:
                        break;
                }
            }
            if (action != null) {
                Device selectedDevice = currentDevice;
                switch (action) {
                    // Toggles the current player; pausePlayback and startPlayback run on their own
                    // threads.
                    case "SELECTED_PLAYER_PLAY_PAUSE": {
                        BasePlayer player = currentPlayer;
                        if (player != null) {
                            if (player.isPlaying()) {
                                pausePlayback();
                                break;
                            }
                            startPlayback();
                        }
                        break;
                    }
                    case "SELECTED_PLAYER_NEXT":
                        skipNext();
                        break;
                    case "SELECTED_PLAYER_PREVIOUS":
                        skipPrev(false);
                        break;
                    case "SELECTED_PLAYER_REVERSE_15SECONDS":
                        if (selectedDevice != null) {
                            // The 15 second actions only send a command to the current device; the
                            // reply callback does nothing.
                            app.mcu.listener.SpeakerManager.getShared().execute(new GetBooleanCommand(selectedDevice.getIdentifier(),
                                    new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Boolean, kotlin.Unit>() {
                                        @Override
                                        public kotlin.Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Boolean value) {
                                            return kotlin.Unit.INSTANCE;
                                        }
                                    }));
                        }
                        break;
                    case "SELECTED_PLAYER_FORWARD_15SECONDS":
                        if (selectedDevice != null) {
                            app.mcu.listener.SpeakerManager.getShared().execute(new GetPlayStateCommand(selectedDevice.getIdentifier(),
                                    new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Boolean, kotlin.Unit>() {
                                        @Override
                                        public kotlin.Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Boolean value) {
                                            return kotlin.Unit.INSTANCE;
                                        }
                                    }));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Asks the application to unbind, when it implements ServiceStopper, then stops the service
     * and removes the notification.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        Application application = getApplication();
        if (application instanceof ServiceStopper) {
            ((ServiceStopper) application).unbindPlaybackService();
        }
        stopSelf();
        PlaybackNotifier notifier = this.foregroundNotifier;
        if (notifier != null) {
            notifier.cancel();
        }
    }

    /**
     * Pages of the current MCU player; an empty list for any other device.
     */
    public ArrayList<ArrayList<app.playback.MediaItem>> getMcuContentLists() {
        if (currentPlayer != null) {
            Device device = currentDevice;
            if (device != null && device.isMcu()) {
                return ((McuPlayer) currentPlayer).getPlaylistPages();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The listener may be null; volumeListener then drops zone volume changes.
     */
    public void setZoneVolumeListener(ZoneVolumeListener listener) {
        zoneListener = listener;
    }

    /**
     * Status of the current MCU player; null for any other device.
     */
    @Nullable
    public LatestStatus getMcuStatus() {
        if (currentPlayer != null) {
            Device device = currentDevice;
            if (device != null && device.isMcu()) {
                return ((McuPlayer) currentPlayer).getStatus();
            }
        }
        return null;
    }

    /**
     * false adds a disable; true removes one but never goes below 0. Example: false, false, true
     * leaves 1, so reconnection stays off until one more true.
     */
    public void adjustBluetoothReconnectDisable(boolean enabled) {
        if (enabled) {
            int count = this.bluetoothReconnectDisableCount;
            if (count > 0) {
                count--;
                this.bluetoothReconnectDisableCount = count;
                DebugLog.logInfo(false, TAG,
                        "    [-]mAutoBluetoothReconnectionDisableCounter:" + this.bluetoothReconnectDisableCount);
            }
        } else {
            this.bluetoothReconnectDisableCount++;
            DebugLog.logInfo(false, TAG,
                    "    [+]mAutoBluetoothReconnectionDisableCounter:" + this.bluetoothReconnectDisableCount);
        }
    }

    /**
     * Builds a status for any device, creating and mapping an idle player for an AllPlay device
     * that has none. Local devices report a state only when the shared player is bound to the same
     * id, otherwise NOT_EXIST.
     */
    public PlayerState getDeviceStatus(Device device) {
        BasePlayer player = getPlayerFor(device);
        if (player == null) {
            if (!device.isAllPlay()) {
                return new PlayerState(PlayerState.PlaybackState.NOT_EXIST);
            }
            player = createPlayer(getApplicationContext(), device.getDeviceType());
            if (player == null) {
                return new PlayerState(PlayerState.PlaybackState.NOT_EXIST);
            }
            player.initialize(device);
            String keyName = getPlayerKey(device);
            Map<String, BasePlayer> players = playerMap;
            if (players != null) {
                players.put(keyName, player);
            }
        }
        if (!player.isAllPlay() && !player.isTorlenia()) {
            if (player.isMcu()) {
                PlayerState status = new PlayerState();
                boolean random = player.hasShuffleControl();
                status.setMcu(true);
                if (player.isSpotifyJack()) {
                    status.setSpotifyJack(true);
                }
                if (player.isJacked()) {
                    status.setExternalControl(true);
                }
                // An MCU player that reports shuffle control counts as PLAY even when isPlaying is
                // false.
                if (!player.isPlaying() && (!(player instanceof McuPlayer) || !((McuPlayer) player).hasShuffleControl())) {
                    if (player.isPaused()) {
                        status.setState(PlayerState.PlaybackState.PAUSE);
                    } else {
                        status.setState(PlayerState.PlaybackState.STOP);
                    }
                } else {
                    status.setState(PlayerState.PlaybackState.PLAY);
                }
                McuPlayer mcuPlayer = (McuPlayer) player;
                status.setSource(mcuPlayer.getSelector());
                LatestStatus mcuStatus = mcuPlayer.getStatus();
                if (mcuStatus != null) {
                    status.setValue(mcuStatus.getStatus());
                }
                status.setRandom(random);
                return status;
            }
            // The shared local player answers only for the device it is bound to.
            String id = device.getIdentifier();
            Device bound = player.currentDevice;
            if (bound != null && id.equals(bound.getIdentifier())) {
                PlayerState status = new PlayerState();
                status.setMcu(false);
                if (player.isPlaying()) {
                    status.setState(PlayerState.PlaybackState.PLAY);
                } else if (player.isPaused()) {
                    status.setState(PlayerState.PlaybackState.PAUSE);
                } else {
                    status.setState(PlayerState.PlaybackState.STOP);
                }
                return status;
            }
            return new PlayerState(PlayerState.PlaybackState.NOT_EXIST);
        }
        // AllPlay and Torlenia players report the jack flags and a PLAY, PAUSE or STOP state.
        PlayerState status = new PlayerState(player.isTorlenia());
        status.setMcu(false);
        if (player.isSpotifyJack()) {
            status.setSpotifyJack(true);
        }
        if (player.isJacked()) {
            status.setExternalControl(true);
        }
        if (player.isPlaying()) {
            status.setState(PlayerState.PlaybackState.PLAY);
        } else if (player.isPaused()) {
            status.setState(PlayerState.PlaybackState.PAUSE);
        } else {
            status.setState(PlayerState.PlaybackState.STOP);
        }
        return status;
    }

    /**
     * Returns the stored duration at once and asks the player for its position on a worker.
     */
    public long getDuration() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            long duration = player.getContentDuration();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (currentPlayer != null) {
                        currentPlayer.getPosition();
                    }
                }
            }).start();
            return duration;
        }
        return 0L;
    }

    @NonNull
    public QueueManager getPlaylistController() {
        return playlistController;
    }

    /**
     * OFF without a player or for local players.
     */
    public ShuffleMode getShuffleMode() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isMcu()) {
                return ((McuPlayer) currentPlayer).getShuffleMode();
            }
            if (currentPlayer.isAllPlay()) {
                return ((AllPlayPlayer) currentPlayer).getShuffleMode();
            }
            if (currentPlayer.isTorlenia()) {
                return ((TorleniaPlayer) currentPlayer).getRandomSwitch();
            }
        }
        return ShuffleMode.OFF;
    }

    /**
     * Posts to the operation thread, replacing an earlier request that has not run yet; only
     * AllPlay and Torlenia players act on it. A null mode is ignored.
     */
    public void setRandomMode(ShuffleMode mode) {
        if (mode == null) {
            return;
        }
        if (currentPlayer != null) {
            synchronized (lock) {
                Handler handler = getOperationHandler();
                SetRandomTask task = pendingRandomTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
                handler.post(pendingRandomTask = new SetRandomTask(mode));
            }
        }
    }

    /**
     * NONE without a player or for local players.
     */
    public RepeatMode2 getRepeatMode() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            if (player.isMcu()) {
                return ((McuPlayer) currentPlayer).getRepeatMode();
            }
            if (currentPlayer.isAllPlay()) {
                return ((AllPlayPlayer) currentPlayer).getRepeatMode();
            }
            if (currentPlayer.isTorlenia()) {
                return ((TorleniaPlayer) currentPlayer).getRepeatSwitch();
            }
        }
        return RepeatMode2.NONE;
    }

    /**
     * Only a current MCU device passes the request to its player.
     */
    public void setReTransmit(boolean enabled) {
        DebugLog.logInfo(true, TAG, "setReTransmit start");
        if (currentPlayer != null) {
            Device device = currentDevice;
            if (device != null && device.isMcu()) {
                ((McuPlayer) currentPlayer).requestRetransmit(enabled);
            }
        }
        DebugLog.logInfo(true, TAG, "setReTransmit end");
    }

    /**
     * Receives the volume of a single speaker within a zone.
     */
    public interface ZoneVolumeListener {
        void onZoneVolumeChanged(MediaItem speaker, int newVolume);
    }

    /*
     * Group volume table of an AllPlay zone
     */
    private class GroupVolumeTable {
        /**
         * Integer mean of the zone's speaker volumes from the last build.
         */
        private int averageLevel = 0;
        /**
         * One entry per speaker of the zone, cleared at each build.
         */
        private final List<GroupEntry> entries = new ArrayList<>();

        /**
         * Integer division truncates. Example: volumes 30, 45 and 50 sum to 125 and give 41.
         */
        private int computeAverageLevel(List<MediaItem> list) {
            int total = 0;
            for (MediaItem speaker : list) {
                total += speaker.getVolume();
            }
            return total / list.size();
        }

        /**
         * Rebuilds the table from scratch. Each entry stores the speaker's level, its ratio to the
         * average, and the ratio of its headroom below 100 to the average's headroom.
         */
        private void buildGroupVolumeTable(SpeakerGroup group) {
            if (group == null) {
                return;
            }

            final List<MediaItem> speakers = group.getPlayers();
            entries.clear();
            averageLevel = computeAverageLevel(speakers);

            for (MediaItem speaker : speakers) {
                GroupEntry entry = new GroupEntry();
                entry.speakerId = speaker.getId();
                int level = speaker.getVolume();
                entry.level = level;
                int average = averageLevel;
                // Example: level 60 with average 40 gives ratio 1.5 and inverse ratio 40 / 60,
                // about 0.667.
                entry.ratio = (float) level / average;
                entry.inverseRatio = (float) (100 - level) / (100 - average);
                entries.add(entry);
            }
        }

        /**
         * One speaker's row in the table.
         */
        private class GroupEntry {
            public String speakerId;
            float ratio;
            float inverseRatio;
            int level;
        }
    }

    /**
     * Runs on the operation thread and sends the captured value to whichever player is current by
     * then.
     */
    private class SetVolumeTask implements Runnable {
        private final int volume;

        SetVolumeTask(int volume) {
            this.volume = volume;
        }

        @Override
        public void run() {
            if (currentPlayer != null) {
                currentPlayer.setVolume(volume);
            }
        }
    }

    /**
     * Shuffle action by player type: an MCU player requests random mode, an AllPlay player syncs
     * its shuffle mode and a Torlenia player toggles random.
     */
    private final class ForwardSeekTask implements Runnable {
        @Override
        public void run() {
            if (currentPlayer != null) {
                if (currentPlayer.isMcu()) {
                    ((McuPlayer) currentPlayer).requestRandomMode();
                }
                if (currentPlayer.isAllPlay()) {
                    ((AllPlayPlayer) currentPlayer).syncShuffleMode();
                }
                if (currentPlayer.isTorlenia()) {
                    ((TorleniaPlayer) currentPlayer).toggleRandom();
                }
            }
        }
    }

    /**
     * Repeat action by player type: an MCU player requests repeat mode, an AllPlay player syncs
     * its repeat mode and a Torlenia player toggles repeat.
     */
    private final class ReverseSeekTask implements Runnable {
        @Override
        public void run() {
            if (currentPlayer != null) {
                if (currentPlayer.isMcu()) {
                    ((McuPlayer) currentPlayer).requestRepeatMode();
                }
                if (currentPlayer.isAllPlay()) {
                    ((AllPlayPlayer) currentPlayer).syncRepeatMode();
                }
                if (currentPlayer.isTorlenia()) {
                    ((TorleniaPlayer) currentPlayer).toggleRepeat();
                }
            }
        }
    }

    /**
     * MCU and local players ignore the mode.
     */
    private final class SetRepeatTask implements Runnable {
        @NonNull
        private final RepeatMode2 repeatMode;

        SetRepeatTask(@NonNull RepeatMode2 newMode) {
            repeatMode = newMode;
        }

        @Override
        public void run() {
            if (currentPlayer != null) {
                if (currentPlayer.isAllPlay()) {
                    ((AllPlayPlayer) currentPlayer).applyRepeatMode(repeatMode);
                }
                if (currentPlayer.isTorlenia()) {
                    ((TorleniaPlayer) currentPlayer).setRepeatSwitch(repeatMode);
                }
            }
        }
    }

    /**
     * MCU and local players ignore the mode.
     */
    private final class SetRandomTask implements Runnable {
        @NonNull
        private final ShuffleMode randomMode;

        SetRandomTask(@NonNull ShuffleMode randomMode) {
            this.randomMode = randomMode;
        }

        @Override
        public void run() {
            if (currentPlayer != null) {
                if (currentPlayer.isAllPlay()) {
                    ((AllPlayPlayer) currentPlayer).applyShuffleMode(randomMode);
                }
                if (currentPlayer.isTorlenia()) {
                    ((TorleniaPlayer) currentPlayer).setRandomSwitch(randomMode);
                }
            }
        }
    }

    /**
     * Keeps the playback state of the source device and moves its queue to the target device.
     */
    final class SwitchDeviceTask implements Runnable {
        private final Device from;
        private final Device to;

        SwitchDeviceTask(Device from, Device to) {
            this.from = from;
            this.to = to;
        }

        /**
         * The shared fields are written before replaceDevice, and the position is read while the
         * source player is still current; autoSelectDeviceToPlay reads these fields later from its
         * own worker.
         */
        @Override
        public void run() {
            fromDevice = from;
            toDevice = to;
            isPlaying = isCurrentPlayerPlaying();
            positionAndStop = getCurrentPosition();
            playlistController.replaceDevice(from, to);
        }
    }

    /**
     * Class used for the client Binder. Because we know this service always runs in the same process as its clients, we
     * don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }
}
