/*
 * Keeps the registry of discovered players and the speaker groups they form, and reports every
 * change to one ContentListener. Discovery calls onServiceFound, which builds a PlaybackController
 * per service id and either updates a known one or registers this manager as its listener. Group
 * membership lives in each DeviceEntry's subtitle: members of a group carry the leader's service
 * id, and the groups map is keyed by that value. A scheduled refresh, the device-manager observer
 * and Wi-Fi state changes keep reconnecting, grouping and releasing players. init must supply both
 * managers before start, and stop or a Wi-Fi change clears all players.
 */
package app.browser;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentListener;
import allplay.DeviceRegistry;
import allplay.MediaItem;
import allplay.SpeakerGroup;

import app.device.DeviceManager;
import app.discovery.DnsServiceManager;

import R.MediaUtils;
import R.ServiceLocator;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.media.Player;
import app.playback.gapless.GaplessPlayer;
import app.playback.queue.PlaybackQueueController;
import app.radio.status.SelectorStatus;
import app.wifi.WifiStateListener;
import app.wifi.WifiStateManager;

import com.zennolor.avc.diga.musicstreaming.device.UpnpDevice;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SavePersistentGroup;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registry of discovered players and the groups they form.
 */
public class PlayerManager implements DeviceRegistry,
        DnsServiceManager.ServiceCallback, PlaybackController.PlaybackListener,
        PlaybackController.WakeListener, ValueListener, Observer {

    /**
     * Created lazily by getInstance and shared process-wide.
     */
    private static PlayerManager instance;

    /**
     * Keyed by DeviceEntry.getServiceId(), as put by onServiceFound.
     */
    private final Map<String, PlaybackController> players = new ConcurrentHashMap<>();
    /**
     * Keyed by the leader's service id. A device whose subtitle equals its own service id leads
     * its group; the others carry the leader's id as subtitle.
     */
    private final Map<String, CompositePlayer> groups = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so onStatusChanged can iterate while listeners are added or removed.
     */
    private final List<ValueListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Every use is null-checked, so events raised before setListener are dropped.
     */
    private ContentListener callback;
    private ScheduledExecutorService scheduler;

    /**
     * Last list seen by deviceObserver. onServiceFound reuses it so a newly found player can be
     * matched to its renderer at once.
     */
    @Nullable
    private List<UpnpDevice> deviceList = null;

    /**
     * Observes device changes to match known players with devices reported by the
     * device manager by their IP address.
     */
    private androidx.lifecycle.Observer<List<UpnpDevice>> deviceObserver = new androidx.lifecycle.Observer<List<UpnpDevice>>() {
        @Override
        public void onChanged(@Nullable List<UpnpDevice> devices) {
            deviceList = devices;
            for (PlaybackController device : players.values()) {
                updateDeviceState(device, devices);
            }
        }
    };
    private WifiStateManager sessionManager;

    private DeviceManager deviceManager;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshDevices();
        }
    };
    /**
     * Any Wi-Fi change first stops discovery and clears all players. Discovery and the refresh
     * schedule restart only when Wi-Fi is enabled and an IP is known.
     */
    private final WifiStateListener stateListener = new WifiStateListener() {
        @Override
        public void onWifiStateChanged(boolean enabled, boolean connected, String ip) {
            connection.stop();
            clearDevices();
            if (enabled && !TextUtils.isEmpty(ip)) {
                connection.start(PlayerManager.this);
                if (scheduler != null) {
                    scheduler.shutdownNow();
                }
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // First run after 2 seconds, then 30 seconds between the end of one run and the
                // start of the next.
                scheduler.scheduleWithFixedDelay(refreshTask, 2, 30, TimeUnit.SECONDS);
            }
        }
    };
    private DnsServiceManager connection = ServiceLocator.getConfigurationProvider().getDnsServiceManager();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Removes device from its group, or dissolves the group it leads, and disconnects it.
     *
     * @param device The device to delete.
     */
    @WorkerThread
    private synchronized void releaseDevice(PlaybackController device) {
        // A device that belongs to no group is left untouched here, and is not disconnected
        // either.
        CompositePlayer group = findGroup(device);
        if (group != null) {
            DeviceEntry entry = device.getConfig();
            CompositePlayer removedGroup = null;
            // The device leads its group: each member is given its own service id as subtitle and
            // a one-member group of its own, and the old group is removed afterwards.
            if (TextUtils.equals(entry.getServiceId(), entry.getSubtitle())) {
                for (MediaItem item : group.getMembers()) {
                    PlaybackController pb = ((PlaybackController.OutputDevice) item).getController();
                    pb.getConfig().setSubtitle(pb.getConfig().getServiceId());
                    CompositePlayer newGroup = new CompositePlayer(pb);
                    groups.put(pb.getConfig().getServiceId(), newGroup);
                    if (callback != null) {
                        callback.onGroupAdded(newGroup);
                    }
                }
                removedGroup = group;
            } else {
                for (MediaItem item : group.getPlayers()) {
                    PlaybackController pb = ((PlaybackController.OutputDevice) item).getController();
                    if (TextUtils.equals(pb.getConfig().getServiceId(),
                            device.getConfig().getServiceId())) {
                        group.removeSession(pb);
                    }
                }
            }
            // Disconnect runs on its own thread, so this synchronized method returns without
            // waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    device.disconnect();
                }
            }).start();
            ServiceLocator.getConfigurationProvider().getListener()
                    .select(device.getConfig().getServiceId());
            if (removedGroup != null) {
                groups.remove(device.getConfig().getServiceId());
            }
            if (callback != null) {
                callback.onEntryRemoved(device.getNetworkInfo());
                if (removedGroup != null) {
                    callback.onGroupRemoved(removedGroup);
                } else {
                    callback.onGroupChanged(group);
                }
            }
        }
    }

    /**
     * This task is executed periodically for connecting to devices,
     * update their status and remove players without connection.
     */
    private synchronized void refreshDevices() {
        // Every player is reconnected if needed. Unreachable players are released, and reachable
        // ones are grouped by addDevice, which does nothing for players already in a group.
        for (PlaybackController device : players.values()) {
            device.refreshReachability();
            if (!device.isConnected()) {
                device.connect();
            }
            // With direct discovery a player also needs a renderer UUID, set through initRenderer
            // in updateDeviceState, before it counts as usable.
            if (ServiceLocator.getConfigurationProvider().isDirectDiscovery()
                    ? device.isUnreachable() || device.getRendererUuid() == null
                    : device.isUnreachable()) {
                releaseDevice(device);
            } else {
                addDevice(device);
            }
        }
    }

    /**
     * Stops the periodic refresh and clears all registered devices.
     */
    private void clearDevices() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = null;
        // onGroupLost removes entries while this loop runs; the key set of a ConcurrentHashMap
        // permits that.
        for (String deviceId : players.keySet()) {
            onGroupLost(deviceId);
        }
        ServiceLocator.getConfigurationProvider().getListener().stop();
    }

    /**
     * Attempts to update device information with new data.
     *
     * @param device The device to update.
     */
    private synchronized void updateDeviceState(PlaybackController device,
                                                List<UpnpDevice> deviceList) {
        // Null until the device manager has emitted its first list.
        if (deviceList == null) {
            return;
        }
        // Only players without a renderer UUID are matched. A UpnpDevice matches when its IP
        // address equals the player's config id, and the first match wins.
        if (device != null && device.getRendererUuid() == null) {
            for (UpnpDevice dev : deviceList) {
                String ip = dev.getIpAddress();
                if (!TextUtils.isEmpty(ip)
                        && ip.equals(device.getConfig().getId())) {
                    device.initRenderer(dev.getIdentifier());
                    if (!device.isUnreachable()) {
                        addDevice(device);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Adds device to the group list.
     *
     * @param device The device to add.
     */
    @WorkerThread
    private synchronized void addDevice(PlaybackController device) {
        // Only players not yet in any group are placed. For example, a device whose subtitle is
        // "B" joins the group keyed "B" if it exists; otherwise it starts that group as its sole
        // member.
        if (findGroup(device) == null) {
            CompositePlayer oldGroup = groups.get(device.getConfig().getSubtitle());
            if (oldGroup != null) {
                oldGroup.removeSession(device);
                // A group left without sessions is dropped from the map and reported as removed
                // rather than changed.
                if (oldGroup.hasNoSessions()) {
                    groups.remove(device.getConfig().getSubtitle());
                    if (callback != null) {
                        callback.onGroupRemoved(oldGroup);
                    }
                } else if (callback != null) {
                    callback.onGroupChanged(oldGroup);
                }
            }
            CompositePlayer group = groups.get(device.getConfig().getSubtitle());
            if (group == null) {
                group = new CompositePlayer(device);
                groups.put(device.getConfig().getSubtitle(), group);
                if (callback != null) {
                    callback.onGroupAdded(group);
                }
            } else {
                group.addSession(device);
                if (callback != null) {
                    callback.onGroupChanged(group);
                }
            }
            if (callback != null) {
                // Pushes the current volume and mute state so listeners show them for the newly
                // grouped device.
                callback.onVolumeChanged(device.getOutputDevice(), device.getOutputDevice().getVolume());
                callback.onMuteChanged(device.getOutputDevice(), device.getOutputDevice().isMuted());
            }
            if (device.isConnected()) {
                // Refreshes the browser view only when connected; an unconnected device is
                // refreshed later through onWake or the next refresh.
                device.getBrowserHolder().refreshView();
            }
        }
    }

    /**
     * Removes device from the group of another device. If persistent
     * flag is not true, instructs remote to remove device from its group.
     *
     * @param device     Device for ungrouping.
     * @param persistent Persist state in remote devices.
     * @return True if the device belonged to another device's group.
     */
    private boolean ungroupDevice(PlaybackController device, boolean persistent) {
        // Returns false for a leader and leaves it unchanged. For any other device it returns
        // true, even when the leader's group is not in the map.
        DeviceEntry config = device.getConfig();
        if (TextUtils.equals(config.getServiceId(), config.getSubtitle())) {
            return false;
        }
        CompositePlayer oldGroup = groups.get(config.getSubtitle());
        if (oldGroup != null) {
            oldGroup.removeSession(device);
            config.setSubtitle(config.getServiceId());
            if (!persistent) {
                // Without persistence the device is told to ungroup right away; in persistent mode
                // the remote side is updated later through SavePersistentGroup.
                device.getBrowser().ungroup(config.getId(), config.getIndex());
            }
        }
        return true;
    }

    /**
     * Groups the devices under the master device, taking them out of their previous groups.
     *
     * @param targetDevice The device that becomes group master.
     * @param devices      The devices to join the master's group.
     * @return Result of device action.
     */
    private synchronized AdvanceResult resolveItems(MediaItem targetDevice, List<MediaItem> devices,
                                       boolean persistent, int startIndex) {
        // Items that are not PlaybackController.OutputDevice raise ClassCastException, which is
        // reported as INVALID_OBJECT.
        try {
            CompositePlayer resultGroup;
            PlaybackController master = ((PlaybackController.OutputDevice) targetDevice).getController();
            DeviceEntry entry = master.getConfig();
            boolean newGroup = false;
            // If the master was a member of another group, it is taken out and leads a fresh group
            // keyed by its subtitle, which ungroupDevice has just reset to its own service id. If
            // it already leads, its existing group is reused, and members missing from devices are
            // split into one-member groups.
            if (ungroupDevice(master, persistent)) {
                //a new group is created
                newGroup = true;
                resultGroup = new CompositePlayer(master);
                groups.put(entry.getSubtitle(), resultGroup);
            } else {
                resultGroup = groups.get(entry.getServiceId());
                if (resultGroup == null) {
                    return AdvanceResult.UNKNOWN;
                }
                for (MediaItem item : resultGroup.getMembers()) {
                    if (!devices.contains(item) && ungroupDevice(((PlaybackController.OutputDevice) item).getController(), persistent)) {
                        CompositePlayer newGroup2 = new CompositePlayer(((PlaybackController.OutputDevice)
                                item).getController());
                        groups.put(((PlaybackController.OutputDevice) item).getController()
                                .getConfig().getServiceId(), newGroup2);
                        if (callback != null) {
                            callback.onGroupAdded(newGroup2);
                        }
                    }
                }
            }
            try {
                // Pauses two seconds between tearing down old groups and building the new one. An
                // interrupt is swallowed and assembly continues.
                Thread.sleep(2000); //wait before further group assembly
            } catch (InterruptedException e) {
                //do nothing
            }
            CompositePlayer oldMember;
            ArrayList<String> serviceIds = new ArrayList<>();
            for (MediaItem device : devices) {
                PlaybackController pc = ((PlaybackController.OutputDevice) device).getController();
                // Devices already in the result group are not re-added, but in persistent mode
                // they are still listed so the saved group is complete.
                if (resultGroup.getMembers().contains(device)) {
                    if (persistent) {
                        serviceIds.add(pc.getConfig().getServiceId());
                    }
                    continue;
                }
                resultGroup.addSession(pc);
                // When pc led its own group, that group is dissolved: every other player in it
                // becomes leader of a one-member group. pc itself is skipped, because
                // ungroupDevice returns false for a leader.
                if (!ungroupDevice(pc, persistent)) {
                    oldMember = groups.get(pc.getConfig().getServiceId());
                    if (oldMember != null) {
                        for (MediaItem item : oldMember.getPlayers()) {
                            if (ungroupDevice(((PlaybackController.OutputDevice) item).getController(), persistent)) {
                                CompositePlayer newGroup2 = new CompositePlayer(((PlaybackController.OutputDevice)
                                        item).getController());
                                groups.put(((PlaybackController.OutputDevice) item).getController()
                                        .getConfig().getServiceId(), newGroup2);
                                if (callback != null) {
                                    callback.onGroupAdded(newGroup2);
                                }
                            }
                        }
                        groups.remove(pc.getConfig().getServiceId());
                        if (callback != null) {
                            callback.onGroupRemoved(oldMember);
                        }
                    }
                }
                if (callback != null) {
                    callback.onGroupChanged(resultGroup);
                }
                DeviceEntry remoteEntry = pc.getConfig();
                // Set after ungroupDevice, which resets the subtitle to the device's own id, so pc
                // ends up pointing at the master.
                remoteEntry.setSubtitle(entry.getServiceId());
                pc.getBrowser().stop();
                pc.refreshState();
                // Persistent mode collects ids for a single SavePersistentGroup call; otherwise
                // each join is sent to the master's browser as it happens.
                if (persistent) {
                    serviceIds.add(remoteEntry.getServiceId());
                } else {
                    master.getBrowser().group(remoteEntry.getId(),
                            remoteEntry.getIndex(),
                            entry.getServiceId(), entry.getId(), entry.getName());
                }
            }
            if (persistent) {
                try {
                    Player player = ServiceLocator.getConfigurationProvider()
                            .getListener().getPlayer(entry.getServiceId());
                    SelectorStatus status = null;

                    if (player != null) {
                        status = player.getSelectorRange();
                    }
                    // The renderer is stopped only when at least one id was collected and the
                    // master's player reports selector 20.
                    if (!serviceIds.isEmpty() && status != null
                            && status.getSelector() == 20) {
                        master.stopRenderer();
                    }
                    entry.setPosition(startIndex);
                    new SavePersistentGroup(entry.getId(), entry.getIndex(),
                            entry.getName(), serviceIds, startIndex).execute();
                } catch (Exception e) {
                }
            }
            // A newly created group is announced only after all members have been added.
            if (newGroup && callback != null) {
                callback.onGroupAdded(resultGroup);
            }
        } catch (ClassCastException e) {
            return AdvanceResult.INVALID_OBJECT;
        }
        return AdvanceResult.NONE;
    }

    public PlaybackController getDevice(String id) {
        return players.get(id);
    }

    void notifyStopped(PlaybackController device, int position) {
        if (callback != null) {
            CompositePlayer group = findGroup(device);
            if (group != null) {
                callback.onStatusReported(group, position, AdvanceResult.UNKNOWN, "");
            }
        }
    }

    void notifyStatus(PlaybackController device, int position, AdvanceResult status) {
        if (callback != null) {
            CompositePlayer group = findGroup(device);
            if (group != null) {
                callback.onStatusReported(group, position, status, "");
            }
        }
    }

    /**
     * Scans every group linearly and matches by DeviceEntry equality. Items that are not
     * OutputDevice are skipped, and null is returned when nothing matches.
     */
    CompositePlayer findGroup(PlaybackController device) {
        for (CompositePlayer group : groups.values()) {
            for (MediaItem item : group.getPlayers()) {
                if (item instanceof PlaybackController.OutputDevice
                        && ((PlaybackController.OutputDevice) item)
                        .getController().getConfig().equals(device.getConfig())) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Compares the name with each player's config id and returns the first match, or null.
     */
    public PlaybackController findDeviceByName(String name) {
        for (PlaybackController dev : players.values()) {
            DeviceEntry entry = dev.getConfig();
            if (entry.getId().equals(name)) {
                return dev;
            }
        }
        return null;
    }

    @Override
    public void onMuteState(PlaybackController device, boolean muted) {
        if (callback != null) {
            callback.onMuteChanged(device.getOutputDevice(), muted);
        }
    }

    @Override
    public AdvanceResult regroup(MediaItem master, List<MediaItem> devices) {
        return resolveItems(master, devices, false, 0);
    }

    @Override
    public void removeListener(ValueListener fragment) {
        if (fragment == null) {
            return;
        }
        listeners.remove(fragment);
    }

    @Override
    public void onWake(@NonNull PlaybackController device) {
        CompositePlayer group = findGroup(device);
        if (group != null) {
            device.getBrowserHolder().refreshView();
        }
    }

    @Override
    public synchronized void onGroupLost(String id) {
        PlaybackController dev = players.get(id);
        if (dev != null) {
            releaseDevice(dev);
            dev.getQueue().deleteObserver(this);
            dev.removePlaybackListener(this);
            dev.removeWakeListener(this);
            dev.removeConnectListener(this);
            players.remove(id);
        }
    }

    @Override
    public synchronized void setListener(ContentListener callback) {
        this.callback = callback;
    }

    @Override
    public void onStatusChanged(PlaybackController device, PlayStatus status) {
        if (callback != null) {
            // findGroup may return null, so the listener can receive a null group here.
            callback.onPlaybackStateChanged(findGroup(device), PlaybackUtils.toPlaybackState(status));
        }
    }

    @Override
    public void onPositionTick(PlaybackController device, int position) {
    }

    @Override
    public void onRepeatModeChanged(PlaybackController device, RepeatMode repeatMode) {
        if (callback != null) {
            callback.onLoopModeChanged(device.getQueue(), PlaybackUtils.toLoopMode(repeatMode));
        }
    }

    @Override
    public List<ContentEntry> getDevices() {
        // Unreachable players stay registered but are left out of this list and of getPlayers.
        ArrayList<ContentEntry> result = new ArrayList<>();
        for (PlaybackController dev : players.values()) {
            if (!dev.isUnreachable()) {
                result.add(dev.getNetworkInfo());
            }
        }
        return result;
    }

    @Override
    public List<MediaItem> getPlayers() {
        ArrayList<MediaItem> result = new ArrayList<>();
        for (PlaybackController dev : players.values()) {
            if (!dev.isUnreachable()) {
                result.add(dev.getOutputDevice());
            }
        }
        return result;
    }

    @Override
    public void onStatusChanged(final @NonNull String message, boolean running) {
        for (ValueListener fragment : listeners) {
            fragment.onStatusChanged(message, running);
        }
    }

    @Override
    public void refresh() {
        connection.scheduleRestart();
    }

    @Override
    public void onShuffleModeChanged(PlaybackController device, RandomMode randomMode) {
        if (callback != null) {
            callback.onShuffleModeChanged(device.getQueue(), PlaybackUtils.toShuffleMode(randomMode));
        }
    }

    @Override
    public void addListener(ValueListener fragment) {
        if (fragment == null) {
            return;
        }
        listeners.add(fragment);
    }

    @Override
    public boolean isDmrControlActive() {
        for (PlaybackController dev : players.values()) {
            if (dev.isActive()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void init(DeviceManager deviceManager, WifiStateManager sessionManager) {
        // Passing null for both managers after both were set acts as teardown and stops everything
        // first.
        if (this.deviceManager != null && deviceManager == null
                && this.sessionManager != null && sessionManager == null) {
            stop();
        }
        this.deviceManager = deviceManager;
        this.sessionManager = sessionManager;
    }

    @Override
    public synchronized void onServiceFound(String ip, String name, int model, String udn,
                                            String group, @Nullable String pos, boolean enabled) {
        // An empty announced group keeps the subtitle of the already known player, or makes a new
        // player lead itself. Otherwise the announced group id becomes the subtitle.
        DeviceEntry device = new DeviceEntry(name, model, ip, udn, enabled);
        if (TextUtils.isEmpty(group)) {
            PlaybackController present = players.get(udn);
            if (present != null) {
                device.setSubtitle(present.getConfig().getSubtitle());
            } else {
                device.setSubtitle(udn);
            }
        } else {
            device.setSubtitle(group);
        }
        if (pos != null) {
            device.setPosition(MediaUtils.parseOffset(pos));
        }
        // A known service id is handled by updateDevice; a new one gets a controller of its own.
        if (players.containsKey(device.getServiceId())) {
            updateDevice(device);
        } else {
            PlaybackController dev;
            // Model id 19 is driven by GaplessPlayer, and all other models by
            // PlaybackQueueController.
            if (PlaybackUtils.getDeviceModelId(device.getServiceId()) == 19) {
                dev = new GaplessPlayer(device);
            } else {
                dev = new PlaybackQueueController(device);
            }
            dev.addConnectListener(this);
            dev.addPlaybackListener(this);
            dev.addWakeListener(this);
            dev.getQueue().addObserver(this);
            players.put(device.getServiceId(), dev);
            if (callback != null) {
                callback.onEntryAdded(dev.getNetworkInfo());
            }
            // Matching against the last device list can place the player right away. Without
            // direct discovery a reachable player is grouped immediately; with it, grouping waits
            // for the renderer match.
            updateDeviceState(dev, deviceList);
            if (!ServiceLocator.getConfigurationProvider().isDirectDiscovery()
                    && !dev.isUnreachable()) {
                addDevice(dev);
            }
        }
    }

    @Override
    public List<SpeakerGroup> getZones() {
        // Returns a copy, so callers cannot change the map.
        return new ArrayList<>(groups.values());
    }

    @Override
    public AdvanceResult setGroup(MediaItem master, List<MediaItem> devices, int startIndex) {
        return resolveItems(master, devices, true, startIndex);
    }

    /**
     * Updates device or recalculates its group membership
     *
     * @param device Device to update.
     */
    private synchronized void updateDevice(DeviceEntry device) {
        // An identical config means nothing changed, so no event is sent.
        PlaybackController dev = players.get(device.getServiceId());
        if (dev == null || dev.getConfig().equals(device)) {
            return;
        }
        DeviceEntry oldConf = dev.getConfig();
        // Once either the old or the new config is enabled, the stored config stays enabled.
        if (dev.getConfig().isEnabled() || device.isEnabled()) {
            device.setEnabled(true);
        }
        // An announcement without a position keeps the previous one.
        if (!device.hasPosition()) {
            device.setPosition(oldConf.getPosition());
        }
        dev.setConfig(device);
        if (!oldConf.getName().equals(device.getName()) && callback != null) {
            callback.onNameChanged(dev.getOutputDevice(), device.getName());
        }
        if (device.getPosition() != oldConf.getPosition() && callback != null) {
            callback.onPositionChanged(dev.getOutputDevice(), device.getPosition());
        }
        // Unusable players keep the new config, but their group membership is left as it was.
        if (ServiceLocator.getConfigurationProvider().isDirectDiscovery()
                ? dev.isUnreachable() || dev.getRendererUuid() == null
                : dev.isUnreachable()) {
            return;
        }
        CompositePlayer group = groups.get(oldConf.getSubtitle());
        // A changed subtitle moves the player from the old group to the new one. The old group is
        // dropped when it becomes empty, and the new one is created when it does not exist yet.
        if (!TextUtils.equals(oldConf.getSubtitle(), device.getSubtitle())) {
            if (group != null) {
                group.removeSession(dev);
                if (group.hasNoSessions()) {
                    groups.remove(oldConf.getSubtitle());
                    if (callback != null) {
                        callback.onGroupRemoved(group);
                    }
                } else {
                    if (callback != null) {
                        callback.onGroupChanged(group);
                    }
                }
            }
            CompositePlayer newGroup = groups.get(device.getSubtitle());
            if (newGroup == null) {
                newGroup = new CompositePlayer(dev);
                groups.put(device.getSubtitle(), newGroup);
                if (callback != null) {
                    callback.onGroupAdded(newGroup);
                }
            } else {
                newGroup.addSession(dev);
                if (callback != null) {
                    callback.onGroupChanged(newGroup);
                }
            }
            return;
        }
        // With the same subtitle, a group is created if missing; otherwise only an update is
        // reported.
        if (group == null) {
            group = new CompositePlayer(dev);
            groups.put(device.getSubtitle(), group);
            if (callback != null) {
                callback.onGroupAdded(group);
            }
        } else if (callback != null) {
            callback.onGroupUpdated(group, group.getId());
        }
    }

    @Override
    public void onVolumeChanged(PlaybackController controller, int volume) {
        if (callback != null) {
            // The reported value is read back from the output device.
            callback.onVolumeChanged(controller.getOutputDevice(), controller.getOutputDevice().getVolume());
        }
    }

    @Override
    public void start() {
        // Reads the managers into locals and throws when init has not supplied both.
        WifiStateManager sessionMgr = sessionManager;
        DeviceManager deviceMgr = deviceManager;
        if (sessionMgr == null || deviceMgr == null) {
            throw new IllegalStateException("Must set managers before start");
        }
        sessionMgr.addListener(stateListener);
        connection.start(this);
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(refreshTask, 2, 30, TimeUnit.SECONDS);
        // observeForever is not bound to a lifecycle, so stop must remove the observer.
        deviceMgr.getDmrDevices().observeForever(deviceObserver);
    }

    @Override
    public void stop() {
        // Stops the device observer, discovery and the Wi-Fi listener before clearing devices, so
        // no callback re-adds players while they are being removed.
        DeviceManager deviceMgr = deviceManager;
        WifiStateManager sessionMgr = sessionManager;
        if (deviceMgr != null) {
            deviceMgr.getDmrDevices().removeObserver(deviceObserver);
        }
        connection.stop();
        if (sessionMgr != null) {
            sessionMgr.removeListener(stateListener);
        }
        clearDevices();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only PlayQueue observables are forwarded; other notifications are ignored.
        if (o instanceof PlaybackController.PlayQueue) {
            PlaybackController.PlayQueue queue = (PlaybackController.PlayQueue) o;
            if (callback != null) {
                callback.onQueueChanged(queue);
            }
        }
    }

}
