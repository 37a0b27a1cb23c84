/*
 * A list row with a title and image resource, reporting the companion's shared view type.
 */
package com.mivinor.fragments

class HeaderRow
    (var title: String,var image:Int) : RowItem() {

    override fun getItemViewType(): Int {
        return Companion.itemViewType
    }

    companion object {
         var itemViewType = 0
    }
}
