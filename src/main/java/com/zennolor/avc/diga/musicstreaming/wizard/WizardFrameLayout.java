/*
 * A FrameLayout that covers its bounds with the wizard paint while wizard state is on. Layouts
 * normally skip onDraw, so setWizardState clears that flag only while the state is on. Children
 * are drawn after onDraw, so they stay on top of the fill.
 */
package com.zennolor.avc.diga.musicstreaming.wizard;

import R.ServiceLocator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WizardFrameLayout extends FrameLayout {

    private boolean wizardState;

    public WizardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WizardFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wizardState) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), ServiceLocator.getConfigurationProvider().getWizardPaint());
        }
    }

    public void setWizardState(boolean wizardOn) {
        wizardState = wizardOn;
        setWillNotDraw(!wizardOn);
        invalidate();
    }
}
