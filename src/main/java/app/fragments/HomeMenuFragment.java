/*
 * Builds the home menu screen: onCreateView inflates the layout, routes most buttons to this
 * fragment's onClick, and wires two buttons with their own listeners. onClick tells buttons apart
 * by view id, drops clicks that UiUtil.isIntervalElapsed(500L) rejects, and then opens settings
 * screens, a help page, a stereo pairing dialog or a confirmed reset of stored data. The reset
 * path touches shared state beyond this screen: launcher items, preferences, caches, the playback
 * service's selected device, and sibling fragments found by tag in the fragment manager.
 */
package app.fragments;

import com.zennolor.musiccontrol.R;

import R.MediaUtils;
import R.PersistentStore;
import R.PrefUtil;
import R.UiUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.StereoPairingDialog;
import app.cddb.CddbCache;
import app.device.SpeakerManager;
import app.player2.ServiceHolder;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.activity.HomeControlResetActionsOnGoogleDevicesActivity;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;
import com.zennolor.musiccontrol.ui.activity.WiFiSettingActivity;

import java.util.Locale;

public class HomeMenuFragment
    extends BaseFragment
    implements View.OnClickListener
{
    /**
     * Kept as a field because the reset confirmation flow disables it and the dialog callbacks
     * re-enable it.
     */
    private Button resetButton;

    /**
     * Looks the sibling up by its tag; when no fragment with that tag is present, the refresh is
     * skipped.
     */
    private void refreshBrowseFragment()
    {
        BrowseFragment f = (BrowseFragment)
                getFragmentManager().findFragmentByTag("BrowseFragment");
        if (f == null) {
            return;
        }
        f.showSourceMenuAndRefresh();
    }

    public static HomeMenuFragment newInstance()
    {
        return new HomeMenuFragment();
    }

    /**
     * The index goes in the fragment_select_key extra, e.g. openSettings(5) sends 5. The request
     * is started on the activity, so the result with code 12 arrives in the activity's
     * onActivityResult, not this fragment's.
     */
    private void openSettings(int index)
    {
        Activity activity = this.getActivity();
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("fragment_select_key", index);
        activity.startActivityForResult(intent, 12);
        activity.overridePendingTransition(R.anim.activity_open_slide_left, R.anim.activity_open_hold);
    }

    private void refreshSourceFragment()
    {
        SourceListFragment f = (SourceListFragment)
                getFragmentManager().findFragmentByTag("SourceFragment");
        if (f == null) {
            return;
        }
        f.refreshAdapter();
    }

    @Override
    public void onClick(View v)
    {
        int checkedId = v.getId();
        Activity activity = this.getActivity();
        // This branch casts the host to MainActivity, so the fragment must be hosted by one.
        if (checkedId == 2131296430)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            ((MainActivity) activity).resetDrawers();

        }
        else if (checkedId == 2131296722)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            openSettings(1);

        }
        else if (checkedId == 2131296766)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            openSettings(0);

        }
        else if (checkedId == 2131296785)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            openSettings(5);

        }
        else if (checkedId == 2131296794)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            // Any exception, such as no installed app handling the VIEW intent, is swallowed, so
            // the click then does nothing.
            try
            {
                Uri uri;
                // The page chosen depends only on whether UiUtil.isJapaneseLocale() holds.
                if (UiUtil.isJapaneseLocale())
                {
                    uri = Uri.parse("http://help.vendor.example/support/audio/app/music_control/android/index.html");

                }
                else
                {
                    uri = Uri.parse("http://help.vendor.example/support/global/cs/audio/app/music_control/android/index.html");
                }
                Intent urlIntent = new Intent("android.intent.action.VIEW", uri);
                startActivity(urlIntent);

            }
            catch (Exception e) {}

        }
        else if (checkedId == 2131296866)
        {

            // Without a playback service the reset cannot run, so the click is ignored before the
            // interval check is even made.
            final PlaybackService service = getPlaybackService();
            if (service == null) {
                return;
            }
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }

            // The button stays disabled until the dialog closes. Because setCancelable(false)
            // forces a choice of one of the two buttons, and both re-enable it, a back press or an
            // outside touch cannot leave it disabled.
            resetButton.setEnabled(false);

            new AlertDialog.Builder(this.getActivity())
                    .setMessage(this.getString(2131690047))
                    .setPositiveButton(2131690007, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The browse fragment refresh and the launcher repository reload run
                            // only after clearItems and the preference and store clearing.
                            PmsApplication.getLauncherRepository().clearItems();
                            PrefUtil.clearPreferences(HomeMenuFragment.this.getActivity());
                            new PersistentStore(HomeMenuFragment.this.getActivity()).clearAll();
                            service.getPlaylistController().markCurrentChanged();

                            refreshBrowseFragment();
                            PmsApplication.getLauncherRepository().reload();

                            refreshSourceFragment();

                            // Device selection falls back to the registry's self device; then the
                            // image and CDDB caches and the speaker player index are cleared.
                            service.selectDevice(service.getDeviceRegistry().getSelfDevice());
                            service.getImageCacheProvider().clearAll();
                            CddbCache.getInstance(HomeMenuFragment.this.getActivity()).clearCache();

                            SpeakerManager.getInstance().resetPlayerIndex();
                            resetButton.setEnabled(true);
                            // The service holder reset runs last, after every step that still uses
                            // the captured service reference.
                            ServiceHolder.getInstance(HomeMenuFragment.this.getActivity()).reset();
                        }
                    })
                    .setNegativeButton(2131689604,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetButton.setEnabled(true);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        else if (checkedId == 2131297183)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            Intent intent = new Intent(activity, WiFiSettingActivity.class);
            activity.startActivityForResult(intent, 12);
        }
        else if (checkedId == 2131297046)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }

            // The dialog is given this fragment through newInstance and is shown under the
            // StereoPairingDialogFrag tag.
            StereoPairingDialog dialogFragment = StereoPairingDialog.newInstance(this, StereoPairingDialog.PairingMode.StartStereoPairing);
            dialogFragment.show(this.getFragmentManager(),"StereoPairingDialogFrag");
        }
        else if (checkedId == 2131296359)
        {
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }
            SpeakerSettingsActivity.launch(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493059, container, false);

        // These findViewById results are used without a null check, so the layout must contain
        // each id; only the configuration guide button below is optional.
        Button playButton = (Button) view.findViewById(2131296430);
        playButton.setOnClickListener(this);

        final Button wiFiButton = (Button) view.findViewById(2131297183);
        wiFiButton.setOnClickListener(this);

        View voiceButton = view.findViewById(2131296766);
        voiceButton.setOnClickListener(this);

        final Button minorButton = (Button) view.findViewById(2131296722);
        minorButton.setOnClickListener(this);

        View languageButton = view.findViewById(2131296991);
        languageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!UiUtil.isIntervalElapsed(500L))
                {
                    return;
                }
                // The target address is read from a string resource at click time;
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task.
                Intent intent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(requireContext().getString(2131690035)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        resetButton = (Button) view.findViewById(2131296866);
        resetButton.setOnClickListener(this);

        Button faqButton = (Button) view.findViewById(2131296794);
        faqButton.setOnClickListener(this);

        View licenseButton = view.findViewById(2131296359);
        licenseButton.setOnClickListener(this);

        View stereoPairingButton = view.findViewById(2131297046);
        stereoPairingButton.setOnClickListener(this);

        // When MediaUtils.isCastAvailable() is false, the stereo pairing entry is hidden, not
        // removed, and its click listener stays set.
        if (!MediaUtils.isCastAvailable())
        {
            stereoPairingButton.setVisibility(View.GONE);
        }

        View allAromaButton = view.findViewById(2131296785);
        allAromaButton.setOnClickListener(this);

        ManagerServiceGuard.requireArgs(callback, getContext(), view);

        // Locale.FRANCE matches only fr_FR and Locale.FRENCH only plain fr, so fr_CA keeps the
        // default size; likewise de_AT is not shrunk. Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so
        // the sizes are in dp.
        Locale locale = Locale.getDefault();
        if ((Locale.FRANCE.equals(locale)) || (Locale.FRENCH.equals(locale)))
        {
            wiFiButton.setTextSize(1, 14);
            resetButton.setTextSize(1, 14);

        }
        else if ((Locale.GERMAN.equals(locale)) || (Locale.GERMANY.equals(locale)))
        {
            wiFiButton.setTextSize(1, 12);
        }

        LinearLayout btnHomeConfigurationGuide = (LinearLayout) view.findViewById(2131296476);
        // This button is optional in the layout; it is shown only for a Japanese locale, but its
        // listener is attached either way.
        if (btnHomeConfigurationGuide != null)
        {
            if (UiUtil.isJapaneseLocale()) {
                btnHomeConfigurationGuide.setVisibility(View.VISIBLE);
            }else {
                btnHomeConfigurationGuide.setVisibility(View.GONE);
            }

            btnHomeConfigurationGuide.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!UiUtil.isIntervalElapsed(500L))
                    {
                        return;
                    }
                    Activity activityRef = HomeMenuFragment.this.getActivity();
                    Intent intent = new Intent(activityRef, HomeControlResetActionsOnGoogleDevicesActivity.class);
                    // This uses the same request code 12 as the settings and Wi-Fi screens, so the
                    // activity cannot tell these results apart by code alone.
                    activityRef.startActivityForResult(intent, 12);
                    activityRef.overridePendingTransition(R.anim.activity_open_slide_left, R.anim.activity_open_hold);
                }
            });
        }

        // When playback is blocked, one text view gets replacement text; that view is looked up
        // without a null check.
        if (MediaUtils.isPlaybackBlocked())
        {
            TextView roomHolderTextView = (TextView) view.findViewById(2131296786);
            roomHolderTextView.setText(2131690000);
        }

        return view;

    }
}
