/*
 * Error kinds passed to listeners through postPlayerError and onPlayerError.
 */
package app.player2;

public enum PlayerError {
    ERR_PLAYED,
    ERR_SPEAKER_CANNOT_CONNECT,
    ERR_VOLUME,
}
