/*
 * Removes a journey inside viewModelScope: displayCoverView is set true before the service call
 * and false after it, and exitJourney fires only when the call returns Result.Success.
 */
package com.mivinor.journey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.launch

class JourneyViewModel @Inject constructor(
        val journeyService: JourneyService
) : ViewModel() {

    val displayCoverView = SingleLiveEvent<Boolean>()
    val exitJourney = SingleLiveEvent<Boolean>()

    fun removeJourney(journeyId: String?) {
        // A null id returns before launching, so neither event is emitted.
        if (journeyId == null) return
        viewModelScope.launch {
            displayCoverView.value = true
            val journeyPatch = journeyService.removeJourney(journeyId, true)
            // This is cleared before branching, so the cover resets on either outcome.
            displayCoverView.value = false

            if (journeyPatch is Result.Success) {
                exitJourney.value = true

            } else {
                val isJourneyPatchError = journeyPatch is Result.Error
            }
        }
    }
}
