/*
 * Lock and completion states that a journey homework item can be in.
 */
package com.mivinor.journey_steps

enum class JourneyHomeworkState{
    UNLOCKED,
    COMPLETE,
    ORDER_LOCKED,
    DATE_LOCKED
}
