/*
 * Shows a list of journey homework items as a timeline of cards in a RecyclerView, using one of
 * two row layouts depending on whether the whole step is date-locked. The adapter-wide
 * journeyStepState decides the view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the item and its position flags to that holder's bind. Unlocked rows show
 * each item's own progress state, colour the timeline connectors from their neighbours'
 * completion, and send clicks to JourneyStepListener methods chosen by homework type. Date-locked
 * rows show a greyed card and report every click as a locked item.
 */
package com.mivinor.journey_steps

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setTint
import com.mivinor.models.Homework

/**
 * journeyHomeworks and journeyStepState are public vars read on each bind, so after replacing them
 * RecyclerView must be told through a notify call before rows show the change. listener may be
 * null, in which case every click handler does nothing.
 */
class JourneyStepsAdapter(var journeyHomeworks:List<JourneyHomework> = listOf(), var journeyStepState: JourneyStepState, private val listener: JourneyStepListener? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the DATE_LOCKED id gets the locked layout; every other view type id falls through
        // to the unlocked layout.
        return if(viewType == JourneyStepState.DATE_LOCKED.id) {
            val view = inflater.inflate(R.layout.journey_step_hw_date_locked_item,parent, false)
            DateLockedItemViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.journey_step_hw_unlocked_item,parent, false)
            DateUnlockedItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val journeyHomework = journeyHomeworks[position]
        // With three items, position 0 is first and position 2 is last; a single item is both, so
        // both of its connectors get hidden.
        val isFirstItem = position == 0
        val isLastItem = position == journeyHomeworks.size - 1
        when(holder.itemViewType.toInt()) {
            JourneyStepState.DATE_LOCKED.id -> (holder as DateLockedItemViewHolder).bind(homework = journeyHomework, isFirst = isFirstItem, isLast = isLastItem)
            JourneyStepState.DATE_UNLOCKED.id -> (holder as DateUnlockedItemViewHolder).bind(homeworks = journeyHomeworks, position = position, listener = listener, isFirst = isFirstItem, isLast = isLastItem)
        }
    }

    /**
     * Every row returns the same id because the lock state belongs to the whole step, not to each
     * item, so all rows share one layout at a time.
     */
    override fun getItemViewType(position: Int): Int {
        return journeyStepState.id
    }

    override fun getItemCount(): Int {
        return journeyHomeworks.size
    }

    /**
     * Any index outside the list, such as -1 for the first row or size for the last, is treated as
     * not completed instead of throwing; a null completed flag also counts as false.
     */
    private fun checkHomeworkCompletion(homeworks: List<Homework>, pos: Int) : Boolean {
        return try {
            homeworks[pos].completed?:false
        } catch (e: IndexOutOfBoundsException) {
            false
        }
    }

    /**
     * Inner class so it can read the adapter's list and call checkHomeworkCompletion when
     * colouring the connectors.
     */
    inner class DateUnlockedItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val title_textView: TextView = itemView.findViewById(R.id.title_textView)
        val hw_type_textView: TextView = itemView.findViewById(R.id.hw_type_textView)
        val points_textView: TextView = itemView.findViewById(R.id.points_textView)
        val hw_type_imageView: ImageView = itemView.findViewById(R.id.hw_type_imageView)
        val hw_type_layout: LinearLayout = itemView.findViewById(R.id.hw_type_layout)
        val hw_imageView: ImageView = itemView.findViewById(R.id.hw_imageView)
        val timeline_top_progress: View = itemView.findViewById(R.id.timeline_top_progress)
        val timeline_bottom_progress: View = itemView.findViewById(R.id.timeline_bottom_progress)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val timeline_status_imageView: ImageView = itemView.findViewById(R.id.timeline_status_imageView)
        val hw_card_layout: ConstraintLayout = itemView.findViewById(R.id.hw_card_layout)
        val points_star_imageView: ImageView = itemView.findViewById(R.id.points_star_imageView)
        val points_layout: LinearLayout = itemView.findViewById(R.id.points_layout)

        /**
         * Receives the whole list plus the position instead of a single item so the COMPLETE
         * branch can look at the neighbouring items.
         */
        fun bind(homeworks:List<JourneyHomework>, position: Int, listener: JourneyStepListener?, isFirst: Boolean, isLast: Boolean) {
            val journeyHomework = homeworks[position]
            title_textView.text = journeyHomework.title

            // Tracker reminders hide the type label and icon entirely; other types show whichever
            // of title and icon the type provides.
            if (journeyHomework.homework_type == HomeworkType.TRACKER_REMINDER) {
                hw_type_layout.visibility = View.GONE
            } else {
                hw_type_layout.visibility = View.VISIBLE

                journeyHomework.homework_type?.toDoTitle?.let { toDoTitle ->
                    hw_type_textView.text = hw_type_imageView.context.getString(toDoTitle)
                }

                journeyHomework.homework_type?.toDoIcon?.let { toDoIcon ->
                    hw_type_imageView.setImageResource(toDoIcon)
                }
            }

            // Reset to visible first because a recycled holder may still carry INVISIBLE from an
            // earlier row.
            points_layout.visibility = View.VISIBLE

            // A null days_until_expiration is treated as 0, so it counts as not expired; only
            // negative values show the expired text built from originalPoints.
            if((journeyHomework.days_until_expiration?:0) < 0) {
                points_textView.text = itemView.context.getString(R.string.journey_steps_detail_expired, journeyHomework.originalPoints)
                points_textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))
                points_star_imageView.setTint(R.color.grey_E3E3E3)
                points_layout.alpha = 1f
                points_star_imageView.setImageResource(R.drawable.ic_star_reverse)
            } else {
                when {
                    journeyHomework.points != null -> {
                        // Zero and null points both hide the layout with INVISIBLE, which keeps
                        // its space in the card.
                        if(journeyHomework.points == 0){
                            points_layout.visibility = View.INVISIBLE
                        } else {
                            points_textView.text = journeyHomework.points.toString()
                            points_star_imageView.setImageResource(R.drawable.ic_star_filled)
                            points_textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_444444))
                            points_star_imageView.setTint(R.color.gold_FFBA0C)
                            points_layout.alpha = 1f
                        }
                    }
                    else -> {
                        points_layout.visibility = View.INVISIBLE
                    }
                }
            }

            when {
                // Referral items of kind referral_item take their picture from the referral; other
                // rows use enabled_image_link, and rows with neither clear the view so a recycled
                // holder shows no stale image.
                journeyHomework.homework_type == HomeworkType.REFERRAL && journeyHomework.referral?.referral_type == "referral_item" -> {
                    Glide.with(itemView.context)
                        .load(journeyHomework.referral?.image_file_link?:null)
                        .into(hw_imageView)
                }
                journeyHomework.enabled_image_link != null -> {
                    Glide.with(itemView.context).load(journeyHomework.enabled_image_link)
                        .into(hw_imageView)
                }
                else -> {
                    Glide.with(itemView.context).clear(hw_imageView)
                }
            }

            // The top connector links to the previous row and the bottom one to the next, so the
            // ends of the timeline are hidden.
            if(isFirst) timeline_top_progress.visibility = View.GONE else timeline_top_progress.visibility = View.VISIBLE
            if(isLast) timeline_bottom_progress.visibility = View.GONE else timeline_bottom_progress.visibility = View.VISIBLE

            when(journeyHomework.journeyHomeworkState) {
                // Runs after the points block, so the star drawable set there is replaced with
                // ic_star_reverse while the tint chosen there stays.
                JourneyHomeworkState.UNLOCKED -> {
                    hw_card_layout.alpha = 1.0f
                    hw_imageView.alpha = 1.0f
                    cardView.setCardElevation(itemView.context.resources.getDimension(R.dimen.six_dp_elevation))
                    points_star_imageView.setImageResource(R.drawable.ic_star_reverse)
                    timeline_status_imageView.setImageResource(R.drawable.ic_timeline_icon_uncheck)
                    timeline_status_imageView.contentDescription = itemView.context.getString(R.string.available_activity)
                    timeline_bottom_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))
                    timeline_top_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))

                    // Click handlers are reassigned on every bind so a recycled holder opens the
                    // item it now shows.
                    itemView.setOnClickListener {
                        listener?.open(journeyHomework)
                    }
                }
                JourneyHomeworkState.COMPLETE -> {
                    // Marks the item itself as completed as a side effect of binding.
                    journeyHomework.completedJourneyActivity = true
                    hw_card_layout.alpha = 1.0f
                    hw_imageView.alpha = 1.0f
                    cardView.setCardElevation(itemView.context.resources.getDimension(R.dimen.six_dp_elevation))
                    timeline_status_imageView.setImageResource(R.drawable.ic_timeline_icon_check)
                    timeline_status_imageView.contentDescription = itemView.context.getString(R.string.journey_steps_detail_completed_actvity)
                    // Example: at position 2, positions 1 and 3 are checked; a neighbour that is
                    // missing or not completed leaves that connector grey.
                    val isPreviousCompleted = checkHomeworkCompletion(journeyHomeworks, position -1)


                    val isNextCompleted = checkHomeworkCompletion(journeyHomeworks, position +1)

                    if(isNextCompleted) timeline_bottom_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.teal_4CB6AC)) else timeline_bottom_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))
                    if(isPreviousCompleted) timeline_top_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.teal_4CB6AC)) else timeline_top_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))


                    val pointsEarned = journeyHomework.pointsEarnedFromHwCompletion
                    // When completion earned no points, the points area is restyled like an
                    // expired item; otherwise the styling from the points block above is kept.
                    if(pointsEarned == null || pointsEarned == 0) {
                        points_textView.text = itemView.context.getString(R.string.journey_steps_detail_expired, journeyHomework.originalPoints)
                        points_textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))
                        points_star_imageView.setTint(R.color.grey_E3E3E3)
                        points_layout.alpha = 1f
                        points_star_imageView.setImageResource(R.drawable.ic_star_reverse)
                    }

                    itemView.setOnClickListener {
                        val type = journeyHomework.homework_type
                        // Picks the listener call from the homework type; a null or unlisted type
                        // reaches the empty else and does nothing.
                        when(type) {
                            HomeworkType.JOURNAL -> {
                                // Journals and worksheets open only when a completed task is
                                // attached; without one the click does nothing.
                                journeyHomework.completed_task?.let {completedTask ->
                                    listener?.openCompletedJournal(completedTask)
                                }
                            }
                            HomeworkType.WORKSHEET -> {
                                journeyHomework.completed_task?.let {completedTask ->
                                    listener?.openCompletedSkillBuilders(completedTask)
                                }
                            }
                            HomeworkType.OTHER -> {
                                // OTHER items with a file hash id open as a PDF reading, all
                                // others as a non-PDF reading.
                                if(journeyHomework.file?.hash_id != null) {
                                    journeyHomework.file?.hash_id?.let { hashId ->
                                        listener?.openCompletedPdfReading(hashId, journeyHomework)
                                    }
                                } else {
                                    listener?.openCompletedNonPdfReading(journeyHomework)
                                }
                            }
                            // Completed questionnaires cannot be reopened, so the user only gets a
                            // message carrying the item's hash_id.
                            HomeworkType.QUESTIONNAIRE ->  {
                                listener?.showSnackBarMessage(itemView.context.getString(R.string.journey_steps_detail_cannot_reopen), journeyHomework.hash_id)
                            }
                            HomeworkType.GUIDED -> {
                                listener?.openCompletedVideoActivity(journeyHomework)
                            }
                            // Breathing and audio items start a new session through
                            // openNewBreathing and openNewAudio rather than a completed view.
                            HomeworkType.BREATHING -> {
                                listener?.openNewBreathing(journeyHomework)
                            }
                            HomeworkType.MEDICATION -> {
                                listener?.showSnackBarMessage(itemView.context.getString(R.string.journey_steps_detail_medication_reminder), journeyHomework.hash_id)
                            }
                            HomeworkType.AUDIO -> {
                                listener?.openNewAudio(journeyHomework)
                            }
                            HomeworkType.REFERRAL -> {
                                listener?.openCompletedReferral(journeyHomework)
                            }
                            HomeworkType.TRACKER_REMINDER -> {
                                listener?.openTrackerReminder(journeyHomework)
                            }
                            else -> {}
                        }.exhaustive
                    }
                }
                // Items locked by order are drawn at half opacity with lower elevation and a lock
                // icon, with both connectors grey.
                JourneyHomeworkState.ORDER_LOCKED -> {
                    hw_card_layout.alpha = 0.5f
                    hw_imageView.alpha = 0.5f
                    cardView.setCardElevation(itemView.context.resources.getDimension(R.dimen.five_dp_elevation))
                    points_star_imageView.setImageResource(R.drawable.ic_star_reverse)
                    timeline_status_imageView.setImageResource(R.drawable.ic_timeline_icon_order_lock)
                    timeline_status_imageView.contentDescription = itemView.context.getString(R.string.journey_steps_detail_order_locked)
                    timeline_bottom_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))
                    timeline_top_progress.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.grey_BDBDBD))

                    itemView.setOnClickListener {
                        // Passes only the hash_id, the same call used by date-locked rows.
                        listener?.onLockedHwClicked(journeyHomework.hash_id)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Used for every row when the whole step is date-locked; it has no status icon or card
     * elevation and takes no part in neighbour checks.
     */
    inner class DateLockedItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val title_textView: TextView = itemView.findViewById(R.id.title_textView)
        val hw_type_textView: TextView = itemView.findViewById(R.id.hw_type_textView)
        val hw_type_imageView: ImageView = itemView.findViewById(R.id.hw_type_imageView)
        val hw_type_layout: LinearLayout = itemView.findViewById(R.id.hw_type_layout)
        val hw_imageView: ImageView = itemView.findViewById(R.id.hw_imageView)
        val timeline_top_progress: View = itemView.findViewById(R.id.timeline_top_progress)
        val timeline_bottom_progress: View = itemView.findViewById(R.id.timeline_bottom_progress)
        val points_layout: LinearLayout = itemView.findViewById(R.id.points_layout)
        val points_textView: TextView = itemView.findViewById(R.id.points_textView)

        fun bind(homework: JourneyHomework, isFirst: Boolean, isLast: Boolean) {
            title_textView.text = homework.title

            if (homework.homework_type == HomeworkType.TRACKER_REMINDER) {
                hw_type_layout.visibility = View.GONE
            } else {
                hw_type_layout.visibility = View.VISIBLE

                homework.homework_type?.toDoTitle?.let { toDoTitle ->
                    hw_type_textView.text = hw_type_textView.context.getString(toDoTitle)
                }

                homework.homework_type?.toDoIcon?.let { toDoIcon ->
                    hw_type_imageView.setImageResource(toDoIcon)
                }
            }

            // Non-zero points are shown as a plain number; zero or null hide the layout with
            // INVISIBLE so the card keeps its shape.
            if(homework.points != null) {
                when {
                    homework.points == 0 -> points_layout.visibility = View.INVISIBLE
                    else -> {
                        points_textView.text = homework.points.toString()
                        points_layout.visibility = View.VISIBLE
                    }
                }
            } else {
                points_layout.visibility = View.INVISIBLE
            }

            when {
                homework.homework_type == HomeworkType.REFERRAL && homework.referral?.referral_type == "referral_item" -> {
                    Glide.with(itemView.context)
                        .load(homework.referral?.image_file_link?:null)
                        .into(hw_imageView)
                    // A saturation of 0 turns the referral image grey to show it as unavailable.
                    val matrix = ColorMatrix()
                    matrix.setSaturation(0f)
                    val filter = ColorMatrixColorFilter(matrix)
                    hw_imageView.colorFilter = filter
                }
                // Non-referral rows load disabled_image_link, the greyed counterpart of the image
                // used by unlocked rows.
                homework.disabled_image_link != null -> {
                    Glide.with(itemView.context).load(homework.disabled_image_link)
                        .into(hw_imageView)
                }
            }

            if(isFirst) timeline_top_progress.visibility = View.GONE else timeline_top_progress.visibility = View.VISIBLE
            if(isLast) timeline_bottom_progress.visibility = View.GONE else timeline_bottom_progress.visibility = View.VISIBLE

            // Every tap reports the item's hash_id as locked, whatever its homework type.
            itemView.setOnClickListener {
                listener?.onLockedHwClicked(homework.hash_id)
            }
        }

    }

}
