/*
 * Wraps a remote browser created in the constructor, forwarding navigation commands to it and
 * relaying its event callbacks to one ViewObserver. Each public command (browse, go home, play,
 * refresh, and the context-menu and set calls) runs on a freshly started thread, so the caller
 * returns before the browser acts. The order in which two such commands reach the browser is not
 * fixed. The fetch methods and movePlaylistItems instead run on the caller's thread. Event
 * callbacks skip forwarding while no observer is set, so events that arrive before setObserver are
 * dropped.
 */
package app.browser;

import com.valnovia.observer.RemoteBrowserManager;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.IntVector;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

public class BrowserManager extends RemoteBrowserManager {
    /**
     * Single listener for forwarded events; null until setObserver is called, and each callback
     * checks it before use.
     */
    private ViewObserver observer;
    /**
     * Set in onPlayStatusChanged: true for play or pause, false for every other play state.
     */
    private boolean playing;

    /**
     * Adds three view events that this manager raises itself, beyond the base Observer: a
     * context-menu view change, the transition view type, and a change in listing content.
     */
    public interface ViewObserver extends RemoteBrowserManager.Observer {
        void onContextMenuView();

        void onTransition();

        void onViewContentChanged();
    }

    public BrowserManager() {
        // Registers this manager as the browser's callback target, so the overridden on... methods
        // below receive its events; _browser is the inherited field that the commands read.
        this._browser = RemoteBrowser.createRemoteBrowser(this);
    }

