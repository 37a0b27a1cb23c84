/*
 * Builds the ordered list of home-screen tiles and the one-off UI signals for the home screen.
 * setupDashBoardData uses a DispatchGroup to wait for four requests: the user, the patient info,
 * the organization display info and, unless the user has dismissed goals, the sleep goal. It then
 * picks a featured homework and fills a TreeMap keyed by tile ID, so the published list comes out
 * in key order. The private filters sort homeworks into past-due, due-today and due-soon windows
 * measured from local midnight, and getNextDueHomework searches those windows in that order.
 */
package com.mivinor.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivinor.enums.COMIC_ID
import com.mivinor.enums.CREATE_GOAL_ID
import com.mivinor.enums.HomeTileType
import com.mivinor.enums.QUOTE_ID
import com.mivinor.enums.THERAPIST_ID
import com.mivinor.enums.TODO_ID
import com.mivinor.enums.TRACK_GOAL_ID
import com.mivinor.enums.WHATS_NEW_ID
import com.mivinor.enums.HomeworkRepeatingType
import com.mivinor.enums.HomeworkType
import com.mivinor.enums.WhatsNewTileType
import com.mivinor.goal.GoalClosedState
import com.mivinor.goal.GoalEndedBy
import com.mivinor.goal.GoalResponse
import com.mivinor.goal.GoalService
import com.mivinor.helpers.DispatchGroup
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.StoreReviewHelper
import com.mivinor.helpers.Tier
import com.mivinor.helpers.Utils
import com.mivinor.helpers.WhatsNewController
import com.mivinor.models.Homework
import com.mivinor.models.MarketingMessaging
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import com.mivinor.services.MessagingService
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.storage.Storage
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TreeMap
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Tile state lives in homeTileTypeLive. setupDashBoardData replaces it on every build, while
 * whatsNewCloseClicked republishes an edited copy of it.
 */
