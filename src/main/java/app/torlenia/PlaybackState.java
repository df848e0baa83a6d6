/*
 * The five playback states a PlayerListener receives through onStateChanged.
 */
package app.torlenia;

public enum PlaybackState
{
	INIT,
	PLAYING,
	STOP,
	PAUSE,
	PLAY_BUT_CANNOT_RE_TRANSMIT
}
