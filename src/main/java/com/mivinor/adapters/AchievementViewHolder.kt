/*
 * Holds the views of one achievement row in a RecyclerView and looks each one up once, when the
 * holder is built. The init block wires the reward, streak and feat cards. A tap on any of them
 * first logs an analytics event under the achievements flow, then calls the matching
 * AchievementClickListener callback. bind fills the streak and feat views through a whenAllNotNull
 * block over streak and nextFeat. It sets the reward total separately, whenever rewardPoints is
 * non-null.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.Utils
import com.mivinor.helpers.whenAllNotNull
import com.mivinor.models.Feat
import com.mivinor.models.Streak

class AchievementViewHolder(itemView: View, achievementClickListener: AchievementClickListener) : RecyclerView.ViewHolder(itemView) {
    val rewardsNumOfPoints: TextView = itemView.findViewById(R.id.rewards_num_points)
    val streakImage: ImageView = itemView.findViewById(R.id.streak_image)
    val streakCurrentNumOfDays: TextView = itemView.findViewById(R.id.streak_num)
    val streakPersonalBestNum: TextView = itemView.findViewById(R.id.streak_personal_best_num)
    val featImage: ImageView = itemView.findViewById(R.id.feat_image)
    val featCurrentNum: TextView = itemView.findViewById(R.id.feat_num)
    val featProgress: ProgressBar = itemView.findViewById(R.id.feat_progress)
    val featCard = itemView.findViewById<CardView>(R.id.cardViewFeat)

    /**
     * Listeners are attached here rather than in bind because they depend on no bound data, so
     * each card gets one listener for the holder's lifetime.
     */
    init {
        itemView.findViewById<CardView>(R.id.cardViewRewardPoints).setOnClickListener {
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.activity_flow_achievements,
                contentType = AnalyticContentType.tap_view_rewards,
                screenId = AnalyticScreenId.rewards
            )
            achievementClickListener.onRewardClicked()
        }

        itemView.findViewById<CardView>(R.id.cardViewStreak).setOnClickListener {
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.activity_flow_achievements,
                contentType = AnalyticContentType.tap_view_streaks,
                screenId = AnalyticScreenId.streaks
            )
            achievementClickListener.onStreakClicked()
        }

        featCard.setOnClickListener {
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.activity_flow_achievements,
                contentType = AnalyticContentType.tap_view_feats,
                screenId = AnalyticScreenId.feats
            )
            achievementClickListener.onFeatClicked()
        }
    }

    fun bind(streak: Streak?, nextFeat: Feat?, rewardPoints: Int?) {
        listOf(streak, nextFeat).whenAllNotNull {
            // The block receives no values, so the captured parameters are re-declared as non-null
            // with !!. This would throw if the block ever ran while either was null.
            val streak = streak!!
            val nextFeat = nextFeat!!
            // The singular and plural streak labels come from separate string resources, chosen by
            // whether streak.streak is exactly 1.
            var days = if (streak.streak == 1) {
                "${itemView.context.getString(R.string.achievement_view_holder_day_streak, streak.streak)}"
            } else "${itemView.context.getString(R.string.achievement_view_holder_days, streak.streak)}"

            // The personal best label is built inline with "day" or "days" rather than from a
            // string resource.
            val personalBestDays = if (streak.max_streak == 1) "${streak.max_streak} day" else "${streak.max_streak} days"

            streakCurrentNumOfDays.text = (days)
            streakPersonalBestNum.text = (personalBestDays)
            // Branches are checked in order. A zero streak shows the not-started icon even if
            // last_date is today; otherwise the icon depends on whether last_date includes today.
            when {
                streak.streak == 0 -> streakImage.setImageResource(R.drawable.ic_homewidget_streak_notstarted)
                Utils.dateIncludesToday(streak.last_date) -> streakImage.setImageResource(R.drawable.ic_homewidget_streak_streaktoday)
                else -> streakImage.setImageResource(R.drawable.ic_homewidget_streak_startedbutnottoday)
            }
            // Without a badge, the feat image and count keep whatever they showed before, yet the
            // progress and content description below are still updated.
            nextFeat.badge?.let {
                featImage.setImageResource(it.imageViewId)
                featCurrentNum.text = itemView.context.getString(R.string.achievement_view_holder_feat_day, nextFeat.feat)
            }
            // Gives the truncated percentage toward the next feat. For example, streak 3 toward
            // feat 7 gives 3/7*100 = 42.86, which shows as 42. Float division means a feat of 0
            // yields infinity or NaN instead of throwing.
            featProgress.progress = (streak.streak.toFloat() / nextFeat.feat * 100.0).toInt()

            // Reads back the feat text and progress set above, so it must stay after them.
            featCard.contentDescription = itemView.context.getString(R.string.achievement_view_holder_next_feat_description, featCurrentNum.text, featProgress.progress)
        }
        // Null points leave the reward text untouched. Otherwise the value is grouped by thousands
        // in the default locale, e.g. 12345 becomes 12,345 in English.
        rewardPoints?.let {
            rewardsNumOfPoints.text = String.format("%,d", it)
        }
    }
}
