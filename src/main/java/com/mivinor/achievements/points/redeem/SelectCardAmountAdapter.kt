/*
 * Lists the dollar amounts offered by the view model as tappable rows, each showing the amount and
 * its points cost. A tap passes the amount to cardAmountSelected, which builds the order when a
 * brand is stored and sets the step to 2. The tap then gives a neutral haptic pulse.
 */
package com.mivinor.achievements.points.redeem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.NFHapticVibration

class SelectCardAmountAdapter(val redeemPointsViewModel: RedeemPointsViewModel) : RecyclerView.Adapter<SelectCardAmountAdapter.SelectCardAmountViewHolder>() {

    /**
     * Starts empty; the item count and binding read whatever list is currently assigned here.
     */
    internal var amountList = listOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectCardAmountViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gift_card_amount_selection, parent, false)
        return SelectCardAmountViewHolder(view)
    }


    override fun getItemCount() = amountList.size

    override fun onBindViewHolder(holder: SelectCardAmountViewHolder, position: Int) {
        holder.bind(amountList[position], redeemPointsViewModel)
    }

    class SelectCardAmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val amountLabel: TextView = itemView.findViewById(R.id.amount_label)
        private val pointsLabel: TextView = itemView.findViewById(R.id.points_label)

        fun bind(amount: Int, redeemPointsViewModel: RedeemPointsViewModel) {
            amountLabel.text = "$${amount}"
            // Passes amount times 100 to the x_points string, the same rate
            // calculateDollarToPoints uses; a 15-dollar row gets 1500.
            pointsLabel.text = itemView.context.getString(R.string.x_points, amount * 100)

            itemView.setOnClickListener {
                redeemPointsViewModel.cardAmountSelected(amount)
                NFHapticVibration.vibrateNeutral()
            }
        }
    }
}
