/*
 * Binds MediaItem devices to list_network_device rows that show each device's name and the status
 * SpeakerManager reports for its id. Row views are cached in a DeviceRowHolder kept as the row
 * tag. A tap on a row's action view goes through an ActionClickListener to whatever
 * OnActionListener is set at tap time. Rows themselves are never enabled, so the action view is
 * the only way to interact with a row.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.MarqueeTextView;

import java.util.List;

import app.device.SpeakerManager;
import allplay.MediaItem;

public class DeviceListAdapter extends ArrayAdapter<MediaItem> {
    /**
     * Clicks are ignored while this is null.
     */
    private OnActionListener listener;
    private LayoutInflater inflater;
    /**
     * Resolved from the theme once in the constructor, falling back to black when the attribute is
     * missing.
     */
    private final int availableColor;
    private final int unavailableColor;

    private static class DeviceRowHolder {
        MarqueeTextView titleView;
        TextView statusView;
        TextView actionView;
        ImageView iconView;
    }

    public interface OnActionListener {
        void onAction(MediaItem device);
    }

    /**
     * Holds the device bound at getView time but reads the adapter's listener on each click, so a
     * listener set later still applies to rows already shown.
     */
    private class ActionClickListener implements View.OnClickListener {
        private MediaItem device;

        public ActionClickListener(MediaItem device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAction(device);
            }
        }
    }

    public DeviceListAdapter(Context context, List<MediaItem> devices) {
        super(context, R.layout.list_network_device, devices);
        listener = null;
        inflater = LayoutInflater.from(context);
        TypedArray typedArray = context.obtainStyledAttributes(
                new int[]{R.attr.colorActiveText, R.attr.colorInactiveText});
        availableColor = typedArray.getColor(0, Color.BLACK);
        unavailableColor = typedArray.getColor(1, Color.BLACK);
        typedArray.recycle();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        DeviceRowHolder rowHolder;
        View deviceRowView;
        // New rows are inflated without attaching to the parent, and their child lookups are
        // cached in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            deviceRowView = inflater.inflate(R.layout.list_network_device, parent, false);
            rowHolder = new DeviceRowHolder();
            rowHolder.titleView = deviceRowView.findViewById(2131297092);
            rowHolder.statusView = deviceRowView.findViewById(R.id.txt_status);
            rowHolder.actionView = deviceRowView.findViewById(2131296440);
            rowHolder.iconView = deviceRowView.findViewById(R.id.img_action);
            deviceRowView.setTag(rowHolder);
        } else {
            deviceRowView = convertView;
            rowHolder = (DeviceRowHolder)deviceRowView.getTag();
        }
        MediaItem device = getItem(position);
        rowHolder.titleView.setText(device.getName());
        // Replaced on every bind because a recycled row may have shown another device.
        rowHolder.actionView.setOnClickListener(new ActionClickListener(device));
        SpeakerManager.RecordingStatus recordingStatus =
                SpeakerManager.getInstance().getRecordingStatus(device.getId());
        // Only RECORDING and BATTERY_POWERED pick a status string; other statuses leave the id at
        // 0.
        int statusTextResId = 0;
        switch (recordingStatus) {
            case RECORDING:
                statusTextResId = R.string.diga_type_recording;
                break;
            case BATTERY_POWERED:
                statusTextResId = R.string.diga_battery_description;
                break;
            default:
                break;
        }
        // An available device hides the status and enables the action in the active color; any
        // other status shows the status text and icon and disables the action in the inactive
        // color.
        if (recordingStatus == SpeakerManager.RecordingStatus.AVAILABLE) {
            rowHolder.statusView.setVisibility(View.GONE);
            rowHolder.actionView.setVisibility(View.VISIBLE);
            rowHolder.actionView.setEnabled(true);
            rowHolder.actionView.setTextColor(availableColor);
            rowHolder.iconView.setVisibility(View.INVISIBLE);
        } else {
            rowHolder.statusView.setText(statusTextResId);
            rowHolder.statusView.setVisibility(View.VISIBLE);
            rowHolder.actionView.setEnabled(false);
            rowHolder.actionView.setTextColor(unavailableColor);
            rowHolder.iconView.setVisibility(View.VISIBLE);
        }
        return deviceRowView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
