package com.mivinor.streak.survey

/**
 * Screen identifier. It is private, so code outside this file cannot use it.
 */
private const val SCREEN_ID = "submit_tier"
