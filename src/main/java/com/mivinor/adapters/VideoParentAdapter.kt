/*
 * Drives the outer vertical list of the video screen in one of three modes, chosen by flags.
 * Browse mode is built from a title-to-videos map, searched mode shows searchedVideos, and recent
 * mode shows recentVideos. setVideoMap splits the map into parallel title and video arrays, then
 * resets both flags. getItemViewType, getItemCount and onBindViewHolder must agree on the layout.
 * In browse and searched modes row 0 is the search header, so data rows use position minus one;
 * recent mode has no header and uses positions directly. Setting the public flags or lists does
 * not notify the adapter.
 */
package com.mivinor.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.interfaces.VideoItemClickListener
import com.mivinor.models.video.VideoDetails

class VideoParentAdapter(
    val itemClickListener: VideoItemClickListener,
    val editorActionListener : TextView.OnEditorActionListener,
    val editTextCloseListener: EditTextCloseClickListener,
    val parent : Fragment,
    val horizontalRecycledviewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
    var searched : Boolean = false,
    var recent : Boolean = false, // Recently watched. Decouples from cachedVideoMap
    var searchedVideos : List<VideoDetails> = emptyList(),
    var recentVideos: List<VideoDetails> = emptyList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * titles and videos are parallel arrays from the same map: index i of each describes one
     * section. Both stay null until setVideoMap runs.
     */
    private var titles : Array<String>? = null
    private var videos : Array<List<VideoDetails>>? = null
    /**
     * visibleVideoDataSet replays this map to return to browse mode.
     */
    var cachedVideoMap : Map<String,List<VideoDetails>> = mutableMapOf()

    fun setVideoMap(videoMap: Map<String, List<VideoDetails>>) {
        // Keys and values of one map iterate in matching order, which keeps the two arrays
        // aligned.
        titles = videoMap.keys.toTypedArray()
        videos = videoMap.values.toTypedArray()

        searched = false
        recent = false

        // The refresh is posted to the fragment's view. If the fragment has no view at that
        // moment, no refresh is posted at all.
        parent.view?.post {
            notifyDataSetChanged()
        }
    }

    fun visibleVideoDataSet() {
        setVideoMap(cachedVideoMap)
    }

    /**
     * An empty map gives zero titles, so getItemCount returns 1 and only the search header shows.
     */
    fun clearVideoDataSet() {
        setVideoMap(mutableMapOf())
    }

    /**
     * searched is checked before recent, so it wins when both are true. In browse mode position 1
     * is the featured row, which binds titles[0], so the map's first entry is shown as featured.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            searched -> if (position == 0) ViewType.SEARCH.id else ViewType.SEARCHED_VIDEO.id
            recent -> ViewType.RECENT_VIDEO.id
            position == 0 -> ViewType.SEARCH.id
            position == 1 -> ViewType.FEATURED_VIDEO.id
            else -> ViewType.VIDEO.id
        }
    }

    /**
     * Any id outside the five cases leaves viewHolder null, and the !! then throws. Recent rows
     * reuse the searched layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder?

        when (viewType) {
            ViewType.SEARCH.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_video_layout, parent, false)
                viewHolder = SearchViewHolder(view)
                viewHolder.setAdapter(this)
            }
            ViewType.FEATURED_VIDEO.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.featured_video_child_recycler, parent, false)
                viewHolder = FeaturedVideoViewHolder(view)
            }
            ViewType.VIDEO.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.video_parent_recycler, parent, false)
                viewHolder = VideoViewHolder(view)
            }
            ViewType.SEARCHED_VIDEO.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.searched_video_child_recycler, parent, false)
                viewHolder = SearchedVideoViewHolder(view)
            }
            ViewType.RECENT_VIDEO.id -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.searched_video_child_recycler, parent, false)
                viewHolder = SearchedVideoViewHolder(view)
            } else -> {
                viewHolder = null
            }
        }

        return viewHolder!!
    }

    /**
     * In the recent branch, return exits the function directly, which skips the header's +1. For
     * example, 5 recent videos give 5 rows, 5 searched videos give 6, and 3 titles give 4.
     */
    override fun getItemCount(): Int {
        val count = when {
            searched -> searchedVideos.size
            // Recently watched list has no search header
            recent -> return recentVideos.size
            else -> titles?.size ?: 0
        }

        // Add one for the search header
        return count + 1
    }

    /**
     * Binding follows the holder's own view type. Every type except RECENT_VIDEO subtracts one
     * from position to skip the header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ViewType.SEARCH.id -> {
                (holder as SearchViewHolder).bind(editorActionListener,editTextCloseListener,searched)
            }
            ViewType.FEATURED_VIDEO.id -> {
                (holder as FeaturedVideoViewHolder).bind(titles,videos,position-1, itemClickListener)

                // Subtracting one from the position because position zero is for the search edit text
            }
            ViewType.VIDEO.id -> {
                (holder as VideoViewHolder).bind(titles,videos,position-1,horizontalRecycledviewPool,itemClickListener)
            }
            ViewType.SEARCHED_VIDEO.id -> {
                (holder as SearchedVideoViewHolder).bind(searchedVideos,position-1,itemClickListener)
            }
            ViewType.RECENT_VIDEO.id -> {
                (holder as SearchedVideoViewHolder).bind(recentVideos,position,itemClickListener)
            }
        }
    }
}
