/*
 * Connects a speaker's audio settings, left/right channel, stored music URLs and a mesh-message
 * status channel to the inherited control interface. Three cached requests and the inherited
 * audio-parameter request are observed. When one reports, update compares the earlier value passed
 * as the notification argument with the newly cached result and sends only the changed fields to
 * the preference-writer callback. Getters read the cached results and fall back to neutral
 * defaults, while setters build parameter objects and send them through the inherited
 * applyAudioParameter or their own request classes. Device text values are mapped to integer
 * indexes and back by matching parse and name methods, and many inherited operations throw
 * UnsupportedOperationException.
 */
package speaker;

import app.session.AbsMcuControl;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.media.Favorite;
import app.media.Listener;
import app.media.Player;
import app.browser.PlaybackController;
import app.browser.PlaybackUtils;
import app.ralmevel.AudioParamRequest;
import app.ralmevel.BtMeshMusicListRequest;
import app.ralmevel.BtMeshMusicUrlRequest;
import app.ralmevel.CachedRequest;
import app.ralmevel.LRChannelRequest;
import R.ServiceLocator;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.NumericLimits;
import app.radio.status.TimerItem;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicUrl;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetLRChannel;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetTorleniaLanguage;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBTMeshMusicUrl;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBTMeshPlayMusic;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBTMeshSend;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBTMeshStopMusic;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetLRChannel;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetMcu;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;

public final class AudioSettingsController extends AbsMcuControl {

   public static final Companion COMPANION = new Companion(null);
   /**
    * The three default objects are built once, in the static initializer at the end of the class,
    * and each getter returns that same shared instance.
    */
   private static final FunctionStatus DEFAULT_TONE_SETTINGS;
   private static final FunctionStatus2 DEFAULT_AUDIO_STATE;
   private static final NumericLimits DEFAULT_SOUND_SETTINGS;
   /**
    * Request sources owned by this controller. They are returned by getObservers and detached in
    * release, while the inherited audioParameter request is observed but kept out of this list.
    */
   private final List<CachedRequest<?>> sources;
   private final LRChannelRequest lrChannelSource;
   private final BtMeshMusicUrlRequest musicUrlSource;
   private final BtMeshMusicListRequest musicListSource;

   /**
    * Static accessor that lets the inner RefreshAction reach the music-URL request of its
    * enclosing controller.
    */
   public static final BtMeshMusicUrlRequest getUrlSource(AudioSettingsController controller) {
      return controller.musicUrlSource;
   }

   /**
    * Each request is created for the same playback controller, added to sources, and then given
    * this controller as an observer.
    */
   public AudioSettingsController(PlaybackController controller) {
      super(controller);
      this.sources = new ArrayList<>();
      this.lrChannelSource = new LRChannelRequest(controller);
      this.sources.add(this.lrChannelSource);
      this.lrChannelSource.addObserver(this);
      this.musicUrlSource = new BtMeshMusicUrlRequest(controller);
      this.sources.add(this.musicUrlSource);
      this.musicUrlSource.addObserver(this);
      this.musicListSource = new BtMeshMusicListRequest(controller);
      this.sources.add(this.musicListSource);
      this.musicListSource.addObserver(this);
      // audioParameter belongs to the base class; because it is not in sources, the loop in
      // release does not clear its observers.
      super.audioParameter.addObserver(this);
      // All observers are registered before startPolling is called.
      this.startPolling();
   }

   @Override
   public int setAccessPoint(String first, String second) {
      throw new UnsupportedOperationException();
   }

   @Override
   protected int parseAuxGain(String value) {
      // Only the exact text "High" yields 1, while "Normal", null and any other text yield 0,
      // which getAuxName maps back to "Normal".
      return !Intrinsics.areEqual(value, "Normal") && Intrinsics.areEqual(value, "High") ? 1 : 0;
   }

   @Override
   protected int parsePresetEq(String value) {
      int index;
      if (value != null) {
         // Cases switch on the string's hash and then confirm with equals, so different text with
         // a colliding hash still falls through to the default. The indexes match
         // presetNameForIndex: FLAT 0, HEAVY 1, SOFT 2, CLEAR 3, VOCAL 4, MANUAL 5.
         switch(value.hashCode()) {
         case -2028086330:
            if (value.equals("MANUAL")) {
               index = 5;
               return index;
            }
            break;
         case 2160505:
            if (value.equals("FLAT")) {
               index = 0;
               return index;
            }
            break;
         case 2550826:
            if (value.equals("SOFT")) {
               index = 2;
               return index;
            }
            break;
         case 64208429:
            if (value.equals("CLEAR")) {
               index = 3;
               return index;
            }
            break;
         case 68614311:
            // HEAVY needs no return of its own, because whether or not the text matches, control
            // reaches the shared result of 1.
            value.equals("HEAVY");
            break;
         case 81842773:
            if (value.equals("VOCAL")) {
               index = 4;
               return index;
            }
         }
      }

      // Null, unknown text and HEAVY all end here with index 1.
      index = 1;
      return index;
   }

