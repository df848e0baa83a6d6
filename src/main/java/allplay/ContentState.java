/*
 * Enum of two constants that a ContentEntry reports through getState.
 */
package allplay;

/**
 * A device's state: NONE, or UPDATING while its firmware is being updated.
 */
public enum ContentState {
    NONE,
    UPDATING
}
