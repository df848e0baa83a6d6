/*
 * Builds a menu item whose availability check has a side effect. When the launcher repository has
 * no items, it shows a long toast and reports the item unavailable. The label, the toast and a
 * layout chosen by screen size are all prepared once in the constructor, while the icon id is
 * fixed.
 */
package app.speaker;

import R.UiUtil;

import app.adapter.MenuListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.zennolor.musiccontrol.PmsApplication;

/**
 * A menu item that is unavailable and shows a toast while the application has no items.
 */
public class ToastListItem implements MenuListAdapter.MenuItem {
    private final String label;
    private final Toast toast;
    private final int layoutRes;

    /**
     * The toast is created here but shown only from isAvailable, so the lint warning about a toast
     * created without show is suppressed.
     */
    @SuppressLint("ShowToast")
    public ToastListItem(Context context) {
        label = context.getResources().getString(2131690256);
        toast = Toast.makeText(context, 2131690257, Toast.LENGTH_LONG);
        // Large screens get their own layout. The choice is made once, so it does not follow later
        // configuration changes.
        layoutRes = UiUtil.isLargeScreen(context) ? 2131492934 : 2131492933;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public @IdRes
    int getIconId() {
        return 2131297122;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public int getViewType() {
        return layoutRes;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // Every call with an empty launcher list shows the toast again, so calling this only to
        // query state also shows a message.
        if (PmsApplication.getLauncherRepository().getLauncherItems().isEmpty()) {
            toast.show();

            return false;
        }

        return true;
    }

    @Override
    public boolean hasArrow() {
        return true;
    }
}
