/*
 * Sends named commands to a networked device and polls it for change notifications. Each command
 * method builds a SetRalleRa request addressed by the PlaybackController's config, encodes any
 * parameter bytes as Base64, and runs the request. It then Base64-decodes the reply's arg and
 * returns either its first byte or the whole array, rethrowing failures as RalleRaException.
 * Separately, the constructor starts a background HandlerThread whose RefreshTask registers for a
 * notification session. It then polls with that session about once a second, fetches details for
 * recognised paths and forwards them to the RalleRaCallback. stop() ends the polling and quits the
 * thread, and lock keeps stop() and the task's rescheduling from interleaving.
 */
package app.rallera;

import app.browser.PlaybackController;

import kotlin.ranges.IntRange;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetRalleRaNotifyFavStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetRalleRaNotifyLatestStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetRalleRaNotifySoundStatus;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetRalleRaNotifyTOCInfoChange;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.Notify;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.RegistNotify;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetRalleRa;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import random.RandomRangesKt;
import random.RandomSource;

/**
 * Command methods run on whichever thread calls them and return only after the request's execute()
 * produces a result. Notification polling runs on the instance's own HandlerThread. The two paths
 * share deviceController and callback but not the handler.
 */
public final class RalleRaCommandInterface {
    /**
     * Base64Codec's constructor is private, so this shared instance is the one every encode and
     * decode in the class goes through; it holds no fields, so sharing it across threads and
     * instances needs no coordination.
     */
    public static final Base64Codec CODEC = new Base64Codec();
    /**
     * Read again through getConfig() on every request and every poll, so the address and port come
     * from the controller's current config rather than a value captured at construction.
     */
    private final PlaybackController deviceController;
    /**
     * Guards stopped and handler together. A poll either sees stopped before it reposts, or its
     * repost is already queued when stop() removes it.
     */
    private final Object lock = new Object();
    /**
     * Created in the constructor and set to null by stop(); RefreshTask reposts itself through it,
     * so a null handler ends the polling loop.
     */
    private Handler handler;
    /**
     * Set only by stop() and never cleared in this class, so polling cannot be restarted on the
     * same instance.
     */
    private boolean stopped;
    /**
     * A single instance is reposted each cycle, which lets stop() cancel the pending run with
     * removeCallbacks by identity; it also carries the notification session from one run to the
     * next.
     */
    private final RefreshTask refreshTask = new RefreshTask();
    /**
     * May be null. Each method that uses it reads it once into a local, so a setCallback() during
     * a poll affects only later reads. Events found while it is null are dropped.
     */
    private RalleRaCallback callback;

    /**
     * These are invoked on the background polling thread, so implementations that touch Android
     * views must hand that work to the main thread themselves.
     */
    public interface RalleRaCallback {
        /**
         * Raised once when an established session's poll fails. Registration attempts that fail
         * afterwards do not raise it again, because the registration branch of RefreshTask never
         * calls it.
         */
        void onDisconnected();
        /**
         * Raised at the end of every poll of a registered session, whether or not the poll
         * succeeded, after any per-path callbacks from that poll.
         */
        void onRefresh();
        /**
         * Receives any path outside the four handled ones, including the empty string used when a
         * path lookup fails.
         */
        void onNotifyPath(String path);
        /**
         * Receives the whole decoded sound-status reply, with no check on its length.
         */
        void onSoundStatus(byte[] params);
        /**
         * Receives the first two decoded bytes of the fav-status reply; a shorter reply fails
         * before this is called.
         */
        void onFavStatus(byte a, byte b);
        void onTocInfoChange(byte a, byte b);
        void onLatestStatus(byte[] params);
    }

    // Registers for notifications, then polls them once a second until stopped.
    private final class RefreshTask implements Runnable {
        /**
         * Null means no registered session. It is set and read only on the polling thread, so it
         * needs no lock.
         */
        private String sessionId;

