/*
 * Callback a video list uses to report a tapped item's identifiers and section.
 */
package com.mivinor.interfaces

interface VideoItemClickListener {
    fun onItemClick(youtubeVideoId: String, videoHashId: String, videoUrl: String, section: String)
}
