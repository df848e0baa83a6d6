/*
 * Draws the drop-target backdrop behind a speaker group as two stacked images inflated from a
 * layout. Two flags, whether the group has slaves and whether a drag is over it, are changed
 * through the setters or cleared by reset, and each change recomputes both images. The last top
 * image is remembered so the fade-in plays only when the top image changes to one of the two
 * highlight drawables.
 */
package com.zennolor.musiccontrol.ui.widget;

import R.DebugLog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennolor.musiccontrol.R;

public class SpeakerGroupBackgroundView extends FrameLayout {
	private ImageView topImage;
	private ImageView bottomImage;
	private int currentIconRes = 0;
	private boolean hasSlaves;
	private boolean draggingOver;

	public SpeakerGroupBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.drag_drop_speaker_layout, this);
		topImage = (ImageView) root.findViewById(R.id.speaker_bg_top);
		bottomImage = (ImageView) root.findViewById(R.id.speaker_bg_bottom);
	}

	/**
	 * Picks both images from the two flags. With slaves, the bottom shows the add-speaker image
	 * and the top shows the mode-change image while dragged over, else the mask. Without slaves,
	 * both show the mask unless a drag turns the top into the multi-mode image.
	 */
	private void updateBackground() {
		int topImageResource;
		int bottomImageResource;

		DebugLog.logVerbose(false,"SpeakerGroupBackgroundV","updateBackground mHasSlaves = " + hasSlaves
				+ " mDraggingOver =  " + draggingOver);
		if(hasSlaves) {
			if(draggingOver) {
				topImageResource = R.drawable.partspeaker_modechange;
			}
			else {
				topImageResource = R.drawable.drop_speaker_mask;
			}
			bottomImageResource = R.drawable.partspeaker_addspeaker;
		}
		else {
			if(draggingOver) {
				topImageResource = R.drawable.singlespeaker_multimode;
			}
			else {
				topImageResource = R.drawable.drop_speaker_mask;
			}
			bottomImageResource = R.drawable.drop_speaker_mask;
		}

		topImage.setImageResource(topImageResource);
		bottomImage.setImageResource(bottomImageResource);

		// Fade in the top image when it switches to a drop highlight
		if(currentIconRes != topImageResource) {
			switch(topImageResource) {
				case R.drawable.singlespeaker_multimode:
				case R.drawable.partspeaker_modechange:
					ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(topImage, "Alpha",0f, 1f);
					iconAnimator.setDuration(300);
					iconAnimator.start();
					break;
			}
		}
		// Recording the shown resource keeps a repeat call with the same state from restarting the
		// fade.
		currentIconRes = topImageResource;
	}

	/**
	 * Clears both flags so a reused view starts from the plain mask images.
	 */
	public void reset() {
		draggingOver = false;
		hasSlaves = false;
		updateBackground();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		reset();
	}

	public void setDraggingOver(boolean dragging) {
		draggingOver = dragging;
		updateBackground();
	}

	public void setHasSlaves(boolean hasSlaves) {
		this.hasSlaves = hasSlaves;
		updateBackground();
	}
}
