/*
 * Opens the start menu, checks that its second row reads "Use several speakers", and checks that
 * tapping that row brings NoMultipleSpeakerMessageActivity to the front.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;
import com.zennolor.musiccontrol.ui.activity.NoMultipleSpeakerMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start menu over the main screen hands the chosen way of playing on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaSourceFragmentTest {

    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    @Test
    public void severalSpeakersLeadsToTheWiFiMessage() throws Exception {
        Start.Screens screens = Start.Screens.launch().toStartMenu();

        RecyclerView menu = screens.top().findViewById(R.id.menu_recycler_view);
        // Child 1 is the second row laid out. Checking its text makes sure the tap below lands on
        // that row.
        TextView row = menu.getChildAt(1).findViewById(R.id.items_list_text);
        assertEquals("Use several speakers", row.getText().toString());
        Start.Screens.tap(menu.getChildAt(1));
        // settle lets the new activity come to the front before the instanceof check.
        screens.settle();

        assertTrue(screens.top() instanceof NoMultipleSpeakerMessageActivity);
    }
}
