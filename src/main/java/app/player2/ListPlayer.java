/*
 * Presents a device's preset channels as one page of TunerSource items and keeps that page and the
 * current item in step with status reports from the speaker manager. buildPages fills page 0 from
 * a per-preset list, and updateItemStates later resets it. registerStatus asks once for the latest
 * status, while getChildCount subscribes a listener for status pushes. Both paths match the
 * reported preset channel against page 0 and either update the matching item or make a detached
 * item current. applyItem, skipNext, skipPrevious and onItemUpdated send commands whose replies
 * come back through the four callbacks built in the constructor, which turn numeric result codes
 * into posted statuses. releasePages unsubscribes the listener and empties the pages.
 */
package app.player2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.res.Resources;

import R.ServiceLocator;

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
import app.playback.TunerSource;

import app.radio.status.FolderMusicInfoStatus;
import app.radio.status.FolderMusicPlayStatus;
import app.radio.status.LatestStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class ListPlayer extends PlayerBase {
  /**
   * Preset channel from the most recent accepted status, used to find the matching page-0 item;
   * onItemUpdated's local of the same name does not touch it.
   */
  private int position;

  /**
   * Reply handler for skipNext and skipPrevious: posts SUCCESS only when there is no error and the
   * reply value is exactly 0, so a null or nonzero value counts as FAIL.
   */
  @NotNull
  private final Function3<String, SpeakerManager.ResultCode, Integer, Unit> playCallback;

  /**
   * Reply handler for the one-shot fetch in registerStatus; it applies the same preset matching as
   * the listener from getChildCount.
   */
  @NotNull
  private final Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> listCallback;

  /**
   * Listener installed by getChildCount; it is kept so it can be removed before a new one is added
   * and in releasePages, so that two listeners never apply the same push.
   */
  @Nullable
  private McuCommandApi statusListener;

  /**
   * Reply handler for the per-preset information request sent by onItemUpdated.
   */
  @NotNull
  private final Function3<String, SpeakerManager.ResultCode, FolderMusicInfoStatus, Unit> itemCallback;

  /**
   * Reply handler for the preset selection sent by applyItem.
   */
  @NotNull
  private final Function3<String, SpeakerManager.ResultCode, FolderMusicPlayStatus, Unit> statusCallback;

  public ListPlayer(@NotNull final String playerId, @NotNull final Selector selector, @NotNull final MediaType media, final int uri) {
    super(playerId, selector, media, uri);
    Intrinsics.checkNotNullParameter(playerId, "playerId");
    Intrinsics.checkNotNullParameter(selector, "selector");
    Intrinsics.checkNotNullParameter(media, "media");

    final class PlayCallback extends Lambda implements Function3 {
      PlayCallback() {
        super(3);
      }

      @Override
      public Object invoke(Object id, Object error, Object value) {
        onResult((String) id, (SpeakerManager.ResultCode) error, (Integer) value);
        return Unit.INSTANCE;
      }

      public final void onResult(@NotNull String id, @NotNull SpeakerManager.ResultCode error, @Nullable Integer value) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Cleared on every reply, so the stopped flag raised before a skip command never outlives
        // the round trip.
        stopped = false;
        if (error == SpeakerManager.ResultCode.NONE && (value != null && value.intValue() == 0)) {
          postError(PlayerResult.SUCCESS);
        } else {
          postError(PlayerResult.FAIL);
        }
      }
    }

    playCallback = new PlayCallback();

    final class LatestCallback extends Lambda implements Function3 {
      LatestCallback() {
        super(3);
      }

      @Override
      public Object invoke(Object id, Object error, Object value) {
        onResult((String) id, (SpeakerManager.ResultCode) error, (LatestStatus) value);
        return Unit.INSTANCE;
      }

      public final void onResult(@NotNull String id, @NotNull SpeakerManager.ResultCode error, @Nullable LatestStatus value) {
        Intrinsics.checkNotNullParameter(error, "error");
        // A reply that arrives before buildPages has built page 0, or after releasePages emptied
        // it, is dropped without touching any state.
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        if (pages == null) return;
        if (pages.size() == 0) return;
        if (value == null) return;
        if (error == SpeakerManager.ResultCode.NONE) {
          // Both flags are reset first, so that only one of them can end up set: status 10 sets
          // resumable, 11 sets buffering, and any other value leaves both false.
          setBuffering(false);
          setResumable(false);
          if (value.getStatus() == 10) {
            setResumable(true);
          } else if (value.getStatus() == 11) {
            setBuffering(true);
          }
          // Only a status whose selector setTrackNumber accepts goes on to change items; otherwise
          // only the two flags above have changed.
          if (setTrackNumber(value.getSelector())) {
            position = value.getPresetChannel();
            // Clearing here does not end the method: with 20 presets, channel 255 clears the item
            // and refreshes, then no preset matches, so a detached item with preset -1 becomes
            // current and a second refresh follows.
            if (position == -1 || position == 255) {
              setCurrentItem(null);
              postRefresh();
            } else if (position > pages.get(0).size()) {
              setCurrentItem(null);
              postRefresh();
            }
            String channelInfo = value.getPresetChannelInfo();
            String extraInfo = value.getPresetExtraInfo();
            Context ctx = context;
            TunerSource match = null;
            // Updates the first page-0 item whose preset number equals the reported channel, in
            // place; with no context the display name becomes empty.
            for (MediaItem item : pages.get(0)) {
              TunerSource it = (TunerSource) item;
              if (it.getPresetNumber() == position) {
                match = it;
                it.setStationName(channelInfo);
                it.setAlternateName(extraInfo);
                it.setFrequencyIndex(value.getFreqNumber());
                it.setLabelIndex(value.getPtyCode());
                String str3;
                if (ctx == null) {
                  str3 = "";
                } else {
                  Resources res = ctx.getResources();
                  Intrinsics.checkNotNullExpressionValue(res, "context.resources");
                  str3 = item.getTitle(res);
                }
                item.setDisplayName(str3);
                break;
              }
            }
            // A match keeps the current item inside page 0, so later updates to that preset reach
            // the same object.
            if (match != null) {
              setCurrentItem(match);
            } else {
              // When no preset matches, a new item is built that belongs to no page, from the
              // constructor's arguments, with preset -1, so it can never match a real preset.
              TunerSource tuner = new TunerSource(ListPlayer.this.device, selector, media, uri);
              tuner.setPresetNumber(-1);
              tuner.setFolder(false);
              tuner.setHidden(false);
              tuner.setStationName(channelInfo);
              tuner.setAlternateName(extraInfo);
              tuner.setFrequencyIndex(value.getFreqNumber());
              tuner.setLabelIndex(value.getPtyCode());

              String str2;
              if (ctx == null) {
                str2 = "";
              } else {
                Resources res2 = ctx.getResources();
                Intrinsics.checkNotNullExpressionValue(res2, "context.resources");
                str2 = tuner.getTitle(res2);
              }
              tuner.setDisplayName(str2);
              setCurrentItem(tuner);
            }
            postRefresh();
          }
        }
      }
    }

    listCallback = new LatestCallback();

    final class ListCallback extends Lambda implements Function3 {
      ListCallback() {
        super(3);
      }

      @Override
      public Object invoke(Object id, Object error, Object value) {
        onResult((String) id, (SpeakerManager.ResultCode) error, (FolderMusicInfoStatus) value);
        return Unit.INSTANCE;
      }

      public final void onResult(@NotNull String id, @NotNull SpeakerManager.ResultCode error, @Nullable FolderMusicInfoStatus value) {
        Intrinsics.checkNotNullParameter(error, "error");
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        if (pages == null) return;
        if (pages.size() == 0) return;
        // When there is an error or a null value, nothing is posted, and the item keeps the
        // GETTING state set by onItemUpdated.
        if (error == SpeakerManager.ResultCode.NONE && value != null) {
          int r = value.getResult();
          // Result 0 is the only case that updates an item; codes 1 to 5 map to failure statuses,
          // and any other code posts nothing.
          if (r == 0) {
            if (setTrackNumber(value.getSelector())) {
              List l = pages.get(0);
              Intrinsics.checkNotNullExpressionValue(l, "contentList1[0]");
              // The first page-0 item whose preset equals the reply's channel gets the names, a
              // recomputed display name and state GOT, and is posted as the success payload.
              for (MediaItem item : (ArrayList<MediaItem>) l) {
                TunerSource it = (TunerSource) item;
                if (it.getPresetNumber() == value.getPresetChannel()) {
                  it.setStationName(value.getPresetInfo());
                  it.setAlternateName(value.getPresetExtraInfo());
                  Context ctx = context;
                  String str2;
                  if (ctx == null) {
                    str2 = "";
                  } else {
                    Resources res = ctx.getResources();
                    Intrinsics.checkNotNullExpressionValue(res, "context.resources");
                    str2 = item.getTitle(res);
                  }
                  item.setDisplayName(str2);
                  item.setState(MediaItem.InfoState.GOT);
                  postItemError(PlayStatus2.SUCCESS, item);
                  return;
                }
              }
            }
            // Reached when setTrackNumber rejects the selector or no preset matches; the failure
            // carries no item.
            postItemError(PlayStatus2.FAIL, null);
          } else if (r == 1) {
            postItemError(PlayStatus2.FAIL, null);
          } else if (r == 2) {
            postItemError(PlayStatus2.INVALID_SELECTOR, null);
          } else if (r == 3) {
            postItemError(PlayStatus2.INVALID_CONTENT, null);
          } else if (r == 4) {
            postItemError(PlayStatus2.NO_MEMORY, null);
          } else if (r == 5) {
            postItemError(PlayStatus2.CANNOT_PLAY, null);
          }
        }
      }
    }

    itemCallback = new ListCallback();

    final class StatusCallback extends Lambda implements Function3 {
      StatusCallback() {
        super(3);
      }

      @Override
      public Object invoke(Object id, Object error, Object value) {
        onResult((String) id, (SpeakerManager.ResultCode) error, (FolderMusicPlayStatus) value);
        return Unit.INSTANCE;
      }

      public final void onResult(@NotNull String id, @NotNull SpeakerManager.ResultCode error, @Nullable FolderMusicPlayStatus value) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Every branch clears stopped, which applyItem set before sending; only an unknown result
        // code posts no status.
        if (error == SpeakerManager.ResultCode.NONE && value != null) {
          switch (value.getResult()) {
            case 0:
              // Even with result 0, a selector that setTrackNumber rejects is reported as FAIL.
              if (setTrackNumber(value.getSelector())) {
                stopped = false;
                postCommand(ExtendedPlayStatus.SUCCESS);
              } else {
                stopped = false;
                postCommand(ExtendedPlayStatus.FAIL);
              }
              break;
            case 1:
              stopped = false;
              postCommand(ExtendedPlayStatus.FAIL);
              break;
            case 2:
              stopped = false;
              postCommand(ExtendedPlayStatus.INVALID_SELECTOR);
              break;
            case 3:
              stopped = false;
              postCommand(ExtendedPlayStatus.INVALID_CONTENT);
              break;
            case 4:
              stopped = false;
              postCommand(ExtendedPlayStatus.NO_MEMORY);
              break;
            case 5:
              stopped = false;
              postCommand(ExtendedPlayStatus.CANNOT_PLAY);
              break;
            case 6:
              stopped = false;
              postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_RANDOM);
              break;
            case 7:
              stopped = false;
              postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_PROGRAM);
              break;
            // Result codes above 7 or below 0 end the pending state silently.
            default:
              stopped = false;
              break;
          }
        } else {
          stopped = false;
          postCommand(ExtendedPlayStatus.FAIL);
        }
      }
    }

    statusCallback = new StatusCallback();
  }

  @Override
  public void applyItem(@NotNull MediaItem item) {
    // The page list must exist and be non-empty, and the item must be a TunerSource, because its
    // preset number is the command argument.
    Collection pages = getPageList();
    if (pages == null || !(item instanceof TunerSource) || pages.isEmpty()) {
      postCommand(ExtendedPlayStatus.FAIL);
      return;
    }
    // The item becomes current before the reply arrives, and statusCallback does not undo this on
    // failure.
    setCurrentItem(item);
    int p = ((TunerSource) item).getPresetNumber();
    // Marks a command in flight; statusCallback clears it on every path.
    stopped = true;
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new SetFourIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), p, statusCallback));
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  public boolean isRestricted() {
    return false;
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
    return false;
  }

  @Override
  public void buildPages(int audioSampler, int audioQuality, int volume, @Nullable List<Integer> orientation) {
    // Replaces any previous page list with a fresh one holding exactly one page, which may be
    // empty.
    setPageList(new ArrayList<ArrayList<MediaItem>>());

    ArrayList contentList = new ArrayList();
    // One item per entry, with presets numbered from 1, so entry i-1 describes preset i; a null
    // list yields an empty page 0.
    if (orientation != null) {
      int size = orientation.size();

      for (int i = 1; i <= size; ++i) {
        TunerSource media = new TunerSource(device, isExpanded(), getTitle(), getUri());
        media.setPresetNumber(i);
        media.setFolder(false);
        media.setHidden(true);
        media.setStationName("");
        media.setAlternateName("");
        media.setState(MediaItem.InfoState.NO_DATA);
        media.setAlbumArtUrl("0");
        // An entry of 0 makes the preset visible with a placeholder name and state GOT; any other
        // value leaves it hidden with NO_DATA. Example: [0, 5, 0] gives presets 1 and 3 visible
        // and preset 2 hidden.
        if (((Number) orientation.get(i - 1)).intValue() == 0) {
          media.setStationName("* * * * * * * * * *");
          media.setHidden(false);
          media.setState(MediaItem.InfoState.GOT);
        }

        String str = "";
        Context ctx = context;
        if (ctx != null) {
          Resources res = ctx.getResources();
          Intrinsics.checkNotNullExpressionValue(res, "context.resources");
          str = media.getTitle(res);
        }

        media.setDisplayName(str);
        contentList.add(media);
      }
    }

    // Adds to whatever list getPageList returns, which here is the list set at the start of the
    // method.
    ArrayList<ArrayList<MediaItem>> pages = getPageList();
    if (pages != null) {
      pages.add(contentList);
    }
  }

  @Override
  protected void registerStatus() {
    // Result is handled by listCallback, which does nothing until page 0 exists, so this should
    // follow buildPages.
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new GetSettingsCommand(getDeviceType(), listCallback));
  }

  @Override
  public void skipNext() {
    // Cleared again by playCallback whatever the reply.
    stopped = true;
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 2, playCallback));
  }

  @Override
  public void skipPrevious() {
    stopped = true;
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new SetThreeIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), 3, playCallback));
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
    // Removes an earlier listener first, so repeated calls leave exactly one subscription.
    if (statusListener != null) {
      ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
      statusListener = null;
    }
    statusListener = new McuEventListenerStub() {
      @Override
      public void notifyPlayerStatus(@NotNull String id, @NotNull LatestStatus s) {
        Intrinsics.checkNotNullParameter(id, "playerId");
        Intrinsics.checkNotNullParameter(s, "status");
        // Pushes for other devices are ignored, as are pushes that arrive while page 0 is missing
        // or empty.
        if (!Intrinsics.areEqual(id, getDeviceType())) return;
        ArrayList<ArrayList<MediaItem>> pages = getPageList();
        if (pages == null) return;
        if (pages.size() == 0) return;
        // Status 9 is ignored entirely, so even the buffering and resumable flags keep their
        // previous values.
        if (s.getStatus() == 9) return;
        setBuffering(false);
        setResumable(false);
        if (s.getStatus() == 10) {
          setResumable(true);
        } else if (s.getStatus() == 11) {
          setBuffering(true);
        }
        // The same matching as LatestCallback, except that there is no error code to check and a
        // push is never null.
        if (setTrackNumber(s.getSelector())) {
          position = s.getPresetChannel();
          if (position == -1 || position == 255) {
            setCurrentItem(null);
            postRefresh();
          } else if (position > pages.get(0).size()) {
            setCurrentItem(null);
            postRefresh();
          }
          String channelInfo = s.getPresetChannelInfo();
          String extraInfo = s.getPresetExtraInfo();
          Context ctx = context;
          TunerSource match = null;
          for (MediaItem item : pages.get(0)) {
            TunerSource it = (TunerSource) item;
            if (it.getPresetNumber() == position) {
              match = it;
              it.setStationName(channelInfo);
              it.setAlternateName(extraInfo);
              it.setLabelIndex(s.getPtyCode());
              it.setFrequencyIndex(s.getFreqNumber());
              String str3;
              if (ctx == null) {
                str3 = "";
              } else {
                Resources res = ctx.getResources();
                Intrinsics.checkNotNullExpressionValue(res, "context.resources");
                str3 = item.getTitle(res);
              }
              item.setDisplayName(str3);
              break;
            }
          }
          if (match != null) {
            setCurrentItem(match);
          } else {
            // Unlike LatestCallback, the detached item takes its selector and media from
            // isExpanded and getTitle rather than from the constructor arguments.
            TunerSource media = new TunerSource(device, isExpanded(), getTitle(), getUri());
            media.setPresetNumber(-1);
            media.setFolder(false);
            media.setHidden(false);
            media.setStationName(channelInfo);
            media.setAlternateName(extraInfo);
            media.setLabelIndex(s.getPtyCode());
            media.setFrequencyIndex(s.getFreqNumber());
            String str2;
            if (ctx == null) {
              str2 = "";
            } else {
              Resources res2 = ctx.getResources();
              Intrinsics.checkNotNullExpressionValue(res2, "context.resources");
              str2 = media.getTitle(res2);
            }
            media.setDisplayName(str2);
            setCurrentItem(media);
          }
          postRefresh();
        }
      }
    };

    // The listener stays subscribed until releasePages or the next call here removes it.
    ServiceLocator.getConfigurationProvider().getSpeakerManager().addListener(statusListener);
  }

  @Override
  public void fastForward() {
  }

  @Override
  public void releasePages() {
    // Unsubscribing first keeps a late push from refilling the current item while the pages are
    // being cleared.
    if (statusListener != null) {
      ServiceLocator.getConfigurationProvider().getSpeakerManager().removeListener(statusListener);
      statusListener = null;
    }

    ArrayList<ArrayList<MediaItem>> pages = getPageList();
    if (pages != null) {
      // Empties each inner page and then the outer list, so any code holding these same lists also
      // sees them empty.
      for (ArrayList<MediaItem> al : pages) {
        al.clear();
      }
      pages.clear();
    }
    setCurrentItem(null);
  }

  @Override
  public void onItemUpdated(@NotNull MediaItem item) {
    Collection pages = getPageList();
    // Same preconditions as applyItem; a failure is posted without an item.
    if (pages == null || !(item instanceof TunerSource) || pages.isEmpty()) {
      postItemError(PlayStatus2.FAIL, null);
      return;
    }
    TunerSource t = (TunerSource) item;
    int position = t.getPresetNumber();
    // Marks the item as loading until itemCallback sets GOT; on some replies itemCallback posts
    // nothing and the item stays in this state.
    item.setState(MediaItem.InfoState.GETTING);
    ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(
        new SetFiveIntsCommand(getDeviceType(), isExpanded().getId(), getTitle().getNumber(), position, itemCallback));
  }

  /**
   * Resets the hidden/visible state of existing page-0 items in place, using the same rule as
   * buildPages, instead of building new items.
   */
  public final void updateItemStates(List<Integer> orientation) {
    ArrayList<ArrayList<MediaItem>> pages = getPageList();
    // A missing page list or an empty outer list makes this a no-op.
    ArrayList ml = pages == null ? null : CollectionsKt.firstOrNull(pages);
    if (ml == null) {
      return;
    }
    // Only runs when the list length equals the page size: a 3-item page with a 4-entry list stays
    // unchanged.
    if (orientation != null && ml.size() == orientation.size()) {
      int size = orientation.size();
      for (int i = 0; i < size; ++i) {
        // Scans the whole page for the item with preset i+1, so items are matched by preset number
        // rather than by their position in the page.
        for (MediaItem m : (ArrayList<MediaItem>) ml) {
          if (!(m instanceof TunerSource) || ((TunerSource) m).getPresetNumber() != i + 1) continue;
          m.setFolder(false);
          ((TunerSource) m).setHidden(true);
          ((TunerSource) m).setStationName("");
          ((TunerSource) m).setAlternateName("");
          m.setState(MediaItem.InfoState.NO_DATA);
          m.setAlbumArtUrl("0");
          // As in buildPages, entry 0 means visible with the placeholder and GOT; otherwise the
          // item stays hidden with NO_DATA.
          if (((Number) orientation.get(i)).intValue() == 0) {
            ((TunerSource) m).setStationName("* * * * * * * * * *");
            ((TunerSource) m).setHidden(false);
            m.setState(MediaItem.InfoState.GOT);
          }
          String title = "";
          Context ctx = context;
          if (ctx != null) {
            Resources res = ctx.getResources();
            Intrinsics.checkNotNullExpressionValue(res, "context.resources");
            title = m.getTitle(res);
          }
          m.setDisplayName(title);
        }
      }
    }
  }
}
