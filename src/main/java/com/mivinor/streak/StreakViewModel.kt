package com.mivinor.streak

import android.content.Context
import android.util.Log
import com.mivinor.helpers.Utils
import java.util.Calendar

private const val TAG = "StreakViewModel"

fun shouldShowStreaksOrFeat(lastViewedTime: Long): Boolean {
    Log.d(TAG, "Last streak viewed in ms: $lastViewedTime")
    // 0 is the default from getLastStreakViewed and getLastFeatBadgeViewed when nothing is stored,
    // so it always counts as not yet viewed.
    if (lastViewedTime == 0L) {
        Log.d(TAG, "User viewing streak")
        return true // User has not viewed the streak yet
    } else {
        val lastViewedDay = Utils.getDayFromMS(lastViewedTime)
        return if (lastViewedDay == Calendar.getInstance()[Calendar.DAY_OF_WEEK]) {
            Log.d(TAG, "Last streak viewed on the same day.")
            false // User viewed streak today
        } else {
            true // User did not view streak today
        }
    }
}

fun getLastStreakViewed(context: Context): Long {
    // Both timestamps share one private preferences file under separate keys.
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    return sharedPreferences.getLong("streak_viewed", 0L)
}

fun getLastFeatBadgeViewed(context: Context): Long {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    return sharedPreferences.getLong("feat_badge_viewed", 0L)
}

fun setStreakViewed(context: Context) {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    // apply() writes to disk in the background, but later reads in this process see the new value
    // at once.
    sharedPreferences.edit().putLong("streak_viewed", System.currentTimeMillis()).apply()
}

fun setFeatBadgeViewed(context: Context) {
    val sharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
    sharedPreferences.edit().putLong("feat_badge_viewed", System.currentTimeMillis()).apply()
}
