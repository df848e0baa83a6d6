/*
 * Connects one networked streaming device to the AbsMcuControl contract. The constructor creates a
 * set of cached device requests, observes each one and starts polling, so results reach update.
 * For each notification, update finds the matching cache by type. It takes the previous result
 * from the notification argument and the latest from the cache itself, and a diff method sends
 * only changed values to the PreferenceWriter callback after converting device strings and codes
 * to app values. Getters read the same caches through the same converters. Setters build request
 * parameters, send them to getHostName and getPort, and treat result code 0 as success. A
 * favorite-play flag decides whether the selector is reported as 112.
 */
package app.stream;

import R.ServiceLocator;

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
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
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
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.NumericLimits;
import app.radio.status.SelectorStatus;
import app.radio.status.TimerItem;
import app.session.AbsMcuControl;

public final class StreamController extends AbsMcuControl {
    public static final Companion companion = new Companion(null);
    /**
     * Matches device sleep values made of digits followed by sec, such as 1800sec; group 1 holds
     * the digits that sleepToMinutes turns into minutes.
     */
    private static final Pattern secondsPattern = Pattern.compile("^([0-9]+)sec$");
    /**
     * Set by setSelector when the current input is selected again during favorite play, and
     * cleared by diffFavPlay when the favorite-play result changes. While it is true, isFavPlaying
     * returns false, so the real input selector is reported.
     */
    private boolean favPlayStarted;
    /**
     * Holds every cache created in the constructor, in registration order, and getObservers
     * returns this same list. The inherited audioParameter cache is observed but is not added
     * here.
     */
    private final List<CachedRequest<?>> sources = new ArrayList();
    /**
     * Language request built from the system language. createTorleniaLanguage hands it out once
     * and refreshTorleniaLanguage builds it again.
     */
    private SetTorleniaLanguage torleniaLanguage4;
    private final LRChannelRequest channelCache;
    /**
     * Capability builder filled in the constructor. Afterwards only diffInfoSetup changes it, by
     * toggling the language flag, and getSettings builds a fresh snapshot from it on each call.
     */
    private final TechnicsExtendedMenuCapability.Builder displaySettings;
    private final FavListInfoRequest favListCache;
    private final FavPlayRequest favPlayCache;
    private final InfoSetupParamRequest infoSetupCache;
    /**
     * Fixed values created once in the constructor and returned unchanged by getDefaultSelector.
     */
    private final FunctionStatus2 selectorConfig;
    private final NetworkParamRequest networkCache;
    private final PlayPodcastRequest podCastCache;
    private final InfoSpaceTuneRequest spaceTuneCache;
    private final SpaceTuneAutoStatusRequest spaceTuneAutoStatusCache;
    private final SpotifyStatusRequest spotifyCache;
    private final PlayTimerParamRequest timerCache;
    private final PlayTimerStatusRequest timerStatusCache;
    private final TimeRequest timeCache;
    private final TimeZoneRequest timeZoneCache;
    private final InfoTimeZoneRequest timeZoneInfoCache;
    private final SetupParamRequest setupCache;
    /**
     * Fixed values created once in the constructor and returned unchanged by getDefaultFeatures.
     */
    private final FunctionStatus featureFlags;
    /**
     * Fixed values created once in the constructor and returned unchanged by getNumericLimits.
     */
    private final NumericLimits capabilities;
    private final InfoSpaceTuneAutoRequest spaceTuneAutoCache;

