/*
 * Plays queue items on the local device through one Android MediaPlayer, tracking its lifecycle in
 * the inherited integer status and reporting changes through the inherited messenger.
 * setDataSource preloads an item without starting it, while playDataSource, playBgDataSource and
 * the skip methods load it and start it; after either kind of load, the MediaPlayer callbacks
 * onPrepared, onCompletion and onError decide what happens next. Local items are read from the
 * MediaStore and prepared synchronously; DMS items get a URL chosen from their resources by
 * protocol info and are prepared asynchronously. The QueueManager queue for the current device is
 * advanced after a completion or error when isEnabled is false, and also when a background load
 * finds an unsupported item, with loading done on new threads. initialize must run before playback
 * or volume control, since it installs the listeners and creates the volume controller; release
 * detaches them and drops the receiver and audio focus.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import R.DebugLog;
import R.MediaUtils;
import R.ServiceLocator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.torlenia.StatusCode;
import app.image.AudioResource;
import app.image.ContentItem;
import playlist.QueueManager;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays content on this terminal with {@link MediaPlayer}.
 * status: 0 idle, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 stopped, 7 completed.
 */
public class SelfPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{

	/**
	 * Order matters only in the second pass of pickPlayableUri, where earlier types win; matching
	 * is by substring of the protocol info, so "audio/mp4" also matches an entry that carries the
	 * longer "audio/mp4:DLNA.ORG_PN=AAC_ISO_320".
	 */
	private static final String[] audioMimeTypes = new String[]{
			"audio/flac",
			"audio/x-flac",
			"audio/wav",
			"audio/x-wav",
			"audio/aac",
			"audio/x-aac",
			"audio/ogg",
			"audio/3gpp:DLNA.ORG_PN=AAC_ISO_320",
			"audio/mp4:DLNA.ORG_PN=AAC_ISO_320",
			"audio/mp4",
			"audio/m4a",
			"audio/x-m4a",
			"audio/mpeg",
			"audio/mp3",
			"audio/midi",
	};

