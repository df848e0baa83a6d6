/*
 * Keeps one drag at a time as a set of fields. The touch-down point is recorded in
 * onInterceptTouchEvent or onTouchEvent, and startDrag lays out the float and fixes its start.
 * moveFloat then tracks the finger and the row under the float's centre, and stopDrag clears the
 * state and hands the result to one listener. The float is painted in dispatchDraw over the rows,
 * which are never moved here; the new order comes only from what the listeners do with the
 * adapter.
 */
package com.zennolor.musiccontrol.ui.dslv;

import R.ServiceLocator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. A drag starts on a row's drag handle (while
 * a DropListener is set) or through startDrag; a floating copy of the row follows the finger. On
 * release the row is dropped where the float is (DropListener), or removed when it was dragged
 * more than half the list's width sideways (RemoveListener). A cancelled touch cancels the drag
 * (CancelListener).
 */
public class DragSortListView extends ListView {

    /** Receives a finished drag: from and to are adapter positions without the headers. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Receives a row dragged off sideways: which is its adapter position without the headers. */
    public interface RemoveListener {
        void remove(int which);
    }

    /** Told when a drag ends with a cancelled touch. */
    public interface CancelListener {
        void onCancel();
    }

    /** Makes the floating view of a dragged row and releases it when the drag ends. */
    public interface FloatViewManager {
        View onCreateFloatView(int position, boolean hasItem);

        void onDestroyFloatView(View floatView);
    }

    /** The row view that starts a drag when touched. */
    private static final int DRAG_HANDLE_ID = 2131296580;

    private DropListener dropListener;
    private RemoveListener removeListener;
    private CancelListener cancelListener;
    private final FloatViewManager floatViewManager = new ListFloatViewManager(this);
    private ListAdapter inputAdapter;

    private boolean dragEnabled = true;
    private boolean wizardState;

