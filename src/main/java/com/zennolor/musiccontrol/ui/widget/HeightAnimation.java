/*
 * Animates a view's layout height by rewriting its layout params on each frame and requesting
 * layout.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private final int heightDelta;
    private final int startHeight;
    private final View view;

    public HeightAnimation(View view, int targetHeight, int startHeight) {
        this.view = view;
        heightDelta = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The second constructor argument is added as a delta: start 100 and target 50 give 100 at
        // time 0, 125 halfway and 150 at the end.
        view.getLayoutParams().height = (int) (startHeight + heightDelta * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
