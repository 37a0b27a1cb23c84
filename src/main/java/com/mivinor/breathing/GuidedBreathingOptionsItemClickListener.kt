package com.mivinor.breathing

/**
 * Interface that lets breathing options be selected from the list.
 */
interface GuidedBreathingOptionsItemClickListener {
    /**
     * Receives the option bound to the tapped row.
     */
    fun onItemClicked(guidedBreathingOptions: GuidedBreathingOptions)
}
