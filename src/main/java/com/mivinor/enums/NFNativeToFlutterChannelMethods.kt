/*
 * Pairs constants with method-name strings in channelName; names can differ, e.g.
 * NAVIGATE_TO_SUBJECT_WIZARD holds notifyNavToSubjectiveWizard.
 */
package com.mivinor.enums

enum class NFNativeToFlutterChannelMethods(val channelName: String) {
    GET_COOKIE(channelName = "getCookie"),
    NAVIGATE_TO_SUBJECT_WIZARD(channelName = "notifyNavToSubjectiveWizard"),
    GET_LOGGED_OUT_META_DATA(channelName = "getLoggedOutMetaData"),
    GET_API(channelName = "getApi"),
    NAVIGATE_REPLACE(channelName = "navigateReplace"),
    SETUP(channelName = "setup"),
    ORGANIZATION_DISPLAY_INFO(channelName = "organizationDisplayInfo")
}
