package com.mivinor

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Lets the activity's layout run under a transparent status bar (its headers add the bar's
 * height themselves).
 */
fun Activity.fullscreen() {
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    window.statusBarColor = Color.TRANSPARENT
}

@JvmName("fullscreenOf")
fun fullscreen(activity: Activity) = activity.fullscreen()

fun Date.isFromToday(): Boolean {
    val today = Calendar.getInstance()
    val day = Calendar.getInstance().apply { time = this@isFromToday }
    return today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
        today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
}

/**
 * The part of the day the time falls in: this morning (before noon), this afternoon (before 5 pm)
 * or this evening.
 */
fun Date.getTimePeriod(): String {
    val hour = Calendar.getInstance().apply { time = this@getTimePeriod }.get(Calendar.HOUR_OF_DAY)
    val period = when {
        hour < 12 -> R.string.time_period_this_morning
        hour < 17 -> R.string.time_period_this_afternoon
        else -> R.string.time_period_this_evening
    }
    return MivinorApplication.getAppContext().getString(period)
}

// The date alone, as MM/dd/yy.
fun Date.getOnlyDate(): String = SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(this)

// 12345 gives "12,345".
fun Int.withCommas(): String = NumberFormat.getNumberInstance(Locale.US).format(this)

// Seconds to whole minutes.
fun Int.toMinutes(): Int = this / 60

// Seconds as a "m:ss" timer text: 75 gives "1:15".
fun Int.toMinutesAndSeconds(): String = String.format(Locale.US, "%d:%02d", justMinutes(), justSeconds())

// The whole minutes of a number of seconds.
fun Int.justMinutes(): Int = this / 60

// The seconds left over after the whole minutes.
fun Int.justSeconds(): Int = this % 60

fun CharSequence?.toStringOrEmpty(): String = this?.toString() ?: ""

/**
 * Runs block with the new text after each change.
 */
fun EditText.afterTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            block(editable.toString())
        }
    })
}

// Moves the screen reader's focus to this view.
fun View.accessibilityFocus() {
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}
