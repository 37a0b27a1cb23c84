/*
 * Intent extra keys read by AchievementsActivity; EXTRA_POINTS_EXPIRE_MESSAGE doubles as the
 * argument key for RewardsFragment.
 */
@file:JvmName("AchievementsActivityKt")

package com.mivinor.achievements

import com.mivinor.R

const val EXTRA_FEATS_MESSAGE = "com.mivinor.achievements.EXTRA_FEATS_MESSAGE"
const val EXTRA_POINTS_EXPIRE_MESSAGE = "com.mivinor.achievements.POINTS_EXPIRE"
const val EXTRA_TANGO_ERROR = "com.mivinor.achievements.TANGO_ERROR"

private val HEADER_IMAGE_RESOURCE = R.drawable.ic_achievements
