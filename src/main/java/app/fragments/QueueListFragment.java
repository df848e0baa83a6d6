/*
 * Displays the playback queue held by the activity-scoped PlaybackViewModel in a drag-sort list
 * and turns list gestures and buttons into view-model calls. Observers registered in
 * onActivityCreated refresh the adapter, the song count, the button states, the empty hints and
 * the playing row whenever the view model's live data changes. Saving a playlist is a round trip:
 * the save button requests the shuffle state, its observer opens a name dialog, onTextEntered
 * passes the name to saveAsPlaylist, and the pending-name observer shows a toast and refreshes
 * PlaylistFragment. Dropped FlaggedContent items are handed to a SongListFragment in the content
 * container instead of being reordered.
 */
package app.fragments;

import R.MediaUtils;
import R.UiUtil;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.adapter.TrackListAdapter;
import app.cache.CacheManager;
import app.devices.PlaybackViewModel;
import app.dialog.InputDialog;
import app.dialog.MessageDialog2;
import app.image.ContentItem;
import app.image.FlaggedContent;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.dslv.DragSortListView;

import java.util.List;
import java.util.Locale;

public class QueueListFragment extends Fragment implements AdapterView.OnItemClickListener,
    AbsListView.OnScrollListener, MessageDialog2.ResultListener,
    InputDialog.OnTextEnteredListener {

    /**
     * Shared with the activity and its other fragments through
     * ViewModelProviders.of(getActivity()); it is set in onActivityCreated, so the listeners and
     * callbacks that use it assume that method has run.
     */
    private PlaybackViewModel viewModel;

    private TrackListAdapter queueAdapter;

    private TextView countText;
    private TextView emptyView;
    private TextView deviceHintView;
    private TextView saveButton;
    private TextView clearButton;

    private ImageView indicatorView;

    /**
     * Resolved from theme attributes in onCreate, falling back to black when an attribute is
     * missing.
     */
    private int disabledTextColor;
    private int enabledTextColor;

    /**
     * Needs countText bound and laid out; before layout the width and height are zero. The
     * location holds the on-screen x at index 0 and y at index 1.
     */
    public ViewBounds getCountViewBounds() {
        int width = countText.getWidth();
        int height = countText.getHeight();
        int[] location = new int[2];
        countText.getLocationOnScreen(location);
        return new ViewBounds(width, height, location);
    }

    /**
     * Plain holder; the location array is stored as given, not copied.
     */
    public class ViewBounds {
        public final int width;
        public final int height;
        public final int[] location;

        ViewBounds(int w, int h, int[] loc) {
            width = w;
            height = h;
            location = loc;
        }
    }


    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            viewModel.playAt(which);
        }
    };

    /**
     * Items that are FlaggedContent go through handleDroppedSong; all other items are reordered in
     * place by moveItem.
     */
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (queueAdapter == null) {
                return;
            }
            ContentItem item = (ContentItem) queueAdapter.getItem(from);
            if (item instanceof FlaggedContent) {
                handleDroppedSong((FlaggedContent) item, to);
            } else {
                moveItem(from, to);
            }
        }
    };

    /**
     * Scales the indicator to double size over 150 ms, pivoting on its horizontal centre and a
     * fixed y of 70 pixels, while fading it to transparent over 300 ms; setFillAfter keeps it
     * faded and enlarged after the set ends.
     */
    private void animateIndicator() {
        indicatorView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
            Animation.ABSOLUTE, indicatorView.getWidth() / 2, Animation.ABSOLUTE, 70);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        indicatorView.startAnimation(animationSet);
    }

    /**
     * Only a PlaylistFragment registered under the tag SelectSongPlaylistFragm is refreshed; any
     * other fragment, or no fragment, is left alone.
     */
    private void notifySelectFragment() {

        Fragment fragment = getFragmentManager().
            findFragmentByTag("SelectSongPlaylistFragm");
        if (fragment instanceof PlaylistFragment) {
            ((PlaylistFragment) fragment).fetchPlaylists();
        }
    }

    /**
     * Mirrors the move in the adapter first, then tells the view model. Example: dragging index 0
     * to 2 removes the item so the others shift up, and inserting at 2 places it after the two
     * items that were at 1 and 2.
     */
    private void moveItem(int from, int to) {
        ContentItem item = (ContentItem) queueAdapter.getItem(from);
        queueAdapter.remove(item);
        queueAdapter.insert(item, to);
        queueAdapter.notifyDataSetChanged();
        viewModel.moveQueueItem(from, to);
    }

    /**
     * The song is taken out of the queue adapter and not reinserted; a flagged song triggers a
     * deferred insert in the SongListFragment, and an unflagged one is passed to it along with the
     * drop index.
     */
    private void handleDroppedSong(FlaggedContent song, int index) {
        if (queueAdapter != null) {
            queueAdapter.remove(song);
            if (song.getFlagged()) {
                notifyItemRemovedFromSelect(index);
            } else {
                sendItemToSelect(song, index);
            }
        }
    }

    /**
     * Does nothing unless the fragment in the content container is a SongListFragment.
     */
    private void sendItemToSelect(final ContentItem item, final int index) {
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).insertIntoQueueAt(index, item);
        }
    }

    private void notifyItemRemovedFromSelect(int index) {
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).insertAtPositionDeferred(index);
        }
    }

    public QueueListFragment() {
    }

    public static QueueListFragment newInstance() {
        QueueListFragment fragment = new QueueListFragment();
        return fragment;
    }

    /**
     * Nothing is saved here; the shuffle-state observer set up in onActivityCreated decides what
     * happens next.
     */
    private void saveQueueAsPlaylist() {
        viewModel.requestShuffleState();
    }

    /**
     * Fades the count from full to half opacity over one second, starts the indicator animation as
     * the fade begins, and makes the count visible again when the fade ends.
     */
    public void blinkCountText() {
        countText.setVisibility(View.INVISIBLE);
        final Animation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animateIndicator();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(1000);
        countText.startAnimation(anim);
    }

    @Override
    public void onPositiveClick(String tag) {
        // The tag ties this callback to the dialog shown by the clear button; dialogs shown with
        // any other tag, or with a null tag, are ignored.
        if (TextUtils.equals(tag, "ClearAllDialog")) {
            viewModel.stopPlayback();
        }
    }

    @Override
    public void onNegativeClick(String tag) {

    }

    @Override
    public void onTextEntered(String tag, String text) {
        // Only the playlist-name dialog opened by the shuffle-state observer leads to a save.
        if (TextUtils.equals(tag, "PlaylistNameEditDialog")) {
            viewModel.saveAsPlaylist(text);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observers below use this fragment as their lifecycle owner. Returning early when
        // there is no view leaves every view field and the adapter unset.
        viewModel = ViewModelProviders.of(getActivity()).get(PlaybackViewModel.class);
        View view = getView();
        if (view == null) {
            return;
        }

        DragSortListView list = view.findViewById(R.id.queueList);
        countText = view.findViewById(R.id.topText);
        emptyView = view.findViewById(R.id.emptyTextView);
        deviceHintView = view.findViewById(R.id.devicesHintView);
        clearButton = view.findViewById(R.id.clearButton);
        saveButton = view.findViewById(R.id.saveButton);
        indicatorView = view.findViewById(R.id.roundView);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.title_clear_all_queue) + "?";
                final MessageDialog2 dialog = MessageDialog2.newInstance(
                        QueueListFragment.this, title, true);
                dialog.show(getFragmentManager(), "ClearAllDialog");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQueueAsPlaylist();
            }
        });

        // For one specific activity layout id, an invisible footer row is appended to the list.
        if (((MainActivity) getActivity()).getLayoutId() == 2131492894) {
            View footerView = View.inflate(getActivity(), R.layout.dummy_item, null);
            footerView.setVisibility(View.INVISIBLE);
            list.addFooterView(footerView);
        }
        // The adapter starts empty and is built from the queue cache config and the current
        // orientation; the queue-songs observer fills it.
        queueAdapter = new TrackListAdapter(getContext(), null,
                CacheManager.getInstance().getConfig(CacheManager.CacheType.QUEUE_LIST_CACHE),
                TrackListAdapter.ViewMode.QUEUE, getResources().getConfiguration().orientation);
        list.setOnItemClickListener(this);
        list.setDropListener(dropListener);
        list.setRemoveListener(removeListener);
        list.setOnScrollListener(this);
        list.setAdapter(queueAdapter);

        // A true value opens the name dialog pre-filled with UiUtil.getCurrentDateTimeString();
        // false shows a message dialog with no tag, so its buttons do nothing here. Each non-null
        // value is then cleared through clearShuffleState.
        viewModel.getShuffleState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean received) {
                if (received == null) {
                    return;
                }
                if (received.booleanValue()) {
                    InputDialog fragment = InputDialog.newInstance(
                            QueueListFragment.this,
                            "PlaylistNameEditDialog",
                            getString(R.string.save_queue),
                            getString(R.string.ok),
                        UiUtil.getCurrentDateTimeString());
                    fragment.show(getFragmentManager(), "PlaylistNameEditDialog");
                } else {
                    String msg = getString(R.string.message_shuffle_queue);
                    MessageDialog2.newInstance(QueueListFragment.this, msg, false).show(
                            QueueListFragment.this.getFragmentManager(), null);
                }
                viewModel.clearShuffleState();
            }
        });

        viewModel.getCurrentQueueSongs().observe(this, new Observer<List<ContentItem>>() {
            @Override
            public void onChanged(@Nullable List<ContentItem> contentItems) {
                // The adapter is rebuilt from scratch on every update; a null list leaves the
                // queue empty.
                queueAdapter.clear();
                if (contentItems != null) {
                    queueAdapter.addAll(contentItems);
                }
            }
        });

        viewModel.getQueueSize().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // A null size counts as zero. Example: 3 gives the text "3 " followed by
                // unit_songs, while 0 disables both buttons and gives them the disabled colour.
                int count = 0;
                if (integer != null) {
                    count = integer;
                }
                countText.setText(String.format(Locale.ENGLISH, "%d %s", count,
                    getString(R.string.unit_songs)));
                if (count == 0) {
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(disabledTextColor);
                    clearButton.setEnabled(false);
                    clearButton.setTextColor(disabledTextColor);
                } else {
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(enabledTextColor);
                    clearButton.setEnabled(true);
                    clearButton.setTextColor(enabledTextColor);
                }
            }
        });

        viewModel.getCurrentSong().observe(this, new Observer<ContentItem>() {
            @Override
            public void onChanged(@Nullable ContentItem contentItem) {
                // With no current song the empty text is shown. The device hint also appears, but
                // only when a device is set, isAllPlay or isMcu returns true for it, and
                // MediaUtils.isPlaybackBlocked is false.
                if (contentItem == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    Device device = viewModel.getCurrentDevice();
                    if (device != null && (device.isAllPlay() || device.isMcu()) &&
                        !MediaUtils.isPlaybackBlocked()) {
                        deviceHintView.setVisibility(View.VISIBLE);
                    } else {
                        deviceHintView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    deviceHintView.setVisibility(View.GONE);
                }
            }
        });

        viewModel.getCurrentIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer current) {
                // Only playback state 0 marks a row. Example: index 4 with state 0 passes 4; any
                // other state passes -1, whatever the index.
                int index = current == null ? 0 : current;
                queueAdapter.setPlayingPosition(viewModel.getPlaybackState() != 0 ? -1 : index);
                queueAdapter.notifyDataSetChanged();
            }
        });

        viewModel.getPendingName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String name) {
                // A non-null name produces the toast and the playlist refresh, and is then cleared
                // through clearPendingName.
                if (name != null) {
                    String msg = getString(R.string.playlist_name_result, name);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    notifySelectFragment();
                    viewModel.clearPendingName();
                }
            }
        });
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both attributes are read into one TypedArray, indexed in the order given, which is
        // recycled once the colours are copied out.
        TypedArray array = getActivity().obtainStyledAttributes(
            new int[]{R.attr.enabledTextColor, R.attr.disabledTextColor});
        enabledTextColor = array.getColor(0, Color.BLACK);
        disabledTextColor = array.getColor(1, Color.BLACK);
        array.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_list, container, false);
        // Only a fresh creation, not a restore from saved state, tells MainActivity that no child
        // fragment is shown.
        if (savedInstanceState == null) {
            ((MainActivity) getActivity()).setChildFragmentShown(false);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks are dropped unless UiUtil.isIntervalElapsed(500L) returns true.
        if (!UiUtil.isIntervalElapsed(500L)) {
            return;
        }
        viewModel.selectQueueItem(position);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListView listView = (ListView) view;
        if (queueAdapter != null) {
            // Artwork is hidden while touch-scrolling or flinging; on idle it is turned back on,
            // and invalidateViews redraws the visible rows so they show it again.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    queueAdapter.setHideArtwork(false);
                    listView.invalidateViews();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    queueAdapter.setHideArtwork(true);
                    break;
            }
        }
    }
}
