/*
 * Presents a streamed source as one page holding a single SourceItem, and drives playback through
 * the speaker zone found for this player's device type. The resumable and buffering flags come
 * from two paths that share updateFlags: a one-off GetSettingsCommand reply started by
 * registerStatus, and a speaker-manager listener installed by getChildCount that follows later
 * status pushes. releasePages removes that listener and empties the pages, so getChildCount must
 * run again before pushes are followed.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import R.ServiceLocator;

import allplay.AdvanceResult;
import allplay.SpeakerGroup;

import android.content.Context;

import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SpeakerManager;

import app.player.MediaType;
import app.player.Selector;

import app.playback.MediaItem;
import app.playback.SourceItem;

import app.radio.status.LatestStatus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;

/**
 * Player for the sources that newer models stream (USB, network, cast and the dummy source): one
 * SourceItem, transport through the speaker's zone, and the buffering and resumable flags from the
 * device status.
 */
public final class StreamPlayer extends PlayerBase {
  /**
   * Created once in the constructor and reused for every settings request, so every reply passes
   * through the same checks.
   */
  @NotNull
  private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> statusCallback;

  /**
   * At most one listener is registered at a time: getChildCount replaces it and releasePages drops
   * it.
   */
  @Nullable
  private McuCommandApi statusListener;

  public StreamPlayer(@NotNull Context context, @NotNull final String playerId, @NotNull final Selector selector,
                      @NotNull final MediaType media, final int uri) {
    super(playerId, selector, media, uri);
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
    // Implements the raw Function3 so it can stand where the typed callback is expected; invoke
    // casts the three arguments and forwards them to onResult.
    final class StatusCallback extends Lambda implements Function3 {
      StatusCallback() {
        super(3);
      }

      @Override
      public Object invoke(Object id, Object error, Object value) {
        onResult((String) id, (SpeakerManager.ResultCode) error, (LatestStatus) value);
        return Unit.INSTANCE;
      }

      public final void onResult(@NotNull String id, @NotNull SpeakerManager.ResultCode error, @Nullable LatestStatus status) {
        // A reply changes nothing until buildPages has set a page list, or when its result code is
        // not NONE, or when no status came back.
        if (status != null && getPageList() != null && error == SpeakerManager.ResultCode.NONE) {
          updateFlags(status);
        }
      }
    }

    statusCallback = new StatusCallback();
  }

  /**
   * Status 10 marks the source resumable and 11 buffering; any other status clears both.
   */
  private void updateFlags(@NotNull LatestStatus status) {
    // Both flags are cleared first so they are never set together; for example, status 11 after
    // status 10 leaves only buffering set.
    setBuffering(false);
    setResumable(false);
    if (status.getStatus() == 10) {
      setResumable(true);
    } else if (status.getStatus() == 11) {
      setBuffering(true);
    }
  }

  @Nullable
  private SpeakerGroup findZone() {
    // Looked up afresh on every call, so when the registry has no zone for the device type the
    // transport methods below skip their zone call.
    return ServiceLocator.getConfigurationProvider().getDeviceRegistry().findZone(getDeviceType());
  }

  @Override
  public void applyItem(@NotNull MediaItem item) {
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
    return false;
  }

  @Override
  public boolean isSelf() {
    return true;
  }

  @Override
  public void buildPages(int first, int visible, int uri, @Nullable List<Integer> info) {
    // Each build installs a new page list, which ends up with exactly one page holding one item.
    ArrayList<ArrayList<MediaItem>> pages = new ArrayList<>();
    setPageList(pages);

    ArrayList<MediaItem> contentList = new ArrayList<>();
    SourceItem source = new SourceItem(device, isExpanded(), getTitle(), getUri());
    source.setFolder(false);
    source.setState(MediaItem.InfoState.GOT);
    source.setAlbumArtUrl("0");
    contentList.add(source);

    pages.add(contentList);
    // The single source item becomes the current item.
    setCurrentItem(pages.get(0).get(0));
  }

  @Override
  protected void registerStatus() {
    // Asks once for the settings of this device type. The listener from getChildCount is what
    // follows later changes.
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new GetSettingsCommand(getDeviceType(), statusCallback));
  }

  @Override
  public void skipNext() {
    SpeakerGroup zone = findZone();
    if (zone != null) {
      // Here and in the transport methods below, the hook runs only once a zone is found, right
      // before the zone call.
      onResumeHook();
      zone.next();
    }
  }

  @Override
  public void skipPrevious() {
    SpeakerGroup zone = findZone();
    if (zone != null) {
      onPauseHook();
      zone.previous();
    }
  }

  @Override
  public void seekBack() {
    SpeakerGroup zone = findZone();
    if (zone != null) {
      onEnterHook();
      zone.stop();
    }
  }

  /**
   * Network, cast and the dummy source play from the zone, so its position and state count;
   * the USB sources play on the device.
   */
  @Override
  public boolean getSortKey() {
    Selector selector = isExpanded();
    // For example, a USB selector makes this false.
    return selector == Selector.NETWORK || selector == Selector.CAST || selector == Selector.DUMMY;
  }

  @Override
  protected void getMediaType() {
  }

  @Override
  public void rewind() {
    SpeakerGroup zone = findZone();
    if (zone != null) {
      onSetupHook();
      zone.pause();
    }
  }

  @Override
  protected void getChildCount() {
    // Removing any earlier listener first keeps repeated calls from stacking listeners on the
    // speaker manager.
    if (statusListener != null) {
      ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
      statusListener = null;
    }
    statusListener = new McuEventListenerStub() {
      @Override
      public void notifyPlayerStatus(@NotNull String id, @NotNull LatestStatus s) {
        // Pushes for other devices are ignored, and so is status 9, which leaves both flags as
        // they were.
        if (!Intrinsics.areEqual(id, getDeviceType()) || s.getStatus() == 9) {
          return;
        }
        updateFlags(s);
      }
    };
    ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(statusListener);
  }

  /**
   * Starts the zone's playback; a refused start is reported as a played error and a missing zone
   * as a speaker that cannot be reached.
   */
  @Override
  public void fastForward() {
    SpeakerGroup zone = findZone();
    if (zone != null) {
      onTeardownHook();
      // Any result other than AdvanceResult.NONE counts as a refused start.
      if (zone.play() != AdvanceResult.NONE) {
        postPlayerError(PlayerError.ERR_PLAYED);
      }
    } else {
      postPlayerError(PlayerError.ERR_SPEAKER_CANNOT_CONNECT);
    }
  }

  @Override
  public void releasePages() {
    if (statusListener != null) {
      ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
      statusListener = null;
    }
    // The inner pages are cleared as well as the outer list, so a page reference held elsewhere
    // also shows no items.
    ArrayList<ArrayList<MediaItem>> pages = getPageList();
    if (pages != null) {
      for (ArrayList<MediaItem> page : pages) {
        page.clear();
      }
      pages.clear();
    }
    setCurrentItem(null);
  }

  @Override
  public void onItemUpdated(@NotNull MediaItem item) {
  }
}
