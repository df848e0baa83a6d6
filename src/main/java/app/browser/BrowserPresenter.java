/*
 * Drives a small state machine over a BrowserManager to pull one listing out of the remote
 * browser. After onBrowserReady registers this presenter as observer and sets CONNECTED, each
 * onViewContentChanged performs one step. CONNECTED goes home, GO_HOME finds the Torlenia row and
 * browses into it, and GO_TORLENIA collects its rows and queries the speaker manager before
 * calling the callback's onUpdate. The state falls back to NONE at every end point, so later
 * content changes are ignored until the next onBrowserReady. ensureConnected starts an
 * AllPlayPlayer connect from the main thread when the browser is not connected.
 */
package app.browser;

import android.os.Handler;
import android.os.Looper;

import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.ItemIcon;
import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import app.mcu.listener.GetCountCommand;
import app.mcu.listener.GetDeviceInfoCommand;
import app.mcu.listener.SpeakerManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.connect.AllPlayPlayer;

import R.ServiceLocator;

import app.radio.status.NumericLimits;

/**
 * Walks the remote browser from home into the "Torlenia" entry and collects its service rows into
 * torleniaItems. It trims them by what the device reports, then calls the callback's onUpdate.
 */
public final class BrowserPresenter implements BrowserManager.ViewObserver, AllPlayPlayer.PlaybackListener {
    /**
     * Each pair holds a row's index in the Torlenia listing and the row; getPendingItems returns
     * this same list, not a copy.
     */
    private final List<Pair<Integer, BrowserRow>> torleniaItems;
    /**
     * Created in the constructor and final; its browser() supplies the RemoteBrowser that every
     * step uses.
     */
    private final BrowserManager browserManager;
    private final PlaybackController.UpdateListener callback;
    /**
     * While true, ensureConnected does nothing; clearConnectRequest resets it to false.
     */
    private boolean connectRequested;
    /**
     * Supplies the id and index for connecting and the service id for the device queries; it can
     * be replaced through setDeviceEntry.
     */
    private DeviceEntry deviceRowEntry;
    /**
     * Index of the Torlenia row in the home listing.
     */
    private int selectedIndex;
    /**
     * Current navigation step; starts at NONE, so content changes before onBrowserReady do
     * nothing.
     */
    private NavigationState state;

