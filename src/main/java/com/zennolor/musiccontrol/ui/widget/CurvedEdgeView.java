/*
 * View that fills its lower part with a solid shape whose top edge is an S-shaped cubic curve,
 * using the colorBackground attribute color or white if unset.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zennolor.musiccontrol.R;

public class CurvedEdgeView extends View {
	private final Path path;
	private final Paint paint;

	public CurvedEdgeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurvedEdgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.colorBackground }, defStyleAttr, 0);
		int color = a.getColor(0, Color.WHITE);
		a.recycle();

		paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float w = getWidth();
		final float h = getHeight();
		// The path is rebuilt on every draw from the current size, so no size-change hook is
		// needed.
		path.reset();
		path.moveTo(0, h * 0.15f);
		// The curve starts 15% down the left edge and ends 90% down the right, with both control
		// points at 55% of the width, one above the top and one below the bottom; at h = 100 it
		// runs from y = 15 to y = 90.
		path.cubicTo(w * 0.55f, -h * 0.3f, w * 0.55f, h * 1.2f, w, h * 0.9f);
		path.lineTo(w, h);
		path.lineTo(0, h);
		path.lineTo(0, h * 0.15f);
		path.close();
		canvas.drawPath(path, paint);
	}
}
