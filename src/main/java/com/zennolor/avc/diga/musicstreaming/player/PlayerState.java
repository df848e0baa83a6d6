/*
 * Mutable record of a player's condition: playback state, selected source, and flags such as
 * ready, started, repeat and connected. Every constructor funnels into the two-argument one, which
 * sets state (NOT_EXIST unless given), restorable (false unless given), source Selector.DUMMY,
 * ready true, and repeat and started false. connected starts false and value null. Only restorable
 * is fixed after construction.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import app.player.Selector;

public class PlayerState {

    /*
     * Variables
     */

    private PlaybackState state;

    private final boolean restorable;
    private boolean connected = false;
    private Selector source;
    private boolean ready;
    private boolean repeat;
    private boolean started;
    /**
     * Boxed and null until setValue, so an unset value differs from zero.
     */
    private Integer value = null;
    private boolean mcu;
    private boolean spotifyJack;
    private boolean externalControl;
    private boolean random;

    /*
     * Enum
     */

    public enum PlaybackState {
        NOT_EXIST,
        PLAY,
        PAUSE,
        STOP
    }

    /*
     * Constructor
     */

    public PlayerState() {
        // Same as new PlayerState(NOT_EXIST, false).
        this(PlaybackState.NOT_EXIST);
    }

    public PlayerState(boolean restorable) {
        this(PlaybackState.NOT_EXIST, restorable);
    }

    public PlayerState(PlaybackState state) {
        this(state, false);
    }

    public PlayerState(PlaybackState state, boolean restorable) {
        this.restorable = restorable;
        this.started = false;
        this.state = state;
        this.source = Selector.DUMMY;
        this.ready = true;
        this.repeat = false;
    }

    /*
     * Public methods
     */

    // getter
    public boolean isReady() {
        return ready;
    }

    // getter
    public Selector getSource() {
        return source;
    }

    // getter
    public PlaybackState getState() {
        return state;
    }

    // getter
    public boolean isRestorable() {
        return restorable;
    }

    // getter
    public boolean isConnected() {
        return connected;
    }

    // getter
    public boolean isStarted() {
        return started;
    }

    // getter
    public boolean isRepeat() {
        return repeat;
    }

    // setter
    public void setReady(boolean isReady) {
        this.ready = isReady;
    }

    // setter
    void setConnected(boolean isConnected) {
        // Package-private, so only code in this package can change connected.
        this.connected = isConnected;
    }

    // setter
    public void setStarted(boolean isStarted) {
        this.started = isStarted;
    }

    // setter
    public void setRepeat(boolean isRepeat) {
        this.repeat = isRepeat;
    }

    // setter
    public void setSource(Selector source) {
        this.source = source;
    }

    // setter
    public void setValue(int value) {
        this.value = Integer.valueOf(value);
    }

    // setter
    public void setState(PlaybackState state) {
        this.state = state;
    }

    // setter
    public void setMcu(boolean isMcu) {
        this.mcu = isMcu;
    }

    // setter
    public void setSpotifyJack(boolean isSpotifyJack) {
        this.spotifyJack = isSpotifyJack;
    }

    // setter
    public void setExternalControl(boolean isExternalControl) {
        this.externalControl = isExternalControl;
    }

    // setter
    public void setRandom(boolean isRandom) {
        this.random = isRandom;
    }
}
