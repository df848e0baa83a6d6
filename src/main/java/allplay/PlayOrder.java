/*
 * Playlist order: tracks in sequence, or shuffled.
 */
package allplay;

public enum PlayOrder {
    LINEAR,
    SHUFFLE
}
