/*
 * Shows Favorite entries as list_write_item rows, each with a one-based number, a label from
 * Favorite.labelFor and an icon that is visible only when the adapter is numbered. Each row's
 * views are cached in an ItemHolder stored as the row tag. getView reuses that holder for recycled
 * rows and inflates a new row otherwise. Rows are enabled only for non-null favorites whose
 * isValid returns true.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.musiccontrol.R;

import kotlin.jvm.internal.Intrinsics;
import app.media.Favorite;

public final class WriteListAdapter extends ArrayAdapter<Favorite> {
    private final LayoutInflater inflater;
    /**
     * Fixed at construction; it controls only the icon's visibility, not the number text.
     */
    private boolean numbered;

    private static final class ItemHolder {
        private final View rootView;
        private final TextView titleView;
        private final TextView numberView;
        private final ImageView iconView;

        /**
         * The holder registers itself as the view's tag so that getView can recover it from a
         * recycled view; a null itemView makes the Intrinsics check throw.
         */
        public ItemHolder(View itemView) {
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.rootView = itemView;
            this.titleView = itemView.findViewById(2131297105);
            this.numberView = itemView.findViewById(R.id.txt_index);
            this.iconView = itemView.findViewById(R.id.img_context_menu);
            itemView.setTag(this);
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final View getRootView() {
            return rootView;
        }

        public final TextView getNumberView() {
            return numberView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    public WriteListAdapter(Context context, boolean numbered) {
        super(context, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        inflater = LayoutInflater.from(context);
        this.numbered = numbered;
    }

    private final ItemHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_write_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026rite_list, parent, false)");
        return new ItemHolder(view);
    }

    public final boolean isNumbered() {
        return numbered;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        ItemHolder holder = null;
        // A recycled view whose tag is not an ItemHolder is not reused; a new row is inflated
        // instead, just as for a null convertView.
        if (convertView != null) {
            Object tag = convertView.getTag();

            if (tag instanceof ItemHolder) {
                holder = (ItemHolder) tag;
            }

            if (holder == null) {
                LayoutInflater inflater = this.inflater;
                Intrinsics.checkNotNullExpressionValue(inflater, "inflater");
                holder = inflateItem(inflater, parent);
            }
        } else {
            LayoutInflater inflater = this.inflater;
            Intrinsics.checkNotNullExpressionValue(inflater, "inflater");
            holder = inflateItem(inflater, parent);
        }
        Favorite item = (Favorite) getItem(position);
        // A null item leaves a recycled row showing its earlier contents.
        if (item != null) {
            TextView numberView = holder.getNumberView();
            if (numberView != null) {
                // Numbers are one-based, so position 0 shows "1".
                numberView.setText(String.valueOf(position + 1));
            }
            TextView titleView = holder.getTitleView();
            if (titleView != null) {
                Resources resources = getContext().getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
                titleView.setText(Favorite.labelFor(item, resources, -1, false, 4, null));
            }


            ImageView iconView = holder.getIconView();
            if (iconView != null) {
                // 0 and 8 are View.VISIBLE and View.GONE, so the icon shows only in numbered
                // lists.
                iconView.setVisibility(isNumbered() ? 0 : 8);
            }
        }
        return holder.getRootView();
    }

    @Override
    public boolean isEnabled(int position) {
        // Null or invalid favorites are disabled, so the list ignores taps on them.
        Favorite favorite = (Favorite) getItem(position);
        return favorite == null ? false : favorite.isValid();
    }
}
