/*
 * Represents a playback item for a disc or USB source and turns its stored metadata into display
 * strings. Every string setter here trims surrounding blanks before storing, and the getters
 * return the stored values. getTitle, getSubtitle and getDetail branch on the selector and media
 * type. When no disc or USB is present they fall back to localized names from MediaType or
 * Selector. Otherwise they use the media title, display name, parent id and object id set earlier,
 * so those setters must run before the text is built.
 */
package app.playback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import app.player.MediaType;
import app.player.Selector;

public class DiscSource extends MediaItem {

    /**
     * Has no fields or methods; the public constructor ignores its marker argument and delegates
     * to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    private int itemPosition;
    private int itemTotal;
    /**
     * Preferred by getTitle over the display name for data discs and USB media; clearMetadata sets
     * it to an empty string, while setMediaTitle(null) leaves it null.
     */
    private String mediaTitle;
    private String albumName;
    /**
     * Backing field of getDisplayName and setDisplayName, which getTitle and getSubtitle read.
     */
    private String mediaName;
    private String objectId;
    /**
     * Backing field of getParentId and setParentId, so the parent id is held in this slot.
     */
    private String artistName;

    /**
     * The null checks run after the superclass constructor, so that constructor receives selector
     * and media before they are checked here.
     */
    public DiscSource(Device.DeviceType devType, String uid, Selector selector, MediaType media, int index) {
        super(devType, uid, selector, media, index);
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(media, "media");
    }

    public DiscSource(Device device, Selector selector, MediaType media, int index) {
        super(device, selector, media, index);
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(media, "media");
    }
    public final int getItemTotal() {
        return this.itemTotal;
    }

    @Override
    public String getDisplayName() {
        return this.mediaName;
    }

    /**
     * True only for the pairs CD with NO_DISC and USB with NO_USB; a CD selector with NO_USB
     * media, or any other selector, counts as present.
     */
    public final boolean isMediaMissing() {
        if (getSelector() == Selector.CD && getMedia() == MediaType.NO_DISC) {
            return true;
        }
        return (getSelector() == Selector.USB && getMedia() == MediaType.NO_USB);
    }

    /**
     * Goes through the overriding setters, so display name, object id and parent id become ""
     * after trimming; itemPosition, itemTotal and albumName keep their values.
     */
    public final void clearMetadata() {
        this.mediaTitle = "";
        setDisplayName("");
        setObjectId("");
        setParentId("");
    }

    /**
     * A null value is stored as null; otherwise leading and trailing characters at or below the
     * space character are removed, so "  Live \t" becomes "Live".
     */
    public final void setMediaTitle(String value) {
        String trimmed;
        if (value != null) {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                // The flag chooses which end is tested: the front until the first non-blank
                // character is found, then the back.
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            // For an all-blank value the loop ends with start one past end; "   " gives start 3
            // and end 2, so subSequence(3, 3) yields "".
            trimmed = value.subSequence(start, end + 1).toString();
        } else {
            trimmed = null;
        }
        this.mediaTitle = trimmed;
    }

    public final void setItemPosition(int value) {
        this.itemPosition = value;
    }

    /**
     * Uses the same trimming rule as setMediaTitle and keeps null as null.
     */
    public final void setAlbumName(String value) {
        String trimmed;
        if (value != null) {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed = value.subSequence(start, end + 1).toString();
        } else {
            trimmed = null;
        }
        this.albumName = trimmed;
    }

    public final void setItemTotal(int value) {
        this.itemTotal = value;
    }

    /**
     * Stores the trimmed value in artistName, which getParentId returns and getDetail places
     * before " / ".
     */
    @Override
    public void setParentId(String value) {
        String trimmed;
        if (value != null) {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed = value.subSequence(start, end + 1).toString();
        } else {
            trimmed = null;
        }
        this.artistName = trimmed;
    }