   @Override
   protected int parseSelector(String value) {
      // Known source names map to the fixed codes 8, 2, 3 and 14, and getSelectorName reverses the
      // same table.
      if (value != null) {
         switch(value) {
         case "P.Mode":
            return 8;
         case "Bluetooth":
            return 2;
         case "AUX":
            return 3;
         case "Cast":
            return 14;
         default:
            break;
         }
      }

      // Null or any unlisted name yields 255 rather than throwing.
      return 255;
   }

   @Override
   protected String getAuxName(int index) {
      String name;
      // Only 0 and 1 have names; any other index returns null.
      switch(index) {
      case 0:
         name = "Normal";
         break;
      case 1:
         name = "High";
         break;
      default:
         name = null;
      }

      return name;
   }

   @Override
   protected String getSelectorName(int index) {
      String name;
      switch(index) {
      case 2:
         name = "Bluetooth";
         break;
      case 3:
         name = "AUX";
         break;
      case 8:
         name = "P.Mode";
         break;
      case 14:
         name = "Cast";
         break;
      default:
         name = null;
      }

      return name;
   }

   private final void applyLrChannel(Listener.PreferenceWriter callback, String deviceId, GetLRChannel.Result previous, GetLRChannel.Result current) {
      // The channel mode is reported when there is no earlier result or the channel text differs,
      // so an unchanged channel sends nothing.
      if (previous == null || !Intrinsics.areEqual(previous.channel, current.channel)) {
         callback.onChannelModeChanged(deviceId, this.parseChannelMode(current.channel));
         return;
      }
   }

   private final void applyMusicList(Listener.PreferenceWriter callback, String deviceId, GetBTMeshMusicList.Result previous, GetBTMeshMusicList.Result current) {
      // update passes a non-null current, and a null previous never equals it, so the first list
      // received is always reported.
      if (!Intrinsics.areEqual(previous, current)) {
         callback.onMusicListChanged(deviceId, current);
         return;
      }
   }

   /**
    * Reports music URL entries by group and item position, turning each entry into a SourceInfo
    * whose missing title or URL becomes an empty string and whose missing entry is marked not
    * available.
    */
   private final void applyMusicUrls(Listener.PreferenceWriter callback, String deviceId, GetBTMeshMusicUrl.Result[][] previous, GetBTMeshMusicUrl.Result[][] current) {
      if (previous == null) {
         // Without an earlier state every entry is reported.
         for (int group = 0; group < current.length; group++) {
            GetBTMeshMusicUrl.Result[] items = current[group];
            for (int item = 0; item < items.length; item++) {
               GetBTMeshMusicUrl.Result entry = items[item];
               String title;
               if (entry == null || (title = entry.title) == null) {
                  title = "";
               }

               String url;
               if (entry == null || (url = entry.url) == null) {
                  url = "";
               }

               boolean available = entry == null ? false : entry.available;
               callback.onMusicUrlChanged(deviceId, group, item, new Player.SourceInfo(title, url, available));
            }
         }
      } else {
         // Only positions present in both grids are compared. If the previous grid has 2 groups
         // and the current one has 3, group 2 is not reported, and extra items within a group are
         // skipped the same way.
         int groupCount = Math.min(previous.length, current.length);
         for (int group = 0; group < groupCount; group++) {
            GetBTMeshMusicUrl.Result[] previousItems = previous[group];
            GetBTMeshMusicUrl.Result[] currentItems = current[group];
            int itemCount = Math.min(previousItems.length, currentItems.length);
            for (int item = 0; item < itemCount; item++) {
               GetBTMeshMusicUrl.Result previousEntry = previousItems[item];
               GetBTMeshMusicUrl.Result currentEntry = currentItems[item];
               // Entries are compared with equals, so a change is sent only when that test finds
               // the two result objects different.
               if (!Intrinsics.areEqual(previousEntry, currentEntry)) {
                  String title;
                  if (currentEntry == null || (title = currentEntry.title) == null) {
                     title = "";
                  }

                  String url;
                  if (currentEntry == null || (url = currentEntry.url) == null) {
                     url = "";
                  }

                  boolean available = currentEntry == null ? false : currentEntry.available;
                  callback.onMusicUrlChanged(deviceId, group, item, new Player.SourceInfo(title, url, available));
               }
            }
         }
      }

   }

