/*
 * Shows redeemed reward orders as cards, one per TangoOrder in tangoOrders, and passes a tap on
 * any card to the listener given at construction. onCreateViewHolder inflates the card layout,
 * onBindViewHolder fills it from the order at that position, and getItemCount reports zero until a
 * list is assigned.
 */
package com.mivinor.achievements.points.redeemed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.models.tango.getBrandResource
import com.mivinor.models.tango.TangoOrder

class RedeemedRewardsCardsAdapter(val cardClickListener: OnRedeemedRewardsCardClickListener) : RecyclerView.Adapter<RedeemedRewardsCardsAdapter.RedeemedRewardsCardsViewHolder>() {
    var tangoOrders: List<TangoOrder>? = null

    class RedeemedRewardsCardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        private val vendorName: TextView = itemView.findViewById(R.id.brand_name)
        private val redeemedAmount: TextView = itemView.findViewById(R.id.redeemed_amount)
        private val vendorColor: FrameLayout = itemView.findViewById(R.id.brand_color)
        private val redeemedDate: TextView = itemView.findViewById(R.id.redeemed_date)

        fun bind(tangoOrder: TangoOrder, cardClickListener: OnRedeemedRewardsCardClickListener) {
            val brandResource = tangoOrder.vendor.getBrandResource()

            // When the vendor has no brand resource, the card's background color is left as it
            // was.
            if (brandResource != null) {
                val brandColor = brandResource.brandColorId
                vendorColor.setBackgroundColor(ContextCompat.getColor(itemView.context, brandColor))
            }
            vendorName.text = tangoOrder.vendor
            // The dollar sign is placed straight before the amount's string form, so an amount of
            // 25 shows as "$25".
            redeemedAmount.text = "$" + tangoOrder.amount
            redeemedDate.text = itemView.context.getString(R.string.issued_date, tangoOrder.dateToDisplay)

            // Each bind sets a new listener in place of the old one, so a recycled view reports
            // the order it now shows.
            itemView.setOnClickListener {
                cardClickListener.onItemClick(tangoOrder)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedeemedRewardsCardsViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_redeemed_reward_card, parent, false)
        return RedeemedRewardsCardsViewHolder(v)
    }

    override fun getItemCount(): Int {
        // Returns zero while tangoOrders is null, so nothing is drawn before data arrives.
        return tangoOrders?.size ?: 0
    }

    override fun onBindViewHolder(holder: RedeemedRewardsCardsViewHolder, position: Int) {
        tangoOrders?.let { holder.bind(it[position], cardClickListener) }
    }
}
