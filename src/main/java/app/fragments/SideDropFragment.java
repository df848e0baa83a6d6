/*
 * Shows what the PlaybackService plays: its current content, or else the current item of its
 * playlist. It also shows a favourite mark while the last speaker status matches the selected MCU
 * speaker. onResume refreshes the view and sends a GetInfoCommand whose callbacks fill
 * pendingPair. Song changes from the activity's PlaybackViewModel, drops from the drag listener
 * and drawer events all funnel into refreshView. The volume bar and the source list are overlays
 * opened on demand; the bar closes through a delayed runnable on mainHandler, and both close when
 * the drawers close.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import allplay.SpeakerGroup;
import app.devices.PlaybackViewModel;
import app.image.ContentItem;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.GetInfoCommand;
import app.mcu.listener.SpeakerManager;
import app.player.Selector;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;

/**
 * The now-playing panel beside the browse list. It is also the left drop target while a track is
 * dragged: the drag listener highlights it and asks it to refresh after a drop. The volume keys
 * open its volume bar, and its source button opens the re-streaming selector, which lists the
 * sources of the selected speaker.
 */
public class SideDropFragment extends BaseFragment {
    /**
     * The volume bar closes by itself this long after the last change.
     */
    private static final long VOLUME_HIDE_DELAY = 3000L;

    /**
     * Every post goes to the main looper, so hideVolume always runs on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards pendingPair, which the status callbacks write from the main handler.
     */
    final Object lock = new Object();
    /**
     * The speaker id with whether its favourite is a Spotify one, from the last status query.
     */
    Pair<String, Boolean> pendingPair;

    private View rootView;
    private TextView titleView;
    private TextView artistView;
    private View favoriteView;
    private View volumeLayout;
    private SeekBar volumeBar;
    private ListView selectorList;
    private final List<Selector> selectors = new ArrayList<>();

