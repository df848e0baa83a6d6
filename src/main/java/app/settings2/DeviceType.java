/*
 * Names the three device kinds that a RemoteDevice can have.
 */
package app.settings2;

public enum DeviceType {
    TV,
    AIR_CONDITIONER,
    LIGHT
}
