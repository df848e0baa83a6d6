/*
 * Draws a colored overlay with a circular hole at the wipe center and shrinks that hole over one
 * second after an 80 ms delay, so the color closes in over the view; fillScreen instead paints the
 * whole view solid. startAnimation sets up the radii and animator, each animator update
 * invalidates the view, and onDraw reads the current animated radius to rebuild the path every
 * frame.
 */
package com.zennolor.musiccontrol.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zennolor.musiccontrol.R;

public class WipeOutAnimationView extends WipeBaseView {
  private boolean filled = false;

  public WipeOutAnimationView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WipeOutAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayerType(LAYER_TYPE_SOFTWARE, null);

    path = new Path();
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.sumikko_gurashi));
  }

  @Override
  public void startAnimation() {
    filled = false;
    int w = getWidth();
    int h = getHeight();
    double x2 = Math.pow(w, 2);
    double y2 = Math.pow(h, 2);
    path = new Path();
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.sumikko_gurashi));

    if (animator != null) {
      animator.cancel();
      animator = null;
    }

    targetRadius = centerX;
    // The start radius is three quarters of the view diagonal, so a 600x800 view (diagonal 1000)
    // starts at 750 and shrinks toward targetRadius, which is set to centerX.
    currentRadius = (float) (Math.sqrt(x2 + y2)) * 0.75F;
    startRadius = currentRadius;

    animator = ValueAnimator.ofFloat(currentRadius, targetRadius);
    animator.setStartDelay(80);
    animator.setDuration(1000);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (animator.isRunning()) {
          invalidate();
        }
      }
    });
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();
  }

  public void fillScreen() {
    filled = true;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (filled) {
      canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(), paint);
    } else if (animator != null) {
      path.reset();
      // The rectangle runs clockwise and the circle counter-clockwise, so with the default
      // non-zero fill rule the circle is cut out of the rectangle.
      path.addRect(0, 0, getRight(), getBottom(), Path.Direction.CW);
      currentRadius = (Float) animator.getAnimatedValue();
      path.addCircle(centerX, centerY, currentRadius, Path.Direction.CCW);
      canvas.drawPath(path, paint);
      // Once the radius falls into the range 0 to targetRadius, the animator is ended, which jumps
      // it to its end value.
      if (animator.isRunning() && currentRadius >= 0 && currentRadius <= targetRadius) {
        animator.end();
      }
    }
  }

}
