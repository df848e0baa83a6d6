/*
 * Sets the speaker's equalizer preset list before launch, opens its menu from the speaker
 * settings, then opens the PresetEQDialog. The test checks which preset radios are shown and that
 * a tap sends SOFT to the speaker's audio parameters.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.speaker.StandInSpeaker;

/**
 * A speaker's own menu, from the speaker drawer's settings: the equalizer preset dialog offers the
 * presets the speaker has, and the one chosen reaches the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerMenuFragmentTest {
    private StandInSpeaker speaker;

    @Before
    public void putSpeakerOnNetwork() throws Exception {
        speaker = AppScreens.speakerOnNetwork();
    }

    @After
    public void takeSpeakerOff() {
        Start.Screens.closeAll();
        AppScreens.takeOffNetwork(speaker);
    }

    @Test
    public void presetChosenInTheSpeakersMenuReachesTheSpeaker() throws Exception {
        // this speaker has three of the six presets
        speaker.state().audioparamInfo.getJSONObject("preseteq").put("list", new JSONArray().put("FLAT").put("SOFT").put("MANUAL"));
        // The list was set before launch, so the app reads the three-preset list when it asks the
        // speaker.
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);

        Start.Screens.tap(screens.top().findViewById(R.id.btnSettings));
        AppScreens.waitFor(screens, 2);
        Activity settings = screens.top();
        assertTrue(settings instanceof SpeakerSettingsActivity);
        // Row 0 is the one speaker.
        Start.Screens.tapRow((ListView) settings.findViewById(R.id.listspeaker), 0);
        AppScreens.waitFor(screens, 3);

        Start.Screens.tap(settings.findViewById(R.id.preset_eq_layout));
        AppScreens.waitFor(screens, 1);
        // The dialog is reached through its fragment tag, and the wait before this line gives the
        // fragment time to be added.
        Dialog presets = ((DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("PresetEQDialog")).getDialog();
        // One radio is visible and two are hidden, so the dialog shows only some of the presets.
        assertEquals(View.VISIBLE, presets.findViewById(R.id.radio_blue_chip).getVisibility());
        assertEquals(View.GONE, presets.findViewById(R.id.radio_bass).getVisibility());
        assertEquals(View.GONE, presets.findViewById(R.id.radio_treble).getVisibility());

        Start.Screens.tap(presets.findViewById(R.id.radio_blue_chip));
        AppScreens.waitFor(screens, 2);
        // The tapped radio stands for SOFT, which the speaker's audioparam now holds under
        // preseteq.
        assertEquals("SOFT", speaker.state().audioparam.getString("preseteq"));
    }

    /** Lets the app work for a few seconds of wall clock (discovery and the speaker's replies run on threads). */}
