/*
 * Builds the app-wide helpers, overlay colour tools and an activity-state observable in onCreate,
 * and hands them out through static getters. A ConfigurationProvider registered with
 * ServiceLocator forwards to those getters for other modules. The getters read the static
 * instance, so they work only after onCreate has set it and before onTerminate clears it. The
 * inner ActivityTracker counts activity starts and stops, binds and starts PlaybackService, and
 * shows a RateAppDialog once the stored startup counter and base time allow it. checkAppVersion
 * resets those stored values in preferences whenever the installed version name differs from the
 * saved one.
 */
package com.zennolor.musiccontrol;

import app.activity.PlaybackActivity;

import app.dialog.RateAppDialog;

import app.cddb.CddbCache;

import app.cddb.MediaInfo;

import app.device.LocaleSettings;

import app.device.SpeakerManager;

import app.discovery.DnsServiceManager;

import allplay.DeviceRegistry;

import app.launcher.country.LauncherRepository;

import app.media.Listener;


import app.settings.ConfigProvider;

import app.state.ObservableState;

import R.ConfigurationProvider;

import R.PrefUtil;

import R.UiUtil;

import R.ServiceLocator;

import R.ServiceStopper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.ui.activity.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * アプリ共通情報
 */
public class PmsApplication extends Application implements ServiceStopper {

    /** インスタンス。 */
    private static PmsApplication instance = null;

    /**
     * Created in onCreate and set to null in onTerminate, so the static counter and observer
     * methods below throw NullPointerException outside that window.
     */
    private static ObservableState activityObservable;
    /**
     * ApplicationContext取得
     */
    public static Context getAppContext() {
        // Returns the Application itself as its Context; this is null before onCreate assigns
        // instance and after onTerminate clears it.
        return instance;
    }

    /**
     * ライセンス確認ダイアログ
     */
    private RateAppDialog licenseDialog = null;

    /**
     * 次回のActivity再開時にダイアログを表示するか
     */
    public static boolean showLicenseDialog = false;
    /**
     * 設定ファイル'ApiVersion'保存タグ
     */
    public static final String PREF_API_VERSION_TAG = "ApiVersion";
    /**
     * 設定ファイル'StartUpCounter'保存タグ
     */
    public static final String PREF_STARTUP_COUNTER_TAG = "StartUpCounter";
    /**
    * 設定ファイル'BaseTime'保存タグ
    */
    public static final String PREF_BASE_TIME_TAG = "BaseTime";
    /**
     * ライセンスダイアログ表示フラグ
     */
    public static final String KEY_LICENSE_AGREEMENT = "LicenseAgreement";
    /**
     * LicenseAgreement INIT COUNTER TAG
     */
    public static final String KEY_LICENSE_AGREEMENT_COUNTER = "LicenseAgreementCounter";

    /**
     * Set to true in onCreate, so onActivityResumed shows no RateAppDialog until allowDialogs
     * clears it.
     */
    private boolean dialogsSuppressed;

    /** ControlPoint. */
    private ControlPoint controlPoint;
    /**
     * Fields from here to playerState are filled by initComponents and set to null by
     * releaseComponents; the static getters at the end of the class return them through instance.
     */
    private DnsServiceManager preferencesHelper;
    private LauncherRepository mainHelper;
    private SpeakerManager musicSettings;
    private CddbCache mediaStore;
    private MediaInfo settingsStore;
    private Listener cacheStore;
    private app.mcu.listener.SpeakerManager deviceManager;
    private DeviceRegistry playerState;

    /** Paint. */
    private static Paint overlayPaint;

