/*
 * Entry point to the speaker network. It receives a DeviceManager and a WifiStateManager through
 * init, can be started, stopped and refreshed, and lists zones, players and devices. Changes go to
 * the one ContentListener set by setListener and to any added ValueListener objects. regroup and
 * setGroup rebuild a zone around a master player.
 */
package allplay;

import java.util.List;

import app.browser.ValueListener;
import app.device.DeviceManager;
import app.wifi.WifiStateManager;

/**
 * The zone service: finds the players and devices, groups players into zones and reports the
 * changes to its listener.
 */
public interface DeviceRegistry {
    void setListener(ContentListener listener);

    void init(DeviceManager deviceManager, WifiStateManager wifiStateManager);

    void start();

    void stop();

    void refresh();

    List<SpeakerGroup> getZones();

    List<MediaItem> getPlayers();

    List<ContentEntry> getDevices();

    AdvanceResult regroup(MediaItem master, List<MediaItem> players);

    AdvanceResult setGroup(MediaItem master, List<MediaItem> players, int startIndex);

    boolean isDmrControlActive();

    void addListener(ValueListener listener);

    void removeListener(ValueListener listener);
}
