/*
 * A ViewPager decor strip that shows one radio-button dot per page and checks the dot of the
 * selected page. setAdapter must run before any page is selected: it builds the indicators array
 * from the adapter's page count and adds the dots to the child container with id
 * indicatorContainer. After that, onPageSelected, called by the pager, checks exactly one dot. The
 * strip also sets a minimum height of a quarter of the offered height.
 */
package com.zennolor.musiccontrol.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.musiccontrol.R;

@ViewPager.DecorView
public class IntroductionViewPagerDecorView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private RadioButton[] indicators;

	public IntroductionViewPagerDecorView(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}

	public IntroductionViewPagerDecorView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		// This runs only while no minimum height has been set; an offered height of 1600 px gives
		// a 400 px minimum.
		if (getMinimumHeight() == 0) {
			setMinimumHeight((int) (screenHeight * 0.25));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private RadioButton createIndicator() {
		RadioButton rb = new RadioButton(getContext());
		rb.setButtonDrawable(R.drawable.intro_indicator_selector);
		// The dots are display only, being disabled, unclickable and unfocusable, so only
		// setChecked changes them.
		rb.setEnabled(false);
		rb.setClickable(false);
		rb.setFocusable(false);
		return rb;
	}

	public void setAdapter(PagerAdapter adapter) {
		if (adapter != null) {
			int pageCount = adapter.getCount();
			ViewGroup indicatorContainer = (ViewGroup) findViewById(R.id.indicatorContainer);
			indicators = new RadioButton[pageCount];
			for (int i = 0; i < pageCount; i++) {
				indicators[i] = createIndicator();
				// With a single page the dot is still created but never added, so no indicator row
				// appears.
				if (pageCount > 1) {
					indicatorContainer.addView(indicators[i]);
				}
			}
		} else {
			indicators = null;
		}
	}

	private void setChecked(int checkedIndex) {
		for (int i = 0; i < indicators.length; i++) {
			boolean isSelectedPage = (i == checkedIndex);
			indicators[i].setChecked(isSelectedPage);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setChecked(position);
	}

}
