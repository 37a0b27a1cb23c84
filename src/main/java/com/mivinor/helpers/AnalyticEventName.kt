/*
 * Holds the event-name strings as constants on one stateless object, so callers refer to a
 * property instead of retyping the text. Each value is spelled exactly like its property name,
 * except journal_Submit_Screen and journal_Setup_Screen, whose values begin with a capital J.
 * Nothing here depends on call order.
 */
package com.mivinor.helpers

object AnalyticEventName {
    /**
     * Declared const, so the text is inlined at each use at compile time and can appear where a
     * compile-time constant is required, such as annotation arguments; the plain val entries are
     * instead read through a getter on the object.
     */
    const val signup = "signup"
    val onboarding = "onboarding"
    val notifications = "notifications"
    val health_data = "health_data"
    val listen_audio = "listen_audio"
    val browse_rewards = "browse_rewards"
    val redeem_rewards = "redeem_rewards"
    val step_goal_screen = "step_goal_screen"
    /**
     * Also const, like signup, so it may be used wherever a compile-time constant is needed.
     */
    const val reset_pw = "reset_pw"
    val watch_videos = "watch_videos"
    val activity_flow_activity = "activity_flow_activity"
    val activity_flow_comment = "activity_flow_comment"
    val activity_flow_almost_done = "activity_flow_almost_done"
    /**
     * Another const entry, one of only five in this object alongside signup, reset_pw,
     * activity_flow_start and interact_with_tracker_onboarding.
     */
    const val logged_out_homework_denied = "logged_out_homework_denied"
    const val activity_flow_start = "activity_flow_start"
    val activity_flow_continuation = "activity_flow_continuation"
    val activity_flow_submit_tier = "activity_flow_submit_tier"
    val activity_flow_suggested_activities = "activity_flow_suggested_activities"
    val activity_flow_achievements = "activity_flow_achievements"
    val video_browse_screen = "video_browse_screen"
    val audio_browse_screen = "audio_browse_screen"
    val journal_screen = "journal_screen"
    val trackers_submit_screen = "trackers_submit_screen"
    val journal_intro_screen = "journal_intro_screen"
    val registration_start_screen = "registration_start_screen"
    val validation_screen = "validation_screen"
    val invite_code_screen = "invite_code_screen"
    val ab_registered = "ab_registered"
    /**
     * The sent text starts with a capital J while the property name does not, and string
     * comparison is case-sensitive, so a lookup by the lowercase form journal_submit_screen would
     * not match this value.
     */
    val journal_Submit_Screen = "Journal_Submit_Screen"
    /**
     * Capitalised the same way as the entry above, unlike every other value in this object.
     */
    val journal_Setup_Screen = "Journal_Setup_Screen"
    val breathing_activity_screen = "breathing_activity_screen"
    val todo = "todo"
    val todo_screen = "todo_screen"
    val profile_screen = "profile_screen"
    val breathing_session_options_screen = "breathing_session_options_screen"
    val breathing_session_settings_screen= "breathing_session_settings_screen"
    val tos = "tos"
    val points_limit_modal_dismiss = "points_limit_modal_dismiss"
    val points_limit_modal_learn_more = "points_limit_modal_learn_more"
    val points_limit_cell_learn_more = "points_limit_cell_learn_more"
    val points_limit_cell_dismiss = "points_limit_cell_dismiss"

    /**
     * These name whole flows and sections; activity_flow is its own string, distinct from the
     * activity_flow_* events above, which only share its prefix.
     */
    val journey_flow = "journey_flow"
    val activity_flow = "activity_flow"
    val assessment_flow = "assessment_flow"
    val discover_gallery = "discover_gallery"
    val video_library = "video_library"

    val audio_screen = "audio_screen"
    val reading_screen = "reading_screen"
    val skill_builder_screen = "skill_builder_screen"
    val breathing_screen = "breathing_screen"
    val video_screen = "video_screen"

    val gallery_announcement = "gallery_announcement"
    val notification = "notification"

    // notification engage
    val click_skip = "click_skip"
    val view_activity = "view_activity"
    val click_cta = "click_cta"
    val click_activity = "click_activity"

    val registration_data_privacy_viewed = "registration_data_privacy_viewed"
    val registration_data_privacy_learn_more_clicked = "registration_data_privacy_learn_more_clicked"
    val click_into_crisis_resources = "click_into_crisis_resources"
    /**
     * A general link event, separate from the crisis-specific clicks on either side of it.
     */
    val click_url = "click_url"
    val click_crisis_lifeline = "click_crisis_lifeline"
    val select_content = "select_content"

    val tap_pregnancy = "tap_pregnancy"
    val tap_interest = "tap_interest"
    val tap_primary_button = "tap_primary_button"
    
    // onboarding analytics
    val tap_next_onboarding_setup = "tap_next_onboarding_setup"
    val tap_skip_onboarding_setup = "tap_skip_onboarding_setup"
    val tap_x_onboarding_setup = "tap_x_onboarding_setup"
    const val interact_with_tracker_onboarding = "interact_with_tracker_onboarding"
    val tap_next_mood_pain_tracker = "tap_next_mood_pain_tracker"
    /**
     * Page numbers are part of the text, so pages 3, 5, 6 and 7 each have their own next event,
     * and page 8 uses tap_done instead of tap_next.
     */
    val tap_next_info_page_3_onboarding = "tap_next_info_page_3_onboarding"
    val tap_next_info_page_5_onboarding = "tap_next_info_page_5_onboarding"
    val tap_next_info_page_6_onboarding = "tap_next_info_page_6_onboarding"
    val tap_next_info_page_7_onboarding = "tap_next_info_page_7_onboarding"
    val tap_done_info_page_8_onboarding = "tap_done_info_page_8_onboarding"
    val tap_back_btn_onboarding = "tap_back_btn_onboarding"
    
    // prefs analytics
    val change_mood_sleep_cadence = "change_mood_sleep_cadence"
    val change_mood_sleep_reminder_time = "change_mood_sleep_reminder_time"
    val tap_set_mood_sleep_reminder = "tap_set_mood_sleep_reminder"
    val dismiss_mood_sleep_reminder = "dismiss_mood_sleep_reminder"
    
    // org info analytics
    val view_org_info_page = "view_org_info_page"
    val tap_find_therapist = "tap_find_therapist"
    val tap_reset_password_via_text = "tap_reset_password_via_text"
    val tap_country_selector_signup = "tap_country_selector_signup"
}
