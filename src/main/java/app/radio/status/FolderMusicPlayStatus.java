/*
 * Decodes the three-byte header of a big-endian status payload (result, selector and media) into
 * an immutable record that can be written out as log lines. The static parse delegates to the
 * Companion, which reads the bytes in order, keeps -1 for any byte it could not read, and then
 * lets an optional mapper replace the selector.
 */
package app.radio.status;

import R.LogMessageFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * フォルダ（音楽）再生状態
 */
public final class FolderMusicPlayStatus implements LogMessageFormatter {
    public static final Companion Companion = new Companion(null);
    private final int result;
    private final int selector;
    private final int media;

    /**
     * Mask 7 sets bits 1, 2 and 4, so all three fields become -1.
     */
    public FolderMusicPlayStatus() {
        this(0, 0, 0, 7, null);
    }

    public static final FolderMusicPlayStatus parse(byte[] array, Function1<? super Integer, Integer> selectorMapper) {
        return Companion.parse(array, selectorMapper);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * The input must not be null. An empty or short array yields -1 for every byte that is
         * missing.
         */
        public final FolderMusicPlayStatus parse(byte[] array, Function1<? super Integer, Integer> selectorMapper) {
            Intrinsics.checkNotNullParameter(array, "array");
            ByteBuffer buffer = ByteBuffer.wrap(array);
            buffer.order(ByteOrder.BIG_ENDIAN);
            int result = -1;
            int selector = -1;
            int media = -1;
            try {
                // Each byte is masked to 0 to 255, so -1 only appears when the buffer ran out.
                result = buffer.get() & 255;
                selector = buffer.get() & 255;
                media = buffer.get() & 255;
            } catch (Exception e) {
                // 読み込めなかった項目は -1 のまま
            }
            // The mapper also sees -1 when the selector byte was missing. A null return leaves the
            // selector unchanged.
            if (selectorMapper != null) {
                Integer mapped = selectorMapper.invoke(selector);
                if (mapped != null) {
                    selector = mapped;
                }
            }
            return new FolderMusicPlayStatus(result, selector, media);
        }
    }

    @Override // R.LogMessageFormatter
    public String[] format() {
        return new String[]{Intrinsics.stringPlus("FolderMusicPlayStatus.result:", Integer.valueOf(this.result)), Intrinsics.stringPlus("FolderMusicPlayStatus.selector:", Integer.valueOf(this.selector)), Intrinsics.stringPlus("FolderMusicPlayStatus.media:", Integer.valueOf(this.media)), Intrinsics.stringPlus("FolderMusicPlayStatus.toString:", this)};
    }

    public final int getMedia() {
        return this.media;
    }

    public final int getResult() {
        return this.result;
    }

    public final int getSelector() {
        return this.selector;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderMusicPlayStatus)) {
            return false;
        }
        FolderMusicPlayStatus other = (FolderMusicPlayStatus) obj;
        if (this.result != other.result) {
            return false;
        }
        if (this.selector != other.selector) {
            return false;
        }
        return this.media == other.media;
    }

    /**
     * Combines the three fields with the 31 multiplier, in the same order equals compares them.
     */
    public int hashCode() {
        return (((Integer.hashCode(this.result) * 31) + Integer.hashCode(this.selector)) * 31) + Integer.hashCode(this.media);
    }

    public String toString() {
        return "FolderMusicPlayStatus(result=" + this.result + ", selector=" + this.selector + ", media=" + this.media + ')';
    }

    public FolderMusicPlayStatus(int result, int selector, int media) {
        this.result = result;
        this.selector = selector;
        this.media = media;
    }

    /**
     * Bits 1, 2 and 4 of defaultsMask reset result, selector and media to -1, and clear bits keep
     * the passed value.
     */
    public FolderMusicPlayStatus(int result, int selector, int media, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultsMask & 1) != 0 ? -1 : result, (defaultsMask & 2) != 0 ? -1 : selector, (defaultsMask & 4) != 0 ? -1 : media);
    }
}
