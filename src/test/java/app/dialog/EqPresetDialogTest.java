package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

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
 * Choosing an equalizer preset: the speaker menu opens EqPresetDialog with the presets the speaker
 * offers, and the chosen preset comes back to it through PresetSelectListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EqPresetDialogTest {
    /** Stands for the speaker menu: the dialog's target. */
    public static class Menu extends Fragment implements EqPresetDialog.PresetSelectListener {
        String tag;
        Integer preset;

        @Override
        public void onPresetSelected(String tag, int preset) {
            this.tag = tag;
            this.preset = preset;
        }
    }

    private Menu menu;
    private Dialog dialog;

    @Before
    public void openDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new Menu();
        activity.getSupportFragmentManager().beginTransaction().add(menu, "menu").commitNow();
        EqPresetDialog.newInstance(menu, new int[] {0, 1, 5}).show(activity.getSupportFragmentManager(), "PresetEQDialog");
        ShadowLooper.idleMainLooper();
        dialog = ((EqPresetDialog) activity.getSupportFragmentManager().findFragmentByTag("PresetEQDialog")).getDialog();
    }

    @Test
    public void chosenPresetReachesTheMenu() {
        dialog.findViewById(R.id.radio_bass).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("PresetEQDialog", menu.tag);
        assertEquals(Integer.valueOf(1), menu.preset);
    }

    @Test
    public void presetsTheSpeakerLacksAreHidden() {
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.radio_soft).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.radio_treble).getVisibility());
        dialog.findViewById(R.id.radio_treble).performClick();
        assertNull(menu.preset);
    }
}
