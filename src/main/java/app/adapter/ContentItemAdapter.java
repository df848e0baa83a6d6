package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cache.BitmapLoader;
import app.image.ContentItem;

import java.util.List;

/**
 * This ArrayAdapter subclass supports the loading of bitmap resources into ListView
 * requests.
 */
public class ContentItemAdapter extends ArrayAdapter<ContentItem> {

    private LayoutInflater inflater = null;
    private BitmapLoader imageLoader;
    private int imageSize;
    private boolean fallbackEnabled;

    /**
     * Creates a new ArrayAdapter for objects of type ContentItem.
     *
     * @param context Current execution context.
     * @param imageLoader The loader used to retrieve image resources.
     * @param itemsList A list of ContentItem objects, one for each item in the data set.
     */
    public ContentItemAdapter(Context context, BitmapLoader imageLoader, List<ContentItem> itemsList) {
        super(context, 2131492918, itemsList);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // getDimension returns a float in pixels and the cast drops the fraction (48.75 becomes
        // 48). The same value is used for width and height, so every image request is square.
        this.imageSize  = (int) context.getResources().getDimension(2131165359);
    }

    /**
     * Loads the image specified by the ContentItem object to the specified ImageView.
     * If the loader has no image ready for the item, the fallback graphic is shown first and,
     * unless fallback is enabled, the loader is still asked to load the image.
     *
     * @param iv The ImageView to populate.
     * @param ci The ContentItem object with which it is associated.
     * @param fallbackGraphicResourceId The graphic shown when the loader has no image ready.
     */
    private void loadImage(ImageView iv, ContentItem ci, int fallbackGraphicResourceId) {
        // Tag the view with its item so recycled views can be matched.
        iv.setTag(ci);

        // The loader is asked directly only when it already holds this item's image. With no
        // loader, every row shows the fallback graphic.
        if (imageLoader != null && imageLoader.isItemCached(ci)) {
            imageLoader.displayImage(iv, ci, imageSize, imageSize, null);
        } else {
            // Setting the fallback first stops a recycled view from showing the previous item's
            // image while the new one loads.
            iv.setImageResource(fallbackGraphicResourceId);
            // While fallback is enabled, uncached items stay on the fallback graphic and no load
            // is started. The field defaults to false.
            if (!fallbackEnabled && imageLoader != null) {
                imageLoader.displayImage(iv, ci, imageSize, imageSize, null);
            }
        }
    }

    /**
     * Takes effect on the next getView; rows already shown are not rebound.
     */
    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    /**
     * Base adapter get view override for ListView cell views.
     *
     * @param position Position of the item within the adapter's data set of the item whose view
     *                 we want.
     * @param cView The view we are recycling.
     * @param parent The parent ViewGroup that is used for inflation.
     * @return The populated ListView cell.
     */
    @Override
    @NonNull
    public View getView(int position, View cView, @NonNull ViewGroup parent) {
        View vi = cView;

        ItemViewHolder holder;
        if (cView == null) {
            // Inflating against the parent with attach false gives the row the parent's layout
            // params. The ListView attaches the row itself.
            vi = inflater.inflate(2131492918, parent, false);
            holder = new ItemViewHolder();
            holder.icon = vi.findViewById(2131296507);
            holder.titleView = vi.findViewById(2131296355);
            holder.subtitleView = vi.findViewById(2131296371);

            vi.setTag(holder);
        } else {
            // Every recycled view was built by the branch above, so its tag is always an
            // ItemViewHolder.
            holder = (ItemViewHolder) cView.getTag();
        }

        // Items must be non-null, because the title and subtitle are read without a check.
        ContentItem item = getItem(position);
        loadImage(holder.icon, item, 2131231104);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());

        return vi;
    }

    /**
     * Wrapper class for ListView item references.
     * Currently useful for reducing redundant calls to findViewById.
     */
    private static class ItemViewHolder {
        ImageView icon;
        TextView titleView;
        TextView subtitleView;
    }

}
