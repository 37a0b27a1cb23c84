/*
 * Holds optional cobranding logo image URLs and an enabled flag; all three may be null.
 */
package com.mivinor.models

import java.io.Serializable

class CobrandingInfo(
    val full_logo_image_url: String?,
    val partial_logo_image_url: String?,
    val cobranding_enabled: Boolean?
) : Serializable
