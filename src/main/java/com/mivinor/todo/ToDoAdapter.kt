package com.mivinor.todo

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.fragments.RowItem
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.getExhaustive
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.views.NFButton
import android.widget.ProgressBar
import com.mivinor.MivinorApplication
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.Utils
import com.mivinor.helpers.setTint
import com.mivinor.journey.Journey
import com.mivinor.models.Homework
import com.mivinor.views.NFTextView
import java.text.SimpleDateFormat
import java.util.Date

class ToDoAdapter(
    val context: Context?,
    var toDoList: List<ToDoType> = emptyList(),
    var toDoClickListener: ToDoClickListener,
    val displayInfo: OrganizationDisplayInfo
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemCount, getItemViewType and onBindViewHolder all index this list by adapter position.
     * Only setupRows clears and refills it.
     */
    var rows: MutableList<RowItem> = mutableListOf()
    /**
     * When true, setupRows adds one nice-work banner and picks the no-redeem variant from
     * displayInfo.
     */
    var displayNiceWork = false
    /**
     * When true, setupRows puts the points-limit warning first, unless the user's stored
     * preference hides it.
     */
    var pointsLimitReached = false

    fun setupRows() {
        rows.clear()
        // The warning is shown when context is null, when the preferences object is null, or when
        // the key was never written.
        var hideTodoPointsWarningPreference = false
        context?.let {
            // The private preferences file is read on every rebuild, so a change to the hide flag
            // shows at the next setupRows call.
            val prefs: SharedPreferences? = it.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
            prefs?.let { p ->
                hideTodoPointsWarningPreference = p.getBoolean("PREF_HIDE_TODO_POINTS_WARNING", false)
            }
        }
        if (pointsLimitReached && !hideTodoPointsWarningPreference) {
            rows.add(PointsLimitReachedRow())
        }
        if (displayNiceWork) {
            // is_no_redeem is compared to true, so both null and false choose the regular banner
            // with its see-points button.
            if (displayInfo.is_no_redeem == true) {
                rows.add(NiceWorkNoRedeemRow())
            } else {
                rows.add(NiceWorkRow())
            }
        }
        toDoList.forEach { todo ->
            rows.add(TodoRow(todo))
        }
        // The whole list is rebuilt, so the adapter does a full refresh; no per-row change is
        // tracked.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewHolder: RecyclerView.ViewHolder
        if (viewType == NiceWorkRow.itemViewType) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_nice_work, parent, false)
            itemViewHolder = NiceWorkViewHolder(view)
        } else if (viewType == NiceWorkNoRedeemRow.itemViewType) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_nice_work_no_redeem, parent, false)
            itemViewHolder = NiceWorkNoRedeemViewHolder(view)
        } else if (viewType == PointsLimitReachedRow.itemViewType) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_todo_points_limit_reached, parent, false)
            itemViewHolder = PointsLimitReachedViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_to_do, parent, false)
            // The listener is passed in at creation because the holder hands it to its nested
            // adapter once, in its init block.
            itemViewHolder = ToDoViewHolder(view, toDoClickListener)
        }
        return itemViewHolder
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * Each holder cast succeeds only while a row's getItemViewType value matches the one
     * onCreateViewHolder used to choose that holder's class; a mismatch throws ClassCastException.
     * Rows of any other RowItem subclass are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        if (item is NiceWorkRow) {
            (holder as NiceWorkViewHolder).bind(toDoClickListener)
        } else if (item is NiceWorkNoRedeemRow) {
            (holder as NiceWorkNoRedeemViewHolder).bind(toDoClickListener)
        } else if (item is TodoRow) {
            (holder as ToDoViewHolder).bind(item.toDoType)
        } else if (item is PointsLimitReachedRow) {
            (holder as PointsLimitReachedViewHolder).bind(toDoClickListener)
        }
    }

    /**
     * The row supplies its own type number, so the number and the holder class stay paired for
     * each row class.
     */
    override fun getItemViewType(position: Int): Int {
        return rows[position].getItemViewType()
    }

    /**
     * The four row classes keep their type numbers in companion vars. The values must stay
     * distinct, because onCreateViewHolder compares against them to choose layouts.
     */
    class NiceWorkRow : RowItem() {
        companion object {
            var itemViewType = 0
        }
        override fun getItemViewType(): Int {
            return Companion.itemViewType
        }
    }
    class NiceWorkNoRedeemRow : RowItem() {
        companion object {
            var itemViewType = 1
        }
        override fun getItemViewType(): Int {
            return Companion.itemViewType
        }
    }
    class TodoRow(var toDoType: ToDoType): RowItem() {
        companion object {
            var itemViewType = 2
        }
        override fun getItemViewType(): Int {
            return Companion.itemViewType
        }
    }
    class PointsLimitReachedRow: RowItem() {
        companion object {
            var itemViewType = 3
        }
        override fun getItemViewType(): Int {
            return Companion.itemViewType
        }
    }
    /**
     * Each bind replaces the click listener on the recycled button, so only the latest listener
     * fires.
     */
    class NiceWorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(toDoClickListener: ToDoClickListener) {
            val seePointsButton = itemView.findViewById<NFButton>(R.id.see_points_button)
            seePointsButton.setOnClickListener {
                toDoClickListener.openPoints()
            }
        }
    }
    /**
     * Follows the same pattern as NiceWorkViewHolder, but its button calls openActivities instead
     * of openPoints.
     */
    class NiceWorkNoRedeemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(toDoClickListener: ToDoClickListener) {
            val exploreButton = itemView.findViewById<NFButton>(R.id.explore_button)
            exploreButton.setOnClickListener {
                toDoClickListener.openActivities()
            }
        }
    }
    /**
     * Dismiss calls pointsLimitDismiss and learn more calls pointsLimitLearnMore. The row stays in
     * rows until setupRows runs again with a different flag or preference.
     */
    class PointsLimitReachedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(toDoClickListener: ToDoClickListener) {
            val dismissButton = itemView.findViewById<TextView>(R.id.dismiss_button)
            dismissButton.setOnClickListener {
                toDoClickListener.pointsLimitDismiss()
            }
            val learnMoreButton = itemView.findViewById<TextView>(R.id.learn_more_button)
            learnMoreButton.setOnClickListener {
                toDoClickListener.pointsLimitLearnMore()
            }
        }
    }
    class ToDoViewHolder(itemView: View, toDoClickListener: ToDoClickListener) : RecyclerView.ViewHolder(itemView) {
        private val trackerDataAdapter = ToDoItemAdapter(toDoClickListener = toDoClickListener)
        /**
         * The layout manager and adapter are attached once here, so bind only swaps data and
         * visibility.
         */
        init {
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView.adapter = trackerDataAdapter
        }

        /**
         * Fills the header image, the title and its accessibility label, then chooses between the
         * zero-state panel and the nested list. A completed section shows the check mark with the
         * completion texts. Otherwise, journey sections test isJourneyAvailable, and survey and
         * other sections test for a null or empty homework list. A failing test shows noHwTitle
         * and noHwContext with the check mark hidden.
         */
        fun bind(toDoType: ToDoType) {
            val imageView = itemView.findViewById<ImageView>(R.id.header_image_view)
            imageView.setImageResource(toDoType.headerImageId)
            itemView.findViewById<TextView>(R.id.header_title).text = toDoType.name
            itemView.findViewById<TextView>(R.id.header_title).contentDescription = itemView.context.getString(R.string.section, toDoType.name)
            // This branch neither updates nor refreshes the nested adapter, so the hidden list
            // keeps the last entries it was given.
            if (toDoType.assignedActivityItem.is_all_complete) {
                val completeImageView = itemView.findViewById<ImageView>(R.id.completed_check_mark_image_view)
                completeImageView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.zero_state_title_text_view).text = toDoType.completionTitle
                itemView.findViewById<TextView>(R.id.zero_state_context_text_view).text = toDoType.completionContext
                itemView.findViewById<LinearLayout>(R.id.zero_state_layout).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.todo_recycler_view).visibility = View.GONE
            } else {
                if (toDoType is ToDoType.RecommendedJourney) {
                    if (!toDoType.assignedActivityItem.isJourneyAvailable()) {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.VISIBLE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.GONE
                        val completeImageView = itemView.findViewById<ImageView>(R.id.completed_check_mark_image_view)
                        completeImageView.visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.zero_state_title_text_view).text = toDoType.noHwTitle
                        itemView.findViewById<TextView>(R.id.zero_state_context_text_view).text =
                            toDoType.noHwContext
                    } else {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.GONE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.VISIBLE
                        // The nested list is rebuilt from this section, and the
                        // notifyDataSetChanged call after the branches redraws it.
                        trackerDataAdapter.toDoAssignedActivityTypes = getToDoAssignedActivityType(toDoType)
                    }
                } else if (toDoType is ToDoType.Journey) {
                    if (!toDoType.assignedActivityItem.isJourneyAvailable()) {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.VISIBLE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.GONE
                        val completeImageView = itemView.findViewById<ImageView>(R.id.completed_check_mark_image_view)
                        completeImageView.visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.zero_state_title_text_view).text = toDoType.noHwTitle
                        itemView.findViewById<TextView>(R.id.zero_state_context_text_view).text =
                            toDoType.noHwContext
                    } else {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.GONE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.VISIBLE
                        trackerDataAdapter.toDoAssignedActivityTypes = getToDoAssignedActivityType(toDoType)
                    }
                } else if (toDoType is ToDoType.Survey) {
                    // Survey sections decide emptiness on homeworks alone, and a null list counts
                    // as empty.
                    if (toDoType.assignedActivityItem.homeworks.isNullOrEmpty()) {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.VISIBLE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.GONE
                        val completeImageView = itemView.findViewById<ImageView>(R.id.completed_check_mark_image_view)
                        completeImageView.visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.zero_state_title_text_view).text = toDoType.noHwTitle
                        itemView.findViewById<TextView>(R.id.zero_state_context_text_view).text =
                            toDoType.noHwContext
                    } else {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.GONE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.VISIBLE
                        trackerDataAdapter.toDoAssignedActivityTypes = getToDoAssignedActivityType(toDoType)
                    }
                } else {
                    if (toDoType.assignedActivityItem.homeworks.isNullOrEmpty()) {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.VISIBLE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.GONE
                        val completeImageView = itemView.findViewById<ImageView>(R.id.completed_check_mark_image_view)
                        completeImageView.visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.zero_state_title_text_view).text = toDoType.noHwTitle
                        itemView.findViewById<TextView>(R.id.zero_state_context_text_view).text =
                            toDoType.noHwContext
                    } else {
                        val zeroStateLayout = itemView.findViewById<LinearLayout>(R.id.zero_state_layout)
                        zeroStateLayout.visibility = View.GONE
                        val toDoRecyclerView = itemView.findViewById<RecyclerView>(R.id.todo_recycler_view)
                        toDoRecyclerView.visibility = View.VISIBLE
                        trackerDataAdapter.toDoAssignedActivityTypes = getToDoAssignedActivityType(toDoType)
                    }
                }
                // Runs for both the zero-state case and the list case of a non-completed section.
                // In the zero state, the adapter's old list is redrawn while hidden.
                trackerDataAdapter.notifyDataSetChanged()
            }
        }

        /**
         * Converts one section into the entry types the nested adapter draws. For journey
         * sections, with the new flag variant each journey becomes JourneyWithSteps, or
         * JourneyWithStepsExpired when expired_code is set; otherwise each homework becomes a
         * legacy Journey entry. Survey and other sections map completed == true to
         * CompletedHomework, and false or null to SurveyHomework or NonSurveyHomework. A null
         * source list yields an empty list.
         */
        private fun getToDoAssignedActivityType(toDoType: ToDoType): List<ToDoAssignedActivityType> {
            val list = mutableListOf<ToDoAssignedActivityType>()
            when (toDoType) {
                is ToDoType.RecommendedJourney -> {
                    // The flag is read at every bind, so a flag change shows the next time this
                    // section is rebound.
                    if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE)) {
                        toDoType.assignedActivityItem.journeys?.forEach { journey ->
                            if (journey.expired_code != null) {
                                list.add(ToDoAssignedActivityType.JourneyWithStepsExpired(journey = journey))
                            } else {
                                list.add(ToDoAssignedActivityType.JourneyWithSteps(journey = journey))
                            }
                        }
                    } else {
                        toDoType.assignedActivityItem.homeworks?.forEach { homework ->
                            list.add(ToDoAssignedActivityType.Journey(homework = homework))
                        }
                    }
                }

                is ToDoType.Journey -> {
                    if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE)) {
                        toDoType.assignedActivityItem.journeys?.forEach { journey ->
                            if (journey.expired_code != null) {
                                list.add(ToDoAssignedActivityType.JourneyWithStepsExpired(journey = journey))
                            } else {
                                list.add(ToDoAssignedActivityType.JourneyWithSteps(journey = journey))
                            }
                        }
                    } else {
                        toDoType.assignedActivityItem.homeworks?.forEach { homework ->
                            list.add(ToDoAssignedActivityType.Journey(homework = homework))
                        }
                    }
                }

                is ToDoType.Survey -> {
                    toDoType.assignedActivityItem.homeworks?.forEach { homework ->
                        if (homework.completed == true) {
                            list.add(ToDoAssignedActivityType.CompletedHomework(homework = homework))
                        } else {
                            list.add(ToDoAssignedActivityType.SurveyHomework(homework = homework))
                        }
                    }
                }

                else -> {
                    toDoType.assignedActivityItem.homeworks?.forEach { homework ->
                        if (homework.completed == true) {
                            list.add(ToDoAssignedActivityType.CompletedHomework(homework = homework))
                        } else {
                            list.add(ToDoAssignedActivityType.NonSurveyHomework(homework = homework))
                        }
                    }
                }
            }.getExhaustive
            return list
        }
    }
}

