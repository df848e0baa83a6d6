/*
 * Holds one audio resource's parameters and keeps a derived lossless flag. The parameters are the
 * size, the protocol info, and optional sample rate, channels, bit depth and duration as strings.
 * Both constructors build the list of lossless MIME types and then call updateLosslessFlag, and
 * setProtocolInfo calls it again, so the flag always follows the current protocol info. The other
 * setters leave the flag alone. The test is a case-insensitive substring match, so a full protocol
 * string such as a DLNA one matches on the MIME type embedded in it.
 */
package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 音声パラメータクラス。
 * 音声ファイルのパラメータを保持する.
 */
public final class AudioResource implements Serializable {

    private @Nullable String sampleRate;

    private @Nullable String channels;

    private @Nullable String duration;

    private       long   size;

    private @Nullable String protocolInfo;

    private @Nullable String bitDepth;

    /**
     * Derived from protocolInfo and written only by updateLosslessFlag, never set from outside.
     */
    private       boolean     lossless;
    /**
     * Built anew in each constructor; the order of entries only decides where the scan stops, not
     * the resulting flag.
     */
    private final List<String> losslessMimeTypes;

    @NotNull
    public static final AudioResource.Companion Companion = new AudioResource.Companion(null);

    /**
     * コンストラクタ
     *
     * @param size         ファイルサイズ
     * @param protocolInfo プロトコル(MIME-Type等)
     */
    public AudioResource(long size, @Nullable String protocolInfo) {
        // Must be assigned before the updateLosslessFlag call at the end of the constructor, which
        // iterates this list.
        this.losslessMimeTypes = CollectionsKt.listOf(new String[]{"audio/aiff",
                "audio/x-aiff",
                "audio/flac",
                "audio/x-flac",
                "audio/wav",
                "audio/x-wav",
                "audio/L16",
                "audio/dsd",
                "audio/x-dsd",
                "audio/dff",
                "audio/x-dff",
                "audio/dsf",
                "audio/x-dsf"});

        this.size = size;
        this.protocolInfo = protocolInfo;
        updateLosslessFlag();
    }

    /**
     * コンストラクタ
     *
     * @param size        ファイルサイズ
     * @param protocolInfo プロトコル(MIME-Type等)
     * @param sampleRate  サンプルレート
     * @param channels    チャンネル数
     * @param bitDepth    ビット深度
     * @param duration    再生時間
     */
    public AudioResource(long size,
                         @NotNull String protocolInfo,
                         String sampleRate,
                         String channels,
                         String bitDepth,
                         String duration) {

        this.losslessMimeTypes = CollectionsKt.listOf(new String[]{"audio/aiff",
                "audio/x-aiff",
                "audio/flac",
                "audio/x-flac",
                "audio/wav",
                "audio/x-wav",
                "audio/L16",
                "audio/dsd",
                "audio/x-dsd",
                "audio/dff",
                "audio/x-dff",
                "audio/dsf",
                "audio/x-dsf"});

        this.size = size;
        this.protocolInfo = protocolInfo;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitDepth = bitDepth;
        this.duration = duration;
        updateLosslessFlag();
    }

    /**
     * Lowercases the protocol info and each MIME type with Locale.ENGLISH and tests for a
     * substring. For example, "http-get:*:audio/L16;rate=44100:*" becomes "...audio/l16..." and
     * matches "audio/L16", so lossless becomes true. A null protocol info never matches and yields
     * false. Locale.ENGLISH keeps the lowercasing independent of the device locale.
     */
    private final void updateLosslessFlag() {
        boolean mime = false;
        for (String s : this.losslessMimeTypes) {
            if (this.protocolInfo != null) {
                Locale locale = Locale.ENGLISH;

                String info = this.protocolInfo.toLowerCase(locale);

                locale = Locale.ENGLISH;
                String suffix = s.toLowerCase(locale);

                if (StringsKt.contains(info, suffix, false)) {
                    mime = true;
                    break;
                }
            }
        }
        // Assigned on every call, so switching to a lossy type clears a flag that was true before.
        this.lossless = mime;
    }

    @Nullable
    public final String getSampleRate() {
        return this.sampleRate;
    }

    @Nullable
    public final String getBitDepth() {
        return this.bitDepth;
    }

    public final long getSize() {
        return this.size;
    }

    @Nullable
    public final String getProtocolInfo() {
        return this.protocolInfo;
    }

    @Nullable
    public final String getChannels() {
        return this.channels;
    }

    @Nullable
    public final String getDuration() {
        return this.duration;
    }

    public final boolean isLossless() {
        return this.lossless;
    }

    public final void setSampleRate(@Nullable String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public final void setBitDepth(@Nullable String bitDepth) {
        this.bitDepth = bitDepth;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    /**
     * Recomputes the lossless flag; no other setter does, since only the protocol info feeds it.
     */
    public final void setProtocolInfo(@Nullable String protocolInfo) {
        this.protocolInfo = protocolInfo;
        updateLosslessFlag();
    }

    public final void setChannels(@Nullable String channels) {
        this.channels = channels;
    }

    public final void setDuration(@Nullable String duration) {
        this.duration = duration;
    }

    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
