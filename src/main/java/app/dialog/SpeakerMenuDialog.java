/*
 * Offers seven bass levels, 0 through 6, and a close button, and applies the chosen level through
 * the activity's shared PlayerViewModel. onCreate sets a frameless style, onCreateView inflates
 * dialog_speaker_menu, and onActivityCreated fetches the view model and wires each option view to
 * a handler. Every handler passes its own fixed number to setBassLevel and then dismisses, so one
 * tap applies one level and closes the menu.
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

public final class SpeakerMenuDialog extends DialogFragment {
    public static final Factory factory = new Factory(null);

    /**
     * Fetched in onActivityCreated from the activity's ViewModelProvider, so the level is written
     * to the instance that the activity and its other fragments share.
     */
    private PlayerViewModel viewModel;

    /**
     * option0 sends level 0. If viewModel has not been set, because onActivityCreated has not run
     * or there was no activity, reading it throws UninitializedPropertyAccessException and nothing
     * is sent.
     */
    private static final void selectOption0(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(0);
        speakerMenuDialog.dismiss();
    }

    /**
     * option1 sends level 1. The dismiss runs only after setBassLevel returns.
     */
    private static final void selectOption1(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(1);
        speakerMenuDialog.dismiss();
    }

    /**
     * option2 sends level 2, by the same steps.
     */
    private static final void selectOption2(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(2);
        speakerMenuDialog.dismiss();
    }

    /**
     * option3 sends level 3, by the same steps.
     */
    private static final void selectOption3(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(3);
        speakerMenuDialog.dismiss();
    }

    /**
     * option4 sends level 4, by the same steps.
     */
    private static final void selectOption4(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(4);
        speakerMenuDialog.dismiss();
    }

    /**
     * option5 sends level 5, by the same steps.
     */
    private static final void selectOption5(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(5);
        speakerMenuDialog.dismiss();
    }

    /**
     * option6 sends the highest level, 6.
     */
    private static final void selectOption6(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        PlayerViewModel playerViewModel = speakerMenuDialog.viewModel;
        if (playerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            playerViewModel = null;
        }
        playerViewModel.setBassLevel(6);
        speakerMenuDialog.dismiss();
    }

    /**
     * Closes without touching the view model, so the current level stays as it was.
     */
    private static final void onCloseClick(SpeakerMenuDialog speakerMenuDialog, View view) {
        Intrinsics.checkNotNullParameter(speakerMenuDialog, "this$0");
        speakerMenuDialog.dismiss();
    }

    /**
     * Shortcut to the factory, so callers need not go through the field.
     */
    public static final SpeakerMenuDialog newInstance() {
        return factory.newInstance();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity rather than to this dialog, so a new dialog does not get a
            // fresh view model.
            ViewModel viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "of(activity).get(Speaker\u2026enuViewModel::class.java)");
            this.viewModel = (PlayerViewModel) viewModel;
        }
        View view = getView();
        // Each view id is wired to the handler with the matching number, for example option3 to
        // level 3. Ids and levels must stay paired when the layout changes.
        if (view != null) {
            view.findViewById(R.id.option0).setOnClickListener(clicked -> selectOption0(this, clicked));
            view.findViewById(R.id.option1).setOnClickListener(clicked -> selectOption1(this, clicked));
            view.findViewById(R.id.option2).setOnClickListener(clicked -> selectOption2(this, clicked));
            view.findViewById(R.id.option3).setOnClickListener(clicked -> selectOption3(this, clicked));
            view.findViewById(R.id.option4).setOnClickListener(clicked -> selectOption4(this, clicked));
            view.findViewById(R.id.option5).setOnClickListener(clicked -> selectOption5(this, clicked));
            view.findViewById(R.id.option6).setOnClickListener(clicked -> selectOption6(this, clicked));
            view.findViewById(R.id.button_close).setOnClickListener(clicked -> onCloseClick(this, clicked));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 2 is DialogFragment.STYLE_NO_FRAME. It has to be set here, before the dialog is
        // created, for the custom theme to apply.
        setStyle(2, R.style.AppThemeSpeakerMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without attaching to the container; the DialogFragment places the returned view
        // into its dialog.
        return getLayoutInflater().inflate(R.layout.dialog_speaker_menu, viewGroup, false);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SpeakerMenuDialog newInstance() {
            SpeakerMenuDialog speakerMenuDialog = new SpeakerMenuDialog();
            // Cancelable, so a back press or an outside touch closes the menu without a choice.
            speakerMenuDialog.setCancelable(true);
            return speakerMenuDialog;
        }

        private Factory() {
        }
    }
}
