/*
 * Hosts a stack of browse screens (source list, speaker selectors, song lists, playlists,
 * favorites) that are all added under one container id and stacked above the source list. A
 * parallel stack of TitleEntry objects gives each screen its header title and edit flag, and a
 * list of the added fragments is kept so they can be saved and brought to front in order. Launcher
 * picks, child callbacks and dialog results push or pop screens. Results from the PlaybackService
 * listener either unwind the stack or push a screen after a speaker switch. The inner
 * BluetoothController runs the connect-to-Bluetooth flow with a wait dialog and a polling timer,
 * and an application-wide observable switches the wizard look, which blocks the navigation clicks.
 */
package app.fragments;

import com.zennolor.musiccontrol.R;

import kotlin.jvm.functions.Function3;

import allplay.SpeakerGroup;
import allplay.ContentRequest;
import allplay.ContentRequestFactory;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;

import R.DebugLog;
import R.PlaylistUtil;
import R.PlaybackUtils;
import R.UiUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.SourceListAdapter;
import app.adapter.TitleListAdapter;
import app.torlenia.PlayerListener;
import app.torlenia.PlaybackState;
import app.torlenia.StatusCode;
import app.device.DeviceManager;
import app.device.SpeakerManager;
import app.dialog.DeviceHelpDialog;
import app.dialog.InputDialog;
import app.dialog.MessageDialog2;
import app.image.BrowserWorker;
import app.image.ContentItem;
import app.mcu.listener.GetSettingsCommand;
import app.fragments.MainOverlayFragment.AnchorBounds;
import app.player.Selector;
import app.player2.PlayerBase;
import app.player2.ProxyPlayer;
import app.fragments.QueueListFragment.ViewBounds;
import app.radio.status.LatestStatus;
import app.state.ObservableState;
import kotlin.Unit;
import playlist.QueueManager;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentDetail;
import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.device.BluetoothDeviceItem;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardDividerView;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardLinearLayout;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;
import com.zennolor.musiccontrol.ui.dslv.DragSortTouchListener;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Child screens call back through PlayerActionListener, and dialogs call back through the result,
 * timeout and text interfaces. The fragment sits in the middle: each callback is matched by dialog
 * tag, view id or the fragment tag of the current top screen.
 */
