/*
 * Checks Validator's password, date, email and length rules with plain JUnit, with no Android
 * runtime.
 */
package com.mivinor.helpers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** The registration and password forms' rules. */
class ValidatorTest {
    private val validator = Validator()

    @Test
    fun passwordNeedsLengthBothCasesAndADigit() {
        // Eight characters with upper case, lower case and a digit pass; each failing case lacks
        // one of these: length 7, no upper, no lower, no digit.
        assertTrue(validator.hasValidPassword("Abcdefg1"))
        assertFalse(validator.hasValidPassword("Abcdef1"))
        assertFalse(validator.hasValidPassword("abcdefg1"))
        assertFalse(validator.hasValidPassword("ABCDEFG1"))
        assertFalse(validator.hasValidPassword("Abcdefgh"))
    }

    @Test
    fun dateIsReadAsMonthDayYearAndAgeIsChecked() {
        // hasValidDate returns a pair: first whether the date exists, then whether the age check
        // passes; 2020 is a leap year.
        assertEquals(Pair(true, true), validator.hasValidDate("02/29/2020"))
        assertEquals(Pair(false, true), validator.hasValidDate("02/30/2021"))
        assertEquals(Pair(false, true), validator.hasValidDate("13/01/2000"))
        assertEquals(Pair(false, true), validator.hasValidDate("ab/cd/efgh"))
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // Someone 10 years old, against a minimum of 18, fails only the age part.
        assertEquals(Pair(true, false), validator.hasValidDate("01/01/${thisYear - 10}", 18))
        assertEquals(Pair(true, true), validator.hasValidDate("01/01/${thisYear - 30}", 18))
    }

    @Test
    fun emailAndLengthRules() {
        assertTrue(validator.hasValidEmail("pat@example.org"))
        assertFalse(validator.hasValidEmail("pat@"))
        assertTrue(validator.hasValidLength("abc", null, 3))
        assertFalse(validator.hasValidLength("abcd", 1, 3, 3))
    }
}
