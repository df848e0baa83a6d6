/*
 * Shows a device's favorites list in a drag-sortable list, lets the user reorder or remove
 * entries, and plays or explains a tapped entry. A FavoritesLoader fills loadedItems, and
 * refreshList copies them into displayItems. It then replays the pending QueueOps on that copy,
 * which feeds the adapter. Each drag or remove queues a QueueOp and updates the display at once.
 * applyPendingOps then checks the device settings and, unless the status is 10, sends every
 * pending op, clears the queue and restarts loader 0. Speaker callbacks act only while the
 * fragment is resumed.
 */
package app.fragments;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.adapter.WriteListAdapter;
import app.browser.PlaybackUtils;
import app.device.DeviceManager;
import app.dialog.MessageDialog2;
import app.mcu.listener.GetInfoCommand;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.GetStatusCommand;
import app.mcu.listener.IntPairRequest;
import app.mcu.listener.IntQueryRequest;
import app.mcu.listener.SpeakerManager;
import app.media.Favorite;
import app.playback.MediaItem;
import app.playback.TunerSource;
import app.player.MediaType;
import app.player.Selector;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.LatestStatus;
import favorites.FavoritesLoader;
import kotlin.Unit;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Space;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.dslv.DragSortListView;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the queue, aka favorites list, for an MCU device.
 */
public final class QueueFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Favorite>> {

    // region Pending Operations Class

    public abstract static class QueueOp implements Parcelable {

        /**
         * apply sets this flag, and refreshList skips ops already marked done. refreshList(true)
         * resets it so the op is replayed on a freshly loaded copy.
         */
        private boolean done;

        /**
         * Subclasses pass null here, and this constructor only delegates to the private no-arg
         * constructor.
         */
        public QueueOp(DefaultConstructorMarker marker) {
            this();
        }

        private QueueOp() {}

        /**
         * Return a value indicating if the operation was applied.
         *
         * @return <code>true</code> if the operation was applied, otherwise <code>false</code>
         */
        public final boolean isDone() {
            return done;
        }

        public final void setDone(boolean done) {
            this.done = done;
        }

        /**
         * Apply this operation locally for interactive feedback.
         *
         * @param list the list in which to apply this operation
         */
        public abstract void apply(List<Favorite> list);

        /**
         * Send this operation to the player.
         *
         * @param mcuWrapperManager MCU wrapper manager
         * @param playerId the id of the target player
         * @param onResult callback invoked when the result of the operation is available
         */
        public abstract void send(@NonNull SpeakerManager mcuWrapperManager, String playerId, @NonNull Function1<? super Integer, Unit> onResult);

        /**
         * Move operation.
         */
        public static final class MoveOp extends QueueOp {

            public static final Companion companion = new Companion(null);

            /**
             * Reads from, then to, in the same order writeToParcel writes them. Changing one order
             * without the other would swap the indices.
             */
            public static final Parcelable.Creator<MoveOp> CREATOR = new Parcelable.Creator<MoveOp>() {
                @Override
                public MoveOp createFromParcel(Parcel source) {
                    // A null parcel fails with IllegalStateException before any readInt call.
                    if (source == null) throw new IllegalStateException();

                    int from = source.readInt();
                    int to = source.readInt();
                    return new MoveOp(from, to);
                }

                @Override
                public MoveOp[] newArray(int size) {
                    return new MoveOp[size];
                }
            };
            
            /**
             * from is the index removed, and to is the insert index in the list as it stands after
             * that removal.
             */
            private final int from;
            private final int to;
            
            public MoveOp(int from, int to) {
                super(null);
                this.from = from;
                this.to = to;
            }
            
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Example: [A,B,C] with from 0 and to 2 becomes [B,C] after the removal and [B,C,A]
             * after the insert. Indices outside the list make the List throw
             * IndexOutOfBoundsException.
             */
            @Override
            public void apply(List<Favorite> list) {
                setDone(true);
                Favorite item = list.remove(from);
                list.add(to, item);
            }
            
            @Override
            public void send(@NonNull SpeakerManager mcuWrapperManager, String playerId, @NonNull final Function1<? super Integer, Unit> onResult) {
                // Sends from and to in an IntPairRequest. The callback ignores the tag and result
                // code and forwards only the Integer result.
                mcuWrapperManager.execute(new IntPairRequest(playerId, from, to, new Function3() {
                    @Override
                    public Object invoke(Object tag, Object code, Object result) {
                        handle((String) tag, (SpeakerManager.ResultCode) code, (Integer) result);
                        return Unit.INSTANCE;
                    }

                    void handle(String tag3, SpeakerManager.ResultCode tag2, Integer result) {
                        // A null result is reported as 1, so onResult always receives an int.
                        // applyPendingOps reacts only to 2.
                        onResult.invoke(result == null ? 1 : result);
                    }
                }));
            }
            
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(from);
                dest.writeInt(to);
            }

