package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/** Stereo pairing from the home menu needs two speakers of one model. */
@RunWith(RobolectricTestRunner.class)
public class StereoPairingDialogTest {
    /**
     * Empty by default, so teardown can pass it even when a test puts no speakers on the network.
     */
    private StandInSpeaker[] speakers = {};

    @After
    public void tearDown() {
        Start.Screens.closeAll();
        // The screens are closed before the speakers leave the network.
        AppScreens.takeOffNetwork(speakers);
    }

    /**
     * The wizard pairs the speakers picked for left and right: each plays its channel, in one
     * group; dragging one out of the pair in the speaker drawer, and agreeing, undoes it.
     */
    @Test
    public void pickedSpeakersPlayLeftAndRightUntilThePairIsUndone() throws Exception {
        speakers = AppScreens.speakersOnNetwork("Left one", "Right one");
        AppScreens.phoneOnWiFi();
        Start.Screens screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 5);
        Start.Screens.tap(screens.top().findViewById(R.id.stereo_pairing_button));
        screens.settle();
        ViewGroup pages = ((StereoPairingDialog) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag("StereoPairingDialogFrag")).getDialog().findViewById(R.id.container);
        ListView choices = page(pages).findViewById(R.id.list_view);
        // Only the "Left one" row is tapped; no right speaker is picked on the next page, and the
        // summary below shows the wizard assigns "Right one" to the right channel.
        for (int row = 0; row < choices.getChildCount(); row++) {
            if (((TextView) choices.getChildAt(row).findViewById(R.id.row_text)).getText().toString().equals("Left one")) {
                Start.Screens.tapRow(choices, row);
            }
        }
        Start.Screens.tap(page(pages).findViewById(R.id.forward));
        screens.settle();
        assertEquals("Select the speaker for the right channel.",
                ((TextView) page(pages).findViewById(R.id.stage_message)).getText().toString());
        Start.Screens.tap(page(pages).findViewById(R.id.forward));
        screens.settle();
        assertEquals("Left: Left one, right: Right one.", ((TextView) page(pages).findViewById(R.id.stage_message)).getText().toString());
        Start.Screens.tap(page(pages).findViewById(R.id.forward));
        // The wait lets the pairing reach both speakers before their state is read.
        AppScreens.waitFor(screens, 6);

        assertEquals("LEFT", speakers[0].state().lrchannel);
        assertEquals("RIGHT", speakers[1].state().lrchannel);
        assertEquals(speakers[0].state().uuid, StandInPlayer.at(StandInSpeaker.HOST, speakers[1].getPort()).getGroup());
        ((DrawerLayout) screens.top().findViewById(R.id.drawer_base_layout_wrapper)).openDrawer(Gravity.LEFT, false);
        AppScreens.waitFor(screens, 3);
        ListView rows = screens.top().findViewById(R.id.lstIndiaDevice);
        // Row 0 holds the pair; its slave_speaker_container holds one child view per speaker.
        ViewGroup pair = rows.getChildAt(0).findViewById(R.id.slave_speaker_container);
        // The marks are compared by the drawable resource each ImageView was created from, in row
        // order: left first, then right.
        assertEquals(Arrays.asList(R.drawable.lr_setting_left, R.drawable.lr_setting_right), channelMarks(pair));

        // Dragging a speaker out of the pair is what raises the confirm dialog under the tag
        // confirm_reset_stereo_pairing.
        AppScreens.dragSpeaker(rows, 0, 1, -1);
        screens.settle();
        Dialog undo = ((MessageDialog2) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag("confirm_reset_stereo_pairing")).getDialog();
        Start.Screens.tap(((AlertDialog) undo).getButton(DialogInterface.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 5);
        assertEquals("STEREO", speakers[0].state().lrchannel);
        assertEquals("STEREO", speakers[1].state().lrchannel);
        // An empty group string shows that the right speaker's player no longer follows a leader.
        assertEquals("", StandInPlayer.at(StandInSpeaker.HOST, speakers[1].getPort()).getGroup());
        // After the undo, each of the first two rows holds a single speaker.
        assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.slave_speaker_container)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(1).findViewById(R.id.slave_speaker_container)).getChildCount());
    }

    /** The wizard's page on top. */
    private static View page(ViewGroup pages) {
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    /** The channel marks (L, R) that the speakers of a drawer row show. */
    private static List<Integer> channelMarks(ViewGroup row) {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView mark = row.getChildAt(i).findViewById(R.id.icon_lr);
            if (mark.getVisibility() == View.VISIBLE) {
                marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId());
            }
        }
        return marks;
    }

    @Test
    public void withoutTwoSpeakersThePairingOffersNoStartAndBackCloses() throws Exception {
        // No speakers are put on the network, so the wizard has nothing to pair.
        Start.Screens screens = Start.Screens.launchToMainScreen();
        Start.Screens.tap(screens.top().findViewById(R.id.stereo_pairing_button));
        screens.settle();

        FragmentManager fragments = ((FragmentActivity) screens.top()).getSupportFragmentManager();
        Dialog pairing = ((StereoPairingDialog) fragments.findFragmentByTag("StereoPairingDialogFrag")).getDialog();
        // GONE rather than disabled: the start button takes no space at all.
        assertEquals(View.GONE, pairing.findViewById(R.id.start_button).getVisibility());
        Start.Screens.tap(pairing.findViewById(R.id.back));
        screens.settle();
        // The fragment is gone from the manager once back has been handled.
        assertNull(fragments.findFragmentByTag("StereoPairingDialogFrag"));
    }
}
