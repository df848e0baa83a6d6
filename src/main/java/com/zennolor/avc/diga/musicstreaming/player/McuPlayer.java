/*
 * Drives a speaker's source (the selector) from the app and keeps a PlayerBase controller matched
 * to it. A switch asks the device for its settings or to change input, then waits for status, TOC
 * and selector replies that arrive through Function3 callbacks and notification handlers. When the
 * device confirms, a controller chosen by device model, selector and media type is built. The
 * device can also switch on its own; that path is opened by resultChangingController and closed in
 * makeMcuController. Shared flags (failSelectorChange, changingController, resultPending,
 * waitingToc) pick which path each reply takes, and a 60 s SelectorTimeoutTask ends a switch that
 * never completes. initialize must run first, since it sets currentDevice and playerId, registers
 * the listeners and starts the first switch.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentRequest;
import allplay.LoopMode;
import allplay.PlayOrder;
import allplay.ContentInfo;
import allplay.Playlist;
import allplay.SpeakerGroup;

import app.browser.PlaybackUtils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.player2.BasicTunerPlayer;
import app.player2.DirectPlayer;
import app.player2.ListPlayer;
import app.player2.PlayerListener;
import app.player2.MediaPlayerController;
import app.player2.MemoryPlayer;
import app.player2.PlayerBase;
import app.player2.PlayerError;
import app.player2.PlaylistPlayer;
import app.player2.ProxyPlayer;
import app.player2.RemoteBrowserPlayer;
import app.player2.RetransState;
import app.player2.SelectorPlayer;
import app.player2.SimplePlayer;
import app.player2.StreamPlayer;
import app.player2.TunerPlayer;

import app.mcu.listener.GetCddaTocCommand;
import app.mcu.listener.GetDeviceInfoCommand;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.GetStateCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetSelectorCommand;
import app.mcu.listener.SetTransmitModeCommand;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import app.device.SpeakerManager;

import app.radio.status.CddaTocInfo;
import app.radio.status.LatestStatus;
import app.radio.status.TocInfoStatus;

import app.player.ExtendedPlayStatus;
import app.player.PlayStatus2;
import app.player.MediaType;
import app.player.PlayerResult;
import app.player.Selector;
import app.player.TransmitMode;

import app.image.ContentItem;

import app.playback.MediaItem;

import app.cddb.MediaInfo;

import playlist.RepeatMode2;
import playlist.ShuffleMode;

import app.torlenia.StatusCode;

import R.ServiceLocator;
import R.DebugLog;
import R.MediaUtils;

/**
 *  MCU/Local Player
 */
public class McuPlayer extends BasePlayer {

    /**
     * Created by startPolling only while the speaker is marked disconnected. ConnectionCheckTask
     * then runs on it every 2000 ms until a GetDeviceInfoCommand succeeds. stopPolling cancels it
     * and sets it back to null, so a later disconnect can start a fresh timer.
     */
    private Timer pollTimer;
    /**
     * Receives power, input, status and TOC-change notifications for the device.
     * registerSelectorListener removes any earlier instance before adding a new one, and release
     * removes it. Other code also calls its setPlayerInput directly, so a locally made decision
     * goes through the same path as a real input notification.
     */
    private McuCommandApi selectorListener;
    /**
     * Added to SpeakerManager by registerZoneListener and removed in release. The loop, shuffle
     * and play-state handlers first skip zones whose leader is not the current device, using
     * isOtherZone.
     */
    private SpeakerManager.ZoneListener zoneListener;
    /**
     * The previous status handed to notifyPlayerStatus. replaceStatus compares each new status
     * with it to drop repeated notifications, and getStatus returns it as is.
     */
    private LatestStatus latestStatus;
    /**
     * Cleared when the speaker stops answering and set again once ConnectionCheckTask reaches it.
     */
    private boolean connected = true;
    /**
     * Set while a GetDeviceInfoCommand sent by ConnectionCheckTask is outstanding, so the next 2 s
     * tick does not send a second probe before the first one has answered. The reply clears it
     * whatever its result code.
     */
    private boolean checkingConnection;
    /**
     * Optional target for per-player volume changes. notifyPlayerVolume copies it into a local
     * before calling it, and passes nothing on while it is null.
     */
    private PlaybackService.ZoneVolumeListener playbackService;
    private Context context;

    /**
     * The controller for the current source. It is null before the first build, after power off,
     * after a selector timeout and after release. Most access happens under lock. When it is a
     * ProxyPlayer, many methods unwrap the inner player before they check its type or selector.
     */
    private volatile PlayerBase mcuController;
    /**
     * The source the player is on or is switching to. setSelector saves the old value in
     * previousSelector first, so a recording reply, a failed reply or a timeout can roll it back.
     * It can be null when initialize is given a device with no stored selector;
     * selectorTimeoutCallback then adopts the device's current function.
     */
    @Nullable
    private Selector selector;
    private Selector previousSelector;
    /**
     * Media kind computed by MediaType.fromPlayerId from a category or track type. The auto-switch
     * code compares it with the newly reported kind, so a change of medium inside the same
     * selector, such as CD going from NO_DISC to CDDA, starts a controller switch.
     */
    private MediaType mediaType;
    /**
     * Guards mcuController and the calls made on it. Device callbacks, Timer threads and the
     * thread started by pendingAction all take this monitor before they touch the controller.
     * Because Java monitors are reentrant, code that already holds it can call into methods that
     * take it again.
     */
    private final Object lock = new Object();
    /**
     * True while a device-initiated switch is open. It makes makeMcuController and the TOC failure
     * paths report through resultChangedController instead of resultSetSelector. Each of those
     * completion paths sets it back to false.
     */
    private boolean resultPending = false;
    /**
     * Set by setSelector for the length of a user-requested switch. While it is true, input and
     * status notifications are used to finish that switch instead of being read as a
     * device-initiated change. It is cleared once a controller is built or the switch fails.
     */
    private boolean changingController = false;
    /**
     * One-shot 60 s timeout for the switch now in progress. Each restart cancels and purges the
     * old timer before scheduling a new SelectorTimeoutTask, and both result methods cancel it
     * when the switch ends.
     */
    private Timer selectorTimer = null;
    private String playerId = "";
    /**
     * SelectorTimeoutTask acts only while this is true. setSelector sets it, and
     * resultChangedController and resultSetSelector clear it. resultChangingController leaves it
     * as it is, so a device-initiated switch times out only if the flag is still true from an
     * earlier setSelector.
     */
    private boolean selectorChangeActive = true;
    /**
     * While it is set, every notification handler and SelectorCallback return early.
     * selectorTimeoutCallback reads it to treat its reply as the post-timeout check rather than
     * the start of a switch.
     */
    private boolean failSelectorChange = false; // タイムアウトを含む何か異常があった場合はtrue
    /**
     * Lets the TOC callbacks run even after a timeout. They give up only when failSelectorChange
     * is set and this flag is false, and each of them clears it as soon as it accepts a reply.
     */
    private boolean waitingToc = false;         // TocInfo取得待ち状態
    /**
     * Set by selectorTimeoutCallback when the device already reports the requested source and is
     * not in status 9. When the SetSelectorCommand reply then arrives with success,
     * SelectorCallback builds the controller or fetches the TOC at once, since no separate
     * input-change notification will come.
     */
    private boolean tocAfterSetSelector = false;
    /**
     * True from setSelector until its GetSettingsCommand reply has been handled. It tells
     * selectorTimeoutCallback that this reply opens a user switch, and the callback clears it
     * straight away so a later reply cannot take that branch again.
     */
    private boolean setSelectorInProgress = false;
    /**
     * Set when a status reports playback status 9, which the code logs as power off.
     * notifyPlayerRange ignores TOC changes while it is set, and during a user switch it makes
     * notifyPlayerStatus ask for the TOC again once the device reports a status other than 8.
     */
    private boolean powerOff = false;
    /**
     * Every assignment stores getPresetNumber from a status reply. A value of 0 on the NETWORK
     * selector while the zone is PLAYING moves the player to DUMMY, both in the status handlers
     * and in onPlayerStateChanged.
     */
    private int volume = 1;
    private int presetNumber = 0;   // ネットワークのプリセットNO
    /**
     * Local shuffle and repeat state, used only when the controller is on DUMMY or is a
     * StreamPlayer; for a PlaylistPlayer the getters ask the player instead. makeMcuController
     * copies both from the zone playlist, and the zone loop and shuffle handlers keep them in step
     * while this player is enabled.
     */
    private ShuffleMode shuffleMode = ShuffleMode.OFF;
    private RepeatMode2 repeatMode = RepeatMode2.NONE;
    /**
     * Device-connection listener. registerDeviceListener replaces any earlier one and release
     * removes it.
     */
    private SpeakerManager.PlayerListener deviceListener = null;
    /**
     * These hold an item queued while no controller exists. makeMcuController replays it only if
     * the selector is still the same, and a newer setDataSource replaces it.
     */
    private Selector pendingSelector = null;
    private ContentItem pendingTrack = null;
    /**
     * Set together with messenger.sendFinish when a skip, play, pause or data-source command is
     * sent to a source other than DUMMY. The first reply, error, retrans change or zone error that
     * sees it clears it and sends sendCancel, so each sendFinish is matched by at most one
     * sendCancel. It is volatile because those events come in on other threads.
     */
    private volatile boolean waitingResponse = false;

