/*
 * Holds the intent extra keys for the video screens, each prefixed with the activities package
 * name. The gallery screen above sets only EXTRA_VIDEO_DETAILS.
 */
@file:JvmName("VideoGuideFlutterActivityKt")

package com.mivinor.activities

const val EXTRA_VIDEO_DETAILS = "com.mivinor.activities.VIDEO_DETAILS"
const val EXTRA_YOUTUBE_VIDEO_ID = "com.mivinor.activities.YOUTUBE_VIDEO_ID"
const val EXTRA_URL = "com.mivinor.activities.URL"
const val EXTRA_VIDEO_HASH_ID = "com.mivinor.activities.VIDEO_HASH_ID"
const val EXTRA_VIDEO_SUBTITLE_URL = "com.mivinor.activities.VIDEO_SUBTITLE_URL"
const val EXTRA_VIDEO_SECTION = "com.mivinor.activities.VIDEO_SECTION"
const val EXTRA_SPONSORED_CONTENT = "com.mivinor.activities.EXTRA_SPONSORED_CONTENT"
