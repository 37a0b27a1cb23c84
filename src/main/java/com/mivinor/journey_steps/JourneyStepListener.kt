/*
 * Callbacks a journey step view uses to pass clicks back to its host. They open new or completed
 * homework of each kind, by the homework or its hash id, open a tracker reminder, show a snackbar
 * message and report taps on locked items.
 */
package com.mivinor.journey_steps

import com.mivinor.models.Homework

interface JourneyStepListener {

    fun open(homework: Homework)

    fun openNewAudio(homework: Homework)

    fun openNewBreathing(homework: Homework)

    /**
     * completed activity click listeners
     */
    fun openCompletedSkillBuilders(hashId: String)

    fun openCompletedVideoActivity(homework: Homework)

    fun openCompletedReferral(homework: Homework)

    fun openCompletedNonPdfReading(homework: Homework)

    fun openCompletedPdfReading(fileHashId: String, homework: Homework)

    fun openCompletedJournal(hashId: String)

    // open the tracker
    fun openTrackerReminder(homework: Homework)

    fun showSnackBarMessage(msg: String, hwHashId: String?)

    fun onLockedHwClicked(hwHashId: String?)
}
