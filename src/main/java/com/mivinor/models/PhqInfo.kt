/*
 * Serializable name and duration in minutes, formatted through app string resources for display
 * and for screen readers.
 */
package com.mivinor.models

import com.mivinor.MivinorApplication
import com.mivinor.R
import java.io.Serializable

data class PhqInfo(
    var friendly_name: String?,
    var time: Int?,
) : Serializable {

    /**
     * Exactly 1 takes the singular string and any other value the plural, so time 5 gives "5 "
     * plus homework_mins; null uses homework_2_mins.
     */
    fun getFriendlyTimeLength(): String {
        return time?.let { number ->
            val word = if (number == 1) {
                MivinorApplication.getAppContext().getString(R.string.homework_min)
            } else {
                MivinorApplication.getAppContext().getString(R.string.homework_mins)
            }
            "$number $word"
        } ?: MivinorApplication.getAppContext().getString(R.string.homework_2_mins)
    }

    /**
     * Same rules as the short label, but with the full-word strings for spoken output.
     */
    fun getScreenReaderDuration(): String {
        return time?.let { number ->
            val word = if (number == 1) {
                MivinorApplication.getAppContext().getString(R.string.homework_minute)
            } else {
                MivinorApplication.getAppContext().getString(R.string.homework_minutes)
            }
            "$number $word"
        } ?: MivinorApplication.getAppContext().getString(R.string.homework_2_minutes)
    }
}
