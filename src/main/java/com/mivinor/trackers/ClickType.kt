/*
 * Sealed set of destinations a tracker tap can open; only Video carries data.
 */
package com.mivinor.trackers

sealed class ClickType {
    object Journal: ClickType()
    object Audio: ClickType()
    object None: ClickType()
    data class Video(val scrollToName: String): ClickType()
}
