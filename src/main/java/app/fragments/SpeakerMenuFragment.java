/*
 * Shows and edits the settings of one speaker inside SpeakerSettingsActivity. The fragment
 * resolves its speaker from a list position or an id stored in its arguments. bindViews then finds
 * every row and wires it to LiveData from an activity-scoped PlayerViewModel, and rows are bound
 * only when the capability objects the model publishes (FunctionStatus, FunctionStatus2,
 * TechnicsExtendedMenuCapability) report them. Choices made in the many dialogs come back through
 * the listener interfaces implemented here and go to setters on the model. onResume and onPause
 * add and remove device, zone and command listeners and start or stop per-player polling, and a
 * two-finger horizontal swipe asks the activity to page to the neighbouring speaker.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;

import view.binding.CheckBoxBinding;
import view.binding.CheckedChangeListener;
import view.binding.PositionClickListener;
import view.binding.TextBinding;
import view.binding.TextBindingListener;

import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;
import com.zennolor.musiccontrol.ui.widget.MarqueeTextView;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import R.DebugLog;
import R.MediaUtils;
import R.PlaybackUtils;

import app.device.DeviceEventListener;
import app.device.DeviceManager;
import app.device.SpeakerManager;

import app.dialog.ActionDialog;
import app.dialog.DisplayModeDialog;
import app.dialog.InputDialog;
import app.dialog.EqPresetDialog;
import app.dialog.MessageDialog2;
import app.dialog.OptionsDialog;
import app.dialog.PlayerIconDialog;
import dialog.PresetDialogFragment;
import app.dialog.ResourceChoiceDialog;
import app.dialog.SpeakerMenuDialog;
import app.dialog.SpeakerModeDialog;
import app.dialog.SpeakerModeDialog2;
import app.dialog.ThreeOptionDialog;
import app.dialog.TimeoutDialog;

import feature.FeatureGate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.TypedCommand;

import app.media.Player;

import allplay.AdvanceResult;
import allplay.ConnectionType;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentListener;
import allplay.DeviceRegistry;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;

import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;

import kotlin.Pair;

import app.devices.PlayerViewModel;

/** Settings menu for a single speaker. */
public class SpeakerMenuFragment extends BaseFragment implements InputDialog.OnTextEnteredListener, View.OnClickListener, MultiButtonDialog.ButtonListener, View.OnTouchListener, EqPresetDialog.PresetSelectListener, PlayerIconDialog.PresetSelectionListener, OptionDialogFragment.OptionListener, ChoiceDialogFragment.ChoiceListener, ActionDialog.ActionListener, OptionsDialog.OptionsListener, MessageDialog2.ResultListener {

    /**
     * Label resources for the dual audio row when the first value of the dual audio pair is 0. The
     * second value, 0 to 2, indexes this array; for example a pair (0, 1) shows the label at index
     * 1.
     */
    private final static int[] dualAudioMainLabelIds = {2131690174, 2131690176, 2131690175};
    /**
     * Label resources for the dual audio row for any first value other than 0, indexed the same
     * way; for example a pair (1, 2) shows the entry at index 2.
     */
    private final static int[] dualAudioSubLabelIds = {2131690171, 2131690173, 2131690172};

    /**
     * Host activity, cast in onAttach. onClick uses it to open the detail, registration and home
     * control screens for the current speaker id.
     */
    private SpeakerMenuCallback callback5;

    /**
     * Speakers from all AllPlay groups flattened into one list, rebuilt by refreshSpeakerList. The
     * position argument and the swipe index both refer to this order. It stays null until
     * bindViews creates it, and until then refreshSpeakerList returns without doing anything.
     */
    private ArrayList<MediaItem> speakerList;
    /**
     * Speaker last confirmed by updateSelectedSpeaker. onClick, the rename worker and the icon
     * preset callback all read it, so these actions do nothing, or cannot proceed, until a
     * FunctionStatus2 update has resolved the device.
     */
    private MediaItem currentSpeaker;

    /**
     * Static, so one click timestamp is shared by every instance, and the one-second debounce in
     * isClickAllowed spans all speaker pages rather than just this one.
     */
    private static long lastClickTime = 0;
    /**
     * Set once the offline check has started handling a missing speaker. Repeated zone events
     * while the speaker stays missing therefore schedule at most one timer. It is cleared when the
     * device reappears and on every resume.
     */
    private boolean offlineDialogShown = false;
    
    /**
     * Singleton zone source; speakerManagerListener is added to it in onResume and removed in
     * onPause.
     */
    private SpeakerManager speakerManager;
    /**
     * Created in onCreate on the main thread, so anything posted through it runs on the UI thread.
     * Background rename results and device events reach the views through it.
     */
    private Handler mainHandler;

    /**
     * True between onResume and onPause; registerDeviceListener adds the device listener only
     * while this holds.
     */
    private boolean resumed;
    /**
     * Prevents deviceListener from being added twice, since both onResume and onReady call
     * registerDeviceListener.
     */
    private boolean listenerRegistered;
    /**
     * Set when onActivityCreated finds no DeviceManager yet; onReady then runs bindViews once the
     * manager exists. onDestroyView clears it, so no binding happens against a destroyed view.
     */
    private boolean pendingBind;

    /**
     * Player state from PmsApplication. It is null when loading it throws UnsatisfiedLinkError and
     * after onDestroy, and every use checks for null first.
     */
    private DeviceRegistry registry;

    /**
     * Spinner shown during renames and whenever the model's progress state is true. It is tagged
     * "ProgressDialog" in the child fragment manager, which lets onCreate pick it up again after
     * recreation.
     */
    private TimeoutDialog progressDialog;
    /**
     * Activity-scoped model, assigned only in onActivityCreated. Every binding and dialog callback
     * assumes that step has already run.
     */
    private PlayerViewModel viewModel;

    /**
     * Id of the shown speaker, taken from the arguments or from the chosen list entry. It keys the
     * model's selectSpeaker and loadSpeakerInfo calls and the swipe index lookup.
     */
    private String selectedSpeakerId;
    /**
     * Speaker resolved in bindViews; the offline check and the device-type refresh read its id and
     * name.
     */
    private MediaItem selectedSpeaker;
    /**
     * Pending delayed offline check. Non-null means a check is already scheduled. It is cancelled
     * when the device is found again or when the fragment pauses.
     */
    private Timer autoDismissTimer;

    /**
     * Reacts to zone changes from SpeakerManager. Zone added, shuffle change and zone moved each
     * rerun the offline check; the other callbacks are empty.
     */
    private final SpeakerManager.ZoneListener speakerManagerListener = new SpeakerManager.ZoneListener() {

        @Override
        public void onZoneAdded() {
            // Re-evaluates whether the selected speaker's device can still be found.
            showOfflineDialogIfNeeded();
        }

        @Override
        public void onPlayerRemoved() {
        }

        @Override
        public void onShuffleChanged() {
            showOfflineDialogIfNeeded();
        }

        @Override
        public void onZoneMoved() {
            showOfflineDialogIfNeeded();
        }

        @Override
        public void onPlayerLevelChanged(MediaItem item, int index) {

        }

        @Override
        public void onDeviceChanged(ContentEntry entry) {

        }

        @Override
        public void onPlayerStateChanged(SpeakerGroup group, ContentInfo info) {

        }

        @Override
        public void onLoopModeChanged(SpeakerGroup group, LoopMode mode) {

        }

        @Override
        public void onPlayerActiveChanged(@NonNull MediaItem item, boolean available) {

        }

        @Override
        public void onPlayerPosition(MediaItem mediaItem, int toIndex) {

        }

        @Override
        public void onZoneError(SpeakerGroup group, int direction, AdvanceResult result, String target) {

        }

        @Override
        public void onPlaylistChanged(SpeakerGroup group, Playlist list) {

        }

        @Override
        public void onShuffleModeChanged(SpeakerGroup group, PlayOrder order) {

        }
    };

    /**
     * Background thread started in onResume to refresh the registry. It sets this field back to
     * null when it finishes, so a resume while one is still running does not start a second.
     */
    private Thread renameThread = null;