   private final void applyAudioParameters(Listener.PreferenceWriter callback, String deviceId, GetAudioParameter.Result previous, GetAudioParameter.Result current) {
      // With an earlier result, each of the six fields is compared and reported on its own. dbass
      // is turned into 1 or 0 before comparing, and the preset and aux gain texts are compared as
      // text but sent as indexes from parsePresetEq and parseAuxGain.
      if (previous != null) {
         int previousDbass = previous.dbass ? 1 : 0;
         int currentDbass = current.dbass ? 1 : 0;
         if (previousDbass != currentDbass) {
            callback.onDbassChanged(deviceId, currentDbass);
         }

         if (previous.bass != current.bass) {
            callback.onBassChanged(deviceId, current.bass);
         }

         if (previous.treble != current.treble) {
            callback.onTrebleChanged(deviceId, current.treble);
         }

         if (!Intrinsics.areEqual(previous.preseteq, current.preseteq)) {
            callback.onPresetEqChanged(deviceId, this.parsePresetEq(current.preseteq));
         }

         if (!Intrinsics.areEqual(previous.auxgain, current.auxgain)) {
            callback.onAuxGainChanged(deviceId, this.parseAuxGain(current.auxgain));
         }

         if (previous.dimmer != current.dimmer) {
            callback.onDimmerChanged(deviceId, current.dimmer);
         }
      } else {
         // With no earlier result, every field is reported once.
         callback.onDbassChanged(deviceId, current.dbass ? 1 : 0);
         callback.onBassChanged(deviceId, current.bass);
         callback.onTrebleChanged(deviceId, current.treble);
         callback.onPresetEqChanged(deviceId, this.parsePresetEq(current.preseteq));
         callback.onAuxGainChanged(deviceId, this.parseAuxGain(current.auxgain));
         callback.onDimmerChanged(deviceId, current.dimmer);
      }
   }

   @Override
   public void update(Observable o, Object arg) {
      // The base update runs first, and without a callback nothing else happens. For each request
      // type the fresh result is read from the request itself, and the notification argument is
      // used as the previous value only when it has the matching type. Otherwise null is passed,
      // so every field is reported.
      super.update(o, arg);
      Listener.PreferenceWriter callback = this.getCallback();
      if (callback == null) {
         return;
      }

      String deviceId = this.getUuid();
      if (o instanceof AudioParamRequest) {
         GetAudioParameter.Result audioResult = ((AudioParamRequest)o).getResult();
         if (audioResult == null) {
            return;
         }

         if (arg instanceof GetAudioParameter.Result) {
            this.applyAudioParameters(callback, deviceId, (GetAudioParameter.Result)arg, audioResult);
         } else {
            this.applyAudioParameters(callback, deviceId, null, audioResult);
         }
      } else if (o instanceof LRChannelRequest) {
         GetLRChannel.Result channelResult = ((LRChannelRequest)o).getResult();
         if (channelResult == null) {
            return;
         }

         if (arg instanceof GetLRChannel.Result) {
            this.applyLrChannel(callback, deviceId, (GetLRChannel.Result)arg, channelResult);
         } else {
            this.applyLrChannel(callback, deviceId, null, channelResult);
         }
      } else if (o instanceof BtMeshMusicUrlRequest) {
         GetBTMeshMusicUrl.Result[][] urlResults = ((BtMeshMusicUrlRequest)o).getResult();
         if (urlResults == null) {
            return;
         }

         // The URL grid is checked as Object[] and then cast to a two-level result array.
         if (arg instanceof Object[]) {
            this.applyMusicUrls(callback, deviceId, (GetBTMeshMusicUrl.Result[][])arg, urlResults);
         } else {
            this.applyMusicUrls(callback, deviceId, null, urlResults);
         }
      } else if (o instanceof BtMeshMusicListRequest) {
         GetBTMeshMusicList.Result listResult = ((BtMeshMusicListRequest)o).getResult();
         if (listResult == null) {
            return;
         }

         if (arg instanceof GetBTMeshMusicList.Result) {
            this.applyMusicList(callback, deviceId, (GetBTMeshMusicList.Result)arg, listResult);
         } else {
            this.applyMusicList(callback, deviceId, null, listResult);
         }
      }
   }

   @Override
   public Player.PlaybackState getSpaceTuneState() {
      throw new UnsupportedOperationException();
   }

   @Override
   public FunctionStatus getDefaultFeatures() {
      return DEFAULT_TONE_SETTINGS;
   }

   @Override
   public NumericLimits getNumericLimits() {
      return DEFAULT_SOUND_SETTINGS;
   }

