/*
 * Lists Selector sound sources, each with an icon and a name resolved from resources. The row of
 * the selected source gets one theme color, and every other row gets another. The adapter starts
 * empty, so items are added through ArrayAdapter. The selection is compared by reference.
 */
package app.adapter;

import com.zennolor.musiccontrol.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.player.Selector;

/**
 * List of sound sources; the selected source is drawn with a highlight color.
 */
public class SourceAdapter extends ArrayAdapter<Selector> {

    private Context context;
    private int backgroundColor;
    private int selectedColor;
    private Selector selectedItem;

    @SuppressLint("ClickableViewAccessibility")
    public SourceAdapter(Context context) {
        // Resource id 0 is passed because getView always inflates its own layout.
        super(context, 0);
        this.context = context;
        // Index 0 is the normal background and index 1 the selected one. Black is used when an
        // attribute is missing.
        TypedArray a = (context.obtainStyledAttributes(new int[]{R.attr.sourceBackgroundColor, R.attr.sourceSelectedColor}));
        backgroundColor = a.getColor(0, Color.BLACK);
        selectedColor = a.getColor(1, Color.BLACK);
        a.recycle();
    }

    private View inflateRow(SourceViewHolder holder) {
        // The row is inflated without a parent. Its holder is filled and stored as the view tag
        // before it is returned.
        View view = View.inflate(context, 2131492919, null);
        holder.icon = view.findViewById(2131296871);
        holder.titleView = view.findViewById(2131296279);

        view.setTag(holder);
        return view;
    }

    public Selector getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Selector selectedItem) {
        // This only stores the value. Rows repaint when the list next redraws.
        this.selectedItem = selectedItem;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Selector selector = getItem(position);
        SourceViewHolder holder = null;
        // A recycled view without a holder tag falls through to a fresh inflate.
        if (convertView != null) {
            holder = (SourceViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new SourceViewHolder();
            convertView = inflateRow(holder);
        }
        holder.icon.setImageResource(selector.getIconId());
        holder.titleView.setText(selector.getName(context.getResources()));

        // This is an identity comparison, so an equal but distinct Selector instance is not
        // highlighted.
        if (selectedItem == selector) {
            convertView.setBackgroundColor(selectedColor);
        } else {
            convertView.setBackgroundColor(backgroundColor);
        }
        return convertView;
    }

    private static class SourceViewHolder {
        ImageView icon;
        TextView titleView;
    }

}
