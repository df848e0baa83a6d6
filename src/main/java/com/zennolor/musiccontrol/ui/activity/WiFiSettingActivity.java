/*
 * Runs a three-step setup wizard whose steps come from a static table mapping each step id to a
 * fragment class and its back and forward step ids. navigate reads the current step's entry, and
 * showFragment builds the next fragment by reflection, replaces the container's content and
 * records the current and previous ids. While the activity is not resumed, the step is parked in
 * pendingFragmentId and shown in onResume. A loader checks whether a download server answers, and
 * a positive result restarts the wizard at step 1. The Wi-Fi scanner is handed across
 * configuration changes, and the SSID and key are seeded from preferences and matched against the
 * network in use.
 */
package com.zennolor.musiccontrol.ui.activity;

import com.zennolor.musiccontrol.R;

import R.DebugLog;
import R.MediaUtils;
import R.PrefUtil;
import R.UiUtil;

import app.activity.PlaybackActivity;

import app.dialog.TimeoutDialog;

import app.fragments.ChromecastSetupFragment;
import app.fragments.WiFiSettingChromecastFragment;
import app.fragments.WiFiSettingFragmentBase;
import app.fragments.WiFiSettingNaviIntroFragment;

import app.wifi.WifiScanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WiFiSettingActivity extends PlaybackActivity implements WiFiSettingFragmentBase.WiFiSettingHost, LoaderManager.LoaderCallbacks<Boolean> {

    /**
     * フラグメントIDごとの表示フラグメントと、戻る／進むフラグメントID
     */
    private static final SparseArray<FragmentSpec> fragmentSpecs = buildFragmentTable();
    /**
     * 選択しているAP(SSID)情報
     */
    private String currentSsid;

    /**
     * 選択しているAP(Key)情報
     */
    private String currentKey;

    /**
     * バックグラウンド中かどうか
     */
    private boolean inBackground = true;

    /**
     * バックグランドからの表示更新待ち登録フラグメント（無し：0)
     */
    private int pendingFragmentId = 0;

    /**
     * 現在のフラグメントID
     */
    private int currentFragmentId = 0;

    /**
     * 現在のフラグメント
     */
    private WiFiSettingFragmentBase currentFragment = null;

    /**
     * (ある場合は）現在のフラグメントの前のフラグメント
     * 無い場合は、-1
     */
    private int previousFragmentId = -1;

    /**
     * 通信中などに表示するプログレスダイアログ
     */
    private DialogFragment progressDialog = null;

    /**
     * 選択されたモデル（未選択：-1）
     */
    private int selectModel = -1;

    /**
     * 試行回数
     */
    private int trialCount = 0;

    /**
     * 設定ウィザードステップ
     */
    private final List<WifiApItem> apList = new ArrayList<>();

    /**
     * スキャナとそのリスナー
     */
    private WifiScanner scanner = null;
    /**
     * Kept as one field so the same listener goes to a new scanner or to one retained across a
     * configuration change.
     */
    private final WifiScanner.WifiScanListener scanListener = new WifiScanner.WifiScanListener() {

        @Override
        public void onScanResult(final int count, final Object arg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // スキャン結果はこの画面では使用しない
                }
            });
        }
    };

    /**
     * Returns whether the download server could be reached.
     */
    private static class WifiAvailabilityLoader extends AsyncTaskLoader<Boolean> {
        /**
         * Exists only while loadInBackground runs and is read and written under the loader's own
         * lock, so cancelLoadInBackground sees either the live signal or null.
         */
        private CancellationSignal cancellationSignal;
        /**
         * Cached result: onStartLoading delivers it again instead of starting a new request, and
         * onReset clears it.
         */
        private Boolean result;

        WifiAvailabilityLoader(final Context context) {
            super(context);
        }

        @Override
        public void deliverResult(final Boolean data) {
            // Once reset, results are dropped; while stopped they are cached but not delivered
            // until the next start.
            if (isReset()) {
                return;
            }
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        public Boolean loadInBackground() {
            // A cancel requested before the request begins throws OperationCanceledException,
            // which AsyncTaskLoader treats as a cancelled load rather than a result.
            synchronized (this) {
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                cancellationSignal = new CancellationSignal();
            }
            try {
                URL url = new URL("http://firmware.example/audio/manifest.mft");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(20000);
                connection.setConnectTimeout(30000);
                // Only an HTTP 200 answer gives true; any other status or an I/O failure,
                // including the 30 s connect or 20 s read timeout, falls through to false.
                if (connection.getResponseCode() == 200) {
                    return true;
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                // Cleared in finally so cancelLoadInBackground never acts on a signal from a
                // finished load.
                synchronized (this) {
                    cancellationSignal = null;
                }
            }
            return false;
        }

        @Override
        public void cancelLoadInBackground() {
            super.cancelLoadInBackground();
            synchronized (this) {
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
            }
        }

        @Override
        protected void onReset() {
            super.onReset();
            // Stops any running load and drops the cache, so the next start sends a fresh request.
            onStopLoading();
            result = null;
        }

        @Override
        protected void onStartLoading() {
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }

    /**
     * One wizard step: its fragment class and the step ids reached by back and forward. Id 0 has
     * no table entry, so showFragment finishes the activity when a step points there.
     */
    private static class FragmentSpec {
        final Class<? extends WiFiSettingFragmentBase> fragmentClass;
        final int backId;
        final int forwardId;

        FragmentSpec(Class<? extends WiFiSettingFragmentBase> fragmentClass, int backId, int forwardId) {
            this.fragmentClass = fragmentClass;
            this.backId = backId;
            this.forwardId = forwardId;
        }
    }

    /**
     * One entry of the step list, read from a typed array resource whose six slots hold, in order,
     * label, normal icon, sort order, description, icon and active icon; index is its position in
     * the outer list.
     */
    public static class WifiApItem {

        private final String label;
        private final Drawable normalIcon;
        private final int sortOrder;
        private final String description;
        private final Drawable icon;
        private final Drawable activeIcon;
        private final int index;

        @SuppressLint("ResourceType")
        WifiApItem(final Resources resources, final @ArrayRes int id, final int index) {
            this.index = index;
            TypedArray typedArray = resources.obtainTypedArray(id);
            label = typedArray.getString(0);
            normalIcon = typedArray.getDrawable(1);
            sortOrder = typedArray.getInt(2, 0);
            description = typedArray.getString(3);
            icon = typedArray.getDrawable(4);
            activeIcon = typedArray.getDrawable(5);
            // A TypedArray must be recycled once read so its storage can be reused.
            typedArray.recycle();
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    @Override
    protected boolean isVolumeControlEnabled() {
        return true;
    }

    /**
     * Chains steps 1, 2 and 3 in order. Back from 1 and forward from 3 lead to 0 and end the
     * activity; for example, navigate(true) on step 3 calls showFragment(0, true), which finishes.
     */
    private static SparseArray<FragmentSpec> buildFragmentTable(){
        final SparseArray<FragmentSpec> table = new SparseArray<>();

        table.put(1, new FragmentSpec(WiFiSettingNaviIntroFragment.class, 0, 2));
        table.put(2, new FragmentSpec(WiFiSettingChromecastFragment.class, 1, 3));
        table.put(3, new FragmentSpec(ChromecastSetupFragment.class, 2, 0));

        return table;
    }

    public String getCurrentSsid() {
        return currentSsid;
    }

    /**
     * Reads the SSID of currently connected access point.
     */
    public String detectCurrentSsid() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return null;
        }
        WifiInfo info;
        // Polls up to 10 times, sleeping 150 ms after each miss, so it gives up after about 1.5 s;
        // a null connection info ends it at once.
        for (int i = 0; i < 10; i++) {
            info = manager.getConnectionInfo();
            if (info == null) {
                return null;
            }

            String ssid = info.getSSID();
            // An empty SSID, or one that trims to "0x", counts as not yet known and is retried.
            // getSSID puts double quotes around names it can decode, and those quotes are passed
            // to stripAffix.
            if (!TextUtils.isEmpty(ssid) && !ssid.trim().equals("0x")) {
                return MediaUtils.stripAffix(ssid.trim(), "\"");
            }
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
        }
        return null;
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean result) {
        // Dismissed without a state check because the load may finish after state was saved.
        if (progressDialog != null) {
            progressDialog.setShowsDialog(false);
            progressDialog.dismissAllowingStateLoss();
        }
        if (result == null) result = false;
        // A reachable server restarts at step 1; otherwise the current step is rebuilt, e.g. false
        // on step 2 shows step 2 again, and false with step id 0 finishes the activity.
        if(result) currentFragmentId = 1;
        showFragment(currentFragmentId, true);
    }

    public void setCurrentKey(String key) {
        this.currentKey = key;
    }

    /**
     * When the SSID changes to the one saved in preferences, the saved key comes back; a change to
     * any other SSID clears the key. A null SSID keeps the key but still sets currentSsid to null.
     */
    public void setCurrentSsid(final String ssid) {

        //SSIDが変化した場合の対応
        if (ssid != null && !TextUtils.equals(ssid, getCurrentSsid())) {
            if (TextUtils.equals(ssid, PrefUtil.getStringPref(this, "WiFiSettings.AccessPoint.SSID", null))) {
                setCurrentKey(PrefUtil.getStringPref(this, "WiFiSettings.AccessPoint.KEY", null));
            } else {
                setCurrentKey(null);
            }
        }

        //SSID更新
        currentSsid = ssid;
    }

    @Override
    public void onWizardFinished() {
    }


    @Override
    public void onBackPressed() {
        // Back is swallowed while the progress dialog is attached; otherwise the visible step
        // handles it.
        if (progressDialog != null && progressDialog.isAdded()) {
            return;
        }

        if (currentFragment != null) {
            currentFragment.onBackKeyEvent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logDebug(false, "WiFiSettingActivity", "onCreate:");
        if (UiUtil.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(2131492906);

        // 構成変更前のスキャナがあれば引き継ぐ
        Object object = getLastCustomNonConfigurationInstance();
        // A retained scanner was stopped and unhooked in onRetainCustomNonConfigurationInstance,
        // so here it gets the new listener and is restarted.
        if (object instanceof WifiScanner) {
            WifiScanner oldScanner = (WifiScanner) object;
            oldScanner.setListener(scanListener);
            oldScanner.start();
            scanner = oldScanner;
        } else {
            scanner = new WifiScanner(getApplicationContext(), scanListener);
        }

        // Preferences are read first so the final setCurrentSsid call compares the detected SSID
        // with the saved one.
        loadSavedAccessPoint();
        Resources resources = getResources();
        final TypedArray typedArray;
        if (UiUtil.isJapaneseLocale()) {
            typedArray = resources.obtainTypedArray(2130903062);
        } else {
            typedArray = resources.obtainTypedArray(2130903061);
        }
        // Each entry of the locale's array is itself an array resource id, turned into one
        // WifiApItem with its position as index.
        for (int i = 0; i < typedArray.length(); i++) {
            WifiApItem item = new WifiApItem(resources, typedArray.getResourceId(i, 0), i);
            apList.add(item);
        }
        typedArray.recycle();
        //共通タイムアウトダイアログ
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("ProgressDialog");

        // A dialog restored by the fragment manager is dismissed, and a fresh TimeoutDialog takes
        // its place without being shown.
        if (dialogFragment instanceof TimeoutDialog) {
            ((TimeoutDialog) dialogFragment).dismissAllowingStateLoss();
        }

        progressDialog = new TimeoutDialog();

        //現ステージと表示フラグメントの復旧
        Fragment visibleFragment = getSupportFragmentManager().findFragmentById(2131296503);
        // inBackground is still true during onCreate, so showFragment(1, true) only parks 1 in
        // pendingFragmentId. onResume then shows it, and because previousFragmentId is -1 that
        // first replace runs without animation.
        if (savedInstanceState == null || !(visibleFragment instanceof WiFiSettingFragmentBase)) {
            // 初回起動時は最初のフラグメントを表示する
            currentFragmentId = 1;
            showFragment(1, true);
        } else {

            //既に表示フラグメントがある場合
            //保存情報のロード、表示状態の復旧
            currentFragment = (WiFiSettingFragmentBase) visibleFragment;
            // Saved values overwrite the fields; SSID and key fall back to the preference values
            // just loaded when absent.
            currentFragmentId = savedInstanceState.getInt("CurrentFragmentId");
            previousFragmentId = savedInstanceState.getInt("PreviousFragmentId");
            pendingFragmentId = savedInstanceState.getInt("BackgroundPendingFragmentId");
            selectModel = savedInstanceState.getInt("SelectModel");

            //状態保存変数の復元
            currentSsid = savedInstanceState.getString("ApSsid", currentSsid);
            currentKey = savedInstanceState.getString("ApKey", currentKey);
            trialCount = savedInstanceState.getInt("TrialCount", 0);
        }

        //現SSIDの取得
        setCurrentSsid(detectCurrentSsid());
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(final int id, Bundle args) {
        return new WifiAvailabilityLoader(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    /**
     * inBackground must be cleared before the parked step is replayed, or showFragment would park
     * it again; pendingFragmentId is reset afterwards because showFragment does not clear it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;

        // バックグラウンド中に保留したフラグメントを表示する
        if (pendingFragmentId != 0) {
            showFragment(pendingFragmentId, true);
            pendingFragmentId = 0;
        }
    }

    private void loadSavedAccessPoint() {
        currentKey = PrefUtil.getStringPref(this, "WiFiSettings.AccessPoint.KEY", null);
        currentSsid = PrefUtil.getStringPref(this, "WiFiSettings.AccessPoint.SSID", null);
    }

    /**
     * Stops the scanner and drops its listener before handing it over, so the retained object
     * keeps no link to this activity's listener.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        scanner.stop();
        scanner.setListener(null);
        return scanner;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scanner that was kept across a configuration change and started again stops here.
        scanner.stop();
        scanner.setListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match the reads in onCreate, so a recreated activity resumes on the same step.
        outState.putInt("CurrentFragmentId", currentFragmentId);
        outState.putInt("PreviousFragmentId", previousFragmentId);
        outState.putInt("BackgroundPendingFragmentId", pendingFragmentId);
        outState.putInt("SelectModel", selectModel);
        outState.putString("ApSsid", currentSsid);
        outState.putString("ApKey", currentKey);
        outState.putInt("TrialCount", trialCount);
    }

    @NonNull
    @Override
    public List<WifiApItem> getStepList() {
        return apList;
    }

    /**
     * Does nothing when the current id has no table entry; forward on step 1, for example, shows
     * step 2 with the forward slide.
     */
    @Override
    public void navigate(boolean forward) {
        FragmentSpec spec = fragmentSpecs.get(currentFragmentId);
        if (spec == null) return;
        int nextId = forward ? spec.forwardId : spec.backId;
        showFragment(nextId, forward);
    }
    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
    }

    private void showFragment(int fragmentId, boolean forward) {
        DebugLog.logDebug(false, "WiFiSettingActivity", "changeFragment: selectFragmentId=" + fragmentId);

        // バックグラウンド中は復帰時まで保留する
        if (inBackground) {
            // While paused, only the latest requested step is kept; earlier requests are
            // overwritten.
            pendingFragmentId = fragmentId;
            return;
        }

        //対象フラグメントのインスタンス生成
        FragmentSpec fragmentSpec = fragmentSpecs.get(fragmentId);
        // Ids outside the table, 0 included, finish the activity.
        if (fragmentSpec == null) {
            finish();
            return;
        }

        WiFiSettingFragmentBase fragment;
        try {
            // Needs a public no-argument constructor; if the fragment cannot be built, the
            // activity finishes.
            fragment = fragmentSpec.fragmentClass.newInstance();
        } catch (IllegalAccessException e) {
            finish();
            return;
        } catch (InstantiationException e) {
            finish();
            return;
        }

        //フラグメントの変更
        if (fragmentId == 1 && previousFragmentId == -1 && forward) {
            // Only the very first forward display of step 1 skips the slide animations.
            getSupportFragmentManager().beginTransaction().replace(2131296503, fragment).commitAllowingStateLoss();
        } else {
            int startAnimId;
            int endAnimId;
            if (forward) {
                startAnimId = R.anim.fragment_slide_in_right;
                endAnimId = R.anim.fragment_slide_out_left;
            } else {
                startAnimId = R.anim.fragment_slide_in_left;
                endAnimId = R.anim.fragment_slide_out_right;
            }
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(startAnimId, endAnimId)
                    .replace(2131296503, fragment)
                    .commitAllowingStateLoss();
        }

        //状態変更
        currentFragment = fragment;
        // previousFragmentId records the step that was on screen in either direction, not the
        // table's back id.
        previousFragmentId = currentFragmentId;
        currentFragmentId = fragmentId;
    }

    /**
     * Returns selectModel, which is -1 unless restored from saved state.
     */
    @Override
    public int getStep() {
        return selectModel;
    }
}
