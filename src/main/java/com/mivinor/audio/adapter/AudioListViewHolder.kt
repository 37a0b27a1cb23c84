/*
 * Renders one section row: a title and icon taken from a ContentTitle, and a horizontal list of
 * that section's audios. A fresh AudioChildAdapter drives the list on each bind, and the layout
 * manager is set once when the holder is built.
 */
package com.mivinor.audio.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.audio.AudioItemClickListener
import com.mivinor.audio.model.CategorizedAudio
import com.mivinor.enums.ContentTitle
import com.mivinor.enums.getImageIcon

class AudioListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val horizontalRecyclerView: RecyclerView =
        itemView.findViewById(R.id.recycler_view_child)
    private val sectionTitle: TextView = itemView.findViewById(R.id.audio_title)
    private val sectionIcon: ImageView = itemView.findViewById(R.id.audio_list_icon)

    init {
        // Set once per holder, so rebinding only replaces the adapter and not the layout manager.
        horizontalRecyclerView.layoutManager =
            LinearLayoutManager(horizontalRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun bind(audioTitles: Array<ContentTitle>?, categorizedAudios: Array<MutableList<CategorizedAudio>>?, position: Int, listener: AudioItemClickListener?, viewPool: RecyclerView.RecycledViewPool? = null) {

        // If either array is missing, the row keeps whatever it showed before.
        if (audioTitles == null || categorizedAudios == null) {
            return
        }
        // Both arrays are indexed by the same position, so they must be parallel and at least
        // position + 1 long.
        val audioTitle: ContentTitle = audioTitles[position]
        val categorizedAudio = categorizedAudios[position]

        sectionTitle.text = itemView.context.getString(audioTitle.title)
        sectionIcon.setImageResource(getImageIcon(audioTitle.restName))
        horizontalRecyclerView.adapter = AudioChildAdapter(categorizedAudio, listener,
            audioTitle)
        // Sharing the parent's pool lets child cards recycled in one row be reused by another row.
        if (viewPool != null) {
            horizontalRecyclerView.setRecycledViewPool(viewPool)
        }
    }
}
