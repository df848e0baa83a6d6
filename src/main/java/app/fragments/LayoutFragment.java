/*
 * newInstance stores the layout id in the fragment's arguments under "layout", and onCreateView
 * reads it back from there, so the id survives the system recreating the fragment.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 外部から指定されたレイアウトリソースをインフレーションするのみのフラグメント
 */
public class LayoutFragment extends Fragment {

    public static LayoutFragment newInstance(@LayoutRes int layout) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);

        LayoutFragment createdFragment = new LayoutFragment();
        createdFragment.setArguments(bundle);
        return createdFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(getArguments().getInt("layout"), container, false);
    }
}
