/*
 * Hosts the speaker list and turns system drag events into row hover states, drop decisions and
 * callbacks to one DragOperationListener. A drag is accepted when its local state is a
 * DraggableLayout inside one of this list's rows, and the row position and drag type are then
 * remembered. Location events forward hover states to the row under the pointer, and a drag near
 * the top or bottom edge scrolls the list through a shared static handler. On drop the target row
 * decides whether a speaker or a queue landed. On end the listener hears onDragFinished and the
 * state resets.
 */
package com.zennolor.musiccontrol.ui.widget;

import R.DebugLog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

public class SpeakerSelectListView extends ListView implements View.OnDragListener {
	public interface DragOperationListener {
		void onDrop(int touchTarget, boolean speakerAdded, boolean playbackStarted);
		void onDragStarted(int initialIndex, DraggableLayout.DraggableType dragType, int itemIndex);
		void onDragFinished();
	}

	/**
	 * NONE means no drag is in progress. The drop and finish paths do nothing while it is NONE.
	 */
	private DraggableLayout.DraggableType dragType;
	private SpeakerSelectListItemView hoveredItem;
	/**
	 * True after the pointer leaves the list, so ACTION_DRAG_ENDED reports a drop at -1 for a drag
	 * released outside.
	 */
	private boolean dragExited;
	private int draggedPosition;
	private DragOperationListener operationListener;
	/**
	 * -1 means idle, 0 scrolls up and 1 scrolls down. It is guarded by scrollLock.
	 */
	private int scrollDirection;
	private final Object scrollLock = new Object();
	private final static int ACTION_SCROLL = 1;
	/**
	 * One static handler serves every list. Each message carries its list in an object array, so
	 * the step runs on the right instance. The no-argument Handler binds to the looper of the
	 * thread that first loads this class.
	 */
	private static Handler handler;

