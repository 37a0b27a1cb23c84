package com.mivinor.streak.survey

/**
 * Private, so this identifier is visible only within this file.
 */
private const val SCREEN_ID = "suggested_activities"
