/*
 * Row model for an average score stat, reporting list view type 1, which differs from
 * ActivityStatsRow's 0.
 */
package com.mivinor.adapters

import com.mivinor.fragments.RowItem

class AveragesStatsRow(
    var type: StatsType,
    var score: Double?,
    var title: String,
    var hasStats: Boolean?
) : RowItem() {
    override fun getItemViewType(): Int = Companion.itemViewType

    companion object {
        var itemViewType = 1
    }
}
