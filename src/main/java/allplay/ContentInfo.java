/*
 * Five playback states a zone can report, from STOPPED to BUFFERING.
 */
package allplay;

/**
 * A zone's playback state.
 */
public enum ContentInfo {
    STOPPED,
    PLAYING,
    PAUSED,
    TRANSITIONING,
    BUFFERING
}
