/*
 * Puts digit strings into an EditText watched by MonthDayYearTextWatcher and checks the text the
 * watcher rewrites them to.
 */
package com.mivinor.helpers

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The birth-date fields of registration and password reset. */
@RunWith(RobolectricTestRunner::class)
class MonthDayYearTextWatcherTest {
    @Test
    fun masksDigitsAndClampsTheDayToTheMonth() {
        val field = EditText(RuntimeEnvironment.getApplication())
        field.addTextChangedListener(MonthDayYearTextWatcher(field))
        field.setText("031")
        // Missing positions keep the D and YYYY placeholders.
        assertEquals("03/1D/YYYY", field.text.toString())
        field.setText("02302023")
        // A day of 30 in February 2023, a non-leap year, is clamped to 28.
        assertEquals("02/28/2023", field.text.toString())
        field.setText("01010999")
        // A year below 1000 is kept with its leading zero.
        assertEquals("01/01/0999", field.text.toString())
    }
}
