/*
 * Shows the tracks or containers of one ContentItem in a drag-sort list and turns taps and
 * track-menu choices into edits of the playback queue. onCreate builds a SearchCriteria from the
 * arguments, and loadContent hands it to a PlaybackHandler, whose BrowseListener callbacks fill
 * the TrackListAdapter page by page and set the ready flag. A queue action asked for before ready
 * is set is parked in pendingAction behind the wait dialog, and onItemsPage runs it once enough
 * items have arrived. Adapter setup, loading and listener registration need a bound
 * PlaybackService, so onReady retries them. An application-wide observer switches a wizard state
 * that restyles the list and search view and turns drag handling off.
 */
package app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.TrackListAdapter;
import app.torlenia.PlaybackState;
import app.torlenia.PlayerListener;
import app.torlenia.StatusCode;
import app.cache.BitmapLoader;
import app.cache.CacheManager;
import app.device.SpeakerManager;
import app.dialog.MessageDialog2;
import app.dialog.PresetGuidanceDialog;
import app.image.BrowserListener;
import app.image.BrowserWorker;
import app.image.ContentItem;
import app.image.PlaybackHandler;
import app.image.SearchCriteria;
import app.fragments.MainOverlayFragment.AnchorBounds;
import app.player.Selector;
import app.playback.MediaItem;
import app.playback.TunerSource;
import app.fragments.QueueListFragment.ViewBounds;
import app.state.ObservableState;
import R.LastTrackCache;
import R.PlaylistUtil;
import R.UiUtil;
import playlist.QueueManager;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardSearchView;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.dslv.DragSortListView;
import com.zennolor.musiccontrol.ui.dslv.DragSortTouchListener;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SongListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,
        MessageDialog2.ResultListener,
        AbsListView.OnScrollListener,
        TrackMenuDialogFragment.MenuActionListener, WaitDialog.TimeoutListener,
        SearchView.OnQueryTextListener {
    /**
     * Receives navigation and play requests; onAttach sets it from the target fragment, or else
     * from the activity, and onDetach sets it back to null.
     */
    private PlayerActionListener callbacks;

    /**
     * Both this and searchType come from the arguments in onCreate; searchType keeps its TRACK
     * default only if those arguments are missing.
     */
    private ContentItem content;
    private BrowserWorker.SearchType searchType = BrowserWorker.SearchType.TRACK;
    /**
     * Created in onCreate only when both the content and search-type arguments are present;
     * releaseContentLoader detaches its callback and drops it in onDestroy.
     */
    private PlaybackHandler contentLoader;
    private TrackListAdapter adapter;
    private DragSortListView listView;
    private ImageView animatedImage;
    private ViewGroup rootContainer;

    /**
     * Height of the spacer header row, taken from the arguments and then raised once in
     * onViewCreated, either for the search bar or for the browse controls.
     */
    private int headerPadding;
    /**
     * End point of the fly-to-queue animation, in the content view's coordinate space; the
     * animation-end runnable reads both values again to place the image.
     */
    private int animationX = 0;
    private int animationY = 0;

    /**
     * Kept even while no adapter exists, so onReady can reapply it through setDragMode.
     */
    private boolean dragMode;
    private View animationView;

    /**
     * List position of the last tapped row or menu target, header rows included; -1 before any
     * tap, 0 for the title menu, and saved across recreation.
     */
    private int listPosition = -1;
    /**
     * Set when a tap starts playback; the animation end reads and clears it to choose between
     * closing the drawers and scrolling the queue to the current item.
     */
    private boolean playRequested = false;
    /**
     * This flag, contentPending and pendingItems describe one load request: the criteria wait here
     * until loadContent can start the browse, and contentPending is also handed to the wait
     * dialog.
     */
    private boolean waitingForContent;
    private boolean contentPending;
    private SearchCriteria pendingItems;
    /**
     * True while the track menu dialog is open; onItemClick ignores taps during that time and
     * onItemSelected clears the flag.
     */
    private boolean addQueueDialogShown = false;
    private boolean listenerRegistered;
    /**
     * True when the menu was opened for the whole title rather than one row, which makes each menu
     * action apply to all playable items.
     */
    private boolean titleClicked;
    /**
     * Row view used as the start of the fly-to-queue animation; it can be null when
     * findViewWithTag finds no match.
     */
    private View clickedView;
    /**
     * Follows the observed category; while it is true, the touch controller has dragging turned
     * off.
     */
    private boolean wizardActive = false;

    /**
     * Replaced with a new controller each time setDragMode switches drag mode off.
     */
    private DragSortTouchListener touchController;

    private TextView emptyText;
    private WizardSearchView searchView;
    /**
     * Wait dialog shown during a load and while a deferred action waits; every load path sets it
     * to null first, so loadContent builds a new dialog for each request.
     */
    private WaitDialog progressDialog;

    /**
     * True from onActivityCreated until onDestroyView; registerPlaybackListener does nothing while
     * it is false.
     */
    private boolean active;
    /**
     * Set by onItemsPage once enough items are loaded, or by onCountUpdated; the deferred-action
     * methods run immediately only after it is set.
     */
    private boolean ready;
    /**
     * Holds at most one deferred queue action; a newer request overwrites an older one, and
     * onSearchStarted drops it.
     */
    private Runnable pendingAction;

    private final IntentFilter permissionFilter =
            new IntentFilter("com.zennolor.musiccontrol.ui.activity.MainActivity.PERMISSION_GRANTED");

    /**
     * Creates a new instance of this fragment.
     *
     * @param target the fragment to be set as the target of this fragment
     * @param type the type of search this fragment will execute
     * @param content the ContentItem for which to load data on this fragment
     * @param padding the header padding of the list
     * @return a new instance of SongListFragment
     */
    public static SongListFragment newInstance(Fragment target,
                                               BrowserWorker.SearchType type,
                                               ContentItem content,
                                               int padding) {
        // The argument keys written here are the ones onCreate reads back; the target fragment is
        // later preferred over the activity as the callback receiver.
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putSerializable("search_type", type);
        args.putSerializable("content", content);
        args.putInt("header_padding", padding);
        fragment.setArguments(args);
        fragment.setTargetFragment(target, 0);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A target or activity that does not implement PlayerActionListener only gets the
        // exception printed, and callbacks stays unset.
        Fragment target = getTargetFragment();
        try {
            if (target != null) {
                callbacks = (PlayerActionListener) target;
            } else {
                callbacks = (PlayerActionListener) activity;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter receives the new orientation value directly, as it does through the
        // constructor in setupAdapter.
        if (adapter != null) {
            adapter.setSelectedIndex(newConfig.orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // restore saved state
            listPosition = savedInstanceState.getInt("ListViewPosition", -1);
            playRequested = savedInstanceState.getBoolean("Playing");
            addQueueDialogShown = savedInstanceState
                    .getBoolean("AddQueueDialogFragmentDisplayStatus");
            titleClicked = savedInstanceState.getBoolean("TitleClick");
        }

        // Registered in onCreate and unregistered in onDestroy, so the permission-granted
        // broadcast is still heard while the view is torn down and rebuilt.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(permissionReceiver, permissionFilter);

        Bundle arguments = getArguments();
        headerPadding = arguments.getInt("header_padding", 0);

        // Without both arguments the method returns before content, searchType and contentLoader
        // are set, and no load is requested.
        if (!arguments.containsKey("content")
                || !arguments.containsKey("search_type")) {
            return;
        }

        content = (ContentItem) getArguments().getSerializable("content");
        searchType = (BrowserWorker.SearchType) getArguments().getSerializable("search_type");

        contentLoader = new PlaybackHandler();
        contentLoader.setCallback(contentListener);

        // Becomes contentPending; it is true only for the search types on a DMS device, and
        // loadContent passes it to the wait dialog.
        boolean waitForCount = false;
        SearchCriteria items;
        // Each branch picks which content fields go into the criteria: for example,
        // SEARCH_IN_ALBUM on a DMS device gives (type, genre, url) with waitForCount true, while
        // ALBUM_AND_ARTIST passes the album-art URL field as its second value.
        if (searchType.equals(BrowserWorker.SearchType.ALBUM_AND_ARTIST)) {
            items = new SearchCriteria(searchType, content.getGenre(),
                    content.getAlbumArtUrl());
        } else if (searchType.equals(BrowserWorker.SearchType.SEARCH_ALL)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ARTIST)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM)) {
            items = new SearchCriteria(searchType, content.getGenre(),
                    content.getUrl());
            if (content.isDmsDevice()) {
                waitForCount = true;
            }
        } else if (searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM_AND_ARTIST)) {
            items = new SearchCriteria(searchType, content.getGenre(),
                    content.getAlbumArtUrl(), content.getUrl());
            if (content.isDmsDevice()) {
                waitForCount = true;
            }
        } else {
            items = new SearchCriteria(searchType, content.getGenre());
        }
        // Only records the request; loadContent may return without starting it (no service or no
        // permission), and onReady or the permission broadcast calls it again.
        waitingForContent = true;
        progressDialog = null;
        contentPending = waitForCount;
        pendingItems = items;
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(2131493056, container, false);
        searchView = (WizardSearchView) rootView.findViewById(2131296421);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getString(2131690066));
        // Swallow all touch events on the search view
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true means the search view's own onTouchEvent never sees these events.
                return true;
            }
        });
        // The size comes from a dimension resource in pixels and is applied to the text field
        // found inside the search view.
        setSearchTextSize(getResources().getDimension(2131165462));
        // The search bar is shown only for DMS or self content that has neither children nor the
        // childless flag.
        if (isWizardSearchEnabled()) {
            searchView.setVisibility(View.VISIBLE);
        }
        // The listener removes itself on the first layout pass and does nothing else.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two conditions below exclude each other, because wizard search needs neither
        // hasChildren nor isChildless; at most one dimension is added, so a padding P becomes P
        // plus that dimension in either case.
        if (isWizardSearchEnabled()) {
            headerPadding += getResources().getDimensionPixelSize(2131165470);
        }
        if (content.hasChildren() || content.isChildless()) {
            headerPadding += getResources().getDimensionPixelSize(2131165470);
        }

        listView = (DragSortListView) view.findViewById(2131296508);
        // setupAdapter needs both the list view and a bound service. It is also called from
        // onReady, and whichever call comes second builds the adapter.
        setupAdapter();

        // Placeholder image so animateToQueue can check getAnimation before the overlay image
        // exists; animateToQueue later replaces it with the inflated one.
        animatedImage = new ImageView(getActivity());

        if (content.hasChildren()) {
            setBrowseHeaderVisibility(View.VISIBLE);
        }

        emptyText = (TextView) view.findViewById(2131296776);
        emptyText.setVisibility(View.GONE);
        // Called once with the current observable before registering, so wizardActive matches the
        // application state from the start.
        wizardObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
        PmsApplication.addActivityObserver(wizardObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // active is set first because registerPlaybackListener returns early while it is false.
        active = true;
        registerPlaybackListener();
    }

    @Override
    public void onReady() {
        // Each step returns early when already done, so a repeated onReady does not register
        // twice, start a second load or build a second adapter.
        registerPlaybackListener();
        loadContent();
        setupAdapter();
        setDragMode(dragMode);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones onCreate reads back when the fragment is recreated.
        outState.putInt("ListViewPosition", listPosition);
        outState.putBoolean("Playing", playRequested);
        outState.putBoolean("AddQueueDialogFragmentDisplayStatus", addQueueDialogShown);
        outState.putBoolean("TitleClick", titleClicked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the BrowseFragment controls that onViewCreated showed for content with children,
        // and the item controls used by childless content.
        if (content.hasChildren()) {
            setBrowseHeaderVisibility(View.GONE);
            setBrowseDetailVisibility(View.GONE);
        }
        if (content.isChildless()) {
            setBrowseItemVisibility(View.GONE);
        }
        // Remove the Add to playlist/queue dialog if opened
        FragmentManager fm = getFragmentManager();
        // Looks up the track menu by the same tag that showAddQueueDialog uses, and removes it
        // together with the list it targets.
        Fragment previousAddQueueFragment = fm.findFragmentByTag("add_queue_dialog_tag");
        if (previousAddQueueFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(previousAddQueueFragment);
            ft.commit();
        }
        // If the service is not bound now, unregisterPlaybackListener returns without clearing
        // listenerRegistered.
        active = false;
        unregisterPlaybackListener();
        PmsApplication.removeActivityObserver(wizardObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog can still be open when the fragment is destroyed during a load or a deferred
        // action.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        releaseContentLoader();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(permissionReceiver);
    }

    /** Detaches and releases the content loader. */
    public void releaseContentLoader() {
        // The callback is cleared before release so the BrowseListener gets no further results;
        // nulling the field turns a second call into a no-op.
        PlaybackHandler loader = contentLoader;
        if (loader != null) {
            loader.setCallback(null);
            contentLoader.release();
            contentLoader = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // UiUtil decides whether 500 ms have passed since the previous accepted click.
        if (!UiUtil.isIntervalElapsed(500L)) {
            return; // ignore clicks faster than limit for de-bouncing
        }
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        // The position counts header rows, so the adapter's item at this position is read through
        // the list view rather than directly.
        ContentItem item = (ContentItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        searchView.clearFocus();
        if (dragMode) {
            // Clicks are disabled while drag-sort is enabled.
            return;
        }

        if (addQueueDialogShown) {
            return;
        }
        // Items that need a prompt only get a message dialog; listPosition and clickedView keep
        // their earlier values.
        if (UiUtil.isEligibleForPrompt(service, item)) {
            MessageDialog2.newInstance(this, getString(2131690128), false)
                    .show(getFragmentManager(), null);
            return;
        }
        // Stored for onPositiveClick, which repeats the play steps after the queue-clear
        // confirmation.
        listPosition = position;
        clickedView = view;

        if (item.isContainer()) {
            // Check the search type for artist and genre to display album in genre using target fragment
            BrowserWorker.SearchType currentSearchType = searchType;
            // An ARTIST list that has a genre opens its container as ALBUM_AND_ARTIST, so the next
            // screen is filtered by both.
            if (searchType.equals(BrowserWorker.SearchType.ARTIST) && !content.getGenre().isEmpty()) {
                currentSearchType = BrowserWorker.SearchType.ALBUM_AND_ARTIST;
            }
            // Trigger fragment navigation
            callbacks.onPlayRequested(currentSearchType, item);
            return;
        }
        // Decides below whether replacing a changed queue needs confirmation first.
        boolean append = callbacks.canHandle(item);
        // On an MCU device the item is treated as a MediaItem and played directly, which bypasses
        // the queue; items that are not streamable are ignored.
        if (content.isMcuDevice()) {
            MediaItem mediaItem = (MediaItem) parent.getItemAtPosition(position);
            if (!mediaItem.isStreamable()) {
                return;
            }

            // A tuner source with fastForward set never plays from here: a NETWORK selector shows
            // the preset guidance dialog, and any other selector does nothing.
            if (mediaItem instanceof TunerSource && mediaItem.fastForward()) {
                if (mediaItem.getSelector() == Selector.NETWORK) {
                    PresetGuidanceDialog dialog = PresetGuidanceDialog
                            .newInstance(SongListFragment.this, position,
                                    service.getTargetDevice().getName(),
                                    SpeakerManager.getInstance().getModelName(
                                    service.getTargetDevice().getIdentifier()));
                    dialog.show(getFragmentManager(), PresetGuidanceDialog.class.getSimpleName());
                }
                return;
            }
            service.playContent(item);
            ((MainActivity) getActivity()).closeDrawers(true);
            return;
        }

        // Plays at once when append is false, there is no queue, the queue is empty or it is
        // unchanged; for example, a changed queue of three items with append true goes to the
        // confirmation dialog instead.
        QueueManager queue = getPlayerState();
        if (!append || queue == null || queue.getCurrentItems().isEmpty() || !queue.isChanged()) {
            playWhenReady(position);
            playRequested = true;
            animateToQueue(clickedView);
            return;
        }

        // The dialog tag is what onPositiveClick checks before it plays.
        MessageDialog2.newInstance(this, getString(2131689723), true)
                .show(getFragmentManager(), "checkQueueClearDialog");
    }

    void reloadSearch() {
        // Plain browse types have no query to rerun, so only the search types rebuild their
        // results here.
        if (searchType.equals(BrowserWorker.SearchType.ALBUM)
                || searchType.equals(BrowserWorker.SearchType.ARTIST)
                || searchType.equals(BrowserWorker.SearchType.ALBUM_AND_ARTIST)
                || searchType.equals(BrowserWorker.SearchType.TRACK)
                || searchType.equals(BrowserWorker.SearchType.PLAYLIST)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // The adapter is emptied before the reload; the query text comes from the content's URL
        // field, where onQueryTextSubmit stores it.
        adapter.clear();
        adapter.setSearchText(content.getUrl());

        SearchCriteria items;
        if (searchType.equals(BrowserWorker.SearchType.SEARCH_ALL)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ARTIST)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM)) {
            items = new SearchCriteria(searchType, content.getGenre(),
                    content.getUrl());
        } else if (searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM_AND_ARTIST)) {
            items = new SearchCriteria(searchType, content.getGenre(),
                    content.getAlbumArtUrl(), content.getUrl());
        } else {
            items = new SearchCriteria(searchType, content.getGenre());
        }
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        waitingForContent = true;

        progressDialog = null;
        // Unlike the first load in onCreate, every reload marks the request as pending, whatever
        // the device.
        contentPending = true;
        pendingItems = items;
        loadContent();
    }

    /** Clears the list and loads the content again. */
    public void reloadContent() {
        // Always reloads with only the genre as criteria, whatever the search type.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        SearchCriteria items = new SearchCriteria(searchType, content.getGenre());
        waitingForContent = true;
        progressDialog = null;
        contentPending = true;
        pendingItems = items;
        loadContent();
    }

    /**
     * Creates and registers an adapter on the list view if it has not been already instantiated,
     * provided the list view has already been initialized.
     */
    private void setupAdapter() {
        // Needs both the list view from onViewCreated and a bound service; adapter != null makes
        // later calls no-ops.
        if (adapter != null || listView == null) {
            return;
        }
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        // Row images use the list-cache configuration from the service's image cache provider.
        BitmapLoader configProvider = service
                .getImageCacheProvider().getConfig(CacheManager.CacheType.LIST_CACHE);

        // The spacer header of height headerPadding is added only when drag-sort is off; with
        // drag-sort on, the list gets fast scroll and the search view gets a right margin instead.
        TextView headerView = new TextView(getActivity());
        headerView.setHeight(headerPadding);
        TrackListAdapter.ViewMode viewMode = resolveAdapterMode(content, searchType);
        int orientation = getResources().getConfiguration().orientation;
        adapter = new TrackListAdapter(getActivity(), service, configProvider, viewMode, orientation);
        // Switches to normal mode and installs the touch controller; onReady reapplies the stored
        // dragMode afterwards.
        setDragMode(false);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        if (isDragSortEnabled()) {
            listView.setFastScrollEnabled(true);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
            params.rightMargin = getResources().getDimensionPixelSize(2131165440);
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                    params.bottomMargin);
            searchView.setLayoutParams(params);
        } else {
            listView.addHeaderView(headerView);
        }

        // The adapter is set after addHeaderView, so the header becomes position 0 of the list.
        listView.setAdapter(adapter);

        // Set the search text for Search results
        switch (searchType) {
            case SEARCH_ALL:
            case SEARCH_IN_ALBUM:
            case SEARCH_IN_ARTIST:
            case SEARCH_IN_ALBUM_AND_ARTIST:
                adapter.setSearchText(content.getUrl());
                break;
            default:
                break;
        }
    }

    /** Chooses the adapter's view mode for the content and search type. */
    private TrackListAdapter.ViewMode resolveAdapterMode(ContentItem item, BrowserWorker.SearchType type) {
        // Only self content varies: ALBUM without a genre gives BROWSE_SELF_ALBUM and with a genre
        // BROWSE, ARTIST does the reverse, and every other case gives BROWSE.
        if (item.isSelf()) {
            switch (type) {
                case ALBUM:
                    if (TextUtils.isEmpty(item.getGenre())) {
                        return TrackListAdapter.ViewMode.BROWSE_SELF_ALBUM;
                    }
                    return TrackListAdapter.ViewMode.BROWSE;
                case ARTIST:
                    if (TextUtils.isEmpty(item.getGenre())) {
                        return TrackListAdapter.ViewMode.BROWSE;
                    }
                    return TrackListAdapter.ViewMode.BROWSE_SELF_ALBUM;
                case ALBUM_AND_ARTIST:
                case TRACK:
                    return TrackListAdapter.ViewMode.BROWSE;
                default:
                    break;
            }
        }
        return TrackListAdapter.ViewMode.BROWSE;
    }

    /** Replaces the queue with the item at a position and plays it.
     *
     * @param position position of the item in the list
     */
    public void addItemToQueue(int position) {
        // Marks the current queue as changed, puts the item at queue index 0 and starts playback,
        // then closes the wait dialog.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        service.getPlaylistController().markCurrentChanged();
        service.getPlaylistController().insertItemInQueue(0, getItemAt(position));
        service.playOrResume();
        progressDialog.dismiss();
    }

    /** Gets the content item at a position for add/play option
     *
     * @param position selected position
     */
    private ContentItem getItemAt(int position) {
        // Position 0 always gives null whatever the header count; any other list position is
        // turned into an adapter index, so with one header row, position 3 reads adapter item 2.
        if (position == 0) {
            return null;
        }
        int adjustedPos = position - listView.getHeaderViewsCount();
        return (ContentItem) adapter.getItem(adjustedPos);
    }

    /** Manages the currently playing list when play is selected.
     *
     * @param position position of the play item in the list
     */
    private void playFromPosition(int position) {
        // Position 0 starts the queue at the first playable item; otherwise the index is where the
        // tapped item sits among the playable items. For example, rows [header, container, A, B]
        // and position 3 read B, and items [A, B] give index 1.
        final ArrayList<ContentItem> items = getSelectedItems();
        final int index;
        if (position == 0) {
            index = position;
        } else {
            ContentItem firstElement = getItemAt(position);
            index = items.indexOf(firstElement);
        }
        // The queue is replaced 800 ms later from items captured now; the service is looked up
        // again then, and the step is skipped if it is gone, while the dialog is dismissed right
        // away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackService service = getPlaybackService();
                if (service == null) {
                    return;
                }
                setPlaybackQueue(index, items);
                service.playOrResume();
                service.getPlaylistController().disableShuffle();
            }
        }, 800);
        progressDialog.dismiss();
    }

    /**
     * Runs the action now if loading has finished, otherwise shows the progress dialog
     * and defers the action.
     */
    public void playQueue() {
        // Runs at once after loading, otherwise shows the wait dialog and replaces any earlier
        // pending action.
        if (ready) {
            playQueueAction.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = playQueueAction;
        }
    }

    /**
     * Playback starts only if insertAfterCurrent placed the items, which fails when there is no
     * queue or canSkipPrevious is true.
     */
    private final Runnable playQueueAction = new Runnable() {
        @Override
        public void run() {
            if (insertAfterCurrent(getSelectedItems())) {
                PlaybackService service = getPlaybackService();
                if (service != null) {
                    service.playOrResume();
                }
            }
            progressDialog.dismiss();
        }
    };

    /**
     * Appends every playable item to the end of the queue.
     */
    private final Runnable appendAllAction = new Runnable() {
        @Override
        public void run() {
            appendToQueue(getSelectedItems());
            progressDialog.dismiss();
        }
    };

    /**
     * Plays the whole list from the start through playFromPosition(0).
     */
    private final Runnable showQueueAction = new Runnable() {
        @Override
        public void run() {
            playFirst();
        }
    };

    /**
     * Inserts every playable item next to the item at the given list position; with playAfter set,
     * playback starts only if insertItemsNear reports success.
     */
    private class PlayItemTask implements Runnable {
        private final int position; private final boolean playAfter;

        public PlayItemTask(int position, boolean playAfter) {
            this.position = position;
            this.playAfter = playAfter;
        }

        @Override
        public void run() {
            PlaybackService service = getPlaybackService();
            if (service == null) {
                progressDialog.dismiss();
                return;
            }
            QueueManager queue = service.getPlaylistController();
            ArrayList<ContentItem> items = getSelectedItems();
            // getSelectedItems is evaluated when the task runs, so it sees every page loaded until
            // then.
            if (queue.insertItemsNear(getItemAt(position), items, playAfter) && playAfter) {
                service.playOrResume();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * The position here is used as a queue index for insertIntoQueue, not as a list position.
     */
    private class QueueInsertTask implements Runnable {
        private final int position;

        public QueueInsertTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            insertIntoQueue(position, getSelectedItems());
            progressDialog.dismiss();
        }
    }

    /**
     * Defers playFromPosition, which makes the wait dialog dismissal part of the deferred step.
     */
    private class PlayPositionTask implements Runnable {
        private final int position;

        public PlayPositionTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            playFromPosition(position);
        }
    }

    /**
     * Sends the music file selected for play to be added to the currently playing list.
     *
     * @param position position of the song to add to the list
     */
    public void addItemToQueueAt(int position) {
        // Inserts the one item at the list position and starts playback.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        // When the queue reports canSkipPrevious, no queue edit is made.
        if (service.getPlaylistController().canSkipPrevious()) {
            return;
        }
        int currentIndex;
        // Index 0 when canSkipNext is true, otherwise one after the current item; for example,
        // current index 4 gives 5.
        if (service.getPlaylistController().canSkipNext()) {
            // add this in first index
            currentIndex = 0;
        } else {
            // add this in next index of currentindex
            currentIndex = service.getPlaylistController().getCurrentIndex();
            currentIndex += 1;
        }
        service.getPlaylistController().insertItemAt(currentIndex, currentIndex,
                getItemAt(position));
        service.playOrResume();
    }

    /**
     * Collects the playable items of the list that are not containers.
     *
     * @return the playable items
     */
    public ArrayList<ContentItem> getSelectedItems() {
        // Returns a new list, empty when the service or the adapter is missing.
        ArrayList<ContentItem> list = new ArrayList<>();
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return list;
        }
        if (adapter == null) {
            return list;
        }
        // Walks list positions from the header count up to count + header count, so getItemAt maps
        // them back to adapter indexes 0 to count - 1.
        for (int i = listView.getHeaderViewsCount();
             i < adapter.getCount() + listView.getHeaderViewsCount(); i++) {
            ContentItem item = getItemAt(i);
            // Skips null placeholder rows, containers and items that would need a prompt.
            if (item != null && !item.isContainer() && !UiUtil.isEligibleForPrompt(service, item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Add an item available in the list at a certain position in the currently playing queue
     */
    public void insertIntoQueueAt(int index, ContentItem item) {
        // Does nothing without a queue or when canSkipPrevious is true; the item can be null,
        // since getItemAt returns null for position 0.
        QueueManager queue = getPlayerState();
        if (queue == null) {
            return;
        }
        if (queue.canSkipPrevious()) {
            return;
        }
        queue.insertItemInQueue(index, item);
    }

    /**
     * Runs the insertion now if loading has finished, otherwise shows the progress dialog
     * and defers it.
     */
    public void insertAtPositionDeferred(int position) {
        // Same deferral pattern as playQueue, with position used as a queue index.
        QueueInsertTask task = new QueueInsertTask(position);
        if (ready) {
            task.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = task;
        }
    }

    /** Manages the currently playing list when the next play occurs,
     * by inserting the songs selected for play into the queue right after the current one
     *
     * @return true if items were inserted into the queue
     */
    private boolean insertAfterCurrent(ArrayList<ContentItem> items) {
        // Returns false when there is no queue or insertIntoQueue refuses the edit.
        QueueManager queue = getPlayerState();
        if (queue == null) {
            return false;
        }
        int nextIndex;
        if (queue.canSkipNext()) {
            // add this in first index
            nextIndex = 0;
        } else {
            // add this in next index of currentindex
            nextIndex = queue.getCurrentIndex() + 1;
        }
        // After the insertion the current index moves to the first new item; for example, current
        // index 2 with canSkipNext false inserts at 3 and makes 3 current.
        if (insertIntoQueue(nextIndex, items)) {
            queue.setCurrentIndex(nextIndex);
            return true;
        }
        return false;
    }

    /**
     * Runs the task now if loading has finished, otherwise shows the progress dialog
     * and defers it.
     */
    private void playItemAt(final int position) {
        // Plays after inserting; deferred while loading, replacing any earlier pending action.
        PlayItemTask task = new PlayItemTask(position, true);
        if (ready) {
            task.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = task;
        }
    }

    /**
     * Runs the task now if loading has finished, otherwise shows the progress dialog
     * and defers it.
     */
    private void playAfterCurrent(int position) {
        // Same as playItemAt but inserts without starting playback.
        PlayItemTask task = new PlayItemTask(position, false);
        if (ready) {
            task.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = task;
        }
    }

    /**
     * Runs the task now if loading has finished, otherwise shows the progress dialog
     * and defers it.
     */
    private void playWhenReady(int position) {
        // Deferred while loading; the task calls playFromPosition once it runs.
        PlayPositionTask task = new PlayPositionTask(position);
        if (ready) {
            task.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = task;
        }
    }

    /** Plays the whole list from its start. */
    private void playFirst() {
        // Position 0 makes playFromPosition start at queue index 0 with every playable item.
        playFromPosition(0);
    }

    /** Inserts an item at the top of the list, keeping at most 50 items. */
    public void insertAtTop(ContentItem item) {
        // Only childless content accepts items pushed to the top.
        if (adapter == null) {
            return;
        }
        if (item == null) {
            return;
        }
        if (!content.isChildless()) {
            return;
        }
        // An empty list first switches from the empty message back to the list controls.
        if (adapter.getCount() == 0) {
            showEmptyState(false);
        }
        adapter.insert(item, 0);
        // Keeps 50 items: with 50 present, the insert makes 51 and the item now at index 50, the
        // previous last one, is removed.
        if (adapter.getCount() > 50) {
            adapter.remove((ContentItem) adapter.getItem(50));
        }
        // The first visible position and its top offset are read before notifyDataSetChanged, so
        // the view can be restored two positions further and offset by headerPadding.
        int position = listView.getFirstVisiblePosition();
        View childView = listView.getChildAt(0);
        int top = (childView != null) ? childView.getTop() : 0;
        adapter.notifyDataSetChanged();
        // Set selection to previously visible item
        listView.setSelectionFromTop(position + 2, top + headerPadding);
        if (position == 0 && top == 0) {
            // Scroll to the top if the list was at its top
            listView.smoothScrollToPositionFromTop(position, 0);
        }
    }

    /**
     * Marks the current queue as changed, then inserts all items at queue index 0 with index as
     * the item to start from.
     */
    private void setPlaybackQueue(int index, ArrayList<ContentItem> items) {
        QueueManager queue = getPlayerState();
        if (queue == null) {
            return;
        }
        queue.markCurrentChanged();
        queue.insertItemsAt(0, index, items);
    }

    /**
     * Refuses the edit without a queue or when canSkipPrevious is true; insertAfterCurrent uses
     * the returned value to decide whether to move the current index.
     */
    private boolean insertIntoQueue(int index, ArrayList<ContentItem> items) {
        QueueManager queue = getPlayerState();
        if (queue == null) {
            return false;
        }
        if (queue.canSkipPrevious()) {
            return false;
        }
        queue.insertItemsFrom(index, items);
        return true;
    }

    /** Appends items to the end of the queue
     *
     * @param items the ContentItems to enqueue
     * @return true if enqueuing, false if the queue cannot be modified
     */
    private boolean appendToQueue(ArrayList<ContentItem> items) {
        // Inserting at the current queue size puts the items after the last one.
        QueueManager queue = getPlayerState();
        if (queue == null) {
            return false;
        }
        return insertIntoQueue(queue.getCurrentItems().size(), items);
    }

    /** Clears the items visible on the screen */
    public void clearSearchResults() {
        // Only childless content is cleared; LastTrackCache is cleared with it.
        if (adapter == null) {
            return;
        }
        if (content.isChildless()) {
            adapter.clear();
            showEmptyState(true);
            LastTrackCache.clearLastTrack();
        }
    }

    /**
     * Deferred while loading, like the other queue actions.
     */
    public void playFirstDeferred() {
        if (ready) {
            showQueueAction.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = showQueueAction;
        }
    }

    @Override
    public void onPositiveClick(String tag) {
        // Only the queue-clear confirmation acts, reusing the listPosition and clickedView that
        // onItemClick stored.
        if (tag.equals("checkQueueClearDialog")) {
            playWhenReady(listPosition);
            playRequested = true;
            animateToQueue(clickedView);
        }
    }

    @Override
    public void onNegativeClick(String tag) {
        // do nothing
    }

    @Override
    public void onDialogCancelled(String tag) {
        // do nothing
    }

    /** Loads the visible items that have no data when a tuner selector is active */
    public void refreshVisibleItemNoData() {
        // Runs only for an MCU device whose selector is FM, AM or DAB.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        Device device = service.getTargetDevice();
        if (device != null && device.isMcu()) {
            Selector selector = ((McuDevice) device).getSelector();
            if (selector == Selector.FM || selector == Selector.AM || selector == Selector.DAB) {
                loadNoDataItems(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
            }
        }
    }

    /** Loads the items in the range that have no data */
    private void loadNoDataItems(int first, int last) {
        // The range is inclusive and counts list positions; only MediaItems whose sync state is
        // NO_DATA are passed to the content loader again.
        for (int i = first; i <= last; i++) {
            ContentItem item = getItemAt(i);
            if (item instanceof MediaItem) {
                MediaItem mediaItem = ((MediaItem) item);
                if (mediaItem.syncItemIndex() == MediaItem.InfoState.NO_DATA) {
                    contentLoader.selectContent(item);
                }
            }
        }
    }

    /** Animates to queue the item selected */
    @SuppressLint("InflateParams")
    private void animateToQueue(final View selectedItem) {
        // Nothing happens while an animation is running or the activity's settings flag is set;
        // the flag is set here so a second tap cannot start another animation.
        if (animatedImage.getAnimation() == null
                && !((MainActivity) getActivity()).isSettingsActive()) {
            ((MainActivity) getActivity()).setSettingsFlag(true);
            ViewBounds queueBounds = null;
            AnchorBounds anchorBounds = null;
            // The activity's layout id decides whether the queue count bounds or the overlay
            // anchor bounds give the target.
            if (((MainActivity) getActivity()).getLayoutId() == 2131492897) {
                queueBounds = ((MainActivity) getActivity()).getQueueCountBounds();
            } else {
                anchorBounds = ((MainActivity) getActivity()).getOverlayAnchorBounds();
            }
            // A null view comes from the play-all path, which skips the animation but still
            // finishes with the drawers or the queue scroll.
            if (selectedItem != null) {
                if (anchorBounds != null || queueBounds != null) {
                    // Get the coordinates of the selected tile.
                    int[] coordinates = new int[2];
                    selectedItem.getLocationOnScreen(coordinates);
                    // The start is the row's screen position raised by half the row height.
                    int posX = coordinates[0];
                    int posY = coordinates[1] - selectedItem.getHeight() / 2;
                    if (((MainActivity) getActivity()).getLayoutId() == 2131492897) {
                        // For example, bounds at (100, 40) sized 60 by 20 and a 300 by 80 row give
                        // X = 100 + 300 + 30 = 430 and Y = 40 + (80 + 20) / 2 = 90.
                        animationX = queueBounds.location[0] + selectedItem.getWidth() + queueBounds.width / 2;
                        animationY = queueBounds.location[1] + (selectedItem.getHeight() + queueBounds.height) / 2;
                    } else {
                        animationX = anchorBounds.location[0] + (selectedItem.getWidth() + anchorBounds.width) / 2;
                        animationY = anchorBounds.location[1] + (selectedItem.getHeight() + anchorBounds.height) / 2;
                    }

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    int startX;
                    int startY;
                    try {
                        // The overlay goes into the activity's content view; if that is not a
                        // ViewGroup, the catch below skips the animation but finishes the same
                        // way.
                        rootContainer = (ViewGroup) selectedItem.getRootView();
                        rootContainer = (ViewGroup) rootContainer.findViewById(android.R.id.content);
                        // Shift all positions by the content view's screen offset
                        rootContainer.getLocationOnScreen(coordinates);
                        int offsetX = coordinates[0];
                        startX = posX + offsetX;
                        int offsetY = coordinates[1];
                        startY = posY + offsetY;
                        animationX += offsetX;
                        animationY += offsetY;
                    } catch (ClassCastException e) {
                        // Disable the animation
                        ((MainActivity) getActivity()).setSettingsFlag(false);
                        if (playRequested) {
                            playRequested = false;
                            ((MainActivity) getActivity()).closeDrawers(true);
                        } else {
                            ((MainActivity) getActivity()).scrollQueueToCurrent();
                        }
                        return;
                    }
                    // The inflated overlay is added to the content view, and its image view
                    // replaces animatedImage for this run.
                    animationView = inflater.inflate(2131493122, rootContainer, false);
                    rootContainer.addView(animationView);
                    animatedImage = (ImageView) animationView.findViewById(2131296961);

                    // Set the image of the selected Item for animation
                    final Bitmap bitmap = captureViewBitmap(selectedItem);
                    animatedImage.setImageBitmap(bitmap);

                    // Create a set for Scale, Translate and Alpha animation, run in parallel for
                    // animation
                    AnimationSet translateAnimation = new AnimationSet(true);
                    final Animation rightToLeft = new TranslateAnimation(
                            startX, animationX, startY, animationY);
                    rightToLeft.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Do nothing
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // Do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Cleanup is posted to the container, so the overlay is removed after
                            // the animation callback returns; it frees the image and bitmap,
                            // clears the settings flag and then closes the drawers or scrolls the
                            // queue.
                            rootContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    // after the end of the animation, removes the image
                                    animatedImage.layout(animationX, animationY,
                                            animationX + animatedImage.getWidth(),
                                            animationY + animatedImage.getHeight());
                                    rootContainer.removeView(animationView);
                                    animationView = null;
                                    animatedImage.setAnimation(null);
                                    animatedImage.setImageBitmap(null);
                                    animatedImage.setImageDrawable(null);
                                    ((MainActivity) getActivity()).setSettingsFlag(false);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    if (playRequested) {
                                        playRequested = false;
                                        ((MainActivity) getActivity()).closeDrawers(true);
                                    } else {
                                        ((MainActivity) getActivity()).scrollQueueToCurrent();
                                    }
                                }
                            });
                        }
                    });
                    translateAnimation.addAnimation(rightToLeft);

                    // Scaling image size while animation
                    Animation scale = new ScaleAnimation(
                            1f, 0.5f, 1f, 0.5f);
                    translateAnimation.addAnimation(scale);

                    Animation alpha = new AlphaAnimation(1f, 0.3f);
                    translateAnimation.addAnimation(alpha);
                    translateAnimation.setDuration(500);

                    // The image is placed at the start point before the animation begins.
                    animatedImage.layout(startX, startY, animatedImage.getWidth() + startX,
                            animatedImage.getHeight() + startY);
                    animatedImage.startAnimation(translateAnimation);
                } else {
                    ((MainActivity) getActivity()).setSettingsFlag(false);
                }
            } else {
                // If there is no selected item which is called when playing all
                ((MainActivity) getActivity()).setSettingsFlag(false);
                // Without a row view the settings flag is cleared and playRequested chooses the
                // same follow-up as at the animation end.
                if (playRequested) {
                    playRequested = false;
                    ((MainActivity) getActivity()).closeDrawers(true);
                } else {
                    ((MainActivity) getActivity()).scrollQueueToCurrent();
                }
            }
        }
    }

    /** Captures the bitmap of the selected view to be animated */
    private Bitmap captureViewBitmap(final View selectedView) {
        // createBitmap copies the drawing cache, so the copy stays valid after the cache is
        // disabled again.
        selectedView.setDrawingCacheEnabled(true);
        final Bitmap drawingCache = selectedView.getDrawingCache();
        if (drawingCache == null) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        selectedView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Reports the stored mode, which may not have been applied yet if no adapter exists.
     */
    public boolean isDragMode() {
        return dragMode;
    }

    /** Puts this fragment in drag mode, alternative to normal list mode.
     */
    public void setDragMode(final boolean drag) {
        // dragMode is stored even when the service or adapter is missing, so onReady
        // can apply it later.
        dragMode = drag;

        // The stored mode reaches the list only once the service and the adapter both exist.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        TrackListAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        // A drag handle is drawn only in drag mode; normal mode clears it.
        adapter.setDragHandleDrawable(drag ? UiUtil.getDrawable(getActivity(), 2131231242) : null);
        if (drag) {
            listView.setOnTouchListener(null);
            // Drag mode moves and removes rows in the adapter only; the source position is shifted
            // by one before getItemAt, while the target is used directly as an adapter index.
            listView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    ContentItem item = getItemAt(from + 1);
                    adapter.remove(item);
                    adapter.insert(item, to);
                }
            });

            listView.setRemoveListener(new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    ContentItem item = getItemAt(which + 1);
                    adapter.remove(item);
                }
            });
        } else {
            // Normal mode uses a new touch controller, with dragging off while the wizard is
            // active.
            touchController = new DragSortTouchListener(
                    listView, service, SongListFragment.this, false);
            touchController.setDragEnabled(!wizardActive);
            listView.setOnTouchListener(touchController);
            listView.setDropListener(null);
            listView.setRemoveListener(null);
        }
    }

    /**
     * Self content only: ALBUM without a genre, ARTIST and TRACK use drag-sort; every other case
     * returns false.
     */
    private boolean isDragSortEnabled() {
        if (content.isSelf()) {
            switch (searchType) {
            case ALBUM:
                if (content.getGenre().isEmpty()) {
                    return true;
                }
                break;
            case ARTIST:
            case TRACK:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /** Gets the content shown by this fragment */
    public ContentItem getContent() {
        // The same object the fragment browses, so setUrl in onQueryTextSubmit changes the
        // criteria that later reloads read.
        return content;
    }

    /** Receives the browse results and updates the list and empty states */
    private class BrowseListener implements BrowserListener {
        /**
         * One listener serves the fragment for its whole life, so the prompt message appears at
         * most once even across reloads.
         */
        private boolean messageShown = false;

        /**
         * Turns drag on in BrowseFragment as soon as any loaded item is not a container; MCU
         * content and an already drag-enabled fragment are left alone.
         */
        private void enableDragForItems(List<? extends ContentItem> items) {
            BrowseFragment browseFragment = (BrowseFragment) getFragmentManager()
                    .findFragmentByTag("BrowseFragment");
            if (browseFragment == null) {
                return;
            }
            if (content.isMcuDevice()) {
                return;
            }
            if (browseFragment.isDragEnabled()) {
                return; // Already drag-enabled.
            }
            for (ContentItem item : items) {
                if (!item.isContainer()) {
                    browseFragment.setDragEnabled(true);
                    break;
                }
            }
        }

        /**
         * Shows one message dialog for the first item that would need a prompt.
         */
        private void showPromptIfNeeded(PlaybackService service, List<? extends ContentItem> items) {
            if (messageShown) {
                return;
            }
            for (ContentItem item : items) {
                if (UiUtil.isEligibleForPrompt(service, item)) {
                    MessageDialog2 dialog = MessageDialog2.newInstance(
                            SongListFragment.this,
                            getString(2131690127),
                            false);
                    dialog.show(getFragmentManager(), null);
                    messageShown = true;
                    break;
                }
            }
        }

        private BrowseListener() {}

        /**
         * A new search drops any deferred action, so a queue request made before the search
         * started never runs.
         */
        @Override
        public void onSearchStarted() {
            pendingAction = null;
            progressDialog.dismiss();
        }

        @Override
        public void onSearchFinished() {
            // Redraws every row once the search ends.
            listView.invalidateViews();
        }

        @Override
        public void onItemsPage(int loadIndex, int totalCount, List<? extends ContentItem> items) {
            // Pages that arrive while the service is unbound are dropped.
            PlaybackService service = getPlaybackService();
            if (service == null) {
                return;
            }
            if (adapter != null) {
                if (isDragSortEnabled()) {
                    // With drag-sort on, each page is preceded by two null rows, which
                    // getSelectedItems skips; the section index is rebuilt after the add.
                    for (int i = 0; i < 2; i++) {
                        adapter.add(null);
                    }
                }
                adapter.addAll(items);
                if (isDragSortEnabled()) {
                    adapter.buildSectionIndex();
                }
                enableDragForItems(items);
                showPromptIfNeeded(service, items);
                // compareValue is the smaller of the total count and the playlist controller's
                // count.
                int compareValue;
                if (totalCount > service.getPlaylistController().getCount()) {
                    compareValue = service.getPlaylistController().getCount();
                } else {
                    compareValue = totalCount;
                }
                // Ready when every item is loaded, or when the load index and the playable items
                // both reach compareValue; for example, total 500, count 200, load index 200 and
                // 210 playable items mark it ready and run the deferred action.
                if (!ready && (loadIndex >= totalCount
                    || loadIndex >= compareValue && getSelectedItems().size() >= compareValue)) {
                    ready = true;
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                }
                // The dialog stays up while an action is still pending.
                if (pendingAction == null) {
                    progressDialog.dismiss();
                }
                // A search with zero results shows the no-results text; an empty DMS list shows
                // another text and hides the search bar; anything else shows the list.
                if (totalCount == 0
                        && (searchType.equals(BrowserWorker.SearchType.SEARCH_ALL)
                            || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ARTIST)
                            || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM_AND_ARTIST)
                            || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM))) {
                    emptyText.setText(2131689985);
                    emptyText.setVisibility(View.VISIBLE);
                } else if (content.isDmsDevice()) {
                    if (adapter.getCount() == 0) {
                        // DMS device returned no results
                        emptyText.setText(2131689986);
                        emptyText.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.GONE);
                    }
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }

                // For childless content the empty state follows this page alone, so a page with no
                // items shows it even after earlier pages.
                if (content.isChildless()) {
                    showEmptyState(items.size() == 0);
                }
            }
        }

        @Override
        public void onCountUpdated(int count) {
            // Sets ready without running pendingAction; a count of 0 shows the message in the
            // list, and any other count shows the same text as a toast.
            ready = true;
            if (count == 0) {
                emptyText.setText(2131690067);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(2131690067),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onItemsReceived(List<? extends ContentItem> items) {
            // Items received here are added without the ready check, and the dialog's timer is
            // restarted so it does not time out while data still arrives.
            if (adapter != null) {
                adapter.addAll(items);
                if (progressDialog != null) {
                    progressDialog.restartTimer();
                }
            }
        }
        @Override
        public void onError() {
            // do nothing
        }
    }

    /**
     * Shows or hides the empty message and the browse controls.
     *
     * @param isListEmpty used to check whether the list is empty
     */
    private void showEmptyState(boolean isListEmpty) {
        // Does nothing without a BrowseFragment; an empty list hides the item controls, shows the
        // empty text and turns drag off, and a non-empty list does the reverse.
        BrowseFragment fragment = (BrowseFragment) getFragmentManager()
                .findFragmentByTag("BrowseFragment");
        if (fragment != null) {
            if (isListEmpty) {
                setBrowseItemVisibility(View.GONE);
                emptyText.setText(2131690136);
                emptyText.setVisibility(View.VISIBLE);
                fragment.setDragEnabled(false);
            } else {
                setBrowseItemVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                fragment.setDragEnabled(true);
            }
        }
    }

    /**
     * Each of these visibility helpers finds BrowseFragment by tag and does nothing when it is
     * absent.
     */
    private void setBrowseDetailVisibility(int visibility) {
        BrowseFragment fragment = (BrowseFragment) getFragmentManager()
                .findFragmentByTag("BrowseFragment");
        if (fragment == null) {
            return;
        }
        fragment.setBottomVisibility(visibility);
    }

    private void setBrowseHeaderVisibility(int visibility) {
        BrowseFragment fragment = (BrowseFragment) getFragmentManager()
                .findFragmentByTag("BrowseFragment");
        if (fragment == null) {
            return;
        }
        fragment.setControlVisibility(visibility);
    }

    /**
     * Sets the visibility of the browse item controls.
     *
     * @param visibility either View.VISIBLE or View.INVISIBLE or View.GONE
     */
    private void setBrowseItemVisibility(int visibility) {
        // setControlHidden receives the visibility constant itself.
        BrowseFragment fragment = (BrowseFragment) getFragmentManager()
                .findFragmentByTag("BrowseFragment");
        if (fragment == null) {
            return;
        }
        fragment.setControlHidden(visibility);
    }

    /**
     * One instance for the fragment's life; onCreate attaches it to the content loader.
     */
    private final BrowserListener contentListener = new BrowseListener();

    /** Marks the item at a position as having no data */
    public void markItemNoData(int position) {
        // Here the position is an adapter index, not a list position, and the item is cast to
        // MediaItem before it is marked NO_DATA and reloaded.
        if (position < adapter.getCount()) {
            MediaItem item = (MediaItem) adapter.getItem(position);
            if (item != null) {
                item.setState(MediaItem.InfoState.NO_DATA);
                refreshVisibleItemNoData();
            }
        }
    }

    /** Gets the search type */
    private BrowserWorker.SearchType getSearchType() {
        return this.searchType;
    }

    /**
     * True only for DMS or self content without children and without the childless flag, the same
     * case that raises headerPadding for the search bar.
     */
    private boolean isWizardSearchEnabled() {
        return (content.isDmsDevice() || content.isSelf())
                && !content.hasChildren() && !content.isChildless();
    }

    /**
     * Loads the content once the storage permission has been granted.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only self content, which is the only case that asks for the permission;
            // loadContent still returns unless a request is waiting.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.zennolor.musiccontrol.ui.activity.MainActivity.PERMISSION_GRANTED")
                    && content.isSelf()) {
                loadContent();
            }
        }
    };

    @Override
    public boolean onQueryTextSubmit(String searchString) {
        searchView.clearFocus();
        // The query is stored in the content's URL field, which both the next screen and
        // reloadSearch read.
        ContentItem item = getContent();
        BrowserWorker.SearchType type = getSearchType();
        // For self content every browse type opens a new screen: ALBUM with a genre becomes
        // SEARCH_IN_ALBUM, ARTIST with a genre becomes SEARCH_IN_ARTIST, and ALBUM_AND_ARTIST
        // becomes SEARCH_IN_ALBUM_AND_ARTIST.
        if (item.isSelf()) {
            BrowserWorker.SearchType searchType = BrowserWorker.SearchType.SEARCH_ALL;
            boolean trackAndSearch = false;
            if (type == BrowserWorker.SearchType.ALBUM) {
                trackAndSearch = true;
                if (!item.getGenre().isEmpty()) {
                    searchType = BrowserWorker.SearchType.SEARCH_IN_ALBUM;
                }
            } else if (type == BrowserWorker.SearchType.ALBUM_AND_ARTIST) {
                trackAndSearch = true;
                searchType = BrowserWorker.SearchType.SEARCH_IN_ALBUM_AND_ARTIST;
            } else if (type == BrowserWorker.SearchType.ARTIST) {
                trackAndSearch = true;
                if (!item.getGenre().isEmpty()) {
                    searchType = BrowserWorker.SearchType.SEARCH_IN_ARTIST;
                }
            } else if (type == BrowserWorker.SearchType.TRACK
                    || type != BrowserWorker.SearchType.SEARCH_ALL
                    && type != BrowserWorker.SearchType.SEARCH_IN_ARTIST
                    && type != BrowserWorker.SearchType.SEARCH_IN_ALBUM
                    && type != BrowserWorker.SearchType.SEARCH_IN_ALBUM_AND_ARTIST) {
                // Every other non-search type opens SEARCH_ALL; only the four search types stay
                // false and rerun the search in place.
                trackAndSearch = true;
            }
            item.setUrl(searchString);
            if (trackAndSearch) {
                callbacks.onPlayRequested(searchType, item);
            } else {
                reloadSearch();
            }
        } else if (item.isDmsDevice()) { // Search with all search
            // A DMS device always searches with SEARCH_ALL, opening a new screen unless this list
            // already is one.
            BrowserWorker.SearchType searchType = BrowserWorker.SearchType.SEARCH_ALL;
            boolean trackAndSearch = type != BrowserWorker.SearchType.SEARCH_ALL;
            item.setUrl(searchString);
            if (trackAndSearch) {
                callbacks.onPlayRequested(searchType, item);
            } else {
                reloadSearch();
            }
        }
        // Returning true tells SearchView the submit was handled.
        return true;
    }

    /** Starts loading the pending content, asking for the storage permission first if needed. */
    private void loadContent() {
        // waitingForContent makes each request load once. It stays true when the service is
        // unbound or the permission is missing, so onReady or the permission broadcast
        // can retry.
        if (!waitingForContent) {
            return;
        }
        // With no service, the request stays waiting for onReady.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        if (content.isSelf()) {
            // Check for the permission storage.
            Context context = getContext();
            // API 33 and later check READ_MEDIA_AUDIO, earlier versions READ_EXTERNAL_STORAGE.
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_MEDIA_AUDIO;
            }

            // A missing permission only broadcasts a request and returns; the granted broadcast
            // reaches permissionReceiver, which calls this method again.
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("com.zennolor.musiccontrol.ui.activity.MainActivity.REQUEST_PERMISSION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }
        }
        // A dialog is built only when none exists; the load paths set it to null first, and it
        // times out after 60000 ms, which leads to onTimeout.
        if (progressDialog == null) {
            progressDialog = WaitDialog.newInstanceWithMessage(
                    contentPending, 60000L,
                    this, "", !contentPending);
            progressDialog.show(getFragmentManager(), "SelectSongContentWaitDialog");
        }
        // Results arrive through the BrowseListener attached in onCreate.
        contentLoader.startBrowsing(requireContext(), service, pendingItems, content);

        pendingItems = null;
        waitingForContent = false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false leaves query changes to SearchView's default handling.
        return false;
    }

    private final Observer wizardObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Categories 1 and 2 count as wizard mode; an update with the same state changes
            // nothing.
            if (!(o instanceof ObservableState)) {
                return;
            }
            int category = ((ObservableState) o).getCategory();
            boolean wizardActive = category == 1 || category == 2;
            if (SongListFragment.this.wizardActive == wizardActive) {
                return;
            }
            SongListFragment.this.wizardActive = wizardActive;
            // The observer is registered in onViewCreated and removed in onDestroyView, so the
            // list and search views exist whenever it runs.
            listView.setWizardState(wizardActive);
            searchView.setWizardState(wizardActive);
            if (adapter != null) {
                adapter.setHighlightEnabled(wizardActive);
            }
            if (touchController != null) {
                touchController.setDragEnabled(!wizardActive);
            }
        }
    };

    private void setSearchTextSize(float textSize) {
        // Reaches the text field through fixed child indexes (0, 2, 1, 0) of the platform
        // SearchView layout, and casts each level to the type it expects.
        LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
        LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
        LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3.getChildAt(0);
        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // MCU lists load missing item data when scrolling comes to rest; other lists hide artwork
        // while scrolling and redraw with artwork when idle.
        if (content.isMcuDevice()) {
            int oldScrollState = this.scrollState;
            this.scrollState = scrollState;

            if (scrollState != oldScrollState && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadNoDataItems(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
            }
        } else {
            ListView listView = (ListView) view;
            TrackListAdapter adapter = this.adapter;
            if (adapter == null) {
                return;
            }
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    adapter.setHideArtwork(false);
                    listView.invalidateViews();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    adapter.setHideArtwork(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Loads the visible items once, when the last visible position first turns from -1 or 0
        // into a real position.
        if (content.isMcuDevice()) {
            int oldLastVisiblePosition = lastVisiblePosition;
            lastVisiblePosition = listView.getLastVisiblePosition();
            if ((oldLastVisiblePosition == -1 || oldLastVisiblePosition == 0)
                    && lastVisiblePosition != -1) { // List is initialized.
                loadNoDataItems(firstVisibleItem, lastVisiblePosition);
            }
        }
    }

    /**
     * Both fields belong only to the scroll callbacks above.
     */
    private int lastVisiblePosition = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Unregisters the playback listener from the service, if it is bound.
     */
    private void unregisterPlaybackListener() {
        // No need to do anything if listener already unregistered.
        if (!listenerRegistered) {
            return;
        }

        // Without a service the flag stays set, so a later call can still remove the listener.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        listenerRegistered = false;
        service.removePlaybackListener(playbackListener);
    }

    /**
     * Registers the playback listener with the service, if it is bound.
     */
    private void registerPlaybackListener() {
        // If this fragment is not active yet, no need to register.
        if (!active) {
            return;
        }

        // No need to do anything if it already registered.
        if (listenerRegistered) {
            return;
        }

        // Registers only when active, not yet registered and bound; onActivityCreated and onReady
        // both call this.
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }

        service.addPlaybackListener(playbackListener);
        listenerRegistered = true;
    }

    private void refreshPlaylistFragment() {
        // Asks an attached PlaylistFragment to fetch its playlists again after a save.
        final Fragment playlistFragment = getFragmentManager()
                .findFragmentByTag("SelectSongPlaylistFragm");
        if (playlistFragment instanceof PlaylistFragment) {
            ((PlaylistFragment) playlistFragment).fetchPlaylists();
        }
    }

    private void refreshBrowseFragment() {
        // Calls handleBack on BrowseFragment when a saved list turns out empty.
        final BrowseFragment browseFragment = (BrowseFragment) getFragmentManager()
                .findFragmentByTag("BrowseFragment");
        if (browseFragment == null) {
            return;
        }
        browseFragment.handleBack();
    }

    /**
     * Renames the content and saves the listed tracks with it.
     * @param name rename string
     */
    public void saveRename(String name) {
        if (adapter == null) {
            return;
        }
        // The new name is set on the shared content before the save, and the success toast shows
        // it.
        content.setDisplayName(name);
        List<ContentItem> items = new ArrayList<>();
        for (int i = listView.getHeaderViewsCount();
             i < (adapter.getCount() + listView.getHeaderViewsCount()); i++) {
            items.add(getItemAt(i));
        }
        // Every row is passed, including nulls from getItemAt, unlike getSelectedItems.
        PlaylistUtil.addTracks(
                getActivity(), content, items,
                new PlaylistUtil.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Toast.makeText(getActivity(),
                                    getString(2131690274,
                                            content.getDisplayName()),
                                    Toast.LENGTH_LONG).show();
                            refreshPlaylistFragment();
                            if (adapter.isEmpty()) {
                                refreshBrowseFragment();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onTimeout(String tag) {
        // Only searches on a DMS device cancel the browse when the wait dialog times out.
        if ((searchType.equals(BrowserWorker.SearchType.SEARCH_ALL)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ARTIST)
                || searchType.equals(BrowserWorker.SearchType.SEARCH_IN_ALBUM_AND_ARTIST))
                && content.isDmsDevice()) {
            contentLoader.cancel();
        }
    }

    /**
     * Only onStarted acts: on an MCU device with the CD or NETWORK selector it redraws every row.
     */
    private final PlayerListener playbackListener = new PlayerListener() {
        @Override
        public void onPowerChanged(boolean b) {
            // do nothing
        }

        @Override
        public void onReady() {
            // do nothing
        }

        @Override
        public void onDeviceAdded(Device device) {
            // do nothing
        }

        @Override
        public void onDeviceRemoved() {
            // do nothing
        }

        @Override
        public void onVolumeChanged(boolean b) {
            // do nothing
        }

        @Override
        public void onMuteChanged(boolean b) {
            // do nothing
        }

        @Override
        public void onSpeakerResult(StatusCode statusCode, boolean b, int i, int i1) {
            // do nothing
        }

        @Override
        public void onDeviceResult(StatusCode statusCode, Device device) {
            // do nothing
        }

        @Override
        public void onStarted() {
            PlaybackService service = getPlaybackService();
            if (service == null) {
                return;
            }
            Device device = service.getTargetDevice();
            if (device != null && device.isMcu()) {
                Selector selector = ((McuDevice) device).getSelector();
                if (selector == Selector.CD || selector == Selector.NETWORK) {
                    listView.invalidateViews();
                }
            }
        }

        @Override
        public void onStopped() {
            // do nothing
        }

        @Override
        public void onPaused() {
            // do nothing
        }

        @Override
        public void onFinished() {
            // do nothing
        }

        @Override
        public void onSelectorChanged(Selector selector) {
            // do nothing
        }

        @Override
        public void onDeviceStateChanged(boolean b, Device device) {
            // do nothing
        }

        @Override
        public void onDeviceError(StatusCode code, Device device) {
            // do nothing
        }

        @Override
        public void onPlayTimeUpdated(StatusCode statusCode, long l) {
            // do nothing
        }

        @Override
        public void onUnsupported() {
            // do nothing
        }

        @Override
        public void onRetryRequested() {
            // do nothing
        }

        @Override
        public void onCommandResult(StatusCode statusCode) {
            // do nothing
        }

        @Override
        public void onSearchDone() {
            // do nothing
        }

        @Override
        public void onPlaylistUpdated(Object[] params) {
            // do nothing
        }

        @Override
        public void onConnecting() {
            // do nothing
        }

        @Override
        public void onStateChanged(PlaybackState state) {
            // do nothing
        }
    };

    @Override
    public void onItemSelected(View view) {
        // Handles a track menu choice; titleClicked decides whether the whole list or the single
        // row at listPosition is affected.
        QueueManager playerState = getPlayerState();
        if (playerState == null) {
            return;
        }
        List<ContentItem> items = playerState.getCurrentItems();
        // Cleared before the null check, so taps work again even when the queue has no item list.
        addQueueDialogShown = false;
        if (items == null) {
            return;
        }
        int id = view.getId();
        // This choice is handled before the others and skips the canSkipPrevious check.
        if (id == 2131296490) {
            if (titleClicked) {
                playFirstDeferred();
                callbacks.onBack();
            } else {
                addItemToQueue(listPosition);
                animateToQueue(clickedView);
            }
            return;
        }
        // Each remaining choice is refused with a toast when canSkipPrevious is true.
        switch (id) {
            case 2131296811:
                if (!playerState.canSkipPrevious()) {
                    if (titleClicked) {
                        // For the title, position 2 is the first real row with drag-sort on, after
                        // the two placeholder rows; with it off, position 1 follows the header
                        // row.
                        playItemAt(isDragSortEnabled() ? 2 : 1);
                        callbacks.onBack();
                    } else {
                        playItemAt(listPosition);
                        animateToQueue(clickedView);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(2131689607),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Title: appends every playable item; row: appends the one item to the end of the
            // queue.
            case 2131296812:
                if (!playerState.canSkipPrevious()) {
                    if (titleClicked) {
                        queueAllDeferred();
                        callbacks.onBack();
                    } else {
                        addToQueueEnd(listPosition);
                        animateToQueue(clickedView);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(2131689607), Toast.LENGTH_LONG).show();
                }
                break;
            // Title: inserts all items near the first row without playing; row: inserts the item
            // right after the current one.
            case 2131296813:
                if (!playerState.canSkipPrevious()) {
                    if (titleClicked) {
                        playAfterCurrent(isDragSortEnabled() ? 2 : 1);
                        callbacks.onBack();
                    } else {
                        insertAtNextPosition(listPosition);
                        animateToQueue(clickedView);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(2131689607), Toast.LENGTH_LONG).show();
                }
                break;
            case 2131296814:
                if (!playerState.canSkipPrevious()) {
                    if (titleClicked) {
                        playItemAt(isDragSortEnabled() ? 2 : 1);
                        callbacks.onBack();
                    } else {
                        addItemToQueueAt(listPosition);
                        animateToQueue(clickedView);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(2131689607), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Do nothing
        }
    }

    public void showAddQueueDialog(int position) {
        // Shows the add-to-queue menu for the title (negative position) or for a list item.
        if (getFragmentManager().findFragmentByTag("add_queue_dialog_tag") != null) {
            return;
        }
        // A negative position means the title, and its view is looked up by that negative tag.
        boolean titleExists = position < 0;
        if (titleExists) {
            clickedView = listView.findViewWithTag(position);
            listPosition = 0;
            titleClicked = true;
            TrackMenuDialogFragment trackMenuDialogFragment =
                    TrackMenuDialogFragment.newInstance(this, getContent());
            trackMenuDialogFragment.show(getFragmentManager(), "add_queue_dialog_tag");
            addQueueDialogShown = true;
        } else {
            // Rows are tagged with adapter indexes, so the tag lookup subtracts the header count,
            // while listPosition keeps the list position for getItemAt.
            int itemPosition = position != 0 ? position - listView.getHeaderViewsCount()
                    : position;
            clickedView = listView.findViewWithTag(itemPosition);
            listPosition = position;
            titleClicked = false;
            TrackMenuDialogFragment trackMenuDialogFragment =
                    TrackMenuDialogFragment.newInstance(this, getItemAt(position));
            trackMenuDialogFragment.show(getFragmentManager(), "add_queue_dialog_tag");
            addQueueDialogShown = true;
        }
    }

    /** Inserts the selected item after the current item of the queue
     *
     * @param position position of the selected item to insert after the current one
     */
    private void insertAtNextPosition(int position) {
        // Index 0 when canSkipNext is true, otherwise the one after the current item;
        // insertIntoQueueAt checks canSkipPrevious again.
        QueueManager playerState = getPlayerState();
        if (playerState == null) {
            return;
        }
        int currentIndex;
        if (!playerState.canSkipNext()) {
            currentIndex = playerState.getCurrentIndex() + 1;
        } else {
            currentIndex = 0;
        }
        insertIntoQueueAt(currentIndex, getItemAt(position));
    }

    /** Inserts the selected item to the end of the queue
     *
     * @param position position of the selected item to insert to the end of the queue
     */
    public void addToQueueEnd(int position) {
        // No change when there is no queue or when canSkipPrevious is true.
        QueueManager playerState = getPlayerState();
        if (playerState == null) {
            return;
        }
        if (playerState.canSkipPrevious()) {
            return;
        }
        // Inserting at the current size puts the item after the last one.
        int lastIndex = playerState.getCurrentItems().size();
        playerState.insertItemInQueue(lastIndex, getItemAt(position));
    }

    /**
     * Deferred while loading, like the other queue actions; the action appends every playable
     * item.
     */
    public void queueAllDeferred() {
        if (ready) {
            appendAllAction.run();
        } else {
            progressDialog.show(getFragmentManager(), null);
            pendingAction = appendAllAction;
        }
    }
}
