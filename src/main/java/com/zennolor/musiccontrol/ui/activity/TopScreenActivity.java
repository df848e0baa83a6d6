/*
 * Shows a menu of media sources and hands the chosen item's icon id back to the starting activity
 * as its result. One item instead opens TopScreenFragment inside the same container, and a null
 * selection finishes with RESULT_CANCELED.
 */
package com.zennolor.musiccontrol.ui.activity;

import com.zennolor.musiccontrol.R;

import app.activity.PlaybackActivity;

import app.adapter.MenuListAdapter;

import app.fragments.MediaSourceFragment;
import app.fragments.TopScreenCallback;
import app.fragments.TopScreenFragment;

import R.UiUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TopScreenActivity extends PlaybackActivity implements TopScreenCallback{

    @Override
    protected boolean isVolumeControlEnabled() {
        return false;
    }
    /**
     * A settings request is handled as a back press.
     */
    @Override
    public void onSettingsRequested() {
        onBackPressed();
    }
    // 選択結果を呼び出し元へ返す（一部の項目はこの画面内で遷移）
    @Override
    public void onItemSelected(MenuListAdapter.MenuItem selectedItem) {
        if (selectedItem == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // This one icon id navigates within the screen, replacing the container's fragment with a
        // back-stack entry so back returns to the menu; any other id finishes with RESULT_OK and
        // the id.
        if (selectedItem.getIconId() == 2131297120) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_right)
                    .replace(2131296630, TopScreenFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        } else {
            Intent intent = new Intent();
            intent.putExtra("com.zennolor.musiccontrol.ui.activity.TopScreenActivity.EXTRA_ACTION_ID", selectedItem.getIconId());

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UiUtil.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // BEHIND takes the orientation of the activity beneath this one.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }

        setContentView(2131492905);
        // Cancelled is the default result, so leaving through back returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        // Prepare default fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The source list is added only when the container is empty; after recreation the fragment
        // manager has already restored it.
        Fragment fragment = fragmentManager.findFragmentById(2131296630);
        if (fragment == null) {
            fragmentManager.beginTransaction().add(2131296630, MediaSourceFragment.newInstance(), "TopScreen").commit();
        }
    }
}
