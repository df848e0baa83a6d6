/*
 * DrawerLayout2 set up with a left and a right drawer, each with its own ViewDragHelper and
 * callback, both registered through addDrawerInfo. The two are linked: the right drawer info is
 * added as stacked on the left one, and the left as a child drawer of the right one.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.customview.widget.ViewDragHelper;

public class DoubleVerticalSlidingDrawerLayout extends DrawerLayout2 {

  public DoubleVerticalSlidingDrawerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DoubleVerticalSlidingDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    float density = getResources().getDisplayMetrics().density;
    final float baseSettleSpeed = 400.f;
    ViewDragCallback leftCallback = new ViewDragCallback(Gravity.LEFT);
    ViewDragHelper leftDragHelper = ViewDragHelper.create(this, 1.f, leftCallback);
    // The minimum fling velocity is 400 dp per second in pixels, so at density 2.0 it is 800 px
    // per second.
    leftDragHelper.setMinVelocity(baseSettleSpeed * density);
    // Each callback receives its helper only after creation, because the helper needs the callback
    // to be built first.
    leftCallback.setDragHelper(leftDragHelper);
    DrawerInfo leftDrawerInfo = new DrawerInfo(leftDragHelper, leftCallback);
    ViewDragCallback rightCallback = new ViewDragCallback(Gravity.RIGHT);
    ViewDragHelper rightDragHelper = ViewDragHelper.create(this, 1.f, rightCallback);
    rightDragHelper.setMinVelocity(baseSettleSpeed * density);
    rightCallback.setDragHelper(rightDragHelper);
    DrawerInfo rightDrawerInfo = new DrawerInfo(rightDragHelper, rightCallback);
    leftDrawerInfo.addStackedDrawer(rightDrawerInfo);
    rightDrawerInfo.addChildDrawer(leftDrawerInfo);
    addDrawerInfo(Gravity.LEFT, leftDrawerInfo);
    addDrawerInfo(Gravity.RIGHT, rightDrawerInfo);
  }

}
