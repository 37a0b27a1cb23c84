/*
 * Row model for an activity count stat, reporting list view type 0.
 */
package com.mivinor.adapters

import com.mivinor.fragments.RowItem

class ActivityStatsRow(
    var type: StatsType,
    var count: Int?,
    var title: String,
    var imageResource: Int,
    var startButtonTitle: String? = null,
    var hasStats: Boolean
) : RowItem() {
    override fun getItemViewType(): Int = Companion.itemViewType

    companion object {
        /**
         * Declared as a var, so reassigning it changes every row's view type.
         */
        var itemViewType = 0
    }
}
