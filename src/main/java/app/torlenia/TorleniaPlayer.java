/*
 * Mirrors the playback state of a remote browser controller into the BasePlayer status, its
 * messenger and the queue manager, and sends transport, seek, shuffle and repeat commands back to
 * that controller's RemoteBrowser. initialize picks the controller from the device's group entry
 * and registers this object as its listener, and release unregisters it. The PlaybackListener
 * callbacks cache the latest PlayStatus, repeat and random modes, position and duration, and most
 * of them drop events from any other controller. The bitmask capability queries read the cached
 * status, so they answer false until the first status callback arrives. Volume is read and written
 * through the speaker group found by the device identifier, not through the controller.
 */
package app.torlenia;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.MediaItem;
import allplay.SpeakerGroup;

import app.browser.BrowserManager;
import app.browser.DeviceEntry;
import app.browser.PlaybackController;
import app.browser.PlaybackUtils;
import app.browser.PlayerProvider;

import app.device.SpeakerManager;

import app.image.AudioResource;
import app.image.ContentItem;

import app.media.Player;

import app.util.IntProgressionBase;

import kotlin.text.StringsKt;

import R.ServiceLocator;
import R.DebugLog;
import R.MediaUtils;

import app.thread2.ThreadUtils;

import playlist.QueueManager;
import playlist.RepeatMode2;
import playlist.ShuffleMode;

import kotlin.NoWhenBranchMatchedException;
import kotlin.NotImplementedError;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Handler;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.BasePlayer;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.MimeType;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.Rate;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RepeatMode;

import java.util.Iterator;

/**
 * Mirrors a remote browser's playback state into BasePlayer and its messenger. It only reacts to
 * callbacks from the controller picked in initialize.
 */
public final class TorleniaPlayer extends BasePlayer implements PlaybackController.PlaybackListener {
   public static final Companion Companion = new Companion(null);
   private final Context context;
   private final QueueManager queueManager;
   /**
    * Set only by initialize, and only when the device's group entry is a PlayerProvider; a later
    * initialize with a null device or a non-provider entry keeps the previous controller. Every
    * callback compares its controller argument against this reference.
    */
   private PlaybackController controller;
   /**
    * Last status stored by onStatusChanged, null until then; the capability checks, stop, isTidal,
    * isDeezer and buildContentItem all read it.
    */
   private PlayStatus playStatus;
   /**
    * Written only by onRepeatModeChanged; setRepeatSwitch compares against it but never writes it,
    * so the cache changes only when the controller reports back.
    */
   private RepeatMode repeatMode;
   /**
    * Written only by onShuffleModeChanged; setRandomSwitch compares against it but never writes
    * it.
    */
   private RandomMode randomMode;
   private Rate rate;
   /**
    * Position in milliseconds built from whole-second ticks in onPositionTick, so it moves in
    * steps of 1000.
    */
   private long positionMs;
   /**
    * Track length in milliseconds from the status trackTime in seconds; 0 after a null status, and
    * -9999 after clearContentDuration until the next status callback.
    */
   private long contentDurationMs;
   /**
    * Receives per-zone volume changes from onVolumeChanged; while it is null those updates are
    * dropped.
    */
   private PlaybackService.ZoneVolumeListener playbackListener;

   /**
    * The handler is only handed to the messenger and is not kept here.
    */
   public TorleniaPlayer(Context context, Handler handler, QueueManager queueManager) {
      super();
      // Each check throws on a null argument before any field is assigned.
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(handler, "handler");
      Intrinsics.checkNotNullParameter(queueManager, "queueManager");
      this.context = context;
      this.queueManager = queueManager;
      this.messenger.setHandler(handler);
   }

   private final boolean isRoonSource(SpeakerGroup speaker) {
      return MediaUtils.isRoonService(speaker);
   }

   private final boolean isSpotifySource(SpeakerGroup speaker) {
      return MediaUtils.isSpotifyService(speaker);
   }

   /**
    * Looks the speaker group up afresh on each call by the device identifier; a null device passes
    * a null identifier to findZone. A null group makes callers fall back: getVolume and setVolume
    * send ERR_SPEAKER_CANNOT_CONNECT, getVolumeMax returns 100 and the callbacks send nothing.
    */
   private final SpeakerGroup getSpeaker() {
      Device device = this.getDevice();
      return SpeakerManager.COMPANION.getInstance().findZone(device == null ? null : device.getIdentifier());
   }

   @Override
   public void onShuffleModeChanged(PlaybackController controller, RandomMode shuffle) {
      Logger.INSTANCE.log("TorleniaPlayer", "onShuffleChanged() called with: controller = [" + controller + "], shuffle = [" + shuffle + "]", (Throwable)null);
      // Callbacks from any controller other than the one attached in initialize are ignored.
      if (Intrinsics.areEqual(controller, this.controller)) {
         this.randomMode = shuffle;
         // The cached mode above is updated even while disabled; only the push into the queue
         // manager waits for isEnabled.
         if (this.isEnabled()) {
            ShuffleMode shuffleMode = null;
            if (shuffle != null) {
               // eRandomEnabled maps to ON and eRandomDisabled to OFF; a null mode leaves
               // shuffleMode null and the queue manager is not touched.
               switch (WhenMappings.$EnumSwitchMapping$2[shuffle.ordinal()]) {
                  case 1:
                     shuffleMode = ShuffleMode.ON;
                     break;
                  case 2:
                     shuffleMode = ShuffleMode.OFF;
                     break;
                  default:
                     break;
               }
            }

            if (shuffleMode != null) {
               this.queueManager.setShuffleMode(shuffleMode);
            }
         }

      }
   }

