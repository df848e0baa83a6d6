/*
 * Inflates a menu layout and wires one view so that a click asks the hosting MainActivity to call
 * toggleAllDrawers(true).
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.musiccontrol.ui.activity.MainActivity;

public class MainMenuFragment extends Fragment {

    public static MainMenuFragment newInstance() {
        MainMenuFragment fragment = new MainMenuFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131493072, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(2131296840).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                // When the fragment is detached, getActivity() is null and the instanceof test
                // fails, so the click does nothing, as it does for any other host type.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).toggleAllDrawers(true);
                }
            }
        });
    }
}