        @Override
        public void run() {
            String currentSession = this.sessionId;
            String newSession = null;
            // With no session, this run only tries to register; the first poll with the new id
            // happens on the next run, about a second later.
            if (currentSession == null) {
                try {
                    // A thrown RalleRaException leaves newSession null, so registration is retried
                    // next cycle without telling the callback. A successful reply whose sessionid
                    // is null has the same effect.
                    newSession = RalleRaCommandInterface.this.registerNotify();
                } catch (RalleRaException ignored) {
                }
                this.sessionId = newSession;
            } else {
                // A failed poll drops the session so that the next run registers again. For
                // example, a device that goes offline produces one onDisconnected, then a
                // registration attempt each cycle until one succeeds.
                if (!RalleRaCommandInterface.this.handleNotify(currentSession)) {
                    this.sessionId = null;
                }
                if (this.sessionId == null) {
                    RalleRaCallback ralleRaCallback = RalleRaCommandInterface.this.callback;
                    if (ralleRaCallback != null) ralleRaCallback.onDisconnected();
                }
            }
            // Checking stopped and reading the handler inside the lock that stop() also holds
            // keeps a run that was already executing when stop() was called from scheduling
            // another.
            synchronized (RalleRaCommandInterface.this.lock) {
                if (!RalleRaCommandInterface.this.stopped) {
                    Handler handler = RalleRaCommandInterface.this.getHandler();
                    // The delay counts from the end of this run, so the period is the request time
                    // plus 1000 ms. A slow Notify call stretches the interval, and runs never
                    // overlap because they all share one thread.
                    if (handler != null) handler.postDelayed(this, 1000L);
                }
            }
        }
    }

    /**
     * Polling starts as soon as the object exists, before setCallback() can be called.
     * Notifications handled while callback is still null are skipped and not replayed later.
     */
    public RalleRaCommandInterface(PlaybackController deviceController) {
        this.deviceController = deviceController;
        // The thread keeps running until stop() quits its looper; an instance that is never
        // stopped keeps both the thread and its polling alive.
        HandlerThread thread = new HandlerThread("RalleRaCommandInterface");
        thread.start();
        Handler h = new Handler(thread.getLooper());
        // The first run starts registering at once rather than after the one-second delay used
        // between later runs.
        h.post(refreshTask);
        handler = h;
    }

