package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stereo pairing from the home menu needs two speakers of one model. */
@RunWith(RobolectricTestRunner.class)
public class StereoPairingDialogTest {
    @Test
    public void withoutTwoSpeakersThePairingOffersNoStartAndBackCloses() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        Start.Screens.tap(screens.top().findViewById(R.id.stereo_pairing_button));
        screens.settle();

        FragmentManager fragments = ((FragmentActivity) screens.top()).getSupportFragmentManager();
        Dialog pairing = ((StereoPairingDialog) fragments.findFragmentByTag("StereoPairingDialogFrag")).getDialog();
        assertEquals(View.GONE, pairing.findViewById(R.id.start_button).getVisibility());
        Start.Screens.tap(pairing.findViewById(R.id.back));
        screens.settle();
        assertNull(fragments.findFragmentByTag("StereoPairingDialogFrag"));
    }
}
