/*
 * Shows a fixed list of ready-made views in a RecyclerView, with no recycling between positions
 * and nothing to bind.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<View> views;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    public ViewListAdapter(List<? extends View> viewList) {
        // Copies the given list into a new mutable list, so later changes to the caller's list are
        // not seen; getViews returns this copy itself.
        this.views = CollectionsKt.toMutableList(viewList);
    }

    public final List<View> getViews() {
        return this.views;
    }

    @Override
    public int getItemCount() {
        return this.views.size();
    }

    // Each position has its own view type, so the view type is the index into the list
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.views.get(viewType);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type for each position means the pool never reuses a holder at another
        // position, which matters because each view can have only one parent.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }
}
