/*
 * Shows why a speaker cannot be used: its image and name when PlaybackUtils.findDeviceByName finds
 * it, plus two message lines chosen by the reason argument and the device model. The Factory
 * stores the id and reason as arguments, onCreate reads them back, and onViewCreated fills the
 * layout from them. The close button reports to the host ActionListener found in onAttach.
 */
package app.fragments;

import kotlin.jvm.internal.DefaultConstructorMarker;

import R.PlaybackUtils;
import allplay.MediaItem;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

public final class SpeakerInfoFragment extends Fragment {

    public static final Factory factory = new Factory(null);
    private ActionListener listener;
    private String speakerId;
    /**
     * Stays -1 when no argument is given. Only -3 selects the failure messages.
     */
    private int reason = -1;

    // ********************************************************************************
    // Inner Classes
    // ********************************************************************************

    public interface ActionListener {
        void onAction();
    }

    // ********************************************************************************
    // Public Methods
    // ********************************************************************************

    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {}

        /**
         * The "SpeakerId" and "Reason" keys must match the ones onCreate reads.
         */
        public final SpeakerInfoFragment create(String id, int reason) {
            SpeakerInfoFragment fragment = new SpeakerInfoFragment();
            Bundle args = new Bundle();
            args.putString("SpeakerId", id);
            args.putInt("Reason", reason);
            fragment.setArguments(args);
            return fragment;
        }

    }

    // ********************************************************************************
    // Override Methods
    // ********************************************************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Find callbacks reference
        final Fragment target = getTargetFragment();
        final Fragment parent = getParentFragment();
        // The listener is looked up in the target fragment, then the parent fragment, then the
        // host context. It is null if none of them implements ActionListener.
        listener = ( target instanceof ActionListener)
                ? ( ActionListener ) target
                : ( parent instanceof ActionListener )
                ? ( ActionListener ) parent
                : ( context instanceof ActionListener )
                ? ( ActionListener ) context
                : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String speakerId;

        // Get speaker id and reason
        final Bundle args = getArguments();
        // With no argument bundle, speakerId becomes empty and reason -1, so the default
        // disconnected messages are shown.
        speakerId = ( null != args ) ? args.getString( "SpeakerId", "" ) : null;
        if( null != speakerId ) {
            this.speakerId = speakerId;
        } else {
            this.speakerId = "";
        }
        this.reason = ( null != args ) ? args.getInt( "Reason", - 1 ) : - 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speaker_info, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a close click after detach does nothing.
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set close handler
        view.findViewById(R.id.close).setOnClickListener(v -> onCloseClicked(this, v));

        // Show speaker info
        MediaItem device = PlaybackUtils.findDeviceByName(speakerId);
        // When no device matches, the image and title keep their layout defaults.
        if (device != null) {
            AllPlaySpeakerImageView imageView = view.findViewById( R.id.image_icon );
            imageView.setPlayerId(speakerId);

            // Update label
            TextView title = view.findViewById(R.id.group_leader);
            title.setText(device.getName());
        }

        TextView header1 = view.findViewById(R.id.info_header_1);
        TextView header2 = view.findViewById(R.id.info_header_2);
        // -3 selects the speaker_info_dms_failed pair. Any other value, including the default -1,
        // shows the disconnected messages.
        if (reason == -3) {
            header1.setText(getString(R.string.speaker_info_dms_failed_message_1));
            header2.setText(getString(R.string.speaker_info_dms_failed_message_2));
        } else {
            String deviceId = this.speakerId;
            final int deviceModelId = app.browser.PlaybackUtils.getDeviceModelId(deviceId);
            // Model id 21 replaces only the first line with its own variant; the second line is
            // shared.
            if (deviceModelId == 21) {
                header1.setText(getString(R.string.speaker_info_disconnected_message_1_SoundPlug));
            } else {
                header1.setText(getString(R.string.speaker_info_disconnected_message_1));
            }
            header2.setText(getString(R.string.speaker_info_disconnected_message_2));
        }
    }

    private static final void onCloseClicked( SpeakerInfoFragment this$0, View view ) {
        // Nothing happens if no host implements ActionListener.
        if( null != this$0.listener ) {
            this$0.listener.onAction();
        }
    }

}
