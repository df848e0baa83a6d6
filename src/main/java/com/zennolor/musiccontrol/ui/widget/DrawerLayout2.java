/*
 * Hosts one full-size content child and bottom sheets that slide up and down, each registered
 * under a gravity value through addDrawerInfo and each with a drag handle that stays visible while
 * the sheet is closed. onMeasure binds each drawer child, and the handle found by its
 * dragHandleId, to its DrawerInfo. onLayout then places each sheet from its slideOffset, where 0
 * leaves only the handle showing and 1 shows the whole sheet. Touch events go to every bound
 * drawer's ViewDragHelper, with the callback's lastEvent set around each call so capture can
 * hit-test the handles. Open and close requests either write state directly before the first
 * layout, jump the sheet, or start a settle driven by computeScroll, after which updateDrawerState
 * turns idle offsets of 0 or 1 into opened and closed callbacks.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DrawerLayout2 extends ViewGroup {
    /**
     * Listener list. A copy-on-write list lets a callback add a listener while the dispatch loops
     * are iterating it.
     */
    @NonNull
    private final List<DrawerLayout.DrawerListener> listeners;
    /**
     * Per-gravity drawer records. A child counts as a drawer only when its layout-params gravity
     * has an entry here.
     */
    @NonNull
    private final Map<Integer, DrawerInfo> drawers;
    /**
     * True from construction or attach until the end of the next onLayout. While it is set, open
     * and close requests write offset and state into the layout params instead of moving views.
     */
    private boolean firstLayout;
    /**
     * Pixels subtracted from each drawer's measured height, so a fully open drawer leaves at least
     * this much of the content above it. It is 50dp unless the styled attribute overrides it.
     */
    private int minDrawerMargin;
    /**
     * Last combined drag state reported to listeners; onDrawerStateChanged fires only when it
     * changes.
     */
    private int drawerState;
    /**
     * Set for the length of onLayout so that requestLayout calls made from inside the pass are
     * dropped.
     */
    private boolean inLayoutPass;
    /**
     * Part of the intercept decision; this class only resets it, at down, up and cancel.
     */
    private boolean touchIntercepted;

    public DrawerLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Before the first layout the params are reset to closed, so onLayout places the sheet with
     * only its handle showing. With animation only the closing bit is added and slideClosed starts
     * the motion; without it, moveDrawer jumps to offset 0. A drawer whose view onMeasure has not
     * bound yet is left alone.
     */
    private void closeDrawerView(DrawerInfo drawerInfo, boolean closeWithAnim) {
        final View drawerView = drawerInfo.getDrawerView();
        if (drawerView == null)
            return;

        final DrawerLayoutParams lp = (DrawerLayoutParams) drawerView.getLayoutParams();
        if (this.firstLayout) {
            lp.slideOffset = 0.f;
            lp.openState = 0;
        } else if (closeWithAnim) {
            lp.openState |= DrawerLayoutParams.FLAG_IS_CLOSING;
        } else {
            moveDrawer(drawerInfo, 0.f);
        }
    }

    /**
     * Before the first layout this writes offset 1 and replaces the state with the opened flag
     * alone, so onLayout places the sheet fully open. With animation the opening bit is ORed in
     * for slideOpen to act on; otherwise moveDrawer jumps to offset 1.
     */
    private void openDrawerView(DrawerInfo drawerInfo, boolean openWithAnim) {
        final View drawerView = drawerInfo.getDrawerView();
        if (drawerView == null)
            return;

        final DrawerLayoutParams lp = (DrawerLayoutParams) drawerView.getLayoutParams();
        if (this.firstLayout) {
            lp.slideOffset = 1.f;
            lp.openState = DrawerLayoutParams.FLAG_IS_OPENED;
        } else if (openWithAnim) {
            lp.openState |= DrawerLayoutParams.FLAG_IS_OPENING;
        } else {
            moveDrawer(drawerInfo, 1.f);
        }
    }

    /**
     * When a drawer closes, every non-drawer child becomes important for accessibility and all
     * drawers are hidden with their descendants. When a drawer opens, only that drawer stays
     * important and every other child, content included, is hidden.
     */
    private void updateChildrenImportance(View drawerView, boolean isOpen) {
        for (int i = 0, child = this.getChildCount(); i < child; i++) {
            final View v = this.getChildAt(i);
            if (!isOpen && !isDrawerView(v) || isOpen && v == drawerView)
                ViewCompat.setImportantForAccessibility(v, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            else
                ViewCompat.setImportantForAccessibility(v, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    private void slideClosed(DrawerInfo drawerInfo, boolean slideWithAnim) {
        final View drawerView = drawerInfo.getDrawerView();
        if (drawerView == null)
            return;

        if (!this.firstLayout) {
            if (slideWithAnim) {
                // The closed target is the layout height minus the handle height.
                // smoothSlideViewTo returns false when no motion is needed, and the immediate idle
                // update then still dispatches the close.
                if (!drawerInfo.getDragHelper().smoothSlideViewTo(drawerView, drawerView.getLeft(), this.getHeight() - drawerInfo.getDragHandle().getHeight()))
                    this.updateDrawerState(ViewDragHelper.STATE_IDLE, drawerView);
            } else
                this.updateDrawerState(ViewDragHelper.STATE_IDLE, drawerView);
        }

        this.invalidate();
    }

    /**
     * Settles the sheet so its bottom meets the layout's bottom, at a top of layout height minus
     * sheet height, e.g. 1000 - 600 = 400. Before the first layout only accessibility importance
     * is switched, since onLayout will place the sheet from the offset openDrawerView wrote.
     */
    private void slideOpen(DrawerInfo drawerInfo, boolean slideWithAnim) {
        final View drawerView = drawerInfo.getDrawerView();
        if (drawerView == null)
            return;

        if (this.firstLayout) {
            this.updateChildrenImportance(drawerView, true);
        } else if (slideWithAnim) {
            // A false return or the no-animation path reports idle at once; moveDrawer has already
            // set offset 1 there, so dispatchDrawerOpened fires.
            if (!drawerInfo.getDragHelper().smoothSlideViewTo(drawerView, drawerView.getLeft(), this.getHeight() - drawerView.getHeight()))
                updateDrawerState(ViewDragHelper.STATE_IDLE, drawerView);
        } else
            updateDrawerState(ViewDragHelper.STATE_IDLE, drawerView);

        this.invalidate();
    }

    /**
     * Looks up by the child's layout-params gravity, so it returns null for any child without a
     * registered entry.
     */
    private DrawerInfo findDrawerInfo(View drawerView) {
        final DrawerLayoutParams drawerLP = (DrawerLayoutParams) drawerView.getLayoutParams();
        final int gravityHorizontal = drawerLP.gravity;
        return this.drawers.get(gravityHorizontal);
    }

    /**
     * open check
     *
     * @param gravityHorizontal gravity place
     * @return whether opened or not
     */
    public boolean isDrawerOpen(int gravityHorizontal) {
        // Returns false when no child has exactly this gravity, rather than throwing like the view
        // overload.
        final View drawer = this.findDrawerWithGravity(gravityHorizontal);
        return drawer != null && this.isDrawerOpen(drawer);
    }

    /**
     * open check
     *
     * @param drawerView drawer from gravity
     * @return whether opened or not
     */
    public boolean isDrawerOpen(View drawerView) {
        if (!this.isDrawerView(drawerView))
            throw new IllegalArgumentException("View is not drawer");

        // Tests only the opened bit. A drawer animating open reports false until
        // dispatchDrawerOpened sets it; one animating shut keeps it until dispatchDrawerClosed
        // clears it.
        return (((DrawerLayoutParams) drawerView.getLayoutParams()).openState & DrawerLayoutParams.FLAG_IS_OPENED) != 0;
    }

    /**
     * opening check
     *
     * @param gravityHorizontal gravity place
     * @return whether opening or not
     */
    public boolean isDrawerOpening(int gravityHorizontal) {
        final View drawer = this.findDrawerWithGravity(gravityHorizontal);
        return drawer != null && this.isDrawerOpening(drawer);
    }

    /**
     * opening check
     *
     * @param drawerView drawer from gravity
     * @return whether opening or not
     */
    public boolean isDrawerOpening(View drawerView) {
        if (!this.isDrawerView(drawerView))
            throw new IllegalArgumentException("View is not drawer");

        return (((DrawerLayoutParams) drawerView.getLayoutParams()).openState & DrawerLayoutParams.FLAG_IS_OPENING) != 0;
    }

    /**
     * The cast requires DrawerLayoutParams, which checkLayoutParams enforces for every child.
     */
    boolean isDrawerView(View view) {
        return this.drawers.get(((DrawerLayoutParams) view.getLayoutParams()).gravity) != null;
    }

    /**
     * Shifts the sheet by the difference between the new and old visible travel, each truncated to
     * whole pixels; the handle terms cancel out. With a 600 px drawer and a 100 px handle the
     * travel is 500, so going from offset 0 to 1 offsets the view by -500, moving it up.
     */
    void moveDrawer(DrawerInfo drawerInfo, float newOffset) {
        final float oldOffset = this.getDrawerOffset(drawerInfo.getDrawerView());
        final int oldHeight = drawerInfo.getDrawerView().getHeight();
        final int touchHeight = drawerInfo.getDragHandle().getHeight();
        float addMove = (oldHeight - touchHeight);
        drawerInfo.getDrawerView().offsetTopAndBottom(-((int) (newOffset * addMove) + touchHeight - ((int) (oldOffset * addMove) + touchHeight)));

        this.setDrawerOffset(drawerInfo.getDrawerView(), newOffset);
    }

    /**
     * open drawer
     *
     * @param gravityHorizontal gravity place
     */
    public void openDrawer(int gravityHorizontal, boolean openWithAnim) {
        final View drawerView = this.findDrawerWithGravity(gravityHorizontal);
        if (drawerView == null) return;

        this.openDrawer(drawerView, openWithAnim);
    }

    public void openDrawer(View drawerView) {
        this.openDrawer(drawerView, true);
    }

    /**
     * open drawer
     *
     * @param drawerView   open drawerlayout
     * @param openWithAnim whether open with anim or not
     */
    public void openDrawer(View drawerView, boolean openWithAnim) {
        // Throws for a view that is not a drawer, unlike closeDrawer, which ignores one.
        if (!this.isDrawerView(drawerView))
            throw new IllegalArgumentException("View is not drawer");

        final DrawerInfo drawerInfo = this.findDrawerInfo(drawerView);
        if(drawerInfo == null)
            throw new IllegalArgumentException("Drawer not found");

        // Binds the view here when onMeasure has not run yet, so an open requested early still
        // finds its sheet.
        if (drawerInfo.getDrawerView() == null)
            drawerInfo.setDrawerView(drawerView);

        this.openDrawerView(drawerInfo, openWithAnim);

        // Stacked drawers open together with this one, but only those whose views are already
        // bound. All states are written first, and only then do the slides start.
        for (DrawerInfo childInfo : drawerInfo.stackedDrawers) {
            if (childInfo.getDrawerView() != null)
                this.openDrawerView(childInfo, openWithAnim);
        }

        this.slideOpen(drawerInfo, openWithAnim);

        for (DrawerInfo childInfo : drawerInfo.stackedDrawers) {
            if (childInfo.getDrawerView() != null)
                this.slideOpen(childInfo, openWithAnim);
        }
    }

    /**
     * open all drawer
     *
     * @param openWithAnim whether open with anim or not
     */
    public void openAllDrawers(boolean openWithAnim) {
        // Uses the same two passes as openDrawer for every registered drawer; unbound drawers are
        // skipped inside the helpers.
        for (DrawerInfo drawerInfo : this.drawers.values())
            this.openDrawerView(drawerInfo, openWithAnim);

        for (DrawerInfo drawerInfo : this.drawers.values())
            this.slideOpen(drawerInfo, openWithAnim);
    }

    /**
     * Listeners hear onDrawerSlide only when the stored value actually changes.
     */
    void setDrawerOffset(View drawerView, float scale) {
        final DrawerLayoutParams drawerLP = (DrawerLayoutParams) drawerView.getLayoutParams();
        if (scale == drawerLP.slideOffset) return;

        drawerLP.slideOffset = scale;
        this.dispatchDrawerSlide(drawerView, scale);
    }

    /**
     * Combines all drag helpers into one state, with dragging ranking above settling and settling
     * above idle: one helper settling while another drags yields dragging. The activeState
     * argument only decides whether the active drawer's final position is reported.
     */
    void updateDrawerState(int activeState, View activeDrawer) {
        int state = ViewDragHelper.STATE_IDLE;
        for (DrawerInfo info : this.drawers.values()) {
            switch (info.getDragHelper().getViewDragState()) {
                case ViewDragHelper.STATE_DRAGGING:

                    state = ViewDragHelper.STATE_DRAGGING;
                    break;

                case ViewDragHelper.STATE_SETTLING:

                    if (state != ViewDragHelper.STATE_DRAGGING)
                        state = ViewDragHelper.STATE_SETTLING;
                    break;
            }
        }

        if (activeDrawer != null && activeState == ViewDragHelper.STATE_IDLE) {
            float offset = ((DrawerLayoutParams) activeDrawer.getLayoutParams()).slideOffset;
            // At the settle targets onViewPositionChanged computes exact values. For a 600 px
            // drawer with a 100 px handle in a 1000 px layout, top 900 gives 0/500 = 0 and top 400
            // gives 500/500 = 1. Any offset in between dispatches nothing.
            if (offset == 0) {
                this.dispatchDrawerClosed(activeDrawer);
            } else if (offset == 1) {
                this.dispatchDrawerOpened(activeDrawer);
            }
        }

        if (state != this.drawerState) {
            this.drawerState = state;
            for (DrawerLayout.DrawerListener drawerListener : this.listeners) {
                drawerListener.onDrawerStateChanged(state);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // A new child is hidden from accessibility if it is a drawer or if any drawer is already
        // open, matching what updateChildrenImportance would assign.
        if (findOpenDrawer() != null || this.isDrawerView(child))
            ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        else
            ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Each gravity can be registered once; a second registration throws. Registration must come
     * before measuring, because onMeasure rejects children whose gravity has no entry.
     */
    protected void addDrawerInfo(int gravity, DrawerInfo drawerInfo) {
        if (this.drawers.get(gravity) == null)
            this.drawers.put(gravity, drawerInfo);
        else
            throw new IllegalStateException("Multiple add drawer to same gravity");
    }

    /**
     * Rejecting other params makes ViewGroup convert them through generateLayoutParams, which
     * every cast to DrawerLayoutParams in this class depends on.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof DrawerLayoutParams && super.checkLayoutParams(layoutParams);
    }

    @Override
    public void computeScroll() {
        boolean runningAnim = false;
        for (DrawerInfo info : this.drawers.values()) {
            // Advances every helper's settle each frame and asks for another frame while any is
            // still moving. Passing true makes the helper post its switch to idle instead of
            // making it inside this call.
            if (info.getDragHelper().continueSettling(true))
                runningAnim = true;
        }

        if (runningAnim)
            ViewCompat.postInvalidateOnAnimation(this);
    }

    public void addDrawerListener(@NonNull DrawerLayout.DrawerListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Only the content child is clipped. Its bottom is cut at the smallest value of drawer top
     * plus handle height among the other visible drawers. A closed drawer at top 900 with a 100 px
     * handle gives 1000, so nothing is cut; opened to top 400, it gives 500. save and
     * restoreToCount keep the clip from reaching later children.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final int width = this.getWidth();

        final boolean drawingContent = this.isContentView(child);
        int clipLeft = 0;
        int clipRight = width;
        int clipTop = 0;
        int clipBottom = this.getHeight();

        final int restoreCount = canvas.save();
        if (drawingContent) {
            for (int i = 0, child2 = this.getChildCount(); i < child2; i++) {
                final View v = this.getChildAt(i);
                // Looked up before the filter and possibly null; it is only used after
                // isDrawerView has confirmed a registered entry.
                DrawerInfo drawerInfo = this.findDrawerInfo(v);

                if (v == child || v.getVisibility() != View.VISIBLE || !isDrawerView(v))
                    continue;

                int vtop = v.getTop();

                // A drawer whose handle is still unbound clips at its own top.
                if (drawerInfo.getDragHandle() != null) {
                    vtop += drawerInfo.getDragHandle().getHeight();
                }

                if (vtop < clipBottom) {
                    clipBottom = vtop;
                }
            }

            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        }

        final boolean result = super.drawChild(canvas, child, drawingTime);

        canvas.restoreToCount(restoreCount);

        return result;
    }

    /**
     * Uses bit containment rather than equality: a child matches when its gravity includes every
     * bit of the requested value.
     */
    boolean matchesGravity(View child, int gravity) {
        return (getDrawerGravity(child) & gravity) == gravity;
    }

    /**
     * close drawer
     *
     * @param gravityHorizontal gravity which close
     */
    public void closeDrawer(int gravityHorizontal, boolean closeWithAnim) {
        // Returns silently when no child has exactly this gravity.
        View drawerView = this.findDrawerWithGravity(gravityHorizontal);
        if (drawerView == null) return;

        this.closeDrawer(drawerView, closeWithAnim);
    }

    /**
     * close which drawer
     *
     * @param drawerInfo closed target drawerlayout
     */
    public void closeDrawer(View drawerInfo, boolean closeWithAnim) {
        // A non-drawer view or a missing record is ignored. The view is bound to its record if
        // needed, and the same two-pass order as openDrawer is used.
        if (!this.isDrawerView(drawerInfo))
            return;

        final DrawerInfo info = findDrawerInfo(drawerInfo);
        if(info == null)
            return;

        if (info.getDrawerView() == null)
            info.setDrawerView(drawerInfo);

        this.closeDrawerView(info, closeWithAnim);

        // Closing cascades through childDrawers, whereas opening cascades through stackedDrawers.
        for (DrawerInfo childInfo : info.childDrawers) {
            if (childInfo.getDrawerView() != null)
                this.closeDrawerView(childInfo, closeWithAnim);
        }

        this.slideClosed(info, closeWithAnim);

        for (DrawerInfo childInfo : info.childDrawers) {
            if (childInfo.getDrawerView() != null)
                this.slideClosed(childInfo, closeWithAnim);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Both -1 values are MATCH_PARENT. Gravity stays NO_GRAVITY, so a child added without
        // params becomes a content view.
        return new DrawerLayoutParams(-1, -1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only a DrawerLayoutParams source keeps its gravity and handle id; margin or plain
        // sources come out with NO_GRAVITY.
        return p instanceof DrawerLayoutParams ? new DrawerLayoutParams((DrawerLayoutParams) p) : p instanceof ViewGroup.MarginLayoutParams ? new DrawerLayoutParams((ViewGroup.MarginLayoutParams) p) : new DrawerLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DrawerLayoutParams(this.getContext(), attrs);
    }

    /**
     * @return current state
     */
    public int getDrawerState() {
        // Combined value last computed by updateDrawerState: idle, dragging or settling.
        return this.drawerState;
    }

    /**
     * close all drawerLayouts
     *
     * @param closeWithAnim close with anim or not
     */
    public void closeAllDrawers(boolean closeWithAnim) {
        // Same two passes as openAllDrawers, closing every registered drawer.
        for (DrawerInfo drawerInfo : this.drawers.values())
            this.closeDrawerView(drawerInfo, closeWithAnim);

        for (DrawerInfo drawerInfo : this.drawers.values())
            this.slideClosed(drawerInfo, closeWithAnim);
    }

    /**
     * Callbacks, restored accessibility and the window-state announcement happen only when the
     * opened bit was set, so repeated idle reports at offset 0 notify once. Both branches clear
     * openState, which drops any leftover opening or closing bit.
     */
    void dispatchDrawerClosed(View drawerView) {
        final DrawerLayoutParams lp = (DrawerLayoutParams) drawerView.getLayoutParams();
        if ((lp.openState & DrawerLayoutParams.FLAG_IS_OPENED) != 0) {

            lp.openState = 0;

            for (DrawerLayout.DrawerListener listener : this.listeners) {
                listener.onDrawerClosed(drawerView);
            }

            this.updateChildrenImportance(drawerView, false);


            // Sent from the root view, and only while this window has focus.
            if (this.hasWindowFocus()) {
                View rootView = this.getRootView();
                if (rootView != null)
                    rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            }
        } else {
            lp.openState = 0;
        }
    }

    /**
     * Mirrors dispatchDrawerClosed. The state becomes the opened flag alone, which clears pending
     * bits, and the announcement is sent from this layout instead of the root.
     */
    void dispatchDrawerOpened(View drawerView) {
        final DrawerLayoutParams lp = (DrawerLayoutParams) drawerView.getLayoutParams();
        if ((lp.openState & DrawerLayoutParams.FLAG_IS_OPENED) == 0) {

            lp.openState = DrawerLayoutParams.FLAG_IS_OPENED;

            for (DrawerLayout.DrawerListener listener : listeners)
                listener.onDrawerOpened(drawerView);

            this.updateChildrenImportance(drawerView, true);

            if (hasWindowFocus())
                this.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        } else {
            lp.openState = DrawerLayoutParams.FLAG_IS_OPENED;
        }
    }

    void dispatchDrawerSlide(View drawerView, float slideOffset) {
        for (DrawerLayout.DrawerListener listener : this.listeners)
            listener.onDrawerSlide(drawerView, slideOffset);
    }

    /**
     * Returns the first child whose gravity equals the value exactly, or null when there is none.
     */
    View findDrawerWithGravity(int gravity){
        for (int i = 0, child = this.getChildCount(); i < child; i++) {
            final View v = this.getChildAt(i);
            if (getDrawerGravity(v) == gravity)
                return v;
        }
        return null;
    }

    /**
     * Re-arming firstLayout makes requests made before the next layout write direct state for
     * onLayout to place.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.firstLayout = true;
    }

    /**
     * Every bound drawer's helper sees the event, even after another helper has claimed it.
     * lastEvent is set only for the duration of the call, so tryCaptureView hit-tests against this
     * exact event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;
        int action = ev.getActionMasked();

        for (DrawerInfo info : this.drawers.values()) {
            if (info.getDrawerView() != null) {
                info.getCallback().lastEvent = ev;
                if (info.getDragHelper().shouldInterceptTouchEvent(ev))
                    handled = true;
                info.getCallback().lastEvent = null;
            }
        }
        switch (action ) {
            case MotionEvent.ACTION_DOWN: {
                touchIntercepted = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchIntercepted = false;
                break;
            }
        }
        // Intercepts when any helper wants the gesture, any child is flagged as peeking, or the
        // flag is still set.
        boolean isDrawerOpen = (handled || this.hasCapturedDrawer() || this.touchIntercepted);

        return isDrawerOpen;
    }

    /**
     * The content child is placed at its margins at its measured size; drawers use only the left
     * margin horizontally.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.inLayoutPass = true;
        final int height = b - t;
        for (int i = 0, child = this.getChildCount(); i < child; ++i) {
            final View v = this.getChildAt(i);
            if (v.getVisibility() == View.GONE)
                continue;

            final DrawerLayoutParams lp = (DrawerLayoutParams) v.getLayoutParams();

            if (this.isContentView(v))
                v.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + v.getMeasuredWidth(), lp.topMargin + v.getMeasuredHeight());
            else {
                final int childWidth = v.getMeasuredWidth();
                final int childHeight = v.getMeasuredHeight();

                final DrawerInfo drawerInfo = this.findDrawerInfo(v);
                if (drawerInfo == null)
                    continue;

                float newOffset;
                int newTop;
                float addMove = (childHeight - drawerInfo.getDragHandle().getHeight());
                // The top equals the layout height minus the visible travel minus the handle
                // height. For a 1000 px layout, a 600 px drawer and a 100 px handle, offset 0
                // gives 900, 0.5 gives 650 and 1 gives 400.
                newTop = height - (int) (lp.slideOffset * addMove) - drawerInfo.getDragHandle().getHeight();

                // The offset is recomputed from the truncated pixel top: 0.333 gives 166 px of
                // travel, top 734, and then 166/500 = 0.332, which listeners hear through
                // setDrawerOffset.
                newOffset = (height - (drawerInfo.getDragHandle().getHeight() + newTop)) / addMove;

                final boolean changeOffset = newOffset != lp.slideOffset;

                v.layout(lp.leftMargin, newTop, lp.leftMargin + childWidth, newTop + childHeight);

                if (changeOffset)
                    this.setDrawerOffset(v, newOffset);
            }
        }

        // When the size changed, drawers still flagged as opening or closing are asked again with
        // animation, so the settle target is recomputed for the new height. requestLayout stays
        // blocked until inLayoutPass is cleared below.
        if (changed) {
            for (DrawerInfo info : this.drawers.values()) {
                if (info.getDrawerView() == null)
                    continue;

                final View child = info.getDrawerView();
                final int state = ((DrawerLayoutParams) child.getLayoutParams()).openState;
                if ((state & DrawerLayoutParams.FLAG_IS_OPENING) != 0)
                    this.openDrawer(child, true);
                else if ((state & DrawerLayoutParams.FLAG_IS_CLOSING) != 0)
                    this.closeDrawer(child, true);
            }
        }

        this.inLayoutPass = false;
        this.firstLayout = false;
    }

    /**
     * Both dimensions must be exact. In the layout editor only, an unspecified dimension becomes
     * 300 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMod = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMod = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMod != MeasureSpec.EXACTLY || heightMod != MeasureSpec.EXACTLY) {
            if (this.isInEditMode()) {
                if (widthMod == MeasureSpec.UNSPECIFIED)
                    widthSize = 300;

                if (heightMod == MeasureSpec.UNSPECIFIED)
                    heightSize = 300;
            } else
                throw new IllegalArgumentException("Must be measured with MeasureSpec.EXACTLY");
        }

        this.setMeasuredDimension(widthSize, heightSize);

        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View v = this.getChildAt(i);
            if (v.getVisibility() == View.GONE)
                continue;

            final DrawerLayoutParams lp = (DrawerLayoutParams) v.getLayoutParams();

            // Content children fill the layout minus their margins. Any child that is neither
            // content nor a registered drawer falls through to the Invalid gravity exception.
            if (this.isContentView(v))
                v.measure(MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            else if (this.isDrawerView(v)) {
                final int vertical = this.getDrawerGravity(v);
                // A second child that reuses the gravity of an already bound drawer throws here.
                DrawerInfo drawerInfo = this.drawers.get(vertical);

                if (drawerInfo == null || drawerInfo.getDrawerView() != null && drawerInfo.getDrawerView() != v)
                    throw new IllegalStateException("Make many same gravity child");

                drawerInfo.setDrawerView(v);

                // The handle is looked up inside the drawer by dragHandleId, and a missing handle
                // throws.
                View handle = v.findViewById(lp.dragHandleId);
                if (handle == null) {
                    throw new IllegalArgumentException("Drag handle not found");
                }

                drawerInfo.setDragHandle(handle);

                // The height also loses minDrawerMargin. In a 1000 px layout with no margins at
                // density 2, 50dp is 100 px, so the drawer is 900 px tall.
                v.measure(MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin - this.minDrawerMargin, MeasureSpec.EXACTLY));
            } else
                throw new IllegalStateException("Invalid gravity");
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved flag does not record which drawer was open, so every drawer child is opened,
        // with animation.
        if (ss.anyDrawerOpen) {
            for (int i = 0, child = this.getChildCount(); i < child; i++) {
                final View v = this.getChildAt(i);
                if (this.isDrawerView(v))
                    this.openDrawer(v);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        for (int i = 0, child = this.getChildCount(); i < child; i++) {
            final DrawerLayoutParams lp = (DrawerLayoutParams) this.getChildAt(i).getLayoutParams();
            // Counts only a state that is exactly opened or exactly opening; a combination such as
            // opened plus closing does not set the flag.
            if (lp.openState == DrawerLayoutParams.FLAG_IS_OPENED || lp.openState == DrawerLayoutParams.FLAG_IS_OPENING)
                ss.anyDrawerOpen = true;
        }

        return ss;
    }

    /**
     * Every bound helper processes the event with lastEvent set. Returning true keeps the rest of
     * the gesture coming to this layout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        for (DrawerInfo info : this.drawers.values()) {
            if (info.getDrawerView() != null) {
                info.getCallback().lastEvent = ev;
                info.getDragHelper().processTouchEvent(ev);
                info.getCallback().lastEvent = null;
            }
        }
        return true;
    }

    /**
     * Returns the first child with the opened bit, or null when none has it.
     */
    @Nullable
    View findOpenDrawer() {
        for (int i = 0, child = this.getChildCount(); i < child; i++) {
            final View v = this.getChildAt(i);
            if ((((DrawerLayoutParams) v.getLayoutParams()).openState & DrawerLayoutParams.FLAG_IS_OPENED) != 0)
                return v;
        }
        return null;
    }

    /**
     * An unregistered gravity reports unlocked.
     */
    public int getDrawerLockMode(int drawerGravity) {
        DrawerInfo info = this.drawers.get(drawerGravity);
        return info != null ? info.getLockMode() : DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    /**
     * lock check
     *
     * @param drawerView drawer to check
     * @return lock state
     */
    @SuppressLint("WrongConstant")
    public int getDrawerLockMode(View drawerView) {
        // Throws for a non-drawer view and otherwise delegates to the gravity lookup.
        if (!this.isDrawerView(drawerView))
            throw new IllegalArgumentException("View " + drawerView + " is not a drawer");

        return this.getDrawerLockMode(((DrawerLayoutParams) drawerView.getLayoutParams()).gravity);
    }

    /**
     * Dropped while inLayoutPass is set, so slide callbacks and the re-issued open and close calls
     * from onLayout don't schedule another pass.
     */
    @Override
    public void requestLayout() {
        if (!this.inLayoutPass)
            super.requestLayout();
    }

    int getDrawerGravity(View drawerView){
        return ((DrawerLayoutParams) drawerView.getLayoutParams()).gravity;
    }
    float getDrawerOffset(View drawerView) {
        return ((DrawerLayoutParams) drawerView.getLayoutParams()).slideOffset;
    }

    /**
     * True only once onMeasure has bound both the drawer view and its handle.
     */
    public boolean isDrawerPresent(int gravity) {
        DrawerInfo info = drawers.get(gravity);
        return info != null && info.getDragHandle() != null && info.getDrawerView() != null;
    }

    /**
     * True when any child's isPeeking flag is set; onViewCaptured clears it for the drawer it
     * captures.
     */
    public boolean hasCapturedDrawer() {
        for (int i = 0, child = this.getChildCount(); i < child; i++) {
            final DrawerLayoutParams lp = (DrawerLayoutParams) this.getChildAt(i).getLayoutParams();
            if (lp.isPeeking)
                return true;
        }
        return false;
    }

    /**
     * A drawer counts as closed when its state is 0 or includes the closing bit, so one animating
     * shut already counts. Unbound drawers are ignored.
     */
    public boolean areAllDrawersClosed() {
        for (DrawerInfo info : this.drawers.values()) {
            if (info.getDrawerView() != null) {
                final int state = ((DrawerLayoutParams) info.getDrawerView().getLayoutParams()).openState;
                if (state != 0 && (state & DrawerLayoutParams.FLAG_IS_CLOSING) == 0)
                    return false;
            }
        }
        return true;
    }

    /**
     * Gravity NO_GRAVITY marks a content child, whatever is registered.
     */
    boolean isContentView(View view){
        return ((DrawerLayoutParams) view.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }
    public boolean isDrawerClosing(int gravity) {
        final View drawer = this.findDrawerWithGravity(gravity);
        return drawer != null && this.isDrawerClosing(drawer);
    }

    /**
     * The closing bit stays set until the settle ends and dispatchDrawerClosed clears the state.
     */
    public boolean isDrawerClosing(View drawerView) {
        if (!this.isDrawerView(drawerView))
            throw new IllegalArgumentException("View is not drawer");

        return (((DrawerLayoutParams) drawerView.getLayoutParams()).openState & DrawerLayoutParams.FLAG_IS_CLOSING) != 0;
    }

    public DrawerLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.listeners = new CopyOnWriteArrayList<>();
        this.drawers = new ConcurrentHashMap<>();
        this.firstLayout = true;

        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setFocusableInTouchMode(true);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // The default 50dp is converted to pixels by display density; index 0 of the styled
        // attribute array overrides it.
        final float density = this.getResources().getDisplayMetrics().density;
        final float minDrawerMargin = 50 * density;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, Attrs.DrawerLayoutStyleable.drawerLayoutAttrs, defStyle, 0);
            this.minDrawerMargin = a.getDimensionPixelSize(0, (int) minDrawerMargin);
            a.recycle();
        } else
            this.minDrawerMargin = (int) minDrawerMargin;

        // Multi-touch events are not split across children; every pointer reaches this layout
        // together.
        this.setMotionEventSplittingEnabled(false);
    }

    /**
     * Gravity decides a child's role: NO_GRAVITY makes it content, and a registered value makes it
     * a drawer whose handle is the descendant with dragHandleId.
     */
    public static class DrawerLayoutParams extends MarginLayoutParams {
        public int gravity;
        @IdRes
        int dragHandleId;
        /**
         * Fraction of the drawer's travel that is visible beyond the handle, from 0 when closed to
         * 1 when fully open. setDrawerOffset writes it and onLayout reads it.
         */
        float slideOffset;
        boolean isPeeking;
        /**
         * Bitmask of the FLAG_IS_ constants. The opening and closing bits mark pending settles,
         * and the dispatch methods replace the whole value when a settle ends.
         */
        int openState;

        public DrawerLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.gravity = Gravity.NO_GRAVITY;
            this.dragHandleId = 0;

            // Gravity is read from index 0 and the handle id from index 1 of this array; missing
            // attributes leave NO_GRAVITY and 0.
            final TypedArray a = context.obtainStyledAttributes(attrs, Attrs.DrawerLayoutStyleable.drawerLayoutParamsAttrs);

            dragHandleId = a.getResourceId(1, 0);
            this.gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public DrawerLayoutParams(@Px int width, @Px int height) {
            super(width, height);
            this.gravity = Gravity.NO_GRAVITY;
            this.dragHandleId = 0;
        }

        /**
         * Copies margins, gravity and handle id; offset, state and peeking start at their
         * defaults.
         */
        public DrawerLayoutParams(@NonNull DrawerLayoutParams source) {
            super(source);
            this.gravity = Gravity.NO_GRAVITY;
            this.dragHandleId = 0;

            this.dragHandleId = source.dragHandleId;
            this.gravity = source.gravity;
        }

        public DrawerLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            this.gravity = Gravity.NO_GRAVITY;
            this.dragHandleId = 0;
        }

        public DrawerLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.gravity = Gravity.NO_GRAVITY;
            this.dragHandleId = 0;
        }

        /**
         * The bits combine; for example, a fully open drawer that is settling shut carries both
         * opened and closing.
         */
        private static final int FLAG_IS_OPENED = 0x1;
        private static final int FLAG_IS_OPENING = 0x2;
        private static final int FLAG_IS_CLOSING = 0x4;
    }

    /**
     * There is one callback per gravity, paired with one ViewDragHelper through setDragHelper,
     * which must be set before onViewReleased or onViewDragStateChanged run.
     */
    protected class ViewDragCallback extends ViewDragHelper.Callback {
        private final int gravity;
        private ViewDragHelper dragHelper;
        /**
         * The event the layout is passing to the helper right now, null at all other times;
         * tryCaptureView reads it.
         */
        private MotionEvent lastEvent;
        ViewDragCallback(int gravity) {
            this.gravity = gravity;
        }
        void setDragHelper(ViewDragHelper dragHelper) {
            this.dragHelper = dragHelper;
        }

        /**
         * Keeps the drawer at its current left, so drags move it only vertically.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        /**
         * Keeps the top between fully open, at layout height minus drawer height, and closed, at
         * layout height minus handle height. With 1000, 600 and 100 the range is 400 to 900. Views
         * not bound to a record pass through unchanged.
         */
        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            for (DrawerInfo info : drawers.values()) {
                if (info.getDrawerView() == child) {
                    int touchHeight = child.getHeight();
                    int inView = info.getDragHandle().getHeight();
                    int height = getHeight();

                    return Math.max(height - touchHeight, Math.min(top, height - inView));
                }
            }
            return top;
        }

        /**
         * Maps every index to this gravity's drawer, so the helper's hit search only ever finds
         * that drawer. It returns -1 when the drawer is not a child and keeps the default order
         * when no record exists.
         */
        @Override
        public int getOrderedChildIndex(int index) {
            final DrawerInfo info = drawers.get(gravity);
            if (info == null)
                return super.getOrderedChildIndex(index);

            for (int i = 0, childCount = DrawerLayout2.this.getChildCount(); i < childCount; i++) {
                if (DrawerLayout2.this.getChildAt(i) == info.getDrawerView())
                    return i;
            }
            return -1;
        }

        /**
         * A nonzero range lets the helper capture a drawer once a vertical move passes touch slop.
         */
        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return DrawerLayout2.this.isDrawerView(child) ? child.getHeight() : 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            ((DrawerLayoutParams) capturedChild.getLayoutParams()).isPeeking = false;
        }

        /**
         * At idle this lets updateDrawerState dispatch opened or closed for the captured view if
         * it ended at offset 1 or 0.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            updateDrawerState(state, this.dragHelper.getCapturedView());
        }

        /**
         * The offset is (layout height - top - handle) / (drawer - handle): with 1000, 600 and
         * 100, top 650 gives 250/500 = 0.5. The invalidate redraws the content so its clip follows
         * the sheet.
         */
        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            for (DrawerInfo info : drawers.values()) {
                if (info.getDrawerView() == changedView) {
                    int touchHeight = changedView.getHeight();
                    int inView = info.getDragHandle().getHeight();

                    int addMove = touchHeight - inView;
                    int childHeight = DrawerLayout2.this.getHeight() - (top + inView);
                    float newOffset = (float) childHeight / addMove;
                    setDrawerOffset(changedView, newOffset);

                    invalidate();
                    break;
                }
            }
        }

        /**
         * The drawer opens on any upward fling (negative yvel), or at zero velocity when more than
         * half its travel is visible; any downward velocity closes it. The target top is the
         * layout height minus the drawer height when opening, or minus the handle height when
         * closing.
         */
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            for (DrawerInfo info : drawers.values()) {
                if (info.getDrawerView() == releasedChild) {
                    float offset = getDrawerOffset(releasedChild);
                    int width = releasedChild.getHeight();
                    int inView = info.getDragHandle().getHeight();

                    // Only the pending bit is added here; the opened bit changes when
                    // updateDrawerState sees the helper go idle.
                    final boolean openState = (yvel < 0) || ((yvel == 0) && (offset > 0.5f));
                    final int baseTop = DrawerLayout2.this.getHeight();
                    final int childTop;
                    if (openState) {
                        childTop = baseTop - width;
                    } else {
                        childTop = baseTop - inView;
                    }

                    DrawerLayoutParams lp = (DrawerLayoutParams) releasedChild.getLayoutParams();
                    if (openState) {
                        lp.openState |= DrawerLayoutParams.FLAG_IS_OPENING;
                    } else {
                        lp.openState |= DrawerLayoutParams.FLAG_IS_CLOSING;
                    }
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), childTop);
                    DrawerLayout2.this.invalidate();
                    break;
                }
            }
        }

        /**
         * Rejects non-drawers, a gravity mismatch and any drawer that is not unlocked. The hit
         * test uses lastEvent, which is set only while the layout passes an event to this helper.
         */
        @Override
        public boolean tryCaptureView(@NonNull View child, int activePointerId) {
            if (!DrawerLayout2.this.isDrawerView(child) || !DrawerLayout2.this.matchesGravity(child, this.gravity) || DrawerLayout2.this.getDrawerLockMode(child) != DrawerLayout.LOCK_MODE_UNLOCKED)
                return false;

            DrawerLayoutParams childInfo = (DrawerLayoutParams) child.getLayoutParams();
            DrawerInfo drawerInfo = findDrawerInfo(child);
            if(drawerInfo == null)
                return false;

            // Capture needs a touch on this drawer's own handle, but each side yields to the other
            // drawer's handle in the cases below.
            boolean result = drawerInfo.isTouchOnDragHandle(lastEvent, false, false);
            // A right drawer that is not fully closed yields when the touch lands on the left half
            // of the left drawer's handle. A left drawer whose state is anything but exactly the
            // opened flag yields to the right half of the right drawer's handle.
            if(this.gravity == Gravity.RIGHT){
                DrawerInfo leftInfo = drawers.get(Gravity.LEFT);
                if(childInfo.openState != 0x0 && leftInfo != null && leftInfo.isTouchOnDragHandle(lastEvent, true, true))
                    return false;
            } else if(this.gravity == Gravity.LEFT){
                DrawerInfo rightInfo = drawers.get(Gravity.RIGHT);
                if(childInfo.openState != 0x1 && rightInfo != null && rightInfo.isTouchOnDragHandle(lastEvent, true, false))
                    return false;
            }

            return result;
        }
    }

    /**
     * Per-gravity record holding the helper, the callback, and the bound drawer and handle views,
     * plus the drawers that follow it: stackedDrawers open with it and childDrawers close with it.
     */
    protected class DrawerInfo{
        private View dragHandle;
        private View drawerView;
        private final ViewDragHelper dragHelper;
        private final ViewDragCallback callback;
        private final List<DrawerInfo> childDrawers = new ArrayList<>();
        private final List<DrawerInfo> stackedDrawers = new ArrayList<>();
        /**
         * An undefined mode reads as unlocked through getLockMode.
         */
        private int lockMode = DrawerLayout.LOCK_MODE_UNDEFINED;

        public DrawerInfo(ViewDragHelper dragHelper, ViewDragCallback callback){
            this.dragHelper = dragHelper;
            this.callback = callback;
        }

        void addChildDrawer(DrawerInfo drawerInfo){
            this.childDrawers.add(drawerInfo);
        }

        void addStackedDrawer(DrawerInfo drawerInfo){
            this.stackedDrawers.add(drawerInfo);
        }

        View getDragHandle() {
            return dragHandle;
        }

        int getLockMode() {
            return lockMode != DrawerLayout.LOCK_MODE_UNDEFINED ? lockMode : DrawerLayout.LOCK_MODE_UNLOCKED;
        }

        View getDrawerView() {
            return drawerView;
        }

        ViewDragCallback getCallback() {
            return callback;
        }

        ViewDragHelper getDragHelper() {
            return dragHelper;
        }

        /**
         * Returns false until both the drawer view and the handle are bound. With isLefts set, the
         * hit rectangle is cut in half: isRight true keeps the left half and false keeps the right
         * half. Without isLefts, isRight has no effect.
         */
        boolean isTouchOnDragHandle(MotionEvent downEvent, boolean isLefts, boolean isRight){
            if(getDrawerView() != null && getDragHandle() != null) {
                View checkView = getDragHandle();
                // Works on a copy so the caller's event keeps its coordinates; the copy is
                // recycled below.
                MotionEvent event = MotionEvent.obtain(downEvent);
                boolean isTouch = false;
                // translate the event into this layout's coordinates
                do {
                    checkView = (View) checkView.getParent();
                    if(checkView != null && checkView != DrawerLayout2.this)
                        event.offsetLocation(-checkView.getX(), -checkView.getY());
                } while (checkView != null && checkView != DrawerLayout2.this);

                // getHitRect reports in the handle's parent's frame. The loop above subtracts the
                // position of each ancestor from that parent up to this layout, moving the point
                // from this layout's frame into that same frame.
                Rect handleRect = new Rect();
                DrawerInfo.this.getDragHandle().getHitRect(handleRect);
                if(isLefts) {
                    if (isRight)
                        handleRect.right = handleRect.left + handleRect.width() / 2;
                    else
                        handleRect.left = handleRect.right - handleRect.width() / 2;
                }

                isTouch = handleRect.contains((int)event.getX(), (int)event.getY());
                event.recycle();
                return isTouch;
            }
            return false;
        }

        void setDragHandle(View v) {
            this.dragHandle = v;
        }

        void setDrawerView(View v) {
            this.drawerView = v;
        }
    }

    /**
     * Writes the superclass state followed by one int, and the Parcel constructor reads them back
     * in that order.
     */
    protected static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                // Without a loader, null is passed on to the two-argument form.
                return this.createFromParcel(in, null);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Set when any child was opened or opening at save time; restoring it opens every drawer.
         */
        boolean anyDrawerOpen;

        SavedState(Parcelable superState) {
            super(superState);
            this.anyDrawerOpen = false;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.anyDrawerOpen ? 1 : 0);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            this.anyDrawerOpen = false;

            this.anyDrawerOpen = in.readInt() != 0;
        }
    }
}
