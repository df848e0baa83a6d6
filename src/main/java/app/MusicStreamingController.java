/*
 * Connects a networked audio device to the app. Sixteen cached device queries and the inherited
 * audio-parameter cache notify this object through update. update compares each query's previous
 * result with its current one and passes only changed values to the registered preference writer.
 * Getters read the same caches and turn device strings and codes into app values. Setters build
 * one-off device requests and turn thrown exceptions into failure codes. The constructor registers
 * every cache as observed before it calls startPolling, and the playRequested flag links
 * setSelector, getSelectorRange and the favorite-play change handler.
 */
package app;

import app.browser.PlaybackController;
import app.browser.PlaybackUtils;
import app.media.Favorite;
import app.media.Listener;
import app.media.Player;
import app.ralmevel.AudioParamRequest;
import app.ralmevel.CachedRequest;
import app.ralmevel.FavListInfoRequest;
import app.ralmevel.FavPlayRequest;
import app.ralmevel.InfoSetupParamRequest;
import app.ralmevel.InfoSpaceTuneAutoRequest;
import app.ralmevel.InfoSpaceTuneRequest;
import app.ralmevel.InfoTimeZoneRequest;
import app.ralmevel.LRChannelRequest;
import app.ralmevel.NetworkParamRequest;
import app.ralmevel.PlayPodcastRequest;
import app.ralmevel.PlayTimerParamRequest;
import app.ralmevel.PlayTimerStatusRequest;
import app.ralmevel.SetupParamRequest;
import app.ralmevel.SpaceTuneAutoStatusRequest;
import app.ralmevel.SpotifyStatusRequest;
import app.ralmevel.TimeRequest;
import app.ralmevel.TimeZoneRequest;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.NumericLimits;
import app.radio.status.SelectorStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;
import R.ServiceLocator;
import app.session.AbsMcuControl;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFavListInfo;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFavPlay;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetLRChannel;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetNetworkParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayPodCast;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayTimerParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayTimerStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSetupParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSpaceTuneAutoStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSpotifyStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetTime;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetTimeZone;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSetupParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSpaceTune;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSpaceTuneAuto;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoTimeZone;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAPParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetTorleniaLanguage;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetAudioParameter;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetBack15Sec;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetFavOperateParam;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetFavPlay;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetForward15Sec;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetLRChannel;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetPlaySpotify;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetSetupParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MusicStreamingController extends AbsMcuControl {
    public static final Companion Companion = new Companion(null);
    /**
     * Matches a whole string of one or more digits followed by "sec", such as "90sec", with the
     * digits in group 1; "90 sec", "1.5sec" and "sec" do not match.
     */
    private static final Pattern secondsPattern = Pattern.compile("^([0-9]+)sec$");

    /**
     * setSelector sets this flag when the current selector is chosen again during favorite
     * playback, and sendFavPlayChanges clears it when the device's favorite-play result code
     * changes; while it is set, isFavPlayActive reports false, so getSelectorRange falls back to
     * the base selector.
     */
    private boolean playRequested;

    /**
     * The list returned by getObservers; it holds the sixteen caches added in the constructor but
     * not the inherited audioParameter, which is observed separately.
     */
    private final List<CachedRequest<?>> observers3 = new ArrayList<>();
    /**
     * Capability builder that the constructor fills once; afterwards only sendInfoSetupChanges
     * changes it, through the language flag, and getSettings builds a fresh snapshot from it on
     * every call.
     */
    private final TechnicsExtendedMenuCapability.Builder settings = new TechnicsExtendedMenuCapability.Builder();
    /**
     * Each cache below is read by one or more getters and watched through update, which has one
     * branch per cache type that routes to the matching send...Changes handler.
     */
    private final SetupParamRequest setupCache;
    private final InfoSetupParamRequest infoSetupCache;
    private final NetworkParamRequest networkCache;
    private final LRChannelRequest lrChannelCache;
    private final PlayTimerParamRequest playTimerCache;
    private final FavListInfoRequest favListCache;
    private final InfoSpaceTuneRequest spaceTuneCache;
    private final InfoSpaceTuneAutoRequest spaceTuneAutoCache;
    private final InfoTimeZoneRequest infoTimeZoneCache;
    private final TimeZoneRequest timeZoneCache;
    private final TimeRequest timeCache;
    private final PlayTimerStatusRequest playTimerStatusCache;
    /**
     * The pending language request, handed out once by createTorleniaLanguage. After that it stays
     * null until resetTorleniaLanguage builds a new one.
     */
    private SetTorleniaLanguage torleniaLanguage3;
    private final SpaceTuneAutoStatusRequest spaceTuneAutoStatusCache;
    private final SpotifyStatusRequest spotifyCache;
    private final PlayPodcastRequest podCastCache;
    private final FavPlayRequest favPlayCache;
    /**
     * Built once in the constructor and returned as the same instance by getDefaultSelector,
     * getDefaultFeatures and getNumericLimits respectively.
     */
    private final FunctionStatus2 defaultSelector;
    private final FunctionStatus defaultFeatures;
    private final NumericLimits defaultStatus;

    /**
     * Has no members; the public constructor takes a marker argument and only forwards to the
     * private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * Builds every cache against the given controller, fills the capability builder, registers
     * this object as observer of each cache, creates the pending language request and starts
     * polling, then builds the three default-status objects.
     */
    public MusicStreamingController(PlaybackController controller) {
        super(controller);
        try {
            this.setupCache = new SetupParamRequest(controller);
            this.infoSetupCache = new InfoSetupParamRequest(controller);
            this.networkCache = new NetworkParamRequest(controller);
            this.lrChannelCache = new LRChannelRequest(controller);
            this.playTimerCache = new PlayTimerParamRequest(controller);
            this.favListCache = new FavListInfoRequest(controller);
            this.spaceTuneCache = new InfoSpaceTuneRequest(controller);
            this.spaceTuneAutoCache = new InfoSpaceTuneAutoRequest(controller);
            this.infoTimeZoneCache = new InfoTimeZoneRequest(controller);
            this.timeZoneCache = new TimeZoneRequest(controller);
            this.timeCache = new TimeRequest(controller);
            this.playTimerStatusCache = new PlayTimerStatusRequest(controller);
            this.torleniaLanguage3 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
            this.spaceTuneAutoStatusCache = new SpaceTuneAutoStatusRequest(controller);
            this.spotifyCache = new SpotifyStatusRequest(controller);
            this.podCastCache = new PlayPodcastRequest(controller);
            this.favPlayCache = new FavPlayRequest(controller);

            // Dimmer modes are listed in the order OFF, MODE1, MODE2, DISPLAY_OFF; on the device
            // scale used by toDimmerValue this is 3, 2, 1, 0.
            this.settings.setHasMultiValuesDimmer(true);
            this.settings.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.OFF);
            this.settings.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.MODE1);
            this.settings.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.MODE2);
            this.settings.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF);
            this.settings.setHasSleep(true);
            // Sleep choices are in minutes with 0 last, the same scale that sleepToMinutes
            // produces from the device's "<n>sec" strings, so "1800sec" maps to the 30 entry.
            this.settings.addSleepMinutes(30);
            this.settings.addSleepMinutes(60);
            this.settings.addSleepMinutes(90);
            this.settings.addSleepMinutes(120);
            this.settings.addSleepMinutes(0);
            this.settings.setHasNetworkStandby(true);
            this.settings.setHasReMaster(true);
            this.settings.setHasPlayTimer(true);
            this.settings.setHasTimeZone(true);
            this.settings.setHasDigitalFilter(true);
            this.settings.setHasSpaceTune(true);
            // Vocal mode is reported as absent, although sendAudioChanges still forwards voicemode
            // changes and isVoiceMode still reads the flag.
            this.settings.setHasVocalMode(false);
            this.settings.addDigitalFilterValue(TechnicsExtendedMenuCapability.DigitalFilter.Filter1);
            this.settings.addDigitalFilterValue(TechnicsExtendedMenuCapability.DigitalFilter.Filter2);
            this.settings.addDigitalFilterValue(TechnicsExtendedMenuCapability.DigitalFilter.Filter3);

            // Each cache is added to observers3 and gets this object as observer, so its changes
            // reach update; a new cache would need both steps and a matching branch in update
            // before its values are forwarded.
            this.observers3.add(this.setupCache);
            this.setupCache.addObserver(this);
            this.observers3.add(this.infoSetupCache);
            this.infoSetupCache.addObserver(this);
            this.observers3.add(this.networkCache);
            this.networkCache.addObserver(this);
            this.observers3.add(this.lrChannelCache);
            this.lrChannelCache.addObserver(this);
            this.observers3.add(this.playTimerCache);
            this.playTimerCache.addObserver(this);
            this.observers3.add(this.favListCache);
            this.favListCache.addObserver(this);
            this.observers3.add(this.spaceTuneCache);
            this.spaceTuneCache.addObserver(this);
            this.observers3.add(this.spaceTuneAutoCache);
            this.spaceTuneAutoCache.addObserver(this);
            this.observers3.add(this.infoTimeZoneCache);
            this.infoTimeZoneCache.addObserver(this);
            this.observers3.add(this.timeZoneCache);
            this.timeZoneCache.addObserver(this);
            this.observers3.add(this.timeCache);
            this.timeCache.addObserver(this);
            this.observers3.add(this.playTimerStatusCache);
            this.playTimerStatusCache.addObserver(this);
            this.observers3.add(this.spaceTuneAutoStatusCache);
            this.spaceTuneAutoStatusCache.addObserver(this);
            this.observers3.add(this.spotifyCache);
            this.spotifyCache.addObserver(this);
            this.observers3.add(this.podCastCache);
            this.podCastCache.addObserver(this);
            this.observers3.add(this.favPlayCache);
            this.favPlayCache.addObserver(this);
            // audioParameter comes from the base class; it is observed here, and update handles it
            // first, but it is never put into observers3.
            this.audioParameter.addObserver(this);
            // Built again from the system language just before polling starts, and this is the
            // instance that the first createTorleniaLanguage call hands out.
            this.torleniaLanguage3 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
            // startPolling runs before defaultSelector, defaultFeatures and defaultStatus are
            // assigned below.
            startPolling();

            this.defaultSelector = new FunctionStatus2(0, false, false, false, false, false, true, true, true, true, false, false, false, false,
                    true, false, false, 113727, (DefaultConstructorMarker) null);

            this.defaultFeatures = new FunctionStatus(false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, true, true, false, true, true, true, false);

            this.defaultStatus = new NumericLimits(false, false, false, false, true, true, true, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, true, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, true, false, false, false, false,
                    false, false, false, -8388721, 8159, (DefaultConstructorMarker) null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds the nine favorite slots; slots missing from the device list stay empty.
    private List<Favorite> favItems(GetFavListInfo.Result favList) {
        // A null result or a null contents list leaves the search below with nothing to scan, so
        // all nine slots come out empty.
        ArrayList<GetFavListInfo.Content> contents = favList == null ? null : favList.contents;

        ArrayList<Favorite> result = new ArrayList<>(9);
        int num = 0;

        // num is incremented before use, so it runs from 1 to 9, matching the device's 1-based
        // ids, while result is 0-based: an entry with id 3 ends up at index 2.
        while (num < 9) {
            num++;

            GetFavListInfo.Content option = null;
            if (contents != null) {
                // Linear search per slot; with duplicate ids the first matching entry wins, and
                // entries with ids outside 1 to 9 are never picked.
                for (GetFavListInfo.Content element : contents) {
                    if (element.id == num) {
                        option = element;
                        break;
                    }
                }
            }

            // A found entry counts as registered, and it holds content unless its selector is
            // exactly "Empty"; the selector string becomes a number through parseSelector, so
            // "Spotify" gives 26 and an unknown name gives 255.
            result.add(option == null
                    ? new Favorite(false, false, 0, null, null, null, 63, null)
                    : new Favorite(true, !Intrinsics.areEqual(option.selector, "Empty"), parseSelector(option.selector), null, option.title, null, 40, null));
        }

        return result;
    }

    /**
     * Turns one device timer entry into a TimerItem; a null entry gives a disabled blank item,
     * which lets timerItems always return five entries.
     */
    private TimerItem timerEntryToItem(GetFavListInfo.Result favList, GetPlayTimerParam.TimerEntry item) {
        if (item == null) {
            return new TimerItem(false, false, false, false, false, false, false, false, false, 0, null, 0, 0, 0, 0, 0, 65535, null);
        }

        // source is the entry's own favorite number for "Favorite", otherwise 10, 11 or 0 from
        // sourceToFavNumber; favTitle then uses it as a favorite id, so a non-favorite source gets
        // a title only if the favorite list has an entry with that id.
        int source = sourceToFavNumber(item.source, item.favnum);
        String title = favTitle(favList, source);

        int startHour;

        // Each time is split on ":" and each part is parsed on its own: "07:30" gives 7 and 30;
        // "7" gives hour 7 and minute 0 because get(1) throws; a null or non-numeric field gives 0
        // for that part.
        try {
            startHour = Integer.parseInt(StringsKt.split(item.starttime, new String[]{":"}, false, 0).get(0));
        } catch (Exception e) {
            startHour = 0;
        }

        int startMinute;

        try {
            startMinute = Integer.parseInt(StringsKt.split(item.starttime, new String[]{":"}, false, 0).get(1));
        } catch (Exception e) {
            startMinute = 0;
        }

        int endHour;

        try {
            endHour = Integer.parseInt(StringsKt.split(item.stoptime, new String[]{":"}, false, 0).get(0));
        } catch (Exception e) {
            endHour = 0;
        }

        int endMinute;
        try {
            endMinute = Integer.parseInt(StringsKt.split(item.stoptime, new String[]{":"}, false, 0).get(1));
        } catch (Exception e) {
            endMinute = 0;
        }

        boolean status = item.status;
        int volume = item.volume;

        ArrayList<String> arrayList;

        // A weekday is true when its three-letter upper-case name is in the day list; a null list
        // leaves all seven false, and a lower-case "sun" does not match.
        arrayList = item.day;
        boolean su = arrayList != null && arrayList.contains("SUN");

        arrayList = item.day;
        boolean m = arrayList != null && arrayList.contains("MON");

        arrayList = item.day;
        boolean tu = arrayList != null && arrayList.contains("TUE");

        arrayList = item.day;
        boolean w = arrayList != null && arrayList.contains("WED");

        arrayList = item.day;
        boolean th = arrayList != null && arrayList.contains("THU");

        arrayList = item.day;
        boolean f = arrayList != null && arrayList.contains("FRI");

        arrayList = item.day;
        boolean sa = arrayList != null && arrayList.contains("SAT");

        // The constructor takes the flags Monday through Saturday first and Sunday last, which is
        // not the order in which they were read above.
        return new TimerItem(status, item.repeat, m, tu, w, th, f, sa, su, source, title, startHour, startMinute, endHour, endMinute, volume);
    }

    /**
     * Always returns exactly five items, Timer1 to Timer5 in that order, with blank items where
     * the result or a timer is null.
     */
    private List<TimerItem> timerItems(GetPlayTimerParam.Result timers) {
        List<TimerItem> destination = new ArrayList<>();

        // Titles come from the favorite cache at call time, so the old and new lists built by
        // sendPlayTimerChanges share the same titles, and a title difference alone never shows up
        // as a timer change there.
        GetFavListInfo.Result favList = favListCache.getResult();

        TimerItem timerItem = timerEntryToItem(favList, timers == null ? null : timers.Timer1);
        destination.add(timerItem);

        timerItem = timerEntryToItem(favList, timers == null ? null : timers.Timer2);
        destination.add(timerItem);

        timerItem = timerEntryToItem(favList, timers == null ? null : timers.Timer3);
        destination.add(timerItem);

        timerItem = timerEntryToItem(favList, timers == null ? null : timers.Timer4);
        destination.add(timerItem);

        timerItem = timerEntryToItem(favList, timers == null ? null : timers.Timer5);
        destination.add(timerItem);

        return destination;
    }

    /**
     * Passes 0 to 5 through unchanged; null or any other value, such as 6, gives -1.
     */
    private int spaceTuneAutoToValue(Integer status) {
        if (status != null && status.intValue() == 0) {
            return 0;
        }
        if (status != null && status.intValue() == 1) {
            return 1;
        }
        if (status != null && status.intValue() == 2) {
            return 2;
        }
        if (status != null && status.intValue() == 3) {
            return 3;
        }
        if (status != null && status.intValue() == 4) {
            return 4;
        }
        if (status != null && status.intValue() == 5) {
            return 5;
        }
        return -1;
    }

    /**
     * Returns the title of the first entry whose id equals number, or "" when the result, its
     * contents or a matching entry is missing.
     */
    private String favTitle(GetFavListInfo.Result favList, int number) {
        ArrayList<GetFavListInfo.Content> contents;

        if (favList == null) {
            contents = null;
        } else {
            contents = favList.contents;
        }

        if (contents == null) {
            return "";
        }

        for (GetFavListInfo.Content item : contents) {
            if (item.id == number) {
                return item.title;
            }
        }

        return "";
    }

    /**
     * True only when no reselection is pending and the cached favorite-play result code is 0; an
     * empty cache counts as inactive.
     */
    private boolean isFavPlayActive() {
        if (playRequested) {
            return false;
        }

        GetFavPlay.Result item = favPlayCache.getResult();

        return item != null && item.result == 0;
    }

    /**
     * With no previous result every field is sent once; afterwards only fields that differ are
     * sent. auxgain is a string, so it is compared with null-aware equality and converted by
     * parseAuxGain. Space tune is sent as 0 to 4 or -1, with -1 for both extra arguments.
     */
    private void sendAudioChanges(Listener.PreferenceWriter writer, String deviceId, GetAudioParameter.Result oldValue, GetAudioParameter.Result newValue) {
        if (oldValue == null || oldValue.multiStateDimmer != newValue.multiStateDimmer) {
            // The device dimmer number is turned back into a mode ordinal by dimmerToMode; for
            // example, device value 0 becomes DISPLAY_OFF.
            writer.onDimmerChanged(deviceId, dimmerToMode(newValue.multiStateDimmer));
        }

        if (oldValue == null || oldValue.tonecontrol != newValue.tonecontrol) {
            writer.onToneControlChanged(deviceId, newValue.tonecontrol);
        }

        if (oldValue == null || oldValue.bass != newValue.bass) {
            writer.onBassChanged(deviceId, newValue.bass);
        }

        if (oldValue == null || oldValue.middle != newValue.middle) {
            writer.onMiddleChanged(deviceId, newValue.middle);
        }

        if (oldValue == null || oldValue.treble != newValue.treble) {
            writer.onTrebleChanged(deviceId, newValue.treble);
        }

        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.auxgain, newValue.auxgain)) {
            writer.onAuxGainChanged(deviceId, parseAuxGain(newValue.auxgain));
        }

        if (oldValue == null || oldValue.spacetune != newValue.spacetune) {
            writer.onSpaceTuneChanged(deviceId, spaceTuneToInt(newValue.spacetune), -1, -1);
        }

        if (oldValue == null || oldValue.voicemode != newValue.voicemode) {
            writer.onVoiceModeChanged(deviceId, newValue.voicemode);
        }
    }

    /**
     * Any change in the result code, including the first result seen, clears playRequested before
     * the selector is announced again.
     */
    private void sendFavPlayChanges(Listener.PreferenceWriter writer, String deviceId, GetFavPlay.Result oldValue, GetFavPlay.Result newValue) {
        if (oldValue == null || oldValue.result != newValue.result) {
            playRequested = false;

            // When the favorite selector feature is on, result code 0 is reported as selector 112,
            // the same value getSelectorRange reports, and any other code reports the base
            // selector; with the feature off, only the flag is cleared.
            if (ServiceLocator.getConfigurationProvider().isFavoriteSelectorEnabled()) {
                if (newValue.result == 0) {
                    writer.onSelectorChanged(deviceId, 112);
                } else {
                    writer.onSelectorChanged(deviceId, super.getSelectorRange().getSelector());
                }
            }
        }
    }

    /**
     * Both sides are expanded to the nine fixed slots, so the loop always runs nine times and
     * reports, with its 0-based index, each slot whose Favorite is not equal to the old one; a
     * null previous list compares against nine empty slots.
     */
    private void sendFavListChanges(Listener.PreferenceWriter writer, String deviceId, GetFavListInfo.Result oldValue, GetFavListInfo.Result newValue) {
        List<Favorite> oldItems = favItems(oldValue);
        List<Favorite> newItems = favItems(newValue);

        int loop = Math.min(oldItems.size(), newItems.size());
        int i = 0;

        while (i < loop) {
            int index = i;
            i = index + 1;

            Favorite oldItem = oldItems.get(index);
            Favorite newItem = newItems.get(index);

            if (!Intrinsics.areEqual(oldItem, newItem)) {
                writer.onFavoriteChanged(deviceId, index, newItem);
            }
        }
    }

    /**
     * Ignores both results: it always sends the full zone list from the cache, then the current
     * zone when currentTimeZone can resolve it.
     */
    private void sendInfoTimeZoneChanges(Listener.PreferenceWriter writer, String deviceId, InfoTimeZone.Result oldValue, InfoTimeZone.Result newValue) {
        writer.onTimeZonesChanged(deviceId, getTimeZones());

        Player.Metadata timeZone = currentTimeZone();

        if (timeZone != null) {
            writer.onTimeZoneChanged(deviceId, timeZone);
        }
    }

    /**
     * Channel strings are compared null-safely, and the new one is turned into a ChannelMode by
     * the inherited parseChannelMode.
     */
    private void sendLRChannelChanges(Listener.PreferenceWriter writer, String deviceId, GetLRChannel.Result oldValue, GetLRChannel.Result newValue) {
        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.channel, newValue.channel)) {
            writer.onChannelModeChanged(deviceId, parseChannelMode(newValue.channel));
        }
    }

    /**
     * Only the dhcp flag is forwarded here; the signal level is read on demand through
     * getSignalLevel.
     */
    private void sendNetworkChanges(Listener.PreferenceWriter writer, String deviceId, GetNetworkParam.Result oldValue, GetNetworkParam.Result newValue) {
        if (oldValue == null || oldValue.dhcp != newValue.dhcp) {
            writer.onDhcpChanged(deviceId, newValue.dhcp);
        }
    }

    private void sendPodCastChanges(Listener.PreferenceWriter writer, String deviceId, GetPlayPodCast.Result oldValue, GetPlayPodCast.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status) {
            writer.onPodcastStatusChanged(deviceId, newValue.status);
        }
    }

    /**
     * Sends status and number on every notification that has a result, without comparing with the
     * previous value.
     */
    private void sendPlayTimerStatusChanges(Listener.PreferenceWriter writer, String deviceId, GetPlayTimerStatus.Result oldValue, GetPlayTimerStatus.Result newValue) {
        writer.onPlayTimerStatusChanged(deviceId, newValue.status, newValue.number);
    }

    /**
     * Reacts only to a change in the language list. hasLanguage becomes true when the list is
     * non-null and non-empty, and a new capability snapshot is sent only when that flag flips, for
     * example from an empty list to a list of two languages.
     */
    private void sendInfoSetupChanges(Listener.PreferenceWriter writer, String deviceId, InfoSetupParam.Result oldValue, InfoSetupParam.Result newValue) {
        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.language, newValue.language)) {
            boolean previous = settings.getHasLanguage();

            InfoSetupParam.TypeList language = newValue.language;
            ArrayList<String> list;
            settings.setHasLanguage(language != null && (list = language.list) != null && !list.isEmpty());

            if (previous != settings.getHasLanguage()) {
                writer.onExtendedMenuCapabilityChanged(deviceId, settings.build());
            }
        }
    }

    private void sendSetupChanges(Listener.PreferenceWriter writer, String deviceId, GetSetupParam.Result oldValue, GetSetupParam.Result newValue) {
        // Language is sent as 1 for "French" and 0 for anything else, and sleep is sent in
        // minutes, so "90sec" becomes 2.
        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.language, newValue.language)) {
            writer.onLanguageChanged(deviceId, languageToInt(newValue.language));
        }

        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.sleep, newValue.sleep)) {
            writer.onSleepChanged(deviceId, sleepToMinutes(newValue.sleep));
        }

        // autooff and remaster are booleans compared directly; the string fields above use
        // null-aware equality because a missing previous result and a null string both compare as
        // null.
        if (oldValue == null || oldValue.autooff != newValue.autooff) {
            writer.onAutoOffChanged(deviceId, newValue.autooff);
        }

        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.netstandby, newValue.netstandby)) {
            // Net standby is sent as the OnOffAuto ordinal; a null or unknown string counts as
            // AUTO.
            writer.onNetworkStandbyChanged(deviceId, parseNetStandby(newValue.netstandby).ordinal());
        }

        if (oldValue == null || oldValue.remaster != newValue.remaster) {
            writer.onRemasterChanged(deviceId, newValue.remaster);
        }
    }

    /**
     * The auto and manual space tune flags are always sent together, so the auto flag is taken
     * from the auto cache's current result, or false when it has none.
     */
    private void sendSpaceTuneChanges(Listener.PreferenceWriter writer, String deviceId, InfoSpaceTune.Result oldValue, InfoSpaceTune.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status) {
            InfoSpaceTuneAuto.Result item = spaceTuneAutoCache.getResult();

            writer.onSpaceTuneStatusChanged(deviceId, item != null && item.status, newValue.status);
        }
    }

    /**
     * Works like sendSpaceTuneChanges with the roles swapped: the auto flag comes from the new
     * result and the manual flag from the manual cache, or false when that cache is empty.
     */
    private void sendSpaceTuneAutoChanges(Listener.PreferenceWriter writer, String deviceId, InfoSpaceTuneAuto.Result oldValue, InfoSpaceTuneAuto.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status) {
            boolean autoStatus = newValue.status;

            InfoSpaceTune.Result item = spaceTuneCache.getResult();

            writer.onSpaceTuneStatusChanged(deviceId, autoStatus, item != null && item.status);
        }
    }

    /**
     * The status is sent as 0 to 5, or -1 for any other value, through spaceTuneAutoToValue.
     */
    private void sendSpaceTuneAutoStatusChanges(Listener.PreferenceWriter writer, String deviceId, GetSpaceTuneAutoStatus.Result oldValue, GetSpaceTuneAutoStatus.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status) {
            writer.onSpaceTuneAutoStatusChanged(deviceId, spaceTuneAutoToValue(newValue.status));
        }
    }

    private void sendSpotifyChanges(Listener.PreferenceWriter writer, String deviceId, GetSpotifyStatus.Result oldValue, GetSpotifyStatus.Result newValue) {
        if (oldValue == null || oldValue.status != newValue.status) {
            writer.onSpotifyStatusChanged(deviceId, newValue.status);
        }
    }

    /**
     * UTC time and local time are compared separately with null-aware equality, and each is sent
     * only when it changed.
     */
    private void sendTimeChanges(Listener.PreferenceWriter writer, String deviceId, GetTime.Result oldValue, GetTime.Result newValue) {
        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.time, newValue.time)) {
            writer.onTimeChanged(deviceId, newValue.time);
        }

        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.localtime, newValue.localtime)) {
            writer.onLocalTimeChanged(deviceId, newValue.localtime);
        }
    }

    /**
     * Reacts only to the selected zone string; the zone sent is looked up again through
     * currentTimeZone, and nothing is sent when no zone entry has that region.
     */
    private void sendTimeZoneChanges(Listener.PreferenceWriter writer, String deviceId, GetTimeZone.Result oldValue, GetTimeZone.Result newValue) {
        if (!Intrinsics.areEqual(oldValue == null ? null : oldValue.timezone, newValue.timezone)) {
            Player.Metadata timeZone = currentTimeZone();

            if (timeZone != null) {
                writer.onTimeZoneChanged(deviceId, timeZone);
            }
        }
    }

    /**
     * Both sides expand to five items, so up to five onTimerChanged calls go out, each with the
     * 0-based timer index, one for each timer whose TimerItem is not equal to the old one.
     */
    private void sendPlayTimerChanges(Listener.PreferenceWriter writer, String deviceId, GetPlayTimerParam.Result oldValue, GetPlayTimerParam.Result newValue) {
        List<TimerItem> oldItems = timerItems(oldValue);
        List<TimerItem> newItems = timerItems(newValue);

        int loop = Math.min(oldItems.size(), newItems.size());
        int i = 0;

        while (i < loop) {
            int index = i;
            i = index + 1;

            TimerItem oldItem = oldItems.get(index);
            TimerItem newItem = newItems.get(index);

            if (!Intrinsics.areEqual(oldItem, newItem)) {
                writer.onTimerChanged(deviceId, index, newItem);
            }
        }
    }

    /**
     * The hashCode switch only narrows the choice; equals then checks the exact spelling, so "on"
     * in lower case, any other string and null all fall through to AUTO.
     */
    private TechnicsExtendedMenuCapability.OnOffAuto parseNetStandby(String value) {
        if (value != null) {
            switch(value.hashCode()) {
                case 2559:
                    if (value.equals("On")) {
                        return TechnicsExtendedMenuCapability.OnOffAuto.ON;
                    }
                    break;
                case 79183:
                    if (value.equals("Off")) {
                        return TechnicsExtendedMenuCapability.OnOffAuto.OFF;
                    }
                    break;
                case 2052559:
                    if (value.equals("Auto")) {
                        return TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
                    }
                    break;
            }
        }

        return TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
    }

    // Maps a dimmer mode ordinal to the device's dimmer value; null for an unknown mode.
    private Integer toDimmerValue(int mode) {
        // The device scale runs opposite to the ordinals: OFF is 3, MODE1 is 2, MODE2 is 1 and
        // DISPLAY_OFF is 0; dimmerToMode is the reverse mapping.
        if (mode == TechnicsExtendedMenuCapability.DimmerMode.OFF.ordinal()) {
            return Integer.valueOf(3);
        }

        if (mode == TechnicsExtendedMenuCapability.DimmerMode.MODE1.ordinal()) {
            return Integer.valueOf(2);
        }

        if (mode == TechnicsExtendedMenuCapability.DimmerMode.MODE2.ordinal()) {
            return Integer.valueOf(1);
        }

        if (mode == TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF.ordinal()) {
            return Integer.valueOf(0);
        }

        return null;
    }

    /**
     * Only "French" gives 1; "English", null and every other string give 0.
     */
    private int languageToInt(String language) {
        if (!Intrinsics.areEqual(language, "English")) {
            if (Intrinsics.areEqual(language, "French")) {
                return 1;
            }

            return 0;
        }

        return 0;
    }

    // Converts a "<n>sec" sleep value to minutes, rounding up.
    private int sleepToMinutes(String sleep) {
        // "OFF", null and any string that does not match secondsPattern all give 0.
        if (Intrinsics.areEqual(sleep, "OFF")) {
            return 0;
        }

        if (sleep == null) {
            return 0;
        }

        Matcher matcher = secondsPattern.matcher(sleep);
        if (!matcher.matches()) {
            return 0;
        }
        String group = matcher.group(1);

        // A digit string too large for an int makes toIntOrNull return null, which counts as 0
        // seconds.
        Integer option = StringsKt.toIntOrNull(group);
        int seconds = option == null ? 0 : option;

        // Any remainder rounds up: 90 seconds is 1 minute with 30 seconds left over, so the result
        // is 2; 3600 gives exactly 60, and "0sec" gives 0.
        int minutes = seconds / 60;
        if ((seconds % 60) != 0) {
            minutes++;
        }

        return minutes;
    }

    /**
     * Maps a timer's source name to a number: "Internet Radio" gives 10, "Podcasts" gives 11,
     * "Favorite" gives the entry's own favorite number, and "USB", null or any other name gives 0.
     */
    private int sourceToFavNumber(String sourceName, int id) {
        int source = 0;

        if (sourceName != null) {
            // The switch on hashCode only picks a candidate; equals confirms the exact name before
            // source changes, so a string with a clashing hash keeps 0.
            switch(sourceName.hashCode()) {
                case -858352036:
                    if (sourceName.equals("Internet Radio")) {
                        source = 10;
                    }
                    break;
                case 84324:
                    if (sourceName.equals("USB")) {
                        source = 0;
                    }
                    break;
                case 376914447:
                    if (sourceName.equals("Podcasts")) {
                        source = 11;
                    }
                    break;
                case 1115434428:
                    if (sourceName.equals("Favorite")) {
                        source = id;
                    }
                    break;
                default:
                    break;
            }
        }

        return source;
    }

    /**
     * The latest signal level from the network cache, or 0 before any result arrives.
     */
    public final int getSignalLevel() {
        GetNetworkParam.Result item = networkCache.getResult();

        return item == null ? 0 : item.signallevel;
    }

    /**
     * Reverses toDimmerValue; null and values outside 0 to 3, such as 7, fall back to OFF.
     */
    private int dimmerToMode(Integer value) {
        if (value != null && value.intValue() == 0) {
            return TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF.ordinal();
        }

        if (value != null && value.intValue() == 1) {
            return TechnicsExtendedMenuCapability.DimmerMode.MODE2.ordinal();
        }

        if (value != null && value.intValue() == 2) {
            return TechnicsExtendedMenuCapability.DimmerMode.MODE1.ordinal();
        }

        if (value != null && value.intValue() == 3) {
            return TechnicsExtendedMenuCapability.DimmerMode.OFF.ordinal();
        }

        return TechnicsExtendedMenuCapability.DimmerMode.OFF.ordinal();
    }

    /**
     * Passes 0 to 4 through unchanged; null or any other value gives -1.
     */
    private int spaceTuneToInt(Integer value) {
        if (value != null && value.intValue() == 0) {
            return 0;
        }
        if (value != null && value.intValue() == 1) {
            return 1;
        }
        if (value != null && value.intValue() == 2) {
            return 2;
        }
        if (value != null && value.intValue() == 3) {
            return 3;
        }
        if (value != null && value.intValue() == 4) {
            return 4;
        }
        return -1;
    }

    /**
     * Operations this device does not offer throw UnsupportedOperationException on every call.
     */
    @Override
    public int getEastAsianCharacter() { throw new UnsupportedOperationException(); }

    /**
     * Setup-derived flags such as this one read false until the setup cache holds a result.
     */
    @Override
    public boolean isRemasterOn() {
        GetSetupParam.Result result = setupCache.getResult();

        return result == null ? false : result.remaster;
    }

    /**
     * Reverse of parseAuxGain: 0 is "Low", 1 is "High", and any other id gives null.
     */
    @Override
    protected String getAuxName(int id) {
        if (id == 0) {
            return "Low";
        }

        if (id == 1) {
            return "High";
        }

        return null;
    }

    @Override
    public void clearSpotify() { spotifyCache.clear(); }

    /**
     * Sends a one-off request and returns true only when a result comes back with code 0; any
     * exception counts as false.
     */
    @Override
    public boolean playSpotify() {
        boolean z = false;

        try {
            SetPlaySpotify.Result result = (new SetPlaySpotify(getHostName(), getPort())).execute();
            z = result != null && result.result == 0;
        } catch (Exception e) {
            z = false;
        }

        return z;
    }

    @Override
    public void playMusicUrl(String url) {
        throw new UnsupportedOperationException();
    }

    /**
     * App positions are 0-based and device numbers 1-based, so position 0 deletes favorite 1. The
     * device's result code is returned as is, and 1 stands in for any exception, including a
     * missing result.
     */
    @Override
    public int deleteFavorite(int position) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();

        param.operation = "delete";
        param.number = position + 1;

        int i = 1;
        try {
            i = (new SetFavOperateParam(getHostName(), getPort(), param)).execute().result;
        } catch (Exception e) {
            i = 1;
        }

        return i;
    }

    /**
     * Only the autooff field is filled in; 0 means the inherited applySetupParam returned NONE,
     * and any other outcome becomes 1.
     */
    @Override
    public int setAutoOff(boolean enabled) {
        SetSetupParam.Param param = new SetSetupParam.Param();

        param.autooff = enabled;

        return applySetupParam(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    /**
     * Reverse of parseSelector for the same fifteen names; any other key, such as 112 or 255,
     * gives null.
     */
    @Override
    protected String getSelectorName(int key) {
        String name;
        if (key != 1) {
            if (key != 2) {
                if (key != 3) {
                    if (key != 14) {
                        if (key != 18) {
                            if (key != 115) {
                                switch (key) {
                                    case 20:
                                        name = "DMR";
                                        break;
                                    case 21:
                                        name = "InternetRadio";
                                        break;
                                    case 22:
                                        name = "Podcasts";
                                        break;
                                    case 23:
                                        name = "TIDAL";
                                        break;
                                    case 24:
                                        name = "Deezer";
                                        break;
                                    case 25:
                                        name = "AmazonMusic";
                                        break;
                                    case 26:
                                        name = "Spotify";
                                        break;
                                    case 27:
                                        name = "ROON";
                                        break;
                                    case 28:
                                        name = "AirPlay";
                                        break;
                                    default:
                                        name = null;
                                        break;
                                }
                            } else {
                                name = "Multiroom";
                            }
                        } else {
                            name = "OPT";
                        }
                    } else {
                        name = "Cast";
                    }
                } else {
                    name = "AUX";
                }
            } else {
                name = "Bluetooth";
            }
        } else {
            name = "USBF";
        }

        return name;
    }

    /**
     * The mode is converted with the inherited channelModeToString. Code 0 maps to NONE; any other
     * code, a missing result or any exception maps to FAILED.
     */
    @Override
    public Player.ResultCode setChannelMode(Player.ChannelMode channel) {
        Player.ResultCode resultCode;

        try {
            SetLRChannel setLRChannel = (new SetLRChannel(getHostName(), getPort(), channelModeToString(channel)));
            SetLRChannel.Result result = setLRChannel.execute();
            resultCode = result.result == 0 ? Player.ResultCode.NONE : Player.ResultCode.FAILED;
        } catch (Exception e) {
            resultCode = Player.ResultCode.FAILED;
        }

        return resultCode;
    }

    /**
     * False until the Spotify status cache holds a result.
     */
    @Override
    public boolean isSpotifyPlaying() {
        GetSpotifyStatus.Result item = spotifyCache.getResult();

        return item == null ? false : item.status;
    }

    /**
     * The audio getters in this class return 0 or false until the inherited audio cache holds a
     * result.
     */
    @Override
    public int getTreble() {
        GetAudioParameter.Result item = audioParameter.getResult();

        return item == null ? 0 : item.treble;
    }

    /**
     * null until the time cache holds a result.
     */
    @Override
    public String getTime() {
        GetTime.Result item = timeCache.getResult();

        return item == null ? null : item.time;
    }

    /**
     * Goes through languageToInt, so an empty setup cache gives 0, the same value as "English".
     */
    @Override
    public int getLanguageInt() {
        GetSetupParam.Result item = setupCache.getResult();

        return languageToInt(item == null ? null : item.language);
    }

    @Override
    public Player.TrackItem[] readEqualizerStatus() { throw new UnsupportedOperationException(); }

    /**
     * Returns the device's result code, or 1 if building or running the request throws, including
     * when no result comes back.
     */
    @Override
    public int setAccessPoint(String ssid, String password) {
        SetAPParam.Param param = new SetAPParam.Param();

        param.ssid = ssid;
        param.password = password;

        int i;

        try {
            SetAPParam setAPParam = (new SetAPParam(getHostName(), getPort(), param));
            SetAPParam.Result result = setAPParam.execute();
            i = result.result;
        } catch (Exception e) {
            i = 1;
        }

        return i;
    }

    @Override
    public TechnicsExtendedMenuCapability.DigitalFilter getDigitalFilter() { throw new UnsupportedOperationException(); }

    /**
     * Converted with sleepToMinutes, so an empty cache and "OFF" both give 0.
     */
    @Override
    public int getSleepMinutes() {
        GetSetupParam.Result item = setupCache.getResult();

        return sleepToMinutes(item == null ? null : item.sleep);
    }

    /**
     * Same pattern as playSpotify: true only for a returned result with code 0, false for any
     * other code or exception.
     */
    @Override
    public boolean back15Sec() {
        boolean z = false;

        try {
            SetBack15Sec.Result result = (new SetBack15Sec(getHostName(), getPort())).execute();
            z = result != null && result.result == 0;
        } catch (Exception e) {
            z = false;
        }

        return z;
    }

    /**
     * Replaces the pending request, so the next createTorleniaLanguage hands out one built from the
     * current system language.
     */
    @Override
    public void refreshTorleniaLanguage() {
        // A throwable from the request constructor is rethrown unchanged, and the previous pending
        // request stays in place because the assignment never happens.
        try {
            torleniaLanguage3 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getMiddle() {
        GetAudioParameter.Result item = audioParameter.getResult();

        return item == null ? 0 : item.middle;
    }

    /**
     * Only treble is filled in before the inherited applyAudioParameter sends the request, and its
     * result code is returned unchanged.
     */
    @Override
    public Player.ResultCode setTreble(int value) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();

        param.treble = value;

        return applyAudioParameter(param);
    }

    @Override
    public Player.SourceInfo getMusicUrl(int group, int track) { throw new UnsupportedOperationException(); }

    /**
     * During favorite playback with the feature on, reports selector 112 with 0 as the first
     * argument; otherwise it returns the base range. getInputSelector and setSelector bypass this
     * override.
     */
    @Override
    public SelectorStatus getSelectorRange() {
        SelectorStatus result;

        if (isFavPlayActive() && ServiceLocator.getConfigurationProvider().isFavoriteSelectorEnabled()) {
            result = new SelectorStatus(0, 112);
        } else {
            result = super.getSelectorRange();
        }

        return result;
    }

    @Override
    public Player.Group[] readChannelGroups() { throw new UnsupportedOperationException(); }

    @Override
    public void setMusicUrl(int group, int track, Player.SourceInfo song) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean analogOut() { throw new UnsupportedOperationException(); }

    @Override
    public FunctionStatus2 getDefaultSelector() {
        return defaultSelector;
    }

    @Override
    public int setPresetIndex(int group) { throw new UnsupportedOperationException(); }

    /**
     * Converts the cached device value into a mode ordinal, so device 0 gives DISPLAY_OFF, and an
     * empty cache gives OFF.
     */
    @Override
    public int getDimmerMode() {
        GetAudioParameter.Result item = audioParameter.getResult();

        return dimmerToMode(item == null ? null : Integer.valueOf(item.multiStateDimmer));
    }

    /**
     * Always the base class value, so favorite playback never changes what this reports.
     */
    @Override
    public SelectorStatus getInputSelector() {
        return super.getSelectorRange();
    }

    @Override
    public int digitalOutputFs() { throw new UnsupportedOperationException(); }

    /**
     * Resolves the selected zone string against the zone list. The first entry whose region equals
     * it supplies country, region and zone string. The result is null when either cache is empty,
     * any level of the list is null, or no entry matches.
     */
    @Override
    public Player.Metadata currentTimeZone() {
        GetTimeZone.Result result = timeZoneCache.getResult();

        String current = result == null ? null : result.timezone;
        if (current == null) {
            return null;
        }

        InfoTimeZone.Result item = infoTimeZoneCache.getResult();
        ArrayList<InfoTimeZone.TimeZoneEntry> areas;
        InfoTimeZone.ValueContainer value;
        InfoTimeZone.TimeZoneAreas timezoneAreas;

        if (item != null && (value = item.value) != null && (timezoneAreas = value.timezoneAreas) != null) {
            areas = timezoneAreas.areas;
        } else {
            areas = null;
        }

        if (areas == null) {
            return null;
        }

        for (InfoTimeZone.TimeZoneEntry entry : areas) {
            if (Intrinsics.areEqual(entry.region, current)) {
                return new Player.Metadata(entry.country, entry.region, entry.timezoneString);
            }
        }

        return null;
    }

    /**
     * Same pattern as setAutoOff, filling only the remaster field.
     */
    @Override
    public int setRemaster(boolean value) {
        SetSetupParam.Param param = new SetSetupParam.Param();

        param.remaster = value;

        return applySetupParam(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    @Override
    public boolean isAutoOff() {
        GetSetupParam.Result response = setupCache.getResult();

        return response == null ? false : response.autooff;
    }

    @Override
    public int getDbass() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean powerOnFromNetwork() { throw new UnsupportedOperationException(); }

    /**
     * Always nine slots, in favorite-number order, built from the current favorite cache.
     */
    @Override
    public List<Favorite> getFavItems() {
        return favItems(favListCache.getResult());
    }

    @Override
    public void stopMusic() { throw new UnsupportedOperationException(); }

    /**
     * Bundles the auto flag, the manual flag and the 0 to 4 (or -1) space tune level; each is
     * false or -1 when its cache is empty, and the last two arguments are always -1.
     */
    @Override
    public Player.PlaybackState getSpaceTuneState() {
        InfoSpaceTuneAuto.Result item = spaceTuneAutoCache.getResult();
        boolean autoEnabled = item != null && item.status;

        InfoSpaceTune.Result item2 = spaceTuneCache.getResult();
        boolean enabled = item2 != null && item2.status;

        GetAudioParameter.Result value4 = audioParameter.getResult();

        return new Player.PlaybackState(autoEnabled, enabled, spaceTuneToInt(value4 == null ? null : Integer.valueOf(value4.spacetune)), -1, -1);
    }

    @Override
    public boolean isToneControl() {
        GetAudioParameter.Result response = audioParameter.getResult();

        return response == null ? false : response.tonecontrol;
    }

    @Override
    public boolean transmitterMode() { throw new UnsupportedOperationException(); }

    /**
     * Choosing the current selector again while the cached favorite-play code is 0 is handled here
     * without calling super: playRequested is set, the selector is echoed to the callback, and 0
     * is returned. Any other selector, or no favorite playback, goes to the base setSelector.
     */
    @Override
    public int setSelector(int selector) {
        // super.getSelectorRange is used so the favorite-play override cannot hide the real
        // current selector.
        if (super.getSelectorRange().getSelector() == selector) {
            GetFavPlay.Result item = favPlayCache.getResult();

            if (item != null && item.result == 0) {
                // With the flag set, isFavPlayActive is false, so getSelectorRange reports the
                // base selector until sendFavPlayChanges sees the result code change and clears
                // the flag.
                playRequested = true;
                // With no callback registered, the flag and the return value are the only record
                // of the request.
                Listener.PreferenceWriter it = getCallback();
                if (it != null) {
                    it.onSelectorChanged(getUuid(), selector);
                }
                return 0;
            }
        }

        return super.setSelector(selector);
    }

    @Override
    public int getPresetIndex() { throw new UnsupportedOperationException(); }

    /**
     * An unknown mode returns 1 without sending anything; a known mode is first converted to the
     * device scale, so MODE1 sends 2.
     */
    @Override
    public int setDimmer(int mode) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();

        // The converted value is stored in the request and also kept for the null check below.
        Integer it = param.multiStateDimmer = toDimmerValue(mode);

        if (it == null) {
            return 1;
        }

        return applyAudioParameter(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    @Override
    public boolean isPodCastOn() {
        GetPlayPodCast.Result item = podCastCache.getResult();

        return item == null ? false : item.status;
    }

    @Override
    public boolean volumeLimit() { throw new UnsupportedOperationException(); }

    /**
     * Builds a new list on each call, in the cache's order; the list is empty when any level of
     * the zone data is missing.
     */
    @Override
    public List<Player.Metadata> getTimeZones() {
        ArrayList<Player.Metadata> list = new ArrayList<>();

        InfoTimeZone.Result result = infoTimeZoneCache.getResult();
        ArrayList<InfoTimeZone.TimeZoneEntry> areas = null;

        if (result != null) {
            InfoTimeZone.ValueContainer value = result.value;
            if (value != null) {
                InfoTimeZone.TimeZoneAreas timezoneAreas = value.timezoneAreas;
                if (timezoneAreas != null) {
                    areas = timezoneAreas.areas;
                }
            }
        }

        if (areas == null) {
            return list;
        }

        for (InfoTimeZone.TimeZoneEntry it : areas) {
            list.add(new Player.Metadata(it.country, it.region, it.timezoneString));
        }

        return list;
    }

    /**
     * Both positions are converted from 0-based to 1-based, so moving position 0 to position 2
     * asks the device to move favorite 1 to 3. Any exception, including a missing result, returns
     * 1.
     */
    @Override
    public int moveFavorite(int position1, int positions) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();

        param.operation = "move";
        param.number = position1 + 1;
        param.destnumber = positions + 1;

        try {
            SetFavOperateParam setFavOperateParam = new SetFavOperateParam(getHostName(), getPort(), param);

            SetFavOperateParam.Result result = setFavOperateParam.execute();

            return result.result;
        } catch (Exception e) {
            return 1;
        }
    }

    // Hands out the pending language request once.
    @Override
    protected SetTorleniaLanguage createTorleniaLanguage() {
        SetTorleniaLanguage result = torleniaLanguage3;
        // Cleared so that later calls get null until resetTorleniaLanguage sets a new request.
        torleniaLanguage3 = null;
        return result;
    }

    /**
     * null until the play timer status cache holds a result; otherwise its status and number are
     * wrapped.
     */
    @Override
    public Player.Volume getPlayTimerStatus() {
        GetPlayTimerStatus.Result playTimerStatus = playTimerStatusCache.getResult();

        if (playTimerStatus == null) {
            return null;
        }
        return new Player.Volume(playTimerStatus.status, playTimerStatus.number);
    }

    @Override
    protected List<CachedRequest<?>> getObservers() { return observers3; }

    @Override
    public void sendIr(String ir) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean mqa() { throw new UnsupportedOperationException(); }

    @Override
    public Player.ResultCode setMiddle(int value) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();

        param.middle = value;

        return applyAudioParameter(param);
    }

    @Override
    public boolean setDimmer(boolean value) { throw new UnsupportedOperationException(); }

    /**
     * Always five items, built from the current play timer cache with titles from the current
     * favorite list.
     */
    @Override
    public List<TimerItem> getTimers() {
        return timerItems(playTimerCache.getResult());
    }

    @Override
    public int getTrackCount() { throw new UnsupportedOperationException(); }

    @Override
    public FunctionStatus getDefaultFeatures() {
        return defaultFeatures;
    }

    /**
     * Only bank 8 plays a favorite. retries is the 1-based favorite number and has to lie between
     * 1 and 9, since items.get(retries - 1) otherwise throws IndexOutOfBoundsException, which is
     * not caught. The status is 0 once the play request returns, 4 when the slot is not
     * registered, and 1 for other banks or a thrown exception.
     */
    @Override
    public FolderMusicPlayStatus createDelayPreset(int bank, int holdTime, int videoFormat, int frameRate, int retries) {
        List<Favorite> items = getFavItems();
        FolderMusicPlayStatus result;

        if (bank != 8) {
            result = new FolderMusicPlayStatus(1, bank, holdTime);
        } else if (!items.get(retries - 1).isRegistered()) {
            result = new FolderMusicPlayStatus(4, bank, holdTime);
        } else {
            SetFavPlay.Param param = new SetFavPlay.Param();

            param.number = retries;

            // The play result itself is not inspected; any run of execute that does not throw is
            // reported as status 0.
            try {
                (new SetFavPlay(getHostName(), getPort(), param)).execute();
                result = new FolderMusicPlayStatus(0, bank, holdTime);
            } catch (Exception e) {
                result = new FolderMusicPlayStatus(1, bank, holdTime);
            }
        }

        return result;
    }

    @Override
    public boolean trDefeatDirect() { throw new UnsupportedOperationException(); }

    /**
     * Converted by the inherited parseChannelMode, which receives null when the cache is empty.
     */
    @Override
    public Player.ChannelMode getChannelMode() {
        GetLRChannel.Result item = lrChannelCache.getResult();

        return parseChannelMode((item == null) ? null : item.channel);
    }

    @Override
    public String getLocalTime() {
        GetTime.Result item = timeCache.getResult();

        return item == null ? null : item.localtime;
    }

    @Override
    public boolean isVoiceMode() {
        GetAudioParameter.Result response = audioParameter.getResult();

        return response == null ? false : response.voicemode;
    }

    @Override
    public Player.ResultCode setBass2(int value) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();

        param.bass = value;

        return applyAudioParameter(param);
    }

    @Override
    public boolean dsdNative() { throw new UnsupportedOperationException(); }

    /**
     * The OnOffAuto ordinal of the cached string; an empty cache or an unknown value gives the
     * AUTO ordinal.
     */
    @Override
    public int getNetStandbyMode() {
        GetSetupParam.Result response = setupCache.getResult();

        return parseNetStandby(response == null ? null : response.netstandby).ordinal();
    }

    /**
     * The 0 to 4 space tune level, or -1 when the audio cache is empty or holds another value.
     */
    @Override
    public int getSpaceTune() {
        GetAudioParameter.Result item = audioParameter.getResult();

        return spaceTuneToInt((item == null) ? null : Integer.valueOf(item.spacetune));
    }

    /**
     * Builds a new capability from the shared builder on each call, so a later language-flag
     * change shows up in the next call.
     */
    @Override
    public TechnicsExtendedMenuCapability getSettings() {
        return settings.build();
    }

    /**
     * The cached status mapped to 0 to 5, or -1 when the cache is empty or holds another value.
     */
    @Override
    public int getSpaceTuneAutoStatus() {
        GetSpaceTuneAutoStatus.Result item = spaceTuneAutoStatusCache.getResult();

        return spaceTuneAutoToValue((item == null) ? null : Integer.valueOf(item.status));
    }

    // The notification value is the previous result; it is compared with the cache's current one.
    @Override
    public void update(Observable observable, Object value) {
        // The base class handles the notification first; the comparison below only produces writer
        // callbacks.
        super.update(observable, value);
        Listener.PreferenceWriter writer = getCallback();

        // With no callback registered, nothing is compared and the previous value is dropped, so
        // that change is never reported later.
        if (writer == null) {
            return;
        }

        String deviceId = getUuid();
        // Dispatches on the type of the notifying cache. Each branch ignores the notification when
        // its cache has no result, and treats a missing or wrongly typed previous value as null,
        // so every field is sent. It returns after its handler.
        if (observable instanceof AudioParamRequest) {
            GetAudioParameter.Result oldValue = null;
            if (value instanceof GetAudioParameter.Result) {
                oldValue = (GetAudioParameter.Result) value;
            }
            GetAudioParameter.Result newValue = audioParameter.getResult();
            if (newValue == null) {
                return;
            }
            sendAudioChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof SetupParamRequest) {
            GetSetupParam.Result oldValue = null;
            if (value instanceof GetSetupParam.Result) {
                oldValue = (GetSetupParam.Result) value;
            }
            GetSetupParam.Result newValue = setupCache.getResult();
            if (newValue == null) {
                return;
            }
            sendSetupChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof InfoSetupParamRequest) {
            InfoSetupParam.Result oldValue = null;
            if (value instanceof InfoSetupParam.Result) {
                oldValue = (InfoSetupParam.Result) value;
            }
            InfoSetupParam.Result newValue = infoSetupCache.getResult();
            if (newValue == null) {
                return;
            }
            sendInfoSetupChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof NetworkParamRequest) {
            GetNetworkParam.Result oldValue = null;
            if (value instanceof GetNetworkParam.Result) {
                oldValue = (GetNetworkParam.Result) value;
            }
            GetNetworkParam.Result newValue = networkCache.getResult();
            if (newValue == null) {
                return;
            }
            sendNetworkChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof LRChannelRequest) {
            GetLRChannel.Result oldValue = null;
            if (value instanceof GetLRChannel.Result) {
                oldValue = (GetLRChannel.Result) value;
            }
            GetLRChannel.Result newValue = lrChannelCache.getResult();
            if (newValue == null) {
                return;
            }
            sendLRChannelChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof PlayTimerParamRequest) {
            GetPlayTimerParam.Result oldValue = null;
            if (value instanceof GetPlayTimerParam.Result) {
                oldValue = (GetPlayTimerParam.Result) value;
            }
            GetPlayTimerParam.Result newValue = playTimerCache.getResult();
            if (newValue == null) {
                return;
            }
            sendPlayTimerChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof FavListInfoRequest) {
            GetFavListInfo.Result oldValue = null;
            if (value instanceof GetFavListInfo.Result) {
                oldValue = (GetFavListInfo.Result) value;
            }
            GetFavListInfo.Result newValue = favListCache.getResult();
            if (newValue == null) {
                return;
            }
            sendFavListChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof InfoSpaceTuneRequest) {
            InfoSpaceTune.Result oldValue = null;
            if (value instanceof InfoSpaceTune.Result) {
                oldValue = (InfoSpaceTune.Result) value;
            }
            InfoSpaceTune.Result newValue = spaceTuneCache.getResult();
            if (newValue == null) {
                return;
            }
            sendSpaceTuneChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof InfoSpaceTuneAutoRequest) {
            InfoSpaceTuneAuto.Result oldValue = null;
            if (value instanceof InfoSpaceTuneAuto.Result) {
                oldValue = (InfoSpaceTuneAuto.Result) value;
            }
            InfoSpaceTuneAuto.Result newValue = spaceTuneAutoCache.getResult();
            if (newValue == null) {
                return;
            }
            sendSpaceTuneAutoChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof SpaceTuneAutoStatusRequest) {
            GetSpaceTuneAutoStatus.Result oldValue = null;
            if (value instanceof GetSpaceTuneAutoStatus.Result) {
                oldValue = (GetSpaceTuneAutoStatus.Result) value;
            }
            GetSpaceTuneAutoStatus.Result newValue = spaceTuneAutoStatusCache.getResult();
            if (newValue == null) {
                return;
            }
            sendSpaceTuneAutoStatusChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof TimeRequest) {
            GetTime.Result oldValue = null;
            if (value instanceof GetTime.Result) {
                oldValue = (GetTime.Result) value;
            }
            GetTime.Result newValue = timeCache.getResult();
            if (newValue == null) {
                return;
            }
            sendTimeChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof TimeZoneRequest) {
            GetTimeZone.Result oldValue = null;
            if (value instanceof GetTimeZone.Result) {
                oldValue = (GetTimeZone.Result) value;
            }
            GetTimeZone.Result newValue = timeZoneCache.getResult();
            if (newValue == null) {
                return;
            }
            sendTimeZoneChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof InfoTimeZoneRequest) {
            InfoTimeZone.Result oldValue = null;
            if (value instanceof InfoTimeZone.Result) {
                oldValue = (InfoTimeZone.Result) value;
            }
            InfoTimeZone.Result newValue = infoTimeZoneCache.getResult();
            if (newValue == null) {
                return;
            }
            sendInfoTimeZoneChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof PlayTimerStatusRequest) {
            GetPlayTimerStatus.Result oldValue = null;
            if (value instanceof GetPlayTimerStatus.Result) {
                oldValue = (GetPlayTimerStatus.Result) value;
            }
            GetPlayTimerStatus.Result newValue = playTimerStatusCache.getResult();
            if (newValue == null) {
                return;
            }
            sendPlayTimerStatusChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof SpotifyStatusRequest) {
            GetSpotifyStatus.Result oldValue = null;
            if (value instanceof GetSpotifyStatus.Result) {
                oldValue = (GetSpotifyStatus.Result) value;
            }
            GetSpotifyStatus.Result newValue = spotifyCache.getResult();
            if (newValue == null) {
                return;
            }
            sendSpotifyChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        if (observable instanceof PlayPodcastRequest) {
            GetPlayPodCast.Result oldValue = null;
            if (value instanceof GetPlayPodCast.Result) {
                oldValue = (GetPlayPodCast.Result) value;
            }
            GetPlayPodCast.Result newValue = podCastCache.getResult();
            if (newValue == null) {
                return;
            }
            sendPodCastChanges(writer, deviceId, oldValue, newValue);
            return;
        }
        // Favorite-play changes come last and are what clears playRequested, through
        // sendFavPlayChanges.
        if (observable instanceof FavPlayRequest) {
            GetFavPlay.Result oldValue = null;
            if (value instanceof GetFavPlay.Result) {
                oldValue = (GetFavPlay.Result) value;
            }
            GetFavPlay.Result newValue = favPlayCache.getResult();
            if (newValue == null) {
                return;
            }
            sendFavPlayChanges(writer, deviceId, oldValue, newValue);
        }
    }

    @Override
    public boolean powerOffFromNetwork() { throw new UnsupportedOperationException(); }

    @Override
    public boolean digitalOut() { throw new UnsupportedOperationException(); }

    @Override
    public int setDbass(int volume) { throw new UnsupportedOperationException(); }

    /**
     * Same 0-based to 1-based conversion as deleteFavorite: position 0 adds favorite 1. The device
     * result code is returned, or 1 on any exception.
     */
    @Override
    public int addFavorite(int position) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();

        param.operation = "add";
        param.number = position + 1;

        int i = 1;
        try {
            i = (new SetFavOperateParam(getHostName(), getPort(), param)).execute().result;
        } catch (Exception e) {
            i = 1;
        }

        return i;
    }

    @Override
    public boolean isDimmerOn() { throw new UnsupportedOperationException(); }

    /**
     * Only "High" gives 1; "Low", null and every other string give 0.
     */
    @Override
    protected int parseAuxGain(String value) {
        if (!Intrinsics.areEqual(value, "Low") && Intrinsics.areEqual(value, "High")) {
            return 1;
        }

        return 0;
    }

    @Override
    public GetBTMeshMusicList.Result getResult() { throw new UnsupportedOperationException(); }

    /**
     * Same pattern as back15Sec: true only for a returned result with code 0.
     */
    @Override
    public boolean forward15Sec() {
        boolean z = false;

        try {
            SetForward15Sec.Result result = (new SetForward15Sec(getHostName(), getPort())).execute();
            z = result != null && result.result == 0;
        } catch (Exception e) {
            z = false;
        }

        return z;
    }

    @Override
    protected int parsePresetEq(String value) { throw new UnsupportedOperationException(); }

    /**
     * The cached bass value, or 0 before the audio cache has a result.
     */
    @Override
    public int getBass() {
        GetAudioParameter.Result item = audioParameter.getResult();

        return item == null ? 0 : item.bass;
    }

    @Override
    public NumericLimits getNumericLimits() {
        return defaultStatus;
    }

    /**
     * Maps a device selector name to its number; null or an unknown name gives 255, a key that
     * getSelectorName has no name for.
     */
    @Override
    protected int parseSelector(String value) {
        if (value != null) {
            switch (value) {
                case "Spotify":
                    return 26;
                case "Bluetooth":
                    return 2;
                case "AUX":
                    return 3;
                case "DMR":
                    return 20;
                case "OPT":
                    return 18;
                case "Cast":
                    return 14;
                case "ROON":
                    return 27;
                case "USBF":
                    return 1;
                case "TIDAL":
                    return 23;
                case "Podcasts":
                    return 22;
                case "AirPlay":
                    return 28;
                case "Multiroom":
                    return 115;
                case "AmazonMusic":
                    return 25;
                case "Deezer":
                    return 24;
                case "InternetRadio":
                    return 21;
                default:
                    break;
            }
        }
        return 255;
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
