/*
 * Binds the featured card from two parallel arrays. titles[position] names the section and
 * videos[position] holds its videos. Only the first video of that list fills the notes, the
 * thumbnail and the tap. A tap sends the listener the video's YouTube id (an empty string when
 * none is found), its hash id, its url and the section text from getSectionJson.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.interfaces.VideoItemClickListener
import com.mivinor.models.video.VideoDetails

/**
 * Header card showing the first video of the section at position (the featured section).
 */
class FeaturedVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val sectionHeader: TextView = itemView.findViewById(R.id.featured_update_audio_header)
    private val notesTextView: TextView = itemView.findViewById(R.id.featured_update_audio_title)
    private val mainImage: ImageView = itemView.findViewById(R.id.featured_update_image_view)

    fun bind(
        titles: Array<String>?,
        videos: Array<List<VideoDetails>>?,
        position: Int,
        listener: VideoItemClickListener
    ) {
        // Nothing is bound without data or without a video in the section.
        if (titles == null || videos == null) return
        // titles and videos are indexed by the same position, so both must have an entry there or
        // the lookup throws.
        val title = titles[position]
        // If the section has no videos, bind returns here without changing the views or the click
        // listener.
        val video = videos[position].firstOrNull() ?: return

        sectionHeader.text = getSectionJson(title)
        notesTextView.text = video.notes
        Glide.with(itemView.context)
            .load(video.getVideoThumbnail())
            .into(mainImage)

        // The lambda captures this bind's video and title, so each bind replaces what a recycled
        // card reports on tap.
        itemView.setOnClickListener {
            listener.onItemClick(
                video.getYoutubeVideoId(video.url) ?: "",
                video.hash_id,
                video.url,
                getSectionJson(title)
            )
        }
    }
}