    /**
     * Handles the SetTransmitModeCommand reply sent by sendSelectorRequest, which runs after a
     * successful user switch. Code NONE with value 0 reports device change 0, and any other code
     * or value reports 1. A null value sends no report at all, so the UI gets no result for that
     * switch.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Integer, Unit> setSelectorCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Integer, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Integer value) {
                    if( value == null ){
                        return Unit.INSTANCE;
                    }
                    if ((code == app.mcu.listener.SpeakerManager.ResultCode.NONE) && (value.intValue() == 0)) {
                        messenger.sendDeviceChange(0, currentDevice);
                        return Unit.INSTANCE;
                    }
                    messenger.sendDeviceChange(1, currentDevice);
                    return Unit.INSTANCE;
                }
            };

    /**
     * Drops the reply of transmit-mode commands whose result nobody waits for, namely the ones
     * sent by resendSelector and requestRetransmit.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Integer, Unit> nullCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Integer, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Integer value) {
                    return Unit.INSTANCE;
                }
            };

    /**
     * Handles the GetSettingsCommand reply and has two roles. After the 60 s timeout
     * (failSelectorChange set) it decides whether the device reached the requested source late. At
     * the start of a user switch (setSelectorInProgress set) it decides how to drive that switch.
     * In any other state it does nothing.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit> selectorTimeoutCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, LatestStatus value) {
                    DebugLog.logInfo(false, "McuPlayer", "onGetLatestState error:" + code);
                    // A null status gives nothing to decide on, so neither the timeout nor the
                    // start of the switch is settled here. When the reply came from setSelector,
                    // setSelectorInProgress therefore stays set.
                    if( value == null ){
                        return Unit.INSTANCE;
                    }
                    DebugLog.logFormatted(false, "McuPlayer", value);
                    // 10: recording
                    if (value.getPlaybackStatus() == 10 && !isSelectorMatch(value.getFunction())) {
                        // The device is recording on an input other than the requested one, so the
                        // switch is refused. selector goes back to previousSelector and RECORDING
                        // is reported: after a timeout through notifySelectorResult alone,
                        // otherwise through resultSetSelector, which also stops the timer and
                        // clears the switch flags.
                        if (failSelectorChange) {
                            selector = previousSelector;
                            notifySelectorResult(PlayerResult.RECORDING, id);
                        } else {
                            setSelectorInProgress = false;
                            selector = previousSelector;
                            resultSetSelector(PlayerResult.RECORDING, id);
                        }
                        return Unit.INSTANCE;
                    }

                    DebugLog.logInfo(false, "McuPlayer", "fail selector change [" + failSelectorChange + "]");

                    // Post-timeout check. The late switch is accepted only when the code is NONE,
                    // the reported function equals the requested selector and the playback status
                    // is neither 8 nor 9. Every other case, including an error code, another
                    // input, a TOC still being read (8) or power off (9), falls through to the
                    // rollback below.
                    if (failSelectorChange) {
                        if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                            Selector newFunction = Selector.fromId(value.getFunction());
                            if (newFunction == selector) {
                                waitingToc = false;
                                if (newFunction == Selector.NETWORK) {
                                    presetNumber = value.getPresetNumber();
                                    volume = value.getPresetNumber();
                                }
                                if (value.getPlaybackStatus() == 8) {
                                    DebugLog.logInfo(false, "McuPlayer", "onGetLatestState PLAYBACKSTATUS_TOC_READING");
                                } else {
                                    if (value.getPlaybackStatus() != 9) {
                                        // needsToc decides whether to build now or wait for the
                                        // TOC. Setting waitingToc first lets tocInfoCallback use
                                        // its reply even though failSelectorChange is still set.
                                        if (needsToc(selector)) {
                                            waitingToc = true;
                                            app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                                    playerId, tocInfoCallback));
                                        } else {
                                            makeMcuController(id, 0, -1, -1, -1, null, false, value.getFunction());
                                        }
                                        return Unit.INSTANCE;
                                    }
                                    DebugLog.logInfo(false, "McuPlayer", "onGetLatestState PLAYBACKSTATUS_POWER_OFF");
                                }
                            }
                        }

                        // Rollback after a timeout: the old selector is restored and
                        // SELECTOR_CHANGE_TIMEOUT_ERROR is reported, which notifySelectorResult
                        // sends as device change 1.
                        selector = previousSelector;
                        notifySelectorResult(PlayerResult.SELECTOR_CHANGE_TIMEOUT_ERROR, id);

                    } else if (setSelectorInProgress) {
                        setSelectorInProgress = false;
                        if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                            int status = value.getPlaybackStatus();
                            Selector newFunction = Selector.fromId(value.getFunction());

                            if (newFunction == Selector.NETWORK) {
                                presetNumber = value.getPresetNumber();
                                volume = value.getPresetNumber();
                            }

                            // The device is already on the requested input and powered, so no
                            // input-change notification will follow the SetSelectorCommand.
                            // tocAfterSetSelector tells SelectorCallback to finish the switch
                            // itself once the command reply arrives.
                            if( (newFunction == selector) && (status != 9) ){
                                tocAfterSetSelector = true;
                            }

                            // For the listed model ids, a FAVORITE request skips
                            // SetSelectorCommand. selectorCallback receives the device's current
                            // function and track type and is invoked directly with
                            // OK_SELECTOR_FAVORITE, so the favourite controller is built for
                            // whatever source the device is already playing.
                            if (selector == Selector.FAVORITE) {
                                int deviceModelId = PlaybackUtils.getDeviceModelId(id);
                                switch (deviceModelId) {
                                    case 23:
                                    case 24:
                                    case 28:
                                    case 29:
                                    case 30:
                                    case 31:
                                    case 35:
                                    case 37:
                                    case 39:
                                    case 41:
                                    case 45:
                                    case 128:
                                    case 131:
                                        selectorCallback.defaultSelector = value.getFunction();
                                        selectorCallback.favoriteIndex = value.getTrackType();
                                        selectorCallback.invoke(id, app.mcu.listener.SpeakerManager.ResultCode.OK_SELECTOR_FAVORITE, 0);
                                        return Unit.INSTANCE;
                                    default:
                                        break;
                                }
                            }

                            McuCommandApi mcuListener = selectorListener;
                            // DUMMY needs no device switch. selectorCallback runs locally with
                            // NONE and 0, then setPlayerInput is called with the requested id.
                            // While changingController is still set, that builds the controller
                            // exactly as a real input notification would, and the status value is
                            // then refreshed on it.
                            if (selector == Selector.DUMMY) {
                                selectorCallback.defaultSelector = value.getFunction();
                                selectorCallback.favoriteIndex = value.getTrackType();
                                selectorCallback.invoke(id, app.mcu.listener.SpeakerManager.ResultCode.NONE, 0);
                                if (mcuListener != null) {
                                    mcuListener.setPlayerInput(id, selector.getId());
                                    synchronized(lock) {
                                        if (mcuController != null) {
                                            mcuController.setStatusValue(value.getFunction());
                                        }
                                    }
                                }
                                return Unit.INSTANCE;
                            }

                            // No source was requested, for example when initialize gets a device
                            // with no stored selector. The device's current function is adopted;
                            // if the device is powered, the controller is built at once or after a
                            // TOC request, depending on needsToc.
                            if( selector == null ){
                                selector = newFunction;
                                if (status != 9) {
                                    if( needsToc(selector) ){
                                        DebugLog.logInfo(false, "McuPlayer", "onGetLatestState call getTocInfo()");
                                        app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(playerId, tocInfoCallback));
                                    }else{
                                        DebugLog.logInfo(false, "McuPlayer", "onGetLatestState call makeMcuController()");
                                        makeMcuController(id, 0, -1, -1, -1, null, false, value.getFunction());
                                        changingController = false;
                                    }
                                    DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState end - 2");
                                    return Unit.INSTANCE;
                                }
                                // The device is in status 9 (power off), so only the input is
                                // announced through setPlayerInput and no controller is built yet.
                                if (mcuListener != null) {
                                    mcuListener.setPlayerInput(id, newFunction.getId());
                                }
                                return Unit.INSTANCE;
                            }

                            // Normal case: ask the device to switch. The requested id is stored in
                            // defaultSelector first, because SelectorCallback passes it to
                            // makeMcuController when the reply arrives.
                            selectorCallback.defaultSelector = selector.getId();
                            selectorCallback.favoriteIndex = value.getTrackType();
                            app.mcu.listener.SpeakerManager.getShared().execute(new SetSelectorCommand(
                                    id, selector.getId(), selectorCallback));
                            return Unit.INSTANCE;
                        }
                        // The settings request itself failed, so the switch ends as FAIL with the
                        // old selector restored. resultSetSelector also stops the timeout timer.
                        selector = previousSelector;
                        resultSetSelector(PlayerResult.FAIL, id);
                    }
                    return Unit.INSTANCE;
                }
            };

    /**
     * Handles the TOC and state reply requested during a switch. A reply with code NONE, result 0
     * and a function that matches the selector (FAVORITE accepts any function) builds the
     * controller from its category, TOC, playback status, current track and track set. Any other
     * reply ends the switch as FAIL.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, TocInfoStatus, Unit> tocInfoCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, TocInfoStatus, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, TocInfoStatus value) {
                    DebugLog.logInfo(false, "McuPlayer", "onGetTocInfoState error:" + code);

                    if (value == null) {
                        return Unit.INSTANCE;
                    }
                    DebugLog.logFormatted(false, "McuPlayer", value);

                    // After a timeout, only a reply that the timeout path asked for (waitingToc
                    // set) is used; other late replies are dropped without a report.
                    if (!waitingToc && failSelectorChange) {
                        DebugLog.logError(false, "McuPlayer", "onGetTocInfoState mFailSelectorChange:" + failSelectorChange);
                        return Unit.INSTANCE;
                    }
                    waitingToc = false;

                    if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE && value.getResult() == 0 &&
                            (selector == Selector.FAVORITE || isSelectorMatch(value.getFunction()))) {
                        makeMcuController(id, value.getCategory(), value.getToc(), value.getPlaybackStatus(),
                                value.getCurrentTrack(), value.getTrackSet(), false, value.getFunction());
                        changingController = false;

                        // CDDA(Audio CD)の時にTOC取得する
                        if ((Selector.fromId(value.getFunction()) == Selector.CD) && (value.getCategory() == 1)) {
                            // This lookup is sent only after makeMcuController has run, because
                            // cddaTocCallback reads the new controller: its multi-album branch
                            // checks that the controller is on CD, and its single-album branch
                            // renames that controller's first page of tracks.
                            app.mcu.listener.SpeakerManager.getShared().execute(
                                    new GetCddaTocCommand(playerId, value.getFunction(), value.getCategory(), 0, cddaTocCallback));
                        }
                        return Unit.INSTANCE;
                    }

                    // The failure goes to resultChangedController when a device-initiated switch
                    // was open and to resultSetSelector otherwise. Both stop the timeout timer,
                    // and resultPending is cleared afterwards either way.
                    changingController = false;
                    if (resultPending) {
                        DebugLog.logInfo(false, "McuPlayer", "call resultChangedController");
                        resultChangedController(PlayerResult.FAIL);
                    }else {
                        DebugLog.logInfo(false, "McuPlayer", "call resultSetSelector");
                        resultSetSelector(PlayerResult.FAIL, id);
                    }
                    resultPending = false;

                    return Unit.INSTANCE;
                }
            };

    /**
     * Looks the disc TOC up in MediaInfo and merges the result into the current controller's track
     * list. A null result or an error code does nothing.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, CddaTocInfo, Unit> cddaTocCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, CddaTocInfo, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, CddaTocInfo result) {
                    DebugLog.logInfo(false, "McuPlayer", "onCddaTocInfoState error:" + code);
                    if( result == null ){
                        return Unit.INSTANCE;
                    }
                    if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                        final MediaInfo cddb = MediaInfo.getInstance(context);
                        // queryToc reports its matches through AlbumCallback. Separately, when
                        // queryToc itself returns 0, messenger.sendSkipBack is sent from here.
                        if (cddb.queryToc(result.getToc(), new MediaInfo.AlbumCallback() {
                            @Override
                            public void onAlbumCount(long count) {
                                // No matching album, so the track list keeps the names the
                                // controller built it with.
                                if (count == 0L) {
                                    return;
                                }
                                // Several matches: the candidate albums are queued to the UI, but
                                // only while the controller, unwrapped from a ProxyPlayer, is
                                // still on CD. The check is made under lock, and the sendQueue
                                // call is made after the lock is released.
                                if (count > 1L) {
                                    List<ContentItem> items = cddb.getTrackItems();
                                    synchronized (lock) {
                                        PlayerBase player = mcuController;
                                        if (player instanceof ProxyPlayer) {
                                            player = ((ProxyPlayer) player).getInnerPlayer();
                                        }
                                        if (player == null || player.isExpanded() != Selector.CD) {
                                            return;
                                        }
                                    }
                                    if (items.size() > 0) {
                                        messenger.sendQueue(McuPlayer.this, items);
                                    }
                                    return;
                                }
                                // Exactly one match: the first page of tracks is renamed in place,
                                // index by index, from the lookup items. An empty lookup list
                                // stops before any change is made.
                                ArrayList<MediaItem> tracks = getPlaylistPages().get(0);
                                if (tracks == null) {
                                    return;
                                }
                                List<ContentItem> items = cddb.getCddbItems();

                                for (int i = 0; i < tracks.size(); ++i) {
                                    ContentItem item = tracks.get(i);
                                    if (items.size() == 0) {
                                        return;
                                    }
                                    ContentItem cddbItem = items.get(i);

                                    item.setDisplayName(cddbItem.getDisplayName());
                                    item.setParentId(cddbItem.getParentId());
                                    item.setObjectId(cddbItem.getObjectId());
                                    item.setArtist(cddbItem.getArtist());
                                    item.setAlbum(cddbItem.getAlbum());
                                }
                                // The refresh is sent only when this player is enabled; the tracks
                                // themselves are renamed either way.
                                if (isEnabled()) {
                                    messenger.sendProgress(0, 99);
                                }
                            }
                        }) == 0) {
                            messenger.sendSkipBack();
                        }
                    }

                    return Unit.INSTANCE;
                }
            };

    private boolean tocReading = false;

    /**
     * Handles the settings reply requested by notifyPlayerRange for category 0 on model ids 24,
     * 35, 37, 39, 41 and 45, and for category 0 or 1 on models where isPmxModel is true. Status 8
     * only sets tocReading, so a later status notification asks for the TOC. Any other status asks
     * for the TOC right away, with notifyTocCallback handling the reply.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit> tocStatusCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, LatestStatus status) {
                    if (!waitingToc && failSelectorChange) {
                        return Unit.INSTANCE;
                    }
                    if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                        if (status.getPlaybackStatus() == 8) {
                            tocReading = true;
                        } else {
                            app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(playerId, notifyTocCallback));
                        }
                    }
                    return Unit.INSTANCE;
                }
            };

    /**
     * Handles a TOC reply that was triggered by a TOC-change notification. If the current
     * controller already has the same selector and media type, it is updated in place; otherwise a
     * new controller is built as in tocInfoCallback, and the CD TOC lookup is also gated by
     * isCdTocEnabled.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, TocInfoStatus, Unit> notifyTocCallback =
            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, TocInfoStatus, Unit>() {
                @Override
                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, TocInfoStatus value) {
                    DebugLog.logInfo(false, "McuPlayer", "onGetTocInfoState(NotifyTocInfo) error:" + code);

                    if( value == null )
                        return Unit.INSTANCE;

                    DebugLog.logFormatted(false, "McuPlayer", value);

                    if (!waitingToc && failSelectorChange) {
                        DebugLog.logError(false, "McuPlayer", "onGetTocInfoState(NotifyTocInfo) mFailSelectorChange:" + failSelectorChange);
                        return Unit.INSTANCE;
                    }
                    waitingToc = false;

                    if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE && value.getResult() == 0 &&
                            (isSelectorMatch(value.getFunction()))) {
                        // FavoriteController is player proxy, need to get source from inner player.
                        synchronized (lock) {
                            if (mcuController != null) {
                                PlayerBase player = mcuController;
                                if (player instanceof ProxyPlayer) {
                                    player = ((ProxyPlayer) player).getInnerPlayer();
                                }

                                // Source and media type are read from the inner player, because a
                                // favourite ProxyPlayer is only a wrapper around the player that
                                // holds them.
                                Selector currentSelector = player.isExpanded();
                                MediaType currentMediaType = player.getTitle();
                                Selector newSelector = Selector.fromId(value.getFunction());
                                MediaType newMediaType = MediaType.fromPlayerId(id, value.getCategory(), newSelector);
                                // A PlaylistPlayer is never updated in place while isCddaBlocked
                                // is set, so it falls through to a full rebuild.
                                if ((currentSelector == newSelector) &&
                                        (currentMediaType == newMediaType) &&
                                        (!ServiceLocator.getConfigurationProvider().isCddaBlocked() || !(player instanceof PlaylistPlayer))) {
                                    // In legacy mode the page list is dropped and rebuilt from the
                                    // new TOC. Otherwise only a ListPlayer refreshes its item
                                    // states, and any other player type is left unchanged.
                                    if (ServiceLocator.getConfigurationProvider().isLegacyMode()) {
                                        player.setStatusValue(value.getFunction());
                                        player.releasePages();
                                        player.buildPages(value.getToc(), value.getPlaybackStatus(),
                                                value.getCurrentTrack(), value.getTrackSet());
                                    } else if (player instanceof ListPlayer) {
                                        ((ListPlayer) player).updateItemStates(value.getTrackSet());
                                        messenger.sendRefresh();
                                    }
                                    return Unit.INSTANCE;
                                }
                            }
                        }

                        makeMcuController(id, value.getCategory(), value.getToc(), value.getPlaybackStatus(),
                                value.getCurrentTrack(), value.getTrackSet(), false, value.getFunction());
                        changingController = false;

                        if ((ServiceLocator.getConfigurationProvider().isCdTocEnabled())
                                && (Selector.fromId(value.getFunction()) == Selector.CD) && (value.getCategory() == 1)) {
                            app.mcu.listener.SpeakerManager.getShared().execute(
                                    new GetCddaTocCommand(playerId, value.getFunction(), value.getCategory(), 0, cddaTocCallback));
                        }
                        return Unit.INSTANCE;
                    }

                    // Failure reporting is the same as in tocInfoCallback: resultPending picks
                    // resultChangedController, otherwise resultSetSelector is used.
                    changingController = false;

                    if (resultPending) {
                        resultChangedController(PlayerResult.FAIL);
                    } else {
                        resultSetSelector(PlayerResult.FAIL, id);
                    }
                    resultPending = false;

                    return Unit.INSTANCE;
                }
            };

    /**
     * Shared SetSelectorCommand reply handler. Its defaultSelector and favoriteIndex must be
     * filled in before each execute or direct invoke, because the handler reads them when it
     * builds the controller.
     */
    private final SelectorCallback selectorCallback = new SelectorCallback();

