/*
 * Starts account, IR-code and home-graph servers on free ports and points the app at them through
 * system properties, then puts a speaker on the network through AppScreens. homeControlScreen
 * walks the UI from launch through the speaker list, two agreement pages and sign-in to
 * HomeControlFragment, and both other tests begin from it. One test adds an IR appliance and
 * checks the device grid, the request the IR-code server recorded and the sync sent to the home
 * graph. The other gives a scene a track and checks the speaker's scene data. Each server's
 * records are read under that server's own lock.
 */
package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.HomeControlSettingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.request.ApiRequest;
import app.fragments.HomeControlFragment;
import homegraph.RequestSyncTask;
import http.Environment;
import stubs.cloud.HomeGraphStandIn;
import stubs.cloud.IrCodeServiceStandIn;
import stubs.cloud.LoginServiceStandIn;
import stubs.speaker.StandInSpeaker;

/**
 * Home control of a speaker, from the speaker settings of the home menu: the first time, the user
 * agrees to the terms and the privacy policy and signs in (the account service stand-in), and the
 * home control screen opens; there an IR appliance is added (the IR-code service and home-graph
 * stand-ins) and a light scene of the speaker is given a song of the speaker's music list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeControlSettingTest {
    private final LoginServiceStandIn account = new LoginServiceStandIn();
    private final IrCodeServiceStandIn irCodes = new IrCodeServiceStandIn();
    private final HomeGraphStandIn homeGraph = new HomeGraphStandIn();
    private StandInSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        // Each server starts on port 0, and its base URL is set as a property before any screen
        // launches.
        account.start(0);
        System.setProperty(Environment.BASE_URL_PROPERTY, account.getBaseUrl());
        irCodes.start(0);
        // Only the IR-code base URL gets a trailing slash.
        System.setProperty(ApiRequest.BASE_URL_PROPERTY, irCodes.getBaseUrl() + "/");
        homeGraph.start(0);
        System.setProperty(RequestSyncTask.BASE_URL_PROPERTY, homeGraph.getBaseUrl());
        // The returned speaker is handed back to AppScreens.takeOffNetwork in tearDown, and its
        // scene data is read in the scene test.
        speaker = AppScreens.speakerOnNetwork();
    }

    @After
    public void tearDown() {
        // Closes the screens before the servers they call stop, then clears each property next to
        // stopping its server.
        Start.Screens.closeAll();
        System.clearProperty(Environment.BASE_URL_PROPERTY);
        AppScreens.takeOffNetwork(speaker);
        account.stop();
        System.clearProperty(ApiRequest.BASE_URL_PROPERTY);
        irCodes.stop();
        System.clearProperty(RequestSyncTask.BASE_URL_PROPERTY);
        homeGraph.stop();
    }

    @Test
    public void firstTimeTheTermsAndSignInLeadToTheHomeControlScreen() throws Exception {
        homeControlScreen();
    }

    /** From the start through the speaker menu, the terms, the privacy policy and the sign-in to the home control screen. */
    private Start.Screens homeControlScreen() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        Start.Screens.tap(screens.top().findViewById(R.id.menu_license_button));
        AppScreens.waitFor(screens, 2);
        // Row 0 is the first speaker in the list, which is expected to be the one set up in setUp.
        Start.Screens.tapRow((ListView) screens.top().findViewById(R.id.listspeaker), 0);
        AppScreens.waitFor(screens, 2);
        Start.Screens.tap(screens.top().findViewById(R.id.home_control_layout));
        screens.settle();
        FragmentActivity home = (FragmentActivity) screens.top();
        assertTrue(home instanceof HomeControlSettingActivity);

        // the terms, then the privacy policy: read, ticked, agreed
        for (int i = 0; i < 2; i++) {
            // Each pass ticks the box and then taps the agree text. The second pass acts on the
            // privacy page through the same view ids of the same activity.
            Start.Screens.tap(home.findViewById(R.id.agreeCheckBox));
            Start.Screens.tap(home.findViewById(R.id.agreeTextView));
            screens.settle();
        }
        ((EditText) home.findViewById(R.id.login_id_edit)).setText("user@home");
        ((EditText) home.findViewById(R.id.login_password_edit)).setText("secret");
        Start.Screens.tap(home.findViewById(R.id.submit_button));
        AppScreens.waitFor(screens, 2);

        synchronized (account) {
            // The account server maps each issued token to its user, and the first value must be
            // the name typed into the form.
            assertEquals("user@home", account.tokens.values().iterator().next());
        }
        Start.Screens.tap(home.findViewById(R.id.action_button));
        screens.settle();
        // After the action button, the home control screen's current page is the fragment in
        // R.id.fragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof HomeControlFragment);
        return screens;
    }

    @Test
    public void anAddedIrApplianceShowsInTheGrid() throws Exception {
        synchronized (irCodes) {
            // Both lookups are seeded under the same key and the same entry key "7", so the search
            // and the model choice each find exactly one entry.
            irCodes.modelNumbers.put("JP/1/3105", new JSONObject().put("devModelNum", new JSONObject().put("7", "TH-42")));
            irCodes.deviceCodes.put("JP/1/3105", new JSONObject().put("codeNum", new JSONObject().put("7", "12")));
        }
        Start.Screens screens = homeControlScreen();
        FragmentActivity home = (FragmentActivity) screens.top();
        // Add device, a TV, its name; the search with the service; then its model and Finish
        Start.Screens.tap(onScreen(home, R.id.add_device_button));
        screens.settle();
        Start.Screens.tap(onScreen(home, R.id.actions_previous_button));
        screens.settle();
        ((EditText) onScreen(home, R.id.name)).setText("Living TV");
        Start.Screens.tap(onScreen(home, R.id.action_button));
        AppScreens.waitFor(screens, 2);
        Start.Screens.tap(onScreen(home, R.id.model_button));
        screens.settle();
        // The model list is a dialog fragment found by its tag; row 0 is the single model seeded
        // above.
        DialogFragment models = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SelectDeviceModelDialog");
        Start.Screens.tapRow((ListView) models.getDialog().findViewById(R.id.list), 0);
        AppScreens.waitFor(screens, 2);
        Start.Screens.tap(onScreen(home, R.id.action_button));
        AppScreens.waitFor(screens, 2);

        // No fragment tagged "SomethingError" means none of the steps reported a failure.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SomethingError"));
        // rowShowing scrolls through the grid, because the new row need not be on screen.
        assertNotNull(rowShowing(screens, onScreen(home, R.id.device_list), "Living TV"));
        synchronized (irCodes) {
            // The IR-code server keeps its requests by conversation id, and id "1" must hold
            // exactly one, "STAND".
            assertEquals(Collections.singletonList("STAND"), irCodes.conversations.get("1"));
        }
        synchronized (homeGraph) {
            // Adding the appliance must send exactly one sync request, for the signed-in user.
            assertEquals(Collections.singletonList("user@home"), homeGraph.syncRequests);
        }
    }

    @Test
    public void aLightSceneTakesASongFromTheSpeakersMusicList() throws Exception {
        Start.Screens screens = homeControlScreen();
        FragmentActivity home = (FragmentActivity) screens.top();
        AppScreens.waitFor(screens, 2);
        // the second scene of the speaker's first group, then its song: the second track of its list
        Start.Screens.tap(rowShowing(screens, onScreen(home, R.id.device_list), "くつろぎ"));
        screens.settle();
        Start.Screens.tap(home.findViewById(R.id.track_card));
        AppScreens.waitFor(screens, 2);
        RecyclerView tracks = home.findViewById(R.id.music_list_view);
        // getChildAt(1) is the second child on screen, which is the second track while the list is
        // at its top.
        Start.Screens.tap(tracks.getChildAt(1));
        screens.settle();
        // Choosing a track opens a dialog tagged "ConfirmDialog", and its positive button accepts
        // the choice.
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        Start.Screens.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 2);

        // The scene's subtitle must now show the chosen track's title.
        assertEquals("Track 2", ((TextView) home.findViewById(R.id.settings_subtitle)).getText().toString());
        synchronized (speaker) {
            // meshScenes[0][1] is the first group's second scene, the one tapped. Its url, title
            // and availability are joined into one string so that one compare checks all three.
            JSONObject song = speaker.state().meshScenes[0][1];
            assertEquals("http://127.0.0.1/track2 Track 2 true",
                    song.getString("url") + " " + song.getString("title") + " " + song.getBoolean("available"));
        }
    }

    /** A view of the screen that the home control screen shows now. */
    private static <T extends View> T onScreen(FragmentActivity home, int id) {
        // requireView throws when the current fragment has no view, so a lookup made too early
        // fails here and not at a later cast.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(id);
    }

    /** Scrolls through the grid, as a user looks, to the row that shows this text; null when none does. */
    private static View rowShowing(Start.Screens screens, RecyclerView grid, String text) throws Exception {
        // Visits rows by adapter position. Scrolling to each one binds it to a child view, and
        // only the children bound at that moment are searched, after settle has laid them out.
        for (int row = 0; row < grid.getAdapter().getItemCount(); row++) {
            grid.scrollToPosition(row);
            screens.settle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                // The match is on a whole text of the row, not a substring, and the first matching
                // child is returned.
                if (texts(grid.getChildAt(i)).contains(text)) {
                    return grid.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The texts that a view shows, its children's included. */
    private static List<String> texts(View view) {
        // Collects depth-first: the view's own text comes before its children's texts, which
        // follow in child order.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition also does the type check, so for a view that is not a ViewGroup the
        // loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
