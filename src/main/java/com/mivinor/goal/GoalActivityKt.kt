/*
 * Intent extra key constants; JvmName fixes the Java class name to GoalActivityKt.
 */
@file:JvmName("GoalActivityKt")

package com.mivinor.goal

const val EXTRA_GOAL_HASH_ID: String = "com.mivinor.goal.GOAL_HASH_ID"
const val EXTRA_GOAL_HOMEWORK: String = "com.mivinor.goal.GOAL_HOMEWORK"
const val EXTRA_GOAL_FREQUENCY: String = "com.mivinor.goal.EXTRA_GOAL_FREQUENCY"
