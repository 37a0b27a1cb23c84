/*
 * Maps a section's REST name, as given by ContentTitle.restName, to the display name passed to
 * VideoChildAdapter. The when branches are tried in order and the first match wins. A title that
 * matches none is logged as an error and yields an empty string.
 */
@file:JvmName("VideoViewHolderKt")

package com.mivinor.adapters

import android.util.Log
import com.mivinor.enums.ContentTitle

private const val TAG = "VideoViewHolder"

fun getSectionJson(title: String?): String =
    when (title) {
        ContentTitle.FEATURED.restName -> "Featured"
        ContentTitle.TO_DO.restName ->"To Do"
        ContentTitle.RECENT.restName -> "Recently Watched"
        ContentTitle.NEW_EXPECTING_MOTHER.restName -> "New & Expecting Mothers"
        ContentTitle.PTSD.restName -> "PTSD"
        ContentTitle.ADHD.restName -> "ADHD"
        ContentTitle.MANAGING_PAIN.restName -> "Managing Pain"
        ContentTitle.SLEEP.restName -> "Sleep"
        ContentTitle.STRESS.restName -> "Stress"
        ContentTitle.ANXIETY.restName -> "Anxiety"
        ContentTitle.MINDFULNESS.restName -> "Mindfulness"
        ContentTitle.YOGA.restName -> "Yoga"
        ContentTitle.COGNITIVE_BEHAVIORAL_THERAPY.restName -> "Cognitive Behavioral Therapy"
        ContentTitle.DEPRESSION.restName -> "Depression"
        ContentTitle.SUBSTANCE_USE.restName -> "Substance Use"

        else -> {
            Log.e(TAG,"Error getting icon for $title")
            ""
        }
    }
