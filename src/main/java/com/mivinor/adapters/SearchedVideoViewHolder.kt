/*
 * Binds one video to a row, showing its notes text and a thumbnail loaded with Glide, and turns a
 * tap into a VideoItemClickListener call. The section passed on is built from the video's own
 * primary_category by getSectionJson rather than given by the adapter. Because of this, one holder
 * class can serve rows whose videos come from different categories.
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
 * One full-width row of a search result or of the recently watched list.
 */
class SearchedVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val notesTextView: TextView = itemView.findViewById(R.id.searched_video_title)
    private val thumbnailImage: ImageView = itemView.findViewById(R.id.searched_video_image)

    /**
     * Takes the whole list and an index rather than a single item; position must lie within videos
     * or the lookup throws.
     */
    fun bind(videos: List<VideoDetails>, position: Int, listener: VideoItemClickListener) {
        val video = videos[position]
        notesTextView.text = video.notes
        Glide.with(itemView.context)
            .load(video.getVideoThumbnail())
            .into(thumbnailImage)

        // The section is the video's own category.
        itemView.setOnClickListener {
            // When getYoutubeVideoId yields null, an empty string is passed as the id, so the
            // listener still fires for a url without a YouTube id.
            listener.onItemClick(
                video.getYoutubeVideoId(video.url) ?: "",
                video.hash_id,
                video.url,
                getSectionJson(video.primary_category)
            )
        }
    }
}
