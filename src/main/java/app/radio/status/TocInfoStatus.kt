/*
 * Decodes a status packet from a big-endian byte array into an immutable record, and turns that
 * record into log lines. parse reads four header bytes. Depending on selector and media, it then
 * reads two unsigned 16-bit numbers, a count byte, and a list of that many bytes. A truncated
 * packet yields a record holding whatever was read, with -1 or null for the rest. format emits one
 * line per field plus the toString text, and adds preset entries only for selectors 7, 8 and 12.
 */
package app.radio.status

import R.LogMessageFormatter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Java callers see the getter names set by JvmName rather than the Kotlin property names. parse
 * stores the preset count byte in presetNumber, and every field defaults to -1 or null when the
 * packet ends before it.
 */
data class TocInfoStatus(
    val protocolVersion: Int = -1,
    @get:JvmName("getFunction") val selector: Int = -1,
    @get:JvmName("getCategory") val media: Int = -1,
    val result: Int = -1,
    @get:JvmName("getToc") val folderNumber: Int = -1,
    @get:JvmName("getPlaybackStatus") val trackNumber: Int = -1,
    @get:JvmName("getCurrentTrack") val presetNumber: Int = -1,
    @get:JvmName("getTrackSet") val preset: List<Int?>? = null
) : LogMessageFormatter {

    override fun format(): Array<String> {
        val messages = mutableListOf<String>()
        messages.add("TocInfoStatus.selector:${selector}")
        messages.add("TocInfoStatus.media:${media}")
        messages.add("TocInfoStatus.result:${result}")
        messages.add("TocInfoStatus.folderNumber:${folderNumber}")
        messages.add("TocInfoStatus.trackNumber:${trackNumber}")
        messages.add("TocInfoStatus.presetNumber:${presetNumber}")
        // protocolVersion gets no line of its own and appears only inside this toString text.
        messages.add("TocInfoStatus.toString:${this}")
        val presetList = this.preset
        // parse fills preset only for selectors 7 and 8, so a selector 12 list is logged only when
        // the record was built directly. A null list adds nothing.
        if (selector == 8 || selector == 12) {
            presetList?.let {
                for ((i, preset) in it.withIndex()) {
                    messages.add("TocInfoStatus.preset[$i]:${preset}")
                }
            }
        } else if (selector == 7) {
            presetList?.let {
                // This selector logs at most the first five presets
                for (i in 0 until minOf(5, it.size)) {
                    messages.add("TocInfoStatus.preset[$i]:${it[i]}")
                }
            }
        }
        return messages.toTypedArray()
    }

    companion object {
        // Fields are read in order; parsing stops at the first one that is missing and the rest keep their defaults.
        @JvmStatic
        fun parse(array: ByteArray): TocInfoStatus {
            val byteBuffer = ByteBuffer.wrap(array)
            byteBuffer.order(ByteOrder.BIG_ENDIAN)
            return try {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255. An
                // empty array throws here, and the outermost catch returns a record with all
                // defaults.
                val protocolVersion: Int = byteBuffer.get().toInt() and 0xFF
                return try {
                    val selector: Int = byteBuffer.get().toInt() and 0xFF
                    return try {
                        val media: Int = byteBuffer.get().toInt() and 0xFF
                        return try {
                            val result: Int = byteBuffer.get().toInt() and 0xFF
                            val isSelectorTocType: Boolean =
                                (selector == 8 ||
                                        selector == 7)
                                // Only selectors 0 and 1 with a nonzero media byte carry the
                                // folder and track numbers.
                                val isMediaTocChannel: Boolean =
                                    ((((selector == 0) && (media != 0))) ||
                                            (((selector == 1) &&
                                                    (media != 0))))
                                val isFastForwardDialEvent: Boolean = (selector == 12 && media == 1)
                                val isZoneTocType: Boolean = (selector == 5 || selector == 6)
                                var folderNumber = -1
                                var trackNumber = -1
                                if (isMediaTocChannel) {
                                    folderNumber =
                                        try {
                                            // Reads two bytes big-endian as an unsigned value, so
                                            // 0x01 0x2C gives 300. With fewer than two bytes
                                            // remaining it throws, and the record keeps only the
                                            // four header fields.
                                            byteBuffer.getShort().toInt() and 0xFFFF
                                        } catch (e: Exception) {
                                            return TocInfoStatus(protocolVersion, selector, media, result)
                                        }
                                    trackNumber =
                                        try {
                                            byteBuffer.getShort().toInt() and 0xFFFF
                                        } catch (e: Exception) {
                                            return TocInfoStatus(protocolVersion, selector, media, result, folderNumber)
                                        }
                                }
                                var presetCount = -1
                                var preset: List<Int?>? = null
                                // Selectors 5, 6, 7 and 8, and selector 12 with media 1, read a
                                // count byte. Only 7 and 8 go on to read that many preset bytes,
                                // and every other selector leaves presetNumber at -1.
                                if (isZoneTocType || isFastForwardDialEvent || isSelectorTocType) {
                                    try {
                                        presetCount = byteBuffer.get().toInt() and 0xFF
                                        if (isSelectorTocType) {
                                            val presetList = ArrayList<Int?>(presetCount)
                                            for (i in 0 until presetCount) {
                                                presetList.add(
                                                    try {
                                                        // A missing byte becomes a null entry instead of
                                                        // ending the loop, so the list length always equals
                                                        // the count. A count of 3 with one byte left gives
                                                        // [x, null, null].
                                                        byteBuffer.get().toInt() and 0xFF
                                                    } catch (e: Exception) {
                                                        null
                                                    }
                                                )
                                            }
                                            preset = presetList.toList()
                                        }
                                    } catch (e: Exception) {
                                        // Reached only when the count byte itself is missing,
                                        // since failures inside the loop are caught per entry.
                                        // presetCount is then still -1.
                                        return TocInfoStatus(protocolVersion, selector, media, result, folderNumber, trackNumber, presetCount)
                                    }
                                }
                                // Bytes after the last field read are ignored.
                                TocInfoStatus(
                                    protocolVersion,
                                    selector,
                                    media,
                                    result,
                                    folderNumber,
                                    trackNumber,
                                    presetCount,
                                    preset
                                )
                        } catch (e: Exception) {
                            // Reached when the packet ends before the result byte, so result keeps
                            // its default.
                            TocInfoStatus(protocolVersion, selector, media)
                        }
                    } catch (e: Exception) {
                        TocInfoStatus(protocolVersion, selector)
                    }
                } catch (e: Exception) {
                    TocInfoStatus(protocolVersion)
                }
            } catch (e: Exception) {
                TocInfoStatus()
            }
        }
    }
}