    /**
     * Added to the controller (or to its inner player for a ProxyPlayer) in makeMcuController, and
     * removed whenever that controller is dropped. It turns controller events into messenger
     * calls. Several of its handlers first close an open waitingResponse.
     */
    private final PlayerListener mcuListener = new PlayerListener() {
        @Override
        public void onResult(@NonNull PlayerResult result) {
            if (waitingResponse) {
                waitingResponse = false;
                if (isEnabled()) {
                    messenger.sendCancel();
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "onSetControl end");
        }

        @Override
        public void onReset() {
            DebugLog.logInfo(false, "McuPlayer", "onDismissIxdavanAlbumListDialog start");
            messenger.sendClear();
            DebugLog.logInfo(false, "McuPlayer", "onDismissIxdavanAlbumListDialog end");
        }

        // A content change is reported as progress (0, 99), but only while this player is enabled.
        @Override
        public void onBegin() {
            DebugLog.logInfo(false, "McuPlayer", "onChangedContent start");
            if (isEnabled()) {
                messenger.sendProgress(0, 99);
            }
            DebugLog.logInfo(false, "McuPlayer", "onChangedContent end");
        }

        // Handles a controller command status and reports the listed errors to the UI.
        @Override
        public void onCommand(@NonNull ExtendedPlayStatus error) {
            // NETWORK is left out here. Its open wait is closed by onPlayerStateChanged when the
            // zone starts playing, or by the runnables in play and pause.
            if (selector != Selector.NETWORK && waitingResponse) {
                waitingResponse = false;
                if (isEnabled()) {
                    messenger.sendCancel();
                }
            }
            // For FAVORITE, unless selector notify is disabled, the controller's uri is fed into
            // setPlayerInput as if the device had reported it as its input.
            if (!ServiceLocator.getConfigurationProvider().isSelectorNotifyDisabled() && selector == Selector.FAVORITE) {
                McuCommandApi listener = selectorListener;
                String id = playerId;
                PlayerBase controller = mcuController;
                if (listener != null && id != null && controller != null) {
                    listener.setPlayerInput(id, controller.getUri());
                }
            }
            // Each of these four statuses maps to its own StatusCode, sent by ordinal. Any other
            // status sends nothing.
            if (isEnabled()) {
                if (error == ExtendedPlayStatus.CANNOT_PLAY) {
                    messenger.sendVolume(StatusCode.ERR_MCU_CANNOT_PLAY.ordinal());
                } else if (error == ExtendedPlayStatus.NO_MEMORY) {
                    messenger.sendVolume(StatusCode.ERR_MCU_NO_MEMORY.ordinal());
                } else if (error == ExtendedPlayStatus.CANNOT_PLAY_IN_PROGRAM) {
                    messenger.sendVolume(StatusCode.ERR_MCU_CANNOT_PLAY_IN_PROGRAM.ordinal());
                } else if (error == ExtendedPlayStatus.CANNOT_PLAY_IN_RANDOM) {
                    messenger.sendVolume(StatusCode.ERR_MCU_CANNOT_PLAY_IN_RANDOM.ordinal());
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "McuErrorSetFolderMusicPlay end");
        }

        @Override
        public void onRefresh() {}

        @Override
        public void onListLoaded(@NonNull PlayerResult result, @Nullable ArrayList<MediaItem> items) {}

        @Override
        public void onInfoLoaded(@NonNull Object sender, @NonNull List<? extends ContentItem> items) {
            DebugLog.logInfo(false, "McuPlayer", "onSendIxdavanAlbumListDialog start");
            messenger.sendQueue(sender, items);
            DebugLog.logInfo(false, "McuPlayer", "onSendIxdavanAlbumListDialog end");
        }

        @Override
        public void onItemError(@NonNull PlayStatus2 change, @Nullable MediaItem item) {}

        // Keeps status in step with the retransmit state.
        @Override
        public void onRetransChanged(@NonNull RetransState state) {
            if (waitingResponse) {
                waitingResponse = false;
                if (isEnabled()) {
                    messenger.sendCancel();
                }
            }
            // status follows the state whether or not this player is enabled. When enabled, the
            // value is sent with sendState; otherwise sendNext is sent. RETRANS_PLAY gives 4,
            // RETRANS_PAUSE 5, RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT 8 and any other state 6.
            // isPlaying, isPaused and isRetransmitting read these values back.
            if (isEnabled()) {
                if (state == RetransState.RETRANS_PLAY) {
                    status = 4;
                    messenger.sendState(4);
                } else if (state == RetransState.RETRANS_PAUSE) {
                    status = 5;
                    messenger.sendState(5);
                } else if (state == RetransState.RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT) {
                    status = 8;
                    messenger.sendState(8);
                } else {
                    status = 6;
                    messenger.sendState(6);
                }
            } else {
                if (state == RetransState.RETRANS_PLAY) {
                    status = 4;
                } else if (state == RetransState.RETRANS_PAUSE) {
                    status = 5;
                } else if (state == RetransState.RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT) {
                    status = 8;
                } else {
                    status = 6;
                }
                messenger.sendNext();
            }
            DebugLog.logInfo(false, "McuPlayer", "onChangedPlayState end");
        }

        @Override
        public void onPlayerError(@NonNull PlayerError error) {
            DebugLog.logInfo(false, "McuPlayer", "onResult start[" + error + "]");
            if (waitingResponse) {
                waitingResponse = false;
                if (isEnabled()) {
                    messenger.sendCancel();
                }
            }
            // ERR_VOLUME is reported with the same StatusCode as ERR_SPEAKER_CANNOT_CONNECT. Other
            // errors send no code.
            if (isEnabled()) {
                if (error == PlayerError.ERR_PLAYED) {
                    messenger.sendVolume(StatusCode.ERR_PLAYED.ordinal());
                } else if (error == PlayerError.ERR_SPEAKER_CANNOT_CONNECT) {
                    messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
                } else if (error == PlayerError.ERR_VOLUME) {
                    messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "onResult end");
        }

        @Override
        public void onFinished() {
            DebugLog.logInfo(false, "McuPlayer", "onSendIxdavanIconDialog start");
            messenger.sendSkipBack();
            DebugLog.logInfo(false, "McuPlayer", "onSendIxdavanIconDialog end");
        }

        // Sends sendStart only while this player is enabled.
        @Override
        public void onStopped() {
            if (isEnabled()) {
                messenger.sendStart();
            }
        }
    };

    /**
     * Stores context and handler and resets status to 0. No listeners are registered and no device
     * is bound until initialize runs.
     */
    public McuPlayer(Context context, Handler handler) {
        status = 0;
        setContext(context);
        messenger.setHandler(handler);
    }

    // Returns true when only the sequence value changed, i.e. the notification is a duplicate.
    private boolean replaceStatus(LatestStatus newStatus) {
        // Example: an old status with sequence 5 and a new one with sequence 6, where function,
        // play mode, track type and playback status are all equal, returns true and the caller
        // stops there. A null on either side, an equal sequence or any change in those four fields
        // returns false. In both cases the new status is stored.
        if (newStatus == null
                || latestStatus == null
                || latestStatus.getSequence() == newStatus.getSequence()
                || latestStatus.getFunction() != newStatus.getFunction()
                || latestStatus.getPlayMode() != newStatus.getPlayMode()
                || latestStatus.getTrackType() != newStatus.getTrackType()
                || latestStatus.getPlaybackStatus() != newStatus.getPlaybackStatus()) {
            latestStatus = newStatus;
            return false;
        }
        latestStatus = newStatus;
        return true;
    }

    /**
     * True when the zone's current playlist track names the service "deezer". A null zone, track
     * or service name gives false.
     */
    private boolean isDeezerZone(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        }
        ContentRequest queueItem = zone.getPlaylist().getCurrentTrack();
        return (queueItem != null) && (queueItem.getServiceName() != null) &&
                (queueItem.getServiceName().equals("deezer"));
    }

    /**
     * Compares a reported function id with the selector. For FAVORITE, the ProxyPlayer's source is
     * compared instead, so a favourite playing CD matches CD. If the controller is not a
     * ProxyPlayer, FAVORITE itself is compared.
     */
    private boolean isSelectorMatch(int selector) {
        Selector favoriteOrigin = this.selector;
        if (favoriteOrigin == Selector.FAVORITE) {
            synchronized (lock) {
                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    favoriteOrigin = ((ProxyPlayer) player).getSource();
                }
            }
        }
        return (favoriteOrigin == Selector.fromId(selector));
    }

    /**
     * Same test as isDeezerZone, for the service name "tidal".
     */
    private boolean isTidalZone(SpeakerGroup zone) {
        if (zone == null) {
            return false;
        }

        ContentRequest queueItem = zone.getPlaylist().getCurrentTrack();
        return (queueItem != null) && (queueItem.getServiceName() != null) &&
                (queueItem.getServiceName().equals("tidal"));
    }

    /**
     * Replaces the controller with one for the current selector. The old controller's listener and
     * pages are released, a new controller is created and initialised (a ProxyPlayer's inner
     * player as well), and status is reset to 0. Unless isFavoriteSelected, the switch result is
     * reported here. A data source queued by setDataSource is replayed if its selector still
     * matches.
     */
    private void makeMcuController(String playerId, int category, int toc,
                                   int playbackStatus, int currentTrack, List<Integer> trackSetList,
                                   boolean isFavoriteSelected, int functionValue) {
        DebugLog.logInfo(false, "McuPlayer", "makeMcuController start");

        // mediaType is updated from this category even when createController later returns null.
        mediaType = MediaType.fromPlayerId(playerId, category, selector);

        // Release and creation run in two separate synchronized blocks, so another thread can take
        // lock in between and see mcuController as null.
        synchronized (lock) {
            if (mcuController != null) {
                mcuController.removeListener(mcuListener);
                mcuController.releasePages();
                mcuController = null;
            }
        }
        synchronized (lock) {
            status = 0;

            mcuController = createController(context, playerId, selector, mediaType, functionValue, category);
            // createController returns null for pairs it does not handle. In that case nothing
            // below runs: no result is reported and the queued item stays in place for a later
            // build.
            if( mcuController != null ) {
                mcuController.initialize(context, currentDevice, toc, playbackStatus, currentTrack, trackSetList);
                ((McuDevice) currentDevice).setSelector(selector);

                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    player = ((ProxyPlayer) player).getInnerPlayer();
                    player.initialize(context, currentDevice, toc, playbackStatus, currentTrack, trackSetList);
                }

                // For DUMMY or streaming players, repeat, shuffle and play state come from the
                // zone playlist. LoopMode ALL and ONE map to RepeatMode2 ALL and ONE, SHUFFLE maps
                // to ON, and a PLAYING zone sets status 4, any other state 6. With no zone, the
                // values stay as they were.
                if (((player != null) ? player.isExpanded() : selector) == Selector.DUMMY || (player instanceof StreamPlayer)) {
                    String deviceId = currentDevice.getIdentifier();
                    SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                    if (zone != null) {
                        LoopMode loopMode = zone.getPlaylist().getRepeatMode();
                        PlayOrder shuffleMode = zone.getPlaylist().getShuffleMode();
                        repeatMode = RepeatMode2.NONE;
                        if (loopMode == LoopMode.ALL) {
                            repeatMode = RepeatMode2.ALL;
                        } else if (loopMode == LoopMode.ONE) {
                            repeatMode = RepeatMode2.ONE;
                        }
                        this.shuffleMode = ShuffleMode.OFF;
                        if (shuffleMode == PlayOrder.SHUFFLE) {
                            this.shuffleMode = ShuffleMode.ON;
                        }

                        ContentInfo playState = zone.getPlayStatus();
                        status = 6;
                        if (playState == ContentInfo.PLAYING) {
                            status = 4;   // Playing
                        }
                    }
                }

                // A built controller counts as reaching the device, so the disconnected flag is
                // cleared. The listener goes on the unwrapped player.
                setConnected(true);
                player.addListener(mcuListener);

                // A user switch (changingController set, resultPending clear) reports SUCCESS, or
                // SELECTOR_FAVORITE for FAVORITE, through resultSetSelector. A device-initiated
                // switch, or a rebuild outside any switch, goes to resultChangedController.
                // Favourite selections skip this and report from SelectorCallback.
                if (!isFavoriteSelected) {
                    if (!resultPending && changingController) {
                        DebugLog.logInfo(false, "McuPlayer", "call resultSetSelector");
                        resultSetSelector(selector == Selector.FAVORITE ? PlayerResult.SELECTOR_FAVORITE :
                                PlayerResult.SUCCESS, playerId);
                    } else {
                        DebugLog.logInfo(false, "McuPlayer", "call resultChangedController");
                        resultChangedController(PlayerResult.SUCCESS);
                    }
                    resultPending = false;
                }

                DebugLog.logInfo(false, "McuPlayer", "makeMcuController end");
                // The queued item is replayed while lock is still held. setDataSource takes the
                // same lock, which a reentrant Java monitor allows, and clears pendingTrack itself
                // before the two fields are reset here.
                ContentItem track = pendingTrack;
                if (track != null && pendingSelector == selector) {
                    setDataSource(track);
                }
                pendingTrack = null;
                pendingSelector = null;
            }
        }
    }

    /**
     * True when the zone has no leader id, or its leader is not the current device.
     */
    private boolean isOtherZone(SpeakerGroup zone) {
        String deviceId = currentDevice.getIdentifier();
        String zoneId = SpeakerManager.getInstance().getZoneLeaderId(zone);
        if (TextUtils.isEmpty(zoneId)) {
            return true;
        }
        return !deviceId.equals(zoneId);
    }

    /**
     * Final report of a user switch. It is dropped when the id is not the current device, so a
     * result for a device that is no longer selected reaches nobody.
     */
    private void notifySelectorResult(PlayerResult result, String playerId) {
        if (!currentDevice.getIdentifier().equals(playerId)) {   // 現在の選択機器かどうかの判定に deviceIdの一致を確認する
            return;
        }

        // SUCCESS is not reported directly. The transmit mode is set first, NORMAL when the zone
        // queue is empty or the selector is DUMMY or NETWORK and RE_TRANSMIT otherwise, and
        // setSelectorCallback reports the device change when that reply arrives. With no zone,
        // nothing is sent.
        if (result == PlayerResult.SUCCESS) {
            SpeakerGroup zone = SpeakerManager.getInstance().findZoneByPlayer(playerId);
            if (zone == null) {
                return;
            }

            DebugLog.logInfo(false, "McuPlayer", "onSetSelector Selector : " + selector);
            DebugLog.logInfo(false, "McuPlayer", "onSetSelector mPresetNumber : " + presetNumber);

            if( ((zone.getPlaylist().size() == 0)) ||
                ((selector == Selector.DUMMY) || (selector == Selector.NETWORK))) {
                sendSelectorRequest(playerId, TransmitMode.NORMAL);
            } else {
                sendSelectorRequest(playerId, TransmitMode.RE_TRANSMIT);
            }

        } else if (result == PlayerResult.RECORDING) {
            messenger.sendDeviceChange(StatusCode.OK_NOTIFY_RECORDING.ordinal(), currentDevice);
        } else if (result == PlayerResult.SELECTOR_FAVORITE) {
            messenger.sendDeviceChange(StatusCode.OK_CHANGE_TO_FAVORITE.ordinal(), currentDevice);
        } else {
            // Every other result, including FAIL, NETWORK_ERROR and the timeout error, is reported
            // as device change 1.
            messenger.sendDeviceChange(1, currentDevice);
        }
    }

    /**
     * Ends a device-initiated switch. It stops the timeout timer, clears selectorChangeActive and,
     * only while this player is enabled, sends OK or NG with sendSkip.
     */
    private void resultChangedController(PlayerResult result) {
        DebugLog.logInfo(false, "McuPlayer", "resultChangedController start[" + result + "]");

        if (selectorTimer != null) {
            selectorTimer.cancel();
            selectorTimer.purge();
            selectorTimer = null;
        }

        selectorChangeActive = false;   // 選択機器切り替え予測の成功/失敗に関わらず FALSEにする

        if(isEnabled()) {
            if (result == PlayerResult.SUCCESS) {
                messenger.sendSkip(StatusCode.OK.ordinal());
            } else {
                messenger.sendSkip(StatusCode.NG.ordinal());
            }
        }
        DebugLog.logInfo(false, "McuPlayer", "resultChangedController end");
    }

