/*
 * Keeps one observable list per device type and tells registered DeviceEventListener objects which
 * type changed. Media server and renderer lists come from control-point search messages, which a
 * main-looper handler turns into background fetches serialized by one lock. Speaker and MCU lists
 * come from a device-registry player listener, and the Bluetooth list is rebuilt from the
 * adapter's bonded devices on request. Wi-Fi state changes clear every network list and restart
 * the root search. The constructor registers the handler, the Wi-Fi listener and the registry
 * listener and starts searches; release undoes those registrations.
 */
package app.device

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import R.MediaUtils
import R.PersistentStore
import R.ServiceLocator
import app.wifi.WifiStateListener
import app.wifi.WifiStateManager
import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice
import com.zennolor.avc.diga.musicstreaming.device.BluetoothDeviceItem
import com.zennolor.avc.diga.musicstreaming.device.Device
import com.zennolor.avc.diga.musicstreaming.device.Device.DeviceType
import com.zennolor.avc.diga.musicstreaming.device.McuDevice
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice
import com.zennolor.avc.diga.musicstreaming.device.UpnpDevice
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Must be constructed on the main thread: the constructor sets LiveData values directly and calls
 * observeForever, and LiveData allows both only on the main thread.
 */
class DeviceManager(mContext: Context, wifiStateManager: WifiStateManager) {

    private val context: Context
    private val deviceListeners: ArrayList<DeviceEventListener>
    private val selfDevice: SelfDevice
    private val allPlayDevices: MutableLiveData<List<AllPlayDevice>>
    private val mcuDevices: MutableLiveData<List<McuDevice>>
    private val bluetoothDevices: MutableLiveData<List<BluetoothDeviceItem>>
    private val dmsDevices: MutableLiveData<List<UpnpDevice>>
    private val dmrDevices: MutableLiveData<List<UpnpDevice>>

    /**
     * True means the next server or renderer start will issue a root search; false means one is
     * running. It is volatile because the start and stop workers write it from their own threads.
     */
    @Volatile
    private var rootSearchActive: Boolean
    /**
     * Synchronized because handler worker threads add to it while hasUuid may read it from any
     * thread; only server messages with arg2 equal to 1 add entries.
     */
    private val discoveredUuids: MutableSet<String>
    /**
     * Maps a Bluetooth address to its linked device id, loaded from PersistentStore at the end of
     * the constructor and merged back in saveBluetoothNames.
     */
    private var bluetoothNames: HashMap<String, String>
    /**
     * Serializes the handler's fetch threads, so two fetches never post to the same list at once.
     */
    private val lock: Lock
    private val handler: Handler
    /**
     * Held so the same instance can be removed from the registry again in release or on
     * re-registration.
     */
    private var providerListener: SpeakerManager.PlayerListener? = null
    private var wifiListener: WifiStateListener? = null

