/*
 * Extension functions give EditText fields lambda-based text and focus callbacks, plus live
 * formatting for dates and US-style phone numbers and an email check. The formatting watchers
 * rewrite the field from inside onTextChanged, so each one guards against the change event its own
 * setText raises: the date watcher skips the next call with a flag, and the phone watcher detaches
 * itself around the write. Validity is reported through a Boolean listener on every edit. The
 * watcher objects are handed to a caller lambda before they are attached.
 */
package com.mivinor.helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.ParseException
import java.text.SimpleDateFormat

fun EditText.setOnTextChangeListener(listener: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs during the change, before afterTextChanged, with the whole current text rather
            // than only the changed span.
            listener(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}

    })
}

fun EditText.setOnTextChangeListenerCharSequence(listener: (CharSequence) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence is skipped, so this listener never receives null.
            s?.let { listener(it) }
        }

        override fun afterTextChanged(s: Editable?) {}

    })
}

fun EditText.setTextIfChanged(text: String) {
    // Comparing first keeps an unchanged value from resetting the text, firing every watcher again
    // and moving the cursor.
    if (text != this.text.toString()) {
        this.setText(text)
        // Only a focused field has its cursor moved to the end, so the user keeps typing after the
        // new text.
        if (isFocused) {
            setSelection(text.length)
        }
    }
}

fun EditText.setFocusChanged(listener: (Boolean) -> Unit) {
    this.setOnFocusChangeListener { _, b ->
        listener(b)
    }
}

fun EditText.getDateFormattedMMDDYYYY(): String? {
    val dateText = this.text.toString()

    // Ten characters are returned as they are, without parsing. Eight are read as MM/dd/yy, so
    // "01/02/03" becomes "01/02/2003". Any other length gives null. Eight characters that are not
    // a valid date also give null.
    if (dateText.length == 10) {
        return dateText
    } else if (dateText.length == 8) {
        // Strict parsing rejects values such as month 13 instead of rolling them over into the
        // next year.
        val oldFormat = SimpleDateFormat("MM/dd/yy")
        oldFormat.isLenient = false
        val parsedDate = try { oldFormat.parse(dateText) } catch (e: ParseException) { null }

        if (parsedDate != null) {
            val newFormat = SimpleDateFormat("MM/dd/yyyy")
            return newFormat.format(parsedDate)
        }
    }
    return null

}

