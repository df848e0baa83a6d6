/*
 * Binds BrowserRow items into the rows of a browse list, one browse_list_torlenia layout per row,
 * with a ViewHolder that caches its child views. getView reuses a recycled view when its tag is a
 * ViewHolder, resets its children to a default state, and then picks what to show. It can show a
 * spinner for loading rows, an artist/album line, an action button that calls popupCallback with
 * the row position, an editor widget chosen by the row's RowEditType, and an icon or album art
 * fetched through bitmapLoader. The reset at the start of getView undoes state left on the view by
 * earlier bindings.
 */
package app.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import app.browser.BrowserRow
import app.browser.PlaybackUtils
import app.cache.BitmapLoader
import app.image.ContentItem

import com.zennolor.musiccontrol.R
import com.valnovia.remotebrowser.ItemIcon
import com.valnovia.remotebrowser.RowEditType

/**
 * Resource id 0 goes to ArrayAdapter because getView inflates the row layout itself. popupCallback
 * receives the row position when the action button is tapped, and its Boolean result is ignored
 * here.
 */
class BrowseAdapter(
    context: Context,
    items: List<BrowserRow>,
    private val bitmapLoader: BitmapLoader,
    private val popupCallback: (Int) -> Boolean,
    private val playlistCallback: (IntArray, Int) -> Boolean
) : ArrayAdapter<BrowserRow?>(context, 0, items) {
    /**
     * Pixel size of thumb_small, requested as both the width and the height of album-art bitmaps.
     */
    private val iconSize: Int = context.getResources().getDimensionPixelSize(R.dimen.thumb_small)
    private var progressBar: ProgressBar? = null

    /**
     * Posts the change to the main looper, so it can be called from any thread. Nothing is posted
     * while progressBar is null, and the bar is read again inside the Runnable.
     */
    fun postProgressVisibility(visibility: Int) {
        if (progressBar != null) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    progressBar?.setVisibility(visibility)
                }
            })
        }
    }

    /**
     * Returns a bound row for position, reusing convertView only when its tag is a ViewHolder,
     * because a view with another tag or no tag has no cached children.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        val item: BrowserRow? = getItem(position)

        val holder: ViewHolder

        if (view == null || view.getTag() !is ViewHolder) {
            view =
                LayoutInflater.from(getContext()).inflate(R.layout.browse_list_torlenia, parent, false)
            holder = ViewHolder(view)
            view.setTag(holder)
        } else {
            holder = view.getTag() as ViewHolder
        }

        // A null item leaves the view as freshly inflated or as last bound, without the resets
        // below.
        if (item == null) {
            return view
        }

        // Recycled views keep the visibility, checked state and text appearance of the row they
        // showed last, so each one is put back to its default before the row-specific branches
        // change it.
        holder.getBadge().setVisibility(if (item.isBrowsable()) View.VISIBLE else View.GONE)
        holder.getValue().setVisibility(View.GONE)
        val checkBox = holder.getCheckBox()
        checkBox.setVisibility(View.GONE)
        // Every row starts unchecked, so a password row shows its password only once the user
        // ticks the box.
        checkBox.setChecked(false)
        val label = holder.getLabel()
        label.setVisibility(View.GONE)
        TextViewCompat.setTextAppearance(label, R.style.Text_Body4)
        holder.getTitle().setVisibility(View.VISIBLE)
        holder.getInput().setVisibility(View.GONE)

        // loading row: clear the texts and show only the progress bar
        if (item.isMarked()) {
            holder.getTitle().setText("")
            holder.getProgress().setText("")
            holder.getExtra().setText("")
            holder.getIcon().setVisibility(View.GONE)
            holder.getAction().setVisibility(View.GONE)
            holder.getProgress2().setVisibility(View.VISIBLE)
            holder.getLabel().setText("")
            holder.getInput().setText("")

            return view
        }

        // Hides the spinner that a loading row may have left visible on this recycled view.
        holder.getProgress2().setVisibility(View.GONE)

        holder.getTitle().setText(item.get_name())

        // Title and label hold the same name; the branches below decide which of the two is
        // visible.
        holder.getLabel().setText(item.get_name())

        // populate text field with metadata if available
        var artist: String? = item.get_mediaData().get_artist()
        var album: String? = item.get_mediaData().get_album()
        val progress = holder.getProgress()

        // Builds the subtitle from artist and album: artist "A" with album "B" gives "A / B", an
        // empty artist with album "B" gives "B", and artist "A" with no album gives "A". With
        // neither, the subtitle is cleared and hidden.
        if ((artist != null && artist.length != 0 || (album != null) &&
                    album.length != 0)
        ) {
            if (!artist.isNullOrEmpty()) {
                if (!album.isNullOrEmpty()) {
                    artist += " / $album"
                }
            } else {
                artist = album
            }

            progress.setText(artist)
            progress.setVisibility(View.VISIBLE)
        } else {
            progress.setText("")
            progress.setVisibility(View.GONE)
        }

        // extra column
        holder.getExtra().setVisibility(View.GONE)

        // action button
        if (item.isContextMenu()) {
            holder.getAction().setVisibility(View.VISIBLE)
            // The listener captures this call's position, so a new one is set on each binding to
            // match the row the view now shows.
            holder.getAction().setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    popupCallback(position)
                }
            })
        } else {
            holder.getAction().setVisibility(View.GONE)
        }

        // Start - Edit Handling
        val editType = item.get_editType()
        // Each listed edit type swaps the title for the label; any other type keeps the title and
        // shows no editor.
        when (editType) {
            RowEditType.eEditTypeString,
            RowEditType.eEditTypeNumber,
            RowEditType.eEditTypeIPAddress,
            RowEditType.eEditTypeSlider -> {
                holder.getTitle().setVisibility(View.GONE)
                holder.getLabel().setVisibility(View.VISIBLE)

                val value = holder.getValue()
                value.setVisibility(View.VISIBLE)
                value.setText(item.get_editData())
            }

            RowEditType.eEditTypeCheckBox -> {
                holder.getTitle().setVisibility(View.GONE)
                holder.getLabel().setVisibility(View.VISIBLE)

                // Checked only when the edit data is exactly "1"; the !! throws
                // NullPointerException if the edit data is null.
                checkBox.setChecked(item.get_editData()!! == "1")
                checkBox.setVisibility(View.VISIBLE)
            }

            RowEditType.eEditTypePassword -> {
                holder.getTitle().setVisibility(View.GONE)
                holder.getLabel().setVisibility(View.VISIBLE)

                val password = holder.getInput()
                password.setText(PlaybackUtils.decrypt(item.get_editData()))
                password.setVisibility(View.VISIBLE)
                // The box was just reset to unchecked, so the field opens in masked password mode.
                // The listener below then switches between visible and masked input each time the
                // box is toggled.
                password.setInputType(
                    if (checkBox.isChecked()) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                )
                checkBox.setText(R.string.display_password)
                checkBox.setVisibility(View.VISIBLE)
                checkBox.setOnCheckedChangeListener(object :
                    CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        holder.getInput().setInputType(
                            if (isChecked) InputType.TYPE_CLASS_TEXT or
                                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        )
                    }
                })
            }

            RowEditType.eEditTypeRadioBox -> {
                holder.getTitle().setVisibility(View.GONE)
                holder.getLabel().setVisibility(View.VISIBLE)

                // Shows the title of the enum value equal to the selected value. For values
                // ("a","Low") and ("b","High") with selection "b", the text is "High"; with no
                // match it stays blank.
                val values = item.get_editEnum().get_values()
                val len = values.size
                val selected = item.get_editEnum().get_selected()

                var s = ""

                // the last value matching the selection gives the title
                for (i in 0 until len) {
                    if (values.get(i).get_value() == selected) {
                        s = values.get(i).get_title()
                    }
                }

                val edit = holder.getValue()
                edit.setVisibility(View.VISIBLE)
                edit.setText(s)
            }

            else -> {}
        }

        // could be invokable or editable.
        if (item.isInvokable()) {
            // use the label to show the title
            holder.getLabel().setVisibility(View.VISIBLE)
            holder.getTitle().setVisibility(View.GONE)
        }

        // string and password rows use another label text appearance
        if (editType == RowEditType.eEditTypeString || editType == RowEditType.eEditTypePassword) {
            // Applied after the reset to Text_Body4, so only these two edit types get Text_Body3.
            TextViewCompat.setTextAppearance(holder.getLabel(), R.style.Text_Body3)
        }

        // icon or image
        holder.getIcon().setTag(null)
        // Rows that are neither browsable nor playable get no icon. The tag was cleared just
        // before this, so a ContentItem from an earlier binding of this view does not stay on it.
        if (!item.isBrowsable() && !item.isPlayable()) {
            // show nothing
            val icon = holder.getIcon()
            icon.setVisibility(View.GONE)
        } else {
            val itemIcon = item.get_itemIcon()
            when (itemIcon) {
                // These source icons hide the image view; only Deezer, Tidal, Folder and the
                // remaining icon types show one.
                ItemIcon.eItemIconTorlenia, ItemIcon.eItemIconSpotify, ItemIcon.eItemIconRecentlyPlayed, ItemIcon.eItemIconCheckbox, ItemIcon.eItemIconMultiroom, ItemIcon.eItemIconSettings, ItemIcon.eItemIconLineIn, ItemIcon.eItemIconTuneIn, ItemIcon.eItemIconRhapsody, ItemIcon.eItemIconPandora, ItemIcon.eItemIconSirius, ItemIcon.eItemIconIPod, ItemIcon.eItemIconAirPlay, ItemIcon.eItemIconBluetooth, ItemIcon.eItemIconUSB, ItemIcon.eItemIconIRadio, ItemIcon.eItemIconPlaylists, ItemIcon.eItemIconCDRom, ItemIcon.eItemIconFavorites, ItemIcon.eItemIconUPNP -> {
                    holder.getIcon().setVisibility(View.GONE)
                }

                ItemIcon.eItemIconDeezer -> {
                    if (item.isMarked()) {
                        holder.getTitle().setVisibility(View.GONE)
                    } else {
                        holder.getIcon().setVisibility(View.VISIBLE)
                    }
                    holder.getIcon().setImageResource(R.drawable.ic_vendor_deezer_browsercont_shape)
                }

                ItemIcon.eItemIconTidal -> {
                    if (item.isMarked()) {
                        holder.getTitle().setVisibility(View.GONE)
                    } else {
                        holder.getIcon().setVisibility(View.VISIBLE)
                    }
                    holder.getIcon().setImageResource(R.drawable.ic_vendor_tidal_browsercont_shape)
                }

                ItemIcon.eItemIconFolder -> {
                    if (item.isMarked()) {
                        holder.getTitle().setVisibility(View.GONE)
                    } else {
                        holder.getIcon().setVisibility(View.VISIBLE)
                    }
                    holder.getIcon().setImageResource(R.drawable.fragment_music_folder)
                }

                else -> {
                    // show tracks, albums icon
                    if (item.isMarked()) {
                        val title = holder.getTitle()
                        title.setVisibility(View.GONE)
                    } else {
                        holder.getIcon().setVisibility(View.VISIBLE)
                    }

                    // Playable rows default to the album drawable and all others to the folder
                    // drawable. When album art exists, it is then requested through bitmapLoader
                    // as an iconSize square.
                    if (item.isPlayable()) {
                        holder.getIcon().setImageResource(R.drawable.fragment_music_album)
                    } else {
                        holder.getIcon().setImageResource(R.drawable.fragment_music_folder)
                    }

                    val metadata = item.get_mediaData().get_albumArtUri()
                    if ((metadata != null) && (!metadata.isEmpty())) {
                        // The art URI is stored as both the album and the artist of the
                        // ContentItem, which is also set as the icon's tag before the image is
                        // requested.
                        val imageItem = ContentItem(null, null)

                        imageItem.setAlbum(metadata)
                        imageItem.setArtist(metadata)

                        holder.getIcon().setTag(imageItem)
                        bitmapLoader.displayImage(
                            holder.getIcon(),
                            imageItem,
                            iconSize,
                            iconSize,
                            null
                        )
                    }
                }
            }
        }

        // Alpha is set in both cases because a recycled view may still carry the dimmed value of a
        // disabled row.
        if (item.isDisabled()) {
            view.setAlpha(0.4f)
        } else {
            view.setAlpha(1f)
        }

        return view
    }

    /**
     * Caches the child views of browse_list_torlenia so findViewById runs once per inflated view.
     */
    private class ViewHolder(view: View) {
        private val progress: ProgressBar
        private val icon: ImageView
        private val title: TextView
        private val subTitle: TextView
        private val extra: TextView
        private val value: TextView
        private val action: ImageView
        private val badge: ImageView
        private val checkBox: CheckBox
        private val label: TextView
        private val input: TextView

        /**
         * A missing id or a view of another type makes these casts throw, so the layout must
         * contain every id with a matching view type.
         */
        init {
            progress = view.findViewById<View>(android.R.id.progress) as ProgressBar
            icon = view.findViewById<View>(R.id.image) as ImageView
            title = view.findViewById<View>(R.id.title) as TextView
            subTitle = view.findViewById<View>(R.id.subTitle) as TextView
            extra = view.findViewById<View>(R.id.extra) as TextView
            value = view.findViewById<View>(R.id.value) as TextView
            action = view.findViewById<View>(R.id.action) as ImageView
            badge = view.findViewById<View>(R.id.badge) as ImageView
            checkBox = view.findViewById<View>(R.id.checkBox) as CheckBox
            label = view.findViewById<View>(R.id.label) as TextView
            input = view.findViewById<View>(R.id.input) as TextView
        }

        /**
         * Returns the subTitle view, which getView fills with the artist/album line, not the
         * ProgressBar.
         */
        fun getProgress(): TextView {
            return subTitle
        }

        fun getCheckBox(): CheckBox {
            return checkBox
        }

        fun getIcon(): ImageView {
            return icon
        }

        fun getTitle(): TextView {
            return title
        }

        fun getAction(): ImageView {
            return action
        }

        fun getExtra(): TextView {
            return extra
        }

        fun getValue(): TextView {
            return value
        }

        fun getLabel(): TextView {
            return label
        }

        fun getBadge(): ImageView {
            return badge
        }

        fun getInput(): TextView {
            return input
        }

        /**
         * Returns the ProgressBar with id android.R.id.progress, which is made visible only for
         * loading rows.
         */
        fun getProgress2(): ProgressBar {
            return progress
        }
    }
}
