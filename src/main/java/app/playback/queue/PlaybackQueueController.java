/*
 * Hands the next track to the renderer ahead of time so that it follows the current one without a
 * gap. onPositionChanged sets suspended within five seconds of the end. While the renderer plays
 * and nothing is pending, onTrackStatus sends the next entry's URI through the control point and
 * records it in queueIndex and alternateUri. Once the renderer reports that URI, it becomes the
 * current index. A Stop while suspended falls back to starting entries directly through
 * playCurrent. setSuspended drops a pending next URI and runs the status handling again.
 */
package app.playback.queue;

import app.browser.DeviceEntry;
import app.browser.PlaybackController;
import allplay.AdvanceResult;
import allplay.ContentRequest;
import allplay.LoopMode;
import R.ServiceLocator;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;

public class PlaybackQueueController extends PlaybackController
{
	/**
	 * Holds the largest position, in seconds, seen since the last reset. A status play time below
	 * it shows that the renderer restarted the same URI.
	 */
	private int maxPlayTime;
	
	public PlaybackQueueController(DeviceEntry device)
	{
		super(device);
		
		maxPlayTime = 0;
		reconnectInBackground();
	}
	
	@Override
	protected boolean hasPoller()
	{
		return true;
	}
	
	@Override
	protected void onTrackStatus(@NonNull PlayStatus playStatus, @Nullable String uri)
	{
		if (!isActive() || !playLock.getValue())
			return;
		
		if (suspended && shouldReconnect)
		{
			suspended = false;
			shouldReconnect = false;
			// Rewinds to the position in order that holds track 0, or to position 0 if that track
			// is missing.
			queue.index = queue.order.indexOf(0);
			if (queue.index < 0)
				queue.index = 0;
		}
		
		if (playStatus.get_playState() == PlayState.ePlayStatePlay)
		{
			if (suspended)
			{
				// switch to the queued track once the renderer reports it
				boolean allow = false;
				
				// When the same URI was queued again, as with repeat-one, the switch is accepted
				// only if the play time is below the recorded maximum. For example, a maximum of
				// 178 and a play time of 2 allow it.
				if (TextUtils.equals(currentUri, this.alternateUri))
					allow = maxPlayTime > playStatus.get_playTime();
				else if (TextUtils.equals(uri, this.alternateUri))
					allow = true;
				
				// A report without a URI cannot be compared, so it is accepted.
				if (uri == null)
					allow = true;
				
				if (allow)
				{
					suspended = false;
					queue.index = queueIndex;
					currentUri = alternateUri;
					alternateUri = "";
					queueIndex = -1;
					paused = false;
					maxPlayTime = 0;
				}
			}
			
			if (!paused)
			{
				int nextIndex;
				boolean reachedEnd = false;
				if (queue.getRepeatMode() == LoopMode.ONE)
				{
					nextIndex = queue.index;
				}
				else
				{
					nextIndex = queue.index + 1;
					if (nextIndex >= queue.tracks.size())
					{
						nextIndex = 0;
						if (queue.getRepeatMode() != LoopMode.ALL)
							reachedEnd = true;
					}
				}
				
				// paused marks a pending next track, so later Play reports do not queue another
				// one until this one is taken over.
				paused = true;
				ContentRequest track = null;
				if (!reachedEnd)
				{
					track = queue.tracks.get(queue.order.get(nextIndex));
					queueIndex = nextIndex;
					alternateUri = track.getUri();
				}
				
				if (track != null)
				{
					final ControlPoint ms = ServiceLocator.getConfigurationProvider().getControlPoint();
					ms.setMediaRenderer(controlContext, rendererUuid);
					// With a server UUID the entry is queued together with its metadata through
					// that server; otherwise only the bare URI is sent.
					if (!TextUtils.isEmpty(track.getServerUuid()))
					{
						ms.setMediaServer(controlContext, track.getServerUuid());
						ms.actionSetNextAVTransportURI(controlContext, track.getServerUuid(), track.getMetadata(), track.getUri());
					}
					else
						ms.setNextContentURI(controlContext, track.getUri());
				}
				else
				{
					// end of queue reached
					shouldReconnect = true;
				}
			}
		}
		else if (playStatus.get_playState() == PlayState.ePlayStateStop && suspended)
		{
			// Passing null leaves playLock unchanged.
			setSuspended(null);
			// Each pass advances one entry and calls playCurrent. The loop tries at most as many
			// entries as the queue holds, and it stops at the end without repeat-all or once
			// playCurrent returns NONE. Repeat-one skips the loop entirely.
			int retryCount = queue.tracks.size();
			while (retryCount > 0 && queue.getRepeatMode() != LoopMode.ONE)
			{
				int nextIndex;
				boolean reachedEnd = false;
				
				nextIndex = queue.index + 1;
				if (nextIndex >= queue.tracks.size())
				{
					nextIndex = 0;
					if (queue.getRepeatMode() != LoopMode.ALL)
						reachedEnd = true;
				}
				queue.index = nextIndex;
				
				if (reachedEnd || playCurrent() == AdvanceResult.NONE)
					break;
				retryCount--;
			}
		}
	}
	
	@Override
	protected void onPositionChanged(int seconds)
	{
		synchronized (queue.lock)
		{
			// The maximum is updated even while suspended, so that a later restart can still be
			// detected.
			if (maxPlayTime < seconds)
				maxPlayTime = seconds;
			
			if (isActive() && !suspended)
			{
				// A zero duration never suspends. For example, duration 180000 suspends once
				// the position reaches 175 s, from 180000 / 1000 - 5 with integer division.
				int duration = 0;
				if (trackInfo != null)
				{
					if (trackInfo.getDuration() == 0)
					{
						final ContentRequest track = queue.getCurrentTrack();
						if (track != null)
							duration = track.getDuration();
					}
					else
						duration = trackInfo.getDuration();
				}
				
				// close to the end of the track
				if (duration != 0 && seconds >= duration / 1000 - 5)
					suspended = true;
			}
		}
	}
	
	@Override
	protected void setSuspended(@Nullable Boolean locked)
	{
		if (locked != null)
			playLock.setValue(locked);
		
		boolean resetAlternate = false;
		synchronized (queue.lock)
		{
			suspended = false;
			if (paused)
				resetAlternate = true;
		}
		
		if (resetAlternate)
		{
			final ControlPoint ms = ServiceLocator.getConfigurationProvider().getControlPoint();
			ms.setMediaRenderer(controlContext, rendererUuid);
			// Empty URI and metadata clear the renderer's queued next track.
			ms.actionSetNextAVTransportURI2(controlContext, "", "");
			
			synchronized (queue.lock)
			{
				maxPlayTime = 0;
				queueIndex = -1;
				alternateUri = "";
				paused = false;
				shouldReconnect = false;
			}
		}
		
		// paused is false at this point, so running the status handling again while playing queues
		// a fresh next track, as long as playLock allows it.
		if (playStatus != null && playStatus.get_playState() == PlayState.ePlayStatePlay)
			onTrackStatus(playStatus, null);
	}
}
