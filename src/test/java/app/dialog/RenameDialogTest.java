package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Renaming a speaker: the speaker menu opens EditTextDialogFragment (InputDialog) with the current
 * name, and the entered name comes back to it through OnTextEnteredListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenameDialogTest {
    /** Stands for the speaker menu: the dialog's target. */
    public static class Menu extends Fragment implements InputDialog.OnTextEnteredListener {
        String tag;
        String name;

        @Override
        public void onTextEntered(String tag, String text) {
            this.tag = tag;
            this.name = text;
        }
    }

    private Menu menu;
    private AlertDialog dialog;

    @Before
    public void openDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        menu = new Menu();
        activity.getSupportFragmentManager().beginTransaction().add(menu, "menu").commitNow();
        InputDialog.newInstance(menu, "DeviceNameEditDialog", null, "Speaker name", "Living", 63)
                .show(activity.getSupportFragmentManager(), "DeviceNameEditDialog");
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ((InputDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DeviceNameEditDialog")).getDialog();
    }

    @Test
    public void enteredNameReachesTheMenu() {
        EditText input = dialog.findViewById(R.id.input_text);
        assertEquals("Living", input.getText().toString());
        input.setText("Kitchen");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("DeviceNameEditDialog", menu.tag);
        assertEquals("Kitchen", menu.name);
    }

    @Test
    public void emptyNameIsRefused() {
        EditText input = dialog.findViewById(R.id.input_text);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText("");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
