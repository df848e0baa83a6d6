package com.zennolor.musiccontrol.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line marquee TextView that ignores setting the same text again
 * once text has been applied since it was attached or detached.
 */
@SuppressLint("AppCompatCustomView") public class MarqueeTextView extends TextView {

  private boolean textApplied;

  public MarqueeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSingleLine();
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    // -1 repeats the marquee forever.
    setMarqueeRepeatLimit(-1);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The first setText after attach always applies, even if the text is unchanged.
    textApplied = false;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The first setText after detach always applies as well.
    textApplied = false;
  }

  @Override public void setText(CharSequence text, BufferType type) {
    CharSequence old = getText();
    // Equal text is applied only once per attach or detach, so repeated updates with the same
    // string leave the running marquee alone.
    if (!textApplied || !TextUtils.equals(text, old)) {
      textApplied = true;
      super.setText(text, type);
    }
  }

  @Override public boolean isSelected() {
    // A marquee scrolls only while selected or focused. Always reporting selected keeps it moving
    // without focus.
    return true;
  }
}
