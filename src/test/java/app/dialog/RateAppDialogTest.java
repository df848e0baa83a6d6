/*
 * Checks the rating prompt path. Preferences are seeded so that the base time lies 8 days back and
 * the start counter stands at 20, then the main screen is launched and the prompt found under the
 * empty tag is accepted. The test then reads the next started activity, expects a view intent for
 * this package's store page, and checks that the counter pref was set to -1.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import R.PrefUtil;

/**
 * The application asks for a rating once the app has been started 20 times over at least a week;
 * rating opens the store page and stops the asking.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {
    @Test
    public void ratingOpensTheStorePageAndStopsTheCount() throws Exception {
        PmsApplication app = (PmsApplication) RuntimeEnvironment.getApplication();
        // 8 days in milliseconds: 8 × 24 × 60 × 60 × 1000 = 691,200,000, computed with a long
        // literal so the product stays in long arithmetic.
        PrefUtil.putLongPref(app, PmsApplication.PREF_BASE_TIME_TAG, System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L);
        PrefUtil.putIntPref(app, PmsApplication.PREF_STARTUP_COUNTER_TAG, 20);

        Start.Screens screens = Start.Screens.launchToMainScreen();
        FragmentActivity main = (FragmentActivity) screens.top();
        Dialog prompt = ((RateAppDialog) main.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        Start.Screens.tap(prompt.findViewById(R.id.rate_ok_button));

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        // The default of 1 is returned only when the pref is missing, so reading -1 shows that it
        // was written.
        assertEquals(-1, PrefUtil.getIntPref(app, PmsApplication.PREF_STARTUP_COUNTER_TAG, 1));
    }
}
