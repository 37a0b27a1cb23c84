/*
 * Loads a journey and its steps through JourneyService and exposes the pieces as LiveData for a
 * screen to observe: header, title, description, steps, started flag, cover image and expiration
 * warning. Each public action runs in viewModelScope, sets displayCoverView to true before the
 * service call and back to false afterwards. removeJourney and startJourney report success through
 * one-shot events. The journey's expiration object is mutated in place by setJourneyExpiringState,
 * and that result decides whether a warning is emitted.
 */
package com.mivinor.journey_steps

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.R
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.journey.JourneyService
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class JourneyStepsViewModel @Inject constructor(val application: Application, val journeyService: JourneyService): ViewModel() {
    val journeySteps = SingleLiveEvent<List<JourneyStep>>()
    val journeyHeader = MutableLiveData<String>()
    val journeyTitle = MutableLiveData<String>()
    val journeyDescription = MutableLiveData<String>()
    val firstAvailableJourneyHomework = SingleLiveEvent<JourneyHomework?>()
    val journeyExpiring = MutableLiveData<JourneyExpiration>()
    val displayJourneyExpiringMsg = SingleLiveEvent<Boolean?>()
    val journeyImageLink = MutableLiveData<String?>()
    val displayCoverView = SingleLiveEvent<Boolean>()
    val exitRemovedJourney = SingleLiveEvent<Boolean>()
    val journeyStarted = MutableLiveData<Boolean>()
    val journeyAssigned = SingleLiveEvent<Pair<String, Boolean>>()

    /**
     * The cover view is hidden before the result is examined, so it is cleared on both success and
     * error.
     */
    fun getJourney(journeyHashId: String?, isAssigned: Boolean) {
        viewModelScope.launch {
            displayCoverView.value = true
            val result = journeyService.getJourneySteps(journeyHashId, isAssigned)
            displayCoverView.value = false
            when (result) {
                is Result.Error -> {
                    Log.d(JourneyStepsViewModel::class.java.name, result.exception.localizedMessage)
                }
                is Result.Success -> {
                    val journeySteps = result.value
                    // The step count picks the word: one step uses the singular string and three
                    // steps use the plural.
                    journeyHeader.value = application.getString(R.string.journey_steps_view_model_journey_header, journeySteps.steps.size, if (journeySteps.steps.size == 1) application.getString(R.string.journey_steps_view_model_step) else application.getString(R.string.journey_steps_view_model_steps))
                    journeyTitle.value = journeySteps.title
                    journeyDescription.value = journeySteps.description
                    this@JourneyStepsViewModel.journeySteps.value = journeySteps.steps
                    // A missing is_started is reported as not started.
                    journeyStarted.value = journeySteps.is_started ?: false
                    val coverImageUrl = journeySteps.cover_image_url
                    // A null or empty URL leaves the previous image link untouched.
                    if (coverImageUrl.isNullOrEmpty().not()) journeyImageLink.value = coverImageUrl

                    with(journeySteps.expiration) {
                        // This runs before the null checks below because it fills
                        // journeyExpiringState, which those checks read.
                        setJourneyExpiringState(this)

                        this ?: return@launch
                        this.journeyExpiringState ?: return@launch

                        // The message flag and the expiration are published 100 ms after the rest
                        // of the screen data.
                        delay(100)

                        displayJourneyExpiringMsg.value = true
                        journeyExpiring.value = this
                    }
                }
            }
        }
    }

    /**
     * Sets a state only within seven days of expiry. With code 0 and 3 days left it gives
     * SEVEN_DAYS_LEFT_FROM_INACTIVITY; 0 or 1 day gives the one-day state. With 8 days left, or a
     * code other than 0 or 1, the state is left as it was, so getJourney emits no warning.
     */
    private fun setJourneyExpiringState(journeyExpiration: JourneyExpiration?) {
        journeyExpiration?.days_until_expiration ?: return
        journeyExpiration ?: return

        if (journeyExpiration.days_until_expiration!! > 7) return

        when (journeyExpiration.code) {
            // Expiration from inactivity
            0 -> {
                if (journeyExpiration.days_until_expiration == 0 || journeyExpiration.days_until_expiration == 1) {
                    journeyExpiration.journeyExpiringState = JourneyExpiringState.ONE_DAY_LEFT_FROM_INACTIVITY
                } else {
                    journeyExpiration.journeyExpiringState = JourneyExpiringState.SEVEN_DAYS_LEFT_FROM_INACTIVITY
                }
            }
            // Expiration from end of program
            1 -> {
                if (journeyExpiration.days_until_expiration == 0 || journeyExpiration.days_until_expiration == 1) {
                    journeyExpiration.journeyExpiringState = JourneyExpiringState.ONE_DAY_LEFT_FROM_END_OF_PROGRAM
                } else {
                    journeyExpiration.journeyExpiringState = JourneyExpiringState.SEVEN_DAYS_LEFT_FROM_END_OF_PROGRAM
                }
            }
        }
    }

    fun removeJourney(journeyId: String?) {
        // A null id returns at once, so no cover view is shown.
        journeyId ?: return
        viewModelScope.launch {
            displayCoverView.value = true

            // Errors produce no event, so the screen stays open.
            val result = journeyService.removeJourneyWithSteps(journeyId, true)
            displayCoverView.value = false

            when (result) {
                is Result.Error -> { }
                is Result.Success -> exitRemovedJourney.value = true
            }
        }
    }

    /**
     * Unlike getJourney, the cover view is hidden only after the result has been handled.
     */
    fun startJourney(journeyHashId: String?, isAssigned: Boolean) {
        viewModelScope.launch {
            displayCoverView.value = true

            when (val result = journeyService.startJourneyWithSteps(journeyHashId, isAssigned)) {
                is Result.Error -> {
                    Log.d(JourneyStepsViewModel::class.java.name, result.exception.localizedMessage)
                }
                is Result.Success -> {
                    // The service's hash_id is paired with true, which marks the journey as now
                    // assigned.
                    journeyAssigned.value = Pair(result.value.hash_id, true)
                    firstAvailableJourneyHomework.value = result.value.next_hw
                }
            }

            displayCoverView.value = false
        }
    }
}
