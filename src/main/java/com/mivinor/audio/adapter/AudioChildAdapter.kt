/*
 * Fills one horizontal row with audio cards, choosing a file card or a group card for each entry
 * from that entry's type. getItemViewType maps each CategorizedAudio's type to an AudioType id.
 * onCreateViewHolder inflates the layout for that id, and onBindViewHolder passes the entry's file
 * or group to the matching holder. Inflation uses the context captured in
 * onAttachedToRecyclerView, so the adapter must be attached before any holder is created.
 */
package com.mivinor.audio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.audio.AudioItemClickListener
import com.mivinor.audio.model.AudioType
import com.mivinor.audio.model.CategorizedAudio
import com.mivinor.enums.ContentTitle
import com.mivinor.helpers.Utils

class AudioChildAdapter(
    val categorizedAudios: List<CategorizedAudio>,
    val itemClickListener: AudioItemClickListener?,
    val audioTitle: ContentTitle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned only when the adapter is attached, and read in onCreateViewHolder. Because it is
     * lateinit, reading it before attachment throws.
     */
    private lateinit var context: Context

    override fun getItemCount(): Int = categorizedAudios.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when {
            viewType == AudioType.FILE.id -> {
                val view = inflater.inflate(R.layout.audio_file_child_item, parent, false)
                AudioFileViewHolder(view)
            }
            viewType == AudioType.GROUP.id -> {
                val view = inflater.inflate(R.layout.audio_group_child_item, parent, false)
                AudioGroupViewHolder(view)
            }
            else -> {
                // Unknown types fall back to the file layout
                Utils.assertThisShouldNeverBeCalled("unsupported view type in PostSurveyAdapter")
                val view = inflater.inflate(R.layout.audio_file_child_item, parent, false)
                AudioFileViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = categorizedAudios[position]
        // The branch is chosen by the holder's view type. An entry whose type resolved to -1 was
        // given a file holder, but it matches neither branch here and is left unbound.
        when (holder.itemViewType) {
            AudioType.FILE.id -> (holder as AudioFileViewHolder).bind(
                item.file,
                itemClickListener
            )
            AudioType.GROUP.id -> (holder as AudioGroupViewHolder).bind(
                item.group,
                audioTitle,
                itemClickListener
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A type that audioTypeValueOfOrNull cannot resolve gives -1, which sends creation to the
        // fallback branch.
        return AudioType.audioTypeValueOfOrNull(categorizedAudios[position].type)?.id ?: -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }
}
