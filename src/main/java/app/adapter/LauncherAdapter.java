/*
 * Shows launcher entries as rows with an icon, a name and a check box, and keeps each entry's
 * checked flag in step with its box. Ticking or unticking a box updates the LauncherItem first. It
 * then reports the item to the optional LauncherRepository through addItem or removeItem. Last, it
 * forwards the click to the listener given at construction or by setClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.launcher.country.LauncherRepository;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;

import java.util.ArrayList;

/**
 * Adapter for the LauncherItem ArrayList.
 */
public class LauncherAdapter extends ArrayAdapter<LauncherItem> {

    private LayoutInflater inflater = null;
    /**
     * This may be null. In that case a check change only updates the item itself.
     */
    private LauncherRepository checkListener;
    /**
     * Invoked on every check-box click, after the item and repository are updated.
     */
    private View.OnClickListener clickListener;

    public LauncherAdapter(Context context, ArrayList<LauncherItem> items, View.OnClickListener listener) {
        super(context, 2131493097, items);
        inflater = LayoutInflater.from(context);
        clickListener = listener;
    }

    public void setCheckListener(LauncherRepository listener) {
        checkListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    @NonNull
    public View getView(final int position, View cView, @NonNull ViewGroup parent) {
        View vi = cView;

        LauncherViewHolder holder;
        if (cView == null) {
            vi = inflater.inflate(2131493097, null);
            holder = new LauncherViewHolder();

            holder.icon = vi.findViewById(2131296264);
            holder.nameView = vi.findViewById(2131296280);
            holder.checkBox = vi.findViewById(2131296260);
            // The box is made visible only on freshly inflated rows. Recycled rows keep the
            // visibility they were given at creation.
            holder.checkBox.setVisibility(View.VISIBLE);
            vi.setTag(holder);

        } else {
            holder = (LauncherViewHolder) cView.getTag();
        }
        final LauncherItem item = getItem(position);
        if (item != null) {
            // An item without a drawable falls back to its icon resource id.
            if (item.getIcon() == null) {
                holder.icon.setImageResource(item.getIconId());
            } else {
                holder.icon.setImageDrawable(item.getIcon());
            }
            holder.nameView.setText(item.getName());
            holder.checkBox.setChecked(item.isChecked());

            // A new listener is attached at every bind. It replaces the one a recycled row carried
            // for its previous position, so clicks report the current position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched again at click time, using the position captured at
                    // bind.
                    LauncherItem item = getItem(position);
                    if (item != null) {
                        // The box has already toggled by the time onClick runs, so isChecked is
                        // the new state.
                        item.setChecked(((CheckBox) v).isChecked());

                        if (checkListener != null) {
                            if (((CheckBox) v).isChecked()) {
                                checkListener.addItem(item);
                            } else {
                                checkListener.removeItem(item);
                            }
                        }
                    }
                    clickListener.onClick(v);
                }
            });
        }
        return vi;
    }

    /**
     * Caches a row's child views in the row tag, so recycled rows skip findViewById.
     */
    private static class LauncherViewHolder {
        ImageView icon;
        TextView nameView;
        CheckBox checkBox;
    }

}
