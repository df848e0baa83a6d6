/*
 * A plain view that fills its whole area with the wizard paint from the configuration provider
 * while wizard state is on. setWizardState switches drawing on or off with setWillNotDraw and then
 * invalidates, so the change shows on the next frame.
 */
package com.zennolor.avc.diga.musicstreaming.wizard;

import R.ServiceLocator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class WizardDividerView extends View {

    private boolean wizardState;

    public WizardDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WizardDividerView(Context context, AttributeSet attrs, int defStyle) {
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
