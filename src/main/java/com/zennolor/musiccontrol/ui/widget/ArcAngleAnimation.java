/*
 * Animates an arc's angle linearly between two angles, pushing each frame's value to the arc and
 * requesting a new layout.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcAngleAnimation extends Animation {
    private Arc arc;

    private float startAngle;
    private float endAngle;

    public ArcAngleAnimation(Arc arc, int startAngle, int endAngle) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.arc = arc;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // interpolatedTime is 0 at the start and 1 at the end; for example, 0 to 270 at 0.5 gives
        // 135.
        float value = startAngle + ((endAngle - startAngle) * interpolatedTime);
        arc.setAngle(value);
        arc.requestLayout();
    }

}
