/*
 * Configures a goal card's close button, and sometimes its text, from two flags; removedPrior is
 * checked first and wins over goalNotSet. A close tap reports ABANDONED or SKIPPED_CREATION to the
 * HomeClickListener, and a tap on the card itself asks for a new goal. With a null listener, every
 * tap does nothing.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.goal.GoalClosedState

class SetGoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(homeClickListener: HomeClickListener?, removedPrior: Boolean, goalNotSet: Boolean) {
        // Only this branch replaces the title and content; the other branches keep whatever text
        // the layout or an earlier bind left.
        if (removedPrior) {
            itemView.findViewById<TextView>(R.id.title_textView).text = itemView.context.getString(R.string.home_dashboard_sleep_tracking_goal)
            itemView.findViewById<TextView>(R.id.content_textView).text = itemView.context.getString(R.string.home_dashboard_sleep_tracking_content)
            itemView.findViewById<ImageButton>(R.id.close_button).visibility = View.VISIBLE
            itemView.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
                homeClickListener?.onGoalCloseClicked(GoalClosedState.ABANDONED)
            }
        } else if (goalNotSet) {
            itemView.findViewById<ImageButton>(R.id.close_button).visibility = View.VISIBLE
            itemView.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
                homeClickListener?.onGoalCloseClicked(GoalClosedState.SKIPPED_CREATION)
            }
        } else {
            // With neither flag set, the close button is hidden and takes no layout space.
            itemView.findViewById<ImageButton>(R.id.close_button).visibility = View.GONE
        }

        itemView.setOnClickListener {
            homeClickListener?.onCreateNewGoalClicked()
        }
    }

}
