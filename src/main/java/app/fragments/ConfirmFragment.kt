/*
 * Collects the details of one device (name, manufacturer, model and channel) and hands them to a
 * host listener to register, update or delete it. onActivityCreated wires the layout to a
 * fragment-scoped DeviceSetupViewModel and reads shared state from an activity-scoped
 * SpeakerLoginViewModel. The form is seeded either from the selected saved device or from earlier
 * setup parameters. Picker and confirm dialogs report back through the three listener interfaces,
 * using the dialog tag to tell the model list from the channel list. When the fragment is removed,
 * onStop clears the shared selection.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.dialog.BrandPickerDialog
import app.dialog.ConfirmDialog
import app.dialog.ListPickerDialog

import app.devices.DeviceSetupViewModel
import app.devices.Manufacturer
import app.devices.SelectedNameViewModel
import app.devices.SpeakerLoginViewModel

import app.settings2.DeviceType

import app.di.ViewModelFactories

import com.zennolor.musiccontrol.R

/**
 * Device setup page fragment.
 * Uses Activity scope ViewModel : SpeakerLoginViewModel
 */
class ConfirmFragment  : Fragment(), BrandPickerDialog.BrandSelectionListener,
    ListPickerDialog.ItemSelectListener, ConfirmDialog.ConfirmListener {

    /**
     * Fragment-scoped, so it holds this form's state; it is created in onActivityCreated, and
     * nothing may touch it before then.
     */
    private lateinit var viewModel : DeviceSetupViewModel
    /**
     * Activity-scoped, so the selected device, setup parameters and error codes are shared with
     * the other screens of the same activity.
     */
    private lateinit var activityViewModel: SpeakerLoginViewModel
    /**
     * Receives the register and update requests; it is null while detached, and all calls on it
     * are null-safe, so a click without a host does nothing.
     */
    private var listener : Listener? = null


    /** Save Device detail change */
    interface Listener {

        /** save device with its model details */
        fun onDeviceRegisterRequested(deviceName: String, brandCode: Int,
                          modelNum: String, resultCode: Int,
                          programNum: Int?, modelName: String?)

        /** save device with name and brand only */
        fun onDeviceInfoEntered(deviceName: String, brandCode: Int, modelNum: String?)
    }

    /**
     * The host is found by precedence: a target fragment first, then the parent fragment, then the
     * hosting context. The first one that implements Listener wins.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = when {
            targetFragment is Listener -> targetFragment as Listener
            parentFragment is Listener -> parentFragment as Listener
            context is Listener -> context
            else -> null
        }
    }

    /**
     * Only inflates the layout; all binding happens in onActivityCreated once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_device, container, false)
    }

    /**
     * Drops the host reference so a detached fragment cannot call back into it.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Builds both view models, seeds the form, then attaches one observer group per widget
     * section; each group is bound to the fragment's lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = requireActivity()
        val context = requireContext()
        // Supplies selectedName to the factory; ViewModelProviders uses that factory only when the
        // activity has no SpeakerLoginViewModel yet.
        val model = ViewModelProviders.of(activity).get(SelectedNameViewModel::class.java)
        val activityFactory =  ViewModelFactories.INSTANCE.createSpeakerLoginFactory(context, model.selectedName)
        activityViewModel = ViewModelProviders.of(activity, activityFactory).get(SpeakerLoginViewModel::class.java)
        val device = activityViewModel.selectedDevice
        // Prefers the saved device's type name and falls back to the "Category" setup parameter.
        var category =   device?.deviceType?.name ?: activityViewModel.deviceParam.getString("Category")

        // Setup ViewModel Factory
        val args = requireNotNull(arguments)
        // All three values come from newInstance arguments; a missing one fails fast with
        // IllegalStateException before any view model is built.
        val user = args.getString(ARG_REMOTEC_USER) ?: throw IllegalStateException("Remotec User Id is not found")
        val password = args.getString(ARG_REMOTEC_PASS) ?: throw IllegalStateException("Remotec password is not found")
        val paKey = args.getString(ARG_REMOTEC_KEY) ?: throw IllegalStateException("Remotec pakey is not found")
        val factory =  ViewModelFactories.INSTANCE.deviceSetup(user, password, paKey)
        viewModel = ViewModelProviders.of(this, factory).get(DeviceSetupViewModel::class.java)
        // Panel open means an existing device is being shown; later sections use it to hide the
        // action button, show delete and lock the name, brand and model inputs.
        viewModel.setPanelOpen(device != null)
        viewModel.setEnabled(activityViewModel.deviceSetupDone)
        // valueOf needs the exact enum constant name, so the category string must match a
        // DeviceType name, or it throws IllegalArgumentException.
        viewModel.setDeviceType(DeviceType.valueOf(category!!))

        // setup initial form
        if (savedInstanceState == null) {
            // Seeding runs only on first creation; after recreation the retained view model
            // already holds the form state, and reseeding would overwrite user edits.
            if (device != null) { // open saved device
                viewModel.setModelName(device.deviceModel)
                viewModel.setName(device.deviceName)
                // A modelCode that matches no Manufacturer code yields null, which leaves the
                // brand unset.
                val brand = Manufacturer.values().find { it.code == device.modelCode }
                viewModel.setManufacturer(brand)
                // One-shot observer: the saved subtype can only be selected once the model id list
                // has loaded, so it waits for the first non-null list. It then removes itself so
                // later list reloads do not override the user's choice.
                viewModel.modelIds.observe(this, object : Observer<List<String>?> {
                    override fun onChanged(t: List<String>?) {
                        if( t != null)  {
                            viewModel.selectModel(device.subtype)
                            viewModel.modelIds.removeObserver(this)
                        }
                    }
                })
            }
            else if (activityViewModel.deviceSetupDone) {
                // Restores the name and brand code entered in an earlier setup pass from the
                // shared parameter bundle.
                viewModel.setName(activityViewModel.deviceParam.getString("Name"))
                val brand = activityViewModel.deviceParam.getInt("Brand")
                viewModel.setManufacturer(Manufacturer.values().find { it.code == brand})
            }

        }

        // observe error
        viewModel.error.observe(this) {
            // Errors are forwarded to the activity view model rather than shown here, so the
            // activity decides how to present them.
            it?.let { activityViewModel.postErrorCode(it) }
        }

        // Observe device manufacturer icon
        view?.apply {
            val imageView = findViewById<ImageView>(R.id.brand_icon)
            // Null resource ids are ignored, which keeps the last icon shown.
            viewModel.manufacturerIconRes.observe(this@ConfirmFragment) {
                it?.let { imageView.setImageResource(it) }
            }
        }

        // Observe device type icon
        view?.apply {
            val imageView = findViewById<ImageView>(R.id.device_icon)
            viewModel.typeIconRes.observe(this@ConfirmFragment) {
                it?.let { imageView.setImageResource(it) }
            }
        }

        // Observe device display name
        view?.apply {
            val textView = findViewById<TextView>(R.id.device_title)
            // The title text is driven by deviceIconRes, used as a string resource id.
            viewModel.deviceIconRes.observe(this@ConfirmFragment) {
                it?.let { textView.setText(it) }
            }
        }

        // Observe sub title
        view?.apply {
            val textView = findViewById<TextView>(R.id.device_sub_title)
            viewModel.titleRes.observe(this@ConfirmFragment) {
                it?.let { textView.setText(it) }
            }
        }

        // Action button
        view?.apply {
            val button = findViewById<Button>(R.id.action_button)
            // Visibility is fixed once here; only the label and click handler change with loading.
            button.visibility = if (viewModel.isPanelOpen) View.GONE else View.VISIBLE

            viewModel.loading.observe(this@ConfirmFragment) {
                // With loading true and no saved device, the button becomes an update that sends
                // only name, brand and the optional model name. In every other case it becomes a
                // finish that needs a full model selection.
                if(it == true && !viewModel.isPanelOpen) {
                    button.setText(R.string.update_settings)
                    button.setOnClickListener {
                        // Name resolution: a non-empty typed name wins; otherwise the device type
                        // label is used. For example, an empty field with a type label resource
                        // gives that label's text. If neither exists the click is ignored.
                        val name = viewModel.name.value?.takeIf { it.isNotEmpty() } ?:
                                viewModel.typeLabelRes.value?.let { getString(it) } ?: return@setOnClickListener
                        val brand = viewModel.manufacturer.value ?: return@setOnClickListener
                        listener?.onDeviceInfoEntered(name, brand.code, viewModel.modelName)
                    }
                }
                else {
                    button.setText(R.string.finish)
                    button.setOnClickListener {
                        val name = viewModel.name.value?.takeIf { it.isNotEmpty() } ?:
                        viewModel.typeLabelRes.value?.let { getString(it) } ?: return@setOnClickListener
                        val brand = viewModel.manufacturer.value ?: return@setOnClickListener
                        // Registration is skipped silently unless the brand, the chosen model
                        // number and a result code are all present.
                        val model = viewModel.model.value?.devModelNum ?: return@setOnClickListener
                        val code = viewModel.resultCode.value ?: return@setOnClickListener

                        // The channel number is passed as-is and may be null when no channel was
                        // picked.
                        listener?.onDeviceRegisterRequested(
                              name,
                            brand.code,
                            model,
                            code,
                            viewModel.modelNumber.value,
                            viewModel.modelName)
                    }
                }
            }

            viewModel.saveEnabled.observe(this@ConfirmFragment) {
                // A null value counts as disabled.
                button.isEnabled = it == true
            }

        }

        // Observing manufacturer
        view?.apply {
            val brandField = findViewById<View>(R.id.brand)
            val manufacturerButton = findViewById<Button>(R.id.brand_button)


            viewModel.manufacturer.observe(this@ConfirmFragment) {
                if(it == null) {
                    // A null manufacturer clears the label instead of keeping a stale name.
                    manufacturerButton.text = ""
                }
                else {
                    manufacturerButton.setText(it.nameResId)
                }
            }
            // Adapts the brand picker to how many manufacturers are available for the device type.
            viewModel.manufacturers.observe(this@ConfirmFragment) {
                if( it == null) {
                    // No list means no brand can be chosen, so the selection is cleared and both
                    // controls are locked.
                    viewModel.setManufacturer(null)
                    manufacturerButton.isEnabled = false
                    brandField.isEnabled = false
                }
                else if(it.size == 1)  {    // when single manufacturer is found
                    // A single candidate is chosen automatically; tapping only shows a notice
                    // explaining why it cannot change.
                    viewModel.setManufacturer(it[0])
                    brandField.isEnabled = false
                    manufacturerButton.setOnClickListener {
                        Toast.makeText(context, R.string.manufacturer_notice,
                            Toast.LENGTH_LONG).show()
                    }
                }
                else {
                    // With several candidates the brand can only be edited for a new device.
                    brandField.isEnabled = !viewModel.isPanelOpen
                    if( !viewModel.isPanelOpen) {
                        if (viewModel.manufacturer.value == null) {
                            // A new device with no brand yet gets a fixed default entry so the
                            // form starts with a valid choice.
                            viewModel.setManufacturer(Manufacturer.PANASONIC)
                        }
                        manufacturerButton.setOnClickListener { _ ->
                            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                    ?.apply {
                                        // Hides the keyboard left open by the name field before
                                        // the dialog covers the screen.
                                        hideSoftInputFromWindow(manufacturerButton.windowToken, 0)
                                    }
                            // Names are passed in list order, so the index returned to
                            // onBrandSelected maps back to the same manufacturers list.
                            BrandPickerDialog.COMPANION.newInstance(it.map { getString(it.nameResId) }.toTypedArray()).also { dialog ->
                                dialog.setTargetFragment(this@ConfirmFragment, 0)
                                dialog.show(requireFragmentManager(), null)
                            }
                        }
                    }
                }
            }

        }

        // Device name
        view?.apply {
            val deviceName = findViewById<EditText>( R.id.name)
            viewModel.typeLabelRes.observe(this@ConfirmFragment) {
                // The type label serves as the hint, matching the fallback name used on save.
                it?.let { deviceName.hint = getString(it) }
            }
            deviceName.isEnabled = !viewModel.isPanelOpen
            // One object is both the LiveData observer and the text watcher, so it can share the
            // suppress flag between the two directions.
            val watcher = DeviceNameWatcher(deviceName)
            viewModel.name.observe( this@ConfirmFragment, watcher)
            deviceName.addTextChangedListener(watcher)

        }

        // Model Pick
        view?.apply {
            val deviceGroup = findViewById<androidx.constraintlayout.widget.Group>(R.id.model_group)
            // Hidden until the view model reports that a model is required; null counts as not
            // required.
            deviceGroup.visibility = View.GONE
            viewModel.needDeviceModel.observe(this@ConfirmFragment) {
                deviceGroup.visibility = if (it == true) View.VISIBLE else View.GONE
            }

            val modelButton = findViewById<Button>(R.id.model_button)
            modelButton.isEnabled = false
            viewModel.modelIds.observe(this@ConfirmFragment) {
                // Model selection is possible only for a new device and only after ids have
                // loaded.
                modelButton.isEnabled = !viewModel.isPanelOpen && it != null
                if(it != null) {
                    // The click handler is rebuilt on each list update, so the dialog always shows
                    // the latest ids.
                    modelButton.setOnClickListener{ _ ->
                        val models = it.toTypedArray()
                        ListPickerDialog.factory.newInstance(models, R.string.model_number, true)
                            .apply {
                                setTargetFragment(this@ConfirmFragment, 0)
                                show(this@ConfirmFragment.requireFragmentManager(), DIALOG_SELECT_DEVICE_MODEL)
                            }
                    }
                }
            }
            viewModel.model.observe(this@ConfirmFragment) {
                // Shows the chosen model number; a null model clears the text.
                modelButton.setText(it?.devModelNum)
            }

            val pollingProgress = findViewById<ProgressBar>(R.id.model_progress)
            pollingProgress.visibility = View.GONE
            viewModel.polling.observe(this@ConfirmFragment) {
                if( it == true) {
                    pollingProgress.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the button's layout space while the spinner
                    // replaces it.
                    modelButton.visibility = View.INVISIBLE
                }
                else {
                    pollingProgress.visibility = View.GONE
                    modelButton.visibility = View.VISIBLE
                }
            }
        }

        // Delete Button
        view?.apply {
            val button = findViewById<Button>(R.id.delete_button)
            // Delete exists only for a saved device, which is the reverse of the action button.
            button.visibility = if (!viewModel.isPanelOpen) View.GONE else View.VISIBLE
            button.setOnClickListener {
                ConfirmDialog.factory.newInstance(getString(R.string.confirm_delete_device), true, null)
                    .apply {
                        setTargetFragment(this@ConfirmFragment, 0)
                        show(this@ConfirmFragment.requireFragmentManager(), DIALOG_DELETE_DEVICE)
                    }
            }
        }

        // Channel Pick
        view?.apply {
            val channelButton = findViewById<Button>(R.id.channel_button)
            // Channels are shown as three fixed labels whose positions map to model numbers 1 to
            // 3.
            val channelItems = arrayOf(getString(R.string.sensor_type_1), getString(R.string.sensor_type_2), getString(R.string.sensor_type_3))
            channelButton.setOnClickListener {
                ListPickerDialog.factory.newInstance(channelItems, R.string.program_number, false)
                    .apply {
                        setTargetFragment(this@ConfirmFragment, 0)
                        show(this@ConfirmFragment.requireFragmentManager(), DIALOG_SELECT_CHANNEL)
                    }
            }
            // modelNumber is one-based: picking list id 2 stores 3, and 3 displays
            // channelItems[2]. Values outside 1 to 3 leave the label unchanged.
            viewModel.modelNumber.observe(this@ConfirmFragment) {
                if( it == null) return@observe
                if( it-1 in channelItems.indices) {
                    channelButton.text = channelItems[it-1]
                }
            }

            val deviceGroup = findViewById<androidx.constraintlayout.widget.Group>(R.id.channel_group)
            deviceGroup.visibility = View.GONE
            viewModel.needChannel.observe(this@ConfirmFragment) {
                deviceGroup.visibility = if (it == true) View.VISIBLE else View.GONE
            }

        }
    }

    /**
     * The index comes from the brand dialog built from the current manufacturers list; if that
     * list is gone the selection is dropped.
     */
    override fun onBrandSelected(index: Int) {
        val manufacturers = viewModel.manufacturers.value ?: return
        viewModel.setManufacturer(manufacturers[index])
    }

    /**
     * The tag passed to show() tells the two list dialogs apart; id is the zero-based position,
     * hence id+1 for the channel.
     */
    override fun onItemSelected(id: Int, item: String, tag: String?) {
        when( tag) {
            DIALOG_SELECT_DEVICE_MODEL -> viewModel.selectModel(item)
            DIALOG_SELECT_CHANNEL -> viewModel.setModelNumber(id+1)
        }
    }

    /**
     * Declining a confirmation needs no action.
     */
    override fun onNegativeResult(tag: String) {

    }

    /**
     * Deletion needs a model name as the key; without one nothing is removed and the screen stays
     * open.
     */
    override fun onPositiveResult(tag: String) {
        if(tag == DIALOG_DELETE_DEVICE) {
            val modelName = viewModel.modelName ?: return
            // Delete device
            activityViewModel.removeDevice(modelName)

            // pop from back stack
            fragmentManager?.popBackStackImmediate()
        }
    }

    /**
     * Runs only when the fragment is actually leaving, not on a configuration change, so the next
     * visit starts without a stale device or setup flag.
     */
    override fun onStop() {
        super.onStop()
        if( isRemoving) {
            // clear cached data
            activityViewModel.selectedDevice = null
            activityViewModel.deviceSetupDone = false
        }
    }

    /** Watcher on Name field */
    private inner class DeviceNameWatcher(private val deviceName: EditText)
        : Observer<String?>, TextWatcher {
        /**
         * Set on every edit callback and cleared by the next model update it swallows, so the
         * model's own echo is not written back into the field while typing.
         */
        private var suppressNextUpdate = false

        /**
         * Writing the text here would fire the TextWatcher callbacks again, so updates caused by
         * typing are skipped once.
         */
        override fun onChanged(name: String?) {
            if( !suppressNextUpdate) {
                deviceName.setText(name)
            }
            else {
                suppressNextUpdate = false
            }
        }

        /**
         * Each callback pushes the field's current text, so the view model follows the field on
         * every keystroke.
         */
        override fun afterTextChanged(s: Editable?) {
            suppressNextUpdate = true
            viewModel.setName(deviceName.text.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            suppressNextUpdate = true
            viewModel.setName(deviceName.text.toString())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            suppressNextUpdate = true
            viewModel.setName(deviceName.text.toString())
        }
    }

    companion object companion {
        private const val DIALOG_DELETE_DEVICE = "DeleteDialog"
        private const val DIALOG_SELECT_DEVICE_MODEL = "SelectDeviceModelDialog"
        private const val DIALOG_SELECT_CHANNEL = "SelectChannelDialog"

        private const val ARG_REMOTEC_USER = "User"
        private const val ARG_REMOTEC_PASS = "Password"
        private const val ARG_REMOTEC_KEY = "PaKey"

        /**
         * Credentials travel in the arguments bundle, so they survive fragment recreation and are
         * read back in onActivityCreated.
         */
        fun newInstance(user: String, password: String, paKey: String)
                : ConfirmFragment {
            return ConfirmFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_REMOTEC_USER, user)
                    putString(ARG_REMOTEC_PASS, password)
                    putString(ARG_REMOTEC_KEY, paKey)
                }
            }
        }
    }
}
