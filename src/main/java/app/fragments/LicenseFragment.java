/*
 * Shows the app version and the text of a bundled raw license file, and lets the user close the
 * screen or, in agreement mode, agree to the terms. The "Type" argument picks the mode:
 * "Agreement" hides the close button, any other value hides the agreement area. Agreement lives in
 * the "LicenseAgreement" boolean preference; updateAgreementState syncs the checkbox to it and
 * switches the agree text between an enabled look that stores true and finishes, and a disabled
 * look that only shows a toast. A positive MessageDialog2 answer stores false, resets
 * "LicenseAgreementCounter" and finishes.
 */
package app.fragments;

import R.PrefUtil;
import R.UiUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.MessageDialog2;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.MyScrollView;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ライセンス確認画面を表す Fragment
 *
 */
public class LicenseFragment extends Fragment implements MessageDialog2.ResultListener {

    private String type = "";

    /**
     * Shared by the close button and the enabled agree text; any other view id is ignored after
     * the interval check.
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The interval check comes first, so a rejected click neither stores the agreement nor
            // finishes the activity.
            if (!UiUtil.isIntervalElapsed(500L)) {
                return;
            }

            if (view.getId() == R.id.license_agreement_text) {
                // Only the agree text records agreement; the close button finishes without
                // touching the preference.
                PrefUtil.putBooleanPref(getActivity(), "LicenseAgreement", true);
            }

            if ((view.getId() != R.id.license_close_button) && (view.getId() != R.id.license_agreement_text)) {
                return;
            }

            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };

    public static LicenseFragment newInstance() {
        return new LicenseFragment();
    }

    public static LicenseFragment newInstanceWithType(String type) {
        Bundle args = new Bundle();
        args.putString("Type", type);

        LicenseFragment fragment = new LicenseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Syncs the checkbox to bAgree and picks the agree text's color and click behavior; does
     * nothing once the fragment has no activity.
     */
    private void updateAgreementState(View rootView, boolean bAgree) {
        // ライセンス条項が同意されたか確認して外観を更新する
        Context context = getActivity();
        if (context == null) {
            return;
        }

        final CheckBox check = rootView.findViewById(R.id.license_check);
        // CompoundButton notifies its listener only when the state changes, so calling this from
        // onCheckedChanged with the same value does not loop.
        check.setChecked(bAgree);

        int[] colorKey = new int[]{R.attr.fontNormalColor, R.attr.fontDisabledColor};
        // Colors come from the current theme; an attribute the theme does not resolve falls back
        // to black, and the TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(colorKey);
        final int normalColor = a.getColor(0, Color.BLACK);
        final int disableColor = a.getColor(1, Color.BLACK);
        a.recycle();

        if (bAgree) {
            ((TextView) rootView.findViewById(R.id.license_agreement_text)).setTextColor(normalColor);
            rootView.findViewById(R.id.license_agreement_text).setOnClickListener(closeClickListener);
        } else {
            ((TextView) rootView.findViewById(R.id.license_agreement_text)).setTextColor(disableColor);
            rootView.findViewById(R.id.license_agreement_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastHelper.getInstance().showToast(getActivity(), getString(R.string.common_agree_to_the_terms_and_conditions), Toast.LENGTH_LONG);
                }
            });
        }
    }

    @Override
    public void onPositiveClick(String str) {
        // Agreement is withdrawn before finishing, so the stored state reads as not agreed after
        // this screen closes.
        PrefUtil.putBooleanPref(getActivity(), "LicenseAgreement", false);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        PrefUtil.putIntPref(getActivity(), "LicenseAgreementCounter", 0);
    }

    @Override
    public void onNegativeClick(String str) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        try {
            // With newInstance there are no arguments, so this call throws, the exception is
            // caught, and type keeps its empty default.
            type = args.getString("Type");
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.license, container, false);

        // SW バージョン設定
        TextView versionText = (TextView) rootView.findViewById(R.id.version_text);
        try {
            PackageManager manager = getActivity().getPackageManager();
            // If the package lookup fails, the version view keeps whatever text the layout gives
            // it.
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);

            versionText.setText(info.versionName);
            versionText.setTextColor(Color.rgb(70, 70, 250));

        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView licenseView = (TextView) rootView.findViewById(R.id.license_view);
        InputStream input = getResources().openRawResource(R.raw.license);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringBuilder builder = new StringBuilder();

        try {
            String line;
            // Each line is re-terminated with '\n' because readLine strips line endings; on an
            // IOException the license text is never set.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            licenseView.setText(builder.toString());
            reader.close();
        } catch (IOException exception) {
        }

        rootView.findViewById(R.id.license_close_button).setOnClickListener(closeClickListener);

        if (type.equals("Agreement")) {
            rootView.findViewById(R.id.license_close_button).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.license_agreement_area).setVisibility(View.GONE);
        }

        // デフォルトでは, 同意していないのでライセンス関連のボタンを無効化
        rootView.findViewById(R.id.license_agreement_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastHelper.getInstance().showToast(getActivity(), getString(R.string.common_agree_to_the_terms_and_conditions), Toast.LENGTH_LONG);
            }
        });

        MyScrollView scrollView = (MyScrollView) rootView.findViewById(R.id.my_scroll_view);
        scrollView.setScrollToBottomListener(new MyScrollView.ScrollToBottomListener() {

            @Override
            public void onScrolledToBottom(MyScrollView view) {
            }
        });

        final CheckBox check = (CheckBox) rootView.findViewById(R.id.license_check);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreementState(rootView, isChecked);
            }
        });
        // Tapping anywhere in the check area toggles the box, which goes through the same listener
        // as tapping the box itself.
        rootView.findViewById(R.id.license_check_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.toggle();
            }
        });

        // The checked-change listener is already attached, so a stored true also fires it and runs
        // updateAgreementState a second time with the same value.
        boolean agreementResult = PrefUtil.getBooleanPref(getActivity(), "LicenseAgreement", false);
        updateAgreementState(rootView, agreementResult);

        return rootView;
    }
}
