/*
 * Lifts chosen views out of their places in the view tree and redraws them inside this overlay, at
 * the same screen position and size. addView wraps each child in a ChildPlaceholder, which leaves
 * an empty view in the child's old slot. onMeasure and onLayout then size and place each child
 * from its placeholder, and a global-layout listener on the original parent asks for a new pass
 * when a placeholder moves. The layout claims every touch, and clearPlaceholders returns the
 * children. While it is attached outside edit mode, it is registered with the configuration
 * provider as a wizard observer.
 */
package com.zennolor.avc.diga.musicstreaming.wizard;

import R.ServiceLocator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import app.state.ObservableState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * {@code android.view.ViewGroup} class that overlays its collection of child views to create the "Wizard" functionality.
 *
 * This implementation allows decoupling the wizard overlay from the place where the wizard view is declared in the classic View XML structure.
 *
 */
public class WizardViewHolderLayout extends ViewGroup implements Observer {

    private static final String[] wizardStateNames = new String[]{
            "WIZARD_STATE_NONE",
            "WIZARD_STATE_PLAY_1",
            "WIZARD_STATE_PLAY_2",
            "WIZARD_STATE_PLAY_3",
            "WIZARD_STATE_PLAY_4",
            "WIZARD_STATE_PLAY_5",
            "WIZARD_STATE_PLAY_6",
            "WIZARD_STATE_PLAY_7",
            "WIZARD_STATE_PLAY_8",
            "WIZARD_STATE_RE_STREAMING_1",
            "WIZARD_STATE_RE_STREAMING_2",
            "WIZARD_STATE_RE_STREAMING_3",
            "WIZARD_STATE_SERVICE_1"};
    private final Paint paint = null;
    /**
     * Holds one entry per adopted child, in the order the children were added. onMeasure, onLayout
     * and clearPlaceholders each walk this list.
     */
    private final List<ChildPlaceholder> placeholders = new ArrayList<>();

    public WizardViewHolderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WizardViewHolderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts every adopted child back into its original parent at its original index, then drops the
     * entries. After this the layout has nothing to measure or lay out.
     */
    public void clearPlaceholders() {
        for (final ChildPlaceholder placeholder : placeholders) {
            placeholder.restoreChild();
        }
        placeholders.clear();
    }

