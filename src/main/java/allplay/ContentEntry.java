/*
 * Describes a device through getters for its identity, network link, signal and firmware state,
 * plus calls that act on it: rename, refresh, and a firmware check and start. Every action except
 * refresh returns an AdvanceResult. Devices are Comparable, so lists of them can be sorted.
 */
package allplay;

/**
 * A device: the hardware unit that hosts a player, with its network and firmware state.
 */
public interface ContentEntry extends Comparable<ContentEntry> {
    String getId();

    String getName();

    AdvanceResult rename(String name);

    ContentState getState();

    boolean isOnline();

    void refresh();

    ConnectionType getConnectionType();

    String getSsid();

    String getWirelessMac();

    String getEthernetMac();

    String getIpAddress();

    String getHostAddress();

    int getSignalLevel();

    boolean isFirmwareUpdateAvailable();

    AdvanceResult checkFirmwareUpdate();

    AdvanceResult startFirmwareUpdate();
}
