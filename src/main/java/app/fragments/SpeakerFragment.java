/*
 * Builds the speaker list from the ALLPLAY devices and the self device, each wrapped in a
 * SpeakerSelectItemData, and lets the user pick the output device, drag rows together into zones,
 * and go through update and guidance dialogs. resumeRefresh and the device and queue listeners
 * rebuild allplayItems and selfItems into items under lock; updateDeviceStates then copies each
 * device's playback state into its row, and the adapter draws items. A drop reaches
 * handleDropGroup, which runs ZoneCreateTask on a worker thread while zoneMaster freezes rebuilds,
 * or handleDropQueue, which moves the queue to another device.
 */
package app.fragments;

import kotlin.jvm.functions.Function3;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentRequest;
import allplay.ContentRequestFactory;
import allplay.ContentState;
import allplay.DeviceRegistry;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;
import allplay.SpeakerGroup;

import R.DebugLog;
import R.ManagerActionsKt;
import R.MediaUtils;
import R.PrefUtil;
import R.PlaybackUtils;
import R.UiUtil;

import app.adapter.SpeakerListAdapter2;
import app.torlenia.PlayerListener;
import app.torlenia.PlaybackState;
import app.torlenia.StatusCode;
import app.cache.BitmapLoader;
import app.cache.CacheManager;
import app.device.DeviceEventListener;
import app.device.DeviceManager;
import app.device.SpeakerManager;
import app.dialog.DeviceListDialog;
import app.dialog.DeviceSettingsDialog;
import app.dialog.FaqDialog;
import app.dialog.GroupGuidanceDialog;
import app.dialog.MessageDialog2;
import app.dialog.SpeakerUpdateDialog;
import app.dialog.StereoPairingDialog;
import app.dialog.UpdateCheckDialog;
import app.dialog.UpdateFailDialog;
import app.dialog.UpdateStartDialog;
import app.dialog.UpdateTutorialDialog;
import app.image.ContentItem;
import app.media.Player;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.GetModeCommand;
import app.player.Selector;
import app.radio.status.FunctionStatus2;
import app.speaker.SpeakerSelectItemData;
import app.wifi.WifiStateManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentDetail;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.player.PlayerState;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;
import com.zennolor.musiccontrol.ui.activity.WiFiSettingActivity;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;
import com.zennolor.musiccontrol.ui.widget.DraggableLayout;
import com.zennolor.musiccontrol.ui.widget.SpeakerSelectListItemView;
import com.zennolor.musiccontrol.ui.widget.SpeakerSelectListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import playlist.FileEntry;
import playlist.QueueManager;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

import kotlin.Unit;

