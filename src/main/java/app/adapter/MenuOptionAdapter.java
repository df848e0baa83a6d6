/*
 * Shows option rows whose text comes from string resource ids resolved through the context. A
 * check icon marks the row whose name id equals that of the item selected at construction. The
 * selection cannot change afterwards.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.launcher.country.CountryItem;

import java.util.ArrayList;

/**
 * Option list whose titles come from local string res ids.
 * The row whose name id matches the selected item shows a check icon.
 */
public class MenuOptionAdapter extends ArrayAdapter<CountryItem> {

    private LayoutInflater inflater = null;
    /**
     * Only the id is kept, so rows match by name id rather than by object identity. A null
     * selectedItem makes the constructor throw NullPointerException.
     */
    private int selectedNameId = 0;

    public MenuOptionAdapter(Context context, ArrayList<CountryItem> itemsList, CountryItem selectedItem) {
        super(context, 2131493098, itemsList);
        inflater = LayoutInflater.from(context);
        selectedNameId = selectedItem.getNameId();
    }

    @Override
    @NonNull
    public View getView(final int position, View cView, @NonNull ViewGroup parent) {
        View vi = cView;

        OptionViewHolder holder;
        if (cView == null) {
            vi = inflater.inflate(2131493098, parent, false);
            holder = new OptionViewHolder();

            holder.checkIcon = vi.findViewById(2131296263);
            holder.textView = vi.findViewById(2131296277);
            vi.setTag(holder);

        } else {
            holder = (OptionViewHolder) cView.getTag();
        }
        // getString throws if the id is not a string resource.
        holder.textView.setText(getContext().getString(getItem(position).getNameId()));

        // Visibility is set on both branches, so a recycled row never keeps the previous row's
        // check.
        if (getItem(position).getNameId() == selectedNameId) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return vi;
    }


    /**
     * Caches the row's views in its tag for reuse.
     */
    private static class OptionViewHolder {
        TextView textView;
        ImageView checkIcon;
    }
}
