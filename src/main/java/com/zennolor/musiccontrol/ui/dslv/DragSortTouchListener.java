/*
 * Turns a touch on a list row into a drag. A semi-transparent bitmap copy of the row follows the
 * finger inside the window's content frame, and the side and overlay drop zones light up as it
 * passes over them. Releasing over a zone hands the item to the song list fragment. In some
 * layouts the drag also enters a DragSortListView found under the finger: the item is inserted
 * there as a placeholder row and touch events are forwarded so that list can sort it. onTouch
 * drives everything through DOWN, MOVE and UP/CANCEL, and the fields dragging, dragList,
 * placeholderInserted, animating and floatView carry the state between those events.
 */
package com.zennolor.musiccontrol.ui.dslv;

import R.UiUtil;

import app.adapter.TrackListAdapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

import app.dialog.MessageDialog2;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.ui.activity.MainActivity;

import app.fragments.SongListFragment;
import app.fragments.SideDropFragment;
import app.fragments.MainOverlayFragment;
import app.fragments.QueueListFragment;
import app.fragments.BrowseFragment;

import app.image.ContentItem;
import app.image.FlaggedContent;

public class DragSortTouchListener implements View.OnTouchListener {
    private AbsListView listView;

    private final PlaybackService playbackService;

    private Fragment fragment;
    /**
     * When true, the drag carries an empty placeholder item and a left drop runs clearHitItem
     * while a right drop runs playNext. Swipe-to-browse is also off in this mode, and a tap opens
     * the add-queue dialog with -1 instead of the row position.
     */
    private boolean removable;

    /**
     * floatView is the view currently attached to the content frame. floatImage is reused across
     * drags, and floatBitmap is the row snapshot it shows; the snapshot is recycled whenever the
     * float view is discarded.
     */
    private View floatView;
    private Bitmap floatBitmap;
    private ImageView floatImage;

    /**
     * Set only when a DOWN starts a drag, and cleared at the end of UP or CANCEL handling; MOVE
     * events do nothing while it is false.
     */
    private boolean dragging;
    /**
     * The list the drag is currently feeding. placeholderInserted tells whether dragItem has
     * already been put into that list's adapter, so it is inserted and removed at most once per
     * list.
     */
    private DragSortListView dragList;
    private boolean dragEnabled;

    /**
     * Distance from the finger to the float view's top-left corner, set by findHitPosition, so the
     * snapshot keeps the grab point under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    private int hitPosition;
    /**
     * Public end point of the return animation, kept in fields so the animation listener can lay
     * the view out there when it finishes.
     */
    public int targetX = 0;
    public float targetY = 0;
    /**
     * downX feeds the swipe-to-browse check; downPoint feeds the tap check in handleTap.
     */
    private float downX;
    private PointF downPoint;

    private FlaggedContent dragItem;

    private boolean placeholderInserted;

    /**
     * While true, the float view is removed as soon as the finger lifts. startReturnAnimation
     * clears it, so a float view that is animating stays on screen until scheduleFloatRemoval
     * takes it away.
     */
    private boolean animating;

    /**
     * pendingMode records which activity flag the running return animation set, so onAnimationEnd
     * clears the matching one. It is 0 when neither has been set.
     */
    private int insertMode = 1;
    private int removeMode = 2;
    private int pendingMode = 0;

    /**
     * Height between the screen top and the window's visible frame. It is subtracted from raw
     * screen y values to get y values in the content frame.
     */
    private int topInset;

    /**
     * Must run while callingFragment is attached to an activity, because it reads the activity's
     * window to measure topInset.
     */
    public DragSortTouchListener(AbsListView absListView, PlaybackService playbackService, Fragment callingFragment, boolean isRemovable) {
        super();

        // -1 matches AdapterView.INVALID_POSITION and means no row has been hit yet.
        hitPosition = -1;
        animating = true;

        listView = absListView;

        fragment = callingFragment;
        removable = isRemovable;

        Rect rectgle= new Rect();
        Window window = fragment.getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        topInset = rectgle.top;

        this.playbackService = playbackService;
    }

    public void setDragEnabled(boolean set) {
        dragEnabled = set;
    }

