/*
 * Feeds MediaItem rows to MusicItemViewHolder and diffs list updates with ItemDiffCallback. Each
 * bind gives the holder a callback that turns the clicked position back into an item through
 * getItem and passes it to the selection callback. The BitmapLoader set by setDevice is shared by
 * all rows, and setting it rebinds every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cache.BitmapLoader;
import app.devices.MediaItem;

import com.zennolor.musiccontrol.ui.widget.DiffListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * RecyclerView adapter for browse items; a click reports the item at the clicked position.
 */
public final class MusicListAdapter extends DiffListAdapter<MediaItem, MusicItemViewHolder> {

    private final Function1<MediaItem, Unit> onItemSelected;
    /**
     * Null until setDevice is called. Until then, rows bind without loading images.
     */
    private BitmapLoader device;

    public MusicListAdapter(Function1<? super MediaItem, Unit> onItemSelected) {
        super(ItemDiffCallback.INSTANCE);
        Intrinsics.checkNotNullParameter(onItemSelected, "onItemSelected");
        // The wildcard is narrowed; invoke is only ever called with a MediaItem taken from this
        // adapter.
        this.onItemSelected = (Function1<MediaItem, Unit>) onItemSelected;
    }

    @Override
    public void onBindViewHolder(MusicItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A new listener is made per bind. It resolves the item from the position passed at click
        // time, not the one bound here, so it follows later diff moves.
        final class ItemSelectedListener extends Lambda implements Function1 {
            ItemSelectedListener() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                // The holder passes a boxed Integer, and Number.intValue unboxes it.
                select(((Number) p1).intValue());
                return Unit.INSTANCE;
            }

            public final void select(int position) {
                onItemSelected.invoke(getItem(position));
            }
        }
        holder.bindItem(getItem(position), device, new ItemSelectedListener());
    }

    @Override
    public MusicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every row uses this one layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493092, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf\u2026      false\n            )");
        return new MusicItemViewHolder(view);
    }

    public final void setDevice(BitmapLoader device) {
        this.device = device;
        // A full refresh is needed because holders read the loader only at bind time.
        notifyDataSetChanged();
    }

}
