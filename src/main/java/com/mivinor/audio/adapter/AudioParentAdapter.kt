/*
 * Lays out the audio screen as a vertical list of sections built from a map of ContentTitle to
 * audio lists. setAudioData splits the map into two parallel arrays, titles and contents, which
 * getItemCount and both bind paths read. Outside search mode, position 0 is a featured card and
 * every later position is a horizontal row. All rows share one RecycledViewPool for their child
 * cards.
 */
package com.mivinor.audio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.audio.AudioItemClickListener
import com.mivinor.audio.model.CategorizedAudio
import com.mivinor.enums.ContentTitle

class AudioParentAdapter(
    val itemClickListener: AudioItemClickListener? = null,
    var searched: Boolean = false,
    val horizontalRecycledviewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    /**
     * titles[i] and contents[i] describe the same section.
     */
    private var titles = arrayOf<ContentTitle>()
    private var contents = arrayOf<MutableList<CategorizedAudio>>()

    override fun getItemCount(): Int {
        return titles.size
    }

    fun setAudioData(categorizedAudioMap: Map<ContentTitle, MutableList<CategorizedAudio>>) {
        // Keys and values come from the same map, so their orders match and the two arrays stay
        // paired by index.
        titles = categorizedAudioMap.keys.toTypedArray()
        contents = categorizedAudioMap.values.toTypedArray()
        // The whole list is redrawn, because every row indexes into the replaced arrays.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder? = when {
            viewType == ViewType.FEATURED_AUDIO.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.featured_updated_audio_item, parent, false)
                FeaturedAudioViewHolder(view)
            }
            viewType == ViewType.AUDIO_LIST.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_parent_recycler, parent, false)
                AudioListViewHolder(view)
            }
            viewType == ViewType.SEARCH.id -> {
                null
            }
            viewType == ViewType.SEARCHED_AUDIO.id -> {
                null
            }
            else -> null
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder.itemViewType
        when {
            item == ViewType.FEATURED_AUDIO.id -> {
                val section = holder as FeaturedAudioViewHolder
                // The featured card shows the first section's title and the file of that section's
                // first entry. getOrNull gives null for an empty map or an empty list, and the
                // holder then skips binding.
                val audioTitle = titles.getOrNull(0)
                val audioDetail = contents.getOrNull(0)?.getOrNull(0)?.file
                section.bind(audioTitle, audioDetail, itemClickListener)
            }
            item == ViewType.AUDIO_LIST.id -> {
                val section = holder as AudioListViewHolder
               // Position p binds section p, so titles[0] and contents[0] appear only through the
               // featured card.
               section.bind(titles, contents, position, itemClickListener, horizontalRecycledviewPool)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the position and the searched flag. For example, with searched
        // false, position 0 is FEATURED_AUDIO (1) and position 3 is AUDIO_LIST (2).
        return when {
            searched -> {
                when (position) {
                    0 -> {
                        ViewType.SEARCH.id
                    }
                    else -> {
                        ViewType.SEARCHED_AUDIO.id
                    }
                }
            }
            else -> {
                when (position) {
                    0 -> {
                        ViewType.FEATURED_AUDIO.id
                    }
                    else -> {
                        ViewType.AUDIO_LIST.id
                    }
                }
            }
        }
    }
}
