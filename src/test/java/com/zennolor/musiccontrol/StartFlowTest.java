/*
 * Drives the app's first start on Robolectric through Start.Screens: each test launches, clicks
 * the next button for as long as an IntroductionActivity is on top, and then works the
 * SettingActivity terms screen. The first test checks that the terms screen holds the user until
 * the agreement is both ticked and confirmed, and only then reaches the main screen. The second
 * test accepts the terms and then launches a second time within the same test, so the stored
 * acceptance must send it straight to the main screen. Robolectric gives each test fresh
 * preferences, so every test starts as a first run.
 */
package com.zennolor.musiccontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.musiccontrol.ui.activity.IntroductionActivity;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;
import com.zennolor.musiccontrol.ui.activity.TopScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import R.PrefUtil;

/** From the launcher, a first run leads through the introduction to the terms, and to the main screen once they are accepted. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @After
    public void tearDown() {
        // Closes what the test opened, so screens from one test are not still open when the next
        // test launches.
        Start.Screens.closeAll();
    }

    @Test
    public void firstRunShowsTheTermsAndTheMainScreenOnceAccepted() throws Exception {
        Start.Screens screens = Start.Screens.launch();
        // The loop runs until a screen other than the introduction is on top, so the test holds
        // for any number of introduction pages; settle() runs after every click, before top() is
        // read again.
        while (screens.top() instanceof IntroductionActivity) {
            screens.top().findViewById(R.id.introduction_pager_next_button).performClick();
            screens.settle();
        }
        Activity terms = screens.top();
        assertTrue(terms instanceof SettingActivity);

        // Back keeps the user at the terms, with the toast, and agrees to nothing
        terms.onBackPressed();
        screens.settle();
        assertSame(terms, screens.top());
        assertEquals(terms.getString(R.string.agreement_required_to_continue), ShadowToast.getTextOfLatestToast());
        // The LicenseAgreement preference is the stored acceptance, read with false as the
        // default; it must still be false after Back.
        assertFalse(PrefUtil.getBooleanPref(terms, "LicenseAgreement", false));

        // not ticked yet: the agreement text leaves the terms on screen
        Start.Screens.tap(terms.findViewById(R.id.license_agreement_text));
        screens.settle();
        assertSame(terms, screens.top());

        // Ticking the check area is what changes the outcome: the same tap on the agreement text
        // that left the terms on screen just above now leads on to the main screen.
        Start.Screens.tap(terms.findViewById(R.id.license_check_area));
        Start.Screens.tap(terms.findViewById(R.id.license_agreement_text));
        screens.settle();
        assertMainScreen(screens);
    }

    @Test
    public void termsOnceAcceptedAreNotAskedAgain() throws Exception {
        Start.Screens first = Start.Screens.launch();
        while (first.top() instanceof IntroductionActivity) {
            first.top().findViewById(R.id.introduction_pager_next_button).performClick();
            first.settle();
        }
        Start.Screens.tap(first.top().findViewById(R.id.license_check_area));
        Start.Screens.tap(first.top().findViewById(R.id.license_agreement_text));
        first.settle();

        // A second launch in the same test sees the acceptance stored by the first, so it must
        // skip both the introduction and the terms.
        assertMainScreen(Start.Screens.launch());
    }

    /** The main screen opens its start menu over itself; Back closes the menu and leaves the main screen. */
    private static void assertMainScreen(Start.Screens screens) throws Exception {
        assertTrue(screens.top() instanceof TopScreenActivity);
        screens.top().onBackPressed();
        screens.settle();
        assertTrue(screens.top() instanceof MainActivity);
    }
}
