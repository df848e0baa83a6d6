/*
 * Keeps a RecyclerView adapter's items inside an AsyncListDiffer. submitList hands each new list
 * to the differ, which diffs it off the main thread and sends the resulting change notifications
 * to this adapter. getItem and getItemCount read only the differ's committed list, and each commit
 * is forwarded to the overridable onListChanged hook.
 */
package com.zennolor.musiccontrol.ui.widget;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

abstract public class DiffListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final AsyncListDiffer<T> differ;
    /**
     * Field initializers run before the constructor body, so this listener is non-null when the
     * constructor registers it.
     */
    private final AsyncListDiffer.ListListener<T> callback = new AsyncListDiffer.ListListener<T>() {

        @Override
        public void onCurrentListChanged(List<T> previousList, List<T> currentList) {
            DiffListAdapter.this.onListChanged(previousList, currentList);
        }
    };

    public DiffListAdapter(DiffUtil.ItemCallback<T> itemCallback) {
        this.differ =
                new AsyncListDiffer<>(new AdapterListUpdateCallback(this), new androidx.recyclerview.widget.AsyncDifferConfig.Builder<>(itemCallback).build());
        this.differ.addListListener(this.callback);
    }

    public void onListChanged(List<? extends T> previousList, List<? extends T> currentList) {
    }

    public final T getItem(int position) {
        return this.differ.getCurrentList().get(position);
    }

    @Override
    public final int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @SuppressWarnings("unchecked")
    public final void submitList(List<? extends T> list) {
        // The differ ignores a resubmitted instance of the same list, so pass a new list object
        // for changes to be diffed.
        this.differ.submitList((List<T>) list);
    }
}
