/*
 * Shows a dialog built from the confirm layout with its checkbox hidden, describing a download.
 * The positive button opens a fixed web address in whatever app handles it, and the negative
 * button closes the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.fragments.BaseDialogFragment
import com.zennolor.musiccontrol.R

class TorleniaInfoDialog : BaseDialogFragment()
{
    companion object
    {
        fun create() = TorleniaInfoDialog()
    }

    /**
     * dialog and which are unused; the parameters exist only so the method matches the button
     * click callback.
     */
    private fun onCancelClick(dialog: DialogInterface, which: Int)
    {
        dismiss()
    }

    private fun openTorleniaLink(dialog: DialogInterface, which: Int)
    {
        // Does nothing when the fragment has no activity. Otherwise it launches an ACTION_VIEW
        // intent for the fixed web address and leaves the choice of app to the system.
        activity?.also {
            val installIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("http://dzr.fm/torlenia")
            }
            it.startActivity(installIntent)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)

        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_confirm, null)

        //hide checkbox
        dialogView.findViewById<View>(R.id.do_not_show_again).visibility = View.GONE

        val descriptionView = dialogView.findViewById<TextView>(R.id.description)
        descriptionView.setText(R.string.about_torlenia)

        // Alert dialog buttons dismiss the dialog after their click runs, so the positive button
        // also closes it once the link is launched.
        builder.setPositiveButton(R.string.downloadNow) { dialog, which -> openTorleniaLink(dialog, which) }
        builder.setNegativeButton(R.string.dismiss) { dialog, which -> onCancelClick(dialog, which) }

        builder.setView(dialogView)

        // Create the AlertDialog object and return it
        return builder.create()
    }
}
