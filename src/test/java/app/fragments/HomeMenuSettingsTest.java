/*
 * Tests two settings pages reached from the home menu of the main screen. The first taps a menu
 * button, expects a SettingActivity on top, and reads the version text. The second opens the
 * country list through the launcher done button and picks a country other than the selected one.
 * It then checks that the launcher repository now holds that country and that the done button
 * shows its name.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.launcher.country.CountryItem;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home menu of the main screen opens the app's settings pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuSettingsTest {

    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    @Test
    public void productInfoShowsTheAppVersion() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();

        Start.Screens.tap(screens.top().findViewById(R.id.all_aroma_button));
        screens.settle();

        Activity settings = screens.top();
        assertTrue(settings instanceof SettingActivity);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void theCountryPickedIsTheOneTheServiceListShows() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        Start.Screens.tap(screens.top().findViewById(R.id.voice_button));
        screens.settle();
        Activity settings = screens.top();
        assertTrue(settings instanceof SettingActivity);

        // On this page the done button's label names the selected country, and tapping it opens
        // the country list.
        Start.Screens.tap(settings.findViewById(R.id.launcher_done_button));
        screens.settle();
        ListView countries = settings.findViewById(R.id.country_list);
        // The selection is read before the tap so that a different row can be chosen.
        int before = PmsApplication.getLauncherRepository().getSelectedCountry().getId();
        // Position 0 is used unless its id is already the selected one, in which case position 1
        // is used; for example, a selected id equal to row 0's id gives position 1.
        int position = ((CountryItem) countries.getItemAtPosition(0)).getId() == before ? 1 : 0;
        CountryItem picked = (CountryItem) countries.getItemAtPosition(position);
        Start.Screens.tapRow(countries, position);
        screens.settle();

        // Checks that the pick really differs, so the next assertion cannot pass with the
        // selection left unchanged.
        assertNotEquals(before, picked.getId());
        assertEquals(picked.getId(), PmsApplication.getLauncherRepository().getSelectedCountry().getId());
        // The button text is compared with the string resource from the item's getNameId, as the
        // activity resolves it.
        assertEquals(settings.getString(picked.getNameId()),
                ((TextView) settings.findViewById(R.id.launcher_done_button)).getText().toString());
    }
}
