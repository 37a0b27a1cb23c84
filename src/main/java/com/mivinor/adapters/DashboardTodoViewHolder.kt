package com.mivinor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.HomeTileType
import com.mivinor.models.Homework
import com.mivinor.views.NFButton

class DashboardTodoViewHolder(itemView: View, val clickListener: HomeClickListener?) : RecyclerView.ViewHolder(itemView) {
    private val phqLayout: CardView = itemView.findViewById(R.id.phq_layout)
    private val nonPhqLayout: CardView = itemView.findViewById(R.id.non_phq_layout)
    private val phqLengthText: TextView = itemView.findViewById(R.id.phq_length_text)
    private val phqTitleText: TextView = itemView.findViewById(R.id.phq_title_text)
    private val phqPointsText: TextView = itemView.findViewById(R.id.phq_points_text)
    private val nonPhqTitleText: TextView = itemView.findViewById(R.id.non_phq_title_text)
    private val nonPhqPointsText: TextView = itemView.findViewById(R.id.non_phq_points_text)
    private val starsImage: ImageView = itemView.findViewById(R.id.stars_image)

    fun bindPhq(homework: Homework?, toDoType: HomeTileType.Todo) {
        phqLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the hidden card's space in the layout.
        nonPhqLayout.visibility = View.INVISIBLE
        starsImage.visibility = View.VISIBLE
        // The length text is set only when a friendly length exists; otherwise the previous text
        // stays. The title, by contrast, is cleared to empty below.
        homework
            ?.phq_info
            ?.getFriendlyTimeLength()
            ?.apply {
                phqLengthText.text = itemView.context.getString(R.string.dashboard_todo_view_holder_survey_takes, this).uppercase()
            }
        homework
            ?.phq_info
            ?.friendly_name
            ?.let {
                phqTitleText.text = it
            } ?: run { phqTitleText.text = "" }

        // Null or non-positive points hide the points row. For example, 5 points shows the row
        // with the earn-points text.
        if ((homework?.points ?: 0) > 0) {
            itemView.findViewById<LinearLayout>(R.id.phq_points_layout).visibility = View.VISIBLE
            phqPointsText.text = itemView.context.getString(R.string.dashboard_todo_view_holder_earn_points, homework?.points)
        } else {
            itemView.findViewById<LinearLayout>(R.id.phq_points_layout).visibility = View.GONE
        }
        // Runs only when points is null, writing a zero-points label into a row that the check
        // above has already hidden.
        homework
            ?.points
            ?: phqPointsText.run { text = itemView.context.getString(R.string.dashboard_todo_view_holder_earn_0_points) }

        // The button is looked up on every bind, and the new listener replaces the previous one.
        itemView.findViewById<NFButton>(R.id.action_todo_button).setOnClickListener {
            clickListener?.onHomeItemClicked(toDoType)
        }
    }

    fun bindNonPhq(homeworks: List<Homework>, isToday: Boolean, toDoType: HomeTileType.Todo) {
        phqLayout.visibility = View.INVISIBLE
        nonPhqLayout.visibility = View.VISIBLE
        starsImage.visibility = View.INVISIBLE
        itemView.findViewById<LinearLayout>(R.id.non_phq_points_layout).visibility = View.VISIBLE

        // An empty list sets neither the title nor the points text, leaving earlier values in
        // place. The points row is then hidden below, because points default to 0.
        if (homeworks.size == 1) {
            if (isToday) {
                nonPhqTitleText.text = itemView.context.getString(R.string.dashboard_todo_view_holder_one_activity)
            } else nonPhqTitleText.text = itemView.context.getString(R.string.dashboard_todo_view_holder_upcoming_activity)
            // A non-positive value leaves the earn text unchanged; whether the row shows is
            // decided after this branch.
            homeworks.firstOrNull()?.points?.let {
                if (it > 0) {
                    nonPhqPointsText.text = itemView.context.getString(R.string.dashboard_todo_view_holder_earn_points, homeworks.firstOrNull()?.points)
                }
            }
        } else if (homeworks.size > 1) {
            if (isToday) {
                nonPhqTitleText.text = itemView.context.getString(R.string.dashboard_todo_activities_for_today, homeworks.size)
            } else nonPhqTitleText.text = itemView.context.getString(R.string.dashboard_todosize_upcoming_activities, homeworks.size)
            // With several activities the label shows no amount, yet row visibility still depends
            // only on the first item's points.
            nonPhqPointsText.text = itemView.context.getString(R.string.dashboard_todo_view_holder_earn_points_for_completing)
        }
        // Only the first homework's points decide visibility. Null or 0 hides the row, while a
        // negative value leaves it visible.
        val points = homeworks.firstOrNull()?.points ?: 0
        if (points == 0) itemView.findViewById<LinearLayout>(R.id.non_phq_points_layout).visibility = View.GONE

        itemView.findViewById<NFButton>(R.id.action_todo_button).setOnClickListener {
            clickListener?.onHomeItemClicked(toDoType)
        }
    }
}
