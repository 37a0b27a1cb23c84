/*
 * Bottom sheet that lets the user pick a baby due date and returns it to the caller as a fragment
 * result. A date already in the patientInfo argument seeds both the text field and a UTC calendar.
 * The date picker edits that calendar, and displaySetDate copies it into selectedBabyDueDateInMs,
 * which the save button sends under requestKey.
 */
package com.mivinor.bottom_sheet_dialog

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.models.PatientInfo
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText
import java.util.Calendar
import java.util.TimeZone

class BabyDueDateDrawerFragment : BottomSheetDialogFragment() {

    /**
     * Stays null until a date is picked in the picker. A date shown only from patientInfo is not
     * copied here, so saving without picking sends null.
     */
    var selectedBabyDueDateInMs: Double? = null

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.windowAnimations = R.style.BottomSheetAnimation
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.baby_due_date_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val myCalendar = Calendar.getInstance()
        // Year, month and day are read and set in UTC, so the picker opens on the UTC calendar day
        // of the stored value.
        myCalendar.timeZone = TimeZone.getTimeZone("UTC")

        val patientInfo = arguments?.getSerializable("patientInfo") as PatientInfo?
        patientInfo?.baby_due_date?.toDouble()?.let { babyDueDate ->
            requireView().findViewById<NFEditText>(R.id.due_date_edit_text)
                .setText(Utils.getReadableDate("MM/dd/yyyy", babyDueDate.toLong()))
            myCalendar.timeInMillis = babyDueDate.toLong()
        }

        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            // monthOfYear is zero-based, as in Calendar, so it is set without adjustment. The hour
            // and minute already in the calendar are kept.
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            displaySetDate(myCalendar)
        }

        requireView().findViewById<NFEditText>(R.id.due_date_edit_text).setOnClickListener {
            val year = myCalendar.get(Calendar.YEAR)
            val month = myCalendar.get(Calendar.MONTH)
            val day = myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(requireContext(), date, year, month, day).show()
        }

        // The caller reads babyDueDate from the requestKey result as a Double of milliseconds, or
        // null.
        requireView().findViewById<NFButton>(R.id.save_button).setOnClickListener {
            setFragmentResult(
                "requestKey",
                bundleOf("babyDueDate" to selectedBabyDueDateInMs)
            )
            dismiss()
        }

        // Outside taps cannot cancel the sheet for its first 500 ms; after that they can.
        dialog?.setCanceledOnTouchOutside(false)
        Handler(Looper.getMainLooper()).postDelayed({
            dialog?.setCanceledOnTouchOutside(true)
        }, 500)
    }

    private fun displaySetDate(myCalendar: Calendar) {
        selectedBabyDueDateInMs = myCalendar.timeInMillis.toDouble()
        requireView().findViewById<NFEditText>(R.id.due_date_edit_text)
            .setText(Utils.getReadableDate("MM/dd/yyyy", myCalendar.timeInMillis))
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    companion object {
        private const val screenId = ""
    }
}
