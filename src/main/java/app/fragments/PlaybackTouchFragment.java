/*
 * Forwards playback commands to the PlaybackService that BaseFragment gets from the host, and
 * every command does nothing while no service is available. touchedView records the single
 * press-and-hold that is active, set when a hold starts and cleared on release or on resume. While
 * it is set, both hold starters ignore new calls. Play/pause and back-press choose the service
 * call from the player state and the target device type.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.player.Selector;
import app.player2.PlayerBase;
import app.player2.ProxyPlayer;
import app.player2.StreamPlayer;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * Fragment that forwards playback controls to the {@link PlaybackService},
 * including press-and-hold buttons that stay active until the touch is released.
 */
public class PlaybackTouchFragment extends BaseFragment {

    /**
     * Non-null exactly while a hold started by startFastForward or startRewind is active.
     */
    private View touchedView = null;

    /**
     * Start fast-forward while the specified view is held down.
     * @param view view to be long-touched
     * @param varImmerse not used
     */
    public void startFastForward(final View view, long varImmerse) {
        // Repeat stays on from here until ACTION_UP or ACTION_CANCEL on the held view. The call is ignored while
        // another hold is active or no service is available.
        final PlaybackService playbackService = getPlaybackService();
        // if either it is touching other views or
        // playback service is not active, do nothing
        if (!isTouching() && playbackService != null) {
            setTouchedView(view);
            playbackService.setCurrentPlayerRepeat(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP or ACTION_CANCEL ends the hold. Other actions leave
                    // it active.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        playbackService.setCurrentPlayerRepeat(false);
                        // Removing the listener stops it from reacting to later touches on the
                        // same view.
                        v.setOnTouchListener(null);
                        setTouchedView(null);
                    }
                    // The event is never consumed, so the view's own touch handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Start rewind while the specified view is held down.
     * @param view view to be long-touched
     * @param varImmerse not used
     */
    public void startRewind(final View view, long varImmerse) {
        final PlaybackService playbackService = getPlaybackService();
        // Same guard as startFastForward; this hold turns setCurrentPlayerRandom on and off
        // instead.
        if (!isTouching() && playbackService != null) {
            setTouchedView(view);
            playbackService.setCurrentPlayerRandom(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        playbackService.setCurrentPlayerRandom(false);
                        v.setOnTouchListener(null);
                        setTouchedView(null);
                    }
                    return false;
                }
            });
        }
    }

    public void setTouchedView(View touchedView) {
        this.touchedView = touchedView;
    }

    public View getTouchedView() {
        return touchedView;
    }

    public boolean isTouching() {
        return touchedView != null;
    }

    public void skipToNext() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            playbackService.skipNextTrack();
        }
    }

    public void skipToPrevious() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            playbackService.skipPreviousTrack(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any hold still recorded; otherwise isTouching() would make both hold starters
        // ignore every call.
        touchedView = null;
    }

    public void stopPlayback() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            playbackService.stopPlaybackTask();
        }
    }

    public void togglePlayPause() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService == null) {
            return;
        }
        // While the player is preparing, neither pause nor play is sent.
        if (playbackService.isCurrentPlayerPreparing()) {
            // ignore while the current player is preparing
            return;
        }
        boolean isPlaying = playbackService.isCurrentPlayerPlaying();
        // A player in the background is paused just as one that is playing.
        if (isPlaying || playbackService.isCurrentPlayerInBackground()) {
            playbackService.pauseCurrentPlayback();
        } else {
            Device targetDevice = playbackService.getTargetDevice();
            // AllPlay and Mcu targets use resumePlayerIfIdle while isSpotifyJackActive() is true;
            // every other case, including a null target, uses playOrResume.
            if (targetDevice != null && (targetDevice.isAllPlay() || targetDevice.isMcu())) {
                if (playbackService.isSpotifyJackActive()) {
                    playbackService.resumePlayerIfIdle();
                } else {
                    playbackService.playOrResume();
                }
            } else {
                playbackService.playOrResume();
            }
        }
    }

    /**
     * Returns true only for short presses; every other path returns false after it has acted.
     */
    public boolean handleBackPress(long pressTime) {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService == null) {
            return false;
        }
        if (playbackService.isCurrentPlayerPreparing()) {
            return false;
        }
        // 2999 takes this branch and skips to the previous track; 3000 or more takes the
        // device-specific branch.
        if (pressTime < 3000) {
            playbackService.skipPreviousTrack(false);
            return true;
        } else {
            Device targetDevice = playbackService.getTargetDevice();
            // An AllPlay target without an active jack falls through to restartCurrentTrack.
            if (targetDevice != null && targetDevice.isAllPlay()) {
                if (playbackService.isSpotifyJackActive()) {
                    playbackService.skipPreviousTrack(false);
                    return false;
                }
            } else if (targetDevice != null && targetDevice.isBluetooth()) {
                playbackService.skipPreviousTrack(false);
                return false;
            } else if (targetDevice != null && targetDevice.isMcu()) {
                PlayerBase trackInfo = playbackService.getCurrentTrackInfo();
                PlayerBase innerPlayer;
                // A ProxyPlayer is unwrapped so the checks below test the player it wraps.
                if (trackInfo instanceof ProxyPlayer) {
                    innerPlayer = ((ProxyPlayer) trackInfo).getInnerPlayer();
                }
                else {
                    innerPlayer = trackInfo;
                }
                if (innerPlayer != null && innerPlayer.isExpanded() == Selector.DUMMY) {
                    playbackService.skipPreviousTrack(false);
                    return false;
                } else if (innerPlayer instanceof StreamPlayer) {
                    playbackService.skipPreviousTrack(false);
                    return false;
                }
            }
            // Reached by a null target, an AllPlay target without the jack, an Mcu player that
            // matches neither check, and any other device type.
            playbackService.restartCurrentTrack();
            return false;
        }
    }
}
