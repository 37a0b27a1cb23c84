/*
 * Contract for a suspending store-review prompt that returns a Boolean, for tracking a User's
 * registration timestamp, and for clearing persisted data.
 */
package com.mivinor.helpers

import androidx.fragment.app.FragmentActivity
import com.mivinor.models.User

interface StoreReviewHelper {
    suspend fun showStoreReviewDialogIfPossible(activity: FragmentActivity): Boolean

    fun updateRegistrationTimestampInMemory(user: User)
    fun storeRegistrationTimestampAndResetStage(user: User)
    fun clearPersistedData()
}
