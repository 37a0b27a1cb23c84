/*
 * Gson maps the JSON values youtube and psych_hub onto these two constants.
 */
package com.mivinor.models.video

import com.google.gson.annotations.SerializedName

enum class VideoType {
    @SerializedName("youtube") YOUTUBE,
    @SerializedName("psych_hub") PSYCH_HUB
}
