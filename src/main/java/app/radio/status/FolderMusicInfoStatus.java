/*
 * Decodes a big-endian status payload into an immutable record of the current source's folder,
 * track, tag, tuner or preset details, and writes that record out as log lines. The static parse
 * hands the bytes to the Companion, which always reads a three-byte header and then, depending on
 * the selector and media bytes, reads at most one of three variable sections through readString.
 * Reading stops at the first buffer underflow outside readString. Any field not reached keeps -1
 * or null. An optional mapper then rewrites the selector before the record is built. equals,
 * hashCode and toString cover the same seventeen fields.
 */
package app.radio.status;

import R.LogMessageFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * フォルダ（音楽）再生情報
 */
public final class FolderMusicInfoStatus implements LogMessageFormatter {
    /**
     * Stateless parser instance that the static parse delegates to.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Integer fields hold unsigned byte or short values, so -1 can only mean that parse never
     * reached them.
     */
    private final int result;
    private final int selector;
    private final int media;
    private final int folderNumber;
    private final int trackNumber;
    /**
     * String fields are null when their section was not read for the selector and media in the
     * header.
     */
    private final String folderName;
    private final String fileName;
    private final String title;
    private final String artist;
    private final String album;
    private final String genre;
    private final int presetNumber;
    private final String frequency;
    private final String rdsPs;
    private final int presetChannel;
    private final String presetInfo;
    private final String presetExtraInfo;

    /**
     * Mask 131071 is 2^17 - 1, which sets all seventeen default bits, so every int becomes -1 and
     * every string null, the same as a parse of an empty array.
     */
    public FolderMusicInfoStatus() {
        this(0, 0, 0, 0, 0, null, null, null, null, null, null, 0, null, null, 0, null, null, 131071, null);
    }

    /**
     * Static entry point that forwards to Companion.parse; selectorMapper may be null.
     */
    public static final FolderMusicInfoStatus parse(byte[] array, Function1<? super Integer, Integer> selectorMapper) {
        return Companion.parse(array, selectorMapper);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * 固定長の文字列を読み込む（NUL バイトは空白に置き換える）
         */
        private final String readString(ByteBuffer buffer, int length) {
            // Reads exactly length bytes. If the buffer runs out, the loop stops and the bytes not
            // read stay 0, so a truncated payload still yields a string of length bytes rather
            // than null.
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                try {
                    byte value = buffer.get();
                    // NUL padding inside the field becomes spaces (32), so padded names come back
                    // with trailing spaces, which are not trimmed.
                    if (value == 0) {
                        value = 32;
                    }
                    bytes[index] = value;
                } catch (Exception e) {
                    // Underflow is swallowed here, so a short buffer never reaches the try block
                    // in parse, and later readString calls also return zero-filled strings.
                    break;
                }
            }
            String text;
            try {
                // The whole fixed-length array is decoded as UTF-8, including padding, so string
                // length depends on the decoded characters and not on length alone.
                Charset charset = Charsets.UTF_8;
                text = new String(bytes, charset);
            } catch (Exception e) {
                text = null;
            }
            return text;
        }