   @Override
   public void onRepeatModeChanged(PlaybackController controller, RepeatMode repeat) {
      Logger.INSTANCE.log("TorleniaPlayer", "onRepeatChanged() called with: controller = [" + controller + "], repeat = [" + repeat + "]", (Throwable)null);
      if (Intrinsics.areEqual(controller, this.controller)) {
         // Cached before the enabled check, so getRepeatSwitch reflects the controller even while
         // this player is disabled.
         this.repeatMode = repeat;
         if (this.isEnabled()) {
            RepeatMode2 repeatType = null;
            if (repeat != null) {
               // eRepeatNone, eRepeatOne and eRepeatAll map to NONE, ONE and ALL. A RepeatMode
               // value missing from WhenMappings keeps entry 0 and reaches the default, which
               // throws.
               switch (WhenMappings.$EnumSwitchMapping$1[repeat.ordinal()]) {
                  case 1:
                     repeatType = RepeatMode2.NONE;
                     break;
                  case 2:
                     repeatType = RepeatMode2.ONE;
                     break;
                  case 3:
                     repeatType = RepeatMode2.ALL;
                     break;
                  case 4:
                     // undefined repeat mode is not forwarded to the queue
                     break;
                  default:
                     throw new NoWhenBranchMatchedException();
               }
            }

            if (repeatType != null) {
               this.queueManager.setRepeatMode(repeatType);
            }
         }

      }
   }

   @Override
   public void onMuteState(PlaybackController controller, boolean mute) {
      Logger.INSTANCE.log("TorleniaPlayer", "onMuteChanged() called with: controller = [" + controller + "], mute = [" + mute + "]", (Throwable)null);
      // Unlike most callbacks, the controller match is tested only after the enabled check and the
      // speaker lookup; the mute flag comes from the event while volume and maximum come from the
      // speaker group.
      if (this.isEnabled()) {
         SpeakerGroup speaker = this.getSpeaker();
         if (speaker != null && Intrinsics.areEqual(controller, this.controller)) {
            // The code argument is the ordinal of OK_NOTIFY_VOLUME, so reordering the StatusCode
            // constants changes the number sent.
            this.messenger.sendOptions(StatusCode.OK_NOTIFY_VOLUME.ordinal(), mute, speaker.getVolume(), speaker.getMaxVolume(), 1);
         }

      }
   }

   @Override
   public void onVolumeChanged(PlaybackController controller, int volume) {
      Logger.INSTANCE.log("TorleniaPlayer", "onVolumeChanged() called with: controller = [" + controller + "], volume = [" + volume + "]", (Throwable)null);
      if (this.isEnabled()) {
         SpeakerGroup speaker = this.getSpeaker();
         if (speaker != null) {
            if (Intrinsics.areEqual(controller, this.controller)) {
               // Carries the volume from the event with the speaker's own mute flag and maximum;
               // for example an event volume of 30 is reported as 30 even if the group still reads
               // 25.
               this.messenger.sendOptions(StatusCode.OK_NOTIFY_VOLUME.ordinal(), speaker.isMuted(), volume, speaker.getMaxVolume(), 1);
            }

            // This zone forwarding does not compare the controller with this.controller: any
            // controller whose output device equals one of the group's players triggers it, and
            // the loop stops at the first match whether or not a listener is set.
            Iterator<MediaItem> iterator = speaker.getPlayers().iterator();

            while(iterator.hasNext()) {
               MediaItem item = iterator.next();
               // With a null controller each item is compared against null.
               if (Intrinsics.areEqual(item, controller == null ? null : controller.getOutputDevice())) {
                  PlaybackService.ZoneVolumeListener listener = this.playbackListener;
                  if (listener == null) {
                     return;
                  }

                  listener.onZoneVolumeChanged(item, volume);
                  return;
               }
            }

         }
      }
   }

   @Override
   public void onStatusChanged(PlaybackController controller, PlayStatus status) {
      Logger.INSTANCE.log("TorleniaPlayer", "onPlayStatusChanged() called with: controller = [" + controller + "], status = [" + status + "]", (Throwable)null);
      if (Intrinsics.areEqual(controller, this.controller)) {
         PlayState playState;
         if (status == null) {
            playState = null;
         } else {
            playState = status.get_playState();
         }

         if (playState != null) {
            // Stop, TrackStopped and Undefined set status 6, Play sets 4 (the value isPlaying
            // tests), Pause sets 5 (the value isPaused tests) and Transition sets 2. The two scan
            // states and a null play state keep the previous status; a ScanInc report while
            // playing leaves status at 4.
            switch (WhenMappings.$EnumSwitchMapping$0[playState.ordinal()]) {
               case 1:
                  this.status = 6;
                  break;
               case 2:
                  this.status = 4;
                  break;
               case 3:
                  this.status = 5;
                  break;
               case 4:
                  this.status = 2;
                  break;
               case 7:
               case 8:
                  this.status = 6;
                  break;
               default:
                  break;
            }
         }

         long trackTime;
         if (status == null) {
            trackTime = 0L;
         } else {
            trackTime = status.get_trackTime();
         }

         // trackTime is in seconds and the long multiplier keeps the product in long; a 245-second
         // track gives 245000 ms, a null status gives 0.
         this.contentDurationMs = trackTime * 1000L;
         // While disabled no state or progress is pushed; the messenger only gets a refresh.
         if (this.isEnabled()) {
            this.messenger.sendState(this.status);
            this.messenger.sendProgress(0, 2);
         } else {
            this.messenger.sendRefresh();
         }

         Rate currentRate;
         if (status != null) {
            currentRate = status.get_rate();
         } else {
            currentRate = null;
         }

         // Rate and playStatus are assigned after the messenger calls, so code run synchronously
         // from those calls still sees the previous status.
         this.rate = currentRate;
         this.playStatus = status;
      }
   }

