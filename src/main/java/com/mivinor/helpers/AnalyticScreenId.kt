/*
 * Screen identifier strings, each equal to its own property name. They are plain vals rather than
 * const, so Java callers read them through getters on the object instance, and they cannot serve
 * as compile-time constants such as annotation arguments.
 */
package com.mivinor.helpers

object AnalyticScreenId {
    val onboarding_breathing = "onboarding_breathing"
    val onboarding_tracker = "onboarding_tracker"
    val rewards = "rewards"
    val streaks = "streaks"
    val feats = "feats"
    val stats_tab = "stats_tab"
    val profile_help = "profile_help"
    val trackers = "trackers"
    val submit_tier = "submit_tier"
    val profile_baby = "profile_baby"
    val crisis_nlp = "crisis_nlp"
    val guided_breathing = "guided_breathing"
    val sdoh_modal = "sdoh_modal"
    val is_military = "is_military"
    val is_catch_all = "is_catch_all"
    val profile = "profile"
    val interest = "interest"
    val mood_sleep_reminder = "mood_sleep_reminder"
    val org_info = "org_info"
    val crisis = "crisis"
    val choose_reset_password_method = "choose_reset_password_method"
    val signup = "signup"
    val find_user = "find_user"
}
