/*
 * Reasons for awarding points, each carrying the string sent as reason.
 */
package com.mivinor.services

import java.io.Serializable

enum class RewardsPointsReason(val json: String) : Serializable {
    SURVEY_MONKEY("survey_monkey")
}
