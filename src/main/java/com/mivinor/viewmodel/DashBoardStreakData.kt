/*
 * Bundles a Streak and a Feat into one value with read-only properties.
 */
package com.mivinor.viewmodel

import com.mivinor.models.Feat
import com.mivinor.models.Streak

data class DashBoardStreakData(val streak: Streak, val feat: Feat)
