/*
 * Defines the common base for a player that drives playback on one selected device. Subclasses
 * supply the transport, volume, position and capability methods, while the base keeps the current
 * device, the enabled, active and paused flags, and a track index. Every device query returns
 * false when no device has been set through setDevice. Results of a play or stop attempt leave the
 * player only through notifyResult, which turns them into a device-result message on the shared
 * PlayerMessenger; that message is dropped unless a handler has been set on the messenger.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import app.torlenia.StatusCode;
import app.torlenia.TorleniaPlayer;
import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.device.Device;

public abstract class BasePlayer {

    /**
     * Returned by initialize; NONE is a third outcome besides success and failure.
     */
    public static enum ActionResult {
        SUCCESS,
        FAILURE,
        NONE
    }

    /*
     * Variables
     */

    protected final PlayerMessenger messenger = new PlayerMessenger();
    /**
     * Volatile, so a value written by one thread is seen by readers on other threads without
     * locking; the base class itself never reads or writes it.
     */
    public volatile int status;

    private boolean enabled = false;
    private boolean paused;
    protected Device currentDevice;
    protected boolean active;
    /**
     * -1 is both the starting value and the value resetTrackIndex restores.
     */
    protected int trackIndex = -1;

    /*
     * Abstract methods
     */

    public abstract int getVolumeMax();

    public abstract long getPositionAndStop();

    public abstract long getPositionPlaybackTime();

    public abstract long getContentDuration();

    public abstract void clearContentDuration();

    public abstract void setDataSource(ContentItem item);

    public abstract void playDataSource(ContentItem item);

    public abstract void volumeDown();

    public abstract void volumeUp();

    public abstract void release();

    public abstract void reset();

    public abstract void getVolume();

    public abstract void playBgDataSource();

    public abstract void setVolume(int volume);

    public abstract void getPosition();

    public abstract boolean setRepeat2(boolean isRepeat);

    public abstract boolean isPlaying();

    public abstract boolean isTidal();

    public abstract boolean hasRetransmitControl();

    public abstract boolean hasRSkipControl();

    public abstract boolean play();

    public abstract boolean hasFSkipControl();

    public abstract boolean hasRepeatControl();

    public abstract boolean isRoonJack();

    public abstract boolean setShuffle2(boolean isShuffle);

    public abstract boolean isCasting();

    public abstract boolean hasShuffleControl();

    public abstract boolean hasPlayControl();

    public abstract boolean isSpotifyJack();

    public abstract boolean isJacked();

    public abstract boolean hasSeekTimeControl();

    public abstract boolean stop();

    public abstract boolean seek(long position);

    public abstract boolean isConnected();

    public abstract boolean isDeezer();

    public abstract boolean isPaused();

    public abstract boolean hasStopControl();

    public abstract boolean pause();

    public abstract ActionResult initialize(Device device);

    /*
     * Public methods
     */

    public boolean isMcu() {
        // These checks use the runtime class, so a subclass of the named player type also counts.
        return this instanceof McuPlayer;
    }

    public boolean isAllPlay() {
        return this instanceof AllPlayPlayer;
    }

    public boolean isTorlenia() {
        return this instanceof TorleniaPlayer;
    }

    /**
     * True only when a device is set and it reports isSelf.
     */
    public boolean isCurrentDeviceLocal() {
        if (currentDevice == null) {
            return false;
        }
        return currentDevice.isSelf();
    }

    /**
     * Returns the flag set by pause4 and cleared by resume, not the abstract isPaused that
     * subclasses answer from their own playback.
     */
    public boolean isPaused2() {
        return paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Goes by device type alone: true only when a device is set and it reports isUpnp.
     */
    public boolean isCurrentDeviceRemote() {
        if (currentDevice == null) {
            return false;
        }
        return currentDevice.isUpnp();
    }

    /**
     * Clears only the flag; it sends nothing to the device.
     */
    public void resume() {
        paused = false;
    }

    public void pause4() {
        paused = true;
    }

    // setter
    public void setDevice(Device device) {
        this.currentDevice = device;
    }

    // setter
    protected void setActive(boolean isActive) {
        // Activating a player also enables it, and deactivating also disables it; setEnabled alone
        // changes enabled without touching active.
        this.active = isActive;
        setEnabled(isActive);
    }

    // setter
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetTrackIndex() {
        trackIndex = -1;
    }

    /**
     * Maps the two flags onto sendDeviceResult: arg1 is the ordinal of StatusCode.OK on success or
     * NG on failure, and arg2 is 1 for a play request and 0 otherwise. For example, a failed play
     * sends (NG ordinal, 1, current device).
     */
    public void notifyResult(boolean isSucceed, boolean isPlay) {
        PlayerMessenger msg = this.messenger;
        if (msg != null) {
            if (isSucceed) {
                if (isPlay) {
                    msg.sendDeviceResult(StatusCode.OK.ordinal(), 1, this.currentDevice);
                } else {
                    msg.sendDeviceResult(StatusCode.OK.ordinal(), 0, this.currentDevice);
                }
            } else if (isPlay) {
                msg.sendDeviceResult(StatusCode.NG.ordinal(), 1, this.currentDevice);
            } else {
                msg.sendDeviceResult(StatusCode.NG.ordinal(), 0, this.currentDevice);
            }
        }
    }

    public Device getDevice() {
        return currentDevice;
    }

    /**
     * True only when a device is set and it reports isBluetooth.
     */
    public boolean isDeviceConnected() {
        if (currentDevice == null) {
            return false;
        }
        return currentDevice.isBluetooth();
    }

    /**
     * True only when a device is set and it reports isDmr.
     */
    public boolean isDeviceReady() {
        if (currentDevice == null) {
            return false;
        }
        return currentDevice.isDmr();
    }
}
