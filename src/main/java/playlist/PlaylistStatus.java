/*
 * True whenever PlaylistDbHelper has no load awaiting its callback, including before any load
 * starts.
 */
package playlist;

/**
 * Whether the saved queues have been read back.
 */
public final class PlaylistStatus {

    private PlaylistStatus() {
    }

    public static boolean isLoaded() {
        return PlaylistDbHelper.isLoadAllDone();
    }
}