   @Override
   public void onPositionTick(PlaybackController controller, int time) {
      Logger.INSTANCE.log("TorleniaPlayer", "onPlayTimeChanged() called with: controller = [" + controller + "], time = [" + time + "]", (Throwable)null);
      if (Intrinsics.areEqual(controller, this.controller)) {
         // The long multiplier makes the product long, so a 42-second tick becomes 42000 ms
         // without int overflow.
         this.positionMs = time * 1000L;
      }
   }

   @Override
   public BasePlayer.ActionResult initialize(Device device) {
      Logger.INSTANCE.log("TorleniaPlayer", "initialize() called with: device = [" + device + "]", (Throwable)null);
      // Clears the base status so nothing from a previous device remains before the first status
      // callback sets it.
      this.status = 0;
      this.setDevice(device);
      if (device != null) {
         // Only a group entry that is a PlayerProvider yields a controller.
         ContentEntry entry = R.PlaybackUtils.findGroupByName(device.getIdentifier());
         if (entry instanceof PlayerProvider) {
            this.controller = ((PlayerProvider)entry).getPlayer();
         }
      }

      PlaybackController current = this.controller;
      if (current != null) {
         // The listener is added before refreshView, so any callbacks the refresh produces already
         // reach this player.
         current.addPlaybackListener(this);
      }

      current = this.controller;
      if (current != null) {
         BrowserManager browserManager = current.getBrowserHolder();
         if (browserManager != null) {
            browserManager.refreshView();
         }
      }

      // Returns NONE whether or not a controller was found; a missing controller shows only
      // through isConnected returning false and the commands doing nothing.
      return BasePlayer.ActionResult.NONE;
   }

   @Override
   public long getContentDuration() {
      Logger.INSTANCE.log("TorleniaPlayer", "getContentDuration() called", (Throwable)null);
      // Returns the value last written by onStatusChanged or clearContentDuration.
      return this.contentDurationMs;
   }

   @Override
   public void reset() {
      Logger.INSTANCE.log("TorleniaPlayer", "reset() called", (Throwable)null);
   }

   @Override
   public void clearContentDuration() {
      Logger.INSTANCE.log("TorleniaPlayer", "clearContentDuration() called", (Throwable)null);
      // This value stays until the next onStatusChanged overwrites the duration.
      this.contentDurationMs = -9999L;
   }

   @Override
   public void playBgDataSource() {
      Logger.INSTANCE.log("TorleniaPlayer", "playBgDataSource() called", (Throwable)null);
      throw new NotImplementedError("An operation is not implemented: not implemented");
   }

   @Override
   public void volumeDown() {
      Logger.INSTANCE.log("TorleniaPlayer", "volumeDown() called", (Throwable)null);
   }

   /**
    * Detaches this player from the controller attached in initialize. The controller reference
    * itself is kept.
    */
   @Override
   public void release() {
      Logger.INSTANCE.log("TorleniaPlayer", "release() called", (Throwable)null);
      PlaybackController current = this.controller;
      if (current != null) {
         current.removePlaybackListener(this);
      }

   }

   @Override
   public void getPosition() {
      Logger.INSTANCE.log("TorleniaPlayer", "getPosition() called", (Throwable)null);
      // Replies through the messenger rather than returning; the value is the last whole-second
      // tick in milliseconds.
      this.messenger.sendPosition(0, this.positionMs);
   }

   @Override
   public void volumeUp() {
      Logger.INSTANCE.log("TorleniaPlayer", "volumeUp() called", (Throwable)null);
   }

   @Override
   public boolean stop() {
      Logger.INSTANCE.log("TorleniaPlayer", "stop() called", (Throwable)null);
      // The status is read once so the streaming test and the play-state test below see the same
      // object.
      PlayStatus currentStatus = this.playStatus;
      PlaybackController current = this.controller;
      String serviceId = null;
      if (current != null) {
         DeviceEntry config = current.getConfig();
         if (config != null) {
            serviceId = config.getServiceId();
         }
      }

      boolean result = false;
      // On a supported model with a streaming source, the result is the pause result if the cached
      // state is playing and true in any other state, without calling the browser. Every other
      // case calls stop, and a missing controller or browser gives false.
      if (PlaybackUtils.isSupportedModel(serviceId) && PlaybackUtils.isStreamingSource(currentStatus)) {
         // streaming sources are paused instead of stopped while playing
         if ((currentStatus != null ? currentStatus.get_playState() : null) == PlayState.ePlayStatePlay) {
            PlaybackController pauseController = this.controller;
            if (pauseController != null) {
               RemoteBrowser browser = pauseController.getBrowser();
               if (browser != null) {
                  result = browser.pause();
               }
            }

            return result;
         }

         return true;
      }

      PlaybackController stopController = this.controller;
      if (stopController != null) {
         RemoteBrowser browser = stopController.getBrowser();
         if (browser != null) {
            result = browser.stop();
         }
      }

      return result;
   }

