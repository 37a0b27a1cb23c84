/*
 * Lists the items of one AudioGroup, inflating audio_group_item for each row and forwarding each
 * item and the click listener to its AudioGroupViewHolder.
 */
package com.mivinor.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.audio.model.AudioGroup

class AudioGroupAdapter(
    var audioGroup: AudioGroup? = null,
    private val itemClickListener: AudioItemClickListener
) : RecyclerView.Adapter<AudioGroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioGroupViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_group_item, parent, false)
        return AudioGroupViewHolder(view)
    }

    /**
     * A null group or null item list yields zero rows.
     */
    override fun getItemCount(): Int =  audioGroup?.group?.size ?: 0

    override fun onBindViewHolder(viewHolder: AudioGroupViewHolder, position: Int) {
        // With no group nothing is bound; otherwise position indexes directly into the group's
        // item list.
        audioGroup?.let { model ->
            viewHolder.bind(model.group[position], itemClickListener)
        }
    }
}
