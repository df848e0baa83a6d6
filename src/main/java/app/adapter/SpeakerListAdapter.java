/*
 * List adapter that builds one row per MediaItem with a name, a settings button, a volume seek bar
 * and four step controls. Volume changes from drags, taps or held buttons all pass through
 * applyVolume, which notifies the listener and MainActivity's speaker controller and writes the
 * bar's value to the item on a background thread. Held buttons repeat through one Handler task
 * shared by all rows, so starting a repeat on any row cancels the one already running, and a
 * finger lift or cancel on any step control stops it. The activity passed in must be a
 * MainActivity, because the settings and volume paths cast to it.
 */
package app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

import allplay.MediaItem;

import java.util.EventListener;
import java.util.List;

public class SpeakerListAdapter extends ArrayAdapter<MediaItem> {
    private Activity activity;
    private Handler handler;
    /**
     * Optional; null is allowed and every use checks for it.
     */
    private SpeakerEventListener listener;
    private LayoutInflater mInflater;
    private final PlaybackService playbackService;
    /**
     * The single pending repeat step shared by all rows; null when no button is held.
     */
    private Runnable repeatTask;

    /**
     * Callbacks for seek-bar drag start and stop, and for every volume change sent through
     * applyVolume.
     */
    public interface SpeakerEventListener extends EventListener {
        void onSeekStart();

        void onSeekStop();

        void onVolumeChanged();
    }

    private static class ViewHolder {
        /**
         * The item whose volume send volumeThread tracks; applyVolume compares it to detect that a
         * recycled row now shows another item.
         */
        MediaItem device;
        ImageButton nextButton;
        TextView nameText;
        ImageButton playButton;
        AllPlaySpeakerImageView speakerImage;
        ImageView speakerIcon;
        ImageView groupIcon;
        ImageButton prevButton;
        /**
         * Non-null while a volume send for device is running; applyVolume starts no new send until
         * the worker clears it.
         */
        Thread volumeThread;
        SeekBar volumeBar;
    }

    public SpeakerListAdapter(Activity activity, PlaybackService playbackService, List<MediaItem> list) {
        super(activity, R.layout.device_list_item, list);
        this.mInflater = null;
        this.handler = new Handler();
        this.repeatTask = null;
        this.listener = null;
        this.mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.playbackService = playbackService;
    }

    /**
     * Step size for the buttons is the target device's getModelCategory value, or 0 when no device
     * is targeted, in which case steps leave the bar unchanged.
     */
    private int getDeviceVolume() {
        Device targetDevice = this.playbackService.getTargetDevice();
        if (targetDevice == null) {
            return 0;
        }
        return targetDevice.getModelCategory();
    }

