/*
 * Shows a speaker's name, icon and a help list for the player id passed to newInstance, with a
 * close button that goes back. If the arguments are missing or no player matches the id, it calls
 * onBackPressed at once and still returns the inflated view. onDestroyView detaches the
 * HelpAdapter and disposes it.
 */
package app.fragments;

import allplay.MediaItem;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;

import app.adapter.HelpAdapter;

import R.PlaybackUtils;

public class SpeakerDetailFragment extends Fragment {

    public static SpeakerDetailFragment newInstance(String playerId) {
        Bundle args = new Bundle();
        args.putString("PlayerId", playerId);

        SpeakerDetailFragment fragment = new SpeakerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Which of the two layouts is used depends only on PmsApplication.isSupported(); the code
        // below looks up the same view ids in either one.
        if (PmsApplication.isSupported()) {
            view = inflater.inflate(R.layout.speaker_detail_disable_layout, container, false);
        } else {
            view = inflater.inflate(R.layout.speaker_detail_layout, container, false);
        }

        Bundle args = getArguments();
        if (args == null) {
            // 実体がない場合は生成しない
            getActivity().onBackPressed();
            return view;
        }
        // A missing key reads as an empty string, which then goes to the lookup below.
        String playerId = args.getString("PlayerId", "");

        MediaItem player = PlaybackUtils.findDeviceByName(playerId);
        if (player == null) {
            // 実体がない場合は生成しない
            getActivity().onBackPressed();
            return view;
        }

        TextView textView = view.findViewById(R.id.device_name);
        textView.setText(player.getName());

        AllPlaySpeakerImageView speakerImage = view.findViewById(R.id.device_icon);
        speakerImage.setPlayerId(playerId);

        View backButton = view.findViewById(R.id.detail_close_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    // getActivity can be null if the tap arrives after the fragment is detached.
                    activity.onBackPressed();
                }
            }
        });

        View view2 = view.findViewById(R.id.background_view);
        // Setting any click listener makes the view clickable, so taps on the background are
        // consumed here instead of reaching views behind it.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 背景押下の無効化
            }
        });

        TextView helpTitle = (TextView) view.findViewById(R.id.help_title);
        helpTitle.setText(R.string.help_speaker_confirm_table_header);

        RecyclerView helpRecyclerView = (RecyclerView) view.findViewById(R.id.help_recycler_view);
        // Each created view gets its own HelpAdapter, which onDestroyView later disposes.
        helpRecyclerView.setAdapter(new HelpAdapter(playerId));
        helpRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        View view = getView();
        if (view == null) {
            return;
        }

        View helpRecyclerView = view.findViewById(R.id.help_recycler_view);
        // Returns quietly if the view or the list is missing or of another type.
        if (!(helpRecyclerView instanceof RecyclerView)) {
            return;
        }

        // 終了時にHelpAdapterの登録を破棄して解放します
        RecyclerView miniHelpRecyclerView = (RecyclerView) helpRecyclerView;
        RecyclerView.Adapter adapter = miniHelpRecyclerView.getAdapter();
        if (adapter instanceof HelpAdapter) {
            // The adapter is detached from the RecyclerView before dispose, so the list no longer
            // binds from it while it is being released.
            miniHelpRecyclerView.setAdapter(null);
            HelpAdapter helpHelper = (HelpAdapter) adapter;
            helpHelper.dispose();
        }
    }
}
