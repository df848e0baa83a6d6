/*
 * A player that always has exactly one page with one item, and whose transport controls only
 * report SUCCESS to listeners without acting. Its buffering and resumable flags are fed from two
 * sources that apply the same status-code mapping: a one-shot GetSettingsCommand reply handled by
 * StatusCallback, and a speaker-manager listener installed in getChildCount that filters on this
 * player's id. releasePages removes that listener and empties the pages, undoing what initialize
 * set up.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SpeakerManager;
import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayerResult;
import app.player.Selector;
import app.playback.MediaItem;
import app.playback.SourceItem;
import app.radio.status.LatestStatus;
import R.ServiceLocator;
import kotlin.Unit;

public final class DirectPlayer extends PlayerBase {
    public DirectPlayer(final String slotId, final Selector position, final MediaType pdid, final int index) {
        super(slotId, position, pdid, index);
        Intrinsics.checkNotNullParameter(slotId, "playerId");
        Intrinsics.checkNotNullParameter(position, "selector");
        Intrinsics.checkNotNullParameter(pdid, "media");
        // Assigned after super() returns; PlayerBase's constructor calls no overridable method, so
        // nothing reads this field before it is set.
        this.statusCallback = new StatusCallback();
    }

    @Override
    public void applyItem(final MediaItem playable) {
        // The item is not used; listeners receive onCommand(SUCCESS) on the main thread.
        this.postCommand(ExtendedPlayStatus.SUCCESS);
    }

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

    @Override
    public void buildPages(final int index, final int visible, final int viewType, final List<Integer> jni) {
        // All four arguments are ignored, and any earlier page list is replaced rather than
        // cleared, so the result is always one page holding one item.
        final ArrayList<ArrayList<MediaItem>> node = new ArrayList<ArrayList<MediaItem>>();
        this.setPageList(node);
        final ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        SourceItem src = new SourceItem(this.device, this.isExpanded(), this.getTitle(), this.getUri());
        src.setFolder(false);
        src.setState(MediaItem.InfoState.GOT);
        String displayName;
        // When initialize received a null context, the display name falls back to an empty string
        // instead of being read from resources.
        if (this.context == null) {
            displayName = "";
        } else {
            final Resources resources = this.context.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
            displayName = src.getTitle(resources);
        }
        src.setDisplayName(displayName);
        src.setAlbumArtUrl("0");
        list.add(src);
        node.add(list);
        // The single item becomes the current item, so a later setStatusValue restamps its index.
        this.setCurrentItem(node.get(0).get(0));
    }

    @Override
    protected void registerStatus() {
        // The reply goes to StatusCallback.handleStatus, which ignores it unless a page list
        // exists; initialize runs buildPages before this.
        ServiceLocator
                .getConfigurationProvider().getSpeakerManager()
                .execute(new GetSettingsCommand(this.getDeviceType(), this.statusCallback));

    }

    @Override
    protected void getMediaType() {
    }

    @Override
    protected void getChildCount() {
        // Removing the previous listener first keeps repeated initialize calls from leaving more
        // than one listener registered.
        if (this.statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(this.statusListener);
            this.statusListener = null;
        }
        this.statusListener = new McuEventListenerStub() {
            @Override
            public void notifyPlayerStatus(String pdid, LatestStatus status) {
                Intrinsics.checkNotNullParameter(pdid, "playerId");
                Intrinsics.checkNotNullParameter(status, "status");
                if (!Intrinsics.areEqual(pdid, DirectPlayer.this.getDeviceType())) {
                    return;
                }
                // Code 9 returns before the flags are reset, so both keep their previous values.
                if (status.getStatus() == 9) {
                    return;
                }

                // Both flags are cleared before the checks, so at most one ends up true: 10 gives
                // resumable true and buffering false, and any code other than 9, 10 or 11 leaves
                // both false.
                DirectPlayer.this.setBuffering(false);
                DirectPlayer.this.setResumable(false);
                if (status.getStatus() == 10) {
                    DirectPlayer.this.setResumable(true);
                } else {
                    if (status.getStatus() == 11) {
                        DirectPlayer.this.setBuffering(true);
                    }
                }
            }
        };
        ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(this.statusListener);
    }

    @Override
    public void fastForward() {
        // Transport controls do nothing on this player; each reports onResult(SUCCESS) to
        // listeners.
        this.postError(PlayerResult.SUCCESS);
    }

    @Override
    public void rewind() {
        this.postError(PlayerResult.SUCCESS);
    }

    @Override
    public boolean getSortKey() {
        // True for every selector except MEMORY.
        return (isExpanded() != Selector.MEMORY);
    }

    @Override
    public void seekBack() {
        this.postError(PlayerResult.SUCCESS);
    }

    @Override
    public void skipPrevious() {
        this.postError(PlayerResult.SUCCESS);
    }

    @Override
    public void skipNext() {
        this.postError(PlayerResult.SUCCESS);
    }

    @Override
    public void releasePages() {
        // The page list object stays set and is only emptied, so getPageList returns an empty
        // list, not null, until buildPages runs again.
        if (this.statusListener != null) {
            ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(this.statusListener);
            this.statusListener = null;
        }
        final ArrayList<ArrayList<MediaItem>> pageList = this.getPageList();
        if (pageList != null) {
            final Iterator<ArrayList<MediaItem>> iterator = pageList.iterator();
            while (iterator.hasNext()) {
                iterator.next().clear();
            }
            pageList.clear();
        }
        this.setCurrentItem(null);
    }

    @Override
    public void onItemUpdated(final MediaItem item) {
    }

    // 동기화
    private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> statusCallback;

    /**
     * Listener installed by getChildCount; null when none is registered, which is checked before
     * each removal.
     */
    private McuCommandApi statusListener;

    /**
     * Kotlin function object of arity three handed to GetSettingsCommand; invoke casts the untyped
     * arguments and forwards them to handleStatus.
     */
    private final class StatusCallback extends Lambda implements Function3 {
        StatusCallback(){
            super(3);
        }

        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            this.handleStatus((String)o1, (SpeakerManager.ResultCode)o2,(LatestStatus) o3);
            return Unit.INSTANCE;
        }

        public final void handleStatus(String key, SpeakerManager.ResultCode error, LatestStatus status) {
            Intrinsics.checkNotNullParameter(error, "error");
            // Applied only on success, with a status and an existing page list; the key is not
            // compared with this player's id, and unlike the listener, code 9 is not skipped, so
            // it clears both flags.
            if (status != null && getPageList() != null && error == SpeakerManager.ResultCode.NONE) {
                setBuffering(false);
                setResumable(false);
                if (status.getStatus() == 10) {
                    setResumable(true);
                } else if (status.getStatus() == 11) {
                    setBuffering(true);
                }
            }
        }
    }
}
