/*
 * Decodes a big-endian binary status packet from a device into an immutable LatestStatus record,
 * and turns that record into log lines. PARSER.parse reads a fixed five-byte header, then uses the
 * raw selector and media bytes to pick which optional sections follow. Those sections are read in
 * a fixed order from one shared ByteBuffer whose position each helper advances. Fields whose
 * section is absent keep -1 or null. After parsing, an optional controller function remaps the
 * selector, and format later branches on that stored, remapped value.
 */
package app.radio.status

import R.LogMessageFormatter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** 端末更新ステータス */
data class LatestStatus(
    @get:JvmName("getSequence") val version: Int = -1,
    val selector: Int = -1,
    val media: Int = -1,
    val status: Int = -1,
    val volume: Int = -1,
    val outputMode: Int = -1,
    val folderNumber: Int = -1,
    val trackNumber: Int = -1,
    val trackTime: Int = -1,
    val playTime: Int = -1,
    val repeat: Int = -1,
    val random: Int = -1,
    private val fileName: String? = null,
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    private val genre: String? = null,
    val memoryPresetNumber: Int = -1,
    val presetChannel: Int = -1,
    val presetChannelInfo: String? = null,
    val presetExtraInfo: String? = null,
    val freqNumber: Int = -1,
    val ptyCode: Int = -1,
    val presetNumber: Int = -1,
    val frequency: String? = null,
    val rdsPs: String? = null,
    val rdsPty: Int = -1,
    val preset: List<Int>? = null,
    val isSpotifyPodcast: Boolean = false,
) : LogMessageFormatter {

    /** Names the player reads the header fields under. */
    fun getFunction(): Int = selector
    /**
     * Each accessor returns a constructor field unchanged: getPlayMode exposes outputMode and
     * getTrackType exposes media.
     */
    fun getPlayMode(): Int = outputMode
    fun getTrackType(): Int = media
    fun getPlaybackStatus(): Int = status

    /**
     * Builds log lines whose extra entries depend on the stored selector: 12 logs
     * memoryPresetNumber instead of presetNumber and omits frequency and rdsPs, 8 adds one line
     * per preset entry, and 7 adds the preset channel fields. The full toString line is always
     * appended last.
     */
    override fun format(): Array<String> {
        val logs: MutableList<String> = ArrayList()
        logs.add("LatestStatus.selector:$selector")
        logs.add("LatestStatus.media:$media")
        logs.add("LatestStatus.status:$status")
        logs.add("LatestStatus.folderNumber:$folderNumber")
        logs.add("LatestStatus.trackNumber:$trackNumber")
        if (selector == 12) {
            logs.add("LatestStatus.memoryPresetNumber:$memoryPresetNumber")
        } else {
            logs.add("LatestStatus.presetNumber:$presetNumber")
        }

        if (selector != 12) {
            logs.add("LatestStatus.frequency:$frequency")
            logs.add("LatestStatus.rdsPs:$rdsPs")
        }

        if (selector == 8) {
            // A null preset adds no lines; otherwise each index is logged in order, so a list [3,
            // 9] yields preset[0]:3 and then preset[1]:9.
            preset?.let {
                List(it.size) { idx ->
                    logs.add("LatestStatus.preset[$idx]:${it[idx]}")
                }
            }
        }

        if (selector == 7) {
            logs.add("LatestStatus.presetChannel:$presetChannel")
            logs.add("LatestStatus.presetChannelInfo[$presetChannelInfo]")
            logs.add("LatestStatus.presetExtraInfo[$presetExtraInfo]")
        }

        // The data-class toString also includes version and the private fields fileName and genre.
        logs.add("LatestStatus.toString:$this")
        return logs.toTypedArray()
    }

    companion object PARSER {
        @JvmStatic
        fun parse(version: Int, bytes: ByteArray, controller: ((Int) -> Int)?): LatestStatus {
            val buffer = ByteBuffer.wrap(bytes)
            buffer.order(ByteOrder.BIG_ENDIAN)
            var selector = -1
            var media = -1
            var status = -1
            var volume = -1
            var outputMode = -1
            var folderNumber = -1
            var trackNumber = -1
            var trackTime = -1
            var playTime = -1
            var repeat = -1
            var random = -1
            var fileName: String? = null
            var title: String? = null
            var artist: String? = null
            var album: String? = null
            var genre: String? = null
            var memoryPresetNumber = -1
            var presetChannel = -1
            var presetChannelInfo: String? = null
            var presetExtraInfo: String? = null
            var freqNumber = -1
            var ptyCode = -1
            var presetNumber = -1
            var frequency: String? = null
            var rdsPs: String? = null
            var rdsPty = -1
            var preset: List<Int>? = null
            var isSpotifyPodcast = false
            try {
                // Masking turns signed bytes into 0..255, so byte 0xFF becomes 255 rather than -1.
                // The five header bytes are read first and in this order.
                selector = buffer.get().toInt() and 255
                media = buffer.get().toInt() and 255
                status = buffer.get().toInt() and 255
                volume = buffer.get().toInt() and 255
                outputMode = buffer.get().toInt() and 255
                // These flags use the raw selector, since the controller mapping happens only
                // after parsing. isOtherMedia also covers the radio, USB and Bluetooth cases, so
                // folder and track are read whenever selector is 0 or 1 with nonzero media, or
                // selector is 12 with media 1.
                val isRadioMedia = selector == 0 && media == 1
                val isUsbMedia = selector == 0 && media == 4
                val isBluetoothMedia = selector == 0 && media == 5
                val isOtherMedia = selector == 0 && media != 0 || selector == 1 && media != 0
                val isSelectorTwelve = selector == 12 && media == 1
                val isSelectorFiveOrSix = selector == 5 || selector == 6
                val isSelectorEight = selector == 8
                val isSelectorFifteen = selector == 15
                val isSelectorSeven = selector == 7
                val isSpotifySelector = selector == 26
                if (isRadioMedia || isUsbMedia || isOtherMedia || isSelectorTwelve || isBluetoothMedia) {
                    // These are unsigned 16-bit reads, so 0xFFFF gives 65535, the value that the
                    // USB and Bluetooth checks below test against.
                    folderNumber = buffer.getShort().toInt() and 65535
                    trackNumber = buffer.getShort().toInt() and 65535
                } else {
                    folderNumber = -1
                    trackNumber = -1
                }

                if (isRadioMedia) {
                    trackTime = buffer.getShort().toInt() and 65535
                    playTime = buffer.getShort().toInt() and 65535
                    repeat = buffer.get().toInt() and 255
                    random = buffer.get().toInt() and 255
                }

                // This extended block is skipped only when folderNumber is not 65535 and
                // trackNumber is 65535. For example, folder 3 with track 65535 reads nothing
                // further here, while folder 65535 with any track reads it. Its text fields are
                // five fixed 32-byte slots.
                if (isUsbMedia && (folderNumber == 65535 || trackNumber != 65535)) {
                    trackTime = buffer.getShort().toInt() and 65535
                    playTime = buffer.getShort().toInt() and 65535
                    repeat = buffer.get().toInt() and 255
                    random = buffer.get().toInt() and 255
                    fileName = readString(buffer, 32)
                    title = readString(buffer, 32)
                    artist = readString(buffer, 32)
                    album = readString(buffer, 32)
                    genre = readString(buffer, 32)
                } else {
                    fileName = null
                    title = null
                    artist = null
                    album = null
                    genre = null
                }

                if (isBluetoothMedia && (folderNumber == 65535 || trackNumber != 65535)) {
                    trackTime = buffer.getShort().toInt() and 65535
                    playTime = buffer.getShort().toInt() and 65535
                    repeat = buffer.get().toInt() and 255
                    random = buffer.get().toInt() and 255
                    fileName = readString(buffer, 32)
                    // After the fixed 32-byte fileName, the Bluetooth title, artist and album each
                    // carry their own one-byte length, so their slots vary in size.
                    title = readLengthPrefixedString(buffer)
                    artist = readLengthPrefixedString(buffer)
                    album = readLengthPrefixedString(buffer)
                }

                if (isSelectorTwelve) {
                    memoryPresetNumber = buffer.get().toInt() and 255
                } else {
                    memoryPresetNumber = -1
                }

                // Selector 0 with media 0 fails the isOtherMedia test above, so its folder and
                // track are read here instead, together with both times and repeat/random.
                if (selector == 0 && media == 0) {
                    folderNumber = buffer.getShort().toInt() and 65535
                    trackNumber = buffer.getShort().toInt() and 65535
                    trackTime = buffer.getShort().toInt() and 65535
                    playTime = buffer.getShort().toInt() and 65535
                    repeat = buffer.get().toInt() and 255
                    random = buffer.get().toInt() and 255
                }

                // Selector 7 reads none of the folder/track sections, so those fields stay -1. Its
                // layout is one channel byte, two 16-byte strings, then two single bytes.
                if (isSelectorSeven) {
                    presetChannel = buffer.get().toInt() and 255
                    presetChannelInfo = readString(buffer, 16)
                    presetExtraInfo = readString(buffer, 16)
                    freqNumber = buffer.get().toInt() and 255
                    ptyCode = buffer.get().toInt() and 255
                }

                // Selectors 5, 6, 8 and 15 share a leading preset number byte. Only 5 and 6 follow
                // it with a 10-byte frequency string, an 8-byte RDS PS string and an RDS PTY byte.
                if (isSelectorFiveOrSix || isSelectorEight || isSelectorFifteen) {
                    presetNumber = buffer.get().toInt() and 255
                    if (isSelectorFiveOrSix) {
                        frequency = readString(buffer, 10)
                        rdsPs = readString(buffer, 8)
                        rdsPty = buffer.get().toInt() and 255
                    }
                }

                if (isSelectorEight || isSelectorFifteen) {
                    // A preset number of 255 means no six-byte preset table is read; otherwise the
                    // six bytes become unsigned ints.
                    if (presetNumber != 255) {
                        preset = readBytes(buffer, 6)
                            ?.map { it.toInt() and 255 }
                            ?.toList()
                    }
                }

                if (isSpotifySelector) {
                    // Only the value 1 sets isSpotifyPodcast; any other byte, or a missing one,
                    // leaves it false.
                    val podcastFlag = buffer.get().toInt()
                    isSpotifyPodcast = (podcastFlag and 255) == 1
                }
            } catch (e: Exception) {
            }

            // A non-null controller maps the raw selector to the stored one; with null, the raw
            // value is kept. All other fields are passed through unchanged.
            val mappedSelector = controller?.invoke(selector) ?: selector
            return LatestStatus(
                version, mappedSelector, media, status, volume, outputMode,
                folderNumber, trackNumber, trackTime, playTime, repeat, random,
                fileName, title, artist, album, genre, memoryPresetNumber,
                presetChannel, presetChannelInfo, presetExtraInfo, freqNumber,
                ptyCode, presetNumber, frequency, rdsPs, rdsPty, preset, isSpotifyPodcast
            )
        }

        /** 読めたところまでのバイト列を返す（長さ 0 の場合は null） */
        private fun readBytes(buffer: ByteBuffer, length: Int): ByteArray? {
            // If the buffer runs out partway, the unread positions stay 0 and the partial array is
            // still returned, because ByteBuffer.get does not advance on underflow.
            val bytes = ByteArray(length)
            try {
                for (i in 0 until length) {
                    bytes[i] = buffer.get()
                }
            } catch (e: Exception) {
            }
            return if (length == 0) null else bytes
        }

        /** NUL をスペースに置き換えて固定長の文字列を読み込む */
        private fun readString(buffer: ByteBuffer, length: Int): String? {
            var s: String? = null
            val bytes = ByteArray(length)
            try {
                for (i in 0 until length) {
                    // NUL padding becomes spaces (32) and is not trimmed, so "FM" in a 10-byte
                    // slot decodes as "FM" followed by eight spaces. Positions after an underflow
                    // stay 0, since they never reach this replacement.
                    var value = buffer.get()
                    if (value == 0.toByte()) {
                        value = 32
                    }
                    bytes[i] = value
                }
            } catch (e: Exception) {
            }
            try {
                // The whole fixed-length slot is decoded as UTF-8, so a multibyte character cut
                // off at the slot end decodes as a replacement character.
                s = String(bytes, Charsets.UTF_8)
            } catch (e: Exception) {
            }
            return s
        }

        /** 先頭 1 バイトの長さに続く文字列を読み込む */
        private fun readLengthPrefixedString(buffer: ByteBuffer): String? {
            var s: String? = null
            // The mask keeps the length in 0..255. A length of 0 yields an empty string and reads
            // no further bytes, while a length of 20 consumes the next 20 bytes through
            // readString. If this length byte itself is missing, the exception propagates up to
            // parse.
            val length = buffer.get().toInt() and 255
            if (length > 0) {
                val value = readString(buffer, length)
                if (value != null) {
                    s = value
                } else {
                    s = null
                }
            } else if (length == 0) {
                s = ""
            }
            return s
        }
    }
}