public class SpeakerFragment extends BaseFragment implements WaitDialog.TimeoutListener,
        MessageDialog2.ResultListener, SelectionListener {
    /**
     * Created when the class is initialised and bound to that thread's looper; both the debounced
     * ALLPLAY refresh and SyncThread's SyncPostTask are posted here.
     */
    static final Handler uiHandler = new Handler();
    /**
     * Set by startSyncThread under the fragment monitor and cleared by SyncThread when its pass
     * ends, so a second call during a pass starts no extra thread.
     */
    boolean syncRunning = false;
    /**
     * Non-null from createZoneAsync until ZoneCreateTask finishes; while set, updateAllplayDevices
     * skips its rebuild and onDragFinished leaves the dragged row's drag state in place.
     */
    SpeakerSelectItemData zoneMaster;
    /**
     * Monitor for items, allplayItems, selfItems and pendingDrop; listener callbacks, the drag
     * listener and the refresh methods all take it before reading or changing the lists.
     */
    private final Object lock = new Object();
    /**
     * The same list object is handed to the adapter in createAdapter, so every change must be
     * followed by notifyDataSetChanged on the UI thread; it holds the ALLPLAY rows first and the
     * self rows after them.
     */
    private final ArrayList<SpeakerSelectItemData> items = new ArrayList<>();
    private final List<SpeakerSelectItemData> allplayItems = new ArrayList<>();
    private final List<SpeakerSelectItemData> selfItems = new ArrayList<>();
    /**
     * Players that are online, not UPDATING and of a known model, collected during
     * updateAllplayDevices and offered through showGroupDialog after an item click.
     */
    private final List<MediaItem> autoPlayDevices = new ArrayList<>();
    /**
     * Last channel mode reported per player id, guarded by its own monitor; updateAllplayDevices
     * copies every entry into each newly built row so a rebuild keeps the left/right settings.
     */
    private final HashMap<String, Player.ChannelMode> lrModes = new HashMap<>();
    /**
     * Only its pending flag is used here, as the open/closed state of the self-device section that
     * sectionListener toggles.
     */
    private final SpeakerSelectItemData sectionItem = new SpeakerSelectItemData();

    private SpeakerListAdapter2 speakerAdapter;
    private UpdateCheckDialog updateCheckDialog;
    private UpdateStartDialog updateStartDialog;
    private UpdateFailDialog updateFailDialog;
    private SpeakerUpdateDialog updatingDialog;
    private DeviceListDialog groupDialog;
    private MessageDialog2 bluetoothErrorDialog;
    private WaitDialog waitingDialog;
    private Device currentDevice;
    private FrameLayout touchGuard;
    private LinearLayout headerLayout;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private SpeakerSelectListView speakerListView;
    /**
     * Shared command manager taken in onCreate; LR-mode queries and the stateListener subscription
     * go through it.
     */
    private app.mcu.listener.SpeakerManager commandManager;
    /**
     * Regroup requests go through this registry; checkSync does nothing when it is null.
     */
    private DeviceRegistry musicManager;
    /**
     * ゾーン作成後に再生を再開するデバイス
     */
    Device pendingZoneDevice;

    /**
     * pendingSpeaker and pendingPlaylist hold the stereo-pair row and its selected item while the
     * confirm dialog is open; onPositiveClick and onNegativeClick consume and clear them.
     */
    private SpeakerSelectItemData pendingSpeaker;
    /**
     * Row captured in onDragStarted; onDrop reads it instead of the drop position to know what was
     * dragged, and it is cleared in onDragFinished, handleDropQueue or refreshSpeakers depending
     * on the drop.
     */
    private SpeakerSelectItemData pendingDrop;
    /**
     * At most one delayed ALLPLAY rebuild is queued at a time; onPause removes it from uiHandler
     * and nulls it.
     */
    private Runnable pendingRefresh = null;

    /**
     * 復帰後にリストを更新する必要があるか
     */
    private boolean refreshPending = false;

    /**
     * Each of these flags pairs with one listener: the first in each pair of booleans says the
     * lifecycle allows it, the other whether it is currently added, and registerListeners and
     * unregisterListeners act only when the two disagree.
     */
    private boolean resumed;
    private boolean deviceListenerAdded;
    private boolean playlistResumed;
    private boolean playlistListenerAdded;
    private boolean activityCreated;
    private boolean playbackListenerAdded;

    /**
     * Set by onDrop so that onDragFinished, which follows the drop, knows a drop already took
     * place and leaves clearing a queue-mode row to the drop handling.
     */
    private boolean dragInProgress = false;

    /**
     * ドラッグ動作の判定他、ドラッグ中の処理をまとめたリスナ
     */
    private final SpeakerSelectListView.DragOperationListener dragListener = new SpeakerSelectListView.DragOperationListener() {
        /**
         * ドラッグしているアイテムを保持する
         * @param pos ドラッグ開始したポジション
         */
        @Override
        public void onDragStarted(final int pos, final DraggableLayout.DraggableType type, final int direction) {
            // pos indexes items, so the row must be looked up under lock while list rebuilds may
            // run on other threads.
            synchronized (lock) {
                final SpeakerSelectItemData obj = items.get(pos);
                obj.setDraggableType(type, direction);
                pendingDrop = obj;
            }
        }

        /**
         * アイテムをまとめる動作の反映を行う
         * @param pos ドロップされたポジション
         */
        @Override
        public void onDrop(final int pos, boolean slideDialog, boolean slideDialog2) {
            // Set before the service check, so even a drop that is abandoned for lack of a service
            // suppresses the clearing in onDragFinished.
            dragInProgress = true;

            final SpeakerSelectItemData obj = pendingDrop;
            final PlaybackService service = getPlaybackService();
            if (service == null) return;

            // Draggable rows form zones; queue-mode rows move a queue, and only while the active
            // counter is 0.
            if (obj.isDraggable()) {
                handleDropGroup(service, pos, slideDialog, obj);
            } else if (obj.isQueueMode()) {
                if (PmsApplication.getActiveCounter() == 0) {
                    handleDropQueue(service, pos, slideDialog2, obj);
                    // When slideDialog2 is true the queue switch is under way and pendingDrop
                    // stays set; refreshSpeakers clears its queue mode after the device result
                    // arrives.
                    if (pendingDrop != null && !slideDialog2) {
                        pendingDrop.clearDragState();
                        pendingDrop = null;
                    }
                }
            } else {
                DebugLog.logWarning(false, "SpeakerFragment", "onDrop UNKNOWN Object dropped");
            }
        }

        /**
         * ドラッグ動作の終了。ドラッグ中のアイテムを解除する
         */
        @Override
        public void onDragFinished() {
            // A draggable row keeps its drag state while zoneMaster is set, since the rebuild
            // after zone creation replaces the rows anyway; it is released from pendingDrop in
            // both cases.
            if (pendingDrop != null && pendingDrop.isDraggable()) {
                if (zoneMaster == null) {
                    pendingDrop.clearDragState();
                }
                pendingDrop = null;
            } else if (!dragInProgress && pendingDrop != null) {
                pendingDrop.clearDragState();
                pendingDrop = null;
            }
            dragInProgress = false;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onClick v = " + v.toString());
            final PlaybackService service = getPlaybackService();
            if (service == null) return;
            // UiUtil.isIntervalElapsed(500L) rejects a tap that follows the previous one too
            // closely, so repeated taps do not launch actions twice.
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            switch (v.getId()) {
                case R.id.btnOpenMenu:
                    ((MainActivity) getActivity()).resetLeftDrawer();
                    break;
                case R.id.btnQueueList:
                    ((MainActivity) getActivity()).resetDrawers();
                    break;
                case R.id.btnSettings:
                    SpeakerSettingsActivity.launch(getActivity());
                    break;
                case R.id.lltWifiSetting:
                    openWifiSettings();
                    break;
                // Play passes true and Stop passes false; applyPlayState uses the flag to pick
                // which rows to toggle.
                case R.id.btnPlay:
                    applyPlayState(service, true);
                    break;
                case R.id.btnStop:
                    applyPlayState(service, false);
                    break;
            }
        }
    };
    private final SpeakerSelectListItemView.SectionToggleListener sectionListener = new SpeakerSelectListItemView.SectionToggleListener() {
        @Override
        public void onToggle(final boolean on) {
            synchronized (lock) {
                final WifiStateManager manager = getLibraryStore();
                if (manager == null) return;

                // The pending flag is the current open state; returning when it already equals the
                // request keeps selfItems from being added or removed twice.
                final boolean last = sectionItem.isPending();
                DebugLog.logVerbose(false, "SpeakerFragment", "onSectionOpenCloseStateChanged opened = " + on + " last = " + last);
                if (last == on) return;
                sectionItem.setPending(on);
                if (on) {
                    items.addAll(selfItems);
                } else {
                    items.removeAll(selfItems);
                }
                // updateButtons switches the header, content and footer layouts from the
                // WifiStateManager state each time the section changes.
                updateButtons(manager);
                if (speakerAdapter != null) {
                    speakerAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    private final SpeakerListAdapter2.SpeakerToggleListener adapterListener = new SpeakerListAdapter2.SpeakerToggleListener() {
        @Override
        public boolean onToggle(final int position, final boolean on) {
            synchronized (lock) {
                final PlaybackService service = getPlaybackService();
                if (service == null) return false;
                if (!UiUtil.isIntervalElapsed(500L)) {
                    return false;
                }
                final SpeakerSelectItemData item = items.get(position);
                service.playbackControls(item.getDevice());
            }
            return false;
        }
    };
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onItemClick position = " + position);
            final PlaybackService service = getPlaybackService();
            if (service == null)  return;
            synchronized (lock) {
                final SpeakerSelectItemData item = items.get(position);
                final Device device = item.getDevice();
                // While the active counter is 2 a tap on an ALLPLAY row is ignored; other rows,
                // and every row at other counter values, are selected.
                if (PmsApplication.getActiveCounter() != 2 || !device.isAllPlay()) {
                    // For ALLPLAY rows adjustBluetoothReconnectDisable is called with false now
                    // and with true five seconds later from a Timer thread.
                    if (device.isAllPlay()) {
                        service.adjustBluetoothReconnectDisable(false);
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                service.adjustBluetoothReconnectDisable(true);
                            }
                        }, 5 * 1000L);
                    }
                    selectDevice(service, device);
                    // A Bluetooth selection reports to the refresh listener later, from
                    // onDeviceError, once the connection result is known.
                    if (!device.isBluetooth()) {
                        notifyRefresh();
                    }
                    // The group dialog is offered only when the active counter is 0, the row has a
                    // selected item and updateAllplayDevices found at least one eligible player.
                    if (PmsApplication.getActiveCounter() == 0 && item.hasSelectedItem() && !autoPlayDevices.isEmpty()) {
                        showGroupDialog(autoPlayDevices);
                    }
                }
            }
        }
    };
    private final DeviceEventListener deviceListListener = new DeviceEventListener() {
        @Override
        public void onDeviceTypeChanged(final @NonNull Device.DeviceType type) {
            final PlaybackService service = getPlaybackService();
            if (service == null) return;
            DebugLog.logVerbose(false, "SpeakerFragment", "onDeviceListUpdated type = " + type);
            // ALLPLAY changes go through the one-second debounce because they arrive in bursts; a
            // self-device change rebuilds its rows at once.
            switch (type) {
                case ALLPLAY:
                    scheduleAllplayRefresh(service);
                    break;
                case SELF:
                    updateSelfDevices(service);
                    break;
            }
        }
    };
    private final QueueManager.QueueListener queueListener = new QueueManager.QueueListener() {
        // Each queue and content event below only refreshes the playback state shown in the rows;
        // the shuffle and repeat events are logged and change nothing.
        @Override
        public void onStateChanged() {
            DebugLog.logVerbose(false, "SpeakerFragment", "OnBgQueueChanged");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onInfoChanged() {
            DebugLog.logVerbose(false, "SpeakerFragment", "onContentInfoUpdated");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onPlaylistChanged() {
            DebugLog.logVerbose(false, "SpeakerFragment", "onCurrentContentChanged");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onQueueLoaded(final QueueManager.QueueResult result, final FileEntry file) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onPlaylistLoaded");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onPlaylistReady() {
            DebugLog.logVerbose(false, "SpeakerFragment", "onCurrentPlaylistChanged");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onIndexChanged() {
            DebugLog.logVerbose(false, "SpeakerFragment", "onNextContentChanged");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onOrderChanged() {
            DebugLog.logVerbose(false, "SpeakerFragment", "onCurrentIndexChanged");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onCurrentQueueChanged() {
            DebugLog.logVerbose(false, "SpeakerFragment", "onCurrentQueueChanged");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onShuffleChanged(final ShuffleMode mode) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onRandomSwitchChanged");
        }

        @Override
        public void onRepeatChanged(final RepeatMode2 mode) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onRepeatChanged");
        }

        @Override
        public void onItemsInserted(final int targetFolderIndex, final List<ContentItem> items) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onAddContents");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onItemsRemoved(final List<ContentItem> items, final boolean addToRecent) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onRemoveContents");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onQueueSaved(final QueueManager.QueueResult result, final FileEntry file) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onPlaylistSaved");
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onQueueMapChanged(final Device device, final Device device1) {
        }
    };
    private final PlayerListener playbackListener = new PlayerListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onPaused() {
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onDeviceAdded(final Device device) {
        }

        @Override
        public void onDeviceRemoved() {
        }

        @Override
        public void onStateChanged(final PlaybackState state) {
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshList(service);
            }
        }

        // Only a disconnect is acted on: the list selection moves to whatever device the service
        // now targets.
        @Override
        public void onDeviceStateChanged(final boolean connected, final Device device) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onChangeBluetoothState connected = " + connected + " device = " + device.toString());
            final PlaybackService service = getPlaybackService();
            if (!connected && service != null) {
                setCurrentDevice(service, service.getTargetDevice());
            }
        }

        @Override
        public void onDeviceError(final StatusCode error, final Device device) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onSelectDevice error = " + error + "  device = " + device);
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                // pendingDevice is non-null only while a Bluetooth selection started by
                // prepareDeviceSelect is waiting, so the dialog handling runs once per selection.
                if (pendingDevice != null) {
                    dismissWaiting(service);
                    if (error != StatusCode.OK) {
                        showBluetoothError();
                    } else if (!bluetoothPending) {
                        notifyRefresh();
                    }
                    bluetoothPending = false;
                    pendingDevice = null;
                }
                // Runs for every device result, pending or not, so the highlighted row always
                // follows the service's target device.
                setCurrentDevice(service, service.getTargetDevice());
                refreshSpeakers();
            }
        }

        @Override
        public void onVolumeChanged(final boolean muted) {
        }

        @Override
        public void onPowerChanged(final boolean powerOff) {
            if (speakerAdapter != null) {
                speakerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDeviceResult(final StatusCode error, final Device device) {
            final PlaybackService service = getPlaybackService();
            // Only a successful result with a device changes the current device; errors leave
            // selection and rows as they are.
            if (service != null && error == StatusCode.OK && device != null) {
                setCurrentDevice(service, device);
                refreshSpeakers();
            }
        }

        @Override
        public void onMuteChanged(final boolean muted) {
        }

        @Override
        public void onPlaylistUpdated(final Object[] keys) {
        }

        @Override
        public void onSpeakerResult(final StatusCode error, final boolean speaker, final int lrMode, final int stereo) {
        }

        @Override
        public void onRetryRequested() {
        }

        @Override
        public void onSearchDone() {
        }

        @Override
        public void onCommandResult(final StatusCode error) {
        }

        @Override
        public void onUnsupported() {
        }

        @Override
        public void onPlayTimeUpdated(final StatusCode error, final long time) {
        }

        @Override
        public void onSelectorChanged(final Selector selector) {
        }

        @Override
        public void onConnecting() {
        }
    };
    /**
     * Forwards pushed LR-mode changes to onLrModeChanged; the subscription is toggled with
     * commandManager in onPause and onResume.
     */
    private final McuCommandApi stateListener = new McuEventListenerStub() {
        @Override
        public void setPlayerLrMode(@NonNull final String id, @NonNull final Player.ChannelMode mode) {
            SpeakerFragment.this.onLrModeChanged(id, mode);
        }
    };
    /**
     * Receives the answers to the queries sent by subscribeLrModes for each grouped row.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Player.ChannelMode, Unit> commandCallback = new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Player.ChannelMode, Unit>() {
        @Override
        public Unit invoke(@Nullable final String id, @NonNull final app.mcu.listener.SpeakerManager.ResultCode error, @Nullable final Player.ChannelMode mode) {
            DebugLog.logVerbose(false, "SpeakerFragment", "onCommandListener id = " + id + " error =  " + error + " mode = " + mode);
            // Only a NONE result is applied; the callback returns Unit.INSTANCE in every case.
            if (error == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
                SpeakerFragment.this.onLrModeChanged(id, mode);
            }
            return Unit.INSTANCE;
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // Row icons are hidden while the list is flung or dragged and the rows are redrawn
            // with icons once scrolling stops.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    speakerAdapter.setIconsHidden(false);
                    speakerAdapter.notifyDataSetChanged();
                    break;
                case SCROLL_STATE_FLING:
                case SCROLL_STATE_TOUCH_SCROLL:
                    speakerAdapter.setIconsHidden(true);
                    break;
            }
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        }
    };
    private MediaItem pendingPlaylist;
    /**
     * True when switchDevice was called with the waiting dialog; cleared when the device result
     * arrives, the wait is cancelled or it times out.
     */
    private boolean bluetoothPending;
    /**
     * Bluetooth device whose connection result is awaited; cleared by onDeviceError or onTimeout.
     */
    private Device pendingDevice = null;

    /**
     * Converts an "H:M:S" or "H:M:S.F" string to milliseconds, for example "01:02:03.500" gives
     * 3600000 + 120000 + 3000 + 500 = 3723500.
     */
    private long parseDuration(final String s) {
        long result = 0;
        // Null input or a string without exactly three colon-separated fields yields 0; a
        // non-numeric field throws NumberFormatException to the caller.
        if (s == null) return result;
        final String[] times = s.split(":");
        if (times.length != 3) return result;
        final String[] prec = times[2].split("\\.");
        result = Integer.parseInt(times[0]) * 3600 * 1000 + Integer.parseInt(times[1]) * 60 * 1000 + Integer.parseInt(prec[0]) * 1000;
        // The part after the dot is added as a plain integer number of milliseconds.
        if (prec.length == 2) {
            result += Integer.parseInt(prec[1]);
        }
        return result;
    }

    public static SpeakerFragment newInstance() {
        final SpeakerFragment fragment = new SpeakerFragment();
        return fragment;
    }

    private void handleDropQueue(final PlaybackService service, final int pos, final boolean slideDialog2, final SpeakerSelectItemData obj) {
        DebugLog.logVerbose(false, "SpeakerFragment", "onDropQueue");
        // Only a drop with slideDialog2 set moves the queue; any other queue drop is ignored here
        // and cleaned up by the caller.
        if (slideDialog2) {
            synchronized (lock) {
                final Device device = obj.getDevice();
                final SpeakerSelectItemData target = items.get(pos);
                // In the Japanese locale a target row that already holds several items refuses a
                // selectable dragged device, shows the maximum dialog and releases the drag.
                if (UiUtil.isJapaneseLocale() && target.hasMultipleItems() && service.getPlaylistController().isSelectable(device)) {
                    showMaxDialog();
                    if (pendingDrop != null) {
                        pendingDrop.clearDragState();
                        pendingDrop = null;
                    }
                    return;
                }
                // Moves the dragged device's queue to the device of the drop row with the waiting
                // dialog shown.
                switchDevice(service, true, device, items.get(pos).getDevice());
            }
        }
    }

    private void handleDropGroup(final PlaybackService service, final int pos, final boolean multiDisplay, final SpeakerSelectItemData obj) {
        synchronized (lock) {
            // multiDisplay means the row was dropped on another row; otherwise it was dropped by
            // itself and may form a zone alone.
            if (multiDisplay) {
                final Device device = items.get(pos).getDevice();

                // In the Japanese locale a selectable device in the target row cannot take
                // members, and the limit dialog is shown instead.
                if (UiUtil.isJapaneseLocale() && service.getPlaylistController().isSelectable(device)) {
                    showGroupLimitDialog();
                    return;
                }

                final SpeakerSelectItemData target = items.get(pos);

                // 条件が合わない場合はグループにできない
                if (!canPair(obj, target)) {
                    MessageDialog2.newInstance(SpeakerFragment.this,
                            getString(R.string.msg_not_paired), false).show(getFragmentManager(), null);
                    return;
                }

                // The target row is marked multi-room and redrawn before the worker starts, so the
                // user sees the pending group while ZoneCreateTask runs with the target as master.
                target.setMultiRoom(true);
                if (speakerAdapter != null) {
                    speakerAdapter.notifyDataSetChanged();
                }
                createZoneAsync(service, obj, target);

                // 左右チャンネル設定の案内を行う
                if (PmsApplication.getBaseCounter() == 0 && PrefUtil.shouldShowStereoPairingGrouped(getActivity()) && target.canMerge(obj)) {
                    final StereoPairingDialog diag = StereoPairingDialog.newInstanceWithPlayers(this, StereoPairingDialog.PairingMode.Grouped,
                            obj.getDeviceId(), target.getDeviceId());
                    diag.show(getFragmentManager(), "StereoPairingDialogFrag");
                }
            } else {
                // A row that is already first-selected without further items has nothing to
                // regroup, so the drop changes nothing.
                if (obj.isFirstSelected() && !obj.hasMultipleItems()) {
                    return;
                }
                // A stereo pair must be confirmed first; the answer arrives in onPositiveClick or
                // onNegativeClick, which create the zone from the stored row.
                if (obj.isStereoPair()) {
                    pendingSpeaker = obj;
                    pendingPlaylist = obj.getSelectedItem();
                    MessageDialog2.newInstance(this, getString(R.string.stereo_pairing_divide_confirm), true)
                            .show(getFragmentManager(), "confirm_reset_stereo_pairing");
                } else {
                    obj.setMultiRoom(true);
                    if (speakerAdapter != null) {
                        speakerAdapter.notifyDataSetChanged();
                    }
                    createSingleZone(service, obj);
                }
            }
        }
    }

    /**
     * 左右の設定が変化した際の処理。
     * 該当の左右設定をメモリに保持する。
     */
    private void onLrModeChanged(final String id, final Player.ChannelMode mode) {
        DebugLog.logVerbose(false, "SpeakerFragment", "onLrModeChanged playerId = " + id + " lrMode = " + mode);
        // Taken alone before lock, never nested, so the two monitors are not held together here.
        synchronized (lrModes) {
            // モードが同じならばなにもする必要はない
            if (lrModes.get(id) == mode) return;

            lrModes.put(id, mode);
        }
        synchronized (lock) {
            // Every ALLPLAY row receives the update, since the row itself decides whether the
            // player id belongs to it.
            for (final SpeakerSelectItemData item : allplayItems) {
                item.setLrMode(id, mode);
            }
            if (speakerAdapter != null) {
                speakerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void notifyRefresh() {
        if (refreshCallback != null) {
            refreshCallback.refresh();
        }
    }

    /**
     * Set by the host; called after a non-Bluetooth selection and after a Bluetooth selection that
     * succeeded without the waiting dialog from switchDevice.
     */
    private RefreshListener refreshCallback;

    public interface RefreshListener {
        void refresh();
    }

    public void setRefreshListener(final RefreshListener listener) {
        refreshCallback = listener;
    }

    /**
     * Each entry whose item flag is set is registered through addContent, which may replace that
     * entry's res data in place.
     */
    private void prepareBrowseData(final List<BrowseData> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemFlag()) {
                addContent(list, i);
            }
        }
    }

    private void registerListeners() {
        // A listener whose manager is not yet available stays unregistered with its flag false, so
        // the next call from onReady or onActivityCreated tries again.
        if (resumed && !deviceListenerAdded) {
            final DeviceManager manager = getDeviceManager();
            if (manager != null) {
                manager.addDeviceListener(deviceListListener);
                deviceListenerAdded = true;
            }
        }
        if (playlistResumed && !playlistListenerAdded) {
            final QueueManager manager = getPlayerState();
            if (manager != null) {
                manager.addQueueListener(queueListener);
                playlistListenerAdded = true;
            }
        }
        if (activityCreated && !playbackListenerAdded) {
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                service.addPlaybackListener(playbackListener);
                playbackListenerAdded = true;
            }
        }
    }

    /**
     * Sends an LR-mode query for the group of every ALLPLAY row that has one; answers come back
     * through commandCallback.
     */
    private void subscribeLrModes() {
        synchronized (lock) {
            for (final SpeakerSelectItemData item : allplayItems) {
                final SpeakerGroup section = item.getSection();
                if (section != null) {
                    ManagerActionsKt.sendToGroup(commandManager, section, commandCallback);
                }
            }
        }
    }

    /**
     * 個々のデバイス選択を行う。
     * @param service プレイバックサービスのインスタンス。
     * @param device 選択するデバイス。
     */
    void selectDevice(final PlaybackService service, final Device device) {
        DebugLog.logVerbose(false, "SpeakerFragment", "selectDevice device = " + device);
        // A Bluetooth device first gets the waiting dialog and becomes pendingDevice.
        prepareDeviceSelect(service, device);
        if (device.isSelf()) {
            service.selectDevice(device);
        } else {
            Device other = service.getOtherAllPlayDevice();
            // When the service has no other ALLPLAY device, or it is this one, the device is
            // selected directly; otherwise the queue moves from that device to this one without a
            // second waiting dialog.
            if (other == null || device.isSameDevice(other)) {
                service.selectDevice(device);
            } else {
                switchDevice(service, false, other, device);
            }
        }
    }

    private void initViews(final View v) {
        speakerListView = (SpeakerSelectListView) v.findViewById(R.id.lstIndiaDevice);
        speakerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        speakerListView.setOnScrollListener(scrollListener);
        // The adapter may still be null here when the queue-list cache is unavailable; onReady
        // calls ensureAdapter again.
        ensureAdapter();
        ((Button) v.findViewById(R.id.btnOpenMenu)).setOnClickListener(clickListener);
        ((ImageButton) v.findViewById(R.id.btnQueueList)).setOnClickListener(clickListener);
        ((ImageButton) v.findViewById(R.id.btnSettings)).setOnClickListener(clickListener);
        headerLayout = (LinearLayout) v.findViewById(R.id.lltSectionHeaderSet);
        contentLayout = (LinearLayout) v.findViewById(R.id.lstIndiaDeviceSet);
        footerLayout = (LinearLayout) v.findViewById(R.id.lltErrorDebugSet);
        ((LinearLayout) v.findViewById(R.id.lltWifiSetting)).setOnClickListener(clickListener);
        speakerListView.setOnDragOperationListener(dragListener);
        speakerListView.setOnItemClickListener(itemClickListener);
        ((ImageButton) v.findViewById(R.id.btnPlay)).setOnClickListener(clickListener);
        ((ImageButton) v.findViewById(R.id.btnStop)).setOnClickListener(clickListener);
        touchGuard = (FrameLayout) v.findViewById(R.id.touchGuard);
        // A saved preference opens the self-device section at start-up. It follows ensureAdapter
        // so the rows are redrawn at once when the adapter already exists.
        if (PrefUtil.getBooleanPref(getActivity(), "AdvancedSpeaker", false)) {
            sectionListener.onToggle(true);
        }
    }

    final boolean isSameDevice(final SpeakerSelectItemData item) {
        final Device device = item.getDevice();
        final Device current = currentDevice;
        // Rows without a device, or no current device, never match.
        if (device == null || current == null) return false;
        return (device.getIdentifier().equals(current.getIdentifier()));
    }

    private boolean isDialogShowing(final DialogFragment dialog) {
        if (dialog != null) {
            final Dialog dialogInstance = dialog.getDialog();
            if (dialogInstance != null) {
                return (dialogInstance.isShowing());
            }
        }
        return false;
    }

    /**
     * Registers one browse entry as content: title, artist, album and duration go into a
     * DmsContentDetail, and the list handed to addContentDMS becomes the entry's res data when the
     * call returns a non-negative value.
     */
    private void addContent(final List<BrowseData> list, final int index) {
        final String title = list.get(index).getName();
        final String artist = list.get(index).getArtist();
        final String album = list.get(index).getAlbum();
        final String filePath = list.get(index).getPath();
        final ArrayList<BrowseResData> res = list.get(index).getResData();
        long duration = 0;
        if (res != null) {
            // Only the first res entry's duration is read; parseDuration gives milliseconds and
            // the result is kept in seconds.
            final String time = list.get(index).getResData().get(0).getDuration();
            duration = parseDuration(time) / 1000;
            // A value that is not in H:M:S form is read as a plain millisecond count, so "5000"
            // becomes 5; an unparsable value leaves the duration at 0.
            if (duration == 0) {
                try {
                    duration = Long.parseLong(time);
                    duration /= 1000;
                } catch (final Exception ignored) {
                }
            }
        }
        final ArrayList<BrowseResData> resDataList = new ArrayList<>();
        final DmsContentDetail detail = new DmsContentDetail();
        detail.setTitle(title);
        detail.setArtist(artist);
        detail.setAlbum(album);
        detail.setDuration(duration);
        final ControlPoint cp = ControlPoint.getInstance();
        if (cp.addContentDMS(filePath, null, null, detail, resDataList) >= 0) {
            list.get(index).setResData(resDataList);
        }
    }

    @Override
    public void onPositiveClick(final String id) {
        // The ids of the first item and of every other item in the pair are collected first, then
        // each player is set back to STEREO.
        if ("confirm_reset_stereo_pairing".equals(id)) {
            // ステレオペアを削除する。
            final List<String> ids = new ArrayList<>();
            ids.add(pendingSpeaker.getFirstItem().getItem().getId());
            for (final SpeakerSelectItemData.SpeakerItem other : pendingSpeaker.getOtherItems()) {
                ids.add(other.getItem().getId());
            }

            // ステレオ解除
            for (final String playerId : ids) {
                final app.mcu.listener.SpeakerManager manager = app.mcu.listener.SpeakerManager.getShared();
                manager.execute(new GetModeCommand(playerId, Player.ChannelMode.STEREO, null));
            }

            // ゾーンを作成する
            pendingSpeaker.setMultiRoom(true);
            speakerAdapter.notifyDataSetChanged();
            // Unlike a drag, this zone is created on the calling thread with createZone and
            // without the touch guard.
            createZone(pendingPlaylist);
            pendingPlaylist = null;
            pendingSpeaker = null;
        }
    }

    @Override
    public void onNegativeClick(final String id) {
        // Declining keeps the stereo setting but still creates the zone from the stored row.
        if ("confirm_reset_stereo_pairing".equals(id)) {
            // ゾーンを作成する
            pendingSpeaker.setMultiRoom(true);
            speakerAdapter.notifyDataSetChanged();
            createZone(pendingPlaylist);
            pendingPlaylist = null;
            pendingSpeaker = null;
        }
    }

    private SpeakerListAdapter2 createAdapter() {
        final BitmapLoader cache = getQueueListCache();
        // No cache means no adapter; ensureAdapter then leaves the list without one and returns.
        if (cache == null) {
            return null;
        }
        final SpeakerListAdapter2 adapter = new SpeakerListAdapter2(getActivity(), cache, items);
        adapter.setSectionStateListener(sectionListener);
        adapter.setToggleListener(adapterListener);
        adapter.setItemClickListener(itemClickListener);
        adapter.registerObserver();
        return adapter;
    }

    /**
     * Rows for the current device start expanded so the active speaker stands out.
     */
    private void addDevices(final List<SpeakerSelectItemData> items, final Device... added) {
        for (final Device device : added) {
            final SpeakerSelectItemData obj = new SpeakerSelectItemData(device);
            final boolean curr = isSameDevice(obj);
            obj.setExpanded(curr);
            items.add(obj);
        }
    }

    /**
     * デバイス同士がまとまれるか判定する。
     * @param src グループを持つデバイス
     * @param dst 加えるデバイス
     * @return 両方とも再生可能な場合true、不可能な場合false。
     */
    private boolean canPair(final SpeakerSelectItemData src, final SpeakerSelectItemData dst) {
        // Both rows must have a first item whose id canPlayOnDevice accepts; a missing first item
        // passes null to that check.
        final SpeakerSelectItemData.SpeakerItem srcItem = src.getFirstItem();
        final MediaItem srcMedia = srcItem != null ? srcItem.getItem() : null;
        final boolean srcPlayable = app.browser.PlaybackUtils.canPlayOnDevice(srcMedia != null ? srcMedia.getId() : null);
        final SpeakerSelectItemData.SpeakerItem dstItem = dst.getFirstItem();
        final MediaItem dstMedia = dstItem != null ? dstItem.getItem() : null;
        final boolean dstPlayable = app.browser.PlaybackUtils.canPlayOnDevice(dstMedia != null ? dstMedia.getId() : null);
        return srcPlayable && dstPlayable;
    }

    /**
     * デバイス切替を行う。PlaybackServiceのchangeQueueを呼び出す。
     * @param service プレイバックサービス
     * @param flag 待機ダイアログの表示有無。
     * @param device 切替元デバイス
     * @param other 切替先デバイス
     */
    private void switchDevice(final PlaybackService service, final boolean flag, final Device device, final Device other) {
        // flag asks for the waiting dialog when the target is Bluetooth, and also sets
        // bluetoothPending to keep the refresh listener from firing on the result.
        if (flag) {
            prepareDeviceSelect(service, other);
        }
        // The id of any non-ALLPLAY target is saved as "OtherDevice"; updateDeviceStates reads it
        // back to show that device's queue when it is NOT_EXIST.
        if (other.getDeviceType() != Device.DeviceType.ALLPLAY) {
            PrefUtil.putStringPref(getActivity(), "OtherDevice", other.getIdentifier());
        }
        bluetoothPending = flag;
        service.changeQueue(device, other);
    }

    /**
     * 現在のデバイスが指定のスピーカーの場合、自端末を選択する。
     * @param service プレイバックサービス
     * @param playlist 対象のスピーカー
     */
    private void selectDeviceForPlaylist(final PlaybackService service, final MediaItem playlist) {
        // When the current device is the given speaker, selection moves to the self device so the
        // speaker is free for its update.
        if (currentDevice.getIdentifier().equals(playlist.getId())) {
            final Device device = service.getDeviceRegistry().getSelfDevice();
            selectDevice(service, device);
        }
    }

    private void showBluetoothError() {
        // Any earlier error dialog is dismissed first, so only one is shown at a time.
        if (isDialogShowing(bluetoothErrorDialog)) {
            bluetoothErrorDialog.dismissAllowingStateLoss();
        }
        bluetoothErrorDialog = MessageDialog2.newInstance(this, getString(R.string.msg_bluetooth_dialog_select_error), false);
        bluetoothErrorDialog.show(getFragmentManager(), "bluetooth_connection_error");
    }

    private void showWaitingDialog(final PlaybackService service) {
        // The instance is reused until dismissWaiting or cancelWaiting nulls it; its 60-second
        // timeout reports to onTimeout.
        if (waitingDialog == null) {
            waitingDialog = WaitDialog.newInstanceWithMessage(true, 60 * 1000L, this,
                    getString(R.string.bluetooth_dialog_select_msg), false);
        }
        waitingDialog.show(getFragmentManager(), "waiting_dialog_fragment");
        service.adjustBluetoothReconnectDisable(false);
    }

    /**
     * 同期スレッドを開始する。
     * @param service プレイバックサービスのインスタンス
     * @return 常に{@code false}。
     */
    private boolean checkSync(final PlaybackService service) {
        // Without a registry nothing starts; either way the method returns false.
        if (musicManager == null) return false;

        startSync(service);

        return false;
    }

    final MediaItem findPlaylist(final String id) {
        return PlaybackUtils.findDeviceByName(id);
    }

    /**
     * Copies the stream to the file in 8 KB blocks; an IOException is printed and rethrown, and
     * both streams are closed in all cases.
     */
    private static void copyAsset(final InputStream in, final String filename) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(filename));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    final AdvanceResult createZone(final MediaItem list) {
        return createZoneWith(list, null);
    }

    final AdvanceResult createZoneWith(final MediaItem master, @Nullable ArrayList<MediaItem> members) {
        // A null member list becomes an empty one, so a zone made of the master alone can be
        // requested.
        if (members == null) {
            members = new ArrayList<>();
        }
        return musicManager.regroup(master, members);
    }

    private void applyPlayState(final PlaybackService service, final boolean allstop) {
        synchronized (lock) {
            // Refreshing first makes each row's header flag match its current play state before it
            // is used to choose rows.
            refreshList(service);
            for (final SpeakerSelectItemData item : allplayItems) {
                // The header flag is true for playing rows, so Play (true) toggles only rows not
                // playing and Stop (false) only rows that are playing.
                if (item.isShowHeader() == allstop) continue;
                service.playbackControls(item.getDevice());
            }
        }
    }

    private void createSingleZone(final PlaybackService service, final SpeakerSelectItemData item) {
        createZoneAsync(service, item, null);
    }

    private void createZoneAsync(final PlaybackService service, final SpeakerSelectItemData item, final SpeakerSelectItemData targetItem) {
        DebugLog.logVerbose(false, "SpeakerFragment", "createZone");
        final SpeakerSelectItemData master;
        // With no target the dragged row is its own master; with a target, the target row leads
        // the zone.
        if (targetItem == null) {
            master = item;
        } else {
            master = targetItem;
        }
        // zoneMaster is set and the touch guard shown before the thread starts, so no rebuild or
        // tap can change the rows while the task reads them.
        zoneMaster = master;
        showTouchGuard();
        final ZoneCreateTask task = new ZoneCreateTask(this, item, targetItem, master, service);
        new Thread(task).start();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speaker, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        registerListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with its view so that ensureAdapter builds a new one for the next
        // view.
        if (speakerAdapter != null) {
            speakerAdapter.unregisterObserver();
            speakerAdapter = null;
        }
        activityCreated = false;
        unregisterListeners();
    }

    private void unregisterListeners() {
        // Each listener is removed only when its lifecycle flag is off and it is still registered;
        // a missing manager leaves the flag set for a later attempt.
        if (!resumed && deviceListenerAdded) {
            final DeviceManager manager = getDeviceManager();
            if (manager != null) {
                manager.removeDeviceListener(deviceListListener);
                deviceListenerAdded = false;
            }
        }
        if (!playlistResumed && playlistListenerAdded) {
            final QueueManager manager = getPlayerState();
            if (manager != null) {
                manager.removeQueueListener(queueListener);
                playlistListenerAdded = false;
            }
        }
        if (!activityCreated && playbackListenerAdded) {
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                service.removePlaybackListener(playbackListener);
                playbackListenerAdded = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing these flags first lets unregisterListeners remove the device and queue
        // listeners; the playback listener stays until onDestroyView.
        resumed = false;
        playlistResumed = false;
        unregisterListeners();
        ManagerActionsKt.submitRequest(commandManager, stateListener);
        final Runnable pending = pendingRefresh;
        if (pending != null) {
            uiHandler.removeCallbacks(pending);
            pendingRefresh = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs before the listeners are added, so a rebuild that succeeds here is not
        // repeated by the first callbacks.
        refreshPending = true;
        resumeRefresh();
        resumed = true;
        playlistResumed = true;
        registerListeners();
        ManagerActionsKt.cancelRequest(commandManager, stateListener);
    }

    /**
     * 画面復帰時のUI更新
     */
    @Override
    public void onReady() {
        registerListeners();
        ensureAdapter();
        resumeRefresh();
    }

    private void ensureAdapter() {
        // Runs only once a list view exists and no adapter is attached yet; a null result keeps
        // the list empty until the next call.
        if (speakerListView != null && speakerAdapter == null) {
            speakerAdapter = createAdapter();
            if (speakerAdapter == null) return;
            speakerListView.setAdapter(speakerAdapter);
        }
    }

    /**
     * 新規Zoneメンバーを現在のプレイヤーとして設定する。
     */
    synchronized private void flushPendingDevice(final PlaybackService service, final Device device) {
        // まだ候補が無い場合は何もしない
        if (pendingZoneDevice == null) {
            return;
        }

        // Once a rebuild sees the master device of a newly created zone, its player is resumed
        // once and the candidate is dropped; synchronized on the fragment to match the write in
        // ZoneCreateTask.
        if (pendingZoneDevice.isSameDevice(device)) {
            service.resumeMcuPlayer(device);
            pendingZoneDevice = null;
        }
    }

    /**
     * 現在のデバイスをリストの選択状態に反映する。
     * @param service プレイバックサービスのインスタンス。
     */
    private void syncSelection(final PlaybackService service) {
        // Choices are cleared first so that a current device missing from the list leaves no row
        // checked.
        speakerListView.clearChoices();
        if (currentDevice == null) return;
        synchronized (lock) {
            boolean checked = false;
            for (int i = 0; i < items.size(); i++) {
                final SpeakerSelectItemData item = items.get(i);
                if (item.getDataType() == SpeakerSelectItemData.ItemType.DEVICE && item.getDeviceId().equals(currentDevice.getIdentifier())) {
                    speakerListView.setItemChecked(i, true);
                    checked = true;
                    break;
                }
            }
            // リスト上に無い場合はグループのメンバーから探して選択する
            if (!checked && (currentDevice.isSelf() || currentDevice.isMcu() || currentDevice.isDmr())) {
                boolean found = false;
                for (int i = 0; i < items.size(); i++) {
                    final SpeakerSelectItemData item = items.get(i);
                    if (item.getDataType() == SpeakerSelectItemData.ItemType.DEVICE) {
                        final ArrayList<SpeakerSelectItemData.SpeakerItem> otherItems = item.getOtherItems();
                        for (int j = 0; j < otherItems.size(); j++) {
                            if (otherItems.get(j).getItem().getId().equals(currentDevice.getIdentifier())) {
                                selectDevice(service, item.getDevice());
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
        }
        // Ends by refreshing playback state, so every selection change also redraws the rows.
        refreshList(service);
    }

    private void prepareDeviceSelect(final PlaybackService service, final Device device) {
        // Only Bluetooth devices wait for a connection result, so only they get the dialog and
        // become pendingDevice.
        if (device.isBluetooth()) {
            showWaitingDialog(service);
            pendingDevice = device;
        }
    }

    private void showGroupLimitDialog() {
        MessageDialog2.newInstance(this, getString(R.string.msg_group_limit), false).show(getFragmentManager(), null);
    }

    private void showMaxDialog() {
        MessageDialog2.newInstance(this, getString(R.string.msg_max_group_error), false).show(getFragmentManager(), null);
    }

    private synchronized void startSyncThread(final PlaybackService service) {
        // Synchronized with syncRunning so overlapping calls start at most one SyncThread.
        if (syncRunning) {
            return;
        }
        syncRunning = true;
        new Thread(new SyncThread(this, service)).start();
    }

    @Override
    public void onDialogCancelled(final String tag) {
        DebugLog.logVerbose(false, "SpeakerFragment", "onCancelWaitDialog");
        final PlaybackService service = getPlaybackService();
        if (service != null) {
            switch (tag) {
                case "waiting_dialog_fragment":
                    // 接続時のキャンセルはBluetoothスキャンの終了処理
                    bluetoothPending = false;
                    service.cancelBluetoothScan();
                    // After a cancel the same dialog instance is shown again under the cancel tag;
                    // cancelWaiting dismisses it once applyCurrentDevice runs.
                    waitingDialog.show(getFragmentManager(), "waiting_cancel_dialog_fragment");
                    break;
                case "waiting_cancel_dialog_fragment":
                    // do nothing
                    break;
            }
        }
    }

    @Override
    public void onTimeout(final String tag) {
        final PlaybackService service = getPlaybackService();
        DebugLog.logVerbose(false, "SpeakerFragment", "onTimeoutWaitDialog");
        // pendingDevice is cleared on either tag, so a late device result no longer dismisses
        // dialogs or reports an error.
        pendingDevice = null;
        switch (tag) {
            case "waiting_dialog_fragment":
                bluetoothPending = false;
                showBluetoothError();
                break;
            case "waiting_cancel_dialog_fragment":
                break;
        }
        if (service != null) {
            // Both tags end by calling adjustBluetoothReconnectDisable(true) when a service is
            // available.
            service.adjustBluetoothReconnectDisable(true);
        }
    }

    private void dismissWaiting(final PlaybackService service) {
        // The dialog is forgotten even when it was not showing, so the next wait builds a new one.
        if (isDialogShowing(waitingDialog)) {
            waitingDialog.dismissAllowingStateLoss();
            service.adjustBluetoothReconnectDisable(true);
        }
        waitingDialog = null;
    }

    private void cancelWaiting(final PlaybackService service) {
        // Acts only on the dialog re-shown under the cancel tag; a dialog still waiting under its
        // first tag is left to onDeviceError or onTimeout.
        if (isDialogShowing(waitingDialog) && waitingDialog.getTag().equals("waiting_cancel_dialog_fragment")) {
            waitingDialog.dismissAllowingStateLoss();
            service.adjustBluetoothReconnectDisable(true);
            waitingDialog = null;
        }
    }

    private void refreshSpeakers() {
        synchronized (lock) {
            // Re-expands only the current device's row, and releases a queue-mode drop whose
            // switch has now been answered.
            for (final SpeakerSelectItemData item : items) {
                final boolean curr = isSameDevice(item);
                item.setExpanded(curr);
            }
            if (pendingDrop != null && pendingDrop.isQueueMode()) {
                pendingDrop.clearQueueMode();
                pendingDrop = null;
            }
            speakerAdapter.notifyDataSetChanged();
        }
    }

    private void refreshList(final PlaybackService service) {
        // Does nothing until an adapter exists; both lists are updated inside one lock hold and
        // redrawn together.
        if (speakerAdapter != null) {
            synchronized (lock) {
                updateDeviceStates(service, allplayItems);
                updateDeviceStates(service, selfItems);
                speakerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 各アイテムの再生状態を更新する。
     * @param service プレイバックサービスのインスタンス。
     */
    private void updateDeviceStates(final PlaybackService service, final List<SpeakerSelectItemData> items) {
        // The lock is re-entrant, so callers that already hold it can call this; the items
        // parameter is the list being updated, not the field.
        synchronized (lock) {
            if (items.isEmpty())
                return;

            for (final SpeakerSelectItemData item : items) {
                final Device device = item.getDevice();

                if (device == null) {
                    continue;
                }

                final PlayerState state = service.getDeviceStatus(device);
                item.setPlayer(state);
                DebugLog.logVerbose(false, "SpeakerFragment", item.getTitle() + " : " + state.getState());
                boolean playing = false;
                ContentItem queued = null;
                // PAUSE and STOP fall through to the common step as not playing, PLAY as playing;
                // NOT_EXIST has its own handling, and any other state leaves the row as it was.
                switch (state.getState()) {
                    case PAUSE:
                    case STOP:
                        break;
                    case PLAY:
                        playing = true;
                        break;

                    case NOT_EXIST:
                        item.setPlaybackMode(null);
                        item.setShowHeader(false);
                        // ALLPLAYデバイスは下の共通処理で状態を反映する
                        if (device.getDeviceType() == Device.DeviceType.ALLPLAY) {
                            break;
                        }
                        final Activity activity = getActivity();
                        if (activity != null) {
                            // 保存済みのデバイスと一致する場合はその再生キューを反映する。
                            final String devKey = PrefUtil.getStringPref(activity, "OtherDevice", null);
                            if (devKey != null && device.getIdentifier().equals(devKey)) {
                                item.setPlaybackMode(service.getPlaylistController().getCurrentItemOf(device));
                                item.setShowHeader(false);
                            }
                        }
                        continue;
                    default:
                        continue;
                }
                // Connected, restorable, ready, or started on the DUMMY source rows show the
                // service's content; a row not started shows the controller's current item; a row
                // started on any other source shows none.
                if (state.isConnected() || state.isRestorable()) {
                    queued = service.getContentOf(device);
                } else if (state.isReady() || (state.isStarted() && state.getSource() == Selector.DUMMY)) {
                    queued = service.getContentOf(device);
                } else if (!state.isStarted()) {
                    queued = service.getPlaylistController().getCurrentItemOf(device);
                }
                // The header flag records whether the device is playing; applyPlayState reads it
                // to pick rows.
                item.setPlaybackMode(queued);
                item.setShowHeader(playing);
            }
        }
    }

    private void openWifiSettings() {
        final Activity activity = getActivity();
        final Intent intent = new Intent(activity, WiFiSettingActivity.class);
        // The result comes back to the activity under request code 12.
        activity.startActivityForResult(intent, 12);
    }

    private void showGroupDialog(final List<MediaItem> autoPlayDevices) {
        groupDialog = DeviceListDialog.newInstance(null, autoPlayDevices);
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            getFragmentManager().beginTransaction().add(groupDialog, null).commitAllowingStateLoss();
        }
    }

    private void dismissGroup() {
        groupDialog.dismiss();
    }

    private void showTouchGuard() {
        // Visibility changes are posted to the view so ZoneCreateTask can hide the guard from its
        // worker thread.
        touchGuard.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.logVerbose(false, "SpeakerFragment", "showTouchGuard");
                touchGuard.setVisibility(View.VISIBLE);
            }
        });
    }

    final void hideTouchGuard() {
        touchGuard.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.logVerbose(false, "SpeakerFragment", "dismissTouchGuard");
                touchGuard.setVisibility(View.GONE);
            }
        });
    }

    /**
     * アップデート中ダイアログを表示する
     */
    public void showUpdating(final String name, final int type) {
        // Check and fail dialogs still stored are dismissed first, so only the updating dialog
        // remains visible.
        if (updateCheckDialog != null) {
            dismissUpdateCheck();
        }
        if (updateFailDialog != null) {
            dismissUpdateFail();
        }
        final UpdateArgsFragment updateCheckArgs = new UpdateArgsFragment();
        updateCheckArgs.setSpeakerName(name);
        updateCheckArgs.setMode(type);
        final Bundle bundle = new Bundle();
        // Each update dialog gets its arguments in a Bundle under its own key: SHOW_UPDATING,
        // UPDATE_CHECK, UPDATE_FAIL, UPDATE_START_SET_DEVICE or UPDATE_TUTORIAL.
        bundle.putSerializable("SHOW_UPDATING", updateCheckArgs);
        final SpeakerUpdateDialog dialog = new SpeakerUpdateDialog();
        dialog.setArguments(bundle);
        // The instance returned by newInstance is the one stored and shown.
        updatingDialog = dialog.newInstance(null);
        updatingDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * スピーカーのアップデート確認中ダイアログ
     */
    public void showUpdateCheck(final String name, final int type) {
        dismissUpdating();
        final UpdateArgsFragment updateArgs = new UpdateArgsFragment();
        updateArgs.setSpeakerName(name);
        updateArgs.setMode(type);
        final Bundle updateCheckBundle = new Bundle();
        updateCheckBundle.putSerializable("UPDATE_CHECK", updateArgs);
        final UpdateCheckDialog dialog = new UpdateCheckDialog();
        dialog.setArguments(updateCheckBundle);
        updateCheckDialog = dialog.newInstance(null);
        updateCheckDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * スピーカーのアップデート失敗ダイアログ
     */
    public void showUpdateFail(final String name, final int type) {
        dismissUpdating();
        final UpdateArgsFragment updateArgs = new UpdateArgsFragment();
        updateArgs.setSpeakerName(name);
        updateArgs.setMode(type);
        final Bundle updateFailBundle = new Bundle();
        updateFailBundle.putSerializable("UPDATE_FAIL", updateArgs);
        final UpdateFailDialog dialog = new UpdateFailDialog();
        dialog.setArguments(updateFailBundle);
        updateFailDialog = dialog.newInstance(null);
        updateFailDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * スピーカーのアップデート開始ダイアログを表示する
     */
    public void startUpdate(final MediaItem device) {
        // The group dialog from the item click is closed before any model check, even for models
        // that then return without a dialog.
        dismissGroup();
        updateTarget = device;

        int type = 0;
        final SpeakerManager.SpeakerModel model = SpeakerManager.getInstance().getModel(device.getId());
        // Each supported model maps to a mode number that is passed unchanged to the start dialog;
        // any other model returns with nothing shown.
        switch (model) {
            case HC2000:
            case HC2020:
            case HC2040:
                type = 8;
                break;
            case PMX802M:
            case PMX802:
            case PMX800:
            case PMX900:
                type = 14;
                break;
            case GA10:
                type = 5;
                break;
            default:
                // それ以外の機種は対象外
                return;
        }

        showUpdateStart(type);
    }

    private void showUpdateStart(final int type) {
        // Unlike the other update dialogs, the start dialog also carries the speaker id.
        final String name = updateTarget.getName();
        final UpdateArgsFragment updateArgs = new UpdateArgsFragment();
        updateArgs.setSpeakerName(name);
        updateArgs.setSpeakerId(updateTarget.getId());
        updateArgs.setMode(type);
        final Bundle updateStartBundle = new Bundle();
        updateStartBundle.putSerializable("UPDATE_START_SET_DEVICE", updateArgs);
        final UpdateStartDialog dialog = new UpdateStartDialog();
        dialog.setArguments(updateStartBundle);
        updateStartDialog = dialog.newInstance(null);
        updateStartDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    public void showUpdateTutorial(final String name, final int type) {
        dismissUpdateCheck();
        final UpdateArgsFragment updateArgs = new UpdateArgsFragment();
        updateArgs.setSpeakerName(name);
        updateArgs.setMode(type);
        final Bundle updateTutorialBundle = new Bundle();
        updateTutorialBundle.putSerializable("UPDATE_TUTORIAL", updateArgs);
        final UpdateTutorialDialog dialog = new UpdateTutorialDialog();
        dialog.setArguments(updateTutorialBundle);
        // The tutorial dialog is not stored in a field, so nothing here dismisses it later.
        final UpdateTutorialDialog updateTutorialDialog = dialog.newInstance(null);
        updateTutorialDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private MediaItem updateTarget;

    private void dismissUpdateStart() {
        updateStartDialog.dismiss();
    }

    private void dismissUpdateCheck() {
        updateCheckDialog.dismiss();
    }

    private void dismissUpdateFail() {
        updateFailDialog.dismiss();
    }

    private void dismissUpdating() {
        updatingDialog.dismiss();
    }

    public void playEffectAndUpdate(final PlaybackService service, final MediaItem speaker, final int type) {
        // エフェクト音源のコピー処理
        final File effectFile = new File(getActivity().getFilesDir(), "effect.mp3");
        // The effect asset is copied into the files directory only once; a copy failure is printed
        // and the method continues.
        if (!effectFile.exists()) {
            try {
                copyAsset(getResources().getAssets().open("effect.mp3"), effectFile.getPath());
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        // エフェクト音をスピーカーで再生する
        final ArrayList<BrowseResData> resDataList = new ArrayList<>();
        resDataList.add(new BrowseResData("0", "", "", "", "", ""));
        // The item flag is TRUE so prepareBrowseData registers this entry and replaces its res
        // data.
        final BrowseData data = new BrowseData("", "", "", Boolean.TRUE, "", "", "", "", effectFile.getPath(), resDataList);
        final ArrayList<BrowseData> list = new ArrayList<>();
        list.add(data);
        prepareBrowseData(list);

        // The sound plays only when the speaker belongs to a group; the duration falls back to 0
        // when the registered res data holds no integer.
        final SpeakerGroup section = PlaybackUtils.findGroupContainingDevice(speaker);
        if (section != null) {
            final List<ContentRequest> resources = new ArrayList<>();
            int duration = 0;
            try {
                duration = Integer.valueOf(data.getResData().get(0).getDuration());
            } catch (final Exception ignored) {
            }
            resources.add(ContentRequestFactory.create("", data.getResData().get(0).getUrl())
                    .setDuration(duration)
            );
            section.getPlaylist().playItems(resources, 0, LoopMode.NONE, PlayOrder.LINEAR, "");
        }

        // 開始ダイアログを閉じてアップデート中ダイアログを表示
        dismissUpdateStart();
        final String name = speaker.getName();
        final UpdateArgsFragment updateArgs = new UpdateArgsFragment();
        updateArgs.setSpeakerName(name);
        updateArgs.setMode(type);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("SHOW_UPDATING", updateArgs);
        final SpeakerUpdateDialog dialog = new SpeakerUpdateDialog();
        dialog.setArguments(bundle);
        updatingDialog = dialog.newInstance(null);
        updatingDialog.show(getActivity().getSupportFragmentManager(), null);

        selectDeviceForPlaylist(service, speaker);

        SpeakerManager.getInstance().requestPlayerInfo(speaker, null);
    }

    /**
     * Serializable holder for the speaker name, id and mode that the update dialogs receive
     * through their argument bundles.
     */
    public static class UpdateArgsFragment extends DialogFragment implements Serializable {
        private String speakerName;
        private String speakerId;
        private int mode;

        public void setSpeakerId(final String id) {
            speakerId = id;
        }

        public void setSpeakerName(final String name) {
            speakerName = name;
        }

        public void setMode(final int val) {
            mode = val;
        }

        public int getMode() {
            return mode;
        }

        public String getSpeakerId() {
            return speakerId;
        }

        public String getSpeakerName() {
            return speakerName;
        }
    }

    /**
     * ヒント表示が有効な場合に同期を開始する。
     * @return 常に{@code false}
     */
    public boolean maybeSyncOnResume(final PlaybackService service) {
        // Sync starts only when the hint preference allows it; the result is always false.
        if (PrefUtil.shouldShowHint(getActivity())) {
            return checkSync(service);
        }
        return false;
    }

    @Override
    public void onSelected(final String key) {
        // Guidance dialogs run as a chain: closing one tries the next in the order AOG notice,
        // home-control registration, group guidance, stereo pairing, and noDialogShown runs when
        // none is left to show.
        switch (key) {
            case "AogTerminationNoticeDialog":
                if (!checkHomeControlRegister() && !checkGroupGuidance() && !checkStereoPairing()) {
                    noDialogShown();
                }
                break;
            case "HomeControlRegisterGuidanceDialog":
                if (!checkGroupGuidance() && !checkStereoPairing()) {
                    noDialogShown();
                }
                break;
            case "GroupGuidanceDialogFragment":
                if (!checkStereoPairing()) {
                    noDialogShown();
                }
                break;
            case "StereoPairingDialogFragment":
                noDialogShown();
                break;
        }
    }

    /**
     * 同じ機種のスピーカーが複数ある場合にステレオペアリング案内ダイアログを表示する。
     * @return 表示した場合は{@code true}
     */
    public boolean checkStereoPairing() {
        if (MediaUtils.isPlaybackBlocked()) return false;

        if (PmsApplication.getBaseCounter() != 0) return false;

        // メインアクティビティでのみ表示する。
        if (!(getActivity() instanceof MainActivity)) return false;

        boolean result = false;
        final List<String> list = new ArrayList<>();

        if (!PrefUtil.shouldShowStereoPairing(getActivity())) return false;

        // Grouped rows and players without LR settings are skipped; a second remaining row with a
        // model name already seen sets the result, for example two ungrouped speakers of the same
        // LR-capable model.
        for (final SpeakerSelectItemData item : allplayItems) {
            if (item.getOtherItems().size() != 0) {
                continue;
            }
            final FunctionStatus2 status = SpeakerManager.getInstance().getDeviceByName(item.getDeviceId());
            if (status == null || !status.getIsFunctionLrMonoSetting() && !status.getIsFunctionLrSetting()) {
                continue;
            }
            final String key = SpeakerManager.getInstance().getModelName(item.getDeviceId());
            if (list.contains(key)) {
                result = true;
                break;
            }
            list.add(key);
        }

        // The dialog is shown only when none is already present under its tag.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("StereoPairingDialogFrag") == null && result) {
            final StereoPairingDialog diag = StereoPairingDialog.newInstance(SpeakerFragment.this, StereoPairingDialog.PairingMode.FoundSpeakers);
            diag.show(getFragmentManager(), "StereoPairingDialogFrag");
            return true;
        }
        return false;
    }

    public boolean checkGroupGuidance() {
        if (MediaUtils.isPlaybackBlocked())
            return false;

        if (PmsApplication.getBaseCounter() != 0)
            return false;

        if (!PrefUtil.shouldShowGroupingGuidance(getActivity()))
            return false;

        List<SpeakerSelectItemData> playableItem = new ArrayList<>();

        // 対象スピーカーが再生可能かを判定する。
        for (SpeakerSelectItemData item : allplayItems) {
            final SpeakerSelectItemData.SpeakerItem first = item.getFirstItem();
            final MediaItem firstItem = first != null ? first.getItem() : null;
            final String deviceId = firstItem != null ? firstItem.getId() : null;

            // A row counts as playable when its first item's id passes canPlayOnDevice; a row
            // without a first item is tested with null.
            if (app.browser.PlaybackUtils.canPlayOnDevice(deviceId)) {
                playableItem.add(item);
            }
        }

        boolean isGrouped = false;

        // 再生可能なアイテムが2つ以上あるかの判定をおこなう。
        if (playableItem.size() > 1) {

            // すでにグループ作成されているかを判定する。
            for (SpeakerSelectItemData p : playableItem) {
                if (p.getOtherItems().size() != 0) {
                    isGrouped = true;
                    break;
                }
            }

            // グループがまだ存在しない場合のみダイアログを表示する。
            if ((getActivity().getSupportFragmentManager().findFragmentByTag("GroupGuidanceDialogFragment") == null) && !isGrouped) {
                final GroupGuidanceDialog diag = GroupGuidanceDialog.newInstance(SpeakerFragment.this, true);
                diag.show(getFragmentManager(), "GroupGuidanceDialogFragment");
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public boolean checkHomeControlRegister() {
        if (!PrefUtil.shouldShowHomeControlRegister())
            return false;

        if (getFragmentManager().findFragmentByTag("HomeControlRegisterGuidanceDialog") != null) {
            return false;
        }

        boolean result = false;
        final SpeakerManager mgr = SpeakerManager.getInstance();

        // A GA1 model either as a row or among a row's other items triggers the dialog.
        for (final SpeakerSelectItemData item : allplayItems) {
            if (mgr.getModel(item.getDeviceId()) == SpeakerManager.SpeakerModel.GA1) {
                result = true;
                break;
            }
            for (final SpeakerSelectItemData.SpeakerItem mem : item.getOtherItems()) {
                final MediaItem other = mem.getItem();
                if (other != null && mgr.getModel(other.getId()) == SpeakerManager.SpeakerModel.GA1) {
                    result = true;
                    break;
                }
            }
        }

        if (result) {
            final FaqDialog diag = FaqDialog.newInstance();
            diag.setTargetFragment(SpeakerFragment.this, 0);
            diag.show(getFragmentManager(), "HomeControlRegisterGuidanceDialog");
            return true;
        }

        return false;
    }

    /**
     * Always false; it is the end of the chain in onSelected.
     */
    public boolean noDialogShown() {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registry, current device and shared command manager are read once per creation; the
        // current device is null when the service is not yet available.
        musicManager = PmsApplication.getPlayerState();
        final PlaybackService service = getPlaybackService();
        if (service != null) {
            currentDevice = service.getTargetDevice();
        } else {
            currentDevice = null;
        }
        commandManager = app.mcu.listener.SpeakerManager.getShared();
    }

    private void resumeRefresh() {
        // Runs only once per onResume: the flag is cleared only when a service exists, then both
        // device lists are rebuilt and the current device applied.
        if (refreshPending) {
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                refreshPending = false;
                updateAllplayDevices(service);
                updateSelfDevices(service);
                applyCurrentDevice(service, service.getTargetDevice());
            }
        }
    }

    private void applyCurrentDevice(final PlaybackService service, final Device currDevice) {
        currentDevice = currDevice;
        // The id of a current device that is neither ALLPLAY nor MCU is remembered as
        // "OtherDevice".
        if (currDevice != null &&
                currDevice.getDeviceType() != Device.DeviceType.ALLPLAY &&
                currDevice.getDeviceType() != Device.DeviceType.MCU) {
            PrefUtil.putStringPref(getActivity(), "OtherDevice", currDevice.getIdentifier());
        }
        syncSelection(service);
        // Selection is synced before the cancel-tag waiting dialog is dismissed.
        cancelWaiting(service);
    }

    private void setCurrentDevice(final PlaybackService service, final Device currDevice) {
        applyCurrentDevice(service, currDevice);
    }

    private BitmapLoader getQueueListCache() {
        final CacheManager manager = getServiceSession();
        if (manager == null) return null;
        return manager.getConfig(CacheManager.CacheType.QUEUE_LIST_CACHE);
    }

    final void scheduleAllplayRefresh(final PlaybackService service) {
        // Calls within one second share the first queued rebuild and the service captured by it;
        // the field is cleared when it runs, so the next event queues again.
        if (pendingRefresh == null) {
            pendingRefresh = new Runnable() {
                @Override
                public void run() {
                    updateAllplayDevices(service);
                    pendingRefresh = null;
                }
            };
            uiHandler.postDelayed(pendingRefresh, 1000L);
        }
    }

    private void updateAllplayDevices(final PlaybackService service) {
        DebugLog.logVerbose(false, "SpeakerFragment", "updateAllplayDeviceList");
        synchronized (lock) {
            // ゾーン作成中は更新しない
            if (zoneMaster == null) {
                items.clear();
                autoPlayDevices.clear();
                final List<Device> list = service.getDeviceRegistry().getDevices(Device.DeviceType.ALLPLAY);
                allplayItems.clear();
                for (final Device device : list) {
                    final SpeakerSelectItemData item = new SpeakerSelectItemData(device);
                    // Each device is checked against the pending zone master before its row is
                    // used.
                    flushPendingDevice(service, device);
                    final boolean curr = isSameDevice(item);
                    item.setExpanded(curr);
                    // 保持しているLR設定を反映する
                    synchronized (lrModes) {
                        for (final Map.Entry<String, Player.ChannelMode> entry : lrModes.entrySet()) {
                            item.setLrMode(entry.getKey(), entry.getValue());
                        }
                    }

                    final ContentEntry entry = SpeakerManager.getInstance().findDevice(device.getIdentifier());

                    // オンラインかつ更新中でない対応機種をチェックする
                    if (entry != null) {
                        SpeakerManager.SpeakerModel model = SpeakerManager.getInstance().getModel(device.getIdentifier());
                        if (entry.isOnline() && entry.getState() != ContentState.UPDATING && model != SpeakerManager.SpeakerModel.None) {
                            item.setItemChecked(device.getIdentifier(), true);
                            MediaItem media = SpeakerManager.getInstance().findPlayer(device.getIdentifier());
                            autoPlayDevices.add(media);
                        }
                    }
                    allplayItems.add(item);
                }
                items.addAll(allplayItems);
                // Queried after the ALLPLAY rows are rebuilt so every grouped row gets a fresh
                // LR-mode answer; the self rows are appended after them.
                subscribeLrModes();
                items.addAll(selfItems);
                updateButtons(service.getArtworkStore());
                syncSelection(service);

                if (speakerAdapter != null) {
                    speakerAdapter.notifyDataSetChanged();
                }
            } else {
                DebugLog.logVerbose(false, "SpeakerFragment", "ignore creating zone");
            }
        }
    }

    private void updateSelfDevices(final PlaybackService service) {
        // Nothing is rebuilt before an adapter exists; resumeRefresh or a later event repeats it.
        if (speakerAdapter == null) return;
        synchronized (lock) {
            // The old self rows are removed from items before selfItems is replaced by one row for
            // the current self device.
            items.removeAll(selfItems);
            selfItems.clear();
            addDevices(selfItems, service.getDeviceRegistry().getSelfDevice());
            items.addAll(selfItems);

            syncSelection(service);
            speakerAdapter.notifyDataSetChanged();
        }
    }

    private void updateButtons(final WifiStateManager manager) {
        // An available manager hides all three layouts; otherwise only the content layout is
        // shown.
        if (manager.isAvailable()) {
            headerLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void startSync(final PlaybackService serviceRef) {
        startSyncThread(serviceRef);
    }

    /**
     * 対象機種がある場合にAOG終了案内を表示する
     * @return 表示した場合は{@code true}、出さない場合は{@code false}
     */
    public boolean checkAogTermination() {
        if (!PrefUtil.shouldShowAogTerminationNotice()) return false;

        final FragmentManager manager = getFragmentManager();

        if (manager != null && manager.findFragmentByTag("AogTerminationNoticeDialog") != null) {
            return false;
        }

        boolean result = false;
        final SpeakerManager mgr = SpeakerManager.getInstance();
        // Any HC2000, HC2020 or HC2040 model, as a row or among a row's other items, sets the
        // result.
        for (final SpeakerSelectItemData item : allplayItems) {
            if (mgr.getModel(item.getDeviceId()) == SpeakerManager.SpeakerModel.HC2000 ||
                    mgr.getModel(item.getDeviceId()) == SpeakerManager.SpeakerModel.HC2020 ||
                    mgr.getModel(item.getDeviceId()) == SpeakerManager.SpeakerModel.HC2040) {
                result = true;
                break;
            }
            for (final SpeakerSelectItemData.SpeakerItem mem : item.getOtherItems()) {
                final MediaItem other = mem.getItem();
                if (other != null && (mgr.getModel(other.getId()) == SpeakerManager.SpeakerModel.HC2000 ||
                        mgr.getModel(other.getId()) == SpeakerManager.SpeakerModel.HC2020 ||
                        mgr.getModel(other.getId()) == SpeakerManager.SpeakerModel.HC2040)) {
                    result = true;
                    break;
                }
            }
        }
        if (result) {
            final DeviceSettingsDialog dialog = DeviceSettingsDialog.newInstance();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "AogTerminationNoticeDialog");
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View lookups and listener wiring need the inflated layout, so they run here rather than
        // in onCreateView.
        initViews(view);
    }
}
