/*
 * Shows the favorites loaded for one device and, when the user picks a valid entry, writes that
 * position to the device through the shared SpeakerManager. onCreate reads the device id from the
 * arguments and puts up a wait dialog. The loader started in onActivityCreated fills the adapter,
 * dismisses the wait dialog and shows this dialog, which onStart keeps hidden while the list is
 * empty. A tap first reads the device settings, then either refuses with a message, asks before
 * overwriting a registered entry, or writes at once. The chosen position is kept in
 * selectedPosition and saved across recreation, so the confirmation path writes the same entry.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function3;

import app.adapter.WriteListAdapter;
import favorites.FavoritesLoader;
import app.media.Favorite;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.IntRequest;
import app.mcu.listener.SpeakerManager;
import app.radio.status.LatestStatus;
import R.UiUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public final class DeviceListDialogFragment
        extends DialogFragment
        implements MessageDialog2.ResultListener {
    /**
     * Single shared factory; the marker constructor only forwards to the private one.
     */
    public static final Factory FACTORY = new Factory(null);
    private static final String ARG_DEVICE_ID = "DeviceId";
    private static final String STATE_POSITION = "SelectedPosition";
    private static final String DIALOG_WAIT = "WaitDialog";
    private static final String DIALOG_WRITE_CONFIRMATION = "ReplaceConfirmation";
    /**
     * Created in onCreate and then read by the loader callbacks, onStart and item clicks.
     */
    private WriteListAdapter adapter;
    private String deviceId;
    private final ToastHelper toaster = ToastHelper.getInstance();
    /**
     * -1 means nothing chosen yet. selectItem sets it, onCreate restores it and
     * onSaveInstanceState saves it, and the confirmation callback reads it.
     */
    private int selectedPosition = -1;
    /**
     * Either reused from the child fragment manager after recreation or newly shown in onCreate;
     * dismissed when the load finishes.
     */
    private WaitDialog waitDialog;

    /**
     * Creates the dialog for registering favorite contents.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Puts the device id into the arguments; a null id is stored as an empty string, and
         * onCreate reads it back with the same empty default.
         */
        public final DeviceListDialogFragment newInstance2(final String deviceId) {
            final DeviceListDialogFragment fragment = new DeviceListDialogFragment();
            final Bundle args = new Bundle();
            final String id = Objects.isNull(deviceId) ? "" : deviceId;
            args.putString(DeviceListDialogFragment.ARG_DEVICE_ID, id);
            fragment.setArguments(args);
            return fragment;
        }

        public /* synthetic */ Factory(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Apply selected position to the device.
     *
     * @param index selected position
     */
    private final void applySelection(final int index) {
        // The callback below uses this captured context rather than getContext(), so it still has
        // one after the dismissal that callers may do right after this method.
        final Context context = this.getContext();

        if (Objects.isNull(context)) {
            return;
        }

        if (this.deviceId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
        }

        // Receives the device id, a result code and an Integer from the request. It shows a
        // success toast when the code is NONE and the integer is 0, shows a failure toast
        // otherwise, and dismisses the dialog in both cases.
        final class ApplyCallback extends Lambda implements Function3 {
            ApplyCallback() {
                super(3);
            }

            @Override
            public Object invoke(Object id, Object error, Object result) {
                onResult((String) id, (SpeakerManager.ResultCode) error, (Integer) result);
                return Unit.INSTANCE;
            }

            public final void onResult(String id, SpeakerManager.ResultCode error, Integer result) {
                // Throws if the result code is null, so a missing code never reaches the
                // comparisons below.
                Intrinsics.checkNotNullParameter(error, "error");
                if (error == SpeakerManager.ResultCode.NONE && result != null && result.intValue() == 0) {
                    if (result.intValue() == 2) {
                        MessageDialog2.newInstance(null, DeviceListDialogFragment.this.getString(2131690043), false)
                                .show(DeviceListDialogFragment.this.requireFragmentManager(), null);
                    } else {
                        final Resources resources = context.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
                        final Object[] formatArgs = new Object[1];
                        // The label gets the one-based number, so list position 0 is shown as
                        // entry 1.
                        formatArgs[0] = Favorite.Companion.label(resources, index + 1, false, false);
                        DeviceListDialogFragment.this.toaster.showToast(context, context.getString(2131689754, formatArgs), 1);
                    }
                } else {
                    DeviceListDialogFragment.this.toaster.showToast(context, 2131689753, 1);
                }
                // Reached after either toast, so every completed write attempt closes the list.
                DeviceListDialogFragment.this.dismissAllowingStateLoss();
            }
        }

        // Sends the position to the device asynchronously; this method returns before the result
        // arrives.
        SpeakerManager.getShared()
                .execute(
                        new IntRequest(
                                this.deviceId,
                                index,
                                new ApplyCallback()));
    }

    @Override
    public void onPositiveClick(final String dialogTag) {
        // Only the overwrite confirmation opened by selectItem is handled; other tags, and the
        // negative button, do nothing.
        if (Objects.equals(dialogTag, DIALOG_WRITE_CONFIRMATION)) {
            if (this.deviceId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceId");
            }

            // Re-reads the device settings before writing, because the state may have changed
            // while the confirmation was open. The write uses selectedPosition rather than a
            // captured index, so it still works after recreation restored that field.
            final class ConfirmCallback extends Lambda implements Function3 {
                ConfirmCallback() {
                    super(3);
                }

                @Override
                public Object invoke(Object id, Object code, Object status) {
                    onResult((String) id, (SpeakerManager.ResultCode) code, (LatestStatus) status);
                    return Unit.INSTANCE;
                }

                public final void onResult(String id, SpeakerManager.ResultCode code, LatestStatus status) {
                    Intrinsics.checkNotNullParameter(code, "$noName_1");
                    // Results that arrive after the fragment has left the resumed state are
                    // dropped without writing or dismissing.
                    if (DeviceListDialogFragment.this.isResumed()) {
                        // A status reporting 10 blocks the write and shows a message instead. A
                        // null status lets the write go ahead.
                        if (status == null || status.getStatus() != 10) {
                            DeviceListDialogFragment.this.applySelection(DeviceListDialogFragment.this.selectedPosition);
                        } else {
                            DeviceListDialogFragment.this.dismissAllowingStateLoss();
                            MessageDialog2.newInstance(null, DeviceListDialogFragment.this.getString(2131690043), false)
                                    .show(DeviceListDialogFragment.this.requireFragmentManager(), null);
                        }
                    }
                }
            }

            SpeakerManager.getShared()
                    .execute(
                            new GetSettingsCommand(
                                    this.deviceId,
                                    new ConfirmCallback()));
        }
    }

    @Override
    public void onNegativeClick(final String dialogTag) {
    }

    /**
     * Select the item.
     * Reads the device settings and applies the selected position,
     * asking for confirmation first if the item is already in use.
     *
     * @param position selected position
     * @return always false; the dialog is dismissed from the callback.
     */
    private final boolean selectItem(final int position) {
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        // Looks up the tapped entry; a null or invalid entry returns at once, without recording
        // the position or contacting the device.
        final Favorite item = (Favorite) this.adapter.getItem(position);
        if (Objects.isNull(item)) {
            return false;
        }

        if (!item.isValid()) {
            return false;
        }

        // Recorded before the settings request so that the confirmation path and the saved state
        // both see it.
        this.selectedPosition = position;
        if (this.deviceId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
        }

        // Once the settings arrive, one of three things happens. Status 10 dismisses the list and
        // shows a message. A registered entry opens a confirmation dialog tagged
        // ReplaceConfirmation, the tag that onPositiveClick checks. An unregistered entry is
        // written immediately.
        final class SelectCallback extends Lambda implements Function3 {
            SelectCallback() {
                super(3);
            }

            @Override
            public Object invoke(Object id, Object code, Object status) {
                onResult((String) id, (SpeakerManager.ResultCode) code, (LatestStatus) status);
                return Unit.INSTANCE;
            }

            public final void onResult(String id, SpeakerManager.ResultCode code, LatestStatus status) {
                Intrinsics.checkNotNullParameter(code, "$noName_1");
                if (DeviceListDialogFragment.this.isResumed()) {
                    if (status == null || status.getStatus() != 10) {
                        // The confirmation title is the entry's one-based label; for example,
                        // position 2 gives the label for 3.
                        if (item.isRegistered()) {
                            final Fragment fragment = DeviceListDialogFragment.this;
                            final String message = fragment.getString(2131690046);
                            final Resources resources = DeviceListDialogFragment.this.getResources();
                            Intrinsics.checkNotNullExpressionValue(resources, "resources");
                            MessageDialog2.newInstanceWithTitle(fragment, message, true,
                                            Favorite.Companion.label(resources, position + 1, false, false))
                                    .show(DeviceListDialogFragment.this.requireFragmentManager(), DIALOG_WRITE_CONFIRMATION);
                        } else {
                            // The write's callback keeps its own context, so dismissing right
                            // after still lets its toast appear.
                            DeviceListDialogFragment.this.applySelection(position);
                            DeviceListDialogFragment.this.dismissAllowingStateLoss();
                        }
                    } else {
                        DeviceListDialogFragment.this.dismissAllowingStateLoss();
                        MessageDialog2.newInstance(null, DeviceListDialogFragment.this.getString(2131690043), false)
                                .show(DeviceListDialogFragment.this.requireFragmentManager(), null);
                    }
                }
            }
        }

        SpeakerManager.getShared()
                .execute(
                        new GetSettingsCommand(
                                this.deviceId,
                                new SelectCallback()));
        return false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // LoaderManager reuses loader id 0 across configuration changes, so a recreated fragment
        // gets the existing result instead of starting a new load.
        LoaderManager.getInstance(this)
                .initLoader(
                        0,
                        (Bundle) null,
                        (LoaderManager.LoaderCallbacks) (new LoaderManager.LoaderCallbacks() {
                            @Override
                            public void onLoadFinished(Loader loader, Object data) {
                                // Forwards the untyped interface method to the typed overload
                                // below.
                                this.onLoadFinished((Loader<List<Favorite>>) loader, (List<Favorite>) data);
                            }

                            public void onLoadFinished(Loader<List<Favorite>> loader, List<Favorite> data) {
                                Intrinsics.checkNotNullParameter(loader, "loader");
                                // Dismissed first, so the wait indicator goes away even when the
                                // load returned no data.
                                WaitDialog waitDialog = DeviceListDialogFragment.this.waitDialog;
                                if (waitDialog == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("waitDialogFragment");
                                }

                                waitDialog.dismiss();
                                if (DeviceListDialogFragment.this.adapter == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                }
                                // Cleared before refilling, so a redelivered result does not
                                // duplicate entries; null data leaves the list empty.
                                DeviceListDialogFragment.this.adapter.clear();
                                if (Objects.nonNull(data)) {
                                    if (DeviceListDialogFragment.this.adapter == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                    }
                                    DeviceListDialogFragment.this.adapter.addAll(data);
                                }

                                // The dialog is shown here only once the fragment is at least
                                // STARTED. A result that arrives earlier fills the adapter, so
                                // onStart then finds it non-empty and does not hide the dialog.
                                if (DeviceListDialogFragment.this.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                                    Dialog dialog = DeviceListDialogFragment.this.getDialog();
                                    if (Objects.nonNull(dialog)) {
                                        dialog.show();
                                    }
                                }
                            }

                            @Override
                            public Loader<List<Favorite>> onCreateLoader(int id, Bundle args) {
                                // Builds the loader for this fragment's device id; this runs only
                                // when no loader with id 0 exists yet.
                                final Context context = DeviceListDialogFragment.this.requireContext();
                                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                                if (DeviceListDialogFragment.this.deviceId == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("deviceId");
                                }
                                Loader loader = (Loader) (new FavoritesLoader(context, DeviceListDialogFragment.this.deviceId));
                                return (Loader<List<Favorite>>) loader;
                            }

                            @Override
                            public void onLoaderReset(final Loader loader) {
                                Intrinsics.checkNotNullParameter(loader, "loader");
                            }
                        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context the method returns before the adapter and wait dialog are set up.
        final Context context = this.getContext();
        if (Objects.isNull(context)) {
            return;
        }

        final Bundle arguments = this.getArguments();
        // Arguments are required; a fragment that was not built through the factory throws here.
        if (Objects.isNull(arguments)) {
            throw new IllegalArgumentException();
        }

        String id = arguments.getString("DeviceId", "");
        Intrinsics.checkNotNullExpressionValue(id, "args.getString(ARG_DEVICE_ID, \"\")");
        this.deviceId = id;
        // On recreation, restores the previously chosen position so that a pending confirmation
        // still writes it.
        if (Objects.nonNull(savedInstanceState)) {
            this.selectedPosition =
                    savedInstanceState.getInt(STATE_POSITION, -1);
        }

        // Style 1 is DialogFragment.STYLE_NO_TITLE, used with the default theme.
        this.setStyle(1, 0);
        this.adapter = new WriteListAdapter(context, false);
        // Looks for a wait dialog left in the child fragment manager by a previous instance, so
        // recreation does not stack a second one.
        Fragment fragment =
                this.getChildFragmentManager()
                        .findFragmentByTag(DIALOG_WAIT);

        this.waitDialog =
                fragment instanceof WaitDialog ? (WaitDialog) fragment : null;
        // Shown at creation and dismissed by onLoadFinished.
        if (Objects.isNull(this.waitDialog)) {
            fragment =
                    WaitDialog.newInstanceWithMessage(
                            false,
                            60_000L,
                            null,
                            "",
                            false);

            ((DialogFragment) fragment).show(this.getChildFragmentManager(), DIALOG_WAIT);
            Intrinsics.checkNotNullExpressionValue(fragment, "newInstance(false, 60_00…DIALOG)\n                }");
            this.waitDialog = (WaitDialog) fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // Resizes the dialog to its content view on every show, including the show after loading
        // finishes; nothing happens if that view is missing.
        dialog.setOnShowListener((dialogInterface) -> {
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            final View view = dialog.findViewById(android.R.id.content);
            if (Objects.nonNull(view)) {
                UiUtil.setDialogSize(dialog, view);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_devices, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it for the confirmation callback.
        outState.putInt("SelectedPosition", this.selectedPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        // Keeps the dialog hidden behind the wait dialog until the loader fills the list;
        // onLoadFinished shows it again.
        if (this.adapter.getCount() == 0) {
            final Dialog dialog = this.getDialog();
            if (Objects.nonNull(dialog)) {
                dialog.hide();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        final TextView title = view.findViewById(R.id.dialog_title);
        title.setText(this.getString(R.string.selection));
        view.findViewById(R.id.close_button).setOnClickListener(
                (v) -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    this.dismiss();
                });
        // The adapter created in onCreate backs the list, so loader results appear in it directly.
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        ((ListView) view.findViewById(R.id.devices_list))
                .setAdapter(this.adapter);

        ((ListView) view.findViewById(R.id.devices_list))
                .setOnItemClickListener(
                        (parent, v, position, id) -> {
                            // The tapped position goes to selectItem, and its settings callbacks
                            // decide when the list closes.
                            Intrinsics.checkNotNullParameter(this, "this$0");
                            if (this.selectItem(position)) {
                                this.dismiss();
                            }
                        });
    }
}
