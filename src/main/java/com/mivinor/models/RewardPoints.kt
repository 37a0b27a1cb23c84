/*
 * Holds a required points balance alongside optional expiration and yearly-limit details.
 */
package com.mivinor.models

data class RewardPoints(
    var points: Int,
    var days_until_expiration: Int?,
    var previous_points_expired: Int?,
    var limit_reached: Boolean?,
    var limit_year_reached: Boolean?,
    var points_redemption_year_limit: Int?)
