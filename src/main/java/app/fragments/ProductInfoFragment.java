/*
 * A stateless settings fragment that inflates the product-info layout and fills its version text
 * from the PackageManager entry for the app's own package.
 */
package app.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

/**
 * The settings page for the app's product information: its name and version.
 */
public class ProductInfoFragment extends Fragment {

    public static ProductInfoFragment newInstance() {
        return new ProductInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, because the fragment manager adds the view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_product_info, container, false);
        TextView versionText = (TextView) rootView.findViewById(R.id.version_text);
        try {
            // If the package cannot be found, the version text keeps its layout default.
            PackageManager manager = getActivity().getPackageManager();
            // Flags of 0 ask only for the basic package record. versionName is the version string
            // declared for this package.
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionText.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return rootView;
    }
}