	private final QueueManager songRepository;
	/**
	 * One MediaPlayer serves the object's whole life and is reused between items through reset, so
	 * each load first checks status to decide whether a reset is needed.
	 */
	private MediaPlayer mediaPlayer;
	private Context context;
	/**
	 * Shared by the rewind loop of setRepeat2 and the fast-forward loop of setShuffle2; non-null
	 * means one of them runs, and either method called with false cancels whichever it is.
	 */
	private Timer seekTimer;
	private Handler handler;
	/**
	 * volatile so that a duration written in onPrepared is seen by getContentDuration on other
	 * threads.
	 */
	private volatile long contentDuration;
	/**
	 * The item last loaded successfully; playDataSource and applyBgDataSource compare it by
	 * reference to find a preload left by setDataSource.
	 */
	private ContentItem currentSong;
	/**
	 * Last position reported to listeners, written by getPosition, reset and the seek loop tasks,
	 * which run on the Timer's own thread; getPositionPlaybackTime returns it.
	 */
	private volatile long lastPosition;
	/**
	 * Created in initialize and null until then; getVolume and getVolumeMax check for that, while
	 * setVolume and the volume step methods do not.
	 */
	private VolumeController volumeController;
	private AudioManager audioManager = null;
	private AudioManager.OnAudioFocusChangeListener focusListener;
	/**
	 * Set by setDataSource after a preload; the next playDataSource or applyBgDataSource with the
	 * same item consumes it instead of loading again.
	 */
	private boolean sourcePending = false;
	/**
	 * Registered in the constructor and unregistered in release; each system volume change
	 * republishes the current level through getVolume.
	 */
	private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
				getVolume();
			}
		}
	};
	/**
	 * Set by onPrepared when isPaused2 was true at that moment, and consumed by onError, which
	 * then takes the same branch as if isPaused2 still held.
	 */
	private boolean optUiPending;
	/**
	 * Tells onPrepared whether to start playback once status reaches 3; the starting loads set it,
	 * while setDataSource and every failed load clear it.
	 */
	private boolean autoPlay = false;

	public SelfPlayer(
			final Context context,
			final QueueManager songRepository,
			final Handler mainHandler) {

		this.mediaPlayer = new MediaPlayer();
		this.seekTimer = null;
		this.handler = null;
		// -9999 marks the duration as unknown until onPrepared reads it; clearContentDuration() restores this
		// value.
		this.contentDuration = -9999;
		this.currentSong = null;
		this.lastPosition = 0;
		this.focusListener = new AudioManager.OnAudioFocusChangeListener() {    // 割込み受信
			@Override
			public void onAudioFocusChange(final int focusChange) {
				switch (focusChange) {
					// Losing focus while playing pauses through pause. Gaining focus back does
					// not resume.
					case AudioManager.AUDIOFOCUS_LOSS:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						if (isPlaying()) {
							pause();
						}
						break;
				}
			}
		};
		this.sourcePending = false;
		// Starts idle; initialize later announces 6 to listeners but leaves this field at 0.
		this.status = 0;
		this.autoPlay = false;
		this.context = context;
		this.handler = mainHandler;
		this.songRepository = songRepository;

		messenger.setHandler(mainHandler);

		// 音量変更イベントを受信
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		// Registering here means volume broadcasts can arrive before initialize has created
		// volumeController, which is why getVolume returns early while it is null.
		this.context.registerReceiver(volumeReceiver, intentFilter);
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Asks for lasting focus on the music stream through focusListener, so a later loss of focus
	 * pauses playback through that listener.
	 */
	private boolean requestFocus() {

		final int audioFocus = audioManager.requestAudioFocus(
				focusListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		// 1 is AUDIOFOCUS_REQUEST_GRANTED. The result of requestFocus is ignored by play.
		return audioFocus == 1;
	}

	/**
	 * Local items use the string from getGenre as the path segment appended to the MediaStore
	 * external audio URI; DMS items use the string from pickPlayableUri. An item that is neither,
	 * or any exception while building the URI, yields null, which both loaders treat as an
	 * unsupported song.
	 */
	private Uri resolveUri(final ContentItem song) {
		Uri uri = null;
		try {
			if (song.isSelf()) {
				final String path = song.getGenre();
				uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
			} else if (song.isDmsDevice()) {
				final String contentUri = pickPlayableUri(song.getResources());
				DebugLog.logInfo(true, "SelfPlayer", "DMS Content URL : " + contentUri);
				uri = Uri.parse(contentUri);
			}
		} catch (final Exception e) {
		}
		return uri;
	}

	/**
	 * Picks a playable resource URL based on its protocol info string.
	 */
	private String pickPlayableUri(final List<AudioResource> resources) {
		// Two passes. The first walks the resources in order and accepts one whose protocol info
		// contains a listed type and either contains "DLNA.ORG_CI=0" or has no DLNA.ORG_CI entry
		// at all; the second drops that condition and walks the types in list order. Each pass
		// accepts only a resource whose getDuration string is non-empty, and returns that string.
		// Example: a lone resource with "DLNA.ORG_CI=1" and audio/mpeg is skipped by the first
		// pass and returned by the second. No match returns null.
		for (final AudioResource res : resources) {
			final String pi = res.getProtocolInfo();
			if (!TextUtils.isEmpty(pi) && (pi.indexOf("DLNA.ORG_CI=0") >= 0 || (pi.indexOf("DLNA.ORG_CI")) == -1)) {
				for (final String audioMimeType : audioMimeTypes) {
					if (pi.indexOf(audioMimeType) >= 0) {
						if (!TextUtils.isEmpty(res.getDuration())) {
							DebugLog.logInfo(true, "SelfPlayer", "getUri1:" + pi);
							return res.getDuration();
						}
					}
				}
			}
		}
		for (final String audioMimeType : audioMimeTypes) {
			for (final AudioResource res : resources) {
				final String pi = res.getProtocolInfo();
				if (!TextUtils.isEmpty(pi) && pi.indexOf(audioMimeType) >= 0) {
					if (!TextUtils.isEmpty(res.getDuration())) {
						DebugLog.logInfo(true, "SelfPlayer", "getUri2:" + pi);
						return res.getDuration();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Loads and starts an item from a worker thread without the UI messages configureDataSource
	 * sends. On failure it clears both load flags; when isPaused2 is false and the item is
	 * unsupported, it waits 500 ms and advances the queue. resume is called after every failure.
	 */
	private void applyBgDataSource(final ContentItem song) {
		DebugLog.logInfo(true, "SelfPlayer", "playBgDataSource start");
		// The same item already queued by setDataSource is not reloaded. It is started if already
		// prepared, and the pending mark is cleared either way.
		if (this.currentSong == song && this.sourcePending == true) {
			if (status == 3) {
				play();
			}
			this.sourcePending = false;

			return;
		}
		// Set before the load because onPrepared reads it when preparation ends, which may happen
		// before setBgDataSource returns.
		this.autoPlay = true;
		final int ret = this.setBgDataSource(song);
		if (ret == StatusCode.OK.ordinal()) {
			currentSong = song;
		} else {
			this.autoPlay = false;
			this.sourcePending = false;
			if (!isPaused2()) {
				if (ret == StatusCode.ERR_UNSUPPORTED_SONG.ordinal()) {
					MediaUtils.sleepSafely(500);
					skipToNextSong();
				}
			}
			resume();
		}

		DebugLog.logInfo(true, "SelfPlayer", "playBgDataSource end[" + StatusCode.fromOrdinal(ret) + "]");
	}

	/**
	 * Returns true when the release was granted; release is its only caller and ignores the
	 * result.
	 */
	private boolean abandonFocus() {

		final int audioFocus = audioManager.abandonAudioFocus(focusListener);

		return audioFocus == 1;
	}

	/**
	 * 指定楽曲のディレクトリパスをセットする
	 */
	private int setBgDataSource(final ContentItem song) {
		// Same loading steps as configureDataSource but with no permission check and no messenger
		// calls. Returns OK, ERROR after an argument, security or state exception, or
		// ERR_UNSUPPORTED_SONG when no URI resolves or the source cannot be read.
		DebugLog.logInfo(true, "SelfPlayer", "setBgDataSrc start");

		int ret = StatusCode.OK.ordinal();

		// A status other than idle means the MediaPlayer holds a source, and MediaPlayer accepts
		// setDataSource only when idle, so it is reset first.
		if (status != 0) {
			status = 0;
			mediaPlayer.reset();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		song.setExtraResources(null);

		final Uri uri = resolveUri(song);
		if (uri != null) {
			try {
				mediaPlayer.setDataSource(context, uri);
				if (song.isSelf()) {
					// status becomes 2 before preparing because onPrepared promotes to 3 only from
					// 2.
					status = 2;
					mediaPlayer.prepare();
				} else if (song.isDmsDevice()) {
					status = 2;
					mediaPlayer.prepareAsync();
				}
			} catch (final IllegalArgumentException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setBgDataSrc : " + e.getMessage());
				ret = StatusCode.ERROR.ordinal();
			} catch (final SecurityException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setBgDataSrc : " + e.getMessage());
				ret = StatusCode.ERROR.ordinal();
			} catch (final IllegalStateException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setBgDataSrc : " + e.getMessage());
				ret = StatusCode.ERROR.ordinal();
			} catch (final IOException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setBgDataSrc : " + e.getMessage());
				ret = StatusCode.ERR_UNSUPPORTED_SONG.ordinal();
				// Failure sets the item's flag; onPrepared clears it again after a successful
				// load.
				song.setPlayable(true);
			}
		} else {
			ret = StatusCode.ERR_UNSUPPORTED_SONG.ordinal();
			song.setPlayable(true);
		}
		DebugLog.logInfo(true, "SelfPlayer", "setBgDataSrc end[" + ret + "]");

		return ret;
	}

	/**
	 * 指定楽曲のディレクトリパスをセットする
	 */
	private int configureDataSource(final ContentItem song) {
		// Foreground loader used by playDataSource and setDataSource. Local items first need audio
		// read access: READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE below. Without it, a
		// local broadcast with the configured permission action is sent and ERROR is returned with
		// the player untouched.
		DebugLog.logInfo(true, "SelfPlayer", "setDataSrc start");

		int ret = StatusCode.OK.ordinal();

		// 端末にアクセスの可否を確認する
		if (song.isSelf()) {
			final String requiredPermission = (Build.VERSION.SDK_INT >= 33)
					? "android.permission.READ_MEDIA_AUDIO"
					: "android.permission.READ_EXTERNAL_STORAGE";
			if (ContextCompat.checkSelfPermission(context, requiredPermission)
					!= PackageManager.PERMISSION_GRANTED) {
				// 外部ストレージの読み込み権限がありません。
				final Intent arg = new Intent(ServiceLocator.getConfigurationProvider()
						.getPermissionAction());
				LocalBroadcastManager.getInstance(context).sendBroadcast(arg);
				return StatusCode.ERROR.ordinal();
			}
		}

		if (status != 0) {
			status = 0;
			mediaPlayer.reset();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		song.setExtraResources(null);
		// Listeners get zero progress and a resume before the load starts, so the UI is updated
		// even when the load then fails.
		messenger.sendProgress(0, 0);
		messenger.sendResume();

		final Uri uri = resolveUri(song);
		if (uri != null) {
			try {
				mediaPlayer.setDataSource(context, uri);
				if (song.isSelf()) {
					status = 2;
					mediaPlayer.prepare();
				} else if (song.isDmsDevice()) {
					status = 2;
					mediaPlayer.prepareAsync();
				}
			} catch (final IllegalArgumentException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setDataSource : " + e.getMessage());
				ret = StatusCode.ERROR.ordinal();
			} catch (final SecurityException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setDataSource : " + e.getMessage());
				ret = StatusCode.ERROR.ordinal();
			} catch (final IllegalStateException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setDataSource : " + e.getMessage());
				ret = StatusCode.ERROR.ordinal();
			} catch (final IOException e) {
				DebugLog.logInfo(true, "SelfPlayer", "setDataSource : " + e.getMessage());
				ret = StatusCode.ERR_UNSUPPORTED_SONG.ordinal();
				// progress(0, 2) is sent only when the flag changes from false to true, so a
				// repeated failure on the same item sends nothing more.
				final boolean isPlayable = song.isPlayableItem();
				song.setPlayable(true);
				if (!isPlayable) {
					messenger.sendProgress(0, 2);
				}
			}
		} else {
			// A null URI also covers items that are neither local nor DMS.
			messenger.sendRefresh();
			ret = StatusCode.ERR_UNSUPPORTED_SONG.ordinal();
			final boolean isPlayable = song.isPlayableItem();
			song.setPlayable(true);
			if (!isPlayable) {
				messenger.sendProgress(0, 2);
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "setDataSrc end[" + ret + "]");

		return ret;
	}

	@Override
	public boolean isJacked() {
		return false;
	}

	/**
	 * Returns true only for status 5; any status outside 0, 1 and 3 to 7, such as 2 while
	 * preparing, returns false early.
	 */
	@Override
	public boolean isPaused() {
		DebugLog.logInfo(true, "SelfPlayer", "isPaused start[" + status + "]");

		if (status != 0 && status != 1 && status != 6 && status != 4 &&
				status != 3 && status != 5 && status != 7) {
			DebugLog.logInfo(true, "SelfPlayer", "isPaused end[false]");

			return false;
		}
		DebugLog.logInfo(true, "SelfPlayer", "isPlaying end[isPlaying:" + mediaPlayer.isPlaying() + "]");

		return (status == 5) ? true : false;
	}

	/**
	 * Asks the MediaPlayer only in statuses 0, 1 and 3 to 7; in status 2, while a source is
	 * preparing, it answers false without calling it. The focus listener and the seek loops rely
	 * on this answer.
	 */
	@Override
	public boolean isPlaying() {
		DebugLog.logInfo(true, "SelfPlayer", "isPlaying start[" + status + "]");

		if (status != 0 && status != 1 && status != 6 && status != 4 &&
				status != 3 && status != 5 && status != 7) {
			DebugLog.logInfo(true, "SelfPlayer", "isPlaying end[false]");

			return false;
		}
		DebugLog.logInfo(true, "SelfPlayer", "isPlaying end[isPlaying:" + mediaPlayer.isPlaying() + "]");

		return mediaPlayer.isPlaying();
	}

	@Override
	public boolean isRoonJack() {
		return false;
	}

	@Override
	public boolean isSpotifyJack() {
		return false;
	}

	@Override
	public boolean isTidal() {
		return false;
	}

	/**
	 * Toggles playback: status 4 pauses and moves to 5, status 5 resumes through play, and any
	 * other status does nothing. Listeners get the new status when isEnabled is true, otherwise
	 * sendNext. Always returns false.
	 */
	@Override
	public boolean pause() {
		if (status == 4) {
			mediaPlayer.pause();
			if (status != 5) {
				status = 5;
				if (isEnabled()) {
					messenger.sendState(status);
				} else {
					messenger.sendNext();
				}
			}
		} else if (status == 5) {
			play();
		}
		return false;
	}

	/**
	 * Starts only from 3, 5 or 7; from 6 the MediaPlayer has been stopped and needs a new source,
	 * so play does nothing there. Always returns false.
	 */
	@Override
	public boolean play() {
		DebugLog.logInfo(true, "SelfPlayer", "play start");

		if (status == 3 || status == 5 || status == 7) {
			DebugLog.logInfo(true, "SelfPlayer", "play go.....");
			requestFocus();
			mediaPlayer.start();
			if (status != 4) {
				status = 4;
				if (isEnabled()) {
					messenger.sendState(status);
				} else {
					messenger.sendNext();
				}
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "play end");

		return false;
	}

	/**
	 * Reads the queue's current item for the current device on the handler's thread, then loads it
	 * on a new thread so a synchronous prepare does not block that thread. Without a handler
	 * nothing happens.
	 */
	@Override
	public void playBgDataSource() {
		DebugLog.logInfo(true, "SelfPlayer", "playBgDataSource start");

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					final Device.DeviceType deviceType = currentDevice.getDeviceType();
					final String deviceId = currentDevice.getIdentifier();
					final ContentItem song = songRepository.getCurrentItemFor(deviceType, deviceId);
					new Thread(new Runnable() {
						@Override
						public void run() {
							applyBgDataSource(song);
						}
					}).start();
				}
			});
		}

		DebugLog.logInfo(true, "SelfPlayer", "playBgDataSource end");
	}

	/**
	 * Loads an item and starts it once prepared. A null item skips loading, counts as OK and
	 * leaves currentSong null.
	 */
	@Override
	public void playDataSource(final ContentItem song) {
		DebugLog.logInfo(true, "SelfPlayer", "playDataSource start");

		// Reuses a preload of this exact object made by setDataSource; it starts only if status is
		// already 3.
		if (this.currentSong == song && this.sourcePending == true) {
			DebugLog.logInfo(true, "SelfPlayer", "mMpStatus : " + status);
			if (status == 3) {
				play();
			}
			this.sourcePending = false;

			return;
		}
		int ret = StatusCode.OK.ordinal();
		this.autoPlay = true;
		if (null != song) {
			ret = configureDataSource(song);
		}
		if (ret == StatusCode.OK.ordinal()) {
			currentSong = song;
		} else {
			// The error code goes to sendVolume, mapped with toDigaCode for expanded items. The
			// exception is an unsupported item while isPaused2 is false: that case waits 500 ms
			// and sends sendPrepare instead.
			this.autoPlay = false;
			this.sourcePending = false;
			DebugLog.logInfo(true, "SelfPlayer", "@@@@@ isOptUI : " + isPaused2());
			if (isPaused2()) {
				if (song != null && song.isExpanded()) {
					ret = StatusCode.toDigaCode(ret);
				}
				messenger.sendVolume(ret);
			} else {
				if (ret == StatusCode.ERR_UNSUPPORTED_SONG.ordinal()) {
					MediaUtils.sleepSafely(500);
					messenger.sendPrepare();
				} else {
					if (song != null && song.isExpanded()) {
						ret = StatusCode.toDigaCode(ret);
					}
					messenger.sendVolume(ret);
				}
			}
			messenger.sendRefresh();
			resume();
		}
		DebugLog.logInfo(true, "SelfPlayer", "playDataSource end[" + StatusCode.fromOrdinal(ret) + "]");

	}

	/**
	 * Listeners are detached before reset so no callback arrives for the dropped source.
	 * Unregistering twice throws IllegalArgumentException, which is caught here, so release may
	 * run more than once.
	 */
	@Override
	public void release() {
		mediaPlayer.setOnPreparedListener(null);
		mediaPlayer.setOnCompletionListener(null);
		mediaPlayer.setOnErrorListener(null);
		mediaPlayer.reset();

		try {
			context.unregisterReceiver(volumeReceiver);
		} catch (final IllegalArgumentException e) {
			// receiver not registered
		}
		this.abandonFocus();
	}

	/**
	 * Does nothing when already idle; otherwise drops the source, clears the cached position and
	 * reports position 0.
	 */
	@Override
	public void reset() {
		DebugLog.logInfo(true, "SelfPlayer", "reset start");
		if (status != 0) {
			DebugLog.logInfo(true, "SelfPlayer", "reset .....");
			mediaPlayer.reset();
			status = 0;
			lastPosition = 0;
			messenger.sendPosition(0, 0);
			// Told as every other change of status: a track that played has stopped here.
			if (isEnabled()) {
				messenger.sendState(status);
			} else {
				messenger.sendNext();
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "reset end");
	}

	/**
	 * Starts or stops a rewind loop on a Timer thread that seeks 4000 ms back every 300 ms.
	 * Example from 9500: 5500, 1500, then 0, where it stops the player, reports status 6 and
	 * cancels its own timer. With param true and a loop of either kind already running, nothing
	 * changes.
	 */
	@Override
	public boolean setRepeat2(final boolean param) {
		// 4秒ずつ巻き戻す
		if (param) {
			if (seekTimer == null) {
				seekTimer = new Timer(false);
				seekTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						int position;

						position = mediaPlayer.getCurrentPosition() - (4 * 1000);

						if (position < 0) {
							// 位置が負の値になる場合は0にする
							position = 0;
						}
						mediaPlayer.seekTo(position);

						// The position is pushed only while not playing. During playback the
						// position comes from getPosition instead.
						if (!isPlaying()) {
							lastPosition = position;
							messenger.sendPosition(0, position);
						}
						if (position == 0) {
							// This path sends the new status even when isEnabled is false, and
							// sends no sendNext.
							mediaPlayer.stop();
							if (status != 6) {
								status = 6;
								messenger.sendState(status);
							}
							seekTimer.cancel();
							seekTimer.purge();
							seekTimer = null;
						}
					}
				}, 0, 300);
			}
		}
		else {
			if (seekTimer != null) {
				seekTimer.cancel();
				seekTimer.purge();
				seekTimer = null;
			}
		}
		return false;
	}

	/**
	 * Fast-forward counterpart sharing seekTimer: every 300 ms it seeks 4000 ms past the current
	 * position. While not playing, it reports the position read before the seek; for example, it
	 * reports 10000 when seeking to 14000. It runs until called with false or until onCompletion
	 * cancels it.
	 */
	@Override
	public boolean setShuffle2(final boolean param) {
		// 4秒ずつ早送りする
		if (param) {
			if (seekTimer == null) {
				seekTimer = new Timer(false);
				seekTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						int position;

						position = mediaPlayer.getCurrentPosition();
						mediaPlayer.seekTo(position + (4 * 1000));

						if (!isPlaying()) {
							lastPosition = position;
							messenger.sendPosition(0, position);
						}
					}
				}, 0, 300);
			}
		}
		else {
			if (seekTimer != null) {
				seekTimer.cancel();
				seekTimer.purge();
				seekTimer = null;
			}
		}
		return false;
	}

	/**
	 * Seeks at once in statuses 3, 4, 5 and 7 and sets trackIndex to -1. In 2 or 6 the position is
	 * kept in trackIndex, which onPrepared applies after an automatic start in its enabled branch.
	 * Other statuses ignore the call. Always returns false.
	 */
	@Override
	public boolean seek(final long position) {
		DebugLog.logInfo(true, "SelfPlayer", "seek start[" + status + "]");

		if (status == 4 || status == 3 || status == 5 || status == 7) {
			mediaPlayer.seekTo((int) position);
			trackIndex = -1;
		} else {
			if (status == 6) {
				trackIndex = (int) position;
			} else {
				if (status == 2) {
					trackIndex = (int) position;
				}
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "seek end");

		return false;
	}

	/**
	 * Preloads an item without starting it; sourcePending lets a later playDataSource or
	 * applyBgDataSource with the same object start it. On failure currentSong becomes null and the
	 * code, mapped by toDigaCode for expanded items, goes to sendVolume.
	 */
	@Override
	public void setDataSource(final ContentItem song) {
		DebugLog.logInfo(true, "SelfPlayer", "setDataSource start");

		int ret = StatusCode.OK.ordinal();

		this.sourcePending = true;
		this.autoPlay = false;
		if (null != song) {
			ret = configureDataSource(song);
		}
		if (ret != StatusCode.OK.ordinal()) {
			currentSong = null;
			this.sourcePending = false;
			if (song != null && song.isExpanded()) {
				ret = StatusCode.toDigaCode(ret);
			}
			messenger.sendVolume(ret);
			messenger.sendRefresh();
		} else {
			currentSong = song;
		}
		DebugLog.logInfo(true, "SelfPlayer", "setDataSource end[" + StatusCode.fromOrdinal(ret) + "]");

	}

	/**
	 * Needs initialize to have run, since volumeController is created there; the new level and the
	 * maximum are then published.
	 */
	@Override
	public void setVolume(final int volume) {
		final int currentVolume;
		final int maxVolume;

		volumeController.setVolume(volume);

		currentVolume = volumeController.getCurrentVolume();
		maxVolume = volumeController.getMaxVolume();

		messenger.sendOptions(0, false, currentVolume, maxVolume, 1);
	}

	/**
	 * From 3, 4, 5 or 7 it pauses, rewinds to 0 and stops, so status 6 follows and play needs a
	 * new source afterwards. Other statuses are left alone.
	 */
	@Override
	public boolean stop() {
		DebugLog.logInfo(true, "SelfPlayer", "stop start");

		if (status == 4 || status == 3 || status == 5 || status == 7) {
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
			mediaPlayer.stop();
			if (status != 6) {
				status = 6;
				if (isEnabled()) {
					messenger.sendState(status);
				} else {
					messenger.sendNext();
				}
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "stop end");

		return false;
	}

	@Override
	public void clearContentDuration() {
		DebugLog.logInfo(true, "SelfPlayer", "+++ clearContentDuration +++");
		contentDuration = -9999;
	}

	@Override
	public void volumeDown() {
		int currentVolume;

		currentVolume = volumeController.getCurrentVolume();
		// Steps volume down by one and never below 0. volumeUp steps up by one and never
		// above the maximum, so with a maximum of 15 at level 15 nothing changes.
		if (currentVolume > 0) {
			currentVolume--;
			setVolume(currentVolume);
		}
	}

	@Override
	public void volumeUp() {
		int currentVolume;
		int maxVolume;

		currentVolume = volumeController.getCurrentVolume();
		maxVolume = volumeController.getMaxVolume();

		if (currentVolume >= 0 && currentVolume + 1 <= maxVolume) {
			currentVolume++;
			setVolume(currentVolume);
		}
	}

	/**
	 * Returns -9999 until onPrepared stores the MediaPlayer duration in milliseconds, and again
	 * after clearContentDuration; MediaPlayer reports -1 when no duration is available.
	 */
	@Override
	public long getContentDuration() {
		DebugLog.logInfo(true, "SelfPlayer", "+++ getContentDuration[" + contentDuration + "]");

		return contentDuration;
	}

	/**
	 * Pushes the current position to listeners rather than returning it, and caches it in
	 * lastPosition. Statuses 0 and 2 send nothing; status 6 sends and caches 0, whatever the
	 * player reports.
	 */
	@Override
	public void getPosition() {
		DebugLog.logInfo(true, "SelfPlayer", "getPosition start[" + status + "]");

		long position;

		if ((status == 1) ||
				(status == 6) || (status == 4) ||
				(status == 3) || (status == 5) ||
				(status == 7)) {
			position = mediaPlayer.getCurrentPosition();
			lastPosition = position;
			if (status == 0) {
				lastPosition = 0;
				messenger.sendPosition(0, 0);
			} else {
				if (status == 6) {
					lastPosition = 0;
					messenger.sendPosition(0, 0);
				} else {
					messenger.sendPosition(0, position);
				}
			}
			DebugLog.logInfo(true, "SelfPlayer", "getPosition:[" + position + "][" + status + "]");
		}
		DebugLog.logInfo(true, "SelfPlayer", "getPosition end");

	}

	/**
	 * Only when playing or paused: reads the position, stops the player and sets status 6 without
	 * telling listeners. Any other status returns 0 and leaves the player alone.
	 */
	@Override
	public long getPositionAndStop() {
		DebugLog.logInfo(true, "SelfPlayer", "getPositionAndStop start");

		long position = 0;

		if (mediaPlayer != null) {
			if (status == 4 || status == 5) {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				status = 6;
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "getPositionAndStop end");

		return position;
	}

	/**
	 * Returns the cached value, so it can lag the player until getPosition or a seek loop updates
	 * it.
	 */
	@Override
	public long getPositionPlaybackTime() {
		return lastPosition;
	}

	/**
	 * Pushes the level and maximum rather than returning them; returns early before initialize,
	 * and the volume receiver can call it that early.
	 */
	@Override
	public void getVolume() {
		int currentVolume;
		int maxVolume;
		if (volumeController == null) {
			return;
		}
		currentVolume = volumeController.getCurrentVolume();
		maxVolume = volumeController.getMaxVolume();

		messenger.sendOptions(0, false, currentVolume, maxVolume, 1);
	}

	@Override
	public int getVolumeMax() {
		if (volumeController != null) {
			return volumeController.getMaxVolume();
		}
		// 15 is returned before initialize has created the volume controller.
		return 15;
	}

	@Override
	public boolean hasFSkipControl() {
		return true;
	}

	@Override
	public boolean hasPlayControl() {
		return true;
	}

	@Override
	public boolean hasSeekTimeControl() {
		return true;
	}

	/**
	 * Uses the device set by initialize to pick the queue, and runs applyBgDataSource or stop on a
	 * new thread so a caller such as onCompletion is not blocked.
	 */
	public void skipToNextSong() {
		final Device.DeviceType deviceType = currentDevice.getDeviceType();
		final String deviceId = currentDevice.getIdentifier();
		// When moveNextFor returns true, the repository's current item is loaded on a new
		// thread. Otherwise playback is stopped on a new thread and the queue is refreshed.
		if (songRepository.moveNextFor(deviceType, deviceId, false)) {
			final ContentItem song = songRepository.getCurrentItemFor(deviceType, deviceId);
			new Thread(new Runnable() {
				@Override
				public void run() {
					applyBgDataSource(song);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			}).start();
			songRepository.refreshQueueFor(deviceType, deviceId);
		}
	}

	@Override
	public boolean hasRepeatControl() {
		return true;
	}

	// 再生終了
	@Override
	public void onCompletion(final MediaPlayer arg0) {
		// When isEnabled is true, only a completion in status 4 is handled; when false, a
		// completion in any status advances the queue, and sendNext follows. Running seek loops
		// are cancelled first in both handled cases, since a fast-forward past the end finishes
		// here.
		DebugLog.logInfo(true, "SelfPlayer", "onCompletion arg0:" + arg0);
		DebugLog.logInfo(true, "SelfPlayer", "onCompletion mMpStatus:" + status);
		if (isEnabled()) {
			if (status == 4 && mediaPlayer != null) {
				// シーク用Timerをキャンセルする。
				if (seekTimer != null) {
					seekTimer.cancel();
					seekTimer.purge();
					seekTimer = null;
				}
				// Internal status becomes 7 so that play can restart from it, while
				// listeners are told 6 (stopped).
				status = 7;
				messenger.sendPrepare();
				messenger.sendState(6);
			}
		}
		else {
			if (mediaPlayer != null) {
				// シーク用Timerをキャンセルする。
				if (seekTimer != null) {
					seekTimer.cancel();
					seekTimer.purge();
					seekTimer = null;
				}
				status = 7;
				skipToNextSong();
			}
			messenger.sendNext();
		}
	}

	// 再生エラー時
	@Override
	public boolean onError(final MediaPlayer arg0, final int arg1, final int arg2) {
		// Returns true in every path, which tells MediaPlayer the error was handled, so
		// onCompletion is not called for it. A pair of zero codes changes nothing, apart from
		// sendNext when isEnabled is false. In status 6 it only resumes.
		DebugLog.logInfo(true, "SelfPlayer", "onError start");
		DebugLog.logError(true, "SelfPlayer", "onError arg0:" + arg0);
		DebugLog.logError(true, "SelfPlayer", "onError arg1:" + arg1);
		DebugLog.logError(true, "SelfPlayer", "onError arg2:" + arg2);
		DebugLog.logInfo(true, "SelfPlayer", "onError mMpStatus:" + status);
		if ((status == 6)) {
			if (arg1 != 0 || arg2 != 0) {
				resume();
			}
			return true;
		} else if (isEnabled()) {
			if (isPaused2() || optUiPending) {
				optUiPending = false;
				if (arg1 != 0 || arg2 != 0) {
					if (currentSong != null) {
						final boolean isPlayable = currentSong.isPlayableItem();
						currentSong.setPlayable(true);
						if (!isPlayable) {
							messenger.sendProgress(0, 2);
						}
					}
					// what 0 with MEDIA_ERROR_UNSUPPORTED gives ERR_UNSUPPORTED_SONG, what 0 with
					// any other extra gives ERR_SERVER_DISCONNECTED, and any nonzero what gives
					// ERR_PLAYED; for example, what 1 with extra MEDIA_ERROR_UNSUPPORTED still
					// maps to ERR_PLAYED.
					int code;
					if (arg1 == 0) {
						if (arg2 == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
							code = StatusCode.ERR_UNSUPPORTED_SONG.ordinal();
						} else {
							code = StatusCode.ERR_SERVER_DISCONNECTED.ordinal();
						}
					} else {
						code = StatusCode.ERR_PLAYED.ordinal();
					}
					if (currentSong != null && currentSong.isExpanded()) {
						code = StatusCode.toDigaCode(code);
					}
					messenger.sendVolume(code);
					messenger.sendRefresh();
					resume();
				}
			} else {
				// Without isPaused2 or the pending flag, no code is sent; sendPrepare follows
				// after 500 ms instead.
				if (arg1 != 0 || arg2 != 0) {
					if (currentSong != null) {
						final boolean isPlayable = currentSong.isPlayableItem();
						currentSong.setPlayable(true);
						if (!isPlayable) {
							messenger.sendProgress(0, 2);
						}
					}
					MediaUtils.sleepSafely(500);
					messenger.sendPrepare();
					messenger.sendRefresh();
					resume();
				}
			}
		} else {
			if (isPaused2() || optUiPending) {
				optUiPending = false;
				if (arg1 != 0 || arg2 != 0) {
					if (currentSong != null) {
						currentSong.setPlayable(true);
					}
					resume();
				}
			} else {
				// When isEnabled is false and the UI flags are clear, the error skips to the next
				// queue item after 500 ms.
				if (arg1 != 0 || arg2 != 0) {
					if (currentSong != null) {
						currentSong.setPlayable(true);
					}
					MediaUtils.sleepSafely(500);
					skipToNextSong();
					resume();
				}
			}
			messenger.sendNext();
		}
		DebugLog.logInfo(true, "SelfPlayer", "onError end");

		return true;
	}

	/**
	 * The enabled branch clears the item's flag, sending progress when it was set, stores the
	 * duration, records optUiPending and resumes. Both branches then move status 2 to 3 and start
	 * only if autoPlay is set. Any other status, such as 0 after a reset during preparation, is
	 * left alone.
	 */
	@Override
	public void onPrepared(final MediaPlayer player) {
		DebugLog.logInfo(true, "SelfPlayer", "onPrepared arg0:" + player);
		DebugLog.logInfo(true, "SelfPlayer", "onPrepared mMpStatus:" + status);
		if (isEnabled()) {
			if (currentSong != null) {
				final boolean isPlayable = currentSong.isPlayableItem();
				currentSong.setPlayable(false);
				if (isPlayable) {
					messenger.sendProgress(0, 2);
				}
				if (mediaPlayer != null) {
					DebugLog.logInfo(true, "SelfPlayer", "Duration:" + mediaPlayer.getDuration());
					contentDuration = mediaPlayer.getDuration();
					messenger.sendProgress(0, 2);
				}
			}
			messenger.sendRefresh();
			if (isPaused2()) {
				optUiPending = true;
			} else {
				optUiPending = false;
			}
			resume();
			// Only a player still in status 2 is promoted to 3. It auto-starts only if autoPlay
			// was set by playDataSource or applyBgDataSource; setDataSource leaves it false.
			if (mediaPlayer != null && status == 2) {
				status = 3;
				if (autoPlay) {
					play();
					// play has set status 4 by now, so seek goes straight to the player with the
					// position kept while preparing or stopped.
					if (trackIndex != -1) {
						seek(trackIndex);
						trackIndex = -1;
					}
				}
			}
		}
		else {
			if (currentSong != null) {
				currentSong.setPlayable(false);
				if (mediaPlayer != null) {
					contentDuration = mediaPlayer.getDuration();
				}
			}
			resume();
			if (mediaPlayer != null && status == 2) {
				status = 3;
				if (autoPlay) {
					play();
				}
			}
			messenger.sendNext();
		}
	}

	@Override
	public boolean hasRetransmitControl() {
		return false;
	}

	/**
	 * Steps the queue back on the handler's thread and loads the new current item on a new thread;
	 * when movePreviousFor returns false, or there is no handler, nothing changes.
	 */
	public void playPreviousSong() {
		DebugLog.logInfo(true, "SelfPlayer", "prevBgDataSource start");

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					final Device.DeviceType deviceType = currentDevice.getDeviceType();
					final String deviceId = currentDevice.getIdentifier();
					if (songRepository.movePreviousFor(deviceType, deviceId)) {
						final ContentItem song = songRepository.getCurrentItemFor(deviceType, deviceId);
						new Thread(new Runnable() {
							@Override
							public void run() {
								applyBgDataSource(song);
							}
						}).start();
					}
				}
			});
		}

		DebugLog.logInfo(true, "SelfPlayer", "prevBgDataSource end");
	}

	@Override
	public boolean hasRSkipControl() {
		return true;
	}

	@Override
	public boolean hasShuffleControl() {
		return true;
	}

	// 再生時間が3秒経過しているか判断
	public boolean skipToPrevious() {
		// Past 3000 ms it restarts the current item through playDataSource and returns false; at
		// 3000 ms or less, or with no player, it returns true and loads nothing. Example: 3200
		// restarts the item, 2900 returns true.
		DebugLog.logInfo(true, "SelfPlayer", "sequenceSkipPrev start");

		if (mediaPlayer != null) {
			final long position = mediaPlayer.getCurrentPosition();
			DebugLog.logInfo(true, "SelfPlayer", "position : " + position);
			if (position > 3000) {
				// This stop leaves status unchanged, so configureDataSource sees a nonzero status
				// and resets the player before loading.
				mediaPlayer.stop();
				this.playDataSource(currentSong);
				DebugLog.logInfo(true, "SelfPlayer", "sequenceSkipPrev end[false]");

				return false;
			}
		}
		DebugLog.logInfo(true, "SelfPlayer", "sequenceSkipPrev end[true]");

		return true;
	}

	@Override
	public boolean hasStopControl() {
		return true;
	}

	/**
	 * Must run before playback: it installs this object as the prepared, completion and error
	 * listener, creates the volume controller and announces status 6. Bluetooth devices get NONE,
	 * all others SUCCESS.
	 */
	@Override
	public ActionResult initialize(final Device device) {
		currentDevice = device;
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		volumeController = new VolumeController(audioManager);
		messenger.sendState(6);
		if (device.getDeviceType() == Device.DeviceType.BLUETOOTH) {
			return ActionResult.NONE;
		}
		return ActionResult.SUCCESS;
	}

	@Override
	public boolean isCasting() {
		return false;
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public boolean isDeezer() {
		return false;
	}

}
