/*
 * Hosts settings screens in one container. onCreate picks the first fragment from the
 * "fragment_select_key" intent extra, and openSettingsFragment pushes a CountryFragment onto the
 * back stack. The back key is held, with a toast, while the tagged license fragment's agree check
 * is not visible. Otherwise back pops the stack or, when the stack is empty, finishes the activity
 * with a slide-down transition.
 */
package com.zennolor.musiccontrol.ui.activity;

import R.UiUtil;

import app.activity.PlaybackActivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import app.fragments.CountryFragment;
import app.fragments.LicenseFragment;
import app.fragments.LauncherListFragment;
import app.fragments.ProductInfoFragment;

/**
 * A {@link PlaybackActivity} derivative that shows / manages the settings UI.
 */
public class SettingActivity extends PlaybackActivity
{
    /**
     * The fragment is tagged and stacked under its class's simple name, so back or popFragment
     * returns to the previous fragment. commitAllowingStateLoss lets this run even after state is
     * saved, at the risk of losing the change on recreation.
     */
    private void showSettingsFragment()
    {
        final CountryFragment settingsFragment = new CountryFragment();
        final String tag = CountryFragment.class.getSimpleName();
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_container, settingsFragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    protected boolean isVolumeControlEnabled()
    {
        return true;
    }

    /**
     * The public entry that callers outside this class use to open the country screen.
     */
    public void openSettingsFragment()
    {
        showSettingsFragment();
    }

    public void popFragment()
    {
        final FragmentManager manager = getSupportFragmentManager();
        // With an empty stack this does nothing; it never finishes the activity.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }

    @Override
    public void onBackPressed()
    {
        // This tag is only given in case 4 of onCreate, so other license fragments skip this
        // check.
        final Fragment licenseFragment = getSupportFragmentManager().findFragmentByTag("LicenseFragment");
        if (licenseFragment != null && licenseFragment.getView() != null) {
            // If the agree check is hidden or gone, the back press is consumed and only the toast
            // is shown.
            if (licenseFragment.getView().findViewById(R.id.check_agree).getVisibility() != View.VISIBLE) {
                ToastHelper.getInstance().showToast(this, 2131689569, Toast.LENGTH_SHORT);
                return;
            }
        }

        // overridePendingTransition must follow finish directly to apply to this close.
        // super.onBackPressed still runs afterwards.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_slide_down);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (UiUtil.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(2131492902);

        // On recreation the fragment manager restores the container's fragment, so the selection
        // runs only on a fresh start.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            // The fragment already in the container is compared with the requested type, so a
            // matching one is kept rather than duplicated.
            Fragment fragment = fragmentManager.findFragmentById(R.id.setting_container);
            // When the extra is missing, -1 matches no case and an empty transaction is committed.
            final int fragmentSelect = getIntent().getIntExtra("fragment_select_key", -1);
            switch (fragmentSelect) {
                // Here a LicenseFragment with no arguments counts as the wrong kind and is
                // removed, so a new tagged one is added.
                case 4:
                    // License agreement, tagged so that onBackPressed can find it
                    if (fragment instanceof LicenseFragment && fragment.getArguments() == null) {
                        transaction.remove(fragment);
                        fragment = null;
                    }
                    // A wrong fragment was nulled above, so this check adds the new one in its
                    // place.
                    if (!(fragment instanceof LicenseFragment)) {
                        if (fragment != null) {
                            transaction.remove(fragment);
                        }
                        transaction.add(R.id.setting_container, LicenseFragment.newInstanceWithType("Agreement"), "LicenseFragment");
                    }
                    break;
                // This case mirrors case 4: a LicenseFragment with arguments is removed. The new
                // fragment is untagged, so onBackPressed does not guard it.
                case 1:
                    // License fragment without arguments
                    if (fragment instanceof LicenseFragment && fragment.getArguments() != null) {
                        transaction.remove(fragment);
                        fragment = null;
                    }
                    if (!(fragment instanceof LicenseFragment)) {
                        if (fragment != null) {
                            transaction.remove(fragment);
                        }
                        transaction.add(R.id.setting_container, LicenseFragment.newInstance());
                    }
                    break;
                // Any other fragment is removed and replaced by the product info screen.
                case 5:
                    if (!(fragment instanceof ProductInfoFragment)) {
                        if (fragment != null) {
                            transaction.remove(fragment);
                        }
                        transaction.add(R.id.setting_container, ProductInfoFragment.newInstance());
                    }
                    break;
                // The launcher list replaces any different fragment in the same way.
                case 0:
                    if (!(fragment instanceof LauncherListFragment)) {
                        if (fragment != null) {
                            transaction.remove(fragment);
                        }
                        transaction.add(R.id.setting_container, LauncherListFragment.newInstance());
                    }
                    break;
            }

            // One commit applies the removal and the addition together.
            transaction.commitAllowingStateLoss();
        }
    }
}