public class BrowseFragment
    extends BaseFragment
    implements PlayerActionListener, View.OnClickListener,
               AdapterView.OnItemClickListener, MessageDialog2.ResultListener,
               WaitDialog.TimeoutListener,
               InputDialog.OnTextEnteredListener {

    /**
     * Header adapter that shows the title, subtitle and icon of the screen on top. It is created
     * in onViewCreated, so every update path that touches it needs the view to exist.
     */
    private TitleListAdapter adapter;
    private ListView listView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private PlayerActionListener parentListener;
    /**
     * Holds one entry per pushed screen. The bottom entry is the home title pushed in
     * onViewCreated, and popToHome relies on it being there. Openers push one entry, and
     * handleBack and popFragmentsUntil pop one per removed screen. The whole stack goes into saved
     * state.
     */
    private final Stack<TitleEntry> titleStack = new Stack<>();
    /**
     * The top screen captured when a list row is clicked or onBack runs. finishAnimation and the
     * checkQueueClearDialog branch cast it to SongListFragment.
     */
    private Fragment currentFragment;
    /**
     * Set after playQueue starts the fly-to-player animation. It is cleared by onBack,
     * finishAnimation and the ClassCastException path of animateToPlayer.
     */
    private boolean pendingBack = false;
    /**
     * Kept so that confirming the queue-clear dialog can start the animation from the row that was
     * clicked before the dialog opened.
     */
    private View lastClickedView;
    /**
     * Starts as an unattached ImageView so that the getAnimation() guard in animateToPlayer has an
     * object to test. The first animation replaces it with the image from the inflated overlay.
     */
    private ImageView animImage;
    /**
     * End coordinates of the fly animation. They are computed in animateToPlayer and read again by
     * the posted end-of-animation runnable.
     */
    private int animX = 0;
    private int animY = 0;
    private ViewGroup rootContainer;
    private View animView;
    /**
     * Every screen this fragment added, in the order it was added, including the source list on
     * first creation. onSaveInstanceState stores them by index, and onStart brings their views to
     * front in this order.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Pixel size read from a dimension resource in onCreate and passed to every screen that is
     * created.
     */
    private int thumbSize;
    private WizardLinearLayout wizardPrimary;
    private WizardLinearLayout wizardSecondary;
    private WizardDividerView wizardDivider;
    /**
     * True while the observed state is one of the values listed in stateObserver. While it is
     * true, onClick and handleBack do nothing, and the list's drag gesture is turned off.
     */
    private boolean wizardActive = false;

    public static BrowseFragment newInstance() {
        return new BrowseFragment();
    }

    /**
     * Serializable because the whole Stack is put into the saved-state bundle. dragEnabled is kept
     * per screen, so going back restores the edit mode of the previous screen.
     */
    private static class TitleEntry implements Serializable {
        public String title;
        boolean dragEnabled;

        public TitleEntry(String s) {
            title = s;
            dragEnabled = false;
        }
    }

    /**
     * Registered in onCreateView, removed in onDestroyView, and called once by hand in
     * onViewCreated. It calls updateWizardState only when the active flag actually flips, so
     * repeated notifications of the same state do nothing.
     */
    private final Observer stateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (observable instanceof ObservableState) {
                int state = ((ObservableState) observable).getState();
                boolean active = false;
                // States in which the wizard look is applied
                switch (state) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                        active = true;
                        break;
                }
                if (wizardActive != active) {
                    wizardActive = active;
                    updateWizardState();
                }
            }
        }
    };

    /**
     * Touches the wizard views, both buttons and the adapter, so it must not run before
     * onViewCreated has set them up. When the wizard becomes active, the two buttons are tinted
     * with the application's matrix filter and the source list is redrawn; otherwise the tint is
     * removed.
     */
    private void updateWizardState() {
        wizardPrimary.setWizardState(wizardActive);
        wizardSecondary.setWizardState(wizardActive);
        wizardDivider.setWizardState(wizardActive);
        adapter.setHighlighted(wizardActive);

        if (wizardActive) {
            closeButton.setColorFilter(PmsApplication.getMatrixColorFilter());
            backButton.setColorFilter(PmsApplication.getMatrixColorFilter());

            // Update SourceListFragment content
            Fragment fragment = getFragmentManager().findFragmentById(2131296419);
            // Only the source list is refreshed here. Other screens on top keep their content
            // until they are redrawn.
            if (fragment != null && fragment instanceof SourceListFragment) {
                SourceListFragment sourceFragment = (SourceListFragment) fragment;
                sourceFragment.refreshAdapter();
            }
        } else {
            closeButton.clearColorFilter();
            backButton.clearColorFilter();
        }

        // dragListener exists only after updateDragListener built one for an edit-enabled screen.
        // Until then there is no gesture to turn off.
        if (dragListener != null) {
            dragListener.setDragEnabled(!wizardActive);
        }
    }

    /**
     * Pops titles only, not fragments, until the top entry equals the home string. closeAll runs
     * popToSource first, so the screens and titles end up back at the source list together.
     */
    private void popToHome() {
        final String home = getResources().getString(2131690156);
        while (!home.equals(titleStack.peek().title)) {
            titleStack.pop();
        }
    }

    /**
     * Removes the top screen until the source list is on top. executePendingTransactions after
     * each removal is needed because commits run later. Without it, findFragmentById would still
     * return the fragment just removed, and the loop would try to remove it again.
     */
    private void popToSource() {
        while (!isSourceShown()) {
            popTopFragment();
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Does nothing when the container is empty. A SongListFragment releases its content loader
     * before it is removed with the slide-out animation. The commit runs later, so callers that
     * check the new top straight away must run executePendingTransactions.
     */
    private void popTopFragment() {

        Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof SongListFragment) {
            SongListFragment lf = (SongListFragment) fragment;
            lf.releaseContentLoader();
        }
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .remove(fragment)
                .commitAllowingStateLoss();

        fragments.remove(fragment);
    }

    private void popTitle() {
        titleStack.pop();
    }

    /**
     * Same unwind as showSourceMenu, but the source list is then scrolled to its top rather than
     * to its source section.
     */
    public void openSourceMenu() {
        closeAll();

        Fragment sourceFmt = getFragmentManager().findFragmentByTag("SourceFragment");
        if (sourceFmt instanceof SourceListFragment) {
            ((SourceListFragment) sourceFmt).scrollToTop();
        }
    }

    /**
     * Pop and push keep the same entry object, so only its flag changes. updateDragListener then
     * rewires the list's click and touch handling to match.
     */
    public void setDragEnabled(boolean isDrag) {
        TitleEntry entry = titleStack.pop();
        entry.dragEnabled = isDrag;
        titleStack.push(entry);
        updateDragListener();
    }

    public boolean isDragEnabled() {
        return titleStack.peek().dragEnabled;
    }

    /**
     * Edit handling is installed only when the top entry allows drag and the song list is not in
     * its own drag mode. It needs the service, so when the service is not bound the existing
     * listeners are left in place. In every other case both listeners are cleared and the row
     * icons are hidden.
     */
    private void updateDragListener() {
        if (titleStack.peek().dragEnabled && !isSongContentActive()) {
            PlaybackService service = getPlaybackService();
            if (service != null) {
                listView.setOnItemClickListener(this);
                // A new touch listener is built on each call. It starts with drag disabled while
                // the wizard is active, the same rule updateWizardState applies later.
                dragListener = new DragSortTouchListener(listView, service, this, true);
                dragListener.setDragEnabled(!wizardActive);
                listView.setOnTouchListener(dragListener);
                adapter.setIconVisible(true);
            }

        } else {
            listView.setOnItemClickListener(null);
            listView.setOnTouchListener(null);

            adapter.setIconVisible(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The cast is made only when the top screen carries the song-content tag. Every opener that
     * uses that tag adds a SongListFragment.
     */
    private void updateSongContentState(boolean dragMode) {
        Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            slf.setDragMode(dragMode);
        }
    }

    public boolean isEditModeOn() {
        return titleStack.peek().dragEnabled;
    }

    private DragSortTouchListener dragListener;
    /**
     * Both navigation buttons are hidden on the root source screen and shown on every deeper
     * screen.
     */
    private void updateButtonVisibility() {
        if (isSourceShown()) {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The subtitle comes from the top title, and the icon and title come from the current source.
     * Indentation follows the close button's visibility, so this must run after
     * updateButtonVisibility, which is the order refreshUi uses.
     */
    private void updateHeader(PlaybackService service) {
        updateDragListener();

        // Set title
        adapter.setSubtitle(titleStack.peek().title);
        adapter.setIconResource(getCurrentSourceType(service));
        adapter.setTitle(getCurrentSourceName(service));
        if (closeButton.getVisibility() == View.GONE) {
            adapter.setIndented(false);
        } else {
            adapter.setIndented(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns without effect while the service is unbound; onReady calls it again once the service
     * is ready. The work is posted to the handler, so it runs after the caller has finished
     * pushing its screen and title.
     */
    private void refreshUi() {
        final PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateButtonVisibility();
                updateHeader(service);

            }
        });
    }

    /**
     * The same open pattern as the other openers: add the screen under a fixed tag, record it in
     * fragments, push its title and refresh. The target fragment is set so the device list can
     * report back to this fragment.
     */
    private void openTorleniaSelector(String title) {
        //get Torlenia Selector instance

        Fragment fragment = DeviceListFragment.Companion.newInstance(title, thumbSize);
        fragment.setTargetFragment(this, 0);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .add(2131296419, fragment,
                     "SelectTorleniaDeviceFragment")
                .commitAllowingStateLoss();
        fragments.add(fragment);
        titleStack.push(new TitleEntry(title));
        refreshUi();
    }

    /**
     * Returns before dispatching or forwarding when the service is not bound. Otherwise it opens
     * the screen or starts the action for the item type, then always passes the same selection on
     * to the parent listener.
     */
    @Override
    public void onLauncherItemSelected(SourceListAdapter.ItemType type, Device device, Selector selector, LauncherItem item, String tag) {
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }
        switch (type) {
            case SELF:
                openSelfMusic();
                break;

            case DMS:
                openDmsContent(device);
                break;

            case SERVICE:
                launchService(item);
                break;

            case ADD_SERVICE:
                openSettings();
                break;

            case MCU:
                openMcuSelector(selector);
                break;

            case PLAYLIST:
                openPlaylistSelector();
                break;

            case OTHER_MUSIC_APP:
                startBluetoothConnect(service);
                break;

            case RECENTLY_PLAYED:
                openPlaylistContent(service.getDeviceRegistry());
                break;

            case TORLENIA:
                openTorleniaSelector(tag);
                break;
        }
        if (parentListener != null) {
            parentListener.onLauncherItemSelected(type, device, selector, item, tag);
        }
    }

    /**
     * From API 31 on, BLUETOOTH_CONNECT is a runtime permission. Request code 0 is the one
     * onRequestPermissionsResult checks before it calls this method again, and on that call the
     * permission check passes.
     */
    private void startBluetoothConnect(PlaybackService service) {
        if (Build.VERSION.SDK_INT >= 31 &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED){

            // Request BLUETOOTH_CONNECT permission.
            // The callback for this will restart the Bluetooth connection process.
            requestPermissions(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, 0);

        } else {
            // If permission was granted, or we are on a lower Android version, go right to bluetooth selection:
            bluetoothController.connectBluetooth(service);
            service.getTargetDevice();
        }
    }

    /**
     * A null selector opens nothing. The header title is the selector's display name from the
     * resources.
     */
    private void openMcuSelector(Selector selector) {
        if (selector != null) {
            DeviceListFragment2 fragment = DeviceListFragment2.newInstance(
                    this, selector, thumbSize);
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in_right,
                                         R.anim.fragment_slide_out_right)
                    .add(2131296419, fragment, "SelectMcuDeviceFragment")
                    .commitAllowingStateLoss();
            fragments.add(fragment);
            titleStack.push(new TitleEntry(selector.getName(getResources())));
            refreshUi();
        }
    }

    /**
     * Builds a content item for the device's own entry with a child count of 0 and opens it as a
     * playlist search. It is added under the song-content tag, so getCurrentPlaylist,
     * exitSongContent and the delete button all treat it as song content.
     */
    private void openPlaylistContent(DeviceManager registry) {
        final ContentItem item = new ContentItem(registry.getSelfDevice());
        item.setChildCount(0);
        SongListFragment slf = SongListFragment.newInstance(
                this, BrowserWorker.SearchType.PLAYLIST, item, thumbSize);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .add(2131296419, slf, "SelectSongContentFragment")
                .commitAllowingStateLoss();
        fragments.add(slf);
        titleStack.push(new TitleEntry(getString(2131690042)));
        refreshUi();
    }

    /**
     * Its tag is the one refreshPlaylistFragment looks up after a playlist is deleted.
     */
    private void openPlaylistSelector() {
        PlaylistFragment fragment = PlaylistFragment.newInstance(
                this, thumbSize);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .add(2131296419, fragment, "SelectSongPlaylistFragm")
                .commitAllowingStateLoss();
        fragments.add(fragment);
        titleStack.push(new TitleEntry(getResources().getString(2131689972)));
        refreshUi();
    }

    /**
     * When starting the package's launch intent throws, the store details page for the same
     * package name is opened instead.
     */
    private void launchService(LauncherItem item) {
        // check Application is Installed or not
        PackageManager pm = getActivity().getPackageManager();
        try {
            startActivity(pm.getLaunchIntentForPackage(item.getPackageName()));
        } catch (Exception e) {
            // Open the store page when the application cannot be launched
            if ((item != null)) {
                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                                                  + item.getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * API 33 and later check READ_MEDIA_AUDIO; older versions check READ_EXTERNAL_STORAGE. Without
     * the permission, no screen is pushed and the activity is asked through a local broadcast. A
     * refusal comes back as the PERMISSION_DENIED broadcast that permissionReceiver handles.
     */
    private void openSelfMusic() {
        final Context context = getContext();
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Request storage permission.
            Intent intent = new Intent("com.zennolor.musiccontrol.ui.activity.MainActivity.REQUEST_PERMISSION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } else {
            SearchFragment fragment = SearchFragment.newInstance(this);
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in_right,
                                         R.anim.fragment_slide_out_right)
                    .add(2131296419, fragment, "SelectSongSelfFragment")
                    .commitAllowingStateLoss();
            fragments.add(fragment);
            titleStack.push(new TitleEntry(getResources().getString(
                    SelfDevice.getPrimaryNameId())));
            refreshUi();
        }
    }

    /**
     * Started from the activity, so request code 12 returns to the activity, not to this
     * fragment's onActivityResult.
     */
    private void openSettings() {
        final Activity activity = getActivity();
        Intent settingPage = new Intent(activity, SettingActivity.class);
        settingPage.putExtra("fragment_select_key", 0);
        activity.startActivityForResult(settingPage, 12);
        activity.overridePendingTransition(R.anim.activity_open_slide_left, R.anim.activity_open_hold);
    }

    /**
     * Browses the device's tracks with genre "0" set on the content item. The device name becomes
     * both the display name and the header title.
     */
    private void openDmsContent(Device device) {
        final ContentItem item = new ContentItem(device);
        item.setDisplayName(device.getName());
        item.setGenre("0");
        SongListFragment fragment = SongListFragment.newInstance(this, BrowserWorker.SearchType.TRACK, item,
                                                                 thumbSize);

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .add(2131296419, fragment, "SelectSongContentFragment")
                .commitAllowingStateLoss();
        fragments.add(fragment);
        titleStack.push(new TitleEntry(device.getName()));
        refreshUi();
    }

    private void showPlayerMode(PlaybackService service) {
        setPlaybackMode(service, true);
    }

    /**
     * Uses getView(), so it is valid only while the view exists.
     */
    public void setBottomVisibility(int visibility) {
        View bottom = getView().findViewById(2131296817);
        bottom.setVisibility(visibility);
    }

    /**
     * Playback mode hides the navigation buttons and control row, shows the bottom bar and puts
     * the song list into drag mode. Leaving it reverses each step. updateHeader runs last because
     * updateDragListener reads the song list's new drag mode through isSongContentActive.
     */
    private void setPlaybackMode(PlaybackService service, boolean isOn) {
        if (isOn) {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            setControlVisibility(View.GONE);
            setBottomVisibility(View.VISIBLE);
            updateSongContentState(true);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            setControlVisibility(View.VISIBLE);
            setBottomVisibility(View.GONE);
            updateSongContentState(false);
        }
        updateHeader(service);
    }

    /**
     * The first view is always made visible and only the second follows the argument.
     * setControlHidden below makes the first one INVISIBLE, which hides it but keeps its layout
     * space.
     */
    public void setControlVisibility(int visibility) {
        getView().findViewById(2131296600).setVisibility(View.VISIBLE);
        getView().findViewById(2131296819).setVisibility(visibility);
    }

    public void setControlHidden(int visibility) {
        getView().findViewById(2131296600).setVisibility(View.INVISIBLE);
        getView().findViewById(2131296819).setVisibility(visibility);
    }

    /**
     * Opens a song list for the requested item under the content tag, with its display name as the
     * title, and then forwards the request to the parent.
     */
    @Override
    public void onPlayRequested(BrowserWorker.SearchType type, ContentItem item) {

        SongListFragment slf = SongListFragment.newInstance(this, type, item, thumbSize);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .add(2131296419, slf, "SelectSongContentFragment")
                .commitAllowingStateLoss();
        fragments.add(slf);
        titleStack.push(new TitleEntry(item.getDisplayName()));

        refreshUi();

        if (parentListener != null) {
            parentListener.onPlayRequested(type, item);

        }
    }

    /**
     * Opens the Torlenia content screen with the id as its first title. onPlayerIdChanged later
     * replaces that title with the ones the screen reports.
     */
    @Override
    public void onDeviceNamed(@NonNull Device device, @NonNull String id) {

        // Torlenia Device and ContentItem opening
        Fragment fragment = SelectTorleniaContentFragment.Companion.newInstance(device, null, id, thumbSize);
        fragment.setTargetFragment(this, 0);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right,
                                     R.anim.fragment_slide_out_right)
                .add(2131296419, fragment,
                     "SelectTorleniaContentFra")
                .commitAllowingStateLoss();
        fragments.add(fragment);
        titleStack.push(new TitleEntry(id));

        refreshUi();
        if (parentListener != null) {
            parentListener.onDeviceNamed(device, id);
        }

    }

    /**
     * Reached only after a successful playlist delete, so the playlist screen below fetches a
     * fresh list before handleBack reveals it.
     */
    private void refreshPlaylistFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag(
                "SelectSongPlaylistFragm");
        if (fragment instanceof PlaylistFragment) {
            PlaylistFragment plf = (PlaylistFragment) fragment;
            plf.fetchPlaylists();
        }
    }

    /**
     * Called after the recently-played cache is cleared, so the open song list drops the results
     * it was showing.
     */
    private void refreshSongContent() {
        Fragment fragment = getFragmentManager().findFragmentByTag("SelectSongContentFragment");
        if (fragment instanceof SongListFragment) {
            SongListFragment slf = (SongListFragment) fragment;
            slf.clearSearchResults();
        }
    }

    public void openMcuSelectorFor(Selector selector) {
        openMcuSelector(selector);
    }

    /**
     * The current top title goes to saveRename before playback mode is left. This is how a name
     * typed in the rename dialog, which replaced the top title, gets stored.
     */
    private void exitSongContent(PlaybackService service) {
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            slf.saveRename(titleStack.peek().title);
        }
        setPlaybackMode(service, false);
    }

    /**
     * Returns -1 when no icon applies, including when the fragment is not added. With the MCU
     * selector on top, the selector's own icon is used. With song content for an MCU device, the
     * icon comes from the target device's selector, but only if the target is an MCU. Favorites
     * use the FAVORITE icon.
     */
    private int getCurrentSourceType(PlaybackService service) {
        if (!isAdded()) {
            return -1;
        }
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectMcuDeviceFragment")) {
            DeviceListFragment2 deviceFragment = (DeviceListFragment2) fragment;
            Selector selector = deviceFragment.getSelector();
            return selector.getIconId();
        } else if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            ContentItem item = slf.getContent();
            if (item.isMcuDevice()) {
                Device device = service.getTargetDevice();
                if (device != null && device.isMcu()) {
                    McuDevice mcuDevice = (McuDevice) device;
                    Selector selector = mcuDevice.getSelector();
                    return selector.getIconId();
                }
            }
        } else if (fragment != null && TextUtils.equals(fragment.getTag(), "FavoriteSelectFragment")) {
            return Selector.FAVORITE.getIconId();
        }
        return -1;
    }

    /**
     * Mirrors getCurrentSourceType, but it has no case for the MCU selector screen, so that screen
     * gets an empty name while still getting an icon.
     */
    private String getCurrentSourceName(PlaybackService service) {
        if (!isAdded()) {
            return "";
        }
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            ContentItem item = slf.getContent();
            if (item.isMcuDevice()) {
                Device device = service.getTargetDevice();
                if (device != null && device.isMcu()) {
                    McuDevice mcuDevice = (McuDevice) device;
                    Selector selector = mcuDevice.getSelector();
                    return selector.getName(getResources());
                }
            }
        } else if (fragment != null && TextUtils.equals(fragment.getTag(), "FavoriteSelectFragment")) {
            return getString(2131690080);
        }
        return "";
    }

    /**
     * Null unless a screen with the song-content tag is on top. The delete and cancel-playlist
     * paths depend on that screen.
     */
    private ContentItem getCurrentPlaylist() {
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            ContentItem item = slf.getContent();
            return item;
        }
        return null;
    }

    /**
     * Returns null when no drawing cache could be built. A null result leaves the animation image
     * empty while it still flies.
     */
    private Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = v.getDrawingCache();
        if (bmp != null) {
            // Copy the drawing cache before it is released
            Bitmap rec = Bitmap.createBitmap(bmp);
            v.setDrawingCacheEnabled(false);
            return rec;
        }
        return null;
    }

    /**
     * Only acts when the activity has a focused view, whose window token is needed to hide the
     * soft keyboard.
     */
    private void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                             InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Despite its name, it returns true only when the song-content screen is on top and in drag
     * mode. It returns false while the fragment is not added or is detached.
     */
    private boolean isSongContentActive() {
        if (!isAdded() || isDetached()) {
            return false;
        }
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            return slf.isDragMode();
        }
        return false;
    }

    private boolean isFavoriteSelectShown() {
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment == null) {
            return false;
        }
        String tag = fragment.getTag();
        return tag != null && tag.equals("FavoriteSelectFragment");
    }

    /**
     * Matches by class rather than by tag, unlike the other is...Shown checks.
     */
    private boolean isTorleniaSelectShown() {
        Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        return fragment instanceof DeviceListFragment;
    }

    private boolean isMcuSelectShown() {
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment == null) {
            return false;
        }
        String tag = fragment.getTag();
        return tag != null && tag.equals("SelectMcuDeviceFragment");
    }

    /**
     * Returns false while the fragment is not added, so the loops in popToSource and
     * popFragmentsUntil rely on it being attached.
     */
    private boolean isSourceShown() {
        if (!isAdded()) {
            return false;
        }
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment == null) {
            return false;
        }
        String tag = fragment.getTag();
        return tag != null && tag.equals("SourceFragment");
    }

    /**
     * Same unwind as openSourceMenu, but the source list scrolls to its source section.
     */
    public void showSourceMenu() {
        closeAll();

        Fragment sourceFmt = getFragmentManager().findFragmentByTag("SourceFragment");
        if (sourceFmt instanceof SourceListFragment) {
            ((SourceListFragment) sourceFmt).scrollToSourceSection();
        }
    }

    /**
     * Unwinds to the source list and redraws its adapter so that changed sources show up.
     */
    public void showSourceMenuAndRefresh() {
        closeAll();

        Fragment sourceFmt = getFragmentManager().findFragmentByTag("SourceFragment");
        if (sourceFmt instanceof SourceListFragment) {
            ((SourceListFragment) sourceFmt).refreshAdapter();
        }
    }

    /**
     * The parent listener is set only when the host context implements PlayerActionListener. Every
     * forwarding path null-checks it, and onDetach clears it.
     */
    protected void attachCallback(Context context) {
        if (context instanceof PlayerActionListener) {
            parentListener = (PlayerActionListener) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallback(context);
    }

    /**
     * The permission receiver registered here is removed in onDestroy. On recreation the fragment
     * manager already holds the restored source list, and the instanceof check stops a second one
     * from being added. In that case fragments gets its entries from saved state in onViewCreated
     * instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(permissionReceiver, permissionFilter);
        thumbSize = getResources().getDimensionPixelSize(2131165470);
        if (!(getFragmentManager().findFragmentByTag("SourceFragment") instanceof SourceListFragment)) {
            SourceListFragment sourceFragment = SourceListFragment.newInstance(this, thumbSize);
            getFragmentManager()
                    .beginTransaction()
                    .add(2131296419, sourceFragment, "SourceFragment")
                    .commitAllowingStateLoss();
            fragments.add(sourceFragment);
        }
        bluetoothController = new BluetoothController();
    }

    /**
     * The flag set here is one half of the condition in registerPlayerListener; a bound service is
     * the other half.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        registerPlayerListener();
    }

    /**
     * Request code 10 is the enable-Bluetooth request from connectBluetooth. When it is accepted,
     * the connection is retried from the start, and the adapter is now enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the request to enable Bluetooth
        if (requestCode == 10) {
            PlaybackService service = getPlaybackService();
            if (resultCode == Activity.RESULT_OK && service != null) {
                bluetoothController.connectBluetooth(service);
            }
        }
    }

    /**
     * Matches the request code 0 used by startBluetoothConnect. Only a grant of BLUETOOTH_CONNECT
     * restarts the flow; a refusal does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.BLUETOOTH_CONNECT)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PlaybackService service = getPlaybackService();
            if (service != null) {
                startBluetoothConnect(service);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Once the service is ready, the header update that refreshUi skipped earlier can run, and the
     * player listener can be registered.
     */
    @Override
    public void onReady() {
        refreshUi();
        registerPlayerListener();
    }

    /**
     * Flies the list row tagged with the Integer -1 toward the player. When no such row exists,
     * animateToPlayer just clears the settings flag. pendingBack is reset first, so this path does
     * not count as a play request.
     */
    @Override
    public void onBack() {
        currentFragment = getFragmentManager().findFragmentById(2131296419);
        pendingBack = false;
        animateToPlayer(listView.findViewWithTag(-1));
    }

    private boolean listenerRegistered = false;
    private boolean activityCreated = false;

    /**
     * Registers only once, and only after both the activity is created and the service is bound.
     * onActivityCreated and onReady both call this, so whichever comes last succeeds.
     */
    private void registerPlayerListener() {
        if (activityCreated && !listenerRegistered) {
            PlaybackService service = getPlaybackService();
            if (service != null) {
                service.addPlaybackListener(playerListener);
                listenerRegistered = true;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    /**
     * activityCreated is reset so the next view lifecycle registers the listener again.
     * wizardActive is reset so the first observer update on the new views reapplies the look, even
     * when the state has not changed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityCreated = false;
        wizardActive = false;
        unregisterPlayerListener();
        PmsApplication.removeActivityObserver(stateObserver);
    }

    /**
     * Matches the registration in onCreate, so the receiver spans the fragment's whole life rather
     * than its view's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(permissionReceiver);
    }

    /**
     * The action string here must equal the one the receiver compares against.
     */
    private final IntentFilter permissionFilter =
            new IntentFilter("com.zennolor.musiccontrol.ui.activity.MainActivity.PERMISSION_DENIED");

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals("com.zennolor.musiccontrol.ui.activity.MainActivity.PERMISSION_DENIED")) {
                handlePermissionDenied();
            }
        }
    };

    /**
     * Leaves the browse stack only when the screen on top shows the device's own music: the search
     * screen, or a song list whose content is the device itself.
     */
    private void handlePermissionDenied() {
        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment instanceof SearchFragment) {
            // The own device's music is shown, go back to source menu:
            closeAll();

        } else if (fragment instanceof SongListFragment) {
            SongListFragment slf = (SongListFragment) fragment;
            ContentItem item = slf.getContent();
            if (item != null && item.isSelf()) {
                closeAll();
            }
        }
    }

    /**
     * When the service is already gone, the flag stays true and the listener is not removed.
     */
    private void unregisterPlayerListener() {
        if (listenerRegistered) {
            PlaybackService service = getPlaybackService();
            if (service != null) {
                service.removePlaybackListener(playerListener);
                listenerRegistered = false;
            }
        }
    }

    /**
     * Each screen is stored under its index as a string, and the count goes under MaxIndex. With
     * three screens, the keys are "0", "1" and "2" and MaxIndex is 3. onViewCreated reads them
     * back in that order.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TitleStack", titleStack);

        final FragmentManager fragmentManager = getFragmentManager();
        for (int i = 0; i < fragments.size(); i++) {
            fragmentManager.putFragment(outState, String.valueOf(i), fragments.get(i));
        }
        outState.putInt("MaxIndex", fragments.size());
    }

    /**
     * Later screens in the list are brought to front after earlier ones, so the last-opened screen
     * ends up drawn on top. This runs before super.onStart().
     */
    @Override
    public void onStart() {
        // bring fragment to front
        for (final Fragment fragment : fragments) {
            final View baseFragment = fragment.getView();
            if (baseFragment != null) {
                ViewParent parent = baseFragment.getParent();
                if (parent != null) {
                    parent.bringChildToFront(baseFragment);
                }
            }
        }

        super.onStart();
    }

    /**
     * The observer is registered here and updated with the current state in onViewCreated, once
     * the views exist, so the first layout already has the right look.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131493009, container, false);

        wizardPrimary = rootView.findViewById(2131296418);
        wizardSecondary = rootView.findViewById(2131297110);
        wizardDivider = rootView.findViewById(2131296578);

        // Only a fresh creation tells MainActivity that it was not restored from saved state.
        if (savedInstanceState == null) {
            final Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setRestoredFromState(false);
            }
        }

        // The state observer is used to update the interface between normal operation and setup wizard operation.
        PmsApplication.addActivityObserver(stateObserver);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        closeButton = v.findViewById(2131297118);
        closeButton.setOnClickListener(this);
        backButton = v.findViewById(2131296386);
        backButton.setOnClickListener(this);

        // On a fresh start the stack begins with the home title, which popToHome unwinds to. When
        // restoring, the saved entries are appended in iteration order. A Stack iterates bottom to
        // top, so the order is kept.
        if (savedInstanceState == null) {
            titleStack.push(new TitleEntry(getResources().getString(2131690156)));
        } else {
            Serializable stackTemp = savedInstanceState.getSerializable("TitleStack");
            // The instanceof check also covers a missing key, because null is not a Collection.
            if (stackTemp instanceof Collection) {
                Collection c = (Collection) stackTemp;
                for (final Object o: c) {
                    if (o instanceof TitleEntry) {
                        titleStack.add((TitleEntry) o);
                    }
                }
            }

            final FragmentManager fragmentManager = getFragmentManager();
            int maxIndex = savedInstanceState.getInt("MaxIndex", 0);

            // getFragment throws IllegalStateException for a fragment that no longer exists. That
            // index is logged and skipped, so fragments can end up shorter than MaxIndex.
            for (int i = 0; i < maxIndex; i++) {
                try {
                    Fragment fragment = fragmentManager.getFragment(savedInstanceState, String.valueOf(i));
                    if (fragment != null) {
                        fragments.add(fragment);
                    }
                } catch (IllegalStateException ex) {
                    DebugLog.logErrorWithThrowable(true, "BrowseFragment", "Can not take fragment", ex);
                }
            }
        }

        listView = v.findViewById(2131297113);
        adapter = new TitleListAdapter(getActivity(), false);
        listView.setAdapter(adapter);

        // All five views, plus the close and back buttons, are told apart by id in onClick.
        v.findViewById(2131296600).setOnClickListener(this);
        v.findViewById(2131296525).setOnClickListener(this);
        v.findViewById(2131296442).setOnClickListener(this);
        v.findViewById(2131296602).setOnClickListener(this);
        v.findViewById(2131296579).setOnClickListener(this);

        animImage = new ImageView(getActivity());
        // Applies the current state at once, now that the adapter and the wizard views exist. The
        // second argument is not read by the observer.
        stateObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
        refreshUi();
    }

    /**
     * Flies a snapshot of the row toward the queue counter or the overlay anchor, shrinking it to
     * half size over 500 ms, then closes the drawers. It does nothing while an animation is still
     * on the image or the activity's settings flag is already set. The flag is set here and
     * cleared on every exit path.
     */
    @SuppressLint("InflateParams")
    private void animateToPlayer(View view) {
        if (animImage.getAnimation() == null) {

            if (!((MainActivity) getActivity()).isSettingsActive()) {
                ((MainActivity) getActivity()).setSettingsFlag(true);
            } else {
                return;
            }

            final int orientation = ((MainActivity) getActivity())
                    .getLayoutId();
            AnchorBounds bounds = null;

            ViewBounds viewBounds = null;
            // The layout id the activity reports decides the target. Queue-count bounds are used
            // for the id checked here, and overlay anchor bounds for any other id.
            if (orientation == 2131492897) {
                viewBounds = ((MainActivity) getActivity())
                        .getQueueCountBounds();
            } else {
                bounds = ((MainActivity) getActivity())
                        .getOverlayAnchorBounds();
            }

            // With no row or no bounds there is no animation, and the drawers stay open.
            if (view == null
                    || (bounds == null && viewBounds == null)) {
                ((MainActivity) getActivity()).setSettingsFlag(false);
                return;
            }
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            int fromX = location[0];
            // The start point is the row's left edge, half a row height above its top.
            int fromY = location[1] - view.getHeight() / 2;

            if (((MainActivity) getActivity())
                    .getLayoutId() == 2131492897) {
                // For example, queue bounds at x 100 with width 40 and a row 300 wide give animX =
                // 100 + 300 + 20 = 420.
                animX = viewBounds.location[0]
                        + view.getWidth()
                        + viewBounds.width / 2;
                animY = viewBounds.location[1]
                        + (view.getHeight() + viewBounds.height) / 2;
            } else {
                // For example, anchor bounds at (50, 200) of 60x30 and a row of 300x80 give animX
                // = 50 + 180 = 230 and animY = 200 + 55 = 255.
                animX = bounds.location[0]
                        + (view.getWidth() + bounds.width) / 2;
                animY = bounds.location[1]
                        + (view.getHeight() + bounds.height) / 2;
            }
            final LayoutInflater inflater =
                    LayoutInflater.from(getActivity());
            try {
                // Both the start and end points are shifted by the screen position of the content
                // frame. If the root view or the content frame is not a ViewGroup, the cast fails;
                // the drawers are then closed without the animation, and both branches below do
                // the same thing.
                rootContainer = (ViewGroup) view.getRootView();
                rootContainer = (ViewGroup) rootContainer.findViewById(android.R.id.content);
                rootContainer.getLocationOnScreen(location);
                fromX += location[0];
                fromY += location[1];
                animX += location[0];
                animY += location[1];
            } catch (ClassCastException ex) {
                // Catch to prevent crash.
                ((MainActivity) getActivity()).setSettingsFlag(false);
                // The following is to complete the Play Now request:
                if (pendingBack) {
                    pendingBack = false;
                    ((MainActivity) getActivity()).closeDrawers(true);
                } else {
                    ((MainActivity) getActivity()).closeDrawers(true);
                }
                return;
            }
            // The overlay image replaces animImage, so the getAnimation guard now looks at the
            // image that is actually flying.
            animView = inflater.inflate(2131493122, rootContainer, false);
            rootContainer.addView(animView);
            animImage = animView.findViewById(2131296961);

            final Bitmap rec = captureView(view);

            animImage.setImageBitmap(rec);
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation tra = new TranslateAnimation(
                    fromX, animX,
                    fromY, animY);
            // The listener sits on the translation only. Cleanup is posted to the container, so it
            // runs after the current animation pass rather than inside it.
            tra.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // The image is placed at the end point, the overlay is removed, and
                            // the image references are cleared. Only then is the copied bitmap
                            // recycled and the settings flag released.
                            animImage.layout(animX, animY, animX
                                    + animImage.getWidth(), animY
                                    + animImage.getHeight());
                            rootContainer.removeView(animView);
                            animView = null;

                            animImage.setAnimation(null);
                            animImage.setImageBitmap(null);
                            animImage.setImageDrawable(null);

                            ((MainActivity) getActivity()).setSettingsFlag(false);

                            // Recycle the image to prevent memory leak.
                            if (rec != null) {
                                rec.recycle();
                            }
                            finishAnimation();
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Scales from 1 to 0.5 on both axes around the default pivot. Because the set was
            // built with true, it shares one interpolator, and its 500 ms duration applies to both
            // the translation and the scale.
            ScaleAnimation sa = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
            animSet.addAnimation(tra);
            animSet.addAnimation(sa);
            animSet.setDuration(500);

            animImage.layout(fromX, fromY, fromX + animImage.getWidth(),
                             fromY + animImage.getHeight());
            animImage.startAnimation(animSet);
        }
    }

    /**
     * currentFragment must be a SongListFragment here, because it is cast. Both branches close the
     * drawers, and pendingBack is then cleared.
     */
    private void finishAnimation() {
        // Animation end
        if (((SongListFragment) currentFragment).getSelectedItems().isEmpty() ||
                !pendingBack) {
            ((MainActivity) getActivity()).closeDrawers(true);
        } else {
            ((MainActivity) getActivity()).closeDrawers(true);
        }

        pendingBack = false;
    }

    /**
     * Runs the flow that switches the target speaker to Bluetooth input. timer drives polling,
     * attempts counts poll requests, and device is the MCU device taken from the settings result.
     * The wait dialog and pendingDevice live in the enclosing fragment, and every change to timer
     * happens under lock.
     */
    class BluetoothController {
        Timer timer;
        int attempts;
        Device device;

        private BluetoothAdapter bluetoothAdapter;

        /**
         * Acts only when a wait dialog is open and a connection is reported. It stops polling and
         * closes the dialog, then records the target speaker's id on the Bluetooth device item.
         * connectBluetooth later checks that id to skip the wait. device must be a
         * BluetoothDeviceItem, because it is cast.
         */
        public void bluetoothConnectionStatusChanged(PlaybackService service, boolean isConnected, Device device) {
            DebugLog.logInfo(false, "BrowseFragment", "bluetoothConnectionStatusChanged(" + isConnected + ")");

            if ((bluetoothDialog != null) && isConnected) {
                synchronized (lock) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                }
                bluetoothDialog.dismiss();
                bluetoothDialog = null;
                service.adjustBluetoothReconnectDisable(true);
                BluetoothDeviceItem bluetoothDevice = (BluetoothDeviceItem) device;
                bluetoothDevice.setLinkedDeviceId(service.getTargetDevice().getIdentifier());
                MessageDialog2.newInstance(BrowseFragment.this,
                        getString(2131689573, device.getName()), true)
                        .show(getFragmentManager(), "BluetoothConnectComplete");
            }
        }

        /**
         * Used when onDeviceError reports OK_NOTIFY_RECORDING for the device being switched.
         */
        public void dismissBluetoothDialog(PlaybackService service) {
            if (bluetoothDialog == null) {
                return;
            }
            if (bluetoothDialog != null) {
                bluetoothDialog.dismiss();
                bluetoothDialog = null;
                service.adjustBluetoothReconnectDisable(true);
            }
        }

        /**
         * Four steps, in order. First the target must belong to a zone, otherwise an error dialog
         * is shown. Then a disabled adapter leads to an enable request, whose result returns as
         * request 10. Next, if the connected Bluetooth device is already linked to this target,
         * the completion dialog is shown at once. Otherwise the selector request starts.
         */
        private void connectBluetooth(PlaybackService service) {
            DebugLog.logInfo(false, "BrowseFragment", "connectBluetooth()");

            Device targetDevice = service.getTargetDevice();
            if (targetDevice == null || (SpeakerManager.getInstance().findZone(targetDevice.getIdentifier()) == null)) {
                if (bluetoothDialog != null) {
                    bluetoothDialog.dismiss();
                    bluetoothDialog = null;
                    service.adjustBluetoothReconnectDisable(true);
                }

                MessageDialog2.newInstance(BrowseFragment.this,
                        getString(2131689615),
                        false).show(getFragmentManager(), null);
                return;
            }

            // The default adapter is cached on first use. It is null when the device has no
            // Bluetooth, and then the flow goes on past the enable check.
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            BluetoothAdapter adapter = bluetoothAdapter;
            if (adapter != null && !adapter.isEnabled()) {
                if (bluetoothDialog != null) {
                    bluetoothDialog.dismiss();
                    bluetoothDialog = null;
                    service.adjustBluetoothReconnectDisable(true);
                }

                // The enable request is sent only when the permission it needs is held. Otherwise
                // the method returns with no dialog.
                if (Build.VERSION.SDK_INT < 31 ||
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT)
                                == PackageManager.PERMISSION_GRANTED) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 10);
                }

                return;
            }

            if (service.isBluetoothAvailable()) {
                BluetoothDevice currentTargetDevice = service.getBluetoothDevice();
                Device device = service.getDeviceRegistry().findDevice(Device.DeviceType.BLUETOOTH, currentTargetDevice.getAddress());
                if (device != null) {
                    // The linked id was stored by bluetoothConnectionStatusChanged after an
                    // earlier successful connection.
                    String mcuUuid = ((BluetoothDeviceItem) device).getLinkedDeviceId();
                    if (mcuUuid != null && mcuUuid.equals(targetDevice.getIdentifier())) {
                        if (!service.getTargetDevice().isMcu()) {
                            Device mcuDevice = service.getDeviceRegistry().findDevice(Device.DeviceType.MCU, service.getTargetDevice().getIdentifier());
                            // Set before selectMcuPlayer so that onDeviceError accepts the result
                            // for this device.
                            pendingDevice = mcuDevice;
                            service.selectMcuPlayer(mcuDevice, Selector.BLUETOOTH);
                        }

                        MessageDialog2.newInstance(BrowseFragment.this,
                                getString(2131689573, device.getName()), true)
                                .show(getFragmentManager(), "BluetoothConnectComplete");
                        return;
                    }
                }
                requestBluetoothSelector(service);
            } else {
                requestBluetoothSelector(service);
            }
        }

        /**
         * Reached through onTimeout when the 20 s wait dialog expires. The dialog reference is
         * dropped, polling stops, and a help dialog shows the speaker's model name and friendly
         * name.
         */
        public void timeout(PlaybackService service) {
            DebugLog.logInfo(false, "BrowseFragment", "timeout()");

            bluetoothDialog = null;
            service.adjustBluetoothReconnectDisable(true);
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }

            Device device = service.getTargetDevice();
            if (device != null) {
                String uuid = device.getIdentifier();
                String templateName = SpeakerManager.getInstance().getModelName(uuid);
                String friendlyName = device.getName();
                DeviceHelpDialog.newInstance(BrowseFragment.this, templateName, friendlyName)
                        .show(getFragmentManager(), "BluetoothShowSetting");
            }
        }

        /**
         * Ignored unless the wait dialog is open. DUMMY restarts polling with attempts reset: the
         * first tick is after 3 s and then every 3 s. BLUETOOTH means the switch took effect, so
         * polling stops. The Handler binds to the looper of the thread that calls this method.
         */
        public void selectorChanged(PlaybackService service, Selector selector) {
            DebugLog.logInfo(false, "BrowseFragment", "selectorChanged(" + selector.toString() + ")");
            if (bluetoothDialog == null) {
                return;
            }
            if (selector == Selector.DUMMY) {
                synchronized (lock) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    timer = new Timer();
                }
                attempts = 0;
                Handler handler = new Handler();
                timer.schedule(new PollTask(this, handler, service), 3 * 1000, 3 * 1000);
            } else if (selector == Selector.BLUETOOTH) {
                DebugLog.logInfo(false, "BrowseFragment", "cancel mTimer");

                synchronized (lock) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                }
            }
        }

        public void connectionBluetoothCompleted() {
            DebugLog.logInfo(false, "BrowseFragment", "connectionBluetoothCompleted()");
            getActivity().moveTaskToBack(true);
        }

        /**
         * Opens the 20 s wait dialog if none is open, then asks the target's MCU for its settings.
         * In the callback, a speaker already on Bluetooth gets the effect sound and is remembered
         * for polling. A phone already connected over Bluetooth is asked to confirm a disconnect,
         * and otherwise the MCU is switched to Bluetooth directly.
         */
        private void requestBluetoothSelector(final PlaybackService service) {
            DebugLog.logInfo(false, "BrowseFragment", "requestBluetoothSelector()");
            if (bluetoothDialog == null) {
                service.adjustBluetoothReconnectDisable(false);
                bluetoothDialog = WaitDialog.newInstanceWithMessage(
                        false, 20000L, BrowseFragment.this, getString(2131689575), false);
                bluetoothDialog.show(getFragmentManager(), "BluetoothConnectWaiting");
            }

            Device currentTargetDevice = service.getTargetDevice();
            Device mcuDevice = service.getDeviceRegistry().findDevice(Device.DeviceType.MCU,
                                                                 currentTargetDevice.getIdentifier());
            if (mcuDevice != null) {
                DebugLog.logInfo(false, "BrowseFragment", "GetLatestStatusCommand()");
                // Fully qualified because a different SpeakerManager class is imported under the
                // same simple name.
                app.mcu.listener.SpeakerManager manager = app.mcu.listener.SpeakerManager.getShared();
                manager.execute(new GetSettingsCommand(mcuDevice.getIdentifier(),
                    new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit>() {
                        @Override
                        public Unit invoke(
                                @Nullable String deviceUuid, @NonNull app.mcu.listener.SpeakerManager.ResultCode resultCode, @Nullable LatestStatus result
                        ) {
                            // A null result, for example from a failed command, skips this branch
                            // and goes to the availability check below.
                            if ((result != null) &&
                                    (Selector.fromId(result.getSelector()) == Selector.BLUETOOTH)) {
                                if (!service.getTargetDevice().isMcu()) {
                                    Device mcuDevice = service.getDeviceRegistry().
                                            findDevice(Device.DeviceType.MCU, service.getTargetDevice().getIdentifier());
                                    // pendingDevice must be set before selectMcuPlayer, because
                                    // onDeviceError ignores results for any other device.
                                    pendingDevice = mcuDevice;
                                    service.selectMcuPlayer(mcuDevice, Selector.BLUETOOTH);
                                }

                                // The device uuid from the callback is passed to the name lookup
                                // as it stands. The effect sound plays only if a speaker group
                                // contains the item found.
                                MediaItem device = PlaybackUtils.findDeviceByNameIgnoreCase(deviceUuid);
                                DebugLog.logInfo(false, "BrowseFragment", "startAllPlayPlayback()");
                                playEffectSound(device);
                                BluetoothController.this.device = service.getDeviceRegistry().
                                        findDevice(Device.DeviceType.MCU, deviceUuid);
                                return Unit.INSTANCE;
                            }
                            if (service.isBluetoothAvailable()) {
                                if (bluetoothDialog != null) {
                                    bluetoothDialog.dismiss();
                                    bluetoothDialog = null;
                                    service.adjustBluetoothReconnectDisable(true);
                                }

                                BluetoothDevice bluetoothDevice = service.getBluetoothDevice();
                                MessageDialog2.newInstance(BrowseFragment.this,
                                        getString(2131689576,
                                                service.getBluetoothSpeakerName(bluetoothDevice)),
                                        true).show(getFragmentManager(), "BluetoothConfirmDisconnect");
                            } else {
                                Device device = service.getDeviceRegistry().
                                        findDevice(Device.DeviceType.MCU, deviceUuid);
                                pendingDevice = device;
                                service.selectMcuPlayer(device, Selector.BLUETOOTH);
                                DebugLog.logInfo(false, "BrowseFragment", "selectMcuDevice(Bluetooth)#1");
                            }
                            return Unit.INSTANCE;
                        }
                    }));
            }
        }

        /**
         * Converts "H:MM:SS" or "H:MM:SS.fff" to milliseconds. For example, "0:03:25.500" gives (0
         * + 180 + 25) * 1000 + 500 = 205500. The fraction is added as a plain integer, so ".5"
         * adds 5. Null, or anything that does not split into three parts, gives 0. Non-numeric
         * parts throw NumberFormatException to the caller.
         */
        private long parseDuration(String durations) {
            if (durations == null) {
                return 0;
            }
            String[] time = durations.split(":");
            if (time.length != 3) {
                return 0;
            }
            String[] millis = time[2].split("\\.");
            long duration =
                    (Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60
                            + Integer.parseInt(millis[0])) * 1000;
            if (millis.length == 2) {
                duration += Integer.parseInt(millis[1]);
            }
            return duration;
        }

        /**
         * Registers entry i with the local media server. The duration comes from the first res
         * entry in seconds; when parsing gives 0, the string is read as plain milliseconds, and a
         * failure there leaves 0. The server is initialized and started on first use, named after
         * the device model. Only a non-negative result replaces the entry's res data with the list
         * passed to addContentDMS.
         */
        private void addContentToDms(List<BrowseData> browseData, int i) {
            String title = browseData.get(i).getName();
            String artist = browseData.get(i).getArtist();
            String album = browseData.get(i).getAlbum();
            String fileName = browseData.get(i).getPath();
            long duration = 0;
            if (browseData.get(i).getResData() != null) {
                String durationString = browseData.get(i).getResData().get(0).getDuration();
                duration = parseDuration(durationString) / 1000;
                if (duration == 0) {
                    try {
                        duration = Long.parseLong(durationString) / 1000;
                    } catch (Exception e) {
                    }
                }
            }

            ArrayList<BrowseResData> resDataList = new ArrayList<BrowseResData>();
            DmsContentDetail contentDetail = new DmsContentDetail();
            contentDetail.setTitle(title);
            contentDetail.setArtist(artist);
            contentDetail.setAlbum(album);
            contentDetail.setDuration(duration);

            if (!ControlPoint.getInstance().isInitDMS()) {
                ControlPoint.getInstance().initDMS(null, null, null);
            }
            if (!ControlPoint.getInstance().isStartServerDMS()) {
                String modelName = android.os.Build.MODEL + " " + "MusicStreaming Server";
                ControlPoint.getInstance().startServerDMS(modelName, null, null, null, null);
            }

            int result =
                    ControlPoint.getInstance().addContentDMS(fileName, null, null, contentDetail, resDataList);
            if (result >= 0) {
                browseData.get(i).setResData(resDataList);
            }
        }

        /**
         * Copies the bundled effect.mp3 into the app's files directory once, registers it with the
         * local media server, and plays that one item on the speaker group holding the device. It
         * plays once, in linear order. With no matching group, nothing plays.
         */
        private void playEffectSound(MediaItem mediaItem) {
            File db = new File(getActivity().getFilesDir(), "effect.mp3");
            if (!db.exists()) {
                try {
                    copyFile(getResources()
                            .getAssets().open("effect.mp3"), db.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Create Playback list
            ArrayList<BrowseResData> browseResDataList = new ArrayList<BrowseResData>();
            // A single placeholder res entry, so that addContentToDms has a first element to read
            // before it replaces the list.
            BrowseResData browseResData = new BrowseResData("0", "", "", "", "", "");
            browseResDataList.add(browseResData);
            BrowseData browseData =
                    new BrowseData("", "", "", true, "", "", "", "", db.getPath(), browseResDataList);
            ArrayList<BrowseData> songList = new ArrayList<BrowseData>();
            songList.add(browseData);
            addContentToDms(songList, 0);
            SpeakerGroup speakerGroup =
                    PlaybackUtils.findGroupContainingDevice(mediaItem);
            if (speakerGroup != null) {
                List<ContentRequest> contentRequestList = new ArrayList<ContentRequest>();
                int duration = 0;
                try {
                    // The res duration is parsed as an integer. Any failure, including an empty
                    // res list, leaves 0.
                    duration = Integer.valueOf(browseData.getResData().get(0).getDuration());
                } catch (Exception e) {
                }
                contentRequestList.add(ContentRequestFactory.create("",
                        browseData.getResData().get(0).getUrl()).setDuration(duration));
                speakerGroup.getPlaylist().playItems(contentRequestList, 0, LoopMode.NONE, PlayOrder.LINEAR, "");
            }
        }

        /**
         * Copies in 8 KB chunks. It closes both the given input stream and the output in finally,
         * so it takes over the caller's stream. IOException is printed and rethrown, while other
         * exceptions are printed and swallowed.
         */
        private void copyFile(InputStream is, String filePath) throws IOException {
            OutputStream output = null;
            InputStream input = is;
            try {
                output = new BufferedOutputStream(new FileOutputStream(filePath));
                byte[] buf = new byte[8192];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
        }

        /**
         * The positive answer to the confirm-disconnect dialog. After the scan is cancelled, the
         * request runs again and opens a new wait dialog, because the old one was dismissed before
         * the question was asked.
         */
        public void alreadyBluetoothConnected(PlaybackService service) {
            DebugLog.logInfo(false, "BrowseFragment", "alreadyBluetoothConnected()");

            service.cancelBluetoothScan();
            requestBluetoothSelector(service);
        }

        /**
         * Called from onDialogCancelled for any cancelled dialog. It closes the Bluetooth wait
         * dialog and stops polling when either is active.
         */
        public void cancel(PlaybackService service) {
            DebugLog.logInfo(false, "BrowseFragment", "cancel()");
            if (bluetoothDialog != null) {
                bluetoothDialog.dismiss();
                bluetoothDialog = null;
                service.adjustBluetoothReconnectDisable(true);
            }
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }
        }
    }

    private BluetoothController bluetoothController;

    /**
     * Non-null only while the Bluetooth wait dialog is open. Most BluetoothController steps check
     * it before acting, and every dismissal is paired with adjustBluetoothReconnectDisable(true).
     */
    WaitDialog bluetoothDialog;
    /**
     * The device whose selector-change result onDeviceError is waiting for. It is set right before
     * each selectMcuPlayer call and cleared once that device's result arrives.
     */
    Device pendingDevice;

    /**
     * Only installed while the top entry is in edit mode. Clicks within 500 ms of the last one are
     * dropped. If the queue has items and has changed, a confirm dialog comes first; its positive
     * branch repeats the play and animation with the saved view.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final QueueManager playerState = getPlayerState();
        if (playerState == null) {
            return;
        }

        if (!UiUtil.isIntervalElapsed(500L)) {
            return;
        }

        Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        currentFragment = fragment;
        lastClickedView = view;
        if (fragment != null && fragment instanceof SongListFragment) {
            if (!playerState.getCurrentItems().isEmpty() && playerState.isChanged()) {
                MessageDialog2
                        .newInstance(BrowseFragment.this,
                                     getString(2131689723)
                                         , true)
                        .show(getFragmentManager(), "checkQueueClearDialog");
            } else {
                ((SongListFragment) currentFragment).playQueue();
                pendingBack = true;

                // Begin animation
                animateToPlayer(view);
            }
        }
    }

    /**
     * Receives the settings result requested by onDeviceUpdated. It keeps the selector, service
     * and device the user picked, and posts the UI decision to the fragment's handler. A result
     * code other than NONE, or a null result, gives status 2 and selector 255.
     */
    class SpeakerCallback implements
            Function3<String, app.mcu.listener.SpeakerManager.ResultCode, LatestStatus, Unit> {

        final BrowseFragment browseFragment;
        final Selector selector;
        final PlaybackService service;
        final McuDevice mcu;

        SpeakerCallback(BrowseFragment fragment, Selector selector,
                        PlaybackService service, McuDevice mcu) {
            this.browseFragment = fragment;
            this.selector = selector;
            this.service = service;
            this.mcu = mcu;
        }

        @Override
        public Unit invoke(@Nullable String deviceUuid, @NonNull app.mcu.listener.SpeakerManager.ResultCode resultCode, @Nullable LatestStatus result) {

            int status = 2;
            int current = 255;
            if (resultCode == app.mcu.listener.SpeakerManager.ResultCode.NONE && result != null) {
                status = result.getStatus();
                current = result.getSelector();
            }
            handler.post(new SpeakerRunnable(this, status, current));
            return Unit.INSTANCE;
        }
    }

    /**
     * Status 10 with a selector different from the one requested shows a message dialog that has
     * no listener. Any other pair, including the failure defaults 2 and 255, goes on to
     * connectSpeaker.
     */
    class SpeakerRunnable implements Runnable {

        final SpeakerCallback callback;
        final int status;
        final int selectorId;

        SpeakerRunnable(SpeakerCallback callback, int status, int selectorId) {
            this.callback = callback;
            this.status = status;
            this.selectorId = selectorId;
        }

        @Override
        public void run() {
            if ((status == 10) &&
                    callback.selector != Selector.fromId(selectorId)) {
                MessageDialog2.newInstance(null,
                        getString(2131690043), false).show(getFragmentManager(), null);
            } else {
                callback.browseFragment.connectSpeaker(callback.service, callback.mcu, callback.selector);
            }
        }
    }

    /**
     * The 60 s wait dialog of connectSpeaker. While it is non-null, onDeviceUpdated ignores new
     * requests. It is cleared by the result paths in onDeviceError, and by onTimeout or
     * onDialogCancelled for the empty tag.
     */
    private WaitDialog waitDialog;

    /**
     * Runs on the Timer thread, so it only posts a PollRunnable to the handler created in
     * selectorChanged, which runs it on that handler's looper.
     */
    class PollTask extends TimerTask {

        final BluetoothController controller;
        final Handler handler;
        final PlaybackService service;

        PollTask(BluetoothController controller, Handler handler, PlaybackService service) {
            this.controller = controller;
            this.handler = handler;
            this.service = service;
        }

        @Override
        public void run() {
            handler.post(new PollRunnable(this));
        }
    }

    /**
     * On the first tick only, a phone already connected over Bluetooth closes the wait dialog,
     * asks to confirm the disconnect and stops polling. Otherwise the MCU is asked to switch to
     * Bluetooth, and attempts is incremented. With ticks at 3, 6, 9 and 12 s, attempts reaches 4
     * and the timer is cancelled.
     */
    class PollRunnable implements Runnable {

        final PollTask task;

        PollRunnable(PollTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.service.isBluetoothAvailable() &&
                    task.controller.attempts == 0) {
                if (bluetoothDialog != null) {
                    bluetoothDialog.dismiss();
                    bluetoothDialog = null;
                    task.service.adjustBluetoothReconnectDisable(true);
                }

                BluetoothDevice bluetoothDevice = task.service.getBluetoothDevice();
                String message =
                        getString(2131689576,
                                task.service.getBluetoothSpeakerName(bluetoothDevice));
                MessageDialog2.newInstance(BrowseFragment.this,
                        message,
                        true).show(getFragmentManager(), "BluetoothConfirmDisconnect");
                synchronized (lock) {
                    if (task.controller.timer != null) {
                        task.controller.timer.cancel();
                        task.controller.timer.purge();
                        task.controller.timer = null;
                    }
                }
            } else {
                pendingDevice = task.controller.device;
                DebugLog.logInfo(false, "BrowseFragment", "selectMcuDevice(Bluetooth)#2");
                task.service.selectMcuPlayer(task.controller.device, Selector.BLUETOOTH);

                task.controller.attempts++;
                synchronized (lock) {
                    if (task.controller.timer != null && task.controller.attempts > 3) {
                        task.controller.timer.cancel();
                        task.controller.timer.purge();
                        task.controller.timer = null;
                    }
                }
            }
        }
    }

    /**
     * Guards every read-modify-write of BluetoothController.timer, whether it happens in the
     * controller's methods or in PollRunnable.
     */
    final Object lock = new Object();
    /**
     * Created when the fragment object is built and bound to that thread's looper. refreshUi,
     * SpeakerCallback and the delayed dialog closes all post through it.
     */
    final Handler handler = new Handler();

    /**
     * Added to and removed from the service by registerPlayerListener and
     * unregisterPlayerListener, so these callbacks arrive only while the view exists.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onReady() {
            PlaybackService service = getPlaybackService();
            boolean proxyPlayer = false;
            if (service != null) {
                proxyPlayer = service.getCurrentTrackInfo() instanceof ProxyPlayer;
            }
            popFragmentsUntil(proxyPlayer);
        }

        @Override
        public void onPaused() {
        }

        // Handles the result of selectMcuPlayer for pendingDevice and ignores results for any
        // other device. OK_NOTIFY_RECORDING closes the Bluetooth dialog and then, not being OK,
        // also closes the wait dialog. OK_CHANGE_TO_FAVORITE opens the favorites queue. For plain
        // OK, the device's track list opens when a player is active and not in FAVORITE; otherwise
        // the drawers close.
        @Override
        public void onDeviceError(StatusCode statusCode, Device device) {
            PlaybackService service = getPlaybackService();
            if (service == null) {
                return;
            }

            if (pendingDevice == null || !pendingDevice.equals(device)) {
                // Ignore speaker status if we are not changing speakers.
                return;
            }

            pendingDevice = null;
            if (statusCode == StatusCode.OK_NOTIFY_RECORDING) {
                bluetoothController.dismissBluetoothDialog(service);
            }
            if (statusCode == StatusCode.OK_CHANGE_TO_FAVORITE) {
                QueueFragment fragment = QueueFragment.newInstance(device.getIdentifier());
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in_right,
                                R.anim.fragment_slide_out_right)
                        .add(2131296419, fragment, "FavoriteSelectFragment")
                        .commitAllowingStateLoss();
                fragments.add(fragment);
                titleStack.push(new TitleEntry(device.getName()));
                refreshUi();

                // The wait dialog is closed 300 ms after the favorites screen is committed, not at
                // once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // close dialog
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                            waitDialog = null;
                        }
                    }
                }, 300);
                return;
            }
            if (statusCode != StatusCode.OK) {
                // close dialog
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                return;
            }
            if (service.hasActivePlayer()) {
                PlayerBase playerController = service.getCurrentTrackInfo();
                // isExpanded returns a Selector. When it reports FAVORITE, the method returns
                // without opening a screen and without closing the wait dialog.
                if (playerController != null &&
                        playerController.isExpanded() == Selector.FAVORITE) {
                    return;
                }

                ContentItem item = new ContentItem(device);
                item.setDisplayName(device.getName());
                item.setGenre("0");
                SongListFragment slf = SongListFragment.newInstance(
                                BrowseFragment.this, BrowserWorker.SearchType.TRACK, item, thumbSize);
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in_right,
                                R.anim.fragment_slide_out_right)
                        .add(2131296419, slf, "SelectSongContentFragment")
                        .commitAllowingStateLoss();
                fragments.add(slf);
                titleStack.push(new TitleEntry(device.getName()));
                refreshUi();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // close dialog
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                            waitDialog = null;
                        }
                    }
                }, 300);
            } else if (waitDialog != null) {
                // close dialog
                waitDialog.dismiss();
                // Without an active player there is nothing to browse, so the drawers are closed
                // with the wait dialog.
                waitDialog = null;
                ((MainActivity) getActivity()).closeDrawers(true);
            }
        }

        @Override
        public void onSpeakerResult(StatusCode statusCode, boolean jingle, int soundVolume, int volumeXmv) {
        }

        // Any device result, whatever its status, unwinds everything to the source list.
        @Override
        public void onDeviceResult(StatusCode statusCode, Device device) {
            closeAll();
        }

        @Override
        public void onMuteChanged(boolean mute) {}

        @Override
        public void onPowerChanged(boolean usb) {}

        @Override
        public void onVolumeChanged(boolean enable) {}

        @Override
        public void onDeviceAdded(Device device) {}

        // Passes selector changes to the Bluetooth flow, which starts or stops polling only while
        // its wait dialog is open.
        @Override
        public void onSelectorChanged(Selector selector) {
            PlaybackService service = getPlaybackService();
            if (service != null) {
                bluetoothController.selectorChanged(service, selector);
            }
        }

        @Override
        public void onConnecting() {}

        @Override
        public void onStateChanged(PlaybackState playbackState) {}

        @Override
        public void onStarted() {}

        @Override
        public void onUnsupported() {}

        @Override
        public void onPlayTimeUpdated(StatusCode statusCode, long bookmarkTimeSeconds) {}

        // Speaker power-off and disconnect both unwind to the nearest selector or the source list.
        // Favorites are not kept.
        @Override
        public void onCommandResult(StatusCode statusCode) {
            if (statusCode == StatusCode.OK_NOTIFY_MCU_POWER_OFF) {
                popFragmentsUntil(false);
            } else if (statusCode == StatusCode.ERR_SPEAKER_DISCONNECTED) {
                popFragmentsUntil(false);
            }
        }

        @Override
        public void onPlaylistUpdated(Object[] bookmarkPayload) {}

        @Override
        public void onRetryRequested() {}

        // Forwards the connection state and the speaker involved to the Bluetooth flow.
        @Override
        public void onDeviceStateChanged(boolean bluetoothOn, Device speaker) {
            PlaybackService service = getPlaybackService();
            if (service != null) {
                bluetoothController.bluetoothConnectionStatusChanged(service, bluetoothOn, speaker);
            }
        }

        @Override
        public void onStopped() {}

        @Override
        public void onDeviceRemoved() {}

        @Override
        public void onSearchDone() {}

        @Override
        public void onFinished() {}
    };

    /**
     * Unwinds the browse stack until the source list, an MCU selector or an Torlenia selector is on
     * top. The favorites screen also counts as a stop, but only when keepFavorite is true. Each
     * step removes one fragment and one title, keeping titleStack in step with the screens.
     */
    private void popFragmentsUntil(boolean keepFavorite) {
        while (true) {
            if (isSourceShown()) {
                break;
            }
            if (isMcuSelectShown()) {
                break;
            }
            if (isTorleniaSelectShown()) {
                break;
            }

            // Keep the favorites screen open when requested.
            if (keepFavorite && isFavoriteSelectShown()) {
                break;
            }
            // No exit condition was met, pop one fragment and continue:
            popTopFragment();
            // Executing the removal before the next loop pass makes the is...Shown checks see the
            // new top.
            getFragmentManager().executePendingTransactions();
            popTitle();
        }

        // On exit condition, refresh and return:
        refreshUi();
    }

    /**
     * Sets the top title back to the playlist's stored display name, which drops an unsaved
     * rename. It then reloads the song list and leaves playback mode. With no song content on top,
     * only playback mode is left.
     */
    public void cancelPlaylistAndReturn(PlaybackService service) {
        ContentItem lastPlaylist = getCurrentPlaylist();
        if (lastPlaylist != null) {
            String title = lastPlaylist.getDisplayName();

            // Replace top title as playlist name
            replaceTopTitle(title);
            updateHeader(service);
        }

        Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("SelectSongContentFragment")) {
            SongListFragment slf = (SongListFragment) fragment;
            slf.reloadContent();
        }

        setPlaybackMode(service, false);
    }

    /**
     * Pop and push keep the entry object, so its dragEnabled flag survives the rename.
     */
    private void replaceTopTitle(String title) {
        TitleEntry entry = titleStack.pop();
        entry.title = title;
        titleStack.push(entry);
    }

    /**
     * Switches the MCU to the given selector. It refuses when the target has no zone, and when the
     * device sits in a different speaker group that has members. The 60 s wait dialog uses the
     * empty tag, which is how onTimeout and onDialogCancelled recognise it. pendingDevice is
     * set before the switch so onDeviceError accepts the result.
     */
    final void connectSpeaker(PlaybackService service, McuDevice device, Selector current) {

        Device targetDevice = service.getTargetDevice();
        if (targetDevice == null || (SpeakerManager.getInstance().findZone(targetDevice.getIdentifier()) == null)) {
            MessageDialog2.newInstance(BrowseFragment.this,
                    getString(2131689615),
                    false).show(getFragmentManager(), null);
            return;
        }

        MediaItem currentDevice = PlaybackUtils.findDeviceByNameIgnoreCase(device.getIdentifier());
        SpeakerGroup currentSpeakerGroup = PlaybackUtils.findGroupContainingDevice(currentDevice);
        SpeakerGroup targetSpeakerGroup =
                PlaybackUtils.findGroupContainingDevice(PlaybackUtils.findDeviceByNameIgnoreCase(service.getTargetDevice().getIdentifier()));
        // For example, if the device is in group A with members and the target is in group B, the
        // switch is refused with a dialog that asks to cancel grouping first.
        if (currentSpeakerGroup != null && targetSpeakerGroup != null &&
                !currentSpeakerGroup.getId().equals(targetSpeakerGroup.getId()) && currentSpeakerGroup.getMembers().size() != 0) {
            MessageDialog2.newInstance(BrowseFragment.this,
                    getString(2131689606), false)
                    .show(getFragmentManager(), "cancelSpeakerGroupingDialog");
            return;
        }

        waitDialog =
                WaitDialog.newInstanceWithMessage(false, 60 * 1000L, this,
                        "", false);
        waitDialog.show(getFragmentManager(), "");

        // The playlist controller is pointed at the device before the player switch is requested.
        service.getPlaylistController().setTargetDevice(device);

        pendingDevice = device;
        service.selectMcuPlayer(device, current);
    }

    /**
     * Returns before the id dispatch when the service is unbound or 500 ms have not passed since
     * the last click. Each action is also skipped while the wizard is active. Close and back use
     * the button ids set in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        final PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }

        if (!UiUtil.isIntervalElapsed(500L)) {
            return;
        }

        switch (v.getId()) {
            case 2131297118:
                if (!wizardActive) {
                    closeAll();
                }
                break;

            case 2131296386:
                if (!wizardActive) {
                    handleBack();
                }
                break;

            case 2131296600:
                if (!wizardActive) {
                    showPlayerMode(service);
                }
                break;

            case 2131296579:
                if (!wizardActive) {
                    exitSongContent(service);
                }
                break;

            case 2131296525:
                if (!wizardActive) {
                    Fragment fragment = getFragmentManager().findFragmentByTag("SelectSongContentFragment");
                    if (fragment instanceof SongListFragment) {
                        final ContentItem content = ((SongListFragment) fragment).getContent();
                        // Content with children gets the delete-playlist question. Content without
                        // children gets the clear-recently-played question, and onPositiveClick
                        // tells the two apart by tag.
                        if (content.hasChildren()) {
                            MessageDialog2.newInstance(this, getString(2131689696), true)
                                    .show(getFragmentManager(), "deletePlaylistDialog");
                        } else {
                            MessageDialog2.newInstance(this, getString(2131689697), true)
                                    .show(getFragmentManager(), "deleteAllRecentlyPlayedDialog");
                        }
                    }
                }
                break;

            case 2131296602:
                if (!wizardActive) {
                    InputDialog.newInstance(this, "PlaylistNameEditDialog",
                                                   getString(2131690025),
                                                   titleStack.peek().title).show(getFragmentManager(), "PlaylistNameEditDialog");
                }
                break;

            case 2131296442:
                if (!wizardActive) {
                    MessageDialog2.newInstance(this, getString(2131689724), true)
                            .show(getFragmentManager(), "CancelPlaylistDialog");
                }
                break;
        }
    }

    /**
     * Returns false to let the caller handle Back when the wizard is active or the source list is
     * already shown. An Torlenia content screen first walks back its own depth, and it is removed
     * only when decrementDepth returns true.
     */
    public boolean handleBack() {
        if (wizardActive) {
            ToastHelper.getInstance().showToast(getContext(), 2131689570, 0);
            return false;
        }

        if (isSourceShown()) {
            return false;
        }

        final Fragment fragment = getFragmentManager().findFragmentById(2131296419);
        if (fragment instanceof SelectTorleniaContentFragment) {
            final SelectTorleniaContentFragment dlf = (SelectTorleniaContentFragment) fragment;
            if (!dlf.decrementDepth()) {
                return true;
            }
        }

        // No executePendingTransactions here, so the header is refreshed by the update refreshUi
        // posts for later.
        popTopFragment();
        popTitle();
        refreshUi();
        hideKeyboard();
        return true;
    }

    /**
     * Screens are unwound first and titles second, then the header is refreshed and the keyboard
     * closed.
     */
    public void closeAll() {
        popToSource();
        popToHome();
        refreshUi();
        hideKeyboard();
    }

    /**
     * Dispatches each confirmed dialog by its tag. The whole method is skipped when the service is
     * unbound.
     */
    @Override
    public void onPositiveClick(String tag) {
        PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }

        switch (tag) {
            case "BluetoothConnectComplete": {
                bluetoothController.connectionBluetoothCompleted();
                break;
            }
            case "deleteAllRecentlyPlayedDialog": {
                PlaylistUtil.clearPlaylistCache(getActivity());
                refreshSongContent();
                break;
            }
            // On a successful removal, the playlist list is refreshed and the stack steps back one
            // screen. A failed removal leaves the screen open.
            case "deletePlaylistDialog":
                PlaylistUtil.removeTrack(getActivity(),
                                         getCurrentPlaylist(),
                                         new PlaylistUtil.FlagResultCallback() {
                                             @Override
                                             public void onResult(boolean result) {
                                                 if (result) {
                                                     refreshPlaylistFragment();
                                                     handleBack();
                                                 }
                                             }
                                         });
                break;

            case "BluetoothConfirmDisconnect": {
                bluetoothController.alreadyBluetoothConnected(service);
                break;
            }
            case "CancelPlaylistDialog": {
                cancelPlaylistAndReturn(service);
                break;
            }
            // Repeats the play that was held back for the queue-clear question, animating from the
            // row clicked before the dialog.
            case "checkQueueClearDialog":
                ((SongListFragment) currentFragment).playQueue();
                pendingBack = true;
                animateToPlayer(lastClickedView);

                break;
        }
    }

    /**
     * The Bluetooth wait dialog's timeout runs the help flow. The empty tag belongs to
     * connectSpeaker's wait dialog, so its reference is dropped.
     */
    @Override
    public void onTimeout(String tag) {
        PlaybackService service = getPlaybackService();
        if ("BluetoothConnectWaiting".equals(tag) && service != null) {
            bluetoothController.timeout(service);
        }
        if (TextUtils.equals(tag, "")) {
            waitDialog = null;
        }
    }

    @Override
    public void onNegativeClick(String tag) {
        // Ignore
    }

    /**
     * Any cancelled dialog also cancels the Bluetooth flow. Only the empty tag clears waitDialog.
     */
    @Override
    public void onDialogCancelled(String tag) {
        PlaybackService service = getPlaybackService();
        if (service != null) {
            bluetoothController.cancel(service);
        }
        if (TextUtils.equals(tag, "")) {
            waitDialog = null;
        }
    }

    /**
     * With no parent listener, every item is accepted.
     */
    @Override
    public boolean canHandle(ContentItem item) {
        if (parentListener != null) {
            return parentListener.canHandle(item);
        }
        return true;
    }

    /**
     * Only the rename dialog's tag is handled. The new name replaces the top title, and
     * exitSongContent later saves it through saveRename.
     */
    @Override
    public void onTextEntered(String tag, String value) {
        PlaybackService service = getPlaybackService();
        if ("PlaylistNameEditDialog".equals(tag)) {
            if (service != null) {
                // Replace top title as playlist name
                replaceTopTitle(value);
                updateHeader(service);
            }
        }
    }

    /**
     * The Torlenia content screen reports its own titles; other screens keep theirs.
     */
    @Override
    public void onPlayerIdChanged(String tag) {
        // With no titles there is nothing to replace, so the call returns before the top screen is
        // looked up.
        if (titleStack.empty()) {
            return;
        }

        final Fragment topFragment = getFragmentManager().findFragmentById(2131296419);
        if (topFragment instanceof SelectTorleniaContentFragment) {
            replaceTopTitle(tag);
            final PlaybackService service = getPlaybackService();
            if (service != null) {
                updateHeader(service);
            }
        }
    }

    /**
     * Ignored while a speaker switch is already waiting. Otherwise the speaker's settings are
     * fetched, and SpeakerCallback passes the result through SpeakerRunnable to connectSpeaker.
     * The update is forwarded to the parent right away, without waiting for that result.
     */
    @Override
    public void onDeviceUpdated(McuDevice device, Selector selector) {
        if (waitDialog != null) {
            return;
        }

        final PlaybackService service = getPlaybackService();
        if (service == null) {
            return;
        }

        app.mcu.listener.SpeakerManager.getShared().execute(new GetSettingsCommand(device.getIdentifier(),
                new SpeakerCallback(this, selector, service, device)));
        if (parentListener != null) {
            parentListener.onDeviceUpdated(device, selector);
        }
    }
}
