/*
 * Shows a non-cancelable dialog that lists speaker devices and hands the chosen device back to the
 * host activity. newInstance stores the list. onCreateDialog binds the list to a
 * DeviceListAdapter, which reports picks through onAction. onAction then forwards the item to
 * applySpeakerDevice on one of two activity types, chosen by whether a target fragment was set.
 * The close button is the only exit wired here.
 */
package app.dialog;

import allplay.MediaItem;

import app.adapter.DeviceListAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDialog extends AlertButtonDialog implements  View.OnClickListener, DialogInterface.OnDismissListener, AbsListView.OnScrollListener, DeviceListAdapter.OnActionListener {

    /**
     * Static, so every instance shares it: each dialog shows the list most recently passed to
     * newInstance, and the list never goes into the arguments bundle, which stays empty.
     */
    private static List<MediaItem> devices = new ArrayList<>();
    private DeviceListAdapter adapter;

    public static DeviceListDialog newInstance(Fragment target, List<MediaItem> devices) {

        DeviceListDialog fragment = new DeviceListDialog();
        // With cancel turned off, Back and taps outside the dialog do not dismiss it, so the close
        // button handled in onClick is the way out.
        fragment.setCancelable(false);
        Bundle args = null;
        args = new Bundle();
        DeviceListDialog.devices = devices;
        fragment.setArguments(args);
        fragment.setTargetFragment(target, 0);
        return fragment;
    }

    @Override
    public void onAction(MediaItem item)
    {
        // The target fragment marks the host type: if it is set, the host is cast to
        // SpeakerSettingsActivity, otherwise to MainActivity. A host of the other type throws
        // ClassCastException at the cast.
        if(getTargetFragment() != null){
            SpeakerSettingsActivity activity = (SpeakerSettingsActivity) getActivity();
            activity.applySpeakerDevice(item);
        }else {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.applySpeakerDevice(item);
        }
    }

    @SuppressLint({"InflateParams"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Context context = getActivity();
        LayoutInflater builderInflater = LayoutInflater.from(context);
        View xmlView = builderInflater.inflate(R.layout.devices_list_dialog, null);

        ListView listView = xmlView.findViewById(R.id.list_items);
        // The adapter gets the static list itself. Registering this dialog makes row actions
        // arrive in onAction.
        adapter = new DeviceListAdapter(getActivity(), devices);
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        TextView btnClose = xmlView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        builder.setView(xmlView);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            default: break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