    /**
     * Opens a device-initiated switch. It clears failSelectorChange, restarts the 60 s timeout
     * and, while enabled, sends the new selector id with sendIndex. The caller sets resultPending,
     * which routes the later result to resultChangedController.
     */
    private void resultChangingController(Selector function) {
        DebugLog.logInfo(false, "McuPlayer", "resultChangingController start[" + function + "]");

        failSelectorChange = false;

        if (selectorTimer != null) {
            selectorTimer.cancel();
            selectorTimer.purge();
            selectorTimer = null;
        }
        selectorTimer = new Timer(false);
        selectorTimer.schedule(new SelectorTimeoutTask(), 60 * 1000);     // 60秒後にタイムアウトタイマー作動

        if(isEnabled()) {
            messenger.sendIndex(function.getId());
        }

        DebugLog.logInfo(false, "McuPlayer", "resultChangingController end");
    }

    /**
     * Ends a user switch. It clears failSelectorChange and selectorChangeActive, stops the timer
     * and passes the result on to notifySelectorResult.
     */
    private void resultSetSelector(PlayerResult result, String playerId) {
        DebugLog.logInfo(false, "McuPlayer", "resultSetSelector start");

        failSelectorChange = false;
        if (selectorTimer != null) {
            selectorTimer.cancel();
            selectorTimer.purge();
            selectorTimer = null;
        }
        selectorChangeActive = false; // 選択機器切り替え予測の成功/失敗に関わらず FALSEにする

        if (!failSelectorChange || (result == PlayerResult.SUCCESS)) {
            notifySelectorResult(result, playerId);
        }

        DebugLog.logInfo(false, "McuPlayer", "resultSetSelector end");
    }

