/*
 * Shows a non-cancelable progress dialog while the activity-scoped view model sends a command,
 * then replaces itself with a follow-up dialog. onActivityCreated picks the text and icon from the
 * view model's offset, starts the loading animation and calls sendIr. It then observes irSending
 * to start the sent animation, and irBusy to close once that turns false. Both showing and
 * dismissing skip the saved-state check, so either can run after the activity has saved its state.
 */
package app.dialog

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.devices.SpeakerViewModel
import com.zennolor.musiccontrol.R

class LoadingDialog: DialogFragment()
{
    companion object
    {
        fun create() = LoadingDialog()
    }

    /**
     * Scoped to the activity, so this is the same instance that other fragments of that activity
     * get.
     */
    private lateinit var viewModel: SpeakerViewModel

    /**
     * Every dismiss, including the one after a send failure, goes through the variant that
     * tolerates state loss.
     */
    override fun dismiss()
    {
        dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(requireActivity()).get(SpeakerViewModel::class.java)

        view?.also { view ->

            val descriptionView: TextView = view.findViewById(R.id.description)
            val commandImageView = view.findViewById<ImageView>(R.id.commandIcon)
            val loadingView = view.findViewById<ImageView>(R.id.commandLoading)
            val txSentView = view.findViewById<ImageView>(R.id.commandSent)


            val commandMsgId: Int
            // An offset of 0 shows a fixed message. Any other value shows the key name from the
            // view model, once it is non-null.
            if(viewModel.offset == 0)
            {
                commandMsgId = R.string.command_will_reset_deezer
                descriptionView.text = getString(commandMsgId)
            }
            else
            {
                viewModel.keyName.observe(this, Observer {

                    it ?: return@Observer

                    descriptionView.text = getString(R.string.sending_command_x, it)
                })
            }

            // For example, an offset of 25 picks the play/pause drawable, and any offset other
            // than 0 or 25 picks the plus drawable.
            val commandImageId: Int = when(viewModel.offset)
            {
                0 -> R.drawable.remote_reset

                25 -> R.drawable.remote_play_pause

                else -> R.drawable.remote_plus
            }

            commandImageView.setImageResource(commandImageId)

            (loadingView.drawable as AnimationDrawable).start()

            // If sendIr throws, the dialog closes before any observer is attached, so the
            // follow-up dialog is never shown.
            try
            {
                viewModel.sendIr()
            }
            catch(e: Exception)
            {
                dismiss()
                return
            }

            viewModel.irSending.observe(this@LoadingDialog) { sending ->

                val isSending = sending ?: return@observe

                if (isSending)
                    (txSentView.drawable as AnimationDrawable).start()
            }

            // Nothing happens while busy is true or null. The first false closes this dialog and
            // shows the follow-up dialog.
            viewModel.irBusy.observe(this@LoadingDialog) { busy ->

                val isBusy = busy ?: return@observe

                if (isBusy)
                    return@observe

                // Sending finished: close and show the follow-up dialog
                dismissAllowingStateLoss()

                val companion = ConfirmDialog2.Companion
                val dialog = companion.create()
                dialog.show(requireFragmentManager(), null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_DialogNoTitle)
        // The user cannot back out, so only the end of sending or a send failure closes this
        // dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun show(manager: FragmentManager, tag: String?)
    {
        // Commit without the state-loss check
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
