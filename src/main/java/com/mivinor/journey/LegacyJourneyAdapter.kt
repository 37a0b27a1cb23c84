/*
 * Renders a vertical timeline of homework items in a RecyclerView, choosing one of four row
 * layouts per item: completed, locked, questionnaire (survey) or other activity. getItemViewType
 * picks the layout from the item's state, onCreateViewHolder inflates it, and onBindViewHolder
 * passes the item plus its first/last position flags to the matching holder's bind. All holders
 * share the adapter's context, which is only set in onAttachedToRecyclerView, so the adapter must
 * be attached before any row is created or bound. Shared private helpers build subtitles, expiry
 * messages and formatted dates, and open or survey rows forward taps to the optional
 * JourneyListener.
 */
package com.mivinor.journey

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.exhaustive
import com.mivinor.models.Homework
import com.mivinor.enums.HomeworkType
import com.mivinor.toMinutes
import com.mivinor.views.NFTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * homeworkList is a public var read on every count, type and bind call; replacing it does not
 * notify the RecyclerView by itself. listener may be null, in which case taps on open rows do
 * nothing.
 */
class LegacyJourneyAdapter(var homeworkList: List<Homework> = emptyList(), private val listener: JourneyListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in onAttachedToRecyclerView and used by every holder and helper; touching it before
     * attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * The four view-type codes must stay distinct, because onBindViewHolder casts each holder
     * based on its itemViewType and a clash would pair a holder with the wrong class.
     */
    private var surveyViewType = 0
    private val nonSurveyViewType = 1
    private val completedViewType = 2
    private val lockedViewType = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Uses the stored adapter context rather than parent.context, so this also depends on
        // prior attachment.
        val inflater = LayoutInflater.from(context)

        // Any code other than completed, survey or locked falls through to the non-survey layout.
        return when {
            viewType == completedViewType -> inflater.inflate(R.layout.journey_completed_to_do_item, parent, false).let { CompletedItemViewHolder(it) }
            viewType == surveyViewType -> inflater.inflate(R.layout.journey_survey_item_to_do_item, parent, false).let { SurveyItemViewHolder(it) }
            viewType == lockedViewType -> inflater.inflate(R.layout.journey_locked_to_do_item, parent, false).let { LockedItemViewHolder(it) }
            else -> inflater.inflate(R.layout.journey_non_survey_item_to_do_item, parent, false).let { NonSurveyItemViewHolder(it) }
        }
    }

    /**
     * The list is indexed directly here, so it must not shrink between getItemCount and binding
     * without a notify call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val homework = homeworkList[position]
        // These flags let each row hide the timeline segment above the first item and below the
        // last one.
        val firstHomework = position == 0
        val lastHomework = position == homeworkList.size - 1
        when (holder.itemViewType) {
            // Only completed rows look at their neighbours. Checking position - 1 and position + 1
            // lets the row color the connectors that lead to other completed items; the
            // out-of-range indexes at either end count as not completed.
            completedViewType ->
                (holder as CompletedItemViewHolder).bind(homework, checkHomeworkCompletion(homeworkList, position - 1), checkHomeworkCompletion(homeworkList, position + 1), firstHomework, lastHomework)
            lockedViewType ->
                (holder as LockedItemViewHolder).bind(homework, firstHomework, lastHomework)
            surveyViewType ->
                (holder as SurveyItemViewHolder).bind(homework, listener, firstHomework, lastHomework)
            else ->
                (holder as NonSurveyItemViewHolder).bind(homework, listener, firstHomework, lastHomework)
        }
    }

    /**
     * The checks run in a fixed priority order, so a completed questionnaire gets the completed
     * layout and a locked questionnaire gets the locked layout. Only incomplete, unlocked
     * questionnaires become survey rows.
     */
    override  fun getItemViewType(position: Int): Int {
        val homework = homeworkList[position]
        return when {
            // completed is nullable; null is treated the same as false and moves on to the lock
            // check.
            homework.completed == true -> completedViewType
            homework.isLegacyJourneyHwLocked() -> lockedViewType
            homework.homework_type == HomeworkType.QUESTIONNAIRE -> surveyViewType
            else -> nonSurveyViewType
        }
    }

    /**
     * This is the only place the adapter context is set, taken from the RecyclerView the adapter
     * is attached to.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        context = recyclerView.context
    }

    override fun getItemCount(): Int {
        return homeworkList.count()
    }

    /**
     * Shows a finished item with its completion date, any points earned, and teal timeline
     * connectors toward completed neighbours.
     */
    inner class CompletedItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * previousJourneyItemCompleted and nextJourneyItemCompleted come from
         * checkHomeworkCompletion on the neighbouring positions.
         */
        fun bind(homework: Homework, previousJourneyItemCompleted: Boolean, nextJourneyItemCompleted: Boolean, isFirst: Boolean, isLast: Boolean) {

            homework.homework_type?.toDoIcon?.let {
                itemView.findViewById<ImageView>(R.id.journey_completed_title_image_view).setImageResource(it)
            }

            homework.homework_type?.toDoTitle?.let {
                itemView.findViewById<TextView>(R.id.journey_completed_title_text_view).text = context.getString(it)
            }
            // The accessibility label wraps the type title in the completed string and falls back
            // to an empty title when the type or its title resource is null.
            itemView.findViewById<TextView>(R.id.journey_completed_title_text_view).contentDescription = context.getString(R.string.completed, homework.homework_type?.toDoTitle?.let { context.getString(it) } ?: "")
            itemView.findViewById<TextView>(R.id.journey_completed_date_text_view).text = context.getString(R.string.completed, getFormattedDate(homework.date_completed))
            // Questionnaires take their subtitle from phq_info and show the second star icon.
            // Every other type uses getHomeworkSubTitle and hides that star.
            if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
                itemView.findViewById<TextView>(R.id.journey_completed_sub_title_text_view).apply {
                    this.text = homework.phq_info?.friendly_name
                    this.contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.activity_name, homework.phq_info?.friendly_name)
                }
                itemView.findViewById<ImageView>(R.id.journey_completed_star_icon_2).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.journey_completed_sub_title_text_view).apply {
                    this.text = getHomeworkSubTitle(homework)
                    this.contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.activity_name, getHomeworkSubTitle(homework))
                }
                itemView.findViewById<ImageView>(R.id.journey_completed_star_icon_2).visibility = View.GONE
            }

            // Inside with, this is the nullable points value, so the points row shows only for a
            // positive count. For example, 10 shows the row, while 0 or null hides it.
            with (homework.pointsEarnedFromHwCompletion) {
                if (this != null && this > 0) {
                    itemView.findViewById<LinearLayout>(R.id.journey_completed_points_layout).let {
                        it.visibility = View.VISIBLE
                        itemView.findViewById<NFTextView>(R.id.journey_completed_reward_text_view).apply {
                            text = this@LegacyJourneyAdapter.context.getString(R.string.earned_points, this@with)
                        }
                    }
                } else {
                    itemView.findViewById<LinearLayout>(R.id.journey_completed_points_layout).visibility = View.GONE
                }
            }

            // The connectors are only ever colored teal here, never set back to a default color on
            // rows where the neighbour is not completed.
            if (nextJourneyItemCompleted) {
                itemView.findViewById<View>(R.id.journey_completed_timeline_bottom_progress).apply {
                    setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.teal_4CB6AC))
                }
            }
            if (previousJourneyItemCompleted) {
                itemView.findViewById<View>(R.id.journey_completed_timeline_top_progress).apply {
                    setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.teal_4CB6AC))
                }
            }
            // Visibility is set in both branches so a recycled row does not keep the state from
            // its previous item.
            if (isFirst) {
                itemView.findViewById<View>(R.id.journey_completed_timeline_top_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_completed_timeline_top_progress).visibility = View.VISIBLE
            }
            if (isLast) {
                itemView.findViewById<View>(R.id.journey_completed_timeline_bottom_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_completed_timeline_bottom_progress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows an open or expired questionnaire. A null days_until_expiration is treated as -1
     * throughout, which means expired.
     */
    inner class SurveyItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Example: with days 0 and points 5, the row shows the expire-today icon, points and
         * stars, keeps its elevation and opens on tap. With days -2, it shows the lock icon, hides
         * points and stars, flattens the card and ignores taps.
         */
        fun bind(homework: Homework, listener: JourneyListener?, isFirst: Boolean, isLast: Boolean) {

            itemView.findViewById<NFTextView>(R.id.journey_survey_reward_text_view).apply {
                text = this@LegacyJourneyAdapter.context.getString(R.string.earn_points_with_stars, homework.points)
            }
            itemView.findViewById<TextView>(R.id.journey_survey_sub_title_text_view).apply {
                text = homework.phq_info?.friendly_name
                this.contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.activity_name, homework.phq_info?.friendly_name)
            }
            itemView.findViewById<TextView>(R.id.journey_survey_expire_text_view).text = getExpirationTextToDisplay(homework)

            // A negative or missing expiry count swaps the timeline status icon to the lock
            // drawable.
            if ((homework.days_until_expiration ?: -1) < 0) {
                itemView.findViewById<ImageView>(R.id.journey_survey_timeline_status_image_view).setImageResource(R.drawable.ic_timeline_icon_lock)
            } else {
                itemView.findViewById<ImageView>(R.id.journey_survey_timeline_status_image_view).setImageResource(R.drawable.ic_timeline_icon_uncheck)
            }

            // The expire-today icon appears only when days_until_expiration is exactly 0, not when
            // it is null.
            itemView.findViewById<ImageView>(R.id.journey_survey_expire_today_image_view).visibility = if (homework.days_until_expiration != null && homework.days_until_expiration == 0) View.VISIBLE else View.GONE
            // Points are hidden when the survey has expired or has zero or null points.
            itemView.findViewById<LinearLayout>(R.id.journey_survey_points_layout).visibility = if ((homework.days_until_expiration ?: -1) < 0 || (homework.points ?: 0) == 0) View.GONE else View.VISIBLE
            itemView.findViewById<ImageView>(R.id.journey_survey_status_image_view).visibility = if ((homework.days_until_expiration ?: -1) < 0) View.GONE else View.VISIBLE
            itemView.findViewById<ImageView>(R.id.journey_survey_star_image).visibility = if ((homework.days_until_expiration ?: -1) < 0) View.GONE else View.VISIBLE
            // An expired card loses its elevation so it sits flat against still-open cards.
            itemView.findViewById<CardView>(R.id.journey_survey_card_view).apply {
                cardElevation = if ((homework.days_until_expiration ?: -1) < 0) 0f else itemView.context.resources.getDimension(R.dimen.six_dp_elevation)
            }

            // Open surveys show their length text and a separate screen-reader duration, and they
            // open through the listener on tap.
            if ((homework.days_until_expiration ?: -1) >= 0) {
                itemView.findViewById<TextView>(R.id.journey_survey_title_text_view).apply {
                    text = this@LegacyJourneyAdapter.context.getString(R.string.survey_takes, homework.phq_info?.getFriendlyTimeLength())
                    this.contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.survey_takes_with_new_line, homework.phq_info?.getScreenReaderDuration())
                }
                itemView.setOnClickListener {
                    listener?.open(homework)
                }
            } else {
                itemView.findViewById<TextView>(R.id.journey_survey_title_text_view).apply {
                    text = this@LegacyJourneyAdapter.context.getString(R.string.survey)
                }
                // A no-op listener replaces any tap handler left from an earlier bind of this
                // recycled view.
                itemView.setOnClickListener { /* Do nothing */ }
            }
            if (isFirst) {
                itemView.findViewById<View>(R.id.journey_survey_timeline_top_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_survey_timeline_top_progress).visibility = View.VISIBLE
            }
            if (isLast) {
                itemView.findViewById<View>(R.id.journey_survey_timeline_bottom_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_survey_timeline_bottom_progress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows an open activity that is not a questionnaire, with a duration phrase appended to its
     * title. Taps always go to the listener.
     */
    inner class NonSurveyItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * The duration text is set in layers, with each later matching rule overwriting the
         * earlier one: first the type default, then a 60-second breathing length, then the audio
         * length, then the guided video length.
         */
        fun bind(homework: Homework, listener: JourneyListener?, isFirst: Boolean, isLast: Boolean) {

            homework.homework_type?.toDoIcon?.let {
                itemView.findViewById<ImageView>(R.id.journey_non_survey_title_image_view).setImageResource(it)
            }

            // Both strings fall back to empty when the type or its resource is missing, so the
            // title then shows the bare type title.
            var takes = homework.homework_type?.durationToDoText?.let { context.getString(it) } ?: ""
            var screenReaderText = homework.homework_type?.screenReaderDuration?.let { context.getString(it) } ?: ""

            if (homework.breathing_length_in_seconds == 60) {
                takes = context.getString(R.string.takes_one_min_with_dot)
                screenReaderText = context.getString(R.string.takes_one_min)
            }

            // An audio length of -1 skips the override. If audio is null, the check passes but let
            // does nothing. Example: a length of 90 is below 120 and gives the one-minute text,
            // while 300 goes through toMinutes.
            if (homework.homework_type == HomeworkType.AUDIO && homework.audio?.length != -1) {
                homework.audio?.let {
                    if (it.length < 120) {
                        takes = context.getString(R.string.takes_one_min_with_dot)
                        screenReaderText = context.getString(R.string.takes_one_min)
                    } else {
                        takes = context.getString(R.string.takes_min_with_dot, it.length?.toMinutes())
                        screenReaderText = context.getString(R.string.takes_min, it.length?.toMinutes())
                    }
                }
            }
            // A missing video_2 or a null length is mapped to -1 and leaves the earlier duration
            // text in place.
            if (homework.homework_type == HomeworkType.GUIDED && (homework.video_2?.length ?: -1) != -1) {
                homework.video_2?.let {
                    if (it.length!! < 120) {
                        takes = context.getString(R.string.takes_one_min_with_dot)
                        screenReaderText = context.getString(R.string.takes_one_min)
                    } else {
                        takes = context.getString(R.string.takes_min_with_dot, it.length?.toMinutes())
                        screenReaderText = context.getString(R.string.takes_min, it.length?.toMinutes())
                    }
                }
            }

            // The visible title joins the type title and duration directly, while the
            // accessibility label puts a line break between them so the two are read separately.
            itemView.findViewById<TextView>(R.id.journey_non_survey_title_text_view).apply {
                text = (homework.homework_type?.toDoTitle?.let { title -> this@LegacyJourneyAdapter.context.getString(title) } ?: "") + takes
                contentDescription = "${homework.homework_type?.toDoTitle?.let { title -> this@LegacyJourneyAdapter.context.getString(title) } ?: ""} \n $screenReaderText"
            }
            itemView.findViewById<TextView>(R.id.journey_non_survey_sub_title_text_view).apply {
                text = getHomeworkSubTitle(homework)
                contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.activity_name, getHomeworkSubTitle(homework))
            }

            itemView.findViewById<NFTextView>(R.id.journey_non_survey_reward_text_view).apply {
                text = this@LegacyJourneyAdapter.context.getString(R.string.earn_points_with_stars, homework.points)
            }
            itemView.findViewById<TextView>(R.id.journey_non_survey_expire_text_view).text = getExpirationTextToDisplay(homework)
            itemView.findViewById<ImageView>(R.id.journey_non_survey_expire_today_image_view).visibility = if (homework.days_until_expiration != null && homework.days_until_expiration == 0) View.VISIBLE else View.GONE
            // The expiration line depends only on points: zero or null points hide it regardless
            // of the expiry count.
            itemView.findViewById<LinearLayout>(R.id.journey_non_survey_expiration_layout).visibility = if ((homework.points ?: 0) == 0) View.GONE else View.VISIBLE
            // Same rule as the survey row: points show only if the item has not expired and
            // carries a nonzero point count.
            itemView.findViewById<LinearLayout>(R.id.journey_non_survey_points_layout).visibility = if ((homework.days_until_expiration ?: -1) < 0 || (homework.points ?: 0) == 0) View.GONE else View.VISIBLE

            if (isFirst) {
                itemView.findViewById<View>(R.id.journey_non_survey_timeline_top_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_non_survey_timeline_top_progress).visibility = View.VISIBLE
            }
            if (isLast) {
                itemView.findViewById<View>(R.id.journey_non_survey_timeline_bottom_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_non_survey_timeline_bottom_progress).visibility = View.VISIBLE
            }

            // The listener is set on every bind, so recycled rows always open the item they
            // currently show.
            itemView.setOnClickListener {
                listener?.open(homework)
            }
        }
    }

    /**
     * Shows an item that is not yet available, with its potential points and the date it unlocks.
     */
    inner class LockedItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Locked rows take no listener, and this bind sets no click handler.
         */
        fun bind(homework: Homework, isFirst: Boolean, isLast: Boolean) {

            homework.homework_type?.toDoIcon?.let {
                itemView.findViewById<ImageView>(R.id.journey_locked_title_image_view).setImageResource(it)
            }

            // Only the breathing override applies here; audio and video lengths are not considered
            // for locked rows.
            var takes = homework.homework_type?.durationToDoText?.let { context.getString(it) } ?: ""
            if (homework.breathing_length_in_seconds == 60) {
                takes = context.getString(R.string.takes_one_min_with_dot)
            }

            itemView.findViewById<TextView>(R.id.journey_locked_title_text_view).apply {
                text = (homework.homework_type?.toDoTitle?.let { title -> this@LegacyJourneyAdapter.context.getString(title) } ?: "") + takes
                contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.locked, homework.homework_type?.toDoTitle?.let { title -> this@LegacyJourneyAdapter.context.getString(title) } ?: "")
            }
            itemView.findViewById<NFTextView>(R.id.journey_locked_reward_text_view).apply {
                text = this@LegacyJourneyAdapter.context.getString(R.string.earn_points, homework.points)
            }

            // The locked-until date arrives either as preformatted text or as a timestamp
            val lockedUntilDate = homework.legacyJourney?.locked_until_date
            // A String value is shown as-is inside the available string.
            if (lockedUntilDate is String) {
                itemView.findViewById<TextView>(R.id.journey_locked_date_text_view).apply {
                    text = this@LegacyJourneyAdapter.context.getString(R.string.available, (lockedUntilDate).toString())
                }
            }
            // A Double is treated as epoch milliseconds and formatted by getFormattedDate. Any
            // other type, or null, leaves the date text as it was.
            if (lockedUntilDate is Double) {
                itemView.findViewById<TextView>(R.id.journey_locked_date_text_view).apply {
                    text = this@LegacyJourneyAdapter.context.getString(R.string.available, getFormattedDate(lockedUntilDate))
                }
            }

            // Questionnaires show both star icons and the phq_info name; other types hide both
            // stars and use the shared subtitle.
            if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
                itemView.findViewById<TextView>(R.id.journey_locked_sub_title_text_view).apply {
                    text = homework.phq_info?.friendly_name
                    this.contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.activity_name, homework.phq_info?.friendly_name)
                }
                itemView.findViewById<ImageView>(R.id.journey_locked_star_icon_2).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.journey_locked_survey_star_image).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.journey_locked_sub_title_text_view).apply {
                    text = getHomeworkSubTitle(homework)
                    this.contentDescription = this@LegacyJourneyAdapter.context.getString(R.string.activity_name, getHomeworkSubTitle(homework))
                }
                itemView.findViewById<ImageView>(R.id.journey_locked_star_icon_2).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.journey_locked_survey_star_image).visibility = View.GONE
            }
            if (isFirst) {
                itemView.findViewById<View>(R.id.journey_locked_timeline_top_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_locked_timeline_top_progress).visibility = View.VISIBLE
            }
            if (isLast) {
                itemView.findViewById<View>(R.id.journey_locked_timeline_bottom_progress).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journey_locked_timeline_bottom_progress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Chooses the subtitle source by homework type. Any field may be null, and the TextView then
     * shows nothing.
     */
    private fun getHomeworkSubTitle(homework: Homework) =
        when (homework.homework_type) {
            HomeworkType.JOURNAL -> homework.journal_prompt
            HomeworkType.WORKSHEET -> homework.worksheet_type?.displayName
            HomeworkType.GUIDED -> homework.video_2?.notes
            HomeworkType.AUDIO -> homework.audio?.title
            HomeworkType.OTHER -> homework.getCustomActivityTitle()
            else -> {
                // Types not listed above fall back to the type's own subtitle resource, resolved
                // through the application context rather than the adapter context.
                homework.homework_type?.toDoSubTitle?.let { MivinorApplication.getAppContext().getString(it) }
            }
        }.exhaustive

    /**
     * Builds the expiry message, with separate wording for questionnaires and for points. The
     * checks run in order: 0 days, then negative or null (treated as -1), then exactly 1, and
     * finally any larger count.
     */
    private fun getExpirationTextToDisplay(homework: Homework): String {
        if ((homework.days_until_expiration ?: -1) == 0) {
            // With a due time set, the due_date is read as epoch milliseconds and formatted as
            // hour and minutes with AM/PM, then lowercased, for example 3:05 pm.
            return if (homework.due_time_set) {
                val pattern = "h:mm a"
                val dateFormat = SimpleDateFormat(pattern)
                if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
                    homework.due_date?.let {
                        context.getString(R.string.survey_expires_at, dateFormat.format(Date(it.toLong())).lowercase(Locale.getDefault()))
                    }.toString()
                } else {
                    homework.due_date?.let {
                        context.getString(R.string.points_expire_at, dateFormat.format(Date(it.toLong())).lowercase(Locale.getDefault()))
                    }.toString()
                }
            } else {
                if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
                    context.getString(R.string.survey_expires_today)
                } else {
                    context.getString(R.string.these_points_expire_today)
                }
            }
        }

        // Null counts reach this branch as -1, so an item with no expiry count reads as expired.
        if ((homework.days_until_expiration ?: -1) < 0) {
            return if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
                context.getString(R.string.survey_no_longer_available)
            } else {
                context.getString(R.string.these_points_expired)
            }
        }

        // Exactly one day gets the tomorrow wording instead of a number.
        if ((homework.days_until_expiration ?: -1) == 1) {
            return if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
                context.getString(R.string.this_survey_expires_tomorrow)
            } else {
                context.getString(R.string.these_points_expire_tomorrow)
            }
        }

        // Remaining counts are 2 or more and are passed into the string as a number; for example,
        // 5 gives the five-days wording.
        return if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
            context.getString(R.string.days_until_survey_expires, homework.days_until_expiration)
        } else {
            context.getString(R.string.days_until_these_points_expire, homework.days_until_expiration)
        }
    }

    /**
     * Formats an epoch-millisecond value as month/day/two-digit year. A null input returns an
     * empty string.
     */
    private fun getFormattedDate(dateCompleted: Double?): CharSequence {
        val dateFormat = SimpleDateFormat("M/dd/yy")
        return dateCompleted?.let { dateFormat.format(Date(it.toLong())) }.orEmpty()
    }

    // Positions outside the list count as not completed
    private fun checkHomeworkCompletion(homeworks: List<Homework>, position: Int) =
        try {
            // A null completed flag also counts as not completed.
            homeworks[position].completed ?: false
        } catch (e: IndexOutOfBoundsException) {
            false
        }
}
