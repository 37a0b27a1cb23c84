/*
 * The row kinds used by VideoParentAdapter; getItemViewType returns these ids and
 * onCreateViewHolder switches on them.
 */
package com.mivinor.adapters

enum class ViewType(val id : Int) {
    SEARCH                       (0),
    FEATURED_VIDEO               (1),
    VIDEO                        (2),
    SEARCHED_VIDEO               (3),
    RECENT_VIDEO                 (4)
}
