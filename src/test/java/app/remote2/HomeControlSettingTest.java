package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.HomeControlSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeControlFragment;
import http.Environment;
import stubs.cloud.LoginServiceStandIn;
import stubs.speaker.StandInSpeaker;

/**
 * Home control of a speaker, from the speaker settings of the home menu: the first time, the user
 * agrees to the terms and the privacy policy and signs in (the account service stand-in), and the
 * home control screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeControlSettingTest {
    private final LoginServiceStandIn account = new LoginServiceStandIn();
    private StandInSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        account.start(0);
        System.setProperty(Environment.BASE_URL_PROPERTY, account.getBaseUrl());
        speaker = AppScreens.speakerOnNetwork();
    }

    @After
    public void tearDown() {
        Start.Screens.closeAll();
        System.clearProperty(Environment.BASE_URL_PROPERTY);
        AppScreens.takeOffNetwork(speaker);
        account.stop();
    }

    @Test
    public void firstTimeTheTermsAndSignInLeadToTheHomeControlScreen() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        Start.Screens.tap(screens.top().findViewById(R.id.menu_license_button));
        AppScreens.waitFor(screens, 2);
        Start.Screens.tapRow((ListView) screens.top().findViewById(R.id.listspeaker), 0);
        AppScreens.waitFor(screens, 2);
        Start.Screens.tap(screens.top().findViewById(R.id.home_control_layout));
        screens.settle();
        FragmentActivity home = (FragmentActivity) screens.top();
        assertTrue(home instanceof HomeControlSettingActivity);

        // the terms, then the privacy policy: read, ticked, agreed
        for (int i = 0; i < 2; i++) {
            Start.Screens.tap(home.findViewById(R.id.agreeCheckBox));
            Start.Screens.tap(home.findViewById(R.id.agreeTextView));
            screens.settle();
        }
        ((EditText) home.findViewById(R.id.login_id_edit)).setText("user@home");
        ((EditText) home.findViewById(R.id.login_password_edit)).setText("secret");
        Start.Screens.tap(home.findViewById(R.id.submit_button));
        AppScreens.waitFor(screens, 2);

        synchronized (account) {
            assertEquals("user@home", account.tokens.values().iterator().next());
        }
        Start.Screens.tap(home.findViewById(R.id.action_button));
        screens.settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof HomeControlFragment);
    }
}
