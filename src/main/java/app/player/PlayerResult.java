/*
 * Lists outcomes of player operations; the constants carry no extra data.
 */
package app.player;

public enum PlayerResult {
    SUCCESS,
    FAIL,
    NETWORK_ERROR,
    SELECTOR_CHANGE_TIMEOUT_ERROR,
    RECORDING,
    SELECTOR_FAVORITE
}
