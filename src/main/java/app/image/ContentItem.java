/*
 * Models one browsable entry from a device, either a container or a playable track, with its
 * metadata, audio resources and expansion state. The device type chooses the behaviour. isSameItem
 * compares SELF items by remoteId and DMS items by the durations of their resources. getCodec
 * resolves a codec name by matching the static codecTable against the creator string for SELF
 * items, or against the resource protocol infos otherwise. childCount and the folder flag together
 * decide whether the item is a container.
 */
package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.net.Uri;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * コンテンツ情報クラス。
 * デバイスのコンテンツ情報を保持する。
 */
public class ContentItem implements Serializable {

    public static final Companion Companion = new Companion(null);

    /**
     * May be null; then isSelf, isDmsDevice and isMcuDevice are all false, isSameItem returns
     * false and getCodec goes through the resources.
     */
    @Nullable
    private final Device.DeviceType deviceType;
    private @Nullable String parentId;
    private @Nullable String objectId;
    /**
     * Never null: every constructor replaces a null title with "".
     */
    private @NotNull String title;
    private @Nullable String artist;
    private @Nullable String album;
    private @Nullable String genre;
    private       boolean folder;
    private @Nullable String creator;
    private @Nullable String albumArtUrl;
    private @Nullable String remoteId;
    private @Nullable List<AudioResource> resources;
    private @Nullable String displayName;
    /**
     * Kept as a string and parsed into a Uri again on every getUri call.
     */
    private @Nullable String uri;
    private int          trackNumber;
    private       boolean          playable;
    private       boolean          restricted;
    private @Nullable String       url;
    private @Nullable String       thumbnailUrl;
    private @Nullable String       subtitle;
    private @Nullable String       sortKey;
    private @Nullable String       mediaType;
    /**
     * resolveCodec scans this table in order and the first entry contained in the protocol info
     * wins; matching is case-sensitive. For example, "http-get:*:audio/flac:*" matches the
     * "http-get:*:audio/flac" entry and yields FLAC.
     */
    private static final ProtocolInfoToCodec[] codecTable = new ProtocolInfoToCodec[]{
            new ProtocolInfoToCodec("MP3","http-get:*:audio/mpeg:DLNA.ORG_PN=MP3"),
            new ProtocolInfoToCodec("MP3","http-get:*:audio/x-mpeg:DLNA.ORG_PN=MP3"),
            new ProtocolInfoToCodec("WAV","http-get:*:audio/wav"),
            new ProtocolInfoToCodec("WAV","http-get:*:audio/x-wav"),
            new ProtocolInfoToCodec("WMA","http-get:*:audio/ms-wma"),
            new ProtocolInfoToCodec("WMA","http-get:*:audio/x-ms-wma"),
            new ProtocolInfoToCodec("LPCM","http-get:*:audio/lpcm"),
            new ProtocolInfoToCodec("LPCM","http-get:*:audio/L16"),
            new ProtocolInfoToCodec("LPCM","http-get:*:audio/L8"),
            new ProtocolInfoToCodec("AAC","http-get:*:audio/x-mpeg-aac"),
            new ProtocolInfoToCodec("AAC","http-get:*:audio/3gpp"),
            new ProtocolInfoToCodec("AAC","http-get:*:audio/vnd.dlna.adts"),
            new ProtocolInfoToCodec("AAC","http-get:*:audio/mp4"),
            new ProtocolInfoToCodec("MP4","http-get:*:audio/m4a"),
            new ProtocolInfoToCodec("FLAC","http-get:*:audio/x-flac"),
            new ProtocolInfoToCodec("FLAC","http-get:*:audio/flac"),
            new ProtocolInfoToCodec("AIFF","http-get:*:audio/x-aiff"),
            new ProtocolInfoToCodec("AIFF","http-get:*:audio/aiff"),
            new ProtocolInfoToCodec("DSD","http-get:*:audio/dsd"),
            new ProtocolInfoToCodec("DSD","http-get:*:audio/x-dsd"),
            new ProtocolInfoToCodec("DSD","http-get:*:audio/x-dff"),
            new ProtocolInfoToCodec("DSD","http-get:*:audio/x-dsf"),
            new ProtocolInfoToCodec("MP3","audio/mpeg"),
            new ProtocolInfoToCodec("WAV","audio/x-wav"),
            new ProtocolInfoToCodec("AAC","audio/mp4"),
            new ProtocolInfoToCodec("AAC","audio/aac"),
            new ProtocolInfoToCodec("AAC","audio/aac-adts"),
            new ProtocolInfoToCodec("FLAC","audio/flac")
    };
    /**
     * Only stored and returned; neither getCodec nor isSameItem reads it.
     */
    private @Nullable List<AudioResource> extraResources;
    //この値が0の時は子要素をもたない。初期値は-1。
    private int                       childCount = -1;
    /**
     * 1 means expanded and 0 collapsed; it starts at 0, so a new item is not expanded.
     */
    private int                       expandState;