    /**
     * Resyncs from a fresh status after a reconnect, following the same rules notifyPlayerStatus
     * uses when no switch is in progress. The same selector with a new media type, or NETWORK with
     * preset 0 on a playing zone, opens a switch. A different selector switches to it, with
     * NETWORK downgraded to DUMMY when it is missing from the function list or meets preset 0 on a
     * playing zone.
     */
    private void runAutoSelectorSwitchSequence(String id, LatestStatus curStatus) {
        DebugLog.logInfo(false, "McuPlayer", "runAutoSelectorSwitchSequence start");
        Selector newFunction = Selector.fromId(curStatus.getFunction());
        DebugLog.logInfo(false, "McuPlayer", "mSelector[" + selector + "]: selector[" + newFunction + "]");
        if (selector == newFunction) {
            if (selector == Selector.NETWORK) {
                volume = curStatus.getPresetNumber();
                SpeakerGroup zone = SpeakerManager.getInstance().findZone(id);
                boolean  isZonePlaying = (zone != null) && (zone.getPlayStatus() == ContentInfo.PLAYING);
                // Example: NETWORK with preset 0 while the zone is PLAYING becomes DUMMY. needsToc
                // is false for DUMMY, so the controller is built at once.
                if ((volume == 0) && isZonePlaying) {
                    selector = Selector.DUMMY;
                    resultPending = true;
                    resultChangingController(selector);

                    if (!needsToc(selector)) {
                        makeMcuController(id, 0, -1, -1, -1, null, false, curStatus.getFunction());
                    }
                }
            } else if (selector == Selector.MEMORY) {
                volume = curStatus.getPresetNumber();
                MediaType newMediaType = MediaType.fromPlayerId(id, curStatus.getTrackType(), selector);
                // On MEMORY, a new media type only opens the switch; this method sends no TOC
                // request for MEMORY.
                if (mediaType != newMediaType) {
                    mediaType = newMediaType;
                    resultPending = true;
                    resultChangingController(selector);
                }
            } else {
                MediaType newMediaType = MediaType.fromPlayerId(id, curStatus.getTrackType(), selector);
                if (mediaType != newMediaType) {
                    mediaType = newMediaType;
                    resultPending = true;
                    resultChangingController(selector);
                }
            }
        } else {
            List<Selector> currentList;
            // The function list is searched for NETWORK. A null list, or a list without NETWORK
            // (the loop then ends with lstIndex equal to the size), turns the new function into
            // DUMMY.
            if (newFunction == Selector.NETWORK) {
                currentList = SpeakerManager.getInstance().getFunctionList(playerId);
                if (currentList == null) {
                    newFunction = Selector.DUMMY;
                } else {
                    int lstIndex = 0;
                    for (lstIndex = 0; lstIndex < currentList.size(); lstIndex++) {
                        if (currentList.get(lstIndex) == Selector.NETWORK) {
                            volume = curStatus.getPresetNumber();
                            SpeakerGroup zone = SpeakerManager.getInstance().findZone(id);
                            boolean  isZonePlaying = (zone != null) && (zone.getPlayStatus() == ContentInfo.PLAYING);
                            if ((volume == 0) && isZonePlaying) {
                                newFunction = Selector.DUMMY;
                            }
                            break;
                        }
                    }
                    if (lstIndex >= currentList.size()) {
                        newFunction = Selector.DUMMY;
                    }
                }
            }

            // A move from DUMMY to DUMMY is not a change and is skipped.
            if ((selector != Selector.DUMMY) || (newFunction != Selector.DUMMY)) {
                selector = newFunction;
                resultPending = true;
                resultChangingController(newFunction);

                // A selector that needs no TOC is built now. NETWORK and MEMORY request their TOC
                // here, because the block further down skips those two.
                if (!needsToc(newFunction)) {
                    makeMcuController(id, 0, -1, -1, -1, null, false, curStatus.getFunction());
                } else if ((selector == Selector.NETWORK) || (selector == Selector.MEMORY)) {
                    app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                            playerId, tocInfoCallback));
                }
            }
        }

        // Status 8, logged as TOC reading, opens a switch if none is open and restarts the 60 s
        // timer, so a slow disc read gets a full minute counted from this status.
        if( curStatus.getPlaybackStatus() == 8 ){
            // PLAYBACKSTATUS_TOC_READING
            if( !changingController && !resultPending ) {
                resultPending = true;
                resultChangingController(selector);
            }
            if( selectorTimer != null ) {
                selectorTimer.cancel();
                selectorTimer.purge();
                selectorTimer = null;
            }
            selectorTimer = new Timer(false);
            selectorTimer.schedule(new SelectorTimeoutTask(), 60 * 1000);
        } else if( needsToc(selector) && resultPending ){
            if( selector != Selector.NETWORK && selector != Selector.MEMORY ) {
                app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                        playerId, tocInfoCallback));
            }
        }

        DebugLog.logInfo(false, "McuPlayer", "runAutoSelectorSwitchSequence end");
    }

    /**
     * Acts only when a controller exists. A device-initiated switch still pending is reported as
     * FAIL. playerId is cleared, so every notification is filtered out until initialize sets it
     * again.
     */
    private void powerOff() {
        synchronized (lock) {
            if (mcuController != null) {
                DebugLog.logInfo(false, "McuPlayer", "@@ mMcuController != null @@@@@@@@@@@@@");
                changingController = false;
                if (resultPending) {
                    resultChangedController(PlayerResult.FAIL);
                }
                resultPending = false;
                mcuController.removeListener(mcuListener);
                mcuController.releasePages();
                mcuController = null;
                playerId = "";
                messenger.sendVolume(StatusCode.OK_NOTIFY_MCU_POWER_OFF.ordinal());
            }
        }
    }

    /**
     * Forwards a per-player level change to playbackService.
     */
    private void notifyPlayerVolume(allplay.MediaItem player, int level) {
        PlaybackService.ZoneVolumeListener listener = playbackService;
        if (listener != null) {
            listener.onZoneVolumeChanged(player, level);
        }
    }

    /**
     * Registers the zone listener that mirrors zone volume, mute, loop, shuffle, play state and
     * disconnects into this player and the UI.
     */
    private void registerZoneListener() {
        zoneListener = new SpeakerManager.ZoneListener() {

            // Sends the zone's volume, its maximum and its mute state as an OK_NOTIFY_VOLUME
            // options message.
            private void notifyZoneVolume(SpeakerGroup zone) {
                int volume = zone.getVolume();
                int maxLevel = zone.getMaxVolume();
                boolean mute = zone.isMuted();

                DebugLog.logInfo(false, "McuPlayer", "zone ================");
                messenger.sendOptions(StatusCode.OK_NOTIFY_VOLUME.ordinal(), mute,
                        volume, maxLevel, 1);
            }

            @Override
            public void onPlaylistChanged(SpeakerGroup zone, Playlist playlist) {
                DebugLog.logInfo(false, "McuPlayer", "onZonePlaylistChanged start");
                DebugLog.logInfo(false, "McuPlayer", "onZonePlaylistChanged end");
            }

            @Override
            public void onLoopModeChanged(SpeakerGroup zone, LoopMode state) {
                DebugLog.logInfo(false, "McuPlayer", "onZoneLoopStateChanged start[" + state + "]");
                if (isOtherZone(zone)) return;

                // Repeat follows the zone only while this player is enabled. Otherwise the change
                // is not stored here, and getRepeatMode keeps returning the old value for DUMMY
                // and stream players.
                if (isEnabled()) {
                    repeatMode = RepeatMode2.NONE;
                    if (state == LoopMode.ALL) {
                        repeatMode = RepeatMode2.ALL;
                    } else if(state == LoopMode.ONE) {
                        repeatMode = RepeatMode2.ONE;
                    }
                    messenger.sendStart();
                }
            }

            @Override
            public void onZoneAdded() {
            }

            @Override
            public void onPlayerLevelChanged(allplay.MediaItem player, int level) {
                DebugLog.logInfo(false, "McuPlayer", "onPlayerVolumeStateChanged start[" + level + "]");
                if (!isEnabled()) {
                    DebugLog.logInfo(false, "McuPlayer", "!isSelectCurrentPlayer()");
                    return;
                }

                // The zone volume message is sent only when the changed player is the current
                // device. The level also goes to playbackService when the player belongs to the
                // current device's zone.
                Device selectedDevice = currentDevice;
                if (selectedDevice != null && player != null) {
                    String deviceId = selectedDevice.getIdentifier();
                    String id = player.getId();

                    DebugLog.logInfo(false, "McuPlayer", "[" + deviceId + "][" + id + "]");
                    SpeakerGroup zone = SpeakerManager.getInstance().findZoneByPlayer(deviceId);
                    if (zone != null) {
                        if (deviceId.equals(id)) {
                            notifyZoneVolume(zone);
                        }

                        Iterator<allplay.MediaItem> iterator = zone.getPlayers().iterator();
                        while (iterator.hasNext()) {
                            if (id.equals(iterator.next().getId())) {
                                DebugLog.logInfo(false, "McuPlayer", "zone ++++++++++++++++++++++");
                                notifyPlayerVolume(player, level);
                                break;
                            }
                        }
                    }
                    DebugLog.logInfo(false, "McuPlayer", "onPlayerVolumeStateChanged end");
                    return;
                }
                DebugLog.logInfo(false, "McuPlayer", "onPlayerVolumeStateChanged end [null]");
            }

            @Override
            public void onShuffleModeChanged(SpeakerGroup zone, PlayOrder state) {
                DebugLog.logInfo(false, "McuPlayer", "onZoneShuffleStateChanged start[" + state + "]");
                if (isOtherZone(zone)) return;

                // Same rule as loop changes: shuffle is stored only while enabled.
                if (isEnabled()) {
                    shuffleMode = ShuffleMode.OFF;
                    if (state == PlayOrder.SHUFFLE) {
                        shuffleMode = ShuffleMode.ON;
                    }
                    messenger.sendStart();
                }
            }

            @Override
            public void onPlayerActiveChanged(@NonNull allplay.MediaItem player, boolean mute) {
                DebugLog.logInfo(false, "McuPlayer", "onPlayerMuteStateChanged start[" + mute + "]");
                if (!isEnabled()) {
                    DebugLog.logInfo(false, "McuPlayer", "!isSelectCurrentPlayer()");
                    return;
                }

                Device selectedDevice = currentDevice;
                if (selectedDevice == null) {
                    DebugLog.logInfo(false, "McuPlayer", "onPlayerVolumeStateChanged end [null]");
                    return;
                }
                String deviceId = selectedDevice.getIdentifier();
                String id = player.getId();
                DebugLog.logInfo(false, "McuPlayer", "[" + deviceId + "][" + id + "]");
                SpeakerGroup zone = SpeakerManager.getInstance().findZoneByPlayer(deviceId);
                // A mute change is reported as a full zone volume message, and only for the
                // current device itself.
                if (zone != null && TextUtils.equals(deviceId, id)) {
                    notifyZoneVolume(zone);
                }
                DebugLog.logInfo(false, "McuPlayer", "onPlayerMuteStateChanged end");
            }

            @Override
            public void onZoneError(SpeakerGroup zone, int code, AdvanceResult reason, String trackId) {
                DebugLog.logInfo(false, "McuPlayer", "onZonePlaybackError start[" + zone.getName() + "][" + code + "][" + reason + "][" + trackId + "]");
                // A zone playback error closes an open wait; the error code itself is only logged.
                if (waitingResponse) {
                    waitingResponse = false;
                    if (isEnabled()) {
                        messenger.sendCancel();
                    }
                }

                DebugLog.logInfo(false, "McuPlayer", "onZonePlaybackError end");
            }

            @Override
            public void onDeviceChanged(ContentEntry info) {
                // Any device change event marks the speaker disconnected and starts polling.
                // ConnectionCheckTask later restores the flag and resyncs the selector.
                setConnected(false);
                startPolling();
                if (isEnabled()) {
                    messenger.sendVolume(StatusCode.ERR_SPEAKER_DISCONNECTED.ordinal());
                }
            }

            @Override
            public void onPlayerPosition(allplay.MediaItem player, int value) {
            }

            @Override
            public void onPlayerStateChanged(SpeakerGroup zone, ContentInfo playState) {
                DebugLog.logInfo(false, "McuPlayer", "onZonePlayerStateChanged start[" + playState + "]");
                if (isOtherZone(zone)) return;

                Device selectedDevice = currentDevice;
                if (selectedDevice != null) {
                    String deviceId = selectedDevice.getIdentifier();

                    // When a NETWORK zone starts playing with preset 0, the player drops to DUMMY
                    // and rebuilds at once, passing the old controller's uri as the function
                    // value, or 255 when there is no controller.
                    if (playState == ContentInfo.PLAYING) {
                        if ((selector == Selector.NETWORK) && waitingResponse) {
                            waitingResponse = false;
                            if (isEnabled()) {
                                messenger.sendCancel();
                            }
                        }
                        if ((volume == 0) && (selector == Selector.NETWORK)) {
                            selector = Selector.DUMMY;
                            resultPending = true;
                            resultChangingController(selector);
                            int functionValue;
                            synchronized (lock) {
                                functionValue = (mcuController != null) ? mcuController.getUri() : 255;
                            }
                            makeMcuController(deviceId, 0, -1, -1, -1, null, false, functionValue);
                        }
                    }
                }

                DebugLog.logInfo(false, "McuPlayer", "onZonePlayerStateChanged end");
            }

            @Override
            public void onPlayerRemoved() {
            }

            @Override
            public void onShuffleChanged() {
            }

            @Override
            public void onZoneMoved() {
            }
        };
        SpeakerManager.getInstance().addZoneListener(zoneListener);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier device listener. Only a disconnect of the current playerId acts,
     * starting the same polling as onDeviceChanged.
     */
    private void registerDeviceListener() {
        if (deviceListener != null) {
            SpeakerManager.getInstance().removePlayerListener(deviceListener);
            deviceListener = null;
        }

        deviceListener = new SpeakerManager.PlayerListener() {
            @Override
            public void onFunctionUpdated() {
            }

            @Override
            public void onPlayerChanged(@NonNull String deviceId, boolean isConnected) {
                if ( playerId.equals(deviceId) && !isConnected ) {
                    setConnected(false);
                    startPolling();
                    if( isEnabled() ) {
                        messenger.sendVolume(StatusCode.ERR_SPEAKER_DISCONNECTED.ordinal());
                    }
                }
            }

            @Override
            public void onFunctionChanged() {
            }

            @Override
            public void onFunctionRefresh() {
            }

            @Override
            public void onFunctionsNotified() {
            }
        };
        SpeakerManager.getInstance().addPlayerListener(deviceListener);
    }

    /**
     * Replaces any earlier device notification listener. Each handler ignores ids other than
     * playerId and returns early while failSelectorChange is set, so a timed-out switch is settled
     * only by selectorTimeoutCallback.
     */
    private void registerSelectorListener() {
        if (selectorListener != null) {
            app.mcu.listener.SpeakerManager.getShared().removeListener(selectorListener);
            selectorListener = null;
        }

        selectorListener = new McuEventListenerStub() {
            // Only a power-off notification acts, by dropping the controller through powerOff.
            // Power-on is ignored here.
            @Override
            public void setPlayerPower(@NonNull String id, boolean value) {
                DebugLog.logInfo(false, "McuPlayer", "onNotifyPower:playerId:[" + id + "][" + playerId + "]");
                if (!id.equals(playerId)) {
                    DebugLog.logInfo(false, "McuPlayer", "onNotifyPower[!playerId.equals(mPlayerId)]");
                } else if (failSelectorChange) {
                    DebugLog.logError(false, "McuPlayer", "onNotifyPower mFailSelectorChange:" + failSelectorChange);
                } else if (!value) {
                    DebugLog.logInfo(false, "McuPlayer", "@@ Power Off @@@@@@@@@@@@@@@@@@@@");
                    powerOff();
                }
            }

            @Override
            public void setPlayerInput(@NonNull String id, int value) {
                DebugLog.logInfo(false, "McuPlayer", "onNotifySelector: playerId: [" + id + "][" + playerId + "]" +
                        ", value: [" + value + "]");
                if (!id.equals(playerId)) {
                    DebugLog.logInfo(false, "McuPlayer", "onNotifySelector[!playerId.equals(mPlayerId)]");
                } else if (failSelectorChange) {
                    DebugLog.logError(false, "McuPlayer", "onNotifySelector mFailSelectorChange:" + failSelectorChange);
                } else if (changingController) {
                    Selector newSelector = Selector.fromId(value);
                    if (selector == newSelector) {
                        makeMcuController(id, 0, -1, -1, -1, null, false, value);
                        changingController = false;
                    }
                } else {
                    DebugLog.logInfo(false, "McuPlayer", "mIsChangingController == false");
                    Selector newSelector = Selector.fromId(value);
                    DebugLog.logInfo(false, "McuPlayer",
                            "onNotifyLatestStatus: mSelector[" + String.valueOf(selector) + "]: selector[" + newSelector + "]");
                    // Outside a switch, a new input is treated as a device-initiated switch. Lists
                    // and the MediaInfo cache are cleared, and the controller is rebuilt at once
                    // without a TOC request, whatever the selector. A move from DUMMY to DUMMY is
                    // not a change.
                    if (selector != newSelector) {
                        messenger.sendClear();
                        MediaInfo.getInstance(context).reset();
                        if (selector != Selector.DUMMY || newSelector != Selector.DUMMY) {
                            selector = newSelector;
                            resultPending = true;
                            resultChangingController(selector);
                            makeMcuController(id, 0, -1, -1, -1, null, false, value);
                        }
                    } else {
                        // Same input: only the controller's status value is refreshed.
                        synchronized (lock) {
                            if (mcuController != null) {
                                mcuController.setStatusValue(value);
                            }
                        }
                    }
                }
            }

            // Main status handler. Repeated notifications (see replaceStatus) are dropped before
            // the failSelectorChange check.
            @Override
            public void notifyPlayerStatus(@NonNull String id, @NonNull LatestStatus status) {
                DebugLog.logInfo(false, "McuPlayer", "onNotifyLatestStatus:playerId:[" + id + "][" + playerId + "]");
                if (!id.equals(playerId)) {
                    DebugLog.logInfo(false, "McuPlayer", "onNotifyLatestStatus[!playerId.equals(mPlayerId)]");
                    return;
                }
                if (status == null) {
                    return;
                }

                if (replaceStatus(status)) {
                    return;
                }

                DebugLog.logFormatted(false, "McuPlayer", status);
                if (failSelectorChange) {
                    DebugLog.logError(false, "McuPlayer", "onNotifyLatestStatus mFailSelectorChange:" + failSelectorChange);
                    return;
                }

                // Status 9 drops an existing controller and returns. With no controller, powerOff
                // stays set and the handler returns just below, so later statuses and TOC changes
                // can see the flag.
                if (status.getPlaybackStatus() == 9) {
                    DebugLog.logInfo(false, "McuPlayer", "@@ PLAYBACKSTATUS_POWER_OFF @@@@@@@@@@@@@@@@@@@@");
                    powerOff = true;
                    if (mcuController != null) {
                        powerOff();
                        return;
                    }
                }

                DebugLog.logInfo(false, "McuPlayer", "onNotifyLatestStatus:mIsProcessSelector[" + changingController + "]");
                if (status.getPlaybackStatus() == 9) {
                    Selector newFunction = Selector.fromId(status.getFunction());
                    DebugLog.logInfo(false, "McuPlayer",
                            "PLAYBACKSTATUS_POWER_OFF mSelector[" + String.valueOf(selector) + "]: selector[" + newFunction
                            + "]");
                    return;
                }

                // User switch in progress. Once the reported function equals the requested
                // selector, a selector that needs no TOC is built now. A TOC selector waits,
                // unless one of the conditions below requests the TOC.
                if (changingController) {
                    presetNumber = status.getPresetNumber();
                    Selector newFunction = Selector.fromId(status.getFunction());
                    if (selector == newFunction) {
                        if (!needsToc(selector)) {
                            powerOff = false;
                            makeMcuController(id, 0, -1, -1, -1, null, false, status.getFunction());
                            changingController = false;
                        } else {
                            int deviceModelId = PlaybackUtils.getDeviceModelId(playerId);
                            // Just after power off, the TOC is requested on any status other than
                            // 8, whatever the model. Otherwise only the listed model ids on CD, or
                            // isPmxModel models on CD or USB, request it, and only after a read
                            // marked by tocReading has ended.
                            if (powerOff) {
                                if (status.getPlaybackStatus() != 8) {
                                    app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                            playerId, tocInfoCallback));
                                }
                            } else if (((deviceModelId == 24 || deviceModelId == 35 || deviceModelId == 39
                                    || deviceModelId == 37 || deviceModelId == 45 || deviceModelId == 41)
                                    && selector == Selector.CD && status.getPlaybackStatus() != 8
                                    || PlaybackUtils.isPmxModel(deviceModelId)
                                    && (selector == Selector.CD || selector == Selector.USB) && status.getPlaybackStatus() != 8)
                                    && tocReading) {
                                tocReading = false;
                                app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                        playerId, tocInfoCallback));
                            }
                            powerOff = false;
                        }
                    }
                } else {
                    powerOff = false;
                    DebugLog.logInfo(false, "McuPlayer", "mIsChangingController == false");

                    Selector newFunction = Selector.fromId(status.getFunction());

                    // For FAVORITE, the real source and media type come from the ProxyPlayer, so a
                    // favourite playing CD is compared as CD.
                    Selector oldSelector = selector;
                    MediaType oldMediaType = mediaType;
                    if (oldSelector == Selector.FAVORITE) {
                        synchronized (lock) {
                            PlayerBase controller = mcuController;
                            if (controller instanceof ProxyPlayer) {
                                oldSelector = ((ProxyPlayer) controller).getSource();
                                PlayerBase realPlayer = ((ProxyPlayer) controller).getInnerPlayer();
                                if( realPlayer != null ) {
                                    oldMediaType = realPlayer.getTitle();
                                }
                            }
                        }
                    }

                    DebugLog.logInfo(false, "McuPlayer", "onNotifyLatestStatus: mSelector[" + String.valueOf(selector) + "]: oldSelector["
                            + oldSelector + "]: selector[" + newFunction + "]");
                    if( oldSelector == newFunction ){
                        if( oldSelector == Selector.NETWORK ){
                            volume = status.getPresetNumber();
                            SpeakerGroup zone = SpeakerManager.getInstance().findZone(id);
                            boolean  isZonePlaying = (zone != null) && (zone.getPlayStatus() == ContentInfo.PLAYING);
                            // Preset 0 on a playing zone moves NETWORK to DUMMY and builds the
                            // controller at once, since needsToc is false for DUMMY.
                            if ((volume == 0) && isZonePlaying) {
                                if( oldSelector == Selector.DUMMY ){
                                    synchronized(lock) {
                                        if (mcuController != null) {
                                            mcuController.setStatusValue(status.getFunction());
                                        }
                                    }
                                }else {
                                    selector = Selector.DUMMY;
                                    resultPending = true;
                                    resultChangingController(selector);

                                    if (!needsToc(selector)) {
                                        makeMcuController(id, 0, -1, -1, -1, null, false, status.getFunction());
                                    }
                                }
                            }
                        }else if( oldSelector == Selector.MEMORY ){
                            volume = status.getPresetNumber();
                            MediaType newMediaType = MediaType.fromPlayerId(id, status.getTrackType(), oldSelector);
                            if (oldMediaType != newMediaType) {
                                mediaType = newMediaType;
                                resultPending = true;
                                resultChangingController(selector);
                            }
                        }else {
                            MediaType newMediaType = MediaType.fromPlayerId(id, status.getTrackType(), oldSelector);
                            // A new media type under the same selector, for example CD going from
                            // NO_DISC to CDDA, clears the UI lists and opens a device-initiated
                            // switch. The controller is rebuilt from a later TOC reply.
                            if ((oldMediaType != newMediaType)) {
                                messenger.sendClear();
                                MediaInfo.getInstance(context).reset();
                                mediaType = newMediaType;
                                resultPending = true;
                                resultChangingController(selector);
                                int deviceModelId = PlaybackUtils.getDeviceModelId(playerId);
                                if ((deviceModelId == 24 || deviceModelId == 35 || deviceModelId == 39
                                        || deviceModelId == 37 || deviceModelId == 45 || deviceModelId == 41)
                                        && oldSelector == Selector.CD && status.getPlaybackStatus() != 8
                                        || PlaybackUtils.isPmxModel(deviceModelId)
                                        && (oldSelector == Selector.CD || oldSelector == Selector.USB)
                                        && status.getPlaybackStatus() != 8) {
                                    // On the listed models, a finished TOC read, or USB on an
                                    // isPmxModel model reported as NO_USB, calls notifyPlayerRange
                                    // directly with trackIndex -1 and the function id, so the TOC
                                    // is fetched without waiting for a notification.
                                    if( tocReading ) {
                                        tocReading = false;
                                        notifyPlayerRange(id, -1, status.getFunction());
                                    } else if (PlaybackUtils.isPmxModel(deviceModelId) && oldSelector == Selector.USB
                                            && mediaType == MediaType.NO_USB) {
                                        notifyPlayerRange(id, -1, status.getFunction());
                                    }
                                }
                            }else{
                                synchronized(lock) {
                                    if (mcuController != null) {
                                        mcuController.setStatusValue(status.getFunction());
                                    }
                                }
                            }
                        }
                    }else if( selector != newFunction ){
                        messenger.sendClear();
                        MediaInfo.getInstance(context).reset();
                        List<Selector> currentList;
                        if( newFunction == Selector.NETWORK ) {
                            currentList = SpeakerManager.getInstance().getFunctionList(playerId);
                            if( currentList == null ){
                                newFunction = Selector.DUMMY;
                            }else {
                                int lstIndex = 0;
                                for (lstIndex = 0; lstIndex < currentList.size(); lstIndex++) {
                                    if (currentList.get(lstIndex) == Selector.NETWORK) {
                                        volume = status.getPresetNumber();
                                        SpeakerGroup zone = SpeakerManager.getInstance().findZone(id);
                                        boolean  isZonePlaying = (zone != null) && (zone.getPlayStatus() == ContentInfo.PLAYING);
                                        if ((volume == 0) && isZonePlaying) {
                                            newFunction = Selector.DUMMY;
                                        }
                                        break;
                                    }
                                }
                                if (lstIndex >= currentList.size()) {
                                    newFunction = Selector.DUMMY;
                                }
                            }
                        }

                        if( (selector == Selector.DUMMY) && (newFunction == Selector.DUMMY) ){
                            synchronized(lock) {
                                if (mcuController != null) {
                                    mcuController.setStatusValue(status.getFunction());
                                }
                            }
                        } else {
                            selector = newFunction;
                            resultPending = true;
                            resultChangingController(selector);

                            if (!needsToc(newFunction)) {
                                makeMcuController(id, 0, -1, -1, -1, null, false, status.getFunction());
                            } else {
                                // For TOC selectors the TOC is requested at most once, in this
                                // order: a favourite ProxyPlayer already on the new source, then
                                // NETWORK or MEMORY, then a finished read on the listed models. If
                                // none applies, the switch waits for a TOC-change notification.
                                boolean done;
                                synchronized(lock) {
                                    if ((mcuController instanceof ProxyPlayer) &&
                                            (selector == ((ProxyPlayer) mcuController).getSource())) {
                                        tocReading = false;
                                        app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                                playerId, tocInfoCallback));
                                        done = true;
                                    } else {
                                        done = false;
                                    }
                                }
                                if( !done && ((selector == Selector.NETWORK) || (selector == Selector.MEMORY)) ) {
                                    app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                            playerId, tocInfoCallback));
                                    done = true;
                                }
                                int deviceModelId = PlaybackUtils.getDeviceModelId(playerId);
                                if( !done && ((deviceModelId == 24 || deviceModelId == 35
                                        || deviceModelId == 39 || deviceModelId == 37 || deviceModelId == 45
                                        || deviceModelId == 41) && selector == Selector.CD && status.getPlaybackStatus() != 8
                                        || PlaybackUtils.isPmxModel(deviceModelId)
                                        && (selector == Selector.CD || selector == Selector.USB) && status.getPlaybackStatus() != 8)
                                        && tocReading ) {
                                    tocReading = false;
                                    app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                            playerId, tocInfoCallback));
                                }
                            }
                        }
                    }
                }

                // Any status 8 opens a switch if none is running and restarts the 60 s timeout.
                // Any other status clears tocReading, after the branches above have already used
                // it.
                if (status.getPlaybackStatus() == 8) {
                    // PLAYBACKSTATUS_TOC_READING
                    if (!changingController && !resultPending) {
                        resultPending = true;
                        resultChangingController(selector);
                    }
                    if (selectorTimer != null) {
                        selectorTimer.cancel();
                        selectorTimer.purge();
                        selectorTimer = null;
                    }
                    selectorTimer = new Timer(false);
                    selectorTimer.schedule(new SelectorTimeoutTask(), 60 * 1000);
                }
                else{
                    tocReading = false;
                }
            }

            // A TOC-change notification. It is ignored while powered off, after a timeout, and
            // when the category's selector needs no TOC.
            @Override
            public void notifyPlayerRange(@NonNull String id, int trackIndex, int category) {
                DebugLog.logInfo(false, "McuPlayer", "onNotifyTocInfoChange:playerId:[" + id + "][" + playerId + "]");
                if (!id.equals(playerId)) {
                    DebugLog.logInfo(false, "McuPlayer", "onNotifyTocInfoChange[!playerId.equals(mPlayerId)]");
                    return;
                }

                DebugLog.logInfo(false, "McuPlayer", "onNotifyTocInfoChange:[" + trackIndex + "]:[" + category + "][" + String.valueOf(selector) + "]");
                if (powerOff) {
                    DebugLog.logInfo(false, "McuPlayer", "Power Off");
                    return;
                }

                if (failSelectorChange) {
                    DebugLog.logError(false, "McuPlayer", "onNotifyTocInfoChange mFailSelectorChange:" + failSelectorChange);
                    return;
                }

                if (needsToc(Selector.fromId(category))) {
                    int deviceModelId = PlaybackUtils.getDeviceModelId(playerId);
                    // Example: once past the needsToc check, model 35 with category 0 goes through
                    // tocStatusCallback to check the playback state first, while category 2 on the
                    // same model fetches the TOC directly for notifyTocCallback.
                    if ((deviceModelId != 24 && deviceModelId != 35 && deviceModelId != 39
                            && deviceModelId != 37 && deviceModelId != 45 && deviceModelId != 41 || category != 0)
                            && (!PlaybackUtils.isPmxModel(deviceModelId) || category != 0 && category != 1)) {
                        app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(
                                playerId, notifyTocCallback));
                    } else {
                        app.mcu.listener.SpeakerManager.getShared().execute(new GetSettingsCommand(playerId, tocStatusCallback));
                    }
                }
            }
        };

        app.mcu.listener.SpeakerManager.getShared().addListener(selectorListener);
    }

    /**
     * An empty id sends nothing, so no device-change result is reported for that switch.
     */
    private void sendSelectorRequest(String playerId, TransmitMode transmitCode) {
        if (!TextUtils.isEmpty(playerId)) {
            app.mcu.listener.SpeakerManager.getShared().execute(new SetTransmitModeCommand(
                    playerId, transmitCode.getValue(), setSelectorCallback));
        }
    }

    // Runs the action after switching the transmit mode to re-transmit when the zone has a queue.
    private void pendingAction(final Runnable action) {
        // Runs the action after switching the transmit mode to re-transmit, but only when the
        // zone's queue is not empty.
        String deviceId = currentDevice.getIdentifier();
        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
        if (zone != null && zone.getPlaylist().size() > 0) {
            // Only sources other than DUMMY and NETWORK wait for the mode reply, and the action
            // then runs on a new thread whatever the reply's code. Otherwise it runs synchronously
            // on the caller's thread, which in play, pause and setDataSource already holds lock.
            if (selector != Selector.DUMMY && selector != Selector.NETWORK) {
                app.mcu.listener.SpeakerManager.getShared().execute(new SetTransmitModeCommand(deviceId, TransmitMode.RE_TRANSMIT.getValue(),
                        new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Integer, Unit>() {
                            @Override
                            public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Integer value) {
                                new Thread(action).start();
                                return Unit.INSTANCE;
                            }
                        }));
                return;
            }
        }
        action.run();
    }

    /**
     * Same as sendSelectorRequest, but the reply is dropped.
     */
    private void sendSelectorRequestNoop(String playerId, TransmitMode transmitCode) {
        if (!TextUtils.isEmpty(playerId)) {
            app.mcu.listener.SpeakerManager.getShared().execute(new SetTransmitModeCommand(
                    playerId, transmitCode.getValue(), nullCallback));
        }
    }

    /**
     * Starts a user switch. It restarts the 60 s timeout, saves the old selector for rollback,
     * sets changingController and setSelectorInProgress, and asks for the device settings.
     * selectorTimeoutCallback picks the next step from that reply. An empty id fails at once,
     * starts no timer and changes no state.
     */
    private void setSelector(String playerId, Selector value) {
        DebugLog.logInfo(false, "McuPlayer", "setSelector start[" + value + "]");

        if (!TextUtils.isEmpty(playerId)) {

            if (selectorTimer != null) {
                selectorTimer.cancel();
                selectorTimer.purge();
                selectorTimer = null;
            }

            failSelectorChange = false;
            resultPending = false;
            selectorChangeActive = true;
            selectorTimer = new Timer(false);
            selectorTimer.schedule(new SelectorTimeoutTask(), 60 * 1000);   // 60秒後にタイムアウトタイマー作動

            // All switch state is set before the command is sent, because its reply is handled by
            // callbacks that read these fields.
            this.playerId = playerId;
            previousSelector = selector;
            this.selector = value;
            changingController = true;
            setSelectorInProgress = true;

            app.mcu.listener.SpeakerManager.getShared().execute(new GetSettingsCommand(playerId, selectorTimeoutCallback));
            DebugLog.logInfo(false, "McuPlayer", "setSelector step .");
        } else {
            notifySelectorResult(PlayerResult.FAIL, "");
        }
        DebugLog.logInfo(false, "McuPlayer", "setSelector end");
    }

    /**
     * Keeps at most one poll timer: a call while polling is already running does nothing. The
     * first check runs at once (delay 0), then one runs every 2000 ms.
     */
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.schedule(new ConnectionCheckTask(), 0L, 2000L);
        }
    }

    private void stopPolling() {
        Timer timer = pollTimer;
        if (timer != null) {
            timer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    /**
     * Whether a selector must fetch TOC or state before its controller is built, decided by the
     * model of playerId. Model 23, 128 and 131 never do. Models 24, 35, 37, 39, 41 and 45 do for
     * the listed sources except the USB variants. Any other model does for CD, USB, FM, AM, DAB,
     * MEMORY and NETWORK. Example: model 35 gives true for CD and false for USB.
     */
    private boolean needsToc(Selector newSelector) {
        int deviceModelId = PlaybackUtils.getDeviceModelId(playerId);
        return deviceModelId != 23
                && (deviceModelId != 24 && deviceModelId != 35 && deviceModelId != 37 && deviceModelId != 39
                        && deviceModelId != 41 && deviceModelId != 45
                        ? deviceModelId != 128 && deviceModelId != 131
                        : newSelector != Selector.USB && newSelector != Selector.USB_A
                                && newSelector != Selector.FRONT_USB_A && newSelector != Selector.REAR_USB_A)
                && (newSelector == Selector.CD || newSelector == Selector.USB || newSelector == Selector.FM
                        || newSelector == Selector.AM || newSelector == Selector.DAB
                        || newSelector == Selector.MEMORY || newSelector == Selector.NETWORK);
    }

    /**
     * Chooses the controller class by device model first, then by selector and media type. Models
     * 23, 128 and 131 use ProxyPlayer for FAVORITE and StreamPlayer for everything else. Models
     * 24, 35, 37, 39, 41 and 45 use StreamPlayer for the USB variants, NETWORK, DUMMY and CAST.
     * Pairs not matched, such as FAVORITE on other models or CD with an unlisted media type,
     * return null.
     */
    public static PlayerBase createController(Context context, String playerId, Selector selector,
                                              MediaType mediaType, int functionValue, int category) {
        switch (PlaybackUtils.getDeviceModelId(playerId)) {
            case 23:
            case 128:
            case 131:
                if (selector == Selector.FAVORITE) {
                    return new ProxyPlayer(context, playerId, selector, mediaType, functionValue, category);
                }
                return new StreamPlayer(context, playerId, selector, mediaType, functionValue);
            case 24:
            case 35:
            case 37:
            case 39:
            case 41:
            case 45:
                if (selector == Selector.FAVORITE) {
                    return new ProxyPlayer(context, playerId, selector, mediaType, functionValue, category);
                } else if ((selector == Selector.USB) || (selector == Selector.USB_A) || (selector == Selector.FRONT_USB) ||
                        (selector == Selector.REAR_USB) || (selector == Selector.FRONT_USB_A) || (selector == Selector.REAR_USB_A) ||
                        (selector == Selector.NETWORK) || (selector == Selector.DUMMY) || (selector == Selector.CAST)) {
                    return new StreamPlayer(context, playerId, selector, mediaType, functionValue);
                }
                break;
            case 28:
            case 29:
            case 30:
            case 31:
                if (selector == Selector.FAVORITE) {
                    return new ProxyPlayer(context, playerId, selector, mediaType, functionValue, category);
                }
                break;
            default:
                break;
        }

        if (selector == Selector.AM) {
            return new TunerPlayer(playerId, selector, mediaType, functionValue);
        }
        if (selector == Selector.BLUETOOTH) {
            return new SimplePlayer(playerId, selector, mediaType, functionValue);
        }
        // On CD the media type decides: audio discs and NO_DISC get a PlaylistPlayer, DATA_DISC a
        // SelectorPlayer and NO_PLAY a DirectPlayer.
        if ((selector == Selector.CD) &&
                ((mediaType == MediaType.CDDA) || (mediaType == MediaType.SACD) || (mediaType == MediaType.SACD_LONG_NAME))) {
            return new PlaylistPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.CD) && (mediaType == MediaType.DATA_DISC)) {
            return new SelectorPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.CD) && (mediaType == MediaType.NO_DISC)) {
            return new PlaylistPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.CD) && (mediaType == MediaType.NO_PLAY)) {
            return new DirectPlayer(playerId, selector, mediaType, functionValue);
        }
        if (selector == Selector.DAB) {
            return new ListPlayer(playerId, selector, mediaType, functionValue);
        }
        if (selector == Selector.FM) {
            return new TunerPlayer(playerId, selector, mediaType, functionValue);
        }
        // USB is split the same way: USB gets a SelectorPlayer, I_POD a BasicTunerPlayer, and
        // NO_USB or NOT_SUPPORTED a DirectPlayer.
        if ((selector == Selector.USB) && (mediaType == MediaType.USB)) {
            return new SelectorPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.USB) && (mediaType == MediaType.I_POD)) {
            return new BasicTunerPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.USB) && (mediaType == MediaType.NO_USB)) {
            return new DirectPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.USB) && (mediaType == MediaType.NOT_SUPPORTED)) {
            return new DirectPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.AUX) || (selector == Selector.TV) || (selector == Selector.HDMI1) ||
                (selector == Selector.HDMI2) || (selector == Selector.OPT) || (selector == Selector.OPT1) || (selector == Selector.OPT2) ||
                (selector == Selector.PC) || (selector == Selector.USB_B) || (selector == Selector.AUDIO_IN) ||
                (selector == Selector.COAX) || (selector == Selector.LINE) || (selector == Selector.LINE1) || (selector == Selector.LINE2) ||
                (selector == Selector.PHONO) || (selector == Selector.HDMI_ARC) || (selector == Selector.TV_OPT2)) {
            return new SimplePlayer(playerId, selector, mediaType, functionValue);
        }
        if (selector == Selector.NETWORK) {
            return new MediaPlayerController(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.MEMORY) && ((mediaType == MediaType.MEMORY))) {
            return new MemoryPlayer(playerId, selector, mediaType, functionValue);
        }
        if ((selector == Selector.DUMMY) || (selector == Selector.CAST)) {
            return new RemoteBrowserPlayer(playerId, selector, mediaType, functionValue);
        }
        else {
            return null;
        }
    }

    @Override
    public boolean isJacked() {
        return false;
    }

    public boolean isRetransmitting() {
        return (status == 8);
    }

    /**
     * A controller without forward-skip control is never reported as paused.
     */
    @Override
    public boolean isPaused() {
        return hasFSkipControl() && (status == 5);
    }

    /**
     * A StreamPlayer whose getSortKey is true counts as playing only in status 4. Any other
     * controller without forward-skip control always counts as playing.
     */
    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            PlayerBase player = mcuController;
            if (player instanceof ProxyPlayer) {
                player = ((ProxyPlayer) player).getInnerPlayer();
            }
            if (player instanceof StreamPlayer && player.getSortKey()) {
                return (status == 4);
            }
            return hasFSkipControl() ? (status == 4) : true;
        }
    }

    @Override
    public boolean isSpotifyJack() {
        return MediaUtils.isSpotifyDevice(currentDevice);
    }

    /**
     * Skips are refused with a status message while the controller reports resumable or buffering.
     * Otherwise a wait is opened for any source but DUMMY, and the controller skips. No
     * controller, or one that is not running, does nothing.
     */
    public void next() {
        synchronized (lock) {
            DebugLog.logInfo(false, "McuPlayer", "next start");
            if (mcuController != null && mcuController.isRunning()) {
                if (mcuController.isResumable()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING.ordinal());
                } else if (mcuController.isBuffering()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                } else {
                    Selector type = mcuController.isExpanded();
                    if ((mcuController instanceof ProxyPlayer ? ((ProxyPlayer) mcuController).getSource() : type) != Selector.DUMMY
                            && isEnabled()) {
                        waitingResponse = true;
                        messenger.sendFinish();
                    }
                    mcuController.skipNext();
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "next end");
        }
    }

    /**
     * For DUMMY and stream players, the local flag flips and the zone playlist's shuffle is
     * written only when it differs. The flag flips even when no device id or zone is found. A
     * PlaylistPlayer toggles on the device instead, and other players do nothing.
     */
    public void requestRandomMode() {
        synchronized (lock) {
            PlayerBase player = mcuController;
            if (player instanceof ProxyPlayer) {
                player = ((ProxyPlayer) player).getInnerPlayer();
            }
            if (player != null && player.isExpanded() == Selector.DUMMY || player instanceof StreamPlayer) {
                if( shuffleMode == ShuffleMode.OFF ){
                    shuffleMode = ShuffleMode.ON;
                } else {
                    shuffleMode = ShuffleMode.OFF;
                }
                String deviceId = currentDevice.getIdentifier();
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }

                SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                if (zone != null) {
                    PlayOrder realMode = PlayOrder.LINEAR;
                    if (shuffleMode == ShuffleMode.ON) {
                        realMode = PlayOrder.SHUFFLE;
                    }
                    if (zone.getPlaylist().getShuffleMode() != realMode) {
                        zone.getPlaylist().setShuffleMode(realMode);
                    }
                }

            } else if (player instanceof PlaylistPlayer) {
                ((PlaylistPlayer) player).requestRandomMode();
            }
        }
    }

    @Override
    public boolean isRoonJack() {
        return MediaUtils.isRoonDevice(currentDevice);
    }

    /**
     * Cycles NONE, then ALL, then ONE, then NONE for DUMMY and stream players. From ALL, a Roon
     * device goes to ONE on the listed models and back to NONE elsewhere. Model 23 on CD with
     * shuffle on also goes back to NONE. The zone playlist is written only when its mode differs.
     */
    public void requestRepeatMode() {
        synchronized (lock) {
            PlayerBase player = mcuController;
            if (player instanceof ProxyPlayer) {
                player = ((ProxyPlayer) player).getInnerPlayer();
            }
            if (player != null && player.isExpanded() == Selector.DUMMY || player instanceof StreamPlayer) {
                if(repeatMode == RepeatMode2.NONE) {
                    repeatMode = RepeatMode2.ALL;
                } else if(repeatMode == RepeatMode2.ALL){
                    if( isRoonJack() ){
                        int deviceModelId = PlaybackUtils.getDeviceModelId(playerId);
                        switch (deviceModelId) {
                            case 23:
                            case 24:
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                            case 35:
                            case 37:
                            case 39:
                            case 41:
                            case 45:
                            case 128:
                            case 131:
                                repeatMode = RepeatMode2.ONE;
                                break;
                            default:
                                repeatMode = RepeatMode2.NONE;
                                break;
                        }
                    }else{
                        if( PlaybackUtils.getDeviceModelId(playerId) == 23 &&
                                selector == Selector.CD &&  shuffleMode == ShuffleMode.ON ){
                            repeatMode = RepeatMode2.NONE;
                        }else {
                            repeatMode = RepeatMode2.ONE;
                        }
                    }
                }else{
                    repeatMode = RepeatMode2.NONE;
                }

                String deviceId = currentDevice.getIdentifier();
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }

                SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                if (zone != null) {
                    LoopMode realState = LoopMode.NONE;
                    if (repeatMode == RepeatMode2.ALL) {
                        realState = LoopMode.ALL;
                    } else if (repeatMode == RepeatMode2.ONE) {
                        realState = LoopMode.ONE;
                    }
                    if (zone.getPlaylist().getRepeatMode() != realState) {
                        zone.getPlaylist().setRepeatMode(realState);
                    }
                }

            } else if (player instanceof PlaylistPlayer) {
                ((PlaylistPlayer) player).requestRepeatMode();
            }
        }
    }

    /**
     * True only for a DUMMY or streaming controller whose zone's current track is from tidal.
     * Without a device, id, controller or zone it is false.
     */
    @Override
    public boolean isTidal() {
        Device device = currentDevice;
        if (device == null) {
            return false;
        }

        String deviceId = device.getIdentifier();
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        synchronized (lock) {
            if (mcuController != null) {
                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    player = ((ProxyPlayer) player).getInnerPlayer();
                }

                if (!(player instanceof StreamPlayer) && player.isExpanded() != Selector.DUMMY) {
                    return false;
                }

                SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                if (zone != null) {
                    return isTidalZone(zone);
                }
            }
            return false;
        }
    }

    /**
     * Same guards and wait handling as next, but skipping backward.
     */
    public void prev() {
        synchronized (lock) {
            DebugLog.logInfo(false, "McuPlayer", "prev start");
            if (mcuController != null && mcuController.isRunning()) {
                if (mcuController.isResumable()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING.ordinal());
                } else if (mcuController.isBuffering()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                } else {
                    Selector type = mcuController.isExpanded();
                    if ((mcuController instanceof ProxyPlayer ? ((ProxyPlayer) mcuController).getSource() : type) != Selector.DUMMY
                            && isEnabled()) {
                        waitingResponse = true;
                        messenger.sendFinish();
                    }
                    mcuController.skipPrevious();
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "prev end");
        }
    }

    /**
     * DUMMY toggles at once: status 4 calls rewind and status 5 calls fastForward. Other sources
     * run through pendingAction. There NETWORK toggles the same way and closes its own wait, while
     * every other source calls rewind. The return value is always false.
     */
    @Override
    public boolean pause() {
        DebugLog.logInfo(false, "McuPlayer", "pause start");
        synchronized (lock) {
            if (mcuController != null && mcuController.isRunning()) {
                if (mcuController.isResumable()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING.ordinal());
                } else if (mcuController.isBuffering()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                } else {
                    final Selector type = mcuController.isExpanded();
                    if (type != Selector.DUMMY && isEnabled()) {
                        waitingResponse = true;
                        messenger.sendFinish();
                    }
                    if (type == Selector.DUMMY) {
                        if (status == 4) {
                            mcuController.rewind();
                        } else if (status == 5) {
                            mcuController.fastForward();
                        }
                    } else {
                        pendingAction(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    if (mcuController != null) {
                                        if (type == Selector.NETWORK) {
                                            if (status == 5) {
                                                mcuController.fastForward();
                                            } else if (status == 4) {
                                                mcuController.rewind();
                                            }
                                            if (isEnabled() && waitingResponse) {
                                                waitingResponse = false;
                                                messenger.sendCancel();
                                            }
                                        } else {
                                            mcuController.rewind();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "pause end");
        }
        return false;
    }

    /**
     * fastForward goes through pendingAction for every source. For NETWORK, the wait opened here
     * is closed right after it, since no controller reply does so. The return value is always
     * false.
     */
    @Override
    public boolean play() {
        DebugLog.logInfo(false, "McuPlayer", "play start");

        synchronized(lock) {
            if (mcuController != null && mcuController.isRunning()) {
                if (mcuController.isResumable()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING.ordinal());
                } else if (mcuController.isBuffering()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                } else {
                    Selector source;
                    if (mcuController instanceof ProxyPlayer) {
                        source = ((ProxyPlayer) mcuController).getSource();
                    }
                    else {
                        source = mcuController.isExpanded();
                    }
                    if (source != Selector.DUMMY && isEnabled()) {
                        waitingResponse = true;
                        messenger.sendFinish();
                    }
                    final Selector type = source;
                    pendingAction(new Runnable() {
                        @Override
                        public void run() {
                            synchronized(lock) {
                                if (mcuController != null) {
                                    mcuController.fastForward();
                                    if ((type == Selector.NETWORK) && isEnabled() && waitingResponse) {
                                        waitingResponse = false;
                                        messenger.sendCancel();
                                    }
                                }
                            }
                        }
                    });
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "play end");
        }
        return false;
    }

    @Override
    public void clearContentDuration() {

    }

    @Override
    public void playDataSource(ContentItem item) {

    }

    /**
     * Stops polling and removes every listener before dropping the controller, so after this no
     * notification reaches the player until initialize runs again.
     */
    @Override
    public void release() {
        DebugLog.logInfo(false, "McuPlayer", "release start");
        stopPolling();

        SpeakerManager.getInstance().removeZoneListener(zoneListener);
        if( deviceListener != null ) {
            SpeakerManager.getInstance().removePlayerListener(deviceListener);
            deviceListener = null;
        }

        if( selectorListener != null ) {
            app.mcu.listener.SpeakerManager.getShared().removeListener(selectorListener);
            selectorListener = null;
        }

        if( mcuListener != null ) {
            DebugLog.logInfo(false, "McuPlayer", "mMcuControllerListener != null");
            synchronized(lock) {
                if (mcuController != null) {
                    DebugLog.logInfo(false, "McuPlayer", "mMcuController != null");
                    mcuController.removeListener(mcuListener);
                    mcuController.releasePages();
                    mcuController = null;
                }
            }
        }

        DebugLog.logInfo(false, "McuPlayer", "release end");
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean setShuffle2(boolean enable) {
        return false;
    }

    @Override
    public boolean setRepeat2(boolean enable) {
        return false;
    }

    public void setPlaybackService(PlaybackService.ZoneVolumeListener listener) {
        playbackService = listener;
    }

    /**
     * Only DUMMY and streaming controllers seek, through the zone with the time cast to int. A
     * result of INVALID_OBJECT is retried once. Other controllers ignore seek, and the return
     * value is always false.
     */
    @Override
    public boolean seek(long time) {
        synchronized(lock) {
            DebugLog.logInfo(false, "McuPlayer", "seek start[" + time + "]");

            if (mcuController != null && mcuController.isRunning()) {
                if (mcuController.isResumable()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING.ordinal());
                } else if (mcuController.isBuffering()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                } else {
                    PlayerBase player = mcuController;
                    if (player instanceof ProxyPlayer) {
                        player = ((ProxyPlayer)player).getInnerPlayer();
                    }
                    if (player.isExpanded() == Selector.DUMMY || player instanceof StreamPlayer) {
                        String deviceId = currentDevice.getIdentifier();
                        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                        if (zone != null) {
                            int position = (int) time;
                            if (zone.seek(position) == AdvanceResult.INVALID_OBJECT) {
                                zone.seek(position);
                            }
                        }
                    }
                }
            }
            DebugLog.logInfo(false, "McuPlayer", "seek end");
        }
        return false;
    }

    /**
     * pendingTrack is cleared first, so a newer call replaces a queued item. With a running
     * controller, the item is applied through pendingAction after the recording and buffering
     * checks. With no controller, it is queued with the current selector for makeMcuController.
     * With a controller that is not running, it is dropped.
     */
    @Override
    public void setDataSource(final ContentItem item) {
        pendingTrack = null;
        synchronized(lock) {
            if (mcuController != null) {
                if (mcuController.isRunning()) {
                    if (mcuController.isResumable()) {
                        messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING.ordinal());
                    } else if (mcuController.isBuffering()) {
                        messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                    } else {
                        Selector type = mcuController.isExpanded();
                        if ((mcuController instanceof ProxyPlayer ? ((ProxyPlayer) mcuController).getSource() : type) != Selector.DUMMY
                                && isEnabled()) {
                            waitingResponse = true;
                            messenger.sendFinish();
                        }
                        pendingAction(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    if (mcuController != null) {
                                        mcuController.applyItem((MediaItem) item);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                pendingSelector = selector;
                pendingTrack = item;
            }
        }
    }

    /**
     * Clamps the level to 0 through the zone maximum; for example, 120 with a maximum of 100 sets
     * 100. A refusal from the zone, or no zone at all, reports ERR_SPEAKER_CANNOT_CONNECT.
     */
    @Override
    public void setVolume(int volume) {
        String deviceId = currentDevice.getIdentifier();
        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
        if (zone != null) {
            int maxLevel = zone.getMaxVolume();
            if (volume < 0) {
                volume = 0;
            } else if (volume > maxLevel) {
                volume = maxLevel;
            }
            if (zone.setVolume(volume) != AdvanceResult.NONE) {
                messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
            } else {
                messenger.sendOptions(0, zone.isMuted(), volume, maxLevel, 1);
            }
        } else {
            messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
        }
    }

    /**
     * Sends the transmit mode again using the rule from notifySelectorResult, and ignores the
     * reply.
     */
    public void resendSelector() {
        String deviceId = currentDevice.getIdentifier();

        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);

        if (zone != null) {
            if ((zone.getPlaylist().size() == 0) ||
                ((selector == Selector.DUMMY) || (selector == Selector.NETWORK))) {
                sendSelectorRequestNoop(deviceId, TransmitMode.NORMAL);
            } else {
                sendSelectorRequestNoop(deviceId, TransmitMode.RE_TRANSMIT);
            }
        }
    }

    /**
     * Stops through seekBack, after the same recording and buffering checks as the other commands.
     * Recording gets its own will-stop code here.
     */
    @Override
    public boolean stop() {
        synchronized (lock) {
            DebugLog.logInfo(false, "McuPlayer", "stop start");
            if (mcuController != null && mcuController.isRunning()) {
                if (mcuController.isResumable()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_RECORDING_WILL_STOP.ordinal());
                } else if (mcuController.isBuffering()) {
                    messenger.sendVolume(StatusCode.OK_NOTIFY_DELETING.ordinal());
                } else {
                    mcuController.seekBack();
                }
            }

            DebugLog.logInfo(false, "McuPlayer", "stop end");
        }
        return false;
    }

    @Override
    public void playBgDataSource() {

    }

    @Override
    public void volumeDown() {

    }

    /**
     * true asks for RE_TRANSMIT only when the queue is not empty and the source is not DUMMY or
     * NETWORK. false returns to NORMAL whenever a zone exists.
     */
    public void requestRetransmit(boolean value) {
        Device device = currentDevice;
        if (device != null) {

            String deviceId = device.getIdentifier();
            SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);

            if (zone != null) {
                if (value) {
                    if (((zone.getPlaylist().size() != 0)) &&
                        ((selector != Selector.DUMMY) && (selector != Selector.NETWORK))) {
                        sendSelectorRequestNoop(deviceId, TransmitMode.RE_TRANSMIT);
                    }
                } else {
                    sendSelectorRequestNoop(deviceId, TransmitMode.NORMAL);
                }
            }
        }
    }

    @Override
    public void volumeUp() {

    }

    /**
     * Returns the current item's track number. A missing controller or current item gives 0,
     * through the caught NullPointerException.
     */
    @Override
    public long getPositionAndStop() {
        long result;
        synchronized(lock) {
            int currentTrack;
            try {
                currentTrack = mcuController.getCurrentItem().getTrackNumber();
            }
            catch(NullPointerException e) {
                return 0L;
            }
            result = currentTrack;
        }
        return result;
    }

    public void clearPlaylistCache() {
        MediaInfo.getInstance(context).reset();
    }

    /**
     * Moves MediaInfo to the given page of lookup results and copies its names onto the first page
     * of tracks, in the same way as the single-album case in cddaTocCallback.
     */
    public void loadPage(int page) {
        MediaInfo cddb = MediaInfo.getInstance(context);
        cddb.setPage(page);
        ArrayList<MediaItem> tracks = getPlaylistPages().get(0);
        if (tracks == null) return;
        List<ContentItem> items = cddb.getCddbItems();

        for (int i = 0; i < tracks.size(); ++i) {
            ContentItem item = tracks.get(i);
            if (items.size() == 0) {
                return;
            }
            ContentItem cddbItem = items.get(i);

            item.setDisplayName(cddbItem.getDisplayName());
            item.setParentId(cddbItem.getParentId());
            item.setObjectId(cddbItem.getObjectId());
            item.setArtist(cddbItem.getArtist());
            item.setAlbum(cddbItem.getAlbum());
        }
        if (isEnabled()) {
            messenger.sendProgress(0, 99);
        }
    }

    /**
     * Unlike stop, calls seekBack with no running, recording or buffering checks.
     */
    public void forceStop() {
        synchronized (lock) {
            if (mcuController != null) {
                mcuController.seekBack();
            }
        }
    }

    /**
     * MCU sources send the controller's position. DUMMY uses the zone, and so does a StreamPlayer
     * whose getSortKey is true, unless it lacks resume, is not on CD and the device is neither
     * Roon nor Spotify. A zone position of -1 is sent as 0.
     */
    @Override
    public void getPosition() {
        synchronized(lock){
            if (mcuController != null) {
                Device selectedDevice = currentDevice;
                String deviceId = (selectedDevice != null) ? selectedDevice.getIdentifier() : null;

                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    player = ((ProxyPlayer)player).getInnerPlayer();
                }
                if ((player.isExpanded() != Selector.DUMMY) &&
                        (!(player instanceof StreamPlayer) || !player.getSortKey()
                                || !player.supportsResume() && player.isExpanded() != Selector.CD
                                && !isRoonJack() && !isSpotifyJack())) {
                    if (isEnabled() && mcuController.isReady()) {
                        messenger.sendPosition(0, mcuController.getDisplayName());
                    }
                } else if (isEnabled()) {
                    SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                    if (zone != null) {
                        int position = zone.getPosition();
                        long value = (position < 0) ? 0 : position;
                        messenger.sendPosition(0, value);
                    }
                }
            }
        }
    }

    @Override
    public long getContentDuration() {
        return 0L;
    }

    /**
     * Uses the same choice as getPosition, except that the Spotify check applies to every player,
     * so a Spotify device always reads the zone position. It returns 0 when disabled, not ready,
     * or with no controller or zone.
     */
    @Override
    public long getPositionPlaybackTime() {
        synchronized(lock){
            if (mcuController != null) {
                Device selectedDevice = currentDevice;
                String deviceId = (selectedDevice != null) ? selectedDevice.getIdentifier() : null;

                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    player = ((ProxyPlayer)player).getInnerPlayer();
                }
                Selector type = player.isExpanded();
                if ((type != Selector.DUMMY) &&
                        (!(player instanceof StreamPlayer) || !player.getSortKey()
                                || !player.supportsResume() && type != Selector.CD && !isRoonJack())
                        && !isSpotifyJack()) {
                    if (isEnabled() && player.isReady()) {
                        return player.getDisplayName();
                    }
                } else if (isEnabled()) {
                    SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                    if (zone != null) {
                        int position = zone.getPosition();
                        return (position < 0) ? 0 : position;
                    }
                }
            }
            return 0L;
        }
    }

    /**
     * Reports the zone's volume, maximum and mute state. With no zone, an error code is sent
     * instead.
     */
    @Override
    public void getVolume() {
        String deviceId = currentDevice.getIdentifier();
        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
        if (zone != null) {

            int volume = zone.getVolume();
            int maxLevel = zone.getMaxVolume();
            if (zone.isMuted()) {
                messenger.sendOptions(0, true, volume, maxLevel, 1);
            } else {
                messenger.sendOptions(0, false, volume, maxLevel, 1);
            }
        } else {
            messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
        }
    }

    /**
     * Falls back to 100 when no zone is found.
     */
    @Override
    public int getVolumeMax() {
        String deviceId = currentDevice.getIdentifier();
        SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
        return (zone != null) ? zone.getMaxVolume() : 100;
    }

    /**
     * Each capability query below takes lock and answers false when there is no controller.
     */
    @Override
    public boolean hasPlayControl() {
        boolean busy;
        synchronized(lock) {
            busy = (mcuController != null) && (mcuController.isRestricted());
        }
        return busy;
    }

    @Override
    public boolean hasFSkipControl() {
        boolean playing;
        synchronized(lock) {
            playing = (mcuController != null) && (mcuController.isContainer());
        }
        return playing;
    }

    @Override
    public boolean hasRepeatControl() {
        boolean error;
        synchronized(lock) {
            error = (mcuController != null) && (mcuController.isChildless());
        }
        return error;
    }

    @Override
    public boolean hasSeekTimeControl() {
        boolean stopped;
        synchronized(lock) {
            stopped = (mcuController != null) && (mcuController.isDmsDevice());
        }
        return stopped;
    }

    @Override
    public boolean hasStopControl() {
        boolean seekable;
        synchronized(lock) {
            seekable = (mcuController != null) && (mcuController.isSelf());
        }
        return seekable;
    }

    @Override
    public boolean hasRetransmitControl() {
        boolean next;
        synchronized(lock) {
            next = (mcuController != null) && (mcuController.supportsResume());
        }
        return next;
    }

    @Override
    public boolean hasRSkipControl() {
        boolean previous;
        synchronized(lock) {
            previous = (mcuController != null) && (mcuController.hasChildren());
        }
        return previous;
    }

    public boolean hasSortKey() {
        boolean sortKey;
        synchronized(lock) {
            sortKey = (mcuController != null) && (mcuController.getSortKey());
        }
        return sortKey;
    }

    @Override
    public boolean hasShuffleControl() {
        boolean ready;
        synchronized(lock) {
            ready = (mcuController != null) && (mcuController.isMcuDevice());
        }
        return ready;
    }

    public ContentItem getCurrentTrackInfo() {
        MediaItem item;
        synchronized(lock) {
            if (mcuController == null) {
                return null;
            }
            item = mcuController.getCurrentItem();
        }
        return item;
    }

    /**
     * Binds the player to a device. It registers the listeners, drops any controller, resets the
     * power, preset and TOC flags, and at once starts a user switch to the device's stored
     * selector. The device must be an McuDevice, since both this method and makeMcuController cast
     * it.
     */
    @Override
    public ActionResult initialize(Device device) {
        currentDevice = device;

        registerSelectorListener();

        synchronized (lock) {
            mcuController = null;
        }

        registerDeviceListener();
        registerZoneListener();

        powerOff = false;
        playerId = currentDevice.getIdentifier();
        Selector newFunction = selector = ((McuDevice) device).getSelector();

        presetNumber = 0;
        pollTimer = null;
        tocReading = false;
        setSelector(playerId, newFunction);

        return ActionResult.NONE;
    }

    /**
     * The last status the speaker reported, or null before the first one.
     */
    public LatestStatus getStatus() {
        return latestStatus;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Returns an empty outer list when there is no controller.
     */
    public ArrayList<ArrayList<MediaItem>> getPlaylistPages() {
        synchronized (lock) {
            if( mcuController != null ) {
                return mcuController.getPageList();
            }
        }
        return new ArrayList<>();
    }

    public PlayerBase getMcuController() {
        synchronized (lock) {
            return mcuController;
        }
    }

    @Override
    public boolean isCasting() {
        return MediaUtils.isGoogleCastDevice(currentDevice);
    }

    public Selector getSelector() {
        return selector;
    }

    /**
     * For MCU sources, the answer is whether SpeakerManager has a zone for the controller's device
     * type. For DUMMY or streaming sources, and when there is no controller, it is the connected
     * flag, and a false flag with a controller present starts polling.
     */
    @Override
    public boolean isConnected() {
        synchronized(lock) {
            if (mcuController != null) {
                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    player = ((ProxyPlayer)player).getInnerPlayer();
                }
                if (!(player instanceof StreamPlayer) && player.isExpanded() != Selector.DUMMY) {
                    String deviceId = player.getDeviceType();
                    return (SpeakerManager.getInstance().findZone(deviceId) != null);
                }
                if (!connected) {
                    startPolling();
                }
            }
        }
        return connected;
    }

    /**
     * Returns the local flag for DUMMY and stream players, the PlaylistPlayer's own random switch
     * for that player, and OFF for any other controller or for none.
     */
    public ShuffleMode getShuffleMode() {
        synchronized(lock) {
            PlayerBase player = mcuController;
            if (player instanceof ProxyPlayer) {
                player = ((ProxyPlayer) player).getInnerPlayer();
            }
            if (player != null && player.isExpanded() == Selector.DUMMY) {
                return shuffleMode;
            }
            if (player instanceof StreamPlayer) {
                return shuffleMode;
            }
            if (player instanceof PlaylistPlayer) {
                return ((PlaylistPlayer)player).getRandomSwitch();
            }
        }
        return ShuffleMode.OFF;
    }

    /**
     * Same checks as isTidal, for the service named "deezer".
     */
    @Override
    public boolean isDeezer() {
        Device device = currentDevice;
        if (device == null) {
            return false;
        }

        String deviceId = device.getIdentifier();
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        synchronized (lock) {
            if (mcuController != null) {
                PlayerBase player = mcuController;
                if (player instanceof ProxyPlayer) {
                    player = ((ProxyPlayer) player).getInnerPlayer();
                }

                if (!(player instanceof StreamPlayer) && player.isExpanded() != Selector.DUMMY) {
                    return false;
                }

                SpeakerGroup zone = SpeakerManager.getInstance().findZone(deviceId);
                if (zone != null) {
                    return isDeezerZone(zone);
                }
            }
            return false;
        }
    }

    /**
     * Same choice as getShuffleMode: the local mode, the PlaylistPlayer's own mode, or NONE.
     */
    public RepeatMode2 getRepeatMode() {
        synchronized(lock) {
            PlayerBase player = mcuController;
            if (player instanceof ProxyPlayer) {
                player = ((ProxyPlayer)player).getInnerPlayer();
            }
            if (player != null && player.isExpanded() == Selector.DUMMY) {
                return repeatMode;
            }
            if (player instanceof StreamPlayer) {
                return repeatMode;
            }
            if(player instanceof PlaylistPlayer) {
                return ((PlaylistPlayer)player).getRepeatMode();
            }
        }
        return RepeatMode2.NONE;
    }

    /**
     * Reply handler for SetSelectorCommand. selectorTimeoutCallback also invokes it directly for
     * FAVORITE and DUMMY. defaultSelector (255 until set) is the function id passed to
     * makeMcuController, and favoriteIndex is the category used for a favourite build.
     */
    class SelectorCallback implements Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Integer, Unit> {
        int defaultSelector = 255;
        int favoriteIndex = 0;

        @Override
        public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, Integer value) {
            DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState start[" + code + "][" + value + "]");
            if( value == null ){
                return Unit.INSTANCE;
            }

            if (failSelectorChange) {
                DebugLog.logError(false, "McuPlayer", "onSetSelectorState mFailSelectorChange:" + failSelectorChange);
                DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState end - 1");
                return Unit.INSTANCE;
            }

            // NONE with value 0: if the device was already on the requested input, build now or
            // fetch the TOC; otherwise wait for the input notification. A nonzero value fails the
            // switch.
            if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                if (value.intValue() == 0) {
                    if (tocAfterSetSelector) {
                        tocAfterSetSelector = false;
                        if (needsToc(selector)) {
                            DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState call getTocInfo()");
                            app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(playerId, tocInfoCallback));
                        } else {
                            DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState call makeMcuController()");
                            makeMcuController(id, 0, -1, -1, -1, null, false, defaultSelector);
                            changingController = false;
                        }
                        DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState end - 2");
                        return Unit.INSTANCE;
                    }
                } else {
                    changingController = false;
                    resultSetSelector(PlayerResult.FAIL, playerId);
                }
                DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState end - 3");
                return Unit.INSTANCE;
            }
            // Favourite: a source that needs a TOC waits for tocInfoCallback. Otherwise the
            // controller is built with isFavoriteSelected, so makeMcuController reports nothing,
            // and SELECTOR_FAVORITE is reported here.
            if(code == app.mcu.listener.SpeakerManager.ResultCode.OK_SELECTOR_FAVORITE) {
                if( needsToc(Selector.fromId(defaultSelector))) {
                    DebugLog.logInfo(false, "McuPlayer", "onSetSelectorState(Favorite) call getTocInfo()");
                    app.mcu.listener.SpeakerManager.getShared().execute(new GetStateCommand(playerId, tocInfoCallback));
                } else {
                    makeMcuController(id, favoriteIndex, -1, -1, -1, null, true, defaultSelector);
                    changingController = false;
                    resultSetSelector(PlayerResult.SELECTOR_FAVORITE, playerId);
                }
                return Unit.INSTANCE;
            }
            // Any other code ends the switch as NETWORK_ERROR.
            changingController = false;
            resultSetSelector(PlayerResult.NETWORK_ERROR, playerId);
            return Unit.INSTANCE;
        }
    }

    /**
     * Runs on the Timer thread 60 s after a switch starts. If the switch is still active, it sets
     * failSelectorChange, drops the controller and asks for the settings again, and
     * selectorTimeoutCallback then either accepts a late switch or rolls back.
     */
    private class SelectorTimeoutTask extends TimerTask {

        @Override
        public void run() {
            DebugLog.logInfo(false, "McuPlayer", "SelectorChangeTimeout start[" + selectorChangeActive + "]");
            if (selectorChangeActive) {
                failSelectorChange = true;
                synchronized (lock) {
                    if (mcuController != null) {
                        mcuController.removeListener(mcuListener);
                        mcuController.releasePages();
                        mcuController = null;
                    }
                }
                selectorTimer = null;
                app.mcu.listener.SpeakerManager.getShared().execute(new GetSettingsCommand(
                        playerId, selectorTimeoutCallback));
            }
            DebugLog.logInfo(false, "McuPlayer", "SelectorChangeTimeout end");
        }
    }

    // Polls the device until it answers again, then resyncs the selector state.
    private class ConnectionCheckTask extends TimerTask {

        @Override
        public void run() {
            // The device is probed only when a zone still lists the player, and only one probe is
            // in flight at a time.
            if (!connected) {
                if (!checkingConnection && SpeakerManager.getInstance().findZoneByPlayer(playerId) != null) {
                    checkingConnection = true;
                    app.mcu.listener.SpeakerManager.getShared().execute(new GetDeviceInfoCommand(playerId,
                            new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, app.radio.status.NumericLimits, Unit>() {
                                @Override
                                public Unit invoke(String id, app.mcu.listener.SpeakerManager.ResultCode code, app.radio.status.NumericLimits info) {
                                    checkingConnection = false;
                                    if (code == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                                        setConnected(true);
                                        stopPolling();
                                        // After a successful probe, a status of 9 or a failed
                                        // settings reply counts as power off. Any other status
                                        // goes to runAutoSelectorSwitchSequence to resync the
                                        // selector.
                                        app.mcu.listener.SpeakerManager.getShared().execute(new GetSettingsCommand(playerId,
                                                new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit>() {
                                                    @Override
                                                    public Unit invoke(String statusId, app.mcu.listener.SpeakerManager.ResultCode statusCode,
                                                                       LatestStatus status) {
                                                        if (statusCode == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                                                            if (status.getPlaybackStatus() == 9) {
                                                                powerOff();
                                                            } else {
                                                                runAutoSelectorSwitchSequence(playerId, status);
                                                            }
                                                        } else {
                                                            powerOff();
                                                        }
                                                        return Unit.INSTANCE;
                                                    }
                                                }));
                                    }
                                    return Unit.INSTANCE;
                                }
                            }));
                }
            } else {
                // If the flag was restored by another path, the timer stops itself.
                checkingConnection = false;
                stopPolling();
            }
        }
    }
}