            // ********************************************************************************
            // Companion Object
            // ********************************************************************************

            public static final class Companion {

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                private Companion() {
                }
            }

        }

        /**
         * Remove operation.
         */
        public static final class RemoveOp extends QueueOp {

            public static final Companion companion = new Companion(null);

            public static final Parcelable.Creator<RemoveOp> CREATOR = new Parcelable.Creator<RemoveOp>() {
                @Override
                public RemoveOp createFromParcel(Parcel source) {
                    if (source == null) throw new IllegalStateException();

                    int index = source.readInt();
                    return new RemoveOp(index);
                }

                @Override
                public RemoveOp[] newArray(int size) {
                    return new RemoveOp[size];
                }
            };

            /**
             * Position in the displayed list that the op targets, counted from the first favorite
             * rather than from the header.
             */
            private final int index;

            public RemoveOp(int index) {
                super(null);
                this.index = index;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void apply(List<Favorite> list) {
                setDone(true);

                // The slot is overwritten with a placeholder Favorite built from fixed arguments
                // instead of being removed. This keeps the list length, so later positions and the
                // indices of later ops still line up until the device list is reloaded.
                list.set(index, new Favorite(true, false, 0, null, null, null, 60, null));
            }

            @Override
            public void send(@NonNull SpeakerManager mcuWrapperManager, String playerId, @NonNull final Function1<? super Integer, Unit> onResult) {
                // Sends only the index, in an IntQueryRequest. The null-to-1 result mapping is the
                // same as in MoveOp.
                mcuWrapperManager.execute(new IntQueryRequest(playerId, index, new Function3() {
                    @Override
                    public Object invoke(Object tag, Object code, Object result) {
                        handle((String) tag, (SpeakerManager.ResultCode) code, (Integer) result);
                        return Unit.INSTANCE;
                    }

                    void handle(String tag3, SpeakerManager.ResultCode tag2, Integer result) {
                        onResult.invoke(result == null ? 1 : result);
                    }
                }));
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(index);
            }

            // ********************************************************************************
            // Companion Object
            // ********************************************************************************

            public static final class Companion {

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                private Companion() {
                }
            }

        }

    }

    // endregion

    // region Variables

    public static final Factory factory = new Factory(null);
    /**
     * Host listener found in onAttach and cleared in onDetach, so it may be null.
     */
    private PlayerActionListener callbacks;
    @Nullable
    private DragSortListView listView;
    /**
     * Stays empty until onCreate reads the "DeviceId" argument. It keys the loader and every
     * speaker command.
     */
    private String deviceId = "";

    private WriteListAdapter adapter;
    /**
     * The last list the loader delivered. Ops never modify it; they work on displayItems.
     */
    private final List<Favorite> loadedItems = new ArrayList<>();
    /**
     * loadedItems with the pending ops applied. This is what the adapter shows.
     */
    private final List<Favorite> displayItems = new ArrayList<>();

    // Pending operations
    private final ArrayList<QueueOp> pendingOps = new ArrayList<>();
    /**
     * Read in onCreate and used as the height of the header Space built in onViewCreated.
     */
    private int headerHeight;

    // endregion

    // region Constructor

    public QueueFragment() {}

    // endregion

    // region Companion Object

    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The "DeviceId" key must match the one onCreate reads back.
         */
        public final QueueFragment create(String deviceId) {
            QueueFragment queueFragment = new QueueFragment();
            Bundle args = new Bundle();
            args.putString("DeviceId", deviceId);
            queueFragment.setArguments(args);
            return queueFragment;
        }

