/*
 * Chains child adapters into one RecyclerView list. Each child sits in an AdapterEntry whose
 * observer forwards the child's change events after adding the entry's offset, the summed item
 * counts of the entries ahead of it. Positions are resolved by walking the entries in order. View
 * types are renumbered into one space kept in typeEntries and localTypes, so onCreateViewHolder
 * can route a global type back to the entry and local type that produced it.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shows several adapters one after another in one RecyclerView. Positions given to and by this
 * adapter count over all entries; getWrappedPosition maps one to its entry and local position.
 * Changes reported by an entry's adapter are passed on at that entry's offset.
 */
public final class ConcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final class AdapterEntry {
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change in one child invalidates the whole combined list, since the
                // offsets of later entries may have shifted.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // The offset is computed when the event arrives, so it follows entries inserted or
                // removed before this one.
                notifyItemRangeChanged(offsetOf(AdapterEntry.this) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(offsetOf(AdapterEntry.this) + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(offsetOf(AdapterEntry.this) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(offsetOf(AdapterEntry.this) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int offset = offsetOf(AdapterEntry.this);
                // A block move is reported item by item: moving 2 items from 0 to 5 at offset 10
                // gives 10 to 15 and 11 to 16.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
                }
            }
        };

        AdapterEntry(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
            return adapter;
        }
    }

    public static final class WrappedPosition {
        private final AdapterEntry entry;
        private final int localPosition;

        WrappedPosition(AdapterEntry entry, int localPosition) {
            this.entry = entry;
            this.localPosition = localPosition;
        }

        public AdapterEntry getEntry() {
            return entry;
        }

        public int getLocalPosition() {
            return localPosition;
        }
    }

    private final List<AdapterEntry> entries = new ArrayList<>();
    /**
     * The view types of this adapter index these lists: the entry that made a type and the type
     * it uses there.
     */
    private final List<AdapterEntry> typeEntries = new ArrayList<>();
    private final List<Integer> localTypes = new ArrayList<>();

    public List<AdapterEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Adds the views as one entry that shows each of them once.
     */
    public void addViews(View[] views) {
        addAdapter(new ViewListAdapter(Arrays.asList(views)));
    }

    public void addAdapter(RecyclerView.Adapter<?> adapter) {
        insertAdapter(entries.size(), adapter);
    }

    @SuppressWarnings("unchecked")
    public void insertAdapter(int index, RecyclerView.Adapter<?> adapter) {
        AdapterEntry entry = new AdapterEntry((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        // The entry is added before offsetOf runs, so its offset counts only the entries ahead of
        // index.
        entries.add(index, entry);
        adapter.registerAdapterDataObserver(entry.observer);
        notifyItemRangeInserted(offsetOf(entry), adapter.getItemCount());
    }

    public void removeAdapter(RecyclerView.Adapter<?> adapter) {
        AdapterEntry entry = findEntry(adapter);
        if (entry == null) {
            return;
        }
        // The offset is taken before removal, because offsetOf on an entry no longer in the list
        // sums all entries.
        int start = offsetOf(entry);
        entries.remove(entry);
        adapter.unregisterAdapterDataObserver(entry.observer);
        // The removed range is the child's item count at this moment.
        notifyItemRangeRemoved(start, adapter.getItemCount());
    }

    public boolean contains(RecyclerView.Adapter<?> adapter) {
        return findEntry(adapter) != null;
    }

    /**
     * The entry holding the item at this position, and the item's position in that entry.
     */
    public WrappedPosition getWrappedPosition(int position) {
        // Subtracts each entry's count until the remainder fits. With counts 3 and 5, position 4
        // gives the second entry at local position 1; a position past the total throws.
        int local = position;
        for (AdapterEntry entry : entries) {
            int count = entry.adapter.getItemCount();
            if (local < count) {
                return new WrappedPosition(entry, local);
            }
            local -= count;
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    private AdapterEntry findEntry(RecyclerView.Adapter<?> adapter) {
        for (AdapterEntry entry : entries) {
            // Matched by identity, not equals.
            if (entry.adapter == adapter) {
                return entry;
            }
        }
        return null;
    }

    private int offsetOf(AdapterEntry entry) {
        int offset = 0;
        for (AdapterEntry item : entries) {
            if (item == entry) {
                break;
            }
            offset += item.adapter.getItemCount();
        }
        return offset;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (AdapterEntry entry : entries) {
            count += entry.adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        WrappedPosition wrapped = getWrappedPosition(position);
        int localType = wrapped.entry.adapter.getItemViewType(wrapped.localPosition);
        // Linear search for a type already assigned to this entry and local type. Equal local
        // types from different entries get different global types.
        for (int type = 0; type < typeEntries.size(); type++) {
            if (typeEntries.get(type) == wrapped.entry && localTypes.get(type) == localType) {
                return type;
            }
        }
        // A new pair gets the next number in first-seen order. Numbers are never freed, even after
        // removeAdapter.
        typeEntries.add(wrapped.entry);
        localTypes.add(localType);
        return typeEntries.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView calls getItemViewType before creating a holder, so viewType is already an
        // index into both lists.
        return typeEntries.get(viewType).adapter.onCreateViewHolder(parent, localTypes.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WrappedPosition wrapped = getWrappedPosition(position);
        // The holder for this position's type was created by the same child, so the child binds a
        // holder of its own kind.
        wrapped.entry.adapter.onBindViewHolder(holder, wrapped.localPosition);
    }
}
