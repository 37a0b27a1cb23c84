/*
 * Decides when to ask the user for a Google Play in-app review through a two-stage prompt whose
 * stage and counters live in Storage, while the registration time is held only in memory. Callers
 * set that time with updateRegistrationTimestampInMemory or
 * storeRegistrationTimestampAndResetStage, which also sets stage 1, before calling
 * showStoreReviewDialogIfPossible. That method reads the stage, checks its criteria, advances the
 * stage, and only then requests ReviewInfo and launches the review flow. Play's Task callbacks are
 * turned into suspending calls.
 */
package com.mivinor.helpers

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.mivinor.models.User
import com.mivinor.storage.Storage
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Provides functionality to show app review dialog for Google Play.
 */
class StoreReviewHelperImpl @Inject constructor(
    private val storage: Storage
) : StoreReviewHelper {

    companion object {
        private const val TAG = "StoreReviewServiceHelper"
    }

    /**
     * Registration time in epoch milliseconds, where -1 means unset and makes the stage-one check
     * fail. It is not persisted, so it must be set again in each process.
     */
    private var temporaryReviewRegistrationDate: Long = -1L

    /**
     * Removes all persisted data for In-App Review.
     */
    override fun clearPersistedData() {
        Log.d(TAG, "Review persistence data cleared")

        val allKeys = listOf<String>(
            PREF_KEY_PROMPT_STAGE,
            PREF_KEY_PROMPT_APP_VERSION,
            PREF_KEY_PROMPT_APP_VERSION_UPDATED_TIMES
        )

        // Only these three keys are removed; the in-memory registration time is left as it is.
        storage.removeAll(allKeys)
    }

    /**
     * Updates the temporary variable with the user's registration timestamp.
     */
    override fun updateRegistrationTimestampInMemory(user: User) {
        this.temporaryReviewRegistrationDate = user.dateCreatedMillis
    }

    /**
     * Updates the temporary variable with the user's registration timestamp.
     * Resets the review prompt to the first stage.
     */
    override fun storeRegistrationTimestampAndResetStage(user: User) {
        this.temporaryReviewRegistrationDate = user.dateCreatedMillis
        // Writing 1 restarts the prompt even if a later stage was already reached.
        storage.setInt(PREF_KEY_PROMPT_STAGE, 1)
    }

    /**
     * Showing In-App review when needed if possible.
     */
    override suspend fun showStoreReviewDialogIfPossible(activity: FragmentActivity): Boolean {

        // Any stage other than 1 or 2, such as 3 after both prompts, goes to the else branch and
        // returns false.
        return when (val currentStage = storage.getInt(PREF_KEY_PROMPT_STAGE)) {
            1 -> {
                if (validateStageOneReviewDialogCriteriaMet()) {
                    // The stage advances before the dialog is requested, so a failed review
                    // request still moves on and is not retried at this stage.
                    incrementStage()
                    prepareDataForSecondStage()
                    showStoreReviewDialog(activity)
                } else {
                    false
                }
            }

            2 -> {
                if (validateStateTwoReviewDialogCriteriaMet()) {
                    incrementStage()
                    showStoreReviewDialog(activity)
                } else {
                    false
                }
            }

            else -> {
                Log.w(TAG, "Review dialog stage is unhandled: $currentStage")
                false
            }
        }
    }

    private fun prepareDataForSecondStage() {
        storage.setInt(PREF_KEY_PROMPT_APP_VERSION, 14691)
        storage.setInt(PREF_KEY_PROMPT_APP_VERSION_UPDATED_TIMES, 0)
    }

    /**
     * Reads the stored stage again instead of taking it as a parameter: 1 becomes 2, and 2 becomes
     * 3.
     */
    private fun incrementStage() {
        val prevStage = storage.getInt(PREF_KEY_PROMPT_STAGE)

        val nextStage = prevStage + 1

        storage.setInt(PREF_KEY_PROMPT_STAGE, nextStage)
    }

    private fun validateStageOneReviewDialogCriteriaMet(): Boolean {
        if (temporaryReviewRegistrationDate == -1L) {
            Log.d(
                TAG,
                "It seems that the temporary review registration date has not been set yet. Try to " +
                        "set it before calling validateStageOneReviewDialogCriteriaMet()"
            )
            return false
        }

        val timePassedSinceAppWasInstalled = System.currentTimeMillis() - temporaryReviewRegistrationDate

        // Example: a user registered 15 days ago passes, and one registered 13 days ago fails.
        return timePassedSinceAppWasInstalled >= MILLIS_TWO_WEEKS
    }

    private fun validateStateTwoReviewDialogCriteriaMet(): Boolean {

        val lastStoredAppVersion = storage.getInt(PREF_KEY_PROMPT_APP_VERSION)
        if (14691 == lastStoredAppVersion) {
            // Symbolizes that the app version was not changed.
            return false
        }

        val updatesSinceFirstStage = storage.getInt(PREF_KEY_PROMPT_APP_VERSION_UPDATED_TIMES)

        // The update counter cycles through 0, 1, 2
        val nextUpdatesSinceFirstStage = if (updatesSinceFirstStage == 2) {
            0
        } else {
            updatesSinceFirstStage + 1
        }

        // Both values are written before returning, so every call that gets past the version check
        // changes state even when it returns false. Example: stored 0 writes 1 and returns false,
        // stored 1 writes 2 and returns true, and stored 2 writes 0 and returns false.
        storage.setInt(PREF_KEY_PROMPT_APP_VERSION_UPDATED_TIMES, nextUpdatesSinceFirstStage)
        storage.setInt(PREF_KEY_PROMPT_APP_VERSION, 14691)

        return updatesSinceFirstStage == 1
    }

    private suspend fun showStoreReviewDialog(activity: FragmentActivity): Boolean {
        val reviewManager = ReviewManagerFactory.create(activity)

        val reviewInfo: ReviewInfo? = awaitRequestReviewFlow(reviewManager)

        // True means the launch was attempted, because the launch failure listener also resumes
        // normally.
        return if (reviewInfo != null) {
            awaitLaunchRequestFlow(reviewManager, activity, reviewInfo)
            true
        } else {
            false
        }
    }

    private suspend fun awaitRequestReviewFlow(reviewManager: ReviewManager): ReviewInfo? {
        return suspendCancellableCoroutine { continuation ->
            reviewManager.requestReviewFlow()
                .addOnSuccessListener { reviewInfo ->
                    continuation.resume(reviewInfo, null)
                }.addOnFailureListener { exception ->
                    Log.e(TAG, "Failed to get review info", exception)
                    // A failure resumes with null instead of throwing, so the caller returns false
                    // rather than propagating the exception.
                    continuation.resume(null, null)
                }
        }
    }

    private suspend fun awaitLaunchRequestFlow(reviewManager: ReviewManager, activity: Activity, reviewInfo: ReviewInfo) {
        return suspendCancellableCoroutine { continuation ->
            reviewManager.launchReviewFlow(activity, reviewInfo)
                .addOnSuccessListener {
                    // Only completion is awaited, and no result is passed back.
                    continuation.resume(Unit, null)
                }.addOnFailureListener { exception ->
                    Log.e(TAG, "Failed to launch request flow", exception)
                    continuation.resume(Unit, null)
                }
        }
    }
}
