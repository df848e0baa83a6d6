/*
 * States kept by PlayerBase's retrans setters and passed to onRetransChanged; RETRANS_OTHER is
 * stored but reported as RETRANS_STOP.
 */
package app.player2;

public enum RetransState {
    RETRANS_PLAY,
    RETRANS_PAUSE,
    RETRANS_STOP,
    RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT,
    RETRANS_OTHER;
}
