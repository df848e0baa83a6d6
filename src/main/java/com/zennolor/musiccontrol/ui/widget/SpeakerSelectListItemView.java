/*
 * Renders one row of the speaker selection list, either as a section header with an advanced
 * toggle or as a device row holding a speaker group, its playback content and a play/stop control.
 * bindItem pushes an item's state into child views that onFinishInflate looks up, and it rebuilds
 * the speaker container with one draggable view per extra group member. During a drag the list
 * calls onCustomDragEvent2 with enter, move and exit states, which drive the background highlight
 * and the queueHovered flag. isSpeakerDropTarget and isQueueDropTarget then decide what a drop
 * means. Clicks reach the host only through the playback and section listeners.
 */
package com.zennolor.musiccontrol.ui.widget;

import R.DebugLog;
import R.MediaUtils;
import R.PrefUtil;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;

import java.util.ArrayList;

import app.player.Selector;

public class SpeakerSelectListItemView extends RelativeLayout {
	public enum DragState {ENTERED, MOVE, EXITED}

	public interface PlaybackToggleListener {
		boolean onToggle(boolean playback);
	}

	public interface SectionToggleListener {
		void onToggle(boolean opened);
	}

	/**
	 * Set on each bind. It gates the overlay drawing, the tinting, queue hovering and the play
	 * button.
	 */
	private boolean active;
	private app.speaker.SpeakerSelectItemData.ItemType layoutType;
	private View deviceLayout;
	private View sectionLayout;
	private DraggableSpeakerView speakerView;
	private ImageButton playbackButton;
	private ProgressBar progressBar;
	private LinearLayout slaveContainer;
	private DraggableQueueView queueView;
	private ToggleButton advancedToggle;
	private LinearLayout contentContainer;
	private boolean playing;
	private WaveAnimationLineView waveAnimationView;
	private SpeakerGroupBackgroundView backgroundView;
	/**
	 * Set on a QUEUE drag's ENTERED for inactive rows and cleared on EXITED. isQueueDropTarget
	 * reads it at drop time.
	 */
	private boolean queueHovered;
	private ObjectAnimator waveAnimator = null;
	private PlaybackToggleListener playbackToggleListener;
	private SectionToggleListener sectionToggleListener;

	public SpeakerSelectListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Removes every child, including speaker views added by an earlier bind, and then puts the
	 * main speaker back so it is child 0 again. Without this, a rebind would keep the previous
	 * item's extra speakers.
	 */
	private void resetContainer() {
		slaveContainer.removeAllViews();

		//追加
		slaveContainer.addView(speakerView);
	}

	/**
	 * Only ALLPLAY devices can be dragged as speakers, and not while MediaUtils reports playback
	 * as blocked. Every other device type gets NONE.
	 */
	private DraggableLayout.DraggableType dragTypeFor(Device.DeviceType deviceType) {
		DraggableLayout.DraggableType type = DraggableLayout.DraggableType.NONE;
		switch (deviceType) {
			case ALLPLAY:
				if(MediaUtils.isPlaybackBlocked()){
					type = DraggableLayout.DraggableType.NONE;
				}else {
					type = DraggableLayout.DraggableType.DRAGGABLE_SPEAKER;
				}
				break;
			default:
				break;
		}
		return type;
	}

	private boolean isPlaying() {
		return playing;
	}

	private boolean isSectionLayout(){
		return (layoutType == app.speaker.SpeakerSelectItemData.ItemType.SECTION);
	}

	/**
	 * Returns false when no listener is set, otherwise whatever the listener answers. The click
	 * handler ignores the result.
	 */
	private boolean notifyPlaybackToggle(boolean toPlay) {
		boolean accepted = false;
		if (null != playbackToggleListener) {
			accepted = playbackToggleListener.onToggle(toPlay);
		}
		return accepted;
	}

	/**
	 * Stores the AdvancedSpeaker preference only when a section listener exists, which happens
	 * only on section rows. Device rows return false and store nothing.
	 */
	private boolean onAdvancedToggled(boolean isChecked) {
		if (null != sectionToggleListener) {
			PrefUtil.putBooleanPref(getContext(), "AdvancedSpeaker", isChecked);
			sectionToggleListener.onToggle(isChecked);
			return true;
		}
		return false;
	}

