/*
 * Lists screen routes as enum constants, each holding one path string that starts with a slash. No
 * two constants share a path, so a path maps back to exactly one constant.
 */
package com.mivinor.enums

/**
 * route is the only field, and constant names and paths often differ: FLUTTER_ENV_SELECTOR holds
 * /env_selector, so read route rather than deriving a path from the name.
 */
enum class NFFlutterRoutes(val route: String) {
    /**
     * The bare slash is the root path; every other route adds a single segment after it.
     */
    DEFAULT_ROUTE(route = "/"),
    TRACKER_ROUTE(route = "/tracker_container"),
    WIZARD_ROUTE(route = "/subjective_wizard"),
    TRACKER_DAY_SUMMARY_ROUTE(route = "/tracker_day_summary"),
    PASSWORD_CHANGE_ROUTE(route = "/password_reset"),
    CRISIS_RESOURCES_ROUTE(route = "/crisis_resources"),
    VIBRATIONS_SETTINGS_ROUTE(route = "/settings_vibrations"),
    CRISIS_RESOURCES_FULLSCREEN_ROUTE(route = "/crisis_resources_fullscreen"),
    FLUTTER_ENV_SELECTOR(route = "/env_selector"),
    FLUTTER_JOURNEY_GALLERY(route = "/journey_gallery"),
    DISCOVER_ACTIVITIES(route = "/discover_activities"),
    VIDEO_GALLERY_ROUTE(route = "/video_gallery"),
    CONTACT_INFO(route = "/contact_info"),
    CHANGE_EMAIL_ADDRESS_ROUTE(route = "/change_email_address"),
    PREGNANCY_SCREEN_ROUTE(route = "/pregnancy_screen"),
    NLP_CRISIS_ROUTE(route = "/nlp_crisis"),
    QUESTIONNAIRES_FLOW(route = "/questionnaire"),
    /**
     * The V2 entries are separate constants with their own paths, not aliases of the older ones.
     */
    QUESTIONNAIRES_V2_FLOW(route = "/questionnaireV2"),
    SELF_STARTED_ACTIVITY_INTRO_ROUTE(route = "/self_started_activity_intro"),
    SELF_STARTED_ACTIVITY_INTRO_V2_ROUTE(route = "/self_started_activity_intro_v2"),
    ORG_INFO_ROUTE(route = "/org_info"),
    MARKETING_MESSAGING_ROUTE(route = "/marketing_messaging"),
    VIDEO_FULL_SCREEN_ROUTE(route = "/video_full_screen"),
    YOUTUBE_VIDEO_FULL_SCREEN_ROUTE(route = "/youtube_video_full_screen"),
    INTERESTS_ONBOARDING_ROUTE(route = "/interests_onboarding"),
    INTERESTS_PROFILE_ROUTE(route = "/interests_profile"),
    RACE_ETHNICITY_PROFILE_ROUTE(route = "/race_ethnicity_screen"),
    /**
     * Not every constant ends in _ROUTE, and several paths end in _route, so search by the path
     * string rather than by a suffix.
     */
    BABY_DUE_DATE_BOTTOM_DRAWER(route = "/baby_due_date_bottom_drawer"),
    PDF_ROUTE(route = "/pdf_route"),
    NOTIF_SETTINGS_ROUTE(route = "/notif_settings_route"),
    DETAILED_NOTIF_SETTINGS_ROUTE(route = "/detailed_notif_route"),
    RESOURCES_ROUTE(route = "/resources_route"),
    REFERRALS_ROUTE(route = "/referrals_route"),
    READING_LIST_ROUTE(route = "/reading_list_route"),
    READING_RESOURCES_FULL_SCREEN(route = "/reading_resources_full_screen_route"),
    REFERRALS_POST_ACTIVITY_ROUTE(route = "/referrals_post_activity_route"),
    REFERRALS_FULL_SCREEN_ROUTE(route = "/resources_full_screen_route")
}
