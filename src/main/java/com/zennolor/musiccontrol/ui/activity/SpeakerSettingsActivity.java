/*
 * Runs the speaker settings screen. onCreate reads the launching intent: a VIEW link is resolved
 * to a player through its ip_address extra, and any other launch uses the PLAYER_ID extra. It then
 * puts either the speaker list or one speaker's menu into the single fragment container. Later
 * pages are added on top with back-stack entries, and goBack either pops the top page or finishes.
 * speakerNum bounds the wrap-around paging between menu pages, and the apply methods pass updates
 * back into the list fragment.
 */
package com.zennolor.musiccontrol.ui.activity;

import com.zennolor.musiccontrol.R;

import app.activity.PlaybackActivity;

import app.browser.PlaybackController;
import app.browser.PlayerManager;

import app.fragments.SpeakerDetailFragment;
import app.fragments.SpeakerMenuFragment;
import app.fragments.SpeakerSettingFragment;

import allplay.MediaItem;

import R.UiUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * Hosts the speaker list and the per-speaker menu pages in one container. Every fragment added
 * here is tagged with its class's simple name, and goBack and onSpeakerSelected depend on those
 * tags. When a target player id is set, the screen opens straight on that speaker's menu.
 */
public class SpeakerSettingsActivity extends PlaybackActivity implements SpeakerSettingFragment.SpeakerSelectionListener, SpeakerMenuFragment.SpeakerMenuCallback {

    /**
     * Assigned only on the list path of a fresh onCreate, or found again by tag after recreation;
     * it stays null when the screen opened on a target speaker's menu, so the apply methods only
     * work on the list path.
     */
    private SpeakerSettingFragment speakerListFragment;
    /**
     * True only when started with ACTION_VIEW; onPause then keeps the default finish animation
     * instead of the slide-right close.
     */
    private boolean launchedFromExternal;
    /**
     * Set when onSpeakerSelected commits a menu page and cleared in onAttachFragment; it covers
     * the gap before the asynchronous commit runs, when findFragmentByTag cannot see the page yet
     * and a second tap would add a duplicate.
     */
    private boolean speakerFragmentPending = false;
    private String targetPlayerId;                      // 特定スピーカー編集指定時に使用する（編集スピーカー固定）
    /**
     * Count of speaker menu pages reported through setSpeakerNum; paging is off while it is 0 or
     * 1, and it is saved under "SpeakerNum" across recreation.
     */
    private int speakerNum = 0;

    /**
     * Removes whatever the container shows, with an open transition when asc is true and a close
     * one otherwise, then pops the top back-stack entry; followed by an add with addToBackStack,
     * this swaps one page for another without growing the stack.
     */
    private void removeCurrentFragment(boolean asc){
        int tr = asc ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
        getSupportFragmentManager().beginTransaction().setTransition(tr).remove(getSupportFragmentManager().findFragmentById(2131296276)).commitAllowingStateLoss();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Starts the screen for result with request code 12 and no PLAYER_ID extra, so onCreate shows
     * the speaker list.
     */
    public static void launch(Activity parent) {
        Intent intent = new Intent(parent, SpeakerSettingsActivity.class);
        parent.startActivityForResult(intent, 12);
        parent.overridePendingTransition(R.anim.activity_open_slide_up, R.anim.activity_open_hold);
    }

    /**
     * 指定したスピーカーの編集画面を直接開く
     */
    public static void launchForPlayer(Activity parent, String playerId) {
        Intent intent = new Intent(parent, SpeakerSettingsActivity.class);
        intent.putExtra("PLAYER_ID", playerId);
        parent.startActivityForResult(intent, 12);
        parent.overridePendingTransition(R.anim.activity_open_slide_up, R.anim.activity_open_hold);

    }

    @Override
    public void openHomeControlSettings(String playerId) {
        Intent intent = new Intent(this, HomeControlSettingActivity.class);
        intent.putExtra("com.zennolor.musiccontrol.ui.activity.HomeControlSettingActivity.TargetSpeakerId", playerId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_slide_right);
    }

    @Override
    public void openRegisterSpeaker(String playerId) {
        Intent intent = new Intent(this, RegisterSpeakerActivity.class);
        intent.putExtra("com.zennolor.musiccontrol.ui.activity.RegisterSpeakerActivity.TARGET_SPEAKER_ID", playerId);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.activity_open_slide_left, R.anim.activity_open_hold);
        startActivity(intent, optionsCompat.toBundle());
    }

