/*
 * Builds the cards shown after a submission and decides what the next button does. getStreakData
 * takes the streak from the caller, or otherwise from StreakService. It then decides whether to
 * show a feat badge earned today, and fills submittedDataToShow with points, trackers, stats or
 * crisis cards, or a survey card, plus a streak card, before publishing the list.
 * currentStreakAction is set either by the badge branch or by checkForNextHomework, and
 * nextButtonClicked emits it. Badge and streak cards are each held back by their own timestamp in
 * shared preferences while Utils.dateIncludesToday says that timestamp is today.
 */
package com.mivinor.streak

import android.content.Context
import android.util.Log
import com.mivinor.helpers.Utils
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.mivinor.R
import com.mivinor.achievements.feats.BADGES
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.ButtonData
import com.mivinor.models.Feat
import com.mivinor.models.Homework
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.Streak
import com.mivinor.models.SurveyStats
import com.mivinor.services.HomeworkV2Service
import com.mivinor.services.RestService
import com.mivinor.services.StatsService
import com.mivinor.services.StreakService
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToLong

private const val TAG = "StreakViewModel"

/**
 * Returns true when no view was recorded (0, the getters' default) or when the stored millisecond
 * time is not today. For example, yesterday's timestamp gives true and one from this morning gives
 * false.
 */
fun shouldShowStreaksOrFeat(lastViewedTime: Long): Boolean {
    Log.d(TAG, "Last streak viewed in ms: $lastViewedTime")
    if (lastViewedTime == 0L) {
        Log.d(TAG, "User viewing streak")
        return true // User has not viewed the streak yet
    } else {
        return if (Utils.dateIncludesToday(lastViewedTime)) {
            Log.d(TAG, "Last streak viewed on the same day.")
            false // User viewed streak today
        } else {
            true // User did not view streak today
        }
    }
}

/**
 * Both getters read the same preferences file and return 0 for a key never written, which
 * shouldShowStreaksOrFeat treats as never viewed.
 */
fun getLastStreakViewed(context: Context): Long {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    return sharedPreferences.getLong("streak_viewed", 0L)
}

fun getLastFeatBadgeViewed(context: Context): Long {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    return sharedPreferences.getLong("feat_badge_viewed", 0L)
}

/**
 * Stores the current time so shouldShowStreaksOrFeat returns false for the rest of today; apply()
 * writes asynchronously.
 */
fun setStreakViewed(context: Context) {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    sharedPreferences.edit().putLong("streak_viewed", System.currentTimeMillis()).apply()
}

fun setFeatBadgeViewed(context: Context) {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    sharedPreferences.edit().putLong("feat_badge_viewed", System.currentTimeMillis()).apply()
}