class HomeViewModel @Inject constructor(
        application: Application,
        val goalService: GoalService,
        val storage: Storage,
        val storeReviewHelper: StoreReviewHelper
) : AndroidViewModel(application) {
    /**
     * user, patientInfo and displayInfo are set by the fetch callbacks in setupDashBoardData and
     * are read only inside its notify block. When a fetch fails, the field keeps its previous
     * value, which is null on the first build.
     */
    private var user: User? = null
    private var patientInfo: PatientInfo? = null
    private var displayInfo: OrganizationDisplayInfo? = null
    /**
     * Shared by setupDashBoardData, which builds the What's New entries with it, and by both
     * What's New click handlers.
     */
    private val whatsNewController = WhatsNewController(application)
    /**
     * The next-due questionnaire from the last dashboard build. It drives the featured Phq9 tile
     * and is also passed to the What's New controller.
     */
    private var surveyHomework: Homework? = null
    /**
     * Set true when a dashboard build starts and false once its tiles are published.
     */
    private val displayCoverEvent = SingleLiveEvent<Boolean>()
    val displayCover: LiveData<Boolean>
        get() = displayCoverEvent
    private val homeTileTypeLive = MutableLiveData<List<HomeTileType>>()
    val homeTileTypeMap: LiveData<List<HomeTileType>>
        get() = homeTileTypeLive
    /**
     * Set true after a goal is removed or the goal tile is closed, and false when removal fails.
     */
    val refreshGoalData = SingleLiveEvent<Boolean>()
    /**
     * Posted only by checkForMessagingToDisplay.
     */
    val displayMarketingMessage = SingleLiveEvent<MarketingMessaging>()

    /**
     * Runs once per view model instance, so the store-review registration timestamp is refreshed
     * each time this model is created.
     */
    init {
        updateStoreReviewUserTimestamp()
    }

    /**
     * A null homeworkList yields only the comic and quote tiles. Every request below pairs one
     * enter with one leave on both its success and error paths, so the notify block runs after all
     * of them settle, whether they succeed or fail.
     */
    fun setupDashBoardData(homeworkList: List<Homework>?) {
        displayCoverEvent.value = true

        var createNewGoalResponse: GoalResponse? = null
        val taskGroup = DispatchGroup()
        taskGroup.enter()

        PatientService.sharedService().getUser(false, true)
            .subscribe(fun(user: User) {
                // The user request's slot is released and a new one is taken for the patient-info
                // request, which needs the user's person_hash_id.
                taskGroup.leave()
                this.user = user
                taskGroup.enter()
                PatientService.sharedService().getPatientInfo(true, user.person_hash_id)
                        .subscribe(fun(patient: PatientInfo) {
                            this.patientInfo = patient
                            taskGroup.leave()
                        }, fun(_: Throwable?) {
                            taskGroup.leave()
                        })
            }, fun(_: Throwable?){
                // If the user cannot be loaded, patient info is never requested. On a first build
                // that leaves both null and produces the comic-and-quote fallback.
                taskGroup.leave()
            })

        taskGroup.enter()
        OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null)
            .subscribe(fun(displayInfo: OrganizationDisplayInfo) {
                this.displayInfo = displayInfo
                taskGroup.leave()
            }, fun(_: Throwable?) {
                taskGroup.leave()
            })

        // Once goalCloseClicked sets this flag, the goal is never fetched, createNewGoalResponse
        // stays null and no goal tile is added.
        if (!storage.getBoolean("PREF_GOAL_DONT_DISPLAY")) {
            // viewModelScope starts on Dispatchers.Main.immediate, so when this is called from the
            // main thread, the enter below runs before notify is reached. The response goes into
            // the captured local that notify reads later.
            viewModelScope.launch {
                taskGroup.enter()
                when (val response = goalService.getGoal()) {
                    is Result.Success -> {
                        createNewGoalResponse = response.value
                    }
                    is Result.Error -> {
                    }
                }
                taskGroup.leave()
            }
        }

        taskGroup.notify {
            // TreeMap orders entries by key, so tile order follows the numeric values of the *_ID
            // constants, not the order of insertion. Assigning the same key twice keeps a single
            // tile.
            val tileTypeMap = TreeMap<Int, HomeTileType>()
            if (user == null || patientInfo == null || homeworkList == null) {
                tileTypeMap[COMIC_ID] = HomeTileType.Comic
                tileTypeMap[QUOTE_ID] = HomeTileType.Quote
                homeTileTypeLive.value = tileTypeMap.values.toList()
            } else {
                // Priority for the featured homework: the next-due questionnaire, else past-due
                // plus due-today homeworks, else due-soon homeworks, else none. Example: with no
                // questionnaire in any window and one other homework due at 3 p.m. today, the
                // combined list holds just that one, and NonPhq9 receives it as both the list and
                // the next item, with true.
                surveyHomework = getNextDueHomework(homeworkList, HomeworkType.QUESTIONNAIRE)
                val featuredHomework: FeaturedHomework? = if (surveyHomework != null) {
                    FeaturedHomework.Phq9(surveyHomework!!)
                } else {
                    val pastDueAndTodayHomework =
                            ArrayList(getPastDueHomeworks(homeworkList, false))
                    pastDueAndTodayHomework.addAll(getDueTodayHomeworks(homeworkList, false))
                    if (pastDueAndTodayHomework.isNotEmpty()) {
                        FeaturedHomework.NonPhq9(
                                pastDueAndTodayHomework,
                                getNextDueHomework(pastDueAndTodayHomework, null),
                                true
                        )
                    } else {
                        val dueSoonHomeworks = getDueSoonHomeworks(homeworkList, false)
                        if (dueSoonHomeworks.isNotEmpty()) {
                            FeaturedHomework.NonPhq9(
                                    dueSoonHomeworks,
                                    getNextDueHomework(dueSoonHomeworks, null),
                                    false
                            )
                        } else {
                            null
                        }
                    }
                }

                // The therapist tile needs all four conditions: flag variant B, an org tier of
                // EMPOWER or BHI, hide_care_team explicitly false (null hides the tile), and a
                // null therapistStatus.
                if (
                    LaunchDarklyHelper.getValueForFlag(LDFlagType.THERAPIST_WIDGET_4691) == LDFlagValue.B &&
                    (displayInfo?.getOrgTier() == Tier.EMPOWER || displayInfo?.getOrgTier() == Tier.BHI) &&
                    user?.hide_care_team == false &&
                    patientInfo?.therapistStatus == null
                ) {
                    tileTypeMap[THERAPIST_ID] = HomeTileType.Therapist
                }

                if (featuredHomework != null) {
                    tileTypeMap[TODO_ID] = HomeTileType.Todo(featuredHomework)
                }
                // The controller returns the What's New entries to show. An empty result adds no
                // tile.
                val whatsNewTypes =
                    whatsNewController.setupWhatsNewList(surveyHomework, patientInfo, displayInfo, user)
                if (whatsNewTypes.isNotEmpty()) {
                    // patientInfo was checked non-null at the top of this branch. The !! is needed
                    // because a mutable property cannot be smart-cast.
                    tileTypeMap[WHATS_NEW_ID] = HomeTileType.WhatsNew(whatsNewTypes, patientInfo!!)
                }
                tileTypeMap[COMIC_ID] = HomeTileType.Comic
                tileTypeMap[QUOTE_ID] = HomeTileType.Quote

                // A goal tile appears only when the response marks sleep as eligible. Plain let
                // (not ?.let) also runs for a null sleep_goal. No goal and the goal screen already
                // viewed gives CreateGoals(false, true). No goal otherwise gives the default
                // CreateGoals. A goal ended by the patient gives CreateGoals(true). Any other goal
                // gives a TrackGoals tile under its own key.
                if (createNewGoalResponse?.eligibility?.sleep == true) {
                    createNewGoalResponse?.sleep_goal.let {
                        if (it == null && storage.getBoolean("PREF_GOAL_VIEWED_ONCE")) {
                            tileTypeMap[CREATE_GOAL_ID] = HomeTileType.CreateGoals(false, true)
                        } else if (it == null) {
                            tileTypeMap[CREATE_GOAL_ID] = HomeTileType.CreateGoals()
                        } else if (it.goalEndedBy == GoalEndedBy.PATIENT) {
                            tileTypeMap[CREATE_GOAL_ID] = HomeTileType.CreateGoals(true)
                        } else {
                            tileTypeMap[TRACK_GOAL_ID] = HomeTileType.TrackGoals(it)
                        }
                    }
                }

                homeTileTypeLive.value = tileTypeMap.values.toList()
            }
            // Cleared on both the fallback and the full path.
            displayCoverEvent.value = false
        }
    }

    /**
     * Posts the message only when both hash_id and content_type are present. Errors produce no
     * event.
     */
    fun checkForMessagingToDisplay() {
        viewModelScope.launch {
            when (val response = MessagingService.getMarketingMessaging()) {
                is Result.Success -> {
                    val messaging = response.value
                    if (messaging.hash_id != null && messaging.content_type != null) {
                        displayMarketingMessage.value = messaging
                    }
                }
                is Result.Error -> {
                }
            }
        }
    }

    /**
     * Loads the user through a suspending await and passes it to the store-review helper. A failed
     * fetch is logged and returns early, so the update is skipped. A failed update is only logged.
     */
    private fun updateStoreReviewUserTimestamp() {
        viewModelScope.launch {
            val user = try {
                Utils.await(PatientService.sharedService().getUser(false, true))
            } catch (e: Exception) {
                Log.d("HomeViewModel",
                        "Tried to update reg. timestamp in store review helper, but could not get user!")
                return@launch
            }
            try {
                storeReviewHelper.updateRegistrationTimestampInMemory(user)
                Log.d("HomeViewModel", "Updated user reg timestamp for store review")
            } catch (e: Exception) {
                Log.d("HomeViewModel",
                        "Tried to update reg. timestamp in store review helper, but could not get user!")
            }
        }
    }

    fun whatsNewActionClicked(whatsNewTileType: WhatsNewTileType, screenId: String) {
        whatsNewController.whatsNewActionClicked(whatsNewTileType, screenId)
    }

    /**
     * The controller returns the What's New entries left after closing this type. The current
     * tiles are copied; the What's New tile is then dropped if nothing remains, or its list is
     * replaced on that same tile object. Publishing the copy gives observers a new value. Nothing
     * happens if no tiles were published yet.
     */
    fun whatsNewCloseClicked(type: WhatsNewTileType, screenId: String) {
        val newWhatsNewTileTypeList = whatsNewController.whatsNewCloseClicked(type, screenId)
        val liveVal: MutableList<HomeTileType>? = homeTileTypeLive.value?.toMutableList()
        if (liveVal != null) {
            val iter = liveVal.iterator()
            while (iter.hasNext()) {
                val homeTileType = iter.next()
                if (homeTileType is HomeTileType.WhatsNew) {
                    if (newWhatsNewTileTypeList.isEmpty()) {
                        iter.remove()
                    } else {
                        homeTileType.whatsNewTileTypeList = newWhatsNewTileTypeList
                    }
                }
            }
            homeTileTypeLive.value = liveVal
        }
    }

    /**
     * Keeps non-daily, not-completed homeworks due from tomorrow's midnight onward: questionnaires
     * up to nextWeekDate, others up to fourDaysFromNowDate. Null input gives an empty list. The
     * caller's list is sorted in place with questionnaires first. Collections.sort is stable, so
     * the remaining order is kept, with incomplete items placed before completed ones.
     */
    private fun getDueSoonHomeworks(
            homeworks: List<Homework>?,
            includeCompleted: Boolean
    ): List<Homework> {
        val dueSoonList = ArrayList<Homework>()
        if (homeworks == null) {
            return dueSoonList
        }
        Collections.sort(homeworks) { s1, s2 ->
            (s2.homework_type == HomeworkType.QUESTIONNAIRE).compareTo(s1.homework_type == HomeworkType.QUESTIONNAIRE)
        }
        val c = Calendar.getInstance()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        val todayDate = c.timeInMillis
        // Calendar.HOUR is the 12-hour field. Reading timeInMillis normalizes the fields, so each
        // set applies to the previous result. From today's midnight T: 24 gives T+1 day, then 168
        // gives T+8 days, then -96 gives T+4 days.
        c[Calendar.HOUR] = 24
        val tomorrowDate = c.timeInMillis
        c[Calendar.HOUR] = 168
        val nextWeekDate = c.timeInMillis
        c[Calendar.HOUR] = -96
        val fourDaysFromNowDate = c.timeInMillis
        for (h in homeworks) {
            if (h.repeating_unit == HomeworkRepeatingType.DAILY) {
                continue
            }
            // if we should not include completed and the homework type is completed, continue
            if (!includeCompleted && h.completed != null && h.completed == true) {
                continue
            }
            // Anything due before tomorrow's midnight belongs to the today or past-due windows
            // instead.
            if (h.due_date!! < tomorrowDate) {
                continue
            }
            // Example with T as today's midnight: a questionnaire due at T+6 days passes and one
            // at T+8 is skipped. Another type due at T+3 is kept and one at T+4 or later is
            // skipped.
            if (h.homework_type != HomeworkType.QUESTIONNAIRE || h.due_date!! >= nextWeekDate) {
                if (h.homework_type == HomeworkType.QUESTIONNAIRE) {
                    continue
                }
                if (h.due_date!! >= fourDaysFromNowDate) {
                    continue
                }
            }
            // a homework with a completion date only counts if it was completed today
            if (h.date_completed != null) {
                val c2 = Calendar.getInstance()
                c2.time = Date(h.date_completed!!.toLong())
                c2[Calendar.HOUR_OF_DAY] = 0
                c2[Calendar.MINUTE] = 0
                c2[Calendar.SECOND] = 0
                c2[Calendar.MILLISECOND] = 0
                if (c2.timeInMillis == todayDate) {
                    dueSoonList.add(h)
                }
            } else {
                dueSoonList.add(h)
            }
        }
        if (dueSoonList.size > 0) {
            // Orders incomplete before completed. A missing completed flag counts as incomplete.
            Collections.sort(dueSoonList) { s1, s2 -> (s1.completed == true).compareTo(s2.completed == true) }
        }
        return dueSoonList
    }

    /**
     * Keeps homeworks due strictly after today's midnight and before tomorrow's, including daily
     * repeating ones. Null input gives an empty list. Sorting matches the other filters and also
     * reorders the caller's list.
     */
    private fun getDueTodayHomeworks(
            homeworks: List<Homework>?,
            includeCompleted: Boolean
    ): List<Homework> {
        val dueTodayList = ArrayList<Homework>()
        if (homeworks == null) {
            return dueTodayList
        }
        Collections.sort(homeworks) { s1, s2 ->
            (s2.homework_type == HomeworkType.QUESTIONNAIRE).compareTo(s1.homework_type == HomeworkType.QUESTIONNAIRE)
        }
        val c = Calendar.getInstance()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        val todayDate = c.timeInMillis
        c[Calendar.HOUR] = 24
        val tomorrowDate = c.timeInMillis
        for (h in homeworks) {
            if (!includeCompleted && h.completed != null && h.completed == true) {
                continue
            }
            // Example with T as midnight: a homework due at T+9 hours is kept. One due exactly at
            // T or at T+24 hours is skipped.
            if (h.due_date!! <= todayDate || h.due_date!! >= tomorrowDate) {
                continue
            }
            dueTodayList.add(h)
        }
        if (dueTodayList.size > 0) {
            Collections.sort(dueTodayList) { s1, s2 -> (s1.completed == true).compareTo(s2.completed == true) }
        }
        return dueTodayList
    }

    /**
     * Keeps non-daily, not-completed homeworks due before today's midnight: questionnaires back to
     * lastWeekDate, others back to pastDueDate. Null input gives an empty list, and the caller's
     * list is sorted in place.
     */
    private fun getPastDueHomeworks(
            homeworks: List<Homework>?,
            includeCompleted: Boolean
    ): List<Homework> {
        val pastDueList = ArrayList<Homework>()
        if (homeworks == null) {
            return pastDueList
        }
        Collections.sort(
                homeworks
        ) { s1, s2 ->
            (s2.homework_type == HomeworkType.QUESTIONNAIRE).compareTo(s1.homework_type == HomeworkType.QUESTIONNAIRE)
        }
        val c = Calendar.getInstance()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        val todayDate = c.timeInMillis
        // The same normalization applies here. -168 from T gives T-7 days, and 96 from there gives
        // T-3 days.
        c[Calendar.HOUR] = -168
        val lastWeekDate = c.timeInMillis
        c[Calendar.HOUR] = 96
        val pastDueDate = c.timeInMillis
        for (h in homeworks) {
            if (h.repeating_unit == HomeworkRepeatingType.DAILY) {
                continue
            }
            // if we should not include completed and the homework type is completed, continue
            if (!includeCompleted && h.completed != null && h.completed == true) {
                continue
            }
            // Example: a questionnaire due at T-5 days is kept and one at T-8 is skipped. Another
            // type due at T-2 is kept and one at T-4 is skipped.
            if (h.homework_type != HomeworkType.QUESTIONNAIRE || h.due_date!! < lastWeekDate) {
                if (h.homework_type == HomeworkType.QUESTIONNAIRE) {
                    continue
                }
                if (h.due_date!! < pastDueDate) {
                    continue
                }
            }
            // now getting homeworks that are past due
            if (h.due_date!! >= todayDate) {
                continue
            }
            // a homework with a completion date only counts if it was completed today
            if (h.date_completed != null) {
                val c2 = Calendar.getInstance()
                c2.time = Date(h.date_completed!!.toLong())
                c2[Calendar.HOUR_OF_DAY] = 0
                c2[Calendar.MINUTE] = 0
                c2[Calendar.SECOND] = 0
                c2[Calendar.MILLISECOND] = 0
                if (c2.timeInMillis == todayDate) {
                    pastDueList.add(h)
                }
            } else {
                pastDueList.add(h)
            }
        }
        if (pastDueList.size > 0) {
            Collections.sort(pastDueList) { s1, s2 -> (s1.completed == true).compareTo(s2.completed == true) }
        }
        return pastDueList
    }

    /**
     * Searches past-due, then due-today, then due-soon. With a null type, the first element of the
     * first non-empty window wins; because of the sort, that is a questionnaire whenever the
     * window holds one. With a given type, the first match in window order wins, and a window with
     * no match falls through to the next. Returns null if no window yields a homework.
     */
    private fun getNextDueHomework(
            homeworks: List<Homework>,
            homeworkType: HomeworkType?
    ): Homework? {
        val pastDueHomeworks = getPastDueHomeworks(homeworks, false)
        if (pastDueHomeworks.isNotEmpty()) {
            if (homeworkType == null) {
                return pastDueHomeworks[0]
            } else {
                for (h in pastDueHomeworks) {
                    if (h.homework_type == homeworkType) {
                        return h
                    }
                }
            }
        }
        val dueTodayHomeworks = getDueTodayHomeworks(homeworks, false)
        if (dueTodayHomeworks.isNotEmpty()) {
            if (homeworkType == null) {
                return dueTodayHomeworks[0]
            } else {
                for (h in dueTodayHomeworks) {
                    if (h.homework_type == homeworkType) {
                        return h
                    }
                }
            }
        }

        val dueSoonHomeworks = getDueSoonHomeworks(homeworks, false)
        if (dueSoonHomeworks.isNotEmpty()) {
            if (homeworkType == null) {
                return dueSoonHomeworks[0]
            } else {
                for (h in dueSoonHomeworks) {
                    if (h.homework_type == homeworkType) {
                        return h
                    }
                }
            }
        }

        return null
    }

    /**
     * Reports the outcome through refreshGoalData: true on success, false on error.
     */
    fun removeGoal(goalHashId: String) {
        viewModelScope.launch {
            when (goalService.removeGoal(goalHashId)) {
                is Result.Success -> {
                    refreshGoalData.value = true

                }
                is Result.Error -> {
                    refreshGoalData.value = false
                }
            }
        }
    }

    /**
     * Persists the flag that setupDashBoardData checks, so later builds skip the goal fetch and
     * show no goal tile. It then signals a refresh.
     */
    fun goalCloseClicked(goalClosedState: GoalClosedState) {
        storage.setBoolean("PREF_GOAL_DONT_DISPLAY", true)
        refreshGoalData.value = true
    }
}
