/*
 * Offers three fixed choices plus a cancel button. Each choice calls setChannelVolume on the
 * activity-scoped PlayerViewModel and closes the dialog. The factory needs no arguments, since the
 * labels come from the layout itself. onActivityCreated fetches the view model and wires the four
 * buttons once the view exists. The values count down: the first option sends 2, the second 1 and
 * the third 0.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.devices.PlayerViewModel;

public final class ThreeOptionDialog extends DialogFragment {

    private PlayerViewModel viewModel;

    /**
     * The single factory instance; its private constructor prevents others.
     */
    public static final ThreeOptionDialogFactory factory = new ThreeOptionDialogFactory();

    public static final class ThreeOptionDialogFactory {
        private ThreeOptionDialogFactory() {
        }

        public final ThreeOptionDialog create() {
            ThreeOptionDialog dialog = new ThreeOptionDialog();
            dialog.setCancelable(true);
            return dialog;
        }
    }

    public static final ThreeOptionDialog newInstance() {
        return factory.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The activity scope shares this view model with the activity's other fragments.
            ViewModel vm = ViewModelProviders.of(activity).get(PlayerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(vm, "of(activity).get(Speaker…enuViewModel::class.java)");
            this.viewModel = (PlayerViewModel) vm;
        }

        View root = getView();
        // Without a view, no buttons are wired.
        if (root == null) return;

        View view = root.findViewById(2131296583);
        view.setOnClickListener(v -> onFirstOptionClicked(ThreeOptionDialog.this, v));

        view = root.findViewById(2131296585);
        view.setOnClickListener(v -> onSecondOptionClicked(ThreeOptionDialog.this, v));

        view = root.findViewById(2131296584);
        view.setOnClickListener(v -> onThirdOptionClicked(ThreeOptionDialog.this, v));

        view = root.findViewById(2131296442);
        view.setOnClickListener(v -> onCancelClicked(ThreeOptionDialog.this, v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same frameless style and theme as the other option dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, 2131755220);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout is inflated unattached, because the dialog fragment attaches it.
        return getLayoutInflater().inflate(2131492967, container, false);
    }

    private static final void onFirstOptionClicked(ThreeOptionDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        // Throws if the view model was never obtained, for example when no activity was attached.
        if (thiz.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        thiz.viewModel.setChannelVolume(2);
        thiz.dismiss();

    }

    private static final void onSecondOptionClicked(ThreeOptionDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        if (thiz.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        thiz.viewModel.setChannelVolume(1);
        thiz.dismiss();
    }

    private static final void onThirdOptionClicked(ThreeOptionDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        if (thiz.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        thiz.viewModel.setChannelVolume(0);
        thiz.dismiss();
    }

    /**
     * Cancel closes without changing the volume and does not need the view model.
     */
    private static final void onCancelClicked(ThreeOptionDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        thiz.dismiss();
    }
}
