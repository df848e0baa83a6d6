/*
 * Builds the launcher intent for one fixed external package and asks the package manager whether
 * that package is installed.
 */
package common;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.zennolor.musiccontrol.PmsApplication;

/**
 * The external light app that the home control screen's link style placeholder opens.
 */
public final class RemoteModeUtils {

    /**
     * No package name for the light app stands in the code: this one is a placeholder.
     */
    private static final String PACKAGE_NAME = "com.example.lightstyle";

    private RemoteModeUtils() {
    }

    /**
     * The app's launcher activity; it resolves only while the app is installed.
     */
    public static Intent getLaunchIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE_NAME);
    }

    public static boolean isAppInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException for a package the package manager does
            // not know, and that becomes false; flags 0 asks for no extra details.
            PmsApplication.getAppContext().getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
