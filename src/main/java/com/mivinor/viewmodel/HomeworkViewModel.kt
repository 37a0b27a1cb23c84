/*
 * Loads the assigned activity list, publishes it, and derives a flat list of homework items that
 * are not yet completed. refreshHomework runs in viewModelScope and raises coverView while the
 * request is running. On success it fills assignedActivityData and then availableHomeworks; on any
 * other result both keep their previous values. For journey-type items, the available homeworks
 * come from each journey's own item list fetched through journeyService, not from the item's
 * homeworks directly.
 */
package com.mivinor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.exhaustive
import com.mivinor.journey.JourneyService
import com.mivinor.models.Homework
import com.mivinor.services.HomeworkV2Service
import com.mivinor.todo.AssignedActivityData
import com.mivinor.todo.AssignedActivityType
import javax.inject.Inject
import kotlinx.coroutines.launch

class HomeworkViewModel @Inject constructor(val journeyService: JourneyService): ViewModel() {
    val assignedActivityData = MutableLiveData<AssignedActivityData>()
    val availableHomeworks = MutableLiveData<List<Homework>>()
    val coverView = SingleLiveEvent<Boolean>()

    fun refreshHomework() {
        viewModelScope.launch{
            // coverView is cleared again after the when block whether or not the list request
            // succeeded.
            coverView.value = true

            when (val response = HomeworkV2Service.sharedService().getHomeworkList()){
                is com.mivinor.helpers.Result.Success -> {
                    val response1 = response.value

                    assignedActivityData.value = response1
                    // Assigned only after every journey lookup in getAvailableHomeworkList has
                    // finished, because that function suspends once for each journey.
                    availableHomeworks.value = getAvailableHomeworkList(response1)
                }
                else -> {

                }
            }
            coverView.value = false
        }
    }

    private suspend fun getAvailableHomeworkList(assignedActivityData: AssignedActivityData): List<Homework> {
        val availableHomeworks = mutableListOf<Homework>()

        assignedActivityData.items.forEach { choice ->
            when (choice.assignedActivityType) {
                // Each homework's legacyJourney hashId is looked up, and the journey's items are
                // added in place of the homework itself. A homework with no hashId adds nothing,
                // and a failed lookup is skipped.
                AssignedActivityType.JOURNEY, AssignedActivityType.RECOMMENDED_JOURNEY -> {
                    choice.homeworks?.let { homeworks ->
                        homeworks.forEach { homework ->
                            homework.legacyJourney?.hashId?.let { journeyHashId ->
                                when (val journeyDetail = journeyService.getJourney(journeyHashId)) {
                                    is com.mivinor.helpers.Result.Success -> {
                                        // A journey with null items contributes nothing.
                                        journeyDetail.value.items?.let { journeyHomeworks ->
                                            journeyHomeworks.forEach { journeyHomework ->
                                                if (journeyHomework.completed != true) {
                                                    availableHomeworks.add(journeyHomework)
                                                }
                                            }
                                        }
                                    }
                                    is Result.Error -> {

                                    }
                                }.exhaustive

                            }
                        }
                    }
                }
                else -> {
                    // Other types add their own homeworks with the same rule: for example,
                    // completed values true, null and false keep two of the three.
                    choice.homeworks?.forEach { homework ->
                        if (homework.completed != true) {
                            availableHomeworks.add(homework)
                        }
                    }
                }
            }
        }

        return availableHomeworks
    }
}
