/*
 * Shows a list of playback sources: the own device, recently played, playlists, media servers,
 * launcher items, an other-app row, an add-service row and, for an ALLPLAY or MCU target, a
 * section of selectors and player services available in its speaker group. buildItems assembles
 * the rows and refreshAdapter swaps them into the adapter; it runs on resume, on onReady, on
 * relevant device-type changes and on successful device results. The device listener is kept
 * between onCreate and onDestroy, and the playback listener between onActivityCreated and
 * onDestroyView. Clicks are debounced, filtered by a mode counter and sent to a
 * PlayerActionListener taken from the target fragment or the activity. MCU picks may first pass
 * through a confirm dialog, so the chosen device and selector are kept in fields and in saved
 * state until the answer arrives.
 */
package app.fragments;

import allplay.ContentEntry;
import allplay.MediaItem;
import allplay.SpeakerGroup;

import R.MediaUtils;
import R.UiUtil;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.adapter.SourceListAdapter;
import app.torlenia.PlayerListener;
import app.torlenia.PlaybackState;
import app.torlenia.StatusCode;
import app.browser.BrowserRow;
import app.browser.PlaybackUtils;
import app.browser.PlayerProvider;
import app.cache.CacheManager;
import app.device.DeviceEventListener;
import app.device.DeviceManager;
import app.device.SpeakerManager;
import app.dialog.ChromecastPromptDialog;
import app.dialog.MessageDialog2;
import app.dialog.SpotifyConnectDialog;
import app.player.Selector;
import app.speaker.ListEntry;
import playlist.QueueManager;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;
import com.valnovia.remotebrowser.ItemIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

public class SourceListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, MessageDialog2.ResultListener {

    /**
     * Selector of the MCU row last clicked; held until onPositiveClick replays it, saved as its
     * ordinal and restored in onCreate.
     */
    private Selector mcuSelector = null;
    /**
     * Device resolved for the last clicked MCU row; it is passed with mcuSelector to
     * onDeviceUpdated, either at once or after the confirm dialog.
     */
    private McuDevice mcuDevice = null;
    
    /**
     * Set in onAttach and cleared in onDetach; if the cast fails, the exception is printed and the
     * field is not assigned, and onItemClick does nothing while it is null.
     */
    private PlayerActionListener listener;
    /**
     * Created once per view by setupAdapter and set back to null in onDestroyView, so the next
     * view gets a new adapter and a new header row.
     */
    private SourceListAdapter adapter;
    /**
     * True from onActivityCreated until onDestroyView; gates registration of the playback
     * listener.
     */
    private boolean resumed;
    /**
     * True from onCreate until onDestroy; gates registration of the device listener.
     */
    private boolean visible;
    /**
     * Makes registering and unregistering idempotent; it only changes once the manager was
     * actually reached.
     */
    private boolean deviceListenerRegistered;
    private boolean playbackListenerRegistered;
    /**
     * Height in pixels of the blank header row placed above the list, read from the arguments in
     * onCreate.
     */
    private int headerPadding;

    ListView listView;

    /**
     * Finds the first SECTION row whose playerId equals the resolved string and scrolls to it; if
     * there is no such row, nothing happens.
     */
    private void scrollToSection(@StringRes int sectionNameRes) {
        int found = -1;
        for (int i=0; i<adapter.getCount(); i++) {
            ListEntry item = adapter.getItem(i);
            if (item!=null && item.type== SourceListAdapter.ItemType.SECTION) {
                if (TextUtils.equals(item.playerId, getString(sectionNameRes))) {
                    found = i;
                    break;
                }
            }
        }
        if (found>=0) {
            // if section is below the first visible row, scroll past it so it lands near the top
            // otherwise, scroll to the section itself
            if (listView.getFirstVisiblePosition() < found) {
                // smoothScrollToPosition only brings a position into view, so when scrolling down
                // the target is pushed below the section; for example, with the section at 10 and
                // 8 rows on screen it targets 16, which leaves the section about six rows above
                // the bottom edge.
                listView.smoothScrollToPosition(found +listView.getChildCount()-2);
            }
            else {
                listView.smoothScrollToPosition(found);
            }
        }
    }

