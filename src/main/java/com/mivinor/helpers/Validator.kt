/*
 * Checks form input one string at a time: IP addresses, passwords, email, dates of birth, field
 * lengths and character sets. The three password checks combine into hasValidPassword, and
 * hasValidDate calls isMinimumAgeValid when a minimum age is given. Besides the regex fields, the
 * only state is currentDate, captured when the Validator is constructed. Year and age checks
 * therefore compare against that moment, not the time of each call.
 */
package com.mivinor.helpers

import java.util.Calendar
import java.util.regex.Pattern

class Validator
{
    private val IP_REGEX = Regex("^http://(([0-2]?[0-9]{1,2})\\.){3}([0-2]?[0-9]{1,2})$")
    private val PASSWORD_REGEX = ".*\\d.*".toRegex()
    private val EMAIL_REGEX = "^[a-zA-Z0-9.!#\$%&'*+\\/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\$"
    private val UPPER_CASE_CHECK = "^(?=.*[A-Z])".toRegex()
    private val LOWER_CASE_CHECK = "^(?=.*[a-z])".toRegex()
    private val currentDate = Calendar.getInstance()

    fun hasValidIpAddress(ipAddress: String): Boolean {
        return (ipAddress.count() > 0 && ipAddress.matches(IP_REGEX))
    }

    fun hasPasswordLength(password: String): Boolean {
        return (password.count() >= 8)
    }

    fun hasLowerAndUpperCase(password: String): Boolean {
        return password.contains(LOWER_CASE_CHECK) && password.contains(UPPER_CASE_CHECK)
    }

    fun hasNumber(password: String): Boolean {
        return password.matches(PASSWORD_REGEX)
    }

    fun hasValidPassword(password: String): Boolean {
        return (hasPasswordLength(password) && hasLowerAndUpperCase(password) && hasNumber(password))
    }

    fun hasValidEmail(email: String): Boolean {
        return (email.count() > 0 &&
                Pattern.compile(EMAIL_REGEX).matcher(email).matches())
    }

    fun hasValidDate(date: String, min_age: Int? = null): Pair<Boolean, Boolean> {
        if (date.count() >= ValidationCredentials.BIRTH_DATE.min_length) {
            try {
                // The first two characters go into day and are used as the month, and characters 3
                // and 4 go into month and are used as the day. The layout read is therefore
                // MM?DD?YYYY, and the characters at index 2 and 5 are never read.
                val month = date.subSequence(3, 5).toString().toInt()
                val day = date.subSequence(0, 2).toString().toInt()
                val year = date.subSequence(6, 10).toString().toInt()

                val calendar = Calendar.getInstance()
                // The day is set to 1 before the year and month so a lenient Calendar cannot roll
                // over, for example when today is the 31st and the target month has 30 days.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, (day - 1))

                // getActualMaximum accounts for leap years: February 29 in a non-leap year sets
                // February, gets a maximum of 28, and fails because 29 exceeds it.
                val dayValid = (isNotZero(month) && month <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                val monthValid = (isNotZero(day) && day <= 12)
                val yearValid = (isNotZero(year) && year <= currentDate.get(Calendar.YEAR))
                val areAllSegmentsValid = dayValid && monthValid && yearValid

                val isAgeValid =
                    if (min_age == null) true
                    else isMinimumAgeValid(currentDate, min_age, year, day, month)
                return Pair(areAllSegmentsValid, isAgeValid)
            } catch (err: NumberFormatException) {
                // Falls through to the invalid-date result below.
            }
        }
        // A string shorter than 10 characters, or one with a non-numeric part, reports an invalid
        // date but a passing age check.
        return Pair(false, true)
    }

    fun isMinimumAgeValid(
        date: Calendar,
        min_age: Int,
        providedYear: Int,
        providedMonth: Int,
        providedDay: Int
    ): Boolean {
        val currentYear = date.get(Calendar.YEAR)
        val currentMonth = date.get(Calendar.MONTH) + 1 //The Calendar uses index 0 for January
        val currentDay = date.get(Calendar.DAY_OF_MONTH)
        var validAge = true

        // Example with min_age 18 and a year difference of exactly 18: current month 3 and
        // provided month 4 fails on months. With both months 3, current day 10 and provided day 11
        // fails on days.
        val tooYoungDueToYears = (currentYear - providedYear < min_age)
        val tooYoungDueToMonths = ((currentYear - providedYear == min_age) &&
                                   (currentMonth - providedMonth < 0))
        val tooYoungDueToDays = ((currentYear - providedYear == min_age) &&
                                 (currentMonth - providedMonth == 0) &&
                                 (currentDay - providedDay < 0))

        if (tooYoungDueToYears || tooYoungDueToMonths || tooYoungDueToDays) {
            validAge = false
        }

        return validAge
    }

    fun hasValidLength(
        fieldValue: String,
        backendMinLength: Int?,
        defaultMinLength: Int,
        backendMaxLength: Int? = null
    ): Boolean {
        val minLength =
            if (backendMinLength != null) backendMinLength
            else defaultMinLength
        val maxLength =
            if (backendMaxLength != null) backendMaxLength
            else Integer.MAX_VALUE

        // Both bounds are inclusive. With no backend minimum, a default minimum of 6 and a
        // 5-character value, the check fails.
        return (minLength <= fieldValue.count()) && (fieldValue.count() <= maxLength)
    }

    fun isLetters(chars: String): Boolean {
        // Accepts ASCII letters only; the empty string passes.
        return chars.matches(Regex("^[a-zA-Z]*$"))
    }

    fun isLettersOrDigits(chars: String): Boolean {
        return chars.matches(Regex("[\\p{L}\\p{N}]*"))
    }

    fun isLettersDigitsOrSpecial(chars: String): Boolean {
        val pattern = Regex("^[a-zA-Z0-9 !@#\$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>/?]*\$")
        for (i in 0 until chars.length) {
            // Each character is matched on its own against the whitelist, so an empty string
            // passes.
            if (!pattern.matches(chars[i].toString())) {
                return false
            }
        }
        return true
    }

    private fun isNotZero(value: Int): Boolean {
        return (value != 0)
    }
}
