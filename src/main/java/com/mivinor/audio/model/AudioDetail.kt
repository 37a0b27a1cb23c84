/*
 * One playable audio item with its progress and points; Serializable so it can be serialized
 * whole.
 */
package com.mivinor.audio.model

import com.mivinor.models.Points
import java.io.Serializable

data class AudioDetail(
    val url: String, val hash_id: String, val image_link: String, val title: String,
    val length: Int, val points: Points?, val played_length: Int, val narrator: String
): Serializable
