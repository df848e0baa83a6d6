/*
 * Declares the callbacks by which player code reports events to an observer: selector changes,
 * power, mute, volume, play time and playback state, device arrival, removal and errors, playlist
 * updates and search completion. Many callbacks carry a StatusCode that gives the outcome.
 * Extending EventListener adds no methods, and none of these methods has a default body, so any
 * concrete implementer must supply every callback.
 */
package app.torlenia;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import app.player.Selector;

import java.util.EventListener;

public interface PlayerListener extends EventListener
{
	public void onSelectorChanged(Selector sel);
	/**
	 * The time value comes with the StatusCode of the update, so a caller can see whether the time
	 * is valid before using it.
	 */
	public void onPlayTimeUpdated(StatusCode status, long time);
	public void onPowerChanged(boolean on);
	public void onSpeakerResult(StatusCode s, boolean enabled, int speakerIndex, int volume);
	public void onCommandResult(StatusCode s);
	public void onStarted();
	public void onDeviceError(StatusCode s, Device dev);
	public void onStopped();
	public void onDeviceStateChanged(boolean enabled, Device dev);
	public void onDeviceResult(StatusCode s, Device dev);
	public void onFinished();
	public void onDeviceAdded(Device dev);
	public void onReady();
	public void onPaused();
	public void onStateChanged(PlaybackState state);
	public void onMuteChanged(boolean mute);
	public void onRetryRequested();
	public void onConnecting();
	public void onDeviceRemoved();
	public void onUnsupported();
	public void onVolumeChanged(boolean enabled);
	public void onPlaylistUpdated(Object[] elements);
	public void onSearchDone();

}
