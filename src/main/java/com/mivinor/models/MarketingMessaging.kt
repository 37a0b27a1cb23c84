/*
 * Carries one marketing message's text fields and button label, plus optional video, caption and
 * image URLs; being Serializable lets it go through Java object serialization.
 */
package com.mivinor.models

import java.io.Serializable

data class MarketingMessaging(
    val hash_id: String,
    val name: String,
    val category: String,
    val content_type: String,
    val header: String,
    val title: String,
    val body_text: String,
    val primary_button_text: String,
    val portrait_video_url: String?,
    val video_caption_url: String?,
    val image_url: String?
) : Serializable
