/*
 * Shows a grid of registered remote devices and light-style groups and scenes, built in
 * onActivityCreated as one combined list of fixed header views, empty-state placeholders and two
 * diffing adapters. Two activity-scoped view models feed it: device updates go through
 * submitDevices and group updates through submitLinkStyles, and each submits its list and inserts
 * or removes its own placeholder. Clicks arrive as positions in the combined list. They are mapped
 * back to the owning sub-adapter's item and routed by handleItem to the host's ControlListener, a
 * toast, or a settings screen. The column count starts at two and is recomputed once after the
 * first layout, and a package-change receiver registered between onResume and onPause refreshes
 * the light-style empty message.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.ConcatAdapter;
import androidx.recyclerview.widget.DiffUtil;
import com.zennolor.musiccontrol.ui.widget.DiffListAdapter;
import com.zennolor.musiccontrol.ui.widget.ViewListAdapter;

import app.devices.GroupInfo;
import app.devices.LinkStyleLedViewModel;
import app.devices.Manufacturer;
import app.devices.SceneInfo;
import app.devices.SelectedNameViewModel;
import app.devices.SpeakerLoginViewModel;
import app.settings2.Device2;
import app.settings2.DeviceType;
import app.util.sequences.SequenceBuilders;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import common.RemoteModeUtils;
import app.di.ViewModelFactories;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapters, view models and views are kept in fields so the observers, click handlers and span
 * lookup created in onActivityCreated can reach them later; the static accessors further down give
 * those local and nested classes access to the private state.
 */
public final class HomeControlFragment extends Fragment {

    /*
     * Static inner classes
     */

    private static final class DeviceDiffCallback extends DiffUtil.ItemCallback<Device2.RemoteDevice> {

        /**
         * Shared stateless callback: two items count as the same only when they are the same
         * object, and a matched item is redrawn only when its name, type or model code differs.
         */
        public static final DeviceDiffCallback instance = new DeviceDiffCallback();

        @Override
        public boolean areItemsTheSame(Device2.RemoteDevice oldItem, Device2.RemoteDevice newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(Device2.RemoteDevice oldItem, Device2.RemoteDevice newItem) {
            return Intrinsics.areEqual(oldItem.getDeviceName(), newItem.getDeviceName()) &&
                    oldItem.getDeviceType() == newItem.getDeviceType() &&
                    oldItem.getModelCode() == newItem.getModelCode();
        }
    }

    /**
     * Lists the remote devices of the first section. Clicks are reported together with this
     * adapter and the clicked position, and onSupportMessage is called when the list becomes
     * non-empty after having been empty.
     */
    private static final class DeviceAdapter extends DiffListAdapter {

        private final Function0<Unit> onSupportMessage;
        private final Function2<DeviceAdapter, Integer, Unit> onItemClicked;
        /**
         * True until the first list change, so the first submitted list never triggers the support
         * message.
         */
        private boolean initialLoad;

        public DeviceAdapter(Function0<Unit> onSupportMessage, Function2<? super DeviceAdapter, ? super Integer, Unit> onItemClicked) {
            super(DeviceDiffCallback.instance);
            this.onSupportMessage = onSupportMessage;
            this.onItemClicked = (Function2) onItemClicked;
            this.initialLoad = true;
        }

        /**
         * Static accessor so the local click class in onBindViewHolder can read the private
         * callback.
         */
        public static final Function2 getOnItemClicked(DeviceAdapter adapter) {
            return adapter.onItemClicked;
        }

        @Override
        public void onListChanged(List previousList, List currentList) {
            // Fires only when this is not the first change, the previous list was empty and the
            // new one is not. For example, a first submission of [A] does not fire, a later change
            // from [] to [B] does, and [A] to [A, B] does not.
            if (!(this.initialLoad || !previousList.isEmpty() || currentList.isEmpty())) {
                this.onSupportMessage.invoke();
            }
            // Cleared on every change, including the first, so only later empty-to-non-empty
            // transitions count.
            this.initialLoad = false;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Device rows use the same layout and holder class as the Device2 items shown inside
            // MixedAdapter.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_list_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(\n      …  false\n                )");
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // Only ItemViewHolder instances are bound. The wrapper forwards the position reported
            // by the holder, together with this adapter, to onItemClicked.
            if (holder instanceof ItemViewHolder) {
                class ItemClick extends Lambda implements Function1 {

                    ItemClick() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object p1) {
                        handleClick(((Number) p1).intValue());
                        return Unit.INSTANCE;
                    }

                    public final void handleClick(int position) {
                        DeviceAdapter.getOnItemClicked(DeviceAdapter.this).invoke(DeviceAdapter.this, position);
                    }
                }

                ((ItemViewHolder) holder).bind(getItem(position), new ItemClick());
            }
        }
    }

