/*
 * Opens the start menu with Start.Screens.launch().toStartMenu(), checks that the third row is the
 * Bluetooth entry, and taps it. The MainActivity that comes up must show the tutorial overlay,
 * wipeOutLayout, with its hint text. Tapping back_button must hide that overlay and leave no
 * popupHintView in the layout.
 */
package com.zennolor.musiccontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start menu's Bluetooth way leads into the main screen's tutorial, which the user can leave. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    @Test
    public void bluetoothFromTheStartMenuShowsTheTutorialUntilLeft() throws Exception {
        Start.Screens screens = Start.Screens.launch().toStartMenu();

        RecyclerView menu = screens.top().findViewById(R.id.menu_recycler_view);
        // Rows are taken by position from the RecyclerView's children, so this label check catches
        // a change in menu order before the tap; the literal strings tie the test to the English
        // texts.
        assertEquals("Play over Bluetooth", ((TextView) menu.getChildAt(2).findViewById(R.id.items_list_text)).getText().toString());
        Start.Screens.tap(menu.getChildAt(2));
        screens.settle();

        Activity main = screens.top();
        assertTrue(main instanceof MainActivity);
        TextView hint = main.findViewById(R.id.wipeOutHintTextView);
        assertEquals("Tap here to finish the tutorial.", hint.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.wipeOutLayout).getVisibility());

        Start.Screens.tap(main.findViewById(R.id.back_button));
        screens.settle();
        assertEquals(View.GONE, main.findViewById(R.id.wipeOutLayout).getVisibility());
        // A null result means the hint view is no longer in the view hierarchy at all, not merely
        // hidden.
        assertNull(main.findViewById(R.id.popupHintView));
    }
}