    /** カラーフィルタ. */
    @ColorInt
    private static int overlayColor;
    /**
     * Built in onCreate from the overlay colour's alpha; tintColor reads its array and
     * matrixColorFilter wraps it.
     */
    private static ColorMatrix overlayMatrix;
    private static ColorFilter matrixColorFilter;
    private static ColorFilter porterDuffFilter;
    /**
     * Created in onCreate and registered with ServiceLocator; initComponents and getCacheStore use
     * it to build the Listener.
     */
    private static ConfigProvider cacheFactory;
    /**
     * アプリ共通情報を生成する。
     */
    private void initComponents() {
        // Runs once from onCreate, after cacheFactory has been assigned; the createListener call
        // on the last line would throw NullPointerException if it were still null.
        preferencesHelper = DnsServiceManager.getInstance(this);
        controlPoint = ControlPoint.getInstance();
        mainHelper = new LauncherRepository(this);
        musicSettings = SpeakerManager.getInstance();
        deviceManager = app.mcu.listener.SpeakerManager.getShared();
        playerState = app.holder.ServiceLocator.instance();
        mediaStore = CddbCache.getInstance(this);
        settingsStore = MediaInfo.getInstance(this);
        cacheStore = cacheFactory.createListener();
    }

    public static void setCounter(int i) {
        // All of these counter accessors delegate to activityObservable and share its state.
        activityObservable.setState(i);
    }

    public static int getBaseCounter() {
        return activityObservable.getState();
    }

    /**
     * Exposed as java.util.Observable so callers can register observers on the same object that
     * addActivityObserver uses.
     */
    public static Observable getActivityObservable() {
        return activityObservable;
    }

    public static int getActiveCounter() {
        return activityObservable.getCategory();
    }

    public static ColorFilter getMatrixColorFilter() {
        return matrixColorFilter;
    }

    @ColorInt
    public static int getOverlayColor() {
        return overlayColor;
    }

    public static ColorFilter getPorterDuffFilter() {
        return porterDuffFilter;
    }


    public static void addActivityObserver(Observer observer) {
        activityObservable.addObserver(observer);
    }

    public static void removeActivityObserver(Observer observer) {
        activityObservable.deleteObserver(observer);
    }

    /**
     * 色にオーバーレイ用のカラーマトリクスを適用する。
     */
    @ColorInt
    public static int tintColor(@ColorInt int i) {
        float r1;
        float g1;
        float b1;
        float a1;
        // Applies the 4x5 matrix the way ColorMatrix does: each output channel is a weighted sum
        // of the input R, G, B and A plus an offset, one row of five values per channel. With the
        // matrix built in onCreate, RGB are scaled by tr and alpha is kept. For example, tr = 0.5
        // turns 0xFF804020 into alpha 255, red 64, green 32, blue 16.
        float[] coef = overlayMatrix.getArray();
        int a0 = Color.alpha(i);
        int r0 = Color.red(i);
        int g0 = Color.green(i);
        int b0 = Color.blue(i);
        r1 = coef[0] * r0 + coef[1] * g0 + coef[2] * b0 + coef[3] * a0 + coef[4];
        g1 = coef[5] * r0 + coef[6] * g0 + coef[7] * b0 + coef[8] * a0 + coef[9];
        b1 = coef[10] * r0 + coef[11] * g0 + coef[12] * b0 + coef[13] * a0 + coef[14];
        a1 = coef[15] * r0 + coef[16] * g0 + coef[17] * b0 + coef[18] * a0 + coef[19];
        // The float results are cast to int, which drops any fractional part.
        return Color.argb((int) a1, (int) r1, (int) g1, (int) b1);
    }

    /**
     * ライセンス確認ダイアログ表示判定。
     * @return true:表示, false:非表示
     */
    private boolean shouldShowLicenseDialog() {
        // 現在日時
        long currentTimeMillis = System.currentTimeMillis();
        // A value of -1, written by decrementStartCounter, never reaches 20, so counting alone can
        // no longer show the dialog.
        int counter = PrefUtil.getIntPref(getApplicationContext(), PREF_STARTUP_COUNTER_TAG, 1);
        // With no stored base time, the current time is the default, so the difference is zero
        // days and the dialog stays hidden.
        long base_time = PrefUtil.getLongPref(getApplicationContext(), PREF_BASE_TIME_TAG, currentTimeMillis);
        long time_diff = currentTimeMillis - base_time;
        // 日付差分
        long day = time_diff / (24 * 60 * 60 * 1000);
        // Both conditions must hold: at least 7 whole days since the base time and at least 20
        // counted starts. For example, 6.9 days divides down to 6 and returns false, and so does 8
        // days with a counter of 19.
        if (day >= 7 && counter >= 20) {
            return true;
        }
        return false;
    }

