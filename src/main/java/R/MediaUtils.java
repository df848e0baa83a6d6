package R;

import allplay.SpeakerGroup;
import allplay.Playlist;
import allplay.ContentRequest;
import allplay.MediaItem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.SpeakerManager;
import app.player.Selector;
import app.media.Listener;
import app.media.Player;

/**
 * Static helpers for parsing values, scaling and downloading images, and checking the source
 * service of a speaker group.
 */
public class MediaUtils {
    // Regex for format L123 or R123; an L value is returned as negative.
    private static final Pattern OFFSET_PATTERN = Pattern.compile("([LR])([0-9]+)");
    /**
     * Parse offset value.
     */
    public static int parseOffset(@Nullable String audioOffset) {
        // Returns 0 for null, "0" or any text that does not fully match the pattern, so "l5",
        // "L-5" or " R5" all give 0. "L5" gives -5 and "R12" gives 12.
        int value = 0;
        // skip if null
        if (audioOffset == null) {
            return value;
        }
        // skip if equal zero
        if (audioOffset.equals("0")) {
            return value;
        }
        // parse value
        Matcher matcher = OFFSET_PATTERN.matcher(audioOffset);
        if (matcher.matches()) {
            String dir = matcher.group(1);
            int digits = 0;
            try {
                // Digits beyond the int range throw here and leave digits at 0, so "R99999999999"
                // yields 0.
                digits = Integer.parseInt(matcher.group(2), 10);
            } catch (NumberFormatException e) {
            }
            value = dir.equals("L") ? -digits : digits;
        }
        return value;
    }
    /** Calculates sample size for scaling bitmap down. */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The sample size is the ratio of the smaller source side to its requested side, rounded.
        // For 1000x500 with a 200x200 request it is round(500 / 200) = 3. Sources within the
        // request on both sides keep 1.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        DebugLog.logInfo(false, "calculateInSampleSize", "height:" + height + " width:" + width);
        DebugLog.logInfo(false, "calculateInSampleSize", "inSampleSize:" + inSampleSize);
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            // A ratio below 0.5 rounds to 0, e.g. a 300x50 source for 200x200 gives round(0.25),
            // and the decoder needs at least 1.
            if (inSampleSize == 0) {
                inSampleSize = 1;
            }
            // When both requested sides exceed 120, an image only slightly larger than requested
            // is still halved rather than decoded at full size.
            if (reqHeight > 120
                && reqWidth > 120
                && inSampleSize == 1) {
                inSampleSize = 2;
            }
        }
        DebugLog.logInfo(false, "calculateInSampleSize", "inSampleSize:" + inSampleSize);
        return inSampleSize;
    }
    /**
     * Transforms duration from string to seconds.
     *
     * @param duration string duration in format 00:03:00.0000000.
     * @return duration in seconds.
     */
    public static long parseDurationMillis(String duration) {
        // Returns whole seconds, not milliseconds: "00:03:00.0000000" gives 180, and the fraction
        // after the dot is dropped. Null, or anything without exactly three colon-separated parts,
        // gives 0. Non-numeric parts throw NumberFormatException.
        if (duration == null) {
            return 0;
        }
        String[] components = duration.split(":");
        if (components.length != 3) {
            return 0;
        }
        String[] strings = components[2].split("\\.");
        return Integer.parseInt(components[0]) * 3600
            + Integer.parseInt(components[1]) * 60
            + Integer.parseInt(strings[0]);
    }
    /**
     * Transforms milliseconds to string format 00:03:00.
     */
    public static String formatDuration(long durationMillis) {
        // Input is milliseconds and sub-second parts are truncated, so 185000 gives "00:03:05".
        // Hours do not wrap at 24, so 90000000 gives "25:00:00".
        Formatter formatter = new Formatter();
        String formattedDuration = formatter.format("%1$02d:%2$02d:%3$02d",
            durationMillis / 1000 / 3600,
            durationMillis / 1000 % 3600 / 60,
            durationMillis / 1000 % 3600 % 60).toString();
        formatter.close();
        return formattedDuration;
    }
    /**
     * Return string representing network ip address.
     */
    public static String formatIpAddress(int ipAddr) {
        String resultIP = null;
        try {
            resultIP = String.format(Locale.getDefault(),"%d.%d.%d.%d",
                (ipAddr & 0xff),
                (ipAddr >> 8 & 0xff),
                (ipAddr >> 16 & 0xff),
                (ipAddr >> 24 & 0xff));
        } catch (Exception e) {
        }
        return resultIP;
    }
    /**
     * Scale image from file.
     *
     * @param path   path to image file.
     * @param width  max scale image width.
     * @param height max scale image height.
     * @return scaled image.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight without
        // allocating pixels. The second pass decodes with the scale.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The +1 always reduces the image. A 1000x800 file into 300x300 gives max(4, 3) = 4, and a
        // 600x600 file gives 3 even though 2 would fit exactly. A zero width or height throws
        // ArithmeticException.
        int scale = Math.max(opts.outWidth / width + 1, opts.outHeight / height + 1);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, opts);
    }
    /**
     * Scale image from Uri.
     *
     * @param context activity context.
     * @param uri     image Uri.
     * @param width   max scale image width.
     * @param height  max scale image height.
     * @return scaled image.
     */
    public static Bitmap decodeScaledBitmapFromUri(Context context, Uri uri, int width, int height) {
        // Permission check
        String readPermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        // From API 33 the media-specific permission replaces READ_EXTERNAL_STORAGE. Without the
        // granted permission, null is returned before the Uri is opened.
        if (Build.VERSION.SDK_INT >= 33) {
            readPermission = android.Manifest.permission.READ_MEDIA_AUDIO;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(context, readPermission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Bitmap image = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor != null) {
                // The bounds-only decode returns null, so image stays null here and only the sizes
                // in opts are filled.
                image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, opts);
                fileDescriptor.close();
            }
            // If the bounds pass could not read the image, outWidth and outHeight are -1 and the
            // scale becomes 1.
            int scale = Math.max(opts.outWidth / width + 1, opts.outHeight / height + 1);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            // The descriptor is opened again so the full decode starts at the beginning of the
            // content, not where the bounds pass stopped reading.
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor != null) {
                image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, opts);
                fileDescriptor.close();
            }
        } catch (IOException ex) {
            if (image != null) {
                image.recycle();
                image = null;
            }
        }
        return image;
    }
    /**
     * Download image from Url.
     *
     * @param strUrl image Url.
     * @param reqWidth   max scale image width.
     * @param reqHeight  max scale image height.
     *
     * @return scaled image.
     */
    public static Bitmap downloadBitmap(String strUrl, int reqWidth, int reqHeight) {
        Bitmap image = null;

        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        File temp = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // Asks the server to close the connection after this response.
            connection.setRequestProperty("Connection","close");
            // Connect and read each give up after 3 seconds. A timeout throws an IOException
            // caught below, which leaves the result null.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            DebugLog.logInfo(false, "getBitmapFromURL", "src:" + strUrl);
            DebugLog.logInfo(false, "getBitmapFromURL", "url:" + url.getPath());
            DebugLog.logInfo(false, "getBitmapFromURL", "ConnectTimeout:" + connection.getConnectTimeout());
            DebugLog.logInfo(false, "getBitmapFromURL", "Read Time:" + connection.getReadTimeout());
            DebugLog.logInfo(false, "getBitmapFromURL", "ContentLength:" + connection.getContentLength());
            DebugLog.logInfo(false, "getBitmapFromURL", "ContentType:" + connection.getContentType());
            in = new BufferedInputStream(connection.getInputStream());
            // The temp file name is built from the URL's hash. createTempFile adds a unique part,
            // so equal hashes do not collide.
            temp = File.createTempFile(Integer.toString(strUrl.hashCode()), "dat");
            out = new FileOutputStream(temp);

            // read data; images of 1 MB or more are not decoded
            long lens = 0;
            int len;
            byte buf[] = new byte[5120];
            boolean bRead = false;
            try {
                // The stream is drained to the end, but writing stops once 1 MiB (1048576 bytes)
                // has been stored. The check comes before each write, so the file can reach up to
                // 1 MiB plus 5119 bytes.
                while ((len = in.read(buf)) != -1){
                    if (!bRead){
                        if (lens < 1024 * 1024){
                            out.write(buf, 0, len);
                            lens += len;
                        }
                        else bRead = true;
                    }
                }
                // bRead was true if any read arrived after the limit was reached. Inverting it
                // makes it mean the download completed within the limit, and only such downloads
                // are decoded.
                bRead = !bRead;
            }
            catch (Exception e){
                // A failed read leaves a partial file, which is not decoded.
                bRead = false;
            }
            DebugLog.logInfo(false, "getBitmapFromURL", "read lens:" + lens);
            if (bRead){
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(temp.getPath(), opts);
                opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
                opts.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                image = BitmapFactory.decodeFile(temp.getPath(), opts);
            }
        } catch (IOException ignored) {
        }
        finally {
            if (connection != null) connection.disconnect();
            if (out != null){
                try {
                    out.flush();
                    out.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }

            if (in != null){
                try {
                    in.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
            // The temp file is deleted only after both streams are closed, and deletion is
            // attempted on every path, including failures.
            if (temp != null){
                if (!temp.delete())
                    DebugLog.logInfo(false, "getBitmapFromURL", "file.delete() error !!");
            }
        }
        return image;
    }
    /**
     * Scale image from Uri.
     *
     * @param context activity context.
     * @param uri     image Uri.
     * @param width   max scale image width.
     * @param height  max scale image height.
     * @return scaled image.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int width, int height) {
        // Unlike decodeScaledBitmapFromUri, this makes no permission check, and the sample size
        // comes from calculateInSampleSize.
        Bitmap image = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor != null) {
                image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, opts);
                fileDescriptor.close();
            }
            opts.inJustDecodeBounds = false;
            // outWidth and outHeight from the bounds pass remain in opts after inJustDecodeBounds
            // is reset, so the sample size can still be computed from them.
            opts.inSampleSize = calculateInSampleSize(opts, width, height);
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor != null) {
                image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, opts);
                fileDescriptor.close();
            }
        } catch (IOException ex) {
            if (image != null) {
                image.recycle();
                image = null;
            }
        }
        return image;
    }
    /**
     * @return true if Cast option is available.
     */
    public static boolean isCastAvailable() {
        // A blocked state disables Cast whatever the configuration says.
        if (MediaUtils.isPlaybackBlocked()) {
            return false;
        }
        if (!ServiceLocator.getConfigurationProvider().isCastSupported()) {
            return false;
        }
        return true;
    }
    /**
     * @return true if device is Google Cast device.
     */
    public static boolean isGoogleCastService(@Nullable SpeakerGroup group) {
        if (group == null) {
            return false;
        }
        Playlist playlist = group.getPlaylist();
        if (playlist == null) {
            return false;
        }
        ContentRequest request = playlist.getCurrentTrack();
        if (request == null) {
            return false;
        }
        // Both the playlist's service name and the group's selector must indicate Cast. Either one
        // alone gives false.
        String service = request.getServiceName();
        if (service == null || !service.equals("googlecast")) {
            return false;
        }
        Selector selector = ServiceLocator.getConfigurationProvider()
                .getDeviceRegistry().getSelector(group.getId());
        return (selector == Selector.CAST);
    }
    /**
     * @return true if device is Google Cast device.
     */
    public static boolean isGoogleCastDevice(@Nullable Device device) {
        if (device == null) {
            return false;
        }
        // The device is matched to a zone by IP address. An empty address gives false without a
        // lookup.
        String ipAddress = device.getIpAddress();
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        return isGoogleCastService(SpeakerManager.COMPANION.getInstance().findZone(ipAddress));
    }
    /**
     * @return true if music streaming service is running.
     */
    public static boolean isStreamingActive() {
        return ServiceLocator.getConfigurationProvider().isStreaming();
    }
    /**
     * @return true if music streaming has been blocked.
     */
    public static boolean isPlaybackBlocked() {
        return ServiceLocator.getConfigurationProvider().isBlocked();
    }

    /**
     * @return true if device is Roon music source.
     */
    public static boolean isRoonService(@Nullable SpeakerGroup group) {
        if (group == null) {
            return false;
        }
        // A player that throws while reporting its pause state counts as not paused.
        boolean isPause = false;
        Listener listener = ServiceLocator.getConfigurationProvider().getListener();
        if (listener != null) {
            MediaItem mediaItem = group.getLeadPlayer();
            if (mediaItem != null) {
                Player player =  listener.getPlayer(mediaItem.getId());
                if (player != null) {
                    try {
                        isPause = player.isRoonPaused();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // The pause check runs before the playlist is read, so a paused group with volume 27
        // matches even with no playlist or request.
        int volume = ServiceLocator.getConfigurationProvider()
            .getDeviceRegistry().getVolume(group.getId());
        if (volume == 27 && isPause == true) {
            return true;
        }

        Playlist playlist = group.getPlaylist();
        if (playlist == null) {
            return false;
        }
        ContentRequest request = playlist.getCurrentTrack();
        if (request == null) {
            return false;
        }
        String service = request.getServiceName();
        if (service == null || !service.equals("roon")) {
            return false;
        }

        // Otherwise the service must be "roon" and the volume must still read 27.
        volume = ServiceLocator.getConfigurationProvider()
            .getDeviceRegistry().getVolume(group.getId());
        return (volume == 27);
    }
    /**
     * @return true if device is Roon music source.
     */
    public static boolean isRoonDevice(@Nullable Device device) {
        if (device == null) {
            return false;
        }
        String ipAddress = device.getIpAddress();
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        return isRoonService(SpeakerManager.COMPANION.getInstance().findZone(ipAddress));
    }

    /**
     * @return true if device is Spotify music source.
     */
    public static boolean isSpotifyService(@Nullable SpeakerGroup group) {
        if (group == null) {
            return false;
        }
        boolean isPause = false;
        Listener listener = ServiceLocator.getConfigurationProvider().getListener();
        if (listener != null) {
            MediaItem mediaItem = group.getLeadPlayer();
            if (mediaItem != null) {
                Player player =  listener.getPlayer(mediaItem.getId());
                if (player != null) {
                    try {
                        isPause = player.isSpotifyPlaying();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Same rule as isRoonService, with volume 26 and service "spotify".
        int volume = ServiceLocator.getConfigurationProvider()
                .getDeviceRegistry().getVolume(group.getId());
        if (volume == 26 && isPause == true) {
            return true;
        }
        Playlist playlist = group.getPlaylist();
        if (playlist == null) {
            return false;
        }
        ContentRequest request = playlist.getCurrentTrack();
        if (request == null) {
            return false;
        }
        String service = request.getServiceName();
        if (service == null || !service.equals("spotify")) {
            return false;
        }
        volume = ServiceLocator.getConfigurationProvider()
                .getDeviceRegistry().getVolume(group.getId());
        return (volume == 26);
    }
    /**
     * @return true if device is Spotify music source.
     */
    public static boolean isSpotifyDevice(@Nullable Device device) {
        if (device == null) {
            return false;
        }
        String ipAddress = device.getIpAddress();
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        return isSpotifyService(SpeakerManager.COMPANION.getInstance().findZone(ipAddress));
    }

    /**
     * Strips both the prefix and suffix from a string.
     *
     * @param what    the string to strip from.
     * @param pattern the string to strip.
     * @return what with the leading and trailing pattern removed if both are found.
     * @throws NullPointerException if pattern is null and what is not.
     */
    public static String stripAffix(String what, String pattern) {
        return stripPrefixAndSuffix(what, pattern, pattern);
    }

    /**
     * Strips both the prefix and suffix from a string. Suffix is not stripped if prefix is not found.
     *
     * @param what   the string to strip from.
     * @param prefix the string to strip as prefix.
     * @param suffix the string to strip as suffix.
     * @return what with the leading prefix and trailing suffix removed if both are found.
     * @throws NullPointerException if prefix or suffix is null and what is not.
     */
    public static String stripPrefixAndSuffix(String what, String prefix, String suffix) {
        if (what == null) {
            return null;
        }
        // The length check keeps prefix and suffix from overlapping. "\"" with pattern "\"" starts
        // and ends with it but is returned unchanged, where substring(1, 0) would throw. "[a]"
        // with "[" and "]" gives "a".
        if (what.length() >= prefix.length() + suffix.length()
                && what.startsWith(prefix) && what.endsWith(suffix)) {
            return what.substring(prefix.length(), what.length() - suffix.length());
        }

        return what;
    }
    public static boolean sleepSafely(long interval) {
        try {
            // A negative interval throws IllegalArgumentException, which is not caught here.
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            // false signals that the sleep ended early because the thread was interrupted.
            return false;
        }
        return true;
    }
}
