/*
 * Picks one of three browse workers for a content and passes on to a single BrowserListener
 * whatever that worker posts to the main-thread handler. startBrowsing always releases the
 * previous worker first, so at most one worker and its queued messages are alive at a time.
 * selectContent and cancel forward to the current worker and do nothing before the first start or
 * after release.
 */
package app.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import java.util.List;

/**
 * Loads the items under a content for a list screen: the phone's media store for the phone's own
 * content, a media server browse for DLNA content, and the saved playlist otherwise. The worker's
 * results arrive on the main thread and go to the callback.
 */
public final class PlaybackHandler {
    /**
     * Read afresh for each delivered message, so a listener set or cleared with setCallback
     * applies from the next message on; while it is null, arriving messages are dropped.
     */
    private BrowserListener callback;
    private BrowserWorker worker;

    /**
     * Bound to the main looper, so every listener call runs on the main thread whichever thread
     * the worker posts from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            BrowserListener listener = callback;
            if (listener == null) {
                return;
            }
            // The codes are those the workers send: 1 a page, 2 an error, 10 a batch of search
            // matches, 11 the end of a cancelled search.
            switch (msg.what) {
                case 1:
                    // arg1 and arg2 reach the listener unchanged. The cast to a ContentItem list
                    // is unchecked and holds only while workers post such a list under code 1.
                    listener.onItemsPage(msg.arg1, msg.arg2, (List<? extends ContentItem>) msg.obj);
                    break;
                case 2:
                    listener.onError();
                    break;
                case 10:
                    listener.onItemsReceived((List<? extends ContentItem>) msg.obj);
                    break;
                case 11:
                    listener.onSearchFinished();
                    break;
                default:
                    break;
            }
        }
    };

    public void setCallback(BrowserListener callback) {
        this.callback = callback;
    }

    public void startBrowsing(Context context, PlaybackService service, SearchCriteria criteria, ContentItem content) {
        // Releasing first stops the old worker and removes its pending messages, so a late page
        // from the previous content never reaches the listener after the switch.
        release();
        // A saved playlist (its id as child count) and the recently played list (0) are stored
        // as the phone's own content, and are read from their files.
        if (content.isSelf() && !content.hasChildren() && !content.isChildless()) {
            worker = new MediaStoreLoader(context, handler, criteria);
        } else if (content.isDmsDevice()) {
            worker = new MediaBrowser(service.getDeviceRegistry(), handler, content.getTitle(), criteria, content);
        } else {
            worker = new ContentLoader(context, handler, criteria, content);
        }
    }

    /**
     * Asks the worker for the details of one listed item.
     */
    public void selectContent(ContentItem item) {
        if (worker != null) {
            worker.browseItem(item);
        }
    }

    /**
     * Stops a running browse; the worker's startBrowsing is what cancels it.
     */
    public void cancel() {
        if (worker != null) {
            worker.startBrowsing();
        }
    }

    public void release() {
        if (worker != null) {
            worker.stopBrowsing();
            worker = null;
        }
        // A null token removes every pending message and callback of this handler, including pages
        // already posted but not yet delivered.
        handler.removeCallbacksAndMessages(null);
    }
}