        /**
         * Fields are read in a fixed order, so a change to the field order or to any section
         * length shifts every later field.
         */
        public final FolderMusicInfoStatus parse(byte[] array, Function1<? super Integer, Integer> selectorMapper) {
            Intrinsics.checkNotNullParameter(array, "array");
            ByteBuffer buffer = ByteBuffer.wrap(array);
            buffer.order(ByteOrder.BIG_ENDIAN);
            // These defaults are what the record keeps for any field that is skipped by the
            // branches below or cut off by underflow.
            int result = -1;
            int selector = -1;
            int media = -1;
            int folderNumber = -1;
            int trackNumber = -1;
            String folderName = null;
            String fileName = null;
            String title = null;
            String artist = null;
            String album = null;
            String genre = null;
            int presetNumber = -1;
            String frequency = null;
            String rdsPs = null;
            int presetChannel = -1;
            String presetInfo = null;
            String presetExtraInfo = null;
            // 読み込みに失敗した時点で中断し、未読の項目は既定値のままにする
            try {
                // Masking with 255 turns a signed byte such as 0xFF into 255 instead of -1,
                // keeping -1 free to mean not read.
                result = buffer.get() & 255;
                selector = buffer.get() & 255;
                media = buffer.get() & 255;
                // Each flag depends on different selector values (0, 1 or 12 for folder data, 5 or
                // 6 for tuner data, 7 for presets), so at most one of the three sections below is
                // read. Selector 0 needs media 2, and selector 1 needs any media other than 0.
                boolean hasFolderTrack = (selector == 0 && media == 2) || (selector == 1 && media != 0);
                boolean hasSelector12Track = selector == 12 && media == 1;
                boolean hasTunerInfo = selector == 5 || selector == 6;
                boolean hasPresetInfo = selector == 7;
                if (hasFolderTrack || hasSelector12Track) {
                    // Big-endian unsigned shorts, for example bytes 0x00 0x03 give folder 3 and
                    // bytes 0xFF 0xFF give 65535.
                    folderNumber = buffer.getShort() & 0xffff;
                    trackNumber = buffer.getShort() & 0xffff;
                    // Example: folder 3 with track 65535 fails both tests, so only the 32-byte
                    // folder name is read. Folder 65535, or any track other than 65535, selects
                    // the five track strings instead.
                    if (folderNumber == 65535 || trackNumber != 65535) {
                        Intrinsics.checkNotNullExpressionValue(buffer, "buffer");
                        // Five consecutive 32-byte fields, so this branch needs 160 bytes after
                        // the two shorts.
                        fileName = readString(buffer, 32);
                        title = readString(buffer, 32);
                        artist = readString(buffer, 32);
                        album = readString(buffer, 32);
                        genre = readString(buffer, 32);
                    } else {
                        Intrinsics.checkNotNullExpressionValue(buffer, "buffer");
                        folderName = readString(buffer, 32);
                    }
                }
                if (hasTunerInfo) {
                    // Tuner section: a one-byte preset number, then a 10-byte frequency and an
                    // 8-byte RDS PS name, for 19 bytes in all.
                    presetNumber = buffer.get() & 255;
                    Intrinsics.checkNotNullExpressionValue(buffer, "buffer");
                    frequency = readString(buffer, 10);
                    rdsPs = readString(buffer, 8);
                }
                if (hasPresetInfo) {
                    // Preset section: a one-byte channel followed by two 16-byte strings, for 33
                    // bytes in all.
                    presetChannel = buffer.get() & 255;
                    Intrinsics.checkNotNullExpressionValue(buffer, "buffer");
                    presetInfo = readString(buffer, 16);
                    presetExtraInfo = readString(buffer, 16);
                }
            } catch (Exception e) {
                // 残りの項目は既定値のまま
            }
            // The mapper runs after reading even when the header failed, so it can receive -1. A
            // null result keeps the raw selector.
            if (selectorMapper != null) {
                Integer mapped = selectorMapper.invoke(selector);
                if (mapped != null) {
                    selector = mapped;
                }
            }
            // The mapped selector is stored, while media and the section choice above were based
            // on the raw value.
            return new FolderMusicInfoStatus(result, selector, media, folderNumber, trackNumber, folderName, fileName, title, artist, album, genre, presetNumber, frequency, rdsPs, presetChannel, presetInfo, presetExtraInfo);
        }
    }

    @Override // R.LogMessageFormatter
    public String[] format() {
        // Emits labelled lines for a subset of the fields, followed by a final line built from
        // toString, which holds every field.
        return new String[]{Intrinsics.stringPlus("FolderMusicInfoStatus.result:", Integer.valueOf(this.result)), Intrinsics.stringPlus("FolderMusicInfoStatus.selector:", Integer.valueOf(this.selector)), Intrinsics.stringPlus("FolderMusicInfoStatus.media:", Integer.valueOf(this.media)), Intrinsics.stringPlus("FolderMusicInfoStatus.folderNumber:", Integer.valueOf(this.folderNumber)), Intrinsics.stringPlus("FolderMusicInfoStatus.trackNumber:", Integer.valueOf(this.trackNumber)), Intrinsics.stringPlus("FolderMusicInfoStatus.presetNumber:", Integer.valueOf(this.presetNumber)), Intrinsics.stringPlus("FolderMusicInfoStatus.folderName:", this.folderName), Intrinsics.stringPlus("FolderMusicInfoStatus.fileName:", this.fileName), Intrinsics.stringPlus("FolderMusicInfoStatus.frequency:", this.frequency), Intrinsics.stringPlus("FolderMusicInfoStatus.rdsPs:", this.rdsPs), Intrinsics.stringPlus("FolderMusicInfoStatus.presetChannel:", Integer.valueOf(this.presetChannel)), Intrinsics.stringPlus("FolderMusicInfoStatus.presetInfo:", this.presetInfo), Intrinsics.stringPlus("FolderMusicInfoStatus.toString:", this)};
    }

    public final String getAlbum() {
        return this.album;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    /**
     * Compares all 17 fields. Strings go through Intrinsics.areEqual, and hashCode covers the same fields so
     * the two stay consistent.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderMusicInfoStatus)) {
            return false;
        }
        FolderMusicInfoStatus other = (FolderMusicInfoStatus) obj;
        if (this.result != other.result) {
            return false;
        }
        if (this.selector != other.selector) {
            return false;
        }
        if (this.media != other.media) {
            return false;
        }
        if (this.folderNumber != other.folderNumber) {
            return false;
        }
        if (this.trackNumber != other.trackNumber) {
            return false;
        }
        if (!Intrinsics.areEqual(this.folderName, other.folderName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, other.fileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.artist, other.artist)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.album, other.album)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genre, other.genre)) {
            return false;
        }
        if (this.presetNumber != other.presetNumber) {
            return false;
        }
        if (!Intrinsics.areEqual(this.frequency, other.frequency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rdsPs, other.rdsPs)) {
            return false;
        }
        if (this.presetChannel != other.presetChannel) {
            return false;
        }
        if (!Intrinsics.areEqual(this.presetInfo, other.presetInfo)) {
            return false;
        }
        return Intrinsics.areEqual(this.presetExtraInfo, other.presetExtraInfo);
    }

    public final int getFolderNumber() {
        return this.folderNumber;
    }

    public final String getFrequency() {
        return this.frequency;
    }

    public final int getMedia() {
        return this.media;
    }

    /**
     * Standard 31-multiplier fold over the same fields and order as equals, with null strings
     * contributing 0.
     */
    public int hashCode() {
        int resultHash = Integer.hashCode(this.result);
        int selectorHash = Integer.hashCode(this.selector);
        int mediaHash = Integer.hashCode(this.media);
        int folderNumberHash = Integer.hashCode(this.folderNumber);
        int trackNumberHash = Integer.hashCode(this.trackNumber);
        String folderName = this.folderName;
        int folderNameHash = folderName == null ? 0 : folderName.hashCode();
        String fileName = this.fileName;
        int fileNameHash = fileName == null ? 0 : fileName.hashCode();
        String title = this.title;
        int titleHash = title == null ? 0 : title.hashCode();
        String artist = this.artist;
        int artistHash = artist == null ? 0 : artist.hashCode();
        String album = this.album;
        int albumHash = album == null ? 0 : album.hashCode();
        String genre = this.genre;
        int genreHash = genre == null ? 0 : genre.hashCode();
        int presetNumberHash = Integer.hashCode(this.presetNumber);
        String frequency = this.frequency;
        int frequencyHash = frequency == null ? 0 : frequency.hashCode();
        String rdsPs = this.rdsPs;
        int rdsPsHash = rdsPs == null ? 0 : rdsPs.hashCode();
        int presetChannelHash = Integer.hashCode(this.presetChannel);
        String presetInfo = this.presetInfo;
        int presetInfoHash = presetInfo == null ? 0 : presetInfo.hashCode();
        String presetExtraInfo = this.presetExtraInfo;
        return (((((((((((((((((((((((((((((((resultHash * 31) + selectorHash) * 31) + mediaHash) * 31) + folderNumberHash) * 31) + trackNumberHash) * 31) + folderNameHash) * 31) + fileNameHash) * 31) + titleHash) * 31) + artistHash) * 31) + albumHash) * 31) + genreHash) * 31) + presetNumberHash) * 31) + frequencyHash) * 31) + rdsPsHash) * 31) + presetChannelHash) * 31) + presetInfoHash) * 31) + (presetExtraInfo != null ? presetExtraInfo.hashCode() : 0);
    }

    public final int getPresetChannel() {
        return this.presetChannel;
    }

    public final String getPresetExtraInfo() {
        return this.presetExtraInfo;
    }

    public final String getPresetInfo() {
        return this.presetInfo;
    }

    public final int getPresetNumber() {
        return this.presetNumber;
    }

    public final String getRdsPs() {
        return this.rdsPs;
    }

    public final int getResult() {
        return this.result;
    }

    public final int getSelector() {
        return this.selector;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getTrackNumber() {
        return this.trackNumber;
    }

    public String toString() {
        return "FolderMusicInfoStatus(result=" + this.result + ", selector=" + this.selector + ", media=" + this.media + ", folderNumber=" + this.folderNumber + ", trackNumber=" + this.trackNumber + ", folderName=" + ((Object) this.folderName) + ", fileName=" + ((Object) this.fileName) + ", title=" + ((Object) this.title) + ", artist=" + ((Object) this.artist) + ", album=" + ((Object) this.album) + ", genre=" + ((Object) this.genre) + ", presetNumber=" + this.presetNumber + ", frequency=" + ((Object) this.frequency) + ", rdsPs=" + ((Object) this.rdsPs) + ", presetChannel=" + this.presetChannel + ", presetInfo=" + ((Object) this.presetInfo) + ", presetExtraInfo=" + ((Object) this.presetExtraInfo) + ')';
    }

    /**
     * Stores the values as given, without range checks; parse is what supplies the -1 and null
     * defaults.
     */
    public FolderMusicInfoStatus(int result, int selector, int media, int folderNumber, int trackNumber, String folderName, String fileName, String title, String artist, String album, String genre, int presetNumber, String frequency, String rdsPs, int presetChannel, String presetInfo, String presetExtraInfo) {
        this.result = result;
        this.selector = selector;
        this.media = media;
        this.folderNumber = folderNumber;
        this.trackNumber = trackNumber;
        this.folderName = folderName;
        this.fileName = fileName;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.presetNumber = presetNumber;
        this.frequency = frequency;
        this.rdsPs = rdsPs;
        this.presetChannel = presetChannel;
        this.presetInfo = presetInfo;
        this.presetExtraInfo = presetExtraInfo;
    }

    /**
     * Bit n of defaultsMask, counting from 1 for result up to 65536 for presetExtraInfo, replaces
     * the matching argument with -1 for ints or null for strings. For example, mask 6 resets only
     * selector and media.
     */
    public FolderMusicInfoStatus(int result, int selector, int media, int folderNumber, int trackNumber, String folderName, String fileName, String title, String artist, String album, String genre, int presetNumber, String frequency, String rdsPs, int presetChannel, String presetInfo, String presetExtraInfo, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultsMask & 1) != 0 ? -1 : result, (defaultsMask & 2) != 0 ? -1 : selector, (defaultsMask & 4) != 0 ? -1 : media, (defaultsMask & 8) != 0 ? -1 : folderNumber, (defaultsMask & 16) != 0 ? -1 : trackNumber, (defaultsMask & 32) != 0 ? null : folderName, (defaultsMask & 64) != 0 ? null : fileName, (defaultsMask & 128) != 0 ? null : title, (defaultsMask & 256) != 0 ? null : artist, (defaultsMask & 512) != 0 ? null : album, (defaultsMask & 1024) != 0 ? null : genre, (defaultsMask & 2048) != 0 ? -1 : presetNumber, (defaultsMask & 4096) != 0 ? null : frequency, (defaultsMask & 8192) != 0 ? null : rdsPs, (defaultsMask & 16384) != 0 ? -1 : presetChannel, (defaultsMask & 32768) != 0 ? null : presetInfo, (defaultsMask & 65536) != 0 ? null : presetExtraInfo);
    }
}
