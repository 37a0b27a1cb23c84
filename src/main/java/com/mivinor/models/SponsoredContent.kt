/*
 * Serializable record of sponsored content; every field may be null.
 */
package com.mivinor.models

import java.io.Serializable

data class SponsoredContent(
    val image_link: String?,
    val title: String?,
    val content_description: String?,
    val cta_link: String?
) : Serializable
