/*
 * Receives the enabled and connected flags and the dotted IPv4 address, which is null unless both
 * flags hold and an address is known.
 */
package app.wifi;

/**
 * Told by WifiStateManager whenever Wi-Fi is switched on or off, or its connection changes.
 */
public interface WifiStateListener {
    void onWifiStateChanged(boolean enabled, boolean connected, String ip);
}
