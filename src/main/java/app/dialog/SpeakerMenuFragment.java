/*
 * Full-screen menu of input buttons that passes the chosen input to the activity-scoped
 * PlayerViewModel and then closes. onCreate applies the frameless style, and onCreateView inflates
 * the layout. onActivityCreated fetches the view model and wires each button, so the view model
 * must be fetched before any button is clicked. Each input button sends its own fixed number from
 * 0 to 5 through setInputLevel, and the close button only dismisses.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.devices.PlayerViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.musiccontrol.R;

import java.util.Objects;

public final class SpeakerMenuFragment extends DialogFragment {
    /**
     * Single factory; the static newInstance delegates to it.
     */
    public static final Factory FACTORY = new Factory(null);
    private PlayerViewModel viewModel;

    public static final SpeakerMenuFragment newInstance() {
        return FACTORY.newInstance();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = this.getActivity();
        // With no activity the field stays unset, and any input button then throws when clicked.
        if (Objects.nonNull(activity)) {
            // Scoped to the activity, so this menu shares the view model instance with other users
            // in that activity.
            ViewModel viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "of(activity).get(Speaker…enuViewModel::class.java)");
            this.viewModel = (PlayerViewModel) viewModel;
        }

        final View rootView = this.getView();
        if (Objects.isNull(rootView)) {
            return;
        }

        // button_pc sends 0, and each later listener sends the next number, ending with 5 for
        // button_dlna.
        rootView.findViewById(R.id.button_pc).setOnClickListener(v -> {
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            this.viewModel.setInputLevel(0);
            this.dismiss();
        });
        rootView.findViewById(R.id.button_usb).setOnClickListener(v -> {
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            this.viewModel.setInputLevel(1);
            this.dismiss();
        });
        rootView.findViewById(R.id.button_bluetooth).setOnClickListener(v -> {
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            this.viewModel.setInputLevel(2);
            this.dismiss();
        });
        rootView.findViewById(R.id.button_airplay).setOnClickListener(v -> {
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            this.viewModel.setInputLevel(3);
            this.dismiss();
        });
        rootView.findViewById(R.id.button_spotify).setOnClickListener(v -> {
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            this.viewModel.setInputLevel(4);
            this.dismiss();
        });
        rootView.findViewById(R.id.button_dlna).setOnClickListener(v -> {
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            this.viewModel.setInputLevel(5);
            this.dismiss();
        });
        rootView.findViewById(R.id.close_button).setOnClickListener(v -> {
            this.dismiss();
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates with the fragment's own inflater rather than the parameter; attachToRoot is
        // false because the framework attaches the view.
        final View rootView =
                this.getLayoutInflater()
                        .inflate(R.layout.fragment_speaker_menu, container, false);
        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME, combined with the fullscreen dialog theme.
        this.setStyle(2, R.style.DialogStyle_Fullscreen);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Creates the dialog for selecting the input.
         */
        public final SpeakerMenuFragment newInstance() {
            SpeakerMenuFragment fragment = new SpeakerMenuFragment();
            // Cancelable, so the menu can be closed without choosing an input.
            fragment.setCancelable(true);
            return fragment;
        }

        public /* synthetic */ Factory(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
