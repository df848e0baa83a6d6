/*
 * Repeat setting of a playlist: off, one track, or the whole queue.
 */
package allplay;

public enum LoopMode {
    NONE,
    ONE,
    ALL
}
