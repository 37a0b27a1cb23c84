/*
 * One how-to-earn row: a styled description and an optional point count.
 */
package com.mivinor.achievements.guide

data class HowToEarnPoints(val charSequence: CharSequence, var points: Int? = null)
