package com.mivinor.todo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.HomeworkType
import com.mivinor.getOnlyDate
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Utils
import com.mivinor.helpers.dpToPx
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setTint
import com.mivinor.journey.Journey
import com.mivinor.journey.JourneyToDoState
import com.mivinor.models.Homework
import com.mivinor.toMinutes
import com.mivinor.views.NFTextView
import java.util.Date

class ToDoItemAdapter(var toDoAssignedActivityTypes: List<ToDoAssignedActivityType> = emptyList(), var toDoClickListener: ToDoClickListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Assigned only in onAttachedToRecyclerView. The journey holders read it during bind, so binding
   * them before the adapter is attached would throw because the lateinit is still uninitialized.
   */
  private lateinit var context: Context

  /**
   * viewType is the entry's itemViewType as returned by getItemViewType. The values 0, 1, 2 and 5
   * pick dedicated layouts, and any other number inflates the journey item layout. Inflating with
   * attachToRoot false lets RecyclerView attach the view itself while still applying the parent's
   * layout params.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    when (viewType) {
      0 -> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.survey_item_to_do_item, parent, false)
        SurveyItemViewHolder(itemView)
      }
      1 -> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.non_survey_item_to_do_item, parent, false)
        NonSurveyItemViewHolder(itemView)
      }
      2 -> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.completed_to_do_item, parent, false)
        CompletedItemViewHolder(itemView)
      }
      5 -> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.journey_expired_to_do_item, parent, false)
        JourneyExpiredItemViewHolder(itemView)
      }
      else -> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.journey_item_to_do_item, parent, false)
        JourneyItemViewHolder(itemView)
      }
    }

  /**
   * Row count follows the list directly, so an empty list renders no rows.
   */
  override fun getItemCount(): Int = toDoAssignedActivityTypes.size

  /**
   * Each cast must agree with the holder that onCreateViewHolder built for that entry's
   * itemViewType; if the numbers and subtypes fall out of step, the cast throws
   * ClassCastException. Journey and JourneyWithSteps share JourneyItemViewHolder but call
   * different bind overloads, one taking a Homework and one taking a Journey.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (val toDoAssignedActivityType = toDoAssignedActivityTypes[position]) {
      is ToDoAssignedActivityType.Journey -> (holder as JourneyItemViewHolder).bind(toDoAssignedActivityType.homework, toDoClickListener)
      is ToDoAssignedActivityType.JourneyWithSteps -> (holder as JourneyItemViewHolder).bind(toDoAssignedActivityType.journey, toDoClickListener)
      is ToDoAssignedActivityType.NonSurveyHomework -> (holder as NonSurveyItemViewHolder).bind(toDoAssignedActivityType.homework, toDoClickListener)
      is ToDoAssignedActivityType.SurveyHomework -> (holder as SurveyItemViewHolder).bind(toDoAssignedActivityType.homework, toDoClickListener)
      is ToDoAssignedActivityType.CompletedHomework -> (holder as CompletedItemViewHolder).bind(toDoAssignedActivityType.homework)
      is ToDoAssignedActivityType.JourneyWithStepsExpired -> (holder as JourneyExpiredItemViewHolder).bind(toDoAssignedActivityType.journey, toDoClickListener)
    }.exhaustive
  }

  /**
   * Binds questionnaire-style homework. phq_info supplies the duration and the name, and when it
   * is null those values reach the string formats as null.
   */
  class SurveyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(homework: Homework?, toDoClickListener: ToDoClickListener) {
      val context = itemView.context
      // A null homework returns before anything is written, so the recycled row keeps whatever the
      // previous bind set.
      homework ?: return
      val phqInfo = homework.phq_info
      itemView.findViewById<NFTextView>(R.id.survey_reward_text_view).text =
        context.getString(R.string.earn_points_with_stars, homework.points)
      val tileView = itemView.findViewById<TextView>(R.id.survey_tile_text_view)
      tileView.text = context.getString(R.string.survey_with_dot, phqInfo?.getFriendlyTimeLength())
      tileView.contentDescription = context.getString(R.string.survey_takes_with_new_line, phqInfo?.getScreenReaderDuration())
      val subTitleView = itemView.findViewById<TextView>(R.id.survey_sub_title_text_view)
      subTitleView.text = phqInfo?.friendly_name
      subTitleView.contentDescription = context.getString(R.string.activity_name, phqInfo?.friendly_name)
      itemView.findViewById<TextView>(R.id.survey_expire_text_view).text = homework.getExpirationTextToDisplay(context)
      val linearLayout = itemView.findViewById<LinearLayout>(R.id.survey_todo_points_layout)
      // Null points count as zero, so the points row is hidden both when points are missing and
      // when they are 0.
      val points = homework.points ?: 0
      linearLayout.visibility = if (points == 0) View.GONE else View.VISIBLE
      // Only exactly 0 days shows the expires-today icon. Null or any other value hides it.
      when (homework.days_until_expiration) {
        0 -> itemView.findViewById<ImageView>(R.id.survey_expire_today_image_view).visibility = View.VISIBLE
        else -> itemView.findViewById<ImageView>(R.id.survey_expire_today_image_view).visibility = View.GONE
      }
      // The lambda captures this homework, so a tap on a recycled row opens the item it was most
      // recently bound to.
      itemView.setOnClickListener { toDoClickListener.openHomework(homework) }
    }
  }

  /**
   * Binds audio, guided and other non-questionnaire homework. The duration label starts from the
   * type's default resources and is then overridden by the more specific rules below, with later
   * rules winning.
   */
  class NonSurveyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(homework: Homework?, toDoClickListener: ToDoClickListener) {
      homework ?: return
      val type = homework.homework_type

      type?.toDoIcon?.let { itemView.findViewById<ImageView>(R.id.title_image_view).setImageResource(it) }

      // A missing type or a missing resource yields an empty label, not a placeholder.
      var friendlyDuration = type?.durationToDoText?.let { itemView.context.getString(it) } ?: ""
      var screenDuration = type?.screenReaderDuration?.let { itemView.context.getString(it) } ?: ""

      // A 60-second breathing exercise gets the one-minute label. The AUDIO and GUIDED checks run
      // after this one, so their length-based label replaces it whenever they apply.
      if (homework.breathing_length_in_seconds == 60) {
        friendlyDuration = itemView.context.getString(R.string.one_min)
        screenDuration = itemView.context.getString(R.string.takes_one_min)
      }

      if (type == HomeworkType.AUDIO) {
        // -1 marks a missing audio object or a missing length, and only then is the earlier label
        // kept. For example, a length of 90 is under 120 and reads as one minute, while 300 is
        // passed through toMinutes for the mins string.
        val length = homework.audio?.length ?: -1
        if (length != -1) {
          if (length < 120) {
            friendlyDuration = itemView.context.getString(R.string.one_min)
            screenDuration = itemView.context.getString(R.string.takes_one_min)
          } else {
            friendlyDuration = itemView.context.getString(R.string.mins, homework.audio?.length?.toMinutes())
            screenDuration = itemView.context.getString(R.string.takes_min, homework.audio?.length?.toMinutes())
          }
        }
      }

      if (type == HomeworkType.GUIDED) {
        // Same rule as the audio check, but reading the length of video_2.
        val length = homework.video_2?.length ?: -1
        if (length != -1) {
          if (length < 120) {
            friendlyDuration = itemView.context.getString(R.string.one_min)
            screenDuration = itemView.context.getString(R.string.takes_one_min)
          } else {
            friendlyDuration = itemView.context.getString(R.string.mins, homework.video_2?.length?.toMinutes())
            screenDuration = itemView.context.getString(R.string.takes_min, homework.video_2?.length?.toMinutes())
          }
        }
      }

      // Title and duration are joined with no separator, so any spacing or dot has to come from
      // the string resources. Without a title, only the duration is shown.
      val durationSpannable =
        if (type?.toDoTitle != null) {
          "${itemView.findViewById<TextView>(R.id.tile_text_view).context.getString(type.toDoTitle!!)}$friendlyDuration"
        } else {
          friendlyDuration
        }

      val tileView = itemView.findViewById<TextView>(R.id.tile_text_view)
      tileView.text = durationSpannable
      // The spoken description puts the title and the screen-reader duration on separate lines. It
      // uses the longer screenDuration phrasing instead of the short visible label.
      tileView.contentDescription = "${type?.toDoTitle?.let { itemView.context.getString(it) } ?: ""} \n $screenDuration"

      itemView.findViewById<TextView>(R.id.sub_title_text_view).text = homework.getHomeworkSubTitle()
      itemView.findViewById<TextView>(R.id.sub_title_text_view).contentDescription =
        itemView.context.getString(R.string.activity_name, homework.getHomeworkSubTitle())
      itemView.findViewById<NFTextView>(R.id.reward_text_view).text =
        itemView.context.getString(R.string.earn_points_with_stars, homework.points)
      itemView.findViewById<TextView>(R.id.expire_text_view).text = homework.getExpirationTextToDisplay(itemView.context)

      // Same zero-or-null points rule as the survey rows.
      val linearLayout = itemView.findViewById<LinearLayout>(R.id.non_survey_todo_points_layout)
      val points = homework.points ?: 0
      linearLayout.visibility = if (points == 0) View.GONE else View.VISIBLE

      when (homework.days_until_expiration) {
        0 -> itemView.findViewById<ImageView>(R.id.expire_today_image_view).visibility = View.VISIBLE
        else -> itemView.findViewById<ImageView>(R.id.expire_today_image_view).visibility = View.GONE
      }

      itemView.setOnClickListener { toDoClickListener.openHomework(homework) }
    }
  }

  /**
   * An inner class, so it can read the adapter's context. It handles legacy journeys carried on a
   * Homework and step-based Journey objects, with one bind overload for each.
   */
  inner class JourneyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These child views are looked up once per holder and reused across binds. Some lines below
     * still call findViewById for the same ids, and those calls return these same views.
     */
    val journey_goal_progress_bar: ProgressBar = itemView.findViewById(R.id.journey_goal_progress_bar)
    val journey_tile_text_view: TextView = itemView.findViewById(R.id.journey_tile_text_view)
    val journey_side_bar_view: View = itemView.findViewById(R.id.journey_side_bar_view)
    val journey_card_view: CardView = itemView.findViewById(R.id.journey_card_view)
    val bottom_layout: ConstraintLayout = itemView.findViewById(R.id.bottom_layout)
    val journey_status_image_view: ImageView = itemView.findViewById(R.id.journey_status_image_view)
    val journey_expire_layout: LinearLayout = itemView.findViewById(R.id.journey_expire_layout)
    val journey_sub_title_text_view: TextView = itemView.findViewById(R.id.journey_sub_title_text_view)
    val journey_points_layout: LinearLayout = itemView.findViewById(R.id.journey_points_layout)
    val journey_title_image_view: ImageView = itemView.findViewById(R.id.journey_title_image_view)
    val journey_progress_text: NFTextView = itemView.findViewById(R.id.journey_progress_text)
    val journey_points_text_view: TextView = itemView.findViewById(R.id.journey_points_text_view)
    val journey_expire_text_view: TextView = itemView.findViewById(R.id.journey_expire_text_view)
    val journey_expire_today_image_view: ImageView = itemView.findViewById(R.id.journey_expire_today_image_view)

    /**
     * Binds a legacy journey taken from homework.legacyJourney. A missing homework or journey
     * returns early and leaves the row as it was.
     */
    fun bind(homework: Homework?, toDoClickListener: ToDoClickListener) {
      homework ?: return
      val journey = homework.legacyJourney ?: return
      // The progress bar and text are made visible again because the Journey overload hides them
      // for NOT_STARTED, and the same recycled holder can be rebound here.
      journey_goal_progress_bar.visibility = View.VISIBLE
      journey_progress_text.visibility = View.VISIBLE

      val completedColor: Int = context.getColor(R.color.teal_4CB6AC)

      // Completed journeys get teal styling, a flat card and no action row. They then return
      // before any in-progress styling, listener setup or expiry logic runs.
      if (homework.completed == true) {
        itemView.isClickable = false

        journey_goal_progress_bar.progressDrawable = itemView.context.resources.getDrawable(R.drawable.progress_bar_journey_teal)
        journey_tile_text_view.setTextColor(completedColor)
        journey_side_bar_view.setBackgroundColor(completedColor)
        journey_card_view.cardElevation = 0f

        setupJourneyCompleted(homework, itemView)
        bottom_layout.visibility = View.GONE

        return
      }

      val blueTextColor: Int = context.getColor(R.color.royal_2E4799)
      val navyTextColor: Int = context.getColor(R.color.navy_091F6A)
      val lightBlueColor: Int = context.getColor(R.color.newBrandLightBlue2)

      val journeyGoalProgress = journey.getGoalProgressPercent()
      // Missing counts are treated as zero. For example, a total of 5 with 4 completed leaves 1
      // and picks the singular part, while 5 with 2 completed leaves 3 and picks parts; zero parts
      // left also takes the plural.
      val totalParts = journey.total_activities ?: 0
      val numberOfPartsLeft = totalParts - (journey.completed_activities ?: 0)
      val part = if (numberOfPartsLeft == 1) context.getString(R.string.part) else context.getString(R.string.parts)
      val activitiesLeftString = context.getString(R.string.journey_left_with_dot, numberOfPartsLeft, part)
      val activitiesLeftContentDescription = context.getString(R.string.journey_left, numberOfPartsLeft, part)

      // The lock date arrives either as epoch millis or as an MM/dd/yyyy string
      val locked_until_date = journey.locked_until_date
      // date stays null when the lock date is absent or of any other type, and that skips the lock
      // override further down.
      var date: Date? = null

      if (locked_until_date != null) {
        // toLong drops any fractional part of the millisecond value.
        if (locked_until_date is Double) {
          date = Date(locked_until_date.toLong())
        }

        if (locked_until_date is String) {
          val time: Long = Utils.getSelectedDayAtMidnight(locked_until_date, "MM/dd/yyyy")
          date = Date(time)
        }
      }

      // compareDate is the moment of binding. A lock date counts only when it is strictly after
      // it.
      val compareDate = Date()
      val pointsText = getJourneyPointsText(homework, journey, itemView.context)
      // A missing days_until_expiration becomes -1, so it takes the negative branch below and
      // shows the stay-on-top message.
      val daysUntilExpiration = homework.days_until_expiration ?: -1

      // In-progress styling is applied unconditionally because a recycled holder may still carry
      // the teal, flat styling of a completed row.
      journey_card_view.cardElevation = dpToPx(6f, context).toFloat()
      journey_status_image_view.setImageResource(R.drawable.ic_navy_right_arrow)
      setTint(journey_status_image_view, R.color.newBrandDarkBlue)

      journey_goal_progress_bar.progressDrawable = itemView.context.resources.getDrawable(R.drawable.progress_bar_journey_blue_background)
      journey_side_bar_view.setBackgroundColor(lightBlueColor)
      journey_tile_text_view.setTextColor(blueTextColor)
      journey_sub_title_text_view.setTextColor(navyTextColor)

      journey_points_layout.visibility = View.VISIBLE
      journey_expire_layout.visibility = View.VISIBLE

      homework.homework_type?.toDoIcon?.let { itemView.findViewById<ImageView>(R.id.journey_title_image_view).setImageResource(it) }
      setTint(journey_title_image_view, R.color.newBrandLightBlue2)
      journey_tile_text_view.text = activitiesLeftString
      journey_tile_text_view.contentDescription = activitiesLeftContentDescription
      journey_sub_title_text_view.text = homework.getHomeworkSubTitle()
      journey_sub_title_text_view.contentDescription = context.getString(R.string.journey_name, homework.getHomeworkSubTitle())
      journey_progress_text.text = "${journeyGoalProgress}%"
      journey_progress_text.contentDescription = "$journeyGoalProgress${context.getString(R.string.percent_complete)}"
      journey_goal_progress_bar.progress = journeyGoalProgress
      journey_points_text_view.text = pointsText

      // Points row visibility first follows the points value. The when block and the lock check
      // below can override it.
      journey_points_layout.visibility = if ((homework.points ?: 0) == 0) View.GONE else View.VISIBLE

      // Day 0 with zero points falls to the last branch, which hides the expire layout.
      when {
        (daysUntilExpiration == 0 && (homework.points ?: 0) != 0) -> {
          // Expiring today with points shows the points row, the today icon and the expiring
          // message. The expire layout keeps the VISIBLE set earlier.
          itemView.findViewById<LinearLayout>(R.id.journey_points_layout).visibility = View.VISIBLE
          itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).visibility = View.VISIBLE
          itemView.findViewById<TextView>(R.id.journey_expire_text_view).text = context.getString(R.string.some_points_expire_today)
        }
        (daysUntilExpiration < 0) -> {
          // Negative days, including a missing value mapped to -1, show the stay-on-top message
          // and hide the points row and today icon.
          itemView.findViewById<LinearLayout>(R.id.journey_expire_layout).visibility = View.VISIBLE
          itemView.findViewById<LinearLayout>(R.id.journey_points_layout).visibility = View.GONE
          itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).visibility = View.GONE
          itemView.findViewById<TextView>(R.id.journey_expire_text_view).text = context.getString(R.string.stay_on_top_of_your_journey)
        }
        else -> {
          // Any positive day count hides the expire layout entirely.
          itemView.findViewById<LinearLayout>(R.id.journey_expire_layout).visibility = View.GONE
        }
      }

      // This check runs after the expiry when block, so an active lock overrides its result: both
      // layouts show and the text gives the date the activity opens. For example, a lock date
      // tomorrow replaces an expiring-today message, while a lock date already past leaves the
      // when block's result in place.
      if (date != null && date.after(compareDate)) {
        itemView.findViewById<LinearLayout>(R.id.journey_points_layout).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.journey_expire_layout).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.journey_expire_today_image_view).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.journey_expire_text_view).text =
          context.getString(R.string.activity_available, date.getOnlyDate())
      }

      // The start/remove row shows only under flag value B, for a skippable journey that has
      // exactly zero completed activities (null does not count) and is not locked. In every other
      // case it is hidden, so a recycled row does not keep it.
      if (LaunchDarklyHelper.getValueForFlag(LDFlagType.REMOVABLE_JOURNEYS_4755) == LDFlagValue.B &&
        journey.is_skippable == true &&
        journey.completed_activities == 0 &&
        !homework.isLegacyJourneyHwLocked()
      ) {
        itemView.findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.VISIBLE
      } else {
        itemView.findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.GONE
      }

      // A row tap and the start button both open the homework. The remove button passes the legacy
      // journey, not the homework.
      itemView.setOnClickListener { toDoClickListener.openHomework(homework) }

      itemView.findViewById<Button>(R.id.start_button).setOnClickListener {
        toDoClickListener.openHomework(homework)
      }

      itemView.findViewById<Button>(R.id.remove_button).setOnClickListener {
        toDoClickListener.removeJourney(journey)
      }
    }

    /**
     * Binds a step-based journey. setJourneyToDoState is called before journeyToDoState is read by
     * the styling and state branches below.
     */
    fun bind(journey: Journey?, toDoClickListener: ToDoClickListener) {
      journey ?: return
      journey.setJourneyToDoState()

      val blueTextColor: Int = context.getColor(R.color.royal_2E4799)
      val navyTextColor: Int = context.getColor(R.color.navy_091F6A)
      val lightBlueColor: Int = context.getColor(R.color.newBrandLightBlue2)

      val journeyGoalProgress = journey.getGoalProgressPercent()

      // A null homework is passed, so the points text is built from the journey alone.
      val pointsText = getJourneyPointsText(null, journey, itemView.context)

      journey_progress_text.text = "${journeyGoalProgress}%"

      journey_goal_progress_bar.progress = journeyGoalProgress
      journey_goal_progress_bar.visibility = View.VISIBLE
      journey_progress_text.visibility = View.VISIBLE

      // This overload never shows the start/remove row.
      bottom_layout.visibility = View.GONE

      // Exactly 1 step takes the singular string. Any other count, including null, takes the
      // plural.
      journey_tile_text_view.text = when (journey.num_steps) {
        1 -> context.getString(R.string.journey_with_dot_and_step, journey.num_steps)
        else -> context.getString(R.string.journey_with_dot_and_steps, journey.num_steps)
      }

      journey_sub_title_text_view.text = journey.title.toString()

      // A tap opens the step-based journey in every state, including completed.
      itemView.setOnClickListener { toDoClickListener.openJourneyWithSteps(journey) }

      // Rows that are not complete get the raised blue styling. COMPLETE skips this block and gets
      // teal styling in its branch below, so colours left by an earlier bind are replaced in
      // either case.
      if (journey.journeyToDoState != JourneyToDoState.COMPLETE) {
        itemView.isClickable = true
        journey_card_view.cardElevation = dpToPx(6f, context).toFloat()

        journey_status_image_view.setImageResource(R.drawable.ic_navy_right_arrow)
        setTint(journey_status_image_view, R.color.newBrandDarkBlue)

        journey_goal_progress_bar.progressDrawable = itemView.context.resources.getDrawable(R.drawable.progress_bar_journey_blue_background)

        journey_side_bar_view.setBackgroundColor(lightBlueColor)
        journey_tile_text_view.setTextColor(blueTextColor)
        journey_sub_title_text_view.setTextColor(navyTextColor)

        setTint(journey_title_image_view, R.color.newBrandLightBlue2)

        journey_progress_text.text = "${journeyGoalProgress}%"
        journey_progress_text.contentDescription = "$journeyGoalProgress${context.getString(R.string.percent_complete)}"
        journey_goal_progress_bar.progress = journeyGoalProgress
        journey_points_text_view.text = pointsText
      }

      // Each state sets the points, expire and today-icon visibility itself. A null state changes
      // none of them beyond the shared setup above.
      when (journey.journeyToDoState) {
        JourneyToDoState.STANDARD -> {
          journey_expire_layout.visibility = View.GONE
          journey_points_layout.visibility = View.GONE
          journey_expire_today_image_view.visibility = View.GONE
        }
        JourneyToDoState.EXPIRED -> {
          journey_points_layout.visibility = View.GONE
          journey_expire_layout.visibility = View.VISIBLE
          journey_expire_today_image_view.visibility = View.GONE
          journey_expire_text_view.text = context.getString(R.string.stay_on_top_of_your_journey)
        }
        // Progress is forced to 100 and the text to the hundred-percent string, whatever percent
        // was computed above.
        JourneyToDoState.COMPLETE -> {
          val colorTint = context.getColor(R.color.newBrandTeal)
          journey_goal_progress_bar.progressDrawable = itemView.context.resources.getDrawable(R.drawable.progress_bar_journey_teal)

          journey_tile_text_view.setTextColor(colorTint)
          journey_side_bar_view.setBackgroundColor(colorTint)
          journey_card_view.cardElevation = 0f
          setTint(journey_title_image_view, R.color.newBrandTeal)

          journey_expire_layout.visibility = View.VISIBLE
          journey_expire_text_view.text = context.getString(R.string.completed, journey.completed_date)

          journey_status_image_view.setImageResource(R.drawable.ic_checkmark)
          setTint(journey_status_image_view, R.color.newBrandTeal)

          // The today icon doubles as a completed checkmark here, and EXPIRING assigns its own
          // image, so each branch that shows the icon sets the image itself.
          journey_expire_today_image_view.setImageResource(R.drawable.ic_completed_check_mark)
          setTint(journey_expire_today_image_view, R.color.newBrandBlue)
          journey_expire_today_image_view.visibility = View.VISIBLE

          journey_points_layout.visibility = View.GONE

          journey_progress_text.text = context.getString(R.string.hundred_percent)

          journey_goal_progress_bar.progress = 100
        }
        JourneyToDoState.EXPIRING -> {
          journey_points_layout.visibility = View.GONE
          journey_expire_layout.visibility = View.VISIBLE
          journey_expire_today_image_view.visibility = View.VISIBLE
          journey_expire_today_image_view.setImageResource(R.drawable.ic_time_expiring)
          setTint(journey_expire_today_image_view, R.color.red_C91518)
          journey_expire_text_view.text = context.getString(R.string.some_points_expire_today)
        }
        // Not-started rows hide progress and show the points row instead. The Homework overload
        // shows progress again when it rebinds this holder.
        JourneyToDoState.NOT_STARTED -> {
          journey_expire_layout.visibility = View.GONE
          journey_points_layout.visibility = View.VISIBLE
          journey_expire_today_image_view.visibility = View.GONE
          journey_goal_progress_bar.visibility = View.GONE
          journey_progress_text.visibility = View.GONE
        }
        JourneyToDoState.LOCKED -> {
          journey_points_layout.visibility = View.GONE
          journey_expire_layout.visibility = View.VISIBLE
          journey_expire_today_image_view.visibility = View.GONE
          // A Double is formatted as a date through getOnlyDate, while a String is shown exactly
          // as received, with no parsing.
          journey.locked_until_date?.let { locked_until_date ->
            if (locked_until_date is Double) {
              journey_expire_text_view.text = context.getString(R.string.next_step_available, Date(locked_until_date.toLong()).getOnlyDate())
            }

            if (locked_until_date is String) {
              journey_expire_text_view.text = context.getString(R.string.next_step_available, locked_until_date)
            }
          }
        }
        null -> Unit
      }.exhaustive
    }
  }

  /**
   * An inner class, so it can read the adapter's context. It shows the expired journey's title and
   * routes the dismiss and learn-more taps to the listener.
   */
  inner class JourneyExpiredItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val subtitle_text: TextView = itemView.findViewById(R.id.subtitle_text)
    val dismiss_button: TextView = itemView.findViewById(R.id.dismiss_button)
    val learn_more_button: View = itemView.findViewById(R.id.learn_more_button)

    fun bind(journey: Journey?, toDoClickListener: ToDoClickListener) {
      journey ?: return
      subtitle_text.text = context.getString(R.string.journey_has_expired, journey.title)
      dismiss_button.setOnClickListener {
        toDoClickListener.dismissExpiredJourney(journey)
      }

      learn_more_button.setOnClickListener {
        toDoClickListener.learnMoreExpiredJourney(journey)
      }
    }
  }

  /**
   * A read-only row for finished homework; it sets no click listener.
   */
  class CompletedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(homework: Homework?) {
      homework ?: return
      itemView.isClickable = false

      homework.homework_type?.toDoIcon?.let { itemView.findViewById<ImageView>(R.id.completed_title_image_view).setImageResource(it) }
      homework.homework_type?.toDoTitle?.let { itemView.findViewById<TextView>(R.id.completed_title_text_view).text =
        itemView.findViewById<TextView>(R.id.completed_title_text_view).context.getString(it)
      }

      // The spoken label wraps the type title in the completed string, or uses the completed
      // string alone when the type has no title.
      itemView.findViewById<TextView>(R.id.completed_title_text_view).contentDescription =
        if (homework.homework_type?.toDoTitle != null) {
          itemView.context.getString(homework.homework_type?.toDoTitle!!).let {
            itemView.context.getString(R.string.completed, it).let { completedText ->
              completedText ?: itemView.context.getString(R.string.completed)
            }
          }
        } else {
          itemView.context.getString(R.string.completed)
        }

      val context = itemView.context
      itemView.findViewById<TextView>(R.id.completed_date_text_view).text = homework.date_completed.getCompletedDate(context)

      // Questionnaires take their subtitle from phq_info and show the second star icon. Other
      // types use getHomeworkSubTitle and hide that icon, which matters when a row is recycled.
      if (homework.homework_type == HomeworkType.QUESTIONNAIRE) {
        val phqInfo = homework.phq_info
        itemView.findViewById<TextView>(R.id.completed_sub_title_text_view).text = phqInfo?.friendly_name
        itemView.findViewById<TextView>(R.id.completed_sub_title_text_view).contentDescription =
          context.getString(R.string.activity_name, phqInfo?.friendly_name)
        itemView.findViewById<ImageView>(R.id.completed_star_icon_2).visibility = View.VISIBLE
      } else {
        itemView.findViewById<TextView>(R.id.completed_sub_title_text_view).text = homework.getHomeworkSubTitle()
        itemView.findViewById<TextView>(R.id.completed_sub_title_text_view).contentDescription =
          itemView.context.getString(R.string.activity_name, homework.getHomeworkSubTitle())
        itemView.findViewById<ImageView>(R.id.completed_star_icon_2).visibility = View.GONE
      }

      // Earned points appear only when present and above zero. A value of 0 or null hides the
      // reward row.
      val points = homework.pointsEarnedFromHwCompletion
      if (points != null && points > 0) {
        itemView.findViewById<LinearLayout>(R.id.completed_reward_layout).visibility = View.VISIBLE
        itemView.findViewById<NFTextView>(R.id.completed_reward_text_view).text =
          itemView.context.getString(R.string.earned_points, points)
      } else {
        itemView.findViewById<LinearLayout>(R.id.completed_reward_layout).visibility = View.GONE
      }
    }
  }

  /**
   * Stores the RecyclerView's context for the inner journey holders, which read it when they bind.
   */
  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    context = recyclerView.context
  }

  /**
   * Delegates to the entry. The when block in onCreateViewHolder relies on these values to pick
   * the layout and holder class.
   */
  override fun getItemViewType(position: Int): Int = toDoAssignedActivityTypes[position].itemViewType
}
