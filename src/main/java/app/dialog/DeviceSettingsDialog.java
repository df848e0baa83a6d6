/*
 * Frameless settings dialog with a close button, a checkbox for the termination-notice preference
 * and a help link. It stays open only while one of the current devices contains a speaker of one
 * of three specific models. It observes the device list from the DeviceManager, checks each update
 * in onDevicesChanged, and dismisses itself when nothing matches. A SelectionListener found at
 * attach time receives the dialog's tag on every dismissal, whatever caused it. Window width
 * depends on screen size and orientation, and show and dismiss use commits that tolerate state
 * loss.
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
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.avc.diga.musicstreaming.R;
import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import app.fragments.BaseDialogFragment;
import app.fragments.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceManager;
import app.device.SpeakerManager;
import app.device.SpeakerManager.SpeakerModel;

public final class DeviceSettingsDialog extends BaseDialogFragment {

    public static final Companion Companion = new Companion();
    private SelectionListener listener;

    public static final DeviceSettingsDialog newInstance() {
        return Companion.create();
    }

    @Override
    public void onReady() {
        super.onReady();
        this.observeDevices();
    }

    /**
     * Observes with this dialog as the lifecycle owner, so LiveData stops delivering updates once
     * the dialog is destroyed. It returns silently when getDeviceManager gives null, and it is
     * called from both onAttach and onReady.
     */
    private final void observeDevices() {
        DeviceManager deviceManager = getDeviceManager();
        if (deviceManager == null) {
            return;
        }

        final DeviceSettingsDialog dialog = this;
        deviceManager.getAllPlayDevices().observe(this, devices -> {
            onDevicesChanged(dialog, devices);
        });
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
        // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so a small screen
        // gets a full-width window as tall as its content.
        if (!UiUtil.isLargeScreen(context)) {
            window.setLayout(-1, -2);
            return;
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Integer orientation = configuration == null ? null : configuration.orientation;

        // Configuration orientation 1 is portrait and 2 is landscape. On a large screen only
        // landscape also wraps the width; portrait and any other value keep full width.
        if (orientation == null || orientation != 1) {
            if (orientation == null || orientation != 2) {
                window.setLayout(-1, -2);
            } else {
                window.setLayout(-2, -2);
            }
        } else {
            window.setLayout(-1, -2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment fragment = getTargetFragment();
        Fragment fragment2 = getParentFragment();

        // Looks for the listener on the target fragment, then the parent fragment, then the
        // context. If none implements SelectionListener, the field stays null and dismissals
        // report nothing.
        listener =
                (SelectionListener)
                        (fragment instanceof SelectionListener
                                ? fragment
                                : (fragment2 instanceof SelectionListener
                                ? fragment2
                                : (context instanceof SelectionListener
                                ? context
                                : null)));

        observeDevices();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SpeakerMenuTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_device_settings, container, false);
    }

    @Override

    public void onDetach() {
        super.onDetach();
        // Clearing the listener here means a dismissal after detach reports to nobody.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        SelectionListener listener = this.listener;
        if (listener != null) {
            // The listener receives the tag that was passed to show, so callers identify this
            // dialog by that tag.
            listener.onSelected(getTag());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button close = view.findViewById(R.id.device_settings_close);
        CheckBox callCheckbox = view.findViewById(R.id.check_speaker_on_hold);
        TextView helpLink = view.findViewById(R.id.BluetoothDisconnect_HelpLink);

        final DeviceSettingsDialog dialog = this;
        close.setOnClickListener(v -> {
            onCloseClick(dialog, v);
        });

        // The checkbox starts from the stored preference, and onToggleChanged writes every change
        // back.
        callCheckbox.setChecked(PrefUtil.shouldShowAogTerminationNotice());
        callCheckbox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            onToggleChanged(dialog, buttonView, isChecked);
        }));

        helpLink.setOnClickListener(v -> {
            onHelpLinkClick(dialog, v);
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss();
    }

    public static final class Companion {
        private Companion() { }

        public final DeviceSettingsDialog create() {
            return new DeviceSettingsDialog();
        }
    }

    private static void onDevicesChanged(DeviceSettingsDialog dialog, List<AllPlayDevice> devices) {
        List<String> hcs = new ArrayList<>();

        SpeakerManager speakerManager = SpeakerManager.COMPANION.getInstance();
        hcs.clear();

        // A null list is treated like an empty one and dismisses the dialog. Null speaker groups,
        // null player lists and players without a model name are skipped.
        if (devices != null) {
            // Collect the HC2000, HC2020 and HC2040 models among the devices' speakers
            for (AllPlayDevice next : devices) {
                SpeakerGroup speakerGroup = next.getSpeakerGroup();
                if (speakerGroup == null)
                    continue;

                List<MediaItem> mediaItems = speakerGroup.getPlayers();
                if (mediaItems == null)
                    continue;

                for (MediaItem next2 : mediaItems) {
                    String model = next2 == null ? null : next2.getModelName();
                    if (model == null)
                        continue;
                    if(
                            (speakerManager.getModel(model) == SpeakerModel.HC2000) ||
                            (speakerManager.getModel(model) == SpeakerModel.HC2020) ||
                            (speakerManager.getModel(model) == SpeakerModel.HC2040)
                    ) {
                        hcs.add(model);
                    }
                }
            }
        }

        // Example: if two devices have players that all map to other models, the list stays empty
        // and the dialog closes. A single matching player on any device keeps it open.
        if (hcs.isEmpty()){
            dialog.dismissAllowingStateLoss();
        }
    }

    private static void onCloseClick(DeviceSettingsDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    private static void onToggleChanged(DeviceSettingsDialog dialog, CompoundButton buttonView, boolean isChecked) {
        PrefUtil.setAogTerminationNotice(isChecked);
        // Unchecking saves false and shows a long toast; checking only saves.
        if(!isChecked) {
            ToastHelper.getInstance().showToast(dialog.getActivity(), R.string.bt_disconnection_switch_to_speaker3, Toast.LENGTH_LONG);
        }
    }

    private static void onHelpLinkClick(DeviceSettingsDialog dialog, View view) {
        // UiUtil.isJapaneseLocale() decides which support page opens. The VIEW intent goes to
        // whatever activity handles that URI.
        Uri uri = UiUtil.isJapaneseLocale() ? Uri.parse("https://support.audio.example/jp/faq/sc_hc2000/vc.html") : Uri.parse("https://support.audio.example/global/faq/hc2020_2040/vc.html");

        dialog.startActivity(new Intent("android.intent.action.VIEW", uri));
    }
}
