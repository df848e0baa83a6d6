/*
 * Shows a frameless dialog about GA1 speakers, with a link to an FAQ web page, a close button and
 * a checkbox bound to a stored preference. It observes the device manager's AllPlayDevice list and
 * rebuilds gaDevices on each update, closing itself once no player in any group maps to the GA1
 * model. On every dismissal it tells the listener found in onAttach, passing the fragment's tag.
 * show and dismiss tolerate state loss, and the window is sized from the screen class and
 * orientation.
 */
package app.dialog;

import allplay.MediaItem;
import allplay.SpeakerGroup;

import R.PrefUtil;
import R.UiUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.device.DeviceManager;
import app.device.SpeakerManager;
import app.fragments.BaseDialogFragment;
import app.fragments.SelectionListener;

import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public final class FaqDialog extends BaseDialogFragment {

    public static final Companion COMPANION = new Companion();

    /**
     * Resolved in onAttach and cleared in onDetach; while it is null, dismissals are not reported.
     */
    private SelectionListener listener;
    /**
     * Player names from the latest device update whose model is GA1. A name appears twice if it
     * occurs in two groups.
     */
    private final List<String> gaDevices = new ArrayList<>();

    public static final FaqDialog newInstance() {
        return COMPANION.create();
    }

    // Collects the GA1 speakers among the devices; the dialog closes when there are none.
    private void onDevicesChanged(List<AllPlayDevice> devices) {
        SpeakerManager manager = SpeakerManager.COMPANION.getInstance();
        // Clearing first makes each update replace the previous result rather than extend it.
        gaDevices.clear();
        if (devices != null) {
            for (AllPlayDevice device : devices) {
                SpeakerGroup group = device.getSpeakerGroup();
                if (group == null) {
                    continue;
                }
                List<MediaItem> items = group.getPlayers();
                if (items == null) {
                    continue;
                }
                for (MediaItem item : items) {
                    // The player's name is the key passed to SpeakerManager.getModel; a null item
                    // or a null name is skipped.
                    String model = item == null ? null : item.getName();
                    if (model == null || manager.getModel(model) != SpeakerManager.SpeakerModel.GA1) {
                        continue;
                    }
                    gaDevices.add(model);
                }
            }
        }
        // A null or empty device list also ends here, so the dialog closes on the first update
        // that reports no GA1 player.
        if (gaDevices.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        // onAttach also calls observeDevices. If getDeviceManager returned null at that point,
        // this is the call that subscribes.
        observeDevices();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        if (context == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Only a large screen in landscape wraps the width. Every other case stretches to full
        // width, and the height always wraps the content.
        if (UiUtil.isLargeScreen(context)) {
            Configuration configuration = getResources().getConfiguration();
            Integer orientation = configuration == null ? null : configuration.orientation;
            if (orientation != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        // Lookup order is target fragment, then parent fragment, then host context.
        if (target instanceof SelectionListener) {
            listener = (SelectionListener) target;
        } else if (parent instanceof SelectionListener) {
            listener = (SelectionListener) parent;
        } else if (context instanceof SelectionListener) {
            listener = (SelectionListener) context;
        } else {
            listener = null;
        }
        observeDevices();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 2131755220);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492988, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        SelectionListener listener = this.listener;
        if (listener != null) {
            // Runs on every dismissal path, including the close button and an update with no GA1
            // player, and passes the tag given to show.
            listener.onSelected(getTag());
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Button faqButton = v.findViewById(2131297156);
        Button closeButton = v.findViewById(2131296494);
        CheckBox checkBox = v.findViewById(2131296928);
        faqButton.setOnClickListener(view -> onFaqClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        // The checked state is set before the listener is attached, so this initial value does not
        // write the preference or show the toast.
        checkBox.setChecked(PrefUtil.shouldShowHomeControlRegister());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing the dialog after the host has saved its
        // state does not throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    private void observeDevices() {
        DeviceManager dm = getDeviceManager();
        if (dm == null) {
            return;
        }
        // Observation is tied to this fragment as the lifecycle owner.
        dm.getAllPlayDevices().observe(this, devices -> onDevicesChanged(devices));
    }

    private void onFaqClick(View v) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://support.vendor.example/support/audio/mini/faq/sc_ga1/sunset.html")
        );
        startActivity(intent);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is saved at once; only unchecking also shows a long toast.
        PrefUtil.setHomeControlRegister(isChecked);
        if (!isChecked) {
            ToastHelper manager = ToastHelper.getInstance();
            manager.showToast(getActivity(), 2131690321, Toast.LENGTH_LONG);
        }
    }

    public static final class Companion {

        private Companion() {}

        public final FaqDialog create() {
            return new FaqDialog();
        }
    }
}