   /**
    * Does nothing when there is no controller or browser; the browser's result is not used.
    */
   public final void nextTrack() {
      Logger.INSTANCE.log("TorleniaPlayer", "next() called", (Throwable)null);
      PlaybackController current = this.controller;
      if (current != null) {
         RemoteBrowser browser = current.getBrowser();
         if (browser != null) {
            browser.next();
         }

      }
   }

   @Override
   public boolean pause() {
      Logger.INSTANCE.log("TorleniaPlayer", "pause() called", (Throwable)null);
      PlaybackController current = this.controller;
      // False when there is no controller or browser to pause.
      boolean result = false;
      if (current != null) {
         RemoteBrowser browser = current.getBrowser();
         if (browser != null) {
            result = browser.pause();
         }
      }

      return result;
   }

   @Override
   public boolean play() {
      Logger.INSTANCE.log("TorleniaPlayer", "play() called", (Throwable)null);
      // Requires a device set through initialize. getDevice() is dereferenced outside the try, so
      // a null device throws instead of reaching the fallback.
      Player player = ServiceLocator.getConfigurationProvider().getListener().getPlayer(this.getDevice().getIdentifier());

      // canStart is tested first, so a player that can start is started even if Spotify is also
      // playing. Either branch returns true as soon as the background thread is launched, before
      // start or playSpotify has run, so the result does not say whether playback began.
      try {
         if (player != null && player.canStart()) {
            ThreadUtils.startThreadDefault(false, false, null, null, 0, new PlayInBackgroundAction(player), 31, null);
            return true;
         }

         if (player != null && player.isSpotifyPlaying()) {
            ThreadUtils.startThreadDefault(false, false, null, null, 0, new ResumeInBackgroundAction(player), 31, null);
            return true;
         }
      } catch (Exception ignored) {
         // fall back to the remote browser below
      }

      PlaybackController current = this.controller;
      boolean result = false;
      if (current != null) {
         RemoteBrowser browser = current.getBrowser();
         if (browser != null) {
            result = browser.pause();
         }
      }

      return result;
   }

   @Override
   public boolean hasPlayControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasPlayControl() called", (Throwable)null);
      // Like play, this needs a device set by initialize, since getDevice() is dereferenced before
      // the try.
      Player player = ServiceLocator.getConfigurationProvider().getListener().getPlayer(this.getDevice().getIdentifier());

      // Exceptions from canStart or isSpotifyPlaying are swallowed and the answer falls back to
      // the cached status.
      try {
         if (player != null && player.canStart()) {
            return true;
         }

         if (player != null && player.isSpotifyPlaying()) {
            return true;
         }
      } catch (Exception ignored) {
         // fall back to the available controls below
      }

      PlayStatus currentStatus = this.playStatus;
      Long controls;
      if (currentStatus == null) {
         controls = null;
      } else {
         controls = currentStatus.get_availableControls();
      }

      if (controls != null) {
         // Play control is inferred from the pause bit: a mask containing eControlPause gives
         // true, and no cached status gives false.
         return (controls & AvailableControls.eControlPause.swigValue()) != 0L;
      }

