/*
 * Holds shared string keys and fixed values: an intent extra name, web page URLs, Bluetooth UUIDs,
 * font asset paths, a preferences file name and keys, flag keys, a phone number, allowed phone
 * region codes, and analytics event and item labels. The String fields are compile-time constants,
 * so Java inlines them into each caller, and changing a value means rebuilding every class that
 * uses it. For keys of stored values, the string value is the stored key, not the field name.
 * Renaming a field is therefore harmless, but editing a value leaves entries saved under the old
 * value unread.
 */
package com.mivinor.helpers;

public class NFConstants {
    /**
     * Prefixed with the package name, the usual Android convention for keeping extra names
     * distinct.
     */
    public static final String EXTRA_SLIDE_UP = "com.mivinor.helpers.EXTRA_SLIDE_UP";

    public static final String CRISIS_RESOURCES_LINK = "https://www.app.example/resources/client-resources/";

    public static final String TOS_LINK = "https://www.company.example/terms-of-use/";
    public static final String PRIVACY_POLICY_LINK = "https://www.company.example/privacy-policy/";
    public static final String RESPONSE_SERVICES_LINK = "https://www.app.example/response-services-consent/";
    public static final String FAQ_LINK = "https://help.app.example/hc/en-us/categories/360000916393-Support-for-Clients-Patients";
    public static final String GET_IN_TOUCH_LINK = "https://www.company.example/get-in-touch/";
    public static final String FIND_THERAPIST_LINK = "https://www.app.example/resources/referral-partners/";
    /**
     * Lowercase, matching the form that java.util.UUID.toString produces, so they can be compared
     * with a UUID's string directly.
     */
    public static final String BODYTEMP_UUID = "00002a1c-0000-1000-8000-00805f9b34fb";
    public static final String HR_SENSOR_UUID = "00002a37-0000-1000-8000-00805f9b34fb";

    /**
     * Paths relative to the app's assets folder, in the form that NFFontManager.getTypeface passes
     * to Typeface.createFromAsset.
     */
    public static final String FONTAWESOME = "fonts/fontawesome.ttf";
    public static final String RALE = "fonts/raleway_light.ttf";
    public static final String ANDROID_PLATFORM = "Android";

    /**
     * These values repeat their field names exactly.
     */
    public static final String find_therapist_crisis = "find_therapist_crisis";
    public static final String find_therapist_profile = "find_therapist_profile";
    public static final String virtual_care_link_crisis = "virtual_care_link_crisis";

    /**
     * Name of the SharedPreferences file. NotificationMessageReceiver opens it in private mode to
     * set PREF_SHOW_NOTIFICATION_SETTINGS.
     */
    public static final String PREF_FILE_MIVINOR = "MivinorPreferences";

    /**
     * Key values mix lowercase snake_case with copies of the field name. Because the value is the
     * stored key, no two fields may share a value, or they would read and write the same entry.
     */
    public static final String PREF_REGISTER_EMAIL = "register_email";
    public static final String PREF_USER_REQUESTS_PERMANENT_LOGIN = "userRequestsPermanentLogin";
    public static final String PREF_ORG_REQUESTS_PERMANENT_LOGIN = "PREF_ORG_REQUESTS_PERMANENT_LOGIN";
    public static final String PREF_VIBRATION = "vibration";
    public static final String PREF_LD_DEVICE_KEY = "launch_darkly_device_key";
    public static final String PREF_NUMBER_OF_SKIPS = "number_of_skips";
    public static final String PREF_BREATHING_INHALE = "breathing_inhale_length";
    public static final String PREF_BREATHING_INHALE_HOLD = "breathing_inhale_hold_length";
    public static final String PREF_BREATHING_EXHALE = "breathing_exhale_length";
    public static final String PREF_BREATHING_EXHALE_HOLD = "breathing_exhale_hold_length";
    public static final String PREF_BREATHING_VIBRATIONS = "breathing_vibrations_enabled";
    public static final String PREF_HIDE_BREATHING_INTRO = "hide_breathing_intro";
    public static final String PREF_HIDE_JOURNEY_INTRO = "hide_journey_intro";
    public static final String PREF_HIDE_JOURNAL_INTRO = "hide_journal_intro";
    public static final String PREF_HIDE_READING_INTRO = "hide_reading_intro";
    public static final String PREF_HIDE_AUDIO_INTRO = "hide_audio_intro";
    public static final String PREF_HIDE_VIDEO_INTRO = "hide_video_intro";
    public static final String PREF_HIDE_TRACKER_INTRO = "hide_tracker_intro";
    public static final String PREF_HIDE_WORKSHEET_INTRO = "hide_worksheet_intro";
    public static final String PREF_HIDE_NOTIF_SETTINGS = "hide_notif_settings";
    public static final String PREF_HIDE_PHQ_PRE_VIEW = "hide_phq_pre_view";
    public static final String PREF_APP_RATED = "app_rated";
    public static final String PREF_STEPS_GOAL = "steps_goal";
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_IS_NF_EMPLOYEE = "PREF_IS_NF_EMPLOYEE";
    public static final String PREF_SEEN_BREATHING_REMINDER = "PREF_SEEN_BREATHING_REMINDER";
    public static final String PREF_SEEN_TRACKER_REMINDER = "PREF_SEEN_TRACKER_REMINDER";
    public static final String PREF_HIDE_TODO_POINTS_WARNING = "PREF_HIDE_TODO_POINTS_WARNING";
    public static final String PREF_REWARDS_FULL_SCREEN_VIEWED = "rewards_full_screen_viewed";
    public static final String PREF_REWARDS_DID_YOU_KNOW_VIEWED = "rewards_did_you_know_viewed";
    public static final String PREF_FEAT_BADGE_VIEWED = "feat_badge_viewed";
    /**
     * NotificationMessageReceiver sets this to true when a settings prompt arrives while the app
     * is in the foreground but no logged-in screen is on top, instead of opening the settings
     * screen.
     */
    public static final String PREF_SHOW_NOTIFICATION_SETTINGS = "PREF_SHOW_NOTIFICATION_SETTINGS";
    /**
     * Unlike its neighbours, this key carries a dotted, package-style prefix.
     */
    public static final String PREF_ADDRESS_DISMISSED = "com.mivinor.dismissed_todo_address";
    public static final String PREF_NOTIFICATION_REMINDER_VIEWED = "notification_reminder_viewed";
    public static final String PREF_STREAK_VIEWED = "streak_viewed";
    public static final String PREF_DISABLE_THERAPY_MODAL = "disable_therapy_modal";

