/*
 * Activity-scoped channel between the breathing screen and its overlays. BreathingFragment
 * publishes the selected options through selectedGuidedBreathingMethod for the control and info
 * fragments. The control fragment sends saved options and the vibration flag back through the two
 * SingleLiveEvent fields. The options are held in a plain MutableLiveData, so an overlay opened
 * later still receives the current value.
 */
package com.mivinor.breathing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivinor.helpers.SingleLiveEvent

class BreathingViewModel : ViewModel() {
    private val resumeBreathingFromStart = SingleLiveEvent<GuidedBreathingOptions>()
    private val resumeBreathingVibrationsFromStart = SingleLiveEvent<Boolean>()
    private val guidedBreathingOptions = MutableLiveData<GuidedBreathingOptions>()

    fun getResumeBreathing(): SingleLiveEvent<GuidedBreathingOptions> {
        return resumeBreathingFromStart
    }

    fun getResumeBreathingVibrations(): SingleLiveEvent<Boolean> {
        return resumeBreathingVibrationsFromStart
    }

    fun getGuidedBreathingOptions(): MutableLiveData<GuidedBreathingOptions> {
        return guidedBreathingOptions
    }

    fun resumeBreathing(guidedBreathingOptions: GuidedBreathingOptions) {
        resumeBreathingFromStart.value = guidedBreathingOptions
    }

    fun resumeBreathingVibrations(vibrations: Boolean) {
        resumeBreathingVibrationsFromStart.value = vibrations
    }

    fun selectedGuidedBreathingMethod(guidedBreathingOptions: GuidedBreathingOptions) {
        this.guidedBreathingOptions.value = guidedBreathingOptions
    }
}
