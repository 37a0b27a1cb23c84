/*
 * Lets the user pick how often a goal reminder repeats (daily or every other day) and at what
 * time, then sends that choice when asked. The choice is kept in fields on this fragment. A time
 * picker reports the chosen time back through onTimeSet. The activity-scoped view model signals
 * the primary button press, which triggers postGoalReminderRequest with those fields. Each resume
 * re-checks whether notifications are enabled, then swaps the subtitle and sets the view model's
 * disableButton flag.
 */
package com.mivinor.goal

import android.app.Activity
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TimePicker
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.models.MetricRepeat
import com.mivinor.views.TimePickerFragment
import kotlinx.android.synthetic.main.fragment_set_goal_reminder.view.*

class GoalReminderFragment : Fragment(R.layout.fragment_set_goal_reminder), TimePickerDialog.OnTimeSetListener {
    // Scoped to the activity, so the button-press signal and disableButton are shared with the
    // host rather than owned by this fragment.
    val goalViewModel: GoalViewModel by activityViewModels()

    // Defaults are 8:00 and daily; they are sent unchanged if the user never touches the picker or
    // the cadence buttons.
    var hourOfDay = 8
    var minute = 0
    var reminderRepeat = MetricRepeat.DAILY

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        goalViewModel.setupGoalReminderScreen()

        // The two buttons form a hand-made radio group: each click records the cadence, checks the
        // pressed button and unchecks the other.
        requireView().daily_button.setOnClickListener {
            reminderRepeat = MetricRepeat.DAILY
            requireView().daily_button.setChecked(true)
            requireView().every_other_day_button.setChecked(false)
        }

        requireView().every_other_day_button.setOnClickListener {
            reminderRepeat = MetricRepeat.EVERY_OTHER_DAY
            requireView().daily_button.setChecked(false)
            requireView().every_other_day_button.setChecked(true)
        }

        requireView().time_button.setOnClickListener {
            showTimePickerDialog()
        }

        // Bound to the view lifecycle so no request is posted after the view is gone; false
        // emissions are ignored.
        goalViewModel.primaryButtonClickedForSettingGoalReminder.observe(viewLifecycleOwner, {
            if (it) {
                goalViewModel.postGoalReminderRequest(reminderRepeat, hourOfDay, minute)
            }
        })
    }

    // Invoked by the picker because showTimePickerDialog registers this fragment as its listener.
    override fun onTimeSet(
        view: TimePicker?,
        hourOfDay: Int,
        minute: Int
    ) {
        this.hourOfDay = hourOfDay
        this.minute = minute
        requireView().time_text.text = Utils.getReadableTime(hourOfDay, minute)
    }

    override fun onResume() {
        super.onResume()

        // Run on every resume so that returning from the system settings refreshes the subtitle
        // and button state.
        checkDeviceNotificationSetting()
    }

    private fun showTimePickerDialog() {
        // Seeded with the current values, so the picker reopens at the last chosen time, for
        // example 8:00 on first use.
        val timePicker = TimePickerFragment.newInstance(hourOfDay, minute)

        timePicker.timeSetListener = this
        timePicker.show(childFragmentManager, "timePicker")
    }

    private fun checkDeviceNotificationSetting() {
        // When the fragment is detached the context is null and the check is skipped.
        context?.let { context ->
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                requireView().sub_title_textView.text = getString(R.string.goal_reminder_best_practice)
                requireView().sub_title_textView.isClickable = false
                goalViewModel.disableButton.value = false
            } else {
                // The subtitle is built from three styled pieces, with only the middle one given
                // the link font, size and colour.
                val textPart1 =
                    Utils.applyTextColor(context, getString(R.string.goal_reminder_enable_notifs_1), R.color.newBrandGrey12)
                val textPart2 = Utils.applyTextAttributes(
                    context,
                    getString(R.string.goal_reminder_fragment_phone_settings),
                    R.font.proxima_nova_semibold, 16f, R.color.hyperlinks
                )
                val textPart3 =
                    Utils.applyTextColor(context, getString(R.string.goal_reminder_enable_notifs_3), R.color.newBrandGrey12)

                requireView().sub_title_textView.text = TextUtils.concat(textPart1, textPart2, textPart3)
                requireView().sub_title_textView.isClickable = true
                // The whole subtitle responds to taps, not just the link-styled middle piece.
                requireView().sub_title_textView.setOnClickListener {
                    openSystemNotificationSettings(activity as Activity)
                }
                goalViewModel.disableButton.value = true
            }
        }
    }
}
