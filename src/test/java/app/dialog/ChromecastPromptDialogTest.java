/*
 * Checks that choosing a music app entry in the browse drawer's source list opens a cast prompt
 * naming that app. The test launches to the main screen and drags the browse handle open. It scans
 * the list for the first row that is a ListEntry with a launcherItem, scrolls that row into view
 * and taps its action icon. It then finds the prompt fragment by its empty tag and reads the
 * dialog's message.
 */
package app.dialog;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.speaker.ListEntry;

/**
 * Picking another music app in the source list of the browse drawer prompts the user to cast from
 * that app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromecastPromptDialogTest {
    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    @Test
    public void promptNamesTheChosenApp() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        screens.dragHandle(R.id.browse_handle, 400);
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        // Rows that are not ListEntry, or carry no launcherItem, are skipped; the loop relies on
        // at least one app row being in the list.
        int row = 0;
        while (!(sources.getItemAtPosition(row) instanceof ListEntry)
                || ((ListEntry) sources.getItemAtPosition(row)).launcherItem == null) {
            row++;
        }
        LauncherItem app = ((ListEntry) sources.getItemAtPosition(row)).launcherItem;
        // the user scrolls down to the music apps
        sources.setSelection(row);
        screens.settle();
        // Subtracting the first visible position from row gives the child index, because ListView
        // keeps child views only for visible rows.
        Start.Screens.tap(sources.getChildAt(row - sources.getFirstVisiblePosition()).findViewById(R.id.items_list_icon_action_parent));
        screens.settle();

        // The prompt is registered under an empty tag, so it is looked up with "" rather than by a
        // name.
        ChromecastPromptDialog dialog = (ChromecastPromptDialog) ((FragmentActivity) screens.top())
                .getSupportFragmentManager().findFragmentByTag("");
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(app.getName()));
    }
}
