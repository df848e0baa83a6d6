/*
 * LinearLayout that draws its children into an offscreen layer and then covers the top of that
 * layer with a wavy shape. If the colorBackground attribute is transparent or unset, the shape is
 * drawn with DST_OUT, which erases the children under it; otherwise it is filled with that color
 * and composited over them. onSizeChanged rebuilds the shape on each size change, and dispatchDraw
 * uses it on every draw.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennolor.musiccontrol.R;

public class CurvedEdgeTabletView extends LinearLayout {

	private final Path path;
	private final Paint paint;
	private final Paint overlayPaint;

	public CurvedEdgeTabletView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurvedEdgeTabletView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		path = new Path();
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				R.attr.colorBackground
		}, defStyleAttr, 0);
		int color = a.getColor(0, Color.TRANSPARENT);
		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		if (color == Color.TRANSPARENT) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			overlayPaint = null;
		} else {
			paint.setColor(color);
			overlayPaint = new Paint();
			overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		}
	}

	private void drawEdge(Canvas c) {
		c.drawPath(path, paint);
		// The top line is drawn 2 px wide without antialiasing so the top edge is fully covered,
		// then antialiasing is restored for the curved path on the next draw.
		paint.setAntiAlias(false);
		paint.setStrokeWidth(2);
		c.drawLine(0, 0, getWidth(), 0.0f, paint);
		paint.setAntiAlias(true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The offscreen layer keeps DST_OUT erasing only the children drawn into it, not whatever
		// lies behind this view.
		canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
		if (overlayPaint == null) {
			drawEdge(canvas);
		} else {
			canvas.saveLayer(null, overlayPaint, Canvas.ALL_SAVE_FLAG);
			drawEdge(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		path.reset();
		path.moveTo(0, h * 0.15f);
		// The curve runs from 15% down the left edge to 35% down the right edge, its control
		// points pulling it above the top and down toward 60%; at h = 200 it goes from y = 30 to y
		// = 70.
		path.cubicTo(w * 0.2f, -h * 0.2f, w * 0.8f, h * 0.6f, w, h * 0.35f);
		path.lineTo(w, 0);
		path.lineTo(0, 0);
		path.lineTo(0, h * 0.15f);
		path.close();
	}
}
