package app.radio.status;

/**
 * The speaker's sound status (the GetSoundStatus reply), handed to the listeners by
 * notifyPlayerState. The listeners pass it on and read none of it.
 */
public final class PlaybackStatus {
}