    /**
     * Common base for the holders of both adapters. bind receives the item as a plain Object plus
     * a callback that takes the holder's adapter position, so each subclass checks the item type
     * itself and ignores types it does not render.
     */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object item, Function1<? super Integer, Unit> onItemClicked);
    }

    private static final class DeviceViewHolder extends ItemViewHolder {

        private final TextView nameView;
        private final ImageView imageView;
        private final TextView brandView;

        /**
         * Each lookup is checked, so a layout missing one of these ids fails when the holder is
         * created rather than later in bind.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.device_name);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.device_name)");
            this.nameView = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.device_image);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.device_image)");
            this.imageView = (ImageView) findViewById;
            findViewById = itemView.findViewById(R.id.brand_name);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.brand_name)");
            this.brandView = (TextView) findViewById;
        }

        @Override
        public void bind(Object item, Function1<? super Integer, Unit> onItemClicked) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
            // Remote devices supply their own model code and type. Any other Device2 item is shown
            // with a fixed manufacturer's code and the light icon.
            if (item instanceof Device2) {
                boolean remote = item instanceof Device2.RemoteDevice;
                int modelCode = remote ? ((Device2.RemoteDevice) item).getModelCode() : Manufacturer.PANASONIC.getCode();
                DeviceType deviceType = remote ? ((Device2.RemoteDevice) item).getDeviceType() : DeviceType.LIGHT;
                Integer brandName = null;
                // Takes the first manufacturer whose code equals modelCode. If none matches,
                // brandName stays null and the brand label is collapsed below.
                for (Manufacturer manufacturer : Manufacturer.values()) {
                    if (manufacturer.getCode() == modelCode) {
                        brandName = manufacturer.getNameResId();
                        break;
                    }
                }
                // Set again on every bind because holders are reused. The listener reports the
                // holder's adapter position at click time, not the position this item was bound
                // at.
                itemView.setOnClickListener((v) -> onItemClick(onItemClicked, this, v));
                this.nameView.setText(((Device2) item).getDeviceName());
                int imageResource;
                // Every device type needs a case here; a type without one throws
                // NoWhenBranchMatchedException during bind.
                switch (deviceType) {
                    case TV:
                        imageResource = R.drawable.icon_tv_off;
                        break;
                    case AIR_CONDITIONER:
                        imageResource = R.drawable.icon_aircon_off;
                        break;
                    case LIGHT:
                        imageResource = R.drawable.icon_led_off;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                imageView.setImageResource(imageResource);
                // An unknown brand clears the text and uses GONE rather than hiding the label, so
                // it takes no space in the row.
                if (brandName == null) {
                    brandView.setText("");
                } else {
                    brandView.setText(brandName.intValue());
                }
                brandView.setVisibility(brandName == null ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * The position is -1 if the holder was unbound before the click was handled; the
         * fragment's click handlers return early on -1.
         */
        private static final void onItemClick(Function1 onItemClicked, DeviceViewHolder this$0, View it) {
            Intrinsics.checkNotNullParameter(onItemClicked, "$onItemClicked");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            onItemClicked.invoke(this$0.getAdapterPosition());
        }
    }

    /*
     * Static members
     */

    public static final Companion companion = new Companion(null);

    /*
     * Private members
     */

    private ConcatAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach. While it is null, add-device requests and device
     * selections are silently dropped.
     */
    private ControlListener listener;

    /**
     * Both view models come from the activity's provider, so they are shared with the activity and
     * survive recreation of this fragment.
     */
    private SpeakerLoginViewModel viewModel;
    private LinkStyleLedViewModel linkStyleLedViewModel;

    /**
     * The support toggle and its message; both stay null if the layout lacks them, and every use
     * checks for that.
     */
    private CheckBox checkBox;
    private TextView messageView;

    /**
     * Device section: the placeholder adapter sits in the combined list only while the device list
     * is empty.
     */
    private DeviceAdapter irDeviceAdapter;
    private ViewListAdapter irDeviceEmptyAdapter;

    /**
     * Light-style section, whose placeholder is managed the same way by submitLinkStyles.
     */
    private MixedAdapter linkStyleAdapter;
    private ViewListAdapter linkStyleEmptyAdapter;

    /**
     * Column count: 2 until SpanCountUpdater measures the list. SpanSizeHandler reads it so that
     * full-row items always span every column.
     */
    private int spanCount = 2;
    /**
     * Created once per fragment, so the same receiver object is registered in onResume and
     * unregistered in onPause.
     */
    private final PackageChangeReceiver packageReceiver = new PackageChangeReceiver();
    private final IntentFilter packageFilter = createPackageFilter();

    /**
     * Needs the view inflated in onCreateView. If the view, the add button or the list is missing,
     * it returns after wiring the connection observer and before any adapter exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = requireActivity();
        Context context = requireContext();
        // The selected name from the activity's SelectedNameViewModel is passed to both factories,
        // so both view models are built for the same selection.
        String macAddress = ViewModelProviders.of(activity).get(SelectedNameViewModel.class).getSelectedName();
        ViewModelProvider.Factory loginViewFactory = ViewModelFactories.INSTANCE.createSpeakerLoginFactory(context, macAddress);

        ViewModel viewModel = ViewModelProviders.of(activity, loginViewFactory)
                .get(SpeakerLoginViewModel.class);
        this.viewModel = (SpeakerLoginViewModel) viewModel;

        LinkStyleLedViewModel ledViewModel = (LinkStyleLedViewModel) ViewModelProviders.of(
                activity,
                ViewModelFactories.INSTANCE.createLinkStyleLedFactory(macAddress)
        ).get(LinkStyleLedViewModel.class);
        this.linkStyleLedViewModel = ledViewModel;
        // Groups are loaded only on a fresh start; after recreation the activity-scoped view model
        // is reused and is not asked to load again.
        if (savedInstanceState == null) {
            ledViewModel = this.linkStyleLedViewModel;
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached. Every late-set field in this class is guarded with this
            // pattern.
            if (ledViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("linkStyleLedViewModel");
                ledViewModel = null;
            }
            ledViewModel.load();
        }
        ledViewModel = this.linkStyleLedViewModel;
        if (ledViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linkStyleLedViewModel");
            ledViewModel = null;
        }

        // Connection changes are forwarded to the login view model through updateRemoteMode, which
        // ignores null values.
        ledViewModel.getConnectionState().observe(
                this, (Observer<Boolean>) (Boolean remoteMode) -> updateRemoteMode(this, remoteMode)
        );

        View view = getView();
        if (view == null) {
            return;
        }

        View addDeviceButton = view.findViewById(R.id.add_device_button);
        if (addDeviceButton == null) {
            return;
        }

        RecyclerView deviceList = view.findViewById(R.id.device_list);
        if (deviceList == null) {
            return;
        }

        this.checkBox = (CheckBox) view.findViewById(R.id.toggle);
        TextView message = (TextView) view.findViewById(R.id.message_toggle);
        this.messageView = message;
        // The toggle listener is attached only when both the toggle and its message view exist.
        if (message != null) {
            CheckBox checkbox = this.checkBox;
            if (checkbox != null) {
                CompoundButton.OnCheckedChangeListener handler = (buttonView, isChecked) ->
                        updateToggleState(checkbox, view, message, buttonView, isChecked);
                checkbox.setOnCheckedChangeListener(handler);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(deviceList.getContext());

        // Sections are added in a fixed order: device header, device placeholder, devices,
        // light-style header, light-style placeholder, light-style items. The reinsertion code in
        // submitDevices and submitLinkStyles relies on each placeholder sitting right before its
        // list.
        ConcatAdapter concatAdapter = new ConcatAdapter();
        this.adapter = concatAdapter;

        // Receives positions in the combined list. It maps each to an entry and a local position
        // and acts only if that entry is the adapter that reported the click, so a stale position
        // that now falls in another section is ignored.
        class MixedItemClick extends Lambda implements Function2 {

            MixedItemClick() {
                super(2);
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                handleClick((MixedAdapter) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }

            public final void handleClick(MixedAdapter subAdapter, int position) {
                Intrinsics.checkNotNullParameter(subAdapter, "subAdapter");
                // -1 means the holder lost its position before the click was delivered.
                if (position == -1) {
                    return;
                }
                ConcatAdapter concatAdapter_ = HomeControlFragment.getAdapter(HomeControlFragment.this);
                if (concatAdapter_ == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    concatAdapter_ = null;
                }
                // If, for example, the device header takes one item and the device placeholder has
                // been removed, combined position 2 maps to the device adapter at local position
                // 1.
                ConcatAdapter.WrappedPosition wrapped = concatAdapter_.getWrappedPosition(position);
                if (Intrinsics.areEqual(wrapped.getEntry().getAdapter(), subAdapter)) {
                    Object item = subAdapter.getItem(wrapped.getLocalPosition());
                    HomeControlFragment.handleItemClick(HomeControlFragment.this, item);
                }
            }
        }

        this.linkStyleAdapter = new MixedAdapter(new MixedItemClick());

        // Same mapping as MixedItemClick, applied to clicks from the device adapter.
        class DeviceItemClick extends Lambda implements Function2 {

            DeviceItemClick() {
                super(2);
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                handleClick((DeviceAdapter) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }

            public final void handleClick(DeviceAdapter subAdapter, int position) {
                Intrinsics.checkNotNullParameter(subAdapter, "subAdapter");
                if (position == -1) {
                    return;
                }
                ConcatAdapter concatAdapter_ = HomeControlFragment.getAdapter(HomeControlFragment.this);
                if (concatAdapter_ == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    concatAdapter_ = null;
                }
                ConcatAdapter.WrappedPosition wrapped = concatAdapter_.getWrappedPosition(position);
                if (Intrinsics.areEqual(wrapped.getEntry().getAdapter(), subAdapter)) {
                    Object item = subAdapter.getItem(wrapped.getLocalPosition());
                    HomeControlFragment.handleItemClick(HomeControlFragment.this, item);
                }
            }
        }

        // The support action checks the toggle when the device list first becomes non-empty. The
        // device placeholder is a single inflated view shown in place of the device list.
        this.irDeviceAdapter = new DeviceAdapter(new SupportMessageAction(this), new DeviceItemClick());
        this.irDeviceEmptyAdapter = new ViewListAdapter(CollectionsKt.listOf(
                inflater.inflate(R.layout.device_list_empty_section, deviceList, false)
        ));

        // The light-style placeholder's button starts the launch intent from RemoteModeUtils.
        View.OnClickListener handler = (v) -> HomeControlFragment.launchSettingsIntent(context, this, v);

        View linkStyleEmpty = inflater.inflate(R.layout.link_style_empty_section, deviceList, false);
        linkStyleEmpty.findViewById(R.id.add_lightstyle).setOnClickListener(handler);
        this.linkStyleEmptyAdapter = new ViewListAdapter(CollectionsKt.listOf(linkStyleEmpty));

        concatAdapter.addViews(new View[] {
                inflater.inflate(R.layout.device_list_control_section, deviceList, false)
        });
        // The device placeholder starts out present; submitDevices removes it once devices arrive.
        concatAdapter.addAdapter(this.irDeviceEmptyAdapter);
        concatAdapter.addAdapter(this.irDeviceAdapter);

        concatAdapter.addViews(new View[] {
                inflater.inflate(R.layout.link_style_control_section, deviceList, false)
        });
        concatAdapter.addAdapter(this.linkStyleEmptyAdapter);
        concatAdapter.addAdapter(this.linkStyleAdapter);

        // Tapping the add button either asks the listener to add a device or shows the limit
        // toast.
        addDeviceButton.setOnClickListener((v) -> onAddDeviceClicked(this, context, v));

        // Headers and placeholders take the whole row, items take one column
        class SpanSizeHandler extends GridLayoutManager.SpanSizeLookup {

            @Override
            public int getSpanSize(int position) {
                ConcatAdapter concatAdapter_ = HomeControlFragment.getAdapter(HomeControlFragment.this);
                if (concatAdapter_ == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    concatAdapter_ = null;
                }
                // With 3 columns, a group header in MixedAdapter (width 2) gets 3, a scene or
                // light gets 1, an item from a ViewListAdapter gets 3, and an item from any other
                // adapter, such as a device row, gets 1.
                ConcatAdapter.WrappedPosition wrapped = concatAdapter_.getWrappedPosition(position);
                return wrapped.getEntry().getAdapter() instanceof MixedAdapter ? (
                                ((MixedAdapter) wrapped.getEntry().getAdapter()).getSpanWidth(wrapped.getLocalPosition()) == 1 ? 1 : HomeControlFragment.getSpanCount(HomeControlFragment.this)
                        ) : (
                                wrapped.getEntry().getAdapter() instanceof ViewListAdapter ? HomeControlFragment.getSpanCount(HomeControlFragment.this) : 1
                        );
            }
        }

        // Created with the current spanCount, which is 2 on a fresh fragment; SpanCountUpdater
        // replaces it after the first layout.
        GridLayoutManager layoutManager = new GridLayoutManager(context, this.spanCount);
        layoutManager.setSpanSizeLookup(new SpanSizeHandler());

        deviceList.setLayoutManager(layoutManager);
        deviceList.setAdapter(concatAdapter);

        // The updater removes itself after its first call, so the column count is computed only
        // once.
        deviceList.getViewTreeObserver().addOnGlobalLayoutListener(
                new SpanCountUpdater(deviceList, this, layoutManager)
        );

        // Both list observers skip null values before submitting.
        Observer<List> handler2 = devices -> onDevicesChanged(this, devices);
        this.viewModel.getRegisteredDevicesView().observe(this, handler2);

        Observer<List> handler3 = groups -> submitLinkStyles(this, groups);
        this.linkStyleLedViewModel.getGroups().observe(this, handler3);

        // The placeholder text is set here as well, because the package receiver is only
        // registered from onResume onward.
        updateEmptyMessage();
    }

    /**
     * Looks for a ControlListener in this order: target fragment, parent fragment, then host
     * context. The first match wins, and with none the listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        ControlListener listener;
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        if (targetFragment instanceof ControlListener) {
            listener = (ControlListener) targetFragment;
        } else if (parentFragment instanceof ControlListener) {
            listener = (ControlListener) parentFragment;
        } else if (context instanceof ControlListener) {
            listener = (ControlListener) context;
        } else {
            listener = null;
        }
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.home_control_view, container, false);
    }

    /**
     * Marks the login view model as disconnected, because the activity-scoped model outlives this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SpeakerLoginViewModel loginViewModel = this.viewModel;
        if (loginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginViewModel = null;
        }
        loginViewModel.setConnected(false);
    }

    /**
     * Drops the listener so that a detached fragment no longer calls into its former host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Must stay paired with the registration in onResume. Unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        Context context = getActivity();
        if (context != null) {
            context.unregisterReceiver(this.packageReceiver);
        }
    }

    /**
     * The message is refreshed on every resume, because packages may have changed while the
     * receiver was unregistered.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateEmptyMessage();
        Context context = getActivity();
        if (context != null) {
            context.registerReceiver(this.packageReceiver, this.packageFilter);
        }
    }

    /**
     * Static accessors let the local and nested classes in this file read and write the private
     * fields.
     */
    public static final ConcatAdapter getAdapter(HomeControlFragment fragment) {
        return fragment.adapter;
    }

    public static final int getSpanCount(HomeControlFragment fragment) {
        return fragment.spanCount;
    }

    public static final void setSpanCount(HomeControlFragment fragment, int spanCount) {
        fragment.spanCount = spanCount;
    }

    public static final void refreshEmptyMessage(HomeControlFragment fragment) {
        fragment.updateEmptyMessage();
    }

    /*
     * Private methods
     */

    private static void onAddDeviceClicked(HomeControlFragment fragment, Context context, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        // The limit of eight matches submitDevices, which disables the add frame at eight. At
        // eight or more devices a long toast is shown instead of asking the listener.
        DeviceAdapter adapter = fragment.irDeviceAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irDeviceAdapter");
            adapter = null;
        }
        if (adapter.getItemCount() < 8) {
            ControlListener listener = fragment.listener;
            if (listener != null) {
                listener.onAddDeviceRequested();
            }
        } else {
            Toast.makeText(context, R.string.home_control_max_device_message, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Resolves the intent first, so startActivity is called only when some activity can handle it
     * and no ActivityNotFoundException is thrown.
     */
    private static void launchSettingsIntent(Context context, HomeControlFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intent intent = RemoteModeUtils.getLaunchIntent();
        if (context.getPackageManager().resolveActivity(intent, 0x10000) != null) {
            fragment.startActivity(intent);
        }
    }

    /**
     * Null states are ignored; any other value sets the login view model's connected flag.
     */
    private static void updateRemoteMode(HomeControlFragment fragment, Boolean connected) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (connected != null) {
            SpeakerLoginViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                viewModel = null;
            }
            viewModel.setConnected(connected);
        }
    }

    /**
     * Does nothing while the toggle is hidden. Otherwise it animates the change on the root view:
     * checked shows the support message and switches the label to the support-off text, and
     * unchecked hides the message and restores the help label.
     */
    private static void updateToggleState(CheckBox checkBox, View view, TextView message, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(checkBox, "$button");
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(message, "$message");
        if (checkBox.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition((ViewGroup) view);
            if (isChecked) {
                checkBox.setText(R.string.common_support_off);
                message.setVisibility(View.VISIBLE);
            } else {
                checkBox.setText(R.string.common_help);
                message.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches install, add, remove, replace, change and restart package broadcasts. The package
     * data scheme is needed because these broadcasts carry a package URI, and a filter without a
     * data scheme would not match them.
     */
    private IntentFilter createPackageFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_CHANGED");
        filter.addAction("android.intent.action.PACKAGE_RESTARTED");
        filter.addDataScheme("package");
        return filter;
    }

    /**
     * Picks the connecting or the idle text for the light-style placeholder, depending on
     * RemoteModeUtils.isAppInstalled(). It edits the placeholder view even while the view is out
     * of the list, so the text is already right when the view is reinserted.
     */
    private void updateEmptyMessage() {
        ViewListAdapter adapter = this.linkStyleEmptyAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linkStyleEmptyAdapter");
            adapter = null;
        }
        List<View> list = adapter.getViews();
        // Returns without change when the placeholder holds no views.
        View view = list == null ? null : CollectionsKt.firstOrNull(list);
        if (view == null) {
            return;
        }
        TextView messageView = view.findViewById(R.id.message);
        String messageText = RemoteModeUtils.isAppInstalled() ?
                getResources().getString(R.string.add_lightstyle_empty_message_connecting) :
                getResources().getString(R.string.add_lightstyle_empty_message_idle);
        messageView.setText(messageText);
    }

    /**
     * Only remote devices are kept. Their count then drives the add frame, the hint arrow and the
     * device placeholder.
     */
    private void submitDevices(List<? extends Device2> devices) {
        List allDevices = SequenceBuilders.toList(
                SequenceBuilders.filter(devices::iterator, DeviceItemPredicate.instance)
        );
        View view = getView();
        if (view != null) {
            FrameLayout frameLayout = view.findViewById(R.id.add_device_layout);
            if (frameLayout != null) {
                // The frame is enabled below eight devices: seven leaves it enabled, eight
                // disables it.
                frameLayout.setEnabled(allDevices.size() < 8);
            }
        }
        View view1 = getView();
        if (view1 != null) {
            ImageView imageView = view1.findViewById(R.id.device_add_arrow);
            if (imageView != null) {
                // With no devices the hint arrow pulses from alpha 0 to 1 over 1000 ms, reversing
                // forever. Otherwise the animation is cleared and the arrow is hidden.
                if (allDevices.size() == 0) {
                    Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                    fadeInAnimation.setDuration(1000L);
                    fadeInAnimation.setRepeatCount(Animation.INFINITE);
                    fadeInAnimation.setRepeatMode(Animation.REVERSE);

                    imageView.startAnimation(fadeInAnimation);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setAnimation(null);
                    imageView.setVisibility(View.GONE);
                }
            }
        }

        DeviceAdapter adapter = this.irDeviceAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irDeviceAdapter");
            adapter = null;
        }
        // The diff runs against the previous list, so DeviceAdapter.onListChanged sees the
        // empty-to-non-empty transition that triggers the support message.
        adapter.submitList(allDevices);

        ConcatAdapter mainAdapter = this.adapter;
        if (mainAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            mainAdapter = null;
        }
        ViewListAdapter emptyAdapter = this.irDeviceEmptyAdapter;
        if (emptyAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irDeviceEmptyAdapter");
            emptyAdapter = null;
        }
        // The placeholder is inserted only once; the contains check stops a second copy when the
        // list stays empty across updates.
        if (allDevices.isEmpty()) {
            if (!mainAdapter.contains(emptyAdapter)) {
                // Put the placeholder right before the device list, or at the end if it is missing
                int index = 0;
                int position = -1;
                for (ConcatAdapter.AdapterEntry entry : mainAdapter.getEntries()) {
                    RecyclerView.Adapter<RecyclerView.ViewHolder> subAdapter = entry.getAdapter();
                    DeviceAdapter deviceAdapter = this.irDeviceAdapter;
                    if (deviceAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("irDeviceAdapter");
                        deviceAdapter = null;
                    }
                    if (Intrinsics.areEqual(subAdapter, deviceAdapter)) {
                        position = index;
                        break;
                    }
                    index++;
                }

                // For entries [device header, devices, ...] the device adapter is at index 1, so
                // the placeholder is inserted at 1 and the devices move to 2. If the device
                // adapter is not found, the placeholder is appended at the end.
                if (position >= 0) {
                    mainAdapter.insertAdapter(position, emptyAdapter);
                    return;
                }
                mainAdapter.addAdapter(emptyAdapter);
            }
        } else {
            // A non-empty list removes the placeholder if it is present.
            if (mainAdapter.contains(emptyAdapter)) {
                mainAdapter.removeAdapter(emptyAdapter);
            }
        }
    }

    /**
     * Null device lists are ignored.
     */
    private static void onDevicesChanged(HomeControlFragment fragment, List devices) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (devices != null) {
            fragment.submitDevices(devices);
        }
    }

    /**
     * Flattens the groups into one list in this order: group header, its lights, a label header,
     * then its scenes. One group with lights L1 and L2 and scene S1 gives [group, L1, L2, label,
     * S1].
     */
    private static void submitLinkStyles(HomeControlFragment fragment, List groups) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (groups != null) {
            List list = new ArrayList();
            Iterator iterator = groups.iterator();
            while (true) {
                if (!iterator.hasNext()) break;
                GroupInfo group = (GroupInfo) iterator.next();
                list.add(group);
                Iterator iterator2 = group.getLights().iterator();
                while (iterator2.hasNext()) {
                    list.add((Device2.LinkStyleDevice) iterator2.next());
                }

                Object groupCompanion = GroupInfo.Companion;
                String sceneName = fragment.getString(R.string.home_control_link_style_label);
                Intrinsics.checkNotNullExpressionValue(sceneName, "getString(R.string.home_control_link_style_label)");
                // A new label header is built for each group on every update, with empty lights
                // and scenes. Because items match only by identity, these labels are always diffed
                // as new items.
                GroupInfo builtinGroup = new GroupInfo(
                        sceneName, CollectionsKt.emptyList(), CollectionsKt.emptyList()
                );
                list.add(builtinGroup);

                iterator2 = group.getScenes().iterator();
                while (iterator2.hasNext()) {
                    list.add((SceneInfo) iterator2.next());
                }
            }

            // Every item added above is a GroupInfo, a Device2 or a SceneInfo, the only types
            // MixedAdapter accepts without throwing.
            DiffListAdapter adapter = fragment.linkStyleAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("linkStyleAdapter");
                adapter = null;
            }
            adapter.submitList(list);

            ConcatAdapter mainAdapter = fragment.adapter;
            if (mainAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                mainAdapter = null;
            }
            ViewListAdapter emptyAdapter = fragment.linkStyleEmptyAdapter;
            if (emptyAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("linkStyleEmptyAdapter");
                emptyAdapter = null;
            }
            // The list is empty only when there are no groups, because each group adds at least
            // its own header and a label.
            if (list.isEmpty()) {
                if (!mainAdapter.contains(emptyAdapter)) {
                    // Put the placeholder right before the link style list, or at the end if it is missing
                    int position = 0;
                    // Counts entries until linkStyleAdapter is found. If the entries run out,
                    // position becomes -1 and the placeholder is appended instead.
                    Iterator<ConcatAdapter.AdapterEntry> iterator3 = mainAdapter.getEntries().iterator();
                    while (true) {
                        if (!iterator3.hasNext()) {
                            position = -1;
                            break;
                        }
                        RecyclerView.Adapter<RecyclerView.ViewHolder> subAdapter = iterator3.next().getAdapter();
                        MixedAdapter mixedAdapter = fragment.linkStyleAdapter;
                        if (mixedAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("linkStyleAdapter");
                            mixedAdapter = null;
                        }
                        if (Intrinsics.areEqual(subAdapter, mixedAdapter)) {
                            break;
                        }
                        position++;
                    }

                    if (position >= 0) {
                        mainAdapter.insertAdapter(position, emptyAdapter);
                        return;
                    }
                    mainAdapter.addAdapter(emptyAdapter);
                }
            } else {
                if (mainAdapter.contains(emptyAdapter)) {
                    mainAdapter.removeAdapter(emptyAdapter);
                }
            }
        }
    }

    /**
     * Static entry point for the local click classes in onActivityCreated.
     */
    public static final void handleItemClick(HomeControlFragment fragment, Object item) {
        fragment.handleItem(item);
    }

    /**
     * Routes by item type. Each type is tested separately, and any other item, such as a group
     * header, does nothing.
     */
    private void handleItem(Object item) {
        if (item instanceof Device2.RemoteDevice) {
            ControlListener listener = this.listener;
            if (listener != null) {
                listener.onDeviceSelected((Device2.RemoteDevice) item);
            }
        }

        if (item instanceof Device2.LinkStyleDevice) {
            // Light-style lights cannot be changed from here, so a short toast with a fixed
            // message is shown instead.
            Toast.makeText(getContext(), "あかリモで設定変更できます", Toast.LENGTH_SHORT).show();
        }

        if (item instanceof SceneInfo) {
            LinkStyleLedViewModel ledViewModel = this.linkStyleLedViewModel;
            if (ledViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("linkStyleLedViewModel");
                ledViewModel = null;
            }
            // The scene's group and scene indexes are selected in the activity-scoped view model
            // before the settings screen replaces this one.
            ledViewModel.selectScene(((SceneInfo) item).getGroupIndex(), ((SceneInfo) item).getSceneIndex());

            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                if (transaction != null) {
                    // Replaces the contents of deviceFrame and adds the transaction to the back
                    // stack, so Back returns to this list.
                    FragmentTransaction fmTransaction = transaction.replace(
                            R.id.deviceFrame, SettingsFragment.Companion.newInstance());
                    if (fmTransaction != null) {
                        FragmentTransaction transaction2 = fmTransaction.addToBackStack(null);
                        if (transaction2 != null) {
                            transaction2.commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called through SupportMessageAction. Checking the toggle runs its listener only if the state
     * actually changes, and that listener shows the support message only while the toggle is
     * visible.
     */
    public static final void onSupportRequested(HomeControlFragment fragment) {
        fragment.checkToggle();
    }

    private void checkToggle() {
        CheckBox checkbox = this.checkBox;
        if (checkbox != null) {
            checkbox.setChecked(true);
        }
    }

    /*
     * Static inner classes
     */

    private static final class ObjectDiffCallback extends DiffUtil.ItemCallback<Object> {

        /**
         * Items match only when they are the same object; a matched item is redrawn when equals
         * reports a difference.
         */
        public static final ObjectDiffCallback instance = new ObjectDiffCallback();

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }

    /*
     * Public inner classes
     */

    public static final class MixedAdapter extends DiffListAdapter<Object, RecyclerView.ViewHolder> {

        public static final Companion companion = new Companion(null);

        private final Function2<MixedAdapter, Integer, Unit> onItemClicked;

        public MixedAdapter(Function2<? super MixedAdapter, ? super Integer, Unit> onItemClicked) {
            super(ObjectDiffCallback.instance);
            this.onItemClicked = (Function2) onItemClicked;
        }

        public static final Function2 getOnItemClicked(MixedAdapter adapter) {
            return adapter.onItemClicked;
        }

        /**
         * 0 is a group header, 1 a scene and 2 any Device2. Any other item throws
         * IllegalStateException.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof GroupInfo) {
                return 0;
            }
            if (item instanceof SceneInfo) {
                return 1;
            }
            if (item instanceof Device2) {
                return 2;
            }
            throw new IllegalStateException();
        }

        /**
         * 2 marks a group header. SpanSizeHandler only checks for 1, so a width of 2 means a full
         * row whatever the column count.
         */
        public final int getSpanWidth(int position) {
            int viewType = getItemViewType(position);
            return viewType == 0 ? 2 : 1;
        }

        /**
         * The view types map to header, scene tile and device row. Any other type throws, matching
         * getItemViewType.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new HeaderViewHolder(
                        inflater.inflate(R.layout.lightstyle_header, parent, false)
                );
            }
            if (viewType == 1) {
                return new LinkStyleViewHolder(
                        inflater.inflate(R.layout.lightstyle_item, parent, false)
                );
            }
            if (viewType == 2) {
                return new DeviceViewHolder(
                        inflater.inflate(R.layout.device_list_item, parent, false)
                );
            }
            throw new IllegalStateException();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // Same click wiring as DeviceAdapter, but the callback receives this MixedAdapter so
            // the fragment can check which section was clicked.
            if (holder instanceof ItemViewHolder) {
                class ItemClick extends Lambda implements Function1 {
                    ItemClick() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object p1) {
                        handleClick(((Number) p1).intValue());
                        return Unit.INSTANCE;
                    }

                    public final void handleClick(int position) {
                        MixedAdapter.getOnItemClicked(MixedAdapter.this).invoke(MixedAdapter.this, position);
                    }
                }

                ((ItemViewHolder) holder).bind(getItem(position), new ItemClick());
            }
        }

        public static final class Companion {

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Companion() {
            }
        }
    }

    /**
     * Shows the group's name and sets no click listener, so headers never report clicks.
     */
    public static final class HeaderViewHolder extends ItemViewHolder {

        private final TextView labelView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.label);
            this.labelView = (TextView) findViewById;
        }

        @Override
        public void bind(Object item, Function1<? super Integer, Unit> onItemClicked) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
            if (item instanceof GroupInfo) {
                this.labelView.setText(((GroupInfo) item).getName());
            }
        }
    }

    /**
     * Scene tile: the pair stored for the scene in SceneInfo's group icon map supplies the title
     * (first) and the icon resource (second). The badge shows when the scene's song is available.
     */
    public static final class LinkStyleViewHolder extends ItemViewHolder {

        private final TextView titleView;
        private final ImageView iconView;
        private final ImageView badgeView;

        public LinkStyleViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.title);
            this.titleView = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.icon);
            this.iconView = (ImageView) findViewById;
            findViewById = itemView.findViewById(R.id.missing_badge);
            this.badgeView = (ImageView) findViewById;
        }

        @Override
        public void bind(Object item, final Function1<? super Integer, Unit> onItemClicked) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
            if (item instanceof SceneInfo) {
                itemView.setOnClickListener(
                        (v) -> onItemClick(onItemClicked, this, v)
                );

                titleView.setText(
                        SceneInfo.Companion.getGroupIcons().get(((SceneInfo) item).getScene()).getFirst()
                );
                iconView.setImageResource(
                        SceneInfo.Companion.getGroupIcons().get(((SceneInfo) item).getScene()).getSecond()
                );
                badgeView.setVisibility(
                        ((SceneInfo) item).getSongIsAvailable() ? View.VISIBLE : View.GONE
                );
            }
        }

        /**
         * Reports the holder's current adapter position, which may be -1 after unbinding; the
         * fragment's click handler ignores -1.
         */
        private static final void onItemClick(Function1 onItemClicked, LinkStyleViewHolder this$0, View it) {
            Intrinsics.checkNotNullParameter(onItemClicked, "$onItemClicked");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            onItemClicked.invoke(this$0.getAdapterPosition());
        }
    }

    /*
     * Public interfaces
     */

    public interface ControlListener {

        /**
         * Called only while fewer than eight remote devices are listed.
         */
        void onAddDeviceRequested();

        /**
         * Receives the remote device whose tile was clicked.
         */
        void onDeviceSelected(Device2.RemoteDevice device);
    }

    /**
     * Any matching package broadcast refreshes the light-style placeholder text, because that text
     * depends on whether the app is installed.
     */
    private final class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            HomeControlFragment.refreshEmptyMessage(HomeControlFragment.this);
        }
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
