/*
 * Shows a time picker seeded from the fragment arguments and passes the chosen time on.
 * newInstance stores hour and minute in a bundle, and onCreateDialog reads them back and uses this
 * fragment as the dialog's callback. onTimeSet sends the time to the onboarding model, then to the
 * notification model if one was found, then to timeSetListener.
 */
package com.mivinor.views

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import com.mivinor.R
import com.mivinor.viewmodel.NotificationViewModel
import com.mivinor.viewmodel.OnBoardingViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TimePickerFragment : Hilt_TimePickerFragment(), TimePickerDialog.OnTimeSetListener {
    companion object {
        val defaultHour: Int = 8
        val defaultMinute: Int = 0
        @JvmStatic
        fun newInstance(hourOfDay: Int, minute: Int) = TimePickerFragment().apply {
            Bundle().apply {
                putInt("hourOfDay", hourOfDay)
                putInt("minute", minute)
                arguments = this
            }
        }
    }

    private val onBoardingViewModel : OnBoardingViewModel by activityViewModels<OnBoardingViewModel>()
    private var notificationViewModel : NotificationViewModel? = null
    /**
     * Set by the caller; it is called last, after both view models have the new time.
     */
    var timeSetListener : TimePickerDialog.OnTimeSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The defaults apply only when arguments is null; a bundle lacking a key yields 0.
        val hour = arguments?.getInt("hourOfDay") ?: defaultHour
        val minute = arguments?.getInt("minute") ?: defaultMinute

        // The notification view model is only shared when a fragment is shown in the container
        activity?.run {
            if(supportFragmentManager.findFragmentById(R.id.fragment_container) != null) {
                notificationViewModel = ViewModelProviders.of(requireActivity()).get(NotificationViewModel::class.java)
            }
        }

        // The clock's 12- or 24-hour display follows the device setting.
        return TimePickerDialog(activity, R.style.TimePickerTheme, this, hour, minute, DateFormat.is24HourFormat(activity))
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        onBoardingViewModel?.setReminderTime(hourOfDay, minute)
        notificationViewModel?.setReminderTime(hourOfDay, minute)
        timeSetListener?.onTimeSet(view, hourOfDay, minute)
    }
}
