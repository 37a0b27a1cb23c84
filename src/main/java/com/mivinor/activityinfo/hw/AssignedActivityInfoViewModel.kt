package com.mivinor.activityinfo.hw

/**
 * Internal, so code anywhere in this module opens the same preferences file by this name.
 */
internal const val SHARED_PREF_NAME_NF_ACTIVITY_INFO =  "NF_ACTIVITY_INFO"
