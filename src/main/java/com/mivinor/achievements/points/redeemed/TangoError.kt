/*
 * Error kinds the activity forwards to AchievementsActivity.
 */
package com.mivinor.achievements.points.redeemed

enum class TangoError {
    GET_ERROR,
    POST_ERROR
}
