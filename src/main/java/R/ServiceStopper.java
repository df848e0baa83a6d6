/*
 * Single call a holder uses to release the PlaybackService binding.
 */
package R;

/**
 * Releases the process-wide binding that keeps PlaybackService alive.
 */
public interface ServiceStopper {
    void unbindPlaybackService();
}
