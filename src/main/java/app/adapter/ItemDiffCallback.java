/*
 * Tells DiffUtil whether two MediaItem entries match, so a list adapter can work out row changes
 * when its list is replaced. One shared instance exists, because the constructor is private.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import app.devices.MediaItem;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDiffCallback extends DiffUtil.ItemCallback<MediaItem> {
    public static final ItemDiffCallback INSTANCE = new ItemDiffCallback();

    private ItemDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // When both items wrap a Device, the title, subtitle and browsable flag must match and the
        // devices must pass isSameDevice. Otherwise the same three fields must match and the
        // wrapped objects are compared with areEqual, which is a null-safe equals.
        return oldItem.getDeviceOrContent() instanceof Device && newItem.getDeviceOrContent() instanceof Device ? Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle()) && Intrinsics.areEqual(oldItem.getSubtitle(), newItem.getSubtitle()) && oldItem.isBrowsable() == newItem.isBrowsable() && ((Device) oldItem.getDeviceOrContent()).isSameDevice((Device) newItem.getDeviceOrContent()) : Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle()) && Intrinsics.areEqual(oldItem.getSubtitle(), newItem.getSubtitle()) && oldItem.isBrowsable() == newItem.isBrowsable() && Intrinsics.areEqual(oldItem.getDeviceOrContent(), newItem.getDeviceOrContent());
    }

    @Override
    public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Contents count as the same when the media ids are equal, and two null ids are equal
        // under areEqual.
        return Intrinsics.areEqual(oldItem.getMediaId(), newItem.getMediaId());
    }
}
