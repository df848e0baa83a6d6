/*
 * ScrollView that tells a listener when the bottom is reached. That happens after layout when the
 * content cannot scroll further down, or on scroll once the visible bottom is within bottomMargin
 * pixels of the child's end. The listener may be called many times at the same bottom position.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

  private ScrollToBottomListener scrollListener;
  private int bottomMargin = 0;
  private boolean atBottom = false;

  public MyScrollView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    // atBottom is cleared first and set again only if the view cannot scroll further down after
    // layout.
    atBottom = false;
    super.onLayout(changed, l, t, r, b);

    if (!canScrollVertically(1)) {
      atBottom = true;
      if (scrollListener != null) {
        scrollListener.onScrolledToBottom(this);
      }
    }
  }

  @Override protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    final View view = getChildAt(0);
    if (scrollListener == null) {
      return;
    }
    if (view == null) {
      return;
    }
    // With child height 2000, view height 800 and margin 100, the listener fires from scroll
    // offset 1100 on.
    if (t + getHeight() >= view.getHeight() - bottomMargin) {
      scrollListener.onScrolledToBottom(this);
    }
  }

  public void setScrollBottomMargin(int margin) {
    bottomMargin = margin;
  }

  public void setScrollToBottomListener(ScrollToBottomListener scrollToBottomListener) {
    scrollListener = scrollToBottomListener;
  }

  public interface ScrollToBottomListener {

    void onScrolledToBottom(MyScrollView view);
  }
}
