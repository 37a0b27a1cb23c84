/*
 * Callbacks for a step card's edit-goals, sync and sync-error taps.
 */
package com.mivinor.adapters

import com.mivinor.viewmodel.SyncErrorType

interface StepButtonClickListener {
    fun onStepEditGoalsClicked()
    fun onStepSyncDataClicked()
    fun onStepSyncErrorClicked(syncError : SyncErrorType)
}
