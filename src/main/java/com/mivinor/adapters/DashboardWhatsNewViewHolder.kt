/*
 * Shows one dashboard row holding a horizontal strip of tiles. The holder builds a single
 * WhatsNewAdapter from the row's context, listener and displayInfo, attaches it to the
 * R.id.gridview list with a horizontal LinearLayoutManager, and bind then hands new tile lists to
 * that same adapter.
 */
package com.mivinor.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.WhatsNewTileType
import com.mivinor.models.OrganizationDisplayInfo

class DashboardWhatsNewViewHolder(
        itemView: View,
        clickListener: WhatsNewClickListener,
        var displayInfo: OrganizationDisplayInfo
) : RecyclerView.ViewHolder(itemView) {

    private val adapter = WhatsNewAdapter(
            itemView!!.context!!,
            clickListener,
            displayInfo = displayInfo)
    private val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.gridview) as RecyclerView

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }


    fun bind(whatsNewTileTypeList: List<WhatsNewTileType>) {
        // The whole list is replaced, so notifyDataSetChanged redraws every tile rather than
        // animating individual changes.
        adapter.whatsNewList = whatsNewTileTypeList
        adapter.notifyDataSetChanged()
    }
}
