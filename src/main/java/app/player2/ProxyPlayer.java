/*
 * Wraps an inner PlayerBase built in the constructor and forwards transport, paging and capability
 * calls to it. Each forwarding method first reads innerPlayer into a local and checks it for null.
 * With no inner player, most boolean queries answer false, transport and paging commands do
 * nothing, and a few getters fall back to the PlayerBase values. applyItem does its own work: it
 * sends a network tuner preset to the shared SpeakerManager as a command and reports the outcome
 * through the inner player's postCommand.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.image.ContentItem;
import app.mcu.listener.SpeakerManager;
import app.mcu.listener.SetFourIntsCommand;
import app.player.ExtendedPlayStatus;
import app.player.MediaType;
import app.player.PlayStatus2;
import app.player.Selector;
import app.playback.MediaItem;
import app.playback.TunerSource;
import app.radio.status.FolderMusicPlayStatus;

import com.zennolor.avc.diga.musicstreaming.player.McuPlayer;

import kotlin.Unit;

public final class ProxyPlayer extends PlayerBase {
    /**
     * Selector derived from the index in the constructor and never null, because a missing or
     * FAVORITE lookup becomes DUMMY. It can differ from the selector passed to the superclass.
     */
    private final Selector source;

    /**
     * Built once by McuPlayer.createController; every delegating method checks it for null before
     * use.
     */
    private final PlayerBase innerPlayer;

    public final Selector getSource() {
        return source;
    }

    public final PlayerBase getInnerPlayer() {
        return innerPlayer;
    }

    @Override
    protected void registerStatus() {

    }

    @Override
    public void rewind() {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.rewind();
        }
    }

    @Override
    public void fastForward() {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.fastForward();
        }
    }

    @Override
    public void skipNext() {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.skipNext();
        }
    }

    @Override
    public void skipPrevious() {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.skipPrevious();
        }
    }

    @Override
    public void seekBack() {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.seekBack();
        }
    }

    /**
     * Every item update is answered with a FAIL item error for that item, and the update is not
     * forwarded to the inner player.
     */
    @Override
    public void onItemUpdated(MediaItem currentItem) {
        postItemError(PlayStatus2.FAIL, currentItem);
    }

    @Override
    public void requestPage(ContentItem item) {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.requestPage(item);
        }
    }

    @Override
    protected void getMediaType() {
    }

    @Override
    protected void getChildCount() {
    }

    @Override
    public void buildPages(int lastPageOneBased, int page, int docCount, List<Integer> childIds) {
    }

    @Override
    public void releasePages() {
        PlayerBase controller = innerPlayer;
        if(controller != null) {
            controller.releasePages();
        }
    }

    public ProxyPlayer(Context context, String playerId, Selector selector, MediaType mediaType, int index, int recentIndex) {
        super(playerId, selector, mediaType, index);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(mediaType, "media");

        // Example: if Selector.fromId(index) yields FAVORITE or null, the source becomes DUMMY,
        // and any other selector is kept. The inner player's media type is then derived from the
        // player id, the recent index and that source.
        Selector spotifySplitSelector = Selector.fromId(index);
        if(spotifySplitSelector == Selector.FAVORITE) {
            spotifySplitSelector = null;
        }
        this.source = spotifySplitSelector == null ? Selector.DUMMY : spotifySplitSelector;
        this.innerPlayer = McuPlayer.createController(
                context,
                playerId,
                this.source,
                MediaType.fromPlayerId(playerId, recentIndex, this.source),
                index,
                recentIndex
        );
    }

    @Override
    public boolean isReady() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isReady();
    }

    @Override
    public boolean isRunning() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isRunning();
    }

    @Override
    public boolean isContainer() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isContainer();
    }

    @Override
    public boolean isRestricted() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isRestricted();
    }

    @Override
    public boolean hasChildren() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.hasChildren();
    }

    /**
     * With no inner player the value goes to the base class instead of being dropped.
     */
    @Override
    public void setStatusValue(int index) {
        PlayerBase controller = innerPlayer;
        if(controller == null) {
            super.setStatusValue(index);
        } else {
            controller.setStatusValue(index);
        }
    }

    @Override
    public boolean isChildless() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isChildless();
    }

    @Override
    protected void setResumable(boolean resumable) {
        super.setResumable(resumable);
    }

    @Override
    public boolean supportsResume() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.supportsResume();
    }

    @Override
    public boolean isDmsDevice() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isDmsDevice();
    }

    @Override
    public boolean isMcuDevice() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isMcuDevice();
    }

    @Override
    public boolean isSelf() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.isSelf();
    }

    @Override
    public boolean getSortKey() {
        PlayerBase controller = innerPlayer;
        return controller == null ? false : controller.getSortKey();
    }

    @Override
    public boolean isBuffering() {
        PlayerBase controller = innerPlayer;
        // The inner result is boxed, so it is null only when there is no inner player, and only
        // then does the base class flag answer.
        Boolean result = controller == null ? null : controller.isBuffering();
        return result == null ? super.isBuffering() : result;
    }

    @Override
    protected void setBuffering(boolean playing) {
        super.setBuffering(playing);
    }

    @Override
    public boolean isResumable() {
        PlayerBase controller = innerPlayer;
        Boolean result = controller == null ? null : controller.isResumable();
        return result == null ? super.isResumable() : result;
    }

    @Override
    public MediaItem getCurrentItem() {
        PlayerBase controller = innerPlayer;
        return controller == null ? null : controller.getCurrentItem();
    }

    @Override
    public ArrayList<ArrayList<MediaItem>> getPageList() {
        PlayerBase controller = innerPlayer;
        // Falls back to the base page list when there is no inner player or when the inner player
        // returns null.
        ArrayList<ArrayList<MediaItem>> result = controller == null ? null : controller.getPageList();
        return result == null ? super.getPageList() : result;
    }

    @Override
    public long getDisplayName() {
        PlayerBase controller = innerPlayer;
        // Without an inner player the value is 0 rather than a base-class value.
        long title = controller == null ? 0 : controller.getDisplayName();
        return title;
    }

    @Override
    public int getUri() {
        PlayerBase controller = innerPlayer;
        // Because the value is boxed, the base value is used only when there is no inner player.
        Integer index = controller == null ? null : controller.getUri();
        return index == null ? super.getUri() : index;
    }

    @Override
    public void applyItem(MediaItem currentItem) {
        PlayerBase controller = innerPlayer;
        // For a null item the inner player is told CANNOT_PLAY and nothing else runs.
        if(currentItem == null) {
            if(controller != null) {
                controller.postCommand(ExtendedPlayStatus.CANNOT_PLAY);
            }
            return;
        } else if(currentItem instanceof TunerSource) {
            TunerSource ts = (TunerSource)currentItem;
            // Only a TunerSource on the NETWORK selector is sent to the speaker. Tuner sources on
            // other selectors and all other items fall through to CANNOT_PLAY below.
            if(ts.getSelector() == Selector.NETWORK) {
                // Three-argument callback that SpeakerManager invokes with the player id, a result
                // code and a play status; invoke casts the untyped arguments and returns Unit.
                class ResultHandler extends Lambda implements Function3 {
                    ResultHandler() {
                        super(3);
                    }

                    @Override
                    public Object invoke(Object o, Object o1, Object o2) {
                        onResult(
                                (String) o,
                                (SpeakerManager.ResultCode) o1,
                                (FolderMusicPlayStatus) o2);
                        return Unit.INSTANCE;
                    }

                    /**
                     * Reads the inner player when the callback runs. The result code is only
                     * null-checked, and the outcome depends on the status alone: a non-null status
                     * whose result is 0 posts SUCCESS, while a null status or any other result
                     * posts FAIL.
                     */
                    public final void onResult(String playerId, SpeakerManager.ResultCode $noName_1, FolderMusicPlayStatus status) {
                        Intrinsics.checkNotNullParameter($noName_1, "$noName_1");
                        PlayerBase controller = getInnerPlayer();
                        if (controller != null) {
                            controller.postCommand(status == null || status.getResult() != 0 ? ExtendedPlayStatus.FAIL : ExtendedPlayStatus.SUCCESS);
                        }
                    }
                }

                SpeakerManager aggSpeakerManager = SpeakerManager.getShared();
                Function3 statusCallback = new ResultHandler();
                // Four integers go out in this order: device type, selector id, media number and
                // preset number, together with the callback that reports the outcome.
                SetFourIntsCommand command = new SetFourIntsCommand(
                        getDeviceType(),
                        ts.getSelector().getId(),
                        ts.getMedia().getNumber(),
                        ts.getPresetNumber(),
                        statusCallback);
                aggSpeakerManager.execute(command);
                // Nothing is posted at this point; the outcome is posted only by the callback.
                return;
            }
        }

        if(controller != null) {
            controller.postCommand(ExtendedPlayStatus.CANNOT_PLAY);
        }
    }

}
