/*
 * Shows one card per Feat in a RecyclerView. Each item shows the badge image, a day-count label
 * and an "Nx" count. Items with a quantity above zero appear as earned; all other items show the
 * disabled badge art. The adapter only inflates item_feats and hands the Feat at each position to
 * the holder, which sets every view on each bind.
 */
package com.mivinor.achievements.feats

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.models.Feat

/**
 * The array is read by index and never copied, so changes to it appear only after the caller
 * notifies the adapter.
 */
class FeatsAdapter(private val feats: Array<Feat>) : RecyclerView.Adapter<FeatsAdapter.FeatsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_feats, parent, false)
        return FeatsViewHolder(itemView)
    }

    override fun getItemCount() = feats.size

    override fun onBindViewHolder(holder: FeatsViewHolder, position: Int) {
        holder.bind(feats[position])
    }

    class FeatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val badgeImage: ImageView = itemView.findViewById(R.id.badgeImageView)
        private val badgeNumOfDays: TextView = itemView.findViewById(R.id.badgeStreakNumOfDays)
        private val numOfBadges: TextView = itemView.findViewById(R.id.numberOfBadges)
        private val disabledBadgeImage: ImageView = itemView.findViewById(R.id.badgeImageViewDisabled)
        private val cardViewForBadgeImage: CardView = itemView.findViewById(R.id.cardView)

        fun bind(feat: Feat) {

            // A missing badge is logged, and its images are cleared.
            feat.badge?.let {
                badgeImage.setImageResource(it.imageViewId)
                disabledBadgeImage.setImageResource(it.disabledImageViewId)
            } ?: run {
                // Clearing matters because holders are recycled, so a reused view would otherwise
                // keep the previous Feat's badge.
                badgeImage.setImageDrawable(null)
                disabledBadgeImage.setImageDrawable(null)
                Log.e("FeatsAdapter", "Feats and badges data are not in sync.")
            }

            badgeNumOfDays.text = itemView.context.getString(R.string.x_day, feat.feat)
            numOfBadges.text = "${feat.quantity}x"

            // Both branches set the same four properties, so a recycled view never keeps the
            // earned or disabled look of an earlier item.
            if (feat.quantity > 0) {
                badgeNumOfDays.setTextColor(ContextCompat.getColor(itemView.context, R.color.navy_091F6A))
                numOfBadges.visibility = View.VISIBLE
                cardViewForBadgeImage.visibility = View.VISIBLE
                disabledBadgeImage.visibility = View.GONE
            } else {
                badgeNumOfDays.setTextColor(ContextCompat.getColor(itemView.context, R.color.newBrandGrey10))
                // INVISIBLE rather than GONE keeps the count's layout space, so the row does not
                // shift.
                numOfBadges.visibility = View.INVISIBLE
                cardViewForBadgeImage.visibility = View.GONE
                disabledBadgeImage.visibility = View.VISIBLE
            }

            // Reuses the day label text set above, so this must come after that label is assigned.
            itemView.contentDescription = itemView.context.getString(R.string.x_badge_x_earned, badgeNumOfDays.text.toString(), feat.quantity)
        }
    }
}