    @Override
    protected boolean isVolumeControlEnabled() {
        return true;
    }

    /**
     * Moves to the next menu page with wrap-around: with speakerNum 3, page 0 goes to 1, while
     * page 2 becomes 3, which is not below 3, so it wraps to 0. Nothing happens with one speaker
     * or none.
     */
    public void showNextSpeakerPage(int pageNum) {
        if(speakerNum > 1) {
            removeCurrentFragment(true);
            pageNum += 1;//次ページ指定
            if(speakerNum <= pageNum) {
                pageNum = 0;//NUM以上ならば、0ページ
            }
            SpeakerMenuFragment fragment = SpeakerMenuFragment.newInstanceByPosition(pageNum);
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(2131296276, fragment, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Moves to the previous menu page with wrap-around: with speakerNum 3, page 1 goes to 0, page
     * 0 becomes -1 and jumps to the last page 2, and an out-of-range page such as 5 becomes 4 and
     * also lands on 2.
     */
    public void showPreviousSpeakerPage(int pageNum) {
        if(speakerNum > 1) {
            removeCurrentFragment(false);
            pageNum -= 1;//前ページ指定
            if(pageNum < 0 || speakerNum <= pageNum) {
                pageNum = speakerNum - 1;//0未満、最大スピーカーNUM以上ならば、最後のページへ
            }
            SpeakerMenuFragment fragment = SpeakerMenuFragment.newInstanceByPosition(pageNum);
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).add(2131296276, fragment, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public void goBack() {

        boolean isEditedSpecifiedSpeaker; // 編集対象スピーカーが指定されているか？
                                          // 編集対象指定がされている場合は、戻る選択時にアクティビティを終了する
                                          // 遷移時編集スピーカー指定は、targetPlayerId に依存
        Fragment customFragment = getSupportFragmentManager().findFragmentById(2131296276);
        // An empty container does nothing. A menu page ends the activity only when a target player
        // id was given; in the normal flow it is popped like the detail page, revealing the list
        // beneath it.
        if (customFragment != null) {
            isEditedSpecifiedSpeaker = targetPlayerId != null && customFragment.getTag().equals(SpeakerMenuFragment.class.getSimpleName());
            if (isEditedSpecifiedSpeaker ||
                    customFragment.getTag().equals(SpeakerSettingFragment.class.getSimpleName())) {
                // 編集対象スピーカー指定時、またはスピーカー一覧表示時は終了させる
                finish();
            }else {
                // Removes the top page with a slide-out and pops its back-stack entry, so the page
                // added before it shows again.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right).remove(customFragment).commitAllowingStateLoss();
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    public void setSpeakerNum(int num) {
        this.speakerNum = num;
    }

    /**
     * Each apply method only forwards its arguments to one method of speakerListFragment, with a
     * fixed pairing such as applySpeakerGroup to showUpdateFail.
     */
    public void applySpeakerName(String name, int targetSpeaker) {
        speakerListFragment.showUpdating(name, targetSpeaker);
    }

    public void applySpeakerOption(String name, int targetSpeaker) {
        speakerListFragment.showUpdateCheck(name, targetSpeaker);
    }

    public void applySpeakerGroup(String groupId, int targetSpeaker) {
        speakerListFragment.showUpdateFail(groupId, targetSpeaker);
    }

    public void applySpeakerDevice(MediaItem deviceInfo) {
        speakerListFragment.showUpdateForDevice(deviceInfo);
    }

    public void applySpeakerVolume(String volumeSet, int targetSpeaker) {
        speakerListFragment.showUpdateTutorial(volumeSet, targetSpeaker);
    }

    /**
     * When getPlaybackService returns null the request is dropped without reaching the list
     * fragment.
     */
    public void applySpeakerToService(MediaItem deviceInfo, final int type) {
        PlaybackService service = getPlaybackService();

        if (service != null) {
             speakerListFragment.playEffectAndShowUpdating(service, deviceInfo, type);
        }
    }

    /**
     * Stacks the detail page over the current one with a back-stack entry and the same slides on
     * pop; its tag matches neither name goBack checks, so back pops it instead of finishing.
     */
    @Override
    public void showDetailFragment(String playerId) {
        SpeakerDetailFragment fragment = SpeakerDetailFragment.newInstance(playerId);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right, R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right).add(2131296276, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
    }
    @Override
    public void onSpeakerSelected(int type) {
        // Two guards keep a single menu page: the pending flag covers a commit still in flight,
        // and the tag lookup covers a page already added. The type argument is used directly as
        // the page position.
        if (speakerFragmentPending) return;

        FragmentManager manager = getSupportFragmentManager();
        String tag = SpeakerMenuFragment.class.getSimpleName();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof SpeakerMenuFragment) return;

        speakerFragmentPending = true;

        fragment = SpeakerMenuFragment.newInstanceByPosition(type);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right, R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right)
                .add(2131296276, fragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof SpeakerMenuFragment) {
            speakerFragmentPending = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        launchedFromExternal = false;

        if (intent != null) {
            String data = intent.getAction();
            if (data != null && data.equals(Intent.ACTION_VIEW)) {
                launchedFromExternal = true;

                // Look up the speaker by the IP address passed with the link
                String ipAddress = intent.getStringExtra("ip_address");
                // Without the extra, or when findDeviceByName finds no device for it,
                // targetPlayerId stays null and the list opens; a match supplies that player's
                // service id.
                if (ipAddress != null) {
                    PlaybackController pc = PlayerManager.getInstance().findDeviceByName(ipAddress);
                    if (pc == null) {
                        targetPlayerId = null;
                    } else {
                        targetPlayerId = pc.getConfig().getServiceId();
                    }
                } else {
                    targetPlayerId = null;
                }
            } else {
                // Any other launch takes PLAYER_ID as given; launch leaves it out, which gives
                // null and the list.
                targetPlayerId = intent.getStringExtra("PLAYER_ID");
            }
        }


        if (UiUtil.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(2131492903);

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, so the else branch only finds the list again and restores speakerNum.
        if (savedInstanceState == null) {
            Fragment fragment;

            if(targetPlayerId == null) {
                // 登録済みスピーカーの一覧を表示する（通常Flow初期状態）
                speakerListFragment = new SpeakerSettingFragment();
                String tag = speakerListFragment.getClass().getSimpleName();
                fragment = speakerListFragment;
                getSupportFragmentManager().beginTransaction().replace(2131296276, fragment, tag).commitAllowingStateLoss();
            }else{
                // 編集スピーカーが指定された
                // スピーカー一覧フラグメントを経由せず、対象スピーカーの編集フラグメントを呼び出す
                fragment = SpeakerMenuFragment.newInstanceById(targetPlayerId);
                String tag = fragment.getClass().getSimpleName();
                getSupportFragmentManager().beginTransaction().replace(2131296276, fragment, tag).commitAllowingStateLoss();
            }
        }else{
            // The lookup returns null when the screen was opened on a target speaker, since no
            // list fragment was ever added then.
            speakerListFragment = (SpeakerSettingFragment) getSupportFragmentManager().findFragmentByTag(SpeakerSettingFragment.class.getSimpleName());
            this.speakerNum = savedInstanceState.getInt("SpeakerNum");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a finish from an in-app launch plays the slide-right close; external launches keep
        // the system animation.
        if (isFinishing() && !launchedFromExternal) {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_slide_right);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        //スピーカー数の保存
        outState.putInt("SpeakerNum", this.speakerNum);
    }

}