    /**
     * Returns the adapter position under the touch, or -1. The row is found with pointToPosition.
     * When subViewId is nonzero, only a touch inside that child view of the row counts. On a hit,
     * the drag offsets are also stored as a side effect.
     */
    public int findHitPosition(MotionEvent ev, int subViewId) {
        int hit = -1;

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        hit = listView.pointToPosition(x, y);
        final int len = listView.getCount();
        if (hit != AdapterView.INVALID_POSITION && hit >= 0 && hit < len) {
            // pointToPosition gives an adapter position, while getChildAt needs an index among the
            // visible children, so the first visible position is subtracted. For example, position
            // 12 with first visible 10 gives child 2.
            final int childRow = hit - listView.getFirstVisiblePosition();
            View child = listView.getChildAt(childRow);

            final int childX = (int) ev.getRawX();
            final int childY = (int) ev.getRawY();

            // Check the subview hit
            if (subViewId != 0) {
                child = child.findViewById(subViewId);
            }
            // A row that lacks the requested subview gives no hit.
            if (child != null) {
                int[] loc = new int[2];
                child.getLocationOnScreen(loc);
                // Compares raw screen coordinates with the view's on-screen box, using strict
                // bounds. For a box from x 20 to 120, a touch at exactly x 20 or x 120 misses.
                if (childX > loc[0] && childY > loc[1] &&
                        childX < loc[0] + child.getWidth() &&
                        childY < loc[1] + child.getHeight()) {

                    // The horizontal offset is the centre of the subview within its row, and the
                    // vertical offset is half its height, so the snapshot is placed roughly
                    // centred on the grab point.
                    touchOffsetX = child.getLeft() + (child.getWidth() / 2);
                    touchOffsetY = child.getHeight() / 2;
                }
                else {
                    hit = -1;
                }
            }
            else {
                hit = -1;
            }
        }
        return hit;
    }

    /**
     * Drives the drag. DOWN on the handle starts it, MOVE updates the highlights, the target list
     * and the float position, and UP or CANCEL finishes or cancels it and tears the state down.
     * Returning true consumes the event.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;

        if (event.getActionIndex() > 1) { // ignore third touchpoint
            return true;
        }

        int action = event.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // The fixed resource id limits drag starts to touches on one subview of the row.
                hitPosition = findHitPosition(event, 2131296580);
                if (dragEnabled && hitPosition != AdapterView.INVALID_POSITION) {
                    dragItem = createDragItem(hitPosition);
                    // For items that UiUtil flags, a message dialog is shown instead of starting a
                    // drag. The event is still consumed.
                    if (UiUtil.isEligibleForPrompt(playbackService, dragItem)) {
                        MessageDialog2.newInstance(fragment, fragment.getString(2131690128), false).show(fragment.getFragmentManager(), null);
                        return true;
                    }
                    dragging = true;
                    listView.requestDisallowInterceptTouchEvent(false);
                    // A float view left over from an earlier drag, such as one still in its return
                    // animation, is discarded first. Both activity flags are reset because its
                    // onAnimationEnd will no longer run to do it.
                    if (floatView != null) {
                        if (floatView.getAnimation() != null) {
                            floatView.setAnimation(null);
                            ((MainActivity)fragment.getActivity()).setSettingsFlag(false);
                            ((MainActivity)fragment.getActivity()).setSpeakerFlag(false);
                        }
                        removeFromContent(floatView);
                        recycleFloatView(floatView);
                        floatView = null;
                    }
                    floatView = createFloatView(hitPosition);
                    addToContent(floatView);
                    // Set again so a plain release removes this float view. startReturnAnimation
                    // may clear it during the drop.
                    animating = true;

                    moveFloatView(event);

                    downPoint = new PointF(event.getRawX(), event.getRawY());

                    consumed = true;
                }
                else if (!removable) {
                    // Touches that do not start a drag still record their x, for the swipe check
                    // on release.
                    recordDownX(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Highlights are updated from raw coordinates before updateDragTarget, because
                    // convertToListCoords rewrites the event's local y in place.
                    updateDropIndicators(event.getRawX(), event.getRawY());
                    updateDragTarget(event);
                    moveFloatView(event);
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        moveFloatView(event);
                        // Tap handling, the drop action and a final list update all see the same
                        // release event, in that order.
                        handleTap(event);
                        handleDrop(event.getRawX(), event.getRawY());
                        updateDragTarget(event);
                        // When fast scroll is on, the release is also delivered to the list as a
                        // cancel. The original action is restored afterwards so later handlers see
                        // it unchanged.
                        if (listView.isFastScrollEnabled()) {
                            int oldAction = event.getAction();
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            listView.onTouchEvent(event);
                            event.setAction(oldAction);
                        }
                    }
                    else {
                        cancelDrag(event);
                    }
                    resetDropIndicators();
                    // Skipped when a drop started the return animation; in that case the float
                    // view is removed after the animation instead.
                    if (animating && floatView != null) {
                        if (floatView.getAnimation() != null) {
                            floatView.setAnimation(null);
                            ((MainActivity)fragment.getActivity()).setSettingsFlag(false);
                            ((MainActivity)fragment.getActivity()).setSpeakerFlag(false);
                        }
                        removeFromContent(floatView);
                        recycleFloatView(floatView);
                        floatView = null;
                        animating = false;
                    }
                    // The cancel listener is detached so a later cancel from that list cannot act
                    // on a finished drag.
                    if (dragList != null) {
                        dragList.setCancelListener(null);
                        dragList = null;
                        placeholderInserted = false;
                    }
                    dragging = false;
                    consumed = true;
                    break;
                }
                else if (!removable && isSwipeToBrowse(event)) {
                    consumed = true;
                    break;
                }
            default:
                break;
        }
        return consumed;
    }

    /**
     * Compares the event's x with the x recorded on DOWN. For example, a down at 100 and a release
     * at 600 give a difference of 500, which is more than 450, so browse is opened. A leftward
     * move gives a negative difference and never counts.
     */
    private boolean isSwipeToBrowse(MotionEvent event) {
        float diff = event.getX() - downX;
        float threshold = 450.0f;
        if (diff > threshold) {
            openBrowse();
            return true;
        }
        return false;
    }

