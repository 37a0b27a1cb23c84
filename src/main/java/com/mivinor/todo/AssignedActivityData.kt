/*
 * Groups assigned activity items with the next homework and totals their incomplete homework
 * counts.
 */
package com.mivinor.todo

import com.mivinor.models.Homework

data class AssignedActivityData(
    val items: List<AssignedActivityItem>,
    val next_hw: Homework
) {
    /**
     * Sums every item's count, so an empty list gives 0.
     */
    fun getTotalIncompleteHwCount(): Int {
        return items.sumBy { it.incomplete_hw_count }
    }
}
