/*
 * Each constructor builds one row of a source list from an item type plus at most one payload: a
 * device, a player id, a player selector, a launcher item, or a player id with an icon. The
 * payload fields the chosen constructor does not take stay null. The row is enabled unless the
 * boolean constructor is used. The fields are public and mutable, but the icon is final and fixed
 * at construction.
 */
package app.speaker;

import app.adapter.SourceListAdapter;
import app.player.Selector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.valnovia.remotebrowser.ItemIcon;

public class ListEntry {
    public SourceListAdapter.ItemType type;
    public Device device;
    public String playerId;
    public Selector playerType;
    public LauncherItem launcherItem;
    @Nullable
    public final ItemIcon icon;
    public boolean enabled;

    /**
     * A row with no payload, such as a plain entry whose meaning comes from its type alone.
     */
    public ListEntry(SourceListAdapter.ItemType type) {
        this.type = type;
        this.device = null;
        this.playerId = null;
        this.playerType = null;
        this.icon = null;
        this.enabled = true;
    }

    public ListEntry(SourceListAdapter.ItemType type, Device speaker) {
        this.type = type;
        this.device = speaker;
        this.playerId = null;
        this.playerType = null;
        this.icon = null;
        this.enabled = true;
    }

    public ListEntry(SourceListAdapter.ItemType type, String playerId) {
        this.type = type;
        this.device = null;
        this.playerId = playerId;
        this.playerType = null;
        this.icon = null;
        this.enabled = true;
    }

    public ListEntry(SourceListAdapter.ItemType type, Selector playerType) {
        this.type = type;
        this.device = null;
        this.playerId = null;
        this.playerType = playerType;
        this.icon = null;
        this.enabled = true;
    }

    public ListEntry(SourceListAdapter.ItemType type, LauncherItem launcherItem) {
        this.type = type;
        this.device = null;
        this.playerId = null;
        this.playerType = null;
        this.launcherItem = launcherItem;
        this.icon = null;
        this.enabled = true;
    }

    /**
     * The only constructor that can create a disabled row; every other constructor sets enabled to
     * true.
     */
    public ListEntry(SourceListAdapter.ItemType type, boolean enabled) {
        this.type = type;
        this.device = null;
        this.playerId = null;
        this.playerType = null;
        this.icon = null;
        this.enabled = enabled;
    }

    /**
     * Sets the launcher item to null explicitly and is the only constructor that stores an icon.
     */
    public ListEntry(@NonNull SourceListAdapter.ItemType type, @NonNull String playerId, ItemIcon icon) {
        this.type = type;
        this.device = null;
        this.playerId = playerId;
        this.playerType = null;
        this.launcherItem = null;
        this.icon = icon;
        this.enabled = true;
    }
}
