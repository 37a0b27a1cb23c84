package com.mivinor.journey

import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Utils
import java.io.Serializable

/**
 * Fields are snake_case so Gson maps them to JSON keys directly, and the class is Serializable so
 * it can travel as an Intent extra.
 */
data class Journey(
    val total_activities: Int?,
    val completed_activities: Int?,
    private val bundle_hash_id: String?,
    val locked_until_date: Any?,
    val title: String?,
    val total_points_earned: Int?,
    val total_points_possible: Int?,
    val num_skips: Int?,

    /** Whether or not a Journey can be skipped */
    val is_skippable: Boolean?,
    private val hash_id: String?,

    /** This is NOT the hash_id of the journey, but rather, the date when it was completed. */
    val completed_date: String?,
    /** Whether or not any Activities are available for the user to interact with */
    val are_activities_available: Boolean,
    /** Whether or not some Activities are expiring today */
    val are_points_expiring_today: Boolean,
    val num_steps: Int,
    val expired_code: Int?,
    val description: String?,
    val est_duration: String?,
    val is_assigned: Boolean,

    val is_started: Boolean,
    val cover_image_url: String?
) : Serializable {

    /**
     * Returns hash_id when the updated journey experience flag is on, bundle_hash_id otherwise.
     */
    val hashId: String?
        get() = if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE)) hash_id else bundle_hash_id

    /**
     * Not a constructor parameter, so it stays out of equals, hashCode and copy, and is null until
     * setJourneyToDoState runs.
     */
    var journeyToDoState: JourneyToDoState? = null

    /**
     * The branches are tried in order and the first match wins. So a journey not started reports
     * NOT_STARTED even with a completed_date, and zero possible points gives EXPIRED before
     * EXPIRING is checked.
     */
    fun setJourneyToDoState() {

        var state: JourneyToDoState?

        when {
            // A Journey has not been started
            !is_started -> state = JourneyToDoState.NOT_STARTED

            // A Journey is complete
            completed_date != null -> state = JourneyToDoState.COMPLETE

            // A Journey is not complete, has a lock date and no available Activities
            locked_until_date != null && !are_activities_available -> state = JourneyToDoState.LOCKED

            // A Journey is not complete and all of the points for that Journey have expired
            are_activities_available && (total_points_possible == null || total_points_possible == 0) -> state = JourneyToDoState.EXPIRED

            // A Journey is not complete and some of its points are expiring today
            are_activities_available && are_points_expiring_today -> state = JourneyToDoState.EXPIRING

            // A Journey is not complete, has NOT expired and is NOT expiring
            are_activities_available && !are_points_expiring_today && (total_points_possible ?: 0) > 0 -> state = JourneyToDoState.STANDARD

            else -> {
                // Reached for example when the journey is started, not completed, has no lock date
                // and no activities available.
                Utils.assertThisShouldNeverBeCalled("Something is wrong with Journey state logic")
                state = null
            }
        }

        journeyToDoState = state
    }
}
