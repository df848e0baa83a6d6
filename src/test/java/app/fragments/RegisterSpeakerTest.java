/*
 * Starts a LoginServiceStandIn and points the app at it through the base URL system property
 * before the app launches. It then walks from the speaker settings into RegisterSpeakerActivity,
 * through both agreement pages and the sign-in form. The test checks that the register row is
 * hidden, that the result page shows the disconnected message and that the sign-in service holds
 * no accounts. tearDown clears the property and stops the service, so later tests in the same
 * process don't reach it.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.RegisterSpeakerActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.Environment;
import stubs.cloud.LoginServiceStandIn;
import stubs.speaker.StandInSpeaker;

/**
 * Registering a speaker with an account: the user accepts the terms and the privacy policy, signs
 * in, and the app connects. The speaker menu opens this screen from its register row, which it
 * shows only for the three models that can register; this build reads every speaker's model from
 * hidden model names as the first model, so the row stays hidden and the connection ends on the
 * "not connected" page before any call reaches the sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSpeakerTest {
    private StandInSpeaker speaker;
    /**
     * One sign-in service per test instance, started in setup and stopped in tearDown.
     */
    private final LoginServiceStandIn signIn = new LoginServiceStandIn();

    @Before
    public void putSpeakerOnNetwork() throws Exception {
        speaker = AppScreens.speakerOnNetwork();
        // After start(0), getPort gives the port that the base URL below points the app at.
        signIn.start(0);
        // Set before any screen launches, so the app reads it from the start.
        System.setProperty(Environment.BASE_URL_PROPERTY, "http://" + LoginServiceStandIn.HOST + ":" + signIn.getPort());
    }

    @After
    public void takeSpeakerOff() {
        Start.Screens.closeAll();
        System.clearProperty(Environment.BASE_URL_PROPERTY);
        AppScreens.takeOffNetwork(speaker);
        signIn.stop();
    }

    @Test
    public void afterTheTermsAndSignInASpeakerThatCannotRegisterShowsWhy() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        Start.Screens.tap(screens.top().findViewById(R.id.btnSettings));
        AppScreens.waitFor(screens, 2);
        SpeakerSettingsActivity settings = (SpeakerSettingsActivity) screens.top();
        // Row 0 is the one speaker, whose menu the settings screen now shows.
        Start.Screens.tapRow((ListView) settings.findViewById(R.id.listspeaker), 0);
        AppScreens.waitFor(screens, 3);
        // GONE means the register row isn't shown for this speaker's model.
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.register_layout).getVisibility());
        // what the register row does when shown
        settings.openRegisterSpeaker(speaker.state().uuid);
        AppScreens.waitFor(screens, 2);

        Activity register = screens.top();
        assertTrue(register instanceof RegisterSpeakerActivity);
        // One pass per page: tick agree_check_box, tap agree_text, then settle before the next
        // page.
        for (int page = 0; page < 2; page++) {
            // the terms of use, then the privacy policy
            Start.Screens.tap(register.findViewById(R.id.agree_check_box));
            Start.Screens.tap(register.findViewById(R.id.agree_text));
            screens.settle();
        }
        ((EditText) register.findViewById(R.id.login_id_edit)).setText("listener@example.com");
        ((EditText) register.findViewById(R.id.login_password_edit)).setText("secret");
        Start.Screens.tap(register.findViewById(R.id.submit_button));
        AppScreens.waitFor(screens, 3);

        assertEquals(register.getString(R.string.speaker_info_disconnected_message_1),
                ((TextView) register.findViewById(R.id.info_header_1)).getText().toString());
        // No accounts means no sign-in call got through.
        assertTrue(signIn.accounts.isEmpty());
        // Closing returns to the speaker settings screen.
        Start.Screens.tap(register.findViewById(R.id.close));
        screens.settle();
        assertTrue(screens.top() instanceof SpeakerSettingsActivity);
    }
}