    /**
     * Only this one-argument addView adopts a child. A null child is ignored. A child with no
     * parent, or whose parent is not a ViewGroup, throws.
     */
    @Override
    public void addView(View child) {
        if (child == null) {
            return;
        }
        final ViewParent parent = child.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalArgumentException("WizardLayout's child view must has ViewGroup parent.");
        }
        // The placeholder constructor detaches the child from its parent. Without that step,
        // super.addView would throw, because the child would still have a parent.
        final ChildPlaceholder placeholder = new ChildPlaceholder((ViewGroup) parent, child);
        placeholders.add(placeholder);
        super.addView(child);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // When a child is added with params of any other type, ViewGroup converts them through
        // generateLayoutParams(LayoutParams).
        return p instanceof WizardLayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but returning true claims it every time. Touches on
        // this layout therefore never reach the views beneath it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new WizardLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new WizardLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new WizardLayoutParams(p);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Registration happens only outside edit mode, but onDetachedFromWindow removes the
            // observer in every case.
            ServiceLocator.getConfigurationProvider().addWizardObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.getConfigurationProvider().removeWizardObserver(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are not used. Each child is placed where its placeholder sits,
        // measured relative to this layout.
        for (final ChildPlaceholder placeholder : placeholders) {
            placeholder.layoutChild();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpec_specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpec_specMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpec_specSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec_specSize = MeasureSpec.getSize(heightMeasureSpec);
        // At run time only exact sizes are accepted. In edit mode an unspecified dimension falls
        // back to 300 pixels, so width UNSPECIFIED/0 becomes 300, while an AT_MOST dimension of
        // 500 keeps 500.
        if (widthSpec_specMode != MeasureSpec.EXACTLY || heightSpec_specMode != MeasureSpec.EXACTLY) {
            if (!isInEditMode()) {
                throw new IllegalArgumentException("WizardLayout must be measured with MeasureSpec.EXACTLY.");
            }
            if (widthSpec_specMode == MeasureSpec.UNSPECIFIED) {
                widthSpec_specSize = 300;
            }
            if (heightSpec_specMode == MeasureSpec.UNSPECIFIED) {
                heightSpec_specSize = 300;
            }
        }
        setMeasuredDimension(widthSpec_specSize, heightSpec_specSize);
        // Each child gets its placeholder's last measured size. If the placeholder has not been
        // measured in its own parent yet, that size is 0 and the child is measured at EXACTLY 0.
        for (final ChildPlaceholder placeholder : placeholders) {
            placeholder.measureChild();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ObservableState) {
            ((ObservableState) observable).getState();
        }
    }

    /**
     * This is the type that checkLayoutParams tests for. It carries only width and height.
     */
    public static class WizardLayoutParams extends ViewGroup.LayoutParams {

        public WizardLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WizardLayoutParams(int width, int height) {
            super(width, height);
        }

        public WizardLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Moves a child out of its original parent into this layout, leaving an empty view in its place
     * whose position and size the child then follows.
     */
    private class ChildPlaceholder implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View child;
        /**
         * Records the child's slot in its original parent so that restoreChild can reuse it. The
         * value is not updated if siblings are added or removed in that parent later.
         */
        private final int index;
        private final ViewGroup parent;
        private final View placeholder;

        /**
         * Finds the child by identity among the parent's direct children. If the child is not
         * there, the constructor throws before changing anything.
         */
        ChildPlaceholder(ViewGroup parent, View child) {
            int index = -1;
            final int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                if (parent.getChildAt(i) == child) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                throw new IllegalStateException("Child not found");
            }
            this.index = index;
            this.parent = parent;
            this.child = child;
            this.placeholder = new View(getContext());

            // The placeholder is inserted first, at the child's index and with the child's own
            // params object, so it takes over the same place and size. For example, a child at
            // index 2 is pushed to 3 and then removed, which leaves the placeholder at 2.
            parent.addView(placeholder, index, child.getLayoutParams());
            parent.removeView(child);
            // This listener keeps the child following its placeholder through later layout passes
            // of the original parent. restoreChild removes it.
            parent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        void layoutChild() {
            final int[] locationPlaceholder = new int[2];
            placeholder.getLocationOnScreen(locationPlaceholder);
            final int[] locationWizard = new int[2];
            WizardViewHolderLayout.this.getLocationOnScreen(locationWizard);
            // Converts the placeholder's screen position into this layout's coordinates. A
            // placeholder at (120, 340) with this layout at (0, 80) gives a child origin of (120,
            // 260).
            final int xStart = locationPlaceholder[0] - locationWizard[0];
            final int yStart = locationPlaceholder[1] - locationWizard[1];
            // Uses the placeholder's measured size, which matches the size measureChild gave the
            // child.
            child.layout(xStart, yStart, xStart + placeholder.getMeasuredWidth(), yStart
                    + placeholder.getMeasuredHeight());
        }

        void measureChild() {
            child.measure(MeasureSpec.makeMeasureSpec(placeholder.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(placeholder.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        void restoreChild() {
            // The child must leave this layout first, because a view can be added to a parent only
            // while it has no parent.
            WizardViewHolderLayout.this.removeView(child);
            parent.removeView(placeholder);
            // The placeholder still holds the child's original params object, while the child was
            // given converted WizardLayoutParams when it was added here. Passing the placeholder's
            // params restores the params the original parent expects.
            parent.addView(child, index, placeholder.getLayoutParams());
            parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            // A layout change in the host parent may move or resize a placeholder; then this
            // layout is measured, laid out and drawn again. A child that already follows its
            // placeholder asks for nothing, or each layout would ask for the next.
            final int[] locationPlaceholder = new int[2];
            placeholder.getLocationOnScreen(locationPlaceholder);
            final int[] locationChild = new int[2];
            child.getLocationOnScreen(locationChild);
            if (locationChild[0] != locationPlaceholder[0] || locationChild[1] != locationPlaceholder[1]
                    || child.getWidth() != placeholder.getWidth() || child.getHeight() != placeholder.getHeight()) {
                WizardViewHolderLayout.this.requestLayout();
                WizardViewHolderLayout.this.invalidate();
            }
        }
    }
}
