/*
 * Shows a remote browser's context menu as a scrollable list whose rows are filled in lazily.
 * loadEntries runs ContextMenuTask2 to read the menu header (item count, depth, title), fills
 * pausedEntries with marked placeholder rows, then runs ContextMenuTask for the first batch and
 * swaps the result into entries on the UI thread. After that, a one-second poll on a background
 * thread finds the first marked row in the visible range and fetches up to 15 items from there.
 * Clicks on a row toggle a checkbox, open a PositionDialog, or browse into the row; a menu or list
 * update from the host reloads everything. A generation counter drops results from superseded
 * loads, and entries is locked because both the poll thread and the UI thread touch it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import app.adapter.BrowseAdapter
import app.browser.BrowserRow
import app.browser.PlaybackController
import app.browser.PlaybackUtils
import app.browser.PlayerProvider
import app.cache.CacheManager
import app.fragments.BaseDialogFragment
import app.fragments.ContextMenuTask
import app.fragments.ContextMenuTask2

import com.zennolor.avc.diga.musicstreaming.device.Device
import com.zennolor.musiccontrol.ui.widget.WaitDialog
import com.valnovia.remotebrowser.Alert
import com.valnovia.remotebrowser.ContextMenu
import com.valnovia.remotebrowser.Message
import com.valnovia.remotebrowser.RemoteBrowser
import com.valnovia.remotebrowser.RowEditType
import com.valnovia.remotebrowser.RowEntryVector

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class BrowserMenuFragment : BaseDialogFragment(), PlaybackController.MessageListener, PositionDialog.PositionDialogListener,
    WaitDialog.TimeoutListener {

    private var device: Device? = null
    private var browserHost: PlaybackController? = null

    /**
     * Incremented by each loadEntries call; task callbacks compare the generation they were
     * started with against it and ignore stale results.
     */
    private var generation = 0
    /**
     * Depth from the latest menu, or from the browser after the first batch arrives; -1 when no
     * menu was returned.
     */
    private var currentDepth = 0
    private var adapter: BrowseAdapter? = null
    /**
     * Gates polling: false until the first batch has been copied, and set back to false when a row
     * is browsed into.
     */
    private var loaded = false
    private var scheduler: ScheduledExecutorService? = null
    private var pollTask: ScheduledFuture<*>? = null
    private var finishListener: FinishListener? = null
    private var titleView: TextView? = null
    private var listView: ListView? = null
    private var waitDialog: WaitDialog? = null
    /**
     * Guards onEntryClicked against reentry; every exit path after it is set resets it.
     */
    private var busy = false
    private var paused = false
    private var title = ""
    /**
     * Total item count of the current menu; -1 means unknown, and it caps batch sizes in
     * pollVisibleItems.
     */
    private var numItems = -1
    private var depth = -1

    /**
     * Staging list: loadEntries builds the placeholder rows here before publishing them, onPause
     * copies entries into it, and createDialog reads rows from it by position.
     */
    private val pausedEntries = mutableListOf<BrowserRow>()
    /**
     * Backing list of the adapter; it is replaced or patched only on the UI thread and always
     * inside synchronized(entries).
     */
    private val entries = mutableListOf<BrowserRow>()

    /**
     * Appends marked rows until the list holds needed rows, e.g. size 3 and needed 10 adds 7;
     * nothing is added if the list is already long enough or needed is negative.
     */
    private fun addPlaceholders(list: MutableList<BrowserRow>, needed: Int) {
        var count = list.size
        while (count < needed) {
            count++
            val row = BrowserRow()
            row.setMarked(true)
            list.add(row)
        }
    }

    // Replaces the rows starting at offset with the loaded entries, if they fit into the list.
    private fun copyVectorEntries(entries: MutableList<BrowserRow>, vector: RowEntryVector?, offset: Int) {
        if (vector == null) return
        val end = offset + vector.size
        // A batch that would run past the end is dropped whole, e.g. offset 15, 15 items, list
        // size 20 gives end 30, so those rows stay marked and the poll asks again.
        if (end > entries.size) return
        for (i in offset until end) {
            val row = BrowserRow(vector.get(i - offset))
            // Clearing the mark tells pollVisibleItems this row no longer needs loading.
            row.setMarked(false)
            entries[i] = row
        }
    }

    private fun selectItem(index: Int) {
        browserHost?.getBrowserHolder()?.browseContextMenuItem(index)
    }

    private fun dismissWaitDialog() {
        waitDialog?.dismiss()
    }

    private fun hideLoadingView() {
        adapter?.postProgressVisibility(View.GONE)
    }

    private fun movePlaylistItems(items: IntArray, after: Int): Boolean = false

    /**
     * Passed to the adapter as its menu callback; asks the holder to browse into the row's context
     * menu and always reports it as handled.
     */
    private fun openContextMenuForItem(index: Int): Boolean {
        browserHost?.getBrowserHolder()?.browseIntoContextMenu(index)
        return true
    }

    private fun attachHost() {
        // Removing first keeps the listener registered only once when onResume runs repeatedly.
        detachHost()
        browserHost?.addMessageListener(this)
    }

    // Loads the next batch for the first visible placeholder row.
    private fun pollVisibleItems() {
        var first = listView?.firstVisiblePosition ?: -1
        val last = listView?.lastVisiblePosition ?: -1
        // A negative last position means no list view or nothing laid out yet, so there is nothing
        // to load.
        if (last < 0) return

        var shouldLoad = false
        var startIndex = first
        if (startIndex <= last) {
            synchronized(entries) {
                // The range is clipped to the list size, so an empty or short list is never
                // indexed out of range; the first marked row becomes the batch start.
                for (index in startIndex..minOf(last, entries.size - 1)) {
                    if (entries[index].isMarked()) {
                        startIndex = index
                        shouldLoad = true
                        break
                    }
                }
            }
        }
        if (!shouldLoad) return
        // Fetches only while the browser is not processing and the first batch has been loaded.
        val vector = browserHost?.getBrowser()?.takeIf { !it.isProcessing && loaded }?.let {
            // The batch is capped by the items remaining, e.g. numItems 40 and startIndex 30 gives
            // 10.
            val count = minOf(15, numItems - startIndex)
            // A result shorter than requested is discarded, so only complete batches are ever
            // written.
            browserHost?.getBrowser()?.getItems(startIndex, count)?.takeIf { result ->
                result.size == count
            }
        } ?: return

        val offset = startIndex
        // This runs on the scheduler thread, so the list change and adapter notification are
        // posted to the UI thread.
        activity?.runOnUiThread {
            synchronized(entries) { copyVectorEntries(entries, vector, offset) }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun sendValue(index: Int, value: String) {
        browserHost?.getBrowserHolder()?.setContextMenuItem(index, value)
    }

    /**
     * Called from both onCreateView and onReady; it builds the adapter only once a list view
     * exists, and if no list cache config is available yet the adapter stays null so a later call
     * can retry.
     */
    private fun setupListView() {
        if (listView != null && adapter == null) {
            val ctx = context ?: return
            getSettingsStore()?.getConfig(CacheManager.CacheType.LIST_CACHE)?.let { config ->
                BrowseAdapter(
                    ctx,
                    entries,
                    config,
                    { menuIndex ->
                        openContextMenuForItem(menuIndex)
                    },
                    { items, index -> movePlaylistItems(items, index) }
                ).also {
                    adapter = it
                    listView?.apply {
                        this.adapter = it
                        setOnItemClickListener { _, itemView, position, _ -> onEntryClicked(itemView, position) }
                    }
                }
            }
        }
    }

    private fun showWaitDialog() {
        // Reuses an existing wait dialog by restarting its timer; otherwise creates one shown
        // under the tag WaitDialog, the tag onTimeout matches to drop the reference.
        waitDialog?.restartTimer() ?: run {
            waitDialog = WaitDialog.newInstanceWithMessage(
                false,
                60000L,
                null,
                "",
                false
            )?.also { it.show(childFragmentManager, "WaitDialog") }
        }
    }

    private fun cancelPolling() {
        // Both the task and the executor are nulled so the next schedulePolling builds a fresh
        // executor.
        pollTask?.cancel(true)
        pollTask = null
        scheduler?.shutdownNow()
        scheduler = null
    }

    /**
     * Idempotent: creates the single-thread executor and the fixed-rate task only if they are
     * missing; the first poll runs after one second, then every second.
     */
    private fun schedulePolling() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1)
        }
        if (pollTask == null) {
            pollTask = scheduler?.scheduleAtFixedRate({ pollVisibleItems() }, 1L, 1L, TimeUnit.SECONDS)
        }
    }

    private fun detachHost() {
        browserHost?.removeMessageListener(this)
    }

    private fun loadEntries() {
        // Bumping the generation makes callbacks of any earlier load return early.
        generation++
        val initialGeneration = generation
        pausedEntries.clear()

        activity?.runOnUiThread { showWaitDialog() }
        // The outer task delivers the menu header together with the generation it was started
        // with.
        ContextMenuTask2(browserHost, generation) { taskGeneration, contextMenu ->
            // A newer request has been started in the meantime.
            if (generation != taskGeneration) {
                if (activity != null) hideLoadingView()
                return@ContextMenuTask2
            }

            // A null menu or negative depth means there is no menu to show, which takes the else
            // branch and closes the dialog.
            if (contextMenu != null && contextMenu.get_depth() >= 0) {
                numItems = contextMenu.get_numItems()
                currentDepth = contextMenu.get_depth()
                val menuTitle = contextMenu.get_title()
                activity?.runOnUiThread { titleView?.text = menuTitle }
                // pausedEntries was cleared above, so it now holds exactly numItems placeholder
                // rows.
                addPlaceholders(pausedEntries, numItems)
                ContextMenuTask(browserHost, initialGeneration, true) { delivered, vector, progress ->
                    val host = activity
                    host?.let { hideLoadingView() }
                    try {
                        // The third callback value is compared with the current generation, so a
                        // batch from a superseded load is not published.
                        if (progress == generation && host != null) {
                            val holder = browserHost
                            val browser = holder?.getBrowser()
                            // Depth comes from the browser when both holder and browser exist,
                            // otherwise 0.
                            currentDepth = if (holder != null && browser != null) {
                                browser.getCurrentContextMenuDepth()
                            } else 0
                            copyVectorEntries(pausedEntries, vector, 0)
                            loaded = true
                            // A copy is published so the UI thread swap does not share the staging
                            // list, which onPause later clears and refills.
                            val loadedEntries = pausedEntries.toList()
                            host.runOnUiThread {
                                synchronized(entries) {
                                    entries.clear()
                                    entries.addAll(loadedEntries)
                                }
                                adapter?.notifyDataSetChanged()
                                dismissWaitDialog()
                            }
                            // Cancel-then-schedule restarts polling with a fresh executor for the
                            // new menu.
                            cancelPolling()
                            schedulePolling()
                        }
                    } catch (_: Exception) {
                    }
                }.execute()
            } else {
                // With no menu, the state is reset to unknown, the finish listener is told, and
                // the dialog closes.
                if (activity != null) hideLoadingView()
                currentDepth = -1
                numItems = -1
                finishListener?.onFinish()
                dismiss()
            }
        }.execute()
    }

    private fun attachCallback(context: Context) {
        // A target fragment that implements FinishListener takes precedence over the host context.
        val targetFragment = getTargetFragment()
        finishListener = when {
            targetFragment is FinishListener -> targetFragment
            context is FinishListener -> context
            else -> null
        }
    }

    override fun onReady() {
        super.onReady()
        setupListView()
    }

    override fun onMessageReceived(handler: PlaybackController?, message: Message?) = Unit

    @SuppressLint("InflateParams")
    override fun createDialog(savedInstanceState: Bundle?, position: Int): Dialog? {
        val builder = AlertBuilder(activity ?: return null)
        val entry = runCatching { pausedEntries[position] }.getOrNull() ?: return null

        when (entry.get_editType()) {
            RowEditType.eEditTypePassword,
            RowEditType.eEditTypeString,
            RowEditType.eEditTypeSlider,
            RowEditType.eEditTypeIPAddress,
            RowEditType.eEditTypeNumber -> {
                // Strips the ": value" suffix from the name, e.g. name "Volume: 5" with edit data
                // "5" gives the title "Volume".
                builder.setTitle(entry.get_name().replace(": " + entry.get_editData(), "", false))
                builder.setNegativeButton(android.R.string.no) { dialog, _ ->
                    hideLoadingView()
                    dialog.dismiss()
                }

                if (entry.get_editType() == RowEditType.eEditTypeSlider) {
                    val min = entry.get_editSlider().get_min()
                    val max = entry.get_editSlider().get_max()
                    val step = entry.get_editSlider().get_step()
                    val current = entry.get_editData().toDouble()
                    // Seek bar steps are integers, so values are scaled by 1/step: min 0, max 10,
                    // step 0.5 gives multiplier 2 and max 20, and current 3.5 gives progress 7.
                    val multiplier = 1.0 / step
                    val sliderView = LayoutInflater.from(activity).inflate(2131493081, null) as View
                    val valueText = sliderView.findViewById<View>(2131296911) as TextView
                    val seekBar = sliderView.findViewById<View>(2131296937) as SeekBar
                    seekBar.max = ((max - min) * multiplier).toInt()
                    seekBar.progress = ((current - min) * multiplier).toInt()
                    valueText.text = current.toString()
                    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            // Reverses the scaling, e.g. progress 7 maps back to 7 / 2 + 0 = 3.5
                            // for the label.
                            val value = progress / multiplier + min
                            valueText.text = value.toString()
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
                    })
                    builder.setView(sliderView)
                    // Sends the label text, so the device receives the double as a string such as
                    // "3.5".
                    builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                        sendValue(position, valueText.text.toString())
                        hideLoadingView()
                        dialog.dismiss()
                    }
                } else {
                    // Password data passes through PlaybackUtils.decrypt before editing and
                    // PlaybackUtils.encrypt before sending; other types are sent as typed.
                    builder.showEditText(
                        if (entry.get_editType() == RowEditType.eEditTypePassword) {
                            PlaybackUtils.decrypt(entry.get_editData())
                        } else {
                            entry.get_editData()
                        }
                    )
                    builder.setPasswordMode(entry.get_editType() == RowEditType.eEditTypePassword)
                    builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                        sendValue(
                            position,
                            if (entry.get_editType() == RowEditType.eEditTypePassword) {
                                PlaybackUtils.encrypt(builder.getInputText().toString())
                            } else {
                                builder.getInputText().toString()
                            }
                        )
                        hideLoadingView()
                        dialog.dismiss()
                    }
                }
            }

            RowEditType.eEditTypeRadioBox -> {
                val values = entry.get_editEnum().get_values()
                val count = values.size
                val selectedValue = entry.get_editEnum().get_selected()
                // Stays 0 when no value title matches the selected one, so the first option is
                // highlighted.
                var selectedIndex = 0
                val selected = arrayOfNulls<String>(count)
                for (index in 0 until count) {
                    val title = values.get(index).get_title()
                    if (title == selectedValue) {
                        selectedIndex = index
                    }
                    selected[index] = title
                }

                // Declared before it is assigned so the item listener can dismiss the dialog it
                // belongs to.
                var options: Dialog? = null
                options = builder.apply {
                    setTitle(entry.get_name())
                    showList(
                        ArrayAdapter<String>(activity as Context, 2131492907, selected),
                        selectedIndex,
                        AdapterView.OnItemClickListener { _, _, itemPosition, _ ->
                            val value = values.get(itemPosition).get_valueJson()
                            sendValue(position, value)
                            options?.dismiss()
                        }
                    )
                }.create()
                return options
            }

            else -> return null
        }

        return builder.create()
    }

    override fun onAlertReceived(handler: PlaybackController?, alert: Alert?) = Unit

    /**
     * Ignores clicks while busy, while the browser is missing or still processing, and on
     * placeholder, disabled or header rows.
     */
    fun onEntryClicked(view: View, position: Int) {
        var browser: RemoteBrowser? = null
        if (busy) return
        val host = browserHost ?: return
        browser = host.getBrowserHolder()?.browser()
        if (browser == null) return
        if (browser.isProcessing()) return
        if (position > pausedEntries.size) return

        val entry = entries[position]
        // A still-marked placeholder named "empty" is not actionable.
        if (entry.get_name() == "empty" && entry.isMarked()) return
        if (entry.isDisabled() || entry.isHeader()) return

        busy = true
        if (entry.isEditable()) {
            when (entry.get_editType()) {
                RowEditType.eEditTypeCheckBox -> {
                    // Checkbox rows are toggled in place and their new state is sent as "true" or
                    // "false" without opening a dialog.
                    val checkBox = view.findViewById<View>(2131296471) as CheckBox
                    checkBox.toggle()
                    sendValue(position, checkBox.isChecked.toString())
                    hideLoadingView()
                    busy = false
                    return
                }

                RowEditType.eEditTypeRadioBox,
                RowEditType.eEditTypePassword,
                RowEditType.eEditTypeString,
                RowEditType.eEditTypeSlider,
                RowEditType.eEditTypeIPAddress,
                RowEditType.eEditTypeNumber -> {
                    // Every other edit type opens a PositionDialog for this position, with this
                    // fragment as its target.
                    val companion: PositionDialog.Companion = PositionDialog.Companion
                    companion.create(position).also {
                        it.setTargetFragment(this, 0)
                        it.show(requireFragmentManager(), "")
                    }
                    busy = false
                    return
                }
                else -> Unit
            }
        }

        // Non-playable browsable or invokable rows are selected with the wait dialog shown, except
        // query rows; loaded is cleared either way so polling pauses until the next menu loads.
        // Playable rows take no action here.
        if (!entry.isPlayable()) {
            if (entry.isBrowsable() || entry.isInvokable()) {
                if (!entry.isQuery()) {
                    showWaitDialog()
                    selectItem(position)
                }
                loaded = false
            } else {
                hideLoadingView()
            }
        }
        busy = false
    }

    /**
     * Drops the timed-out dialog so the next showWaitDialog creates a new one.
     */
    override fun onTimeout(tag: String?) {
        if (tag == "WaitDialog") {
            waitDialog = null
        }
    }

    /**
     * A list update from the host rebuilds the whole list through a new generation.
     */
    override fun onListUpdated() {
        loadEntries()
    }

    override fun dismiss() {
        // Allowing state loss lets task callbacks close the dialog even after the fragment's state
        // has been saved.
        super.dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachCallback(context)
    }

    override fun onMenuReceived(sender: PlaybackController, contextMenu: ContextMenu) {
        loadEntries()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Only cancellation of this fragment's own dialog closes the remote context menu and
        // notifies the finish listener.
        if (dialog == getDialog()) {
            browserHost?.getBrowser()?.closeContextMenu()
            finishListener?.onFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the arguments written by newInstance; the host is resolved only when the device's
        // group is a PlayerProvider, otherwise browserHost stays null and every host call becomes
        // a no-op.
        arguments?.let { args ->
            args.getSerializable("device")?.takeIf { it is Device }?.let { device = it as Device }
            title = args.getString("title", "")
            numItems = args.getInt("num_items", -1)
            depth = args.getInt("depth", -1)
            device?.let { device ->
                R.PlaybackUtils.findGroupByName(device.getIdentifier())?.let { group ->
                    if (group is PlayerProvider) {
                        browserHost = (group as PlayerProvider).getPlayer()
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflater = LayoutInflater.from(activity)
        // listView must be assigned before setupListView so the adapter can be attached.
        val view = inflater.inflate(2131492952, container)
        listView = view.findViewById(2131296510)
        setupListView()
        titleView = view.findViewById(2131297105)
        (titleView)?.text = ""
        // The close control closes the remote menu, notifies the finish listener, then dismisses,
        // the same as a cancel.
        view.findViewById<TextView>(2131296442)?.setOnClickListener {
            browserHost?.getBrowser()?.closeContextMenu()
            finishListener?.onFinish()
            dismiss()
        }
        // Starts the first load; polling begins only once its first batch has been published.
        loadEntries()
        return view
    }

    override fun onDetach() {
        super.onDetach()
        finishListener = null
    }

    override fun onDialogCancelled(tag: String?) {
    }

    /**
     * Stops listening and polling, then snapshots the visible rows into pausedEntries so
     * createDialog can still read them.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        pausedEntries.clear()
        detachHost()
        cancelPolling()
        pausedEntries.addAll(entries)
    }

    override fun onResume() {
        super.onResume()
        attachHost()
        // Polling is restarted here only after a pause; the first start comes from loadEntries.
        if (paused) {
            schedulePolling()
        }
    }

    /**
     * Notified when the menu closes, whether by cancel, by the close control or because no menu
     * was returned.
     */
    fun interface FinishListener {
        fun onFinish()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Commits with state loss allowed, so showing is not rejected after the host's state has
        // been saved.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }


    /**
     * The argument keys written here are the ones onCreate reads back.
     */
    companion object Factory {
        fun newInstance(
            device: Device?,
            title: String,
            numItems: Int,
            depth: Int
        ): BrowserMenuFragment {
            val dialog = BrowserMenuFragment()
            val arguments = Bundle()
            arguments.putSerializable("device", device)
            arguments.putString("title", title)
            arguments.putInt("num_items", numItems)
            arguments.putInt("depth", depth)
            dialog.setArguments(arguments)
            return dialog
        }
    }
}