	static {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Object[] objects;
				SpeakerSelectListView listView;

				objects = (Object[]) msg.obj;
				listView = (SpeakerSelectListView) objects[0];
				switch (msg.what){
					case ACTION_SCROLL:
						listView.autoScrollStep();
						break;
					default:
						super.handleMessage(msg);
				}
			}
		};
	}

	public SpeakerSelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		draggedPosition = INVALID_POSITION;
		dragType = DraggableLayout.DraggableType.NONE;
		scrollDirection = -1;
		initDragListener();
	}

	private void initDragListener() {
		setOnDragListener(this);
	}

	private boolean isDragStarted() {
		return(dragType != DraggableLayout.DraggableType.NONE);
	}

	/**
	 * Forwards the drop only while a drag is in progress. The result tells whether a listener
	 * received it.
	 */
	private boolean performOnDrop(int index, boolean speakerAdded,
			boolean playbackStarted) {
		boolean result = false;
		
		DebugLog.logVerbose(false,"SpeakerSelectListView","performOnDrop");
		
		DebugLog.logVerbose(false,"SpeakerSelectListView",
				"position = " + index + " needCombineSpeaker = " + speakerAdded + " needQueueMove = " + playbackStarted);

		if (isDragStarted() == false) {
			DebugLog.logVerbose(false,"SpeakerSelectListView","not started");
			return false;
		}

		if (null != operationListener) {
			operationListener.onDrop(index, speakerAdded, playbackStarted);
			result = true;
		}
		return result;
	}

	/**
	 * dragType is cleared before notifying, so any later drop or finish call for this drag is
	 * ignored.
	 */
	private boolean performOnFinishDragging() {
		boolean result = false;
		
		DebugLog.logVerbose(false,"SpeakerSelectListView","performOnFinishDragging");

		if (isDragStarted() == false) {
			DebugLog.logVerbose(false,"SpeakerSelectListView","not started");
			return false;
		}

		dragType = DraggableLayout.DraggableType.NONE;
		if (null != operationListener) {
			operationListener.onDragFinished();
			result = true;
		}
		return result;
	}

	/**
	 * Recording the type is what arms the drop and finish paths, and it happens even without a
	 * listener.
	 */
	private boolean performOnStartDragging(int initialIndex,
			DraggableLayout.DraggableType dragType, int dragTarget) {
		boolean result = false;
		
		DebugLog.logVerbose(false,"SpeakerSelectListView","performOnStartDragging");

		DebugLog.logVerbose(false,"SpeakerSelectListView",
				"position = " + initialIndex + " type = " + dragType + " itemPos = " + dragTarget);
		this.dragType = dragType;
		if (null != operationListener) {
			operationListener.onDragStarted(initialIndex, dragType, dragTarget);
			result = true;
		}
		return result;
	}
	
	private void cancelAutoScroll() {
		synchronized(scrollLock) {
			handler.removeMessages(ACTION_SCROLL);
		}
	}

	/**
	 * Scrolls one item past the visible edge in the current direction and schedules the next step
	 * 500 ms later. This repeats until stopAutoScroll sets the direction to -1, after which a step
	 * does nothing and the chain ends.
	 */
	private void autoScrollStep() {
		synchronized(scrollLock) {
			int direction = scrollDirection;
			int topIndex = this.getFirstVisiblePosition();
			int lastIndex = this.getLastVisiblePosition();
			switch (direction) {
			case 0:
				smoothScrollToPosition(topIndex - 1);
				scheduleAutoScroll();
				break;
			case 1:
				smoothScrollToPosition(lastIndex + 1);
				scheduleAutoScroll();
				break;
			}
		}
	}
	
	private void scheduleAutoScroll() {
		synchronized(scrollLock) {
			Object[] data = new Object[1];
			data[0] = this;
			Message msg = handler.obtainMessage(ACTION_SCROLL, data);
			handler.sendMessageDelayed(msg, 500);
		}
	}
	
	/**
	 * Starts only from idle. While a scroll is running, a call with the other direction is ignored
	 * until stopAutoScroll.
	 */
	private void startAutoScroll(int direction) {
		synchronized(scrollLock) {
			if (scrollDirection == -1) {
				scrollDirection = direction;
				autoScrollStep();
				return;
			}
		}
	}
	
	/**
	 * Resetting the direction as well as removing the pending messages means a step that still
	 * runs finds -1 and does not reschedule.
	 */
	private void stopAutoScroll() {
		synchronized(scrollLock) {
			scrollDirection = -1;
			cancelAutoScroll();
		}
	}

	@Override
	public boolean onDrag(View target, DragEvent dropEvent) {
		DebugLog.logVerbose(false,"SpeakerSelectListView","onDrag " + target.toString());
		DebugLog.logVerbose(false,"SpeakerSelectListView",
				"Action Code = " + dropEvent.getAction());

		Object subscriber = dropEvent.getLocalState();
		if (!(subscriber instanceof DraggableLayout)) {
			DebugLog.logVerbose(false,"SpeakerSelectListView","Not DraggableLayout");
			return false;
		}

		int action = dropEvent.getAction();
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			DebugLog.logVerbose(false,"SpeakerSelectListView","ACTION_DRAG_STARTED");
		{
			int layout[] = { 0,0 };
			target.getLocationOnScreen(layout);

			SpeakerSelectListItemView view = null;
			Object dragObj = dropEvent.getLocalState();
			DraggableLayout subscriber2 = (DraggableLayout) dragObj;
			View parentView = subscriber2;
			// Walk up to the list row that holds the dragged view
			while (parentView != null) {
				// The row must be a direct child of this list. Item views nested deeper in the
				// tree are passed over.
				if ((parentView instanceof SpeakerSelectListItemView)
						&& parentView.getParent().equals(this)) {
					view = (SpeakerSelectListItemView) parentView;
					break;
				}
				parentView = (parentView.getParent() instanceof View) ? (View) parentView.getParent() : null;
			}
			if (null == view) {
				return false;
			}else{
				draggedPosition = getPositionForView(view);
			}

			// getPositionForView gives -1 when the view is not part of the list, and the drag is
			// then refused.
			if (draggedPosition == -1) {
				return false;
			}

			// The child index is the adapter position minus the first visible position. For
			// example, position 7 with first visible 5 is child 2.
			int topPosition = getFirstVisiblePosition();
			SpeakerSelectListItemView draggedItem = 
			(SpeakerSelectListItemView) getChildAt(draggedPosition - topPosition); 
			DraggableLayout dragTarget = (DraggableLayout) dropEvent.getLocalState(); 
			DraggableLayout.DraggableType type = dragTarget.getType();
			// The dragged view's index inside its row, 0 for the main speaker, is passed to the
			// listener as the item index.
			int dragTargetPosition = draggedItem.getItemPos(dragTarget);
			performOnStartDragging(draggedPosition, type, dragTargetPosition);
			invalidateViews();
		}
		break;
		case DragEvent.ACTION_DRAG_LOCATION:
			DebugLog.logVerbose(false,"SpeakerSelectListView","ACTION_DRAG_LOCATION");
			DebugLog.logVerbose(false,"SpeakerSelectListView",
					"x = " + dropEvent.getX() + " y = " + dropEvent.getY());
			{
				// The position under the pointer. Off any row, the event is ignored and hover and
				// scrolling stay as they were.
				int pos = pointToPosition((int) dropEvent.getX(), (int) dropEvent.getY());
			
				if (pos == -1) {
					return false;
				}
				int topPosition = getFirstVisiblePosition();
				View hoveredView = getChildAt(pos - topPosition);
				if (hoveredView instanceof SpeakerSelectListItemView) {
					SpeakerSelectListItemView hoveredItem = (SpeakerSelectListItemView) hoveredView;
					// The same row gets MOVE. A new row gets ENTERED after the previous row gets
					// EXITED, so at most one row is hovered.
					if (this.hoveredItem == hoveredItem) {
						this.hoveredItem.onCustomDragEvent2(SpeakerSelectListItemView.DragState.MOVE, dropEvent);
					} else {
						if (this.hoveredItem != null) {
							this.hoveredItem.onCustomDragEvent2(SpeakerSelectListItemView.DragState.EXITED, dropEvent);
						}
						hoveredItem.onCustomDragEvent2(SpeakerSelectListItemView.DragState.ENTERED, dropEvent);
						this.hoveredItem = hoveredItem;
					}
				}
			}
			// Content drags of these three types never auto-scroll.
			if ((dragType == DraggableLayout.DraggableType.MCU_CONTENT)
				|| (dragType == DraggableLayout.DraggableType.SPOTIFY)
				|| (dragType == DraggableLayout.DraggableType.TORLENIA)) {
				break;
			}
			// Auto-scroll when the drag is near the top or bottom edge
			event_CHECK: {
				int pos = pointToPosition((int)dropEvent.getX(), (int)dropEvent.getY());
				if (pos == -1) {
					break event_CHECK;
				}
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();  
				int touchPoint = (int) dropEvent.getY();
				int listVisibleHeight = getHeight();
				// A 40 dp edge band is converted to pixels with rounding. At density 2.0 that
				// gives 80 px, so y ≤ 80 scrolls up, y ≥ height − 80 scrolls down, and anywhere in
				// between stops.
				int scrollMargin = 40;  
				int scrollHeight = (int) (scrollMargin * displayMetrics.density + 0.5f);
				if (scrollHeight >= touchPoint) {
					startAutoScroll(0); 
				} else {
					if ((listVisibleHeight - scrollHeight) <= touchPoint) {
						startAutoScroll(1);  
					} else {
						stopAutoScroll();  
					}
				}
			}
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			DebugLog.logVerbose(false,"SpeakerSelectListView","ACTION_DRAG_ENTERED");
			dragExited = false;
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			// Leaving the list stops scrolling and un-highlights the hovered row.
			dragExited = true;
			stopAutoScroll();
			DebugLog.logVerbose(false,"SpeakerSelectListView","ACTION_DRAG_EXITED");
			if (hoveredItem != null) {
				hoveredItem.onCustomDragEvent2(SpeakerSelectListItemView.DragState.EXITED, dropEvent);
				hoveredItem = null;
			}
			break;
		case DragEvent.ACTION_DROP:
			DebugLog.logVerbose(false,"SpeakerSelectListView","ACTION_DROP");
		{
			boolean speakerAdded = false;  
			boolean playbackStarted = false;  
			// A drop off any row keeps pos at -1 and both flags false, and it is still reported.
			int pos = pointToPosition((int)dropEvent.getX(), (int)dropEvent.getY());
			if (pos != -1){
				int top = getFirstVisiblePosition();
				View view = getChildAt(pos - top);

				if (view instanceof SpeakerSelectListItemView) {
					SpeakerSelectListItemView item = (SpeakerSelectListItemView) view;
					speakerAdded = item.isSpeakerDropTarget(dropEvent);
					playbackStarted = item.isQueueDropTarget(dropEvent);

					// Dropping a speaker or a queue back onto its own row sends no callback,
					// though ENDED still finishes the drag. A plain drop on the same row is
					// reported.
					if (pos == draggedPosition) {
						DebugLog.logVerbose(false,"SpeakerSelectListView","drop same position");
						if (speakerAdded || playbackStarted) {
							break;
						}
					}
				}
			}
			performOnDrop(pos, speakerAdded, playbackStarted);
			invalidateViews();
		}
		break;
		case DragEvent.ACTION_DRAG_ENDED:
			DebugLog.logVerbose(false,"SpeakerSelectListView","ACTION_DRAG_ENDED");
			stopAutoScroll();
			if (hoveredItem != null) {
				hoveredItem.onCustomDragEvent2(SpeakerSelectListItemView.DragState.EXITED, dropEvent);
				hoveredItem = null;
			}

			// No ACTION_DROP reaches the list for a drag released outside it, so the drop is
			// reported here as -1.
			if (dragExited) {
				performOnDrop(-1, false, false);
			}

			// Runs after any outside drop, so listeners always see onDrop before onDragFinished.
			draggedPosition = -1;
			performOnFinishDragging();
			invalidateViews();
			break;
		}
		// Every handled action returns true, which keeps the list subscribed for the rest of the
		// drag.
		return true;
	}

	public void setOnDragOperationListener(DragOperationListener listener) {
		operationListener = listener;
	}
}