    public BrowserPresenter(PlaybackController.UpdateListener callback, DeviceEntry deviceRowEntry) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(deviceRowEntry, "deviceRowEntry");
        this.callback = callback;
        this.deviceRowEntry = deviceRowEntry;
        this.state = NavigationState.NONE;
        this.torleniaItems = new ArrayList<>();
        this.browserManager = new BrowserManager();
    }

    /**
     * Runs an AllPlayPlayer task with the device's id and index and the CONNECT action, with this
     * presenter as its playback listener.
     */
    private static final void connectDevice(BrowserPresenter this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        new AllPlayPlayer(this$0, this$0.getBrowser()).execute(new AllPlayPlayer.LoaderParams(this$0.deviceRowEntry.getId(), this$0.deviceRowEntry.getIndex(), AllPlayPlayer.LoaderParams.Action.CONNECT));
    }

    private final RemoteBrowser getBrowser() {
        RemoteBrowser browser = this.browserManager.browser();
        Intrinsics.checkNotNullExpressionValue(browser, "browserManager.browser()");
        return browser;
    }

    /**
     * Only eStateConnected counts as connected; every other connection state starts a new connect
     * in ensureConnected.
     */
    private final boolean isConnected() {
        return getBrowser().getConnectionState() == ConnectionState.eStateConnected;
    }

    private final void clearConnectRequest() {
        this.connectRequested = false;
    }

    public final void disconnect() {
        getBrowser().disconnect(true, true);
    }

    public final List<Pair<Integer, BrowserRow>> getPendingItems() {
        return this.torleniaItems;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setDeviceEntry(DeviceEntry deviceEntry) {
        Intrinsics.checkNotNullParameter(deviceEntry, "<set-?>");
        this.deviceRowEntry = deviceEntry;
    }

    @Override
    public void onAlert() {
    }

    @Override
    public void onAmazonLoggedInChanged(boolean loggedIn) {
    }

    @Override
    public void onBrowserClosed() {
    }

    /**
     * Drops rows from any earlier walk and arms the state machine before refreshing; the walk
     * itself advances in onViewContentChanged.
     */
    @Override
    public void onBrowserReady() {
        this.browserManager.setObserver(this);
        this.torleniaItems.clear();
        this.state = NavigationState.CONNECTED;
        this.browserManager.refreshView();
    }

    @Override
    public void onBusyCleared() {
    }

    @Override
    public void onClientDisconnected() {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onContextMenu() {
    }

    @Override
    public void onContextMenuView() {
    }

    @Override
    public void onMessage() {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onNotificationsStatusChanged(NotificationsStatus notificationsStatus) {
    }

    @Override
    public void onNumItemsChanged(int count) {
    }

    @Override
    public void onOpenApp(String url) {
    }

    @Override
    public void onPlayStatusChanged(PlayStatus playStatus) {
    }

    @Override
    public void onPlayTimeChanged(int time) {
    }

    @Override
    public void onRepeatChanged(RepeatMode repeatMode) {
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onShuffleChanged(RandomMode shuffleMode) {
    }

    @Override
    public void onStandbyStateChanged(StandbyState standbyState) {
    }

    @Override
    public void onTransition() {
    }

    @Override
    public void onViewChanged() {
    }

    @Override
    public void onViewTypeChanged(ViewType viewType) {
    }

    @Override
    public void onViewContentChanged() {
        // Each call consumes one content change: it either issues the next browser call and
        // records the matching state, or ends at NONE.
        switch (this.state) {
            case CONNECTED:
                // The state is set before goHome, so the next content change is handled as the
                // home listing.
                this.state = NavigationState.GO_HOME;
                getBrowser().goHome();
                return;
            case GO_HOME:
                // Requests every row from 0 up to the reported count; a null result abandons the
                // walk.
                RowEntryVector items = getBrowser().getItems(0, getBrowser().getNumItems());
                if (items == null) {
                    this.state = NavigationState.NONE;
                    return;
                }
                // Set to NONE before scanning, so a home listing without a matching row ends the
                // walk.
                this.state = NavigationState.NONE;
                int index = 0;
                int size = items.size();
                // Walks the rows in order; current is the row's position, which becomes
                // selectedIndex and the browseItem argument. Example: if rows 0 and 1 don't match
                // and row 2 is a browsable, enabled "Torlenia", selectedIndex becomes 2 and
                // browseItem(2) is called.
                while (true) {
                    int current = index;
                    index = current + 1;
                    if (current >= size) {
                        return;
                    }
                    BrowserRow rowEntry = new BrowserRow(items.get(current));
                    rowEntry.setMarked(false);
                    // Only the first row that is browsable, enabled and named exactly "Torlenia" is
                    // entered.
                    if (rowEntry.isBrowsable() && !rowEntry.isDisabled() && Intrinsics.areEqual(rowEntry.get_name(), "Torlenia")) {
                        this.selectedIndex = current;
                        this.state = NavigationState.GO_TORLENIA;
                        getBrowser().browseItem(current);
                        return;
                    }
                }
            case GO_TORLENIA:
                RowEntryVector items2 = getBrowser().getItems(0, getBrowser().getNumItems());
                if (items2 == null) {
                    this.state = NavigationState.NONE;
                    return;
                }
                this.state = NavigationState.NONE;
                // Earlier results are cleared, so repeated walks do not pile up duplicate rows.
                this.torleniaItems.clear();
                int index2 = 0;
                int size2 = items2.size();
                while (true) {
                    int current2 = index2;
                    index2 = current2 + 1;
                    if (current2 >= size2) {
                        break;
                    }
                    BrowserRow rowEntry2 = new BrowserRow(items2.get(current2));
                    rowEntry2.setMarked(false);
                    // With showAllSources every row is kept; otherwise only rows carrying one of
                    // the six listed service icons are kept. Each kept row is stored with its
                    // position in this listing.
                    if (ServiceLocator.getConfigurationProvider().showAllSources() || rowEntry2.get_itemIcon() == ItemIcon.eItemIconTorleniaRadios || rowEntry2.get_itemIcon() == ItemIcon.eItemIconTorleniaFeeds || rowEntry2.get_itemIcon() == ItemIcon.eItemIconTidal || rowEntry2.get_itemIcon() == ItemIcon.eItemIconDeezer || rowEntry2.get_itemIcon() == ItemIcon.eItemIconAmazonMusic || rowEntry2.get_itemIcon() == ItemIcon.eItemIconQoboz) {
                        this.torleniaItems.add(TuplesKt.to(Integer.valueOf(current2), rowEntry2));
                    }
                }
                // The model id picks the follow-up: ids 24 and 35 run the count query, ids 41 and
                // 45 run the device-info query, and any other id calls onUpdate at once with the
                // rows unfiltered.
                int deviceModelId = PlaybackUtils.getDeviceModelId(this.deviceRowEntry.getServiceId());
                if (deviceModelId != 24) {
                    if (deviceModelId != 35) {
                        if (deviceModelId == 41 || deviceModelId == 45) {
                            // Drops the services the device reports as unsupported
                            final class DeviceInfoCallback extends Lambda implements Function3 {
                                DeviceInfoCallback() {
                                    super(3);
                                }

                                @Override
                                public Object invoke(Object rawId, Object rawError, Object rawLimits) {
                                    invoke((String) rawId, (SpeakerManager.ResultCode) rawError, (NumericLimits) rawLimits);
                                    return Unit.INSTANCE;
                                }

                                public final void invoke(String id, SpeakerManager.ResultCode error, NumericLimits numericLimits) {
                                    Intrinsics.checkNotNullParameter(error, "error");
                                    // On an error or null limits no row is removed, but onUpdate
                                    // still runs.
                                    if (error == SpeakerManager.ResultCode.NONE && numericLimits != null) {
                                        // Removes entries in place from the same list that
                                        // getPendingItems returns, so holders of that list see the
                                        // change.
                                        CollectionsKt.removeAll(BrowserPresenter.getPendingItemsOf(BrowserPresenter.this), new TorleniaFilter(numericLimits));
                                    }
                                    BrowserPresenter.getCallback(BrowserPresenter.this).onUpdate();
                                }
                            }
                            ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetDeviceInfoCommand(this.deviceRowEntry.getServiceId(), new DeviceInfoCallback()));
                            return;
                        }
                        this.callback.onUpdate();
                        return;
                    }
                }
                // Drops Tidal and Qobuz when the device reports a count of 0
                final class CountCallback extends Lambda implements Function3 {
                    CountCallback() {
                        super(3);
                    }

                    @Override
                    public Object invoke(Object rawId, Object rawError, Object rawCount) {
                        invoke((String) rawId, (SpeakerManager.ResultCode) rawError, (Integer) rawCount);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(String id, SpeakerManager.ResultCode error, Integer count) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        // Rows are removed only on a successful reply whose count is exactly 0;
                        // any other count, a null count or an error leaves the list whole, and
                        // onUpdate runs either way.
                        if (error == SpeakerManager.ResultCode.NONE && count != null && count.intValue() == 0) {
                            CollectionsKt.removeAll(BrowserPresenter.getPendingItemsOf(BrowserPresenter.this), TidalQobuzFilter.INSTANCE);
                        }
                        BrowserPresenter.getCallback(BrowserPresenter.this).onUpdate();
                    }
                }
                ServiceLocator.getConfigurationProvider().getSpeakerManager().execute(new GetCountCommand(this.deviceRowEntry.getServiceId(), new CountCallback()));
                return;
            default:
                return;
        }
    }

    @Override
    public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
    }

    @Override
    public void openLinkOnController(String url) {
    }

    /**
     * Does nothing while a request is flagged. If already connected it clears the flag; otherwise
     * it posts connectDevice to the main looper, so the connect task always starts on the main
     * thread.
     */
    public final void ensureConnected() {
        if (this.connectRequested) {
            return;
        }
        if (isConnected()) {
            clearConnectRequest();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    BrowserPresenter.connectDevice(BrowserPresenter.this);
                }
            });
        }
    }

    /**
     * CONNECTED is the entry step set by onBrowserReady; NONE is both the idle and the finished
     * state.
     */
    private enum NavigationState {
        NONE,
        GO_HOME,
        GO_TORLENIA,
        CONNECTED
    }

    /**
     * Static accessors that the nested reply callbacks use to reach the update callback and the
     * row list.
     */
    public static final PlaybackController.UpdateListener getCallback(BrowserPresenter browserPresenter) {
        return browserPresenter.callback;
    }

    public static final List getPendingItemsOf(BrowserPresenter browserPresenter) {
        return browserPresenter.torleniaItems;
    }
}
