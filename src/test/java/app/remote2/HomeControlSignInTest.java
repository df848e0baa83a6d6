/*
 * Starts a sign-in account server holding one account and a home-graph server, points LoginCall
 * and RequestSyncTask at them, and drives the sign-in form in a Japanese locale. signInScreen
 * opens the form from the main screen's configuration guide button. signIn fills the form,
 * confirms, and waits until a server has recorded the request before letting the UI settle. With
 * the right password there must be one session, one home-graph sync for that user, and a return to
 * MainActivity. With a wrong one the form stays with its error shown and no token is issued.
 */
package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.HomeControlResetActionsOnGoogleDevicesActivity;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import homegraph.RequestSyncTask;
import stubs.cloud.HomeControlSignInStandIn;
import stubs.cloud.HomeGraphStandIn;

/**
 * The home control sign-in, from the home menu's configuration guide (shown in a Japanese
 * locale), against the account service and home-graph stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class HomeControlSignInTest {

    private final HomeControlSignInStandIn account = new HomeControlSignInStandIn();
    private final HomeGraphStandIn homeGraph = new HomeGraphStandIn();

    @Before
    public void setUp() throws Exception {
        account.start(0);
        homeGraph.start(0);
        // This is the only accepted user and password pair; the rejected-password test signs in as
        // this user with another password.
        account.accounts.put("user@home", "secret");
        // The properties are set after both servers have ports and before any screen opens.
        System.setProperty(LoginCall.BASE_URL_PROPERTY, account.getBaseUrl());
        System.setProperty(RequestSyncTask.BASE_URL_PROPERTY, homeGraph.getBaseUrl());
    }

    @After
    public void tearDown() {
        Start.Screens.closeAll();
        System.clearProperty(LoginCall.BASE_URL_PROPERTY);
        System.clearProperty(RequestSyncTask.BASE_URL_PROPERTY);
        account.stop();
        homeGraph.stop();
    }

    /** From the launcher through the introduction and the accepted terms to the sign-in form. */
    private static Start.Screens signInScreen() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        Start.Screens.tap(screens.top().findViewById(R.id.home_configuration_guide_button));
        screens.settle();
        // Only the activity type is checked here; the form inside it is looked up later by signIn.
        assertTrue(screens.top() instanceof HomeControlResetActionsOnGoogleDevicesActivity);
        return screens;
    }

    /** Types the account, taps sign in and confirms; waits until the service has answered. */
    private void signIn(Start.Screens screens, String user, String password, BooleanSupplier answered) throws Exception {
        FragmentActivity activity = (FragmentActivity) screens.top();
        ((EditText) activity.findViewById(R.id.login_id_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
        Start.Screens.tap(activity.findViewById(R.id.submit_button));
        screens.settle();
        // The confirm dialog belongs to the form fragment, so it is looked up in that fragment's
        // child manager and not the activity's.
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment confirm = (DialogFragment) form.getChildFragmentManager().findFragmentByTag("ConfirmationDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click on through the main looper
        screens.settle();
        // Checks the caller's condition every 50 ms for up to 10 seconds, holding the account
        // server's lock. When the deadline passes the loop just ends, and the asserts that follow
        // report what is missing.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (account) {
                if (answered.getAsBoolean()) {
                    break;
                }
            }
        }
        // the view model posts its state after the reply has been read
        Thread.sleep(500);
        // This second settle runs what the view model posted, so the asserts see the screen's
        // final state.
        screens.settle();
    }

    @Test
    public void signInOpensASessionSyncsTheHomeGraphAndCloses() throws Exception {
        Start.Screens screens = signInScreen();

        // Waits for the home-graph sync, the last request a successful sign-in is expected to
        // make.
        signIn(screens, "user@home", "secret", () -> !homeGraph.syncRequests.isEmpty());

        synchronized (account) {
            // Exactly one session must exist, and its token must map back to the user who signed
            // in.
            assertEquals(1, account.sessions.size());
            assertEquals("user@home", account.tokens.get(account.sessions.get(0)));
        }
        synchronized (homeGraph) {
            assertEquals(Collections.singletonList("user@home"), homeGraph.syncRequests);
        }
        assertTrue(screens.top() instanceof MainActivity);
    }

    @Test
    public void aRejectedPasswordShowsTheFormAgainWithItsError() throws Exception {
        Start.Screens screens = signInScreen();

        // A failed sign-in sends no sync, so the wait is for the login attempt to be recorded.
        signIn(screens, "user@home", "wrong", () -> !account.logins.isEmpty());

        Activity activity = screens.top();
        assertTrue(activity instanceof HomeControlResetActionsOnGoogleDevicesActivity);
        // The error message must be visible on the form that is still on top.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_error_message).getVisibility());
        synchronized (account) {
            assertTrue(account.tokens.isEmpty());
        }
    }
}
