/*
 * Lists speaker entries as SpeakerSelectListItemView rows, each bound with two flags that decide
 * which toggles the row offers. An observer on the application's activity state sets both flags
 * for state 2, only the queue flag for state 9, and neither flag otherwise. It calls
 * notifyDataSetChanged when either flag changes. getView keeps a recycled row only when the
 * SpeakerTag stored on it matches the current flags. It then binds the entry, the listeners
 * supplied through the setters, and a queue icon loaded through the BitmapLoader. Only DEVICE
 * entries are enabled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cache.BitmapLoader;
import app.image.ContentItem;
import R.DebugLog;
import app.speaker.SpeakerSelectItemData;
import app.state.ObservableState;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.SpeakerSelectListItemView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SpeakerListAdapter2 extends ArrayAdapter<SpeakerSelectItemData> {

    @NonNull
    private final Context context;

    @Nullable
    private final BitmapLoader imageLoader;

    @Nullable
    private SpeakerToggleListener toggleListener;

    /**
     * Set through setItemClickListener and handed to each row, together with that row's position,
     * on every bind.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    private SpeakerSelectListItemView.SectionToggleListener sectionStateListener;

    private boolean iconsHidden;
    private final int iconSize;

    /**
     * Flags set by stateObserver and recorded in each row's SpeakerTag. A change in either one
     * forces rows to be inflated again.
     */
    private boolean playbackActive;
    private boolean queueActive = false;

    /**
     * For example, state 9 gives queueActive true and playbackActive false. A move to state 2 then
     * sets both flags true and redraws the list. The data argument is ignored.
     */
    private final Observer stateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (observable instanceof ObservableState) {
                final ObservableState state = (ObservableState) observable;
                boolean enablePlaybackToggle = false;
                boolean enableQueueToggle = false;

                if (state.getState() == 2) {
                    enablePlaybackToggle = true;
                    enableQueueToggle = true;
                } else if (state.getState() == 9) {
                    enableQueueToggle = true;
                }

                if (queueActive != enableQueueToggle || playbackActive != enablePlaybackToggle) {
                    playbackActive = enablePlaybackToggle;
                    queueActive = enableQueueToggle;
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Instantiates a new speaker list adapter.
     *
     * @param context     the context to use when creating views
     * @param imageLoader the image loader used to load artwork
     * @param devices     a list of devices, which is used as data backend
     */
    public SpeakerListAdapter2(final Context context, final BitmapLoader imageLoader,
            final List<SpeakerSelectItemData> devices) {
        /* The layout will be overridden when views are created */

        super(context, R.layout.item_serial_mode, devices);
        this.context = context;
        this.imageLoader = imageLoader;

        iconSize = (int) context.getResources().getDimension(R.dimen.player_icon_size);
    }

    /**
     * Synchronized together with setIconsHidden, so the iconsHidden read here sees the latest
     * value. A cached image is shown at once. Otherwise the placeholder is shown and then replaced
     * by a loaded image, unless icons are hidden or there is no loader.
     */
    private synchronized void loadQueueIcon(@NonNull final ImageView imageView, @NonNull final ContentItem item) {
        // tag view item with associated multiroom source
        imageView.setTag(item);

        // if image is cached set it directly
        if (imageLoader != null && imageLoader.isItemCached(item)) {

            imageLoader.displayImage(imageView, item, iconSize, iconSize, null);
        } else {
            // set place holder
            imageView.setImageResource(R.drawable.ic_sources_playlist_list_normal);

            if (!iconsHidden) {
                // only load image if icons are not hidden in multiroom overlay
                if (imageLoader != null) {
                    // load image into view
                    imageLoader.displayImage(imageView, item, iconSize, iconSize, null);
                }
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list check isEnabled for each row, and isEnabled rejects
        // everything but DEVICE entries.
        return false;
    }

    private boolean notifyToggle(int position, boolean enabled) {
        // False when no listener is set; otherwise whatever the listener answers.
        return toggleListener != null && toggleListener.onToggle(position, enabled);
    }

    @Override
    @NonNull
    public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        DebugLog.logVerbose(false, "SpeakerAdapter", "getView position" + position);

        View view = convertView;
        // A view without a SpeakerTag counts as built with both flags false, so it is reused only
        // while both current flags are false.
        boolean oldPlaybackActive = false;
        boolean oldQueueActive = false;

        // retrieve the arguments used last time
        if (view != null) {
            final Object tag = view.getTag();

            if (tag instanceof SpeakerTag) {
                oldQueueActive = ((SpeakerTag) tag).queueActive;
                oldPlaybackActive = ((SpeakerTag) tag).playbackActive;
            }
        }

        // Check if the old view is still useable
        if (view == null || oldQueueActive != queueActive || oldPlaybackActive != playbackActive) {
            DebugLog.logVerbose(false, "SpeakerAdapter", "convertView == null");
            // Inflate a new view
            view = LayoutInflater.from(context).inflate(R.layout.item_serial_mode, parent, false);
        }

        // This cast requires the root of the row layout to be a SpeakerSelectListItemView.
        final SpeakerSelectListItemView speakerSelectListItemView = (SpeakerSelectListItemView) view;

        final SpeakerSelectItemData speakerSelectItemData = getItem(position);

        speakerSelectListItemView.bindItem(queueActive, playbackActive, speakerSelectItemData);
        speakerSelectListItemView.setOnSectionOpenCloseStateChangeListener(sectionStateListener);
        // The callback forwards the toggle with this row's position. It returns false whatever the
        // SpeakerToggleListener answers.
        speakerSelectListItemView.setOnPlaybackToggleStateChangeListener(new SpeakerSelectListItemView.PlaybackToggleListener() {
            @Override
            public boolean onToggle(boolean enabled) {
                notifyToggle(position, enabled);
                return false;
            }
        });

        speakerSelectListItemView.setOnItemClickListener(itemClickListener, position);

        // The queue image changes only when the entry has a playback-mode item and is not idle.
        // Buffering entries show the loading drawable, and other entries load the item's image.
        ContentItem contentItem = speakerSelectItemData != null ? speakerSelectItemData.getPlaybackMode() : null;

        if (contentItem != null && !speakerSelectItemData.isIdle()) {
            if (speakerSelectItemData.isBuffering()) {
                speakerSelectListItemView.getQueueImageView().setImageResource(R.drawable.ic_queue_loading);
            } else {
                loadQueueIcon(speakerSelectListItemView.getQueueImageView(), contentItem);
            }
        }

        // Store the new arguments for later use
        view.setTag(new SpeakerTag(queueActive, playbackActive));

        return view;
    }

    // Register the state observer
    public final void registerObserver() {
        // Runs the observer once on the current state before subscribing, so both flags are right
        // before the first change arrives. Pair this call with unregisterObserver.
        stateObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
        PmsApplication.addActivityObserver(stateObserver);
    }

    public synchronized void setIconsHidden(boolean iconsHidden) {
        this.iconsHidden = iconsHidden;
    }

    @Override
    public boolean isEnabled(int position) {
        // Null entries are disabled as well, so only DEVICE rows can be selected.
        return (getItem(position) != null && getItem(position).getDataType() == SpeakerSelectItemData.ItemType.DEVICE);
    }

    public void setToggleListener(SpeakerToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSectionStateListener(SpeakerSelectListItemView.SectionToggleListener sectionStateListener) {
        this.sectionStateListener = sectionStateListener;
    }

    // Unregister the state observer
    public final void unregisterObserver() {
        PmsApplication.removeActivityObserver(stateObserver);
    }

    /**
     * Records the flags a row was bound with; getView reads them back to decide whether the row
     * can be reused.
     */
    private static class SpeakerTag {

        private final boolean queueActive;
        private final boolean playbackActive;

        SpeakerTag(boolean queueActive, boolean playbackActive) {
            this.queueActive = queueActive;
            this.playbackActive = playbackActive;
        }
    }

    public interface SpeakerToggleListener {

        /**
         * Receives the row position and the new toggle state.
         */
        boolean onToggle(int pos, boolean isPlaying);
    }
}