    /**
     * Listens for device manager events: refreshes the shown speaker name and
     * the speaker list.
     */
    private final DeviceEventListener deviceListener = new DeviceEventListener() {

        @Override
        public void onDeviceTypeChanged(Device.DeviceType type) {
            // The work is posted through mainHandler because the runnable touches views and
            // rebuilds speakerList, both of which must happen on the main thread.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Update the item info
                    if (selectedSpeaker != null) {
                        // The views are null until bindViews has run, so each one is checked
                        // separately.
                        if (speakerTitleView != null) {
                            speakerTitleView.setText(selectedSpeaker.getName());
                        }

                        if (speakerNameView != null) {
                            speakerNameView.setText(selectedSpeaker.getName());
                        }
                    }

                    // Rebuilding the list keeps the swipe positions and the speaker count reported
                    // to the activity in line with the devices now present.
                    refreshSpeakerList();
                }
            });
        }
    };


    /**
     * Requires the host to implement SpeakerMenuCallback; any other context makes attachment fail
     * with ClassCastException.
     */
    private void attachCallback(Context context) {
        if (context instanceof SpeakerMenuCallback) {
            callback5 = (SpeakerMenuCallback)context;
        } else {
            throw new ClassCastException("Callback interface not found");
        }
    }


    /**
     * Debounced check that the selected speaker is still present. When PlaybackUtils cannot find
     * its id, a TimerTask is scheduled for 500 ms later; it rechecks before showing the offline
     * message titled with the speaker name. When the device is found, any pending timer is
     * cancelled and the flag is reset. Example: three zone events within 100 ms while the device
     * is absent schedule only one timer, because after the first event autoDismissTimer is
     * non-null and offlineDialogShown is true.
     */
    private void showOfflineDialogIfNeeded() {
        // Nothing to check before bindViews has resolved a speaker.
        if (null == selectedSpeaker) {
            return;
        }

        String id = selectedSpeaker.getId();
        // An empty id cannot be looked up, so no offline dialog is shown for it.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Presence is decided by looking the id up through PlaybackUtils; a null result counts as
        // offline.
        if (null == PlaybackUtils.findDeviceByName(id)) {
            if (!offlineDialogShown) {
                if (null == autoDismissTimer) {
                    autoDismissTimer = new Timer();
                    // The task runs on the Timer's own background thread, not the UI thread, after
                    // the delay. It reads selectedSpeaker again rather than reusing the value
                    // captured when it was scheduled.
                    autoDismissTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Show the offline dialog if the selected speaker is still missing.
                            if (null == selectedSpeaker) {
                                autoDismissTimer = null;
                                return;

                            } else if (null == getActivity()) {
                                // With no activity the task returns without clearing
                                // autoDismissTimer. No new timer is then scheduled until onPause,
                                // or the device being found again, clears it.
                                return;
                            }

                            String id = selectedSpeaker.getId();
                            String selectedSpeakerName = selectedSpeaker.getName();

                            if (TextUtils.isEmpty(id)) {
                                autoDismissTimer = null;
                                return;
                            }

                            // Second lookup. If the device is still missing after the delay, the
                            // message is shown. If it came back, the flag is reset so that a later
                            // disappearance starts a new check.
                            if (null == PlaybackUtils.findDeviceByName(id)) {
                                // The dialog title carries the speaker name read just before the
                                // recheck.
                                MessageDialog2 singleTaskDialog = MessageDialog2.newInstanceWithTitle(SpeakerMenuFragment.this, getString(2131689661), false, selectedSpeakerName);
                                singleTaskDialog.show(getFragmentManager(), null);
                            } else {
                                offlineDialogShown = false;
                            }
                            // Clearing the handle lets a later call schedule a new check.
                            autoDismissTimer = null;
                        }
                    }, 500);
                }
                // Set even when a timer was already pending, so later events do nothing until the
                // device is found or the fragment resumes.
                offlineDialogShown = true;
            }
        } else {
            // The device is present, so any pending check is cancelled and can no longer show the
            // dialog; purge then removes the cancelled task from the timer's queue.
            if (null != autoDismissTimer) {
                autoDismissTimer.cancel();
                autoDismissTimer.purge();
                autoDismissTimer = null;
            }
            offlineDialogShown = false;
        }
    }

    /**
     * This callback and onDeleteClicked and onRetryClicked pass action modes 1, 0 and 2 to the
     * model.
     */
    @Override
    public void onOkClicked() {
        viewModel.setActionMode(1);
    }

    /**
     * Finishes the setup that needs a DeviceManager. It registers the device listener (which only
     * takes effect if the fragment is already resumed), refreshes the list, and runs the bind that
     * onActivityCreated deferred.
     */
    @Override
    public void onReady() {
        registerDeviceListener();
        refreshSpeakerList();
        View view = getView();

        // Binds at most once, and only while a view exists; otherwise the deferred bind stays
        // pending or is dropped.
        if (pendingBind && null != view) {
            pendingBind = false;
            bindViews(view);
        }
    }

    /**
     * Refreshes the icon views with currentSpeaker's id and the icon resource SpeakerManager
     * returns for it, so currentSpeaker must already be set.
     */
    @Override
    public void onPresetSelected() {
        speakerIconImage.setPlayerId(currentSpeaker.getId());
        speakerIconView.setImageResource(SpeakerManager.getInstance().nextSpeakerIcon(currentSpeaker.getId()));
    }

    /**
     * The channel mode dialog's options map as follows: first to STEREO, second to MODE_MONO,
     * third to MODE_L and fourth to MODE_R. Each is sent straight to the model.
     */
    @Override
    public void onSecondOption(String tag) {
        viewModel.setSpeakerMode(Player.ChannelMode.MODE_MONO);
    }

    /**
     * Only the logout confirmation tag is handled; any other tag is ignored.
     */
    @Override
    public void onPositiveClick(String tag) {
        switch (tag) {
            case "ConfirmLogoutDialog":
                // A wait dialog is shown, the stored "AogInfo" file is deleted from app storage,
                // and 2000 ms later the logout row is hidden and the dialog dismissed.
                WaitDialog dialog = WaitDialog.newInstanceWithMessage(false, 3000, this, "", false);
                dialog.show(getFragmentManager(), null);
                PmsApplication.getAppContext().deleteFile("AogInfo");
                // dismissAllowingStateLoss avoids an exception if the state has already been saved
                // by the time the delayed runnable runs.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logoutView.setVisibility(View.GONE);
                        dialog.dismissAllowingStateLoss();
                    }
                }, 2000);
                break;
        }
    }

    @Override
    public void onNegativeClick(String tag) {
    }

    /**
     * Handles the rename dialog. If the name is unchanged it does nothing. Otherwise it shows a
     * progress dialog, renames the speaker's group on a worker thread, and posts the outcome back
     * to the main thread.
     */
    @Override
    public void onTextEntered(String tag, final String newName) {
        if (tag != null && tag.equals("DeviceNameEditDialog")) {
            // Compares against the name on screen rather than the model, treating an empty view as
            // an empty string. For example, entering exactly the text shown returns without any
            // rename call.
            String currentName = speakerNameView.getText().toString();
            currentName = TextUtils.isEmpty(currentName) ? "" : currentName;
            if (currentName.equals(newName)) {
                return;
            }

            // Any earlier spinner is dismissed first, so only one "ProgressDialog" exists in the
            // child manager.
            if (getActivity() != null) {
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                }
                // The timeout argument is 60 * 1000, that is 60 seconds.
                progressDialog = TimeoutDialog.newInstance(60 * 1000);
                progressDialog.show(getChildFragmentManager(), "ProgressDialog");
            }

            // The rename calls run on a new thread, and only the final boolean is handed back to
            // the UI through mainHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // true means the rename failed
                    boolean renameResult = true;
                    // Looks up the group entry by the current speaker id. If none is found, the
                    // result stays true and the failure message is shown.
                    ContentEntry entry = PlaybackUtils.findGroupByName(currentSpeaker.getId());

                    if (entry != null) {
                        AdvanceResult result = entry.rename(newName);
                        // retry once unless the first attempt returned NONE
                        if (!result.equals(AdvanceResult.NONE)) {
                            result = entry.rename(newName);
                        }
                        // Worked through: a first result of NONE skips the retry and yields false.
                        // A first non-NONE result is retried, and the second result alone decides:
                        // true unless it is NONE.
                        renameResult = result != AdvanceResult.NONE ? true : false;
                    }

                    final boolean finalRenameResult = renameResult;
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The spinner is dismissed whatever the outcome.
                            if (progressDialog != null) {
                                progressDialog.dismissAllowingStateLoss();
                            }

                            if (null == currentSpeaker) {
                                return;
                            }

                            // A true result shows the error message, but only while attached to an
                            // activity. A false result sets both the title and name views to
                            // currentSpeaker's name.
                            if (finalRenameResult) {
                                if (null != getActivity() && null != getActivity().getSupportFragmentManager()) {
                                    MessageDialog2 singleTaskDialog = MessageDialog2.newInstance(SpeakerMenuFragment.this, getString(2131689717), false);
                                    singleTaskDialog.show(getFragmentManager(), null);
                                }
                            } else {
                                if (null != speakerTitleView) {
                                    speakerTitleView.setText(currentSpeaker.getName());
                                    speakerNameView.setText(currentSpeaker.getName());
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onDeleteClicked() {
        viewModel.setActionMode(0);
    }

    @Override
    public void onRetryClicked() {
        viewModel.setActionMode(2);
    }

    /**
     * This callback and onEditClicked and onRemoveClicked set treble level 0, 1 and 2 on the
     * model.
     */
    @Override
    public void onSaveClicked() {
        viewModel.setTrebleLevel(0);
    }

    @Override
    public void onEditClicked() {
        viewModel.setTrebleLevel(1);
    }

    @Override
    public void onRemoveClicked() {
        viewModel.setTrebleLevel(2);
    }

    /**
     * onSkip and onConfirm set loudness level 0 and 1 respectively.
     */
    @Override
    public void onSkip() {
        viewModel.setLoudnessLevel(0);
    }

    @Override
    public void onConfirm() {
        viewModel.setLoudnessLevel(1);
    }

    /**
     * The positive and negative button results set option index 0 and 1.
     */
    @Override
    public void onPositiveClick() {
        viewModel.setOptionIndex(0);
    }

    @Override
    public void onNegativeClick() {
        viewModel.setOptionIndex(1);
    }

    @Override
    public void onFirstOption(String tag) {
        viewModel.setSpeakerMode(Player.ChannelMode.STEREO);
    }

    @Override
    public void onThirdOption(String tag) {
        viewModel.setSpeakerMode(Player.ChannelMode.MODE_L);
    }

    @Override
    public void onFourthOption(String tag) {
        viewModel.setSpeakerMode(Player.ChannelMode.MODE_R);
    }

    @Override
    public void onPresetSelected(String tag, int option) {
        // Negative options are ignored. Zero and above are sent to the speaker as its equalizer preset.
        if (option >= 0) {
            viewModel.setSoundMode(option);
        }
    }

    /**
     * Navigation contract the host activity must implement; onClick passes the current speaker id
     * to each method.
     */
    public interface SpeakerMenuCallback {
        void openHomeControlSettings(String id);
        void showDetailFragment(String id);
        void openRegisterSpeaker(String id);
    }

    /**
     * The view references from here on are null until bindViews runs, and bindViews is the only
     * place that assigns them.
     */
    private MarqueeTextView speakerTitleView;
    private AllPlaySpeakerImageView speakerIconImage;
    private ImageView modelImageView;

    private LinearLayout renameLayout;
    private MarqueeTextView speakerNameView;

    private LinearLayout stereoLayout;
    private TextView stereoModeText;

    private LinearLayout presetEqLayout;
    private TextView presetEqText;
    /**
     * Enabled only while the preset EQ index is 5. Their max and progress come from the model's
     * bass and treble ranges.
     */
    private SeekBar bassSeekBar;
    private SeekBar trebleSeekBar;

    private RelativeLayout balanceLayout;
    private CheckBox balanceCheckBox;

    private ViewGroup phaseCorrectLayout;
    private CheckBox wallMountCheckBox;

    private ViewGroup nightModeLayout;
    private CheckBox nightModeCheckBox;

    private ViewGroup dynamicLayout;
    private ViewGroup dualMonoLayout;
    private CheckBox dualMonoCheckBox;

    private ViewGroup soundModeLayout;
    private TextView soundModeText;

    private ViewGroup wallMountSettingLayout;
    private TextView wallMountSettingText;

    private LinearLayout dialogLayout;
    private CheckBox dialogCheckBox;

    private LinearLayout lfeLayout;
    private CheckBox lfeCheckBox;

    private LinearLayout auxGainLayout;
    private TextView auxGainText;

    private LinearLayout bluetoothLayout;
    private TextView bluetoothModeText;
    private TextView bluetoothHint;

    private LinearLayout eqLayout;

    private TextView firstInfoText;
    private TextView firstInfoValue;

    private TextView networkInfoText;
    private TextView secondInfoText;

    private ViewGroup deleteLayout;
    private TextView deleteText;

    /**
     * Shown or hidden by the model's logout visibility, and hidden again after a confirmed logout.
     */
    private View logoutView;
    private ViewGroup logoutLayout;
    private TextView connectionTypeText;
    private TextView ipAddressText;
    private TextView signalStatusText;
    private TextView connectionStatusText;

    private ViewGroup subwooferLayout;
    private CheckBox subwooferCheckBox;

    private ImageView speakerIconView;

    /**
     * Debounces clicks to one per second. It returns false when less than 1000 ms have passed
     * since the last accepted click, and only an accepted click moves the timestamp. Example:
     * after a click accepted at 10000 ms, a click at 10500 is rejected (500 ms) and one at 11200
     * is accepted (1200 ms).
     */
    private static boolean isClickAllowed() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;

        if (elapsedTime < 1000) {
            return false;
        } else {
            lastClickTime = currentClickTime;
            return true;
        }
    }

    /**
     * Selects the speaker by its index in the flattened speaker list. When bindViews runs, an
     * index past the end falls back to the first entry.
     */
    public static SpeakerMenuFragment newInstanceByPosition(final int position) {
        SpeakerMenuFragment result = new SpeakerMenuFragment();
        Bundle args = new Bundle();
        args.putInt("speaker_position_key", position);
        result.setArguments(args);
        return result;
    }

    /**
     * Selects the speaker by id. The position is stored as -1 so that bindViews and
     * updateSpeakerFeatures take the id branch.
     */
    public static SpeakerMenuFragment newInstanceById(final String id) {
        SpeakerMenuFragment result = new SpeakerMenuFragment();
        Bundle args = new Bundle();
        args.putInt("speaker_position_key", -1);
        args.putString("speaker_id_key", id);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A native library error while obtaining the player state is caught, so the screen
            // still opens without a registry.
            registry = PmsApplication.getPlayerState();
        } catch (UnsatisfiedLinkError e) {
            registry = null;
        }
        // A Handler with no argument binds to the calling thread's looper, here the main thread.
        mainHandler = new Handler();
        speakerManager = SpeakerManager.getInstance();

        // Re-attach a progress dialog that is still in the child fragment manager.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("ProgressDialog");
        // Only a TimeoutDialog is adopted; anything else found under that tag is ignored.
        if (fragment instanceof TimeoutDialog) {
            progressDialog = (TimeoutDialog)fragment;
        }

    }

    /**
     * On open, the entering page slides in from the right edge and the leaving page gets a
     * translation with no movement. On close, the entering page moves from its place toward the
     * right and the leaving page comes in from the left. Any other transit falls back to the
     * default animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a = null;

        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                // Starts one parent width to the right (1f) and ends in place (0f).
                a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }
        }

        if (null != a) {
            // Only these custom animations get the fixed 300 ms duration.
            a.setDuration(300);
        } else {
            a = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return a;
    }

    /**
     * Only inflates the layout. Looking up and binding the views waits for onActivityCreated or
     * onReady, because they need the model and the device manager.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131493066, container, false);
        return view;
    }


    /**
     * Obtains the activity-scoped model, then binds now if a DeviceManager exists, or sets
     * pendingBind so that onReady binds later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();

        if (null != activity) {
            // Scoped to the activity, so every fragment of that activity that asks for
            // PlayerViewModel gets this same instance.
            viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
        }

        View view = getView();
        if (view == null) {
            return;
        }

        // Binding needs the device manager, because refreshSpeakerList returns early without it.
        if (null != getDeviceManager()) {
            bindViews(view);

        } else {
            pendingBind = true;
        }
    }

    /**
     * Dismisses the spinner together with the view so it does not outlive it;
     * dismissAllowingStateLoss also works after state has been saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pendingBind = false;
        if (null != progressDialog) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Drops the content listener and the registry reference; the two log calls bracket the
     * teardown.
     */
    @Override
    public void onDestroy() {
        DebugLog.logInfo(false, "SpeakerSettingMenuFragm", "onDestroy start");
        super.onDestroy();
        if (speakerStateListener != null) {
            speakerStateListener = null;
        }
        registry = null;
        DebugLog.logInfo(false, "SpeakerSettingMenuFragm", "onDestroy end");
    }

    /**
     * Receives channel mode updates for any player. Added in onResume and removed in onPause.
     */
    private final McuCommandApi settingsListener = new McuEventListenerStub() {
        @Override
        public void setPlayerLrMode(String playerId, Player.ChannelMode mode) {
            // All three checks are needed: selectedSpeaker and the text view exist only after
            // bindViews, and updates arrive for every player, not just this one. Modes outside the
            // four cases leave the text unchanged.
            if (null != selectedSpeaker && null != stereoModeText && playerId.equals(selectedSpeaker.getId())) {
                switch (mode) {
                    case STEREO:
                        stereoModeText.setText(2131690207);
                        break;
                    case MODE_L:
                        stereoModeText.setText(2131689949);
                        break;
                    case MODE_R:
                        stereoModeText.setText(2131690040);
                        break;
                    case MODE_MONO:
                        stereoModeText.setText(2131689967);
                        break;
                }
            }
        }
    };

    /**
     * Binds the views: any listeners, onClick events, and
     * checked changes will be bound here.
     *
     * @param root    The view from which the views will be found.
     */
    private void bindViews(View root) {
        // A new list is created before a position is resolved, because refreshSpeakerList returns
        // early while the list is null.
        speakerList = new ArrayList<>();
        refreshSpeakerList();

        // A missing key reads as 0, which selects the first speaker.
        int position = getArguments().getInt("speaker_position_key");

        MediaItem speaker;

        // A negative position means the id path from newInstanceById, and the speaker is looked up
        // by that id.
        if (position < 0) {
            selectedSpeakerId = getArguments().getString("speaker_id_key");
            speaker = PlaybackUtils.findDeviceByName(selectedSpeakerId);
        } else {
            try {
                // Example: with three speakers, position 5 throws and the catch shows the first
                // speaker. With no speakers, the activity is told to go back and binding stops.
                speaker = speakerList.get(position);
            } catch (IndexOutOfBoundsException e) {
                if (speakerList.isEmpty()) {
                    ((SpeakerSettingsActivity)getActivity()).goBack();
                    return;
                }
                else {
                    speaker = speakerList.get(0);
                }
            }
            // The position path records the id of whichever speaker was chosen, including the
            // fallback.
            selectedSpeakerId = speaker.getId();
        }

        selectedSpeaker = speaker;

        ViewGroup viewGroup = (ViewGroup)root.findViewById(2131296506);
        // A model id of 130 selects a different settings layout to inflate into the container; all
        // other models use the default layout.
        if (app.browser.PlaybackUtils.getDeviceModelId(selectedSpeakerId) == 130) {
            LayoutInflater.from(root.getContext()).inflate(2131493068, viewGroup, true);
        } else {
            LayoutInflater.from(root.getContext()).inflate(2131493067, viewGroup, true);
        }

        // The three touch listeners feed onTouch for the two-finger swipe.
        root.setFocusableInTouchMode(true);
        root.findViewById(2131296994).setOnTouchListener(this);
        root.findViewById(2131296897).setOnTouchListener(this);
        root.findViewById(2131296993).setOnTouchListener(this);

        ((ImageButton) root.findViewById(2131296433)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpeakerSettingsActivity)getActivity()).goBack();
            }
        });

        // Tells the model which speaker to serve and starts loading its info before any observer
        // is attached. LiveData hands each observer its latest value when it starts observing, so
        // a value that is already loaded still reaches it.
        viewModel.selectSpeaker(selectedSpeakerId);
        viewModel.loadSpeakerInfo(selectedSpeakerId);
        // A true error is cleared on the model at once so it does not fire again. The
        // "ErrorDialog" tag check prevents a second message stacking on the first.
        viewModel.getErrorState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isError) {
                if (isError == null) {
                    return;
                }
                if (isError) {
                    viewModel.clearError();
                    final FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager.findFragmentByTag("ErrorDialog") == null) {
                        MessageDialog2.newInstance(SpeakerMenuFragment.this, getString(2131689663), false).show(fragmentManager, "ErrorDialog");
                    }
                }
            }
        });

        // title
        speakerTitleView = (MarqueeTextView) root.findViewById(2131296984);
        speakerTitleView.setText(speaker.getName());

        // icon
        speakerIconImage = (AllPlaySpeakerImageView) root.findViewById(2131296974);
        // The icon view is keyed by player id and opens the icon dialog through onClick.
        speakerIconImage.setPlayerId(speaker.getId());
        speakerIconImage.setOnClickListener(this);

        modelImageView = (ImageView)root.findViewById(2131296976);

        // rename
        renameLayout = (LinearLayout) root.findViewById(2131296553);
        speakerNameView = (MarqueeTextView) root.findViewById(2131296555);
        speakerNameView.setText(speaker.getName());


        // stereo/left/right
        stereoLayout = (LinearLayout) root.findViewById(2131296465);
        stereoModeText = (TextView) root.findViewById(2131296467);

        // preset eq
        presetEqLayout = (LinearLayout) root.findViewById(2131296823);
        presetEqText = (TextView) root.findViewById(2131296824);

        // Both logout controls start hidden; the visibility observers below decide whether to show
        // them.
        logoutLayout = (ViewGroup) root.findViewById(2131296659);
        logoutLayout.setOnClickListener(this);
        logoutLayout.setVisibility(View.GONE);

        // logout
        logoutView = root.findViewById(2131296734);
        logoutView.setOnClickListener(this);
        logoutView.setVisibility(View.GONE);

        eqLayout = (LinearLayout) root.findViewById(2131296392);

        bassSeekBar        = (SeekBar) root.findViewById(2131296391);
        trebleSeekBar      = (SeekBar) root.findViewById(2131297136);

        // balance
        balanceLayout = (RelativeLayout) root.findViewById(2131296519);
        balanceCheckBox = (CheckBox) root.findViewById(2131296518);

        phaseCorrectLayout = (ViewGroup) root.findViewById(2131297063);
        wallMountCheckBox = (CheckBox) root.findViewById(2131297064);

        // night mode
        nightModeLayout = (ViewGroup) root.findViewById(2131296855);
        nightModeCheckBox = (CheckBox) root.findViewById(2131296856);

        dynamicLayout = (ViewGroup) root.findViewById(2131296489);
        dualMonoLayout  = (ViewGroup) root.findViewById(2131296487);
        dualMonoCheckBox = (CheckBox) root.findViewById(2131296488);

        soundModeLayout = (ViewGroup) root.findViewById(2131297173);
        soundModeText = (TextView) root.findViewById(2131297179);

        // wall mount setting
        wallMountSettingLayout = (ViewGroup) root.findViewById(2131296401);
        wallMountSettingText = (TextView) root.findViewById(2131296405);

        // Dialog
        dialogLayout = (LinearLayout) root.findViewById(2131296541);
        dialogCheckBox = (CheckBox) root.findViewById(2131296542);

        //LFE
        lfeLayout = (LinearLayout) root.findViewById(2131296557);
        lfeCheckBox = (CheckBox) root.findViewById(2131296558);

        // AUX gain
        auxGainLayout = (LinearLayout) root.findViewById(2131296534);
        auxGainText = (TextView) root.findViewById(2131296535);

        //Bluetooth
        bluetoothLayout = (LinearLayout) root.findViewById(2131296536);
        bluetoothModeText = (TextView) root.findViewById(2131296538);
        bluetoothHint = (TextView) root.findViewById(2131296537);

        // The version info row and the icon both open the icon colour dialog in onClick.
        LinearLayout versionInfo = (LinearLayout) root.findViewById(2131296547);

        versionInfo.setOnClickListener(this);

        speakerIconView = (ImageView) root.findViewById(2131296546);
        // 1st and 2nd info.
        firstInfoText  = (TextView) root.findViewById(2131297078);
        firstInfoValue = (TextView) root.findViewById(2131297077);

        // network type
        networkInfoText = (TextView) root.findViewById(2131297080);

        // second info
        secondInfoText = (TextView) root.findViewById(2131297079);

        // network connection
        connectionTypeText = (TextView) root.findViewById(2131296282);
        ipAddressText = (TextView) root.findViewById(2131296281);
        connectionStatusText = (TextView) root.findViewById(2131297085);
        signalStatusText = (TextView) root.findViewById(2131297088);

        // This row opens the detail screen through the callback.
        root.findViewById(2131296472).setOnClickListener(this);

        // delete speaker
        deleteLayout = (ViewGroup) root.findViewById(2131296852);
        deleteText = (TextView) root.findViewById(2131296854);

        // Hidden until observeModelType finds a model that shows it.
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.setOnClickListener(this);

        subwooferLayout = (ViewGroup) root.findViewById(2131296381);
        subwooferCheckBox = (CheckBox) root.findViewById(2131296382);

        // The model code observer decides the model image and whether the delete row appears.
        observeModelType();

        // Each FunctionStatus2 update binds the feature rows again and re-resolves the speaker by
        // id. That sets currentSpeaker and makes the rename row clickable.
        viewModel.getFunctionStatus2().observe(this, status -> {
            if (null != status) {
                updateSpeakerFeatures(status);
                // The lookup can return null, in which case updateSelectedSpeaker changes nothing.
                updateSelectedSpeaker(PlaybackUtils.findDeviceByName(selectedSpeakerId));
            }
        });

        // Fills the first info title and value.
        viewModel.getSpeakerNamePair().observe(this, info -> {
            if (null != info) {
                firstInfoText.setText(info.getTitle());
                firstInfoValue.setText(info.getValue());
            }
        });

        // Each capability update calls bindCapabilityControls to bind the optional rows.
        viewModel.getFunctionStatus().observe(this, new Observer<FunctionStatus>() {
            @Override
            public void onChanged(@Nullable FunctionStatus value) {
                if (value == null) {
                    return;
                }
                bindCapabilityControls(value);
            }
        });

        // Each pair of both status objects drives the concert hall row.
        viewModel.getStatusPair().observe(this, pair -> {
            if (null != pair) {
                updateSpeakerModes(pair);
            }
        });

        // True shows a new 60-second spinner, false only dismisses the current one, and null is
        // ignored.
        viewModel.getProgressState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isProgress) {
                if (isProgress != null) {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }

                    if (isProgress) {
                        progressDialog = TimeoutDialog.newInstance(60 * 1000);
                        progressDialog.show(getChildFragmentManager(), "ProgressDialog");
                    }
                }
            }
        });

        viewModel.getCapabilities().observe(this, new Observer<TechnicsExtendedMenuCapability>() {
            @Override
            public void onChanged(@Nullable TechnicsExtendedMenuCapability cap) {
                if (cap == null) {
                    return;
                }
                // The dimmer row is bound only when the capability reports a multi-value dimmer.
                // The stored value indexes DimmerMode: for example, the ordinal of BRIGHT shows
                // its label, and a value at or beyond the number of modes shows no text.
                if (cap.getHasMultiValuesDimmer()) {
                    ViewGroup settingLayout = (ViewGroup) root.findViewById(2131296763);
                    TextView valueView = (TextView) root.findViewById(2131296762);
                    viewModel.getDimmerMode().observe(SpeakerMenuFragment.this, new TextBinding<Integer>(settingLayout, valueView, new TextBindingListener<Integer>() {
                        @Override
                        public void onItemClick() {
                            // The tag check stops a double tap from opening two dialogs.
                            if (getFragmentManager().findFragmentByTag("MultiStateDimmerDialog") == null) {
                                DisplayModeDialog.newInstance().show(getFragmentManager(), "MultiStateDimmerDialog");
                            }
                        }

                        @Nullable
                        @Override
                        public CharSequence formatText(@NonNull Integer value) {
                            if (value >= TechnicsExtendedMenuCapability.DimmerMode.values().length) {
                                return null;
                            }

                            switch (TechnicsExtendedMenuCapability.DimmerMode.values()[value]) {
                                case DISPLAY_OFF:
                                    return getString(2131689701);
                                case BRIGHT:
                                    return getString(2131689699);
                                case DARK:
                                    return getString(2131689700);
                                default:
                                    return null;
                            }
                        }
                    }));
                }
            }
        });

        viewModel.getLogoutLayoutVisibility().observe(SpeakerMenuFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    return;
                }

                // Null leaves the current visibility as it is.
                logoutLayout.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.getLogoutViewVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    return;
                }

                logoutView.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.getErrorMessage().observe(SpeakerMenuFragment.this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String error) {
                // Null hides the error line; otherwise the error is formatted into a string
                // resource as its argument and the line is shown.
                TextView errorTextView = (TextView)root.findViewById(2131296657);
                if (error == null) {
                    errorTextView.setVisibility(View.GONE);
                } else {
                    String errorInfo = getString(2131689808, error);
                    errorTextView.setText(errorInfo);
                    errorTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Network rows are observed only when bindViews resolved a speaker; the group entry is
        // looked up by its id.
        ContentEntry entry = null;

        if (null != selectedSpeaker) {
            entry = PlaybackUtils.findGroupByName(selectedSpeaker.getId());
            observeNetworkInfo(entry);
        }
    }

    /**
     * Observes connection type, the two info strings, the IP address and the signal level.
     * onResume calls this again, and each call adds new observers to the same LiveData.
     */
    private void observeNetworkInfo(final ContentEntry entry) {
        viewModel.getConnectionType().observe(this, new Observer<ConnectionType>() {
            @Override
            public void onChanged(@Nullable ConnectionType value) {
                if (value != null) {
                    switch (value) {
                        case ETHERNET:
                            connectionTypeText.setText(2131690306);
                            break;
                        case WIFI:
                            connectionTypeText.setText(2131690307);
                            break;
                    }
                    // The status text colour depends only on whether the link is Wi-Fi.
                    connectionStatusText.setTextColor(ContextCompat.getColor(getContext(), value == ConnectionType.WIFI ? 2131099681 : 2131099686));
                }
            }
        });
        viewModel.getSecondInfo().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                secondInfoText.setText(value);
            }
        });
        viewModel.getNetworkInfo().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                networkInfoText.setText(value);
            }
        });
        // Switches the IP source with the connection type. Ethernet gets a one-off LiveData
        // holding a fixed string, Wi-Fi follows the model's Wi-Fi address, and any other type
        // returns null, so switchMap emits nothing new.
        Transformations.switchMap(viewModel.getConnectionType(), new Function<ConnectionType, LiveData<String>>() {
            @Override
            public LiveData<String> apply(ConnectionType type) {
                switch (type) {
                    case ETHERNET: {
                        MutableLiveData<String> data = new MutableLiveData<>();
                        data.setValue(getString(2131689726));
                        return data;
                    }
                    case WIFI:
                        return viewModel.getWifiIpAddress();
                    default:
                        return null;
                }
            }
        }).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String ipAddress) {
                ipAddressText.setText(ipAddress);
            }
        });
        viewModel.getSignalStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                signalStatusText.setText(value);
                int color;
                // Three colour bands chosen by string comparison: "3" gets one colour, "2"
                // another, and any other value, null included, the third.
                if (TextUtils.equals(value, "3")) {
                    color = ContextCompat.getColor(getContext(), 2131099850);
                } else if (TextUtils.equals(value, "2")) {
                    color = ContextCompat.getColor(getContext(), 2131099686);
                } else {
                    color = ContextCompat.getColor(getContext(), 2131099681);
                }
                signalStatusText.setTextColor(color);
            }
        });

    }

    /**
     * Rebuilds the speaker list from the available AllPlay devices and
     * reports its size to the activity.
     */
    private synchronized void refreshSpeakerList() {
        // make sure activity has not been destroyed
        if ((speakerList == null) || (getActivity() == null)) {
            return;
        }

        // With no manager yet, the old contents are kept.
        DeviceManager deviceManager = getDeviceManager();
        if (null == deviceManager) {
            return;
        }

        // Cleared only after both checks pass, so an early return leaves the previous list intact.
        speakerList.clear();

        // Built in a temporary list and copied at the end, with each group's lead player first and
        // then its members. For example, group A (lead a, members b and c) and group B (lead d
        // only) give a, b, c, d and a count of 4.
        List<MediaItem> tmpSpeakerList = new ArrayList<MediaItem>();
        // Only devices of the AllPlay type are requested, and each is further filtered by
        // isAllPlay and by having a non-null group.
        final List<Device> devices = deviceManager.getDevices(Device.DeviceType.ALLPLAY);

        for (Device device : devices) {
            // don't add unavailable devices to the list
            if (!device.isAllPlay()) {
                continue;
            }
            AllPlayDevice apDevice = (AllPlayDevice)device;
            SpeakerGroup group = apDevice.getSpeakerGroup();

            // A device without a speaker group adds nothing.
            if (null == group) {
                continue;
            }

            MediaItem master = group.getLeadPlayer();
            List<MediaItem> members = group.getMembers();

            // A null lead player or an empty member list is skipped, so the count includes only
            // actual items.
            if (master != null) {
                tmpSpeakerList.add(master);
            }
            if (members != null && !members.isEmpty()) {
                tmpSpeakerList.addAll(members);
            }
        }

        // The count reported is the new list size. The activity is cast to SpeakerSettingsActivity
        // to receive it.
        speakerList.addAll(tmpSpeakerList);
        ((SpeakerSettingsActivity)getActivity()).setSpeakerNum(tmpSpeakerList.size());
    }


    /**
     * Sends a TypedCommand with value 1 and 5000 as its last argument to every non-null player in
     * every zone; stopSpeakerPolling sends the same with 0. Both do nothing when the registry is
     * null.
     */
    private void startSpeakerPolling() {
        if (null != registry) {
            for (SpeakerGroup group : registry.getZones()) {
                if (null != group) {
                    for (MediaItem item : group.getPlayers()) {
                        if (null != item) {
                            // Named local for the command value: 1 here and 0 in
                            // stopSpeakerPolling.
                            final int get = 1;
                            app.mcu.listener.SpeakerManager.getShared().execute(new TypedCommand(item.getId(), get, 5000));
                        }
                    }
                }
            }
        }
    }

    private void stopSpeakerPolling() {
        if (null != registry) {
            for (SpeakerGroup group : registry.getZones()) {
                if (null != group) {
                    for (MediaItem item : group.getPlayers()) {
                        if (null != item) {
                            final int get = 0;
                            app.mcu.listener.SpeakerManager.getShared().execute(new TypedCommand(item.getId(), get, 5000));
                        }
                    }
                }
            }
        }
    }

    /**
     * A null lookup result is ignored, so currentSpeaker keeps its previous value. A found item
     * makes the rename row visible and clickable and refreshes the title and icons.
     */
    private void updateSelectedSpeaker(MediaItem item) {
        if (item != null) {
            // This is the only place that sets currentSpeaker.
            currentSpeaker = item;

            renameLayout.setVisibility(View.VISIBLE);
            renameLayout.setOnClickListener(this);

            if (speakerTitleView != null) {
                speakerTitleView.setText(item.getName());
                speakerIconImage.setPlayerId(item.getId());
            }

            // The icon resource comes from SpeakerManager for this id.
            speakerIconView.setImageResource(SpeakerManager.getInstance().nextSpeakerIcon(item.getId()));
        }
    }

    /**
     * Averages the x of the first two active pointers found among pointer ids 0 to 9; for example,
     * x values 120 and 380 give 250. Callers use it only while exactly two pointers are down; a
     * slot that is never filled stays 0.
     */
    private float getPointerMidpointX(MotionEvent event) {
        float [] xyPos = new float[2];
        int idx = 0;

        // Go up to 10 positions and get the first two.
        for(int i = 0; i < 10 && idx < 2; i++) {
            // findPointerIndex maps a pointer id to its index in this event, or -1 when that id is
            // not down.
            int index = event.findPointerIndex(i);
            if (index >= 0) {
                xyPos[idx++] = event.getX(index);
            }
        }
        return (xyPos[0] + xyPos[1]) / 2;
    }

    /**
     * Always returns true, consuming every touch on the three containers. Only a gesture in which
     * a second finger went down can trigger a page change.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with no pinch.
                touchState = NO_TOUCHES;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((event.getPointerCount() == 2) && (touchState == TWO_TOUCHES)) {
                    // Tracks the midpoint while both fingers move; with a third finger the count
                    // is no longer 2, so updates stop.
                    pinchCurrentX = getPointerMidpointX(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When the second finger lands, the start midpoint is fixed and the current one
                // set to match, so a release without movement gives a difference of 0.
                if (event.getPointerCount() == 2) {
                    touchState = TWO_TOUCHES;
                    pinchCurrentX = pinchStartX = getPointerMidpointX(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A two-finger horizontal swipe switches to the next or previous speaker
                if (touchState == TWO_TOUCHES) {
                    // Example: a start of 500 and an end of 350 give a difference of 150, which is
                    // over the 100 threshold and positive, so the next page is shown. An end of
                    // 640 gives -140, so the previous page. A shift of 80 either way does nothing.
                    int position = findSpeakerIndex(selectedSpeakerId);
                    float diff = pinchStartX - pinchCurrentX;
                    if (PINCH_THRESHOLD < Math.abs(diff)) {
                        if (diff > 0.0f) {
                            ((SpeakerSettingsActivity)getActivity()).showNextSpeakerPage(position);
                        } else {
                            ((SpeakerSettingsActivity)getActivity()).showPreviousSpeakerPage(position);
                        }
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Linear search by id in speakerList, returning -1 when the id is absent; that value goes to
     * the activity unchanged.
     */
    private int findSpeakerIndex(String id) {
        for(int i = 0; i < speakerList.size(); i++) {
            MediaItem item = speakerList.get(i);
            if (item.getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Re-resolves the speaker the same way bindViews does, then binds the rows that
     * FunctionStatus2 enables. Each call adds new observers, and each observer receives the
     * current value when added.
     */
    private void updateSpeakerFeatures(FunctionStatus2 settings) {
        // Because this is resolved against the current speakerList, selectedSpeakerId follows
        // whichever entry now sits at this position.
        final int position = getArguments().getInt("speaker_position_key");
        MediaItem speaker;
        if (position < 0) {
            selectedSpeakerId = getArguments().getString("speaker_id_key");
            speaker = PlaybackUtils.findDeviceByName(selectedSpeakerId);
        } else {
            try {
                speaker = speakerList.get(position);
            } catch (IndexOutOfBoundsException e) {
                if (speakerList.isEmpty()) {
                    ((SpeakerSettingsActivity)getActivity()).goBack();
                    return;
                }
                else {
                    speaker = speakerList.get(0);
                }
            }
            selectedSpeakerId = speaker.getId();
        }

        if (null != settings) {
            final boolean lrMono = settings.getIsFunctionLrMonoSetting();
            boolean lrSupport = settings.getIsFunctionLrSetting() || lrMono;

            // The channel row is bound only when L/R or mono is supported and MediaUtils does not
            // report playback as blocked. lrMono is passed on to the channel dialog.
            if (lrSupport && !MediaUtils.isPlaybackBlocked()) {

                viewModel.getChannelMode().observe(SpeakerMenuFragment.this, new TextBinding<>(stereoLayout, stereoModeText, new TextBindingListener<Player.ChannelMode>() {
                    @Override
                    public void onItemClick() {
                        MultiButtonDialog.newInstance(SpeakerMenuFragment.this, lrMono).show(getFragmentManager(), "lrMonoSettingDialog");
                    }

                    @Nullable
                    @Override
                    public CharSequence formatText(@NonNull Player.ChannelMode value) {
                        switch (value) {
                            case STEREO:
                                return getString(2131690207);
                            case MODE_L:
                                return getString(2131689949);
                            case MODE_R:
                                return getString(2131690040);
                            case MODE_MONO:
                                return getString(2131689967);
                            default:
                                return null;
                        }
                    }
                }));
            }

            if (settings.getIsFunctionPresetEq()) {

                // Preset EQ indexes 0 to 5 map to six labels, and other values show no text.
                viewModel.getPresetEqIndex().observe(SpeakerMenuFragment.this, new TextBinding<>(presetEqLayout, presetEqText, new TextBindingListener<Integer>() {
                    @Override
                    public void onItemClick() {
                        // The gain values come from the model's preset EQ values; while they are
                        // null, no dialog opens.
                        int[] gainValues = viewModel.getPresetEqValues().getValue();
                        if (gainValues != null) {
                            EqPresetDialog.newInstance(SpeakerMenuFragment.this, gainValues).show(getFragmentManager(), "PresetEQDialog");
                        }
                    }

                    @Nullable
                    @Override
                    public CharSequence formatText(@NonNull Integer value) {
                        switch (value) {
                            case 0: {
                                return getText(2131690142);
                            }
                            case 1: {
                                return getText(2131690143);
                            }
                            case 2: {
                                return getText(2131690145);
                            }
                            case 3: {
                                return getText(2131690141);
                            }
                            case 4: {
                                return getText(2131690146);
                            }
                            case 5: {
                                return getText(2131690144);
                            }
                            default:
                                return null;
                        }
                    }
                }));

                // The bass and treble bars are only editable for preset 5
                viewModel.getPresetEqIndex().observe(SpeakerMenuFragment.this, value -> {
                    if (value != null && value == 5) {
                        bassSeekBar.setEnabled(true);
                        trebleSeekBar.setEnabled(true);
                    } else {
                        bassSeekBar.setEnabled(false);
                        trebleSeekBar.setEnabled(false);
                    }
                });
                // Tapping the EQ area with any preset other than 5 shows a toast.
                eqLayout.setVisibility(View.VISIBLE);
                eqLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Null is treated like any preset other than 5.
                        Integer value = viewModel.getPresetEqIndex().getValue();
                        if (value == null || value != 5) {
                            Toast.makeText(getActivity(), getString(2131690139), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The range pair is (progress, max); for example, (3, 10) sets max 10 and then
                // progress 3. setMax runs first so the new progress is not clamped to an old max.
                // Null hides the bar but keeps its space.
                Observer<Pair<Integer, Integer>> bassObserver = new Observer<Pair<Integer, Integer>>() {
                    @Override
                    public void onChanged(@Nullable Pair<Integer, Integer> range) {
                        if (range == null) {
                            bassSeekBar.setVisibility(View.INVISIBLE);
                        } else {
                            bassSeekBar.setVisibility(View.VISIBLE);
                            bassSeekBar.setMax(range.getSecond());
                            bassSeekBar.setProgress(range.getFirst());
                        }
                    }
                };

                viewModel.getBassState().observe(SpeakerMenuFragment.this, bassObserver);

                bassSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags are written back, so values set by the observer are not
                        // sent back to the speaker.
                        if (fromUser) {
                            viewModel.setBassPosition(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The observer is detached while dragging so model updates cannot move the
                        // thumb under the finger. Observing again on release delivers the latest
                        // value.
                        viewModel.getBassState().removeObserver(bassObserver);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        viewModel.getBassState().observe(SpeakerMenuFragment.this, bassObserver);
                    }
                });

                Observer<Pair<Integer, Integer>> trebleObserver = new Observer<Pair<Integer, Integer>>() {
                    @Override
                    public void onChanged(@Nullable Pair<Integer, Integer> range) {
                        if (range == null) {
                            trebleSeekBar.setVisibility(View.INVISIBLE);
                        } else {
                            trebleSeekBar.setVisibility(View.VISIBLE);
                            trebleSeekBar.setMax(range.getSecond());
                            trebleSeekBar.setProgress(range.getFirst());
                        }
                    }
                };

                // Treble starts hidden until its first range arrives.
                trebleSeekBar.setVisibility(View.INVISIBLE);
                viewModel.getTrebleState().observe(SpeakerMenuFragment.this, trebleObserver);

                trebleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            viewModel.setTreblePosition(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        viewModel.getTrebleState().removeObserver(trebleObserver);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        viewModel.getTrebleState().observe(SpeakerMenuFragment.this, trebleObserver);
                    }
                });
            }

            // The D-bass flag binds the balance checkbox to the model's balance L/R state.
            if (settings.getIsFunctionDBass()) {
                viewModel.getBalanceLr().observe(SpeakerMenuFragment.this, new CheckBoxBinding(balanceLayout, balanceCheckBox, new CheckedChangeListener<Boolean>() {
                    @Override
                    public void onCheckedChanged(Boolean value) {
                        viewModel.setBalanceLr(value);
                    }
                }));
            }
            // The clear mode dialog flag reveals the dynamic section and binds the dual mono
            // checkbox.
            if (settings.getIsFunctionClearModeDialog()) {
                dynamicLayout.setVisibility(View.VISIBLE);
                viewModel.getDualMonoState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(dualMonoLayout, dualMonoCheckBox, new CheckedChangeListener<Boolean>() {
                    @Override
                    public void onCheckedChanged(Boolean value) {
                        viewModel.setDualMonoEnabled(value);
                    }
                }));
            }
        }
    }

    /**
     * Shows the concert hall row when FunctionStatus reports the mode, with its value text taken
     * from FunctionStatus2, and hides it otherwise. The speaker mode value gates the checkbox: 4,
     * 16 or 17 switch selection mode off and enable the value layout. For example, 16 enables the
     * layout, while 3 puts the binding in selection mode and disables it.
     */
    private void updateSpeakerModes(Pair<FunctionStatus2, FunctionStatus> pair) {
        FunctionStatus2 status = pair.getFirst();
        FunctionStatus info = pair.getSecond();

        final View root = getView();

        if (null == root) {
            return;
        }

        final View concertHallView = root.findViewById(2131296398);
        if (info.isBerlinPhilharmonicHallMode()) {
            ViewGroup concertHallViewLayout = (ViewGroup)root.findViewById(2131296397);
            ViewGroup concertHallViewValueLayout = (ViewGroup)root.findViewById(2131296399);
            TextView concertHallViewValueTextView = (TextView)root.findViewById(2131296400);
            CheckBox concertHallViewValueCheckBox = (CheckBox)root.findViewById(2131296396);
            if (null != concertHallView) {
                concertHallView.setVisibility(View.VISIBLE);
            }

            // The value text follows FunctionStatus2's concert hall flag: one label when it is on,
            // another when it is off.
            if (status.getIsFunctionConcertHallMode()) {
                concertHallViewValueTextView.setText(2131690168);
            } else {
                concertHallViewValueTextView.setText(2131690166);
            }
            final CheckBoxBinding checkBoxBinding = new CheckBoxBinding(concertHallViewLayout, concertHallViewValueCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setSpeakerModeEnabled(value);
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    ToastHelper.getInstance().showToast(getContext(), 2131689609, Toast.LENGTH_LONG);
                }
            });
            viewModel.getSpeakerModeEnabled().observe(SpeakerMenuFragment.this, checkBoxBinding);
            viewModel.getSpeakerModeValue().observe(SpeakerMenuFragment.this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    if (integer == null) {
                        return;
                    }
                    boolean isSelectionMode = integer == 4 || integer == 16 || integer == 17;
                    checkBoxBinding.setSelectionMode(!isSelectionMode);
                    concertHallViewValueLayout.setEnabled(isSelectionMode);
                }
            });
        } else {
            if (null != concertHallView) {
                concertHallView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds each optional row whose FunctionStatus flag is set to its model LiveData; rows whose
     * flag is unset are left as inflated. The rows from the view null check onward look their
     * views up from the root, so without a view only the earlier rows are bound.
     */
    private void bindCapabilityControls(FunctionStatus capability) {
        if (capability.isPower()) {
            // The isPower flag binds the dialog checkbox to the surround state, and its changes go
            // to setMuteState.
            viewModel.getSurroundState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(dialogLayout, dialogCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setMuteState(value);
                }
            }));
        }
        // The isPhonesVolLimitation flag binds the LFE checkbox to the LFE state, and its changes
        // go to setSurroundState.
        if (capability.isPhonesVolLimitation()) {
            viewModel.getLfeState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(lfeLayout, lfeCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setSurroundState(value);
                }
            }));
        }
        if (capability.isAuxGain()) {
            // A model id of 19 selects an alternate label for value 0 and is also passed into the
            // option dialog.
            boolean isSpeakerD80 = app.browser.PlaybackUtils.getDeviceModelId(selectedSpeakerId) == 19;
            viewModel.getAuxGainValue().observe(this, new TextBinding<>(auxGainLayout, auxGainText, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    DialogFragment fragment = OptionDialogFragment.newInstance(SpeakerMenuFragment.this, isSpeakerD80);
                    fragment.show(getFragmentManager(), "AUX_GAIN_DIALOG");
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    // Example: value 0 on model 19 shows the alternate label, value 0 on any other
                    // model the default one, value 1 the same label for all, and any other value
                    // no text.
                    switch (value) {
                        case 0:
                            if (isSpeakerD80) {
                                return getString(2131689566);
                            }
                            return getString(2131689565);
                        case 1:
                            return getString(2131689564);
                        default:
                            return null;
                    }
                }
            }));
        }
        if (capability.getIsFunctionBluetooth()) {
            // The row starts disabled and is enabled only while the model reports Bluetooth as not
            // enabled. The hint is shown whenever the capability exists.
            bluetoothLayout.setEnabled(false);
            viewModel.getBluetoothEnabled().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    if (value == null) {
                        return;
                    }
                    bluetoothLayout.setEnabled(!value);
                }
            });
            bluetoothHint.setVisibility(View.VISIBLE);
            viewModel.getBluetoothLinkMode().observe(this, new TextBinding<>(bluetoothLayout, bluetoothModeText, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    DialogFragment fragment = ChoiceDialogFragment.newInstance(SpeakerMenuFragment.this);
                    fragment.show(getFragmentManager(), "BLUETOOTH_LINK_MODE");
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0:
                            return getString(2131689577);
                        case 1:
                            return getString(2131689578);
                        default:
                            return null;
                    }
                }
            }));
        }
        if (capability.isDirect()) {
            // The isDirect flag binds the phase-correct row's checkbox to the output mute state.
            viewModel.getOutputMuteState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(phaseCorrectLayout, wallMountCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setOutputMute(value);
                }
            }));
        }
        if (capability.isBGMMode()) {
            // The isBGMMode flag binds the wall mount setting row, with values 0 to 2 mapped to
            // labels and anything else shown as no text.
            viewModel.getWallMountSettingState().observe(SpeakerMenuFragment.this, new TextBinding<Integer>(wallMountSettingLayout, wallMountSettingText, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    OptionsDialog fragment = OptionsDialog.newInstance();
                    // The target fragment is set so the dialog's result can reach this fragment's
                    // listener interfaces.
                    fragment.setTargetFragment(SpeakerMenuFragment.this, 0);
                    fragment.show(getFragmentManager(), "WALL_MOUNT_DIALOG");
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0:
                            return getString(2131690150);
                        case 1:
                            return getString(2131690148);
                        case 2:
                            return getString(2131690149);
                        default:
                            return null;
                    }
                }
            }));
        }
        if (capability.isWallMount()) {
            // The isWallMount flag binds the sound mode row to the wall mount mode, using the same
            // three labels.
            viewModel.getWallMountMode().observe(SpeakerMenuFragment.this, new TextBinding<Integer>(soundModeLayout, soundModeText, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    ActionDialog fragment = ActionDialog.newInstance();
                    fragment.setTargetFragment(SpeakerMenuFragment.this, 0);
                    fragment.show(getFragmentManager(), "WALL_MOUNT_DIALOG");
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0:
                            return getString(2131690150);
                        case 1:
                            return getString(2131690148);
                        case 2:
                            return getString(2131690149);
                        default:
                            return null;
                    }
                }
            }));
        }

        // The rows below look their views up from the root directly, so without a view binding
        // stops here.
        final View root = getView();
        if (null == root) {
            return;
        }
        if (capability.isSoundMode()) {
            ViewGroup settingLayout = (ViewGroup)root.findViewById(2131296954);
            ViewGroup settingValueLayout = (ViewGroup)root.findViewById(2131296959);
            TextView valueView = (TextView)root.findViewById(2131296952);
            // Sound mode values 0 to 5 map to labels, and anything else shows no text.
            final TextBinding textBinding = new TextBinding<Integer>(settingLayout, valueView, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    if (getFragmentManager().findFragmentByTag("SoundModeDialog") == null) {
                        PresetDialogFragment.newInstance().show(getFragmentManager(), "SoundModeDialog");
                    }
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0: {
                            return getString(2131690184);
                        }
                        case 1: {
                            return getString(2131690183);
                        }
                        case 2: {
                            return getString(2131690181);
                        }
                        case 3: {
                            return getString(2131690179);
                        }
                        case 4: {
                            return getString(2131690182);
                        }
                        case 5: {
                            return getString(2131690185);
                        }
                    }

                    return null;
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    FunctionStatus2 speakerSetting2 = viewModel.getFunctionStatus2().getValue();

                    int messageId;
                    // The toast text depends on FunctionStatus2: one message when it is loaded and
                    // concert hall mode is off, another when concert hall mode is on or the status
                    // is not loaded yet.
                    if (null != speakerSetting2 && !speakerSetting2.getIsFunctionConcertHallMode()) {
                        messageId = 2131689608;
                    } else {
                        messageId = 2131689610;
                    }
                    ToastHelper.getInstance().showToast(getContext(), messageId, Toast.LENGTH_LONG);
                }
            });
            viewModel.getSoundModeState().observe(SpeakerMenuFragment.this, textBinding);

            // While speaker mode is enabled, the row is in selection mode and its value layout is
            // disabled; when speaker mode is disabled, the reverse holds.
            if (capability.isBerlinPhilharmonicHallMode()) {
                viewModel.getSpeakerModeEnabled().observe(SpeakerMenuFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean value) {
                        if (value == null) {
                            return;
                        }
                        textBinding.setSelectionMode(value);
                        settingValueLayout.setEnabled(!value);
                    }
                });
            }
        }

        // Dialog level values 0 to 4 map to labels, with the same toast rule and speaker-mode
        // gating as the sound mode row.
        if (capability.isDialogLevel()) {
            ViewGroup settingLayout = (ViewGroup)root.findViewById(2131296479);
            ViewGroup settingValueLayout = (ViewGroup)root.findViewById(2131296485);
            TextView valueView = (TextView)root.findViewById(2131296478);
            final TextBinding textBinding = new TextBinding<Integer>(settingLayout, valueView, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    if (getFragmentManager().findFragmentByTag("DialogLevelDialog") == null) {
                        SpeakerModeDialog.create().show(getFragmentManager(), "DialogLevelDialog");
                    }
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0: {
                            return getString(2131690150);
                        }
                        case 1: {
                            return getString(2131689952);
                        }
                        case 2: {
                            return getString(2131689953);
                        }
                        case 3: {
                            return getString(2131689954);
                        }
                        case 4: {
                            return getString(2131689955);
                        }
                    }

                    return null;
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    FunctionStatus2 speakerSetting2 = viewModel.getFunctionStatus2().getValue();

                    int messageId;
                    if (null != speakerSetting2 && !speakerSetting2.getIsFunctionConcertHallMode()) {
                        messageId = 2131689608;
                    } else {
                        messageId = 2131689610;
                    }
                    ToastHelper.getInstance().showToast(getContext(), messageId, Toast.LENGTH_LONG);
                }
            });

            viewModel.getDialogLevelState().observe(SpeakerMenuFragment.this, textBinding);

            if (capability.isBerlinPhilharmonicHallMode()) {
                viewModel.getSpeakerModeEnabled().observe(SpeakerMenuFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean value) {
                        if (value == null) {
                            return;
                        }
                        textBinding.setSelectionMode(value);
                        settingValueLayout.setEnabled(!value);
                    }
                });
            }
        }

        // Subwoofer level values 0 to 3 show labels; this row has no selection mode.
        if (capability.isSubWoofer()) {
            ViewGroup subWooferLevelLayout = (ViewGroup) root.findViewById(2131297054);
            TextView valueView = (TextView) root.findViewById(2131297053);
            viewModel.getSubwooferLevel().observe(SpeakerMenuFragment.this, new TextBinding<Integer>(subWooferLevelLayout, valueView, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    if (getFragmentManager().findFragmentByTag("SubWooferLevelDialogFragment") == null) {
                        SpeakerModeDialog2.newInstance().show(getFragmentManager(), "SubWooferLevelDialogFragment");
                    }
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0: {
                            return getString(2131689952);
                        }
                        case 1: {
                            return getString(2131689953);
                        }
                        case 2: {
                            return getString(2131689954);
                        }
                        case 3: {
                            return getString(2131689955);
                        }
                    }
                    return null;
                }
            }));
        }

        // The dual audio row reads a (type, index) pair: the type picks the label set and the
        // index, 0 to 2, picks the entry.
        if (capability.isDualAudio()) {
            ViewGroup dialogAudioLayout = (ViewGroup)root.findViewById(2131296590);
            ViewGroup dialogAudioValueLayout = (ViewGroup)root.findViewById(2131296594);
            TextView dialogAudioValueTextView = (TextView)root.findViewById(2131296589);

            final TextBinding dualAudioBinding = new TextBinding<Pair<Integer, Integer>>(dialogAudioLayout, dialogAudioValueTextView, new TextBindingListener<Pair<Integer, Integer>>() {
                @Override
                public void onItemClick() {
                    // The dialog gets the label set that matches the current type; with no pair
                    // yet, it gets the sub labels.
                    Pair<Integer, Integer> pair = viewModel.getDualAudioState().getValue();
                    Integer type = null != pair ? pair.getFirst() : null;
                    int[] mainLabelIds;
                    if (null != type && type == 0) {
                        mainLabelIds = dualAudioMainLabelIds;
                    } else {
                        mainLabelIds = dualAudioSubLabelIds;
                    }

                    if (getFragmentManager().findFragmentByTag("DualAudioDialog") == null) {
                        ResourceChoiceDialog.newInstance(mainLabelIds).show(getFragmentManager(), "DualAudioDialog");
                    }
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Pair<Integer, Integer> value) {
                    int[] mainLabelIds;
                    // Example: (0, 2) shows the main label at index 2, (1, 0) the sub label at
                    // index 0, and a second value outside 0 to 2 shows nothing.
                    if (value.getFirst() == 0) {
                        mainLabelIds = dualAudioMainLabelIds;
                    } else {
                        mainLabelIds = dualAudioSubLabelIds;
                    }

                    switch (value.getSecond()) {
                        case 0: {
                            return getString(mainLabelIds[0]);
                        }
                        case 1: {
                            return getString(mainLabelIds[1]);
                        }
                        case 2: {
                            return getString(mainLabelIds[2]);
                        }
                    }

                    return null;
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    ToastHelper.getInstance().showToast(getContext(), position, Toast.LENGTH_LONG);
                }
            });
            viewModel.getDualAudioState().observe(SpeakerMenuFragment.this, dualAudioBinding);
            // Shared mode value: 0 leaves selection mode off and the value layout enabled. Any
            // other value turns selection mode on, records the value as the item position and
            // disables the layout. The dynamic range and DTS X rows observe the same value with
            // the same rule.
            viewModel.getModeValue().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    if (value == null) {
                        return;
                    }
                    boolean isOff = value == 0;
                    dualAudioBinding.setSelectionMode(!isOff);
                    dualAudioBinding.setItemPosition(value);
                    dialogAudioValueLayout.setEnabled(isOff);
                }
            });
        }

        // Auto power off uses the same toast rule and speaker-mode gating as the sound mode row.
        if (capability.isAutoPowerOff()) {
            ViewGroup autoPowerOffLayout = (ViewGroup)root.findViewById(2131296736);
            ViewGroup autoPowerOffValueLayout = (ViewGroup)root.findViewById(2131296737);
            CheckBox autoPowerOffValueCheckBox = (CheckBox)root.findViewById(2131296735);
            final CheckBoxBinding checkBoxBinding = new CheckBoxBinding(autoPowerOffLayout, autoPowerOffValueCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setSpeakerEnabled(value);
                }
            }, true, new PositionClickListener() {

                @Override
                public void onPositionClick(int position) {
                    FunctionStatus2 speakerSetting2 = viewModel.getFunctionStatus2().getValue();
                    int messageId;
                    if (null != speakerSetting2 && !speakerSetting2.getIsFunctionConcertHallMode()) {
                        messageId = 2131689608;
                    } else {
                        messageId = 2131689610;
                    }
                    ToastHelper.getInstance().showToast(getContext(), messageId, Toast.LENGTH_LONG);
                }
            });
            viewModel.getSpeakerEnabled().observe(this, checkBoxBinding);

            if (capability.isBerlinPhilharmonicHallMode()) {
                viewModel.getSpeakerModeEnabled().observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean value) {
                        if (value == null) {
                            return;
                        }
                        checkBoxBinding.setSelectionMode(value);
                        autoPowerOffValueLayout.setEnabled(!value);
                    }
                });
            }
        }

        // The isDigitalOutput flag binds a checkbox to the subwoofer link state; the local
        // dynamicLayout here hides the field of the same name.
        if (capability.isDigitalOutput()) {
            ViewGroup dynamicLayout = (ViewGroup)root.findViewById(2131296394);
            CheckBox dynamicCheckBox = (CheckBox)root.findViewById(2131296393);
            viewModel.getSubwooferLinkState().observe(this, new CheckBoxBinding(dynamicLayout, dynamicCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setSubwooferLink(value);
                }
            }));
        }

        // The isDirectMode flag binds a checkbox to the master mute state.
        if (capability.isDirectMode()) {
            ViewGroup loudnessLayout = (ViewGroup)root.findViewById(2131297178);
            CheckBox loudnessCheckBox = (CheckBox)root.findViewById(2131297177);
            viewModel.getMasterMuteState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(loudnessLayout, loudnessCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setMasterMute(value);
                }
            }));
        }

        // The isLoudnessMode flag binds a checkbox to the loudness state.
        if (capability.isLoudnessMode()) {
            ViewGroup limiterLayout = (ViewGroup)root.findViewById(2131297159);
            CheckBox limiterCheckBox = (CheckBox)root.findViewById(2131297158);
            viewModel.getLoudnessState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(limiterLayout, limiterCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setLoudnessState(value);
                }
            }));
        }

        // Under isAutoGainControl, a balance value of 0 leaves the checkbox row as it is with its
        // value layout enabled. Any other value turns selection mode on with that value as the
        // position and disables the layout.
        if (capability.isAutoGainControl()) {
            ViewGroup autoAbLayout = (ViewGroup)root.findViewById(2131297097);
            ViewGroup autoAbValueLayout = (ViewGroup)root.findViewById(2131297099);
            CheckBox autoAbValueCheckBox = (CheckBox)root.findViewById(2131297098);
            final CheckBoxBinding checkBoxBinding = new CheckBoxBinding(autoAbLayout, autoAbValueCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setBalanceState(value);
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    ToastHelper.getInstance().showToast(getContext(), position, Toast.LENGTH_LONG);
                }
            });
            viewModel.getBalanceValueState().observe(this, checkBoxBinding);
            viewModel.getBalanceValue().observe(SpeakerMenuFragment.this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    if (value == null) {
                        return;
                    }
                    boolean isOff = value == 0;
                    checkBoxBinding.setSelectionMode(!isOff);
                    checkBoxBinding.setItemPosition(value);
                    autoAbValueLayout.setEnabled(isOff);
                }
            });
        }

        if (capability.isAutoPower()) {
            ViewGroup autoPowerLayout = (ViewGroup)root.findViewById(2131296377);
            ViewGroup autoPowerValueLayout = (ViewGroup)root.findViewById(2131296378);
            CheckBox autoPowerValueCheckBox = (CheckBox)root.findViewById(2131296376);

            // Unlike the other bindings, this one passes false as its flag. A power-allowed value
            // of true switches selection mode off and enables the value layout.
            final CheckBoxBinding checkBoxBinding = new CheckBoxBinding(autoPowerLayout, autoPowerValueCheckBox, new CheckedChangeListener<Boolean>() {

                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setPowerState(value);
                }
            }, false, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    ToastHelper.getInstance().showToast(getContext(), 2131689611, Toast.LENGTH_LONG);
                }
            });
            viewModel.getPowerState().observe(SpeakerMenuFragment.this, checkBoxBinding);
            viewModel.getPowerAllowed().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    if (value == null) {
                        return;
                    }
                    checkBoxBinding.setSelectionMode(!value);
                    autoPowerValueLayout.setEnabled(value);
                }
            });
        }

        // The isMaxVolumeLimitation flag binds a checkbox to the voice state.
        if (capability.isMaxVolumeLimitation()) {
            ViewGroup maximumLayout = (ViewGroup)root.findViewById(2131297024);
            CheckBox maximumCheckBox = (CheckBox)root.findViewById(2131297023);
            viewModel.getVoiceState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(maximumLayout, maximumCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setVoiceState(value);
                }
            }));
        }

        // The isVolumeLimitation flag binds a checkbox to the input mute state.
        if (capability.isVolumeLimitation()) {
            ViewGroup maximumSoloLayout = (ViewGroup)root.findViewById(2131297170);
            CheckBox maximumSoloCheckBox = (CheckBox)root.findViewById(2131297169);
            viewModel.getInputMuteState().observe(this, new CheckBoxBinding(maximumSoloLayout, maximumSoloCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setInputMute(value);
                }
            }));
        }

        // Dynamic range values 0 to 2 map to labels, gated by the shared mode value in the same
        // way as dual audio.
        if (capability.isDynamicRangeControl()) {
            ViewGroup autoRegisterLayout = (ViewGroup)root.findViewById(2131296598);
            ViewGroup autoRegisterValueLayout = (ViewGroup)root.findViewById(2131296599);
            TextView autoRegisterValueTextView = (TextView)root.findViewById(2131296597);

            final TextBinding textBinding = new TextBinding<Integer>(autoRegisterLayout, autoRegisterValueTextView, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    if (getFragmentManager().findFragmentByTag("DynamicRangeControlDialog") == null) {
                        ThreeOptionDialog.newInstance().show(getFragmentManager(), "DynamicRangeControlDialog");
                    }
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0: {
                            return getString(2131689712);
                        }
                        case 1: {
                            return getString(2131689713);
                        }
                        case 2: {
                            return getString(2131689711);
                        }
                    }

                    return null;
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    ToastHelper.getInstance().showToast(getContext(), position, Toast.LENGTH_LONG);
                }
            });

            viewModel.getDynamicRangeState().observe(SpeakerMenuFragment.this, textBinding);
            viewModel.getModeValue().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    if (value == null) {
                        return;
                    }
                    boolean isOff = value == 0;
                    textBinding.setSelectionMode(!isOff);
                    textBinding.setItemPosition(value);
                    autoRegisterValueLayout.setEnabled(isOff);
                }
            });
        }

        // The isSpeakerSetting flag binds a checkbox to the speaker state.
        if (capability.isSpeakerSetting()) {
            ViewGroup speakerSetting25Layout = (ViewGroup)root.findViewById(2131296375);
            CheckBox speakerSetting25CheckBox = (CheckBox)root.findViewById(2131296374);
            viewModel.getSpeakerState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(speakerSetting25Layout, speakerSetting25CheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setSpeakerState(value);
                }
            }));
        }

        // Values 0 to 6 map to seven labels, and other values show nothing. The row is gated by
        // the shared mode value.
        if (capability.isDtsXDialogControl()) {
            ViewGroup speakerSetting26Layout = (ViewGroup)root.findViewById(2131296587);
            ViewGroup speakerSetting26ValueLayout = (ViewGroup)root.findViewById(2131296588);
            TextView speakerSetting26ValueTextView = (TextView)root.findViewById(2131296586);
            final TextBinding textBinding = new TextBinding<Integer>(speakerSetting26Layout, speakerSetting26ValueTextView, new TextBindingListener<Integer>() {
                @Override
                public void onItemClick() {
                    if (getFragmentManager().findFragmentByTag("DtsXDialogControlDialog") == null) {
                        SpeakerMenuDialog.newInstance().show(getFragmentManager(), "DtsXDialogControlDialog");
                    }
                }

                @Nullable
                @Override
                public CharSequence formatText(@NonNull Integer value) {
                    switch (value) {
                        case 0:
                            return getString(2131689951);
                        case 1:
                            return getString(2131689952);
                        case 2:
                            return getString(2131689953);
                        case 3:
                            return getString(2131689954);
                        case 4:
                            return getString(2131689955);
                        case 5:
                            return getString(2131689956);
                        case 6:
                            return getString(2131689957);
                        default:
                            return null;
                    }
                }
            }, true, new PositionClickListener() {
                @Override
                public void onPositionClick(int position) {
                    ToastHelper.getInstance().showToast(getContext(), position, Toast.LENGTH_LONG);
                }
            });
            viewModel.getDtsXDialogState().observe(this, textBinding);
            viewModel.getModeValue().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    if (value == null) {
                        return;
                    }
                    boolean isClear = value == 0;
                    textBinding.setSelectionMode(!isClear);
                    textBinding.setItemPosition(value);
                    speakerSetting26ValueLayout.setEnabled(isClear);
                }
            });
        }

        // The isNightMode flag binds the night mode checkbox to the direct state.
        if (capability.isNightMode()) {
            viewModel.getDirectState().observe(SpeakerMenuFragment.this, new CheckBoxBinding(nightModeLayout, nightModeCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setDirectState(value);
                }
            }));
        }

        // The isAmplifierPower flag binds the subwoofer checkbox to the amplifier power state.
        if (capability.isAmplifierPower()) {
            viewModel.getAmplifierPower().observe(SpeakerMenuFragment.this, new CheckBoxBinding(subwooferLayout, subwooferCheckBox, new CheckedChangeListener<Boolean>() {
                @Override
                public void onCheckedChanged(Boolean value) {
                    viewModel.setAmplifierPower(value);
                }
            }));
        }

    }

    /**
     * Every click must pass the one-second debounce and needs currentSpeaker. The switch ids match
     * the views given this listener in bindViews and updateSelectedSpeaker.
     */
    @Override
    public void onClick(View view) {
        if (!isClickAllowed()) {
            return;
        }

        if (null == currentSpeaker) {
            return;
        }
        // The id is read once and used by every callback below.
        final String selectedId = currentSpeaker.getId();

        switch (view.getId()) {
            case 2131296472: {
                callback5.showDetailFragment(selectedId);
                break;
            }
            case 2131296547:
            case 2131296974: {
                PlayerIconDialog fragment = PlayerIconDialog.newInstance(this, currentSpeaker.getId());
                fragment.show(getFragmentManager(), "DeviceIconColorEditDialog");
                break;
            }
            case 2131296553: {
                // The rename dialog is prefilled with the current name, and its result arrives in
                // onTextEntered under the same tag.
                InputDialog nameDialog = InputDialog.newInstance(this, "DeviceNameEditDialog", null, getString(2131689715), currentSpeaker.getName(), 63);
                nameDialog.show(getFragmentManager(), "DeviceNameEditDialog");
                break;
            }
            case 2131296852: {
                // Registration opens only once the model holds a register state; otherwise a toast
                // is shown.
                if (null == viewModel.getRegisterState().getValue()) {
                    ToastHelper.getInstance().showToast(getContext(), 2131689544, Toast.LENGTH_LONG);
                } else {
                    callback5.openRegisterSpeaker(selectedId);
                }
                break;
            }
            case 2131296659: {
                callback5.openHomeControlSettings(selectedId);
                break;
            }
            case 2131296734: {
                // Confirming returns to onPositiveClick with this tag.
                MessageDialog2 dialog = MessageDialog2.newInstance(SpeakerMenuFragment.this, getString(2131689911), true);
                dialog.show(getFragmentManager(), "ConfirmLogoutDialog");
                break;
            }
        }
    }

    /**
     * Registers only while resumed, only once, and only when a manager exists. Because both
     * onResume and onReady call it, whichever runs when all three hold does the registration.
     */
    private void registerDeviceListener() {
        if (resumed && !listenerRegistered) {
            DeviceManager deviceManager = getDeviceManager();
            if (null != deviceManager) {
                deviceManager.addDeviceListener(deviceListener);
                listenerRegistered = true;
            }
        }
    }

    /**
     * The flag is cleared only when removal actually happened, so a later call can try again.
     */
    private void unregisterDeviceListener() {
        if (listenerRegistered) {
            DeviceManager deviceManager = getDeviceManager();
            if (null != deviceManager) {
                deviceManager.removeDeviceListener(deviceListener);
                listenerRegistered = false;
            }
        }
    }

    /**
     * The model code picks the model image. When FeatureGate.isAllowed() is false, HC2020 and
     * HC2040 also reveal the delete row with one text and HC2000 with another; other models leave
     * the row hidden.
     */
    private void observeModelType() {
        viewModel.getModelCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                if (code == null) {
                    return;
                }
                SpeakerManager.SpeakerModel model = SpeakerManager.SpeakerModel.fromCode(code);
                if (!FeatureGate.isAllowed()) {
                    switch (model) {
                        case HC2020:
                        case HC2040:
                            deleteLayout.setVisibility(View.VISIBLE);
                            deleteText.setText(2131689549);
                            break;
                        case HC2000:
                            deleteLayout.setVisibility(View.VISIBLE);
                            deleteText.setText(2131689548);
                            break;
                    }
                }
                modelImageView.setImageResource(model.getResId());
            }
        });
    }

    /**
     * Refreshes the registry on a background thread, registers the listeners again, rebinds the
     * network observers, starts polling and reloads the speaker's info.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The null check means a new refresh thread starts here only after the previous one has
        // finished.
        if (renameThread == null) {
            renameThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (registry != null) {
                        registry.refresh();
                    }
                    // Clearing the field at the end lets the next resume start another refresh.
                    renameThread = null;
                }
            });
            renameThread.start();
        }
        resumed = true;
        registerDeviceListener();

        if (null != selectedSpeaker) {
            // Network observers are attached again on each resume once a speaker is known.
            ContentEntry entry = PlaybackUtils.findGroupByName(selectedSpeaker.getId());
            observeNetworkInfo(entry);
        }

        app.mcu.listener.SpeakerManager.getShared().addListener(settingsListener);
        startSpeakerPolling();
        if (null != selectedSpeakerId) {
            viewModel.loadSpeakerInfo(selectedSpeakerId);
        }
        // Reset so the offline check starts fresh after every resume.
        offlineDialogShown = false;
        speakerManager.addZoneListener(speakerManagerListener);
    }

    /**
     * Undoes onResume: the listeners are removed, polling is stopped and any pending offline check
     * is cancelled, so its task cannot fire while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        unregisterDeviceListener();
        app.mcu.listener.SpeakerManager.getShared().removeListener(settingsListener);
        stopSpeakerPolling();
        speakerManager.removeZoneListener(this.speakerManagerListener);
        // Cancelling and purging here stops the delayed task from showing a dialog after the
        // fragment pauses.
        if (null != autoDismissTimer) {
            autoDismissTimer.cancel();
            autoDismissTimer.purge();
            autoDismissTimer = null;
        }

    }

    /**
     * Attaching fails at once if the host does not implement SpeakerMenuCallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallback(context);
    }

    /**
     * The state is NO_TOUCHES from each first finger down and becomes TWO_TOUCHES once a second
     * finger lands.
     */
    private static final int NO_TOUCHES = 0;
    private static final int TWO_TOUCHES = 1;
    /**
     * Minimum travel of the two-finger midpoint, in pixels as reported by MotionEvent, before a
     * swipe changes the page.
     */
    private static final float PINCH_THRESHOLD = 100;
    private int touchState = NO_TOUCHES;

    // two-finger swipe tracking
    private float pinchStartX;
    /**
     * pinchStartX is fixed when the second finger lands, and pinchCurrentX follows the midpoint on
     * each move.
     */
    private float pinchCurrentX;

    /**
     * Content listener whose only active callbacks, group changed and group added, rebuild the
     * speaker list on the main thread; onDestroy drops the reference.
     */
    private ContentListener speakerStateListener = new ContentListener() {
        @Override
        public void onVolumeChanged(MediaItem mediaItem, int i) {

        }

        @Override
        public void onNameChanged(MediaItem mediaItem, String s) {

        }

        @Override
        public void onPositionChanged(MediaItem mediaItem, int i) {

        }

        @Override
        public void onMuteChanged(MediaItem mediaItem, boolean b) {

        }

        @Override
        public void onEntryAdded(ContentEntry contentEntry) {

        }

        @Override
        public void onEntryRemoved(ContentEntry contentEntry) {

        }

        @Override
        public void onGroupChanged(SpeakerGroup speakerGroup) {
            // Posted to the UI thread because refreshSpeakerList reads getActivity and reports the
            // count to the activity.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    refreshSpeakerList();
                }
            });
        }

        @Override
        public void onGroupAdded(SpeakerGroup speakerGroup) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    refreshSpeakerList();
                }
            });
        }

        @Override
        public void onGroupRemoved(SpeakerGroup speakerGroup) {

        }

        @Override
        public void onGroupUpdated(SpeakerGroup speakerGroup, String s) {

        }

        @Override
        public void onPlaybackStateChanged(SpeakerGroup speakerGroup, ContentInfo contentInfo) {

        }

        @Override
        public void onStatusReported(SpeakerGroup speakerGroup, int i, AdvanceResult advanceResult, String s) {

        }

        @Override
        public void onLoopModeChanged(Playlist playlist, LoopMode loopMode) {

        }

        @Override
        public void onQueueChanged(Playlist playlist) {
        }

        @Override
        public void onShuffleModeChanged(Playlist playlist, PlayOrder order) {

        }


    };
}