/**
 * Shows a journey tile in its finished form: the expiry row is visible with the completion date
 * and check icons, and the points row is hidden. Progress is forced to 100 and labelled fully
 * complete, whatever completed_activities holds. Only the homework and its legacyJourney are read.
 */
fun setupJourneyCompleted(homework: Homework, itemView: View) {
    itemView.findViewById<LinearLayout>(R.id.journey_expire_layout).visibility = View.VISIBLE
    itemView.findViewById<ImageView>(R.id.journey_title_image_view).setTint(R.color.newBrandTeal)
    // If the homework type or its icon is null, the image keeps the resource it already had.
    homework.homework_type?.toDoIcon?.let {
        itemView.findViewById<ImageView>(R.id.journey_title_image_view).setImageResource(it)
    }
    itemView.findViewById<TextView>(R.id.journey_tile_text_view).apply {
        text = itemView.context.getString(R.string.journey_activities, homework.legacyJourney?.total_activities)
    }
    itemView.findViewById<TextView>(R.id.journey_tile_text_view).contentDescription = itemView.context.getString(R.string.completed_journey_activities,
            homework.legacyJourney?.total_activities)

    // getCompletedDate reads date_completed as epoch milliseconds; a null value gives the
    // completed label with an empty date.
    itemView.findViewById<TextView>(R.id.journey_expire_text_view).text = homework.date_completed.getCompletedDate(itemView.context)
    itemView.findViewById<ImageView>(R.id.journey_status_image_view).setImageResource(R.drawable.ic_checkmark)
    itemView.findViewById<ImageView>(R.id.journey_status_image_view).setTint(R.color.newBrandTeal)
    itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).setImageResource(R.drawable.ic_completed_check_mark)
    itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).setTint(R.color.newBrandBlue)
    itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).visibility = View.VISIBLE
    itemView.findViewById<TextView>(R.id.journey_sub_title_text_view).text =  homework.getHomeworkSubTitle()
    itemView.findViewById<TextView>(R.id.journey_sub_title_text_view).contentDescription = itemView.context.getString(R.string.journey_name, homework.getHomeworkSubTitle())
    itemView.findViewById<LinearLayout>(R.id.journey_points_layout).visibility = View.GONE

    itemView.findViewById<NFTextView>(R.id.journey_progress_text).text = itemView.context.getString(R.string.hundred_percent)
    itemView.findViewById<NFTextView>(R.id.journey_progress_text).contentDescription = itemView.context.getString(R.string.hundred_percent_complete)
    itemView.findViewById<ProgressBar>(R.id.journey_goal_progress_bar).progress = 100
}