    /**
     * This pattern is shared by the single-byte commands below. Only the first byte of the decoded
     * reply is returned, and any extra bytes are ignored. A failed request, a reply that is not
     * valid Base64, or an empty reply (index 0 out of bounds) all surface as RalleRaException.
     */
    public final byte getDirect() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDirect", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Returns the full decoded reply, while setSelector sends a single caller byte. An empty reply
     * gives an empty array here instead of an exception.
     */
    public final byte[] getSelector() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSelector", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getPower() throws RalleRaException {
        // buildCommand runs outside the try. A failure reading the config or encoding surfaces as
        // its own RalleRaException naming the command, rather than being wrapped again.
        SetRalleRa command = buildCommand("GetPower", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSoundMode() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSoundMode", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getVolumeLimitation() throws RalleRaException {
        SetRalleRa command = buildCommand("GetVolumeLimitation", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDialogLevel() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDialogLevel", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getAutoGainControl() throws RalleRaException {
        SetRalleRa command = buildCommand("GetAutoGainControl", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDRC() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDRC", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getEAsianCharacter() throws RalleRaException {
        SetRalleRa command = buildCommand("GetEAsianCharacter", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getLowVolumeMode() throws RalleRaException {
        SetRalleRa command = buildCommand("GetLowVolumeMode", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDSDNative() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDSDNative", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDigitalOutputfs() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDigitalOutputfs", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getMQADecoding() throws RalleRaException {
        SetRalleRa command = buildCommand("GetMQADecoding", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getLanguage() throws RalleRaException {
        SetRalleRa command = buildCommand("GetLanguage", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getRemaster() throws RalleRaException {
        SetRalleRa command = buildCommand("GetRemaster", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDTSXDialogControl() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDTSXDialogControl", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSubWoofer() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSubWoofer", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSleepInfo() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSleepInfo", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getWallMount() throws RalleRaException {
        SetRalleRa command = buildCommand("GetWallMount", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getAutoPowerDown() throws RalleRaException {
        SetRalleRa command = buildCommand("GetAutoPowerDown", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Sends the three bytes in argument order, a then b then c, as one Base64 parameter; the first
     * reply byte is returned without interpretation.
     */
    public final byte setEqMode(byte a, byte b, byte c) throws RalleRaException {
        SetRalleRa command = buildCommand("SetEqMode", new byte[]{a, b, c});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Same layout as setEqMode with a fourth byte appended; four bytes encode to an
     * eight-character Base64 string ending in two padding characters.
     */
    public final byte setEqModeTech(byte a, byte b, byte c, byte d) throws RalleRaException {
        SetRalleRa command = buildCommand("SetEqModeTech", new byte[]{a, b, c, d});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * The reply length is not checked, so callers must handle however many bytes the device
     * returns.
     */
    public final byte[] getEqModeTech() throws RalleRaException {
        SetRalleRa command = buildCommand("GetEqModeTech", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * A single parameter byte encodes to four Base64 characters; for example v = 1 is sent as
     * "AQ==".
     */
    public final byte setPresetEQ(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetPresetEQ", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getNetStandBy() throws RalleRaException {
        SetRalleRa command = buildCommand("GetNetStandBy", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setNetStandBy(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetNetStandBy", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Sends the command name GetNetworkStandby, which differs from the GetNetStandBy name sent by
     * getNetStandBy.
     */
    public final byte getNetworkStandby() throws RalleRaException {
        SetRalleRa command = buildCommand("GetNetworkStandby", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * The four bytes go out in argument order with no validation; the first reply byte is
     * returned.
     */
    public final byte setControl(byte a, byte b, byte c, byte d) throws RalleRaException {
        SetRalleRa command = buildCommand("SetControl", new byte[]{a, b, c, d});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getPresetEQ() throws RalleRaException {
        SetRalleRa command = buildCommand("GetPresetEQ", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Byte arguments cover -128 to 127, so callers with larger values must cast and the value
     * wraps. For example, (byte) 200 is -56 and is still sent as the bit pattern 0xC8.
     */
    public final byte setClock(byte a, byte b, byte c, byte d) throws RalleRaException {
        SetRalleRa command = buildCommand("SetClock", new byte[]{a, b, c, d});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setWallMount(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetWallMount", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * The version comes back as raw decoded bytes; no conversion to text happens here.
     */
    public final byte[] getGC4AVersion() throws RalleRaException {
        SetRalleRa command = buildCommand("GetGC4AVersion", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getTOCinfo() throws RalleRaException {
        SetRalleRa command = buildCommand("GetTOCinfo", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getCDDAInfo(byte a, byte b, byte c, short d) throws RalleRaException {
        // Five bytes exactly fit three single bytes plus one two-byte short, so the array has no
        // unused tail.
        ByteBuffer byteBuffer = ByteBuffer.allocate(5);
        // Big-endian puts the short's high byte first. For example, d = 300 (0x012C) lands as 0x01
        // then 0x2C in the last two positions.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put(a);
        byteBuffer.put(b);
        byteBuffer.put(c);
        byteBuffer.putShort(d);
        // array() returns the whole backing array, all five bytes, because the buffer was
        // allocated at exactly that size and filled completely.
        SetRalleRa command = buildCommand("GetCDDAInfo", byteBuffer.array());
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getPowerOnLink() throws RalleRaException {
        SetRalleRa command = buildCommand("GetPowerOnLink", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setPower(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetPower", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * The request carries two bytes, the fixed value 2 ahead of v, though the caller supplies only
     * one.
     */
    public final byte setSelector(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetSelector", new byte[]{2, v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setBGMMode(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetBGMMode", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setSoundMode(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetSoundMode", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Sends a then b as a two-byte parameter and returns the first reply byte.
     */
    public final byte setRandom(byte a, byte b) throws RalleRaException {
        SetRalleRa command = buildCommand("SetRandom", new byte[]{a, b});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setRepeat(byte a, byte b) throws RalleRaException {
        SetRalleRa command = buildCommand("SetRepeat", new byte[]{a, b});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setLowVolumeMode(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetLowVolumeMode", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getSelectorCapability() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSelectorCapability", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getFwUpdate() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFwUpdate", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setFwUpdate(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetFwUpdate", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setTorleniaLanguage(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetTorleniaLanguage", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * p is encoded as given, with no length check. A null p is sent as the empty string, the same
     * as a command without parameters, and the whole reply is returned.
     */
    public final byte[] setFolderMusicPlay(byte[] p) throws RalleRaException {
        SetRalleRa command = buildCommand("SetFolderMusicPlay", p);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * The caller builds the parameter bytes itself; unlike getTotalTracksOfFolder, this method
     * imposes no layout.
     */
    public final byte[] getFolderMusicInfo(byte[] p) throws RalleRaException {
        SetRalleRa command = buildCommand("GetFolderMusicInfo", p);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getTotalTracksOfFolder(byte a, byte b, byte c, short d) throws RalleRaException {
        // Builds the same five-byte big-endian layout as getCDDAInfo: three single bytes, then d
        // as two bytes with the high byte first.
        ByteBuffer byteBuffer = ByteBuffer.allocate(5);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put(a);
        byteBuffer.put(b);
        byteBuffer.put(c);
        byteBuffer.putShort(d);
        SetRalleRa command = buildCommand("GetTotalTracksOfFolder", byteBuffer.array());
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Sends a, b and c in that order and returns the first reply byte.
     */
    public final byte setFavOperate(byte a, byte b, byte c) throws RalleRaException {
        SetRalleRa command = buildCommand("SetFavOperate", new byte[]{a, b, c});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setFavPlay(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetFavPlay", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * One parameter byte goes out and the whole decoded reply comes back.
     */
    public final byte[] getFavListInfo(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("GetFavListInfo", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Retries by recursion, so retryCount 2 allows up to three attempts and zero or a negative
     * count makes the first failure final. Only failures inside the try are retried, so a
     * buildCommand failure propagates at once.
     */
    public final byte getModelNumber(int retryCount) throws RalleRaException {
        SetRalleRa command = buildCommand("GetModelNumber", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            // The exception thrown after the last attempt wraps only that attempt's cause; the
            // causes of earlier attempts are discarded.
            if (retryCount <= 0) {
                throw new RalleRaException(e);
            }
            // Wait a random 100-500 ms before the next attempt
            try {
                // An interrupted sleep is swallowed and the next attempt starts at once; the
                // thread's interrupt status is not restored here.
                Thread.sleep(RandomRangesKt.nextIntInRange(RandomSource.defaultInstance, new IntRange(100, 500)));
            } catch (Exception ignored) {
            }
            // Each retry builds a fresh command, so a config change between attempts is picked up
            // by the next one.
            return getModelNumber(retryCount - 1);
        }
    }

    public final byte setDimmer(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetDimmer", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setBTLinkMode(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetBTLinkMode", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setDRC(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetDRC", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setDialogLevel(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetDialogLevel", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setLrMode(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetLrMode", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * getFunction through getFunction6 differ only in the command name, and each returns the whole
     * reply.
     */
    public final byte[] getFunction() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFunction", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getFunction2() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFunction2", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getFunction3() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFunction3", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getFunction4() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFunction4", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getFunction5() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFunction5", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte[] getFunction6() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFunction6", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setMode(byte v) throws RalleRaException {
        // Like setSelector, the request carries the fixed leading byte 2 followed by the caller's
        // byte.
        SetRalleRa command = buildCommand("SetMode", new byte[]{2, v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getFilter() throws RalleRaException {
        SetRalleRa command = buildCommand("GetFilter", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSpaceTune() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSpaceTune", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSpaceTuneInfo() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSpaceTuneInfo", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSpaceTuneLch() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSpaceTuneLch", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSpaceTuneRch() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSpaceTuneRch", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSpaceTuneAutoInfo() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSpaceTuneAutoInfo", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSpaceTuneAutoStatus() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSpaceTuneAutoStatus", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte get3DSurroundControl() throws RalleRaException {
        SetRalleRa command = buildCommand("Get3DSurroundControl", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getPhonesVolLimitation() throws RalleRaException {
        SetRalleRa command = buildCommand("GetPhonesVolLimitation", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getBeep() throws RalleRaException {
        SetRalleRa command = buildCommand("GetBeep", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDualAudio() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDualAudio", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getGoogleUsageDataReport() throws RalleRaException {
        SetRalleRa command = buildCommand("GetGoogleUsageDataReport", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Direct-query counterpart of handleLatestStatus. This one goes through SetRalleRa, while the
     * notification path uses its own request type.
     */
    public final byte[] getLatestStatus() throws RalleRaException {
        SetRalleRa command = buildCommand("GetLatestStatus", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getAnalogOutput() throws RalleRaException {
        SetRalleRa command = buildCommand("GetAnalogOutput", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDigitalOutput() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDigitalOutput", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDBass() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDBass", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSurround() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSurround", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getTimerStatus() throws RalleRaException {
        SetRalleRa command = buildCommand("GetTimerStatus", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getBtRxStatus() throws RalleRaException {
        SetRalleRa command = buildCommand("GetBtRxStatus", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getVieraLink() throws RalleRaException {
        SetRalleRa command = buildCommand("GetVieraLink", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getPowerOffLink() throws RalleRaException {
        SetRalleRa command = buildCommand("GetPowerOffLink", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getBTLinkMode() throws RalleRaException {
        SetRalleRa command = buildCommand("GetBTLinkMode", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getAuxInputLevel() throws RalleRaException {
        SetRalleRa command = buildCommand("GetAuxInputLevel", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getAuxInAutoPlay() throws RalleRaException {
        SetRalleRa command = buildCommand("GetAuxInAutoPlay", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getBPHallMode() throws RalleRaException {
        SetRalleRa command = buildCommand("GetBPHallMode", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getClearModeDialog() throws RalleRaException {
        SetRalleRa command = buildCommand("GetClearModeDialog", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getSignalLevel() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSignalLevel", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getLapcMeasuredInfo() throws RalleRaException {
        SetRalleRa command = buildCommand("GetLapcMeasuredInfo", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getLapcProgressInfo() throws RalleRaException {
        SetRalleRa command = buildCommand("GetLapcProgressInfo", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Direct-query counterpart of handleSoundStatus, returning the whole reply to the caller
     * instead of passing it to the callback.
     */
    public final byte[] getSoundStatus() throws RalleRaException {
        SetRalleRa command = buildCommand("GetSoundStatus", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setSubWoofer(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetSubWoofer", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte set3DSurroundControl(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("Set3DSurroundControl", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setVolumeLimitation(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetVolumeLimitation", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setDBass(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetDBass", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setSurround(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetSurround", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setWallMountOnOff(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetWallMountOnOff", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getWallMountOnOff() throws RalleRaException {
        SetRalleRa command = buildCommand("GetWallMountOnOff", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setClearModeDialog(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetClearModeDialog", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setGoogleUsageDataReport(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetGoogleUsageDataReport", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setAuxInAutoPlay(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetAuxInAutoPlay", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setAuxInputLevel(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetAuxInputLevel", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getBGMMode() throws RalleRaException {
        SetRalleRa command = buildCommand("GetBGMMode", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte getDimmer() throws RalleRaException {
        SetRalleRa command = buildCommand("GetDimmer", null);
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * One parameter byte selects what is asked for, and the whole decoded reply is returned.
     */
    public final byte[] getTimerInfo(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("GetTimerInfo", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setBPHallMode(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetBPHallMode", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setBeep(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetBeep", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setDTSXDialogControl(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetDTSXDialogControl", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setDualAudio(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetDualAudio", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setRemaster(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetRemaster", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setVieraLink(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetVieraLink", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setAutoGainControl(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetAutoGainControl", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    public final byte setAutoPowerDown(byte v) throws RalleRaException {
        SetRalleRa command = buildCommand("SetAutoPowerDown", new byte[]{v});
        try {
            return Base64Codec.decode2(CODEC, command.execute().arg)[0];
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    /**
     * Calling it again finds handler null and only sets stopped again. Command methods keep
     * working after stop() because they never use the handler.
     */
    public final void stop() {
        Handler h;
        synchronized (this.lock) {
            this.stopped = true;
            h = getHandler();
            if (h != null) h.removeCallbacks(this.refreshTask);
            // Nulling the field under the lock means a run that finishes after this point has
            // nothing to repost on, matching the stopped flag it checks.
            setHandler(null);
        }
        // The looper is quit outside the lock. Quitting drops any messages still queued, and a run
        // already executing finishes its current request before the thread ends.
        if (h != null) {
            Looper looper = h.getLooper();
            if (looper != null) looper.quit();
        }
    }

    // Parameters are sent Base64-encoded; no parameters are sent as an empty string.
    private final SetRalleRa buildCommand(String name, byte[] params) throws RalleRaException {
        try {
            // The address and port are read when the command is built, not when it executes, so
            // each request uses the config as it stood at that moment.
            return params == null ? new SetRalleRa(getIpAddress(), getPortNumber(), name, "") : new SetRalleRa(getIpAddress(), getPortNumber(), name, Base64Codec.encode(CODEC, params));
        } catch (Exception e) {
            // Any failure while reading the config or constructing the request carries the command
            // name in its message, and the command methods pass it through unchanged.
            throw new RalleRaException("Failed build command to [" + name + "]", e);
        }
    }

    /**
     * Returns the reply's sessionid without checking it. A null value makes RefreshTask treat the
     * attempt as unregistered and try again on the next cycle.
     */
    private final String registerNotify() throws RalleRaException {
        try {
            String sessionid = new RegistNotify(getIpAddress(), getPortNumber(), 60000L).execute().sessionid;
            return sessionid;
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    // Returns false when the notification request fails, which drops the session.
    private final boolean handleNotify(String sessionId) {
        String path;
        // callback is read once, so every event from this poll goes to the same object, or all are
        // dropped if it is null.
        RalleRaCallback ralleRaCallback = this.callback;
        boolean success = true;
        Notify.Result result = null;
        try {
            // Any exception from the request leaves result null, which is handled below the same
            // way as a non-zero result code.
            result = new Notify(getIpAddress(), getPortNumber(), sessionId).execute();
        } catch (Exception ignored) {
        }
        // Only result code 0 counts as a successful poll; once it does, success stays true even if
        // handling individual paths fails afterwards.
        if (result != null && result.result == 0) {
            try {
                // The loop runs result.count times, taking the count from the reply rather than
                // from the size of paths.
                int count = result.count;
                for (int index = 0; index < count; index++) {
                    try {
                        Object obj = result.paths.get(index);
                        path = (String) obj;
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                        // This lookup failure is replaced by an empty path, which falls to the
                        // default branch and is reported through onNotifyPath.
                        path = "";
                    }
                    // A RalleRaException from one detail fetch is swallowed, so the remaining
                    // paths of the same poll are still processed.
                    try {
                        // A null entry makes the String switch throw NullPointerException, which
                        // the inner catch does not take. The outer catch then ends the loop,
                        // skipping the remaining paths, while the poll still counts as successful.
                        switch (path) {
                            case "ralmevel:get/alljoynnotifysoundstatus":
                                handleSoundStatus();
                                // continue skips onNotifyPath, so a handled path reaches the
                                // callback only through its specific method.
                                continue;
                            case "ralmevel:get/alljoynnotifyfavstatus":
                                handleFavStatus();
                                continue;
                            case "ralmevel:get/alljoynnotifytocinfochange":
                                handleTocInfoChange();
                                continue;
                            case "ralmevel:get/alljoynnotifylateststatus":
                                handleLatestStatus();
                                continue;
                            default:
                                break;
                        }
                        if (ralleRaCallback != null) ralleRaCallback.onNotifyPath(path);
                    } catch (RalleRaException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        } else success = false;
        // onRefresh fires after every poll, failed ones included, and before false is returned to
        // RefreshTask, so it precedes onDisconnected.
        if (ralleRaCallback != null) ralleRaCallback.onRefresh();
        return success;
    }

    private final void handleSoundStatus() throws RalleRaException {
        RalleRaCallback ralleRaCallback = this.callback;
        // With no callback it returns before sending any request, so nothing is fetched for an
        // event that no one would receive.
        if (ralleRaCallback == null) return;
        try {
            GetRalleRaNotifySoundStatus.Result result = new GetRalleRaNotifySoundStatus(getIpAddress(), getPortNumber()).execute();
            ralleRaCallback.onSoundStatus(Base64Codec.decode2(CODEC, result.arg));
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    private final void handleFavStatus() throws RalleRaException {
        RalleRaCallback ralleRaCallback = this.callback;
        if (ralleRaCallback == null) return;
        try {
            GetRalleRaNotifyFavStatus.Result result = new GetRalleRaNotifyFavStatus(getIpAddress(), getPortNumber()).execute();
            byte[] status = Base64Codec.decode2(CODEC, result.arg);
            // Both bytes are read by index. A reply shorter than two bytes throws, is wrapped, and
            // is then ignored by handleNotify, so the callback is not called for it.
            ralleRaCallback.onFavStatus(status[0], status[1]);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    private final void handleTocInfoChange() throws RalleRaException {
        RalleRaCallback ralleRaCallback = this.callback;
        if (ralleRaCallback == null) return;
        try {
            GetRalleRaNotifyTOCInfoChange.Result result = new GetRalleRaNotifyTOCInfoChange(getIpAddress(), getPortNumber()).execute();
            byte[] status = Base64Codec.decode2(CODEC, result.arg);
            // Same pattern as handleFavStatus: the first two decoded bytes are passed on, and a
            // shorter reply ends in an exception that handleNotify swallows.
            ralleRaCallback.onTocInfoChange(status[0], status[1]);
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    private final void handleLatestStatus() throws RalleRaException {
        RalleRaCallback ralleRaCallback = this.callback;
        if (ralleRaCallback == null) return;
        try {
            GetRalleRaNotifyLatestStatus.Result result = new GetRalleRaNotifyLatestStatus(getIpAddress(), getPortNumber()).execute();
            // The whole decoded array is passed on with no length check.
            ralleRaCallback.onLatestStatus(Base64Codec.decode2(CODEC, result.arg));
        } catch (Exception e) {
            throw new RalleRaException(e);
        }
    }

    private final String getIpAddress() {
        // The controller config's id is used as the address for every request built in this class,
        // and it is read anew each time.
        String ipAddress = this.deviceController.getConfig().getId();
        return ipAddress;
    }

    private final int getPortNumber() {
        // The config's index is passed as the port alongside getIpAddress() in every request.
        return this.deviceController.getConfig().getIndex();
    }

    public final PlaybackController getDeviceController() { return deviceController; }

    /**
     * stop() clears this through setHandler(null); replacing it from outside changes which handler
     * RefreshTask reposts itself on.
     */
    public final Handler getHandler() { return handler; }
    public final void setHandler(Handler handler) { this.handler = handler; }

    /**
     * The static helpers take the codec as an explicit argument and delegate to its private
     * instance methods; CODEC is the instance passed throughout this class.
     */
    public static final class Base64Codec {
        private Base64Codec() {}

        /**
         * Used for the arg field of every command reply and of every notification detail reply.
         */
        public static byte[] decode2(Base64Codec codec, String param) { return codec.decodeString(param); }
        public static String encode(Base64Codec codec, byte[] param) { return codec.encodeBytes(param); }

        private byte[] decodeString(String str) {
            // Flag 0 is Base64.DEFAULT. Decoding skips whitespace such as line breaks and throws
            // IllegalArgumentException on malformed input, which every caller wraps as
            // RalleRaException.
            byte[] decoded = android.util.Base64.decode(str, 0);
            return decoded;
        }

        private String encodeBytes(byte[] bytes) {
            // Flag 0 inserts a line break every 76 output characters and ends the string with one,
            // so {1} becomes "AQ==" plus a newline; the decoder above skips such breaks.
            String encodeToString = android.util.Base64.encodeToString(bytes, 0);
            return encodeToString;
        }
    }

    /**
     * Can be called at any time. The polling thread reads the field at the start of handleNotify
     * and of each handle method, so a change applies from the next read.
     */
    public final void setCallback(RalleRaCallback ralleRaCallback) { this.callback = ralleRaCallback; }
}