    /**
     * Does nothing if volumeLayout has not been set yet by onCreateView.
     */
    private final Runnable hideVolume = new Runnable() {
        @Override
        public void run() {
            if (volumeLayout != null) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
    };

    public static SideDropFragment newInstance() {
        return new SideDropFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_side_drop, container, false);
        titleView = rootView.findViewById(R.id.title_view);
        artistView = rootView.findViewById(R.id.subtitle);
        favoriteView = rootView.findViewById(R.id.favorite_icon);
        volumeLayout = rootView.findViewById(R.id.volume_layout);
        volumeBar = rootView.findViewById(R.id.volume_seek_bar);
        selectorList = rootView.findViewById(R.id.list_view);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PlaybackService service = getPlaybackService();
                // Only drags by the user reach the speaker from here. The SeekBar reports
                // setProgress calls made by code with fromUser false, so changeVolume's own update
                // is not sent a second time.
                if (fromUser && service != null) {
                    service.setVolume(progress);
                    scheduleVolumeHide();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar stays open while the thumb is held. onStopTrackingTouch restarts the
                // timer on release.
                mainHandler.removeCallbacks(hideVolume);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleVolumeHide();
            }
        });
        rootView.findViewById(R.id.button_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReStreamingSelector();
            }
        });
        // position indexes selectors directly, because this list has no header row.
        selectorList.setOnItemClickListener((parent, view, position, id) -> selectSource(selectors.get(position)));
        // Once laid out, the main screen's tutorial gets its anchors: this panel and the plus button.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the anchors are sent only after the first layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Assumes the host is a MainActivity whose layout holds R.id.image_popup_menu.
                View plus = getActivity().findViewById(R.id.image_popup_menu);
                int[] panel = new int[2];
                int[] button = new int[2];
                // Both positions are in screen coordinates. The panel passes its top-left corner
                // and the button its centre: a 48x48 button at (100, 40) gives (124, 64).
                rootView.getLocationOnScreen(panel);
                plus.getLocationOnScreen(button);
                ((MainActivity) getActivity()).setAnchorPositions(panel[0], panel[1],
                        button[0] + plus.getWidth() / 2, button[1] + plus.getHeight() / 2);
            }
        });
        // The activity's song that plays: each new one shows here.
        ViewModelProviders.of(getActivity()).get(PlaybackViewModel.class).getCurrentSong().observe(this, song -> refreshView());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshView runs before the new query is sent, so it uses whatever pendingPair the
        // previous query left behind.
        refreshView();
        requestSpeakerStatus();
    }

    @Override
    public void onDestroyView() {
        mainHandler.removeCallbacks(hideVolume);
        super.onDestroyView();
    }

    /**
     * The MCU speaker that the service plays on, or null for any other target.
     */
    @Nullable
    private McuDevice getMcuDevice() {
        PlaybackService service = getPlaybackService();
        Device device = service == null ? null : service.getTargetDevice();
        // The phone or any non-MCU target gives null, which turns off the status query, the
        // favourite mark and the source list.
        return device instanceof McuDevice ? (McuDevice) device : null;
    }

    /**
     * Asks the selected speaker for its functions; DeviceListCallback and PairCallback bring the
     * answer back into pendingPair.
     */
    private void requestSpeakerStatus() {
        McuDevice device = getMcuDevice();
        if (device == null) {
            return;
        }
        SpeakerManager manager = SpeakerManager.getShared();
        // The status query is keyed by the speaker's name, and refreshView compares
        // pendingPair.first with that same name. The settings query in selectSource uses the
        // identifier instead.
        String speakerId = device.getName();
        manager.execute(new GetInfoCommand(speakerId, new DeviceListCallback(this, manager, speakerId)));
    }

    /**
     * Shows the current track, and the favourite mark while the last status says the selected
     * speaker's favourite is a Spotify one.
     */
    void refreshView() {
        // The view-model observer, drops and drawer events may call this before onCreateView has
        // run, and nothing is shown then.
        if (rootView == null) {
            return;
        }
        PlaybackService service = getPlaybackService();
        ContentItem item = service == null ? null : service.getCurrentContent();
        // Without a player-side content (the phone, a speaker's queue) what plays is the queue's.
        if (item == null && service != null) {
            item = service.getPlaylistController().getCurrentItem();
        }
        // Items carry the track's name as their display name and its artist as their object id.
        titleView.setText(item == null ? "" : item.getDisplayName());
        // A missing item clears both lines rather than leaving the previous track's text.
        artistView.setText(item == null ? "" : item.getObjectId());
        McuDevice device = getMcuDevice();
        boolean favorite = false;
        synchronized (lock) {
            // favorite stays false unless the stored id equals the selected speaker's name, so a
            // status left from another speaker never shows the mark.
            if (device != null && pendingPair != null && device.getName().equals(pendingPair.first)) {
                favorite = Boolean.TRUE.equals(pendingPair.second);
            }
        }
        favoriteView.setVisibility(favorite ? View.VISIBLE : View.GONE);
    }

    /**
     * The re-streaming selector's row for the given source, or null when it is not listed.
     */
    @Nullable
    Selector findItemAt(Selector selector) {
        for (Selector item : selectors) {
            // Compares by reference, so only the very instance that openReStreamingSelector listed
            // matches.
            if (item == selector) {
                return item;
            }
        }
        return null;
    }

    /**
     * Called while a track is dragged over (true) or away from (false) this panel.
     */
    public void setHighlighted(boolean highlighted) {
        if (rootView != null) {
            // The highlight is the root view's activated state.
            rootView.setActivated(highlighted);
        }
    }

    /**
     * Called after a track was dropped here and added to the queue.
     */
    public void refreshPlaylist() {
        // The drag has ended, so the highlight is cleared before the panel is redrawn.
        setHighlighted(false);
        refreshView();
    }

    public void volumeUp(PlaybackService service) {
        changeVolume(service, 1);
    }

    public void volumeDown(PlaybackService service) {
        changeVolume(service, -1);
    }

    private void changeVolume(PlaybackService service, int step) {
        // service.getVolume() is the speaker's maximum (BasePlayer.getVolumeMax); the level is its zone's.
        SpeakerGroup zone = app.device.SpeakerManager.getInstance().findZone(service.getTargetDevice().getIdentifier());
        volumeBar.setMax(service.getVolume());
        // Clamped to the bar's range: with a maximum of 50, a level of 50 and a step of +1 give
        // min(50, 51) = 50, and 0 with -1 gives 0. Without a zone, the bar's own progress is the
        // base.
        int volume = Math.max(0, Math.min(volumeBar.getMax(), (zone == null ? volumeBar.getProgress() : zone.getVolume()) + step));
        service.setVolume(volume);
        // Set after the service call. This programmatic change reports fromUser false, so the
        // listener does not send it again.
        volumeBar.setProgress(volume);
        // Each key press shows the bar and restarts the hide timer.
        volumeLayout.setVisibility(View.VISIBLE);
        scheduleVolumeHide();
    }

    private void scheduleVolumeHide() {
        // Clearing first leaves a single pending hide, so the bar closes 3 s after the last
        // change, not the first.
        mainHandler.removeCallbacks(hideVolume);
        mainHandler.postDelayed(hideVolume, VOLUME_HIDE_DELAY);
    }

    public boolean isVolumeSettingShown() {
        return volumeLayout != null && volumeLayout.getVisibility() == View.VISIBLE;
    }

    public void closeVolumeSetting(PlaybackService service) {
        mainHandler.removeCallbacks(hideVolume);
        // Hides at once instead of waiting for the timer.
        hideVolume.run();
    }

    private void openReStreamingSelector() {
        McuDevice device = getMcuDevice();
        // Rebuilt on every open so the list reflects the speaker selected now. With no MCU
        // speaker, an empty list is shown.
        selectors.clear();
        if (device != null) {
            selectors.addAll(device.getSelectors());
        }
        List<String> names = new ArrayList<>();
        for (Selector selector : selectors) {
            names.add(selector.getName(getResources()));
        }
        selectorList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        selectorList.setVisibility(View.VISIBLE);
    }

    public boolean isReStreamingSelectorShown() {
        return selectorList != null && selectorList.getVisibility() == View.VISIBLE;
    }

    public void closeReStreamingSelector() {
        if (selectorList != null) {
            selectorList.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the speaker to the picked source; once its latest status arrives,
     * ServerResultCallback opens that source in the browse screen.
     */
    private void selectSource(Selector selector) {
        // The list closes even when no switch can be made.
        closeReStreamingSelector();
        PlaybackService service = getPlaybackService();
        McuDevice device = getMcuDevice();
        if (service == null || device == null) {
            return;
        }
        // The source switch is sent first, then the settings query. Its callback carries the
        // selector and device so it can act once the answer arrives.
        service.selectMcuPlayer(device, selector);
        SpeakerManager.getShared().execute(new GetSettingsCommand(device.getIdentifier(),
                new ServerResultCallback(this, selector, device)));
    }

    public void onDrawersOpened(PlaybackService service) {
        // Opening the drawers redraws the panel.
        refreshView();
    }

    public void onDrawersClosed(PlaybackService service) {
        // Closing the drawers drops both overlays, cancelling any pending hide of the volume bar.
        closeVolumeSetting(service);
        closeReStreamingSelector();
    }

    /**
     * The speaker refused the skip, so the panel shows again the track that goes on playing.
     */
    public void onSkipLimitReached() {
        refreshView();
    }
}