	private void setDraggingOver(boolean on) {
		backgroundView.setDraggingOver(on);
	}

	/**
	 * Types other than DEVICE and SECTION record the type but leave the visibility of both layouts
	 * unchanged.
	 */
	private void setLayoutType(app.speaker.SpeakerSelectItemData.ItemType layoutType) {
		this.layoutType = layoutType;
		switch (layoutType) {
			case DEVICE:
				deviceLayout.setVisibility(VISIBLE);
				sectionLayout.setVisibility(GONE);
				break;
			case SECTION:
				deviceLayout.setVisibility(GONE);
				sectionLayout.setVisibility(VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Fades the wave view to visible or hidden starting from its current alpha, so a half-finished
	 * fade continues instead of jumping, and swaps the button icon to match. A running fade is
	 * cancelled first so two animators never compete for alpha. If alpha already equals the
	 * target, no animator is made and waveAnimator becomes null.
	 */
	private void setPlaybackState(boolean playing) {
		this.playing = playing;
		ObjectAnimator animator = null;
		if (waveAnimator != null && waveAnimator.isRunning()) {
			waveAnimator.cancel();
		}
		if (playing) {
			waveAnimationView.setVisibility(VISIBLE);
			if(waveAnimationView.getAlpha() != 1) {
				animator = ObjectAnimator.ofFloat(waveAnimationView, "Alpha",
						waveAnimationView.getAlpha(), 1f);
			}
		} else {
			if(waveAnimationView.getAlpha() != 0){

				animator = ObjectAnimator.ofFloat(waveAnimationView, "Alpha",
						waveAnimationView.getAlpha(), 0f);
			}
		}
		if(animator != null) {
			animator.setDuration(500);
			animator.start();
		}
		waveAnimator = animator;

		int drawable_id = playing ? R.drawable.ws199a_play_icon : R.drawable.ws199a_stop_icon;
		Drawable drawable = getResources().getDrawable(drawable_id);
		playbackButton.setImageDrawable(drawable);
	}

	private void setProgressVisibility(boolean isBuffering) {
		progressBar.setVisibility(isBuffering ? VISIBLE : GONE);
	}

	public ImageView getQueueImageView() {
		return queueView.getQueueImageView();
	}

	/**
	 * Returns the child index of targetView in the speaker container, where the main speaker is
	 * index 0. A view that is not found also yields 0.
	 */
	public int getItemPos(DraggableLayout targetView) {
		int pos = 0;
		int childCount = slaveContainer.getChildCount();
		for (int index = 0; index < childCount; index++) {
			if (targetView == slaveContainer.getChildAt(index)) {
				pos = index;
				break;
			}
		}

		DebugLog.logVerbose(false,"SpeakerSelectListItemVi","getItemPos pos = " + pos);
		return pos;
	}

	/**
	 * True only for a non-section row when both the dragged view and this row's main speaker are
	 * draggable speakers and the drop point lies in the background's hit rect. The point tested is
	 * the drop's x with y 0, checked against the hit rect in its parent's coordinates.
	 */
	public boolean isSpeakerDropTarget(DragEvent dropEvent) {
		if (isSectionLayout()) return false;
		DraggableLayout subscriber = (DraggableLayout) dropEvent.getLocalState();
		if (subscriber.getType() != DraggableLayout.DraggableType.DRAGGABLE_SPEAKER) {
			return false;
		}
		if (speakerView.getType() != DraggableLayout.DraggableType.DRAGGABLE_SPEAKER) {
			return false;
		}

		Rect targetRect = new Rect();
		backgroundView.getHitRect(targetRect);
		return targetRect.contains((int)dropEvent.getX(), 0);
	}

	/**
	 * A queue drop counts only if the drag carries a QUEUE view and an earlier ENTERED on this row
	 * set queueHovered. That happens only for inactive rows.
	 */
	public boolean isQueueDropTarget(DragEvent dropEvent) {
		if (isSectionLayout()) return false;
		DraggableLayout subscriber = (DraggableLayout) dropEvent.getLocalState();
		if (subscriber.getType() != DraggableLayout.DraggableType.QUEUE) {
			return false;
		}
		return queueHovered;
	}

	/**
	 * Handles the hover states that the list forwards. EXITED clears the highlight and
	 * queueHovered for any drag. A QUEUE drag highlights an inactive row only on ENTERED. A
	 * speaker drag re-evaluates the highlight on every ENTERED and MOVE from the current x. Other
	 * drag types change nothing.
	 */
	public boolean onCustomDragEvent2(DragState state, DragEvent event) {
		DebugLog.logVerbose(false,"SpeakerSelectListItemVi",
				"onCustomDragEvent()" + state + " " + toString());

		if (isSectionLayout()) return false;

		if (state == DragState.EXITED) {
			setDraggingOver(false);
			queueHovered = false;
			return true;
		}
		Object subscriber = event.getLocalState();
		if (subscriber instanceof DraggableLayout) {
			DraggableLayout layout = (DraggableLayout) subscriber;
			DraggableLayout.DraggableType type = layout.getType();
			switch (type) {
				case QUEUE:
					if (!active) {
						if (state == DragState.ENTERED) {
							setDraggingOver(true);
							queueHovered = true;
						}
					} else {
						return false;
					}
					break;
				case DRAGGABLE_SPEAKER:
					setDraggingOver(isSpeakerDropTarget(event));
					break;
			}
		}

		// Apart from EXITED the result is always false, and SpeakerSelectListView ignores the
		// return value.
		return false;
	}

	/**
	 * Fills the whole row with the overlay paint only for an active row that is also activated.
	 * bindItem clears willNotDraw for active rows, which is what lets this layout's onDraw run.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (active && this.isActivated()) {
			float endX = getWidth();
			float endY = getHeight();
			canvas.drawRect(0, 0, endX, endY, PmsApplication.getOverlayPaint());
		}
	}

	/**
	 * Looks up every child once. bindItem and the drag methods rely on these fields, so they must
	 * not run before inflation finishes. The advanced toggle starts from the saved AdvancedSpeaker
	 * preference, which defaults to unchecked.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		deviceLayout = findViewById(R.id.player_layout);
		sectionLayout = findViewById(R.id.section_layout);
		slaveContainer = (LinearLayout) findViewById(R.id.slave_speaker_container);
		speakerView = (DraggableSpeakerView) findViewById(R.id.speaker_device);
		queueView = (DraggableQueueView) findViewById(R.id.playing_item);
		playbackButton = (ImageButton) findViewById(R.id.playback_control);
		playbackButton.setOnClickListener(clickListener);
		contentContainer = (LinearLayout) findViewById(R.id.playback_content);
		advancedToggle = (ToggleButton) findViewById(R.id.advanced_selector);
		boolean checked = PrefUtil.getBooleanPref(getContext(),
				"AdvancedSpeaker", false);
		advancedToggle.setChecked(checked);
		advancedToggle.setOnClickListener(clickListener);
		backgroundView = (SpeakerGroupBackgroundView) findViewById(R.id.speakerGroupBgView);
		waveAnimationView = (WaveAnimationLineView) findViewById(R.id.wave_view);
		progressBar = (ProgressBar) findViewById(R.id.speaker_play_state_progress);
	}

	/**
	 * Section rows only switch to the section layout and force the wave and button into the
	 * stopped state. Device rows restyle the main speaker, rebuild the group container and set up
	 * the playback content. At the end they hide either the dragged view or the queue. highlighted
	 * only matters when active is true.
	 */
	public void bindItem(boolean active, boolean highlighted, app.speaker.SpeakerSelectItemData item) {
		this.active = active;
		setLayoutType(item.getDataType());
		// The pending flag overrides the checked state that onFinishInflate loaded from
		// preferences.
		advancedToggle.setChecked(item.isPending());

		if (isSectionLayout()) {
			setPlaybackState(false);
		} else {
			// Device rows drop any section listener, so their advanced toggle cannot store
			// anything.
			sectionToggleListener = null;

			// Set speaker list view.
			speakerView.setIconResource(item.getVolume());
			speakerView.setText(item.getTitle());
			speakerView.setFocus(item);
			speakerView.setLrSettingState(item.getLrSetting());
			speakerView.setNewFirmwareAvailable(false);
			Device.DeviceType deviceType = item.getDeviceType();
			DraggableLayout.DraggableType dragType = dragTypeFor(deviceType);
			speakerView.setType(dragType);
			// On active rows the self device gets a highlight or dimming image filter as well as a
			// text colour, while other devices get the overlay colour whether highlighted or not.
			// Inactive rows keep their current colours.
			if(active) {
				setWillNotDraw(false);
				if(highlighted) {
					if(deviceType == Device.DeviceType.SELF) {
						speakerView.setTextColor(PmsApplication.getOverlayColor());
						speakerView.setImageFilter(PmsApplication.getPorterDuffFilter());
					}
					else {
						speakerView.setTextColor(PmsApplication.getOverlayColor());
					}
				}
				else {
					if(deviceType == Device.DeviceType.SELF) {
						speakerView.setTextColor(PmsApplication.tintColor(speakerView.getTextColor()));
						speakerView.setImageFilter(PmsApplication.getMatrixColorFilter());
					}
					else {
						speakerView.setTextColor(PmsApplication.getOverlayColor());
					}
				}
			}
			// The background is reset before the group is rebuilt, so the later setHasSlaves
			// starts from the plain mask.
			resetContainer();
			backgroundView.reset();
			setProgressVisibility(item.isMultiRoom());
			if (deviceType == Device.DeviceType.ALLPLAY) {
				DraggableSpeakerView networkSpeakerView = speakerView;
				networkSpeakerView.setPlayer(item.getDevice().getIdentifier());
				// The main speaker's firmware badge follows the first item's checked flag. With no
				// first item, it stays off from the earlier call.
				app.speaker.SpeakerSelectItemData.SpeakerItem selfSpeakerItem = item.getFirstItem();
				if (selfSpeakerItem != null) {
					networkSpeakerView.setNewFirmwareAvailable(selfSpeakerItem.isChecked());
				}
				// Each other group member gets a new draggable speaker view. The view uses this
				// item as its focus and takes the member's own name, player id, LR setting and
				// checked flag.
				if (item.hasMultipleItems()) {
					backgroundView.setHasSlaves(true);
					ArrayList<app.speaker.SpeakerSelectItemData.SpeakerItem> speakerItemList = item.getOtherItems();
					for (int index = 0; index < speakerItemList.size(); index++) {
						app.speaker.SpeakerSelectItemData.SpeakerItem speakerItem = speakerItemList.get(index);
						DraggableSpeakerView draggableSpeakerView = new DraggableSpeakerView(getContext());
						draggableSpeakerView.setType(DraggableLayout.DraggableType.DRAGGABLE_SPEAKER);
						draggableSpeakerView.setText(speakerItem.getName());
						draggableSpeakerView.setFocus(item);
						draggableSpeakerView.setPlayer(speakerItem.getItem().getId());
						draggableSpeakerView.setLrSettingState(speakerItem.getLrSetting());
						draggableSpeakerView.setNewFirmwareAvailable(speakerItem.isChecked());
						slaveContainer.addView(draggableSpeakerView, index - 500);
					}
				}

			} else if(deviceType == Device.DeviceType.SELF) {
				Resources res = getResources();
				String text = res.getString(SelfDevice.getPrimaryNameId());
				speakerView.setText(text);
				speakerView.setFocus(item);
			}

			// The wave plays only when the item shows a header and is not idle.
			boolean enabledPlay = item.isShowHeader() && item.isIdle() == false;
			setPlaybackState(enabledPlay);
			// The content area appears only for switchable, non-idle items. The play button is
			// enabled and visible only while the player is active.
			if (item.isSwitchable() && item.isIdle() == false) {
				contentContainer.setVisibility(View.VISIBLE);
				playbackButton.setEnabled(item.isPlayerActive());
				if (item.isPlayerActive()) {
					playbackButton.setVisibility(View.VISIBLE);
				} else {
					playbackButton.setVisibility(View.GONE);
				}
				String title;
				DraggableLayout.DraggableType queueDragType;
				boolean canShowDeviceView = false;
				// Content playing on a real player is dragged as MCU_CONTENT and shows the device
				// icon. Otherwise the type follows the buffering, connecting or playing flags.
				// SpeakerSelectListView skips auto-scroll for MCU_CONTENT, SPOTIFY and TORLENIA
				// drags.
				if (item.isPlaying() && (item.getPlayerType() != Selector.DUMMY)) {
					title = item.getTitle();
					queueDragType = DraggableLayout.DraggableType.MCU_CONTENT;
					queueView.setIconResource(item.getPlayerType().getIconId());
					canShowDeviceView = true;
				} else {
					title = item.getPlaybackName();
					if (item.isBuffering()) {
						queueDragType = DraggableLayout.DraggableType.SPOTIFY;
					} else if (item.isConnecting()) {
						queueDragType = DraggableLayout.DraggableType.TORLENIA;
					} else if (item.isPlaying()) {
						queueDragType = DraggableLayout.DraggableType.MCU_CONTENT;
					} else {
						queueDragType = DraggableLayout.DraggableType.QUEUE;
					}
				}
				queueView.setType(queueDragType);
				queueView.setText(title);
				queueView.setFocus(item);
				queueView.setMcuDeviceIconVisibility(canShowDeviceView);
				queueView.setMcuDeviceIconResource(item.getDeviceId());
				// Active rows dim the queue image, its text and the play button with the shared
				// matrix filter.
				if(active){
					queueView.setImageFilter(PmsApplication.getMatrixColorFilter());
					int color = PmsApplication.tintColor(queueView.getTextColor());
					queueView.setTextColor(color);
					playbackButton.setColorFilter(PmsApplication.getMatrixColorFilter());
				}

			} else {
				contentContainer.setVisibility(View.GONE);
			}
			// For a draggable item, the container child at the selected index is made invisible,
			// so its slot keeps its space but looks empty. Index 0 is the main speaker and later
			// indices are the added members.
			if (item.isDraggable()) {
				int targetIndex = item.getSelectedIndex();
				DraggableLayout draggableLayout = (DraggableLayout) slaveContainer.getChildAt(targetIndex);
				draggableLayout.setVisibility(View.INVISIBLE);
			} else {
				// Queue mode hides the content entirely. Normal mode makes the main speaker and
				// queue views visible again, undoing what an earlier bind of this row may have
				// hidden.
				if (item.isQueueMode()) {
					queueView.setVisibility(View.GONE);
					contentContainer.setVisibility(View.GONE);
				} else {
					speakerView.setVisibility(View.VISIBLE);
					queueView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Call after bindItem. The listener goes to the queue view and to each speaker view now in the
	 * container, so views added by a later bind won't have it.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener, int itemIndex) {
		queueView.setItemClickListener(listener, itemIndex);
		int childCount = slaveContainer.getChildCount();
		for (int index = 0; index < childCount; index++) {
			DraggableLayout layout = (DraggableLayout) slaveContainer.getChildAt(index);
			layout.setItemClickListener(listener, itemIndex);
		}
	}

	public void setOnPlaybackToggleStateChangeListener(PlaybackToggleListener listener) {
		this.playbackToggleListener = listener;
	}

	/**
	 * Only section rows keep the listener and every other row stores null, so the layout type must
	 * be set by bindItem first.
	 */
	public void setOnSectionOpenCloseStateChangeListener(SectionToggleListener listener) {
		if (isSectionLayout()) {
			this.sectionToggleListener = listener;
		} else {
			this.sectionToggleListener = null;
		}
	}

	/**
	 * Shared by the play/stop button and the advanced toggle, and dispatches on the clicked view's
	 * id.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch(viewId) {
				case R.id.playback_control:
					// Only inactive rows request a playback change. The request is the opposite of
					// the current flag, so a playing row asks for stop.
					if(active == false) {
						boolean toPlay = isPlaying() == false;
						notifyPlaybackToggle(toPlay);
					}
					break;
				case R.id.advanced_selector:
					boolean isChecked = advancedToggle.isChecked();
					onAdvancedToggled(isChecked);
					break;
			}
		}
	};
}
