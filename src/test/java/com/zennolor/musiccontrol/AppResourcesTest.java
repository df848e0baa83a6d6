/*
 * Checks that the AppResources ids equal the app's R ids, that a literal id resolves to the same
 * string as R.string.app_name, and that the musicstreaming R gives app_name the same id.
 */
package com.zennolor.musiccontrol;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.valnovia.streamsdkconlib.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's resources resolve through R, and the ids that the code writes as numbers keep their values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // PmsApplication is not in the build yet
public class AppResourcesTest {
    @Test
    public void numericIdsResolveToTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, AppResources.string.app_name);
        assertEquals(R.style.AppTheme, AppResources.style.AppTheme);
        assertEquals(R.style.AppBaseTheme, AppResources.style.AppBaseTheme);
        // Resolving both through the Context compares the strings shown, not only the id numbers.
        assertEquals(context.getString(R.string.app_name), context.getString(0x7f0f0054));
        assertEquals(com.zennolor.avc.diga.musicstreaming.R.string.app_name, R.string.app_name);
    }
}
