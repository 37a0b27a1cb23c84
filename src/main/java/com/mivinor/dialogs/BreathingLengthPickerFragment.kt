/*
 * A cancelable dialog with a number picker for choosing the length of one breathing phase. show
 * sets the picker's range and label format from the BreathingType and starts it at that type's
 * current length. Each value change is then passed straight to OnBreathingLengthSelected together
 * with the same type. There is no confirm step, so a value counts as soon as the picker changes,
 * even if the dialog is dismissed after.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.mivinor.R
import com.mivinor.breathing.BreathingType
import com.mivinor.helpers.exhaustive
import com.shawnlin.numberpicker.NumberPicker

class BreathingLengthPickerFragment(
    context: Context,
    val breathingType: BreathingType,
    val breathingLengthSelected: OnBreathingLengthSelected
) : AlertDialog.Builder(context), NumberPicker.OnValueChangeListener {

    override fun show(): AlertDialog {

        val linearLayout = LayoutInflater.from(context).inflate(R.layout.breathing_length_picker, null)
        super.setView(linearLayout)
        val dialog = super.show()

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val numberPicker: NumberPicker = linearLayout.findViewById(R.id.number_picker) as NumberPicker
        // Inhale and exhale range from 3 to 27 and both holds from 0 to 10. Countdown leaves the
        // picker's own range and formatter.
        when (breathingType) {
            is BreathingType.Inhale -> {
                numberPicker.minValue = 3
                numberPicker.maxValue = 27
                numberPicker.setFormatter(R.string.inhale_number_picker_formatter)
            }
            is BreathingType.Exhale -> {
                numberPicker.minValue = 3
                numberPicker.maxValue = 27
                numberPicker.setFormatter(R.string.exhale_number_picker_formatter)
            }

            is BreathingType.InhaleHold, is BreathingType.ExhaleHold  -> {
                numberPicker.minValue = 0
                numberPicker.maxValue = 10
                numberPicker.setFormatter(R.string.breathing_hold_number_picker_formatter)
            }
            // The countdown's length is not picked by the user.
            is BreathingType.Countdown -> {}
        }.exhaustive
        // Set after the range, so a length below the picker's default minimum is not clamped.
        numberPicker.value = breathingType.length
        numberPicker.setOnClickListener({
            // nothing
        })
        numberPicker.setOnValueChangedListener(this)

        // Gives accessibility services a hint from resources as soon as the dialog is shown.
        numberPicker.announceForAccessibility(context.getString(R.string.breathinglengthpickerfragment_use_back_button))

        return dialog
    }

    /**
     * Reports each new value immediately, paired with the phase type this dialog was opened for.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        breathingLengthSelected.onSelected(newVal, breathingType)
    }
}
