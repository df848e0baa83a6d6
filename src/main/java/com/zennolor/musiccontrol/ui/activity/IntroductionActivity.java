/*
 * Runs an onboarding pager whose pages come from a TabPagerAdapter. An indicator view and a
 * listener follow page changes, and a page transformer blends the colors of the visible pages into
 * the parent background. The Next button and the back key move one page at a time through
 * goToPage, which briefly switches the pager's scroller to a fixed 600 ms duration. That scroller
 * is swapped in by reflection in onCreate; if this fails it stays null and the pager scrolls with
 * its defaults. On the last page, Next stores the "Introduction" preference as true and closes the
 * activity.
 */
package com.zennolor.musiccontrol.ui.activity;

import R.PrefUtil;
import R.UiUtil;

import app.adapter.TabPagerAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.view.IntroductionViewPagerDecorView;

import java.lang.reflect.Field;

public class IntroductionActivity extends FragmentActivity
{
    private ViewPager pager;
    private IntroductionViewPagerDecorView pageIndicator;
    private Button nextButton;
    private View background;

    /**
     * Installed into the pager's private scroller field in onCreate, and null when that failed, so
     * every use checks it first.
     */
    private FastScroller scroller;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(final int position)
        {
            // The last index is count - 1; with 4 pages, position 3 gets one label and positions 0
            // to 2 get the other.
            if (position == pager.getAdapter().getCount() - 1) {
                nextButton.setText(2131689942);
            } else {
                nextButton.setText(2131689943);
            }
        }
    };

    /**
     * setCurrentItem starts the smooth scroll within this call, so the flag covers only this
     * programmatic move; swipes by the user still settle with the duration the pager asks for.
     */
    private void goToPage(final int position)
    {
        if (scroller != null) {
            scroller.setFastScroll(true);
        }
        pager.setCurrentItem(position);
        if (scroller != null) {
            scroller.setFastScroll(false);
        }
    }

    @Override
    public void onBackPressed()
    {
        // On the first page the activity is not finished, and the preference is not set, so the
        // introduction is still pending the next time.
        if (pager.getCurrentItem() == 0) {
            // On the first page, send the task to the background.
            moveTaskToBack(true);
        } else {
            // Otherwise, select the previous step.
            goToPage(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only large screens may rotate; all others are locked to portrait.
        if (UiUtil.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(2131492893);
        background = findViewById(R.id.introduction_pager_parent);
        pager = (ViewPager) findViewById(R.id.introduction_pager);
        // This reads private ViewPager fields. The interpolator field is static, hence get(null).
        // Any exception, such as a missing field or a failed access, leaves the default scroller
        // in place.
        try {
            final Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            final Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reusing the pager's own interpolator keeps the easing curve unchanged, so only the
            // duration differs in fast mode.
            scroller = new FastScroller(pager.getContext(), (Interpolator) interpolator.get(null));
            field.set(pager, scroller);
        } catch (final Exception e) {
            scroller = null;
        }

        pageIndicator = (IntroductionViewPagerDecorView) findViewById(R.id.pager_indicator);
        nextButton = (Button) findViewById(R.id.introduction_pager_next_button);

        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        pageIndicator.setAdapter(adapter);
        // Both listeners are removed again in onDestroy.
        pager.addOnPageChangeListener(pageIndicator);
        pager.addOnPageChangeListener(pageChangeListener);
        // The transformer is called for each attached page on every scroll step, and it drives the
        // background tint.
        pager.setPageTransformer(true, new ColorFadePageTransformer());

        pager.setAdapter(adapter);

        // ViewPager does not report the initial page as selected, so both listeners are called by
        // hand for position 0 to set the button text and the indicator.
        pageChangeListener.onPageSelected(0);
        pageIndicator.onPageSelected(0);

        /* Set the Next button to advance to the next page, or finish the activity if this is
         * already the last page. */
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The pager advances while the current index is below the last one; for example,
                // with 3 pages, indexes 0 and 1 advance and index 2 finishes.
                if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                    // If this is not the last item in the pager, advance to the next one.
                    goToPage(pager.getCurrentItem() + 1);
                } else {
                    // Otherwise, remember that the introduction was shown and close it.
                    PrefUtil.putBooleanPref(IntroductionActivity.this, "Introduction", true);
                    // The preference is written before finishing, so it is stored even though the
                    // activity closes right after.
                    IntroductionActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Guards the case where the pager field was never assigned.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageIndicator);
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }

    /**
     * A Scroller whose duration can be overridden, used only by goToPage.
     */
    private static class FastScroller extends Scroller
    {

        /**
         * Set only around programmatic page changes in goToPage.
         */
        private boolean fastScroll;

        FastScroller(final Context context, final Interpolator interpolator)
        {
            super(context, interpolator);
        }

        void setFastScroll(final boolean fastScroll)
        {
            this.fastScroll = fastScroll;
        }

        @Override
        public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration)
        {
            // In fast scroll mode, ignore the received duration and use a fixed one instead
            super.startScroll(startX, startY, dx, dy, fastScroll ? 600 : duration);
        }
    }

    /**
     * An inner class because it writes to the activity's background view. Each page's background
     * must be a ColorDrawable, or the cast throws ClassCastException.
     */
    private class ColorFadePageTransformer implements ViewPager.PageTransformer
    {
        /**
         * Holds the first visible page of a frame until the second call blends it.
         */
        private View previousView = null;

        public ColorFadePageTransformer()
        {
        }

        @Override
        public void transformPage(@NonNull final View view, final float position)
        {
            // Only visible pages (|position| < 1) are used: two per frame while scrolling, one at
            // rest. Calls alternate. The first stores the view and tints the background by its own
            // offset. The second blends that stored view with the current one and clears it again.
            // A page at position 0 is alone on screen, so it tints directly and stores nothing.
            if (position <= -1 || position >= 1) {
                return;
            }
            if (previousView == null || position == 0) {
                previousView = position == 0 ? null : view;
                int bg1 = ((ColorDrawable) view.getBackground()).getColor();
                // percent is 1 - |position|; at position -0.25 it is 0.75, so a page red of 200
                // becomes 150, fading toward black as the page leaves.
                float percent = (Math.abs(position) - 1) * -1;
                int r1 = Math.min(255, (int) (Color.red(bg1) * percent));
                int g1 = Math.min(255, (int) (Color.green(bg1) * percent));
                int b1 = Math.min(255, (int) (Color.blue(bg1) * percent));
                background.setBackgroundColor(Color.rgb(r1, g1, b1));
            } else {
                int bg1 = ((ColorDrawable) previousView.getBackground()).getColor();
                int bg2 = ((ColorDrawable) view.getBackground()).getColor();
                float percent2 = Math.abs(position);
                // The two weights add up to 1, and both come from the current view's position. At
                // position 0.3 the stored view gets 0.3 and the current view 0.7, so reds of 100
                // and 200 give 30 + 140 = 170.
                float percent1 = (Math.abs(position) - 1) * -1;
                int r1 = Math.min(255, (int) (Color.red(bg1) * percent2 + Color.red(bg2) * percent1));
                int g1 = Math.min(255, (int) (Color.green(bg1) * percent2 + Color.green(bg2) * percent1));
                int b1 = Math.min(255, (int) (Color.blue(bg1) * percent2 + Color.blue(bg2) * percent1));
                background.setBackgroundColor(Color.rgb(r1, g1, b1));
                // Clearing the stored view makes the next call start a new pair.
                previousView = null;
            }
        }
    }
}
