/*
 * Holds the state for the guided breathing screen. On creation it fetches the options list from
 * GuidedContentService in viewModelScope, setting displayCoverView to true before the call and
 * false after it. It also keeps whichever option the user selects.
 */
package com.mivinor.breathing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.services.GuidedContentService

import kotlinx.coroutines.launch

class GuidedBreathingViewModel : ViewModel() {
    val guidedBreathingOptionsList = MutableLiveData<GuidedBreathingOptionsList>()
    val selectedBreathingOption = MutableLiveData<GuidedBreathingOptions>()
    val displayCoverView = SingleLiveEvent<Boolean>()

    init {
        viewModelScope.launch {
            displayCoverView.value = true
            when (val result = GuidedContentService.getGuidedBreathingOptions()) {
                is Result.Success -> guidedBreathingOptionsList.value = result.value
                is Result.Error -> {}
            }
            displayCoverView.value = false
        }
    }

    fun selectBreathingOption(selectedBreathingOption: GuidedBreathingOptions) {
        this.selectedBreathingOption.value = selectedBreathingOption
    }
}
