/*
 * A serializable homework record that Gson fills through its snake_case fields and the raw strings
 * named by @SerializedName. It exposes typed views over those raw values. Homework, worksheet and
 * repeating types are kept as strings and turned into enums by the enum helpers on each read. The
 * parameters getter gathers the UTM and notification fields into a nested tracking map and adds
 * the identifiers. Journey identity comes from the legacy journey object when present, otherwise
 * from the values stored by setJourneyStepsData.
 */
package com.mivinor.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.mivinor.audio.model.AudioDetail
import com.mivinor.enums.HomeworkRepeatingType
import com.mivinor.enums.HomeworkType
import com.mivinor.enums.WorksheetType
import com.mivinor.helpers.Utils
import com.mivinor.helpers.withoutExtension
import com.mivinor.journey.Journey
import com.mivinor.models.video.VideoDetails
import java.io.Serializable
import java.util.Calendar

open class Homework: ParameterCollectorIf, Serializable {
  var completed: Boolean? = null
  var completed_task: String? = null
  var title: String? = null
  var date_completed: Double? = null
  var due_date: Double? = null
  var due_time_set: Boolean = false
  var homeworkFlow: HomeworkFlow? = null
  var required: Boolean? = null
  @SerializedName("worksheet_type") private var worksheetTypeName: String? = null
  @SerializedName("homework_type") private var homeworkTypeName: String? = null
  var audio: AudioDetail? = null
  var hash_id: String? = null
  var length_in_seconds: Int? = null
  /**
   * Empty strings are stored as null, so otherNotes never returns "" after an assignment through
   * this setter. Gson writes fields by reflection, so values it deserializes skip this setter.
   */
  var other_notes: String? = null
    set(value) { field = if (value.isNullOrEmpty()) null else value }

  var file: PdfFile? = null

  var phq_type: String? = null
  var phq_info: PhqInfo? = null
  var days_until_expiration: Int? = null
  var auth_code: String? = null
  var guided_url: String? = null
  @SerializedName("repeating_unit") private var repeatingUnitName: String? = null
  @SerializedName("points") private var pointsData: Points? = null
  var nextHomework: Homework? = null

  var sponsored_content: SponsoredContent? = null
  var utmSource: String? = null

  var journal_prompt: String? = null
  var breathing_length_in_seconds: Int? = null
  var remaining_num_homework_from_completion: Int? = null
  var activities_triggered_num_from_completion: Int? = null

  var journalContent: String? = null
  var journalTitle: String? = null
  var journalSkipIntro: Boolean = false

  var referral: Referral? = null

  // NotificationType analytics
  var notificationType: String? = null
  var isLoggedInNotificationForegrounded: Boolean? = null
  @JvmField var isLoggedOutNotification: Boolean? = null

  var journeyStepsTitle: String? = null
    private set
  var journeyStepsHashId: String? = null
    private set

  var video: String? = null
    private set
  var completedJourneyActivity: Boolean? = null

  @SerializedName("journey") var legacyJourney: Journey? = null
    private set
  var tracker_notification_setup_info: TrackerNotificationSetupInfo? = null

  /**
   * True only for OTHER homework that carries no PDF file.
   */
  val isNonPdfReadingType: Boolean
    get() = homework_type == HomeworkType.OTHER && file == null

  val otherNotes: String?
    get() = other_notes

  /**
   * Built fresh on each read. Example: utmSource "push", hash_id "abc" and no flow give
   * {hw_tracking_data={utm_source=push}, hw_hash_id=abc, start_activity_flow=true}. The tracking
   * map is added only if at least one of its three fields is set.
   */
  override val parameters: Map<String, Any> get() {
    val trackingParams = mutableMapOf<String, Any>()
    if (utmSource != null) {
      trackingParams["utm_source"] = utmSource!!
    }
    if (notificationType != null) {
      trackingParams["notification_type"] = notificationType!!
    }
    if (isLoggedInNotificationForegrounded != null) {
      trackingParams["notification_foregrounded"] = isLoggedInNotificationForegrounded!!
    }
    val params: MutableMap<String, Any> = mutableMapOf()
    if (trackingParams.isNotEmpty()) {
      params["hw_tracking_data"] = trackingParams
    }
    if (hash_id != null) {
      params["hw_hash_id"] = hash_id!!
    }
    if (auth_code != null) {
      params["auth_code"] = auth_code!!
    }
    // Exactly one of these two keys is always present: the flow id when the flow has one,
    // otherwise the flag asking to start a flow.
    if (homeworkFlow?.hash_id != null) {
      params["activity_flow_hash_id"] = homeworkFlow?.hash_id!!
    } else {
      params["start_activity_flow"] = true
    }
    if (this.homeworkTypeName != null) {
      params["homework_type"] = this.homeworkTypeName!!
    }
    tracker_notification_setup_info?.tracker_notification_type?.let {
        params["tracker_notification_type"] = it
    }
    return params
  }

