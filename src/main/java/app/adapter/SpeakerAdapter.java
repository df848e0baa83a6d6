/*
 * Shows McuDevice speakers, each with a name, a speaker image keyed by identifier, and the model
 * name SpeakerManager gives for that identifier. A colored flag switches rows to the application's
 * overlay text color and icon color filter. Each row is built for one flag value and rebuilt, not
 * restyled, when the flag changes.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

import app.device.SpeakerManager;

/**
 * Lists speakers with their model names taken from the SpeakerManager.
 */
public class SpeakerAdapter extends ArrayAdapter<McuDevice> {

    /**
     * Copied into each holder when its row is created, so getView can spot rows built for the
     * other style.
     */
    private boolean colored;

    public SpeakerAdapter(Context context) {
        // Resource id 0 is passed because rows are inflated in createRow.
        super(context, 0 /* always use our view */);
    }

    private View createRow(SpeakerViewHolder holder) {
        holder.colored = colored;
        View view = View.inflate(getContext(), 2131492920, null);
        holder.speakerImage = view.findViewById(2131296664);
        holder.nameView = view.findViewById(2131297075);
        holder.subtitleView = view.findViewById(2131296759);
        holder.iconView = view.findViewById(2131296772);

        // Uncolored rows keep the layout's default colors, and colored styling is applied only
        // here.
        if (holder.colored) {
            holder.nameView.setTextColor(PmsApplication.getOverlayColor());
            holder.subtitleView.setTextColor(PmsApplication.getOverlayColor());
            holder.iconView.setColorFilter(PmsApplication.getMatrixColorFilter());
        }

        view.setTag(holder);
        return view;
    }

    public void setColored(boolean colored) {
        // The list refreshes only on a real change, and getView then rebuilds each visible row.
        if (this.colored != colored) {
            this.colored = colored;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        McuDevice item = getItem(position);
        SpeakerViewHolder holder = null;
        if (convertView != null) {
            holder = (SpeakerViewHolder) convertView.getTag();
        }
        // A recycled view built for the other colored value is discarded and a new row inflated.
        // That view's icon filter is cleared first.
        if (holder == null || holder.colored != colored) {
            if (holder != null && holder.iconView != null) {
                holder.iconView.clearColorFilter();
            }
            holder = new SpeakerViewHolder();
            convertView = createRow(holder);
        }
        holder.nameView.setText(item.getName());

        SpeakerManager speaker = SpeakerManager.getInstance();
        holder.speakerImage.setPlayerId(item.getIdentifier());
        // The model name is fetched on every bind from the shared SpeakerManager instance.
        holder.subtitleView.setText(speaker.getModelName(item.getIdentifier()));

        return convertView;
    }

    private static class SpeakerViewHolder {
        boolean colored;
        AllPlaySpeakerImageView speakerImage;
        TextView nameView;
        TextView subtitleView;
        ImageView iconView;
    }
}
