/*
 * A SearchView that, in wizard state, takes every touch away from its children and tints its
 * background with the wizard color filter. setWizardState sets or clears that filter, or does
 * nothing to it when there is no background, then toggles drawing and invalidates.
 */
package com.zennolor.avc.diga.musicstreaming.wizard;

import R.ServiceLocator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SearchView;

public class WizardSearchView extends SearchView {

    private boolean wizardState;

    public WizardSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.wizardState) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setWizardState(boolean wizardOn) {
        wizardState = wizardOn;
        final Drawable background = getBackground();
        if (background != null) {
            if (wizardOn) {
                background.setColorFilter(ServiceLocator.getConfigurationProvider().getWizardColorFilter());
            } else {
                background.clearColorFilter();
            }
        }
        setWillNotDraw(!wizardState);
        invalidate();
    }
}
