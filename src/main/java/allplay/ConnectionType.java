/*
 * Three-valued network link of a device: none, Wi-Fi or wired Ethernet.
 */
package allplay;

public enum ConnectionType {
    NONE,
    WIFI,
    ETHERNET
}
