package com.mivinor.audio.model

/**
 * A titled list of AudioDetail items, whose image and narrator may be null.
 */
data class AudioGroup(
        val title: String, val image_link: String?, val narrator: String?,
        val group: List<AudioDetail>
)
