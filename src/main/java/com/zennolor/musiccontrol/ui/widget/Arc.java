/*
 * Draws a blue 10 px stroked arc on a circle centred in the view; it starts at the top and sweeps
 * clockwise by the angle last passed to setAngle.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Arc extends View {

  private RectF arcBounds;
  private float sweepAngle = 0;
  private final Paint arcPaint;

  public Arc(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    arcPaint = new Paint();
    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(10);
    arcPaint.setColor(Color.argb(255, 0, 0, 255));
    arcBounds = new RectF();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawColor(Color.argb(0,255,255, 255));
    final float centerX = canvas.getWidth() / 2;
    final float centerY = canvas.getHeight() / 2;
    // The radius is a third of the width, so a 300 px wide view gives radius 100 and arc bounds
    // 200 px across, centred in the view.
    final float radius = canvas.getWidth() / 3;
    final float left = centerX - radius;
    final float top = centerY - radius;
    final float right = centerX + radius;
    final float bottom = centerY + radius;
    arcBounds.set(left, top, right, bottom);
    // In Android's angle system 0 degrees points right and positive sweeps go clockwise, so 270
    // starts at twelve o'clock and a sweep of 90 ends at three o'clock.
    final int startAngle = 270;
    canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
  }

  /**
   * This only stores the angle; the caller must invalidate the view for the new sweep to appear.
   */
  public void setAngle(final float angle) {
    sweepAngle = angle;
  }

}
