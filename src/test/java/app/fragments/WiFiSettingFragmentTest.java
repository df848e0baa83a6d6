/*
 * Drives the app from the main screen into the Wi-Fi guide activity under Robolectric, then checks
 * which fragment fills the guide's container after Next and after Back.
 */
package app.fragments;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.WiFiSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi guide opens from the home menu and leads on page by page, and Back leads back. */
@RunWith(RobolectricTestRunner.class)
public class WiFiSettingFragmentTest {

    @After
    public void tearDown() {
        // Runs after each test, even a failing one, so screens opened by one test are not still
        // open in the next.
        Start.Screens.closeAll();
    }

    @Test
    public void nextLeadsFromTheIntroductionToTheNextPageAndBackLeadsBack() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        Start.Screens.tap(screens.top().findViewById(R.id.wifi_button));
        // Each tap or back press is followed by settle before the top screen or the container's
        // fragment is read again.
        screens.settle();
        assertTrue(screens.top() instanceof WiFiSettingActivity);
        FragmentActivity guide = (FragmentActivity) screens.top();
        Fragment first = guide.getSupportFragmentManager().findFragmentById(R.id.wifi_setting_container);
        assertTrue(first instanceof WiFiSettingNaviIntroFragment);

        Start.Screens.tap(guide.findViewById(R.id.wifi_button_next));
        screens.settle();

        Fragment next = guide.getSupportFragmentManager().findFragmentById(R.id.wifi_setting_container);
        // Identity alone would pass for a new copy of the intro page, so the type check below is
        // also needed.
        assertNotSame(first, next);
        assertTrue(next instanceof WiFiSettingChromecastFragment);

        // Back is expected to return to the intro page inside the same guide activity, so the
        // container is read again from that activity.
        guide.onBackPressed();
        screens.settle();

        Fragment back = guide.getSupportFragmentManager().findFragmentById(R.id.wifi_setting_container);
        assertTrue(back instanceof WiFiSettingNaviIntroFragment);
    }
}