    /**
     * Trimmed with the same rule as setMediaTitle; getDetail appends it after the parent id.
     */
    @Override
    public void setObjectId(String value) {
        String trimmed;
        if (value != null) {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed = value.subSequence(start, end + 1).toString();
        } else {
            trimmed = null;
        }
        this.objectId = trimmed;
    }

    @Override
    public String getParentId() {
        return this.artistName;
    }

    @Override
    public String getObjectId() {
        return this.objectId;
    }

    /**
     * Trimmed into mediaName; getTitle and getSubtitle use it when no media title applies.
     */
    @Override
    public void setDisplayName(String value) {
        String trimmed;
        if (value != null) {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed = value.subSequence(start, end + 1).toString();
        } else {
            trimmed = null;
        }
        this.mediaName = trimmed;
    }

    @Override
    public boolean isStreamable() {
        return true;
    }

    /**
     * Any selector other than DUMMY, CD or USB leaves the title as "". DUMMY uses the display name
     * only when it is non-empty.
     */
    @Override
    public String getTitle(Resources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        String title = "";
        Selector currentSelector = getSelector();
        switch (currentSelector) {
            case DUMMY:
                String str = getDisplayName();
                if (str != null && str.length() != 0) {
                    String title2 = getDisplayName();
                    title = title2 == null ? title : title2;
                }
                break;
            case CD:
                // With no disc inserted, the localized media name stands in for a title.
                if (getMedia() == MediaType.NO_DISC) {
                    title = getMedia().getName(res);
                } else {
                    // A data disc prefers a non-empty media title and falls back to the display
                    // name; other disc types always use the display name. A null value in any
                    // branch is returned as "".
                    if (getMedia() == MediaType.DATA_DISC) {
                        String mediaTitleValue = this.mediaTitle;
                        if (mediaTitleValue == null || mediaTitleValue.length() == 0) {
                            title = getDisplayName();
                            if (title == null) {
                                return "";
                            }
                            return title;
                        }
                        title = this.mediaTitle;
                        if (title == null) {
                            return "";
                        }
                        return title;
                    } else {
                        title = getDisplayName();
                        if (title == null) {
                            return "";
                        }
                        return title;
                    }
                }
                break;
            case USB:
                if (getMedia() == MediaType.NO_USB) {
                    title = getMedia().getName(res);
                } else {
                    // USB uses the same preference as a data disc: a non-empty media title wins,
                    // otherwise the display name.
                    String mediaTitleValue = this.mediaTitle;
                    if (mediaTitleValue != null && mediaTitleValue.length() != 0) {
                        title = this.mediaTitle;
                        if (title == null) {
                            return "";
                        }
                        return title;
                    } else {
                        title = getDisplayName();
                        if (title == null) {
                            return "";
                        }
                        return title;
                    }
                }
                break;
        }
        return title;
    }

    /**
     * With media missing this returns the localized media name; otherwise the display name, or ""
     * when it is null.
     */
    @Override
    public String getSubtitle(Resources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        String subtitle;
        if (isMediaMissing()) {
            subtitle = getMedia().getName(res);
        } else {
            String str = getDisplayName();
            if (str == null) {
                str = "";
            }
            subtitle = str;
        }
        return subtitle;
    }

    /**
     * With media missing this returns the localized selector name. Otherwise it joins parent and
     * object id: "Rock" and "Track 1" give "Rock / Track 1", only "Track 1" gives "Track 1", only
     * "Rock" gives "Rock / ", and neither gives "".
     */
    @Override
    public String getDetail(Resources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        if (isMediaMissing()) {
            return getSelector().getName(res);
        }
        String result = "";
        String parent = getParentId();
        if (!(parent == null || parent.length() == 0)) {
            result = Intrinsics.stringPlus(getParentId(), " / ");
        }
        String currentId = getObjectId();
        if (!(currentId == null || currentId.length() == 0)) {
            result = Intrinsics.stringPlus(result, getObjectId());
        }
        return result;
    }

    /**
     * Always false for disc and USB items.
     */
    @Override
    public boolean fastForward() {
        return false;
    }

    public final int getItemPosition() {
        return this.itemPosition;
    }
}
