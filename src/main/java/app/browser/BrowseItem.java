/*
 * Holds one remote-browser entry as a ContentRequest and carries it between Android components as
 * a Parcelable. Several interface accessors are backed by differently named fields: the service
 * name reads parentFolder, the duration reads and writes index, the art URL reads folder, the
 * subtitle writes artist, the codec writes extraData and the server UUID reads path. String fields
 * start empty, except parentId and nextId, which stay null until set.
 */
package app.browser;

import android.os.Parcel;
import android.os.Parcelable;

import allplay.ContentRequest;

public class BrowseItem implements ContentRequest {
    String parentId;
    String nextId;
    String url = "";
    String title = "";
    String artist = "";
    String album = "";
    String genre = "";
    String path = "";
    int index = 0;
    String folder = "";
    String parentFolder = "";
    private String extraData = "";

    public BrowseItem() {
    }

    /**
     * Chains to the no-arg constructor, so every field other than title and url keeps its default.
     */
    public BrowseItem(String title, String url) {
        this();
        this.title = title;
        this.url = url;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getServiceName() {
        return parentFolder;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    @Override
    public String getUri() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null codec is stored as an empty string, so extraData is not null after this call.
     */
    @Override
    public void setCodec(String extraData) {
        if (extraData == null) {
            this.extraData = "";
        } else {
            this.extraData = extraData;
        }

    }

    @Override
    public String getArtist() {
        return artist;
    }

    /**
     * Returns this so setters can be chained, e.g. item.setDuration(3).setFolder("Jazz") stores 3
     * in index and "Jazz" in folder.
     */
    @Override
    public ContentRequest setDuration(int index) {
        this.index = index;
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getDuration() {
        return index;
    }

    @Override
    public String getArtUrl() {
        return folder;
    }

    @Override
    public void setObjectId(String nextId) {
        this.nextId = nextId;
    }

    @Override
    public String getObjectId() {
        return nextId;
    }

    @Override
    public ContentRequest setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.artist = subtitle;
    }

    @Override
    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public void setSource(String source) {
        this.parentFolder = source;
    }

    @Override
    public String getServerUuid() {
        return path;
    }

    /**
     * Entries of the remote browser carry no track number, media type or DIDL metadata.
     */
    @Override
    public int getTrackNumber() {
        return 0;
    }

    @Override
    public String getMediaType() {
        return "";
    }

    @Override
    public String getMetadata() {
        return "";
    }

    /**
     * The parcel carries no field names, so this write order must match the read order in CREATOR
     * field for field. Swapping two writes would silently load, say, album into title. A null
     * parentId or nextId is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(genre);
        dest.writeString(this.path);
        dest.writeInt(index);
        dest.writeString(folder);
        dest.writeString(parentFolder);
        dest.writeString(parentId);
        dest.writeString(nextId);
        dest.writeString(extraData);
    }

    /**
     * Builds an instance through the no-arg constructor, then overwrites all twelve fields in the
     * order writeToParcel wrote them.
     */
    public static Parcelable.Creator<BrowseItem> CREATOR = new Parcelable.Creator<BrowseItem>() {
        @Override
        public BrowseItem createFromParcel(Parcel source) {
            BrowseItem browsableItem = new BrowseItem();
            browsableItem.url = source.readString();
            browsableItem.title = source.readString();
            browsableItem.album = source.readString();
            browsableItem.artist = source.readString();
            browsableItem.genre = source.readString();
            browsableItem.path = source.readString();
            browsableItem.index = source.readInt();
            browsableItem.folder = source.readString();
            browsableItem.parentFolder = source.readString();
            browsableItem.parentId = source.readString();
            browsableItem.nextId = source.readString();
            browsableItem.extraData = source.readString();
            return browsableItem;
        }

        @Override
        public BrowseItem[] newArray(int size) {
            return new BrowseItem[size];
        }
    };
}
