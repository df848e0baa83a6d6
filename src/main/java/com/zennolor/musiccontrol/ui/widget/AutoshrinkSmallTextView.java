package com.zennolor.musiccontrol.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView") public class AutoshrinkSmallTextView extends TextView {

	private final Paint textPaint;

	public AutoshrinkSmallTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint();
	}

	/**
	 * Sizes are tried on a separate Paint so the view's own paint is not touched while searching.
	 */
	private float measureTextWidth(float textSize) {
		textPaint.setTextSize(textSize);
		return textPaint.measureText(getText().toString());
	}

	/**
	 * The size shrinks in 1 px steps until the text fits the measured width, with 6 px as the
	 * floor, and if it had to shrink, one more pixel is taken off. Example: 40 fits at 36, so 35 is applied.
	 */
	private void shrinkTextToFit() {
		float textSize = getTextSize();

		while (measureTextWidth(textSize) > getMeasuredWidth()) {
			textSize--;
			if (textSize <= 6) {
				textSize = 6;
				break;
			}
		}

		if (textSize != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredWidth() > 0) {
			shrinkTextToFit();
		}
	}

}
