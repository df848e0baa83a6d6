/*
 * Shows a splash screen that plays a bundled video, may fade in the titles, and after a fixed
 * delay moves to the introduction, the license screen or MainActivity. The delays are posted to a
 * Handler against a start time measured in uptime. That start time is saved across recreation, so
 * a rotated splash keeps the original schedule. Navigation happens only while the activity is
 * resumed: a delay that ends while it is paused is completed by onResume. The back key is
 * swallowed.
 */
package com.zennolor.musiccontrol;

import app.activity.PlaybackActivity;

import R.PrefUtil;
import R.UiUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zennolor.musiccontrol.ui.activity.IntroductionActivity;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;

/**
 * スプラッシュアクティビティ。
 */
public class WirelessSpeakerSplashActivity extends PlaybackActivity {

    private TextView titleText;
    private TextView subtitleText;

    /** アクティビティが実行中であるか. */
    private boolean resumed = false;
    /** 次の画面に遷移しているか. */
    private boolean nextStarted = false;
    /** ライセンス同意画面に遷移しているか. */
    private boolean licenseDisplayed = false;
    /** アクティビティ開始時間. */
    private long startTime = -1;

    private VideoView videoView;
    private FrameLayout overlayLayout;
    private View decorView;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Completes a transition that came due while paused. It also continues after the user
        // returns from the introduction or license screen, since this activity stays alive
        // underneath both.
        if (nextStarted) {
            proceedToNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UiUtil.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_wireless_speaker_splash);
        // Restores the flags and the original start time, so rotation does not restart the delays.
        if (savedInstanceState != null) {
            nextStarted = savedInstanceState.getBoolean("StateNextStarted", false);
            licenseDisplayed = savedInstanceState.getBoolean("LicenseAgreementDisplay", false);
            startTime = savedInstanceState.getLong("StartTime");
        } else {
            // uptimeMillis is the clock that sendEmptyMessageAtTime uses.
            startTime = SystemClock.uptimeMillis();
        }

        // Once the delay has passed, a recreated activity skips the video and waits for onResume
        // to navigate.
        if (!nextStarted) {
            // start playing animation movie
            decorView = getWindow().getDecorView();
            overlayLayout = decorView.findViewById(R.id.layout_overlay);
            videoView = decorView.findViewById(R.id.view_video);
            videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.splash_video);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });

            // wait for animation completed
            Handler handler = new Handler(new SplashHandler());
            // The overlay covers the video until the first frame renders, then is hidden.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        overlayLayout.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });

            titleText = decorView.findViewById(R.id.text_title);
            subtitleText = decorView.findViewById(R.id.text_subtitle);

            // 開始時間を基準に表示時間を決める
            final int T_ANI;
            // Without the Introduction flag, the titles fade in at 4 s and the transition comes at
            // 9 s. With it, there is no title fade and the transition comes at 4 s. Both times are
            // measured from startTime.
            if (!PrefUtil.getBooleanPref(getApplicationContext(), "Introduction", false)) {
                T_ANI = 9000;
                handler.sendEmptyMessageAtTime(1, startTime + 4000);
            } else {
                T_ANI = 4000;
            }
            handler.sendEmptyMessageAtTime(2, startTime + T_ANI);
        }
    }

    /**
     * Returns true for BACK without calling super, so the back key cannot leave the splash; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // disable back key
        return (keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event));
    }

    private void launchMainActivity() {
        nextStarted = false;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean isVolumeControlEnabled() { return false; }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("StateNextStarted", nextStarted);
        outState.putBoolean("LicenseAgreementDisplay", licenseDisplayed);
        outState.putLong("StartTime", startTime);
    }

    /**
     * 次画面に遷移する。
     */
    private void proceedToNextScreen() {
        // Checked in order: the introduction, if never completed; then the license screen, if it
        // has not been shown from this splash, has not been agreed to, and its counter is at least
        // 20; otherwise MainActivity. The first two leave this activity underneath, and onResume
        // calls this again on return.
        if (!PrefUtil.getBooleanPref(this,
                "Introduction", false)) {
            Intent intent = new Intent(this, IntroductionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if (!licenseDisplayed && !PrefUtil.getBooleanPref(this,
                PmsApplication.KEY_LICENSE_AGREEMENT, false) && PrefUtil.getIntPref(this,
                PmsApplication.KEY_LICENSE_AGREEMENT_COUNTER, 20) >= 20) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("fragment_select_key", 4);
            startActivity(intent);
            licenseDisplayed = true;
        } else {
            launchMainActivity();
        }
    }

    private class SplashHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 fades in the titles, 2 starts the transition, and 0 hides the overlay; any
            // other code is left unhandled.
            if (msg != null) {
                switch (msg.what) {
                case 0:
                    hideVideo();
                    return true;
                case 1:
                    animateTitles();
                    return true;
                case 2:
                    showNextScreen();
                    return true;
                default:
                }
            }
            return false;
        }

        private void showNextScreen() {
            // Marks the delay as done; if the activity is paused, onResume performs the transition
            // instead.
            nextStarted = true;
            if (resumed) {
                proceedToNextScreen();
            }
        }

        private void hideVideo() {
            overlayLayout.setVisibility(View.GONE);
        }

        /**
         * タイトル文字をフェードインさせる。
         */
        private void animateTitles() {
            // Both fade to full alpha over one second, with the subtitle starting one second after
            // the title.
            titleText.animate().alpha(1F).setDuration(1000);
            subtitleText.animate().alpha(1F).setDuration(1000).setStartDelay(1000);
        }
    }
}