    /**
     * Most k-prefixed values repeat the field name. kWhatsNewNotifications, however, is stored as
     * "kWhatsNewNotifications_updated", so that entry and any entry under the bare name are
     * separate.
     */
    public static final String kHasSeenBabyDueDate = "hasSeenBabyDueDate";
    public static final String kShouldOpenJournalTab = "shouldOpenJournalTab";
    public static final String kNumDashLoads = "kNumDashLoads";
    public static final String kLastTrackerType = "kLastTrackerType";
    public static final String kOldestTrackerDate = "kOldestTrackerDate";
    public static final String kMultipleLastTracker = "kMultipleLastTracker";
    public static final String kNumberTimesNPSShown = "kNumberTimesNPSShown";
    public static final String kWhatsNewTrackers = "kWhatsNewTrackers";
    public static final String kWhatsNewStepGoal = "kWhatsNewStepGoal";
    public static final String kWhatsNewPhq = "kWhatsNewPhq";
    public static final String kWhatsNewNotifications = "kWhatsNewNotifications_updated";
    public static final String kWhatsNewTouchId = "kWhatsNewTouchId";


    /**
     * Held as bare digits, with no separators or country prefix.
     */
    public static final String SUICIDE_PREVENTION_PHONE = "18002738255";

    /**
     * Three two-letter ISO 3166 region codes.
     */
    public static final String[] validPhoneCountryCodes = new String[]{
            "US", "CA", "KR"
    };

    //Firebase
    public static final String kFirebaseEventPrimary = "primary";
    public static final String kFirebaseEventSecondary = "secondary";
    /**
     * Event labels are lowercase snake_case and sometimes differ from the field name, as with
     * kFirebaseEventMSNotifPrefs, so search by value when tracing them in analytics data.
     */
    public static final String kFirebaseEventTabBar = "tab_bar";
    public static final String kFirebaseEventStatsRow = "stats_row";
    public static final String kFirebaseEventFeats = "feats";
    public static final String kFirebaseEventVideo = "video";
    public static final String kFirebaseEventActivities = "activities";
    public static final String kFirebaseEventAchievements = "achievements";
    public static final String kFirebaseEventTodo = "todo";
    public static final String kFirebaseEventAll = "all";
    public static final String kFirebaseEventRewards = "rewards";
    public static final String kFirebaseEventCall = "call";
    public static final String kFirebaseEventHomework = "homework";
    public static final String kFirebaseEventEntered = "entered";
    public static final String kFirebaseEventExited = "exited";
    public static final String kFirebaseEventSaved = "saved";
    public static final String kFirebaseEventRegistration = "registration";
    public static final String kFirebaseEventRememberMe = "remember_me";
    public static final String kFirebaseEventDontRememberMe = "dont_remember_me";
    public static final String kFirebaseEventMSNotifPrefs = "mood_sleep_notif_prefs";
    public static final String kFirebaseEventPainReminderModal = "pain_reminder_modal";
    public static final String kFirebaseEventExitConfirmationModal = "exit_confirmation_modal";
    public static final String kFirebaseEventHomeworkNotificationModal = "homework_notification_modal";

    /**
     * Item labels, also lowercase snake_case, kept apart from the event labels above.
     */
    public static final String kFirebaseItemBabyDueDate = "baby_due_date";
    public static final String kFirebaseItemSteps = "step_goals";
    public static final String kFirebaseItemTrackers = "trackers";
    public static final String kFirebaseItemTherapist = "therapist_prompt";
    public static final String kFirebaseItemNotifReminder = "notification_reminder";
    public static final String kFirebaseItemTouch = "touch_id";
    public static final String kFirebaseItemAssessment = "assessment";

}
