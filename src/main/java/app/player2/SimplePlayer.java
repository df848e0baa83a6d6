/*
 * Models a device source that has no browsable content: buildPages creates one page holding a
 * single SourceItem and makes it current. Its only state from the device is the buffering and
 * resumable flags, read once through registerStatus and then from pushes through the listener that
 * getChildCount installs; releasePages removes that listener and empties the page. Transport, seek
 * and item commands are empty.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import R.ServiceLocator;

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

public final class SimplePlayer extends PlayerBase {
  /**
   * Reply handler for registerStatus; it sets only the buffering and resumable flags.
   */
  @NotNull
  private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> statusCallback;

  /**
   * Listener from getChildCount, kept so it can be removed before a new one is added and in
   * releasePages.
   */
  @Nullable
  private McuCommandApi statusListener;

  public SimplePlayer(@NotNull final String playerId, @NotNull final Selector selector, @NotNull final MediaType media, final int uri) {
    super(playerId, selector, media, uri);
    Intrinsics.checkNotNullParameter(playerId, "playerId");
    Intrinsics.checkNotNullParameter(selector, "selector");
    Intrinsics.checkNotNullParameter(media, "media");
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
        Intrinsics.checkNotNullParameter(error, "error");
        // The reply is ignored when it is null, when buildPages has not run, or when it carries an
        // error, so the flags keep their previous values.
        if (status != null && getPageList() != null) {
          if (error == SpeakerManager.ResultCode.NONE) {
            // Both flags are reset before one of them may be set: 10 means resumable, 11 means
            // buffering, and other values leave both false.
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

    statusCallback = new StatusCallback();
  }

  @Override
  public void applyItem(@NotNull MediaItem item) {
  }

  @Override
  public boolean isContainer() {
    return false;
  }

  @Override
  public boolean isRestricted() {
    return false;
  }

  @Override
  public boolean hasChildren() {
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
  public void buildPages(int audioSampler, int audioQuality, int volume, @Nullable List<Integer> orientation) {
    ArrayList<ArrayList<MediaItem>> pages;
    // Always exactly one page with one item, so the get(0).get(0) below cannot fail.
    pages = new ArrayList<>();
    setPageList(pages);

    ArrayList<MediaItem> contentList = new ArrayList<>();
    SourceItem source = new SourceItem(device, isExpanded(), getTitle(), getUri());
    source.setFolder(false);
    // The single item is marked GOT at once, since no per-item information is ever requested.
    source.setState(MediaItem.InfoState.GOT);
    source.setAlbumArtUrl("0");

    contentList.add(source);

    pages.add(contentList);
    // Unlike ListPlayer, the current item is fixed here and no status changes it.
    setCurrentItem(pages.get(0).get(0));
  }

  @Override
  protected void registerStatus() {
    // The reply goes to statusCallback, which ignores it until buildPages has created the page
    // list.
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new GetSettingsCommand(getDeviceType(), statusCallback));
  }

  @Override
  public void skipNext() {
  }

  @Override
  public void skipPrevious() {
  }

  @Override
  public void seekBack() {
  }

  @Override
  public boolean getSortKey() {
    return false;
  }

  @Override
  protected void getMediaType() {
  }

  @Override
  public void rewind() {
  }

  @Override
  protected void getChildCount() {
    // Removes an earlier listener first, so repeated calls keep only one subscription.
    if (statusListener != null) {
      ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
      statusListener = null;
    }
    statusListener = new McuEventListenerStub() {
      @Override
      public void notifyPlayerStatus(@NotNull String id, @NotNull LatestStatus s) {
        Intrinsics.checkNotNullParameter(id, "playerId");
        Intrinsics.checkNotNullParameter(s, "status");
        // Only pushes for this device count; unlike the reply handler, this does not check whether
        // pages exist.
        if (!Intrinsics.areEqual(id, getDeviceType())) return;
        // Status 9 leaves both flags unchanged; other statuses reset them as in statusCallback.
        if (s.getStatus() == 9) return;
        setBuffering(false);
        setResumable(false);
        if (s.getStatus() == 10) {
          setResumable(true);
        } else if (s.getStatus() == 11) {
          setBuffering(true);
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
    // Unsubscribes before clearing, so pushes stop before the page and current item are dropped.
    if (statusListener != null) {
      ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
      statusListener = null;
    }

    ArrayList<ArrayList<MediaItem>> pages = getPageList();
    if (pages != null) {
      for (ArrayList<MediaItem> al : pages) {
        al.clear();
      }
      pages.clear();
    }
    setCurrentItem(null);
  }

  @Override
  public void onItemUpdated(@NotNull MediaItem item) {
  }
}
