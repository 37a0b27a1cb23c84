/*
 * Holds the analytics screen id that the notification-settings save event uses.
 */
@file:JvmName("TrackerReminderHomeworkFlutterActivityKt")

package com.mivinor.activities

internal const val screenId = "notification_setting"
