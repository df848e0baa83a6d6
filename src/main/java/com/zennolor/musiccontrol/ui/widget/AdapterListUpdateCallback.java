/*
 * Forwards each list-diff event to the matching notify call on a RecyclerView adapter, passing
 * positions, counts and payloads through unchanged, so a computed diff can be applied to that
 * adapter.
 */
package com.zennolor.musiccontrol.ui.widget;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A ListUpdateCallback that will update an Adapter after the update of the list.
 */

public final class AdapterListUpdateCallback implements ListUpdateCallback {

    private final RecyclerView.Adapter<?> adapter;

    public AdapterListUpdateCallback(RecyclerView.Adapter<?> adapter) {
        // A null adapter fails here, when the callback is built, and not later on the first
        // forwarded event.
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // The payload is passed along so the adapter can rebind only part of each item in the
        // changed range.
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }
}
