/*
 * Shows the MCU speakers that support one Selector in a ListView and reports the tapped speaker to
 * a PlayerActionListener. That listener is the target fragment or, failing that, the host
 * activity. newInstance stores the selector and a header height in the arguments, and onCreate
 * reads them back. reloadDevices refills the SpeakerAdapter built in onViewCreated from
 * findDevices on onReady, on onResume and whenever the device manager reports an MCU type change.
 * A confirm dialog comes first when the base counter is 0 and the chosen speaker already has a
 * current queue item; its positive button then delivers the device kept in selectedDevice.
 */
package app.fragments;

import app.adapter.SpeakerAdapter;
import app.browser.PlaybackUtils;
import app.device.DeviceEventListener;
import app.device.DeviceManager;
import app.player.Selector;
import app.state.ObservableState;
import app.dialog.MessageDialog2;
import R.UiUtil;
import playlist.QueueManager;
import ui.gesture.SwipeToBrowseListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardFrameLayout;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceListFragment2 extends BaseFragment implements AdapterView.OnItemClickListener, MessageDialog2.ResultListener {

    private Selector selector;
    /**
     * Pixel height of the empty header view placed above the list in onViewCreated; it comes from
     * the "list_header_padding" argument and is 0 when that key is absent.
     */
    private int headerPadding;
    private McuDevice selectedDevice;  // Device chosen while the queue-clear dialog is shown

    private PlayerActionListener callback2; // Target fragment or activity.

    private SpeakerAdapter adapter;
    /**
     * True between onCreate and onDestroy; registerDeviceListener does nothing outside that
     * window, so an onReady arriving after onDestroy cannot add the listener again.
     */
    private boolean isCreated;
    /**
     * Tracks whether mcuListener is currently added, so the calls from both onCreate and onReady
     * add it only once, and unregister removes it only when it is present.
     */
    private boolean isRegistered;

    private WizardFrameLayout wizardLayout;
    /**
     * The wizard look last applied to the layout and adapter. onDestroyView resets it to false, so
     * the first update for a new view compares against false and reapplies a true state to the
     * fresh layout.
     */
    private boolean wizardState = false;

    /**
     * Wizard mode is on while the observed state equals 11. The observer touches the layout and
     * adapter only when that flag actually flips.
     */
    private final Observer wizardObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (observable instanceof ObservableState) {
                boolean state = (((ObservableState)observable).getState() == 11);
                if (wizardState != state) {
                    wizardState = state;
                    wizardLayout.setWizardState(wizardState);
                    // The adapter is still null during the first update in onCreateView, because
                    // onViewCreated builds it later; onViewCreated copies wizardState into it
                    // itself.
                    if (adapter != null) {
                        adapter.setColored(wizardState);
                    }
                }
            }
        }
    };

    // MCUの接続/切断を検知して一覧を更新する。
    private final DeviceEventListener mcuListener = new DeviceEventListener() {

        @Override
        public void onDeviceTypeChanged(Device.DeviceType deviceType) {
            if (deviceType == Device.DeviceType.MCU) {
                reloadDevices();
            }
        }
    };

    /**
     * The selector is stored with putSerializable, and the given fragment becomes the target whose
     * PlayerActionListener onAttach picks up.
     */
    public static DeviceListFragment2 newInstance(Fragment fragment, Selector selector, int height) {
        DeviceListFragment2 instance = new DeviceListFragment2();
        Bundle args = new Bundle();
        args.putSerializable("selector", selector);
        args.putInt("list_header_padding", height);
        instance.setArguments(args);
        instance.setTargetFragment(fragment, 0);
        return instance;
    }

    private void registerDeviceListener() {
        if (!isCreated || isRegistered)
            return;
        DeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // The flag is set only when a manager exists, so an attempt made while
            // getDeviceManager returns null is retried by the next onReady.
            isRegistered = true;
            deviceManager.addDeviceListener(mcuListener);
        }
    }

    private void unregisterDeviceListener() {
        if (!isRegistered)
            return;
        DeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // If no manager is available here, the flag stays true and the listener remains added.
            isRegistered = false;
            deviceManager.removeDeviceListener(mcuListener);
        }
    }

    private void reloadDevices() {
        // The adapter exists only once onViewCreated has run, so an MCU event or onReady that
        // arrives earlier does nothing; onResume fills the list afterwards.
        if (adapter == null)
            return;
        adapter.clear();
        //選曲タイプに合うデバイスをセット。
        adapter.addAll(findDevices(selector));
    }

    /**
     * 指定されたセレクタをサポートするMCU装置のリストを返す（アクティブ装置をリストの先頭に配置）
     * @param selector 対象セレクタ
     * @return MCU装置インスタンスのリスト
     */
    private List<McuDevice> findDevices(Selector selector) {

        PlaybackService service = getPlaybackService();
        // Without the service the list is cleared and left empty.
        if (service == null) {
            return new ArrayList<>();
        }

        //MCUデバイスの一覧。
        List<Device> devices = service.getDeviceRegistry().getDevices(Device.DeviceType.MCU);
        Device activeSpeaker = service.getTargetDevice(); //再生対象のデバイスを取得。

        List<McuDevice> list = new ArrayList<>();

        for (Device device : devices) {
            // A device stays in the list when its identifier passes either canPlayOnDevice or
            // canSkipOnDevice; only devices failing both are skipped.
            if (!PlaybackUtils.canPlayOnDevice(device.getIdentifier()) && !PlaybackUtils.canSkipOnDevice(device.getIdentifier())) {
                continue;
            }

            // The cast relies on the registry returning McuDevice instances for the MCU type.
            McuDevice mcuDevice = (McuDevice) device;
            for (Selector deviceSelector : mcuDevice.getSelectors()) {
                // Selectors are compared by reference against the selector taken from the
                // arguments.
                if (deviceSelector == selector) {
                    // The playback target goes to the front while the others keep registry order.
                    // For example, with A, B and C where B is the target: [A], then [B, A], then
                    // [B, A, C].
                    if (activeSpeaker.getIdentifier().equals(mcuDevice.getIdentifier())) {
                        //アクティブ装置は先頭に追加。
                        list.add(0, mcuDevice);
                    } else {
                        list.add(mcuDevice);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onReady() {
        // Retries the registration that onCreate may have skipped when no device manager was
        // available, then refills the list.
        registerDeviceListener();
        reloadDevices();
    }

    /**
     * 「機器の切替」ダイアログボタンの押下。
     */
    @Override
    public void onPositiveClick(String tag) {
        // Only the queue-clear dialog's tag acts here; selectedDevice is the device onItemClick
        // stored before it showed that dialog.
        if (tag.equals("checkQueueClearDialog")) {
            if (callback2 != null) {
                callback2.onDeviceUpdated(selectedDevice, selector);
            }
        }
    }

    @Override
    public void onNegativeClick(String tag) { }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment fragment = getTargetFragment();
        try {
            if (fragment != null) { //ターゲットFragmentがある場合
                callback2 = (PlayerActionListener) fragment;
            } else { //ない場合はActivity
                callback2 = (PlayerActionListener) activity;
            }
        } catch (ClassCastException e) {
            // On a failed cast the callback stays unset, and every caller checks it for null, so
            // taps then report nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance, which is why they are read without a null check.
        Bundle bundle = getArguments();
        //一覧ヘッダーのpadding値。
        int padding = bundle.getInt("list_header_padding", 0);
        headerPadding = padding;

        if (bundle.containsKey("selector")) {
            //　選曲タイプを引数からセット。
            selector = (Selector)getArguments().getSerializable("selector");
        }
        // This is set before registerDeviceListener so that its isCreated check passes.
        this.isCreated = true;
        registerDeviceListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicelist, container, false);

        wizardLayout = (WizardFrameLayout) view.findViewById(R.id.layout_wizard);

        //　画面迷子用の画面切り替えの感知のObserber。
        wizardObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
        // The call above applies the current state to the new layout before subscribing;
        // onDestroyView removes the observer again.
        PmsApplication.addActivityObserver(wizardObserver);//状態の変更を監視できる。
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering so that a later onReady cannot register the listener again.
        this.isCreated = false;
        unregisterDeviceListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PmsApplication.removeActivityObserver(wizardObserver);
        wizardState = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, dialog results and list taps no longer reach any listener.
        callback2 = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Avoid calling callback multiple times
        if (!UiUtil.isIntervalElapsed(500L))
            return;

        // Without a queue manager the tap is ignored entirely, and no dialog is shown.
        QueueManager queueManager = getPlayerState();
        if (queueManager == null) {
            return;
        }

        // Position 0 is the padding header, added without data, so tapping it yields null and
        // returns below.
        selectedDevice = (McuDevice)parent.getItemAtPosition(position);
        if (selectedDevice == null) {
            return;
        }
        // Show the queue-clear confirmation dialog when needed
        if (PmsApplication.getBaseCounter() == 0 && queueManager.getCurrentItemOf(selectedDevice) != null) {
            // Passing this as the listener routes the buttons to onPositiveClick, and the tag
            // matches the check made there.
            MessageDialog2.newInstance(this, getString(R.string.dialog_message_check_queue_clear), true)
                          .show(getFragmentManager(), "checkQueueClearDialog");
        } else {
            if (callback2 != null) {
                // This is the same item already stored in selectedDevice.
                McuDevice device = (McuDevice)parent.getItemAtPosition(position);
                callback2.onDeviceUpdated(device, selector);    // デバイスクリック時のイベントハンドラ。
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list order follows the current playback target.
        reloadDevices();
    }

    /**
     * Viewが生成された時に行う処理を定義。
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Add size dummy header to set the top position
        TextView header = new TextView(getActivity());
        // The header adds blank space of headerPadding pixels above the first device row.
        header.setHeight(headerPadding);

        ListView listView = (ListView) view.findViewById(R.id.lv_devices);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new SwipeToBrowseListener(this));
        // The header is added before setAdapter, and position 0 belongs to it in onItemClick.
        listView.addHeaderView(header); //リストのヘッダーとして追加。

        //アダプターをセット。
        listView.setAdapter(adapter = new SpeakerAdapter((getActivity())));
        // Copies the wizard state that onCreateView's initial update may already have set.
        adapter.setColored(wizardState);
    }

    // 選曲タイプを返す。
    public Selector getSelector() {
        return selector;
    }
}
