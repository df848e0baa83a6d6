package com.zennolor.musiccontrol.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Item count and items always come from the current list inside differ. callback forwards list
 * changes to onListChanged.
 */
abstract public class DiffListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ItemInfo<T> differ;
    private final ItemInfo.ListListener<T> callback = new ItemInfo.ListListener<T>() {

        @Override
        public void onListChanged(List<? extends T> previousList, List<? extends T> currentList) {
            DiffListAdapter.this.onListChanged(previousList, currentList);
        }
    };

    public DiffListAdapter(h_2.c_2<T> itemCallback) {
        this.differ =
                new ItemInfo<>(new a_2(this), new c_2.a_2<>(itemCallback).a());
        this.differ.addListListener(this.callback);
    }

    /**
     * No-op hook; override to react after a submitted list replaces the current one.
     */
    public void onListChanged(List<? extends T> previousList, List<? extends T> currentList) {
    }

    public final T getItem(int position) {
        // position must be below getItemCount().
        return this.differ.getCurrentList().get(position);
    }

    @Override
    public final int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    public final void submitList(List<? extends T> list) {
        this.differ.submitList(list);
    }
}
