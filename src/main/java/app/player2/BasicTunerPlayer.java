/*
 * Runs a tuner source that shows exactly one fixed item and sends transport actions to the speaker
 * manager as commands. buildPages fills a single page with one SourceItem. Each transport method
 * sets stopped, calls a base-class hook, and sends a SetThreeIntsCommand whose last integer picks
 * the action. The shared presetCallback clears stopped and posts SUCCESS or FAIL. registerStatus
 * asks once for the current settings, and getChildCount registers a listener that keeps the
 * resumable and buffering flags in step with pushed status and starts or pauses retransmission;
 * releasePages unregisters it and empties the pages.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetThreeIntsCommand;
import app.mcu.listener.SpeakerManager;

import app.player.MediaType;
import app.player.PlayerResult;
import app.player.Selector;

import app.playback.MediaItem;
import app.playback.SourceItem;

import app.radio.status.LatestStatus;

import R.ServiceLocator;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class BasicTunerPlayer extends PlayerBase {

    /**
     * Listener registered by getChildCount, or null when none is registered; it is kept so it can
     * be removed before a replacement is added and again in releasePages.
     */
    private McuCommandApi statusListener;

    /**
     * Reply handler shared by every transport command; it is created once in the constructor, so
     * all commands report through the same instance.
     */
    private final Function3<String, SpeakerManager.ResultCode, Integer, Unit> presetCallback;
    /**
     * Reply handler for the GetSettingsCommand sent by registerStatus.
     */
    private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> tuneCallback;

    /**
     * Construct a new BasicTunerPlayer object.
     *
     * @param playerId the player ID
     * @param selector the tuner band
     * @param media the tuner source
     * @param inFlags flags
     */
    public BasicTunerPlayer(@org.jetbrains.annotations.NotNull String playerId, @org.jetbrains.annotations.NotNull Selector selector,
            @org.jetbrains.annotations.NotNull MediaType media, int inFlags) {
        super(playerId, selector, media, inFlags);

        // It is declared as a local class so that handle can write the enclosing player's stopped
        // flag; super(3) gives the Kotlin Lambda base its arity of three arguments.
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
             * stopped is cleared on every reply, undoing the flag the transport method set before
             * sending. Success needs ResultCode NONE, a non-null value and a value of 0 together;
             * for example NONE with value 1, or an error code with value 0, both post FAIL.
             */
            public final void handle(String playerId, SpeakerManager.ResultCode result, Integer value) {
                BasicTunerPlayer.this.stopped = false;
                if (result == SpeakerManager.ResultCode.NONE && value != null && value.intValue() == 0) {
                    BasicTunerPlayer.this.postError(PlayerResult.SUCCESS);
                    return;
                }
                BasicTunerPlayer.this.postError(PlayerResult.FAIL);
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
                // Status is applied only when the reply succeeded, carries a status, and pages
                // already exist; otherwise both flags keep their previous values.
                if ((null != status) && (BasicTunerPlayer.this.getPageList() != null) && (result == SpeakerManager.ResultCode.NONE)) {

                    // Both flags are reset first, so at most one ends true: status 10 sets
                    // resumable only, 11 sets buffering only, and any other value leaves both
                    // false.
                    BasicTunerPlayer.this.setBuffering(false);
                    BasicTunerPlayer.this.setResumable(false);
                    if (status.getStatus() == 10) {
                        BasicTunerPlayer.this.setResumable(true);
                    } else if (status.getStatus() == 11) {
                        BasicTunerPlayer.this.setBuffering(true);
                    }
                }
            }
        }
        this.tuneCallback = new TuneCallback();
    }

    @Override
    public void applyItem(MediaItem item) {
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean isSelf() {
        return false;
    }

    @Override
    public void buildPages(int pageNumber, int pageOffset, int inOffset, List<Integer> inRecords) {
        ArrayList<ArrayList<MediaItem>> pages = new ArrayList<>();
        this.setPageList(pages);

        ArrayList<MediaItem> items = new ArrayList<>();
        SourceItem item = new SourceItem(this.device, this.isExpanded(), this.getTitle(), this.getUri());
        item.setFolder(false);
        item.setAlbumArtUrl("0");
        Context context = this.context;
        String title;
        // Without a context, the display name becomes an empty string rather than a title resolved
        // from resources.
        if (context == null) {
            title = "";
        } else {
            Resources resources = context.getResources();
            title = item.getTitle(resources);
        }

        item.setDisplayName(title);
        items.add(item);
        pages.add(items);

        // The current item is the single item just added, at page 0, index 0.
        this.setCurrentItem(pages.get(0).get(0));
    }

    @Override
    protected void registerStatus() {
        // The reply goes to tuneCallback, which only updates the buffering and resumable flags.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetSettingsCommand(this.getDeviceType(), this.tuneCallback));
    }

    @Override
    public void skipNext() {
        // stopped stays true until presetCallback receives the reply. The other transport methods
        // follow the same order: set the flag, call the hook, then send.
        this.stopped = true;
        this.onResumeHook();

        // The command carries the device type, the band id from isExpanded(), the number from
        // getTitle(), and 2 as this method's action code.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 2, this.presetCallback));
    }

    @Override
    public void skipPrevious() {
        this.stopped = true;
        this.onPauseHook();

        // The action code here is 3.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 3, this.presetCallback));
    }

    @Override
    public void seekBack() {
        this.stopped = true;
        this.onEnterHook();

        // The action code here is 1.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 1, this.presetCallback));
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
        this.stopped = true;
        this.onSetupHook();

        // The action code here is 0, the same code that fastForward sends.
        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 0, this.presetCallback));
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
                // The listener receives status for any player id; only events whose id equals this
                // player's device type are handled.
                if (!Intrinsics.areEqual(playerId, BasicTunerPlayer.this.getDeviceType())) {
                    return;
                }
                // Status 9 returns before the flags are touched, so they keep their previous
                // values.
                if (status.getStatus() == 9) {
                    return;
                }
                BasicTunerPlayer.this.setBuffering(false);
                BasicTunerPlayer.this.setResumable(false);
                if (status.getStatus() == 10) {
                    BasicTunerPlayer.this.setResumable(true);
                } else if (status.getStatus() == 11) {
                    BasicTunerPlayer.this.setBuffering(true);
                }

                // matchesMediaSource runs only when setTrackNumber returns true, and both must
                // hold before playback is changed. Status 0 starts retransmission, 1 or 2 pauses
                // it, and any other value does neither.
                if (BasicTunerPlayer.this.setTrackNumber(status.getSelector()) && BasicTunerPlayer.this.matchesMediaSource(status.getMedia())) {
                    if (status.getStatus() == 0) {
                        BasicTunerPlayer.this.playRetrans();
                    } else if (status.getStatus() == 1 || status.getStatus() == 2) {
                        BasicTunerPlayer.this.pauseRetrans();
                    }
                }
            }
        };
        ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(statusListener);
    }

    @Override
    public void fastForward() {
        this.stopped = true;
        this.onTeardownHook();

        ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new SetThreeIntsCommand(this.getDeviceType(), this.isExpanded().getId(),
                this.getTitle().getNumber(), 0, this.presetCallback));
    }

    @Override
    public void releasePages() {
        // The listener is removed first so that later status events no longer change this player.
        // Each inner page is cleared before the outer list, and the current item is reset even
        // when there were no pages.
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
    }
}