fun EditText.setDateTextChangeListener(
    dobYearType: DobYearType = DobYearType.FOUR_DIGIT_YEAR,
    listener: (Boolean) -> Unit,
    textWatcher: (TextWatcher) -> Unit
) {

    // Inserts a slash after the month and after the day as the user types, and reports through
    // listener whether the text has a complete length for the given year type.
    val mTextWatcher: TextWatcher = object : TextWatcher {

        // Set just before the watcher's own setText, so the onTextChanged call that the write
        // triggers returns at once and clears the flag instead of reformatting again.
        var edited = false
        val dividerCharacter = "/"

        override fun onTextChanged(s: CharSequence,
                                          start: Int,
                                          before: Int,
                                          count: Int)
        {
            if (edited) {
                edited = false
                return
            }

            var working = getEditText()

            // Example: typing the second digit of "12" gives start 1 and before 0, so a slash is
            // added, giving "12/". Deleting that slash leaves "12" with start 2 and before 1, so
            // the 2 is dropped as well, leaving "1".
            working = manageDateDivider(working, 2, start, before)

            // Position 5 follows "MM/dd", so "12/31" becomes "12/31/" in the same way.
            working = manageDateDivider(working, 5, start, before)

            edited = true
            this@setDateTextChangeListener.setText(working)
            // The cursor is put at the end after the rewrite, so typing continues after the last
            // character.
            this@setDateTextChangeListener.setSelection(this@setDateTextChangeListener.text.length)

        }

        // Adds the divider when typing reaches the position, drops the last character when deleting there.
        private fun manageDateDivider(working: String, position: Int, start: Int, before: Int): String {
            var working = working
            if (working.length == position) {
                if (before <= position && start < position) {
                    working += dividerCharacter
                } else {
                    working = working.dropLast(1)
                }
            }
            return working
        }

        private fun getEditText(): String {
            val s: String
            // Ten characters count as complete for the four-digit types and eight for the
            // two-digit types, and TWO_OR_FOUR_DIGIT_YEAR accepts either length. The listener is
            // called on every edit, with false for any other length.
            if ((dobYearType == DobYearType.FOUR_DIGIT_YEAR || dobYearType == DobYearType.TWO_OR_FOUR_DIGIT_YEAR)
                && this@setDateTextChangeListener.text.length == 10
            ) {
                listener(true)
                s = this@setDateTextChangeListener.text.toString().substring(0, 10)
            } else if ((dobYearType == DobYearType.TWO_DIGIT_YEAR || dobYearType == DobYearType.TWO_OR_FOUR_DIGIT_YEAR)
                && this@setDateTextChangeListener.text.length == 8
            ) {
                listener(true)
                s = this@setDateTextChangeListener.text.toString().substring(0, 8)
            } else {
                listener(false)
                s = this@setDateTextChangeListener.text.toString()
            }
            return s
        }

        override fun beforeTextChanged(s: CharSequence,
                                       start: Int,
                                       count: Int,
                                       after: Int)
        {
        }

        override fun afterTextChanged(s: Editable) {}
    }
    // The caller receives the watcher before it is attached, so it can keep a reference to it.
    textWatcher(mTextWatcher)
    this.addTextChangedListener(mTextWatcher)
}

fun EditText.setPhoneNumberTextChangeListener(listener: (Boolean) -> Unit, textWatcher: (TextWatcher) -> Unit) {
    val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The watcher removes itself before setText and adds itself back after, so its own
            // write raises no nested call.
            this@setPhoneNumberTextChangeListener.removeTextChangedListener(this)
            var number: String? = this@setPhoneNumberTextChangeListener.text?.toString()

            number = formatNumber(number)

            this@setPhoneNumberTextChangeListener.setText(number)
            this@setPhoneNumberTextChangeListener.addTextChangedListener(this)
            this@setPhoneNumberTextChangeListener.setSelection(this@setPhoneNumberTextChangeListener.getText().length)

        }

        // Fills the X slots of the mask with the digits of the input, in order.
        private fun formatNumber(number: String?): String {
            // All non-digits are stripped, so pasted or already formatted text is rebuilt from its
            // digits alone.
            var digitMap = number?.replace("[^0-9]+".toRegex(), "")
            var formattedNumber = ""
            val mask = "(XXX) XXX-XXXX"
            for (maskCharacter in mask) {
                digitMap?.let {
                    // Mask characters are written only while digits remain. For example, "12345"
                    // gives "(123) 45", with no trailing "-", and any digits past the tenth are
                    // dropped.
                    if (it.isNotEmpty()) {
                        if (maskCharacter == 'X') {
                            formattedNumber += digitMap?.get(0)
                            digitMap = digitMap?.removeRange(0, 1)
                        } else
                            formattedNumber += maskCharacter
                    }
                }
            }
            // Fourteen is the full length of the mask, which is reached only with ten or more
            // digits.
            if (formattedNumber.length >= 14) {
                listener(true)
            } else {
                listener(false)
            }
            return formattedNumber
        }

        override fun afterTextChanged(s: Editable) {}
    }
    textWatcher(mTextWatcher)
    this.addTextChangedListener(mTextWatcher)
}

fun EditText.setEmailTextChangeListener(listener: (Boolean) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Validity here is only whether the current text holds an "@" anywhere.
            listener(this@setEmailTextChangeListener.text.contains("@"))
        }

        override fun afterTextChanged(s: Editable) {}
    })
}
