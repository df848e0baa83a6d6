/*
 * Immutable value holding four ints: selector, media, folder number and track number. equals and
 * hashCode compare and combine all four, and toString prints them.
 */
package app.radio.status;

public final class TotalTracksOfFolderStatus {
    private final int selector;
    private final int media;
    private final int folderNumber;
    private final int trackNumber;

    public TotalTracksOfFolderStatus(int selector, int media, int folderNumber, int trackNumber) {
        this.selector = selector;
        this.media = media;
        this.folderNumber = folderNumber;
        this.trackNumber = trackNumber;
    }

    public final int getFolderNumber() {
        return folderNumber;
    }

    public final int getMedia() {
        return media;
    }

    public final int getSelector() {
        return selector;
    }

    public final int getTrackNumber() {
        return trackNumber;
    }

    @Override
    public String toString() {
        return "TotalTracksOfFolderStatus(selector=" + selector + ", media=" + media + ", folderNumber=" + folderNumber + ", trackNumber=" + trackNumber + ")";
    }

    @Override
    public int hashCode() {
        // Combines fields in declaration order as 31*result + field, and Integer.hashCode of an
        // int is the int itself. For example, (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810.
        int result = Integer.hashCode(selector);
        result = 31 * result + Integer.hashCode(media);
        result = 31 * result + Integer.hashCode(folderNumber);
        result = 31 * result + Integer.hashCode(trackNumber);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another TotalTracksOfFolderStatus whose four fields all match; any other
        // type, including null, gives false.
        if (this == other) {
            return true;
        }
        if (!(other instanceof TotalTracksOfFolderStatus)) {
            return false;
        }
        TotalTracksOfFolderStatus totalTracksOfFolderStatus = (TotalTracksOfFolderStatus) other;
        if (selector != totalTracksOfFolderStatus.selector) {
            return false;
        }
        if (media != totalTracksOfFolderStatus.media) {
            return false;
        }
        if (folderNumber != totalTracksOfFolderStatus.folderNumber) {
            return false;
        }
        if (trackNumber != totalTracksOfFolderStatus.trackNumber) {
            return false;
        }

        return true;
    }
}