    /**
    * バージョン情報が更新されているかチェックする。
    * 更新されていた場合は、各種設定値の初期化を行う。
    */
    private void checkAppVersion() {
        // A null result means no version was ever saved, which is treated like a version change
        // below.
        String apiVersion = PrefUtil.getStringPref(getApplicationContext(), PREF_API_VERSION_TAG, null);
        // Stays empty if the package lookup fails; the comparison still runs, and an empty version
        // name is saved.
        String applicationVersion = "";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            applicationVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // On first launch, or after the version name changes, every value the rating and license
        // logic reads is reset. Each new version therefore starts a fresh 7-day and 20-start
        // period.
        if ((apiVersion == null) || (!applicationVersion.equals(apiVersion))) {
            long currentTimeMillis = System.currentTimeMillis();
            // バージョンを更新
            PrefUtil.putStringPref(getApplicationContext(), PREF_API_VERSION_TAG, applicationVersion);
            // ベースタイムを更新
            PrefUtil.putLongPref(getApplicationContext(), PREF_BASE_TIME_TAG, currentTimeMillis);
            // 起動回数を1に戻す
            PrefUtil.putIntPref(getApplicationContext(), PREF_STARTUP_COUNTER_TAG, 1);
            PrefUtil.setHomeControlRegister(true);
            // ライセンスダイアログ表示状態リセット
            PrefUtil.putBooleanPref(getApplicationContext(), KEY_LICENSE_AGREEMENT, false);
            // Reset to 20, the threshold WirelessSpeakerSplashActivity checks, so together with
            // the agreement flag set to false, the license screen can appear on the next splash.
            PrefUtil.putIntPref(getApplicationContext(), KEY_LICENSE_AGREEMENT_COUNTER, 20);
        }
    }

    /**
     * Fixed switches of this build; the provider forwards its isEqualizerEnabled, isTimerEnabled
     * and isSupported to the matching methods here.
     */
    public static boolean isEqualizerEnabled() {
        return true;
    }

    public static boolean isTimerEnabled() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isGuidanceOptionEnabled() {
        return false;
    }

    /**
     * アプリ共通情報を破棄する。
     */
    private void releaseComponents() {
        // Only clears the references; the static getters return null afterwards, except
        // getCacheStore, which builds a new Listener if instance is still set.
        controlPoint = null;
        preferencesHelper = null;
        mainHelper = null;
        musicSettings = null;
        mediaStore = null;
        settingsStore = null;
        deviceManager = null;
        playerState = null;
        cacheStore = null;
    }

    /**
     * 文字列配列リソースの一覧
     * @return List<String>
     */
    public static List<String> getAppList() {
        // Reads the wsp_apps string-array resource through the Application context; Arrays.asList
        // returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(getAppContext().getResources().getStringArray(R.array.wsp_apps));
    }

    /**
     * Mediaキャッシュ
     * @return Listener
     */
    public static Listener getCacheStore() {
        // Lazily recreates the Listener after clearMediaCache or releaseComponents has dropped it,
        // so the first call after a clear gets a new object from cacheFactory.
        if (instance.cacheStore == null) {
            instance.cacheStore = cacheFactory.createListener();
        }
        return instance.cacheStore;
    }

    /**
     * キャッシュ削除
     */
    public static void clearMediaCache() {
        // Only drops the reference; the next getCacheStore call builds a new Listener.
        instance.cacheStore = null;
    }

    /**
     * 起動回数のカウントを停止する。
     */
    public void decrementStartCounter(Activity activity) {
        // Writes -1. onActivityStopped increments only values of 0 or more, and -1 is below the 20
        // that shouldShowLicenseDialog needs. Counting therefore stops until checkAppVersion
        // writes 1 again.
        PrefUtil.putIntPref(activity, PREF_STARTUP_COUNTER_TAG, -1);
    }

    /**
     * ベースタイムを現在日時に更新する。
     */
    public void resetBaseTime(Activity activity) {
        // Restarts, from now, the 7-day wait that shouldShowLicenseDialog checks.
        PrefUtil.putLongPref(activity, PREF_BASE_TIME_TAG, System.currentTimeMillis());
    }