  val homework_type: HomeworkType?
    get() = HomeworkType.homeworkTypeValueOfOrNull(homeworkTypeName)

  fun setHomework_type(homework_type: String?) {
    this.homeworkTypeName = homework_type
  }

  /**
   * Worksheets report the lowercased worksheet type string followed by "_homework". Other types
   * report their restName, or null when the homework type does not resolve.
   */
  val analytic_type: String?
    get() = if (this.homework_type === HomeworkType.WORKSHEET) {
      "${this.worksheet_type.toString().lowercase()}_homework"
    } else {
      this.homework_type?.restName
    }

  val worksheet_type: WorksheetType?
    get() = WorksheetType.fromString(this.worksheetTypeName)

  fun setWorksheet_type(worksheet_type: String?) {
    this.worksheetTypeName = worksheet_type
  }

  /**
   * Setting a value replaces the whole pointsData object. Any earned-from-completion or original
   * value held by the previous object is lost. Null clears all three point getters.
   */
  var points: Int?
    get() = pointsData?.points_earned
    set(points) {
      this.pointsData = if (points == null) null else Points(points)
    }

  val pointsEarnedFromHwCompletion: Int?
    get() = pointsData?.points_earned_from_hw_completion

  val originalPoints: Int?
    get() = pointsData?.original_points_value

  val repeating_unit: HomeworkRepeatingType?
    get() = HomeworkRepeatingType.fromString(this.repeatingUnitName)

  /**
   * Parses the raw video JSON string with a new Gson instance on every access, so callers should
   * keep the result rather than read it repeatedly.
   */
  val video_2: VideoDetails?
    get() = Gson().fromJson(video, VideoDetails::class.java)

  /**
   * Fallback order is title, then the PDF filename with underscores turned into spaces and passed
   * through withoutExtension(".pdf"), then the literal "Note".
   */
  fun getCustomActivityTitle(): String {
    return title
      ?: this.file?.filename?.replace("_", " ")
        ?.withoutExtension(".pdf")
      ?: "Note"
  }

  /**
   * Without an auth_code this is always true. With one, completed must be explicitly false, and a
   * null expiry counts as -1, which makes the survey unavailable. Example: days_until_expiration 0
   * with completed false gives true.
   */
  val isSurveyAvailable: Boolean
    get() {
      val hasSurvey = this.auth_code != null
      return if (hasSurvey) this.completed == false && this.days_until_expiration.let { it ?: -1 } >= 0 else true
    }

  /**
   * The legacy journey's id wins over the id stored by setJourneyStepsData.
   */
  val journeyHashId: String?
    get() = this.legacyJourney?.hashId ?: this.journeyStepsHashId

  fun setJourneyStepsData(journeyHashId: String?, journeyTitle: String?) {
    this.journeyStepsHashId = journeyHashId
    this.journeyStepsTitle = journeyTitle
  }

  /**
   * Locked only when the lock date falls after the start of tomorrow. A Double is compared as
   * epoch milliseconds, and a String is parsed as an MM/dd/yyyy day at midnight. Any other type,
   * or no legacy journey, counts as unlocked.
   */
  fun isLegacyJourneyHwLocked(): Boolean {
    val lockDate: Any? = this.legacyJourney?.locked_until_date
    val calendar = Calendar.getInstance().apply {
      this[Calendar.HOUR_OF_DAY] = 0
      this[Calendar.MINUTE] = 0
      this[Calendar.SECOND] = 0
      this[Calendar.MILLISECOND] = 0
    }
    // Recompute the fields so that HOUR rolls over from midnight into the next day
    calendar.timeInMillis
    // HOUR is the 12-hour field and the time is midnight AM, so the default lenient Calendar turns
    // hour 24 into 00:00 of the next day.
    calendar[Calendar.HOUR] = 24
    val today: Long = calendar.timeInMillis // tomorrow
    // A lock date exactly at tomorrow's midnight is not greater than today, so it counts as
    // unlocked.
    return if (lockDate is Double) {
      lockDate > today
    } else if (lockDate is String) {
      Utils.getSelectedDayAtMidnight(lockDate, "MM/dd/yyyy") > today
    } else {
      false
    }
  }
}
