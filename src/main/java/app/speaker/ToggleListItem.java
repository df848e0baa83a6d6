/*
 * Builds a two-state menu item. Its state picks the icon id, one of four layouts (screen size by
 * state), and whether an arrow shows. The context is kept because the screen-size check runs on
 * each getViewType call. setSelected reports whether the state actually changed.
 */
package app.speaker;

import R.UiUtil;

import app.adapter.MenuListAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.IdRes;

/**
 * A two-state menu item. The state selects the icon and the layout.
 */
public class ToggleListItem implements MenuListAdapter.MenuItem {
    private final String label;
    private boolean state;
    private final Context context;

    public ToggleListItem(Context context, boolean state) {
        label = context.getResources().getString(2131690253);
        this.context = context;
        // The state field starts false, so constructing with false leaves it unchanged, and the
        // boolean result is ignored.
        setSelected(state);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public @IdRes
    int getIconId() {
        return state ? 2131297120 : 2131297123;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return true;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    /**
     * Screen size and state together select one of four layouts, read fresh on each call.
     */
    @Override
    public int getViewType() {
        if (UiUtil.isLargeScreen(context)) {
            return state ? 2131492930 : 2131492932;
        } else {
            return state ? 2131492929 : 2131492931;
        }
    }

    /**
     * The arrow shows only while the state is on.
     */
    @Override
    public boolean hasArrow() {
        return state;
    }

    /**
     * Returns true only on an actual change. For example, when the item is on, setSelected(true)
     * returns false and setSelected(false) returns true.
     */
    public boolean setSelected(boolean selected) {
        final boolean changed = state != selected;
        if (changed) {
            state = selected;
        }

        return changed;
    }
}
