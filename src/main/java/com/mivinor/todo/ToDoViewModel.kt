package com.mivinor.todo

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.R
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.exhaustive
import com.mivinor.journey.Journey
import com.mivinor.journey.JourneyService
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.services.RewardPointsService
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import javax.inject.Inject
import kotlinx.coroutines.launch

class ToDoViewModel @Inject constructor(
    private val application: Application,
    val journeyService: JourneyService
) : ViewModel() {

    val toDoList = SingleLiveEvent<List<ToDoType>>()
    val noHomeworksToDo = SingleLiveEvent<Boolean>()
    val nothingAssigned = SingleLiveEvent<Boolean>()
    val pointsLimitReached = SingleLiveEvent<Boolean>()
    val availableHwCountForBadge = MutableLiveData<Int>()
    val refreshHomework = SingleLiveEvent<Boolean>()

    private val _patientAddress = MutableLiveData<PatientAddressFetchState>()
    val patientAddress = _patientAddress as LiveData<PatientAddressFetchState>

    /**
     * The badge count is set before the loop; hasHomeworks and hasHwNotToDate are then folded
     * across all items. For example, two items that both have homeworks and are both complete
     * publish the list and set noHomeworksToDo to true.
     */
    fun setup(assignedActivityData: AssignedActivityData, displayInfo: OrganizationDisplayInfo) {
        var hasHomeworks = false
        var hasHwNotToDate = false
        availableHwCountForBadge.value = assignedActivityData.getTotalIncompleteHwCount()
        val items = assignedActivityData.items
        val todoList = mutableListOf<ToDoType>()
        // Runs asynchronously and does not block the loop below, so pointsLimitReached may update
        // after the list is published.
        loadRewardsPointsStatus()

        items.forEach { item ->
            when (item.assignedActivityType) {
                AssignedActivityType.SURVEYS -> {
                    // Computed separately for each survey item, although it depends only on
                    // displayInfo.
                    val completionContext =
                        application.getString(
                            R.string.to_do_view_model_completion_context,
                            OrganizationDisplayInfoService.sharedService()
                                .getOrgDisplayText("your", displayInfo)
                        )

                    todoList.add(
                        ToDoType.Survey(application, assignedActivityItem = item).apply {
                            this.completionContext = completionContext
                        }
                    )
                }
                AssignedActivityType.REMINDERS -> {
                    todoList.add(ToDoType.Reminder(application, assignedActivityItem = item))
                }
                AssignedActivityType.JOURNEY -> {
                    todoList.add(ToDoType.Journey(application, assignedActivityItem = item))
                }
                AssignedActivityType.RECOMMENDED_JOURNEY -> {
                    todoList.add(ToDoType.RecommendedJourney(
                        application,
                        assignedActivityItem = item
                    ))
                }
                AssignedActivityType.OTHER -> {
                    todoList.add(ToDoType.Other(application, assignedActivityItem = item))
                }
                // UNKNOWN items add no entry to the list but are still counted by the checks
                // below.
                AssignedActivityType.UNKNOWN -> {
                }
            }.exhaustive

            // A null homeworks or journeys list counts as empty.
            val homeworksExist =
                (item.homeworks?.isNotEmpty() ?: false) || (item.journeys?.isNotEmpty() ?: false)

            if (homeworksExist) {
                hasHomeworks = true
            }
            val isAllComplete = item.is_all_complete
            if (!isAllComplete) {
                hasHwNotToDate = true
            }
        }

        if (!hasHomeworks) {
            nothingAssigned.value = true
        } else {
            toDoList.value = todoList
            noHomeworksToDo.value = !hasHwNotToDate
        }
    }

    private fun loadRewardsPointsStatus() {
        viewModelScope.launch {
            val result = RewardPointsService
                .sharedService()
                .getRewardPoints(reset = true)

            if (result is Result.Success) {
                // A null limit_reached counts as false, and a failed fetch leaves the field
                // unchanged.
                pointsLimitReached.value = result.value.limit_reached ?: false
            }
        }
    }

    /**
     * A journey with no hashId is skipped without any signal; only success sets refreshHomework,
     * and errors are ignored.
     */
    fun removeLegacyJourney(journey: Journey) {
        viewModelScope.launch {
            journey.hashId?.let {
                val result = journeyService.removeJourney(it, true)
                when (result) {
                    is Result.Success -> refreshHomework.value = true
                    is Result.Error -> {}
                }
            }
        }
    }


    /**
     * A null id returns before any coroutine is launched; on success refreshHomework is set so
     * observers can reload.
     */
    fun removeJourneyWithSteps(journeyId: String?) {
        journeyId ?: return
        viewModelScope.launch {
            val result = journeyService.removeJourneyWithSteps(journeyId, true)
            when (result) {
                is Result.Success -> refreshHomework.value = true
                is Result.Error -> { }
            }
        }
    }

    fun loadPatientAddress() {
        viewModelScope.launch {
            when (val result = PatientService.sharedService().getPatientAddress()) {
                is Result.Success -> {
                    // Each result maps to exactly one state, and Failed carries no error detail.
                    _patientAddress.postValue(
                        PatientAddressFetchState.Success(result.value)
                    )
                }
                is Result.Error -> {
                    _patientAddress.postValue(PatientAddressFetchState.Failed)
                }
            }
        }
    }

    fun onDismissAddressBox() {
        viewModelScope.launch {
            // Persists the dismissal in the secured preference store; commit writes the value
            // before the coroutine finishes.
            SecuredPreferenceStore.getSharedInstance().edit()
                .putBoolean("com.mivinor.dismissed_todo_address", true)
                .commit()
        }
    }

}