      return false;
   }

   @Override
   public boolean isPaused() {
      Logger.INSTANCE.log("TorleniaPlayer", "isPaused() called", (Throwable)null);
      boolean paused;
      // 5 is the value onStatusChanged assigns for ePlayStatePause.
      if (this.status == 5) {
         paused = true;
      } else {
         paused = false;
      }

      return paused;
   }

   @Override
   public boolean isPlaying() {
      Logger.INSTANCE.log("TorleniaPlayer", "isPlaying() called", (Throwable)null);
      boolean playing;
      // 4 is the value onStatusChanged assigns for ePlayStatePlay.
      if (this.status == 4) {
         playing = true;
      } else {
         playing = false;
      }

      return playing;
   }

   @Override
   public boolean isRoonJack() {
      Logger.INSTANCE.log("TorleniaPlayer", "isRoonJack() called", (Throwable)null);
      // The group is looked up afresh and a null result is passed straight to MediaUtils.
      return this.isRoonSource(this.getSpeaker());
   }

   @Override
   public boolean isSpotifyJack() {
      Logger.INSTANCE.log("TorleniaPlayer", "isSpotifyJack() called", (Throwable)null);
      return this.isSpotifySource(this.getSpeaker());
   }

   @Override
   public boolean isTidal() {
      Logger.INSTANCE.log("TorleniaPlayer", "isTidal() called", (Throwable)null);
      PlayStatus currentStatus = this.playStatus;
      boolean result = false;
      if (currentStatus != null) {
         String source = currentStatus.get_source();
         if (source != null) {
            // Case-insensitive substring test on the source, so "TIDAL" and "tidal" both match; no
            // cached status or source gives false.
            result = StringsKt.contains(source, "tidal", true);
         }
      }

      return result;
   }

   @Override
   public boolean isDeezer() {
      Logger.INSTANCE.log("TorleniaPlayer", "isDeezer() called", (Throwable)null);
      PlayStatus currentStatus = this.playStatus;
      boolean result = false;
      if (currentStatus != null) {
         String source = currentStatus.get_source();
         if (source != null) {
            // Same case-insensitive substring test as isTidal, on "deezer".
            result = StringsKt.contains(source, "deezer", true);
         }
      }

      return result;
   }

   @Override
   public boolean isCasting() {
      Logger.INSTANCE.log("TorleniaPlayer", "isCasting() called", (Throwable)null);
      return MediaUtils.isGoogleCastDevice(this.currentDevice);
   }

   @Override
   public boolean isConnected() {
      Logger.INSTANCE.log("TorleniaPlayer", "isConnected() called", (Throwable)null);
      PlaybackController current = this.controller;
      // False when initialize found no controller.
      return current == null ? false : current.isConnected();
   }

   @Override
   public boolean isJacked() {
      Logger.INSTANCE.log("TorleniaPlayer", "isJacked() called", (Throwable)null);
      return false;
   }

   @Override
   public boolean hasRetransmitControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasRetransmitControl() called", (Throwable)null);
      return false;
   }

   @Override
   public boolean hasSeekTimeControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasSeekTimeControl() called", (Throwable)null);
      // Tests only the eControlSeekTime bit of the cached mask; a null status or a mask without
      // that bit gives false.
      PlayStatus currentStatus = this.playStatus;
      Long controls;
      if (currentStatus == null) {
         controls = null;
      } else {
         controls = currentStatus.get_availableControls();
      }

      boolean result;
      if (controls != null) {
         result = false;
         if ((controls & AvailableControls.eControlSeekTime.swigValue()) != 0L) {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Returns null until the first onStatusChanged stores a status; otherwise builds a new item for
    * the current device from the cached metadata on each call.
    */
   public final ContentItem buildContentItem() {
      PlayStatus currentStatus = this.playStatus;
      if (currentStatus == null) {
         return null;
      }

      ContentItem item = new ContentItem(this.getDevice());
      item.setAlbum(currentStatus.get_metaAlbumartUrl());
      item.setArtist(currentStatus.get_metaAlbumartUrl());
      item.setParentId(currentStatus.get_metaAlbum());
      item.setObjectId(currentStatus.get_metaArtist());
      item.setDisplayName(currentStatus.get_title());
      item.setMediaType(currentStatus.get_metaPerformer());
      long trackTime = currentStatus.get_trackTime();
      MimeType mimeType = currentStatus.get_mimeType();
      // A null mime type gives -1 and, like None, Unknown, Alac, Cnt and M3U, reaches the default,
      // leaving the protocol string empty.
      int mimeIndex = mimeType == null ? -1 : WhenMappings.$EnumSwitchMapping$3[mimeType.ordinal()];
      String protocolInfo = "";
      switch (mimeIndex) {
         case 3:
            protocolInfo = "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3";
            break;
         case 4:
            protocolInfo = "http-get:*:audio/x-flac";
            break;
         case 5:
            protocolInfo = "http-get:*:audio/x-ms-wma";
            break;
         case 6:
            protocolInfo = "http-get:*:audio/lpcm";
            break;
         case 7:
            protocolInfo = "http-get:*:audio/x-mpeg-aac";
            break;
         case 8:
            protocolInfo = "http-get:*:audio/mp4";
            break;
         case 9:
            protocolInfo = "http-get:*:audio/x-ogg";
            break;
         case 10:
            protocolInfo = "http-get:*:audio/x-wav";
            break;
         case 11:
            protocolInfo = "http-get:*:audio/x-aiff";
            break;
         default:
            break;
      }

      // The single resource pairs the raw trackTime from the status with the protocol string
      // chosen above.
      item.setResources(CollectionsKt.listOf(new AudioResource(trackTime, protocolInfo)));
      return item;
   }

   @Override
   public long getPositionAndStop() {
      Logger.INSTANCE.log("TorleniaPlayer", "getPositionAndStop() called", (Throwable)null);
      // The position is read before stop is sent, so the return value is the last tick before
      // stopping; the stop result is not used.
      long position = this.positionMs;
      PlaybackController current = this.controller;
      if (current != null) {
         RemoteBrowser browser = current.getBrowser();
         if (browser != null) {
            browser.stop();
         }
      }

      return position;
   }

   @Override
   public long getPositionPlaybackTime() {
      Logger.INSTANCE.log("TorleniaPlayer", "getPositionPlaybackTime() called", (Throwable)null);
      Logger.INSTANCE.log("TorleniaPlayer", "getPositionPlaybackTime() returned: " + this.positionMs, (Throwable)null);
      return this.positionMs;
   }

   @Override
   public void getVolume() {
      Logger.INSTANCE.log("TorleniaPlayer", "getVolume() called", (Throwable)null);
      // Nothing is sent while disabled.
      if (this.isEnabled()) {
         SpeakerGroup speaker = this.getSpeaker();
         if (speaker != null) {
            // This reply uses code 0, where the callbacks use the OK_NOTIFY_VOLUME ordinal.
            this.messenger.sendOptions(0, speaker.isMuted(), speaker.getVolume(), speaker.getMaxVolume(), 1);
         } else {
            this.messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
         }
      }

   }

   @Override
   public int getVolumeMax() {
      Logger.INSTANCE.log("TorleniaPlayer", "getVolumeMax() called", (Throwable)null);
      SpeakerGroup speaker = this.getSpeaker();
      int maxVolume;
      if (speaker == null) {
         // 100 is the fallback maximum when no speaker group is found.
         maxVolume = 100;
      } else {
         maxVolume = speaker.getMaxVolume();
      }

      return maxVolume;
   }

   @Override
   public void setVolume(int volume) {
      Logger.INSTANCE.log("TorleniaPlayer", "setVolume() called with: volume = [" + volume + "]", (Throwable)null);
      SpeakerGroup speaker = this.getSpeaker();
      if (speaker != null) {
         int maxVolume = speaker.getMaxVolume();
         // The requested volume is clamped to 0..max before reaching the speaker: with max 50, a
         // request of 80 sends 50 and -5 sends 0.
         AdvanceResult result = speaker.setVolume(IntProgressionBase.clamp(volume, 0, maxVolume));
         boolean muted = speaker.isMuted();
         if (this.isEnabled()) {
            // Any result other than AdvanceResult.NONE is reported as ERR_SPEAKER_CANNOT_CONNECT.
            if (result != AdvanceResult.NONE) {
               this.messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
            } else {
               this.messenger.sendOptions(0, muted, volume, maxVolume, 1);
            }
         }
      } else if (this.isEnabled()) {
         this.messenger.sendVolume(StatusCode.ERR_SPEAKER_CANNOT_CONNECT.ordinal());
      }

   }

   @Override
   public void playDataSource(ContentItem content) {
      Logger.INSTANCE.log("TorleniaPlayer", "playDataSource() called with: content = [" + content + "]", (Throwable)null);
      throw new NotImplementedError("An operation is not implemented: not implemented");
   }

   @Override
   public void setDataSource(ContentItem content) {
      Logger.INSTANCE.log("TorleniaPlayer", "setDataSource() called with: content = [" + content + "]", (Throwable)null);
      throw new NotImplementedError("An operation is not implemented: not implemented");
   }

   @Override
   public boolean hasRepeatControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasRepeatControl() called", (Throwable)null);
      PlaybackController current = this.controller;
      // Spotify or legacy controllers always report repeat control; otherwise the cached mask
      // decides, and no status means false.
      if (current == null || !current.isSpotify()) {
         PlaybackController other = this.controller;
         if (other == null || !other.isLegacy()) {
            PlayStatus currentStatus = this.playStatus;
            Long controls;
            if (currentStatus == null) {
               controls = null;
            } else {
               controls = currentStatus.get_availableControls();
            }

            if (controls != null) {
               // The two bits are ORed into one mask first, so a mask with only eControlRepeatOne
               // set still returns true.
               return (controls & ((long)AvailableControls.eControlRepeatAll.swigValue() | AvailableControls.eControlRepeatOne.swigValue())) != 0L;
            }

            return false;
         }
      }

      return true;
   }

   @Override
   public boolean hasShuffleControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasShuffleControl() called", (Throwable)null);
      PlaybackController current = this.controller;
      // Same rule as hasRepeatControl: Spotify or legacy controllers always return true, the rest
      // need the eControlShuffle bit.
      if (current == null || !current.isSpotify()) {
         PlaybackController other = this.controller;
         if (other == null || !other.isLegacy()) {
            PlayStatus currentStatus = this.playStatus;
            Long controls;
            if (currentStatus == null) {
               controls = null;
            } else {
               controls = currentStatus.get_availableControls();
            }

            if (controls != null) {
               return (controls & AvailableControls.eControlShuffle.swigValue()) != 0L;
            }

            return false;
         }
      }

      return true;
   }

   @Override
   public boolean hasStopControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasStopControl() called", (Throwable)null);
      return true;
   }

   @Override
   public boolean hasRSkipControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasRSkipControl() called", (Throwable)null);
      PlayStatus currentStatus = this.playStatus;
      Long controls;
      if (currentStatus == null) {
         controls = null;
      } else {
         controls = currentStatus.get_availableControls();
      }

      boolean result;
      if (controls != null) {
         result = false;
         // Only the eControlPrevious bit counts; no cached status gives false.
         if ((controls & AvailableControls.eControlPrevious.swigValue()) != 0L) {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public boolean hasFSkipControl() {
      Logger.INSTANCE.log("TorleniaPlayer", "hasFSkipControl() called", (Throwable)null);
      PlayStatus currentStatus = this.playStatus;
      Long controls;
      if (currentStatus == null) {
         controls = null;
      } else {
         controls = currentStatus.get_availableControls();
      }

      boolean result;
      if (controls != null) {
         result = false;
         // Only the eControlNext bit counts; no cached status gives false.
         if ((controls & AvailableControls.eControlNext.swigValue()) != 0L) {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public boolean setRepeat2(boolean on) {
      Logger.INSTANCE.log("TorleniaPlayer", "searchB() called with: on = [" + on + "]", (Throwable)null);
      Boolean result = null;
      // on starts fastRewind and off sends stopScan; with no controller or browser the Boolean
      // stays null and false is returned.
      if (on) {
         PlaybackController current = this.controller;
         if (current != null) {
            RemoteBrowser browser = current.getBrowser();
            if (browser != null) {
               result = browser.fastRewind();
            }
         }
      } else {
         PlaybackController current = this.controller;
         if (current != null) {
            RemoteBrowser browser = current.getBrowser();
            if (browser != null) {
               result = browser.stopScan();
            }
         }
      }

      return result == null ? false : result.booleanValue();
   }

   @Override
   public boolean setShuffle2(boolean on) {
      Logger.INSTANCE.log("TorleniaPlayer", "searchF() called with: on = [" + on + "]", (Throwable)null);
      Boolean result = null;
      // on starts fastForward and off sends stopScan; with no controller or browser false is
      // returned.
      if (on) {
         PlaybackController current = this.controller;
         if (current != null) {
            RemoteBrowser browser = current.getBrowser();
            if (browser != null) {
               result = browser.fastForward();
            }
         }
      } else {
         PlaybackController current = this.controller;
         if (current != null) {
            RemoteBrowser browser = current.getBrowser();
            if (browser != null) {
               result = browser.stopScan();
            }
         }
      }

      return result == null ? false : result.booleanValue();
   }

   @Override
   public boolean seek(long msec) {
      Logger.INSTANCE.log("TorleniaPlayer", "seek() called with: msec = [" + msec + "]", (Throwable)null);
      PlaybackController current = this.controller;
      boolean result = false;
      if (current != null) {
         RemoteBrowser browser = current.getBrowser();
         if (browser != null) {
            // Milliseconds become whole seconds by integer division, so 90500 ms seeks to 90 s;
            // the int cast needs the quotient to fit in an int.
            result = browser.setSeek2Time((int)(msec / 1000L));
         }
      }

      return result;
   }

   /**
    * Derives the switch from the cached random mode, with null mapping to OFF.
    */
   public final ShuffleMode getRandomSwitch() {
      RandomMode mode = this.randomMode;
      ShuffleMode result;
      if (mode == null) {
         result = ShuffleMode.OFF;
      } else {
         switch (WhenMappings.$EnumSwitchMapping$2[mode.ordinal()]) {
            case 1:
               result = ShuffleMode.ON;
               break;
            case 2:
               result = ShuffleMode.OFF;
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }
      }

      return result;
   }

   /**
    * Null and eRepeatUndefined both map to NONE, so toggleRepeat starts from NONE when the
    * controller has not reported a usable mode.
    */
   public final RepeatMode2 getRepeatSwitch() {
      RepeatMode mode = this.repeatMode;
      RepeatMode2 result;
      if (mode == null) {
         result = RepeatMode2.NONE;
      } else {
         switch (WhenMappings.$EnumSwitchMapping$1[mode.ordinal()]) {
            case 1:
               result = RepeatMode2.NONE;
               break;
            case 2:
               result = RepeatMode2.ONE;
               break;
            case 3:
               result = RepeatMode2.ALL;
               break;
            case 4:
               result = RepeatMode2.NONE;
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }
      }

      return result;
   }

   /**
    * The next mode comes from the cached value, which only changes when the controller reports
    * back through onShuffleModeChanged.
    */
   public final void toggleRandom() {
      ShuffleMode next = this.getRandomSwitch().toggle();
      Intrinsics.checkNotNullExpressionValue(next, "random.nextRandom()");
      this.setRandomSwitch(next);
   }

   /**
    * The next mode comes from the cached repeat mode, which only changes when the controller
    * reports back through onRepeatModeChanged.
    */
   public final void toggleRepeat() {
      RepeatMode2 next = this.getRepeatSwitch().cycle();
      Intrinsics.checkNotNullExpressionValue(next, "repeat.nextRepeat()");
      this.setRepeatSwitch(next);
   }

   /**
    * force is only logged; the browser call is the same either way.
    */
   public final void prevTrack(boolean force) {
      Logger.INSTANCE.log("TorleniaPlayer", "prev() called with: force = [" + force + "]", (Throwable)null);
      PlaybackController current = this.controller;
      if (current != null) {
         RemoteBrowser browser = current.getBrowser();
         if (browser != null) {
            browser.previous();
         }

      }
   }

   public final void setRandomSwitch(ShuffleMode randomSwitch) {
      Intrinsics.checkNotNullParameter(randomSwitch, "randomSwitch");
      RandomMode mode;
      // OFF maps to eRandomDisabled and ON to eRandomEnabled.
      switch (WhenMappings.$EnumSwitchMapping$5[randomSwitch.ordinal()]) {
         case 1:
            mode = RandomMode.eRandomDisabled;
            break;
         case 2:
            mode = RandomMode.eRandomEnabled;
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      // Nothing is sent when the mapped mode equals the cached one, for example ON while the
      // controller last reported eRandomEnabled.
      if (mode != this.randomMode) {
         PlaybackController current = this.controller;
         // Spotify controllers go through setShuffleSpotify and every other controller through
         // setShuffle.
         if (current == null || !current.isSpotify()) {
            PlaybackController target = this.controller;
            if (target != null) {
               RemoteBrowser browser = target.getBrowser();
               if (browser != null) {
                  browser.setShuffle(mode);
               }
            }

         } else {
            PlaybackController target = this.controller;
            if (target != null) {
               RemoteBrowser browser = target.getBrowser();
               if (browser != null) {
                  browser.setShuffleSpotify(mode);
               }

            }
         }
      }
   }

   public final void setRepeatSwitch(RepeatMode2 repeatType) {
      Intrinsics.checkNotNullParameter(repeatType, "repeatType");
      RepeatMode mode;
      // NONE, ALL and ONE map to eRepeatNone, eRepeatAll and eRepeatOne.
      switch (WhenMappings.$EnumSwitchMapping$4[repeatType.ordinal()]) {
         case 1:
            mode = RepeatMode.eRepeatNone;
            break;
         case 2:
            mode = RepeatMode.eRepeatAll;
            break;
         case 3:
            mode = RepeatMode.eRepeatOne;
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      // As with shuffle, nothing is sent when the cached mode already matches, and Spotify
      // controllers use setRepeatSpotify instead of setRepeat.
      if (mode != this.repeatMode) {
         PlaybackController current = this.controller;
         if (current == null || !current.isSpotify()) {
            PlaybackController target = this.controller;
            if (target != null) {
               RemoteBrowser browser = target.getBrowser();
               if (browser != null) {
                  browser.setRepeat(mode);
               }
            }

         } else {
            PlaybackController target = this.controller;
            if (target != null) {
               RemoteBrowser browser = target.getBrowser();
               if (browser != null) {
                  browser.setRepeatSpotify(mode);
               }

            }
         }
      }
   }

   private static final class Logger {
      public static final TorleniaPlayer.Logger INSTANCE;

      static {
         TorleniaPlayer.Logger instance = new TorleniaPlayer.Logger();
         INSTANCE = instance;
      }

      /**
       * Every call in this class passes a null throwable, so messages go through logVerbose; the
       * leading false is passed to DebugLog unchanged.
       */
      public final void log(String tag, String message, Throwable throwable) {
         Intrinsics.checkNotNullParameter(tag, "tag");
         Intrinsics.checkNotNullParameter(message, "message");
         if (throwable == null) {
            DebugLog.logVerbose(false, tag, message);
         } else {
            DebugLog.logVerboseWithThrowable(false, tag, message, throwable);
         }

      }
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }

   /**
    * Each array maps an enum ordinal to the case number used by the switches above; values not
    * listed keep 0 and fall to the default of their switch.
    */
   public static final class WhenMappings {
      public static final int[] $EnumSwitchMapping$0;
      public static final int[] $EnumSwitchMapping$1;
      public static final int[] $EnumSwitchMapping$2;
      public static final int[] $EnumSwitchMapping$3;
      public static final int[] $EnumSwitchMapping$4;
      public static final int[] $EnumSwitchMapping$5;
      public static final int[] $EnumSwitchMapping$6;

      static {
         // Cases 5 and 6, the two scan states, have no branch in onStatusChanged.
         int[] mapping = new int[PlayState.values().length];
         mapping[PlayState.ePlayStateStop.ordinal()] = 1;
         mapping[PlayState.ePlayStatePlay.ordinal()] = 2;
         mapping[PlayState.ePlayStatePause.ordinal()] = 3;
         mapping[PlayState.ePlayStateTransition.ordinal()] = 4;
         mapping[PlayState.ePlayStateScanInc.ordinal()] = 5;
         mapping[PlayState.ePlayStateScanDec.ordinal()] = 6;
         mapping[PlayState.ePlayStateTrackStopped.ordinal()] = 7;
         mapping[PlayState.ePlayStateUndefined.ordinal()] = 8;
         $EnumSwitchMapping$0 = mapping;
         mapping = new int[RepeatMode.values().length];
         mapping[RepeatMode.eRepeatNone.ordinal()] = 1;
         mapping[RepeatMode.eRepeatOne.ordinal()] = 2;
         mapping[RepeatMode.eRepeatAll.ordinal()] = 3;
         mapping[RepeatMode.eRepeatUndefined.ordinal()] = 4;
         $EnumSwitchMapping$1 = mapping;
         mapping = new int[RandomMode.values().length];
         mapping[RandomMode.eRandomEnabled.ordinal()] = 1;
         mapping[RandomMode.eRandomDisabled.ordinal()] = 2;
         $EnumSwitchMapping$2 = mapping;
         // Case numbers 1 to 14 follow this order, so the cases 3 to 11 in buildContentItem cover
         // Mp3 through Aiff.
         mapping = new int[MimeType.values().length];
         mapping[MimeType.eMimeType_None.ordinal()] = 1;
         mapping[MimeType.eMimeType_Unknown.ordinal()] = 2;
         mapping[MimeType.eMimeType_Mp3.ordinal()] = 3;
         mapping[MimeType.eMimeType_Flac.ordinal()] = 4;
         mapping[MimeType.eMimeType_Wma.ordinal()] = 5;
         mapping[MimeType.eMimeType_Pcm.ordinal()] = 6;
         mapping[MimeType.eMimeType_Aac.ordinal()] = 7;
         mapping[MimeType.eMimeType_Mp4.ordinal()] = 8;
         mapping[MimeType.eMimeType_Ogg.ordinal()] = 9;
         mapping[MimeType.eMimeType_Wav.ordinal()] = 10;
         mapping[MimeType.eMimeType_Aiff.ordinal()] = 11;
         mapping[MimeType.eMimeType_Alac.ordinal()] = 12;
         mapping[MimeType.eMimeType_Cnt.ordinal()] = 13;
         mapping[MimeType.eMimeType_M3U.ordinal()] = 14;
         $EnumSwitchMapping$3 = mapping;
         mapping = new int[RepeatMode2.values().length];
         mapping[RepeatMode2.NONE.ordinal()] = 1;
         mapping[RepeatMode2.ALL.ordinal()] = 2;
         mapping[RepeatMode2.ONE.ordinal()] = 3;
         $EnumSwitchMapping$4 = mapping;
         mapping = new int[ShuffleMode.values().length];
         mapping[ShuffleMode.OFF.ordinal()] = 1;
         mapping[ShuffleMode.ON.ordinal()] = 2;
         $EnumSwitchMapping$5 = mapping;
         mapping = new int[Rate.values().length];
         mapping[Rate.eRatePositive.ordinal()] = 1;
         mapping[Rate.eRateNegative.ordinal()] = 2;
         mapping[Rate.eRateNeutral.ordinal()] = 3;
         $EnumSwitchMapping$6 = mapping;
      }
   }
}
