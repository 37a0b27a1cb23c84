/*
 * Formats how much of an audio remains, once as visible text and once as an accessibility
 * description, using the same three-way choice: finished, remaining, or full length when nothing
 * has been played. JvmName exposes these functions to Java as AudioViewModelKt.
 */
@file:JvmName("AudioViewModelKt")

package com.mivinor.audio

import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.Utils

fun getRemainingTime(length: Int, playedLength: Int): String {
    // Less than 30 left, or played to the end, counts as finished
    return if (length <= if (length - playedLength < 30) length else playedLength) {
        MivinorApplication.getAppContext().getString(
            R.string.audio_view_model_finished,
            Utils.getFormattedLength(length)
        )
    } else {
        // Zero or negative progress shows only the full length, with no remaining wording.
        if (playedLength > 0) {
            MivinorApplication.getAppContext().getString(
                R.string.audioviewmodel_remaining_time,
                Utils.getFormattedLength(length - playedLength)
            )
        } else {
            Utils.getFormattedLength(length)
        }
    }
}

/**
 * Makes the same choices as getRemainingTime, but uses getAccessibilityLength and its own
 * remaining string resource.
 */
fun getRemainingTimeContentDescription(length: Int, playedLength: Int): String {
    // Less than 30 left, or played to the end, counts as finished
    return if (length <= if (length - playedLength < 30) length else playedLength) {
        MivinorApplication.getAppContext().getString(
            R.string.audio_view_model_finished,
            Utils.getAccessibilityLength(length)
        )
    } else {
        if (playedLength > 0) {
            MivinorApplication.getAppContext().getString(
                R.string.audio_view_model_remaining,
                Utils.getAccessibilityLength(length - playedLength)
            )
        } else {
            Utils.getAccessibilityLength(length)
        }

    }
}
