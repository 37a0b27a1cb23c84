/*
 * Shows a fixed four-step reward guide in a RecyclerView, each step with a number, a text taken
 * from string resources and a drawable. The strings are resolved once, when the adapter is
 * constructed from the passed context. getItemViewType picks a layout for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the list entry to
 * the holder, which fills its three views.
 */
package com.mivinor.achievements.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

class HowItWorksAdapter(context: Context) :
    RecyclerView.Adapter<HowItWorksAdapter.RewardGuideViewHolder>() {

    /**
     * The list is built eagerly in the constructor, so the texts follow the context's locale at
     * creation time. List order sets the display position, while guideNumber is shown as written
     * rather than derived from the position.
     */
    private val rewardGuideList = listOf(
        RewardGuide(
            guideNumber = 1,
            guideText = context.getString(R.string.complete_activities_from_your_to_do_list),
            guideImage = R.drawable.reward_guide_1
        ),
        RewardGuide(
            guideNumber = 2,
            guideText = context.getString(R.string.collect_reward_points_track_them_here),
            guideImage = R.drawable.reward_guide_2
        ),
        RewardGuide(
            guideNumber = 3,
            guideText = context.getString(R.string.use_the_app_to_redeem_your_work_for_gift_cards),
            guideImage = R.drawable.reward_guide_3
        ),
        RewardGuide(
            guideNumber = 4,
            guideText = context.getString(R.string.keep_checking_back_for_more_chances_to_earn_exclamation),
            guideImage = R.drawable.reward_guide_4
        )
    )

    /**
     * Only position 1 (the second step, guideNumber 2) uses the image-on-top layout, and positions
     * 0, 2 and 3 get IMAGE_CENTER. Reordering the list changes which step gets that layout.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        1 -> RewardGuideViewType.IMAGE_TOP.id
        else -> RewardGuideViewType.IMAGE_CENTER.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardGuideViewHolder {
        // Any viewType other than the two ids that getItemViewType returns throws, so a new type
        // must be handled in both methods.
        return when (viewType) {
            RewardGuideViewType.IMAGE_CENTER.id -> {
                RewardGuideViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_reward_guide, parent, false)
                )
            }
            RewardGuideViewType.IMAGE_TOP.id -> {
                RewardGuideViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_reward_guide_image_top, parent, false)
                )
            }
            else -> throw RuntimeException("No type that matches")
        }
    }

    override fun getItemCount(): Int = rewardGuideList.size

    override fun onBindViewHolder(holder: RewardGuideViewHolder, position: Int) {
        holder.bind(rewardGuideList[position])
    }

    /**
     * Both layouts must contain views with these three ids, because the holder looks them up the
     * same way whichever layout was inflated.
     */
    class RewardGuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.reward_guide_image)
        private val number: TextView = itemView.findViewById(R.id.reward_guide_number)
        private val title: TextView = itemView.findViewById(R.id.reward_guide_text)

        fun bind(rewardGuide: RewardGuide) {
            image.setImageResource(rewardGuide.guideImage)
            number.text = rewardGuide.guideNumber.toString()
            title.text = rewardGuide.guideText
        }
    }
}
