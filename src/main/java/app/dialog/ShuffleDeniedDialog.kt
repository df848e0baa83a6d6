/*
 * Shows an informational dialog built from the shared confirm layout with its checkbox hidden. It
 * has a formatted description with clickable links and a single dismiss button.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zennolor.musiccontrol.R

class ShuffleDeniedDialog : DialogFragment()
{
    companion object
    {
        @JvmStatic
        fun newInstance() = ShuffleDeniedDialog()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val builder = AlertDialog.Builder(activity)

        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_confirm, null)

        //hide checkbox
        dialogView.findViewById<View>(R.id.do_not_show_again).visibility = View.GONE

        val descriptionView = dialogView.findViewById<TextView>(R.id.description)
        // The string resource passes through fromHtml2 before it is displayed. LinkMovementMethod
        // on the next line is what makes links in the resulting text respond to taps.
        descriptionView.text = HtmlKt.fromHtml2(getString(
                R.string.spotify_shuffle_denied))
        descriptionView.movementMethod = LinkMovementMethod.getInstance()

        // The button only closes the fragment and reports no result.
        builder.setNegativeButton(R.string.dismiss) { dialog, which -> dismiss() }

        builder.setView(dialogView)

        // Create the AlertDialog object and return it
        return builder.create()
    }
}