    public void scrollToSelfSection() {
        // Uses the same string resource as the heading buildItems places before the launcher
        // items.
        scrollToSection(2131690009);
    }

    public void scrollToSourceSection() {
        // Uses the same string resource as the heading buildItems places before the group entries.
        scrollToSection(2131690232);
    }

    public void scrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    /**
     * Creates a new instance of {@link SourceListFragment}. Here you can optionally specify a
     * fragment as a target.
     *
     * @param target
     *            the fragment used as a target, or <code>null</code> if none
     * @return a new fragment of type {@link SourceListFragment}
     */
    public static SourceListFragment newInstance(Fragment target, int listHeaderPadding) {
        // The padding goes into the arguments bundle rather than a field, so it survives when the
        // system recreates the fragment; the target request code is 0.
        SourceListFragment sourceListFragment = new SourceListFragment();
        sourceListFragment.setTargetFragment(target, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("listHeaderPadding", listHeaderPadding);
        sourceListFragment.setArguments(bundle);

        return sourceListFragment;
    }

    /**
     * Init adapter that shows list of sources
     */
    private void setupAdapter() {
        // Needs both a view and a cache manager; it is called from onViewCreated and onReady, so
        // whichever comes later creates the adapter, and the null check keeps a second header from
        // being added.
        if (listView != null && adapter == null) {
            CacheManager cacheManager = getServiceSession();
            if (cacheManager != null) {
                TextView header = new TextView(getActivity());
                header.setHeight(headerPadding);
                // The header is added before setAdapter, as older ListView versions require; with
                // this one-argument form its position yields no data item.
                listView.addHeaderView(header);
                adapter = new SourceListAdapter(getActivity(), cacheManager.getConfig(CacheManager.CacheType.DEVICE_IMAGE_CACHE), new SourceListAdapter.LauncherItemListener() {
                    @Override
                    public void onLauncherItemSelected(LauncherItem item) {
                        DialogFragment dialog;
                        // A launcher item with this fixed package name opens the connect dialog
                        // only when the target device is a known player; every other case,
                        // including that package with no known target, opens the prompt dialog
                        // with the item's name.
                        if (item.getPackageName().equals("com.spotify.music") && isCurrentDeviceConnected()) {
                            dialog = SpotifyConnectDialog.newInstance(SourceListFragment.this);
                        } else {
                            dialog = ChromecastPromptDialog.newInstance(SourceListFragment.this, item.getName());
                        }
                        dialog.show(getFragmentManager(), "");
                    }
                });
                // Paired with unregisterObserver in onDestroyView.
                adapter.registerObserver();
                listView.setAdapter(adapter);
                // Item clicks come to onItemClick; the header position yields null there and is
                // ignored.
                listView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onReady() {
        registerDeviceListener();
        registerPlaybackListener();
        setupAdapter();
        refreshAdapter();
    }

    private void unregisterDeviceListener() {
        // When the manager is not available the flag stays true, so a later call can still remove
        // the listener.
        if (deviceListenerRegistered) {
            DeviceManager deviceManager = getDeviceManager();
            if (deviceManager != null) {
                deviceManager.removeDeviceListener(deviceListener);
                deviceListenerRegistered = false;
            }
        }
    }

    private void registerDeviceListener() {
        // Only registers between onCreate and onDestroy, and at most once.
        if (visible && !deviceListenerRegistered) {
            DeviceManager deviceManager = getDeviceManager();
            if (deviceManager != null) {
                deviceManager.addDeviceListener(deviceListener);
                deviceListenerRegistered = true;
            }
        }
    }

    private void unregisterPlaybackListener() {
        // As with the device listener, the flag is only cleared once the service was reached.
        if (playbackListenerRegistered) {
            PlaybackService playbackService = getPlaybackService();
            if (playbackService != null) {
                playbackService.removePlaybackListener(playbackListener);
                playbackListenerRegistered = false;
            }
        }
    }

    private void registerPlaybackListener() {
        // Only registers between onActivityCreated and onDestroyView, and at most once.
        if (resumed && !playbackListenerRegistered) {
            PlaybackService playbackService = getPlaybackService();
            if (playbackService != null) {
                playbackService.addPlaybackListener(playbackListener);
                playbackListenerRegistered = true;
            }
        }
    }

    private boolean hasBluetoothSource(PlaybackService playbackService) {
        // True only when the target is ALLPLAY or MCU and a configured MCU device with the same
        // identifier lists a selector whose id equals the Bluetooth selector's id; ids are
        // compared, not references.
        Device target = playbackService.getTargetDevice();
        if (target != null) {
            Device.DeviceType type = target.getDeviceType();
            if (type == Device.DeviceType.ALLPLAY || type == Device.DeviceType.MCU) {
                List<McuDevice> devices = PmsApplication.getMusicSettings().getMcuDevices();
                for (McuDevice device : devices) {
                    if (target.getIdentifier().equals(device.getIdentifier())) {
                        for (Selector sel : device.getSelectors()) {
                            if (sel.getId() == Selector.BLUETOOTH.getId()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isCurrentDeviceConnected() {
        // The target counts as connected when the settings can find a player under its identifier;
        // with no service or no target the answer is false.
        boolean connected = false;
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null && playbackService.getTargetDevice() != null) {
            connected = PmsApplication.getMusicSettings().findPlayer(playbackService.getTargetDevice().getIdentifier()) != null;
        }
        return connected;
    }

    private boolean hasDisconnectedDevice() {
        // True as soon as any speaker device has model None; an empty speaker list gives false. A
        // true result adds a LOADING row to the group section.
        List<AllPlayDevice> allPlayDevices = PmsApplication.getMusicSettings().getSpeakerDevices();
        for (Device device : allPlayDevices) {
            SpeakerManager.SpeakerModel model =
                    PmsApplication.getMusicSettings().getModel(device.getIdentifier());
            if (model == SpeakerManager.SpeakerModel.None) {
                return true;
            }
        }
        return false;
    }

    private List<Selector> collectSources(List<Device> mcuDevices) {
        // Forms the union of all devices' selectors in first-seen order, using equals to drop
        // repeats, and then lets sortSelectors set the final order; for example, [X, Y] and [Y, Z]
        // give [X, Y, Z] before sorting.
        List<Selector> sources = new ArrayList<Selector>();

        for (Device mcuDevice : mcuDevices) {
            // Every element is cast to McuDevice; the only caller passes devices taken from the
            // registry's MCU list.
            List<Selector> selectors = ((McuDevice) mcuDevice).getSelectors();
            for (Selector selector : selectors) {
                if (!sources.contains(selector)) {
                    sources.add(selector);
                }
            }
        }
        Selector.sortSelectors(sources);
        return sources;
    }

    public void refreshAdapter() {
        // Without an adapter, that is before setupAdapter or after onDestroyView, the call does
        // nothing.
        if (adapter != null) {
            adapter.clear();
	    // The list is cleared and refilled in full; rows are not updated in place.
	    adapter.addAll(buildItems());
        }
    }

    private List<ListEntry> buildItems() {
        // Rows are always added in the same order: own device, recently played, playlists, one row
        // per media server, the first section with launcher items, the other-app and add-service
        // rows, the optional group section and finally padding rows. With no playback service the
        // list stays empty.
        List<ListEntry> items = new ArrayList<ListEntry>();

        PlaybackService playbackService = getPlaybackService();
        if (playbackService == null) {
            return items;
        }

        // self
        items.add(new ListEntry(SourceListAdapter.ItemType.SELF, playbackService.getDeviceRegistry().getSelfDevice()));

        // recently played
        items.add(new ListEntry(SourceListAdapter.ItemType.RECENTLY_PLAYED));

        // playlists
        items.add(new ListEntry(SourceListAdapter.ItemType.PLAYLIST));

        // One row per media server device currently in the registry.
        List<Device> dmsDevices = playbackService.getDeviceRegistry().getDevices(Device.DeviceType.DMS);
        for (Device d : dmsDevices) {
            items.add(new ListEntry(SourceListAdapter.ItemType.DMS, d));
        }

        // section - Music Apps
        items.add(new ListEntry(SourceListAdapter.ItemType.SECTION, getString(2131690009)));
        // One SERVICE row per launcher item, in the repository's order.
        for (LauncherItem launcherItem : PmsApplication.getLauncherRepository().getLauncherItems()) {
            items.add(new ListEntry(SourceListAdapter.ItemType.SERVICE, launcherItem));
        }

        // The other-app row carries whether the target offers a Bluetooth selector.
        boolean canAddBluetoothMusicApp = hasBluetoothSource(playbackService);
        items.add(new ListEntry(SourceListAdapter.ItemType.OTHER_MUSIC_APP, canAddBluetoothMusicApp));

        items.add(new ListEntry(SourceListAdapter.ItemType.ADD_SERVICE));

        // GROUPS: section of the target speaker
        Device target = playbackService.getTargetDevice();
        // The group section is only built for ALLPLAY or MCU targets.
        if (target != null) {
            Device.DeviceType type = target.getDeviceType();
            if (type == Device.DeviceType.ALLPLAY || type == Device.DeviceType.MCU) {
                SpeakerGroup group = R.PlaybackUtils.findGroupByDeviceName(target.getIdentifier());
                MediaItem defaultItem = null;
                boolean playGroup = false;
                List<MediaItem> grp = null;
                // grp holds at most the lead player; playGroup is true when the lead player can
                // play or skip by itself, and grp stays null when there is no group or no lead.
                if (group != null) {
                    defaultItem = group.getLeadPlayer();
                    if (defaultItem != null) {
                        if (PlaybackUtils.canPlayOnDevice(defaultItem.getId()) ||
                                PlaybackUtils.canSkipOnDevice(defaultItem.getId())) {
                            playGroup = true;
                        }
                        // Here grp holds only the lead player, whereas findDeviceForSource and
                        // findDeviceByServiceName use every player of the group.
                        grp = Collections.singletonList(defaultItem);
                    }
                }

                List<ListEntry> entries = new ArrayList<ListEntry>();
                List<Device> mcuDevices = playbackService.getDeviceRegistry().getDevices(Device.DeviceType.MCU);

                // mcu devices that correspond with items in group or can be played on
                List<Device> supportedTorleniaDevices = new ArrayList<Device>();

                // Skipped only when there is no lead player and playback is blocked.
                if (grp != null || !MediaUtils.isPlaybackBlocked()) {

                    List<Device> devices = playbackService.getDeviceRegistry().getDevices(Device.DeviceType.MCU);
                    // TORLENIA services of all matching devices
                    outer:
                    for (Device device : devices) {
                        // Content entry for this device, found by its identifier; it decides both
                        // group membership and which service rows the device adds.
                        ContentEntry streamable = R.PlaybackUtils.findGroupByName(device.getIdentifier());
                        // is device part of the group?
                        if (!playGroup && grp != null) {
                            if (streamable == null) {
                                continue;
                            }
                            boolean groupContains = false;
                            for (MediaItem groupItem : grp) {
                                if (TextUtils.equals(groupItem.getId(), streamable.getId())) {
                                    groupContains = true;
                                    break;
                                }
                            }
                            if (!groupContains) {
                                continue;
                            }
                        }
                        else {
                            // otherwise the device itself has to be playable
                            if (!PlaybackUtils.canPlayOnDevice(device.getIdentifier()) &&
                                    !PlaybackUtils.canSkipOnDevice(device.getIdentifier())) {
                                continue;
                            }
                        }

                        // Every browser row of each matching player becomes one TORLENIA entry.
                        // Names already present from an earlier device are skipped, so the first
                        // device's icon is kept.
                        if (streamable instanceof PlayerProvider) {
                            // Every browser row of each matching player becomes one TORLENIA entry
                            // whose playerId is the row name.
                            List<Pair<Integer, BrowserRow>> list = ((PlayerProvider) streamable).getPlayer().getEntries();
                            for (Pair<Integer, BrowserRow> row : list) {
                                String name = row.getSecond().get_name();
                                ItemIcon icon = row.getSecond().get_itemIcon();
                                boolean duplicity = false;
                                // The scan covers all entries gathered so far, so a name is kept
                                // only once across all devices.
                                for (ListEntry prepared : entries) {
                                    if (TextUtils.equals(prepared.playerId, name)) {
                                        duplicity = true;
                                    }
                                }
                                if (!duplicity) {
                                    // add new one
                                    entries.add(new ListEntry(SourceListAdapter.ItemType.TORLENIA, name, icon));
                                }
                            }
                        }
                    }

                    // Picks the MCU devices for the selector rows by the same two rules, but here
                    // the device identifier is compared directly with the lead's id instead of
                    // going through the content entry.
                    if (mcuDevices.size()>0) {
                        if (!playGroup && grp != null) {
                            for (Device device: mcuDevices) {
                                for (MediaItem groupItem: grp) {
                                    if (TextUtils.equals(device.getIdentifier(), groupItem.getId())) {
                                            supportedTorleniaDevices.add(device);
                                    }
                                }
                            }
                        } else {
                            // otherwise the device itself has to be playable
                            for (Device mcu: mcuDevices) {
                                if (     PlaybackUtils.canPlayOnDevice(mcu.getIdentifier()) ||
                                        PlaybackUtils.canSkipOnDevice(mcu.getIdentifier())) {
                                    supportedTorleniaDevices.add(mcu);
                                }
                            }
                        }
                    }

                    // One MCU row per selector from the union of the supported devices' selectors.
                    if (!supportedTorleniaDevices.isEmpty()) {
                        List<Selector> sources = collectSources(supportedTorleniaDevices);
                        for (Selector source : sources) {
                            // FAVORITE is inserted at index 0, ahead of the TORLENIA rows already
                            // added. All other selectors keep the order from collectSources.
                            if (source == Selector.FAVORITE) {
                                entries.add(
                                        0,
                                        new ListEntry(SourceListAdapter.ItemType.MCU, source)
                                );
                            } else {
                                entries.add(new ListEntry(SourceListAdapter.ItemType.MCU, source));
                            }
                        }
                    }

                    // Appended after every service and selector row.
                    if (hasDisconnectedDevice()) {
                        entries.add(new ListEntry(SourceListAdapter.ItemType.LOADING));
                    }

                    // The heading and its rows are added only when at least one entry exists, so
                    // an empty group leaves no bare heading.
                    if (!entries.isEmpty()) {
                        items.add(new ListEntry(SourceListAdapter.ItemType.SECTION, getString(2131690232)));
                        items.addAll(entries);
                    }
                }
            }
        }

        // Counter values 2 and 3 are the same ones for which onItemClick accepts only MCU or
        // SERVICE rows.
        if (PmsApplication.getActiveCounter()==2 || PmsApplication.getActiveCounter()==3) {
            // padding rows, one per currently visible row
            ListEntry paddingEntry = new ListEntry(SourceListAdapter.ItemType.PADDING);
            // The count is the span of visible positions; for example, first visible 3 and last
            // visible 10 give 7 rows. The same entry object is added each time.
            int pad = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
            for (int i=0; i<pad; i++) {
                items.add(paddingEntry);
            }
        }

        return items;
    }

    /**
     * Listener for device changes.
     */
    private DeviceEventListener deviceListener = new DeviceEventListener() {
        // Only these three types change the media server rows or the group section, so other types
        // cause no rebuild.
        @Override
        public void onDeviceTypeChanged(@NonNull Device.DeviceType type) {
            // device types that influence contents of Sources/Groups
            if (type==Device.DeviceType.DMS || type==Device.DeviceType.MCU || type==Device.DeviceType.ALLPLAY) {
                refreshAdapter();
            }
        }
    };

    /**
     * Listener for playback state changes.
     */
    private PlayerListener playbackListener = new PlayerListener() {

        // All callbacks of this listener do nothing except onDeviceResult.
        @Override
        public void onStarted() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onRetryRequested() {
        }

        @Override
        public void onStateChanged(PlaybackState state) {
        }

        @Override
        public void onPlayTimeUpdated(StatusCode status, long time) {
        }

        @Override
        public void onPlaylistUpdated(Object[] playlist) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onUnsupported() {
        }

        @Override
        public void onDeviceAdded(Device device) {
        }

        @Override
        public void onDeviceRemoved() {
        }

        @Override
        public void onCommandResult(StatusCode status) {
        }

        @Override
        public void onDeviceResult(StatusCode status, Device device) {
            // Only a successful result rebuilds the list; any other status leaves it as is.
            if(status == StatusCode.OK) {
            	refreshAdapter();
            }
        }

        @Override
        public void onDeviceStateChanged(boolean playing, Device device) {
        }

        @Override
        public void onDeviceError(StatusCode status, Device device) {
        }

        @Override
        public void onVolumeChanged(boolean mute) {
        }

        @Override
        public void onMuteChanged(boolean mute) {
        }

        @Override
        public void onPowerChanged(boolean power) {
        }

        @Override
        public void onSpeakerResult(StatusCode statusCode, boolean add, int index, int count) {
        }

        @Override
        public void onSelectorChanged(Selector newSelector) {
        }

        @Override
        public void onSearchDone() {
        }

        @Override
        public void onPaused() {
        }
    };

    @Override
    public void onPositiveClick(String clientTag) {
        // Only the confirm dialog shown for MCU rows uses this tag; the device and selector stored
        // at click time, or restored after recreation, are passed on.
        if (TextUtils.equals(clientTag, "checkQueueClearDialog")) {
            listener.onDeviceUpdated(mcuDevice, mcuSelector);
        }
    }

    @Override
    public void onNegativeClick(String clientTag) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the start of the period in which the playback listener may be held.
        resumed = true;
        registerPlaybackListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The target fragment takes precedence; the activity is used only when no target was set.
        Fragment target = getTargetFragment();
        try {
            if (target != null) {
                listener = (PlayerActionListener) target;
            } else {
                listener = (PlayerActionListener) activity;
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending MCU choice; a missing or non-McuDevice value leaves mcuDevice null.
        if (savedInstanceState!=null) {
            Serializable device =savedInstanceState.getSerializable("McuDevice");
            if (device instanceof McuDevice) {
                 mcuDevice = (McuDevice)device;
            }
            int selectorInt = savedInstanceState.getInt("McuSelector", -1);
            // The default of -1 and any out-of-range ordinal are ignored; for example, a saved 2
            // restores values()[2] if the enum has at least three constants.
            if (selectorInt>=0 && selectorInt<Selector.values().length) {
                mcuSelector = Selector.values()[selectorInt];
            }
        }
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without the key, the header height stays 0.
            headerPadding = args.getInt("listHeaderPadding", 0);
        }
        // Set before registering, since registerDeviceListener does nothing while this flag is
        // false.
        visible = true;
        registerDeviceListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131493060, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering so the device listener cannot be registered again after
        // this point.
        visible = false;
        unregisterDeviceListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter lets setupAdapter build a new one, with a new header, when a new
        // view is created.
        if (adapter != null) {
            adapter.unregisterObserver();
            adapter = null;
        }
        // Cleared before unregistering so the playback listener is not registered again until
        // onActivityCreated.
        resumed = false;
        unregisterPlaybackListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, clicks are ignored through the null check in onItemClick.
        listener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that come less than 500 milliseconds apart are ignored.
        if (!UiUtil.isIntervalElapsed(500L)) {
            return;
        }
        // Without a queue manager no click is handled, since MCU rows need it to check for an
        // active playlist.
        QueueManager queueManager = getPlayerState();
        if (queueManager == null) {
            return;
        }
        if (listener != null) {
            // parent.getItemAtPosition counts the header row, which yields null and is ignored.
            ListEntry item = (ListEntry) parent.getItemAtPosition(position);
            if (item == null) {
                return;
            }
            // In mode 1 only the SELF row reacts, in mode 2 only MCU rows and in mode 3 only
            // SERVICE rows; any other value lets every row through.
            switch (PmsApplication.getActiveCounter()) {
                case 1:
                    if (item.type != SourceListAdapter.ItemType.SELF) {
                        return;
                    }
                    break;
                case 2:
                    if (item.type != SourceListAdapter.ItemType.MCU) {
                        return;
                    }
                    break;
                case 3:
                    if (item.type != SourceListAdapter.ItemType.SERVICE) {
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (item.enabled) {
                // While playback is blocked, MCU and TORLENIA rows with no single device do
                // nothing. When not blocked, they fall back to onLauncherItemSelected.
                if (MediaUtils.isPlaybackBlocked()) {
                    // MCU rows resolve through findDeviceForSource and TORLENIA rows through
                    // findDeviceByServiceName; any other row type gives null.
                    Device device = findDeviceForItem(item);
                    switch (item.type) {
                        case MCU:
                            if (device instanceof McuDevice) {
                                mcuDevice = (McuDevice) device;
                                mcuSelector = item.playerType;
                                // When the base counter is 0 and the device already has a current
                                // queue item, the user is asked first and the choice waits in the
                                // fields for onPositiveClick; otherwise it is passed on at once.
                                if (PmsApplication.getBaseCounter() == 0 &&
                                        queueManager.getCurrentItemOf(device) != null) {
                                    // device has active playlist
                                    MessageDialog2 dialog =MessageDialog2.newInstance(
                                            this, getString(2131689723), true);
                                    dialog.show(getFragmentManager(), "checkQueueClearDialog");
                                } else {
                                    listener.onDeviceUpdated(mcuDevice, mcuSelector);
                                }
                            }
                            break;

                        case TORLENIA:
                            if (device != null) {
                                listener.onDeviceNamed(device, item.playerId);
                            }
                            break;
                        default:
                            // All other row types go straight to onLauncherItemSelected with every
                            // field of the entry.
                            listener.onLauncherItemSelected(item.type, item.device, item.playerType, item.launcherItem, item.playerId);
                            break;
                    }
                } else {
                    // Same routing as above, except that MCU and TORLENIA rows without a single
                    // device fall back to onLauncherItemSelected.
                    Device device = findDeviceForItem(item);
                    switch (item.type) {
                        case MCU:
                            if (device instanceof McuDevice) {
                                mcuDevice = (McuDevice) device;
                                mcuSelector = item.playerType;
                                // Same confirm rule as in the blocked branch.
                                if (PmsApplication.getBaseCounter() == 0 &&
                                        queueManager.getCurrentItemOf(device) != null) {
                                    MessageDialog2 dialog =MessageDialog2.newInstance(
                                            this, getString(2131689723), true);
                                    dialog.show(getFragmentManager(), "checkQueueClearDialog");
                                } else {
                                    listener.onDeviceUpdated(mcuDevice, mcuSelector);
                                }
                            } else {
                                listener.onLauncherItemSelected(item.type, item.device, item.playerType, item.launcherItem, item.playerId);
                                return;
                            }
                            break;
                        case TORLENIA:
                            if (device != null) {
                                listener.onDeviceNamed(device, item.playerId);
                            } else {
                                listener.onLauncherItemSelected(item.type, item.device, item.playerType, item.launcherItem, item.playerId);
                            }
                            break;
                        default:
                            listener.onLauncherItemSelected(item.type, item.device, item.playerType, item.launcherItem, item.playerId);
                            break;
                    }
                }
            } else if (item.type == SourceListAdapter.ItemType.OTHER_MUSIC_APP) {
                // Only the disabled other-app row shows a message; other disabled rows do nothing.
                ToastHelper.getInstance().showToast(getActivity(), getString(2131689579), 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so changes made while the fragment was hidden become visible.
        refreshAdapter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mcuSelector!=null) {
            // Stored as its ordinal; onCreate maps it back with a bounds check.
            outState.putInt("McuSelector", mcuSelector.ordinal());
        }
        // Stored even when null; onCreate then finds no McuDevice and leaves the field null.
        outState.putSerializable("McuDevice", mcuDevice);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListView listView = (ListView) view;

        // Icons are hidden while the list is dragged or flung, and shown again once it stops.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // fall-through
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                adapter.setIconsHidden(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                adapter.setIconsHidden(false);
                // Redraws the visible rows so their icons appear without waiting for a rebind.
                listView.invalidateViews();
                break;
            default:
                // Shouldn't occur
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view must exist before setupAdapter can attach the header and the adapter.
        listView = (ListView) view.findViewById(2131296962);
        setupAdapter();
    }

    @Nullable
    private Device findDeviceForSource(Selector source) {
        PlaybackService pbs = getPlaybackService();
        if (pbs == null) {
            return null;
        }

        Device target = pbs.getTargetDevice();
        if (target == null) {
            return null;
        }
        Device.DeviceType type = target.getDeviceType();
        switch (type) {
            case ALLPLAY:
                // fall-through
            case MCU: {
                SpeakerGroup group = R.PlaybackUtils.findGroupByDeviceName(target.getIdentifier());
                if (group == null) {
                    return null;
                }
                List<MediaItem> grp = group.getPlayers();
                if (grp == null) {
                    return null;
                }
                List<Device> devices = pbs.getDeviceRegistry().getDevices(Device.DeviceType.MCU);
                // mcu devices that correspond with items in group and offer the source
                List<Device> supportedDevices = new ArrayList<Device>();
                if (devices.isEmpty()) {
                    return null;
                }
                for (Device device : devices) {
                    for (MediaItem groupItem : grp) {
                        // A device belongs to the group when its identifier equals a player's id.
                        if (TextUtils.equals(device.getIdentifier(), groupItem.getId())) {
                            // found device that is part of grp
                            if (device instanceof McuDevice) {
                                List<Selector> selectorItems = ((McuDevice) device).getSelectors();
                                if (selectorItems != null && selectorItems.contains(source)) {
                                    // A second device offering the selector ends the search with
                                    // null, because there is no single device to send the choice
                                    // to.
                                    if (supportedDevices.size() == 0) {
                                        supportedDevices.add(device);
                                    } else {
                                        // second supported device, no single target
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }
                MediaItem defaultItem = group.getLeadPlayer();
                if (defaultItem != null) {
                    // Even after a unique match, a lead player that can play or skip by itself
                    // gives null, which sends an MCU click to the launcher path or to nothing.
                    if (PlaybackUtils.canPlayOnDevice(defaultItem.getId())
                            || PlaybackUtils.canSkipOnDevice(defaultItem.getId())) {
                        return null;
                    }
                }

                return supportedDevices.size() > 0 ? supportedDevices.get(0) : null;
            }
            default:
                return null;
        }
    }

    @Nullable
    private Device findDeviceForItem(ListEntry entry) {
        // Only MCU and TORLENIA rows can map to a device; every other type gives null.
        switch (entry.type) {
            case MCU:   return findDeviceForSource(entry.playerType);
            case TORLENIA:   return findDeviceByServiceName(entry.playerId);
            default:    return null;
        }
    }

    @Nullable
    private Device findDeviceByServiceName(String serviceName) {
        PlaybackService pbs = getPlaybackService();
        if (pbs == null) {
            return null;
        }

        Device target = pbs.getTargetDevice();
        if (target == null) {
            return null;
        }
        Device.DeviceType type = target.getDeviceType();
        switch (type) {
            case ALLPLAY:
                // fall-through
            case MCU: {
                SpeakerGroup group = R.PlaybackUtils.findGroupByDeviceName(target.getIdentifier());
                if (group == null) {
                    return null;
                }
                List<MediaItem> grp = group.getPlayers();
                if (grp == null) {
                    return null;
                }
                List<Device> devices = pbs.getDeviceRegistry().getDevices(Device.DeviceType.MCU);
                // mcu devices that correspond with items in group and offer the service
                List<Device> supportedDevices = new ArrayList<Device>();
                if (devices.isEmpty()) {
                    return null;
                }
                for (Device device : devices) {
                    // Devices without a content entry cannot offer services and are skipped.
                    ContentEntry content = R.PlaybackUtils.findGroupByName(device.getIdentifier());
                    if (content == null) {
                        continue;
                    }
                    for (MediaItem groupItem : grp) {
                        if (TextUtils.equals(groupItem.getId(), content.getId())) {
                            if (content instanceof PlayerProvider) {
                                List<Pair<Integer, BrowserRow>> list = ((PlayerProvider) content).getPlayer().getEntries();
                                for (Pair<Integer, BrowserRow> row : list) {
                                    String name = row.getSecond().get_name();

                                    // found device that is part of grp
                                    if (TextUtils.equals(serviceName, name)) {
                                        // The first match is recorded and its row scan ends; a
                                        // match on a second device returns null at once.
                                        if (supportedDevices.size() == 0) {
                                            supportedDevices.add(device);
                                            break;
                                        } else {
                                            // second supported device, no single target
                                            return null;
                                        }
                                    }
                                }
                            }
                            // Only the first group player whose id matches the content is
                            // examined, whether or not the content provides a player.
                            break;
                        }
                    }
                }
                // With exactly one match that device is returned; with none the result is null.
                return supportedDevices.size() > 0 ? supportedDevices.get(0) : null;
            }
            default:
                return null;
        }
    }

}
