/*
 * Header for one speaker, identified by a SpeakerId argument. It shows the speaker's image and
 * name when a device is found, plus a title and description chosen by whether the device model id
 * is 21. Its button reports onAction to a Listener found in onAttach, which is cleared again in
 * onDetach.
 */
package app.fragments;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.browser.PlaybackUtils;
import allplay.MediaItem;

import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

public final class SpeakerHeaderFragment extends Fragment {
    public static final SpeakerHeaderFragment.Companion companion = new Companion();
    private static final String ARG_SPEAKER_ID = "SpeakerId";
    private String speakerId;
    private SpeakerHeaderFragment.Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        // The first of target fragment, parent fragment and host context that implements Listener
        // is used. If none does, the listener is null and button taps are ignored.
        this.listener = targetFragment instanceof Listener ? (Listener) targetFragment
                : parentFragment instanceof Listener ? (Listener) parentFragment
                : context instanceof Listener ? (Listener) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null arguments or a missing value both leave the id as an empty string.
        BaseBundle arguments = getArguments();
        String id = "";
        if (arguments != null) {
            String value = arguments.getString(ARG_SPEAKER_ID, "");
            if (value != null) {
                id = value;
            }
        }
        this.speakerId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493047, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(2131296438).setOnClickListener(v -> {
            // The listener is read at tap time, so a tap after onDetach does nothing.
            Listener current = this.listener;
            if (current != null) {
                current.onAction();
            }
        });
        // If no device is found, the image and name views stay as inflated.
        MediaItem device = R.PlaybackUtils.findDeviceByName(this.speakerId);
        if (device != null) {
            AllPlaySpeakerImageView imageView = (AllPlaySpeakerImageView) view.findViewById(2131296974);
            imageView.setPlayerId(this.speakerId);
            ((TextView) view.findViewById(2131296984)).setText(device.getName());
        }
        TextView titleView = (TextView) view.findViewById(2131297093);
        TextView descriptionView = (TextView) view.findViewById(2131297091);
        // Model id 21 gets one pair of strings and every other id gets the second pair.
        if (PlaybackUtils.getDeviceModelId(this.speakerId) == 21) {
            titleView.setText(getString(2131689548));
            descriptionView.setText(getString(2131689553));
        } else {
            titleView.setText(getString(2131689549));
            descriptionView.setText(getString(2131689551));
        }
    }

    public static final class Companion {
        /**
         * The id is stored under ARG_SPEAKER_ID, where onCreate reads it.
         */
        public final SpeakerHeaderFragment newInstance(String speakerId) {
            SpeakerHeaderFragment fragment = new SpeakerHeaderFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_SPEAKER_ID, speakerId);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }

    /**
     * Implemented by the target fragment, parent fragment or host to receive taps on the header's
     * button.
     */
    public interface Listener {
        void onAction();
    }
}