    init {
        context = mContext
        deviceListeners = ArrayList()
        selfDevice = SelfDevice()
        // Starting with an empty list lets getDevices copy a value instead of handling null before
        // any search result arrives.
        allPlayDevices = MutableLiveData<List<AllPlayDevice>>().also { it.value = emptyList() }
        mcuDevices = MutableLiveData<List<McuDevice>>().also { it.value = emptyList() }
        bluetoothDevices = MutableLiveData<List<BluetoothDeviceItem>>().also { it.value = emptyList() }
        dmsDevices = MutableLiveData<List<UpnpDevice>>().also { it.value = emptyList() }
        dmrDevices = MutableLiveData<List<UpnpDevice>>().also { it.value = emptyList() }
        rootSearchActive = true
        discoveredUuids = Collections.synchronizedSet(HashSet<String>())
        bluetoothNames = HashMap()
        lock = ReentrantLock()

        // The message fields are copied into locals before the thread starts because the looper
        // recycles the Message once handleMessage returns.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val what = msg.what
                val arg1 = msg.arg1
                val arg2 = msg.arg2
                val obj = msg.obj

                Thread {
                    // A message waits while an earlier fetch still holds the lock: each fetch
                    // rebuilds the list of its own type only, so a renderer message dropped during
                    // a server fetch would leave the renderer list unfilled.
                    if (what == 1 && lock.tryLock(10, TimeUnit.SECONDS)) {
                        try {
                            val type: DeviceType
                            val liveData: MutableLiveData<List<UpnpDevice>>?
                            val deviceType: Int
                            // arg1 8 reports media servers, 9 renderers; 9 as list type means nothing to fetch
                            when (arg1) {
                                8 -> {
                                    deviceType = 1
                                    type = DeviceType.DMS
                                    if (arg2 == 1) {
                                        obj as String
                                        discoveredUuids.add(obj)
                                    }
                                    liveData = dmsDevices
                                }
                                9 -> {
                                    type = DeviceType.DMR
                                    deviceType = 0
                                    liveData = dmrDevices
                                }
                                else -> {
                                    deviceType = 9
                                    type = DeviceType.DMS
                                    liveData = null
                                }
                            }
                            if (deviceType != 9) {
                                // Example: arg1 8 maps to list type 1 and posts a fresh DMS list
                                // to dmsDevices. The whole list is rebuilt from the control point
                                // each time, so a device it no longer reports drops out.
                                val deviceList = ServiceLocator
                                    .getConfigurationProvider()
                                    .getControlPoint()
                                    .getDeviceList(deviceType)
                                val result = ArrayList<UpnpDevice>()
                                for (deviceUpnp in deviceList) {
                                    val upnpDevice = UpnpDevice(
                                        deviceUpnp.getFriendlyName(),
                                        deviceUpnp.getUDN(),
                                        type
                                    )
                                    upnpDevice.setIpAddress(MediaUtils.formatIpAddress(deviceUpnp.getIpAddr()))
                                    // Only the first icon is used; devices without icons keep no
                                    // icon URL.
                                    if (deviceUpnp.getIconListSize() > 0) {
                                        upnpDevice.setIconUrl(deviceUpnp.getIcon(0).getUrl())
                                    }
                                    result.add(upnpDevice)
                                }
                                // postValue is needed off the main thread; posts made before the
                                // main thread runs merge, so observers may see only the last list.
                                liveData?.postValue(result)
                            }
                        } finally {
                            lock.unlock()
                        }
                    }
                }.start()
            }
        }

        // These observers are never removed, so every change to any list reaches notifyListeners
        // on the main thread for the manager's lifetime.
        allPlayDevices.observeForever { list -> notifyAllPlayChanged(list) }
        mcuDevices.observeForever { list -> notifyMcuChanged(list) }
        bluetoothDevices.observeForever { list -> notifyBluetoothChanged(list) }
        dmsDevices.observeForever { list -> notifyDmsChanged(list) }
        dmrDevices.observeForever { list -> notifyDmrChanged(list) }

        // The handler is registered before any search starts, so early search results already have
        // a destination.
        ServiceLocator.getConfigurationProvider().getControlPoint().setHandlerSearchDevice(handler)

        val listener = WifiStateListener { wifiActive, wifiConnected, ipAddress ->
            onWifiStateChanged(wifiActive, wifiConnected, ipAddress)
        }
        wifiListener = listener
        wifiStateManager.addListener(listener)

        ServiceLocator.getConfigurationProvider()
            .getDeviceRegistry()
            .start2(mContext, this, wifiStateManager)

        registerProviderListener()

        rootSearchActive = true
        startSearch(DeviceType.DMS)
        // MCU matches neither branch in startSearchWorker, so this call starts nothing itself; the
        // MCU list fills through the registry listener.
        startSearch(DeviceType.MCU)
        startSearch(DeviceType.ALLPLAY)

        // If loading fails, the empty map stays, and later Bluetooth items start without a linked
        // id.
        try {
            bluetoothNames = PersistentStore(mContext).getBluetoothIdsMap()
        } catch (_: Exception) {
        }
    }

    fun getAllPlayDevices(): LiveData<List<AllPlayDevice>> = allPlayDevices
    fun getDmrDevices(): LiveData<List<UpnpDevice>> = dmrDevices
    fun getDmsDevices(): LiveData<List<UpnpDevice>> = dmsDevices
    fun getSelfDevice(): SelfDevice = selfDevice

    /**
     * Each branch returns a new list, so callers may change it freely. BLUETOOTH also queries the
     * adapter and posts the rebuilt list, and types without a branch give an empty list.
     */
    fun getDevices(type: DeviceType?): List<Device> = when (type) {
        DeviceType.BLUETOOTH -> refreshBluetoothDevices()
        DeviceType.ALLPLAY -> allPlayDevices.value?.let { ArrayList<Device>(it) } ?: ArrayList<Device>()
        DeviceType.MCU -> mcuDevices.value?.let { ArrayList<Device>(it) } ?: ArrayList<Device>()
        DeviceType.DMS -> dmsDevices.value?.let { ArrayList<Device>(it) } ?: ArrayList<Device>()
        DeviceType.DMR -> dmrDevices.value?.let { ArrayList<Device>(it) } ?: ArrayList<Device>()
        DeviceType.SELF -> listOf(selfDevice)
        else -> ArrayList<Device>()
    }

    fun containsDevice(aDevice: Device): Boolean {
        // For a Bluetooth device this refreshes the Bluetooth list as a side effect of getDevices.
        return getDevices(aDevice.getDeviceType()).any { it.isSameDevice(aDevice) }
    }

    fun hasUuid(uuid: String?): Boolean {
        if (uuid.isNullOrEmpty()) return false
        // Example: "uuid:abc" is looked up as "abc". Stored keys are the handler's message strings
        // as they arrived.
        val key = uuid.removePrefix("uuid:")
        return discoveredUuids.contains(key)
    }

    /**
     * DMS, MCU and any other unlisted type fall through to a new SelfDevice; id and name are
     * ignored there.
     */
    fun createDevice(type: DeviceType?, id: String?, name: String?): Device = when (type) {
        DeviceType.BLUETOOTH -> BluetoothDeviceItem(name, id)
        DeviceType.DMR -> UpnpDevice(name, id, type)
        DeviceType.ALLPLAY -> AllPlayDevice(name, id)
        DeviceType.SELF -> SelfDevice()
        else -> SelfDevice()
    }

    /**
     * The stop calls run on their own threads, so they may finish after the handler is detached
     * below. Only the DMS stop acts, and only while a root search is marked running.
     */
    fun release(wifiStateManager: WifiStateManager) {
        stopSearch(DeviceType.DMS)
        stopSearch(DeviceType.MCU)
        stopSearch(DeviceType.ALLPLAY)
        discoveredUuids.clear()
        wifiStateManager.removeListener(wifiListener)
        ServiceLocator.getConfigurationProvider().getControlPoint().setHandlerSearchDevice(null)

        if (providerListener != null) {
            ServiceLocator.getConfigurationProvider()
                .getDeviceRegistry()
                .removePlayerListener(providerListener)
            providerListener = null
        }
        ServiceLocator.getConfigurationProvider().getDeviceRegistry().release()
        wifiListener = null
    }

    fun addDeviceListener(deviceListener: DeviceEventListener) {
        // Duplicates are skipped, so a listener registered twice is still called once per change.
        if (!deviceListeners.contains(deviceListener)) {
            deviceListeners.add(deviceListener)
        }
    }

    fun removeDeviceListener(listener: DeviceEventListener?) {
        deviceListeners.remove(listener)
    }

    fun saveBluetoothNames() {
        // Entries for devices no longer in the list stay in the map, and the whole map is written
        // back each time.
        bluetoothDevices.value?.forEach { item ->
            bluetoothNames.put(item.getIdentifier(), item.getLinkedDeviceId())
        }
        PersistentStore(context).setBluetoothIdsMap(bluetoothNames)
    }

    fun findDevice(type: DeviceType, uuid: String?): Device? {
        // SELF ignores uuid. Other types compare the identifier exactly, without the "uuid:"
        // stripping done in hasUuid.
        if (type == DeviceType.SELF) return selfDevice
        if (uuid.isNullOrEmpty()) return null
        return getDevices(type).firstOrNull { it.getIdentifier() == uuid }
    }

    private fun startSearch(type: DeviceType) {
        // Each call starts its own thread, so a start and a stop issued close together may run in
        // either order.
        Thread { startSearchWorker(type) }.start()
    }

    private fun stopSearch(type: DeviceType) {
        Thread { stopSearchWorker(type) }.start()
    }

    private fun startSearchWorker(type: DeviceType) {
        if (type == DeviceType.DMS || type == DeviceType.DMR) {
            // The flag lets one root search start until stopSearchWorker resets it; DMS and DMR
            // share this single search.
            if (rootSearchActive) {
                ServiceLocator.getConfigurationProvider().getControlPoint().startMSearchRootDevice()
                rootSearchActive = false
            }
        } else if (type == DeviceType.ALLPLAY) {
            // AllPlay searching restarts the registry asynchronously; its results arrive through
            // onFunctionChanged.
            ServiceLocator.getConfigurationProvider().getDeviceRegistry().restartAsync()
        }
    }

    private fun stopSearchWorker(type: DeviceType) {
        if ((type == DeviceType.DMS || type == DeviceType.DMR) && !rootSearchActive) {
            ServiceLocator.getConfigurationProvider().getControlPoint().stopMSearchRootDevice()
            rootSearchActive = true
        }
    }

    private fun clearAllPlay() {
        allPlayDevices.postValue(emptyList())
    }

    private fun clearDmr() {
        dmrDevices.postValue(emptyList())
    }

    private fun clearDms() {
        dmsDevices.postValue(emptyList())
    }

    private fun clearMcu() {
        mcuDevices.postValue(emptyList())
    }

    private fun refreshBluetoothDevices(): List<Device> {
        // Reads the current value directly, so a list still pending from postValue is not seen
        // here.
        val existing = bluetoothDevices.value
        val updated = ArrayList<BluetoothDeviceItem>()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // With no adapter, an empty list is posted and returned.
        if (adapter != null) {
            for (bonded in adapter.bondedDevices) {
                // reuse the known entry so its stored AllPlay id is kept
                val found = existing?.firstOrNull { it.getIdentifier() == bonded.address }
                if (found != null) {
                    found.setName(bonded.name)
                    updated.add(found)
                } else {
                    val item = BluetoothDeviceItem(bonded.name, bonded.address)
                    // A newly bonded device gets its linked id from the stored map, or null when
                    // the address is unknown.
                    item.setLinkedDeviceId(bluetoothNames[bonded.address])
                    updated.add(item)
                }
            }
        }
        bluetoothDevices.postValue(updated)
        return ArrayList<Device>(updated)
    }

    private fun onWifiStateChanged(wifiActive: Boolean, wifiConnected: Boolean, ipAddress: String?) {
        // Only when Wi-Fi is both inactive and disconnected are the lists cleared without
        // restarting the search.
        if (!wifiActive && !wifiConnected) {
            stopSearch(DeviceType.DMS)
            clearDms()
            clearDmr()
            clearMcu()
            clearAllPlay()
            ServiceLocator.getConfigurationProvider().getNetworkService().onNetworkLost()
        } else {
            if (wifiConnected) {
                // The handler is registered again on connection, since release or the control
                // point may have dropped it.
                ServiceLocator.getConfigurationProvider().getControlPoint().setHandlerSearchDevice(handler)
            }
            clearDms()
            clearDmr()
            clearMcu()
            clearAllPlay()
            // The flag is forced true without stopping first, so startSearch always issues a fresh
            // root search after a Wi-Fi change.
            rootSearchActive = true
            startSearch(DeviceType.DMS)
            ServiceLocator.getConfigurationProvider().getNetworkService().onNetworkAvailable(context)
        }
    }

    private fun notifyAllPlayChanged(list: List<AllPlayDevice>) {
        // The list itself is not passed on; listeners get only the type and read the data back
        // through getDevices.
        notifyListeners(DeviceType.ALLPLAY)
    }

    private fun notifyBluetoothChanged(list: List<BluetoothDeviceItem>) {
        notifyListeners(DeviceType.BLUETOOTH)
    }

    private fun notifyDmrChanged(list: List<UpnpDevice>) {
        notifyListeners(DeviceType.DMR)
    }

    private fun notifyDmsChanged(list: List<UpnpDevice>) {
        notifyListeners(DeviceType.DMS)
    }

    private fun notifyMcuChanged(list: List<McuDevice>) {
        notifyListeners(DeviceType.MCU)
    }

    private fun notifyListeners(deviceType: DeviceType) {
        deviceListeners.forEach { it.onDeviceTypeChanged(deviceType) }
    }

    private fun registerProviderListener() {
        // Removing the previous instance first keeps repeated calls from leaving two listeners
        // registered with the registry.
        if (providerListener != null) {
            ServiceLocator.getConfigurationProvider()
                .getDeviceRegistry()
                .removePlayerListener(providerListener)
            providerListener = null
        }
        val listenerComponent = object : SpeakerManager.PlayerListener {
            override fun onFunctionChanged() {
                // Replaces the whole AllPlay list with the registry's current speaker devices.
                allPlayDevices.postValue(
                    ServiceLocator.getConfigurationProvider().getDeviceRegistry().getSpeakerDevices()
                )
            }

            // Refresh and player change events leave every list untouched.
            override fun onFunctionRefresh() {
            }

            override fun onPlayerChanged(pid: String, active: Boolean) {
            }

            // the players' selector lists arrive after their first answer, with this notification
            override fun onFunctionsNotified() = onFunctionUpdated()

            // Replaces the whole MCU list with the registry's current MCU devices, whether it is
            // reached directly or through onFunctionsNotified.
            override fun onFunctionUpdated() {
                mcuDevices.postValue(
                    ServiceLocator.getConfigurationProvider().getDeviceRegistry().getMcuDevices()
                )
            }
        }
        ServiceLocator.getConfigurationProvider()
            .getDeviceRegistry()
            .addPlayerListener(listenerComponent)
        providerListener = listenerComponent
    }
}
