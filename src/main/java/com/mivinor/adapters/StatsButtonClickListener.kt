/*
 * Callbacks for the stats dashboard's deep-dive, per-stat, info and get-started taps.
 */
package com.mivinor.adapters

interface StatsButtonClickListener {
    fun deepDiveTapped()
    fun statTapped(statType: StatsType)
    fun averagesInfoTapped()
    fun activitiesInfoTapped()
    fun averagesGetStartedTapped()
    fun activitiesGetStartedTapped()
}
