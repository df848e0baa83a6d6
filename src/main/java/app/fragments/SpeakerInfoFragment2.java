/*
 * Shows a speaker's image and name using a layout chosen by that speaker's device model id. The
 * SpeakerId argument is read in onCreate, picks the layout in onCreateView and looks up the device
 * in onViewCreated, so those calls depend on that order.
 */
package app.fragments;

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

public final class SpeakerInfoFragment2 extends Fragment {
    public static final SpeakerInfoFragment2.Companion companion = new Companion();
    private static final String ARG_SPEAKER_ID = "SpeakerId";
    private String speakerId;

    private final int getLayoutRes() {
        // Model id 21 gets one layout and every other id the second one. speakerId must already be
        // set, which onCreate does before onCreateView.
        return PlaybackUtils.getDeviceModelId(this.speakerId) == 21 ? 2131493051 : 2131493050;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // Null arguments or a missing value both leave the id as an empty string.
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
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If no device is found, the image and name views stay as inflated.
        MediaItem device = R.PlaybackUtils.findDeviceByName(this.speakerId);
        if (device != null) {
            AllPlaySpeakerImageView imageView = (AllPlaySpeakerImageView) view.findViewById(2131296974);
            imageView.setPlayerId(this.speakerId);
            ((TextView) view.findViewById(2131296984)).setText(device.getName());
        }
    }

    public static final class Companion {
        /**
         * The id is stored under ARG_SPEAKER_ID, where onCreate reads it.
         */
        public final SpeakerInfoFragment2 newInstance(String speakerId) {
            SpeakerInfoFragment2 fragment = new SpeakerInfoFragment2();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_SPEAKER_ID, speakerId);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }
}
