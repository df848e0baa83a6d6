/*
 * Base for players that keep a list of item pages and report every event to registered
 * PlayerListeners. initialize stores the context and device, clears the buffering and resumable
 * flags, then calls getMediaType, getChildCount, buildPages and registerStatus in that order. Each
 * post method hands a callback to a main-looper Handler, whose static fire method calls the
 * matching listener method on every listener, so listeners run on the main thread after the
 * posting call returns. requestPage serves stored pages and, for a missing DiscSource page, asks
 * the speaker manager for a folder's track count, which PageLoader turns into a new page.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.image.ContentItem;
import app.mcu.listener.GetThreeIntsCommand;
import app.mcu.listener.SpeakerManager;
import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayStatus2;
import app.player.PlayerResult;
import app.player.Selector;
import app.playback.DiscSource;
import app.playback.MediaItem;
import app.playback.SourceItem;
import app.radio.status.TotalTracksOfFolderStatus;
import R.ServiceLocator;
import kotlin.Unit;

public abstract class PlayerBase {
    /**
     * Only read here, by isRunning, which returns its negation.
     */
    public boolean stopped;
    protected Context context;
    protected Device device;
    private String playerId;
    private Selector selector2;
    private MediaType media2;
    private int index2;
    private long position2;
    /**
     * Dispatch follows registration order; addListener keeps entries unique.
     */
    private final ArrayList<PlayerListener> listeners;
    /**
     * Bound to the main looper, so the post methods may be called from any thread while listener
     * callbacks run on the main thread.
     */
    private final Handler handler;
    private boolean buffering;
    private boolean resumable;
    private boolean ready;
    /**
     * Page 0 is the base page; requestPage searches DiscSource pages from index 3 on, and
     * PageLoader appends fetched pages at the end.
     */
    private ArrayList<ArrayList<MediaItem>> pageList;
    private MediaItem currentItem;
    /**
     * Starts null, so the first call to any retrans setter always posts a change.
     */
    private RetransState retransState;

    /**
     * Built once in the constructor with the constructor's index. A later setStatusValue does not
     * change the index PageLoader stamps on new items.
     */
    private final Function3<String, SpeakerManager.ResultCode, TotalTracksOfFolderStatus, Unit> resultCallback;

    // 리스너
    private static void fireRefresh(PlayerBase owner) {
        // Runs on the main thread from postRefresh; every fire method below follows this pattern,
        // forwarding one callback to each listener.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRefresh();
        }
    }

    private static void fireRetransChanged(PlayerBase owner, RetransState changedState) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(changedState, "$changedState");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRetransChanged(changedState);
        }
    }

    private static void fireBegin(PlayerBase owner) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onBegin();
        }
    }

    private static void firePlayerError(PlayerBase owner, PlayerError error) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(error, "$error");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPlayerError(error);
        }
    }

    private static void fireResult(PlayerBase owner, PlayerResult error, ArrayList<MediaItem> items) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(error, "$error");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onListLoaded(error, items);
        }
    }

    private static void fireError(PlayerBase owner, PlayerResult error) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(error, "$error");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResult(error);
        }
    }

    private static void fireItemError(PlayerBase owner, PlayStatus2 error, MediaItem item) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(error, "$error");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onItemError(error, item);
        }
    }

    private static void fireFinished(PlayerBase owner) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onFinished();
        }
    }

    private static void fireReset(PlayerBase owner) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onReset();
        }
    }

    private static void fireStopped(PlayerBase owner) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onStopped();
        }
    }

    private static void fireCommand(PlayerBase owner, ExtendedPlayStatus error) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(error, "$error");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCommand(error);
        }
    }

    private static void fireInfoLoaded(PlayerBase owner, Object obj, List<? extends ContentItem> infoList) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(obj, "$obj");
        Intrinsics.checkNotNullParameter(infoList, "$CDDBAlbumInfList");
        Iterator<PlayerListener> iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onInfoLoaded(obj, infoList);
        }
    }

    private final void syncItemIndex() {
        // Stamps the current index onto the current item and asks listeners to refresh; with no
        // current item nothing is posted.
        MediaItem temp = this.getCurrentItem();
        if (temp != null) {
            temp.setIndex(this.getUri());
            this.postRefresh();
        }
    }

    /**
     * Empty and final, so subclasses cannot override them and calling any of these hooks, or
     * onStart, has no effect.
     */
    public final void onSetupHook() {
    }

    public final void onResumeHook() {
    }

    public final void onPauseHook() {
    }

    public final void onEnterHook() {
    }

    public final void onTeardownHook() {
    }

    public final void onStart() {
    }

    public void setStatusValue(int index) {
        this.index2 = index;
        // Only the current item is restamped; items already held in pageList keep the index they
        // were built with.
        this.syncItemIndex();
    }

    /**
     * Defaults that subclasses may override; each returns false here.
     */
    public boolean isChildless() {
        return false;
    }

    public boolean isDmsDevice() {
        return false;
    }

    public boolean isMcuDevice() {
        return false;
    }

    public PlayerBase(String playerId, Selector selector, MediaType media, int index) {
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(media, "media");
        this.playerId = playerId;
        this.selector2 = selector;
        this.media2 = media;
        this.index2 = index;
        this.listeners = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.resultCallback = new PageLoader(index);
    }

    protected abstract void getMediaType();

    protected abstract void getChildCount();

    public abstract void buildPages(final int first, final int visible, final int uri, final List<Integer> info);

    public abstract void onItemUpdated(final MediaItem item);

    public abstract void applyItem(final MediaItem playable);

    protected abstract void registerStatus();

    public abstract void releasePages();

    public abstract boolean isContainer();

    public abstract boolean isRestricted();

    public abstract boolean hasChildren();

    public abstract boolean supportsResume();

    public abstract boolean isSelf();

    public abstract void fastForward();

    public abstract void rewind();

    public abstract boolean getSortKey();

    public abstract void seekBack();

    public abstract void skipPrevious();

    public abstract void skipNext();

    /**
     * Accessors by their existing names: isExpanded returns the selector, getTitle the media type,
     * getDeviceType the player id and getUri the current index.
     */
    public final Selector isExpanded() {
        return this.selector2;
    }

    public final MediaType getTitle() {
        return this.media2;
    }

    public final String getDeviceType() {
        return this.playerId;
    }

    public long getDisplayName() {
        return this.position2;
    }

    public ArrayList<ArrayList<MediaItem>> getPageList() {
        return this.pageList;
    }

    protected void setPageList(final ArrayList<ArrayList<MediaItem>> nodes) {
        this.pageList = nodes;
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    protected void setBuffering(final boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    protected void setResumable(final boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isReady() {
        return this.ready;
    }

    public MediaItem getCurrentItem() {
        return this.currentItem;
    }

    protected void setCurrentItem(final MediaItem currentItem) {
        this.currentItem = currentItem;
    }

    public int getUri() {
        return this.index2;
    }

    /**
     * registerStatus runs after buildPages, so a status reply that checks the page list, as
     * DirectPlayer's does, finds it set; index, selector, media and _index are passed only to
     * buildPages.
     */
    public final void initialize(final Context context11, final Device device, final int index, final int selector, final int media, final List<Integer> _index) {
        this.context = context11;
        this.device = device;
        // Cleared before the hooks so values from an earlier initialize do not carry over.
        this.setResumable(false);
        this.setBuffering(false);
        this.getMediaType();
        this.getChildCount();
        this.buildPages(index, selector, media, _index);
        this.registerStatus();
    }

    public boolean isRunning() {
        return !this.stopped;
    }

    public final void addListener(final PlayerListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // contains uses equals, so a listener equal to a registered one is not added twice.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final boolean matchesMediaSource(final int mediaSource) {
        // True when the media type derived from the player id, the given source and the selector
        // is the one this player was built with; PageLoader uses it to reject replies for other
        // media.
        return this.media2 == MediaType.fromPlayerId(this.playerId, mediaSource, selector2);
    }

    public final boolean setTrackNumber(final int number) {
        // Only compares and stores nothing: true when the id maps to this player's selector.
        return this.selector2 == Selector.fromId(number);
    }

    public final void removeListener(final PlayerListener listener) {
        // Removing a listener that is not registered has no effect.
        this.listeners.remove(listener);
    }

    public void requestPage(final ContentItem item) {
        final ArrayList<ArrayList<MediaItem>> list0 = this.getPageList();
        // Without pages no callback is posted at all, so listeners receive nothing.
        if (list0 == null) {
            return;
        }

        String _sc = null;
        if (item != null) {
            _sc = item.getGenre();
        }
        // A null item, or a genre of null or "0", takes the final else branch and is served
        // without a lookup.
        if (_sc != null && !_sc.equals("0")) {
            // Any other genre requires the item to be a MediaItem; the cast throws
            // ClassCastException otherwise.
            MediaItem sourceItem = (MediaItem) item;
            final int _index = sourceItem.rewind();
            // A positive index from rewind selects a stored page directly; with four pages, 3
            // posts page 3 while 4 posts FAIL with a null list.
            if (_index >= 1) {
                if (list0.size() > _index) {
                    this.postResult(PlayerResult.SUCCESS, list0.get(_index));
                } else {
                    this.postResult(PlayerResult.FAIL,null);
                }
                return;
            }

            // Pages from index 3 on are matched by their first item's position; the cast assumes
            // those pages start with DiscSource items, as PageLoader's pages do, and empty pages
            // are skipped.
            if (item instanceof DiscSource) {
                DiscSource item1 = (DiscSource) item;
                final int _page = item1.getItemPosition();
                if (list0.size() > 3) {
                    for (int i = 3, size = list0.size(); i < size; i++) {
                        if (list0.get(i).size() > 0 && ((DiscSource)list0.get(i).get(0)).getItemPosition() == _page) {
                            // 페이지를 가지고있다면 해당 페이지를 전달함
                            this.postResult(PlayerResult.SUCCESS,list0.get(i));
                            return;
                        }
                    }
                }

                // Sent only when at least three pages exist, otherwise nothing is posted; as a
                // result the page PageLoader appends lands at index 3 or later, where the search
                // above finds it on the next request.
                if (list0.size() >= 3) {
                    // 페이지를 가지고 있지 않다면 요청함
                    ServiceLocator
                            .getConfigurationProvider()
                            .getSpeakerManager()
                            .execute(new GetThreeIntsCommand(playerId, selector2.getId(), media2.getNumber(), _page, this.resultCallback));
                }
            } else {
                // A non-DiscSource item with rewind below 1 gets the base page.
                this.postResult(PlayerResult.SUCCESS, list0.get(0));
            }
        } else {
            // For NETWORK a fresh one-item page is built on each call instead of serving page 0.
            if (this.selector2 == Selector.NETWORK) {
                ArrayList<MediaItem> page4 = new ArrayList();
                ContentItem _page11 = new SourceItem(this.device, selector2, media2, this.getUri());
                _page11.setAlbumArtUrl("0");
                page4.add((MediaItem) _page11);
                this.postResult(PlayerResult.SUCCESS, page4);
            } else {
                this.postResult(PlayerResult.SUCCESS, list0.get(0));
            }
        }
    }

    protected final void postRefresh() {
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireRefresh(this$0));
    }

    protected final void postRetransChanged(final RetransState changedState) {
        Intrinsics.checkNotNullParameter(changedState, "changedState");
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireRetransChanged(this$0, changedState));
    }

    public final void setRetransOther() {
        // The stored state differs from the reported one, so a following stopRetrans still posts
        // RETRANS_STOP again although listeners already saw it.
        if (this.retransState != RetransState.RETRANS_OTHER) {
            this.retransState = RetransState.RETRANS_OTHER;
            // 리스너에는 정지 상태로 알림
            this.postRetransChanged(RetransState.RETRANS_STOP);
        }
    }

    public final void pauseRetrans() {
        // Each retrans setter posts only when the stored state actually changes; repeated calls
        // are silent.
        if (this.retransState != RetransState.RETRANS_PAUSE) {
            this.retransState = RetransState.RETRANS_PAUSE;
            this.postRetransChanged(RetransState.RETRANS_PAUSE);
        }
    }

    public final void playRetrans() {
        if (this.retransState != RetransState.RETRANS_PLAY) {
            this.retransState = RetransState.RETRANS_PLAY;
            this.postRetransChanged(RetransState.RETRANS_PLAY);
        }
    }

    public final void stopRetrans() {
        if (this.retransState != RetransState.RETRANS_STOP) {
            this.retransState = RetransState.RETRANS_STOP;
            this.postRetransChanged(RetransState.RETRANS_STOP);
        }
    }

    public final void playRetransNoResend() {
        if (this.retransState != RetransState.RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT) {
            this.retransState = RetransState.RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT;
            this.postRetransChanged(RetransState.RETRANS_PLAY_BUT_CANNOT_RE_TRANSMIT);
        }
    }

    protected final void postBegin() {
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireBegin(this$0));
    }

    protected final void postPlayerError(final PlayerError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        final PlayerBase this$0 = this;
        this.handler.post(() -> firePlayerError(this$0, error));
    }

    /**
     * items may be null; requestPage and PageLoader pass null together with FAIL.
     */
    public final void postResult(final PlayerResult result, final ArrayList<MediaItem> items) {
        Intrinsics.checkNotNullParameter(result, "error");
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireResult(this$0, result, items));
    }

    protected final void postItemError(final PlayStatus2 status, final MediaItem item) {
        Intrinsics.checkNotNullParameter(status, "error");
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireItemError(this$0, status, item));
    }

    protected final void postFinished() {
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireFinished(this$0));
    }

    public final void postInfoLoaded(final Object obj, final List<? extends ContentItem> CDDBAlbumInfList) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(CDDBAlbumInfList, "CDDBAlbumInfList");
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireInfoLoaded(this$0, obj, CDDBAlbumInfList));
    }

    public final void postReset() {
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireReset(this$0));
    }

    protected final void postError(final PlayerResult result) {
        Intrinsics.checkNotNullParameter(result, "error");
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireError(this$0, result));
    }

    public final void postStopped() {
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireStopped(this$0));
    }

    public final void postCommand(final ExtendedPlayStatus extendedPlayStatus) {
        Intrinsics.checkNotNullParameter(extendedPlayStatus, "error");
        final PlayerBase this$0 = this;
        this.handler.post(() -> fireCommand(this$0, extendedPlayStatus));
    }

    // 폴더의 트랙 수 응답으로 새 페이지를 만들어 전달
    private final class PageLoader extends Lambda implements Function3 {
        /**
         * Captured at construction and stamped on every DiscSource this loader builds.
         */
        private final int index;

        PageLoader(int index) {
            super(3);
            this.index = index;
        }

        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            this.loadPages((String) o1, (SpeakerManager.ResultCode)o2, (TotalTracksOfFolderStatus) o3);
            return Unit.INSTANCE;
        }

        public final void loadPages(String key, SpeakerManager.ResultCode error, TotalTracksOfFolderStatus status) {
            Intrinsics.checkNotNullParameter(error, "error");

            // The key is not used; a failed command, missing status, missing pages, or a reply for
            // another selector or media all post FAIL with a null list.
            if (error == SpeakerManager.ResultCode.NONE && status != null) {
                final ArrayList<ArrayList<MediaItem>> list0 = getPageList();
                if(list0 != null && setTrackNumber(status.getSelector()) && matchesMediaSource(status.getMedia())){
                    final int _item = status.getFolderNumber();
                    final int _size = status.getTrackNumber();

                    final ArrayList<MediaItem> page4 = new ArrayList();
                    // Builds one item per track numbered 1 to the track count, all sharing the
                    // folder number as position; folder 5 with 3 tracks gives (5,1), (5,2), (5,3),
                    // and a count of 0 or less yields an empty page that is still appended and
                    // posted.
                    for(int i = 1; i < _size + 1; ++i) {
                        DiscSource _pages = new DiscSource(device, isExpanded(), getTitle(), index);
                        _pages.clearMetadata();
                        _pages.setItemPosition(_item);
                        _pages.setItemTotal(i);
                        _pages.setFolder(false);
                        _pages.setState(MediaItem.InfoState.NO_DATA);
                        _pages.setAlbumArtUrl("2");

                        page4.add((MediaItem) _pages);
                    }

                    // Appended rather than inserted, so two requests for the same folder before
                    // the first reply add two pages and requestPage's search returns the earlier
                    // one.
                    list0.add(page4);
                    postResult(PlayerResult.SUCCESS, list0.get(list0.size() - 1));
                    return;
                }
            }

            postResult(PlayerResult.FAIL, null);
        }
    }
}
