/*
 * Lists method-call names as enum constants, each pairing a Kotlin name with one lowerCamelCase
 * string in callMethodName. Constant names and their strings differ in places, so a search for one
 * may not find the other.
 */
package com.mivinor.enums

enum class NFFlutterToNativeChannelMethods(val callMethodName: String) {
    /**
     * The string drops nothing here, but later entries shorten or reword their constant names, so
     * check each pair before renaming either side.
     */
    RESET_SECRET_DEV_LOCAL_CACHE(callMethodName = "resetSecretDevLocalCache"),
    ACTIVITY_SELECTED(callMethodName = "activitySelected"),
    CLOSE_SCREEN(callMethodName = "closeScreen"),
    /**
     * The FLUTTER_ prefix is not part of the string: the call name is just settingsChanged.
     */
    FLUTTER_SETTINGS_CHANGED(callMethodName = "settingsChanged"),
    INVOKE_POINTS_SCREEN(callMethodName = "invokePointsScreen"),
    /**
     * These entries pass the string positionally; the result is the same as naming the
     * callMethodName argument.
     */
    SEND_FIREBASE_LOG("sendFirebaseLog"),
    SEND_ANALYTICS("sendAnalytics"),
    GET_USER("getUser"),
    GET_PATIENT(callMethodName = "getPatient"),
    ENV_SELECTED(callMethodName = "envSelected"),
    GET_IP_ADDRESS(callMethodName = "getIpAddress"),
    OPEN_JOURNEY_DETAILS(callMethodName = "openJourneyDetails"),
    GET_HW_HASH_ID(callMethodName = "getHwHashId"),
    GET_AUTH_CODE(callMethodName = "getAuthCode"),
    /**
     * The constant abbreviates LD where the string spells the rule name out in full.
     */
    GET_JOURNEY_GALLERY_LD_RULE(callMethodName = "getJourneyGalleryLaunchDarklyRule"),
    OPEN_JOURNEY_GALLERY_SCREEN(callMethodName = "openJourneyGalleryScreen"),
    UPDATE_LOADING_SPINNER(callMethodName = "updateLoadingSpinner"),
    OPEN_FULL_SCREEN_VIDEO_PLAYER(callMethodName = "openFullScreenVideoPlayer"),
    OPEN_FULL_SCREEN_YOUTUBE_VIDEO_PLAYER(callMethodName = "openFullScreenYoutubeVideoPlayer"),
    START_CRISIS_RESOURCES(callMethodName = "startCrisisResources"),
    GET_ORG_DISPLAY_INFO(callMethodName = "getOrgDisplayInfo"),
    OPEN_SELF_STARTED_ACTIVITY(callMethodName = "openSelfStartedActivity"),
    SUBMITTED_SURVEY(callMethodName = "submittedSurvey"),
    DISPLAY_LOADING_INDICATOR(callMethodName = "displayLoadingIndicator"),
    GET_MARKETING_MESSAGING_INFO(callMethodName = "getMarketingMessagingInfo"),
    INTEREST_SELECTED(callMethodName = "interestSelected"),
    NEXT_SCREEN(callMethodName = "nextScreen"),
    SUBMITTED_VIDEO(callMethodName = "submittedVideo"),
    GET_VIDEO_DETAIL(callMethodName = "getVideoDetail"),
    GET_HOMEWORK(callMethodName = "getHomework"),
    SUBMITTED_HOMEWORK(callMethodName = "submittedHomework"),
    GET_PDF_URL_FROM_FLUTTER(callMethodName = "getPdfUrlFromFlutter"),
    SHARE_CLICKED(callMethodName = "shareClicked"),
    GET_NOTIFICATION_STATUS(callMethodName = "getNotificationStatus"),
    OPEN_NOTIFICATION_SETTINGS(callMethodName = "openNotificationSettings"),
    GET_NOTIFICATION_TYPE(callMethodName = "getNotificationType"),
    /**
     * Positional again, like SEND_FIREBASE_LOG, SEND_ANALYTICS and GET_USER; the stored value is
     * identical either way.
     */
    NOTIF_SAVE_PRESSED("notifSavePressed"),
    OPEN_PROFILE(callMethodName = "openProfile"),
    OPEN_READING_HOMEWORK(callMethodName = "openReadingHomework"),
    OPEN_READING_LIST(callMethodName = "openReadingList"),
    CHECK_REFERRAL_STATUS(callMethodName = "checkReferralStatus"),
    START_HOLISTIC_ASSESSMENT(callMethodName = "startHolisticAssessment"),
    /**
     * The string is openAllReferralPage, not openAllReferrals, and the next entry's string
     * likewise uses the singular Referral.
     */
    OPEN_ALL_REFERRALS(callMethodName = "openAllReferralPage"),
    OPEN_REFERRALS_FULL_SCREEN(callMethodName = "openReferralFullScreen"),
    NEXT_IN_ACTIVITY_FLOW(callMethodName = "nextInActivityFlow")
}
