/*
 * Lists Device objects in rows built from item_mcu_device, reusing a recycled row when its tag is
 * a DeviceViewHolder and otherwise inflating a new one. getView hands each device to bindView.
 * bindView fills in the name, passes the device identifier to the speaker image view, and looks up
 * the model name for that identifier in the SpeakerManager singleton.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import app.device.SpeakerManager

import com.zennolor.avc.diga.musicstreaming.device.Device
import com.zennolor.musiccontrol.R
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView

class DeviceAdapter(context: Context) : ArrayAdapter<Device?>(context, 0) {
    override fun getView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val device: Device? = getItem(position)

        // A null item yields a fresh empty View that is neither bound nor tagged.
        if (device == null) {
            return View(getContext())
        }

        var holder = if (convertView != null) convertView.getTag() else null

        // Inflates when there is nothing to recycle or the recycled view's tag is not a
        // DeviceViewHolder; after this block, holder is smart-cast to DeviceViewHolder for
        // bindView.
        if (convertView == null || holder !is DeviceViewHolder) {
            convertView = inflateItem(parent)
            holder = createHolder(convertView)
            convertView.setTag(holder)
        }

        bindView(holder, device)

        return convertView
    }

    private fun inflateItem(parent: ViewGroup): View {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_mcu_device, parent, false)
    }

    private fun createHolder(view: View): DeviceViewHolder {
        val speaker = view.findViewById<View>(R.id.speaker) as AllPlaySpeakerImageView
        val name = view.findViewById<View>(R.id.speaker_name) as TextView
        val model = view.findViewById<View>(R.id.speaker_model) as TextView

        return DeviceViewHolder(speaker, name, model)
    }

    /**
     * Every field is set on each call, so nothing from a previously shown device remains on a
     * recycled row.
     */
    private fun bindView(holder: DeviceViewHolder, device: Device) {
        holder.getName().setText(device.getName())
        holder.getSpeaker().setPlayerId(device.getIdentifier())

        val speakerManager = SpeakerManager.getInstance()
        holder.getModel().setText(speakerManager.getModelName(device.getIdentifier()))
    }

    private class DeviceViewHolder(
        speakerImage: AllPlaySpeakerImageView,
        textView: TextView,
        modelName: TextView
    ) {
        private val speaker: AllPlaySpeakerImageView
        private val name: TextView
        private val model: TextView

        init {
            this.speaker = speakerImage
            this.name = textView
            this.model = modelName
        }

        fun getModel(): TextView {
            return model
        }

        fun getSpeaker(): AllPlaySpeakerImageView {
            return speaker
        }

        fun getName(): TextView {
            return name
        }
    }
}
