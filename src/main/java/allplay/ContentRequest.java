/*
 * Describes one track through getters for its text, location, timing and server fields, and
 * setters for the fields a caller fills in later. setDuration and setFolder return a
 * ContentRequest, which allows chained calls. Because it is Parcelable, it can travel in an Intent
 * or Bundle.
 */
package allplay;

import android.os.Parcelable;

/**
 * A track entry of a playlist.
 */
public interface ContentRequest extends Parcelable {
    String getTitle();

    String getArtist();

    String getAlbum();

    String getGenre();

    String getUri();

    String getArtUrl();

    int getDuration();

    int getTrackNumber();

    String getMediaType();

    String getServiceName();

    String getServerUuid();

    String getMetadata();

    String getParentId();

    String getObjectId();

    void setParentId(String parentId);

    void setObjectId(String objectId);

    void setSubtitle(String subtitle);

    void setGenre(String genre);

    void setSource(String source);

    void setCodec(String codec);

    ContentRequest setDuration(int duration);

    ContentRequest setFolder(String folder);
}
