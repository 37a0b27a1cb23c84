/*
 * Holds stateless helpers on one singleton object: local-time arithmetic on Calendar and Date,
 * Spannable styling, duration text, device and stored-login checks, an RxJava-to-coroutine bridge
 * and a date-picker hookup for EditText. Most time helpers build a fresh Calendar in the device's
 * default zone, set its fields and read back millis, so their results depend on the zone at call
 * time. getReadableDate, and getReadableDay when useUTC is true, use UTC instead. Day counts
 * truncate both ends to local midnight before dividing by the length of a day. The only shared
 * state is the validator behind the three validity checks.
 */
package com.mivinor.helpers

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.widget.EditText

import androidx.biometric.BiometricManager
import androidx.core.content.res.ResourcesCompat

import com.mivinor.MivinorApplication
import com.mivinor.R

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.disposeOnCancellation
import kotlinx.coroutines.suspendCancellableCoroutine

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Hours
import org.joda.time.format.DateTimeFormat

object Utils {

    /**
     * One instance serves isEmailValid, isPasswordValid and isIpAddressValid; the rules themselves
     * live in Validator.
     */
    private val validator = Validator()

    @JvmStatic
    fun componentTimeToTimestamp(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        // Starts from now in the default zone and overwrites every field down to milliseconds, so
        // nothing of the current instant leaks through. month follows Calendar's zero-based
        // numbering (0 is January).
        val cal = Calendar.getInstance()

        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, day)
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        return cal.getTimeInMillis()
    }

    /**
     * Gives the current moment truncated to the whole minute, because seconds and milliseconds are
     * reset to 0.
     */
    fun getTimeUnix(): Long {
        //use calendar to get components for current time
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        return componentTimeToTimestamp(year, month, day, hour, minute)
    }

    @JvmStatic
    fun getTimeUnix(hourOfDay: Int, minute: Int): Long {
        //use calendar to generate a timestamp for today's date with a custom time
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        return componentTimeToTimestamp(year, month, day, hourOfDay, minute)
    }

    @JvmStatic
    fun getReadableTime(hourOfDay: Int, minute: Int): String {
        // 12-hour clock: midnight and noon are shown as 12
        val newHour = if (hourOfDay % 12 == 0) 12 else hourOfDay % 12
        // Pads single-digit minutes so that 13 and 5 give 1:05 p.m.
        val newMinute = if (minute < 10) "0$minute" else minute
        val ampm = if (hourOfDay >= 12) "p.m." else "a.m."

        return "$newHour:$newMinute $ampm"
    }

    fun getReadableTime(timeInMillis: Long): String {
        val cal = Calendar.getInstance()
        val tz = cal.getTimeZone()

        // Uses the default zone and locale, so the a.m./p.m. marker follows the device language.
        val sdf = SimpleDateFormat("h:mm a")
        sdf.setTimeZone(tz)

        return sdf.format(Date(timeInMillis))
    }

    fun getReadableDate(pattern: String, timeInMillis: Long): String {
        val sdf = SimpleDateFormat(pattern)
        // Formats in UTC rather than local time, so near midnight the shown date can differ from
        // the user's local date.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
        return sdf.format(Date(timeInMillis))
    }

    fun getReadableDay(resources: Resources, timeInMillis: Long, useUTC: Boolean = false): String {
        val date = Date(timeInMillis)
        val cal = Calendar.getInstance()

        if (useUTC) {
            cal.setTimeZone(TimeZone.getTimeZone("UTC"))
        }
        cal.setTime(date)

        // Indexes assume the array lists at least seven entries, Sunday first.
        val daysOfWeek = resources.getStringArray(R.array.daysOfWeekAbbreviated)

        // Calendar numbers days 1 (Sunday) to 7 (Saturday); the else branch therefore takes
        // Saturday.
        return when(cal.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> daysOfWeek[0]
            Calendar.MONDAY -> daysOfWeek[1]
            Calendar.TUESDAY -> daysOfWeek[2]
            Calendar.WEDNESDAY -> daysOfWeek[3]
            Calendar.THURSDAY -> daysOfWeek[4]
            Calendar.FRIDAY -> daysOfWeek[5]
            else -> daysOfWeek[6]
        }.exhaustive
    }

    /**
     * Returns the Calendar constant, 1 for Sunday through 7 for Saturday, in the default zone.
     */
    fun getDayOfWeek(timeInMillis: Long): Int {
        val date = Date(timeInMillis)
        val cal = Calendar.getInstance()
        cal.setTime(date)
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    @Throws(ParseException::class)
    fun getDayOfWeek(dateString: String, dateFormatString: String): Int {
        // Throws ParseException when dateString does not match dateFormatString. Parsing uses the
        // default zone and locale.
        val date = SimpleDateFormat(dateFormatString).parse(dateString)
        val cal = Calendar.getInstance()
        cal.setTime(date)
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    fun getDayOfWeek(date: Date): Int {
        val cal = Calendar.getInstance()
        cal.setTime(date)
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    @JvmStatic
    fun getSoonestUnixTimeMillis(hourOfDay: Int, minute: Int): Long {
        // Example: called at 15:00 with 9:00, today's 9:00 has passed, so the result is tomorrow's
        // 9:00.
        val timeInMillis = getTimeUnix(hourOfDay, minute)
        return if (System.currentTimeMillis() > timeInMillis)
            timeInMillis + 86400000L // Add 24 hours (translated in milliseconds) because the original date has passed
        else
            timeInMillis
    }

    @JvmStatic
    fun getDayFromMS(milliseconds: Long): Int {
        val date = Date(milliseconds)
        val cal = Calendar.getInstance()
        cal.setTime(date)

        return cal.get(Calendar.DAY_OF_WEEK)
    }

    @JvmStatic
    fun applyTextFont(context: Context, text: String, fontId: Int): Spannable {
        // The span covers the whole text. SPAN_EXCLUSIVE_EXCLUSIVE means characters later inserted
        // at either end stay unstyled.
        val fontTypeface = ResourcesCompat.getFont(context, fontId)
        return SpannableString(text).apply {
            setSpan(
                CustomTypefaceSpan(fontTypeface),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    @JvmStatic
    fun applyTextAttributes(context: Context, text: String, fontId: Int, fontSize: Float? = null, fontColor: Int? = null): Spannable {
        return SpannableString(text).apply {
            val fontTypeface = ResourcesCompat.getFont(context, fontId)
            setSpan(
                CustomTypefaceSpan(fontTypeface),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // fontColor is a color resource id that is resolved here; null leaves the default
            // color.
            if (fontColor != null) {
                setSpan(
                    ForegroundColorSpan(context.getColor(fontColor)),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            if (fontSize != null) {
                // The one-argument AbsoluteSizeSpan reads its size in pixels, so fontSize is
                // converted through dpToPx first.
                setSpan(
                    AbsoluteSizeSpan(fontSize.dpToPx(context)),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    @JvmStatic
    fun applyTextColor(
        context: Context,
        text: String,
        colorId: Int
    ): Spannable {
        return SpannableString(text).apply {
            // colorId is a resource id, resolved through the context.
            setSpan(
                ForegroundColorSpan(context.getColor(colorId)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * length is in seconds; whole hours are dropped by the % 60, so 3725 gives 2:05 and 65 gives
     * 1:05.
     */
    fun getFormattedLength(length: Int): String {
        val seconds = length % 60
        val minutes = length / 60 % 60

        return String.format("%d:%02d", minutes, seconds)
    }

    fun getAccessibilityLength(length: Int): String {
        val seconds = length % 60
        var minutesInWords: String
        val minutes = length / 60 % 60

        // The singular string is used only for exactly 1; 0 and larger counts go through the
        // formatted plural string.
        val secondsInWords = if (seconds == 1)
            MivinorApplication.getAppContext()
                .getString(R.string.utils_1_second)
        else
            MivinorApplication.getAppContext()
                .getString(R.string.utils_seconds, seconds)

        minutesInWords = if (minutes == 1)
            MivinorApplication.getAppContext()
                .getString(R.string.utils_one_minute)
        else
            MivinorApplication.getAppContext()
                .getString(R.string.utils_minutes_format, minutes)

        // Both parts are always included, so 60 seconds yields the minute text combined with the
        // text for 0 seconds.
        return MivinorApplication.getAppContext()
            .getString(R.string.utils_minutes_and_seconds, minutesInWords, secondsInWords)
    }

    @JvmStatic
    fun getDiffInDays(selectedDateInMS: Long): Int {
        val currentDayAtMidnight = getCurrentDayAtMidnight()
        val selectedDayAtMidnight = getSelectedDayAtMidnight(selectedDateInMS)

        // Both ends are local midnights, so the result counts calendar days, negative for past
        // dates. The quotient is rounded to the nearest whole day.
        return Math.round((selectedDayAtMidnight - currentDayAtMidnight) / 86400000.0).toInt()
    }

    /**
     * Throws ParseException on a mismatch; the parsed day is then truncated to local midnight.
     */
    fun getSelectedDayAtMidnight(dateString: String, dateFormatString: String): Long {
        return SimpleDateFormat(dateFormatString).parse(dateString)
            .let {
                Calendar.getInstance().apply {
                    setTime(it)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.getTimeInMillis()
            }
    }

    /**
     * Clears the time fields in the default zone, so every instant within one local day maps to
     * the same value.
     */
    fun getSelectedDayAtMidnight(selectedDateInMS: Long): Long {
        return Calendar.getInstance().apply {
            setTimeInMillis(selectedDateInMS)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.getTimeInMillis()
    }

    fun getSelectedDayAtMidnight(dayDate: Date): Long {
        return Calendar.getInstance().apply {
            setTime(dayDate)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.getTimeInMillis()
    }

    /**
     * Local midnight at the start of today, matching getStartOfDay but returned as millis.
     */
    fun getCurrentDayAtMidnight(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.getTimeInMillis()
    }

    fun getStartOfDay(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    fun getNumOfDaysFromToday(startDate: Date): Int {
        // startOfDay is the end point, so dates in the past give positive counts: two days ago
        // gives 2.
        val startOfDay = getStartOfDay().getTime()
        return getNumOfDaysBetween(startDate, startOfDay)
    }

    fun getNumOfDaysBetween(startDate: Date, endDate: Date): Int {
        val selectedDayAtMidnight = getSelectedDayAtMidnight(startDate)
        val selectedEndDayAtMidnight = getSelectedDayAtMidnight(endDate)

        // Rounding absorbs days of 23 or 25 hours: a 23-hour span gives 0.958, which rounds to 1.
        return Math.round((selectedEndDayAtMidnight - selectedDayAtMidnight) / 86400000.0).toInt()
    }

    /**
     * 23:59:59.000 in the default zone, the last whole second of today.
     */
    fun getCalForCurrentDayAtEndTime(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 0)
        }
    }

    fun getCurrentDayAtEndTime(): Long {
        return getCalForCurrentDayAtEndTime().getTimeInMillis()
    }

    fun dateIncludesToday(lastStreakDateInMS: Long): Boolean {
        val lastStreakDay = Calendar.getInstance().apply { timeInMillis = lastStreakDateInMS }
        val now = Calendar.getInstance()
        // Year must match as well, because the same day-of-year repeats in every year. Both
        // calendars use the default zone.
        return lastStreakDay[Calendar.YEAR] == now[Calendar.YEAR] &&
            lastStreakDay[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]
    }

    fun supportEmailTapped(
            context: Context,
            title: String = ""
    ) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; title is the chooser
        // heading and defaults to empty.
        context.startActivity(
                Intent.createChooser(
                        Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        "support@helpdesk.example",
                                        null
                                )
                        ),
                        title
                )
        )
    }

    fun base64DecodedHash(hash: String?): String? {
        hash ?: return null

        // split always returns at least one element, so only text before the first dot is decoded;
        // for a.b.c that is a.
        val encodedHash = hash.split(".").firstOrNull() ?: return null

        // Base64.decode throws IllegalArgumentException on bad input, which is mapped to null like
        // a missing hash.
        return try {
            String(Base64.decode(encodedHash, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        val activeNetwork: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
        return activeNetwork != null && activeNetwork.isConnected
    }

    @JvmStatic
    fun isEmailValid(email: String): Boolean {
        return validator.hasValidEmail(email)
    }

    @JvmStatic
    fun isPasswordValid(password: String): Boolean {
        return validator.hasValidPassword(password)
    }

    @JvmStatic
    fun isIpAddressValid(ipAddress: String): Boolean {
        return validator.hasValidIpAddress(ipAddress)
    }

    @JvmStatic
    fun assertThisShouldNeverBeCalled(errorMessage: String) {
        // The message is sent twice: as the exception message and under the description key of the
        // metadata.
        val metaData = HashMap<String, Any>().apply {
            put("description", errorMessage)
        }

        // The IllegalStateException is created only to be reported, not thrown here, so the caller
        // keeps running.
        NFRollbar.critical(
            IllegalStateException(errorMessage),
            "mobile_error_major",
            metaData
        )
    }

    @JvmStatic
    fun deviceSupportsBiometricId(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)

        // Only BIOMETRIC_SUCCESS counts; missing hardware or no enrolled biometrics both give
        // false.
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    @JvmStatic
    fun userEnabledBioIdForMiviNor(context: Context): Boolean {
        val sharedPrefs = SecuredPreferenceStore.getSharedInstance()
        val sharedPrefEmail = sharedPrefs.getString("email", null)
        val sharedPrefPassword = sharedPrefs.getString("password", null)

        // All three must hold: device biometric support plus both stored values present in the
        // secured preferences.
        return deviceSupportsBiometricId(context) && (sharedPrefEmail != null) && (sharedPrefPassword != null)
    }

    // Callers pass the single as an argument.
    @JvmName("awaitSingle")
    suspend fun <T : Any> await(single: SingleSource<T>): T = single.await()

    /**
     * Awaits for completion of the [SingleSource] without blocking a thread.
     *
     * This suspending function is cancellable.
     * If the current coroutine is cancelled while this suspending function is waiting, this function
     * disposes the subscription to the [SingleSource].
     */
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    suspend fun <T : Any> SingleSource<T>.await(): T = suspendCancellableCoroutine { cont ->
        subscribe(object : SingleObserver<T> {
            // Links coroutine cancellation to the Rx subscription, so cancelling the caller
            // disposes the upstream work.
            override fun onSubscribe(d: Disposable) {
                cont.disposeOnCancellation(object : DisposableHandle {
                    override fun dispose() {
                        d.dispose()
                    }
                })
            }

            // Resumes the suspended caller with the value; the null means no extra action runs if
            // the resume is cancelled.
            override fun onSuccess(t: T) {
                cont.resume(t, null)
            }

            // Rethrows the Rx error at the suspension point of the caller.
            override fun onError(error: Throwable) {
                cont.resumeWithException(error)
            }
        })
    }

    // Callers pass the field as the first argument.
    @JvmName("setDatePickerBehaviorOf")
    fun setDatePickerBehavior(editText: EditText, minDate: DateTime? = null, onMinDateCriteriaNotMet: () -> Unit = {}) =
        editText.setDatePickerBehavior(minDate, onMinDateCriteriaNotMet)

    /**
     * The wrapper above needs its own JVM name because this extension compiles to the same
     * parameter list.
     */
    fun EditText.setDatePickerBehavior(
        minDate: DateTime? = null,
        onMinDateCriteriaNotMet: () -> Unit = {}
    ) {
        isClickable = true
        // With focus off, taps reach the click listener and no keyboard opens, so text changes
        // only through the dialog.
        isFocusable = false
        setOnClickListener {
            // DatePickerDialog months are zero-based, hence monthOfYear + 1 when building
            // MM/dd/yyyy text.
            val datePickerListener =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    val resultingDate =
                        "${String.format("%02d", monthOfYear + 1)}/${String.format("%02d", dayOfMonth)}/$year"

                    minDate?.let {
                        val resultingDateAsDateTime =
                            DateTime.parse(resultingDate, DateTimeFormat.forPattern("MM/dd/yyyy"))
                        // Compares now with local midnight of the picked day. At 10:00 on day 3,
                        // picking day 5 gives 38 hours and is accepted, while day 4 gives 14 and
                        // triggers the callback.
                        if (Hours.hoursBetween(DateTime.now(), resultingDateAsDateTime)
                                .getHours() >= 24
                        ) {
                            setText(resultingDate)
                        } else {
                            onMinDateCriteriaNotMet.invoke()
                        }
                    } ?: run { setText(resultingDate) }
                }

            val currentDate = if (text.isNullOrBlank()) {
                DateTime.now(DateTimeZone.getDefault())
            } else {
                // Expects the same MM/dd/yyyy format that the listener writes; any other text
                // makes DateTime.parse throw.
                DateTime.parse(text.toString(), DateTimeFormat.forPattern("MM/dd/yyyy"))
            }

            // Joda months run 1 to 12, so 1 is subtracted for the dialog's zero-based month.
            DatePickerDialog(
                context,
                datePickerListener,
                currentDate.year,
                currentDate.monthOfYear - 1,
                currentDate.dayOfMonth
            ).show()
        }
    }
}
