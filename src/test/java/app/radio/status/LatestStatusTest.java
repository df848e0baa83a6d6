/*
 * Builds GetLatestStatus replies byte by byte in a ByteBuffer, which writes shorts big-endian by
 * default, and checks what LatestStatus.parse reads back from them. The three replies are a USB
 * reply with a track block and text tags, a tuner reply with preset and RDS fields, and a reply
 * that ends early. The third argument to parse maps the selector after parsing; null leaves it as
 * read from the header.
 */
package app.radio.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * LatestStatus.parse on replies laid out as the speaker sends GetLatestStatus: five header bytes,
 * then the blocks that selector and media choose, big-endian, text in NUL-padded fixed fields.
 */
public class LatestStatusTest {

    /**
     * Copies the UTF-8 bytes of value to the start of a zeroed array, so the rest of the field
     * stays NUL; for example, text("Song", 32) gives 4 text bytes and 28 zero bytes. A value
     * longer than length makes arraycopy throw.
     */
    private static byte[] text(String value, int length) {
        byte[] field = new byte[length];
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, bytes.length);
        return field;
    }

    @Test
    public void usbReplyFillsTrackBlockAndTags() {
        // 5 header bytes, 4 for the folder and track shorts, 6 for two time shorts and two flag
        // bytes, then five 32-byte text fields: 175 bytes in all.
        ByteBuffer reply = ByteBuffer.allocate(5 + 4 + 6 + 5 * 32);
        reply.put(new byte[]{0, 4, 1, 20, 0});        // selector, media (USB), status, volume, output mode
        reply.putShort((short) 2).putShort((short) 3); // folder, track
        reply.putShort((short) 200).putShort((short) 15).put((byte) 1).put((byte) 0); // track time, play time, repeat, random
        reply.put(text("song.flac", 32)).put(text("Song", 32)).put(text("Artist", 32)).put(text("Album", 32)).put(text("Genre", 32));

        // The mapper adds 100, so header selector 0 must read back as 100, while the other header
        // fields stay as sent.
        LatestStatus status = LatestStatus.parse(9, reply.array(), selector -> selector + 100);

        assertEquals(9, status.getSequence());
        assertEquals(100, status.getSelector()); // mapped after parsing
        assertEquals(4, status.getMedia());
        assertEquals(1, status.getStatus());
        assertEquals(20, status.getVolume());
        assertEquals(2, status.getFolderNumber());
        assertEquals(3, status.getTrackNumber());
        assertEquals(200, status.getTrackTime());
        assertEquals(15, status.getPlayTime());
        assertEquals(1, status.getRepeat());
        assertEquals(0, status.getRandom());
        // The 28 NUL bytes after "Song" are expected back as 28 spaces, so each tag keeps its full
        // 32-character width.
        assertEquals("Song" + " ".repeat(28), status.getTitle());
        assertEquals("Artist" + " ".repeat(26), status.getArtist());
        assertEquals("Album" + " ".repeat(27), status.getAlbum());
    }

    @Test
    public void tunerReplyReadsPresetAndRds() {
        // Header, one preset byte, a 10-byte frequency field, an 8-byte RDS PS field and one RDS
        // PTY byte: 25 bytes.
        ByteBuffer reply = ByteBuffer.allocate(5 + 1 + 10 + 8 + 1);
        reply.put(new byte[]{5, 0, 4, (byte) 200, 0}); // FM; volume 200 reads unsigned
        reply.put((byte) 3).put(text("87.50", 10)).put(text("RADIO", 8)).put((byte) 10);

        LatestStatus status = LatestStatus.parse(1, reply.array(), null);

        assertEquals(5, status.getSelector());
        assertEquals(200, status.getVolume());
        // This layout carries no folder short, so the folder number must stay at its default of
        // -1.
        assertEquals(-1, status.getFolderNumber());
        assertEquals(3, status.getPresetNumber());
        assertEquals("87.50" + " ".repeat(5), status.getFrequency());
        assertEquals("RADIO" + " ".repeat(3), status.getRdsPs());
        assertEquals(10, status.getRdsPty());
    }

    @Test
    public void shortReplyKeepsWhatWasReadAndDefaultsTheRest() {
        // Seven bytes: the five header bytes and the folder short (0, 2, read as 2). The track
        // short would need two more bytes.
        LatestStatus status = LatestStatus.parse(1, new byte[]{0, 4, 1, 20, 0, 0, 2}, null);

        assertEquals(4, status.getMedia());
        assertEquals(20, status.getVolume());
        assertEquals(2, status.getFolderNumber());
        assertEquals(-1, status.getTrackNumber()); // the reply ends before the track short
        assertEquals(-1, status.getTrackTime());
        // Text tags that were never reached stay null, while the numbers that were never reached
        // read -1.
        assertNull(status.getTitle());
    }
}