/**
 * Returns the percentage of activities done, truncated toward zero. Example: 3 of 8 gives 37.5,
 * shown as 37. A null journey or null counts become 0.0, and 0.0 over 0.0 is NaN, which toInt
 * turns into 0.
 */
fun Journey?.getGoalProgressPercent(): Int {
    val journey = this
    val total = journey?.total_activities?.toDouble() ?: 0.0
    val completed = journey?.completed_activities?.toDouble() ?: 0.0
    return ((completed / total) * 100).toInt()
}

/**
 * Positive journey points take priority, and 25 or more use a fixed string with no number.
 * Example: 40 points gives earn_twenty_five_points, and 12 gives earn_points with 12. The
 * homework's own points are used only when journey points are 0 or missing and homework is not
 * null. If both are null, the result is earn_points with 0.
 */
fun getJourneyPointsText(homework: Homework?, journey: Journey?, context: Context): String {
    val points = journey?.total_points_possible ?: 0
    return if (points == 0 && homework != null) {
        context.getString(R.string.earn_points, homework.points)
    } else  {
        if (points > 24) {
            context.getString(R.string.earn_twenty_five_points)
        } else {
            context.getString(R.string.earn_points, points)
        }
    }
}

fun Homework?.getHomeworkSubTitle(): String? {
    return when(this?.homework_type) {
        HomeworkType.JOURNAL -> this?.journal_prompt
        HomeworkType.GUIDED -> this?.video_2?.notes
        HomeworkType.AUDIO -> this?.audio?.title
        HomeworkType.JOURNEY -> this?.legacyJourney?.title
        HomeworkType.WORKSHEET -> this?.worksheet_type?.displayName
        HomeworkType.OTHER -> this?.getCustomActivityTitle()
        HomeworkType.TRACKER_REMINDER -> this?.getCustomActivityTitle()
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
fun Homework.getExpirationTextToDisplay(context: Context): String {
    // A missing days_until_expiration becomes -1 and so falls into the else branch. In every
    // branch, null points count as 0, which selects the activity wording instead of the points
    // wording.
    val daysUntilExpiration = this.days_until_expiration ?: -1
    return when (daysUntilExpiration) {
        0 -> {
            // The exact time is shown only when a due time is set. It is formatted like 3:05 pm
            // after lowercasing, using the default locale and time zone.
            if (due_time_set) {
                due_date?.let {
                    ((SimpleDateFormat("h:mm a")).format(Date(it.toLong()))).lowercase()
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
        // One day left always uses the tomorrow wording, with or without a due time.
        1 -> {
            if ((points ?: 0) == 0) {
                context.getString(R.string.activity_expires_tomorrow)
            } else {
                context.getString(R.string.these_points_expire_tomorrow)

            }
        }
        else -> {
            // Negative counts, including the -1 substituted for a missing value, are passed to
            // Utils.assertThisShouldNeverBeCalled before the day-count text is built.
            if (daysUntilExpiration < 0) {
                Utils.assertThisShouldNeverBeCalled("negative days until points expire in ToDoAdapter")
            }
            // Example: 5 days with 10 points gives days_until_these_points_expire with 5; 5 days
            // with no points gives days_until_activity_expires with 5.
            if ((points ?: 0) == 0) {
                context.getString(R.string.days_until_activity_expires, daysUntilExpiration)
            } else {
            context.getString(R.string.days_until_these_points_expire, daysUntilExpiration)
            }
        }
    }
}

/**
 * The Double is truncated to a Long and read as epoch milliseconds. It is then formatted with a
 * month without a leading zero, a two-digit day and a two-digit year. A null receiver passes an
 * empty string into the completed string.
 */
fun Double?.getCompletedDate(context: Context): CharSequence {
    val dateCompleted = this?.let {
        (SimpleDateFormat("M/dd/yy")).format(Date(it.toLong())) }
    return context.getString(R.string.completed, dateCompleted ?: "")
}
