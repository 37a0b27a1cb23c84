package com.mivinor.todo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.Utils
import com.mivinor.helpers.getExhaustive
import com.mivinor.helpers.setTint
import com.mivinor.journey.Journey
import com.mivinor.models.Homework
import com.mivinor.views.NFTextView
import java.text.SimpleDateFormat
import java.util.Date

private fun setupJourneyCompleted(homework: Homework, itemView: View) {
    itemView.findViewById<LinearLayout>(R.id.journey_expire_layout).visibility = View.VISIBLE
    itemView.findViewById<ImageView>(R.id.journey_title_image_view).setTint(R.color.newBrandTeal)
    homework.homework_type?.toDoIcon?.let {
        itemView.findViewById<ImageView>(R.id.journey_title_image_view).setImageResource(it)
    }
    itemView.findViewById<TextView>(R.id.journey_tile_text_view).apply {
        text = itemView.context.getString(R.string.journey_activities, homework.legacyJourney?.total_activities)
    }
    itemView.findViewById<TextView>(R.id.journey_tile_text_view).contentDescription = itemView.context.getString(R.string.completed_journey_activities,
            homework.legacyJourney?.total_activities)

    itemView.findViewById<TextView>(R.id.journey_expire_text_view).text = homework.date_completed.getCompletedDate(itemView.context)
    itemView.findViewById<ImageView>(R.id.journey_status_image_view).setImageResource(R.drawable.ic_checkmark)
    itemView.findViewById<ImageView>(R.id.journey_status_image_view).setTint(R.color.newBrandTeal)
    itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).setImageResource(R.drawable.ic_completed_check_mark)
    itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).setTint(R.color.newBrandBlue)
    itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).visibility = View.VISIBLE
    itemView.findViewById<TextView>(R.id.journey_sub_title_text_view).text =  homework.getHomeworkSubTitle()
    itemView.findViewById<TextView>(R.id.journey_sub_title_text_view).contentDescription = itemView.context.getString(R.string.journey_name, homework.getHomeworkSubTitle())
    // Points are hidden because completed activities show only the completion date.
    itemView.findViewById<LinearLayout>(R.id.journey_points_layout).visibility = View.GONE

    itemView.findViewById<NFTextView>(R.id.journey_progress_text).text = itemView.context.getString(R.string.hundred_percent)
    itemView.findViewById<NFTextView>(R.id.journey_progress_text).contentDescription = itemView.context.getString(R.string.hundred_percent_complete)
    // A completed journey always shows 100%, whatever its activity counts are.
    itemView.findViewById<ProgressBar>(R.id.journey_goal_progress_bar).progress = 100
}

private fun getGoalProgressPercent(journey: Journey?): Int {
    val total = journey?.total_activities?.toDouble() ?: 0.0
    val completed = journey?.completed_activities?.toDouble() ?: 0.0
    // Integer division is avoided by working in doubles, and toInt truncates: 3 of 8 completed
    // gives 37.5, shown as 37. A null or zero total with nothing completed gives NaN, which toInt
    // turns into 0.
    return ((completed / total) * 100).toInt()
}

private fun getJourneyPointsText(homework: Homework?, journey: Journey?, context: Context): String {
    val points = journey?.total_points_possible ?: 0
    // Homework points are used only when the journey offers none. A null journey counts as 0
    // points.
    return if (points == 0 && homework != null) {
        context.getString(R.string.earn_points, homework.points)
    } else  {
        // Any journey total of 25 or more shows the fixed twenty-five text, so 40 reads the same
        // as 25.
        if (points > 24) {
            context.getString(R.string.earn_twenty_five_points)
        } else {
            context.getString(R.string.earn_points, points)
        }
    }
}

fun Homework?.getHomeworkSubTitle(): String? {
    // A null receiver falls to the else branch with a null type and returns null. Medication uses
    // the type's title string, not its subtitle.
    return when(this?.homework_type) {
        HomeworkType.JOURNAL -> this?.journal_prompt
        HomeworkType.GUIDED -> this?.video_2?.notes
        HomeworkType.AUDIO -> this?.audio?.title
        HomeworkType.JOURNEY -> this?.legacyJourney?.title
        HomeworkType.WORKSHEET -> this?.worksheet_type?.displayName
        HomeworkType.OTHER -> this?.customActivityTitle
        HomeworkType.TRACKER_REMINDER -> this?.customActivityTitle
        HomeworkType.MEDICATION -> {
            this?.homework_type?.toDoTitle?.let { MivinorApplication.getAppContext().getString(it) }
        }
        HomeworkType.REFERRAL -> this?.title
        else -> {
            this?.homework_type?.toDoSubTitle?.let { MivinorApplication.getAppContext().getString(it) }
        }
    }.getExhaustive()
}

// Wording depends on whether the activity carries points; a missing due date yields "null".
private fun Homework.getExpirationTextToDisplay(context: Context): String {
    // A missing day count becomes -1, so it reaches the else branch below rather than the today or
    // tomorrow wording.
    val daysUntilExpiration = this.days_until_expiration ?: -1
    return when (daysUntilExpiration) {
        0 -> {
            if (due_time_set) {
                // The due date is epoch milliseconds held as a number. It is formatted in the
                // default time zone and lowercased, so 3:05 PM becomes "3:05 pm".
                due_date?.let {
                    ((SimpleDateFormat("h:mm a")).format(Date(it.toLong()))).toLowerCase()
                }?.let {
                    if ((points ?: 0) == 0) {
                        context.getString(R.string.this_activity_expires_at, it)
                    } else {
                    context.getString(R.string.points_expire_at, it)
                    }
                }.toString()
            } else {
                if ((points ?: 0) == 0) {
                    context.getString(R.string.activity_expires_today)
                } else {
                    context.getString(R.string.these_points_expire_today)
                }
            }
        }
        1 -> {
            if ((points ?: 0) == 0) {
                context.getString(R.string.activity_expires_tomorrow)
            } else {
                context.getString(R.string.these_points_expire_tomorrow)

            }
        }
        else -> {
            // This only asserts; execution continues and the count, such as -1, is still formatted
            // into the text.
            if (daysUntilExpiration < 0) {
                Utils.assertThisShouldNeverBeCalled("negative days until points expire in ToDoAdapter")
            }
            if ((points ?: 0) == 0) {
                context.getString(R.string.days_until_activity_expires, daysUntilExpiration)
            } else {
            context.getString(R.string.days_until_these_points_expire, daysUntilExpiration)
            }
        }
    }
}

private fun Double?.getCompletedDate(context: Context): CharSequence {
    // With no completion time, the template gets an empty date instead of failing.
    val dateCompleted = this?.let {
        (SimpleDateFormat("M/dd/yy")).format(Date(it.toLong())) }
    return context.getString(R.string.completed, dateCompleted ?: "")
}
