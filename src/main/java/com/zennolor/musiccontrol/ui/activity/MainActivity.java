/*
 * Hosts the main playback screen. onCreate picks a portrait or landscape layout and attaches the
 * speaker, side-drop, home-menu, queue, browse and overlay fragments, reusing any that survived
 * recreation. It wires two drawer layers: a base DrawerLayout with the speaker panel on the left
 * and settings on the right, and a DrawerLayout2 sliding pair for browsing and the queue. A guided
 * tour runs on the application-wide value read through PmsApplication.getBaseCounter():
 * stateObserver redraws a backdrop and a positioned hint for each value, and drawer, launcher,
 * play and device callbacks move it on with PmsApplication.setCounter(). A step found at creation
 * or chosen in TopScreenActivity waits in pendingAction until layout has run and the playback
 * service is bound. activeController follows the PlaybackController of the service's target device
 * so that its messages and alerts become dialogs.
 */
package com.zennolor.musiccontrol.ui.activity;

import app.adapter.SourceListAdapter;
import app.activity.PlaybackActivity;
import app.browser.BrowserRow;
import app.browser.PlaybackController;
import app.browser.PlayerProvider;
import allplay.ContentEntry;
import allplay.MediaItem;
import app.dialog.TorleniaInfoDialog;
import app.dialog.AlertBuilder;
import app.dialog.GroupGuidanceDialog;
import app.dialog.MessageDialog2;
import app.dialog.PositionDialog;
import app.dialog.ShuffleDeniedDialog;
import app.dialog.StereoPairingDialog;
import app.di.ViewModelFactories;
import app.fragments.ActionDialogFragment;
import app.fragments.BrowseFragment;
import app.fragments.HomeMenuFragment;
import app.fragments.MainMenuFragment;
import app.fragments.MainOverlayFragment;
import app.fragments.PlayerActionListener;
import app.fragments.QueueListFragment;
import app.fragments.SelectTorleniaContentFragment;
import app.fragments.SideDropFragment;
import app.fragments.SongListFragment;
import app.fragments.SpeakerFragment;
import app.player.Selector;
import app.torlenia.PlaybackState;
import app.torlenia.PlayerListener;
import app.torlenia.StatusCode;
import app.image.BrowserWorker;
import app.image.ContentItem;
import app.state.ObservableState;
import R.PlaybackUtils;
import R.PrefUtil;
import R.UiUtil;
import app.devices.PlaybackViewModel;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import playlist.PlaylistStatus;
import playlist.QueueManager;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.receiver.RemoteControlReceiver;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardViewHolderLayout;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.view.WipeBaseView;
import com.zennolor.musiccontrol.ui.view.WipeOutAnimationView;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;
import com.zennolor.musiccontrol.ui.widget.DoubleVerticalSlidingDrawerLayout;
import com.zennolor.musiccontrol.ui.widget.DrawerLayout2;
import com.zennolor.musiccontrol.ui.widget.SpeakerSelectListView;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.RowEditType;
import com.valnovia.remotebrowser.RowEntryVector;

import java.util.Observable;
import java.util.Observer;

/**
 * The listener interfaces let the speaker fragment, message and position dialogs, player actions
 * and playback controllers all call back into this activity. Most wizard progress and dialog
 * handling therefore happens in these callbacks rather than in the lifecycle methods.
 */
