package com.mivinor.adapters

/**
 * The start offset a YouTube url carries in its "t" parameter ("90", "1m30s", ...); null when it
 * has none.
 */
fun getYoutubeTimestamp(url: String?): String? {
    url ?: return null
    return Regex("[?&#]t=([^&#]+)").find(url)?.groupValues?.get(1)
}
