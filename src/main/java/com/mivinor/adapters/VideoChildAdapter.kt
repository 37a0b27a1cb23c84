/*
 * Fills a horizontal list of video cards from a fixed list; each card shows the video's notes and
 * a Glide-loaded thumbnail. Unlike SearchedVideoViewHolder, every card reports the one sectionJson
 * given to the constructor. All clicks from one adapter therefore carry the same section, whatever
 * each video's own category is. The list is held by reference, and getItemCount reads its current
 * size.
 */
package com.mivinor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.interfaces.VideoItemClickListener
import com.mivinor.models.video.VideoDetails

/**
 * Adapter for one horizontal category row; a click reports the video with the row's section name.
 */
class VideoChildAdapter(
    val videoList: List<VideoDetails>,
    val itemClickListener: VideoItemClickListener,
    val sectionJson: String
) : RecyclerView.Adapter<VideoChildAdapter.VideoChildViewHolder>() {

    class VideoChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val notesTextView: TextView = itemView.findViewById(R.id.video_child_notes)
        val thumbnailImage: ImageView = itemView.findViewById(R.id.video_child_image_view)
    }

    override fun getItemCount(): Int = videoList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoChildViewHolder =
        VideoChildViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.video_child_item, parent, false)
        )

    /**
     * Rebinds the text, the image and the click listener on every call, because holders are
     * recycled across positions. The new lambda captures this position's video and replaces the
     * previous one.
     */
    override fun onBindViewHolder(holder: VideoChildViewHolder, position: Int) {
        val video = videoList[position]
        holder.notesTextView.text = video.notes
        Glide.with(holder.itemView.context)
            .load(video.getVideoThumbnail())
            .into(holder.thumbnailImage)

        holder.itemView.setOnClickListener {
            // As in the search rows, a url with no YouTube id reports an empty id string instead
            // of skipping the click.
            itemClickListener.onItemClick(
                video.getYoutubeVideoId(video.url) ?: "",
                video.hash_id,
                video.url,
                sectionJson
            )
        }
    }
}
