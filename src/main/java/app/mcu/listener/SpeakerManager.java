/*
 * Acts as a process-wide hub between one player service and the rest of the app. The service is a
 * `Listener` fetched from the `ServiceLocator` configuration provider. `init` installs
 * `playerListener` as that service's callback. Each callback is re-posted to the main looper and
 * fanned out to every registered `McuCommandApi`, often under a different method name. Commands go
 * the other way: `execute` posts each `McuCommand` onto a `PlayerThread`, a `HandlerThread` looked
 * up or created by a string key, and that thread serves as the `PlayerProvider` the command uses
 * to reach a `Player`. `init` must run before commands are sent, because no thread is created
 * while `context` is null, and `release` undoes everything `init` and later calls set up.
 */
package app.mcu.listener;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import R.ServiceLocator;

import app.media.Favorite;
import app.media.Listener;
import app.media.Player;
import app.radio.status.LatestStatus;
import app.radio.status.PlaybackStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerItem;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SpeakerManager {
    /**
     * `COMPANION.getInstance()` and `getShared()` both return the one instance built eagerly in
     * the static field below. The constructor is private, so no other `SpeakerManager` can exist
     * and all callers share the same listener lists and threads.
     */
    public static final Companion COMPANION = new Companion();
    private static final SpeakerManager instance = new SpeakerManager();
    /**
     * Set by `init` and cleared by `release`. While it is null, `getOrCreatePlayerThread` returns
     * null, so `execute` drops the command without any signal and `getPlayerThread` returns null.
     */
    private Context context;
    /**
     * The player service obtained in `init`, with `playerListener` installed as its callback.
     * `isPlayerAvailable` answers false whenever this is null, which is the case before `init`,
     * after `release`, or when the configuration provider had no listener to give.
     */
    private Listener player;
    /**
     * Receives the fan-out of every callback in `playerListener`, in registration order.
     * `addListenerOnMain` refuses duplicates by equality, so each listener is called at most once
     * per event. Additions and removals are posted to the main looper, the same thread that runs
     * the fan-out loops, so these loops do not see the list change while they iterate.
     */
    private final ArrayList<McuCommandApi> notifyListeners = new ArrayList<>();
    /**
     * Only `onReleased` notifies these listeners, passing the released player id. Like
     * `notifyListeners`, adds and removes are posted to the main looper, and duplicates are
     * refused.
     */
    private final ArrayList<SessionListener> sessionListeners = new ArrayList<>();
    /**
     * Holds at most one `PlayerThread` per key string, as found by `getOrCreatePlayerThread`. Each
     * scan and each add is done while holding the lock on this list itself.
     */
    private final ArrayList<PlayerThread> playerThreads = new ArrayList<>();
    // Relays every player callback to the registered listeners on the main thread.
    private final Listener.PreferenceWriter playerListener = new Listener.PreferenceWriter() {
        // Every callback follows the pattern shown here. It first checks its non-null reference
        // parameters via `Intrinsics`, which throws at once on null. It then posts a lambda to a
        // new main-looper `Handler` and returns without waiting, so listeners always run on the
        // main thread whatever thread the player service calls from. The arguments are captured in
        // the lambda, so a later callback cannot alter what an earlier queued one delivers. Posts
        // to one looper run in posting order, so listeners see callbacks in arrival order.
        @Override
        public void setHostLevel(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostLevel(hostName, value);
                }
            });
        }

        // The value is forwarded unchanged, and the listener method here has the same name as the
        // callback. That does not hold for many callbacks below.
        @Override
        public void setHostMuted(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostMuted(hostName, enabled);
                }
            });
        }

        // Here the callback name and the listener method name differ: `onPowerStatusChanged`
        // arrives as `setPlayerPower`. The pairing is fixed only by these bodies, so changing
        // either interface means editing the matching body here as well.
        @Override
        public void onPowerStatusChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerPower(hostName, isOn);
                }
            });
        }

        // `onPresetEqChanged` is delivered as `setPlayerInput` with the int passed as is. No range
        // check is done here, so listeners receive whatever value the service reported.
        @Override
        public void onPresetEqChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerInput(hostName, value);
                }
            });
        }

        @Override
        public void setPlayerMute(String hostName, boolean hot) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerMute(hostName, hot);
                }
            });
        }

        @Override
        public void setPlayerVolume(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerVolume(hostName, value);
                }
            });
        }

        // Both the flag and the int are captured in the same lambda and handed over in one call.
        // Listeners therefore never see the flag from one callback paired with the number from
        // another.
        @Override
        public void onPlayTimerStatusChanged(String hostName, boolean hBROn, int hBR) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostPlayback(hostName, hBROn, hBR);
                }
            });
        }

        @Override
        public void setPlayerRepeat(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerRepeat(hostName, enabled);
                }
            });
        }

        @Override
        public void onLanguageChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostChannel(hostName, value);
                }
            });
        }

        // The capability object is passed by reference rather than rebuilt. Every listener
        // receives the same instance on the main thread, even though it was created on the
        // service's thread.
        @Override
        public void onExtendedMenuCapabilityChanged(String hostName, TechnicsExtendedMenuCapability capability) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(capability, "capability");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerCapability(hostName, capability);
                }
            });
        }

        // This `int` overload goes to `setPlayerSpeed`. The `boolean` overload of the same name
        // further down goes to `setPlayerDimmer`. For example, `onDimmerChanged("h", 2)` reaches
        // `setPlayerSpeed` and `onDimmerChanged("h", true)` reaches `setPlayerDimmer`, so overload
        // resolution at the service decides which listener method runs.
        @Override
        public void onDimmerChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerSpeed(hostName, value);
                }
            });
        }

        // The filter value is checked for null before posting, so a null never reaches
        // `setPlayerValue`.
        @Override
        public void onDigitalFilterChanged(String hostName, TechnicsExtendedMenuCapability.DigitalFilter value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(value, "value");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerValue(hostName, value);
                }
            });
        }

        @Override
        public void setPlayerDelay(String hostName, int menuId) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerDelay(hostName, menuId);
                }
            });
        }

        @Override
        public void onEastAsianCharacterChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerOffset(hostName, value);
                }
            });
        }

        @Override
        public void onGoogleCastUsageReportChanged(String hostName, boolean click) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostEnabled(hostName, click);
                }
            });
        }

        @Override
        public void onNetworkStandbyChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerIndex(hostName, value);
                }
            });
        }

        @Override
        public void setPlayerShuffle(String hostName, boolean click) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerShuffle(hostName, click);
                }
            });
        }

        @Override
        public void setHostPort(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostPort(hostName, value);
                }
            });
        }

        @Override
        public void setPlayerTrack(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerTrack(hostName, value);
                }
            });
        }

        @Override
        public void onVoiceModeChanged(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerLoop(hostName, enabled);
                }
            });
        }

        @Override
        public void setHostLocked(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostLocked(hostName, isOn);
                }
            });
        }

        @Override
        public void onFavoriteChanged(String hostName, int index, Favorite favorite) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(favorite, "favorite");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerFavorite(hostName, index, favorite);
                }
            });
        }

        // `timerCount` is a boxed `Integer` and has no null check, so listeners may receive null
        // in that position and must handle it.
        @Override
        public void setHostSlot(String hostName, int index, Integer timerCount) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostSlot(hostName, index, timerCount);
                }
            });
        }

        // The `ChannelMode` is checked for null and forwarded as `setPlayerLrMode`.
        @Override
        public void onChannelModeChanged(String hostName, Player.ChannelMode mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(mode, "mode");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerLrMode(hostName, mode);
                }
            });
        }

        @Override
        public void setPlayerSlot(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerSlot(hostName, value);
                }
            });
        }

        @Override
        public void onAuxGainChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostGain(hostName, value);
                }
            });
        }

        @Override
        public void onTimeChanged(String hostName, String time) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(time, "time");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerTime(hostName, time);
                }
            });
        }

        // Implemented as a no-op. Nothing is posted and no listener hears about a flush.
        @Override
        public void flush() {
        }

        @Override
        public void onDirectChanged(String hostName, boolean hot) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerSubtitle(hostName, hot);
                }
            });
        }

        @Override
        public void onAnalogOutputLevelChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerGain(hostName, value);
                }
            });
        }

        // The list is handed to listeners as received, with no copy made here. Anything that
        // changes it after the post but before the main thread runs the lambda is visible to the
        // listeners.
        @Override
        public void onTimeZonesChanged(String hostName, List<Player.Metadata> timeZones) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(timeZones, "timeZones");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerTimeZones(hostName, timeZones);
                }
            });
        }

        @Override
        public void onMiddleChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerBalance(hostName, value);
                }
            });
        }

        @Override
        public void onDimmerChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerDimmer(hostName, isOn);
                }
            });
        }

        @Override
        public void onTrebleChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerTreble(hostName, value);
                }
            });
        }

        @Override
        public void onDsdNativeChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerNightMode(hostName, isOn);
                }
            });
        }

        // Two things happen on different threads. Session listeners are told about the closed id
        // later, on the main looper, while holding the `sessionListeners` lock. The thread-side
        // cleanup runs immediately on the calling thread. It goes through
        // `getOrCreatePlayerThread`, so a release for an id with no thread yet starts a new one,
        // as long as `context` is set.
        @Override
        public void onReleased(String playerId) {
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (sessionListeners) {
                    for (SessionListener sessionListener : sessionListeners) {
                        sessionListener.onSessionClosed(playerId);
                    }
                }
            });
            // Dropping the cached `Player` means the stored reference no longer points at the
            // released one. Nothing is done when `context` is null, because then no thread is
            // returned.
            PlayerThread playerThread = getOrCreatePlayerThread(playerId);
            if (playerThread != null) {
                playerThread.clearPlayer();
            }
        }

        @Override
        public void onAnalogOutChanged(String hostName, boolean disconnected) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerEnabled(hostName, disconnected);
                }
            });
        }

        @Override
        public void onMqaChanged(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerSurround(hostName, enabled);
                }
            });
        }

        @Override
        public void onBassChanged(String hostName, int states) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerBass(hostName, states);
                }
            });
        }

        @Override
        public void onDbassChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerFadeLevel(hostName, value);
                }
            });
        }

        @Override
        public void setPlayerSeekPosition(String hostName, int mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerSeekPosition(hostName, mode);
                }
            });
        }

        @Override
        public void setPlayerCrossfade(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerCrossfade(hostName, enabled);
                }
            });
        }

        @Override
        public void onToneControlChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerMonoMode(hostName, isOn);
                }
            });
        }

        @Override
        public void onDigitalOutputFsChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerRate(hostName, value);
                }
            });
        }

        @Override
        public void onRemasterChanged(String hostName, boolean isEnabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerRandom(hostName, isEnabled);
                }
            });
        }

        @Override
        public void onAutoOffChanged(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setHostAutoConnect(hostName, enabled);
                }
            });
        }

        // Both booleans travel in one `setPlayerFlags` call, in the order `isFlat` then `isMono`.
        // Swapping the arguments at either end would silently swap their meaning, since both are
        // plain booleans.
        @Override
        public void onSpaceTuneStatusChanged(String hostName, boolean isFlat, boolean isMono) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerFlags(hostName, isFlat, isMono);
                }
            });
        }

        @Override
        public void onSelectorChanged(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerPreset(hostName, value);
                }
            });
        }

        @Override
        public void onPhonesVolumeLimitChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerMasterMute(hostName, isOn);
                }
            });
        }

        @Override
        public void setPlayerRepeatCount(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerRepeatCount(hostName, value);
                }
            });
        }

        @Override
        public void onSleepChanged(String hostName, int pattern) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.setPlayerSleepTimer(hostName, pattern);
                }
            });
        }

        // `notifyHostStatus` keeps its name on both sides; the int is forwarded unchanged.
        @Override
        public void notifyHostStatus(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostStatus(hostName, value);
                }
            });
        }

        @Override
        public void onDhcpChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostOnline(hostName, isOn);
                }
            });
        }

        @Override
        public void onSpaceTuneAutoStatusChanged(String hostName, int count) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerLevel(hostName, count);
                }
            });
        }

        // Same pattern: only `hostName` is checked and the count is forwarded as is, including
        // zero or negative values.
        @Override
        public void notifyPlayerPosition(String hostName, int count) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerPosition(hostName, count);
                }
            });
        }

        @Override
        public void onBluetoothTxModeChanged(String hostName, boolean use) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerActive(hostName, use);
                }
            });
        }

        @Override
        public void notifyPlayerDuration(String hostName, int count) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerDuration(hostName, count);
                }
            });
        }

        @Override
        public void onBluetoothStatusChanged(String hostName, boolean on) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerConnected(hostName, on);
                }
            });
        }

        @Override
        public void onSpotifyStatusChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerPaused(hostName, isOn);
                }
            });
        }

        // The `Metadata` value is checked for null and forwarded as `notifyTimeZone`.
        @Override
        public void onTimeZoneChanged(String hostName, Player.Metadata value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(value, "value");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyTimeZone(hostName, value);
                }
            });
        }

        @Override
        public void notifyPlayerQueue(String hostName, int volume) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerQueue(hostName, volume);
                }
            });
        }

        @Override
        public void onPowerOnLinkChanged(String hostName, boolean on) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerReady(hostName, on);
                }
            });
        }

        @Override
        public void onPodcastStatusChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerBusy(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyPlayerError(String hostName, boolean enable) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerError(hostName, enable);
                }
            });
        }

        @Override
        public void notifyPlayerMuted(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerMuted(hostName, isOn);
                }
            });
        }

        @Override
        public void onPowerOffLinkChanged(String hostName, boolean isFlat) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerStopped(hostName, isFlat);
                }
            });
        }

        @Override
        public void notifyPlayerVolumeChanged(String hostName, int mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerVolumeChanged(hostName, mode);
                }
            });
        }

        // The `LatestStatus` object is checked and then shared by reference with every listener,
        // in registration order.
        @Override
        public void notifyPlayerStatus(String hostName, LatestStatus latestStatus) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(latestStatus, "latestStatus");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerStatus(hostName, latestStatus);
                }
            });
        }

        @Override
        public void notifyPlayerLocked(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerLocked(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyHostPort(String hostName, int mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostPort(hostName, mode);
                }
            });
        }

        // The two ints keep their order: `selectedGroup` becomes the second argument and
        // `selectedIndex` the third of `notifyPlayerRange`.
        @Override
        public void onMqaInfoChanged(String hostName, int selectedGroup, int selectedIndex) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerRange(hostName, selectedGroup, selectedIndex);
                }
            });
        }

        @Override
        public void notifyPlayerFocus(String hostName, boolean locked) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerFocus(hostName, locked);
                }
            });
        }

        @Override
        public void notifyPlayerSilent(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerSilent(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyPlayerIdle(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerIdle(hostName, isOn);
                }
            });
        }

        @Override
        public void onLocalTimeChanged(String hostName, String localtime) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(localtime, "localtime");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerLocalTime(hostName, localtime);
                }
            });
        }

        @Override
        public void notifyPlayerSeeking(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerSeeking(hostName, isOn);
                }
            });
        }

        // The `PlaybackStatus` is checked for null here, so listeners on the main thread can rely
        // on a non-null state.
        @Override
        public void notifyPlayerState(String hostName, PlaybackStatus soundStatus) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(soundStatus, "soundStatus");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerState(hostName, soundStatus);
                }
            });
        }

        @Override
        public void notifyHostVisible(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostVisible(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyHostIndex(String hostName, int speedMode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostIndex(hostName, speedMode);
                }
            });
        }

        @Override
        public void notifyHostSecure(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostSecure(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyPlayerCount(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerCount(hostName, value);
                }
            });
        }

        @Override
        public void onDigitalOutChanged(String hostName, boolean isFavoriteEnabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerEnabled(hostName, isFavoriteEnabled);
                }
            });
        }

        @Override
        public void notifyPlayerProgress(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerProgress(hostName, value);
                }
            });
        }

        // The three ints are forwarded in the same order (`volumeLevel`, `muted`,
        // `maxVolumeLevel`) to `notifyPlayerRegion`. No relation between them, such as level not
        // exceeding the maximum, is enforced here.
        @Override
        public void onSpaceTuneChanged(String hostName, int volumeLevel, int muted, int maxVolumeLevel) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerRegion(hostName, volumeLevel, muted, maxVolumeLevel);
                }
            });
        }

        // The music-list result is null-checked and shared by reference with every listener, with
        // no copy made here.
        @Override
        public void onMusicListChanged(String hostName, GetBTMeshMusicList.Result songs) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(songs, "songs");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerSongs(hostName, songs);
                }
            });
        }

        @Override
        public void notifyPlayerAvailable(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerAvailable(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyPlayerRetry(String hostName, int groupType) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerRetry(hostName, groupType);
                }
            });
        }

        @Override
        public void notifyPlayerOnline(String hostName, boolean isChanged) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerOnline(hostName, isChanged);
                }
            });
        }

        // The int parameter is forwarded unchanged under its existing name `settableUsbExtEq`.
        @Override
        public void notifyHostTimeout(String hostName, int settableUsbExtEq) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostTimeout(hostName, settableUsbExtEq);
                }
            });
        }

        @Override
        public void notifyHostReachable(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostReachable(hostName, isOn);
                }
            });
        }

        @Override
        public void notifyHostDiscovered(String hostName, boolean isActive) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostDiscovered(hostName, isActive);
                }
            });
        }

        @Override
        public void notifyPlayerScore(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerScore(hostName, value);
                }
            });
        }

        @Override
        public void notifyPlayerDirty(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerDirty(hostName, isOn);
                }
            });
        }

        // The `TimerItem` is null-checked; `lowerBit` is forwarded as given, becoming the second
        // argument of `notifyPlayerItem`.
        @Override
        public void onTimerChanged(String hostName, int lowerBit, TimerItem item) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(item, "item");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerItem(hostName, lowerBit, item);
                }
            });
        }

        // `entryCount` and `index` are passed through in that order without checking that `index`
        // is below `entryCount`; only `info` and `hostName` are null-checked.
        @Override
        public void onMusicUrlChanged(String hostName, int entryCount, int index, Player.SourceInfo info) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(info, "info");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerInfo(hostName, entryCount, index, info);
                }
            });
        }

        @Override
        public void notifyHostAlive(String hostName, boolean isActive) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostAlive(hostName, isActive);
                }
            });
        }

        // Carries nothing but the host name, so each listener gets a single-argument
        // `notifyPlayerReset`.
        @Override
        public void notifyPlayerReset(String hostName) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerReset(hostName);
                }
            });
        }

        @Override
        public void notifyPlayerChanged(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerChanged(hostName, isOn);
                }
            });
        }

        @Override
        public void onBtLinkModeChanged(String hostName, int source) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyPlayerMode(hostName, source);
                }
            });
        }

        @Override
        public void notifyHostRegistered(String hostName, int frequency) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostRegistered(hostName, frequency);
                }
            });
        }

        @Override
        public void notifyHostRemoved(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostRemoved(hostName, value);
                }
            });
        }

        @Override
        public void notifyHostUpdated(String hostName, boolean hot) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostUpdated(hostName, hot);
                }
            });
        }

        // The last relay follows the same pattern: check `hostName`, post to the main looper, and
        // call each listener in list order.
        @Override
        public void notifyHostSynced(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (McuCommandApi listener : notifyListeners) {
                    listener.notifyHostSynced(hostName, enabled);
                }
            });
        }
    };

    /**
     * Private, so the eager static instance is the only one.
     */
    private SpeakerManager() {
    }

    /**
     * Static shortcut to the same singleton that `COMPANION.getInstance()` returns.
     */
    public static final SpeakerManager getShared() {
        return COMPANION.getInstance();
    }

    /**
     * A null listener is ignored without error. The add itself is posted to the main looper, so
     * notifications already queued there run before it and the new listener does not receive them.
     * It only receives events posted after its add has run.
     */
    public final void addListener(final McuCommandApi listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> addListenerOnMain(this, listener));
    }

    /**
     * Duplicates are refused by equality, so registering the same listener twice leaves one entry,
     * and a single `removeListener` removes it.
     */
    private static final void addListenerOnMain(SpeakerManager this$0, McuCommandApi listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.notifyListeners) {
            if (!this$0.notifyListeners.contains(listener)) {
                this$0.notifyListeners.add(listener);
            }
        }
    }

    /**
     * Works like `addListener`, but for `onReleased` notifications: null is ignored, and the add
     * runs on the main looper after anything already queued there.
     */
    public final void addSessionListener(final SessionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> addSessionListenerOnMain(this, listener));
    }

    /**
     * As with `notifyListeners`, the contains check keeps each session listener in the list at
     * most once.
     */
    private static final void addSessionListenerOnMain(SpeakerManager this$0, SessionListener listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.sessionListeners) {
            if (!this$0.sessionListeners.contains(listener)) {
                this$0.sessionListeners.add(listener);
            }
        }
    }

    /**
     * The command's name is the key that picks the thread. Commands sharing a name run one after
     * another on one thread in posting order, while commands with different names run on separate
     * threads. Nothing is posted when `context` is null.
     */
    public final void execute(McuCommand<?> command) {
        Intrinsics.checkNotNullParameter(command, "command");
        postCommand(command.getName(), command);
    }

    /**
     * Exposes the thread for a key as a plain `HandlerThread`. The thread is created and started
     * if absent, and the result is null before `init` or after `release`.
     */
    public final HandlerThread getPlayerThread(String speakerId) {
        Intrinsics.checkNotNullParameter(speakerId, "speakerId");
        return getOrCreatePlayerThread(speakerId);
    }

    /**
     * First a linear scan under the list lock looks for a thread with an equal id. Only if none
     * matches is a new thread built and started, and then added under the lock again. A null id or
     * a null `context` short-circuits to null before any lookup.
     */
    private final PlayerThread getOrCreatePlayerThread(String playerId) {
        PlayerThread result = null;
        if (playerId == null || this.context == null) {
            return null;
        }
        synchronized (this.playerThreads) {
            for (PlayerThread playerThread : this.playerThreads) {
                if (Intrinsics.areEqual(playerThread.getPlayerId(), playerId)) {
                    result = playerThread;
                    break;
                }
            }
        }
        if (result == null) {
            // For example, key `"abc"` gives a thread named `"PlayerThread(abc)"`. Priority 0 is
            // the default priority.
            result = new PlayerThread(this.context, playerId, "PlayerThread(" + playerId + ")", 0);
            // `start()` must come before `getLooper()`. `getLooper` waits until the started thread
            // has prepared its looper, so the `Handler` built from it posts onto the new thread.
            result.start();
            result.setHandler(new Handler(result.getLooper()));
            synchronized (this.playerThreads) {
                this.playerThreads.add(result);
            }
        }
        return result;
    }

    /**
     * Must run before `execute`, because thread creation depends on the stored context. If the
     * configuration provider returns no listener, `player` stays null and no callbacks are
     * relayed. Calling it again replaces both fields and sets the callback on whatever listener is
     * returned.
     */
    public final void init(Context context) {
        this.context = context;
        Listener listener = ServiceLocator.getConfigurationProvider().getListener();
        this.player = listener;
        if (listener != null) {
            listener.setCallback(this.playerListener);
        }
    }

    /**
     * Answers by asking the player service whether it contains the id. The answer is false for a
     * null id or when no service is held.
     */
    public final boolean isPlayerAvailable(String playerId) {
        Listener it;
        if (playerId == null || (it = this.player) == null) {
            return false;
        }
        return it.contains(playerId);
    }

    /**
     * The provider is set before posting, so when the command runs on the thread it can already
     * reach that thread's `getPlayer`. If the thread is missing or its handler is still null, the
     * command is dropped without notice.
     */
    private final void postCommand(String command, McuCommand<?> runnable) {
        PlayerThread playerThread = getOrCreatePlayerThread(command);
        if (playerThread != null) {
            runnable.setProvider(playerThread);
            Handler it = playerThread.getHandler();
            if (it != null) {
                it.post(runnable);
            }
        }
    }

    /**
     * Each thread is quit while holding the lock. The three lists are then emptied, the callback
     * is detached before `start()` is called on the service, and the service is handed back to the
     * configuration provider. `context` is cleared last, so a later `execute` finds no context and
     * drops its command until `init` runs again.
     */
    public final void release() {
        synchronized (this.playerThreads) {
            for (PlayerThread playerThread : this.playerThreads) {
                playerThread.quit();
            }
        }
        this.playerThreads.clear();
        this.notifyListeners.clear();
        this.sessionListeners.clear();
        Listener it2 = this.player;
        if (it2 != null) {
            it2.setCallback(null);
            // A `ConcurrentModificationException` thrown by this call is swallowed so that
            // `player` is still cleared and the listener is still released. Other exception types
            // propagate and skip those steps.
            try {
                it2.start();
            } catch (ConcurrentModificationException ignored) {
            }
            this.player = null;
            ServiceLocator.getConfigurationProvider().releaseListener();
        }
        this.context = null;
    }

    /**
     * A null listener is ignored. Removal is posted, so notifications already queued on the main
     * looper before it still reach this listener.
     */
    public final void removeListener(final McuCommandApi listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> removeListenerOnMain(this, listener));
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    private static final void removeListenerOnMain(SpeakerManager this$0, McuCommandApi listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.notifyListeners) {
            this$0.notifyListeners.remove(listener);
        }
    }

    /**
     * Mirrors `removeListener` for session listeners, including posting the removal after anything
     * already queued.
     */
    public final void removeSessionListener(final SessionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> removeSessionListenerOnMain(this, listener));
    }

    private static final void removeSessionListenerOnMain(SpeakerManager this$0, SessionListener listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.sessionListeners) {
            this$0.sessionListeners.remove(listener);
        }
    }

    /**
     * One looper thread per key. It runs the commands posted to its handler and acts as their
     * `PlayerProvider`, fetching the `Player` for its id from the player service.
     */
    private static final class PlayerThread extends HandlerThread implements PlayerProvider {
        private final Context context;
        private Handler handler;
        /**
         * Overwritten on every `getPlayer` call and set to null by `clearPlayer`.
         */
        private Player player;
        private final String playerId;
        /**
         * Fetched in the constructor when a context is given, otherwise lazily by
         * `getPlayerManager`.
         */
        private Listener playerManager;

        // Tries up to three times, one second apart, until the player is available.
        @Override
        public Player getPlayer() {
            // Trace: `retry` starts at 3. Each pass fetches while `retry > 0`, and a null result
            // sleeps 1000 ms and decrements. If all three fetches return null, the loop runs three
            // fetches and three sleeps (about 3 s), then sees `retry == 0` and returns the null it
            // stored. A success on the second fetch returns after one sleep. An interrupt during a
            // sleep ends the loop early and returns the current value, which is null. Run from a
            // command on this thread, the sleeps delay later commands queued behind it.
            Listener manager = getPlayerManager();
            if (manager == null) {
                return null;
            }
            int retry = 3;
            while (true) {
                int remaining = retry - 1;
                if (retry > 0 && (this.player = manager.getPlayer(this.playerId)) == null) {
                    try {
                        Thread.sleep(1000L);
                        retry = remaining;
                        continue;
                    } catch (InterruptedException e) {
                    }
                }
                return this.player;
            }
        }

        public final Handler getHandler() {
            return this.handler;
        }

        /**
         * The service is fetched at most until a non-null one is obtained. With a null context
         * nothing is fetched and null is returned, which makes `getPlayer` return null at once.
         */
        public final Listener getPlayerManager() {
            if (this.playerManager == null && this.context != null) {
                this.playerManager = ServiceLocator.getConfigurationProvider().getListener();
            }
            return this.playerManager;
        }

        public final String getPlayerId() {
            return this.playerId;
        }

        /**
         * Called from `onReleased` on the service's callback thread, not on this thread.
         */
        public final void clearPlayer() {
            this.player = null;
        }

        /**
         * Set by `getOrCreatePlayerThread` right after `start()`. Until then `getHandler` returns
         * null and `postCommand` posts nothing.
         */
        public final void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Both string arguments must be non-null. A null context is allowed, but then no player
         * service is fetched here or later in `getPlayerManager`.
         */
        public PlayerThread(Context context, String playerId, String name, int priority) {
            super(name, priority);
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            Intrinsics.checkNotNullParameter(name, "name");
            this.context = context;
            this.playerId = playerId;
            if (context != null) {
                this.playerManager = ServiceLocator.getConfigurationProvider().getListener();
            }
        }
    }

    /**
     * Holds only the accessor for the eager singleton, and its constructor is private.
     */
    public static final class Companion {
        private Companion() {
        }

        public final SpeakerManager getInstance() {
            return SpeakerManager.instance;
        }
    }

    /**
     * Handed to each command through `setProvider` in `postCommand`, so the command obtains its
     * `Player` from the thread it runs on.
     */
    public interface PlayerProvider {
        Player getPlayer();
    }

    /**
     * Four result constants. Their `ordinal()` values follow declaration order, so inserting a
     * constant shifts the ordinals of the ones after it.
     */
    public enum ResultCode {
        NONE,
        ERROR,
        UN_SUPPORTED,
        OK_SELECTOR_FAVORITE
    }

    /**
     * Called on the main thread, while holding the `sessionListeners` lock, with the id passed to
     * `onReleased`.
     */
    public interface SessionListener {
        void onSessionClosed(String playerId);
    }
}