    private void recordDownX(MotionEvent event) {
        downX = event.getX();
    }

    /**
     * The left zone is checked first and returns early, so a point over both zones only triggers
     * the left action. The right zone is only checked in one layout.
     */
    private void handleDrop(float x, float y) {
        View leftDropTarget = findLeftDropTarget(x, y);
        if (leftDropTarget != null) {
            if (removable) {
                clearHitItem();
            }
            else {
                removeHitItem();
            }
            refreshPlaylist();
            return;
        }

        if (((MainActivity)fragment.getActivity()).getLayoutId() == 2131492894) {
            View rightDropTarget = findRightDropTarget(x, y);
            if (rightDropTarget != null) {
                if (removable) {
                    playNext();
                }
                else {
                    addHitItem();
                }
            }
        }
    }

    private void updateDropIndicators(float x, float y) {
        // set left highlight
        View rdt = findLeftDropTarget(x, y);
        if (rdt != null) {
            setLeftDropActive(true);
        }
        else {
            setLeftDropActive(false);
        }

        // set right highlight
        rdt = findRightDropTarget(x, y);
        if (rdt != null) {
            setRightDropActive(true);
        }
        else {
            setRightDropActive(false);
        }
    }

    private void resetDropIndicators() {
        setLeftDropActive(false);
        setRightDropActive(false);
    }

    /**
     * Runs once per target list. A synthetic DOWN goes to the list's intercept handler first, so
     * the list has a gesture start before startDrag. The dragged item is then inserted at the row
     * under the finger.
     */
    private void insertPlaceholder(MotionEvent event) {
        if (!placeholderInserted) {

            int oldAction = event.getAction();
            event.setAction(MotionEvent.ACTION_DOWN);
            dragList.onInterceptTouchEvent(event);
            event.setAction(oldAction);

            TrackListAdapter adapter = (TrackListAdapter) dragList.getInputAdapter();
            // y is already in list coordinates from convertToListCoords. If no row lies under it,
            // the item is appended at the end, at index getCount().
            int dragItemIndex = dragList.pointToPosition(0, (int)event.getY());
            if (dragItemIndex == AdapterView.INVALID_POSITION) {
                dragItemIndex = adapter.getCount();
            }
            adapter.insert(dragItem, dragItemIndex);

            dragList.startDrag(dragItemIndex, 12, 0, 70, false);

            placeholderInserted = true;
        }
    }

