/*
 * Pairs each expiry warning with title and message string resources; both one-day cases share a
 * title, as do both seven-day cases, and they differ only by message.
 */
package com.mivinor.journey_steps

import com.mivinor.R

enum class JourneyExpiringState(val title: Int, val msg: Int) {

    //inactivity
    ONE_DAY_LEFT_FROM_INACTIVITY(R.string.one_day_expiring_title, R.string.one_day_expiring_msg_inactivity),
    SEVEN_DAYS_LEFT_FROM_INACTIVITY(R.string.seven_day_expiring_title, R.string.seven_day_expiring_msg_inactivity),

    ONE_DAY_LEFT_FROM_END_OF_PROGRAM(R.string.one_day_expiring_title, R.string.one_day_expiring_msg_end_of_program),
    SEVEN_DAYS_LEFT_FROM_END_OF_PROGRAM(R.string.seven_day_expiring_title, R.string.seven_day_expiring_msg_end_of_program)
}
