/*
 * Keeps an EditText showing a date as MM/DD/YYYY while the user types. Each change is cut down to
 * its digits, and missing positions are padded with letters from the placeholder pattern. Once
 * eight digits exist, the month and day are clamped to a real date. The slashed text is then
 * written back with the cursor placed after the digits. The last written text is kept so that the
 * watcher's own setText call, which fires onTextChanged again, is recognised and skipped.
 */
package com.mivinor.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class MonthDayYearTextWatcher implements TextWatcher {
    private Calendar cal;
    private WeakReference<EditText> editText;
    private String current = "";
    /**
     * Placeholder letters: the tail from the digit count onward fills unfilled positions, so the
     * digits "031" become "031DYYYY" and show as "03/1D/YYYY".
     */
    private String format = "MMDDYYYY";

    public MonthDayYearTextWatcher(EditText editText) {
        this.cal = Calendar.getInstance();
        this.editText = new WeakReference<>(editText);
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals(this.current)) {
            return;
        }
        String mmddyyyy = s.toString().replaceAll("[^\\d.]|\\.", "");
        String cleanCurrent = this.current.replaceAll("[^\\d.]|\\.", "");
        int currentDayLength = 2;
        int cleanLength = mmddyyyy.length();
        int selectionPositionRelativeToDigits = cleanLength;
        // Move the cursor past each slash that precedes it
        for (int index = 2; index <= cleanLength && index < 6; index += currentDayLength) {
            selectionPositionRelativeToDigits++;
            currentDayLength = 2;
        }
        boolean digitsUnchanged = mmddyyyy.equals(cleanCurrent);
        // When the digits match the last written text, the edit only removed a slash or a letter,
        // so the cursor steps back one. For example, deleting a slash in "03/15/YYYY" leaves the
        // digits "0315", so the loop gives 4 + 2 = 6 and the cursor goes to 6 - 1 = 5.
        int selection = selectionPositionRelativeToDigits - (digitsUnchanged ? 1 : 0);
        if (mmddyyyy.length() < 8) {
            mmddyyyy = mmddyyyy + this.format.substring(mmddyyyy.length());
        } else {
            // Only the first eight digits are read, and any digits past them are dropped.
            int mon = Integer.parseInt(mmddyyyy.substring(0, 2));
            int day = Integer.parseInt(mmddyyyy.substring(2, 4));
            int year = Integer.parseInt(mmddyyyy.substring(4, 8));
            if (mon < 1) {
                mon = 1;
            } else if (mon > 12) {
                mon = 12;
            }
            int day_num;
            // The day is set to 1 first so that setting the month on a lenient calendar whose
            // current day is 31 does not roll over into the next month before the maximum is read.
            this.cal.set(Calendar.DAY_OF_MONTH, 1);
            this.cal.set(Calendar.MONTH, mon - 1);
            this.cal.set(Calendar.YEAR, year);
            // Day 00, or a day past the month's length, becomes the month's last day: 02/30/2023
            // gives 02/28/2023 and 02/30/2024 gives 02/29/2024.
            if (day <= this.cal.getActualMaximum(Calendar.DAY_OF_MONTH) && day != 0) {
                day_num = day;
            } else {
                day_num = this.cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            mmddyyyy = String.format("%02d%02d%04d", Integer.valueOf(mon), Integer.valueOf(day_num), Integer.valueOf(year));
        }
        this.current = String.format("%s/%s/%s", mmddyyyy.substring(0, 2), mmddyyyy.substring(2, 4), mmddyyyy.substring(4, 8));
        int clampedSelection = selection < 0 ? 0 : selection;
        if (this.editText != null && this.editText.get() != null) {
            this.editText.get().setText(this.current);
            this.editText.get().setSelection(clampedSelection < this.current.length() ? clampedSelection : this.current.length());
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }
}
