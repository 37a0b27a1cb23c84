/*
 * Shows a dashboard with one tile for each entry of statsTileTypeList, in list order.
 * getItemViewType returns the entry's ordinal, onCreateViewHolder inflates the matching layout and
 * holder for that ordinal, and onBindViewHolder casts the holder back and passes it the adapter's
 * public data fields. Callers change fields such as streak or stats directly; none of the code
 * shown notifies RecyclerView after those changes.
 */
package com.mivinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.getExhaustive
import com.mivinor.helpers.Utils
import com.mivinor.models.Feat
import com.mivinor.models.PatientStats
import com.mivinor.models.Streak
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.viewmodel.SyncErrorType

/**
 * Every data field is nullable or has a default, so the adapter can be built before data arrives;
 * until then, each holder is bound with nulls.
 */
class StatsDashboardAdapter(
    private val context: Context,
    val achievementClickListener: AchievementClickListener,
    val statsButtonClickListener: StatsButtonClickListener,
    val stepButtonClickListener: StepButtonClickListener,
    var streak: Streak? = null,
    var nextFeat: Feat? = null,
    var stepGoal: Int? = null,
    var stats: PatientStats? = null,
    var rewardPoints: Int? = null,
    var currentSteps: Int? = null,
    var syncError: SyncErrorType = SyncErrorType.NONE,
    var statsTileTypeList: List<StatsTileType> = listOf(
      StatsTileType.STREAK,
      StatsTileType.STEPS,
      StatsTileType.STATS
    )
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    var holder: RecyclerView.ViewHolder? = null
    when (viewType) {
      StatsTileType.STREAK.ordinal -> {
        val v = LayoutInflater.from(context)
          .inflate(R.layout.dashboard_streak_cell, parent, false)

        // Hide the rewards detail for organizations that don't allow redeeming
        OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null).subscribe(
          {
            // Only an exact true hides the detail; null info, a false or null flag, or an error,
            // which the empty handler ignores, leaves the rewards detail visible.
            if (it?.is_no_redeem == true) {
              v.findViewById<TextView>(R.id.rewards_detail).visibility = View.GONE
            }
          },
          {

          }

        )

        holder = AchievementViewHolder(v, achievementClickListener)
      }
      StatsTileType.STEPS.ordinal -> {
        val v = LayoutInflater.from(context)
          .inflate(R.layout.dashboard_new_steps_cell, parent, false)
        holder = NewStepsViewHolder(v, stepButtonClickListener)
      }
      StatsTileType.STATS.ordinal -> {
        val v = LayoutInflater.from(context)
          .inflate(R.layout.dashboard_stats_cell, parent, false)
        holder = StatsViewHolder(v, statsButtonClickListener)
      }
      else -> Utils.assertThisShouldNeverBeCalled("StatsDashboardAdapter viewType $viewType not supported")
    }.getExhaustive
    // Each supported branch assigns holder; the non-null assertion depends on viewType having come
    // from getItemViewType.
    return holder!!
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Each cast matches because the holder for this position was created from the same entry's
    // ordinal.
    when (statsTileTypeList[position]) {
      StatsTileType.STREAK -> {
        (holder as AchievementViewHolder).bind(streak, nextFeat, rewardPoints)
      }
      StatsTileType.STEPS -> {
        (holder as NewStepsViewHolder).bind(currentSteps,  stepGoal, syncError)
      }
      StatsTileType.STATS -> {
        (holder as StatsViewHolder).bind(stats)
      }
    }.getExhaustive
  }

  /**
   * Example: with the default list, position 1 is STEPS, so the view type is STEPS.ordinal and a
   * NewStepsViewHolder is created and bound with currentSteps, stepGoal and syncError.
   */
  override fun getItemViewType(position: Int) = statsTileTypeList[position].ordinal

  override fun getItemCount() = statsTileTypeList.size
}
