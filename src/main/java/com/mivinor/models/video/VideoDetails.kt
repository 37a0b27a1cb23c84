/*
 * Holds one video entry. For YouTube videos the thumbnail is built from the id parsed out of url,
 * and for other types image_url is used.
 */
package com.mivinor.models.video

data class VideoDetails (

        val primary_category: String?,
        val secondary_category: Any?,

        val url: String,
        val hash_id: String,
        val notes: String?,
        val length: Int?,
        val completed: Boolean?,
        val due_date: Double?,
        val last_watched_date: Double?,
        val is_favorite: Boolean?,
        val video_type: VideoType,
        val subtitles_url: String?,
        val image_url: String?
) {

    fun getVideoThumbnail(): String? {
        return if (video_type == VideoType.YOUTUBE) {
            "https://i3.ytimg.com/vi/${getYoutubeVideoId(url)}/mqdefault.jpg"
        } else
            image_url
    }

    fun getYoutubeVideoId(url:String?): String? {
        val pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*".toRegex()

        // A null url is searched as an empty string, so it finds no match and returns null.
        val result = pattern.find(url ?: "", 0)
        return result?.value
    }
}
