/*
 * Collects short item-value strings as plain vals on one object, each spelled exactly like its
 * property name.
 */
package com.mivinor.helpers

object AnalyticItemName {
    val code = "code"
    val URL = "URL"
    val email = "email"
    val phone = "phone"
    val sync = "sync"
    val goal = "goal"
    val not_set = "not_set"
    val abandoned = "abandoned"
    val in_progress = "in_progress"
    val standardized_self_signup = "standardized_self_signup"
}
