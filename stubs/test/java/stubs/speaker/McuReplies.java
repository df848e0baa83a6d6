// A stand-in for a networked speaker: the binary replies of its MCU, built from SpeakerState in
// the layouts that the app reads (app/rallera/RalleRaCommandInterface, app/radio/status/*, and
// speaker/AudioSettingsController for the BT-mesh hex replies).
package stubs.speaker;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class McuReplies {

    private McuReplies() {
    }

    /**
     * The bytes that LatestStatus.parse(version, bytes, mapper) reads: selector, media, status,
     * volume, outputMode, then the blocks that the selector and media choose. The protocol
     * version is not part of them (parse takes it as its own argument; GetSelector's first byte
     * carries it).
     */
    static byte[] latestStatus(SpeakerState s, int volume) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int sel = s.mcuSelector;
        int media = s.media;
        out.write(sel);
        out.write(media);
        out.write(s.playStatus);
        out.write(volume);
        out.write(s.outputMode);
        boolean radio = sel == 0 && media == 1;
        boolean usb = sel == 0 && media == 4;
        boolean bluetooth = sel == 0 && media == 5;
        boolean other = (sel == 0 || sel == 1) && media != 0;
        boolean twelve = sel == 12 && media == 1;
        boolean trackBlock = s.folderNumber == 65535 || s.trackNumber != 65535;
        if (radio || usb || other || twelve || bluetooth) {
            writeShort(out, s.folderNumber);
            writeShort(out, s.trackNumber);
        }
        if (radio) {
            writeTimes(out, s);
        }
        if (usb && trackBlock) {
            writeTimes(out, s);
            writeFixed(out, s.fileName, 32);
            writeFixed(out, s.title, 32);
            writeFixed(out, s.artist, 32);
            writeFixed(out, s.album, 32);
            writeFixed(out, s.genre, 32);
        }
        if (bluetooth && trackBlock) {
            writeTimes(out, s);
            writeFixed(out, s.fileName, 32);
            writeLengthPrefixed(out, s.title);
            writeLengthPrefixed(out, s.artist);
            writeLengthPrefixed(out, s.album);
        }
        if (twelve) {
            out.write(s.memoryPresetNumber);
        }
        if (sel == 0 && media == 0) {
            writeShort(out, s.folderNumber);
            writeShort(out, s.trackNumber);
            writeTimes(out, s);
        }
        if (sel == 7) {
            out.write(s.presetChannel);
            writeFixed(out, s.presetChannelInfo, 16);
            writeFixed(out, s.presetExtraInfo, 16);
            out.write(s.freqNumber);
            out.write(s.ptyCode);
        }
        if (sel == 5 || sel == 6 || sel == 8 || sel == 15) {
            out.write(s.presetNumber);
            if (sel == 5 || sel == 6) {
                writeFixed(out, s.frequency, 10);
                writeFixed(out, s.rdsPs, 8);
                out.write(s.rdsPty);
            }
        }
        if ((sel == 8 || sel == 15) && s.presetNumber != 255) {
            for (int preset : s.presets) {
                out.write(preset);
            }
        }
        if (sel == 26) {
            out.write(s.podcast ? 1 : 0);
        }
        return out.toByteArray();
    }

    /** The bytes that TocInfoStatus.parse reads: version, selector, media, result, then blocks. */
    static byte[] tocInfo(SpeakerState s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int sel = s.mcuSelector;
        int media = s.media;
        out.write(s.mcuVersion);
        out.write(sel);
        out.write(media);
        out.write(s.tocResult);
        if ((sel == 0 || sel == 1) && media != 0) {
            writeShort(out, s.folderNumber);
            writeShort(out, s.trackNumber);
        }
        if (sel == 5 || sel == 6 || sel == 7 || sel == 8 || (sel == 12 && media == 1)) {
            out.write(s.presets.length);
            if (sel == 7 || sel == 8) {
                for (int preset : s.presets) {
                    out.write(preset);
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * The hex reply of set/bt_mesh/send. The opcode (characters 16..17 of the request) picks it:
     * 0d gives the track of index (characters 22..23): two values at 28..31 and its name as
     * NUL-padded hex at 40..111; 0e gives the dialogue flag at character 23; any other gives the
     * status: group items at 26..45, group ids at 48..55, the group bitmaps at 58..73 and the
     * flags at 78..81 (one bit per track, lowest bit first). The reply starts with the request's
     * own header.
     */
    static String meshSend(SpeakerState s, String data) {
        StringBuilder request = new StringBuilder(data == null ? "" : data.toLowerCase());
        while (request.length() < 34) {
            request.append('0');
        }
        int opcode = hex(request, 16);
        StringBuilder out;
        if (opcode == 0x0d) {
            SpeakerState.MeshTrack track = s.meshTrackTable[hex(request, 22) & 15];
            out = new StringBuilder(request.substring(0, 28));
            out.append(String.format("%02x%02x", track.first & 0xff, track.second & 0xff));
            pad(out, 40);
            byte[] name = Arrays.copyOf(track.name.getBytes(StandardCharsets.UTF_8), 36);
            for (byte b : name) {
                out.append(String.format("%02x", b & 0xff));
            }
        } else if (opcode == 0x0e) {
            out = new StringBuilder(request.substring(0, 23));
            out.append(s.meshDialogue ? '1' : '0');
        } else {
            out = new StringBuilder(request.substring(0, 26));
            for (int[] items : s.meshGroupItems) {
                for (int item : items) {
                    out.append(Integer.toHexString(item & 15));
                }
            }
            pad(out, 48);
            for (int id : s.meshGroupIds) {
                out.append(String.format("%02x", id & 0xff));
            }
            pad(out, 58);
            for (int group = 1; group <= 4; group++) {
                int bits = 0;
                for (int i = 0; i < 16; i++) {
                    if (s.meshTrackTable[i].group == group) {
                        bits |= 1 << i;
                    }
                }
                appendBits(out, bits);
            }
            pad(out, 78);
            int flags = 0;
            for (int i = 0; i < 16; i++) {
                if (s.meshTrackTable[i].flag) {
                    flags |= 1 << i;
                }
            }
            appendBits(out, flags);
        }
        pad(out, 82);
        return out.toString();
    }

    private static int hex(CharSequence text, int at) {
        try {
            return Integer.parseInt(text.subSequence(at, at + 2).toString(), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void pad(StringBuilder out, int length) {
        while (out.length() < length) {
            out.append('0');
        }
    }

    /** Tracks 0..7 in the first hex byte and 8..15 in the second, lowest bit first. */
    private static void appendBits(StringBuilder out, int bits) {
        out.append(String.format("%02x%02x", bits & 0xff, (bits >> 8) & 0xff));
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value >> 8);
        out.write(value);
    }

    private static void writeTimes(ByteArrayOutputStream out, SpeakerState s) {
        writeShort(out, s.trackTime);
        writeShort(out, s.playTime);
        out.write(s.repeat);
        out.write(s.random);
    }

    /** A fixed-length field, NUL-padded (the app reads NUL as a space). */
    private static void writeFixed(ByteArrayOutputStream out, String text, int length) {
        byte[] bytes = Arrays.copyOf((text == null ? "" : text).getBytes(StandardCharsets.UTF_8), length);
        out.write(bytes, 0, length);
    }

    /** A length byte, then one leading byte that the app drops, then the text. */
    private static void writeLengthPrefixed(ByteArrayOutputStream out, String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            out.write(0);
            return;
        }
        out.write(bytes.length + 1);
        out.write(0);
        out.write(bytes, 0, bytes.length);
    }
}