   @Override
   public int setPresetIndex(int index) {
      // Returns 0 only when the index names a preset and applyAudioParameter reports NONE. An
      // index outside 0 to 5 returns 1 without sending anything, as does a failed send. For
      // example, index 3 sends preseteq "CLEAR".
      SetAudioParameter.Param param = new SetAudioParameter.Param();
      String presetName = this.presetNameForIndex(index);
      param.preseteq = presetName;
      int status;
      if (presetName != null) {
         Player.ResultCode code = this.applyAudioParameter(param);
         if (code == Player.ResultCode.NONE) {
            status = 0;
            return status;
         }
      }

      status = 1;
      return status;
   }

   /**
    * This is the inverse of parsePresetEq for indexes 0 to 5, and any other index gives null.
    */
   protected String presetNameForIndex(int index) {
      String name;
      switch(index) {
      case 0:
         name = "FLAT";
         break;
      case 1:
         name = "HEAVY";
         break;
      case 2:
         name = "SOFT";
         break;
      case 3:
         name = "CLEAR";
         break;
      case 4:
         name = "VOCAL";
         break;
      case 5:
         name = "MANUAL";
         break;
      default:
         name = null;
      }

      return name;
   }

   @Override
   public void clearSpotify() {
   }

   @Override
   public void refreshTorleniaLanguage() {
   }

   @Override
   public void stopMusic() {
      // Any failure of the request is swallowed, so callers cannot tell whether the stop was sent.
      try {
         (new SetBTMeshStopMusic(this.getHostName(), this.getPort())).execute();
      } catch (Exception ignored) {
      }

   }

   @Override
   public void playMusicUrl(String url) {
      // Failures are swallowed here too, and the URL is passed to the request unchanged.
      try {
         (new SetBTMeshPlayMusic(this.getHostName(), this.getPort(), url)).execute();
      } catch (Exception ignored) {
      }

   }