    /**
     * Has no members; it only backs the single static companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Creates every request cache against the same controller, fills the capability builder,
     * registers and observes each cache, then starts polling. The language request is built both
     * before and after registration, so the second instance is the one pending when construction
     * ends. A failure while building it leaves the constructor through rethrow.
     */
    public StreamController(PlaybackController controller) {
        super(controller);

        Intrinsics.checkNotNullParameter(controller, "controller");
        this.displaySettings = new TechnicsExtendedMenuCapability.Builder();

        this.setupCache = new SetupParamRequest(controller);
        this.infoSetupCache = new InfoSetupParamRequest(controller);
        this.networkCache = new NetworkParamRequest(controller);
        this.channelCache = new LRChannelRequest(controller);
        this.timerCache = new PlayTimerParamRequest(controller);
        this.favListCache = new FavListInfoRequest(controller);
        this.spaceTuneCache = new InfoSpaceTuneRequest(controller);
        this.spaceTuneAutoCache = new InfoSpaceTuneAutoRequest(controller);
        this.timeZoneInfoCache = new InfoTimeZoneRequest(controller);
        this.timeZoneCache = new TimeZoneRequest(controller);
        this.timeCache = new TimeRequest(controller);
        this.timerStatusCache = new PlayTimerStatusRequest(controller);

        // Local aliases, typed as CachedRequest, for the timer-status, time, time-zone and
        // time-zone-info caches. They are added to sources further down, right after the
        // space-tune-auto cache.
        CachedRequest<GetPlayTimerStatus.Result> cachedRequest = this.timerStatusCache;
        CachedRequest<GetTime.Result> cachedRequest2 = this.timeCache;
        CachedRequest<GetTimeZone.Result> cachedRequest3 = this.timeZoneCache;
        CachedRequest<InfoTimeZone.Result> cachedRequest4 = this.timeZoneInfoCache;
        // Any throwable from building the request, checked or not, leaves through rethrow without
        // being wrapped, so the controller is not created.
        try {
            this.torleniaLanguage4 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

        this.spaceTuneAutoStatusCache = new SpaceTuneAutoStatusRequest(controller);
        this.spotifyCache = new SpotifyStatusRequest(controller);
        this.podCastCache = new PlayPodcastRequest(controller);
        this.favPlayCache = new FavPlayRequest(controller);
        // Advertises four dimmer modes in the order OFF, MODE1, MODE2, DISPLAY_OFF. These are the
        // same four modes that dimmerToMode and toDimmerCode translate.
        TechnicsExtendedMenuCapability.Builder builder = this.displaySettings;
        builder.setHasMultiValuesDimmer(true);
        builder.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.OFF);
        builder.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.MODE1);
        builder.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.MODE2);
        builder.addDimmerValue(TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF);
        // Sleep choices are 30, 60, 90 and 120 minutes, then 0. The value 0 is what sleepToMinutes
        // returns for OFF or unparseable sleep values.
        builder.setHasSleep(true);
        builder.addSleepMinutes(30);
        builder.addSleepMinutes(60);
        builder.addSleepMinutes(90);
        builder.addSleepMinutes(120);
        builder.addSleepMinutes(0);
        // Flags for the extended menu entries this device supports. The language flag is not set
        // here; diffInfoSetup sets it once the device reports its language list.
        builder.setHasNetworkStandby(true);
        builder.setHasReMaster(true);
        builder.setHasPlayTimer(true);
        builder.setHasTimeZone(true);
        builder.setHasDigitalFilter(true);
        builder.setHasSpaceTune(true);
        builder.setHasVocalMode(true);
        // Three digital filter choices are advertised.
        builder.addDigitalFilterValue(TechnicsExtendedMenuCapability.DigitalFilter.Filter1);
        builder.addDigitalFilterValue(TechnicsExtendedMenuCapability.DigitalFilter.Filter2);
        builder.addDigitalFilterValue(TechnicsExtendedMenuCapability.DigitalFilter.Filter3);
        // Each cache is first appended to sources and then observed. Its position in sources is
        // the order getObservers exposes, and each change it publishes reaches update.
        this.sources.add(this.setupCache);
        this.setupCache.addObserver(this);
        this.sources.add(this.infoSetupCache);
        this.infoSetupCache.addObserver(this);
        this.sources.add(this.networkCache);
        this.networkCache.addObserver(this);
        this.sources.add(this.channelCache);
        this.channelCache.addObserver(this);
        this.sources.add(this.timerCache);
        this.timerCache.addObserver(this);
        this.sources.add(this.favListCache);
        this.favListCache.addObserver(this);
        this.sources.add(this.spaceTuneCache);
        this.spaceTuneCache.addObserver(this);
        this.sources.add(this.spaceTuneAutoCache);
        this.spaceTuneAutoCache.addObserver(this);
        ((List) this.sources).add(cachedRequest4);
        cachedRequest4.addObserver(this);
        ((List) this.sources).add(cachedRequest3);
        cachedRequest3.addObserver(this);
        ((List) this.sources).add(cachedRequest2);
        cachedRequest2.addObserver(this);
        ((List) this.sources).add(cachedRequest);
        cachedRequest.addObserver(this);
        this.sources.add(this.spaceTuneAutoStatusCache);
        this.spaceTuneAutoStatusCache.addObserver(this);
        this.sources.add(this.spotifyCache);
        this.spotifyCache.addObserver(this);
        this.sources.add(this.podCastCache);
        this.podCastCache.addObserver(this);
        this.sources.add(this.favPlayCache);
        this.favPlayCache.addObserver(this);
        // The inherited audio cache is observed so that diffAudio runs, but it is not added to
        // sources.
        this.audioParameter.addObserver(this);
        // Builds the pending language request again with the same inputs, replacing the instance
        // made before registration.
        try {
            this.torleniaLanguage4 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        // Polling starts only after every cache has been added to sources and observed.
        startPolling();
        // Fixed selector configuration, kept as built and returned by getDefaultSelector.
        this.selectorConfig = new FunctionStatus2(0, false, false, false, false, false, true, true, true, true, false, false, false, false, true, false, false, 113727, null);
        // Fixed feature flags; only a few entries near the end are true.
        this.featureFlags = new FunctionStatus(false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, true, true, false, true, true, true, false);
        // Fixed numeric limits, returned by getNumericLimits.
        this.capabilities = new NumericLimits(false, false, false, false, true, true, true, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, true, false, false, false, false,
                false, false, false, false, false, false, false, false, false, true, false, false, false, false,
                false, false, false, -8388721, 8159, null);
    }

    /**
     * Only the exact string French gives 1. English, null and any other value give 0.
     */
    private final int languageToInt(String language) {
        return !Intrinsics.areEqual(language, "English") && Intrinsics.areEqual(language, "French") ? 1 : 0;
    }

    /**
     * Translates the device dimmer code into a DimmerMode ordinal in reverse order. 0 gives
     * DISPLAY_OFF, 1 gives MODE2, 2 gives MODE1, and 3 gives OFF. A null or any other code also
     * gives OFF.
     */
    private final int dimmerToMode(Integer dimmer) {
        if (dimmer == null || dimmer.intValue() != 0) {
            if (dimmer == null || dimmer.intValue() != 1) {
                if (dimmer == null || dimmer.intValue() != 2) {
                    if (dimmer == null || dimmer.intValue() != 3) {
                        return TechnicsExtendedMenuCapability.DimmerMode.OFF.ordinal();
                    }
                    return TechnicsExtendedMenuCapability.DimmerMode.OFF.ordinal();
                }
                return TechnicsExtendedMenuCapability.DimmerMode.MODE1.ordinal();
            }
            return TechnicsExtendedMenuCapability.DimmerMode.MODE2.ordinal();
        }
        return TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF.ordinal();
    }

    /**
     * Inverse of dimmerToMode: OFF gives 3, MODE1 gives 2, MODE2 gives 1 and DISPLAY_OFF gives 0.
     * Any other ordinal returns null, which setDimmer treats as a failure without sending
     * anything.
     */
    private final Integer toDimmerCode(int mode) {
        if (mode == TechnicsExtendedMenuCapability.DimmerMode.OFF.ordinal()) {
            return 3;
        }
        if (mode == TechnicsExtendedMenuCapability.DimmerMode.MODE1.ordinal()) {
            return 2;
        }
        if (mode == TechnicsExtendedMenuCapability.DimmerMode.MODE2.ordinal()) {
            return 1;
        }
        if (mode == TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF.ordinal()) {
            return 0;
        }
        return null;
    }

    /**
     * Passes device codes 0 to 4 through unchanged. Null or any other value, such as 7 or -1,
     * becomes 0, so 0 cannot be told apart from an unknown code.
     */
    private final int spaceTuneToInt(Integer mode) {
        if (mode == null || mode.intValue() != 0) {
            if (mode == null || mode.intValue() != 1) {
                if (mode == null || mode.intValue() != 2) {
                    if (mode == null || mode.intValue() != 3) {
                        if (mode == null || mode.intValue() != 4) {
                            return 0;
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Converts a device sleep string into whole minutes. OFF, null and any text that does not
     * fully match secondsPattern, such as 30min or " 60sec", all give 0.
     */
    private final int sleepToMinutes(String sleepstr) {
        boolean isOff = Intrinsics.areEqual(sleepstr, "OFF") || sleepstr == null;
        if (!isOff) {
            Matcher matcher = secondsPattern.matcher(sleepstr);
            if (matcher.matches()) {
                String group = matcher.group(1);
                Intrinsics.checkNotNullExpressionValue(group, "matcher.group(1)");
                // Digits too long for an int make toIntOrNull return null, and that falls back to
                // 0 minutes.
                Integer ctemp = StringsKt.toIntOrNull(group);
                if (ctemp == null) {
                    ctemp = 0;
                }
                // Example: 1800sec gives 1800 / 60 = 30 with no remainder, so 30. 90sec gives 1
                // plus 1 for the 30 leftover seconds, so 2.
                int temp = ctemp;
                // seconds rounded up to whole minutes
                return (temp / 60) + ((temp % 60 == 0) ? 0 : 1);
            }
            return 0;
        }
        return 0;
    }

    /**
     * Maps the network-standby string to an OnOffAuto ordinal. Exactly On gives ON and exactly Off
     * gives OFF. Auto, null, any other text and any other casing, such as ON, all give AUTO. Each
     * hash-code branch is confirmed with equals, so a different string that shares a hash still
     * falls to AUTO.
     */
    private final int parseNetStandby(String netstandby) {
        if (netstandby != null) {
            int hashCode = netstandby.hashCode();
            if (hashCode != 2559) {
                if (hashCode != 79183) {
                    if (hashCode != 2052559) {
                        TechnicsExtendedMenuCapability.OnOffAuto mode = TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
                        int newInstance = mode.ordinal();
                        return newInstance;
                    } else if (netstandby.equals("Auto")) {
                        TechnicsExtendedMenuCapability.OnOffAuto mode2 = TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
                        int newInstance2 = mode2.ordinal();
                        return newInstance2;
                    } else {
                        TechnicsExtendedMenuCapability.OnOffAuto mode3 = TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
                        int newInstance3 = mode3.ordinal();
                        return newInstance3;
                    }
                } else if (netstandby.equals("Off")) {
                    TechnicsExtendedMenuCapability.OnOffAuto mode4 = TechnicsExtendedMenuCapability.OnOffAuto.OFF;
                    int newInstance4 = mode4.ordinal();
                    return newInstance4;
                } else {
                    TechnicsExtendedMenuCapability.OnOffAuto mode5 = TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
                    int newInstance5 = mode5.ordinal();
                    return newInstance5;
                }
            } else if (netstandby.equals("On")) {
                TechnicsExtendedMenuCapability.OnOffAuto mode6 = TechnicsExtendedMenuCapability.OnOffAuto.ON;
                int newInstance6 = mode6.ordinal();
                return newInstance6;
            } else {
                TechnicsExtendedMenuCapability.OnOffAuto mode7 = TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
                int newInstance7 = mode7.ordinal();
                return newInstance7;
            }
        } else {
            TechnicsExtendedMenuCapability.OnOffAuto mode8 = TechnicsExtendedMenuCapability.OnOffAuto.AUTO;
            int newInstance8 = mode8.ordinal();
            return newInstance8;
        }
    }

    /**
     * Turns a timer source name into the index stored in TimerItem. Internet Radio gives 10,
     * Podcasts gives 11, Favorite gives the timer's own favorite number, and null or any other
     * name gives 0. toTimerEntry then uses the same index as the favorite id that findFavTitle
     * looks up.
     */
    private final int sourceIndex(String source, int favnum) {
        int posi = 0;
        if (source != null) {
            switch (source) {
                case "Internet Radio":
                    posi = 10;
                    break;
                case "Podcasts":
                    posi = 11;
                    break;
                case "Favorite":
                    posi = favnum;
                    break;
                default:
                    break;
            }
        }
        return posi;
    }

    /**
     * Returns nine slots, one per favorite id from 1 to 9 in order, whatever the result holds. A
     * null result, or an id with no content, gives an unregistered default Favorite. Content with
     * ids outside 1 to 9 is ignored, and when an id repeats the first content wins.
     */
    private final List<Favorite> buildFavoriteSlots(GetFavListInfo.Result result) {
        Iterable<GetFavListInfo.Content> iterable = result != null ? result.contents : null;
        List<Favorite> newFavlist = new ArrayList<>(9);
        int num = 0;
        do {
            num++;
            boolean notEmpty = true;
            GetFavListInfo.Content found;
            // A linear search over all contents for each id, so building the nine slots walks the
            // list up to nine times.
            if (iterable == null) {
                found = null;
            } else {
                Iterator<GetFavListInfo.Content> it = iterable.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        found = null;
                        break;
                    }
                    GetFavListInfo.Content next = it.next();
                    if (next.id == num) {
                        found = next;
                        break;
                    }
                }
            }
            GetFavListInfo.Content item = found;
            if (item == null) {
                newFavlist.add(new Favorite(false, false, 0, null, null, null, 63, null));
            } else {
                // Content whose selector is the string Empty is still registered but marked as not
                // filled. parseSelector maps Empty to 255, because Empty is not one of its source
                // names.
                if (Intrinsics.areEqual(item.selector, "Empty")) {
                    notEmpty = false;
                }
                int selector = parseSelector(item.selector);
                String title = item.title;
                // A null title makes the Kotlin non-null check throw here, so no slot is produced
                // and the whole build fails.
                Intrinsics.checkNotNullExpressionValue(title, "content.title");
                newFavlist.add(new Favorite(true, notEmpty, selector, null, title, null, 40, null));
            }
        } while (num < 9);
        return newFavlist;
    }

    /**
     * Returns the title of the first content whose id equals id. It returns an empty string when
     * the result, its contents or a match is missing. Example: a Podcasts timer arrives as id 11,
     * so a title is found only if some content carries id 11.
     */
    private final String findFavTitle(GetFavListInfo.Result result, int id) {
        Iterable<GetFavListInfo.Content> iterable = result != null ? result.contents : null;
        if (iterable == null) {
            return "";
        }
        Iterator<GetFavListInfo.Content> it = iterable.iterator();
        while (true) {
            if (it.hasNext()) {
                GetFavListInfo.Content item = it.next();
                if (item.id == id) {
                    String str = item.title;
                    Intrinsics.checkNotNullExpressionValue(str, "content.title");
                    String str2 = str;
                    return str2;
                }
            } else {
                break;
            }
        }
        return "";
    }

    /**
     * Converts one device timer into a TimerItem. A null timer gives a default TimerItem, which is
     * what buildTimers uses when the whole result is null.
     */
    private final TimerItem toTimerEntry(GetFavListInfo.Result favListResult, GetPlayTimerParam.TimerEntry item) {
        if (item == null) {
            return new TimerItem(false, false, false, false, false, false, false, false, false, 0, null, 0, 0, 0, 0, 0, 65535, null);
        }
        int source = sourceIndex(item.source, item.favnum);
        String title = findFavTitle(favListResult, source);
        int fromhour = 0;
        int frommin = 0;
        int tohour = 0;
        int tomin = 0;
        // Each of the four time parts is parsed in its own try, so a bad part only zeroes itself.
        // Example: starttime 7:30 gives hour 7 and minute 30. Starttime 7 gives hour 7 and minute
        // 0, because reading index 1 throws and is caught. A null starttime zeroes both, because
        // the non-null check throws inside the try.
        try {
            String str = item.starttime;
            Intrinsics.checkNotNullExpressionValue(str, "item.starttime");
            fromhour = Integer.parseInt((String) StringsKt.split(str, new String[]{":"}, false, 0).get(0));
        } catch (Exception e) {
        }
        try {
            String str2 = item.starttime;
            Intrinsics.checkNotNullExpressionValue(str2, "item.starttime");
            frommin = Integer.parseInt((String) StringsKt.split(str2, new String[]{":"}, false, 0).get(1));
        } catch (Exception e2) {
        }
        try {
            String str3 = item.stoptime;
            Intrinsics.checkNotNullExpressionValue(str3, "item.stoptime");
            tohour = Integer.parseInt((String) StringsKt.split(str3, new String[]{":"}, false, 0).get(0));
        } catch (Exception e3) {
        }
        try {
            String str4 = item.stoptime;
            Intrinsics.checkNotNullExpressionValue(str4, "item.stoptime");
            tomin = Integer.parseInt((String) StringsKt.split(str4, new String[]{":"}, false, 0).get(1));
        } catch (Exception e4) {
        }
        // Status, repeat and volume are copied as the device sends them, with no range check.
        boolean status = item.status;
        int volume = item.volume;
        // Each weekday flag is true only when the day list exists and holds the exact upper-case
        // abbreviation, so mon or Monday counts as false.
        ArrayList<String> arrayList = item.day;
        boolean sun = arrayList != null && arrayList.contains("SUN");
        ArrayList<String> arrayList2 = item.day;
        boolean mon = arrayList2 != null && arrayList2.contains("MON");
        ArrayList<String> arrayList3 = item.day;
        boolean tue = arrayList3 != null && arrayList3.contains("TUE");
        ArrayList<String> arrayList4 = item.day;
        boolean wed = arrayList4 != null && arrayList4.contains("WED");
        ArrayList<String> arrayList5 = item.day;
        boolean thu = arrayList5 != null && arrayList5.contains("THU");
        ArrayList<String> arrayList6 = item.day;
        boolean fri = arrayList6 != null && arrayList6.contains("FRI");
        ArrayList<String> arrayList7 = item.day;
        // TimerItem takes the days with Monday first and Sunday last. That is why the SAT check
        // and sun are passed after fri, even though sun was computed first.
        TimerItem timerItem = new TimerItem(status, item.repeat, mon, tue, wed, thu, fri, arrayList7 != null && arrayList7.contains("SAT"), sun, source, title, fromhour, frommin, tohour, tomin, volume);
        return timerItem;
    }

    /**
     * Returns exactly five entries, Timer1 to Timer5 in order. A null result yields five default
     * entries. Titles come from whatever favorite list is cached at the time of the call.
     */
    private final List<TimerItem> buildTimers(GetPlayTimerParam.Result result) {
        List<TimerItem> timers = new ArrayList();
        GetFavListInfo.Result favListResult = this.favListCache.getResult();
        timers.add(toTimerEntry(favListResult, result == null ? null : result.Timer1));
        timers.add(toTimerEntry(favListResult, result == null ? null : result.Timer2));
        timers.add(toTimerEntry(favListResult, result == null ? null : result.Timer3));
        timers.add(toTimerEntry(favListResult, result == null ? null : result.Timer4));
        timers.add(toTimerEntry(favListResult, result != null ? result.Timer5 : null));
        return timers;
    }

    /**
     * Passes 0 to 5 through and maps null or any other value to -1. This differs from
     * spaceTuneToInt, which falls back to 0.
     */
    private final int toSpaceTuneAutoValue(Integer autoMode) {
        if (autoMode == null || autoMode.intValue() != 0) {
            if (autoMode == null || autoMode.intValue() != 1) {
                if (autoMode == null || autoMode.intValue() != 2) {
                    if (autoMode == null || autoMode.intValue() != 3) {
                        if (autoMode == null || autoMode.intValue() != 4) {
                            return (autoMode == null || autoMode.intValue() != 5) ? -1 : 5;
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Compares each device setting with the previous result and reports it only when it differs.
     * With no previous result, every setting is reported once. String fields use null-aware
     * equality and boolean fields a direct comparison, and each value is converted before it
     * reaches the callback.
     */
    private final void diffSetup(Listener.PreferenceWriter cb, String deviceId, GetSetupParam.Result oldItem, GetSetupParam.Result newItem) {
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.language, newItem.language)) {
            cb.onLanguageChanged(deviceId, languageToInt(newItem.language));
        }
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.sleep, newItem.sleep)) {
            cb.onSleepChanged(deviceId, sleepToMinutes(newItem.sleep));
        }
        if (oldItem == null || oldItem.autooff != newItem.autooff) {
            cb.onAutoOffChanged(deviceId, newItem.autooff);
        }
        if (!Intrinsics.areEqual(oldItem != null ? oldItem.netstandby : null, newItem.netstandby)) {
            cb.onNetworkStandbyChanged(deviceId, parseNetStandby(newItem.netstandby));
        }
        if (oldItem == null || oldItem.remaster != newItem.remaster) {
            cb.onRemasterChanged(deviceId, newItem.remaster);
        }
    }

    /**
     * Only whether the language list exists and is non-empty matters. That sets the builder's
     * language flag, and the callback gets a freshly built capability only when the flag actually
     * flips, such as from false to true the first time a non-empty list arrives.
     */
    private final void diffInfoSetup(Listener.PreferenceWriter cb, String deviceId, InfoSetupParam.Result oldItem, InfoSetupParam.Result newItem) {
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.language, newItem.language)) {
            boolean was = this.displaySettings.getHasLanguage();
            InfoSetupParam.TypeList language = newItem.language;
            List<String> list = language != null ? language.list : null;
            boolean hasLanguage = list != null && !list.isEmpty();
            this.displaySettings.setHasLanguage(hasLanguage);
            if (was != this.displaySettings.getHasLanguage()) {
                cb.onExtendedMenuCapabilityChanged(deviceId, this.displaySettings.build());
            }
        }
    }

    /**
     * Reports the DHCP flag when it changes, or once when there is no previous result.
     */
    private final void diffNetwork(Listener.PreferenceWriter cb, String deviceId, GetNetworkParam.Result oldItem, GetNetworkParam.Result newItem) {
        if (oldItem == null || oldItem.dhcp != newItem.dhcp) {
            cb.onDhcpChanged(deviceId, newItem.dhcp);
        }
    }

    /**
     * The channel string is converted with the inherited parseChannelMode before it is reported.
     */
    private final void diffLRChannel(Listener.PreferenceWriter cb, String deviceId, GetLRChannel.Result oldItem, GetLRChannel.Result newItem) {
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.channel, newItem.channel)) {
            cb.onChannelModeChanged(deviceId, parseChannelMode(newItem.channel));
        }
    }

    /**
     * Reports status and number on every notification that has a result, without comparing them
     * with the previous one.
     */
    private final void diffTimerStatus(Listener.PreferenceWriter cb, String deviceId, GetPlayTimerStatus.Result oldItem, GetPlayTimerStatus.Result newItem) {
        cb.onPlayTimerStatusChanged(deviceId, newItem.status, newItem.number);
    }

    /**
     * Both lists come from buildTimers, so each holds five entries and all five positions are
     * compared. A position is reported with its zero-based index only when the entries differ by
     * equals. Titles for both lists come from the same current favorite list, so only changes in
     * the timer data itself trigger callbacks.
     */
    private final void diffTimers(Listener.PreferenceWriter cb, String deviceId, GetPlayTimerParam.Result oldItem, GetPlayTimerParam.Result newItem) {
        List oldlist = buildTimers(oldItem);
        List newlist = buildTimers(newItem);
        int limit = Math.min(oldlist.size(), newlist.size());
        int index = 0;
        while (index < limit) {
            int i = index;
            index++;
            TimerItem oldEntry = (TimerItem) oldlist.get(i);
            TimerItem newEntry = (TimerItem) newlist.get(i);
            if (!Intrinsics.areEqual(oldEntry, newEntry)) {
                cb.onTimerChanged(deviceId, i, newEntry);
            }
        }
    }

    /**
     * Both lists hold nine slots, so all nine are compared. The zero-based index sent to the
     * callback corresponds to favorite id index + 1; for example, slot 0 is favorite 1.
     */
    private final void diffFavList(Listener.PreferenceWriter cb, String deviceId, GetFavListInfo.Result oldItem, GetFavListInfo.Result newItem) {
        List oldFavs = buildFavoriteSlots(oldItem);
        List newFavs = buildFavoriteSlots(newItem);
        int limit = Math.min(oldFavs.size(), newFavs.size());
        int idx = 0;
        while (idx < limit) {
            int i = idx;
            idx++;
            Favorite oldFav = (Favorite) oldFavs.get(i);
            Favorite newFav = (Favorite) newFavs.get(i);
            if (!Intrinsics.areEqual(oldFav, newFav)) {
                cb.onFavoriteChanged(deviceId, i, newFav);
            }
        }
    }

    /**
     * The callback takes the auto-tune flag and the space-tune flag together. The auto-tune flag
     * is therefore read from spaceTuneAutoCache, and counts as false until that cache has a
     * result.
     */
    private final void diffSpaceTune(Listener.PreferenceWriter cb, String deviceId, InfoSpaceTune.Result oldItem, InfoSpaceTune.Result newItem) {
        if (oldItem == null || oldItem.status != newItem.status) {
            InfoSpaceTuneAuto.Result autoItem = this.spaceTuneAutoCache.getResult();
            cb.onSpaceTuneStatusChanged(deviceId, autoItem != null && autoItem.status, newItem.status);
        }
    }

    /**
     * Mirror of diffSpaceTune. The space-tune flag is read from spaceTuneCache and counts as false
     * until that cache has a result.
     */
    private final void diffSpaceTuneAuto(Listener.PreferenceWriter cb, String deviceId, InfoSpaceTuneAuto.Result oldItem, InfoSpaceTuneAuto.Result newItem) {
        if (oldItem == null || oldItem.status != newItem.status) {
            boolean autoTune = newItem.status;
            InfoSpaceTune.Result spaceItem = this.spaceTuneCache.getResult();
            cb.onSpaceTuneStatusChanged(deviceId, autoTune, spaceItem != null && spaceItem.status);
        }
    }

    /**
     * Time and local time are compared separately, so a change in one does not re-send the other.
     */
    private final void diffTime(Listener.PreferenceWriter cb, String deviceId, GetTime.Result oldItem, GetTime.Result newItem) {
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.time, newItem.time)) {
            cb.onTimeChanged(deviceId, newItem.time);
        }
        if (!Intrinsics.areEqual(oldItem != null ? oldItem.localtime : null, newItem.localtime)) {
            cb.onLocalTimeChanged(deviceId, newItem.localtime);
        }
    }

    /**
     * Ignores both items and rebuilds from the caches. The full zone list is always sent. The
     * current zone is resolved against that list and sent too, but only when currentTimeZone finds
     * a match.
     */
    private final void diffInfoTimeZone(Listener.PreferenceWriter cb, String deviceId, InfoTimeZone.Result oldItem, InfoTimeZone.Result newItem) {
        cb.onTimeZonesChanged(deviceId, getTimeZones());
        Player.Metadata zone = currentTimeZone();
        if (zone != null) {
            cb.onTimeZoneChanged(deviceId, zone);
        }
    }

    /**
     * The raw status is converted with toSpaceTuneAutoValue, so unknown codes reach the callback
     * as -1.
     */
    private final void diffSpaceTuneAutoStatus(Listener.PreferenceWriter cb, String deviceId, GetSpaceTuneAutoStatus.Result oldItem, GetSpaceTuneAutoStatus.Result newItem) {
        if (oldItem == null || oldItem.status != newItem.status) {
            cb.onSpaceTuneAutoStatusChanged(deviceId, toSpaceTuneAutoValue(Integer.valueOf(newItem.status)));
        }
    }

    /**
     * The device result holds only a region name. It is reported as Metadata only when that region
     * appears in the cached zone info; otherwise nothing is sent, even though the name changed.
     */
    private final void diffTimeZone(Listener.PreferenceWriter cb, String deviceId, GetTimeZone.Result oldItem, GetTimeZone.Result newItem) {
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.timezone, newItem.timezone)) {
            Player.Metadata zone = currentTimeZone();
            if (zone != null) {
                cb.onTimeZoneChanged(deviceId, zone);
            }
        }
    }

    /**
     * Reports the Spotify status when it changes, or once when there is no previous result.
     */
    private final void diffSpotify(Listener.PreferenceWriter cb, String deviceId, GetSpotifyStatus.Result oldItem, GetSpotifyStatus.Result newItem) {
        if (oldItem == null || oldItem.status != newItem.status) {
            cb.onSpotifyStatusChanged(deviceId, newItem.status);
        }
    }

    /**
     * Reports the podcast status when it changes, or once when there is no previous result.
     */
    private final void diffPodCast(Listener.PreferenceWriter cb, String deviceId, GetPlayPodCast.Result oldItem, GetPlayPodCast.Result newItem) {
        if (oldItem == null || oldItem.status != newItem.status) {
            cb.onPodcastStatusChanged(deviceId, newItem.status);
        }
    }

    /**
     * A changed favorite-play result clears favPlayStarted. When the configuration enables the
     * favorite selector, result 0 is reported as selector 112, matching what getSelectorRange
     * returns during favorite play. Any other result reports the real input from
     * super.getSelectorRange, which skips this class's override.
     */
    private final void diffFavPlay(Listener.PreferenceWriter cb, String deviceId, GetFavPlay.Result oldItem, GetFavPlay.Result newItem) {
        if (oldItem == null || oldItem.result != newItem.result) {
            this.favPlayStarted = false;
            if (ServiceLocator.getConfigurationProvider().isFavoriteSelectorEnabled()) {
                if (newItem.result == 0) {
                    cb.onSelectorChanged(deviceId, 112);
                } else {
                    int selector = super.getSelectorRange().getSelector();
                    cb.onSelectorChanged(deviceId, selector);
                }
            }
        }
    }

    /**
     * Reports each audio value that changed. The dimmer and space-tune codes are converted first.
     * Space tune is sent with -1 for its last two arguments, as getSpaceTuneState also does.
     */
    private final void diffAudio(Listener.PreferenceWriter cb, String deviceId, GetAudioParameter.Result oldItem, GetAudioParameter.Result newItem) {
        if (oldItem == null || oldItem.multiStateDimmer != newItem.multiStateDimmer) {
            cb.onDimmerChanged(deviceId, dimmerToMode(Integer.valueOf(newItem.multiStateDimmer)));
        }
        if (oldItem == null || oldItem.tonecontrol != newItem.tonecontrol) {
            cb.onToneControlChanged(deviceId, newItem.tonecontrol);
        }
        if (oldItem == null || oldItem.bass != newItem.bass) {
            cb.onBassChanged(deviceId, newItem.bass);
        }
        if (oldItem == null || oldItem.middle != newItem.middle) {
            cb.onMiddleChanged(deviceId, newItem.middle);
        }
        if (oldItem == null || oldItem.treble != newItem.treble) {
            cb.onTrebleChanged(deviceId, newItem.treble);
        }
        if (!Intrinsics.areEqual(oldItem == null ? null : oldItem.auxgain, newItem.auxgain)) {
            cb.onAuxGainChanged(deviceId, parseAuxGain(newItem.auxgain));
        }
        if (oldItem == null || oldItem.spacetune != newItem.spacetune) {
            cb.onSpaceTuneChanged(deviceId, spaceTuneToInt(Integer.valueOf(newItem.spacetune)), -1, -1);
        }
        if (oldItem == null || oldItem.voicemode != newItem.voicemode) {
            cb.onVoiceModeChanged(deviceId, newItem.voicemode);
        }
    }

    /**
     * True only while the last favorite-play result is 0 and setSelector has not since set
     * favPlayStarted. A missing result counts as not playing.
     */
    private final boolean isFavPlaying() {
        if (!this.favPlayStarted) {
            GetFavPlay.Result item = this.favPlayCache.getResult();
            if (item != null && item.result == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives notifications from every observed cache. The argument o is used as the previous
     * result when it has the matching Result type; otherwise it is treated as null, which makes
     * the diff report every field. The new result is always read back from the cache itself.
     * Nothing is reported while there is no callback or the cache has no result yet.
     */
    @Override
    public void update(Observable c, Object o) {
        // Runs the inherited handling first, even when no callback is registered.
        super.update(c, o);
        Listener.PreferenceWriter cb = getCallback();
        Object result = null;
        if (cb == null) {
            return;
        }
        String deviceId = getUuid();
        // getUuid must return a device id; a null id makes this check throw before any diff runs.
        Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");
        // Branches are matched by the cache's type, so each request class must map to exactly one
        // branch and one cache field.
        if (c instanceof AudioParamRequest) {
            GetAudioParameter.Result oldItem = o instanceof GetAudioParameter.Result ? (GetAudioParameter.Result) o : null;
            GetAudioParameter.Result newItem = (GetAudioParameter.Result) this.audioParameter.getResult();
            if (newItem == null) {
                return;
            }
            diffAudio(cb, deviceId, oldItem, newItem);
        } else if (c instanceof SetupParamRequest) {
            GetSetupParam.Result oldItem2 = o instanceof GetSetupParam.Result ? (GetSetupParam.Result) o : null;
            GetSetupParam.Result newItem2 = (GetSetupParam.Result) this.setupCache.getResult();
            if (newItem2 == null) {
                return;
            }
            diffSetup(cb, deviceId, oldItem2, newItem2);
        } else if (c instanceof InfoSetupParamRequest) {
            InfoSetupParam.Result oldItem3 = o instanceof InfoSetupParam.Result ? (InfoSetupParam.Result) o : null;
            InfoSetupParam.Result newItem3 = (InfoSetupParam.Result) this.infoSetupCache.getResult();
            if (newItem3 == null) {
                return;
            }
            diffInfoSetup(cb, deviceId, oldItem3, newItem3);
        } else if (c instanceof NetworkParamRequest) {
            GetNetworkParam.Result oldItem4 = o instanceof GetNetworkParam.Result ? (GetNetworkParam.Result) o : null;
            GetNetworkParam.Result newItem4 = (GetNetworkParam.Result) this.networkCache.getResult();
            if (newItem4 == null) {
                return;
            }
            diffNetwork(cb, deviceId, oldItem4, newItem4);
        } else if (c instanceof LRChannelRequest) {
            GetLRChannel.Result oldItem5 = o instanceof GetLRChannel.Result ? (GetLRChannel.Result) o : null;
            GetLRChannel.Result newItem5 = (GetLRChannel.Result) this.channelCache.getResult();
            if (newItem5 == null) {
                return;
            }
            diffLRChannel(cb, deviceId, oldItem5, newItem5);
        } else if (c instanceof PlayTimerParamRequest) {
            GetPlayTimerParam.Result oldItem6 = o instanceof GetPlayTimerParam.Result ? (GetPlayTimerParam.Result) o : null;
            GetPlayTimerParam.Result newItem6 = (GetPlayTimerParam.Result) this.timerCache.getResult();
            if (newItem6 == null) {
                return;
            }
            diffTimers(cb, deviceId, oldItem6, newItem6);
        } else if (c instanceof FavListInfoRequest) {
            GetFavListInfo.Result oldItem7 = o instanceof GetFavListInfo.Result ? (GetFavListInfo.Result) o : null;
            GetFavListInfo.Result newItem7 = (GetFavListInfo.Result) this.favListCache.getResult();
            if (newItem7 == null) {
                return;
            }
            diffFavList(cb, deviceId, oldItem7, newItem7);
        } else if (c instanceof InfoSpaceTuneRequest) {
            InfoSpaceTune.Result oldItem8 = o instanceof InfoSpaceTune.Result ? (InfoSpaceTune.Result) o : null;
            InfoSpaceTune.Result newItem8 = (InfoSpaceTune.Result) this.spaceTuneCache.getResult();
            if (newItem8 == null) {
                return;
            }
            diffSpaceTune(cb, deviceId, oldItem8, newItem8);
        } else if (c instanceof InfoSpaceTuneAutoRequest) {
            InfoSpaceTuneAuto.Result oldItem9 = o instanceof InfoSpaceTuneAuto.Result ? (InfoSpaceTuneAuto.Result) o : null;
            InfoSpaceTuneAuto.Result newItem9 = (InfoSpaceTuneAuto.Result) this.spaceTuneAutoCache.getResult();
            if (newItem9 == null) {
                return;
            }
            diffSpaceTuneAuto(cb, deviceId, oldItem9, newItem9);
        } else if (c instanceof SpaceTuneAutoStatusRequest) {
            GetSpaceTuneAutoStatus.Result oldItem10 = o instanceof GetSpaceTuneAutoStatus.Result ? (GetSpaceTuneAutoStatus.Result) o : null;
            GetSpaceTuneAutoStatus.Result newItem10 = (GetSpaceTuneAutoStatus.Result) this.spaceTuneAutoStatusCache.getResult();
            if (newItem10 == null) {
                return;
            }
            diffSpaceTuneAutoStatus(cb, deviceId, oldItem10, newItem10);
        } else if (c instanceof TimeRequest) {
            GetTime.Result oldItem11 = o instanceof GetTime.Result ? (GetTime.Result) o : null;
            GetTime.Result newItem11 = (GetTime.Result) this.timeCache.getResult();
            if (newItem11 == null) {
                return;
            }
            diffTime(cb, deviceId, oldItem11, newItem11);
        } else if (c instanceof TimeZoneRequest) {
            GetTimeZone.Result oldItem12 = o instanceof GetTimeZone.Result ? (GetTimeZone.Result) o : null;
            GetTimeZone.Result newItem12 = (GetTimeZone.Result) this.timeZoneCache.getResult();
            if (newItem12 == null) {
                return;
            }
            diffTimeZone(cb, deviceId, oldItem12, newItem12);
        } else if (c instanceof InfoTimeZoneRequest) {
            InfoTimeZone.Result oldItem13 = o instanceof InfoTimeZone.Result ? (InfoTimeZone.Result) o : null;
            InfoTimeZone.Result newItem13 = (InfoTimeZone.Result) this.timeZoneInfoCache.getResult();
            if (newItem13 == null) {
                return;
            }
            diffInfoTimeZone(cb, deviceId, oldItem13, newItem13);
        } else if (c instanceof PlayTimerStatusRequest) {
            // This branch and the favorite-play branch use the shared result variable, which
            // starts as null, instead of an inline conditional; the effect is the same.
            if (o instanceof GetPlayTimerStatus.Result) {
                result = o;
            }
            GetPlayTimerStatus.Result oldItem14 = (GetPlayTimerStatus.Result) result;
            GetPlayTimerStatus.Result newItem14 = (GetPlayTimerStatus.Result) this.timerStatusCache.getResult();
            if (newItem14 == null) {
                return;
            }
            diffTimerStatus(cb, deviceId, oldItem14, newItem14);
        } else if (c instanceof SpotifyStatusRequest) {
            GetSpotifyStatus.Result old = o instanceof GetSpotifyStatus.Result ? (GetSpotifyStatus.Result) o : null;
            GetSpotifyStatus.Result current = (GetSpotifyStatus.Result) this.spotifyCache.getResult();
            if (current == null) {
                return;
            }
            diffSpotify(cb, deviceId, old, current);
        } else if (c instanceof PlayPodcastRequest) {
            GetPlayPodCast.Result old2 = o instanceof GetPlayPodCast.Result ? (GetPlayPodCast.Result) o : null;
            GetPlayPodCast.Result current2 = (GetPlayPodCast.Result) this.podCastCache.getResult();
            if (current2 == null) {
                return;
            }
            diffPodCast(cb, deviceId, old2, current2);
        } else if (c instanceof FavPlayRequest) {
            if (o instanceof GetFavPlay.Result) {
                result = o;
            }
            GetFavPlay.Result old3 = (GetFavPlay.Result) result;
            GetFavPlay.Result current3 = (GetFavPlay.Result) this.favPlayCache.getResult();
            if (current3 == null) {
                return;
            }
            diffFavPlay(cb, deviceId, old3, current3);
        }
    }

    /**
     * Only group 8 plays a favorite, and number is one-based, so number 1 reads slot 0. A number
     * outside 1 to 9 throws IndexOutOfBoundsException from the nine-slot list. Other groups return
     * status 1 without sending anything, an unregistered slot returns 4, a successful send returns
     * 0, and a send that throws returns 1.
     */
    @Override
    public FolderMusicPlayStatus createDelayPreset(int group, int preset, int enable, int swipeIndex, int number) {
        FolderMusicPlayStatus status;
        List<Favorite> favs = getFavItems();
        if (group != 8) {
            status = new FolderMusicPlayStatus(1, group, preset);
        } else if (!favs.get(number - 1).isRegistered()) {
            status = new FolderMusicPlayStatus(4, group, preset);
        } else {
            SetFavPlay.Param param = new SetFavPlay.Param();
            param.number = number;
            try {
                new SetFavPlay(getHostName(), getPort(), param).execute();
                status = new FolderMusicPlayStatus(0, group, preset);
            } catch (Exception e) {
                status = new FolderMusicPlayStatus(1, group, preset);
            }
        }
        return status;
    }

    /**
     * Selecting the input that is already current while the favorite-play result is 0 sends
     * nothing. It sets favPlayStarted, so getSelectorRange reports the real input again, tells the
     * callback and returns 0. Every other request goes to the inherited setSelector.
     */
    @Override
    public int setSelector(int selector) {
        SelectorStatus current = super.getSelectorRange();
        if (current.getSelector() == selector) {
            GetFavPlay.Result item = (GetFavPlay.Result) this.favPlayCache.getResult();
            if (item != null && item.result == 0) {
                favPlayStarted = true;
                Listener.PreferenceWriter cb = getCallback();
                if (cb != null) {
                    cb.onSelectorChanged(getUuid(), selector);
                }
                return 0;
            }
        }
        return super.setSelector(selector);
    }

    /**
     * Maps selector codes to the device's source names, and parseSelector maps them back. Codes
     * without a name, such as 112 or 0, give null.
     */
    @Override
    protected String getSelectorName(int selector) {
        switch (selector) {
            case 1:
                return "USBF";
            case 2:
                return "Bluetooth";
            case 3:
                return "AUX";
            case 14:
                return "Cast";
            case 18:
                return "OPT";
            case 20:
                return "DMR";
            case 21:
                return "InternetRadio";
            case 22:
                return "Podcasts";
            case 23:
                return "TIDAL";
            case 24:
                return "Deezer";
            case 25:
                return "AmazonMusic";
            case 26:
                return "Spotify";
            case 27:
                return "ROON";
            case 28:
                return "AirPlay";
            case 115:
                return "Multiroom";
            default:
                return null;
        }
    }

    /**
     * Inverse of getSelectorName. Null and unknown names, including Empty and Internet Radio with
     * a space, give 255.
     */
    @Override
    protected int parseSelector(String selector) {
        if (selector != null) {
            switch (selector) {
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

    @Override
    protected int parsePresetEq(String presetEq) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only High gives 1; Low, null and any other text give 0. getAuxName maps 0 and 1 back to Low
     * and High and returns null for any other gain.
     */
    @Override
    protected int parseAuxGain(String auxgain) {
        return (Intrinsics.areEqual(auxgain, "Low") || !Intrinsics.areEqual(auxgain, "High")) ? 0 : 1;
    }

    /**
     * Returns a new SelectorStatus holding 112 while favorites play and the configuration enables
     * the favorite selector. Otherwise it returns the inherited value.
     */
    @Override
    public SelectorStatus getSelectorRange() {
        if (!isFavPlaying() || !ServiceLocator.getConfigurationProvider().isFavoriteSelectorEnabled()) {
            SelectorStatus current = super.getSelectorRange();
            Intrinsics.checkNotNullExpressionValue(current, "{\n            super.getSelector()\n        }");
            return current;
        }
        return new SelectorStatus(0, 112);
    }

    /**
     * Always returns the inherited value and ignores favorite play, so callers see the input
     * actually selected.
     */
    @Override
    public SelectorStatus getInputSelector() {
        SelectorStatus current = super.getSelectorRange();
        Intrinsics.checkNotNullExpressionValue(current, "super.getSelector()");
        return current;
    }

    @Override
    protected String getAuxName(int gain) {
        return gain != 0 ? gain != 1 ? null : "High" : "Low";
    }

    /**
     * Hands over the prepared language request once and clears it, so later calls return null
     * until refreshTorleniaLanguage builds a new one.
     */
    @Override
    protected SetTorleniaLanguage createTorleniaLanguage() {
        SetTorleniaLanguage result = this.torleniaLanguage4;
        this.torleniaLanguage4 = null;
        return result;
    }

    /**
     * Returns the field itself, not a copy, so anything a caller adds to or removes from this list
     * changes sources.
     */
    @Override
    protected List<CachedRequest<?>> getObservers() {
        return this.sources;
    }

    /**
     * Prepares a new request from the current system language for the next createTorleniaLanguage
     * call. A failure while building it propagates unchecked through rethrow.
     */
    @Override
    public void refreshTorleniaLanguage() {
        try {
            this.torleniaLanguage4 = new SetTorleniaLanguage(getHostName(), getPort(), PlaybackUtils.getSystemLanguageName());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void clearSpotify() {
        this.spotifyCache.clear();
    }

    /**
     * Success needs a non-null result with code 0. Any exception from the request counts as
     * failure rather than propagating.
     */
    @Override
    public boolean playSpotify() {
        try {
            SetPlaySpotify.Result result = new SetPlaySpotify(getHostName(), getPort()).execute();
            boolean success = true;
            if (result == null || result.result != 0) {
                success = false;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same success rule as playSpotify: a non-null result with code 0, and false on any exception.
     */
    @Override
    public boolean forward15Sec() {
        try {
            SetForward15Sec.Result result = new SetForward15Sec(getHostName(), getPort()).execute();
            boolean success = false;
            if (result != null && result.result == 0) {
                success = true;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same success rule as playSpotify: a non-null result with code 0, and false on any exception.
     */
    @Override
    public boolean back15Sec() {
        try {
            SetBack15Sec.Result result = new SetBack15Sec(getHostName(), getPort()).execute();
            boolean success = false;
            if (result != null && result.result == 0) {
                success = true;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void stopMusic() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void playMusicUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        throw new UnsupportedOperationException();
    }

    @Override
    public FunctionStatus getDefaultFeatures() {
        return this.featureFlags;
    }

    @Override
    public void sendIr(String ir) {
        Intrinsics.checkNotNullParameter(ir, "ir");
        throw new UnsupportedOperationException();
    }

    @Override
    public NumericLimits getNumericLimits() {
        return this.capabilities;
    }

    @Override
    public FunctionStatus2 getDefaultSelector() {
        return this.selectorConfig;
    }

    /**
     * Null until the first time result has been cached.
     */
    @Override
    public String getTime() {
        GetTime.Result result = this.timeCache.getResult();
        String time = result == null ? null : result.time;
        return time;
    }

    @Override
    public String getLocalTime() {
        GetTime.Result result = this.timeCache.getResult();
        String localtime = result == null ? null : result.localtime;
        return localtime;
    }

    /**
     * Builds a new list of country, region and zone string from the cached zone info on every
     * call. The list is empty when the info result, its value, its areas or the area list is
     * missing.
     */
    @Override
    public List<Player.Metadata> getTimeZones() {
        List<Player.Metadata> zones = new ArrayList();
        InfoTimeZone.Result result = this.timeZoneInfoCache.getResult();
        Iterable<InfoTimeZone.TimeZoneEntry> iterable = null;
        InfoTimeZone.ValueContainer valueContainer = result == null ? null : result.value;
        InfoTimeZone.TimeZoneAreas timeZoneAreas = valueContainer == null ? null : valueContainer.timezoneAreas;
        if (timeZoneAreas != null) {
            iterable = timeZoneAreas.areas;
        }
        if (iterable == null) {
            return zones;
        }
        Iterator<InfoTimeZone.TimeZoneEntry> it = iterable.iterator();
        while (it.hasNext()) {
            InfoTimeZone.TimeZoneEntry item = it.next();
            zones.add(new Player.Metadata(item.country, item.region, item.timezoneString));
        }
        return zones;
    }

    /**
     * Looks up the region name from the time-zone cache in the cached zone areas by exact equality
     * and returns the first match. Returns null when either cache has no data or no region
     * matches.
     */
    @Override
    public Player.Metadata currentTimeZone() {
        InfoTimeZone.ValueContainer valueContainer;
        InfoTimeZone.TimeZoneAreas timeZoneAreas;
        GetTimeZone.Result result = this.timeZoneCache.getResult();
        Iterable<InfoTimeZone.TimeZoneEntry> iterable = null;
        String areaname = result == null ? null : result.timezone;
        if (areaname == null) {
            return null;
        }
        InfoTimeZone.Result result2 = this.timeZoneInfoCache.getResult();
        if (!(result2 == null || (valueContainer = result2.value) == null || (timeZoneAreas = valueContainer.timezoneAreas) == null)) {
            iterable = timeZoneAreas.areas;
        }
        if (iterable == null) {
            return null;
        }
        for (InfoTimeZone.TimeZoneEntry item : iterable) {
            if (Intrinsics.areEqual(item.region, areaname)) {
                return new Player.Metadata(item.country, item.region, item.timezoneString);
            }
        }
        return null;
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
    public boolean transmitterMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSpotifyPlaying() {
        GetSpotifyStatus.Result result = this.spotifyCache.getResult();
        return result != null && result.status;
    }

    @Override
    public boolean isPodCastOn() {
        GetPlayPodCast.Result result = this.podCastCache.getResult();
        return result != null && result.status;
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
    public Player.SourceInfo getMusicUrl(int position, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.TrackItem[] readEqualizerStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMusicUrl(int position, int limit, Player.SourceInfo song) {
        Intrinsics.checkNotNullParameter(song, "song");
        throw new UnsupportedOperationException();
    }

    @Override
    public Player.Group[] readChannelGroups() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setPresetIndex(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean dsdNative() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getEastAsianCharacter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int digitalOutputFs() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setDimmer(boolean mute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean powerOnFromNetwork() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDbass() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPresetIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int setDbass(int step) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTrackCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * Without a setup result, null is converted and yields 0.
     */
    @Override
    public int getLanguageInt() {
        GetSetupParam.Result result = this.setupCache.getResult();
        return languageToInt(result == null ? null : result.language);
    }

    /**
     * Null until a timer status has arrived; otherwise the status and number are wrapped together.
     */
    @Override
    public Player.Volume getPlayTimerStatus() {
        GetPlayTimerStatus.Result result = this.timerStatusCache.getResult();
        if (result == null) {
            return null;
        }
        return new Player.Volume(result.status, result.number);
    }

    @Override
    public GetBTMeshMusicList.Result getResult() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns 0 until the first network result has been cached.
     */
    public final int getSignalLevel() {
        GetNetworkParam.Result result = this.networkCache.getResult();
        return result == null ? 0 : result.signallevel;
    }

    /**
     * Without an audio result, the null code goes through dimmerToMode and yields OFF.
     */
    @Override
    public int getDimmerMode() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return dimmerToMode(result == null ? null : Integer.valueOf(result.multiStateDimmer));
    }

    @Override
    public boolean isDimmerOn() {
        throw new UnsupportedOperationException();
    }

    /**
     * Without an audio result, the null code yields 0.
     */
    @Override
    public int getSpaceTune() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return spaceTuneToInt(result == null ? null : Integer.valueOf(result.spacetune));
    }

    @Override
    public boolean isVoiceMode() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null && result.voicemode;
    }

    /**
     * Combines three caches. Missing results read as false and space tune 0, and the last two
     * arguments are -1, as in diffAudio.
     */
    @Override
    public Player.PlaybackState getSpaceTuneState() {
        InfoSpaceTuneAuto.Result autoItem = this.spaceTuneAutoCache.getResult();
        boolean autoTune = autoItem != null && autoItem.status;
        InfoSpaceTune.Result spaceItem = this.spaceTuneCache.getResult();
        boolean spaceTune = spaceItem != null && spaceItem.status;
        GetAudioParameter.Result audioItem = this.audioParameter.getResult();
        return new Player.PlaybackState(autoTune, spaceTune, spaceTuneToInt(audioItem == null ? null : Integer.valueOf(audioItem.spacetune)), -1, -1);
    }

    /**
     * Reads from the inherited audio cache, 0 before the first result; getBass and getTreble
     * follow the same rule.
     */
    @Override
    public int getMiddle() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result == null ? 0 : result.middle;
    }

    @Override
    public int getBass() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result == null ? 0 : result.bass;
    }

    @Override
    public int getTreble() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result == null ? 0 : result.treble;
    }

    @Override
    public boolean isToneControl() {
        GetAudioParameter.Result result = this.audioParameter.getResult();
        return result != null && result.tonecontrol;
    }

    @Override
    public boolean digitalOut() {
        throw new UnsupportedOperationException();
    }

    /**
     * Without a setup result, null goes to sleepToMinutes and yields 0.
     */
    @Override
    public int getSleepMinutes() {
        GetSetupParam.Result result = this.setupCache.getResult();
        return sleepToMinutes(result == null ? null : result.sleep);
    }

    @Override
    public boolean isAutoOff() {
        GetSetupParam.Result result = this.setupCache.getResult();
        return result != null && result.autooff;
    }

    @Override
    public TechnicsExtendedMenuCapability.DigitalFilter getDigitalFilter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports AUTO while there is no setup result yet.
     */
    @Override
    public int getNetStandbyMode() {
        GetSetupParam.Result result = this.setupCache.getResult();
        return parseNetStandby(result == null ? null : result.netstandby);
    }

    /**
     * parseChannelMode must return a non-null mode even for a null channel, or the check below
     * throws.
     */
    @Override
    public Player.ChannelMode getChannelMode() {
        GetLRChannel.Result result = this.channelCache.getResult();
        Player.ChannelMode mode = parseChannelMode(result == null ? null : result.channel);
        Intrinsics.checkNotNullExpressionValue(mode, "toChannelModeFromString(\u2026annelCache.item?.channel)");
        return mode;
    }

    /**
     * Returns nine slots even before the first favorite list arrives; in that case all of them are
     * unregistered.
     */
    @Override
    public List<Favorite> getFavItems() {
        return buildFavoriteSlots((GetFavListInfo.Result) this.favListCache.getResult());
    }

    /**
     * Returns five entries even before the first timer result arrives; in that case all of them
     * are defaults.
     */
    @Override
    public List<TimerItem> getTimers() {
        return buildTimers((GetPlayTimerParam.Result) this.timerCache.getResult());
    }

    @Override
    public TechnicsExtendedMenuCapability getSettings() {
        TechnicsExtendedMenuCapability build = this.displaySettings.build();
        return build;
    }

    /**
     * Returns -1 until a status has been cached.
     */
    @Override
    public int getSpaceTuneAutoStatus() {
        GetSpaceTuneAutoStatus.Result result = this.spaceTuneAutoStatusCache.getResult();
        return toSpaceTuneAutoValue(result == null ? null : Integer.valueOf(result.status));
    }

    @Override
    public boolean isRemasterOn() {
        GetSetupParam.Result result = this.setupCache.getResult();
        return result != null && result.remaster;
    }

    /**
     * Returns 1 for an ordinal outside the four dimmer modes without contacting the device.
     * Otherwise it returns 0 when applyAudioParameter reports NONE and 1 for any other result.
     */
    @Override
    public int setDimmer(int mode) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        Integer code = toDimmerCode(mode);
        param.multiStateDimmer = code;
        if (code == null) {
            return 1;
        }
        return applyAudioParameter(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    /**
     * Only autooff is filled in the parameter. Returns 0 when applySetupParam reports NONE and 1
     * otherwise.
     */
    @Override
    public int setAutoOff(boolean autooff) {
        SetSetupParam.Param param = new SetSetupParam.Param();
        param.autooff = autooff;
        return applySetupParam(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    /**
     * Returns the device's own result code. Any exception, including one from reading a null
     * result, returns 1.
     */
    @Override
    public int setAccessPoint(String ssid, String password) {
        SetAPParam.Param param = new SetAPParam.Param();
        param.ssid = ssid;
        param.password = password;
        try {
            return new SetAPParam(getHostName(), getPort(), param).execute().result;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Only remaster is filled in the parameter. Returns 0 when applySetupParam reports NONE and 1
     * otherwise.
     */
    @Override
    public int setRemaster(boolean remaster) {
        SetSetupParam.Param param = new SetSetupParam.Param();
        param.remaster = remaster;
        return applySetupParam(param) == Player.ResultCode.NONE ? 0 : 1;
    }

    /**
     * Only treble is filled in the parameter, and the ResultCode is returned as it comes; setBass2
     * and setMiddle do the same for their own field.
     */
    @Override
    public Player.ResultCode setTreble(int value) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.treble = value;
        Player.ResultCode applyAudioParameter = applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(applyAudioParameter, "setAudioParameter(param)");
        return applyAudioParameter;
    }

    @Override
    public Player.ResultCode setBass2(int value) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.bass = value;
        Player.ResultCode applyAudioParameter = applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(applyAudioParameter, "setAudioParameter(param)");
        return applyAudioParameter;
    }

    @Override
    public Player.ResultCode setMiddle(int value) {
        SetAudioParameter.Param param = new SetAudioParameter.Param();
        param.middle = value;
        Player.ResultCode applyAudioParameter = applyAudioParameter(param);
        Intrinsics.checkNotNullExpressionValue(applyAudioParameter, "setAudioParameter(param)");
        return applyAudioParameter;
    }

    /**
     * The mode is turned into the device string with channelModeToString. Code 0 gives NONE, and
     * any other code or any exception gives FAILED.
     */
    @Override
    public Player.ResultCode setChannelMode(Player.ChannelMode mode) {
        try {
            String streamMode = channelModeToString(mode);
            SetLRChannel.Result result = new SetLRChannel(getHostName(), getPort(), streamMode).execute();
            return result.result == 0 ? Player.ResultCode.NONE : Player.ResultCode.FAILED;
        } catch (Exception e) {
            return Player.ResultCode.FAILED;
        }
    }

    /**
     * Takes a zero-based slot and sends it one-based, so slot 0 becomes favorite number 1,
     * matching the ids used by buildFavoriteSlots. Returns the device's result code, or 1 on any
     * exception.
     */
    @Override
    public int deleteFavorite(int number) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();
        param.operation = "delete";
        param.number = number + 1;
        try {
            SetFavOperateParam.Result result = new SetFavOperateParam(getHostName(), getPort(), param).execute();
            return result.result;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Both positions are shifted by one before sending, so moving slot 2 to slot 4 sends number 3
     * and destnumber 5.
     */
    @Override
    public int moveFavorite(int source, int destination) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();
        param.operation = "move";
        param.number = source + 1;
        param.destnumber = destination + 1;
        try {
            SetFavOperateParam.Result result = new SetFavOperateParam(getHostName(), getPort(), param).execute();
            return result.result;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Same one-based shift as deleteFavorite: slot 4 is sent as number 5. Returns the device's
     * result code, or 1 on any exception.
     */
    @Override
    public int addFavorite(int number) {
        SetFavOperateParam.Param param = new SetFavOperateParam.Param();
        param.operation = "add";
        param.number = number + 1;
        try {
            SetFavOperateParam.Result result = new SetFavOperateParam(getHostName(), getPort(), param).execute();
            return result.result;
        } catch (Exception e) {
            return 1;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and does nothing at run time, so the original throwable
        // propagates unchanged and the declared RuntimeException is never returned. Callers write
        // throw rethrow(thrown), so the compiler treats the call as ending that path.
        throw (T) thrown;
    }
}
