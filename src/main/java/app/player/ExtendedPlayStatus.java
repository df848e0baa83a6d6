/*
 * Lists result codes for a play request; the constants carry no data.
 */
package app.player;

public enum ExtendedPlayStatus {
   SUCCESS,
   FAIL,
   INVALID_SELECTOR,
   INVALID_CONTENT,
   NO_MEMORY,
   CANNOT_PLAY,
   CANNOT_PLAY_IN_RANDOM,
   CANNOT_PLAY_IN_PROGRAM
}
