/*
 * Wraps one private SharedPreferences file with typed getters and setters; each call opens the
 * file by name and each write uses apply(), so stores happen asynchronously and report no success.
 * On top sit notice flags: each setX writes the key its shouldShowX reads, and each shouldShow
 * check needs device type 0 and defaults to true, so a notice shows until its flag is set false.
 */
package R;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private static final String PREFERENCES_NAME = "com.zennolor.avc.diga.musicstreaming.util";

    /**
     * Removes every key in this file, including PlayListId, so the next playlist PlaylistUtil
     * creates gets id 1 again.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    public static boolean getBooleanPref(Context context, String id, boolean defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(id, defaultVal);
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException instead of
     * returning the default.
     */
    public static int getIntPref(Context context, String id, int defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(id, defaultVal);
    }

    public static long getLongPref(Context context, String id, long defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(id, defaultVal);
    }

    public static String getStringPref(Context context, String id, String defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(id, defaultVal);
    }

    /**
     * Reads through the configuration provider's context rather than a caller's;
     * setAogTerminationNotice writes the same key through that same context.
     */
    public static boolean shouldShowAogTerminationNotice() {
        return ServiceLocator.getConfigurationProvider().getDeviceType() == 0 &&
                getBooleanPref(ServiceLocator.getConfigurationProvider().getContext(),
                        "AogTerminationNotificationKey", true);
    }

    /**
     * No setter in this class writes HINT_KEY, so the hint shows until putBooleanPref stores false
     * under that key.
     */
    public static boolean shouldShowHint(Context context) {
        return ServiceLocator.getConfigurationProvider().getDeviceType() == 0 &&
                getBooleanPref(context, "HINT_KEY", true);
    }

    /**
     * Stereo pairing support is checked first; when it is false the && chain stops and the
     * preference is not read.
     */
    public static boolean shouldShowStereoPairingGrouped(Context context) {
        return ServiceLocator.getConfigurationProvider().isStereoPairingSupported() &&
                ServiceLocator.getConfigurationProvider().getDeviceType() == 0 &&
                getBooleanPref(context, "StereoPairingGroupedNotificationKey", true);
    }

    public static boolean shouldShowStereoPairing(Context context) {
        return ServiceLocator.getConfigurationProvider().isStereoPairingSupported() &&
                ServiceLocator.getConfigurationProvider().getDeviceType() == 0 &&
                getBooleanPref(context, "StereoPairingNotificationKey", true);
    }

    public static boolean shouldShowGroupingGuidance(Context context) {
        return ServiceLocator.getConfigurationProvider().getDeviceType() == 0 &&
                getBooleanPref(context, "GroupingGuidanceNotificationKey", true);
    }

    /**
     * Pairs with setHomeControlRegister, both using the configuration provider's context.
     */
    public static boolean shouldShowHomeControlRegister() {
        return ServiceLocator.getConfigurationProvider().getDeviceType() == 0 &&
                getBooleanPref(ServiceLocator.getConfigurationProvider().getContext(),
                        "HomeControlRegisterNotificationKey", true);
    }

    /**
     * The same file and apply() write serve all four put methods, so a read straight after a put
     * already sees the new value in memory.
     */
    public static void putBooleanPref(Context context, String id, boolean val) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(id, val).apply();
    }

    public static void putIntPref(Context context, String id, int val) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(id, val).apply();
    }

    public static void putLongPref(Context context, String id, long val) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(id, val).apply();
    }

    public static void putStringPref(Context context, String id, String val) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(id, val).apply();
    }

    public static void setAogTerminationNotice(boolean val) {
        putBooleanPref(ServiceLocator.getConfigurationProvider().getContext(), "AogTerminationNotificationKey", val);
    }

    public static void setStereoPairingGrouped(Context context, boolean val) {
        putBooleanPref(context, "StereoPairingGroupedNotificationKey", val);
    }

    public static void setStereoPairing(Context context, boolean val) {
        putBooleanPref(context, "StereoPairingNotificationKey", val);
    }

    public static void setGroupingGuidance(Context context, boolean val) {
        putBooleanPref(context, "GroupingGuidanceNotificationKey", val);
    }

    public static void setHomeControlRegister(boolean val) {
        putBooleanPref(ServiceLocator.getConfigurationProvider().getContext(), "HomeControlRegisterNotificationKey", val);
    }
}
