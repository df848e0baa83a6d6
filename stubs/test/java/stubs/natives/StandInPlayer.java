/*
 * Stand-in, test scope: the one network player that the stand-ins of the native libraries
 * (libmainUpnpd + libwrapper-main, libc++_shared + libStreamSDKConLib) report. It is the stand-in
 * speaker as those libraries see it: a UPnP renderer and a remote-browser player at the host and
 * port a run gives (system properties standin.speaker.host, standin.speaker.port,
 * standin.speaker.uuid, standin.speaker.name, or setAddress), and it keeps the transport, play
 * and volume state that the UPnP transport calls and the remote-browser calls change; a track of
 * known duration plays to its end, where the player stops. Each further stand-in speaker that
 * answers at another address gets a player of its own there (at), and each player keeps the group
 * it is in (the master's uuid, "" standing alone).
 */
package stubs.natives;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class StandInPlayer {

    public enum State { NO_MEDIA_PRESENT, STOPPED, PLAYING, PAUSED_PLAYBACK }

    /** Told after every change of play state, track or volume. */
    public interface Listener {
        void onChanged(StandInPlayer player);
    }

    private static final StandInPlayer INSTANCE = new StandInPlayer();
    private static final List<StandInPlayer> OTHERS = new CopyOnWriteArrayList<>();
    /** The players' own clock, which ends the track each one plays. */
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "standin-player-clock");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private String host;
    private int port;
    private String uuid;
    private String name;
    private State state = State.NO_MEDIA_PRESENT;
    private String source = "";
    private String uri = "";
    private String metadata = "";
    private String title = "";
    private String artist = "";
    private String album = "";
    private int durationS;
    private String nextUri = "";
    private String nextMetadata = "";
    /** Position in ms at playStartedAt, or the position while not playing. */
    private long positionMs;
    private long playStartedAt;
    private ScheduledFuture<?> trackEnd;
    private int volume = 20;
    private boolean muted;
    private int repeat;
    private int shuffle;
    private String group = "";

    private StandInPlayer() {
        setAddress(System.getProperty("standin.speaker.host", "127.0.0.1"),
                Integer.getInteger("standin.speaker.port", 0),
                System.getProperty("standin.speaker.uuid", "standin-speaker-0001"),
                System.getProperty("standin.speaker.name", "Stand-in speaker"));
    }

    public static StandInPlayer get() {
        return INSTANCE;
    }

    /**
     * The player at host:port: the first one, one served there before, or a new one when a
     * stand-in speaker answers there (its HTTP API); else null.
     */
    public static synchronized StandInPlayer at(String host, int port) {
        if (INSTANCE.isAt(host, port)) {
            return INSTANCE;
        }
        for (StandInPlayer player : OTHERS) {
            if (player.isAt(host, port)) {
                return player;
            }
        }
        try {
            URLConnection connection = new URL("http://" + host + ":" + port + "/api/setData?path=ralmevel:get/apilevel").openConnection();
            connection.setConnectTimeout(1000);
            connection.getInputStream().close();
        } catch (IOException e) {
            return null;
        }
        StandInPlayer player = new StandInPlayer();
        player.setAddress(host, port, "", "");
        OTHERS.add(player);
        return player;
    }

    /** Serves the first player only again. */
    public static void forgetOthers() {
        OTHERS.clear();
        INSTANCE.setGroup("");
    }

    public synchronized void setAddress(String host, int port, String uuid, String name) {
        this.host = host;
        this.port = port;
        this.uuid = uuid;
        this.name = name;
    }

    public synchronized String getHost() { return host; }
    public synchronized int getPort() { return port; }
    public synchronized String getUuid() { return uuid; }
    public synchronized String getName() { return name; }
    public synchronized String getGroup() { return group; }
    public synchronized void setGroup(String group) { this.group = group; }

    /** The host as the control point reports it: IPv4, lowest byte first. */
    public synchronized int getIpAddr() {
        String[] parts = host.split("\\.");
        int ip = 0;
        for (int i = parts.length - 1; i >= 0; i--) {
            ip = (ip << 8) | (Integer.parseInt(parts[i]) & 0xff);
        }
        return ip;
    }

    public synchronized boolean isAt(String host, int port) {
        return this.host.equals(host) && (this.port == 0 || this.port == port);
    }

    public void addListener(Listener listener) { listeners.add(listener); }
    public void removeListener(Listener listener) { listeners.remove(listener); }

    private void changed() {
        for (Listener listener : listeners) {
            listener.onChanged(this);
        }
    }

    // Transport (UPnP AVTransport, and the remote browser's commands)

    public void setUri(String source, String uri, String metadata, String title, String artist, String album, int durationS) {
        synchronized (this) {
            this.source = source;
            this.uri = uri;
            this.metadata = metadata;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.durationS = durationS;
            positionMs = 0;
            if (state == State.NO_MEDIA_PRESENT) {
                state = State.STOPPED;
            }
            if (state == State.PLAYING) {
                playStartedAt = System.currentTimeMillis();
            }
            timeTrackEnd();
        }
        changed();
    }

    public synchronized void setNext(String uri, String metadata) {
        nextUri = uri;
        nextMetadata = metadata;
    }

    public synchronized String getNextUri() { return nextUri; }
    public synchronized String getNextMetadata() { return nextMetadata; }

    /** @return false with nothing to play */
    public boolean play() {
        synchronized (this) {
            if (state == State.NO_MEDIA_PRESENT) {
                return false;
            }
            if (state != State.PLAYING) {
                state = State.PLAYING;
                playStartedAt = System.currentTimeMillis();
            }
            timeTrackEnd();
        }
        changed();
        return true;
    }

    public boolean pause() {
        synchronized (this) {
            if (state != State.PLAYING) {
                return false;
            }
            positionMs = getPositionMs();
            state = State.PAUSED_PLAYBACK;
        }
        changed();
        return true;
    }

    public boolean stop() {
        synchronized (this) {
            if (state == State.NO_MEDIA_PRESENT) {
                return false;
            }
            state = State.STOPPED;
            positionMs = 0;
        }
        changed();
        return true;
    }

    public void seek(long ms) {
        synchronized (this) {
            positionMs = ms;
            playStartedAt = System.currentTimeMillis();
            timeTrackEnd();
        }
        changed();
    }

    /** While playing a track of known duration, its end is due when the position reaches it. */
    private synchronized void timeTrackEnd() {
        if (trackEnd != null) {
            trackEnd.cancel(false);
        }
        trackEnd = state == State.PLAYING && durationS > 0
                ? CLOCK.schedule(this::trackEnded, durationS * 1000L - getPositionMs(), TimeUnit.MILLISECONDS) : null;
    }

    /** At the end of the track, as a renderer does: stopped, at the start of the track. */
    private void trackEnded() {
        synchronized (this) {
            if (state != State.PLAYING) {
                return;
            } else if (getPositionMs() < durationS * 1000L) {
                timeTrackEnd();
                return;
            }
            state = State.STOPPED;
            positionMs = 0;
        }
        changed();
    }

    public synchronized State getState() { return state; }
    public synchronized String getSource() { return source; }
    public synchronized String getUri() { return uri; }
    public synchronized String getMetadata() { return metadata; }
    public synchronized String getTitle() { return title; }
    public synchronized String getArtist() { return artist; }
    public synchronized String getAlbum() { return album; }
    public synchronized int getDurationS() { return durationS; }

    public synchronized long getPositionMs() {
        if (state == State.PLAYING) {
            return positionMs + System.currentTimeMillis() - playStartedAt;
        }
        return positionMs;
    }

    // Volume and modes

    public void setVolume(int volume) {
        synchronized (this) {
            this.volume = Math.max(0, Math.min(100, volume));
        }
        changed();
    }

    public void setMuted(boolean muted) {
        synchronized (this) {
            this.muted = muted;
        }
        changed();
    }

    public void setRepeat(int repeat) {
        synchronized (this) {
            this.repeat = repeat;
        }
        changed();
    }

    public void setShuffle(int shuffle) {
        synchronized (this) {
            this.shuffle = shuffle;
        }
        changed();
    }

    public synchronized int getVolume() { return volume; }
    public synchronized boolean isMuted() { return muted; }
    public synchronized int getRepeat() { return repeat; }
    public synchronized int getShuffle() { return shuffle; }

    /** Back to the state before any call, keeping address and listeners. */
    public synchronized void reset() {
        state = State.NO_MEDIA_PRESENT;
        source = uri = metadata = title = artist = album = nextUri = nextMetadata = "";
        durationS = 0;
        positionMs = 0;
        volume = 20;
        muted = false;
        repeat = shuffle = 0;
    }
}
