/*
 * Shows one browse section: a title, an icon and a horizontal list of that section's videos. bind
 * reads entry position from the parallel title and video arrays; the caller has already removed
 * the header offset from that position. Each bind creates a new VideoChildAdapter, passing it the
 * name from getSectionJson, and attaches the row pool shared across sections.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.getImageIcon
import com.mivinor.interfaces.VideoItemClickListener
import com.mivinor.models.video.VideoDetails

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val horizontalRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view_child)
    private val videoRowTitle: TextView = itemView.findViewById(R.id.video_title)
    private val videoRowIcon: AppCompatImageView = itemView.findViewById(R.id.video_list_icon)

    /**
     * The horizontal layout manager does not depend on bound data, so it is set once per holder.
     */
    init {
        horizontalRecyclerView.layoutManager = LinearLayoutManager(
            horizontalRecyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    fun bind(
        titles: Array<String>?,
        videos: Array<List<VideoDetails>>?,
        position: Int,
        viewPool: RecyclerView.RecycledViewPool,
        listener: VideoItemClickListener
    ) {
        // If either array is null, the holder is left showing whatever it was last bound to.
        if (titles == null || videos == null) return

        val title = titles[position]
        val videoList = videos[position]

        videoRowTitle.text = title
        videoRowIcon.setImageResource(getImageIcon(title))

        // A fresh child adapter is built on every bind rather than reusing the previous one.
        val childAdapter = VideoChildAdapter(videoList, listener, getSectionJson(title))
        horizontalRecyclerView.adapter = childAdapter
        horizontalRecyclerView.setRecycledViewPool(viewPool)
    }
}