    /**
     * Cancels any earlier repeat, then runs one step at once and re-posts itself every 10 ms until
     * stopRepeatTouch removes it.
     */
    private void startRepeatDown(final ViewHolder viewHolder, final MediaItem mediaItem, final int i) {
        Runnable runnable = this.repeatTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                SpeakerListAdapter.this.stepDown(viewHolder, mediaItem, i);
                SpeakerListAdapter.this.handler.postDelayed(SpeakerListAdapter.this.repeatTask, 10L);
            }
        };
        this.repeatTask = runnable2;
        this.handler.post(runnable2);
    }

    private void startRepeatUp(final ViewHolder viewHolder, final MediaItem mediaItem, final int i) {
        Runnable runnable = this.repeatTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                SpeakerListAdapter.this.stepUp(viewHolder, mediaItem, i);
                int i2 = 100;
                // Up steps repeat faster at low volume, every 50 ms while progress is below 70 and
                // every 100 ms from 70 up; at 65 the next step comes after 50 ms.
                if (viewHolder.volumeBar.getProgress() < 70) {
                    i2 = 50;
                }
                SpeakerListAdapter.this.handler.postDelayed(SpeakerListAdapter.this.repeatTask, i2);
            }
        };
        this.repeatTask = runnable2;
        this.handler.post(runnable2);
    }

    private void stepDown(ViewHolder viewHolder, MediaItem mediaItem, int i) {
        int progress = viewHolder.volumeBar.getProgress();
        // setProgress clamps to the bar's 0..max range, so progress 3 minus a step of 5 lands on
        // 0; being programmatic, it reports fromUser false, so onProgressChanged does not send a
        // second time.
        viewHolder.volumeBar.setProgress(progress - i);
        applyVolume(viewHolder, mediaItem);
    }

    private void stepUp(ViewHolder viewHolder, MediaItem mediaItem, int i) {
        int progress = viewHolder.volumeBar.getProgress();
        viewHolder.volumeBar.setProgress(progress + i);
        applyVolume(viewHolder, mediaItem);
    }

    @Override
    @NonNull
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new row gets its views looked up; a recycled row reuses the holder in its tag,
        // and every listener below is replaced on each call so it targets the current item.
        if (view == null) {
            view = this.mInflater.inflate(R.layout.device_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.speakerImage = (AllPlaySpeakerImageView) view.findViewById(R.id.speaker_image);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tx_device_info);
            viewHolder.playButton = (ImageButton) view.findViewById(R.id.btn_speaker_settings);
            viewHolder.volumeBar = (SeekBar) view.findViewById(R.id.seek_volume);
            viewHolder.prevButton = (ImageButton) view.findViewById(R.id.btn_volume_up);
            viewHolder.nextButton = (ImageButton) view.findViewById(R.id.btn_volume_down);
            viewHolder.speakerIcon = (ImageView) view.findViewById(R.id.btn_volume_down_msp);
            viewHolder.groupIcon = (ImageView) view.findViewById(R.id.btn_volume_up_msp);
            viewHolder.device = null;
            viewHolder.volumeThread = null;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final MediaItem item = getItem(i);
        if (item != null) {
            viewHolder.speakerImage.setPlayerId(item.getId());
            viewHolder.nameText.setText(item.getName());
            // Max is set before progress so the item's volume is not clamped against the previous
            // item's maximum.
            viewHolder.volumeBar.setMax(item.getMaxVolume());
            viewHolder.volumeBar.setProgress(item.getVolume());
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Opens the settings screen for this item's id, then reports the opening to
                    // MainActivity's speaker controller.
                    SpeakerSettingsActivity.launchForPlayer(SpeakerListAdapter.this.activity, item.getId());
                    ((MainActivity) SpeakerListAdapter.this.activity).getSpeakerController().onSettingsOpened(SpeakerListAdapter.this.playbackService);
                }
            });
            viewHolder.volumeBar.setOnTouchListener(new View.OnTouchListener() {
                // Set on a DOWN inside the thumb and cleared on UP or CANCEL; while set, events
                // pass through to the SeekBar.
                private boolean isTrackingTouch = false;

                // Only drags that start on the thumb move the seek bar.
                @Override
                public boolean onTouch(View view2, MotionEvent motionEvent) {
                    if (!(view2 instanceof SeekBar)) {
                        return false;
                    }
                    SeekBar seekBar = (SeekBar) view2;
                    boolean wasTracking = this.isTrackingTouch;
                    // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL; the flag is cleared here,
                    // but wasTracking still lets this final event through so the bar finishes its
                    // drag.
                    if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                        this.isTrackingTouch = false;
                    }
                    if (wasTracking) {
                        return false;
                    }
                    if (motionEvent.getAction() == 0 && seekBar.getThumb().getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        this.isTrackingTouch = true;
                        return false;
                    }
                    // Any gesture that did not start on the thumb is consumed, so tapping the
                    // track does not make the volume jump.
                    return true;
                }
            });
            viewHolder.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags send; programmatic changes from getView and the step methods
                    // are excluded.
                    if (fromUser) {
                        SpeakerListAdapter.this.applyVolume(viewHolder, item);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (SpeakerListAdapter.this.listener != null) {
                        SpeakerListAdapter.this.listener.onSeekStart();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (SpeakerListAdapter.this.listener != null) {
                        SpeakerListAdapter.this.listener.onSeekStop();
                    }
                }
            });
            // Captured once per bind, so a change of target device reaches the buttons only at the
            // next getView.
            final int deviceVolume = getDeviceVolume();
            View.OnClickListener stepDownClick = new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    SpeakerListAdapter.this.stepDown(viewHolder, item, deviceVolume);
                }
            };
            View.OnLongClickListener stepDownLongClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view2) {
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // deliver a click when the finger lifts.
                    SpeakerListAdapter.this.startRepeatDown(viewHolder, item, deviceVolume);
                    return false;
                }
            };
            View.OnClickListener stepUpClick = new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    SpeakerListAdapter.this.stepUp(viewHolder, item, deviceVolume);
                }
            };
            View.OnLongClickListener stepUpLongClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view2) {
                    SpeakerListAdapter.this.startRepeatUp(viewHolder, item, deviceVolume);
                    return false;
                }
            };
            View.OnTouchListener stopRepeatTouch = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view2, MotionEvent motionEvent) {
                    // Runs on every step control for UP or CANCEL and returns false, so the
                    // control's own click and long-click handling still proceeds.
                    if ((motionEvent.getAction() == 1 || motionEvent.getAction() == 3) && SpeakerListAdapter.this.repeatTask != null) {
                        SpeakerListAdapter.this.handler.removeCallbacks(SpeakerListAdapter.this.repeatTask);
                        SpeakerListAdapter.this.repeatTask = null;
                    }
                    return false;
                }
            };
            // nextButton and speakerIcon step down and prevButton and groupIcon step up, each with
            // the shared stop handler.
            viewHolder.nextButton.setOnClickListener(stepDownClick);
            viewHolder.nextButton.setOnLongClickListener(stepDownLongClick);
            viewHolder.nextButton.setOnTouchListener(stopRepeatTouch);
            viewHolder.speakerIcon.setOnClickListener(stepDownClick);
            viewHolder.speakerIcon.setOnLongClickListener(stepDownLongClick);
            viewHolder.speakerIcon.setOnTouchListener(stopRepeatTouch);
            viewHolder.prevButton.setOnClickListener(stepUpClick);
            viewHolder.prevButton.setOnLongClickListener(stepUpLongClick);
            viewHolder.prevButton.setOnTouchListener(stopRepeatTouch);
            viewHolder.groupIcon.setOnClickListener(stepUpClick);
            viewHolder.groupIcon.setOnLongClickListener(stepUpLongClick);
            viewHolder.groupIcon.setOnTouchListener(stopRepeatTouch);
        }
        return view;
    }

    public void setListener(SpeakerEventListener speakerEventListener) {
        this.listener = speakerEventListener;
    }

    // Sends the bar's volume on a background thread; skipped while a send for the same item is running.
    private void applyVolume(final ViewHolder viewHolder, final MediaItem mediaItem) {
        SpeakerEventListener speakerEventListener = this.listener;
        if (speakerEventListener != null) {
            speakerEventListener.onVolumeChanged();
        }
        MediaItem mediaItem2 = viewHolder.device;
        // A recycled row that now shows another item drops its old thread reference, so a send
        // still running for the old item does not block this one.
        if (mediaItem2 == null || !mediaItem2.equals(mediaItem)) {
            viewHolder.device = mediaItem;
            viewHolder.volumeThread = null;
        }
        if (viewHolder.volumeThread == null) {
            // The value is read once here; changes made while this thread runs are not queued, so
            // only the value read here is sent.
            final int progress = viewHolder.volumeBar.getProgress();
            ((MainActivity) this.activity).getSpeakerController().onVolumeChanged(this.playbackService, mediaItem);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaItem.setVolume(progress);
                    // Clearing the reference lets the next applyVolume start a new send.
                    viewHolder.volumeThread = null;
                }
            });
            viewHolder.volumeThread = thread;
            thread.start();
        }
    }
}
