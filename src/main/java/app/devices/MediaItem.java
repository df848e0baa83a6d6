/*
 * Holds one immutable entry for a media listing: an id, a title, an optional subtitle, an icon
 * int, a duration, a browsable flag and an attached object of any type. Equality and hashing use
 * all seven fields, so two items built from the same values match each other as map keys or in set
 * lookups.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {
    private final String mediaId;
    private final String title;
    /**
     * The only field that may be null; the constructor does not check it, and equals, hashCode and
     * toString all accept null here.
     */
    private final String subtitle;
    private final int defaultIcon;
    private final long duration;
    private final boolean browsable;
    /**
     * Must be non-null; its own equals and hashCode take part in this item's equality and hash.
     */
    private final Object deviceOrContent;

    /**
     * Rejects a null id, title or deviceOrContent before any field is set, so such a call fails
     * here rather than later in hashCode, which calls hashCode on those three fields directly.
     */
    public MediaItem(String id, String title, String subtitle, int defaultIcon, long duration, boolean browsable, Object deviceOrContent) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(deviceOrContent, "deviceOrContent");
        this.mediaId = id;
        this.title = title;
        this.subtitle = subtitle;
        this.defaultIcon = defaultIcon;
        this.duration = duration;
        this.browsable = browsable;
        this.deviceOrContent = deviceOrContent;
    }

    public final boolean isBrowsable() {
        return this.browsable;
    }

    public final int getDefaultIcon() {
        return this.defaultIcon;
    }

    public final Object getDeviceOrContent() {
        return this.deviceOrContent;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getMediaId() {
        return this.mediaId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) o;
        if (!Intrinsics.areEqual(this.mediaId, mediaItem.mediaId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, mediaItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, mediaItem.subtitle)) {
            return false;
        }
        if (this.defaultIcon != mediaItem.defaultIcon) {
            return false;
        }
        if (this.duration != mediaItem.duration) {
            return false;
        }
        if (this.browsable != mediaItem.browsable) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceOrContent, mediaItem.deviceOrContent)) {
            return false;
        }
        return true;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Folds the fields in the same order equals compares them, multiplying by 31 at each step, so
     * equal items always get equal hashes. A null subtitle adds 0, and browsable adds 1 when true
     * and 0 when false.
     */
    public int hashCode() {
        int iHashCode = ((this.mediaId.hashCode() * 31) + this.title.hashCode()) * 31;
        String str = this.subtitle;
        int iHashCode2 = (((((iHashCode + (str == null ? 0 : str.hashCode())) * 31) + Integer.hashCode(this.defaultIcon)) * 31) + Long.hashCode(this.duration)) * 31;
        boolean z = this.browsable;
        int i = z ? 1 : 0;
        if (i != 0) {
            i = 1;
        }
        return ((iHashCode2 + i) * 31) + this.deviceOrContent.hashCode();
    }

    public String toString() {
        return "MediaItem(id=" + this.mediaId + ", title=" + this.title + ", subtitle=" + this.subtitle + ", defaultIcon=" + this.defaultIcon + ", duration=" + this.duration + ", browsable=" + this.browsable + ", deviceOrContent=" + this.deviceOrContent + ")";
    }
}