    /**
     * コンストラクタ
     *
     * @param deviceType デバイスタイプ
     * @param title      タイトル
     */
    public ContentItem(@Nullable Device.DeviceType deviceType, @Nullable String title) {
        this.deviceType = deviceType;
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    /**
     * コンストラクタ
     */
    public ContentItem(@Nullable Device device) {
        // title starts empty so it holds a value even when device is null or has no identifier.
        // The title is the device's identifier, as in the items the loaders make (a media
        // server's uuid, "ThisDevice").
        title = "";
        if (device != null) {
            deviceType = device.getDeviceType();
            String name = device.getIdentifier();
            this.title = name != null ? name : "";
        } else {
            deviceType = null;
        }
    }

    /**
     * Copy constructor. Reference fields, including the resources list, point to the same objects
     * as the source. folder is taken from isContainer(), so a source with childCount > 0 becomes a
     * folder in the copy even if its own folder flag was false.
     */
    public ContentItem(@NotNull ContentItem content) {
        this(content.deviceType, content.title);
        setParentId(content.getParentId());
        setObjectId(content.getObjectId());
        this.artist = content.artist;
        this.album = content.album;
        this.genre = content.genre;
        this.folder = content.isContainer();
        this.creator = content.creator;
        this.albumArtUrl = content.albumArtUrl;
        this.remoteId = content.remoteId;
        this.resources = content.resources;
        this.displayName = content.getDisplayName();
        // Round-trips through getUri and keeps null as null.
        this.uri = content.getUri() != null ? String.valueOf(content.getUri()) : null;
        this.trackNumber = content.trackNumber;
        this.playable = content.playable;
        this.restricted = content.restricted;
        this.expandState = content.expandState;
        this.url = content.url;
        this.thumbnailUrl = content.thumbnailUrl;
        this.subtitle = content.subtitle;
        this.sortKey = content.sortKey;
        this.mediaType = content.mediaType;
    }

    @Nullable
    public final Device.DeviceType getDeviceType() {
        return this.deviceType;
    }

    @Nullable
    public String getDisplayName() {
        return this.displayName;
    }

    @Nullable
    public final Uri getUri() {
        String str = this.uri;
        if (str != null) {
            return Uri.parse(str);
        }
        return null;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final boolean isExpanded() {
        return this.expandState == 1;
    }

    /**
     * True when childCount is positive or the folder flag is set; with the initial childCount of
     * -1 the flag alone decides.
     */
    public boolean isContainer() {
        if (hasChildren() || this.folder) {
            return true;
        }
        return false;
    }

    public final boolean isRestricted() {
        return this.restricted;
    }

    public final boolean hasChildren() {
        return this.childCount > 0;
    }

    public final boolean isChildless() {
        return this.childCount == 0;
    }

    public final boolean isSelf() {
        return this.deviceType == Device.DeviceType.SELF;
    }

    /**
     * Only items of the same kind can match. Two SELF items match when both remoteIds are non-null
     * and equal. Two DMS items match when both resource lists exist, have the same size and hold
     * pairwise equal durations, with null equal to null. Two empty lists therefore match, and any
     * other pairing, including MCU or null device types, returns false.
     */
    public final boolean isSameItem(@Nullable ContentItem item) {
        if (item == null) {
            return false;
        }
        if (isSelf() && item.isSelf()) { //self- self
            String str = item.remoteId;
            if (this.remoteId == null || str == null || !Intrinsics.areEqual(this.remoteId, str)) {
                return false;
            }
            return true;
        }
        if (isDmsDevice() && item.isDmsDevice()) {
            List<AudioResource> list1 = this.resources;
            List<AudioResource> list2 = item.resources;
            if (list1 != null && list2 != null && list1.size() == list2.size()) {
                int size = list1.size();
                for (int j = 0; j < size; j++) {
                    if (!Intrinsics.areEqual(list1.get(j).getDuration(), list2.get(j).getDuration())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public final boolean isDmsDevice() {
        return this.deviceType == Device.DeviceType.DMS;
    }

    public final boolean isMcuDevice() {
        return this.deviceType == Device.DeviceType.MCU;
    }

    public void setParentId(@Nullable String str) {
        this.parentId = str;
    }

    public void setObjectId(@Nullable String str) {
        this.objectId = str;
    }

    public final void setArtist(@Nullable String str) {
        this.artist = str;
    }

    public final void setAlbum(@Nullable String str) {
        this.album = str;
    }

    public final void setPlayable(boolean z) {
        this.playable = z;
    }

    public final void setThumbnailUrl(@Nullable String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final void setGenre(@Nullable String str) {
        this.genre = str;
    }

    public final void setTrackNumber(int i) {
        this.trackNumber = i;
    }

    public void setFolder(boolean z) {
        this.folder = z;
    }

    public final void setSortKey(@Nullable String str) {
        this.sortKey = str;
    }

    public final void setRestricted(boolean z) {
        this.restricted = z;
    }

    public final void setCreator(@Nullable String str) {
        this.creator = str;
    }

    public final void setSubtitle(@Nullable String str) {
        this.subtitle = str;
    }

    public final void setAlbumArtUrl(@Nullable String str) {
        this.albumArtUrl = str;
    }

    public final boolean isPlayable() {
        return this.playable;
    }

    public final void setRemoteId(@Nullable String str) {
        this.remoteId = str;
    }

    @Nullable
    public String getParentId() {
        return this.parentId;
    }

    public final void setMediaType(@Nullable String str) {
        this.mediaType = str;
    }

    @Nullable
    public String getObjectId() {
        return this.objectId;
    }

    public final void setChildCount(int i) {
        this.childCount = i;
    }

    @Nullable
    public final String getArtist() {
        return this.artist;
    }

    public final void setResources(@Nullable List<AudioResource> list) {
        this.resources = list;
    }

    @Nullable
    public final String getAlbum() {
        return this.album;
    }

    public final void setExtraResources(@Nullable List<AudioResource> list) {
        this.extraResources = list;
    }

    public final boolean isPlayableItem() {
        return this.playable;
    }

    public final void setUrl(@Nullable String str) {
        this.url = str;
    }

    @Nullable
    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void expand() {
        this.expandState = 1;
    }

    public final void collapse() {
        this.expandState = 0;
    }

    /**
     * Null and empty both store "", so displayName is null only until the first call.
     */
    public void setDisplayName(@Nullable String name) {
        if (name == null || name.length() == 0) {
            name = "";
        }
        this.displayName = name;
    }

    public final void setUri(@NotNull Uri uri) {
        this.uri = uri.toString();
    }

    /**
     * SELF items take the codec from the creator string, all others from their resources. The
     * result is "" when nothing resolves; neither path returns null.
     */
    @Nullable
    public final String getCodec() {
        return isSelf() ? resolveSelfCodec() : resolveCodecForResources(this.resources);
    }

    @Nullable
    public final String getGenre() {
        return this.genre;
    }

    public final int getTrackNumber() {
        return this.trackNumber;
    }

    @Nullable
    public final String getSortKey() {
        return this.sortKey;
    }

    @Nullable
    public final String getCreator() {
        return this.creator;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }

    @Nullable
    public final String getAlbumArtUrl() {
        return this.albumArtUrl;
    }

    @Nullable
    public final String getRemoteId() {
        return this.remoteId;
    }

    @Nullable
    public final String getMediaType() {
        return this.mediaType;
    }

    public final int getChildCount() {
        return this.childCount;
    }

    @Nullable
    public final List<AudioResource> getResources() { return this.resources; }

    @Nullable
    public final List<AudioResource> getExtraResources() {
        return this.extraResources;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final int getExpandState() {
        return this.expandState;
    }

    private static final class ProtocolInfoToCodec {
        @NotNull private final String codec;
        @NotNull private final String protocolInfo;

        public ProtocolInfoToCodec(@NotNull String codec, @NotNull String protocolInfo) {
            this.codec = codec;
            this.protocolInfo = protocolInfo;
        }

        @NotNull
        public final String getCodec() {
            return this.codec;
        }

        @NotNull
        public final String getProtocolInfo() {
            return this.protocolInfo;
        }

        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof ProtocolInfoToCodec)) return false;

            ProtocolInfoToCodec that = (ProtocolInfoToCodec) other;
            if (!Intrinsics.areEqual(this.codec, that.codec)) return false;
            return Intrinsics.areEqual(this.protocolInfo, that.protocolInfo);
        }

        @Override
        public int hashCode() {
            int result = this.codec.hashCode();
            return result * 31 + this.protocolInfo.hashCode();
        }

        @NotNull
        public String toString() {
            return "ProtocolInfoToCodec(codec=" + this.codec + ", protocolInfo=" + this.protocolInfo + ')';
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns the codec of the first codecTable entry whose protocol string is contained in the
     * argument. Null, empty or unmatched input gives "". For example, "http-get:*:audio/mp4:*"
     * contains "http-get:*:audio/mp4" and gives AAC. "audio/MP4" matches nothing because the
     * comparison is case-sensitive, so it gives "".
     */
    private final String resolveCodec(String protocolInfo) {
        String str = "";
        if (protocolInfo != null && protocolInfo.length() != 0) {
            ProtocolInfoToCodec[] databaseOfTable = codecTable;

            for (ProtocolInfoToCodec codecInfo : databaseOfTable) {
                if (StringsKt.contains(protocolInfo, codecInfo.getProtocolInfo(), false)) {
                    return codecInfo.getCodec();
                }
            }
        }
        return str;
    }

    /**
     * A single resource is resolved on its own, two go through resolveCodecForPair, and null,
     * empty or lists of three or more give "". A resource with null protocol info resolves to "".
     */
    private final String resolveCodecForResources(List<AudioResource> resource) {
        String s = "";
        switch (resource != null ? resource.size() : 0) {
            case 1:
                s = resolveCodec(resource.get(0).getProtocolInfo());
                break;
            case 2:
                s = resolveCodecForPair(resource);
        }
        return s;
    }

    /**
     * A pair whose first codec is WAV or LPCM reduces to WAV or "". A first LPCM always gives WAV.
     * A first WAV gives WAV when the second is LPCM or WAV, and "" otherwise, so (WAV, FLAC) gives
     * "". For any other first codec the second resource is ignored, so (FLAC, MP3) gives FLAC.
     */
    private final String resolveCodecForPair(List<AudioResource> resources) {
        String s0 = resolveCodec(resources.get(0).getProtocolInfo());

        if (Intrinsics.areEqual(s0, "WAV") || Intrinsics.areEqual(s0, "LPCM")) {
            String s1 = resolveCodec(resources.get(1).getProtocolInfo());
            return ((!Intrinsics.areEqual(s0, "WAV") || !Intrinsics.areEqual(s1, "LPCM")) && !Intrinsics.areEqual(s0, "LPCM") && !Intrinsics.areEqual(s1, "WAV")) ? "" : "WAV";
        }
        return s0;
    }

    /**
     * For SELF items the creator field is matched against codecTable in place of a resource
     * protocol info.
     */
    private final String resolveSelfCodec() {
        return resolveCodec(this.creator);
    }
}
