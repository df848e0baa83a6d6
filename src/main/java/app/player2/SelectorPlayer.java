/*
 * Drives a disc-style player on a remote unit by sending integer commands through the speaker
 * manager and reacting to their replies in four stored callbacks. Actions such as applyItem and
 * the skip, seek, rewind and fastForward methods set stopped, call a hook, send a command, and
 * leave it to the matching callback to clear stopped and post the outcome. Status comes either
 * from the one-off request in registerStatus or from the listener that getChildCount registers.
 * Both paths update the buffering and resumable flags, set pending, and ask for content info,
 * which contentCallback uses to build the current item. When pending is not set, contentCallback
 * instead fills in the page entries that buildPages creates at indices 0 (root), 1 (folders) and 2
 * (songs), and releasePages tears the listener and the pages down.
 */
package app.player2;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetFiveIntsCommand;
import app.mcu.listener.SetFourIntsCommand;
import app.mcu.listener.SetThreeIntsCommand;
import app.mcu.listener.SpeakerManager;
import app.playback.DiscSource;
import app.playback.MediaItem;
import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayStatus2;
import app.player.PlayerResult;
import app.player.Selector;
import app.radio.status.FolderMusicInfoStatus;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.LatestStatus;
import app.torlenia.StringIds;
import R.ServiceLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class SelectorPlayer extends PlayerBase {
    /**
     * Listener registered by getChildCount. It is kept so it can be removed before a new one is
     * added and in releasePages, which leaves at most one registered per instance.
     */
    private McuCommandApi statusListener;
    /**
     * Set just before each status-driven content request, so contentCallback treats the reply as
     * the current item rather than a page entry. Every reply branch that reads it also clears it
     * and calls postRefresh.
     */
    private boolean pending;
    /**
     * When true, the next matching status reply in statusCallback calls postBegin once and then
     * clears the flag.
     */
    private boolean refreshing;
    /**
     * Receives the replies to the SetThreeIntsCommand sent by skipNext, skipPrevious, seekBack,
     * rewind and fastForward.
     */
    private final Function3<String, SpeakerManager.ResultCode, Integer, Unit> stopCallback;
    /**
     * Receives the reply to the GetSettingsCommand sent by registerStatus.
     */
    private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> statusCallback;
    /**
     * Receives the replies to every SetFiveIntsCommand, whether sent by status handling or by
     * onItemUpdated.
     */
    private final Function3<String, SpeakerManager.ResultCode, FolderMusicInfoStatus, Unit> contentCallback;
    /**
     * Receives the reply to the SetFourIntsCommand sent by applyItem.
     */
    private final Function3<String, SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit> statusCodeCallback;

    /**
     * The callbacks are built here as anonymous Function3 objects so they capture this instance.
     * statusCallback reads contentCallback through SelectorPlayer.this when it runs, not when it
     * is created, so the order of these assignments does not matter.
     */
    public SelectorPlayer(String playerId, Selector selector, MediaType mediaType, int index) {
        super(playerId, selector, mediaType, index);
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(mediaType, "media");
        stopCallback = new Function3<String, SpeakerManager.ResultCode, Integer, Unit>() {

            public void onStopResult(String playerId, SpeakerManager.ResultCode error, Integer value) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Success needs no transport error and a reply value of exactly 0. A null value,
                // or any other number such as 1, posts FAIL. stopped is cleared on both paths,
                // which ends the wait that the caller started.
                if (error == SpeakerManager.ResultCode.NONE && value != null && value == 0) {
                    stopped = false;
                    postError(PlayerResult.SUCCESS);
                } else {
                    stopped = false;
                    postError(PlayerResult.FAIL);
                }
            }

            // Adapts the Kotlin Function3 call to the named handler and returns Unit.INSTANCE, as
            // Kotlin expects.
            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode error, Integer value) {
                onStopResult(playerId, error, value);
                return Unit.INSTANCE;
            }

        };
        statusCallback = new Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit>() {

            public void onStatusResult(String playerId, SpeakerManager.ResultCode error, LatestStatus status) {
                Intrinsics.checkNotNullParameter(error, "error");

                // An error or a null status is dropped silently: no flag changes and nothing is
                // posted.
                if (error == SpeakerManager.ResultCode.NONE && status != null) {
                    // Both flags are reset first, so at most one is true afterwards. Status 10
                    // sets only resumable, 11 sets only buffering, and any other value leaves both
                    // false.
                    setBuffering(false);
                    setResumable(false);
                    switch (status.getStatus()) {
                        case 10:
                            setResumable(true);
                            break;
                        case 11:
                            setBuffering(true);
                            break;
                    }
                    // setTrackNumber is evaluated for its result, and because of &&,
                    // matchesMediaSource is only checked when it returns true. A status for
                    // another selector or media stops here, after the flags were already updated.
                    if (setTrackNumber(status.getSelector())
                            && matchesMediaSource(status.getMedia())) {
                        // Only statuses 0, 1, 2 and 12 trigger a retrans call. Other statuses
                        // still go on to the content request below.
                        switch (status.getStatus()) {
                            case 0:
                                playRetrans();
                                break;
                            case 1:
                            case 2:
                                pauseRetrans();
                            break;
                            case 12:
                                playRetransNoResend();
                                break;
                        }
                        int folderId = status.getFolderNumber();
                        int trackId = status.getTrackNumber();
                        if (refreshing) {
                            stopped = false;
                            postBegin();
                            refreshing = false;
                        }
                        // pending is set before execute, so the reply counts as the current item
                        // even if it is delivered right away.
                        pending = true;
                        // Asks for info on the reported folder and track numbers, using the
                        // selector and mediaType fields. The reply goes to contentCallback.
                        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
                            new SetFiveIntsCommand(playerId, selector.getId(), mediaType.getNumber(), folderId, trackId, SelectorPlayer.this.contentCallback));
                    }
                }
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode error, LatestStatus status) {
                onStatusResult(playerId, error, status);
                return Unit.INSTANCE;
            }

        };
        contentCallback = new Function3<String, SpeakerManager.ResultCode, FolderMusicInfoStatus, Unit>() {

            public void onContentResult(String playerId, SpeakerManager.ResultCode error, FolderMusicInfoStatus info) {
                Intrinsics.checkNotNullParameter(error, "error");
                // A null info, a missing page list or an empty page list ends handling without
                // clearing pending or posting anything. A pending request then stays pending until
                // a later reply gets past these checks.
                if (info == null) {
                    return;
                }
                ArrayList<ArrayList<MediaItem>> cache = getPageList();
                if (cache == null) {
                    return;
                }
                if (cache.size() == 0) {
                    return;
                }
                // Any transport error ends a pending request with postRefresh, and otherwise posts
                // a FAIL item error.
                if (error == SpeakerManager.ResultCode.NONE) {
                    // Only result 0 has its data read. Results 1 to 5 map to PlayStatus2 codes.
                    // Any other result posts nothing and leaves pending unchanged.
                    switch (info.getResult()) {
                        case 0:
                            if (setTrackNumber(info.getSelector())
                                    && matchesMediaSource(info.getMedia())) {
                                int folderId = info.getFolderNumber();
                                int trackId = info.getTrackNumber();
                                // For a pending reply, a new DiscSource is built from the folder
                                // and track numbers and the metadata, then stored as the current
                                // item. No page entry is touched.
                                if (pending) {
                                    DiscSource disc = new DiscSource(device, selector, mediaType, index);
                                    disc.setItemPosition(folderId);
                                    disc.setItemTotal(trackId);
                                    disc.setParentId(info.getAlbum());
                                    disc.setMediaTitle(info.getFileName());
                                    disc.setParentId(info.getAlbum());
                                    disc.setObjectId(info.getArtist());
                                    disc.setDisplayName(info.getTitle());
                                    disc.setState(MediaItem.InfoState.GOT);
                                    setCurrentItem(disc);
                                    pending = false;
                                    postRefresh();
                                    return;
                                }
                                // Otherwise the numbers choose which page to search. A trackId of
                                // 65535, which onItemUpdated sends for containers, searches the
                                // folder page by itemPosition. A folderId of 65535, which
                                // buildPages gives to songs, searches the song page by itemTotal.
                                // Any other pair is matched on both numbers in the later pages.
                                if (trackId == 65535) {
                                    // The cast relies on every entry being a DiscSource, as
                                    // buildPages creates them.
                                    for (MediaItem entry : cache.get(1)) {
                                        DiscSource source = (DiscSource) entry;
                                        if (source.getItemPosition() == folderId) {
                                            source.setMediaTitle(info.getFolderName());
                                            entry.setState(MediaItem.InfoState.GOT);
                                            entry.setDisplayName(info.getFolderName());
                                            // Only the first matching entry is updated and posted.
                                            // If nothing matches, control falls through to the
                                            // FAIL post below.
                                            postItemError(PlayStatus2.SUCCESS, entry);
                                            return;
                                        }
                                    }
                                } else if (folderId == 65535) {
                                    for (MediaItem entry : cache.get(2)) {
                                        DiscSource source = (DiscSource) entry;
                                        if (source.getItemTotal() == trackId) {
                                            source.setMediaTitle(info.getFileName());
                                            entry.setParentId(info.getAlbum());
                                            entry.setObjectId(info.getArtist());
                                            entry.setDisplayName(info.getFileName());
                                            entry.setState(MediaItem.InfoState.GOT);
                                            postItemError(PlayStatus2.SUCCESS, entry);
                                            return;
                                        }
                                    }
                                } else if (cache.size() > 2) {
                                    // Pages from index 3 onward are searched, and an entry must
                                    // match both folder and track to be updated.
                                    for (int i = 3; i < cache.size(); i++) {
                                        for (MediaItem entry : cache.get(i)) {
                                            DiscSource source = (DiscSource) entry;
                                            int itemPosition = source.getItemPosition();
                                            int itemTotal = source.getItemTotal();
                                            if (itemPosition == folderId
                                                    && itemTotal == trackId) {
                                                source.setMediaTitle(info.getFileName());
                                                entry.setParentId(info.getAlbum());
                                                entry.setObjectId(info.getArtist());
                                                entry.setDisplayName(info.getFileName());
                                                entry.setState(MediaItem.InfoState.GOT);
                                                postItemError(PlayStatus2.SUCCESS, entry);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached on a selector or media mismatch or when no entry matched. A
                            // pending request ends with a refresh instead of an error.
                            if (pending) {
                                pending = false;
                                postRefresh();
                            } else {
                                postItemError(PlayStatus2.FAIL, null);
                            }
                            return;
                        // Results 1 to 5 each map to one PlayStatus2 code, but a pending request
                        // ends with postRefresh instead.
                        case 1:
                            if (pending) {
                                pending = false;
                                postRefresh();
                            } else {
                                postItemError(PlayStatus2.FAIL, null);
                            }
                            return;
                        case 2:
                            if (pending) {
                                pending = false;
                                postRefresh();
                            } else {
                                postItemError(PlayStatus2.INVALID_SELECTOR, null);
                            }
                            return;
                        case 3:
                            if (pending) {
                                pending = false;
                                postRefresh();
                            } else {
                                postItemError(PlayStatus2.INVALID_CONTENT, null);
                            }
                            return;
                        case 4:
                            if (pending) {
                                pending = false;
                                postRefresh();
                            } else {
                                postItemError(PlayStatus2.NO_MEMORY, null);
                            }
                            return;
                        case 5:
                            if (pending) {
                                pending = false;
                                postRefresh();
                            } else {
                                postItemError(PlayStatus2.CANNOT_PLAY, null);
                            }
                            return;
                    }
                } else if (pending) {
                    pending = false;
                    postRefresh();
                } else {
                    postItemError(PlayStatus2.FAIL, null);
                }
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode error, FolderMusicInfoStatus info) {
                onContentResult(playerId, error, info);
                return Unit.INSTANCE;
            }

        };
        statusCodeCallback = new Function3<String, SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit>() {

            public void onStatusCodeResult(String playerId, SpeakerManager.ResultCode error, FolderMusicPlayStatus status) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Every path clears stopped. Results 0 to 7 and the error path post a status; any
                // other result only clears stopped and posts nothing.
                if (error == SpeakerManager.ResultCode.NONE && status != null) {
                    switch (status.getResult()) {
                        case 0:
                            // Even result 0 is reported as FAIL when the selector or media no
                            // longer matches this player.
                            if (setTrackNumber(status.getSelector())
                                    && matchesMediaSource(status.getMedia())) {
                                stopped = false;
                                postCommand(ExtendedPlayStatus.SUCCESS);
                            } else {
                                stopped = false;
                                postCommand(ExtendedPlayStatus.FAIL);
                            }
                            return;
                        case 1:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.FAIL);
                            return;
                        case 2:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.INVALID_SELECTOR);
                            return;
                        case 3:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.INVALID_CONTENT);
                            return;
                        case 4:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.NO_MEMORY);
                            return;
                        case 5:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.CANNOT_PLAY);
                            return;
                        case 6:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_RANDOM);
                            return;
                        case 7:
                            stopped = false;
                            postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_PROGRAM);
                            return;
                        default:
                            stopped = false;
                            return;
                    }
                } else {
                    stopped = false;
                    postCommand(ExtendedPlayStatus.FAIL);
                }
            }

            @Override
            public Unit invoke(String playerId, SpeakerManager.ResultCode error, FolderMusicPlayStatus status) {
                onStatusCodeResult(playerId, error, status);
                return Unit.INSTANCE;
            }

        };
    }

    /**
     * These overrides return fixed answers that do not depend on any state.
     */
    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean isRestricted() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    /**
     * Replaces any earlier listener, so repeated calls never stack registrations. The new listener
     * handles pushed status much like statusCallback does, with extra filtering.
     */
    @Override
    protected void getChildCount() {
        if (this.statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(this.statusListener);
            this.statusListener = null;
        }
        this.statusListener = new McuEventListenerStub(){

            @Override
            public void notifyPlayerStatus(String playerId, LatestStatus status) {
                Intrinsics.checkNotNullParameter(playerId, "playerId");
                Intrinsics.checkNotNullParameter(status, "status");
                // Events from any other device are ignored by comparing playerId with
                // getDeviceType.
                if (!Intrinsics.areEqual(playerId, SelectorPlayer.this.getDeviceType())) {
                    return;
                }
                // Status 9 is dropped before the flags are touched, so buffering and resumable
                // keep their previous values.
                if (status.getStatus() == 9) {
                    return;
                }
                SelectorPlayer.this.setBuffering(false);
                SelectorPlayer.this.setResumable(false);
                switch (status.getStatus()) {
                    case 10:
                        SelectorPlayer.this.setResumable(true);
                        break;
                    case 11:
                        SelectorPlayer.this.setBuffering(true);
                        break;
                }
                if (SelectorPlayer.this.setTrackNumber(status.getSelector())
                        && SelectorPlayer.this.matchesMediaSource(status.getMedia())) {
                    switch (status.getStatus()) {
                        case 0:
                            SelectorPlayer.this.playRetrans();
                            break;
                        case 1:
                        case 2:
                            SelectorPlayer.this.pauseRetrans();
                        break;
                        case 12:
                            SelectorPlayer.this.playRetransNoResend();
                            break;
                    }
                    int folderId = status.getFolderNumber();
                    int trackId = status.getTrackNumber();
                    // Unlike statusCallback, this path never checks refreshing or calls postBegin.
                    SelectorPlayer.this.pending = true;
                    // Here the selector id and media number come from isExpanded() and getTitle(),
                    // whereas statusCallback uses the selector and mediaType fields.
                    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
                        new SetFiveIntsCommand(playerId, SelectorPlayer.this.isExpanded().getId(), SelectorPlayer.this.getTitle().getNumber(), folderId, trackId, contentCallback));
                }
            }
        };
        // The listener stays registered until the next call to this method or until releasePages.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(this.statusListener);
    }

    @Override
    public void applyItem(MediaItem mediaItem) {
        // Needs a non-empty page list and a DiscSource. Otherwise FAIL is posted at once and
        // stopped is not touched.
        ArrayList<ArrayList<MediaItem>> pages = this.getPageList();
        if (pages != null && mediaItem instanceof DiscSource && !pages.isEmpty()) {
            DiscSource source = (DiscSource) mediaItem;
            int itemPosition = source.getItemPosition();
            int itemTotal = source.getItemTotal();
            // stopped is set before the request and cleared by statusCodeCallback when the reply
            // arrives.
            this.stopped = true;
            this.onTeardownHook();
            // Sends the entry's two numbers. A song built by buildPages as the fourth song, for
            // example, sends 65535 and 4.
            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetFourIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), itemPosition, itemTotal, statusCodeCallback));
            return;
        }
        this.postCommand(ExtendedPlayStatus.FAIL);
    }

    // Page 0 holds the root entries, page 1 the folders, page 2 the songs.
    @Override
    public void buildPages(int folderCount, int songCount, int extra, List<Integer> values) {
        // Installs a fresh page list. The pages are then appended in the order root, folders,
        // songs, which gives the indices 0, 1 and 2 that contentCallback relies on.
        this.setPageList(new ArrayList<>());
        Context context = this.context;
        // Without a context the fixed English labels are used instead of string resources.
        Resources resources = context == null ? null : context.getResources();
        ArrayList<MediaItem> rootItems = new ArrayList<>();
        // The two root entries are told apart by flags and sort key, 1 for folders and 2 for
        // songs. They are marked GOT because their names are known locally.
        DiscSource folders = new DiscSource(this.device, this.isExpanded(), this.getTitle(), this.getUri());
        folders.setFolder(true);
        MediaItem.InfoState got = MediaItem.InfoState.GOT;
        folders.setState(got);
        folders.setFlags(1);
        folders.setSortKey("1");
        folders.setAlbumArtUrl("0");
        if (resources == null) {
            folders.setDisplayName("Folders");
        } else {
            folders.setDisplayName(resources.getString(StringIds.folders));
        }
        rootItems.add(folders);
        DiscSource songs = new DiscSource(this.device, this.isExpanded(), this.getTitle(), this.getUri());
        songs.setFolder(true);
        songs.setState(got);
        if (resources == null) {
            songs.setDisplayName("Songs");
        } else {
            songs.setDisplayName(resources.getString(StringIds.songs));
        }
        songs.setFlags(2);
        songs.setSortKey("2");
        songs.setAlbumArtUrl("0");
        rootItems.add(songs);
        ArrayList<ArrayList<MediaItem>> rootPages = this.getPageList();
        if (rootPages != null) {
            rootPages.add(rootItems);
        }
        ArrayList<MediaItem> folderItems = new ArrayList<>();
        // Folder entries are numbered from 1 to folderCount, with itemPosition equal to the
        // number. They stay NO_DATA until onItemUpdated fetches their names. A folderCount of 0 or
        // less gives an empty folder page.
        for (int number = 1; number <= folderCount; number++) {
            DiscSource item = new DiscSource(this.device, this.isExpanded(), this.getTitle(), this.getUri());
            item.clearMetadata();
            item.setItemPosition(number);
            item.setFolder(true);
            item.setState(MediaItem.InfoState.NO_DATA);
            // stringPlus turns the number into the sort key, so folder 7 gets "7".
            item.setSortKey(Intrinsics.stringPlus("", number));
            item.setAlbumArtUrl("1");
            folderItems.add(item);
        }
        ArrayList<ArrayList<MediaItem>> folderPages = this.getPageList();
        if (folderPages != null) {
            folderPages.add(folderItems);
        }
        ArrayList<MediaItem> songItems = new ArrayList<>();
        // Songs get itemPosition 65535 and itemTotal equal to their number, so the third song
        // holds (65535, 3). That placeholder is what lets the folderId == 65535 branch of
        // contentCallback find them.
        for (int number = 1; number <= songCount; number++) {
            DiscSource item = new DiscSource(this.device, this.isExpanded(), this.getTitle(), this.getUri());
            item.clearMetadata();
            item.setItemPosition(65535);
            item.setItemTotal(number);
            item.setFolder(false);
            item.setState(MediaItem.InfoState.NO_DATA);
            item.setSortKey("0xffff");
            item.setAlbumArtUrl("1");
            songItems.add(item);
        }
        ArrayList<ArrayList<MediaItem>> songPages = this.getPageList();
        if (songPages != null) {
            songPages.add(songItems);
        }
    }

    @Override
    protected void registerStatus() {
        // Makes a single status request, with the reply handled by statusCallback. Later updates
        // arrive only through the listener that getChildCount registers.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetSettingsCommand(this.getDeviceType(), statusCallback));
    }

    @Override
    public void skipNext() {
        // skipNext, skipPrevious, seekBack, rewind and fastForward share one pattern: set stopped,
        // call a hook, and send a SetThreeIntsCommand whose last number selects the action.
        // stopCallback clears stopped afterwards.
        this.stopped = true;
        this.onResumeHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), 2, stopCallback));
    }

    @Override
    public void skipPrevious() {
        this.stopped = true;
        this.onPauseHook();
        // The action number here is 3, against 2 in skipNext and 1 in seekBack.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), 3, stopCallback));
    }

    @Override
    public void seekBack() {
        this.stopped = true;
        this.onEnterHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), 1, stopCallback));
    }

    /**
     * Returns a fixed true.
     */
    @Override
    public boolean getSortKey() {
        return true;
    }

    /**
     * Does nothing for this player.
     */
    @Override
    protected void getMediaType() {
    }

    @Override
    public void rewind() {
        this.stopped = true;
        this.onSetupHook();
        // rewind and fastForward both send action 0 and differ only in the hook they call.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), 0, stopCallback));
    }

    @Override
    public void fastForward() {
        this.stopped = true;
        this.onTeardownHook();
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), 0, stopCallback));
    }

    @Override
    public void releasePages() {
        // The listener is removed first, so no later status event can schedule requests against
        // the cleared pages.
        if (this.statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(this.statusListener);
            this.statusListener = null;
        }
        ArrayList<ArrayList<MediaItem>> arrayList = this.getPageList();
        // Each page and then the outer list is emptied while the list object stays installed.
        // contentCallback therefore returns early on its empty-list check until buildPages runs
        // again.
        if (arrayList != null) {
            for (ArrayList<MediaItem> page : arrayList) {
                page.clear();
            }
            arrayList.clear();
        }
        this.setCurrentItem(null);
    }

    @Override
    public void onItemUpdated(MediaItem mediaItem) {
        ArrayList<ArrayList<MediaItem>> pages = this.getPageList();
        // Needs a non-empty page list and a DiscSource. Otherwise a FAIL item error is posted and
        // no request is sent.
        if (pages != null && mediaItem instanceof DiscSource && !pages.isEmpty()) {
            DiscSource source = (DiscSource) mediaItem;
            int itemPosition = source.getItemPosition();
            int itemTotal = source.getItemTotal();
            // The entry is marked GETTING before the request, and contentCallback sets it to GOT
            // when a matching reply arrives.
            source.setState(MediaItem.InfoState.GETTING);
            if (source.isContainer()) {
                // A container asks with track 65535, so folder 5 sends (5, 65535) and the reply is
                // matched in the folder-page branch of contentCallback.
                ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetFiveIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), itemPosition, 65535, contentCallback));
            } else {
                // A non-container sends its own two numbers, so a song entry's 65535 folder number
                // routes the reply to the song-page branch.
                ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetFiveIntsCommand(this.getDeviceType(), this.isExpanded().getId(), this.getTitle().getNumber(), itemPosition, itemTotal, contentCallback));
            }
            return;
        }
        this.postItemError(PlayStatus2.FAIL, null);
    }

}
