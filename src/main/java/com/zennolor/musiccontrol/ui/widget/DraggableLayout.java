/*
 * Base for list items that start a platform drag-and-drop when the icon is touched and moved, or
 * report a click when it is tapped. Construction inflates the subclass layout through
 * inflateLayout, which binds titleText and iconView and makes this view the icon's touch listener.
 * onTouch turns movement into either a startDrag call carrying this view as local state or an
 * unavailability toast. onDragEvent shows the dragged view again when the drag ends, and the type
 * decides whether an item takes part at all.
 */
package com.zennolor.musiccontrol.ui.widget;

import R.DebugLog;
import R.UiUtil;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import com.zennolor.musiccontrol.R;

import app.res.StyleableIds;
import app.speaker.SpeakerSelectItemData;

abstract public class DraggableLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * NONE turns off both touch and drag handling; XML stores the ordinal, so reordering these
     * constants changes what existing layouts mean.
     */
    public enum DraggableType { NONE, DRAGGABLE_SPEAKER, QUEUE, MCU_CONTENT, SPOTIFY, TORLENIA }

    private class DragShadow extends View.DragShadowBuilder {
        public DragShadow(View view) {
            super(view);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            View view = getView();

            if (view != null) {
                outShadowSize.set(view.getWidth(), view.getHeight());
                // Puts the finger 15 px from the shadow's left edge and at its vertical centre.
                outShadowTouchPoint.set(15, view.getHeight() / 2);
            }
        }
    }

    protected AdapterView.OnItemClickListener itemClickListener;
    protected int position;
    protected DraggableType type = DraggableType.NONE;

    protected ImageView iconView;
    protected ScrollingTextView titleText;

    /**
     * Set once movement passes the threshold, so a gesture starts at most one drag or toast and is
     * not also reported as a click; reset on ACTION_UP and ACTION_CANCEL.
     */
    private boolean dragStarted;
    private boolean initialized;
    /**
     * Icon-relative position of the last accepted ACTION_DOWN, used as the origin for the movement
     * threshold.
     */
    private PointF touchDown = new PointF();

    public DraggableLayout(Context context) {
        super(context);
        init();
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        init();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.draggableLayout);
        // Index 0 of the styleable array is read as an ordinal into DraggableType; a missing
        // attribute gives NONE, and values outside 0 to 5 throw.
        int typeInt = typedArray.getInteger(0, DraggableType.NONE.ordinal());
        type = DraggableType.values()[typeInt];
        typedArray.recycle();
    }

    protected abstract int getLayoutId();

    /**
     * Runs from both constructors, so an inflateLayout override executes before the subclass's own
     * field initializers and constructor body.
     */
    private void init() {
        initialized = false;
        inflateLayout();

        // Subclasses overriding inflateLayout() must call the super implementation
        if (!initialized) {
            throw new RuntimeException("super init not called");
        }
    }

    private void showUnavailableToast() {
        ToastHelper.getInstance().showToast(getContext(), R.string.dragdrop_unavailable, Toast.LENGTH_SHORT);
    }

    /**
     * Sets the flag that init checks and attaches the touch listener to the icon, so drags can
     * start only from the icon.
     */
    protected View inflateLayout() {
        initialized = true;

        int layoutId = getLayoutId();

        // A subclass returning 0 gets vi_draggable; any layout used must contain iconView, which
        // is dereferenced straight away.
        if (layoutId == 0) {
            layoutId = R.layout.vi_draggable;
        }

        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);

        titleText = view.findViewById(R.id.titleText);
        iconView = view.findViewById(R.id.iconView);
        iconView.setOnTouchListener(this);

        return view;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener, int position) {
        itemClickListener = listener;
        this.position = position;
    }

    @ColorInt
    public int getTextColor() {
        if (titleText != null) {
            return titleText.getCurrentTextColor();
        }

        return 0;
    }

    public DraggableType getType() {
        return type;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        DebugLog.logVerbose(false, "DraggableLayout", "onDragEvent");
        DebugLog.logVerbose(false, "DraggableLayout", "type = " + type);

        Object data = event.getLocalState();

        // Drags carrying other local state are ignored; returning false at ACTION_DRAG_STARTED
        // also stops further events for that drag reaching this view.
        if (!(data instanceof DraggableLayout)) {
            DebugLog.logVerbose(false, "DraggableLayout", "Not DraggableLayout");
            return false;
        }

        if (type == DraggableType.NONE) {
            return false;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_DRAG_STARTED");
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_DRAG_ENDED");
                final View view = (View) data;

                // The source view was hidden at ACTION_CANCEL; a posted runnable shows it again
                // unless the source is a QUEUE item.
                if (((DraggableLayout) data).getType() != DraggableType.QUEUE) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case DragEvent.ACTION_DROP:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_DROP");
                break;
        }

        return super.onDragEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DebugLog.logVerbose(false, "DraggableLayout", "onTouch");
        DebugLog.logVerbose(false, "DraggableLayout", view.toString());

        if (type == DraggableType.NONE) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_DOWN");

                // Declines presses before UiUtil.isIntervalElapsed(300L) reports true, and presses
                // by any pointer other than id 0.
                if (!UiUtil.isIntervalElapsed(300L)) {
                    return false;
                }

                if (event.getPointerId(event.getActionIndex()) != 0) {
                    return false;
                }

                touchDown.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_MOVE");

                if (!dragStarted) {
                    // More than 5 px on either axis counts as a drag; a move from (10, 10) to (13,
                    // 16) qualifies through its 6 px vertical change.
                    if (Math.abs(touchDown.x - event.getX()) > 5 || Math.abs(touchDown.y - event.getY()) > 5) {
                        // These three types cannot be dragged and show a toast instead, but
                        // dragStarted is still set so the gesture is not also reported as a click.
                        if (type == DraggableType.MCU_CONTENT || type == DraggableType.SPOTIFY || type == DraggableType.TORLENIA) {
                            showUnavailableToast();
                        } else {
                            startDrag(ClipData.newPlainText("", ""), new DragShadow(this), this, 0);
                        }

                        dragStarted = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_UP");

                if (!dragStarted) {
                    if (itemClickListener != null) {
                        // Parent, view and id are passed as null, null and 0, so listeners can
                        // rely only on the position.
                        itemClickListener.onItemClick(null, null, position, 0);
                    }
                }

                dragStarted = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                DebugLog.logVerbose(false, "DraggableLayout", "ACTION_CANCEL");

                // A cancel with no drag yet still starts the drag or shows the toast, and
                // draggable types then hide this view until ACTION_DRAG_ENDED shows it again.
                if (!dragStarted) {
                    if (type == DraggableType.MCU_CONTENT || type == DraggableType.SPOTIFY || type == DraggableType.TORLENIA) {
                        showUnavailableToast();
                    } else {
                        startDrag(ClipData.newPlainText("", ""), new DragShadow(this), this, 0);
                    }
                }

                if (type != DraggableType.MCU_CONTENT && type != DraggableType.SPOTIFY && type != DraggableType.TORLENIA) {
                    setVisibility(View.INVISIBLE);
                }

                dragStarted = false;
                break;
            default:
                DebugLog.logVerbose(false, "DraggableLayout", "event.getAction() = " + event.getAction());
                return false;
        }

        return true;
    }

    public void setFocus(SpeakerSelectItemData data) {
        titleText.setData(data);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setImageFilter(ColorFilter filter) {
        if (iconView != null) {
            iconView.setColorFilter(filter);
        }
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    public void setType(DraggableType type) {
        this.type = type;
    }
}