        private Factory() {}

    }


    /**
     * Static shortcut to factory.create.
     */
    public  static final  QueueFragment newInstance(String deviceId) {

        return factory.create(deviceId);
    }

    // endregion

    // region Loader Methods

    @NonNull
    @Override
    public Loader<List<Favorite>> onCreateLoader(int id, @Nullable Bundle args) {
        // Relies on onCreate having set deviceId. The id argument is not checked; this fragment
        // only ever uses loader 0.
        return new FavoritesLoader(requireContext(), deviceId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Favorite>> loader, @Nullable List<Favorite> data) {
        // A null result leaves both the loaded list and the displayed list unchanged.
        if (data != null) {
            loadedItems.clear();
            loadedItems.addAll(data);
            // Passing true resets every op's done flag and rebuilds displayItems from the new data
            // before replaying the ops.
            refreshList(true);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    // endregion

    // region Fragment Methods

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 0 must match the restartLoader calls in applyPendingOps, or reloads would create a
        // second loader.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Find callbacks reference
        final Fragment target = getTargetFragment();
        final Fragment parent = getParentFragment();
        // The listener is looked up in the target fragment, then the parent fragment, then the
        // host context. It is null if none of them implements PlayerActionListener.
        callbacks = (target instanceof PlayerActionListener)
            ? (PlayerActionListener) target
                : (parent instanceof PlayerActionListener)
            ? (PlayerActionListener) parent
                : (context instanceof PlayerActionListener)
            ? (PlayerActionListener) context
                : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get context
        final Context context = getContext();
        // Without a context this returns early, leaving deviceId empty and adapter null.
        // refreshList and onItemClick both check for a null adapter.
        if (null == context) {
            return;
        }

        // Get device id
        final Bundle args = getArguments();
        if (null != args) {
            String deviceId = args.getString("DeviceId", "");
            this.deviceId = deviceId;
        }

        headerHeight = getResources().getDimensionPixelSize(R.dimen.queue_header_height);
        adapter = new WriteListAdapter(context, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no reference to the detached host remains.
        callbacks = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the list view reference from the layout view
        listView = view.findViewById(R.id.list_write);

        // Setup the list view
        if (null != listView) {
            listView.setDragEnabled(true);
        }

        if (listView != null ) {
            // A drag-drop or swipe removal queues an op, shows it at once and sends it straight
            // away.
            listView.setDropListener((from, to) -> addMoveOp(this, from, to));
        }

        if (listView != null ) {
            listView.setRemoveListener(position -> addRemoveOp(this, position));
        }

        if (listView != null) {
            listView.setOnItemClickListener((parent, itemView, position, rowId) -> onItemClick(this, parent, itemView, position, rowId));
        }

        // Add header
        Space header = new Space(getContext());
        header.setMinimumHeight(headerHeight);
        header.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (listView != null) {
            listView.addHeaderView(header);
        }

        if (listView != null) {
            // The header is added before setAdapter, as older ListView versions require.
            listView.setAdapter(adapter);
        }

        // 8 is the value of View.GONE, so a BrowseFragment target or parent hides its controls and
        // its bottom area.
        forwardEventTwo(8);
        forwardEventOne(8);

        // Hide master header
        View masterHeader = view.findViewById(R.id.master_header);
        masterHeader.setVisibility(View.GONE);
    }

    // endregion

    // region Private Methods

    /**
     * Adds a 'move' operation to the list.
     *
     * @param from start position
     * @param to end position
     */

    private static final void addMoveOp(QueueFragment this$0, int from, int to) {
        // The new op is applied locally first for feedback, and applyPendingOps then sends it with
        // any others still queued.
        this$0.pendingOps.add(new QueueOp.MoveOp(from, to));
        this$0.refreshList(false);
        this$0.applyPendingOps();
    }

    /**
     * Adds a 'remove' operation to the list.
     *
     * @param position position of item to remove
     */
    private static final void addRemoveOp(QueueFragment this$0, int position) {
        this$0.pendingOps.add(new QueueOp.RemoveOp(position));
        this$0.refreshList(false);
        this$0.applyPendingOps();
    }

    private static final void onItemClick(QueueFragment this$0, AdapterView parent, View view, int position, long id) {
        DeviceManager deviceManager = this$0.getDeviceManager();
        if (deviceManager == null) {
            return;
        }

        PlaybackService playbackService = this$0.getPlaybackService();
        if (playbackService == null) {
            return;
        }

        Device device = deviceManager.findDevice(Device.DeviceType.MCU, this$0.deviceId);
        if (null == device) {
            return;
        }

        // Example: with the single Space header, a tap at position 1 maps to adapter index 0. A
        // tap on the header itself (position 0) returns here.
        final int headerOffset = ((this$0.listView == null) ? 0 : this$0.listView.getHeaderViewsCount());
        if (position < headerOffset) {
            return;
        }

        Favorite item = ((Favorite) (this$0.adapter == null ? null : this$0.adapter.getItem(position - headerOffset)));
        if (null == item) {
            return;
        }

        if (null == this$0.getContext() ) {
            return;
        }

        // Items that report themselves invalid are ignored.
        if ( ! item.isValid()) {
            return;
        }


        // Chains up to three speaker calls. Settings always come first; info and then status are
        // fetched only for unregistered items.
        final SpeakerManager speakerManager = SpeakerManager.COMPANION.getInstance();
        Function3 callback = new Function3() {

            @Override
            public Object invoke(Object tag, Object code, Object result) {
                handle((String) tag, (SpeakerManager.ResultCode) code, (LatestStatus) result);
                return Unit.INSTANCE;
            }

            void handle(String tag3, SpeakerManager.ResultCode tag2, final LatestStatus result) {
                if (!this$0.isResumed())
                    return;

                // A settings status of 10 shows the p2p_detected dialog and nothing is played.
                if (result != null && result.getStatus() == 10) {
                    MessageDialog2.newInstance(null, this$0.getString(R.string.p2p_detected), false).show(this$0.requireFragmentManager(), null);
                } else if (item.isRegistered()) {

                    // select device and play this item
                    TunerSource tunerSource = new TunerSource(device, Selector.NETWORK, MediaType.OTHERS, 0xFF);
                    // Preset numbers are 1-based: adapter index 0 becomes preset 1.
                    tunerSource.setPresetNumber(position-headerOffset + 1);
                    tunerSource.setFolder(false);
                    tunerSource.setHidden(true);
                    tunerSource.setState(MediaItem.InfoState.GOT);
                    tunerSource.setGenre("0");

                    // tell the service to play this item
                    playbackService.selectMcuDeviceAndPlay(device, Selector.FAVORITE, tunerSource);
                    final FragmentActivity activity = this$0.getActivity();
                    if (activity instanceof MainActivity)
                        ((MainActivity) activity).closeDrawers(true);

                } else {
                    Function3 callback = new Function3() {

                        @Override
                        public Object invoke(Object tag, Object code, Object result) {
                            handle((String) tag, (SpeakerManager.ResultCode) code, (FunctionStatus2) result);
                            return Unit.INSTANCE;
                        }

                        void handle(String tag3, SpeakerManager.ResultCode tag2, final FunctionStatus2 result) {
                            if (!this$0.isResumed())
                                return;

                            // Status is fetched only when getIsFunctionGetFunction2 is true;
                            // otherwise the message is shown with false.
                            if (result != null && result.getIsFunctionGetFunction2()) {
                                Function3 callback = new Function3() {
                                    @Override
                                    public Object invoke(Object tag, Object code, Object result) {
                                        handle((String) tag, (SpeakerManager.ResultCode) code, (FunctionStatus) result);
                                        return Unit.INSTANCE;
                                    }

                                    void handle(String tag3, SpeakerManager.ResultCode tag2, FunctionStatus result) {
                                        if (!this$0.isResumed())
                                            return;

                                        // A null FunctionStatus is treated as false.
                                        if (result != null) {
                                            this$0.showStatusMessage(result.isSpotifyFav());
                                        } else {
                                            this$0.showStatusMessage(false);
                                        }
                                    }

                                };
                                speakerManager.execute(new GetStatusCommand(this$0.deviceId, callback));
                            } else {
                                this$0.showStatusMessage(false);
                            }
                        }


                    };
                    speakerManager.execute(new GetInfoCommand(this$0.deviceId, callback));
                }
            }


        };

        // Starts the chain. Each callback checks isResumed because the reply can arrive after the
        // fragment paused, and requireFragmentManager throws once it is detached.
        speakerManager.execute(new GetSettingsCommand(this$0.deviceId, callback));
    }

    /**
     * Toasts a shared string resource followed by one of two strings chosen by isFav. The pair
     * used depends on the model id derived from deviceId.
     */
    private void showStatusMessage(boolean isFav) {
        String programInfo = "";
        // Only these device models show a message
        switch (PlaybackUtils.getDeviceModelId(deviceId)){
            case 28:
                if (isFav) {
                    programInfo = getString(2131690045) + getString(2131690105);
                } else {
                    programInfo = getString(2131690045) + getString(2131690106);
                }
            break;
            case 29:
                if (isFav) {
                    programInfo = getString(2131690045) + getString(2131690101);
                } else {
                    programInfo = getString(2131690045) + getString(2131690102);
                }
                break;
            case 30:
                if (isFav) {
                    programInfo = getString(2131690045) + getString(2131690103);
                } else {
                    programInfo = getString(2131690045) + getString(2131690104);
                }
                break;
            case 31:
                if (isFav) {
                    programInfo = getString(2131690045) + getString(2131690099);
                } else {
                    programInfo = getString(2131690045) + getString(2131690100);
                }
                break;
            default:
                // Any model id other than the four listed shows no toast.
                return;
        }
        ToastHelper.getInstance().showToast(getContext(), programInfo, Toast.LENGTH_LONG);

    }

    /**
     * Passes the visibility to the target fragment if it is a BrowseFragment, otherwise to the
     * parent if that one is. forwardEventOne does the same for the bottom area.
     */
    private void forwardEventTwo(int visibility) {
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        if (target instanceof BrowseFragment)
            ((BrowseFragment) target).setControlVisibility(visibility);
        else if (parent instanceof BrowseFragment)
            ((BrowseFragment) parent).setControlVisibility(visibility);
    }

    private void forwardEventOne(int visibility) {
        final Fragment target = getTargetFragment();
        final Fragment parent = getParentFragment();
        if (target instanceof BrowseFragment)
            ((BrowseFragment) target).setBottomVisibility(visibility);
        else if (parent instanceof BrowseFragment)
            ((BrowseFragment) parent).setBottomVisibility(visibility);
    }

    /**
     * When fromLoader is false, only ops not yet done are applied to the current displayItems, so
     * a new op lands on top of earlier ones without replaying them. Example: loaded [A,B,C] with a
     * pending MoveOp(0,2) displays [B,C,A].
     */
    private void refreshList(boolean fromLoader) {
        if (fromLoader) {
            // Set loaded operations to not done
            for (QueueOp queueOp : pendingOps)
                queueOp.setDone(false);
            // Copy original items
            displayItems.clear();
            displayItems.addAll(loadedItems);
        }
        // Apply pending operations on local copy
        for (QueueOp queueOp : pendingOps) {
            if (!queueOp.isDone())
                queueOp.apply(displayItems);
        }
        // Update adapter
        ArrayAdapter adapter = this.adapter;
        if (adapter != null) {
            // The adapter is emptied and refilled in full on every refresh.
            adapter.clear();
        }
        ArrayAdapter adapter2 = this.adapter;
        if (adapter2 != null) {
            adapter2.addAll(displayItems);
        }
    }

    // endregion

    // region Public Methods

    public final void applyPendingOps() {
        // Checks the device settings first and sends the queued ops only when that check allows
        // it.
        final SpeakerManager speakerManager = SpeakerManager.COMPANION.getInstance();
        // Captured once, so the settings request and every op send use the same id.
        final String targetId = deviceId;

        Function3 callback = new Function3() {

            @Override
            public Object invoke(Object tag, Object code, Object result) {
                handle((String) tag, (SpeakerManager.ResultCode) code, (LatestStatus) result);
                return Unit.INSTANCE;
            }

            void handle(String tag3, SpeakerManager.ResultCode tag2, LatestStatus result) {
                if (!QueueFragment.this.isResumed())
                    return;

                if (result != null && result.getStatus() == 10) {
                    MessageDialog2.newInstance(null, getString(R.string.p2p_detected), false).show(requireFragmentManager(), null);

                    // Unsent ops are dropped and the list reloads, so the display falls back to
                    // the device's own list.
                    pendingOps.clear();
                    LoaderManager.getInstance(QueueFragment.this).restartLoader(0, null, QueueFragment.this);

                } else {
                    // Apply pending operations
                    for (QueueOp queueOp : pendingOps) {
                        // Ops go out in list order without waiting for earlier results. Each op's
                        // indices were taken against the list as left by the ops before it.
                        queueOp.send(speakerManager, targetId, new Function1() {
                            void handle(int result) {
                                // Only result 2 reacts, by showing the p2p_detected dialog. Other
                                // codes, including the 1 used for a null result, are ignored.
                                if (result == 2 && QueueFragment.this.isResumed()) {
                                    MessageDialog2.newInstance(null, getString(R.string.p2p_detected), false).show(requireFragmentManager(), null);
                                }
                            }

                            @Override
                            public Object invoke(Object object) {
                                handle(((Number) object).intValue());
                                return Unit.INSTANCE;
                            }

                        });
                    }
                    // Cleared right after sending. The reload then delivers the device's list
                    // through onLoadFinished with no ops left to replay, replacing the
                    // placeholders and moved entries.
                    pendingOps.clear();
                    // Reload the queue
                    LoaderManager.getInstance(QueueFragment.this).restartLoader(0, null, QueueFragment.this);
                }
            }


        };

        speakerManager.execute(new GetSettingsCommand(targetId, callback));
    }

    // endregion

}
