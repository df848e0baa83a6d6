package app.mcu.listener;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.core.ServiceLocator;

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

/**
 * Process-wide singleton that relays player callbacks to UI listeners on the main thread and runs
 * each MCU command on a looper thread keyed by the command's name.
 */
public final class SpeakerManager {
    public static final Companion companion = new Companion();
    /**
     * Created eagerly when the class loads; getShared and Companion.getInstance both return this
     * one object.
     */
    private static final SpeakerManager instance = new SpeakerManager();
    private Context context;
    private Listener player;
    /**
     * Added to and removed from only through runnables posted to the main looper, so a change
     * lands between two dispatch loops rather than during one.
     */
    private final ArrayList<WaitDialog> notifyListeners = new ArrayList<>();
    private final ArrayList<SessionListener> sessionListeners = new ArrayList<>();
    /**
     * One started HandlerThread per player id, never removed except by release.
     */
    private final ArrayList<PlayerThread> playerThreads = new ArrayList<>();
    // Relays every player callback to the registered listeners on the main thread.
    private final Listener.PreferenceWriter playerListener = new Listener.PreferenceWriter() {
        @Override
        public void A(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            // The event is posted, so listeners run on the main thread after this method returns,
            // in the order events arrived. Listeners added or removed before the post runs affect
            // who receives it. The loop takes no lock because add and remove also run on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.A(hostName, value);
                }
            });
        }

        @Override
        public void A0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.A0(hostName, enabled);
                }
            });
        }

        @Override
        public void B(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.B(hostName, isOn);
                }
            });
        }

        @Override
        public void B0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.B0(hostName, value);
                }
            });
        }

        @Override
        public void C(String hostName, boolean hot) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.C(hostName, hot);
                }
            });
        }

        @Override
        public void C0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.C0(hostName, value);
                }
            });
        }

        @Override
        public void D(String hostName, boolean hBROn, int hBR) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.D(hostName, hBROn, hBR);
                }
            });
        }

        @Override
        public void D0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.D0(hostName, enabled);
                }
            });
        }

        @Override
        public void E(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.E(hostName, value);
                }
            });
        }

        @Override
        public void E0(String hostName, TechnicsExtendedMenuCapability capability) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(capability, "capability");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.E0(hostName, capability);
                }
            });
        }

        @Override
        public void F(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.F(hostName, value);
                }
            });
        }

        @Override
        public void F0(String hostName, TechnicsExtendedMenuCapability.DigitalFilter value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(value, "value");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.F0(hostName, value);
                }
            });
        }

        @Override
        public void G(String hostName, int menuId) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.G(hostName, menuId);
                }
            });
        }

        @Override
        public void G0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.G0(hostName, value);
                }
            });
        }

        @Override
        public void H(String hostName, boolean click) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.H(hostName, click);
                }
            });
        }

        @Override
        public void H0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.H0(hostName, value);
                }
            });
        }

        @Override
        public void I(String hostName, boolean click) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.I(hostName, click);
                }
            });
        }

        @Override
        public void I0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.I0(hostName, value);
                }
            });
        }

        @Override
        public void J(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.J(hostName, value);
                }
            });
        }

        @Override
        public void J0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.J0(hostName, enabled);
                }
            });
        }

        @Override
        public void K(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.K(hostName, isOn);
                }
            });
        }

        @Override
        public void K0(String hostName, int index, Favorite favorite) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(favorite, "favorite");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.K0(hostName, index, favorite);
                }
            });
        }

        @Override
        public void L(String hostName, int index, Integer timerCount) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // timerCount is not null-checked and may reach listeners as null.
                    listener.L(hostName, index, timerCount);
                }
            });
        }

        @Override
        public void L0(String hostName, Player.ChannelMode mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(mode, "mode");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to P0 on the listener side; the names for this event differ
                    // between the two interfaces.
                    listener.P0(hostName, mode);
                }
            });
        }

        @Override
        public void M(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.M(hostName, value);
                }
            });
        }

        @Override
        public void M0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to Q0 on the listener side, not M0.
                    listener.Q0(hostName, value);
                }
            });
        }

        @Override
        public void N(String hostName, String time) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(time, "time");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.N(hostName, time);
                }
            });
        }

        @Override
        public void N0() {
        }

        @Override
        public void O(String hostName, boolean hot) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.O(hostName, hot);
                }
            });
        }

        @Override
        public void O0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to U0 on the listener side, not O0.
                    listener.U0(hostName, value);
                }
            });
        }

        @Override
        public void P(String hostName, List<Player.Metadata> timeZones) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(timeZones, "timeZones");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.P(hostName, timeZones);
                }
            });
        }

        @Override
        public void P0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to V0 on the listener side, not P0.
                    listener.V0(hostName, value);
                }
            });
        }

        @Override
        public void Q(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.Q(hostName, isOn);
                }
            });
        }

        @Override
        public void Q0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to W0 on the listener side, not Q0.
                    listener.W0(hostName, value);
                }
            });
        }

        @Override
        public void R(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.R(hostName, isOn);
                }
            });
        }

        @Override
        public void R0(String playerId) {
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            new Handler(Looper.getMainLooper()).post(() -> {
                // Session listeners are iterated under their lock, unlike notifyListeners.
                synchronized (sessionListeners) {
                    for (SessionListener sessionListener : sessionListeners) {
                        sessionListener.onSessionClosed(playerId);
                    }
                }
            });
            // This runs on the callback thread, before the posted notification above. The lookup
            // creates and starts a thread if this id has none yet. It yields null only when init
            // has not run or release has run.
            PlayerThread playerThread = getOrCreatePlayerThread(playerId);
            if (playerThread != null) {
                // Drops only the last fetched player. getPlayer queries the manager again on its
                // next call.
                playerThread.clearPlayer();
            }
        }

        @Override
        public void S(String hostName, boolean disconnected) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.S(hostName, disconnected);
                }
            });
        }

        @Override
        public void S0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.S0(hostName, enabled);
                }
            });
        }

        @Override
        public void T(String hostName, int states) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.T(hostName, states);
                }
            });
        }

        @Override
        public void T0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to N0 on the listener side, not T0.
                    listener.N0(hostName, value);
                }
            });
        }

        @Override
        public void U(String hostName, int mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.U(hostName, mode);
                }
            });
        }

        @Override
        public void U0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to T0 on the listener side, not U0.
                    listener.T0(hostName, enabled);
                }
            });
        }

        @Override
        public void V(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.V(hostName, isOn);
                }
            });
        }

        @Override
        public void V0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to M0 on the listener side, not V0.
                    listener.M0(hostName, value);
                }
            });
        }

        @Override
        public void W(String hostName, boolean isEnabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.W(hostName, isEnabled);
                }
            });
        }

        @Override
        public void W0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to O0 on the listener side, not W0.
                    listener.O0(hostName, enabled);
                }
            });
        }

        @Override
        public void X(String hostName, boolean isFlat, boolean isMono) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.X(hostName, isFlat, isMono);
                }
            });
        }

        @Override
        public void X0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to R0 on the listener side, not X0.
                    listener.R0(hostName, value);
                }
            });
        }

        @Override
        public void Y(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.Y(hostName, isOn);
                }
            });
        }

        @Override
        public void Y0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    // Delivered to L0 on the listener side, not Y0.
                    listener.L0(hostName, value);
                }
            });
        }

        @Override
        public void Z(String hostName, int pattern) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.Z(hostName, pattern);
                }
            });
        }

        @Override
        public void a(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.a(hostName, value);
                }
            });
        }

        @Override
        public void a0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.a0(hostName, isOn);
                }
            });
        }

        @Override
        public void b(String hostName, int count) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.b(hostName, count);
                }
            });
        }

        @Override
        public void b0(String hostName, int count) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.b0(hostName, count);
                }
            });
        }

        @Override
        public void c(String hostName, boolean use) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.c(hostName, use);
                }
            });
        }

        @Override
        public void c0(String hostName, int count) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.c0(hostName, count);
                }
            });
        }

        @Override
        public void d(String hostName, boolean on) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.d(hostName, on);
                }
            });
        }

        @Override
        public void d0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.d0(hostName, isOn);
                }
            });
        }

        @Override
        public void e(String hostName, Player.Metadata value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(value, "value");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.e(hostName, value);
                }
            });
        }

        @Override
        public void e0(String hostName, int volume) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.e0(hostName, volume);
                }
            });
        }

        @Override
        public void f(String hostName, boolean on) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.f(hostName, on);
                }
            });
        }

        @Override
        public void f0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.f0(hostName, isOn);
                }
            });
        }

        @Override
        public void g(String hostName, boolean enable) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.g(hostName, enable);
                }
            });
        }

        @Override
        public void g0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.g0(hostName, isOn);
                }
            });
        }

        @Override
        public void h(String hostName, boolean isFlat) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.h(hostName, isFlat);
                }
            });
        }

        @Override
        public void h0(String hostName, int mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.h0(hostName, mode);
                }
            });
        }

        @Override
        public void i(String hostName, LatestStatus latestStatus) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(latestStatus, "latestStatus");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.i(hostName, latestStatus);
                }
            });
        }

        @Override
        public void i0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.i0(hostName, isOn);
                }
            });
        }

        @Override
        public void j(String hostName, int mode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.j(hostName, mode);
                }
            });
        }

        @Override
        public void j0(String hostName, int selectedGroup, int selectedIndex) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.j0(hostName, selectedGroup, selectedIndex);
                }
            });
        }

        @Override
        public void k(String hostName, boolean locked) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.k(hostName, locked);
                }
            });
        }

        @Override
        public void k0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.k0(hostName, isOn);
                }
            });
        }

        @Override
        public void l(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.l(hostName, isOn);
                }
            });
        }

        @Override
        public void l0(String hostName, String localtime) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(localtime, "localtime");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.l0(hostName, localtime);
                }
            });
        }

        @Override
        public void m(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.m(hostName, isOn);
                }
            });
        }

        @Override
        public void m0(String hostName, PlaybackStatus soundStatus) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(soundStatus, "soundStatus");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.m0(hostName, soundStatus);
                }
            });
        }

        @Override
        public void n(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.n(hostName, isOn);
                }
            });
        }

        @Override
        public void n0(String hostName, int speedMode) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.n0(hostName, speedMode);
                }
            });
        }

        @Override
        public void o(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.o(hostName, isOn);
                }
            });
        }

        @Override
        public void o0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.o0(hostName, value);
                }
            });
        }

        @Override
        public void p(String hostName, boolean isFavoriteEnabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.p(hostName, isFavoriteEnabled);
                }
            });
        }

        @Override
        public void p0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.p0(hostName, value);
                }
            });
        }

        @Override
        public void q(String hostName, int volumeLevel, int muted, int maxVolumeLevel) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.q(hostName, volumeLevel, muted, maxVolumeLevel);
                }
            });
        }

        @Override
        public void q0(String hostName, GetBTMeshMusicList.Result songs) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(songs, "songs");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.q0(hostName, songs);
                }
            });
        }

        @Override
        public void r(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.r(hostName, isOn);
                }
            });
        }

        @Override
        public void r0(String hostName, int groupType) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.r0(hostName, groupType);
                }
            });
        }

        @Override
        public void s(String hostName, boolean isChanged) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.s(hostName, isChanged);
                }
            });
        }

        @Override
        public void s0(String hostName, int settableUsbExtEq) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.s0(hostName, settableUsbExtEq);
                }
            });
        }

        @Override
        public void t(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.t(hostName, isOn);
                }
            });
        }

        @Override
        public void t0(String hostName, boolean isActive) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.t0(hostName, isActive);
                }
            });
        }

        @Override
        public void u(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.u(hostName, value);
                }
            });
        }

        @Override
        public void u0(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.u0(hostName, isOn);
                }
            });
        }

        @Override
        public void v(String hostName, int lowerBit, TimerItem item) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(item, "item");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.v(hostName, lowerBit, item);
                }
            });
        }

        @Override
        public void v0(String hostName, int entryCount, int index, Player.MusicStreamingSourceInfo info) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            Intrinsics.checkNotNullParameter(info, "info");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.v0(hostName, entryCount, index, info);
                }
            });
        }

        @Override
        public void w(String hostName, boolean isActive) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.w(hostName, isActive);
                }
            });
        }

        @Override
        public void w0(String hostName) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.w0(hostName);
                }
            });
        }

        @Override
        public void x(String hostName, boolean isOn) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.x(hostName, isOn);
                }
            });
        }

        @Override
        public void x0(String hostName, int source) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.x0(hostName, source);
                }
            });
        }

        @Override
        public void y(String hostName, int frequency) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.y(hostName, frequency);
                }
            });
        }

        @Override
        public void y0(String hostName, int value) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.y0(hostName, value);
                }
            });
        }

        @Override
        public void z(String hostName, boolean hot) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.z(hostName, hot);
                }
            });
        }

        @Override
        public void z0(String hostName, boolean enabled) {
            Intrinsics.checkNotNullParameter(hostName, "hostName");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (WaitDialog listener : notifyListeners) {
                    listener.z0(hostName, enabled);
                }
            });
        }
    };

    private SpeakerManager() {
    }

    public static final SpeakerManager getShared() {
        return companion.getInstance();
    }

    /**
     * A null listener is ignored. Registration happens later on the main thread, so events already
     * queued ahead of it are not delivered to this listener.
     */
    public final void addListener(final WaitDialog listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> addListenerOnMain(this, listener));
    }

    private static final void addListenerOnMain(SpeakerManager this$0, WaitDialog listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.notifyListeners) {
            // Duplicates are ignored, so one removeListener undoes any number of adds of the same
            // object.
            if (!this$0.notifyListeners.contains(listener)) {
                this$0.notifyListeners.add(listener);
            }
        }
    }

    /**
     * A null listener is ignored. Registration is deferred to the main thread like addListener.
     */
    public final void addSessionListener(final SessionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> addSessionListenerOnMain(this, listener));
    }

    private static final void addSessionListenerOnMain(SpeakerManager this$0, SessionListener listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.sessionListeners) {
            if (!this$0.sessionListeners.contains(listener)) {
                this$0.sessionListeners.add(listener);
            }
        }
    }

    /**
     * The command runs asynchronously on the thread picked by its name. Nothing reports back if no
     * thread can be made or its handler is missing; the command is just dropped.
     */
    public final void execute(McuCommand<?> command) {
        Intrinsics.checkNotNullParameter(command, "command");
        postCommand(command.getName(), command);
    }

    /**
     * May create and start a thread as a side effect. Returns null before init and after release.
     */
    public final HandlerThread getPlayerThread(String speakerId) {
        Intrinsics.checkNotNullParameter(speakerId, "speakerId");
        return getOrCreatePlayerThread(speakerId);
    }

    private final PlayerThread getOrCreatePlayerThread(String playerId) {
        PlayerThread result = null;
        // A null context means init has not run or release has cleared it; no thread is created
        // then.
        if (playerId == null || this.context == null) {
            return null;
        }
        // The search and the later insert take the lock separately, so the list is only guarded
        // per step.
        synchronized (this.playerThreads) {
            for (PlayerThread playerThread : this.playerThreads) {
                if (Intrinsics.areEqual(playerThread.getPlayerId(), playerId)) {
                    result = playerThread;
                    break;
                }
            }
        }
        if (result == null) {
            // The thread name embeds the id, for example "abc" gives "PlayerThread(abc)". Priority
            // 0 is the default Android thread priority.
            result = new PlayerThread(this.context, playerId, "PlayerThread(" + playerId + ")", 0);
            // start must come before getLooper: HandlerThread.getLooper returns null for a thread
            // that was never started, and otherwise waits until the looper is ready.
            result.start();
            result.setHandler(new Handler(result.getLooper()));
            synchronized (this.playerThreads) {
                // Added only after its handler is set, so callers that find it in the list get a
                // usable handler.
                this.playerThreads.add(result);
            }
        }
        return result;
    }

    /**
     * Must run before execute or getPlayerThread, since a null context blocks thread creation. If
     * the provider returns no listener, no callbacks arrive and isPlayerAvailable stays false.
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
     * False for a null id, before init, and after release.
     */
    public final boolean isPlayerAvailable(String playerId) {
        Listener it;
        if (playerId == null || (it = this.player) == null) {
            return false;
        }
        return it.contains(playerId);
    }

    private final void postCommand(String command, McuCommand<?> runnable) {
        // The command's name is used as the player id. Commands with the same name share one
        // thread and run one after another, in posting order.
        PlayerThread playerThread = getOrCreatePlayerThread(command);
        if (playerThread != null) {
            // Set before posting so the command can call getPlayer when it runs on that thread.
            runnable.setProvider(playerThread);
            Handler it = playerThread.getHandler();
            // With no handler the command is dropped without notice.
            if (it != null) {
                it.post(runnable);
            }
        }
    }

    /**
     * Tears down everything init and execute built. Afterwards execute and getPlayerThread do
     * nothing until init is called again.
     */
    public final void release() {
        synchronized (this.playerThreads) {
            for (PlayerThread playerThread : this.playerThreads) {
                // quit discards messages not yet run, so queued commands that have not started
                // never execute.
                playerThread.quit();
            }
        }
        this.playerThreads.clear();
        // Add and remove requests still queued on the main thread run after this clear and can put
        // entries back.
        this.notifyListeners.clear();
        this.sessionListeners.clear();
        Listener it2 = this.player;
        if (it2 != null) {
            // Detached first so events raised during the rest of teardown no longer reach the
            // relay.
            it2.setCallback(null);
            try {
                // A ConcurrentModificationException from this call is swallowed so the remaining
                // teardown still happens.
                it2.start();
            } catch (ConcurrentModificationException ignored) {
            }
            this.player = null;
            ServiceLocator.getConfigurationProvider().releaseListener();
        }
        // With context null, getOrCreatePlayerThread returns null, so later commands are dropped.
        this.context = null;
    }

    /**
     * A null listener is ignored. Removal happens later on the main thread, so callbacks queued
     * ahead of it can still reach this listener.
     */
    public final void removeListener(final WaitDialog listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> removeListenerOnMain(this, listener));
    }

    /**
     * Removes one occurrence. Removing a listener that is not registered is a no-op.
     */
    private static final void removeListenerOnMain(SpeakerManager this$0, WaitDialog listener) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        synchronized (this$0.notifyListeners) {
            this$0.notifyListeners.remove(listener);
        }
    }

    /**
     * A null listener is ignored. Removal is deferred to the main thread like removeListener.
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
     * Looper thread for one player id. Commands posted to its handler run here in order and obtain
     * their player through getPlayer, which can block this thread.
     */
    private static final class PlayerThread extends HandlerThread implements PlayerProvider {
        private final Context context;
        private Handler handler;
        private Player player;
        private final String playerId;
        /**
         * Fetched once a context is present and kept for the thread's lifetime.
         */
        private Listener playerManager;

        // Tries up to three times, one second apart, until the player is available.
        @Override
        public Player getPlayer() {
            Listener manager = getPlayerManager();
            // Without a manager there is nothing to query, so the result is null without waiting.
            if (manager == null) {
                return null;
            }
            int retry = 3;
            while (true) {
                // remaining is computed before the check, so retry counts 3, 2, 1 and the loop
                // stops when it reaches 0.
                int remaining = retry - 1;
                // The field is reassigned on every pass, so each call queries the manager again
                // and never returns a stale cached player.
                if (retry > 0 && (this.player = manager.getPlayer(this.playerId)) == null) {
                    // An interrupt during the sleep ends the retries and returns the current null
                    // result. The thread's interrupt flag stays cleared afterwards.
                    try {
                        Thread.sleep(1000L);
                        retry = remaining;
                        continue;
                    } catch (InterruptedException e) {
                    }
                }
                // After three misses, about three seconds spent sleeping, this returns null. A hit
                // returns at once.
                return this.player;
            }
        }

        public final Handler getHandler() {
            return this.handler;
        }

        public final Listener getPlayerManager() {
            // A thread built without a context never gets a manager, so getPlayer on it always
            // returns null.
            if (this.playerManager == null && this.context != null) {
                this.playerManager = ServiceLocator.getConfigurationProvider().getListener();
            }
            return this.playerManager;
        }

        public final String getPlayerId() {
            return this.playerId;
        }

        public final void clearPlayer() {
            this.player = null;
        }

        public final void setHandler(Handler handler) {
            this.handler = handler;
        }

        public PlayerThread(Context context, String playerId, String name, int priority) {
            super(name, priority);
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            Intrinsics.checkNotNullParameter(name, "name");
            this.context = context;
            this.playerId = playerId;
            // The manager is fetched here when possible; getPlayerManager only fills it in later
            // if this was skipped.
            if (context != null) {
                this.playerManager = ServiceLocator.getConfigurationProvider().getListener();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final SpeakerManager getInstance() {
            return SpeakerManager.instance;
        }
    }

    /**
     * Given to each command before it is posted, so the command can fetch its player on the thread
     * where it runs.
     */
    public interface PlayerProvider {
        Player getPlayer();
    }

    public enum ResultCode {
        NONE,
        ERROR,
        UN_SUPPORTED,
        OK_SELECTOR_FAVORITE
    }

    /**
     * Called on the main thread, under the session listener lock, when the player callback reports
     * a closed session for this id.
     */
    public interface SessionListener {
        void onSessionClosed(String playerId);
    }
}
