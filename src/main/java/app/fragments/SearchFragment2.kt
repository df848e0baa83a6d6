/*
 * Shows the outcome of a step-by-step search held in shared view models and reports when that
 * search should be submitted or ended. onAttach picks the SearchCallback receiver.
 * onActivityCreated wires observers: status and selection changes end or submit the search, and
 * the steps list sets which result views are visible and what the title, per-step summary and hint
 * say. The inner search button stays disabled until irData holds a non-null value, and a click
 * opens a loading dialog. All wiring needs the view from onCreateView and uses viewLifecycleOwner,
 * so observers stop with the view.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import textdrawable.TextDrawable
import app.devices.SpeakerLoginViewModel
import app.devices.SpeakerViewModel
import app.dialog.LoadingDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zennolor.musiccontrol.R

class SearchFragment2 : androidx.fragment.app.Fragment() {
    private lateinit var viewModel: SpeakerViewModel
    /**
     * Set in onAttach and cleared in onDetach, so every call goes through ?. and does nothing
     * while detached or when no receiver was found.
     */
    private var listener: SearchCallback? = null

    /**
     * onSearchSubmit receives the view model's code number and selection name, plus its region and
     * offset, read at the moment of submission.
     */
    interface SearchCallback {
        fun onSearchSubmit(codeNum: Int, selectionName: String, region: String, offset: Int)
        fun onSearchEnd()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Order of lookup is target fragment, then parent fragment, then the host activity; if
        // none implements SearchCallback, the listener stays null and callbacks are dropped.
        listener = if (targetFragment is SearchCallback) {
            targetFragment as SearchCallback
        } else if (parentFragment is SearchCallback) {
            parentFragment as SearchCallback
        } else if (context is SearchCallback) {
            context
        } else {
            null
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = requireActivity()
        // Both view models are scoped to the activity, so their LiveData is shared with other
        // fragments of the same activity rather than owned by this fragment.
        val activityViewModel = ViewModelProviders.of(activity).get(SpeakerLoginViewModel::class.java)
        viewModel = ViewModelProviders.of(activity).get(SpeakerViewModel::class.java)

        // Only the exact strings "end" and "Error" act: "end" ends the search through the
        // listener, "Error" posts code 14 to the login view model, and any other value is ignored.
        viewModel.statusMessage.observe(viewLifecycleOwner, Observer {
            when (it) {
                "end" -> listener?.onSearchEnd()
                "Error" -> activityViewModel.postErrorCode(14)
            }
        })

        // Fires on selectionName changes but also needs codeNum already set; while either is null
        // nothing happens, and an empty name ends the search instead of submitting it.
        viewModel.selectionName.observe(viewLifecycleOwner, Observer {
            val codeNum = viewModel.codeNum.value
            val selectionName = viewModel.selectionName.value
            if (codeNum != null && selectionName != null) {
                if (selectionName.isEmpty()) {
                    listener?.onSearchEnd()
                } else {
                    listener?.onSearchSubmit(codeNum, selectionName,
                        viewModel.region, viewModel.offset)
                }
            }
        })

        // -- result Select layout -------------------------------------------------------

        val rootView = view ?: return

        val searchTitle: TextView = rootView.findViewById(R.id.search_result_title)
        val searchResult: TextView = rootView.findViewById(R.id.search_result_text)
        val searchResultLayout: ConstraintLayout = rootView.findViewById(R.id.search_result)
        val innerSearchButton: FloatingActionButton = rootView.findViewById(R.id.btn_inner_search)
        val innerSearchButtonHint: TextView = rootView.findViewById(R.id.inner_search_btn_hint)
        val buttonIcon = rootView.findViewById<ImageView>(R.id.inner_search_button_icon)

        innerSearchButton.scaleType = ImageView.ScaleType.FIT_CENTER

        // null steps hide the whole result block. A one-element list shows the not-unique title
        // and a hint only, while longer lists show the not-found title, a hint and one line per
        // step.
        viewModel.steps.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                searchTitle.visibility = View.GONE
                searchResult.visibility = View.GONE
                searchResultLayout.visibility = View.GONE
                innerSearchButton.visibility = View.GONE
                innerSearchButtonHint.visibility = View.GONE
            } else {
                if (it.size == 1) {
                    searchTitle.text = this@SearchFragment2.getString(R.string.result_key_not_unique_title)
                    searchResult.visibility = View.GONE
                    // At offset 0 the hint only suggests searching again. Otherwise it names the
                    // last step's key and a direction: offset 25 gives the left string, and any
                    // other nonzero offset gives the right string.
                    val hint = if (viewModel.offset == 0) {
                        this@SearchFragment2.getString(R.string.search_again)
                    } else {
                        val key = it.last().keyName
                        val direction = if (viewModel.offset == 25) {
                            this@SearchFragment2.getString(R.string.left)
                        } else {
                            this@SearchFragment2.getString(R.string.right)
                        }
                        this@SearchFragment2.getString(R.string.inner_search_button_hint_key_not_found,
                                key, direction)
                    }
                    innerSearchButtonHint.text = hint
                } else {
                    searchTitle.text = this@SearchFragment2.getString(R.string.result_key_not_found_title)
                    // The hint depends on whether the first two steps share a key name. With a
                    // nonzero offset, the hint also includes the second step's key name.
                    val (e1, e2) = it.take(2)
                    val sameKey = e1.keyName == e2.keyName
                    val hint = if (viewModel.offset == 0) {
                        if (sameKey) {
                            this@SearchFragment2.getString(R.string.inner_search_button_hint_already_here)
                        } else {
                            this@SearchFragment2.getString(R.string.inner_search_button_hint_not_here)
                        }
                    } else {
                        if (sameKey) {
                            this@SearchFragment2.getString(R.string.inner_search_button_hint_dup_on, e2.keyName)
                        } else {
                            this@SearchFragment2.getString(R.string.inner_search_button_hint_not_found, e2.keyName)
                        }
                    }
                    innerSearchButtonHint.text = hint

                    val resultStr = StringBuilder()
                    // Lines are numbered from 1 by list index. Only YES and NO add a line (as OK
                    // and NG); other layout types add nothing but still use up a number. For
                    // example, [YES, other, NO] at offset 0 gives lines for step 1 OK and step 3
                    // NG.
                    it.forEachIndexed { i, it ->
                        val curStep = i + 1
                        when (it.layoutType) {
                            "YES", "NO" -> {
                                val value = if (viewModel.offset == 0) {
                                    val value = if (it.layoutType == "YES") {
                                        "OK"
                                    } else {
                                        "NG"
                                    }
                                    this@SearchFragment2.getString(R.string.result_step, curStep, value)
                                } else {
                                    val key = it.keyName
                                    val value = if (it.layoutType == "YES") {
                                        "OK"
                                    } else {
                                        "NG"
                                    }
                                    // With a nonzero offset each line also carries the step's key
                                    // name, and an empty string fills the last format argument.
                                    this@SearchFragment2.getString(R.string.result_step_selection,
                                            curStep, key, value, "")
                                }
                                resultStr.append(value)
                                resultStr.append("\n")
                            }
                        }
                    }
                    searchResult.text = resultStr.toString()
                    searchResult.visibility = View.VISIBLE
                }

                // Every non-null steps value resets the button image to a text drawable and shows
                // these four views; the result text's own visibility was already set in the branch
                // above.
                innerSearchButton.setImageDrawable(TextDrawable(this@SearchFragment2.resources,
                        this@SearchFragment2.getString(R.string.home_interactive_search_send)))
                searchTitle.visibility = View.VISIBLE
                searchResultLayout.visibility = View.VISIBLE
                innerSearchButton.visibility = View.VISIBLE
                innerSearchButtonHint.visibility = View.VISIBLE
            }
        })

        // The icon is chosen once, from the offset at setup time: 0 is up, 25 is left, and
        // anything else is right. A later change of offset does not update it.
        buttonIcon.setImageResource(when(viewModel.offset) {
            0 -> R.drawable.vd_ic_search_up
            25 -> R.drawable.vd_ic_search_left
            else -> R.drawable.vd_ic_search_right
        })
        (innerSearchButton as View).isEnabled = false

        // Enabled only while irData holds a non-null value, and disabled again if it goes back to
        // null.
        viewModel.irData.observe(viewLifecycleOwner, Observer { irDataB64 ->
            (innerSearchButton as View).isEnabled = irDataB64 != null
        })

        innerSearchButton.setOnClickListener {
            showDialog(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.result_dialog, container, false)
    }

    private fun showDialog(view: View) {
        val loadingDialog = LoadingDialog.create()
        // Shown with no tag, so the dialog cannot be looked up later by tag.
        loadingDialog.show(requireFragmentManager(), null)
    }

    companion object companion {
        /**
         * Takes no arguments, since the fragment reads all of its state from the activity's view
         * models.
         */
        fun newInstance(): SearchFragment2 = SearchFragment2()
    }
}
