/*
 * Shows speaker settings entries using the view-holder pattern. A row is inflated and its views
 * looked up only when no recycled view is given; after that, the SpeakerViewHolder kept in the
 * view's tag is reused. Each bind fills the name from the entry's section and the model name that
 * SpeakerManager returns for the section id. It also sets the speaker image, the LR setting icon
 * and its visibility, and a background chosen by the entry's position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.device.SpeakerManager;
import R.DebugLog;
import R.MediaUtils;
import app.speaker.SpeakerSettingData;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

import java.util.List;

public class SpeakerSettingsAdapter extends ArrayAdapter<SpeakerSettingData> {

    private LayoutInflater inflater = null;

    /**
     * Instantiates a new speaker settings adapter.
     *
     * @param context the context to use when creating views
     * @param devices the list of speaker settings entries
     */
    public SpeakerSettingsAdapter(final Context context, final List<SpeakerSettingData> devices) {
        /* The layout will be overridden when views are created */
        super(context, R.layout.item_speaker_settings, devices);
        inflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        DebugLog.logVerbose(false, "SpeakerSettingListAdapt", "getView position = " + position);

        View view = convertView;
        SpeakerViewHolder holder;

        // Check if the old view is still useable
        if (view == null) {
            // Inflate a new view
            view = inflater.inflate(R.layout.item_speaker_settings, null);

            holder = new SpeakerViewHolder();
            holder.speakerImage = (AllPlaySpeakerImageView) view.findViewById(R.id.img_speaker_settings_list);
            holder.nameText = (TextView) view.findViewById(R.id.text_speaker_settings_master);
            holder.statusText = (TextView) view.findViewById(R.id.text_speaker_settings_status);
            holder.typeIcon = (ImageView) view.findViewById(R.id.icon_speaker_settings);
            holder.background = view.findViewById(R.id.background_speaker_settings);
            holder.topIcon = (ImageView) view.findViewById(R.id.top_icon);

            view.setTag(holder);
        } else {
            // Recycled views come from this adapter's own getView, so their tag is the holder set
            // above.
            holder = (SpeakerViewHolder) view.getTag();
        }

        SpeakerSettingData data = getItem(position);

        holder.nameText.setText(data.getSection().getName());
        holder.statusText.setText(SpeakerManager.getInstance().getModelName(data.getSection().getId()));
        holder.speakerImage.setPlayerId(data.getSection().getId());

        // The LR setting supplies both the drawable and a View visibility constant, so the icon
        // can be hidden for each entry separately.
        holder.typeIcon.setImageResource(data.getLrSetting().iconRes);
        holder.typeIcon.setVisibility(data.getLrSetting().visibility);
        // The background resource comes from the entry's ItemPosition.
        holder.background.setBackgroundResource(data.getPosition().iconRes);

        // The top icon is shown only on the TOP entry and only while playback is blocked. When
        // playback is not blocked, its visibility stays as the layout or an earlier bind left it.
        if (MediaUtils.isPlaybackBlocked()) {
            if (data.getPosition() == SpeakerSettingData.ItemPosition.TOP) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Holder with package-visible fields, filled once for each inflated row.
     */
    public static class SpeakerViewHolder {

        AllPlaySpeakerImageView speakerImage;

        TextView nameText;
        TextView statusText;

        ImageView typeIcon;
        View background;

        ImageView topIcon;
    }
}
