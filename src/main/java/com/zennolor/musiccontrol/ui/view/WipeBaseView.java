/*
 * Base for circular wipe animations: it holds the paint, path, radii, center and animator that a
 * subclass fills in and draws. start() hands off to the subclass's startAnimation only when no
 * animator exists or none is running, so repeated calls during a wipe are ignored.
 */
package com.zennolor.musiccontrol.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public abstract class WipeBaseView extends View {
	protected Paint paint;
	protected float targetRadius;
	protected float currentRadius;
	protected Path path;
	protected int centerX = 0;
	protected int centerY = 0;
	protected float startRadius = 0;
	protected WipeBaseView.FinishWipeInCallback finishCallback;
	protected ValueAnimator animator = null;

	public WipeBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WipeBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void start() {
		if (animator == null || !animator.isRunning()) {
			startAnimation();
		}
	}

	protected abstract void startAnimation();

	/**
	 * These are pixel coordinates in this view, read when the subclass draws, so set them before
	 * start.
	 */
	public void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public void setFinishWipeInCallback(WipeBaseView.FinishWipeInCallback callback) {
		finishCallback = callback;
	}

	public interface FinishWipeInCallback {
	}
}
