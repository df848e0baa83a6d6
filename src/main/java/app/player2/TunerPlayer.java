/*
 * Runs a tuner source whose content is a numbered list of presets. buildPages creates one page of
 * RadioItems; for certain device models it also requests a preset index and sends one detail fetch
 * per preset through onItemUpdated. Replies arrive in handlers built in the constructor:
 * fetchCallback fills in each preset's frequency and name and then calls checkPresets,
 * playCallback reports the result of applyItem's preset selection, and presetCallback reports next
 * or previous. tuneCallback and the status listener replace the current item with one built from
 * live status. checkPresets compares the fetched frequencies with a static table chosen by
 * presetIndex and band, and stores TRUE, FALSE or null in presetsMatched.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import app.browser.PlaybackUtils;

import app.mcu.listener.GetCountCommand;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetFiveIntsCommand;
import app.mcu.listener.SetFourIntsCommand;
import app.mcu.listener.SetThreeIntsCommand;
import app.mcu.listener.SpeakerManager;

import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayStatus2;
import app.player.PlayerResult;
import app.player.Selector;

import app.playback.MediaItem;
import app.playback.RadioItem;

import app.radio.status.FolderMusicInfoStatus;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.LatestStatus;

import R.ServiceLocator;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class TunerPlayer extends PlayerBase {

    /**
     * The companion has no members; its public constructor takes a DefaultConstructorMarker and
     * only delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    // Default preset tables; the fetched presets are compared against the one picked by the preset index.
    private static final java.lang.String[] fmFrequenciesAlt = new java.lang.String[]{"87.50MHz", "108.00MHz", "98.10MHz", "90.10MHz", "106.10MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz", "87.50MHz"};
    /**
     * Each table is compared position by position with the flattened presets and matches only if
     * its length equals the preset count; for example, amFrequencies has 15 entries, so it can
     * match only when buildPages made exactly 15 presets.
     */
    private static final java.lang.String[] fmFrequencies = new java.lang.String[]{"87.9MHz", "107.9MHz", "98.1MHz", "90.1MHz", "106.1MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz", "87.9MHz"};
    private static final java.lang.String[] fmPresets = new java.lang.String[]{"76.0MHz", "108.0MHz", "83.0MHz", "79.5MHz", "89.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz", "76.0MHz"};
    private static final java.lang.String[] amFrequencies = new java.lang.String[]{"520kHz", "1710kHz", "1000kHz", "600kHz", "1400kHz", "520kHz", "520kHz", "520kHz", "520kHz", "520kHz", "520kHz", "520kHz", "520kHz", "520kHz", "520kHz"};
    private static final java.lang.String[] amFrequenciesAlt = new java.lang.String[]{"522kHz", "1629kHz", "999kHz", "603kHz", "1404kHz", "522kHz", "522kHz", "522kHz", "522kHz", "522kHz", "522kHz", "522kHz", "522kHz", "522kHz", "522kHz"};

    /**
     * Reply handler for skipNext and skipPrevious.
     */
    private final Function3<String, SpeakerManager.ResultCode, Integer, Unit> presetCallback;
    /**
     * Reply handler for registerStatus; it replaces the current item with one built from the
     * reported status.
     */
    private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> tuneCallback;
    /**
     * Reply handler for the per-preset fetches sent by onItemUpdated.
     */
    private final Function3<String, SpeakerManager.ResultCode, FolderMusicInfoStatus, Unit> fetchCallback;
    /**
     * Reply handler for the preset selection sent by applyItem.
     */
    private final Function3<String, SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit> playCallback;

    /**
     * Listener registered by getChildCount, or null when none is registered; releasePages and the
     * next getChildCount call remove it.
     */
    private McuCommandApi statusListener;
    /**
     * null means the comparison result is still pending, and TRUE or FALSE means it is decided.
     * buildPages sets FALSE directly for models that do no comparison.
     */
    private Boolean presetsMatched;
    /**
     * null until the preset index reply arrives; a failed or empty reply stores -1, which picks no
     * table, so checkPresets then decides FALSE.
     */
    private Integer presetIndex;

    /**
     * Construct a new TunerPlayer object.
     *
     * @param playerId the player ID
     * @param selector the tuner band
     * @param media the tuner source
     * @param inFlags flags
     */
    public TunerPlayer(@org.jetbrains.annotations.NotNull String playerId, @org.jetbrains.annotations.NotNull Selector selector,
            @org.jetbrains.annotations.NotNull MediaType media, int inFlags) {
        super(playerId, selector, media, inFlags);

        final class PresetCallback extends Lambda<Unit> implements Function3<String, SpeakerManager.ResultCode, Integer, Unit> {

            PresetCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode result, Integer value) {
                this.handle(playerId, result, value);
                return Unit.INSTANCE;
            }

            /**
             * stopped is cleared on every reply. Only ResultCode NONE with a non-null value of 0
             * posts SUCCESS; every other combination posts FAIL.
             */
            public final void handle(String playerId, SpeakerManager.ResultCode result, Integer value) {
                TunerPlayer.this.stopped = false;
                if (result == SpeakerManager.ResultCode.NONE && value != null && value.intValue() == 0) {
                    TunerPlayer.this.postError(PlayerResult.SUCCESS);
                    return;
                }
                TunerPlayer.this.postError(PlayerResult.FAIL);
            }
        }
        this.presetCallback = new PresetCallback();

        final class TuneCallback extends Lambda<Unit> implements Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> {

            TuneCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode result, LatestStatus status) {
                this.handle(playerId, result, status);
                return Unit.INSTANCE;
            }

            public final void handle(String playerId, SpeakerManager.ResultCode result, LatestStatus status) {
                // A failed reply or a missing status changes nothing, not even the flags. Status
                // 10 leaves only resumable true, 11 leaves only buffering true, and any other
                // value leaves both false.
                if (result == SpeakerManager.ResultCode.NONE && status != null) {
                    TunerPlayer.this.setBuffering(false);
                    TunerPlayer.this.setResumable(false);
                    if (status.getStatus() == 10) {
                        TunerPlayer.this.setResumable(true);
                    } else if (status.getStatus() == 11) {
                        TunerPlayer.this.setBuffering(true);
                    }

                    // The current item is replaced only when setTrackNumber accepts the reported
                    // selector. The new item is built from the constructor's captured arguments. A
                    // null frequency becomes an empty string, and station name and PTY are copied
                    // only on FM.
                    if (TunerPlayer.this.setTrackNumber(status.getSelector())) {
                        RadioItem item = new RadioItem(TunerPlayer.this.device, selector, media, inFlags);
                        item.setPresetNumber(status.getPresetNumber());
                        String frequency = status.getFrequency();
                        item.setFrequency(frequency == null ? "" : frequency);
                        if (selector == Selector.FM) {
                            item.setStationName(status.getRdsPs());
                            item.setPtyCode(status.getRdsPty());
                        }
                        TunerPlayer.this.setCurrentItem(item);
                        // postRefresh runs after the current item is set, so the refresh sees the
                        // new item.
                        TunerPlayer.this.postRefresh();
                    }
                }
            }
        }
        this.tuneCallback = new TuneCallback();

        final class FetchCallback extends Lambda<Unit> implements Function3<String, SpeakerManager.ResultCode, FolderMusicInfoStatus, Unit> {

            FetchCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode result, FolderMusicInfoStatus status) {
                this.handle(playerId, result, status);
                return Unit.INSTANCE;
            }

            /**
             * When pages are null or empty, or the status is null, the method returns without
             * posting anything. A failed ResultCode posts FAIL only after those checks pass.
             */
            public final void handle(String playerId, SpeakerManager.ResultCode result, FolderMusicInfoStatus status) {
                ArrayList<ArrayList<MediaItem>> contentList = TunerPlayer.this.getPageList();
                if (contentList == null) {
                    return;
                }
                if (contentList.size() == 0) {
                    return;
                }
                if (status == null) {
                    return;
                }
                if (result == SpeakerManager.ResultCode.NONE) {
                    switch (status.getResult()) {
                        case 0:
                            // For result 0, the first page is searched for the item whose preset
                            // number equals the reported one; presets are numbered from 1, so a
                            // reported preset 3 updates the third item. When the selector or media
                            // does not match, or no item has that number, the loop ends and FAIL
                            // is posted with a null item.
                            if (TunerPlayer.this.setTrackNumber(status.getSelector()) && TunerPlayer.this.matchesMediaSource(status.getMedia())) {
                                for (MediaItem item : contentList.get(0)) {
                                    RadioItem radioItem = (RadioItem) item;
                                    if (radioItem.getPresetNumber() == status.getPresetNumber()) {
                                        String frequency = status.getFrequency();
                                        String title = "";
                                        radioItem.setFrequency(frequency == null ? "" : frequency);
                                        radioItem.setStationName(status.getRdsPs());
                                        // The item is marked GOT before recheckPresets runs, so
                                        // checkPresets counts it as fetched.
                                        item.setState(MediaItem.InfoState.GOT);
                                        Context context = TunerPlayer.this.context;
                                        if (context != null) {
                                            Resources resources = context.getResources();
                                            title = item.getTitle(resources);
                                        }
                                        item.setDisplayName(title);
                                        // The check runs after every fetched preset, but
                                        // presetsMatched stays null until no item is still
                                        // pending, which is the last reply.
                                        recheckPresets(TunerPlayer.this);
                                        TunerPlayer.this.postItemError(PlayStatus2.SUCCESS, item);
                                        return;
                                    }
                                }
                            }
                            TunerPlayer.this.postItemError(PlayStatus2.FAIL, null);
                            break;
                        case 1:
                            TunerPlayer.this.postItemError(PlayStatus2.FAIL, null);
                            break;
                        case 2:
                            TunerPlayer.this.postItemError(PlayStatus2.INVALID_SELECTOR, null);
                            break;
                        case 3:
                            TunerPlayer.this.postItemError(PlayStatus2.INVALID_CONTENT, null);
                            break;
                        case 4:
                            TunerPlayer.this.postItemError(PlayStatus2.NO_MEMORY, null);
                            break;
                        case 5:
                            TunerPlayer.this.postItemError(PlayStatus2.CANNOT_PLAY, null);
                            break;
                        // Unknown result codes post nothing.
                        default:
                            break;
                    }
                    return;
                }

                TunerPlayer.this.postItemError(PlayStatus2.FAIL, null);
            }
        }
        this.fetchCallback = new FetchCallback();

        final class PlayCallback extends Lambda<Unit> implements Function3<String, SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit> {

            PlayCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode result, FolderMusicPlayStatus status) {
                this.handle(playerId, result, status);
                return Unit.INSTANCE;
            }

            public final void handle(String playerId, SpeakerManager.ResultCode result, FolderMusicPlayStatus status) {
                if (result == SpeakerManager.ResultCode.NONE && status != null) {
                    // Result codes 1 to 7 each map to their matching ExtendedPlayStatus after
                    // stopped is cleared; an unknown code clears stopped without posting. A failed
                    // ResultCode or a null status posts FAIL.
                    switch (status.getResult()) {
                        case 0:
                            // For result 0, a selector that setTrackNumber rejects posts FAIL;
                            // when both selector and media match, SUCCESS is posted.
                            if (TunerPlayer.this.setTrackNumber(status.getSelector())) {
                                if (TunerPlayer.this.matchesMediaSource(status.getMedia())) {
                                    TunerPlayer.this.stopped = false;
                                    TunerPlayer.this.postCommand(ExtendedPlayStatus.SUCCESS);
                                }
                                break;
                            }
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.FAIL);
                            break;
                        case 1:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.FAIL);
                            break;
                        case 2:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.INVALID_SELECTOR);
                            break;
                        case 3:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.INVALID_CONTENT);
                            break;
                        case 4:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.NO_MEMORY);
                            break;
                        case 5:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.CANNOT_PLAY);
                            break;
                        case 6:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_RANDOM);
                            break;
                        case 7:
                            TunerPlayer.this.stopped = false;
                            TunerPlayer.this.postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_PROGRAM);
                            break;
                        default:
                            TunerPlayer.this.stopped = false;
                            break;
                    }
                    return;
                }

                TunerPlayer.this.stopped = false;
                TunerPlayer.this.postCommand(ExtendedPlayStatus.FAIL);
            }
        }
        this.playCallback = new PlayCallback();
    }

    /**
     * Static bridge that lets the local callback classes run the private checkPresets.
     */
    public static final void recheckPresets(TunerPlayer player) {
        player.checkPresets();
    }

    /**
     * Stores the index that checkPresets uses to choose a table; the preset index reply in
     * buildPages calls it.
     */
    public static final void setPendingPreset(TunerPlayer player, Integer index) {
        player.presetIndex = index;
    }

    /**
     * Check whether the fetched preset frequencies match the default preset
     * table picked by the preset index, and post the result once it is known.
     */
    private final void checkPresets() {
        // Nothing is decided until the preset index reply has stored a value.
        Integer index = this.presetIndex;
        if (index == null) {
            return;
        }
        int intValue = index;

        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        List<MediaItem> items;
        if (pages == null) {
            items = null;
        } else {
            // Pages are flattened in order; buildPages makes a single page numbered 1 to n, so
            // list position i holds preset i+1, which lines up with table position i.
            items = CollectionsKt.flatten(pages);
        }

        if (items == null) {
            return;
        }

        java.lang.String[] matches = null;
        // Index 0 picks fmPresets or amFrequenciesAlt, index 2 picks fmFrequencies or
        // amFrequencies, and index 1 or 4 picks fmFrequenciesAlt on FM only. Any other index or
        // band leaves no table; for example, index 4 on AM or index -1 ends as FALSE.
        switch (intValue) {
            case 0:
                switch (this.isExpanded()) {
                    case FM:
                        matches = fmPresets;
                        break;
                    case AM:
                        matches = amFrequenciesAlt;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (this.isExpanded()) {
                    case FM:
                        matches = fmFrequencies;
                        break;
                    case AM:
                        matches = amFrequencies;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 4:
                if (this.isExpanded() == Selector.FM) {
                    matches = fmFrequenciesAlt;
                }
                break;
            default:
                break;
        }

        // zip pairs items with table entries position by position; an equal length is required
        // first, so every item has a partner.
        if (matches != null && items.size() == matches.length) {
            Boolean matched = Boolean.TRUE;
            for (Iterator iterator = CollectionsKt.zip(items, matches).iterator(); iterator.hasNext();) {
                Pair pair = (Pair) iterator.next();
                MediaItem item = (MediaItem) pair.getFirst();
                String frequency = (String) pair.getSecond();

                if (!(item instanceof RadioItem)) {
                    matched = Boolean.FALSE;
                    break;
                }

                // Not every preset has been fetched yet, so the result is still unknown.
                if (item.syncItemIndex() != MediaItem.InfoState.GOT) {
                    // null leaves the result undecided, so no post is made; a later fetch reply
                    // calls this again.
                    matched = null;
                    break;
                }

                // Only the item's frequency is trimmed, and the comparison is exact string
                // equality, so "98.1MHz" does not equal "98.10MHz".
                if (!Intrinsics.areEqual(StringsKt.trim(((RadioItem) item).getFrequency()).toString(), frequency)) {
                    matched = Boolean.FALSE;
                    break;
                }
            }
            // The first failing pair decides the result; if the loop finishes with no break, TRUE
            // remains.
            this.presetsMatched = matched;
        } else {
            this.presetsMatched = Boolean.FALSE;
        }

        // SUCCESS with a null item is posted for both TRUE and FALSE, and not while the result is
        // pending.
        if (this.presetsMatched != null) {
            this.postItemError(PlayStatus2.SUCCESS, null);
        }
    }

    @Override
    public void applyItem(MediaItem item) {
        // Selecting a preset requires built pages and a RadioItem. The item becomes current before
        // the reply arrives, and stopped stays true until playCallback clears it. Otherwise FAIL
        // is posted at once and stopped is not touched.
        Collection pages = this.getPageList();
        if (pages != null && item instanceof RadioItem && !pages.isEmpty()) {
            this.setCurrentItem(item);
            int presetNumber = ((RadioItem) item).getPresetNumber();
            this.stopped = true;

            // The command carries the device type, the band id from isExpanded(), the number from
            // getTitle(), and the item's preset number.
            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetFourIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                    this.getTitle().getNumber(), presetNumber, this.playCallback));
            return;
        }
        this.postCommand(ExtendedPlayStatus.FAIL);
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean isSelf() {
        return false;
    }

    /**
     * Set up the page of preset items and start fetching their details.
     *
     * @param inOffset number of presets
     */
    @Override
    public void buildPages(int pageNumber, int pageOffset, int inOffset, List<Integer> inRecords) {
        // Model ids 24 and 39 form the first group, and 35, 37 and 45 form the second; both groups
        // take the same path below.
        int modelId = PlaybackUtils.getDeviceModelId(this.getDeviceType());
        boolean modelGroupOne;
        if (modelId != 24 && PlaybackUtils.getDeviceModelId(this.getDeviceType()) != 39) {
            modelGroupOne = false;
        } else {
            modelGroupOne = true;
        }

        boolean modelGroupTwo = true;
        if (PlaybackUtils.getDeviceModelId(this.getDeviceType()) != 35 && PlaybackUtils.getDeviceModelId(this.getDeviceType()) != 37
                && PlaybackUtils.getDeviceModelId(this.getDeviceType()) != 45) {
            modelGroupTwo = false;
        }

        // For these models the presets are compared against the default tables once fetched.
        this.presetsMatched = !modelGroupOne && !modelGroupTwo ? Boolean.FALSE : null;

        this.setPageList(new ArrayList<>());
        ArrayList<MediaItem> children = new ArrayList<>();

        int i = 0;
        // i is incremented before use, so presets are numbered 1 to inOffset; for example, an
        // inOffset of 3 gives 1, 2 and 3. An inOffset of 0 or less gives an empty page.
        while (i < inOffset) {
            i++;
            RadioItem item = new RadioItem(this.device, this.isExpanded(), this.getTitle(), this.getUri());
            item.setPresetNumber(i);
            item.setFolder(false);
            // NO_DATA marks each preset as not yet fetched, which keeps checkPresets pending until
            // its reply arrives.
            item.setState(MediaItem.InfoState.NO_DATA);
            item.setAlbumArtUrl("0");
            children.add(item);
        }

        ArrayList<ArrayList<MediaItem>> pages = this.getPageList();
        if (pages != null) {
            pages.add(children);
        }

        // Only these model groups request the preset index and fetch preset details; other models
        // keep NO_DATA items.
        if (modelGroupOne || modelGroupTwo) {
            final class PresetIndexCallback extends Lambda<Unit> implements Function3<String, SpeakerManager.ResultCode, Integer, Unit> {

                PresetIndexCallback() {
                    super(3);
                }

                @Override
                public Unit invoke(String playerId, SpeakerManager.ResultCode result, Integer value) {
                    this.handle(playerId, result, value);
                    return Unit.INSTANCE;
                }

                public final void handle(String playerId, SpeakerManager.ResultCode result, Integer value) {
                    // A failed ResultCode is treated as a missing value, so it stores -1.
                    if (result != SpeakerManager.ResultCode.NONE) {
                        value = null;
                    }
                    setPendingPreset(TunerPlayer.this, value == null ? Integer.valueOf(-1) : value);
                    // The check also runs here in case every preset was fetched before the index
                    // arrived.
                    recheckPresets(TunerPlayer.this);
                }
            }

            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetCountCommand(this.getDeviceType(), new PresetIndexCallback()));

            // Each call sends one fetch command; each reply is matched to its item by preset
            // number, not by position.
            for (MediaItem item : children) {
                this.onItemUpdated(item);
            }
        }
    }

    @Override
    protected void registerStatus() {
        // The reply goes to tuneCallback, which replaces the current item.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetSettingsCommand(this.getDeviceType(), this.tuneCallback));
    }

    @Override
    public void skipNext() {
        // stopped stays true until presetCallback receives the reply; the action code here is 2.
        this.stopped = true;
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 2, this.presetCallback));
    }

    @Override
    public void skipPrevious() {
        this.stopped = true;
        // The action code here is 3.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 3, this.presetCallback));
    }

    @Override
    public void seekBack() {
    }

    @Override
    public boolean getSortKey() {
        return true;
    }

    @Override
    protected void getMediaType() {
    }

    @Override
    public void rewind() {
    }

    @Override
    protected void getChildCount() {
        // Any earlier listener is removed first, so repeated calls leave only one listener from
        // this player registered.
        if (statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
            statusListener = null;
        }

        statusListener = new McuEventListenerStub() {
            @Override
            public void notifyPlayerStatus(String playerId, LatestStatus status) {
                if (!Intrinsics.areEqual(playerId, TunerPlayer.this.getDeviceType())) {
                    return;
                }
                // Status 9 is ignored entirely; for other statuses the flags are reset, then set
                // as in tuneCallback.
                if (status.getStatus() == 9) {
                    return;
                }
                TunerPlayer.this.setBuffering(false);
                TunerPlayer.this.setResumable(false);
                if (status.getStatus() == 10) {
                    TunerPlayer.this.setResumable(true);
                } else if (status.getStatus() == 11) {
                    TunerPlayer.this.setBuffering(true);
                }

                // The item is built from isExpanded(), getTitle() and getUri(), and station name
                // and PTY are copied only on FM.
                if (TunerPlayer.this.setTrackNumber(status.getSelector())) {
                    RadioItem item = new RadioItem(TunerPlayer.this.device, TunerPlayer.this.isExpanded(), TunerPlayer.this.getTitle(),
                            TunerPlayer.this.getUri());
                    String frequency = status.getFrequency();
                    item.setFrequency(frequency == null ? "" : frequency);
                    item.setPresetNumber(status.getPresetNumber());
                    if (TunerPlayer.this.isExpanded() == Selector.FM) {
                        item.setStationName(status.getRdsPs());
                        item.setPtyCode(status.getRdsPty());
                    }
                    TunerPlayer.this.setCurrentItem(item);
                    TunerPlayer.this.postRefresh();
                }
            }
        };
        ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(statusListener);
    }

    @Override
    public void fastForward() {
    }

    @Override
    public void releasePages() {
        // The listener is removed first so that later status events no longer change this player.
        // Each inner page is cleared before the outer list, and the current item is always reset.
        if (statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
            statusListener = null;
        }

        ArrayList<ArrayList<MediaItem>> pages = this.getPageList();
        if (pages != null && pages.size() > 0) {
            int index = 0;
            while (index < pages.size()) {
                pages.get(index).clear();
                index++;
            }

            pages.clear();
        }

        this.setCurrentItem(null);
    }

    @Override
    public void onItemUpdated(MediaItem item) {
        // The preset is marked GETTING before the fetch is sent, so checkPresets treats it as
        // pending until fetchCallback marks it GOT. A call with no pages or a non-RadioItem posts
        // FAIL with a null item.
        Collection pages = this.getPageList();
        if (pages != null && item instanceof RadioItem && !pages.isEmpty()) {
            RadioItem radioItem = (RadioItem) item;
            int presetNumber = radioItem.getPresetNumber();
            radioItem.setState(MediaItem.InfoState.GETTING);

            // The fetch carries the device type, the band id from isExpanded(), the number from
            // getTitle(), and the preset number.
            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetFiveIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                    this.getTitle().getNumber(), presetNumber, this.fetchCallback));
        } else {
            this.postItemError(PlayStatus2.FAIL, null);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