public class MainActivity extends PlaybackActivity implements SpeakerFragment.RefreshListener,
        MessageDialog2.ResultListener, PlayerActionListener, PlaybackController.MessageListener,
        PositionDialog.PositionDialogListener, ActionDialogFragment.ActionListener {

    private static final String TAG = "MainActivity";

    /**
     * The same tag is used for every wait dialog, and showWaitDialog() dismisses the previous one
     * first, so at most one is attached through this activity at a time.
     */
    private static final String WAIT_DIALOG_TAG = "wait_dialog";
    /**
     * Key under which onSaveInstanceState() stores mLeaveHint. onCreate() reads it back so a
     * home-press leave survives process recreation.
     */
    private static final String EXTRA_LEAVE_HINT = "has_leave_hint";

    /**
     * Local broadcast that permissionReceiver answers by asking for the media-read permission. The
     * two actions below carry the outcome back out of onRequestPermissionsResult().
     */
    private static final String ACTION_REQUEST_PERMISSION = "com.zennolor.musiccontrol.ui.activity.MainActivity.REQUEST_PERMISSION";
    private static final String ACTION_PERMISSION_GRANTED = "com.zennolor.musiccontrol.ui.activity.MainActivity.PERMISSION_GRANTED";
    private static final String ACTION_PERMISSION_DENIED = "com.zennolor.musiccontrol.ui.activity.MainActivity.PERMISSION_DENIED";

    private PlaybackViewModel playbackViewModel;
    /**
     * Set when the leave hint was received; restored from the saved instance state.
     */
    private boolean mLeaveHint = false;
    /**
     * Set when onActivityResult() was received.
     */
    private boolean mResultReceived = false;
    /**
     * Set in onStart().
     */
    private boolean mStarted = false;
    /**
     * Set in onRestart().
     */
    private boolean mRestarted = false;
    /**
     * True, if a retained non-configuration instance existed on creation.
     */
    private boolean mHadRetainedState = false;
    /**
     * The three flags below are only stored by their setters and read by their getters. Nothing in
     * this class changes them on its own.
     */
    private boolean mSettingsActivity = false;
    private boolean mSpeakerActivity = false;
    private boolean mChildFragmentShown = false;
    // global layout related
    @LayoutRes
    private int layoutId;
    // main drawer layout widgets
    private DrawerLayout drawerLayout;
    /**
     * The fragment fields are resolved in onCreate() from the fragment manager when a fragment of
     * the right type already sits in the container. This keeps the same instances after a
     * rotation.
     */
    private SpeakerFragment speakerFragment;
    private HomeMenuFragment homeMenuFragment;
    private QueueListFragment queueFragment;
    private BrowseFragment browseFragment;

    /**
     * Set in onCreate(). getSideDropFragment() looks the fragment up again instead of returning
     * this field.
     */
    private SideDropFragment sideDropFragment;
    /**
     * Only assigned in the portrait layout. In landscape the container holds a MainMenuFragment,
     * so this stays null, which is why updateOverlayState() checks it.
     */
    private MainOverlayFragment overlayFragment;
    /**
     * Assigned only when the inflated view really is a DrawerLayout2, so code that reads it guards
     * against null.
     */
    private DrawerLayout2 slidingDrawer;
    /**
     * Non-null while a wait dialog is showing. dismissWaitDialog() clears it, so a second dismiss
     * is a no-op.
     */
    private WaitDialog waitDialog;
    /**
     * Views handed to addView() here are the controls a wizard step leaves usable. stateObserver
     * clears them before drawing each step.
     */
    private WizardViewHolderLayout wizardLayout;

    // post actions
    private final Handler handler = new Handler();
    // pending alert
    private PlaybackController pendingAlertSource;
    /**
     * Filled together with pendingAlertSource by onAlertReceived(). createDialog() takes and
     * clears both, and onCancel() clears this one.
     */
    private Alert pendingAlert;
    // wizard step requested by TopScreenActivity or found on creation
    private int pendingAction;
    // set when the service was not yet bound while resuming
    private boolean resumePending;
    // set when the wizard step has to wait for the anchor positions
    private boolean pendingReturn;

    /**
     * Redraws the tour overlay for the current step. Each update first removes the old hint and
     * placeholders. It then, except for 7 and 12, shows the wipeOutLayout backdrop, inflates a
     * hint view, positions it with margins relative to the backdrop's screen origin, and adds the
     * step's target view to wizardLayout.
     */
    private final Observer stateObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            // Updates from any other Observable are ignored. onResume() also calls update()
            // directly with PmsApplication.getActivityObservable() so the overlay matches the
            // current step before it subscribes.
            if (observable instanceof ObservableState) {
                LayoutInflater layoutInflater = getLayoutInflater();
                float scaleDensity = getResources().getDisplayMetrics().density;
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
                int queueHeight = getResources().getDimensionPixelSize(R.dimen.queue_height);
                // remove previous popupHint view
                View popupHintView = layout.findViewById(R.id.popupHintView);
                if (popupHintView != null) {
                    layout.removeView(popupHintView);
                }
                // Screen origin of the backdrop. Every hint margin below is a target's screen
                // coordinate minus this origin.
                int[] anchorLocation = new int[2];
                int[] targetLocation = new int[2];
                findViewById(R.id.wipeOutLayout).getLocationOnScreen(anchorLocation);
                // Clearing here means each step starts with no placeholders, so steps never
                // accumulate exposed views.
                wizardLayout.clearPlaceholders();
                // The step comes from getState() on the observable, not from the data argument, so
                // the value passed by onResume() only matters as a trigger.
                switch (((ObservableState) observable).getState()) {
                    // Step 0 ends the overlay: both base drawers can be swiped again and the
                    // backdrop is hidden.
                    case 0:
                        // unlock the drawer and hide the backdrop
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        findViewById(R.id.wipeOutLayout).setVisibility(View.GONE);
                        break;
                    // Step 1 locks the base drawers closed and starts a wipe animation centred on
                    // secondAnchorPosition. The tap hint is placed next to the plus button and the
                    // popup menu view is exposed.
                    case 1: {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        // erase portions of backdrop to reveal controls
                        final WipeOutAnimationView wipeOutAnimationView = (WipeOutAnimationView) findViewById(R.id.wipeOutView);
                        // set visibility of backdrop
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        // An empty callback is installed here, so nothing happens when the wipe-in
                        // finishes.
                        wipeOutAnimationView.setFinishWipeInCallback(new WipeBaseView.FinishWipeInCallback() {
                        });
                        // the center can only be set once the view is laid out
                        wipeOutAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // we must remove the observer before modifying the view
                                wipeOutAnimationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // secondAnchorPosition is filled by setAnchorPositions(). Until
                                // that has run, both values are 0 and the wipe centres on the
                                // view's origin.
                                wipeOutAnimationView.setCenter(secondAnchorPosition[0], secondAnchorPosition[1]);
                                wipeOutAnimationView.start();
                            }
                        });
                        View wipeOutHintView = layoutInflater.inflate(R.layout.wipe_out_hint, layout, false);
                        ((TextView) wipeOutHintView.findViewById(R.id.wipeOutHintTextView)).setText(R.string.wizard_speaker_tap_hint);
                        RelativeLayout.LayoutParams wipeHintLayoutParams = (RelativeLayout.LayoutParams) wipeOutHintView.getLayoutParams();
                        findViewById(R.id.wipeOutLayout).getLocationOnScreen(anchorLocation);
                        // align hint with the plus button
                        View plusButtonView = findViewById(R.id.image_popup_menu);
                        // Only one of the two plus buttons is visible in a given layout. The hint
                        // follows whichever one is not GONE.
                        if (plusButtonView.getVisibility() == View.GONE) {
                            plusButtonView = findViewById(R.id.image_popup_menu_large);
                        }
                        plusButtonView.getLocationOnScreen(targetLocation);

                        // Example: button at x=900, backdrop at x=0, density 3.0 gives 900 - 0 +
                        // 30 = 930 px, so the hint starts 10 dp right of the button's left edge.
                        wipeHintLayoutParams.leftMargin = targetLocation[0] - anchorLocation[0] + (int) (scaleDensity * 10.0F);
                        // Example: button at y=200 with height 96, backdrop at y=50 gives 200 - 50
                        // + 64 = 214 px, two thirds of the way down the button.
                        wipeHintLayoutParams.topMargin = targetLocation[1] - anchorLocation[1] + plusButtonView.getHeight() * 2 / 3;
                        wipeOutHintView.setLayoutParams(wipeHintLayoutParams);
                        layout.addView(wipeOutHintView);
                        wizardLayout.addView(findViewById(R.id.playbackPopupMenuView));
                        // Closing the browse fragment's open menus keeps them from covering the
                        // plus button that this step points at.
                        browseFragment.closeAll();
                        break;
                    }
                    // Step 2 fills the backdrop and points the speaker hint at the icon of the
                    // first speaker row. The speaker list is exposed and the browse source menu is
                    // refreshed.
                    case 2: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        // fill the background
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();
                        View wipeOutHintView = layoutInflater.inflate(R.layout.wipe_out_hint, layout, false);
                        TextView wipeOutHintTextView = (TextView) wipeOutHintView.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView.setText(R.string.wizard_speaker_hint);
                        wipeOutHintTextView.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams = (RelativeLayout.LayoutParams) wipeOutHintView.getLayoutParams();
                        SpeakerSelectListView speakerSelectListView = (SpeakerSelectListView) findViewById(R.id.lstIndiaDevice);
                        // Uses the first child of the list, which is the topmost row currently
                        // laid out, not necessarily the first item of the adapter.
                        View targetView = speakerSelectListView.getChildAt(0).findViewById(R.id.speaker_cell_layout).findViewById(R.id.speakerIconButton);
                        targetView.getLocationOnScreen(targetLocation);
                        // Example: icon at x=120 and width 80, backdrop at x=0 gives 160, so the
                        // hint begins under the icon's centre.
                        wipeHintLayoutParams.leftMargin = targetLocation[0] - anchorLocation[0] + targetView.getWidth() / 2;
                        speakerSelectListView.getLocationOnScreen(targetLocation);
                        // The vertical reference is the list's top, not the icon's, plus one icon
                        // height. A list at y=300 with backdrop at y=50 and icon height 80 gives
                        // 330.
                        wipeHintLayoutParams.topMargin = targetLocation[1] - anchorLocation[1] + targetView.getHeight();
                        wipeOutHintView.setLayoutParams(wipeHintLayoutParams);
                        layout.addView(wipeOutHintView);
                        wizardLayout.addView(findViewById(R.id.lstIndiaDevice));
                        // refresh List
                        browseFragment.showSourceMenuAndRefresh();
                        break;
                    }
                    // Steps 3, 10, 11 and 12 share one placement: a top-anchored hint inset 40 dp
                    // from the browse container, whose bottom edge sits one queue height below the
                    // container's top.
                    case 3: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView1 = layoutInflater.inflate(R.layout.wipe_out_hint_top, layout, false);
                        TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView1.setText(R.string.wizard_swipe_back_hint);
                        int width1 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(width1 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams1.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        // Example: container at y=300, queueHeight 240, backdrop at y=50, measured
                        // text height 90 gives 300 + 240 - 50 - 90 = 400. The text's bottom then
                        // lands on y=640 on screen, the end of the first queue height.
                        wipeHintLayoutParams1.topMargin = targetLocation[1] + queueHeight - anchorLocation[1] - wipeOutHintTextView1.getMeasuredHeight();
                        wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
                        layout.addView(wipeOutHintView1);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        break;
                    }
                    // Steps 4, 5, 6 and 8 use the bottom-anchored hint layout and differ only in
                    // their text. Their hint ends two queue heights below the container's top.
                    case 4: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView1 = layoutInflater.inflate(R.layout.wipe_out_hint_bottom, layout, false);
                        TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView1.setText(R.string.wizard_save_playlist_hint);
                        int width1 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(width1 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams1.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        // Example: with the numbers from step 3, 300 + 480 - 50 - 90 = 640, so the
                        // text ends at y=780 on screen.
                        wipeHintLayoutParams1.topMargin = targetLocation[1] + queueHeight * 2 - anchorLocation[1] - wipeOutHintTextView1.getMeasuredHeight();
                        wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
                        layout.addView(wipeOutHintView1);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        break;
                    }
                    case 5: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView1 = layoutInflater.inflate(R.layout.wipe_out_hint_bottom, layout, false);
                        TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView1.setText(R.string.wizard_edit_hint);
                        int width1 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(width1 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams1.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        wipeHintLayoutParams1.topMargin = targetLocation[1] + queueHeight * 2 - anchorLocation[1] - wipeOutHintTextView1.getMeasuredHeight();
                        wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
                        layout.addView(wipeOutHintView1);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        break;
                    }
                    case 6: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView1 = layoutInflater.inflate(R.layout.wipe_out_hint_bottom, layout, false);
                        TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView1.setText(R.string.wizard_clear_playlist_hint);
                        int width1 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(width1 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams1.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        wipeHintLayoutParams1.topMargin = targetLocation[1] + queueHeight * 2 - anchorLocation[1] - wipeOutHintTextView1.getMeasuredHeight();
                        wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
                        layout.addView(wipeOutHintView1);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        break;
                    }
                    // Step 7 shows a centred final hint. Its placement needs the container's
                    // laid-out size, so it may have to wait for a layout pass.
                    case 7: {
                        final Runnable hintRunnable = new HintRunnable(layoutInflater, layout);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutLayout = findViewById(R.id.wipeOutLayout);
                        // If the backdrop was hidden, making it visible triggers a layout pass.
                        // The hint is only placed after that pass, so the sizes read in
                        // HintRunnable are final. A backdrop that is already visible can place the
                        // hint at once.
                        if (wipeOutLayout.getVisibility() != View.VISIBLE) {
                            // place the hint after the backdrop has been laid out
                            final ViewTreeObserver vto = wipeOutLayout.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    vto.removeOnGlobalLayoutListener(this);
                                    hintRunnable.run();
                                }
                            });
                            wipeOutLayout.setVisibility(View.VISIBLE);
                        } else {
                            hintRunnable.run();
                        }
                        break;
                    }
                    // Step 8 repeats the step 4 placement with the play-mode text.
                    case 8: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView1 = layoutInflater.inflate(R.layout.wipe_out_hint_bottom, layout, false);
                        TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView1.setText(R.string.wizard_playmode_hint);
                        int width1 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(width1 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams1.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        wipeHintLayoutParams1.topMargin = targetLocation[1] + queueHeight * 2 - anchorLocation[1] - wipeOutHintTextView1.getMeasuredHeight();
                        wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
                        layout.addView(wipeOutHintView1);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        break;
                    }
                    // Step 9 opens the speaker drawer and points at the first speaker icon with
                    // the same arithmetic as step 2. The drawer's listener later moves this step
                    // to 10 when it closes.
                    case 9: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        // fill the background
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        // openDrawer is called on the base layout directly, bypassing
                        // openLeftDrawer(), whose guard would refuse if the drawer were already
                        // open.
                        drawerLayout.openDrawer(Gravity.LEFT);

                        View wipeOutHintView5 = layoutInflater.inflate(R.layout.wipe_out_hint, layout, false);
                        TextView wipeOutHintTextView5 = (TextView) wipeOutHintView5.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView5.setText(R.string.wiz_speaker_hide_hint);
                        wipeOutHintTextView5.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams5 = (RelativeLayout.LayoutParams) wipeOutHintView5.getLayoutParams();
                        SpeakerSelectListView speakerSelectListView = (SpeakerSelectListView) findViewById(R.id.lstIndiaDevice);
                        View targetView = speakerSelectListView.getChildAt(0).findViewById(R.id.speaker_cell_layout).findViewById(R.id.speakerIconButton);
                        targetView.getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams5.leftMargin = targetLocation[0] - anchorLocation[0] + targetView.getWidth() / 2;
                        speakerSelectListView.getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams5.topMargin = targetLocation[1] - anchorLocation[1] + targetView.getHeight();
                        wipeOutHintView5.setLayoutParams(wipeHintLayoutParams5);
                        layout.addView(wipeOutHintView5);
                        wizardLayout.addView(findViewById(R.id.lstIndiaDevice));
                        break;
                    }
                    case 10: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView3 = layoutInflater.inflate(R.layout.wipe_out_hint_top, layout, false);
                        TextView wipeOutHintTextView3 = (TextView) wipeOutHintView3.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView3.setText(R.string.wizard_arrow_hint);
                        int width3 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView3.measure(View.MeasureSpec.makeMeasureSpec(width3 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams3 = (RelativeLayout.LayoutParams) wipeOutHintView3.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams3.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        wipeHintLayoutParams3.topMargin = targetLocation[1] + queueHeight - anchorLocation[1] - wipeOutHintTextView3.getMeasuredHeight();
                        wipeOutHintView3.setLayoutParams(wipeHintLayoutParams3);
                        layout.addView(wipeOutHintView3);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        // Unlike step 2, the source menu is only shown and not refreshed.
                        browseFragment.showSourceMenu();
                        break;
                    }
                    case 11: {
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        View wipeOutHintView3 = layoutInflater.inflate(R.layout.wipe_out_hint_top, layout, false);
                        TextView wipeOutHintTextView3 = (TextView) wipeOutHintView3.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView3.setText(R.string.wizard_arrow2_hint);
                        int width3 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView3.measure(View.MeasureSpec.makeMeasureSpec(width3 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams3 = (RelativeLayout.LayoutParams) wipeOutHintView3.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams3.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        wipeHintLayoutParams3.topMargin = targetLocation[1] + queueHeight - anchorLocation[1] - wipeOutHintTextView3.getMeasuredHeight();
                        wipeOutHintView3.setLayoutParams(wipeHintLayoutParams3);
                        layout.addView(wipeOutHintView3);
                        wizardLayout.addView(findViewById(R.id.browse_content));
                        break;
                    }
                    // Step 12 places its hint before the backdrop is made visible. It does not
                    // depend on the backdrop's layout, because anchorLocation was read before the
                    // switch.
                    case 12: {
                        View wipeOutHintView1 = layoutInflater.inflate(R.layout.wipe_out_hint_top, layout, false);
                        TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
                        wipeOutHintTextView1.setText(R.string.wizard_exit);
                        int width1 = layout.getWidth();
                        int hMargin = (int) (scaleDensity * 40.0F);
                        wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(width1 - hMargin, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.UNSPECIFIED));
                        RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
                        findViewById(R.id.browse_container).getLocationOnScreen(targetLocation);
                        wipeHintLayoutParams1.leftMargin = targetLocation[0] - anchorLocation[0] + hMargin;
                        wipeHintLayoutParams1.topMargin = targetLocation[1] + queueHeight - anchorLocation[1] - wipeOutHintTextView1.getMeasuredHeight();
                        wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
                        layout.addView(wipeOutHintView1);
                        findViewById(R.id.wipeOutLayout).setVisibility(View.VISIBLE);
                        ((WipeOutAnimationView) findViewById(R.id.wipeOutView)).fillScreen();

                        wizardLayout.addView(findViewById(R.id.browse_content));
                        // The source menu is opened 100 ms later, after the views added in this
                        // update have had a chance to settle.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                browseFragment.openSourceMenu();
                            }

                        }, 100L);
                        break;
                    }
                    // Values outside 0–12 leave the overlay as cleared at the top: no hint and no
                    // placeholders.
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Hiding the keyboard first keeps the soft input from covering the settings drawer.
     */
    private void openRightDrawer() {
        hideKeyboard();

        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * The speaker drawer only opens when neither base drawer is open, so the two panels never
     * stack.
     */
    private void openLeftDrawer() {
        if (!isRightDrawerOpen() && !isLeftDrawerOpen()) {
            hideKeyboard();
            // While step 1 is showing, the plus-button hint and placeholders are removed before
            // the drawer slides in. The drawer's onDrawerOpened then advances the counter to 2.
            if (PmsApplication.getBaseCounter() == 1) {
                wizardLayout.clearPlaceholders();
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
                // remove previous popupHint view
                View popupHintView = layout.findViewById(R.id.popupHintView);
                if (popupHintView != null) {
                    layout.removeView(popupHintView);
                }
            }

            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * This toggles the sliding browse drawer, not the base speaker drawer. It only acts when the
     * wrapper is a DoubleVerticalSlidingDrawerLayout.
     */
    private void toggleLeftDrawer() {
        hideKeyboard();

        DrawerLayout2 slidingDrawer = (DrawerLayout2) findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            if (slidingDrawer.isDrawerOpen(Gravity.LEFT)) {
                slidingDrawer.closeDrawer(Gravity.LEFT, true);
            } else {
                slidingDrawer.openDrawer(Gravity.LEFT, true);
            }
        }
    }

    /**
     * True only when the browse container holds the fragment tagged "SelectSongContentFragment"
     * and that SongListFragment is in drag mode. The tag check guards the cast.
     */
    private boolean isSongSelectActive() {
        Fragment browseContainerFragment = getSupportFragmentManager().findFragmentById(R.id.browse_content_container);
        return browseContainerFragment != null && browseContainerFragment.getTag() != null && browseContainerFragment.getTag().equals("SelectSongContentFragment") && ((SongListFragment) browseContainerFragment).isDragMode();
    }

    public void toggleRightDrawer() {
        DrawerLayout2 slidingDrawer = (DrawerLayout2) findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            // With both sliding drawers open only the left one closes, leaving the right one open.
            // With only the right one open it closes. With it closed it opens.
            if (slidingDrawer.isDrawerOpen(Gravity.LEFT) && slidingDrawer.isDrawerOpen(Gravity.RIGHT)) {
                closeLeftDrawer(true);
            } else if (slidingDrawer.isDrawerOpen(Gravity.RIGHT)) {
                slidingDrawer.closeDrawer(Gravity.RIGHT, true);
            } else {
                slidingDrawer.openDrawer(Gravity.RIGHT, true);
            }
        }
    }

    private void closeRightDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Closes the base speaker drawer. During steps 2 and 9 the hint is cleared first; the drawer
     * listener then moves 2 to 3 and 9 to 10.
     */
    private void closeLeftDrawerIfOpen() {
        if (isLeftDrawerOpen()) {
            if (PmsApplication.getBaseCounter() == 2 || PmsApplication.getBaseCounter() == 9) {
                wizardLayout.clearPlaceholders();
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
                // remove previous popupHint view
                View popupHintView = layout.findViewById(R.id.popupHintView);
                if (popupHintView != null) {
                    layout.removeView(popupHintView);
                }
            }

            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * closeLeftDrawer and the two setters below drive the sliding layer and do nothing unless the
     * wrapper is a DoubleVerticalSlidingDrawerLayout.
     */
    public void closeLeftDrawer(boolean animate) {
        hideKeyboard();

        DrawerLayout2 slidingDrawer = (DrawerLayout2) findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            slidingDrawer.closeDrawer(Gravity.LEFT, animate);
        }
    }

    public void setRightDrawerOpen(boolean animate) {
        DrawerLayout2 slidingDrawer = (DrawerLayout2) findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            slidingDrawer.openDrawer(Gravity.RIGHT, animate);
        }
    }

    public void setLeftDrawerOpen(boolean animate) {
        hideKeyboard();

        DrawerLayout2 slidingDrawer = (DrawerLayout2) findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            slidingDrawer.openDrawer(Gravity.LEFT, animate);
        }
    }

    /**
     * This and isLeftDrawerOpen() query the base speaker and settings layer, not the sliding
     * browse layer.
     */
    private boolean isRightDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    private boolean isLeftDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Moves the overlay depending on which sliding drawers are open or opening.
     */
    private void updateOverlayState() {
        // A side counts as showing when it is open or opening and not closing.
        if (overlayFragment != null && slidingDrawer != null) {
            boolean leftTransitioning = (slidingDrawer.isDrawerOpen(Gravity.LEFT) || slidingDrawer.isDrawerOpening(Gravity.LEFT)) && !slidingDrawer.isDrawerClosing(Gravity.LEFT);
            boolean rightTransitioning = (slidingDrawer.isDrawerOpen(Gravity.RIGHT) || slidingDrawer.isDrawerOpening(Gravity.RIGHT)) && !slidingDrawer.isDrawerClosing(Gravity.RIGHT);
            // When both sides agree, the overlay moves to the end. With only the right side
            // showing it moves to the centre. With only the left side showing it is left where it
            // is.
            if (leftTransitioning == rightTransitioning) {
                overlayFragment.moveToEnd();
            } else if (!leftTransitioning) {
                overlayFragment.moveToCenter();
            }
        }
    }

    /**
     * Returns false to the base class; the hardware volume keys are handled in dispatchKeyEvent()
     * instead.
     */
    @Override
    protected boolean isVolumeControlEnabled() {
        return false;
    }

    /**
     * Static so the posted or layout-triggered task holds only the inflater and container, not the
     * activity.
     */
    private static class HintRunnable implements Runnable {

        private final LayoutInflater inflater;
        private final RelativeLayout container;

        HintRunnable(LayoutInflater inflater, RelativeLayout container) {
            this.inflater = inflater;
            this.container = container;
        }

        @Override
        public void run() {
            View wipeOutHintView1 = inflater.inflate(R.layout.wipe_out_hint_middle, container, false);
            TextView wipeOutHintTextView1 = (TextView) wipeOutHintView1.findViewById(R.id.wipeOutHintTextView);
            wipeOutHintTextView1.setText(R.string.wizard_final_hint);
            wipeOutHintTextView1.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.UNSPECIFIED));
            RelativeLayout.LayoutParams wipeHintLayoutParams1 = (RelativeLayout.LayoutParams) wipeOutHintView1.getLayoutParams();
            // Centring example: container 1080×1920 and text 600×300 give margins (1080-600)/2 =
            // 240 and (1920-300)/2 = 810.
            wipeHintLayoutParams1.leftMargin = (container.getWidth() - wipeOutHintTextView1.getMeasuredWidth()) / 2;
            wipeHintLayoutParams1.topMargin = (container.getHeight() - wipeOutHintTextView1.getMeasuredHeight()) / 2;
            wipeOutHintView1.setLayoutParams(wipeHintLayoutParams1);
            container.addView(wipeOutHintView1);
        }
    }

    /**
     * Shows the wait dialog.
     *
     * @param message Optional message text
     */
    private void showWaitDialog(String message) {
        // The previous dialog is dismissed before the field is overwritten, so it is never left on
        // screen without a reference.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        // A null message selects the variant without text. onSelectorChanged() uses it, while
        // onPause() and notifyFragmentsServiceBound() pass a string.
        if (message == null) {
            waitDialog = WaitDialog.newInstance(false, 60000, null);
        } else {
            waitDialog = WaitDialog.newInstanceWithMessage(false, 60000, null, message, true);
        }
        waitDialog.show(getSupportFragmentManager(), WAIT_DIALOG_TAG);
    }

    /**
     * Dismisses the wait dialog.
     */
    private void dismissWaitDialog() {
        // Safe to call repeatedly. The queue listener, onSearchDone(), onResume() and
        // onSaveInstanceState() may all reach it for the same dialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Volume is changed through the side-drop fragment so the speaker, not the phone, is adjusted.
     * The key is ignored if either the fragment or the service is missing.
     */
    private void onVolumeUpKey() {
        PlaybackService service = getPlaybackService();
        SideDropFragment sdf = (SideDropFragment) getSupportFragmentManager().findFragmentById(R.id.slide_drop_fragment);
        if (sdf != null && service != null) {
            sdf.volumeUp(service);
        }
    }

    private void onVolumeDownKey() {
        PlaybackService service = getPlaybackService();
        SideDropFragment sdf = (SideDropFragment) getSupportFragmentManager().findFragmentById(R.id.slide_drop_fragment);
        if (sdf != null && service != null) {
            sdf.volumeDown(service);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are consumed on press and routed to the side-drop fragment instead of
        // reaching the system volume. Other keys fall through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // on key down
            int keyCode = event.getKeyCode();
            switch (keyCode) {

                // Handle VolumeUp/VolumeDown Hardware key
                case KeyEvent.KEYCODE_VOLUME_UP:
                    onVolumeUpKey();
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    onVolumeDownKey();
                    return true;

                default:
            }
        }
        // Releases of the volume keys are consumed too, so the matching up event never reaches
        // super without its down event.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // on key release
            int keyCode = event.getKeyCode();
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:

                case KeyEvent.KEYCODE_VOLUME_DOWN:

                    return true;

                default:
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Executes a back command depending on which screen is active.
     */
    private void handleBack() {
        // Each screen reported by currentScreen() has its own back behaviour. On the playing
        // screen and by default the task goes to the background instead of finishing.
        PlaybackService service = getPlaybackService();
        switch (currentScreen()) {
            case SPEAKER:
                closeLeftDrawerIfOpen();
                break;
            case SETTING:
                closeRightDrawer();
                break;
            case PLAYING:
                // Marks the leave like onUserLeaveHint() does, so the following onResume() may
                // show the top screen again.
                mLeaveHint = true;
                moveTaskToBack(true);
                break;
            case BROWSE:
                // The browse fragment consumes back while it can step back itself. Only after it
                // returns false are the sliding drawers closed.
                if (!browseFragment.handleBack()) {
                    closeDrawers(true);
                }
                break;
            case QUEUE:
                closeDrawers(true);
                break;
            case VOLUME_SETTING:
                if (service != null) sideDropFragment.closeVolumeSetting(service);
                break;
            case TUTORIAL:
            case SPEAKER_TUTORIAL:
                ToastHelper.getInstance().showToast(this, R.string.wizard_key_back_tutorial, Toast.LENGTH_SHORT);
                break;
            case RE_STREAMING_SELECTOR:
                sideDropFragment.closeReStreamingSelector();
                break;
            default:
                mLeaveHint = true;
                moveTaskToBack(true);
                break;
        }
    }

    /**
     * Only acts when a view has focus, because its window token is needed to hide the input.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Registered in onResume() and unregistered in onDestroy(), using the same
     * RemoteControlReceiver component.
     */
    private void registerMediaButton() {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        audio.registerMediaButtonEventReceiver(
                new ComponentName(getPackageName(), RemoteControlReceiver.class.getName()));
    }

    private void unregisterMediaButton() {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        audio.unregisterMediaButtonEventReceiver(
                new ComponentName(getPackageName(), RemoteControlReceiver.class.getName()));
    }

    /**
     * Both receivers are registered in onResume() and unregistered in onPause(), so they only fire
     * while the activity is in the foreground.
     */
    private void registerBroadcasts() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PmsApplication.getAppContext());

        localBroadcastManager.registerReceiver(openLinkReceiver, openLinkFilter);
        localBroadcastManager.registerReceiver(permissionReceiver, permissionFilter);
    }

    private void unregisterBroadcasts() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PmsApplication.getAppContext());

        localBroadcastManager.unregisterReceiver(openLinkReceiver);
        localBroadcastManager.unregisterReceiver(permissionReceiver);
    }

    /**
     * The right side decides: if it is closed, both drawers open; if it is open, both close, even
     * when the left side is closed.
     */
    public void toggleAllDrawers(boolean animate) {
        hideKeyboard();

        DrawerLayout2 slidingDrawer = (DrawerLayout2) findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            if (!slidingDrawer.isDrawerOpen(Gravity.RIGHT)) {
                slidingDrawer.openAllDrawers(animate);
            } else {
                slidingDrawer.closeAllDrawers(animate);
            }
        }
    }

    /**
     * Uses the field set in onCreate() rather than a fresh lookup, so it works for any
     * DrawerLayout2 and not only the double variant.
     */
    public void closeDrawers(boolean animate) {
        hideKeyboard();

        DrawerLayout2 slidingDrawer = this.slidingDrawer;
        if (slidingDrawer != null) {
            slidingDrawer.closeAllDrawers(animate);
        }
    }

    /**
     * Called when the playback service binds. It subscribes to queue save/load and player events,
     * and rebinds the message listener to the target device's controller. It then finishes a
     * resume that onResume() had to postpone because the service was not bound yet.
     */
    @Override
    protected void notifyFragmentsServiceBound(PlaybackService service) {

        service.getPlaylistController().addAllQueuesListener(allQueuesListener);
        // A queue still loading shows the wait dialog. allQueuesListener.onAllQueuesLoaded()
        // dismisses it.
        if (service.getPlaylistController().getSlotState().equals(QueueManager.SlotState.LOADING)) {
            showWaitDialog(getString(R.string.loading_playlist));
        }
        service.addPlaybackListener(playerListener);
        // The old controller is detached before the new one is attached, so this activity listens
        // to at most one controller at a time.
        if (activeController != null) {
            activeController.removeMessageListener(this);
            activeController = null;
        }
        PlaybackController controller = findControllerFor(service.getTargetDevice());
        if (controller != null) {
            activeController = controller;
            controller.addMessageListener(this);
        }
        super.notifyFragmentsServiceBound(service);

        // Same replay as in onResume()'s layout listener. It runs here when that listener found no
        // service and set resumePending.
        if (resumePending) {
            resumePending = false;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Step 7 needs the sliding drawers closed. Every other replayed step starts with them
            // open, and the side-drop fragment is told either way.
            if (pendingAction == 7) {
                closeDrawers(false);
                updateOverlayState();
                sideDropFragment.onDrawersClosed(service);
            } else {
                openAllDrawers(false);
                updateOverlayState();
                sideDropFragment.onDrawersOpened(service);
            }
            int pendingAction = this.pendingAction;
            // Steps 9 and 2 belong to the speaker drawer. They are applied by its onDrawerOpened()
            // handler, which copies pendingAction into the counter.
            if (pendingAction == 9 || pendingAction == 2) {
                openLeftDrawer();
            } else {
                int[] anchorPosition = this.anchorPosition;
                // Both anchors at 0 means setAnchorPositions() has not been called. The step is
                // deferred through pendingReturn instead of being drawn against a zero origin.
                if (anchorPosition[0] == 0 && anchorPosition[1] == 0) {
                    // wait until setAnchorPositions() is called
                    pendingReturn = true;
                } else {
                    PmsApplication.setCounter(pendingAction);
                    this.pendingAction = 0;
                }
            }
        }
    }

    @Override
    public void onActionClick() {

    }

    /**
     * Helper to show the updater dialogs.
     */
    public void applySpeakerName(String path, int part) {
        // These five helpers forward straight to speakerFragment. The fragment is created or
        // recovered in onCreate(), so they must not run before it.
        speakerFragment.showUpdating(path, part);
    }

    /**
     * Helper to show the updater dialogs.
     */
    public void applySpeakerOption(String path, int part) {
        speakerFragment.showUpdateCheck(path, part);
    }

    /**
     * Helper to show the updater dialogs.
     */
    public void applySpeakerGroup(String path, int part) {
        speakerFragment.showUpdateFail(path, part);
    }

    /**
     * Helper to show the updater dialogs.
     */
    public void applySpeakerVolume(String path, int part) {
        speakerFragment.showUpdateTutorial(path, part);
    }

    /**
     * Helper to show the updater dialogs.
     */
    public void applySpeakerDevice(final MediaItem updateSlave) {
        speakerFragment.startUpdate(updateSlave);
    }

    /**
     * Also reached from the base drawer's onDrawerOpened() once none of the speaker fragment's
     * checks have shown a dialog.
     */
    public void startSync(PlaybackService service) {
        speakerFragment.startSync(service);
    }

    public void setSettingsFlag(boolean value) {
        mSettingsActivity = value;
    }

    public boolean isSettingsActive() {
        return mSettingsActivity;
    }

    public void setSpeakerFlag(boolean value) {
        mSpeakerActivity = value;
    }

    public boolean isSpeakerActive() {
        return mSpeakerActivity;
    }

    public void setRestoredFromState(boolean value) {
        mHadRetainedState = value;
    }

    public void setChildFragmentShown(boolean value) {
        mChildFragmentShown = value;
    }

    @Override
    public void refresh() {
        // A refresh request from the speaker fragment closes its drawer, which also clears the
        // hint during steps 2 and 9.
        closeLeftDrawerIfOpen();
    }

    @Override
    public void onBack() {
        toggleLeftDrawer();
    }

    @Override
    public void onPlayerIdChanged(String text) {

    }

    @Override
    public void onListUpdated() {

    }

    /**
     * Does nothing while the playback service is unbound.
     */
    public void applySpeakerToService(MediaItem updateMaster, int part) {
        PlaybackService service = getPlaybackService();
        if (service != null) {
            speakerFragment.playEffectAndUpdate(service, updateMaster, part);
        }
    }

    /**
     * In landscape the queue fragment is on screen and blinks its count. In portrait the overlay
     * shows the count instead.
     */
    public void scrollQueueToCurrent() {
        if (getLayoutId() == R.layout.activity_main_landscape) {
            queueFragment.blinkCountText();
        } else {
            overlayFragment.showCountText();
        }
    }

    @Override
    public void onCancel(@Nullable DialogInterface dialogInterface) {
        // Only the alert is cleared; pendingAlertSource stays until createDialog() runs.
        pendingAlert = null;
    }

    @Override
    public Dialog createDialog(Bundle args, int id) {
        // Both values are taken and cleared before they are checked, so each stored alert can
        // build at most one dialog.
        Alert alert = pendingAlert;
        final PlaybackController controller = pendingAlertSource;
        // in any case clear the pending alert params
        pendingAlertSource = null;
        pendingAlert = null;
        // Returns null when no alert is pending, for example after onCancel() or a second call.
        if (alert == null || controller == null) {
            return null;
        }
        AlertBuilder builder = new AlertBuilder(MainActivity.this);
        builder.clearCustomTitle();
        // add menu items from the alert
        final RowEntryVector vector2 = alert.get_alertItems();
        // Each alert row contributes its name as the button label or list entry, in the alert's
        // order. The index is what browseContextMenuItem() receives.
        String[] choices2 = new String[vector2.size()];

        for (int i = 0; i < vector2.size(); i++) {
            choices2[i] = vector2.get(i).get_name();
        }

        builder.setTitle(alert.get_captionText());
        // One or two items become buttons: item 0 is the negative button and item 1 the positive
        // one. Three or more become a single-choice list with item 0 preselected.
        if (choices2.length <= 2) {
            // 1st item becomes negative
            builder.setNegativeButton(choices2[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    controller.getBrowserHolder().browseContextMenuItem(0);
                    dialog.dismiss();
                }
            });
            if (choices2.length == 2) {
                // 2nd item becomes positive
                builder.setPositiveButton(choices2[1], new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        controller.getBrowserHolder().browseContextMenuItem(1);
                        dialog.dismiss();
                    }
                });
            }
        } else {
            builder.setSingleChoiceItems(choices2, 0, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // browse or edit item if its not a info
                    final BrowserRow selectedRow = new BrowserRow(vector2.get(item));

                    // Browsable or invokable rows are sent back to the controller by index.
                    // Editable rows open a second dialog. Other rows only close the list.
                    if (selectedRow.isBrowsable() || selectedRow.isInvokable()) {
                        controller.getBrowserHolder().browseContextMenuItem(item);
                    } else if (selectedRow.isEditable()) {
                        switch (selectedRow.get_editType()) {
                            case eEditTypeString:
                            case eEditTypePassword:
                                final AlertBuilder editNameBuilder = new AlertBuilder(MainActivity.this);
                                // The row name carries its current value. For a name of "Name:
                                // Kitchen" with edit data "Kitchen", the title becomes "Name".
                                editNameBuilder.setTitle(selectedRow.get_name().replace(": " +
                                        selectedRow.get_editData(), ""));
                                editNameBuilder.setNegativeButton(android.R.string.no,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                                dialog.cancel();
                                            }
                                        });
                                // Password rows pass their stored value through
                                // PlaybackUtils.decrypt() before editing. The positive button
                                // encrypts the typed text again before sending it.
                                if (selectedRow.get_editType() == RowEditType.eEditTypePassword) {
                                    editNameBuilder.setPasswordMode(true);
                                    // Password rows are shown through
                                    // app.browser.PlaybackUtils.decrypt() and in password mode.
                                    editNameBuilder.showEditText(app.browser.PlaybackUtils.decrypt(selectedRow.get_editData()));
                                } else {
                                    editNameBuilder.showEditText(selectedRow.get_editData());
                                }
                                editNameBuilder.setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                                String pwd = selectedRow.get_editType() ==
                                                        RowEditType.eEditTypePassword ?
                                                        app.browser.PlaybackUtils.encrypt(editNameBuilder.getInputText().toString()) :
                                                        editNameBuilder.getInputText().toString();
                                                // The edited value is written back through the
                                                // controller's browser at the same row index used to
                                                // build the list.
                                                controller.getBrowser().
                                                        setContextMenuItem(item, pwd);
                                                dialog.dismiss();
                                            }
                                        });

                                editNameBuilder.create().show();
                                break;

                            default:
                                break;
                        }
                    }
                    // The list closes on every choice, including when the edit dialog has just
                    // been shown on top of it.
                    dialog.dismiss();
                }
            });
        }
        return builder.create();
    }

    /**
     * If the settings drawer is open it closes. Otherwise it opens, closing the speaker drawer
     * first so the two never overlap.
     */
    public void resetDrawers() {
        if (isRightDrawerOpen()) {
            closeRightDrawer();
        } else {
            if (isLeftDrawerOpen()) {
                closeLeftDrawerIfOpen();
            }
            openRightDrawer();
        }
    }

    public void resetLeftDrawer() {
        if (isLeftDrawerOpen()) {
            closeLeftDrawerIfOpen();
        } else {
            openLeftDrawer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result marks this resume as a return from a child activity, which keeps onResume()
        // from launching the top screen again.
        mResultReceived = true;
        // result of TopScreenActivity
        if (requestCode == 10) {
            // The old step is dropped before reading the choice, so a cancelled top screen leaves
            // no step pending.
            pendingAction = 0;
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra yields 0, which matches no button and falls to default.
                switch (data.getIntExtra("com.zennolor.musiccontrol.ui.activity.TopScreenActivity.EXTRA_ACTION_ID", 0)) {
                    case R.id.topHomeNetworkControlButton: {
                        GroupGuidanceDialog.newInstance(homeMenuFragment, false).
                                show(getSupportFragmentManager(), "GroupGuidanceDialogFragment");
                        break;
                    }
                    case R.id.topBluetoothButton: {
                        // The pendingAction values set here (12, 1, 9) are replayed by onResume()
                        // after this method returns, because results are delivered before
                        // onResume().
                        pendingAction = 12;
                        break;
                    }
                    case R.id.topMultiMusicButton: {
                        Intent intent = new Intent(this, NoMultipleSpeakerMessageActivity.class);
                        startActivityForResult(intent, 11);
                        break;
                    }
                    case R.id.topPlayMusicButton: {
                        pendingAction = 1;
                        break;
                    }
                    case R.id.topBrowseSpeakersButton: {
                        pendingAction = 9;
                        break;
                    }
                    case R.id.topWifiSettingsButton: {
                        Intent intent = new Intent(this, WiFiSettingActivity.class);
                        startActivityForResult(intent, 12);
                        break;
                    }
                    case R.id.topStereoPairingButton: {
                        StereoPairingDialog.newInstance(homeMenuFragment,
                                StereoPairingDialog.PairingMode.StartStereoPairing).
                                show(getSupportFragmentManager(), "StereoPairingDialogFrag");
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // result of NoMultipleSpeakerMessageActivity
        else if (requestCode == 11) {
            // This result code clears the flag set above, so the next onResume() may show the top
            // screen again.
            if (resultCode == -2) {
                mResultReceived = false;
            } else if (resultCode == RESULT_CANCELED) {
                Intent intent = new Intent(this, TopScreenActivity.class);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only works with no tour running; during a tour a toast explains instead. In drag
        // mode the cancel-playlist dialog is shown, and handleBack() still runs after it.
        if (PmsApplication.getBaseCounter() == 0) {
            if (isSongSelectActive()) {
                MessageDialog2 dialog = MessageDialog2.newInstance(null, getString(R.string.song_cancel_playlist), true);
                dialog.show(getSupportFragmentManager(), "cancel_playlist_dialog");
            }
            handleBack();
        } else ToastHelper.getInstance().showToast(this, R.string.test_wizard_key_back, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playbackViewModel = ViewModelProviders.of(this, ViewModelFactories.INSTANCE.provide(this)).get(PlaybackViewModel.class);

        // A non-null value means this creation follows a configuration change, since
        // onRetainCustomNonConfigurationInstance() always returns an object. onResume() then skips
        // the top screen.
        mHadRetainedState = (getLastNonConfigurationInstance() != null);
        mLeaveHint = (savedInstanceState != null) && savedInstanceState.getBoolean(EXTRA_LEAVE_HINT, false);
        mResultReceived = false;

        // allow showing dialogs now
        PmsApplication application = (PmsApplication) getApplication();
        // Called before any fragment is attached, so dialogs raised during setup are allowed.
        application.allowDialogs();

        // Large screens may rotate and choose the layout from the current orientation. Other
        // devices are locked to portrait and always use activity_main.
        if (UiUtil.isLargeScreen(this)) {
            // enable rotation on tablets
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutId = R.layout.activity_main;
            } else {
                layoutId = R.layout.activity_main_landscape;
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            layoutId = R.layout.activity_main;
        }
        setContentView(layoutId);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment;
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // Each container follows the same pattern: keep a fragment of the expected type, otherwise
        // remove whatever is there and add a new one. All changes go into the single transaction
        // committed below.
        fragment = supportFragmentManager.findFragmentById(R.id.left_drawer);
        if (fragment instanceof SpeakerFragment) {
            speakerFragment = (SpeakerFragment) fragment;
        } else {
            if (fragment != null) transaction.remove(fragment);
            speakerFragment = SpeakerFragment.newInstance();
            transaction.add(R.id.left_drawer, speakerFragment);
        }
        speakerFragment.setRefreshListener(this);

        fragment = supportFragmentManager.findFragmentById(R.id.slide_drop_fragment);
        if (fragment instanceof SideDropFragment) {
            sideDropFragment = (SideDropFragment) fragment;
        } else {
            if (fragment != null) transaction.remove(fragment);
            sideDropFragment = SideDropFragment.newInstance();
            transaction.add(R.id.slide_drop_fragment, sideDropFragment);
        }

        fragment = supportFragmentManager.findFragmentById(R.id.topLeftLabel_screen_fragment);
        if (fragment instanceof HomeMenuFragment) {
            homeMenuFragment = (HomeMenuFragment) fragment;
        } else {
            if (fragment != null) transaction.remove(fragment);
            homeMenuFragment = HomeMenuFragment.newInstance();
            transaction.add(R.id.topLeftLabel_screen_fragment, homeMenuFragment);
        }

        // Only the portrait layout has the action dialog wrapper and the overlay fragment.
        if (layoutId == R.layout.activity_main) { // portrait mode!
            // set root browse_container_wrapper fragment
            Fragment browseContainerWrapperFragment = supportFragmentManager.findFragmentById(R.id.browse_container_wrapper);
            if (!(browseContainerWrapperFragment instanceof ActionDialogFragment)) {
                if (browseContainerWrapperFragment != null)
                    transaction.remove(browseContainerWrapperFragment);
                transaction.replace(R.id.browse_container_wrapper, ActionDialogFragment.getServiceSession());
            }

            // set overlay fragment
            Fragment overlayFragment = supportFragmentManager.findFragmentById(R.id.overlay_fragment);
            if (overlayFragment instanceof MainOverlayFragment) {
                this.overlayFragment = (MainOverlayFragment) overlayFragment;
            } else {
                if (overlayFragment != null) {
                    transaction.remove(overlayFragment);
                }
                this.overlayFragment = MainOverlayFragment.newInstance();
                transaction.replace(R.id.overlay_fragment, this.overlayFragment);
            }
        } else {
            // Landscape
            Fragment browseContainerWrapperFragment = supportFragmentManager.findFragmentById(R.id.browse_container_wrapper);
            // In landscape any fragment restored into the wrapper container from a portrait
            // instance is removed.
            if (browseContainerWrapperFragment != null) {
                Log.d(TAG, "onCreate: R.id.browse_container_wrapper = [" + browseContainerWrapperFragment + "] in Landscape");
                transaction.remove(browseContainerWrapperFragment);
            }
            // set menu fragment
            Fragment overlayFragment = supportFragmentManager.findFragmentById(R.id.overlay_fragment);
            // Landscape puts a MainMenuFragment in the overlay container, so the overlayFragment
            // field is not assigned on this path.
            if (!(overlayFragment instanceof MainMenuFragment)) {
                if (overlayFragment != null) {
                    transaction.remove(overlayFragment);
                }
                transaction.replace(R.id.overlay_fragment, MainMenuFragment.newInstance());
            }
        }

        // set queue list fragment
        fragment = supportFragmentManager.findFragmentById(R.id.queue_fragment_wrapper);
        if (fragment instanceof QueueListFragment) {
            this.queueFragment = (QueueListFragment) fragment;
        } else {
            if (fragment != null) transaction.remove(fragment);
            this.queueFragment = QueueListFragment.newInstance();
            transaction.replace(R.id.queue_fragment_wrapper, this.queueFragment);
        }

        // set browse fragment
        fragment = supportFragmentManager.findFragmentById(R.id.browse_container);
        if (fragment instanceof BrowseFragment) {
            browseFragment = (BrowseFragment) fragment;
        } else {
            if (fragment != null) transaction.remove(fragment);
            browseFragment = BrowseFragment.newInstance();
            // The "BrowseFragment" tag lets other code find this fragment by tag as well as by
            // container.
            transaction.replace(R.id.browse_container, browseFragment, "BrowseFragment");
        }

        // commitAllowingStateLoss() lets the commit go through even if the state has already been
        // saved; the fragments are rebuilt on the next creation anyway.
        transaction.commitAllowingStateLoss();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_base_layout_wrapper);
        final FrameLayout speakerContainer = (FrameLayout) findViewById(R.id.left_drawer);
        @SuppressWarnings("unused")
        final FrameLayout setting_container = (FrameLayout) findViewById(R.id.topLeftLabel_screen_fragment);
        // Tour steps tied to the speaker drawer advance here. Opening moves 1 to 2, closing moves
        // 2 to 3 and 9 to 10. Opening also starts a device sync when no blocking dialog applies.
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Only the speaker container counts. The settings drawer of the same layout never
                // advances the tour.
                if (drawerView == speakerContainer) {
                    if (PmsApplication.getBaseCounter() == 2) {
                        PmsApplication.setCounter(3);
                    } else if (PmsApplication.getBaseCounter() == 9) {
                        PmsApplication.setCounter(10);
                    }
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (drawerView == speakerContainer) {
                    if (PmsApplication.getBaseCounter() == 1) {
                        PmsApplication.setCounter(2);
                    }

                    // A replayed step 9 or 2 is applied here, after the drawer has finished
                    // opening. pendingAction is then reset so it runs once.
                    if (pendingAction == 9 || pendingAction == 2) {
                        PmsApplication.setCounter(pendingAction);
                        pendingAction = 0;
                    }

                    // The checks run in order and stop at the first that returns true, so at most
                    // one of them acts before the sync is skipped.
                    PlaybackService service = getPlaybackService();
                    // request sync only if no dialogs are blocking
                    if (service != null
                            && !speakerFragment.maybeSyncOnResume(service)
                            && !speakerFragment.checkAogTermination()
                            && !speakerFragment.checkHomeControlRegister()
                            && !speakerFragment.checkGroupGuidance()
                            && !speakerFragment.checkStereoPairing()
                            && !speakerFragment.noDialogShown()) {
                        startSync(service);
                    }

                }
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                hideKeyboard();
                // Sliding the speaker drawer while a playlist is being built by drag is refused. A
                // confirmation appears and the drawer is forced closed. onPositiveClick() reopens
                // it if the user confirms.
                if (drawerLayout.isDrawerVisible(Gravity.LEFT) && isSongSelectActive()) {
                    MessageDialog2 dialog = MessageDialog2.newInstance(null, getString(R.string.song_cancel_playlist), true);
                    dialog.show(getSupportFragmentManager(), "slide_cancel_playlist_dialog");
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

        };

        drawerLayout.addDrawerListener(drawerListener);

        // The sliding layer is optional. Its listener updates the overlay and the side-drop
        // fragment whenever a drag settles or goes idle, but only while the service is bound.
        View slidingDrawer = findViewById(R.id.sliding_drawer_layout_wrapper);
        if (slidingDrawer instanceof DrawerLayout2) {
            this.slidingDrawer = (DrawerLayout2) slidingDrawer;
            this.slidingDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    PlaybackService service = getPlaybackService();
                    if (service != null) {
                        hideKeyboard();

                        // Only settling and idle states update the overlay, not every dragging
                        // step, so the position is recomputed once per gesture end.
                        if (newState == DrawerLayout.STATE_SETTLING || newState == DrawerLayout.STATE_IDLE) {
                            updateOverlayState();
                            if (MainActivity.this.slidingDrawer.areAllDrawersClosed()) {
                                sideDropFragment.onDrawersClosed(service);
                            } else {
                                sideDropFragment.onDrawersOpened(service);
                            }
                        }
                    }
                }
            });
        }

        // set wizard view holder
        wizardLayout = (WizardViewHolderLayout) findViewById(R.id.wizard_placeholder_view_holder);
        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the counter to 0 selects the step that stateObserver handles by
                // unlocking the drawers and hiding the backdrop.
                PmsApplication.setCounter(0);
            }
        });
        // a running wizard step is postponed and restarted later
        pendingAction = PmsApplication.getBaseCounter();
        // The counter is reset at once so no step draws against a layout that is not ready.
        // onResume() restores it from pendingAction after layout.
        if (pendingAction != 0) PmsApplication.setCounter(0);
    }

    @Override
    protected void onDestroy() {

        // The device map is saved before the service listeners are removed and before
        // super.onDestroy().
        PmsApplication.getMusicSettings().saveDeviceMap();
        PlaybackService service = getPlaybackService();
        if (service != null) {
            service.getPlaylistController().removeAllQueuesListener(allQueuesListener);
            service.removePlaybackListener(playerListener);
        }
        super.onDestroy();
        // Media buttons are released only on destroy, not on pause, so they keep reaching
        // RemoteControlReceiver while the activity is in the background.
        unregisterMediaButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with a data URI makes a shown content-selection fragment reselect its current
        // item. Intents without data are otherwise ignored.
        if (intent != null && intent.getData() != null) {
            Fragment torleniaFragment = getSupportFragmentManager().findFragmentByTag("SelectTorleniaContentFra");
            if (torleniaFragment instanceof SelectTorleniaContentFragment) {
                SelectTorleniaContentFragment fr = (SelectTorleniaContentFragment) torleniaFragment;
                fr.reselectCurrent();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaybackService service = getPlaybackService();
        if (service != null) {
            service.saveLastDevice();
            // The wait dialog covers the save. allQueuesListener.onAllQueuesSaved() dismisses it,
            // as does onSaveInstanceState().
            showWaitDialog(getString(R.string.saving_playlist));

            service.getPlaylistController().saveAllQueues();

            service.getDeviceRegistry().saveBluetoothNames();
        }
        // The controller listener is dropped while paused. onResume() or
        // notifyFragmentsServiceBound() attach it again.
        if (activeController != null) {
            activeController.removeMessageListener(MainActivity.this);
            activeController = null;
        }

        unregisterBroadcasts();
        // stopping observation here pairs with addActivityObserver() in onResume(), so the overlay
        // is only redrawn while in the foreground.
        PmsApplication.removeActivityObserver(stateObserver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0, used by permissionReceiver, is handled. Only the first result
        // decides between the granted and denied broadcasts.
        if (requestCode == 0 && grantResults.length > 0) {
            Intent intent = new Intent();
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent.setAction(ACTION_PERMISSION_GRANTED);
            } else {
                intent.setAction(ACTION_PERMISSION_DENIED);
            }
            // LocalBroadcastManager keeps one instance per process, so this reaches receivers
            // registered through the application context as well.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Read in onResume(): a restart without a leave hint, as when returning from a child
        // activity, does not show the top screen.
        mRestarted = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A playlist already loaded makes any leftover loading dialog unnecessary.
        if (PlaylistStatus.isLoaded()) dismissWaitDialog();

        registerMediaButton();

        PmsApplication.getMusicSettings().unregisterPlayers();

        // Draws the overlay for the current counter before subscribing, so a step changed while
        // paused is shown at once.
        stateObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
        PmsApplication.addActivityObserver(stateObserver);

        // restart a postponed wizard step once the layout is ready
        if (PmsApplication.getBaseCounter() == 0 && pendingAction != 0) {
            // The replay waits for the first layout pass so drawer positions and view sizes are
            // valid. The listener removes itself, so it runs once per resume.
            drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    PlaybackService service = getPlaybackService();
                    if (service != null) {
                        // The service is already here, so a flag left over from an earlier resume
                        // is cleared and notifyFragmentsServiceBound() will not replay again.
                        resumePending = false;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        if (pendingAction == 7) {
                            closeDrawers(false);
                            updateOverlayState();
                            sideDropFragment.onDrawersClosed(service);
                        } else {
                            openAllDrawers(false);
                            updateOverlayState();
                            sideDropFragment.onDrawersOpened(service);
                        }
                        if (pendingAction == 9 || pendingAction == 2) {
                            openLeftDrawer();
                        } else {
                            if (anchorPosition[0] == 0 && anchorPosition[1] == 0) {
                                // wait until setAnchorPositions() is called
                                pendingReturn = true;
                            } else {
                                PmsApplication.setCounter(pendingAction);
                                pendingAction = 0;
                            }
                        }
                    } else {
                        // notifyFragmentsServiceBound() runs this once the service is available
                        resumePending = true;
                    }
                }
            });
        }

        // The top screen opens only when the preference allows it (default true) and no tour step
        // is pending or running. There must also be no retained instance, onStart() must have run,
        // and no activity result may be pending. A restart only counts if onUserLeaveHint() set
        // mLeaveHint.
        boolean showTopScreen = PrefUtil.getBooleanPref(this, "ShowTopScreen", true);

        if (pendingAction != 0 || PmsApplication.getBaseCounter() != 0) showTopScreen = false;
        if (mHadRetainedState) showTopScreen = false;
        if (!mStarted) showTopScreen = false;
        if (mResultReceived) showTopScreen = false;
        // Example: press Home, then reopen. onUserLeaveHint(), onRestart() and onStart() leave
        // mStarted, mRestarted and mLeaveHint true, so the top screen opens. Returning from
        // settings instead leaves mLeaveHint false and skips it.
        if (mRestarted && !mLeaveHint) {
            showTopScreen = false;
        }

        // When the top screen opens, the flags are not reset here. Its result sets
        // mResultReceived, which blocks the next check, and that pass then resets everything.
        if (showTopScreen) {
            Intent intent = new Intent(this, TopScreenActivity.class);
            startActivityForResult(intent, 10);
        } else {
            mStarted = false;
            mRestarted = false;
            mLeaveHint = false;
            mResultReceived = false;
            mHadRetainedState = false;
        }

        // The controller is looked up again on every resume, because the target device may have
        // changed while paused.
        if (activeController != null) {
            activeController.removeMessageListener(this);
            activeController = null;
        }

        PlaybackService service = getPlaybackService();
        if (service != null) {
            PlaybackController controller = findControllerFor(service.getTargetDevice());
            if (controller != null) {
                activeController = controller;
                controller.addMessageListener(this);
            }
        }

        registerBroadcasts();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Any non-null object is retained across a configuration change, which is what onCreate()
        // tests for.
        return new Object();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The dialog is dismissed before super saves fragment state, so it is neither saved nor
        // restored.
        dismissWaitDialog();
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_LEAVE_HINT, mLeaveHint);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared again in onResume() unless the top screen is launched, so it marks a resume that
        // follows a fresh start.
        mStarted = true;

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Set when the user leaves through Home or the task switcher. handleBack() also sets it
        // when it moves the task back.
        mLeaveHint = true;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public QueueListFragment.ViewBounds getQueueCountBounds() {
        return queueFragment.getCountViewBounds();
    }

    public MainOverlayFragment.AnchorBounds getOverlayAnchorBounds() {
        return overlayFragment.getAnchorBounds();
    }

    public SideDropFragment getSideDropFragment() {
        // Looks the fragment up in the manager each time rather than returning the
        // sideDropFragment field.
        return (SideDropFragment) getSupportFragmentManager().findFragmentById(R.id.slide_drop_fragment);
    }

    public boolean isDrawerMoving() {
        DrawerLayout2 slidingDrawer = this.slidingDrawer;
        // True while a sliding drawer is being dragged or settling. False when the sliding layer
        // is absent.
        return (slidingDrawer != null && slidingDrawer.getDrawerState() != DrawerLayout.STATE_IDLE);
    }

    public boolean isDrawersIdle() {
        DrawerLayout2 slidingDrawer = this.slidingDrawer;
        // True only when neither side is opening and each side is closed or already closing. A
        // missing sliding layer gives false.
        return (slidingDrawer != null && !slidingDrawer.isDrawerOpening(Gravity.LEFT) && !slidingDrawer.isDrawerOpening(Gravity.RIGHT) && (!slidingDrawer.isDrawerOpen(Gravity.LEFT) || slidingDrawer.isDrawerClosing(Gravity.LEFT)) && (!slidingDrawer.isDrawerOpen(Gravity.RIGHT) || slidingDrawer.isDrawerClosing(Gravity.RIGHT)));
    }

    public void openAllDrawers(boolean animate) {
        hideKeyboard();

        DrawerLayout2 slidingDrawer = this.slidingDrawer;
        if (slidingDrawer != null) {
            slidingDrawer.openAllDrawers(animate);
        }
    }

    @Override
    public void onLauncherItemSelected(SourceListAdapter.ItemType itemType, Device device, Selector selector,
                                       LauncherItem item, String title) {
        // Choosing a launcher item advances steps 3 to 4 and 10 to 11 on the next loop pass, while
        // step 12 jumps straight to 7.
        if (PmsApplication.getBaseCounter() == 3) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PmsApplication.setCounter(4);
                }
            });
        } else if (PmsApplication.getBaseCounter() == 10) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PmsApplication.setCounter(11);
                }
            });
        } else if (PmsApplication.getBaseCounter() == 12) {
            PmsApplication.setCounter(7);
        }
    }

    /**
     * If there is a message received, display it with the message dialog if the device is the active
     * device.
     */
    @Override
    public void onMessageReceived(PlaybackController controller, Message data) {
        // Messages are ignored unless they come from the controller of the service's current
        // target device, checked again here against a fresh lookup.
        if (controller == null) {
            return;
        }
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        Device target = service.getTargetDevice();
        if (target == null) {
            return;
        }

        if (findControllerFor(target) == controller) {
            String messageId = data.get_messageId();
            // Two message ids get dedicated dialogs: the skip-limit one also updates the side-drop
            // fragment, and the shuffle-denied one shows its own dialog. Any other message shows
            // its text in a plain message dialog.
            if (TextUtils.equals(messageId, "skipLimitReached")) {
                TorleniaInfoDialog.Companion.create().show(getSupportFragmentManager(), null);
                // The fragment update is posted to the UI thread because this callback may arrive
                // on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sideDropFragment.onSkipLimitReached();
                    }
                });
            } else if (TextUtils.equals(messageId, "spotifyShuffleDenied")) {
                ShuffleDeniedDialog.newInstance().show(getSupportFragmentManager(), null);
            } else {
                MessageDialog2.newInstance(
                        null, data.get_messageText(), false)
                        .show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * If there is an alert received, display it with the alert dialog if the device is the active
     * device.
     */
    @Override
    public void onAlertReceived(PlaybackController controller, Alert data) {
        if (controller == null) {
            return;
        }
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        Device target = service.getTargetDevice();
        if (target == null) {
            return;
        }
        if (findControllerFor(target) == controller) {
            // The alert is parked in fields and the PositionDialog is shown. createDialog() later
            // builds the choices from these fields.
            pendingAlertSource = controller;
            pendingAlert = data;
            PositionDialog.Companion.create(-1).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onMenuReceived(PlaybackController controller, ContextMenu data) {
        // not interested
    }

    @Override
    public void onPositiveClick(String tag) {
        PlaybackService service = getPlaybackService();
        if (service != null) {
            // The tags match the ones given when the cancel dialogs were shown. Both cancel the
            // playlist being built, and the slide variant then reopens the speaker drawer that
            // onDrawerSlide() had closed.
            if (tag.equals("cancel_playlist_dialog")) {
                browseFragment.cancelPlaylistAndReturn(service);
            } else if (tag.equals("slide_cancel_playlist_dialog")) {
                browseFragment.cancelPlaylistAndReturn(service);
                openLeftDrawer();
            }
        }
    }

    @Override
    public void onNegativeClick(String tag) {

    }

    /**
     * Anchors come from the layout that owns the tour targets. secondAnchorPosition is the centre
     * of the step 1 wipe. A step deferred through pendingReturn is applied here once the positions
     * are known.
     */
    public void setAnchorPositions(int a1, int a2, int b1, int b2) {
        anchorPosition[0] = a1;
        anchorPosition[1] = a2;
        secondAnchorPosition[0] = b1;
        secondAnchorPosition[1] = b2;
        // run the wizard step that waited for the anchor positions
        if (pendingReturn) {
            // Step 9 is excluded because the speaker drawer's onDrawerOpened() applies it.
            if (pendingAction != 0 && pendingAction != 9) {
                PmsApplication.setCounter(pendingAction);
                pendingAction = 0;
            }
        }
        // reset
        pendingReturn = false;
    }

    @Override
    public void onPlayRequested(BrowserWorker.SearchType searchType, ContentItem item) {
        int baseCounter = PmsApplication.getBaseCounter();

        // Only steps 4, 5, 6 and 8 react to a play request. The item's fields may override the
        // reported search type before the next step is chosen.
        if (baseCounter == 4
                || baseCounter == 5
                || baseCounter == 6
                || baseCounter == 8) {

            if (!TextUtils.isEmpty(item.getAlbum())) {
                searchType = BrowserWorker.SearchType.ALBUM;
            }

            // The title check runs last, so it wins. An item with album "A" and title "T" becomes
            // TRACK and leads to step 6. Album only gives ALBUM and step 5. ARTIST gives step 8.
            if (!TextUtils.isEmpty(item.getTitle())) {
                searchType = BrowserWorker.SearchType.TRACK;
            }

            Runnable r = null;
            switch (searchType) {
                case TRACK:
                    r = new Runnable() {
                        @Override
                        public void run() {
                            PmsApplication.setCounter(6);
                        }
                    };
                    break;
                case ALBUM:
                case ALBUM_AND_ARTIST:
                    r = new Runnable() {
                        @Override
                        public void run() {
                            PmsApplication.setCounter(5);
                        }
                    };
                    break;
                case ARTIST:
                    r = new Runnable() {
                        @Override
                        public void run() {
                            PmsApplication.setCounter(8);
                        }
                    };
                    break;
                default:
                    break;
            }
            // The counter change is posted, so it happens after the current play handling returns.
            if (r != null) this.handler.post(r);
        }
    }

    @Override
    public void onDeviceUpdated(McuDevice entry, Selector selector) {
        int baseCounter = PmsApplication.getBaseCounter();
        // A device update during step 10 or 11 jumps the tour to step 7.
        if (baseCounter == 10 || baseCounter == 11) {
            PmsApplication.setCounter(7);
        }
    }

    static {
        // The native libraries load when the class is initialized, before any instance exists,
        // with c++_shared first because it precedes StreamSDKConLib.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("StreamSDKConLib");
        } catch (Exception e) {
            // loading failures are ignored
        }
    }

    @Override
    public void onDeviceNamed(@NonNull Device device, @NonNull String newName) {

    }

    @Override
    public boolean canHandle(ContentItem item) {
        // During step 6 the item is declined and the tour moves to step 7. Otherwise every item is
        // accepted.
        if (PmsApplication.getBaseCounter() == 6) {
            PmsApplication.setCounter(7);
            return false;
        }
        return true;
    }

    /**
     * Both callbacks close the wait dialog opened in onPause() or notifyFragmentsServiceBound()
     * for saving or loading the queues.
     */
    private final QueueManager.AllQueuesListener allQueuesListener = new QueueManager.AllQueuesListener() {

        @Override
        public void onAllQueuesSaved() {
            dismissWaitDialog();
        }

        @Override
        public void onAllQueuesLoaded() {
            dismissWaitDialog();
        }
    };
    /**
     * The controller whose messages this activity receives. It is swapped in onResume(),
     * notifyFragmentsServiceBound() and the device callbacks below, always detaching the old one
     * first.
     */
    private PlaybackController activeController = null;
    /**
     * Most player events are ignored. Device changes rebind activeController, a selector change
     * shows a wait dialog, and a finished search dismisses it.
     */
    private final PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onPowerChanged(boolean power) {
            // do nothing
        }

        @Override
        public void onReady() {
            // do nothing
        }

        @Override
        public void onStopped() {
            // do nothing
        }

        @Override
        public void onConnecting() {
            // do nothing
        }

        @Override
        public void onFinished() {
            // do nothing
        }

        @Override
        public void onPaused() {
            // do nothing
        }

        @Override
        public void onPlaylistUpdated(Object[] items) {
            // do nothing
        }

        @Override
        public void onDeviceAdded(Device device) {
            if (activeController != null) {
                activeController.removeMessageListener(MainActivity.this);
                activeController = null;
            }
            // The controller follows the device named in the event, which may differ from the
            // service's target device used elsewhere.
            PlaybackController controller = findControllerFor(device);
            if (controller != null) {
                activeController = controller;
                controller.addMessageListener(MainActivity.this);
            }
        }

        @Override
        public void onDeviceRemoved() {
            // do nothing
        }

        @Override
        public void onDeviceError(StatusCode statusCode, Device device) {
            if (activeController != null) {
                activeController.removeMessageListener(MainActivity.this);
                activeController = null;
            }
            PlaybackController controller = findControllerFor(device);
            if (controller != null) {
                activeController = controller;
                controller.addMessageListener(MainActivity.this);
            }
        }

        @Override
        public void onDeviceResult(StatusCode statusCode, Device device) {
            if (activeController != null) {
                activeController.removeMessageListener(MainActivity.this);
                activeController = null;
            }
            PlaybackController controller = findControllerFor(device);
            if (controller != null) {
                activeController = controller;
                controller.addMessageListener(MainActivity.this);
            }
        }

        @Override
        public void onRetryRequested() {
            // do nothing
        }

        @Override
        public void onCommandResult(StatusCode statusCode) {
            // do nothing
        }

        @Override
        public void onStarted() {
            // do nothing
        }

        @Override
        public void onSelectorChanged(Selector selector) {
            // The dialog has no message text and stays up until onSearchDone() or another dismiss
            // path closes it.
            showWaitDialog(null);
        }

        @Override
        public void onPlayTimeUpdated(StatusCode statusCode, long l) {

        }

        @Override
        public void onVolumeChanged(boolean changed) {

        }

        @Override
        public void onMuteChanged(boolean changed) {

        }

        @Override
        public void onUnsupported() {

        }

        @Override
        public void onSpeakerResult(StatusCode statusCode, boolean b, int i, int i1) {

        }

        @Override
        public void onStateChanged(PlaybackState playbackState) {

        }

        @Override
        public void onSearchDone() {
            dismissWaitDialog();
        }

        @Override
        public void onDeviceStateChanged(boolean a, Device device) {

        }
    };
    /**
     * Both positions stay at 0 until setAnchorPositions() runs. The replay code treats {0,0} as
     * not yet known.
     */
    private final int[] anchorPosition = new int[2];
    private final int[] secondAnchorPosition = new int[2];

    /**
     * The activity's UI state.
     */
    private Screen currentScreen() {
        // The checks run in priority order: the base speaker drawer, then settings, then the
        // sliding layer, then the side-drop panels. The first match wins, and PLAYING is the
        // fallback.
        if (isLeftDrawerOpen()) {
            return Screen.SPEAKER;
        }
        if (isRightDrawerOpen()) {
            return Screen.SETTING;
        }

        DrawerLayout2 slidingDrawer = this.slidingDrawer;
        if (slidingDrawer instanceof DoubleVerticalSlidingDrawerLayout) {
            if (slidingDrawer.isDrawerOpen(Gravity.LEFT) || slidingDrawer.isDrawerOpening(Gravity.LEFT)) {
                return Screen.BROWSE;
            }
            if (slidingDrawer.isDrawerOpen(Gravity.RIGHT) || slidingDrawer.isDrawerOpening(Gravity.RIGHT)) {
                // With only the right sliding drawer showing, the screen counts as QUEUE if a left
                // drawer exists and as BROWSE otherwise.
                if (slidingDrawer.isDrawerPresent(Gravity.LEFT)) {
                    return Screen.QUEUE;
                }
                return Screen.BROWSE;
            }
        }
        if (sideDropFragment.isVolumeSettingShown()) {
            return Screen.VOLUME_SETTING;
        }
        if (sideDropFragment.isReStreamingSelectorShown()) {
            return Screen.RE_STREAMING_SELECTOR;
        }
        return Screen.PLAYING;
    }

    /**
     * Returns the controller that belongs to the device, or null.
     */
    @Nullable
    private PlaybackController findControllerFor(@Nullable Device target) {
        if (target == null) {
            return null;
        }
        // Only the speakers that head a zone (AllPlay, MCU, Torlenia) have a controller, found by
        // the device name.
        if (target.isAllPlay() || target.isMcu() || target.isTorlenia()) {
            // The controller is reached by matching the device name to a group. Only entries that
            // are PlayerProviders yield one, so other entries give null.
            ContentEntry entry = PlaybackUtils.findGroupByName(target.getName());
            if (entry instanceof PlayerProvider) {
                return ((PlayerProvider) entry).getPlayer();
            }
        }
        return null;
    }

    /**
     * Each value selects one branch in handleBack().
     */
    private enum Screen {
        TUTORIAL,
        SPEAKER_TUTORIAL,
        BROWSE,
        QUEUE,
        PLAYING,
        SPEAKER,
        SETTING,
        VOLUME_SETTING,
        RE_STREAMING_SELECTOR
    }

    /**
     * The action name is matched exactly by LocalBroadcastManager when openLinkReceiver is
     * registered in onResume().
     */
    private final IntentFilter openLinkFilter = new IntentFilter("openLink_filter");

    /**
     * Opens the link sent with the broadcast, if an activity can handle it.
     */
    private final BroadcastReceiver openLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // An empty or missing "openLink" extra is ignored.
                String link = intent.getStringExtra("openLink");
                if (!TextUtils.isEmpty(link)) {
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // The view intent is started only if some activity resolves it, which avoids
                    // an ActivityNotFoundException for links nothing can open.
                    if (getPackageManager().resolveActivity(openLinkIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(openLinkIntent);
                    }
                }
            }
        }
    };

    private final IntentFilter permissionFilter = new IntentFilter(ACTION_REQUEST_PERMISSION);

    /**
     * Answers ACTION_REQUEST_PERMISSION by asking for audio read access with request code 0. The
     * answer comes back through onRequestPermissionsResult().
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // From API 33 the granular READ_MEDIA_AUDIO permission is requested. Earlier versions
            // use READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 0);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
    };

}