   @Override
   public Player.TrackItem[] readEqualizerStatus() throws IOException, JSONException {
      // Sends one status message and decodes five 16-bit tables from its reply, then sends one
      // message per track for 16 tracks and builds a TrackItem from each reply. A null status
      // gives null, a null track reply throws IllegalStateException, and a reply too short for the
      // read positions fails in substring.
      SetBTMeshSend.Result statusResult = (new SetBTMeshSend(this.getHostName(), this.getPort(), "84b34ae1000ba55a090001013bb3000065")).execute();
      String status;
      if (statusResult == null) {
         status = null;
      } else {
         status = statusResult.arg;
      }

      if (status == null) {
         return null;
      }

      // Every pair of hex digits holds one bit per track.
      List<Boolean> flagBits = new ArrayList<>();
      // The range 78 until 82 stepped by 2 visits 78 and 80, so two bytes give 16 flags, low bit
      // first. For example, a byte "05" gives true, false, true and then false for the rest, so
      // tracks 0 and 2 are flagged.
      IntProgression flagRange = RangesKt.step(RangesKt.until(78, 82), 2);
      int flagPos = flagRange.getFirst();
      int flagLast = flagRange.getLast();
      int flagStep = flagRange.getStep();
      // The loop includes the progression's last element, matching a Kotlin for-in over a stepped
      // range.
      if (flagStep > 0 && flagPos <= flagLast || flagStep < 0 && flagLast <= flagPos) {
         while (true) {
            int next = flagPos + flagStep;
            int value = Integer.parseInt(StringsKt.substring(status, RangesKt.until(flagPos, flagPos + 2)), CharsKt.checkRadix(16));
            for (int bit = 0; bit < 8; bit++) {
               flagBits.add((1 << bit & value) != 0);
            }

            if (flagPos == flagLast) {
               break;
            }

            flagPos = next;
         }
      }

      // Four group tables follow the same pattern at hex offsets 58, 62, 66 and 70, two bytes
      // each, giving one membership bit per track in each group.
      List<Boolean> group1Bits = new ArrayList<>();
      IntProgression group1Range = RangesKt.step(RangesKt.until(58, 62), 2);
      int group1Pos = group1Range.getFirst();
      int group1Last = group1Range.getLast();
      int group1Step = group1Range.getStep();
      if (group1Step > 0 && group1Pos <= group1Last || group1Step < 0 && group1Last <= group1Pos) {
         while (true) {
            int next = group1Pos + group1Step;
            int value = Integer.parseInt(StringsKt.substring(status, RangesKt.until(group1Pos, group1Pos + 2)), CharsKt.checkRadix(16));
            for (int bit = 0; bit < 8; bit++) {
               group1Bits.add((1 << bit & value) != 0);
            }

            if (group1Pos == group1Last) {
               break;
            }

            group1Pos = next;
         }
      }

      List<Boolean> group2Bits = new ArrayList<>();
      IntProgression group2Range = RangesKt.step(RangesKt.until(62, 66), 2);
      int group2Pos = group2Range.getFirst();
      int group2Last = group2Range.getLast();
      int group2Step = group2Range.getStep();
      if (group2Step > 0 && group2Pos <= group2Last || group2Step < 0 && group2Last <= group2Pos) {
         while (true) {
            int next = group2Pos + group2Step;
            int value = Integer.parseInt(StringsKt.substring(status, RangesKt.until(group2Pos, group2Pos + 2)), CharsKt.checkRadix(16));
            for (int bit = 0; bit < 8; bit++) {
               group2Bits.add((1 << bit & value) != 0);
            }

            if (group2Pos == group2Last) {
               break;
            }

            group2Pos = next;
         }
      }

      List<Boolean> group3Bits = new ArrayList<>();
      IntProgression group3Range = RangesKt.step(RangesKt.until(66, 70), 2);
      int group3Pos = group3Range.getFirst();
      int group3Last = group3Range.getLast();
      int group3Step = group3Range.getStep();
      if (group3Step > 0 && group3Pos <= group3Last || group3Step < 0 && group3Last <= group3Pos) {
         while (true) {
            int next = group3Pos + group3Step;
            int value = Integer.parseInt(StringsKt.substring(status, RangesKt.until(group3Pos, group3Pos + 2)), CharsKt.checkRadix(16));
            for (int bit = 0; bit < 8; bit++) {
               group3Bits.add((1 << bit & value) != 0);
            }

            if (group3Pos == group3Last) {
               break;
            }

            group3Pos = next;
         }
      }

      List<Boolean> group4Bits = new ArrayList<>();
      IntProgression group4Range = RangesKt.step(RangesKt.until(70, 74), 2);
      int group4Pos = group4Range.getFirst();
      int group4Last = group4Range.getLast();
      int group4Step = group4Range.getStep();
      if (group4Step > 0 && group4Pos <= group4Last || group4Step < 0 && group4Last <= group4Pos) {
         while (true) {
            int next = group4Pos + group4Step;
            int value = Integer.parseInt(StringsKt.substring(status, RangesKt.until(group4Pos, group4Pos + 2)), CharsKt.checkRadix(16));
            for (int bit = 0; bit < 8; bit++) {
               group4Bits.add((1 << bit & value) != 0);
            }

            if (group4Pos == group4Last) {
               break;
            }

            group4Pos = next;
         }
      }

      // Sixteen track requests are made, one per index, each with a message from
      // SetBTMeshSend.buildMessage.
      Player.TrackItem[] tracks = new Player.TrackItem[16];

      for(int index = 0; index < 16; ++index) {
         SetBTMeshSend.Result trackResult = (new SetBTMeshSend(this.getHostName(), this.getPort(), SetBTMeshSend.buildMessage(index))).execute();
         String track;
         if (trackResult == null) {
            track = null;
         } else {
            track = trackResult.arg;
         }

         if (track == null) {
            throw new IllegalStateException();
         }

         // The name is stored as hex bytes, terminated by a zero byte.
         List<Byte> nameBytes = new ArrayList<>();
         // Name bytes come from hex pairs at positions 40 up to 110, so there are at most 36
         // bytes, and reading stops at the first zero byte or after the last pair.
         IntProgression nameRange = RangesKt.step(RangesKt.until(40, 112), 2);
         int namePos = nameRange.getFirst();
         int nameLast = nameRange.getLast();
         int nameStep = nameRange.getStep();
         if (nameStep > 0 && namePos <= nameLast || nameStep < 0 && nameLast <= namePos) {
            while (true) {
               int next = namePos + nameStep;
               byte nameByte = (byte)Integer.parseInt(StringsKt.substring(track, RangesKt.until(namePos, namePos + 2)), CharsKt.checkRadix(16));
               if (nameByte == 0) {
                  break;
               }

               nameBytes.add(Byte.valueOf(nameByte));
               if (namePos == nameLast) {
                  break;
               }

               namePos = next;
            }
         }

         // Malformed or unmappable UTF-8 sequences are dropped rather than raising an error.
         CharsetDecoder decoder = Charsets.UTF_8.newDecoder();
         CodingErrorAction action = CodingErrorAction.IGNORE;
         decoder.onMalformedInput(action);
         decoder.onUnmappableCharacter(action);
         // Two single-byte values at hex offsets 28 and 30 become the fourth and fifth TrackItem
         // arguments.
         int firstValue = Integer.parseInt(StringsKt.substring(track, RangesKt.until(28, 30)), CharsKt.checkRadix(16));
         int secondValue = Integer.parseInt(StringsKt.substring(track, RangesKt.until(30, 32)), CharsKt.checkRadix(16));
         String name = decoder.decode(ByteBuffer.wrap(CollectionsKt.toByteArray(nameBytes))).toString();
         // A track is grouped if any of the four tables has its bit set, and groupNumber is the
         // first such table, checked from 1 to 4, or 0 if none. For example, bits set in tables 2
         // and 4 give grouped true and groupNumber 2.
         boolean grouped = group1Bits.get(index) || group2Bits.get(index) || group3Bits.get(index) || group4Bits.get(index);
         int groupNumber = group1Bits.get(index) ? 1
               : group2Bits.get(index) ? 2
               : group3Bits.get(index) ? 3 : group4Bits.get(index) ? 4 : 0;

         tracks[index] = new Player.TrackItem(name, grouped, flagBits.get(index), firstValue, secondValue, groupNumber);
      }

      return tracks;
   }