    /**
     * In the layout that returns early here, no list-to-list drag happens. In other layouts the
     * target is the DragSortListView under the finger; with none under it, any placeholder is
     * withdrawn.
     */
    private void updateDragTarget(MotionEvent event) {
        if (((MainActivity)fragment.getActivity()).getLayoutId() == 2131492894) {
            return;
        }

        DragSortListView dropTarget = findDragSortList(event.getRawX(), event.getRawY());
        if (dropTarget == null) {
            cancelDrag(event);
            return;
        }
        else {
            // The order matters: cancelDrag uses dragList, so it must run before dragList is
            // pointed at the new list, or the placeholder would be removed from the wrong adapter.
            if (dragList != null && dragList != dropTarget) {
                cancelDrag(event);
                dragList.setCancelListener(null);
            }
            dragList = dropTarget;
            continueDrag(event);
        }

        // The listener is replaced on every call, so the list always calls back into this drag and
        // the placeholder is withdrawn if the list cancels by itself.
        dragList.setCancelListener(new DragSortListView.CancelListener() {
            @Override
            public void onCancel() {
                cancelDrag(event);
            }
        });
    }

    /**
     * Undoes insertPlaceholder. A synthetic CANCEL ends the list's own drag, and then dragItem is
     * removed from its adapter. It does nothing if no placeholder is in place.
     */
    private void cancelDrag(MotionEvent event) {
        if (((MainActivity)fragment.getActivity()).getLayoutId() == 2131492894) {
            return;
        }
        if (placeholderInserted) {
            int oldAction = event.getAction();
            event.setAction(MotionEvent.ACTION_CANCEL);
            dragList.onTouchEvent(event);
            event.setAction(oldAction);

            TrackListAdapter adapter = (TrackListAdapter) dragList.getInputAdapter();
            adapter.remove(dragItem);

            placeholderInserted = false;
        }
    }

    private void setLeftDropActive(boolean on) {
        Fragment dropTargetFragment = fragment.getFragmentManager().findFragmentById(2131296815);
        if (dropTargetFragment != null && dropTargetFragment instanceof SideDropFragment) {
            ((SideDropFragment)dropTargetFragment).setHighlighted(on);
        }
    }

    private void setRightDropActive(boolean on) {
        Fragment dropTargetFragment = fragment.getFragmentManager().findFragmentById(2131296842);
        if (dropTargetFragment != null && dropTargetFragment instanceof MainOverlayFragment) {
            ((MainOverlayFragment)dropTargetFragment).setHighlighted(on);
        }
    }

