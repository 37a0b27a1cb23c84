/*
 * View type ids returned by the parent adapter's getItemViewType.
 */
package com.mivinor.audio.adapter

internal enum class ViewType(val id: Int) {
    SEARCH(0),
    FEATURED_AUDIO(1),
    AUDIO_LIST(2),
    SEARCHED_AUDIO(3)
}