    /**
     * ダイアログ表示の抑止を解除する。
     */
    public void allowDialogs() {
        // Until this is called after onCreate, onActivityResumed never shows the dialog.
        dialogsSuppressed = false;
    }

    /**
     * Registered once in onCreate and called for every activity of the app. Its two counters only
     * grow, so startedCount <= stoppedCount means every started activity has since stopped and the
     * app has left the foreground.
     */
    public class ActivityTracker implements ActivityLifecycleCallbacks {

        private int startedCount;
        private int stoppedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Binds PlaybackService when a PlaybackActivity is created and no binding is held.
            // serviceBound is set only if bindService succeeds, so after a failed bind the next
            // PlaybackActivity tries again.
            if (activity instanceof PlaybackActivity && !PmsApplication.this.serviceBound) {
                Intent serviceIntent = new Intent(PmsApplication.this, PlaybackService.class);
                if (PmsApplication.this.bindService(serviceIntent, playbackConnection, Context.BIND_AUTO_CREATE)) {
                    PmsApplication.this.serviceBound = true;
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The service is started on every resume of any activity, whether or not it is bound.
            Intent serviceIntent = new Intent(PmsApplication.this, PlaybackService.class);
            startService(serviceIntent);
            if (activity instanceof FragmentActivity) {
                // showLicenseDialog is a one-shot request that is cleared only once a dialog is
                // actually shown, so a suppressed request waits for a later resume.
                if (showLicenseDialog || shouldShowLicenseDialog()) {
                    // A non-null licenseDialog means one is already showing, which keeps a second
                    // from stacking; onActivityStopped clears it when the app goes to the
                    // background.
                    if (licenseDialog == null && !dialogsSuppressed) {
                        licenseDialog = new RateAppDialog();
                        licenseDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
                        showLicenseDialog = false;
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            stoppedCount++;
            int counter = PrefUtil.getIntPref(getApplicationContext(), PREF_STARTUP_COUNTER_TAG, 1);
            // True only when this stop leaves no started activity, e.g. started 3, stopped 3.
            // Moving between two activities normally starts the new one before the old one stops,
            // so that does not count as leaving.
            if (startedCount <= stoppedCount) {
                // A negative counter, the -1 from decrementStartCounter, is left unchanged, and
                // the dialog is not dismissed in that case either.
                if (counter >= 0) {
                    if (licenseDialog != null) {
                        licenseDialog.dismiss();
                        licenseDialog = null;
                    }
                    // Each trip to the background counts as one start. For example, a stored 19
                    // becomes 20, which with 7 days elapsed makes shouldShowLicenseDialog true on
                    // the next resume.
                    counter++;
                    PrefUtil.putIntPref(getApplicationContext(), PREF_STARTUP_COUNTER_TAG, counter);
                }
                // The license counter grows on every trip to the background, even when the startup
                // counter has stopped; its default of 20 matches the one the splash screen uses.
                int lic_counter = PrefUtil.getIntPref(getApplicationContext(), KEY_LICENSE_AGREEMENT_COUNTER, 20);
                lic_counter++;
                PrefUtil.putIntPref(getApplicationContext(), KEY_LICENSE_AGREEMENT_COUNTER, lic_counter);
            }
        }


        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Shared by onCreate, ActivityTracker, unbindPlaybackService and onTerminate to avoid binding
     * twice and to unbind only a binding that exists.
     */
    private boolean serviceBound;

    /**
     * No binder is kept. With BIND_AUTO_CREATE, the binding itself keeps the service created for
     * as long as it lasts.
     */
    private ServiceConnection playbackConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
        public void unbindPlaybackService() {
        // Clears the flag before unbinding, so a later PlaybackActivity can bind again.
        if (serviceBound) {
            serviceBound = false;
            unbindService(playbackConnection);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initComponents, which calls cacheFactory.createListener().
        ServiceLocator.setMcuControlManagerFactory(cacheFactory = new ConfigProvider());
        // Other modules reach this Application's helpers through this provider. Most methods
        // forward to the static getters, so their results are valid only while instance is set.
        ServiceLocator.setConfigurationProvider(new ConfigurationProvider() {
                    /**
             * PmsApplicationのインスタンスを取得
             *
             * @return @link PmsApplication
             */
            @Override
            public Context getContext() {
            return PmsApplication.getAppContext();
        }

            @Override
            public DnsServiceManager getDnsServiceManager() {
                // Each of these forwards to the static getter of the same object, reading it
                // through instance at call time.
                return PmsApplication.getDnsServiceManager();
            }

                    /**
             * ControlPointのインスタンスを取得
             *
             * @return @link ControlPoint
             */
            @Override
            public ControlPoint getControlPoint() {
                return PmsApplication.getControlPoint();
            }

            @Override
            public SpeakerManager getDeviceRegistry() {
                // Returns the SpeakerManager from app.device, not the DeviceRegistry type, despite
                // the method name.
                return PmsApplication.getMusicSettings();
            }

            @Override
            public DeviceRegistry getDeviceList() {
                return PmsApplication.getPlayerState();
            }
                    @Override
             public app.mcu.listener.SpeakerManager getSpeakerManager() {
                    // Returns the app.mcu.listener SpeakerManager, a different type from the one
                    // getDeviceRegistry returns.
                    return PmsApplication.getDeviceManager();
          }

            /**
             * MediaCacheのインスタンスを取得
             *
             * @return @link Listener
             */
            @Override
            public Listener getListener() {
            // Goes through getCacheStore, so a cleared Listener is rebuilt on access.
            return PmsApplication.getCacheStore();
            }

                    /**
             * MediaInfoのインスタンスを取得
             *
             * @return @link MediaInfo
             */
            @Override
            public MediaInfo getMediaInfo() {
                    return PmsApplication.getMediaInfo();
       }

            @Override
            public CddbCache getCddbCache() {
            return PmsApplication.getCddbCache();
            }
        public int getActivityCategory() {
            // Returns the observable's category through getActiveCounter.
            return PmsApplication.getActiveCounter();
            }

                    /**
             * 監視者を登録
             *
             * @param observer 監視者
             */
            @Override
        public void addWizardObserver(Observer observer) {
            PmsApplication.addActivityObserver(observer);
            }

            /**
             * 監視者を削除
             *
             * @param observer 監視者
             */
            @Override
        public void removeWizardObserver(Observer observer) {
            PmsApplication.removeActivityObserver(observer);
            }

        public List<String> getAppList() {
            return PmsApplication.getAppList();
            }

            /**
             * Paintのインスタンスを取得
             *
             * @return @link Paint
             */
            @Override
        public Paint getWizardPaint() {
            return PmsApplication.getOverlayPaint();
            }

            /**
             * ColorFilterのインスタンスを取得
             *
             * @return @link ColorFilter
             */
            @Override
        public ColorFilter getWizardColorFilter() {
            return PmsApplication.getMatrixColorFilter();
            }

            /**
             * Mediaキャッシュを削除
             */
            @Override
            public void releaseListener() {
            // After this, getListener returns a new Listener on its next call.
            PmsApplication.clearMediaCache();
            }

                    /**
             * メイン画面のクラスを取得
             */
            @Override
            public Class<?> getMainActivityClass() {
                return MainActivity.class;
            }

            /**
             * 権限要求のアクション名を取得
             */
            @Override
            public String getPermissionAction() { return "com.zennolor.musiccontrol.ui.activity.MainActivity.REQUEST_PERMISSION"; }

            /**
             * Discovery starts again when the Wi-Fi network is back.
             */
            @Override
            public NetworkService getNetworkService() {
                // A new NetworkService is made on each call. Only regaining the network does
                // anything: it asks the DnsServiceManager for the given context to schedule a
                // restart.
                return new NetworkService() {
                    @Override
                    public void onNetworkLost() {
                    }

                    @Override
                    public void onNetworkAvailable(Context context) {
                        DnsServiceManager.getInstance(context).scheduleRestart();
                    }
                };
            }

            /**
             * The manufacturer that the speakers advertise in their TXT record.
             */
            @Override
            public List<String> getSupportedManufacturers() { return Arrays.asList("zennolor"); }

            /**
             * 0: the app itself (its notices are shown).
             */
            @Override
            public int getDeviceType() { return 0; }

            // Fixed choices of this build.
            @Override
            public boolean isStereoPairingSupported() { return true; }

            @Override
            public boolean isRemoteControlEnabled() { return true; }

            @Override
            public boolean useSingleTop() { return true; }

            @Override
            public boolean isAutoSelectLastDevice() { return true; }

            @Override
            public boolean isCastSupported() { return true; }

            @Override
            public boolean isFavoriteSelectorEnabled() { return true; }

            @Override
            public boolean isBlocked() { return false; }

            @Override
            public boolean isStreaming() { return true; }

            @Override
            public boolean isTorleniaLanguageRequired() { return false; }

            // Tied to isStereoPairingSupported, so both always return the same value.
            @Override
            public boolean isFeatureEnabled() { return isStereoPairingSupported(); }

            @Override
            public boolean isDirectDiscovery() { return false; }

            @Override
            public boolean hasExtendedRegions() { return false; }

            @Override
            public boolean isDetailedDabDisplay() { return false; }

            @Override
            public boolean isSupported() { return PmsApplication.isSupported(); }

            @Override
            public boolean usesPrimarySelectorOrder() { return false; }

            @Override
            public boolean showAllSources() { return false; }

            @Override
            public boolean isStartupPlayerEnabled() { return false; }

            @Override
            public boolean isPromptSuppressed() { return false; }

            @Override
            public boolean isDevicePlaybackDisabled() { return false; }

            @Override
            public boolean isCddaBlocked() { return false; }

            @Override
            public boolean isLegacyMode() { return false; }

            @Override
            public boolean isCdTocEnabled() { return false; }

            @Override
            public boolean isSelectorNotifyDisabled() { return false; }

            @Override
            public boolean isRichNotificationEnabled() { return true; }

            // Declared by the provider, read by no one in this build.
            @Override
            public boolean isShuffleEnabled() { return false; }

            @Override
            public boolean isRepeatEnabled() { return false; }

            @Override
            public boolean isOffline() { return false; }

            @Override
            public boolean isDebugMode() { return false; }

            // Computed on each call from the current screen size.
            @Override
            public boolean isTablet() { return UiUtil.isLargeScreen(PmsApplication.this); }

            @Override
            public boolean isDarkTheme() { return false; }

            // A one-element list holding the default locale's language code, read on each call.
            @Override
            public List<String> getLanguages() { return Arrays.asList(Locale.getDefault().getLanguage()); }

            @Override
            public boolean isConnected() { return true; }

            // A new LocaleSettings object is made on each call.
            @Override
            public LocaleSettings getLocale() { return new LocaleSettings(); }

            @Override
            public boolean isEnabled() { return true; }

            @Override
            public boolean isWifiAvailable() { return true; }

            @Override
            public boolean isNotificationEnabled() { return true; }

            @Override
            public boolean isAutoPlay() { return false; }

            // Reads the current configuration on each call, so the result follows rotation.
            @Override
            public boolean isLandscape() { return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE; }

            @Override
            public boolean isBackgroundAllowed() { return true; }

            @Override
            public void reset() { }

            @Override
            public int getDensityDpi() { return getResources().getDisplayMetrics().densityDpi; }

            @Override
            public boolean isLoggingEnabled() { return false; }

            @Override
            public boolean isFirstLaunch() { return false; }

            // Forwards to the static switch, so the provider and direct callers agree.
            public boolean isEqualizerEnabled() {
                return PmsApplication.isEqualizerEnabled();
            }

            public boolean isTimerEnabled() {
                return PmsApplication.isTimerEnabled();
            }

            public boolean isSpeakerSettingEnabled() {
                return true;
            }

            public boolean isUsbEnabled() {
                return false;
            }

            public boolean isPartyModeEnabled() {
                return false;
            }

            public boolean isNetworkAudioEnabled() {
                return true;
            }

            public boolean isRadioEnabled() {
                return true;
            }

            public boolean isFirmwareUpdateEnabled() {
                return false;
            }

            public boolean isSleepTimerEnabled() {
                return false;
            }

            public boolean isAlarmEnabled() {
                return false;
            }

            public boolean isDemoMode() {
                return false;
            }

            public boolean isBluetoothEnabled() {
                return true;
            }

            public boolean isCdEnabled() {
                return false;
            }

            public boolean isVoiceGuideEnabled() {
                return false;
            }

            public boolean isMultiroomEnabled() {
                return false;
            }
        });
        // Set only after the provider is registered; any provider getter that dereferences
        // instance would fail if called before this line.
        instance = this;

        // Created before initComponents and the lifecycle callbacks, so the counter accessors work
        // from the first activity onward.
        activityObservable = new ObservableState();

        // This resource colour sets the Paint, and its alpha also sets how strongly the matrix
        // below dims.
        final int color2 = getResources().getColor(R.color.bg_operation);
        Paint pa = new Paint();
        pa.setColor(color2);
        overlayPaint = pa;

        // overlayを透明度に反映
        final float tr = 1.0f - ((float) Color.alpha(color2)) / 255.0f;
        // tr is the share the overlay leaves visible. For an overlay alpha of 0x80 (128), tr = 1 -
        // 128/255 ≈ 0.498, so RGB are roughly halved; alpha passes through through the 1.0 in the
        // fourth row, and no offsets are added. An opaque overlay gives tr = 0, which maps every
        // colour to black.
        overlayMatrix = new ColorMatrix(new float[]{
                tr, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, tr, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, tr, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });

        matrixColorFilter = new ColorMatrixColorFilter(overlayMatrix);
        // Opaque white. With SRC_IN, the filter draws white in the shape of the content and keeps
        // the content's alpha.
        overlayColor = 0xffffffff;
        porterDuffFilter = new PorterDuffColorFilter(overlayColor, PorterDuff.Mode.SRC_IN);

        // アプリ共通情報の生成
        initComponents();
        // Registered after initComponents, so the callbacks see the helpers already set.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        licenseDialog = null;
        dialogsSuppressed = true;
        // アプリバージョン情報チェック
        checkAppVersion();
        final Intent intent = new Intent(PmsApplication.this, PlaybackService.class);
        // Also binds at process start, so serviceBound is normally true before the first
        // PlaybackActivity, and onActivityCreated then skips its own bind.
        if (bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE)) {
            serviceBound = true;
        }
    }

    /**
     * アプリ共通情報を破棄する。
     */
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments; on devices the process
        // is killed without it, so this cleanup cannot be relied on.
        super.onTerminate();
        activityObservable.deleteObservers();
        // After this, the static counter and observer methods throw NullPointerException.
        activityObservable = null;
        releaseComponents();
        instance = null;
        if (serviceBound) {
            this.unbindService(playbackConnection);
            serviceBound = false;
        }
    }

    /**
     * コントロールポイントを取得します.
     * @return コントロールポイント
     */

    public static ControlPoint getControlPoint() {
        // Each static getter dereferences instance, so it throws NullPointerException before
        // onCreate or after onTerminate, and returns null after releaseComponents.
        return instance.controlPoint;
    }

    public static DnsServiceManager getDnsServiceManager() {
        // The field named preferencesHelper holds the DnsServiceManager.
        return instance.preferencesHelper;
    }

    public static CddbCache getCddbCache() {
        return instance.mediaStore;
    }

    public static MediaInfo getMediaInfo() {
        return instance.settingsStore;
    }

    public static LauncherRepository getLauncherRepository() {
        return instance.mainHelper;
    }

    public static SpeakerManager getMusicSettings() {
        return instance.musicSettings;
    }

        public static app.mcu.listener.SpeakerManager getDeviceManager() {
       return instance.deviceManager;
    }

    public static DeviceRegistry getPlayerState() {
        return instance.playerState;
    }

    /**
     * Paint取得
     * @return Paint
     */
    public static Paint getOverlayPaint() {
        // Built once in onCreate with the overlay colour; callers share the same Paint object.
        return overlayPaint;
    }

}