    /**
     * Changes the view type on a background thread and skips the call when the browser already
     * shows that type; it reads the browser through browser() when the thread runs, not when the
     * method is called.
     */
    private void switchViewType(final ViewType viewType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (BrowserManager.this.browser().getViewType() != viewType) {
                    BrowserManager.this.browser().changeViewType(viewType);
                }
            }
        }).start();
    }

    public void browseContextMenuItem(final int index) {
        // Reads _browser once, so the null check and the threaded call use the same instance even
        // if the field is later replaced.
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.browseContextMenuItem(index);
            }
        }).start();
    }

    public void browseIntoContextMenu(final int index) {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.browseIntoContextMenu(index);
            }
        }).start();
    }

    public void browseItem(final int index) {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        // The view-type switch and the browse call start on separate threads, so the browser may
        // receive them in either order.
        switchViewType(ViewType.eTypeBrowse);
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.browseItem(index);
            }
        }).start();
    }

    public void browseParent() {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        switchViewType(ViewType.eTypeBrowse);
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.browseParent();
            }
        }).start();
    }

    /**
     * Fills the caller-supplied alert on the calling thread; with no browser the object is left
     * untouched. fetchContextMenu and fetchMessage follow the same pattern.
     */
    void fetchAlert(Alert alert) {
        RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        remoteBrowser.getAlert(alert);
    }

    void fetchContextMenu(ContextMenu contextMenu) {
        RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        remoteBrowser.getContextMenu(contextMenu);
    }

    void fetchMessage(Message message) {
        RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        remoteBrowser.getMessage(message);
    }

    public void goHome() {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        switchViewType(ViewType.eTypeBrowse);
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.goHome();
            }
        }).start();
    }

    /**
     * Copies the indices into an IntVector in their given order, duplicates included, then moves
     * those playlist items to dstIndex synchronously; an empty array sends an empty vector.
     */
    void movePlaylistItems(int[] indices, int dstIndex) {
        RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        IntVector intVector = new IntVector();
        for (int index : indices) {
            intVector.add(Integer.valueOf(index));
        }
        remoteBrowser.movePlaylistItems(intVector, dstIndex);
    }

    public void playItem(final int index) {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        // Playing switches to the play view type, while the navigation commands switch to the
        // browse type.
        switchViewType(ViewType.eTypePlay);
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.playItem(index);
            }
        }).start();
    }

    /**
     * The view type is read before refresh(), so the type that was showing before the reload is
     * re-requested afterwards, unless it was the context menu; switchViewType then starts another
     * thread and skips the change if the type still matches.
     */
    public void refreshView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ViewType viewType = BrowserManager.this.browser().getViewType();
                BrowserManager.this.browser().refresh();
                if (viewType != ViewType.eTypeContextMenu) {
                    BrowserManager.this.switchViewType(viewType);
                }
            }
        }).start();
    }

    public void setContextMenuItem(final int index, final String value) {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.setContextMenuItem(index, value);
            }
        }).start();
    }

    /**
     * Sends the edited value on a background thread and, unlike browsing, leaves the view type
     * alone.
     */
    public void setItem(final int index, final String value) {
        final RemoteBrowser remoteBrowser = this._browser;
        if (remoteBrowser == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteBrowser.setItem(index, value);
            }
        }).start();
    }

    /**
     * Ignored here; not forwarded to the observer.
     */
    @Override
    public void onAmazonLoggedInChanged(boolean loggedIn) {
    }

    @Override
    public void onClientDisconnected() {
        // Reads the field into a local once, so the null check and the call use the same observer.
        Observer observer = this.observer;
        if (observer != null) {
            observer.onClientDisconnected();
        }
    }

    @Override
    public void onContextMenuViewChanged() {
        ViewObserver viewObserver = this.observer;
        if (viewObserver != null) {
            viewObserver.onContextMenuView();
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onMuteChanged(muted);
        }
    }

    @Override
    public void onNotificationsStatusChanged(NotificationsStatus notificationsStatus) {
    }

    @Override
    public void onNumItemsChanged(int count) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onNumItemsChanged(count);
        }
    }

    @Override
    public void onOpenApp(String url) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onOpenApp(url);
        }
    }

    @Override
    public void onPlayStatusChanged(PlayStatus playStatus) {
        // Pause counts as playing, so a paused track keeps the flag true; stopped and any other
        // state clear it before the observer is told.
        switch (playStatus.get_playState()) {
            case ePlayStatePlay:
            case ePlayStatePause:
                this.playing = true;
                break;
            default:
                this.playing = false;
                break;
        }
        Observer observer = this.observer;
        if (observer != null) {
            observer.onPlayStatusChanged(playStatus);
        }
    }

    @Override
    public void onPlayTimeChanged(int time) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onPlayTimeChanged(time);
        }
    }

    @Override
    public void onRepeatChanged(RepeatMode repeatMode) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onRepeatChanged(repeatMode);
        }
    }

    @Override
    public void onShuffleChanged(RandomMode shuffleMode) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onShuffleChanged(shuffleMode);
        }
    }

    @Override
    public void onStandbyChanged(StandbyState standbyState) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onStandbyStateChanged(standbyState);
        }
    }

    @Override
    public void onViewChanged() {
        ViewObserver viewObserver = this.observer;
        if (viewObserver != null) {
            viewObserver.onViewContentChanged();
        }
    }

    @Override
    public void onViewTypeChanged(ViewType viewType) {
        if (this.observer != null) {
            // Four view types get their own observer calls; every other type, such as browse or
            // play, goes to onViewTypeChanged.
            switch (viewType) {
                case eTypeMessage:
                    this.observer.onMessage();
                    break;
                case eTypeAlert:
                    this.observer.onAlert();
                    break;
                case eTypeTransition:
                    this.observer.onTransition();
                    break;
                case eTypeContextMenu:
                    this.observer.onContextMenu();
                    break;
                default:
                    this.observer.onViewTypeChanged(viewType);
                    break;
            }
        }
    }

    @Override
    public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.onVolumeStatusChanged(volumeStatus);
        }
    }

    @Override
    public void openLinkOnController(String url) {
        Observer observer = this.observer;
        if (observer != null) {
            observer.openLinkOnController(url);
        }
    }

    /**
     * Replaces any earlier observer; passing null stops all forwarding.
     */
    public void setObserver(ViewObserver observer) {
        this.observer = observer;
    }
}