    /**
     * True from a successful startDrag until stopDrag. While it is set, the list takes every touch
     * event for the drag.
     */
    private boolean dragging;
    private View floatView;
    /**
     * srcPos is the dragged item's position and floatPos the item under the float's centre, both
     * counted without headers.
     */
    private int srcPos;
    private int floatPos;
    private int dragFlags;
    /**
     * floatLoc is the finger point minus these offsets, so the float keeps its place under the
     * finger.
     */
    private int dragDeltaX;
    private int dragDeltaY;
    /**
     * The last ACTION_DOWN point. startDrag uses downY for the float's start, so a drag must
     * follow a down event on this list.
     */
    private int downX;
    private int downY;
    private final Point floatLoc = new Point();

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inputAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * The adapter passed to setAdapter, without the header and footer wrapper.
     */
    public ListAdapter getInputAdapter() {
        return inputAdapter;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * While the wizard is on, the list is covered with the wizard paint and no drag starts.
     */
    public void setWizardState(boolean wizardOn) {
        wizardState = wizardOn;
        // Clearing willNotDraw makes the view call onDraw, where the cover is painted.
        setWillNotDraw(!wizardOn);
        invalidate();
    }

    /**
     * Lifts the row at position into a floating view.
     *
     * @param dragFlags 1 and 2 let the float move right and left, 4 and 8 down and up
     * @param deltaX    the finger's distance from the float's left edge
     * @param deltaY    the finger's distance from the float's top edge
     * @param hasItem   false for a placeholder row that has no item to show
     * @return false if no drag started
     */
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY, boolean hasItem) {
        if (dragging || !dragEnabled || wizardState) {
            return false;
        }
        View v = floatViewManager.onCreateFloatView(position, hasItem);
        if (v == null) {
            return false;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The float takes the row's layout width when it has one, else the list's width. Its
        // height is exact when set, else measured unbounded to fit the content.
        int width = lp != null && lp.width > 0 ? lp.width : getWidth();
        int height = lp != null && lp.height > 0 ? lp.height : 0;
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the origin; dispatchDraw places it by translating the canvas to floatLoc.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        floatView = v;
        srcPos = position;
        floatPos = position;
        this.dragFlags = dragFlags;
        dragDeltaX = deltaX;
        dragDeltaY = deltaY;
        // The float starts where the row's top was at touch-down: a touch at y 250 with deltaY 50
        // puts its top at 200, with x at 0.
        floatLoc.set(0, downY - deltaY);
        dragging = true;
        // Keeps parents such as a scrolling container from taking the following move events.
        requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        // Returning true while dragging routes the rest of the gesture to onTouchEvent instead of
        // the row views.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            int handlePos = findHandlePosition(downX, downY);
            if (handlePos >= 0) {
                // The child index is the adapter position plus the headers minus the first visible
                // position, because getChildAt counts only visible views.
                View child = getChildAt(handlePos + getHeaderViewsCount() - getFirstVisiblePosition());
                // All four direction flags are set. Passing downX as deltaX makes floatLoc.x the
                // finger's sideways distance from the touch point, which stopDrag compares with
                // half the width.
                startDrag(handlePos, 1 | 2 | 4 | 8, downX, downY - child.getTop(), true);
            }
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The float is moved to the release point first, so floatPos and floatLoc.x
                // reflect where the finger left the screen.
                moveFloat((int) ev.getX(), (int) ev.getY());
                stopDrag(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The item position whose drag handle lies under the point, or -1; only while a DropListener
     * is set.
     */
    private int findHandlePosition(int x, int y) {
        if (dropListener == null || !dragEnabled || wizardState) {
            return -1;
        }
        int pos = pointToPosition(x, y);
        int item = pos - getHeaderViewsCount();
        // Header and footer rows, and points between rows, have no handle.
        if (pos == INVALID_POSITION || item < 0 || inputAdapter == null || item >= inputAdapter.getCount()) {
            return -1;
        }
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(DRAG_HANDLE_ID);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return -1;
        }
        int left = handle.getLeft();
        int top = handle.getTop();
        // Adds the offsets of the handle's ancestors up to the row, giving the handle's box in row
        // coordinates.
        for (View p = (View) handle.getParent(); p != row && p != null; p = (View) p.getParent()) {
            left += p.getLeft();
            top += p.getTop();
        }
        int rx = x - row.getLeft();
        int ry = y - row.getTop();
        return rx >= left && rx < left + handle.getWidth() && ry >= top && ry < top + handle.getHeight() ? item : -1;
    }

    private void moveFloat(int x, int y) {
        if ((dragFlags & (1 | 2)) != 0) {
            int dx = x - dragDeltaX;
            // Without flag 1 the float may not go right of its start, and without flag 2 not left
            // of it. Vertically the same holds for flag 4 (down) and flag 8 (up) around its start
            // top.
            if ((dragFlags & 1) == 0) {
                dx = Math.min(dx, 0);
            }
            if ((dragFlags & 2) == 0) {
                dx = Math.max(dx, 0);
            }
            floatLoc.x = dx;
        }
        if ((dragFlags & (4 | 8)) != 0) {
            int dy = y - dragDeltaY;
            int fromTop = downY - dragDeltaY;
            if ((dragFlags & 4) == 0) {
                dy = Math.min(dy, fromTop);
            }
            if ((dragFlags & 8) == 0) {
                dy = Math.max(dy, fromTop);
            }
            floatLoc.y = dy;
        }
        int centerY = floatLoc.y + floatView.getHeight() / 2;
        // The centre is clamped into the list so pointToPosition lands on a row. An invalid
        // result, as on a divider, keeps the last floatPos.
        int pos = pointToPosition(getWidth() / 2, Math.max(0, Math.min(centerY, getHeight() - 1)));
        if (pos != INVALID_POSITION && inputAdapter != null) {
            int item = pos - getHeaderViewsCount();
            // Clamped to the adapter's range: a centre over a header gives 0, and one over a
            // footer gives the last item.
            floatPos = Math.max(0, Math.min(item, inputAdapter.getCount() - 1));
        }
        // scrolls while the float is near the top or bottom edge
        int edge = floatView.getHeight() / 2;
        // With a float 120 high, edge is 60, so a centre at 40 scrolls up by 60 pixels over 100
        // ms.
        if (centerY < edge) {
            smoothScrollBy(-edge, 100);
        } else if (centerY > getHeight() - edge) {
            smoothScrollBy(edge, 100);
        }
        invalidate();
    }

    private void stopDrag(boolean cancel) {
        View v = floatView;
        // The state is cleared and the float released before any listener runs, so a listener may
        // start a new drag or change the adapter.
        dragging = false;
        floatView = null;
        floatViewManager.onDestroyFloatView(v);
        invalidate();
        if (cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (Math.abs(floatLoc.x) > getWidth() / 2 && removeListener != null) {
            removeListener.remove(srcPos);
        } else if (dropListener != null) {
            dropListener.drop(srcPos, floatPos);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wizardState) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), ServiceLocator.getConfigurationProvider().getWizardPaint());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children so the float lies above the rows.
        if (dragging && floatView != null) {
            canvas.save();
            canvas.translate(floatLoc.x, floatLoc.y);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
