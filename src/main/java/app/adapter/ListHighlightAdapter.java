/*
 * Renders SpeakerSettingData rows, each with a name, a speaker image, a position background and an
 * optional marker icon. A row whose section id equals selectedKey gets one marker, and a row
 * matching secondaryKey gets the other. The mode, set at construction or by setMode, decides
 * enabling and greying. The setters only store values, and visible rows change on the next getView
 * call.
 */
package app.adapter;

import com.zennolor.musiccontrol.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

import java.util.List;

import app.device.SpeakerManager;
import app.radio.status.FunctionStatus2;
import app.speaker.SpeakerSettingData;

public class ListHighlightAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Both colors are read from theme attributes once. Black is used when the theme lacks an
     * attribute.
     */
    private final int activeColor;
    private final int inactiveColor;
    private int mode;
    /**
     * Compared with each row's section id to choose the primary marker. In mode 1 it is also
     * compared with the row title to disable that row.
     */
    private String selectedKey;
    private String secondaryKey;

    public ListHighlightAdapter(@NonNull Context context, @LayoutRes int resource,
                                @NonNull List objects, int speakerSelectMode) {
        super(context, resource, objects);
        this.context = context;
        this.mode = speakerSelectMode;
        // The order in the attribute array sets the index: 0 is the active text color and 1 is the
        // muted one.
        TypedArray a = (context.obtainStyledAttributes(
                new int[] { R.attr.highlightActiveTextColor, R.attr.mutedTextColor }));
        activeColor = a.getColor(0, Color.BLACK);
        inactiveColor = a.getColor(1, Color.BLACK);
        // Returns the TypedArray for reuse, so it must not be read after this.
        a.recycle();
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        HighlightViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131493071, parent, false);
            holder = new HighlightViewHolder();
            holder.speakerImage = convertView.findViewById(2131296974);
            holder.textView = convertView.findViewById(2131297048);
            holder.iconView = convertView.findViewById(2131296673);
            holder.backgroundView = convertView.findViewById(2131296632);
            convertView.setTag(holder);
        }
        else {
            holder = (HighlightViewHolder) convertView.getTag();
        }

        // With an empty list, the view is returned without any content bound.
        if (getCount() == 0) {
            return convertView;
        }

        // Items must be SpeakerSettingData, and any other type throws ClassCastException here.
        SpeakerSettingData item = (SpeakerSettingData) getItem(position);
        if (item == null) {
            return convertView;
        }

        // The text color is set from the enabled state first and may be forced to muted below. For
        // example, every row in mode 2 ends up muted even though isEnabled returns true.
        boolean isEnabled = isEnabled(position);
        if (isEnabled) {
            holder.textView.setTextColor(activeColor);
        } else {
            holder.textView.setTextColor(inactiveColor);
        }

        // selectedKey wins when both keys equal the same id. A null key never matches, since
        // equals(null) is false.
        if (item.getSection().getId().equals(selectedKey)) {
            holder.iconView.setImageResource(2131231080);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else if (item.getSection().getId().equals(secondaryKey)) {
            holder.iconView.setImageResource(2131231081);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
            // GONE is set explicitly so a recycled row does not keep the previous row's marker.
            holder.iconView.setVisibility(View.GONE);
        }

        Boolean disableUnsupported = false;
        // Looked up by section id. A null result greys the row in modes 0 and 1.
        FunctionStatus2 status = SpeakerManager.getInstance().getDeviceByName(item.getSection().getId());
        // Modes 0 and 1 grey out speakers without LR support; mode 2 greys out every row.
        switch (mode) {
            case 0 :
            case 1 :
                if (status == null ||
                        (!status.getIsFunctionLrMonoSetting() && !status.getIsFunctionLrSetting())) {
                    disableUnsupported = true;
                }
                break;
            case 2 :
                disableUnsupported = true;
                break;
        }
        if (disableUnsupported) {
            holder.textView.setTextColor(inactiveColor);
        }

        holder.textView.setText(item.getSection().getName());
        holder.speakerImage.setPlayerId(item.getSection().getId());
        // The background comes from the icon resource of the row's position.
        holder.backgroundView.setBackgroundResource(item.getPosition().iconRes);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only mode 1 disables a row. It compares the item title, not the section id, with
        // selectedKey, and a null selectedKey leaves every row enabled.
        if (mode == 1) {
            return !((SpeakerSettingData)getItem(position)).getTitle().equals(selectedKey);
        } else {
            return true;
        }
    }

    /**
     * Caches the row's views in its tag for reuse.
     */
    private static class HighlightViewHolder {
        AllPlaySpeakerImageView speakerImage;
        TextView textView;
        ImageView iconView;
        View backgroundView;
    }

}
