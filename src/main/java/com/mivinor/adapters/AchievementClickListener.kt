/*
 * Receives taps on the achievement row's streak, feat and reward cards.
 */
package com.mivinor.adapters

interface AchievementClickListener {
    fun onStreakClicked()
    fun onFeatClicked()
    fun onRewardClicked()
}
