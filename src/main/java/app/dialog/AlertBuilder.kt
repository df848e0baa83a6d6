/*
 * Builds alert dialogs whose content sits in one inflated layout that holds a title, a message, an
 * edit field and a list. Each content setter hides the other content views, shows its own, and
 * passes that same root layout to the base builder as the dialog view, so the last content setter
 * called decides what is shown. Typed text is read back through getInputText, and create asks for
 * a visible soft keyboard unless showList has run on this builder.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import com.zennolor.musiccontrol.R

/**
 * AlertBuilder
 *
 * Custom builder for showing AlertDialog windows with either EditText or ListView added to
 * the dialog layout.
 */

class AlertBuilder(context: Context): AlertDialog.Builder(context)
{
    /**
     * Inflated without a parent because the base builder attaches it as the dialog view, and
     * setView adds caller views inside it.
     */
    @SuppressLint("InflateParams")
    private val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_main, null)
            as ViewGroup

    private val messageView: TextView = rootView.findViewById(R.id.message)
    private val editTextView: EditText = rootView.findViewById(R.id.editText)
    private val listView: ListView = rootView.findViewById(R.id.list)
    private val titleView: TextView = rootView.findViewById(R.id.title)

    /**
     * Only showList clears this, and nothing sets it back, so a builder once used for a list never
     * requests the keyboard.
     */
    private var softInputAdjust = true

    /**
     * Keeps at most one content view visible, so each content setter calls this before showing its
     * own view; the title view is left as it is.
     */
    private fun hideContentViews()
    {
        messageView.visibility = View.GONE
        editTextView.visibility = View.GONE
        listView.visibility = View.GONE
    }

    /**
     * Returns the edit field's current text, so reading it from a button callback gives what the
     * user typed.
     */
    fun getInputText(): CharSequence
    {
        return editTextView.text
    }

    fun clearCustomTitle(): AlertDialog.Builder
    {
        return setCustomTitle(null)
    }

    /**
     * The soft input mode is set here, before the dialog is shown, so the keyboard opens together
     * with the edit field.
     */
    override fun create(): AlertDialog
    {
        val dialog = super.create()
        if(softInputAdjust)
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * The argument becomes the field's real text, not a hint, so getInputText returns it unchanged
     * if the user types nothing.
     */
    fun showEditText(hintText: CharSequence): AlertDialog.Builder
    {
        hideContentViews()

        editTextView.visibility = View.VISIBLE
        editTextView.setText(hintText)

        return super.setView(rootView)
    }

    fun showList(listAdapter: ListAdapter, checkItem: Int,
                 listener: AdapterView.OnItemClickListener): AlertDialog.Builder
    {
        hideContentViews()

        listView.visibility = View.VISIBLE
        listView.adapter = listAdapter
        listView.onItemClickListener = listener
        // Only positions the list at checkItem; it does not mark that item as checked.
        listView.setSelection(checkItem)

        softInputAdjust = false

        return super.setView(rootView)
    }

    /**
     * Changes only the input type and does not make the edit field visible, so showEditText is
     * still needed to show it.
     */
    fun setPasswordMode(enablePassMode: Boolean): AlertDialog.Builder
    {
        if (enablePassMode)
            editTextView.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        else
            editTextView.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_NORMAL

        return super.setView(rootView)
    }

    override fun setMessage(messageId: Int): AlertDialog.Builder
    {
        hideContentViews()

        messageView.visibility = View.VISIBLE
        messageView.setText(messageId)

        return super.setView(rootView)
    }

    override fun setTitle(titleId: Int): AlertDialog.Builder
    {
        titleView.setText(titleId)

        return super.setView(rootView)
    }

    /**
     * Places the caller's view inside the shared root layout instead of replacing it, so the title
     * and content views stay in the dialog.
     */
    override fun setView(view: View): AlertDialog.Builder
    {
        rootView.addView(view)

        return super.setView(rootView)
    }

    override fun setTitle(title: CharSequence): AlertDialog.Builder
    {
        titleView.text = title

        return super.setView(rootView)
    }

    override fun setMessage(message: CharSequence): AlertDialog.Builder
    {
        hideContentViews()

        messageView.visibility = View.VISIBLE
        messageView.text = message

        return super.setView(rootView)
    }
}
