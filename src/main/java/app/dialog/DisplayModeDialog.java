/*
 * Offers three display dimmer choices and applies the one picked through the activity's shared
 * PlayerViewModel. onCreate sets a frameless style, onCreateView inflates the layout, and
 * onActivityCreated fetches the view model and wires the buttons. Each choice passes the ordinal
 * of a TechnicsExtendedMenuCapability.DimmerMode constant to setDelay and then dismisses; Close
 * only dismisses.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.musiccontrol.R;

import app.devices.PlayerViewModel;
import app.radio.status.TechnicsExtendedMenuCapability;

public final class DisplayModeDialog extends DialogFragment {
    public static final Factory factory = new Factory(null);

    /**
     * Set in onActivityCreated. It is scoped to the activity, so it is the same instance that the
     * activity's other fragments get.
     */
    private PlayerViewModel viewModel;

    public static final DisplayModeDialog newInstance() {
        return factory.newInstance();
    }

    /**
     * If viewModel was never set, for example because there was no activity, reading it throws
     * UninitializedPropertyAccessException before anything is sent.
     */
    private static final void selectBright(DisplayModeDialog displayModeDialog, View view) {
        Intrinsics.checkNotNullParameter(displayModeDialog, "this$0");
        PlayerViewModel playerViewModel = displayModeDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        // The value sent is the enum's ordinal, so reordering the DimmerMode constants changes
        // what each button sends.
        playerViewModel.setDelay(TechnicsExtendedMenuCapability.DimmerMode.BRIGHT.ordinal());
        displayModeDialog.dismiss();
    }

    /**
     * Same steps as selectBright, but sends the DARK ordinal.
     */
    private static final void selectDark(DisplayModeDialog displayModeDialog, View view) {
        Intrinsics.checkNotNullParameter(displayModeDialog, "this$0");
        PlayerViewModel playerViewModel = displayModeDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setDelay(TechnicsExtendedMenuCapability.DimmerMode.DARK.ordinal());
        displayModeDialog.dismiss();
    }

    /**
     * Same steps again, with the DISPLAY_OFF ordinal.
     */
    private static final void selectDisplayOff(DisplayModeDialog displayModeDialog, View view) {
        Intrinsics.checkNotNullParameter(displayModeDialog, "this$0");
        PlayerViewModel playerViewModel = displayModeDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setDelay(TechnicsExtendedMenuCapability.DimmerMode.DISPLAY_OFF.ordinal());
        displayModeDialog.dismiss();
    }

    /**
     * Closes without touching the view model.
     */
    private static final void onCloseClick(DisplayModeDialog displayModeDialog, View view) {
        Intrinsics.checkNotNullParameter(displayModeDialog, "this$0");
        displayModeDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity rather than to this dialog, so the dialog writes to the view
            // model that the activity and its other fragments share.
            ViewModel viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "of(activity).get(Speaker\u2026enuViewModel::class.java)");
            this.viewModel = (PlayerViewModel) viewModel;
        }
        // Listeners are attached only after the view exists. The view model is set just above, so
        // the handlers can use it.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.mode_bright).setOnClickListener(clicked -> selectBright(this, clicked));
            view.findViewById(R.id.mode_dark).setOnClickListener(clicked -> selectDark(this, clicked));
            view.findViewById(R.id.display_off).setOnClickListener(clicked -> selectDisplayOff(this, clicked));
            view.findViewById(R.id.button_close).setOnClickListener(clicked -> onCloseClick(this, clicked));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 2 is DialogFragment.STYLE_NO_FRAME. It has to be set in onCreate, before the
        // dialog is built, to take effect.
        setStyle(2, R.style.AppThemeSpeakerMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return getLayoutInflater().inflate(R.layout.fragment_display_mode, viewGroup, false);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DisplayModeDialog newInstance() {
            DisplayModeDialog displayModeDialog = new DisplayModeDialog();
            // The dialog carries no arguments and can be closed by a back press or an outside
            // touch.
            displayModeDialog.setCancelable(true);
            return displayModeDialog;
        }

        private Factory() {
        }
    }
}
