/*
 * Presents three options, whose labels come from string resource ids passed in, plus a cancel
 * button. Picking option n passes n (0, 1 or 2) to setInputSelect on the activity-scoped
 * PlayerViewModel and closes the dialog. The factory stores the id array as arguments, and
 * onCreateView inflates the frameless layout. onActivityCreated, which runs after the view exists,
 * fetches the shared view model and binds the labels and click handlers. The view model is the
 * only link to the rest of the app, so the choice reaches other fragments of the same activity
 * through it.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.devices.PlayerViewModel;
import kotlin.collections.ArraysKt;

public final class ResourceChoiceDialog extends DialogFragment {

    /**
     * This field stays null if no activity was attached when onActivityCreated ran.
     */
    private PlayerViewModel viewModel;

    /**
     * The single factory instance; its constructor is private, so this is the only one.
     */
    public static final ResourceChoiceDialogFactory factory = new ResourceChoiceDialogFactory();

    public static final class ResourceChoiceDialogFactory {
        private ResourceChoiceDialogFactory() {
        }

        public final ResourceChoiceDialog create(@NonNull int[] valueResources) {
            Intrinsics.checkNotNullParameter(valueResources, "valueResources");
            ResourceChoiceDialog dialog = new ResourceChoiceDialog();
            dialog.setCancelable(true);
            Bundle args = new Bundle();
            // Storing the array in the arguments lets it survive fragment recreation.
            args.putIntArray("ValueResources", valueResources);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public static final ResourceChoiceDialog newInstance(@NonNull int[] valueResources) {
        return factory.create(valueResources);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // An activity-scoped provider returns the same instance to every fragment of that
            // activity.
            ViewModel vm = ViewModelProviders.of(activity).get(PlayerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(vm, "of(activity).get(Speaker…enuViewModel::class.java)");
            this.viewModel = (PlayerViewModel) vm;
        }

        View root = getView();
        // Without a view there is nothing to bind, so labels and handlers stay unset.
        if (root == null) return;
        Bundle args = getArguments();
        int[] valueResources = (args == null) ? null : args.getIntArray("ValueResources");

        TextView view = root.findViewById(2131296591);
        // A missing array, or one shorter than three entries, falls back to id 0. getText with a
        // default then returns "", so the label is empty.
        view.setText(getResources().getText(
                (valueResources == null) ? 0 : ((ArraysKt.getOrNull(valueResources, 0) == null) ? 0 : ArraysKt.getOrNull(valueResources, 0)),
                ""));
        view.setOnClickListener(v -> onFirstOptionClicked(ResourceChoiceDialog.this, v));

        view = root.findViewById(2131296593);
        view.setText(getResources().getText(
                (valueResources == null) ? 0 : ((ArraysKt.getOrNull(valueResources, 1) == null) ? 0 : ArraysKt.getOrNull(valueResources, 1)),
                ""));
        view.setOnClickListener(v -> onSecondOptionClicked(ResourceChoiceDialog.this, v));

        view = root.findViewById(2131296592);
        view.setText(getResources().getText(
                (valueResources == null) ? 0 : ((ArraysKt.getOrNull(valueResources, 2) == null) ? 0 : ArraysKt.getOrNull(valueResources, 2)),
                ""));
        view.setOnClickListener(v -> onThirdOptionClicked(ResourceChoiceDialog.this, v));

        view = root.findViewById(2131296442);
        view.setOnClickListener(v -> onCancelClicked(ResourceChoiceDialog.this, v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the frameless style together with the given theme resource.
        setStyle(DialogFragment.STYLE_NO_FRAME, 2131755220);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return getLayoutInflater().inflate(2131492966, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    private static final void onFirstOptionClicked(ResourceChoiceDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        // If the view model was never obtained, this throws rather than calling through null.
        if (thiz.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Index 0 pairs with the label built from valueResources[0]; the other handlers pass 1 and
        // 2 for the next two labels.
        thiz.viewModel.setInputSelect(0);
        thiz.dismiss();
    }

    private static final void onSecondOptionClicked(ResourceChoiceDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        if (thiz.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        thiz.viewModel.setInputSelect(1);
        thiz.dismiss();
    }

    private static final void onThirdOptionClicked(ResourceChoiceDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        if (thiz.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        thiz.viewModel.setInputSelect(2);
        thiz.dismiss();
    }

    /**
     * Cancel closes without touching the view model, so it also works when viewModel is unset.
     */
    private static final void onCancelClicked(ResourceChoiceDialog thiz, View v) {
        Intrinsics.checkNotNullParameter(thiz, "this$0");
        thiz.dismiss();
    }
}
