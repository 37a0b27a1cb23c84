/*
 * Binds each journey step to a row that shows its unlock date, estimated minutes and title,
 * colored by the step's state, with an optional points-expiry banner and a nested list of the
 * step's activities. onCreateViewHolder inflates journey_step_item, and JourneyViewHolder looks up
 * the row's views once. onBindViewHolder then fills those views for the step at a position. The
 * listener is not called here; it is only passed on to each nested JourneyStepsAdapter. steps is a
 * public var and nothing in this class sends change notifications, so whoever replaces it must
 * notify the adapter.
 */
package com.mivinor.journey_steps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.setTint

/**
 * Both constructor arguments are optional, so the adapter can start with an empty list and no
 * listener.
 */
class JourneyAdapter(
    var steps: List<JourneyStep> = emptyList(),
    private val listener: JourneyStepListener? = null
) : RecyclerView.Adapter<JourneyAdapter.JourneyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JourneyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.journey_step_item, parent, false)
        return JourneyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: JourneyViewHolder, position: Int) {
        // The position comes from RecyclerView and is expected to be below getItemCount, which is
        // steps.size.
        val step = steps[position]

        // Unlock date, estimated time and title
        viewHolder.step_unlock_date_textView.text = step.unlock_date
        // The minutes value gets a fixed suffix, so 15 shows as "15 min".
        viewHolder.step_time_est_textView.text = "${step.estimated_time} min"
        viewHolder.step_title_textView.text = step.title

        // Style based on unlocked state
        when (step.stepState) {
            // In an unlocked step, the date, time and dot use the royal color and the title uses
            // navy.
            JourneyStepState.DATE_UNLOCKED -> {
                viewHolder.step_unlock_date_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.royal_2E4799
                    )
                )
                viewHolder.step_time_est_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.royal_2E4799
                    )
                )
                viewHolder.step_title_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.navy_091F6A
                    )
                )
                viewHolder.dot_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.royal_2E4799
                    )
                )

                // Expiration logic
                val days_until_expiration = step.items?.getOrNull(0)?.days_until_expiration
                // The banner is hidden when any of these holds: the days are null, the days are
                // negative, every activity is completed, or the first activity is worth 0 points.
                // For example, 3 days with 2 of 4 done and 50 points shows the banner.
                if (days_until_expiration == null || days_until_expiration < 0 || step.numActivitiesCompleted() == step.items?.size || step.items?.get(
                        0
                    )?.points == 0
                ) {
                    viewHolder.step_expiration_layout.visibility = View.GONE
                } else {
                    viewHolder.step_expiration_layout.visibility = View.VISIBLE
                    // One or more days gets a grey icon and a singular or plural word, so 1 gives
                    // "day" and 5 gives "days".
                    if (days_until_expiration >= 1) {
                        viewHolder.step_expiration_imageView.setTint(R.color.grey_444444)
                        viewHolder.step_expiration_textView.text = MivinorApplication.appContext.getString(
                            R.string.journey_steps_detail_points_expire_in,
                            days_until_expiration,
                            if (days_until_expiration == 1) MivinorApplication.appContext.getString(R.string.day) else MivinorApplication.appContext.getString(R.string.days)
                        )
                    } else {
                        // Negative values were excluded above, so only 0 days reaches here. It
                        // gets a red icon and fixed text.
                        viewHolder.step_expiration_imageView.setTint(R.color.red_C91518)
                        viewHolder.step_expiration_textView.text = "Points expire today"
                    }
                }
            }
            // In a locked step, all four texts turn light grey and the expiry banner is always
            // hidden.
            JourneyStepState.DATE_LOCKED -> {
                viewHolder.step_unlock_date_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.grey_BDBDBD
                    )
                )
                viewHolder.step_time_est_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.grey_BDBDBD
                    )
                )
                viewHolder.step_title_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.grey_BDBDBD
                    )
                )
                viewHolder.dot_textView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.grey_BDBDBD
                    )
                )
                viewHolder.step_expiration_layout.visibility = View.GONE
            }
            else -> {}
        }

        // RecyclerView for activities
        step.items?.let { activities ->
            with(viewHolder.step_activity_recyclerView) {
                layoutManager = LinearLayoutManager(context)
                // A new layout manager and nested adapter are built on every bind with activities,
                // and the adapter is cleared otherwise, so recycled rows never keep another step's
                // activities. The step state is passed down so activities can style themselves as
                // locked or unlocked.
                adapter = JourneyStepsAdapter(activities, step.stepState, listener)
            }
        } ?: run {
            viewHolder.step_activity_recyclerView.adapter = null
        }
    }

    override fun getItemCount(): Int = steps.size

    /**
     * Each view is found by id once per inflated row. The fields are non-null, so an id missing
     * from the layout makes construction throw.
     */
    class JourneyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val step_unlock_date_textView: TextView = view.findViewById(R.id.step_unlock_date_textView)
        val step_time_est_textView: TextView = view.findViewById(R.id.step_time_est_textView)
        val step_title_textView: TextView = view.findViewById(R.id.step_title_textView)
        val step_activity_recyclerView: RecyclerView =
            view.findViewById(R.id.step_activity_recyclerView)
        val dot_textView: TextView = view.findViewById(R.id.dot_textView)
        val step_expiration_layout: LinearLayout = view.findViewById(R.id.step_expiration_layout)
        val step_expiration_imageView: ImageView = view.findViewById(R.id.step_expiration_imageView)
        val step_expiration_textView: TextView = view.findViewById(R.id.step_expiration_textView)
    }
}
