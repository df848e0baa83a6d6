/*
 * Binds one RecyclerView row with an icon, title, subtitle and duration, all found once in the
 * constructor. bindItem fills the row from a MediaItem, loads a device or content image through an
 * optional BitmapLoader, and enables the row by type and browsability. bindMusicItem fills it from
 * a mesh music-list entry and hides the icon. Both install a click listener that passes the
 * current adapter position to a callback.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.musiccontrol.R;

import app.cache.BitmapLoader;
import app.devices.MediaItem;
import app.image.AudioResource;
import app.image.ContentItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Formatter;
import java.util.List;

public final class MusicItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView durationView;

    public MusicItemViewHolder(View itemView) {
        super(itemView);

        // Each lookup is checked at once, so the constructor throws if the layout lacks any of
        // these ids.
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.icon)");
        this.iconView = (ImageView) findViewById;
        View titleById = itemView.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(titleById, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) titleById;
        View subtitleById = itemView.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleById, "itemView.findViewById(R.id.subtitle)");
        this.subtitleView = (TextView) subtitleById;
        View findViewById2 = itemView.findViewById(R.id.duration);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.duration)");
        this.durationView = (TextView) findViewById2;
        return;
    }

    /**
     * getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no valid
     * position, such as after removal or during a pending layout. Clicks in that state are
     * dropped.
     */
    private static final void onItemClick(MusicItemViewHolder viewHolder, Function1 onItemSelected, View it) {
        Intrinsics.checkNotNullParameter(viewHolder, "this$0");
        Intrinsics.checkNotNullParameter(onItemSelected, "$onItemSelected");
        int adapterPosition = viewHolder.getAdapterPosition();
        if (adapterPosition == -1) {
            return;
        }
        onItemSelected.invoke(adapterPosition);
    }

    /**
     * Uses the same position guard as onItemClick, for rows bound by bindMusicItem.
     */
    private static final void onItemTap(MusicItemViewHolder viewHolder, Function1 onItemSelected, View it) {
        Intrinsics.checkNotNullParameter(viewHolder, "this$0");
        Intrinsics.checkNotNullParameter(onItemSelected, "$onItemSelected");
        int adapterPosition = viewHolder.getAdapterPosition();
        if (adapterPosition == -1) {
            return;
        }
        onItemSelected.invoke(adapterPosition);
    }

    /**
     * Formats milliseconds as minutes:seconds. For example, 125000 ms is 125 s, giving 2 minutes
     * and 5 seconds, shown as 2:05. Zero shows --:--, and 1000 minutes or more is capped at
     * 999:59.
     */
    private final String formatDuration(long duration) {
        int minutes;
        String duration2;
        if (duration == 0) {
            duration2 = "--:--";
        } else {
            // Integer division drops the milliseconds, so 59999 ms shows as 0:59.
            long seconds = duration / ((long)1000);
            int second = (int)(seconds % ((long)60));
            minutes = (int)(seconds / ((long)60));
            if(minutes >= 1000) {
                return "999:59";
            }

            Formatter formatter = new Formatter();
            duration2 = formatter.format("%d:%02d", minutes, second).toString();
            Intrinsics.checkNotNullExpressionValue(duration2, "formatter.format(\"%d:%02\u2026inute, second).toString()");
            formatter.close();
        }
        return duration2;
    }

    public final void bindMusicItem(GetBTMeshMusicList.MusicItem item, Function1<? super Integer, Unit> onItemSelected) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(onItemSelected, "onItemSelected");
        // Music-list rows show no icon.
        this.iconView.setVisibility(View.GONE);
        this.titleView.setText(item.title);
        this.subtitleView.setText(item.artist);
        // item.time is multiplied by 1000 because formatDuration takes milliseconds. For example,
        // 90 becomes 90000 and shows 1:30.
        this.durationView.setText(formatDuration(item.time * 1000L));
        this.itemView.setOnClickListener(view -> {
            MusicItemViewHolder.onItemTap(MusicItemViewHolder.this, onItemSelected, view);
        });
    }

    public final void bindItem(MediaItem item, BitmapLoader bitmapLoader, Function1<? super Integer, Unit> popupCallback) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(popupCallback, "onItemSelected");
        // The icon is tagged with the wrapped object, as ContentItemAdapter does, so a recycled
        // icon can be matched to the item it now shows.
        this.iconView.setTag(item.getDeviceOrContent());
        // The default icon is shown first and stays when bitmapLoader is null.
        this.iconView.setImageResource(item.getDefaultIcon());
        if (item.getDeviceOrContent() instanceof Device) {
            BitmapLoader bitmapLoader2 = bitmapLoader;
            if (bitmapLoader2 != null) {
                Object device = item.getDeviceOrContent();
                // getMaxWidth is passed as both width and height, so a square image is requested.
                bitmapLoader2.displayDevice(this.iconView, (Device) device, this.iconView.getMaxWidth(), this.iconView.getMaxWidth(), null);
            }
            // Device rows are enabled only when they are browsable.
            this.itemView.setEnabled(item.isBrowsable());
        } else if (item.getDeviceOrContent() instanceof ContentItem) {
            BitmapLoader bitmapLoader3 = bitmapLoader;
            if (bitmapLoader3 != null) {
                Object content = item.getDeviceOrContent();
                bitmapLoader3.displayImage(this.iconView, (ContentItem) content, this.iconView.getMaxWidth(), this.iconView.getMaxWidth(), null);
            }
            View view = this.itemView;
            boolean found;
            // Browsable content is always enabled. A playable item is enabled only if CollectionsKt.firstOrNull
            // yields a resource with a non-null URI; a null resource list disables it.
            if (!item.isBrowsable()) {
                List<AudioResource> resources = ((ContentItem) item.getDeviceOrContent()).getResources();
                String uri = null;
                if (resources != null) {
                    AudioResource resource = kotlin.collections.CollectionsKt.firstOrNull(resources);
                    if (resource != null) {
                        uri = resource.getDuration();
                    }
                }
                if(uri == null) {
                    found = false;
                }
                else {
                    found = true;
                }
            }
            else {
                found = true;
            }

            view.setEnabled(found);
        }
        else {
            // Rows wrapping any other kind of object are disabled.
            this.itemView.setEnabled(false);
        }
        this.titleView.setText(item.getTitle());
        this.subtitleView.setText(item.getSubtitle());
        // The subtitle shows only for playable items that have one. Browsable rows always hide it.
        this.subtitleView.setVisibility(!item.isBrowsable() && item.getSubtitle() != null ? View.VISIBLE : View.GONE);
        this.durationView.setText(formatDuration(item.getDuration()));
        // The duration shows only on playable rows. It is still formatted for browsable rows, then
        // hidden.
        this.durationView.setVisibility(item.isBrowsable() ? View.GONE : View.VISIBLE);
        // The listener is replaced on each bind and reads the position at click time.
        this.itemView.setOnClickListener(view -> {
            MusicItemViewHolder.onItemClick(MusicItemViewHolder.this, popupCallback, view);
        });
    }
}
