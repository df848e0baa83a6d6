/*
 * Wraps a view id, a layout and resources as a menu item. The label and the optional icon are
 * resolved once in the constructor, and the getters return those stored values. The item always
 * reports itself available and always shows an arrow.
 */
package app.speaker;

import app.adapter.MenuListAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * A menu item built from resource ids.
 */
public class ResourceListItem implements MenuListAdapter.MenuItem {
    private final String label;
    private final Drawable drawable;
    private final int viewId;
    private final int layoutRes;

    public ResourceListItem(Context context, @IdRes int id, @LayoutRes int layoutRes, @DrawableRes int drawableRes, @StringRes int stringRes) {
        this.viewId = id;
        this.layoutRes = layoutRes;

        // A drawable id of 0 means no icon, so getIcon returns null instead of trying to load it.
        if (drawableRes == 0) {
            drawable = null;
        } else {
            drawable = context.getResources().getDrawable(drawableRes);
        }

        label = context.getResources().getString(stringRes);
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Returns the id passed as id, not the drawable resource.
     */
    @Override
    public @IdRes
    int getIconId() {
        return viewId;
    }

    @Override
    public Drawable getIcon() {
        return drawable;
    }

    /**
     * The layout resource id doubles as the adapter view type, so items that share a layout share
     * a view type.
     */
    @Override
    public int getViewType() {
        return layoutRes;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return true;
    }

    @Override
    public boolean hasArrow() {
        return true;
    }
}
