package app.fragments;

import app.adapter.MenuListAdapter;

/**
 * This callback expect by {@link TopScreenFragment} to respond to
 * {@link TopScreenFragment#onMenuItemClick(MenuListAdapter.MenuItem)} calls
 */
public interface TopScreenCallback {

    void onSettingsRequested();
    
    /**
     * item is null when the extra button is used instead of a menu entry.
     */
    void onItemSelected(MenuListAdapter.MenuItem item);
}
