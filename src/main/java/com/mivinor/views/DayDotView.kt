/*
 * A text view that shows one day as a dot whose background and text color come from its
 * GoalDayState, and whose click goes to the HomeClickListener according to that state: answered
 * days open that day's data, unanswered days start the assigned tracker, and inactive days do
 * nothing.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.mivinor.adapters.HomeClickListener
import java.util.Date

class DayDotView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    /**
     * Disabling dims the dot to half opacity and turns off isEnabled, so touches no longer fire
     * the click listener set in setup.
     */
    fun setUserInteractionEnabled(enabled: Boolean) {
        if (enabled) {
            this.alpha = 1f
            this.isEnabled = true
        } else {
            this.alpha = 0.5f
            this.isEnabled = false
        }
    }

    fun setup(
        dayState: GoalDayState,
        dayText: String,
        dayDate: Date,
        homeClickListener: HomeClickListener?)
    {
        this.background = context.getDrawable(dayState.backgroundDrawable)
        this.setTextColor(ContextCompat.getColor(context, dayState.textColor))
        text = dayText
        this.setOnClickListener {
            when(dayState) {
                GoalDayState.ANSWERED_GOAL_COMPLETE, GoalDayState.ANSWERED_GOAL_INCOMPLETE -> {
                    homeClickListener?.onViewDayDataClicked(dayDate)
                }
                GoalDayState.UNANSWERED -> {
                    homeClickListener?.onStartAssignedTracker(dayDate)
                }
                GoalDayState.INACTIVE -> { /* Do Nothing */ }
            }
        }
    }
}
