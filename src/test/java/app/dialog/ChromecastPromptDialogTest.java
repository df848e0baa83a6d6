package app.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picking another music app in the source list prompts the user to cast from that app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromecastPromptDialogTest {
    @Test
    public void promptNamesTheChosenApp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment sourceList = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(sourceList, "sources").commitNow();
        ChromecastPromptDialog.newInstance(sourceList, "Radio Player").show(activity.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        ChromecastPromptDialog dialog = (ChromecastPromptDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Radio Player"));
    }
}
