package com.mivinor.achievements.rewards

/**
 * Sender and receiver must use these exact key strings; renaming one breaks delivery.
 */
const val EXTRA_REWARDS_POINTS = "com.mivinor.achievements.REWARDS_POINTS"
const val EXTRA_REWARDS_AMOUNT = "com.mivinor.achievements.REWARDS_AMOUNT"

const val EXTRA_POINTS_EXPIRE_ALERT = "com.mivinor.achievements.POINTS_EXPIRE"
