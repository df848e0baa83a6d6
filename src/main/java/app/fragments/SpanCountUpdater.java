/*
 * Recomputes the grid's column count once, after the list's first global layout. It divides the
 * measured width by the grid_item_width dimension, stores the result in the fragment and applies
 * it to the layout manager.
 */
package app.fragments;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.R;

import app.util.IntProgressionBase;

public final class SpanCountUpdater
        implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecyclerView recyclerView;
    final HomeControlFragment fragment;
    final GridLayoutManager layoutManager;

    SpanCountUpdater(RecyclerView recyclerView, HomeControlFragment fragment, GridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call, so later layouts never recompute the count.
        this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = this.recyclerView.getMeasuredWidth();
        // Integer division already floors: 1080 px over 320 px gives 3 columns, while 500 px gives
        // 1, which is raised to 2.
        int itemWidth = this.fragment.getResources().getDimensionPixelSize(R.dimen.grid_item_width);
        // As many columns as fit in the measured width, but at least two
        HomeControlFragment.setSpanCount(this.fragment, IntProgressionBase.coerceAtLeast(
                (int) Math.floor((double) (width / itemWidth)), 2
        ));

        this.layoutManager.setSpanCount(
                HomeControlFragment.getSpanCount(this.fragment)
        );

        // Span sizes depend on the column count, so cached span indexes are dropped before the
        // relayout.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = this.layoutManager.getSpanSizeLookup();
        if (spanSizeLookup != null) {
            spanSizeLookup.invalidateSpanIndexCache();
        }

        this.layoutManager.requestLayout();
    }
}
