/*
 * Plays a queue without gaps by choosing the next entry shortly before the current one ends, then
 * starting it once the renderer stops. onPositionChanged works under queue.lock. Near the end of a
 * track it stores the next position in queueIndex and that entry's URI in alternateUri, and sets
 * paused. onTrackStatus then waits for a Stop state, copies queueIndex into queue.index and calls
 * playCurrent. When the queue runs out without repeat-all, setSuspended clears the pending fields,
 * and shouldReconnect makes the next status report rewind to the first track.
 * MediaUtils.isStreamingActive() decides whether a poller runs.
 */
package app.playback.gapless;

import app.connect.AllPlayPlayer;
import app.browser.DeviceEntry;
import app.browser.BrowserManager;
import app.browser.PlaybackController;
import allplay.ContentRequest;
import allplay.LoopMode;
import R.MediaUtils;
import R.ServiceLocator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;

public class GaplessPlayer extends PlaybackController implements BrowserManager.ViewObserver, AllPlayPlayer.PlaybackListener
{
	public GaplessPlayer(DeviceEntry device)
	{
		super(device);
		
		reconnectInBackground();
	}
	
	@Override
	protected boolean hasPoller()
	{
		return MediaUtils.isStreamingActive();
	}
	
	@Override
	protected void onTrackStatus(@NonNull PlayStatus playStatus, @Nullable String uri)
	{
		if (paused)
		{
			switch (playStatus.get_playState())
			{
			case ePlayStateStop:
				// Stop means the current track has finished, so the pending choice becomes the
				// current index before playCurrent starts it.
				queue.index = queueIndex;
				this.paused = false;
				this.alternateUri = "";
				this.queueIndex = -1;
				playCurrent();
				break;
			
			default:
				break;
			}
		}
		else if (shouldReconnect)
		{
			shouldReconnect = false;
			
			if (queue.order != null)
			{
				// order maps queue positions to track indices. Searching for the value 0 finds the
				// first track even when order is not the identity; 0 is the fallback if that value
				// is missing.
				queue.index = queue.order.indexOf(0);
				if (queue.index < 0)
					queue.index = 0;
			}
			else
				queue.index = 0;
		}
		
		final ContentRequest track = queue.getCurrentTrack();
		if (track != null)
			track.setCodec(playStatus.get_codec());
	}
	
	@Override
	protected void onPositionChanged(int seconds)
	{
		boolean trackChanged = false;
		ContentRequest track = null;
		
		synchronized (queue.lock)
		{
			if (isActive() && playStatus != null && playStatus.get_playState() == PlayState.ePlayStatePlay && !paused && trackInfo != null)
			{
				// Duration is in ms and the position in seconds. For example, with 180000 the
				// next track is chosen once the position reaches 176.
				int duration = trackInfo.getDuration();
				if (duration == 0)
				{
					final ContentRequest current = queue.getCurrentTrack();
					if (current != null)
						duration = current.getDuration();
				}
				
				// without a duration, advance as soon as playback has progressed
				if (duration == 0 && seconds > 0 || seconds >= duration / 1000 - 4)
				{
					// start next track
					int nextIndex;
					if (queue.getRepeatMode() == LoopMode.ONE)
					{
						nextIndex = queue.index;
					}
					else
					{
						// Moving past the last entry wraps to 0. Without repeat-all the flag marks
						// the end instead, so no track is queued.
						nextIndex = queue.index + 1;
						if (nextIndex >= queue.tracks.size())
						{
							nextIndex = 0;
							if (queue.getRepeatMode() != LoopMode.ALL)
								trackChanged = true;
						}
					}
					paused = true;
					
					// queue the next track unless the end was reached
					if (!trackChanged)
					{
						track = queue.tracks.get(queue.order.get(nextIndex));
						queueIndex = nextIndex;
						alternateUri = track.getUri();
					}
					trackChanged = true;
				}
			}
		}
		
		// setSuspended clears shouldReconnect, so the flag has to be set again after the call for
		// the next status report to rewind the index.
		if (trackChanged && track == null)
		{
			setSuspended(true);
			shouldReconnect = true;
		}
	}
	
	@Override
	protected void setSuspended(@Nullable Boolean suspended)
	{
		final ControlPoint ms = ServiceLocator.getConfigurationProvider().getControlPoint();
		ms.setMediaRenderer(controlContext, rendererUuid);
		
		synchronized (queue.lock)
		{
			this.queueIndex = -1;
			this.alternateUri = "";
			this.paused = false;
			this.shouldReconnect = false;
		}
	}
}
