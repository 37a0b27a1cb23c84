/*
 * Shows the filtered gift-card brands as a tappable list. Each row displays the brand name and,
 * when getBrandResource finds a match, that brand's card image. A tap forwards the bound brand to
 * the view model's cardSelected, which records the brand and sets the step to 1, then gives a
 * neutral haptic pulse.
 */
package com.mivinor.achievements.points.redeem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.models.tango.TangoBrand
import com.mivinor.models.tango.getBrandResource

class SelectCardAdapter(val redeemPointsViewModel: RedeemPointsViewModel) : RecyclerView.Adapter<SelectCardAdapter.SelectCardViewHolder>() {

    /**
     * Starts empty; the item count and binding read whatever list is currently assigned here.
     */
    internal var giftCardList = listOf<TangoBrand>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectCardViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gift_card_selection, parent, false)
        return SelectCardViewHolder(view)
    }


    override fun getItemCount() = giftCardList.size

    override fun onBindViewHolder(holder: SelectCardViewHolder, position: Int) {
        holder.bind(giftCardList[position], redeemPointsViewModel)
    }

    class SelectCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.gift_card_image)
        private val brandName: TextView = itemView.findViewById(R.id.brand_name)

        fun bind(tangoBrand: TangoBrand, redeemPointsViewModel: RedeemPointsViewModel) {
            val brandResource = getBrandResource(tangoBrand.brandName)
            if (brandResource != null) {
                image.setImageResource(brandResource.brandCardImageId)
            }
            brandName.text = tangoBrand.brandName

            // Each bind replaces the listener, so a recycled row always reports the brand it was
            // last bound to.
            itemView.setOnClickListener {
                redeemPointsViewModel.cardSelected(tangoBrand)
                NFHapticVibration.vibrateNeutral()
            }
        }
    }
}
