/*
 * Binds a list of MenuItem entries to a RecyclerView in which each item chooses its own row
 * layout. getItemViewType returns the item's view type, and onCreateViewHolder inflates that value
 * as a layout resource, so every view type must be a valid layout id. MenuViewHolder looks up the
 * icon, label, arrow and click target once for each inflated row. onBindViewHolder then fills
 * those views and sends taps to the MenuItemClickListener given at construction.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.R;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MenuViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Kept by reference with no copy, so any change to this list must be followed by the matching
     * RecyclerView notify call to keep counts and positions in step.
     */
    private final List<MenuItem> items;
    private final MenuItemClickListener clickListener;

    public MenuListAdapter(@NonNull Context context,
                           @NonNull List<MenuItem> items,
                           @NonNull MenuItemClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        MenuItem item = items.get(position);

        holder.labelView.setText(item.getLabel());

        Drawable icon = item.getIcon();
        // Only the icon view is null-checked, so a layout may leave out the icon. The label and
        // arrow views are used without a check and must exist in every item layout.
        if (holder.iconView != null) {
            if (icon == null) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setImageDrawable(icon);
                holder.iconView.setVisibility(View.VISIBLE);
            }
        }

        if (item.hasArrow()) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind. It reads the holder's adapter position when the tap
        // happens, not the position it was bound at, so the item passed matches where the row sits
        // at that moment.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMenuItemClick(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the layout resource of the item
        return new MenuViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public interface MenuItemClickListener {

        void onMenuItemClick(MenuItem item);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;

        private final TextView labelView;

        private final ImageView arrowView;

        private final View rootView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null when the inflated layout lacks the id, and
            // onBindViewHolder tolerates that only for iconView.
            iconView = (ImageView) itemView.findViewById(R.id.icon_action);
            labelView = (TextView) itemView.findViewById(R.id.items_list_text);
            arrowView = (ImageView) itemView.findViewById(R.id.items_list_icon_action);
            rootView = itemView.findViewById(R.id.left_item_holder);
        }
    }

    public interface MenuItem {

        String getLabel();

        int getIconId();

        boolean isAvailable(Activity activity);

        Drawable getIcon();

        int getViewType();

        boolean hasArrow();
    }
}