   @Override
   public Player.Group[] readChannelGroups() throws IOException, JSONException {
      String hostName = this.getHostName();
      int port = this.getPort();
      SetBTMeshSend.Result result = (new SetBTMeshSend(hostName, port, "84b34ae1000ba55a090001013bb3000065")).execute();
      CharSequence arg;
      if (result == null) {
         arg = null;
      } else {
         arg = result.arg;
      }

      Player.Group[] groups;
      // A missing or empty reply yields null instead of groups.
      if (arg != null && arg.length() != 0) {
         groups = new Player.Group[4];
         // Each group id is the hex pair at 48, 50, 52 or 54. Its five items are single hex digits
         // at 26 to 30, 31 to 35, 36 to 40 and 41 to 45 in turn, so a digit "a" becomes item value
         // 10.
         String groupId = StringsKt.substring(result.arg, RangesKt.until(48, 50));
         groups[0] = new Player.Group(Integer.parseInt(groupId, CharsKt.checkRadix(16)), new Player.Item[]{new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(26)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(27)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(28)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(29)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(30)), CharsKt.checkRadix(16)))});
         groupId = StringsKt.substring(result.arg, RangesKt.until(50, 52));
         groups[1] = new Player.Group(Integer.parseInt(groupId, CharsKt.checkRadix(16)), new Player.Item[]{new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(31)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(32)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(33)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(34)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(35)), CharsKt.checkRadix(16)))});
         groupId = StringsKt.substring(result.arg, RangesKt.until(52, 54));
         groups[2] = new Player.Group(Integer.parseInt(groupId, CharsKt.checkRadix(16)), new Player.Item[]{new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(36)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(37)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(38)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(39)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(40)), CharsKt.checkRadix(16)))});
         groupId = StringsKt.substring(result.arg, RangesKt.until(54, 56));
         groups[3] = new Player.Group(Integer.parseInt(groupId, CharsKt.checkRadix(16)), new Player.Item[]{new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(41)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(42)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(43)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(44)), CharsKt.checkRadix(16))), new Player.Item(Integer.parseInt(String.valueOf(result.arg.charAt(45)), CharsKt.checkRadix(16)))});
      } else {
         groups = null;
      }

      return groups;
   }

   @Override
   public Player.ResultCode setMiddle(int level) {
      return Player.ResultCode.NOT_IMPLEMENTS;
   }

   @Override
   public int getMiddle() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getLanguageInt() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getSleepMinutes() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getNetStandbyMode() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int setAutoOff(boolean on) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isRemasterOn() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int setRemaster(boolean on) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean playSpotify() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isSpotifyPlaying() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean back15Sec() {
      throw new UnsupportedOperationException();
   }

   /**
    * The set request runs on the calling thread and its exceptions propagate. Only after it
    * returns is a started, non-daemon thread with default priority launched to make the URL
    * request fetch again.
    */
   @Override
   public void setMusicUrl(int groupIndex, int itemIndex, Player.SourceInfo song) throws IOException, JSONException {
      (new SetBTMeshMusicUrl(this.getHostName(), this.getPort(), groupIndex, itemIndex, song.title, song.uri, song.playable)).execute();
      // Reload the stored music URLs on a background thread.
      ThreadsKt.thread(true, false, null, null, -1, new AudioSettingsController.RefreshAction());
   }

   @Override
   public int getDbass() {
      GetAudioParameter.Result result = super.audioParameter.getResult();
      // Reports 1 only when a cached result exists and dbass is set, and 0 before the first
      // result.
      return result != null && result.dbass ? 1 : 0;
   }

   @Override
   public int setDbass(int value) {
      SetAudioParameter.Param param = new SetAudioParameter.Param();
      // Any non-zero value turns dbass on. The result of applyAudioParameter is ignored, and 0 is
      // returned.
      param.dbass = value != 0;
      this.applyAudioParameter(param);
      return 0;
   }

   @Override
   public int getBass() {
      GetAudioParameter.Result result = super.audioParameter.getResult();
      int bass;
      // Falls back to 0 before the first audio-parameter result is cached, and getTreble does the
      // same.
      if (result == null) {
         bass = 0;
      } else {
         bass = result.bass;
      }

      return bass;
   }

   @Override
   public int getTreble() {
      GetAudioParameter.Result result = super.audioParameter.getResult();
      int treble;
      if (result == null) {
         treble = 0;
      } else {
         treble = result.treble;
      }

      return treble;
   }

   @Override
   public Player.ResultCode setTreble(int treble) {
      // Sets treble on a fresh Param and returns the inherited call's result code unchanged, as
      // setBass2 does for bass.
      SetAudioParameter.Param param = new SetAudioParameter.Param();
      param.treble = treble;
      return this.applyAudioParameter(param);
   }

   @Override
   public int moveFavorite(int index, int channel) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Player.ResultCode setBass2(int bass) {
      SetAudioParameter.Param param = new SetAudioParameter.Param();
      param.bass = bass;
      return this.applyAudioParameter(param);
   }

   @Override
   public int getPresetIndex() {
      GetAudioParameter.Result result = super.audioParameter.getResult();
      String preset;
      if (result == null) {
         preset = null;
      } else {
         preset = result.preseteq;
      }

      // A missing result passes null to parsePresetEq, which yields 1.
      return this.parsePresetEq(preset);
   }

   @Override
   public Player.ChannelMode getChannelMode() {
      GetLRChannel.Result result = this.lrChannelSource.getResult();
      // Defaults to STEREO when no channel result or channel text is cached.
      return result != null && result.channel != null ? this.parseChannelMode(result.channel) : Player.ChannelMode.STEREO;
   }

   @Override
   public Player.ResultCode setChannelMode(Player.ChannelMode mode) {
      // An unmappable mode returns INVALID_PARAM without sending. A reply code of 0 gives NONE,
      // and any other code or any exception gives FAILED.
      String channel = channelModeToString(mode);
      if (channel == null) {
         return Player.ResultCode.INVALID_PARAM;
      }
      try {
         SetLRChannel.Result result = (new SetLRChannel(this.getHostName(), this.getPort(), channel)).execute();
         return result.result == 0 ? Player.ResultCode.NONE : Player.ResultCode.FAILED;
      } catch (Exception e) {
         return Player.ResultCode.FAILED;
      }
   }

   @Override
   public Player.SourceInfo getMusicUrl(int groupIndex, int itemIndex) {
      // A missing grid, group row or entry yields a SourceInfo with empty title and URL that is
      // marked not available. The group and item indexes must lie within the cached grid.
      GetBTMeshMusicUrl.Result[][] results = this.musicUrlSource.getResult();
      Player.SourceInfo info = null;
      if (results != null) {
         GetBTMeshMusicUrl.Result[] items = results[groupIndex];
         if (items != null) {
            GetBTMeshMusicUrl.Result item = items[itemIndex];
            if (item != null) {
               String title = item.title == null ? "" : item.title;
               String url = item.url == null ? "" : item.url;
               info = new Player.SourceInfo(title, url, item.available);
            }
         }
      }

      return info == null ? new Player.SourceInfo("", "", false) : info;
   }

   @Override
   public Player.Metadata currentTimeZone() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int addFavorite(int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getSpaceTune() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int deleteFavorite(int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public String getTime() {
      throw new UnsupportedOperationException();
   }

   @Override
   public String getLocalTime() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean forward15Sec() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isAutoOff() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isPodCastOn() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int setDimmer(int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getSpaceTuneAutoStatus() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getDimmerMode() {
      throw new UnsupportedOperationException();
   }

   @Override
   public List<Player.Metadata> getTimeZones() {
      throw new UnsupportedOperationException();
   }

   @Override
   public List<TimerItem> getTimers() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean analogOut() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean powerOffFromNetwork() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getEastAsianCharacter() {
      throw new UnsupportedOperationException();
   }

   @Override
   public FunctionStatus2 getDefaultSelector() {
      return DEFAULT_AUDIO_STATE;
   }

   @Override
   public Player.Volume getPlayTimerStatus() {
      throw new UnsupportedOperationException();
   }

   @Override
   public TechnicsExtendedMenuCapability.DigitalFilter getDigitalFilter() {
      throw new UnsupportedOperationException();
   }

   @Override
   public TechnicsExtendedMenuCapability getSettings() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isToneControl()
   {
      // True only when the cached preset maps to index 5, the MANUAL preset.
      return getPresetIndex() == 5;
   }

    @Override
    public boolean isVoiceMode() throws IOException, JSONException {
   		// Sends a fixed status message and reads the character at position 23 of the reply, where
   		// '1' means on. A missing reply text throws RuntimeException.
   		SetBTMeshSend.Result result = (new SetBTMeshSend(this.getHostName(), this.getPort(), "84b34ae1000Ba55a0e0001013bb300006A")).execute();
   		String arg;
   		if(result == null) {
               arg = null;
           } else {
               arg = result.arg;
           }
   
   		if(arg == null) {
             throw new RuntimeException();
         }
   		return arg.charAt(23) == '1';
    }

    @Override
    public void setAogEnabled(boolean enabled, String abbr, String alexa) {
    	// alexa is checked before abbr, so when both are null the agentUserId message is thrown.
    	// Each value goes through PlaybackUtils.encrypt before setAog is called.
    	if (alexa == null) {
    		throw new IllegalArgumentException("agentUserId must not be null");
          } else if (abbr == null) {
    		throw new IllegalArgumentException("requestSyncApiKey must not be null");
          } else {
        	  setAog(enabled, PlaybackUtils.encrypt(abbr), PlaybackUtils.encrypt(alexa));
          }
    }

   @Override
   public List<Favorite> getFavItems() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isDimmerOn() {
      GetAudioParameter.Result result = super.audioParameter.getResult();
      // Reports false until an audio-parameter result is cached.
      return result == null ? false : result.dimmer;
   }

   @Override
   public boolean setDimmer(boolean dimmer) {
      SetAudioParameter.Param param = new SetAudioParameter.Param();
      param.dimmer = dimmer;
      // True only when the send reports NONE.
      return this.applyAudioParameter(param) == Player.ResultCode.NONE;
   }

   @Override
   public GetBTMeshMusicList.Result getResult() {
      // Returns whatever the list request has cached; update treats a null result as not yet
      // available.
      return this.musicListSource.getResult();
   }

   @Override
   public boolean transmitterMode() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int digitalOutputFs() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getTrackCount() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean volumeLimit() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean mqa() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean trDefeatDirect() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean dsdNative() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean powerOnFromNetwork() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean digitalOut() {
      throw new UnsupportedOperationException();
   }

   @Override
   public void sendIr(String ir) throws IOException, JSONException {
      // Wraps the text in a SetMcu parameter and sends it, and any exception reaches the caller.
      SetMcu.Param param = new SetMcu.Param(ir);
      (new SetMcu(this.getHostName(), this.getPort(), param)).execute();
   }

   @Override
   protected SetTorleniaLanguage createTorleniaLanguage() {
      // This controller has no torlenia language request.
      return null;
   }

   @Override
   protected List<CachedRequest<?>> getObservers() {
      // Returns the live list, so changes made by the caller affect release.
      return this.sources;
   }

   @Override
   public void release() {
      // The base release runs first. Then every observer is removed from each owned request,
      // including observers other than this controller.
      super.release();
      for (CachedRequest<?> source : this.sources) {
         source.deleteObservers();
      }
   }

   /**
    * Has no members, and the marker constructor only delegates to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * No-argument function object handed to the thread helper in setMusicUrl; invoke runs refresh
    * and returns Unit.
    */
   private final class RefreshAction extends Lambda<Unit> implements Function0<Unit> {
      RefreshAction() {
         super(0);
      }

      public final void refresh() {
         AudioSettingsController.getUrlSource(AudioSettingsController.this).fetch();
      }

      @Override
      public Unit invoke() {
         this.refresh();
         return Unit.INSTANCE;
      }
   }
   
    static {
        // Read once when the class is initialised, so a later change in the configuration does not
        // alter the value captured in the shared defaults.
        boolean featureEnabled = ServiceLocator.getConfigurationProvider().isFeatureEnabled();
        // The flag fills one position in the audio-state defaults, and the remaining arguments are
        // fixed values.
        DEFAULT_AUDIO_STATE = new FunctionStatus2(0, false, false, false, false, false, true, false, featureEnabled, true, true, true, false, false, true,
                false, false, 110783, (DefaultConstructorMarker)null);
        DEFAULT_TONE_SETTINGS = new FunctionStatus(false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                true, false, false, false, false, true, false);
        DEFAULT_SOUND_SETTINGS = new NumericLimits(false, false, false, false, false, true, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, -33, 8191, (DefaultConstructorMarker)null);
    }
}