class StreakViewModel @Inject constructor(
    private val application: Application,
    savedStateHandle: SavedStateHandle,
    private val homeworkManager: HomeworkManager
) : AndroidViewModel(application) {

    var openHomework = false
    /**
     * Seeded from saved state, then replaced by getStreakData's hw argument. checkForNextHomework
     * and the analytics both read it.
     */
    private var homework = savedStateHandle.get<Homework>("com.mivinor.HOMEWORK")
    /**
     * Cards are only ever appended here, and this same list object is what postSubmissionDataList
     * publishes.
     */
    private val submittedDataToShow = ArrayList<PostSubmissionData>()
    /**
     * Defaults to Exit, so a press of next before any action is chosen leaves the screen.
     */
    private var currentStreakAction: StreakAction = StreakAction.Exit

    val streakAction = SingleLiveEvent<StreakAction>()
    val displayPainReminderModal = SingleLiveEvent<Boolean>()
    val displayCover = SingleLiveEvent<Boolean>()

    private val currentStreakFeatData = MutableLiveData<Feat>()
    val currentStreakFeat: LiveData<Feat> get() = currentStreakFeatData

    val buttonData = SingleLiveEvent<ButtonData>()

    private val postSubmissionDataListData = MutableLiveData<List<PostSubmissionData>>()
    val postSubmissionDataList: LiveData<List<PostSubmissionData>> get() = postSubmissionDataListData

    private val loggedOutData = MutableLiveData<Boolean>()
    val loggedOut: LiveData<Boolean> get() = loggedOutData

    private val postSurveyData = MutableLiveData<Boolean>()
    val postSurvey: LiveData<Boolean> get() = postSurveyData

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Only the error path reports: a failed isLoggedIn call sets loggedOut to true, and success
     * does nothing.
     */
    private fun checkUserLoggedOut() {
        disposables.add(RestService.isLoggedIn().subscribe({}, {
            loggedOutData.value = true
        }))
    }

    /**
     * A non-null streakForNewActivityFlow skips the network request. hw replaces the saved-state
     * homework before anything reads it.
     */
    fun getStreakData(
        hw: Homework?,
        points: Int?,
        trackerTriggered: Boolean,
        isPostSurvey: Boolean,
        journalTriggered: Boolean,
        streakForNewActivityFlow: Streak?,
        displayInfo: OrganizationDisplayInfo
    ) {
        homework = hw
        checkUserLoggedOut()

        viewModelScope.launch {
            // The cover stays up while the streak, next homework and stats are fetched, and it is
            // lowered only after the list is published.
            displayCover.value = true

            val streakData = streakForNewActivityFlow ?: requestStreaksData()
            // The badge needs a streak, a feat created today, and no feat badge viewed today.
            // badgeReceived runs first, so it publishes the feat to currentStreakFeat even when
            // the daily check then fails.
            val showBadge = streakData != null && badgeReceived(streakData) &&
                    shouldShowStreaksOrFeat(getLastFeatBadgeViewed(application))

            if (showBadge) {
                // Marking the badge as viewed right away means a later submission today skips it
                // and goes straight to checkForNextHomework.
                setFeatBadgeViewed(application)
                buttonData.value = ButtonData(application, application.getString(R.string.streak_view_model_skip))
                currentStreakAction = StreakAction.DisplayBadge
            } else {
                // Without a badge, the next homework is looked up now. With a badge, the lookup
                // waits until nextButtonClicked.
                checkForNextHomework()
            }

            if (points != null) {
                // is_no_redeem is nullable: only an explicit true picks the no-redeem card, while
                // null or false gives the regular points card.
                if (displayInfo.is_no_redeem == true) {
                    submittedDataToShow.add(
                        PostSubmissionData.NoRedeemPoints(
                            application.applicationContext,
                            application.getString(R.string.streak_view_model_no_redeem_points, points)
                        )
                    )
                } else {
                    submittedDataToShow.add(
                        PostSubmissionData.Points(
                            application.applicationContext, application.getString(
                                R.string.streak_view_model_you_earned_points, points
                            ), application.getString(R.string.streak_view_model_continue_completing_activities)
                        )
                    )
                }
            }

            // Only one branch applies here: trackers take priority over journal, and when neither
            // is set only a stats card is added.
            if (!isPostSurvey) {
                if (trackerTriggered) {
                    submittedDataToShow.add(PostSubmissionData.Trackers(application.applicationContext))
                    sendFirebaseEvent(
                        AnalyticEventName.trackers_submit_screen,
                        AnalyticContentType.view_submit,
                        "trackers_submit"
                    )
                } else if (journalTriggered) {
                    submittedDataToShow.add(PostSubmissionData.Stats(application.applicationContext))
                    submittedDataToShow.add(PostSubmissionData.CrisisResources(application.applicationContext))
                } else {
                    submittedDataToShow.add(PostSubmissionData.Stats(application.applicationContext))
                }
            } else {
                // A survey card is added only when the stats request succeeds with both count and
                // points_total set. A count of 1 gives "survey"; any other count gives "surveys".
                postSurveyData.value = true
                getStatsData()?.let {
                    if (it.count != null && it.points_total != null) {
                        submittedDataToShow.add(
                            PostSubmissionData.SurveyCompleted(
                                application.applicationContext, application.getString(
                                    R.string.streak_view_model_survey_completed,
                                    it.count,
                                    if (it.count == 1) "survey" else "surveys",
                                    it.points_total
                                )
                            )
                        )
                    }
                }
            }

            // The streak card uses its own timestamp, separate from the badge's, so both can
            // appear for the same submission.
            if (streakData != null && shouldShowStreaksOrFeat(getLastStreakViewed(application))) {
                setStreakViewed(application)
                submittedDataToShow.add(
                    PostSubmissionData.Streak(
                        application.applicationContext, application.getString(
                            R.string.streak_view_model_earned_streak,
                            streakData.streak
                        )
                    )
                )
            }
            postSubmissionDataListData.value = submittedDataToShow
            displayCover.value = false
        }
    }

    /**
     * Returns the survey stats from a successful response, or null on failure or when there is no
     * survey.
     */
    private suspend fun getStatsData(): SurveyStats? {
        when (val statsResponse = StatsService.sharedService().getPatientStats()) {
            is Result.Success -> statsResponse.value.survey?.let {
                return it
            }
            else -> return null
        }
        return null
    }

    /**
     * Emits the current action first. Only for DisplayBadge does it then look up the next
     * homework, so the following press moves on to that homework or exits.
     */
    fun nextButtonClicked() {
        viewModelScope.launch {
            streakAction.value = currentStreakAction
            if (currentStreakAction == StreakAction.DisplayBadge) {
                displayCover.value = true
                if (checkForNextHomework()) {
                    displayCover.value = false
                }
            }
        }
    }

    /**
     * Uses phq_type when it is set, otherwise the homework type's restName; both are null when no
     * homework is held.
     */
    fun sendFirebaseEvent(eventName: String, contentType: String, screenId: String) {
        val phqType =
            if (homework?.phq_type == null) homework?.homework_type?.restName else homework?.phq_type
        AnalyticLogger.logEvent(eventName, contentType, screenId, phqType, homework?.hash_id)
    }

    /**
     * Any non-success result becomes null, which suppresses both the badge and the streak card.
     */
    private suspend fun requestStreaksData(): Streak? {
        return when (val response = StreakService.sharedService().getStreak(homework?.hash_id, homework?.auth_code)) {
            is Result.Success -> response.value
            else -> null
        }
    }

    /**
     * The feats list is scanned in reverse, so the last feat in the list whose rounded
     * datetime_created is 0 days from today wins. That feat gets its badge from BADGES and is
     * published before returning true. A null list, or no feat from today, gives false.
     */
    private fun badgeReceived(streaksData: Streak): Boolean {
        streaksData.feats?.reversed()?.let {
            it.forEach { feat ->
                if (Utils.getDiffInDays(feat.datetime_created.roundToLong()) == 0) {
                    feat.badge = BADGES[feat.feat]
                    currentStreakFeatData.value = feat
                    return true
                }
            }
        } ?: return false
        return false
    }

    /**
     * Chooses the button texts and the next action in order: first the held homework's
     * nextHomework, then Exit if a homework is held without one. Only when no homework is held at
     * all does it ask HomeworkV2Service. It runs on the main dispatcher because it sets LiveData
     * values directly.
     */
    private suspend fun checkForNextHomework(): Boolean {
        return withContext(Dispatchers.Main) {
            val hw = homework
            val nextHomework = hw?.nextHomework
            if (nextHomework != null) {
                buttonData.value = ButtonData(
                    application, application.getString(R.string.streak_view_model_do_next_activity),
                    application.getString(R.string.streak_view_model_maybe_later)
                )
                currentStreakAction = StreakAction.DisplayNextHomework(nextHomework)
            } else if (homework != null) {
                buttonData.value = ButtonData(
                    application,
                    application.getString(R.string.done_button_streak_view_model)
                )
                currentStreakAction = StreakAction.Exit
            } else {
                // A null response means there is no further homework; any other response becomes
                // the next action.
                when (val response = HomeworkV2Service.sharedService().getNextHomework()) {
                    null -> {
                        buttonData.value =
                            ButtonData(
                                application,
                                application.getString(R.string.done_button_streak_view_model)
                            )
                        currentStreakAction = StreakAction.Exit
                    }
                    else -> {
                        buttonData.value = ButtonData(
                            application,
                            application.getString(R.string.streak_view_model_do_next_activity),
                            application.getString(R.string.streak_view_model_maybe_later)
                        )
                        currentStreakAction =
                            StreakAction.DisplayNextHomework(response)
                    }
                }
            }
            // Always true on completion; nextButtonClicked uses it only to lower the cover.
            true
        }
    }
}
