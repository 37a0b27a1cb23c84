// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout fragment_set_goal_reminder.
@file:JvmName("FragmentSetGoalReminderViewAccessors")

package kotlinx.android.synthetic.main.fragment_set_goal_reminder.view

import android.view.View
import android.widget.TextView
import com.mivinor.R
import com.mivinor.views.NFSelectableAnswerView

/**
 * Typed as NFSelectableAnswerView, so that class's own members are usable directly; each read
 * searches the receiver's subtree again.
 */
val View.daily_button: NFSelectableAnswerView get() = findViewById(R.id.daily_button)
val View.every_other_day_button: NFSelectableAnswerView get() = findViewById(R.id.every_other_day_button)
/**
 * Typed only as View, so just the general View API, such as click listeners, is reachable without
 * a cast.
 */
val View.time_button: View get() = findViewById(R.id.time_button)
val View.time_text: TextView get() = findViewById(R.id.time_text)
val View.sub_title_textView: TextView get() = findViewById(R.id.sub_title_textView)
