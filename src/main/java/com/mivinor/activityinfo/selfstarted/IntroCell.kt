package com.mivinor.activityinfo.selfstarted

import androidx.annotation.DrawableRes

/**
 * extraContent is the only mutable property and can be set after construction.
 */
data class IntroCell(
    val title: String,
    val content: CharSequence,
    var extraContent: String? = null,
    @DrawableRes
    val imageId: Int? = null,
    /**
     * Link type of the cell.
     * null is default, no link
     */
    val linkType: IntroLinkType? = null,
)
