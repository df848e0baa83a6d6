/*
 * Overrides isSelected so the view counts as selected only while a bound item exists and reports
 * itself expanded; with no item bound it is never selected.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollingTextView extends MarqueeTextView {
	private app.speaker.SpeakerSelectItemData item;

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isSelected() {
		if (null != item) {
			if (item.isExpanded()) {
				return true;
			}
		}
		return false;
	}

	public void setData(app.speaker.SpeakerSelectItemData item) {
		this.item = item;
	}
}