    /**
     * Returns the DragSortListView inside the top child of one container under the raw point, or
     * null. If the container is missing, or no child lies under the point, it also returns null.
     */
    private DragSortListView findDragSortList(float x, float y) {
        View root = fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup metaView = root.findViewById(2131296420);
        if (metaView == null) {
            return null;
        }
        // ViewDragHelper is used only for findTopChildUnder. The callback refuses every capture,
        // so the helper never takes the touch stream.
        ViewDragHelper hit = ViewDragHelper.create(metaView, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int i) {
                return false;
            }
        });
        // Raw y is moved into the container's frame by subtracting topInset and a dimension
        // resource.
        View target = hit.findTopChildUnder((int)x, (int)(y - topInset - fragment.getResources().getDimension(2131165428)));
        if (target == null) {
            return null;
        }
        return (DragSortListView)target.findViewById(2131296844);
    }

    /**
     * The event is converted to list coordinates first. The first call for a list inserts the
     * placeholder; later calls are forwarded as ordinary touch events.
     */
    private void continueDrag(MotionEvent event) {
        convertToListCoords(event);
        if (!placeholderInserted) {
            insertPlaceholder(event);
        }
        else {
            dragList.onTouchEvent(event);
        }
    }

    /**
     * Keeps x and sets y relative to the list's top on screen. For example, a raw y of 800 with
     * the list top at 300 gives 500. The event is changed in place.
     */
    private void convertToListCoords(MotionEvent event) {
        int[] location = new int[2];
        dragList.getLocationOnScreen(location);
        float newX = event.getX();
        float newY = (float)event.getRawY() - location[1];
        event.setLocation(newX, newY);
    }

    /**
     * Builds the drag image from a bitmap copy of the visible row. It returns null if the row is
     * not currently laid out.
     */
    private View createFloatView(int position) {
        // Firstly, find child ItemView from position.
        final int childIndex = position - listView.getFirstVisiblePosition();
        final View childView = listView.getChildAt(childIndex);
        if (childView == null) {
            return null;
        }

        // Secondly, setup the child view look like float view.
        // step 1: make sure view can get a complete image cache.
        childView.setPressed(false);
        childView.setDrawingCacheEnabled(true);

        // Step 2: create a copy of the child image cache.
        Bitmap image = Bitmap.createBitmap(childView.getDrawingCache());
        // A copy is taken because the drawing cache belongs to the row and is released right
        // after.
        floatBitmap = image;

        // Step 3: after we got a copy of image cache, clean the production one.
        childView.setDrawingCacheEnabled(false);

        // Step 4: initialize a new ImageView
        if (floatImage == null) {
            floatImage = new ImageView(listView.getContext());
        }
        floatImage.setImageBitmap(image);
        floatImage.setPadding(0, 0, 0, 0);
        floatImage.setLayoutParams(new ViewGroup.LayoutParams(childView.getWidth(), childView.getHeight()));
        // The image is made partly transparent so the rows beneath stay visible while dragging.
        floatImage.setAlpha(0.6f);

        return floatImage;
    }

    /**
     * The drawable is cleared before the bitmap is recycled, because Android cannot draw a
     * recycled bitmap. floatBitmap must not be null here.
     */
    private void recycleFloatView(View floatView) {
        ImageView imageView = (ImageView)floatView;
        imageView.setImageDrawable(null);
        floatBitmap.recycle();
        floatBitmap = null;
    }

    /**
     * The raw position minus the grab offset and topInset gives content-frame coordinates. For
     * example, raw y 500 with offset 40 and inset 60 puts the top at 400.
     */
    private void moveFloatView(MotionEvent event) {
        if (floatView != null) {
            floatView.setX( event.getRawX() - touchOffsetX);
            floatView.setY( event.getRawY() - touchOffsetY - topInset);
        }
    }

    /**
     * Returns the view with one fixed id under the point inside the side layer, or null. y is
     * adjusted only by topInset.
     */
    private View findLeftDropTarget(float x, float y) {
        View sideLayer = fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content).findViewById(2131296815);
        ViewDragHelper hit = ViewDragHelper.create((ViewGroup) sideLayer.findViewById(2131296695), new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int i) {
                return false;
            }
        });
        float adjustedY = y - topInset;
        // Shift x by the width of the side pane when it is shown
        if (UiUtil.isLargeScreen(fragment.getActivity())) {
            View sidePane = sideLayer.findViewById(2131296696);
            if (sidePane != null) {
                x -= (float) sidePane.getWidth();
            }
        }
        View target = hit.findTopChildUnder((int)x, (int)adjustedY);
        if (target != null && target.getId() == 2131296692) {
            return target;
        }
        return null;
    }

    /**
     * Same lookup as the left target, but in the overlay container, with the extra dimension
     * subtracted from y.
     */
    private View findRightDropTarget(float x, float y) {
        View target = ViewDragHelper.create((ViewGroup) fragment.getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content).findViewById(2131296842), new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int i) {
                return false;
            }
        }).findTopChildUnder((int)x, (int)(y - topInset - fragment.getResources().getDimension(2131165428)));
        if (target != null && target.getId() == 2131296839) {
            return target;
        }
        return null;
    }

    /**
     * Treats the release as a tap when the finger moved less than half a dimension resource on
     * both axes. For example, with a 48 px dimension the bound is 24, so a movement of 10 by 5
     * counts as a tap.
     */
    private void handleTap(MotionEvent event) {
        if (dragEnabled) {
            float dx = Math.abs(event.getRawX() - downPoint.x);
            float dy = Math.abs(event.getRawY() - downPoint.y);
            int clickBounds = fragment.getActivity().getResources().getDimensionPixelSize(2131165267) / 2;
            if (dx < clickBounds && dy < clickBounds) {
                Fragment contentFragment = fragment.getFragmentManager().findFragmentById(2131296419);
                if (contentFragment != null && contentFragment instanceof SongListFragment) {
                    if (removable) {
                        ((SongListFragment) contentFragment).showAddQueueDialog(-1);
                    }
                    else if (hitPosition != AdapterView.INVALID_POSITION) {
                        ((SongListFragment) contentFragment).showAddQueueDialog(hitPosition);
                    }

                }
            }
        }
    }

    /**
     * In removable mode the item is an empty placeholder. Otherwise the adapter item is read,
     * using the wrapped input adapter for a DragSortListView and subtracting its header count.
     */
    private FlaggedContent createDragItem(int hit) {
        if (hit == AdapterView.INVALID_POSITION) {
            return null;
        }
        if (removable) {
            return new FlaggedContent(new ContentItem(null, null), removable);
        }
        else {
            TrackListAdapter adapter;
            int headerOffset = 0;
            if (listView instanceof DragSortListView) {
                adapter = (TrackListAdapter)(((DragSortListView)listView).getInputAdapter());
                headerOffset = ((DragSortListView)listView).getHeaderViewsCount();
            }
            else {
                adapter = (TrackListAdapter)listView.getAdapter();
            }
            // Positions include header rows. With 2 headers, hit 5 reads adapter item 3.
            ContentItem item = (ContentItem)adapter.getItem(hit - headerOffset);
            FlaggedContent dragSrc = new FlaggedContent(item, removable);
            return dragSrc;
        }
    }
    /**
     * Shrinks the float view to half size while moving it toward an anchor that MainActivity
     * reports, over 500 ms. Which anchor is used depends on the layout.
     */
    @SuppressLint("InflateParams")
    private void startReturnAnimation() {
        // Cleared before any early return so onTouch's release cleanup leaves the float view in
        // place. It returns early if there is no float view or one animation is already running.
        animating = false;
        if (floatView == null || floatView.getAnimation() != null) {
            return;
        }

        MainOverlayFragment.AnchorBounds overlayInfo = null;
        QueueListFragment.ViewBounds bottomBounds = null;
        if(((MainActivity)fragment.getActivity()).getLayoutId() == 2131492897) {
            bottomBounds = ((MainActivity) fragment.getActivity()).getQueueCountBounds();
        }
        else {
            overlayInfo = ((MainActivity)fragment.getActivity()).getOverlayAnchorBounds();
        }
        if (overlayInfo != null || bottomBounds != null) {
            int[] location = new int[2];
            floatView.getLocationOnScreen(location);
            if(((MainActivity)fragment.getActivity()).getLayoutId() == 2131492897) {
                targetX = (int)(bottomBounds.location[0] + floatView.getWidth() + bottomBounds.width/2);

                // Mirrors the view's top around a point half the anchor's height below the
                // dimension. With a top of 700, a dimension of 50 and a height of 40, targetY =
                // 700 − (700 − 50 − 20) × 2 = −560.
                targetY = location[1] - (location[1] - fragment.getResources().getDimension(2131165428) - bottomBounds.height/2) * 2;
            }
            else {
                targetX = (int)(overlayInfo.location[0] + (floatView.getWidth() + overlayInfo.width) / 2);

                targetY = location[1] - (location[1] - fragment.getResources().getDimension(2131165428) - overlayInfo.height/2) * 2;
            }

            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation moveAnimation = new TranslateAnimation(0, targetX, 0, targetY);
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the animation the view is laid out at its end point so it does not
                    // jump back before removal.
                    if (floatView != null) {
                        floatView.layout(targetX, (int) targetY, targetX + floatView.getWidth(), (int) (targetY + floatView.getHeight()));
                        floatView.setAnimation(null);
                    }
                    scheduleFloatRemoval();
                    if (pendingMode == insertMode) {
                        ((MainActivity) fragment.getActivity()).setSettingsFlag(false);
                    }
                    else if (pendingMode == removeMode) {
                        ((MainActivity) fragment.getActivity()).setSpeakerFlag(false);
                    }
                    ((MainActivity)fragment.getActivity()).scrollQueueToCurrent();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            ScaleAnimation sizeAnimation = new ScaleAnimation(1f, (float) 0.5, 1f, (float) 0.5);
            animationSet.addAnimation(moveAnimation);
            animationSet.addAnimation(sizeAnimation);
            animationSet.setDuration(500);

            // The layout is reset to the origin so the translation deltas start from a known
            // position.
            floatView.layout(0, 0, floatView.getWidth(), floatView.getHeight());
            floatView.startAnimation(animationSet);
        }
    }

    /**
     * Right-zone drop for non-removable drags: queues the row at the end. The settings flag works
     * as a guard, so the animation starts only if it was not already active.
     */
    private void addHitItem() {
        Fragment contentFragment = fragment.getFragmentManager().findFragmentById(2131296419);
        if (contentFragment != null && contentFragment instanceof SongListFragment) {
            if (hitPosition == AdapterView.INVALID_POSITION) {
                return;
            }
            ((SongListFragment)contentFragment).addToQueueEnd(hitPosition);
            if (!((MainActivity)fragment.getActivity()).isSettingsActive()) {
                ((MainActivity)fragment.getActivity()).setSettingsFlag(true);
                pendingMode = insertMode;
                startReturnAnimation();
            }
        }
    }

    /**
     * Right-zone drop in removable mode. The speaker flag guards the animation in the same way the
     * settings flag does in addHitItem.
     */
    private void playNext() {
        Fragment contentFragment = fragment.getFragmentManager().findFragmentById(2131296419);
        if (contentFragment != null && contentFragment instanceof SongListFragment) {
            if (hitPosition == AdapterView.INVALID_POSITION) {
                return;
            }
            ((SongListFragment)contentFragment).queueAllDeferred();
            if (!((MainActivity)fragment.getActivity()).isSpeakerActive()) {
                ((MainActivity)fragment.getActivity()).setSpeakerFlag(true);
                pendingMode = removeMode;
                startReturnAnimation();
            }
        }
    }

    /**
     * The float view is hosted in the window's content frame so it can be drawn over every
     * fragment.
     */
    private void addToContent(View view) {
        ViewGroup contentView = fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.addView(view);
    }

    private void removeFromContent(View view) {
        ViewGroup contentView = fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.removeView(view);
    }

    /**
     * Left-zone drop for non-removable drags. It passes hitPosition to the song list's
     * addItemToQueue.
     */
    private void removeHitItem() {
        Fragment contentFragment = fragment.getFragmentManager().findFragmentById(2131296419);
        if (contentFragment != null && contentFragment instanceof SongListFragment) {
            if (hitPosition == AdapterView.INVALID_POSITION) {
                return;
            }
            ((SongListFragment)contentFragment).addItemToQueue(hitPosition);
        }
    }

    /**
     * Left-zone drop in removable mode. hitPosition is only checked for validity and is not passed
     * on.
     */
    private void clearHitItem() {
        Fragment contentFragment = fragment.getFragmentManager().findFragmentById(2131296419);
        if (contentFragment != null && contentFragment instanceof SongListFragment) {
            if(hitPosition == AdapterView.INVALID_POSITION) {
                return;
            }
            ((SongListFragment)contentFragment).playQueue();
        }
    }

    /**
     * Called after either left-zone action so the side fragment shows the change.
     */
    private void refreshPlaylist() {
        Fragment contentFragment = fragment.getFragmentManager().findFragmentById(2131296815);
        if (contentFragment != null && contentFragment instanceof SideDropFragment) {
            ((SideDropFragment)contentFragment).refreshPlaylist();
        }
    }

    /**
     * Acts only if a fragment tagged BrowseFragment exists, and then calls its handleBack.
     */
    private void openBrowse() {
        BrowseFragment browse = (BrowseFragment)fragment.getFragmentManager().findFragmentByTag("BrowseFragment");
        if (browse != null) {
            browse.handleBack();
        }
    }

    /**
     * Removes and recycles the float view later on the main thread. Any exception from removal is
     * swallowed, and floatView is cleared in every case except when it was already null.
     */
    private void scheduleFloatRemoval() {
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (floatView == null) {
                                return;
                            }
                            removeFromContent(floatView);
                            recycleFloatView(floatView);
                        }
                        catch (Exception ignored) {}
                        floatView = null;
                    }
                });
            }
        }, 100);
    }
}
