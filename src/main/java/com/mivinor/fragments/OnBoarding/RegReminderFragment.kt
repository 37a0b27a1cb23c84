/*
 * Sets up the onboarding step where the user picks a reminder's time and how often it repeats, for
 * either the pain reminder or the mood/sleep reminder depending on the isPain argument. Each time
 * the view is created it writes daily at 8:00 into the activity-scoped OnBoardingViewModel. It
 * then shows the time the view model publishes in moodSleepReminderTime. The two repeat buttons
 * write the choice back into the same view model, and the time button opens a TimePickerFragment
 * as a child dialog.
 */
package com.mivinor.fragments.OnBoarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.models.MetricRepeat
import com.mivinor.viewmodel.OnBoardingViewModel
import com.mivinor.views.NFSelectableAnswerView
import com.mivinor.views.TimePickerFragment
import dagger.hilt.android.AndroidEntryPoint

// Time to set the reminder
@AndroidEntryPoint
class RegReminderFragment: Hilt_RegReminderFragment() {


	/**
	 * Read from the "isPain" argument that newInstance stores, and false when there are no
	 * arguments; it picks the title and turns off cadence analytics for the pain reminder.
	 */
	var isPain: Boolean = false

	private val onBoardingViewModel: OnBoardingViewModel by activityViewModels()

	private lateinit var timeText: TextView
	/**
	 * Holds the same cadence the click handlers write into
	 * onBoardingViewModel.onBoarding.reminder.repeat.
	 */
	var reminderRepeat: MetricRepeat = MetricRepeat.DAILY

	/**
	 * Defaults of 8:00 are pushed to the view model in onCreateView and used to preset the time
	 * picker.
	 */
	var hour = 8
	var minute = 0


	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.fragment_reg_reminder, container, false)

		arguments?.let {
			isPain = it.getBoolean("isPain")
		}

		timeText = view.findViewById(R.id.reminder_time_text)


		// Runs on every view creation, so a recreated view sets the shared reminder back to daily
		// at 8:00 whatever was chosen before.
		onBoardingViewModel.onBoarding.reminder.repeat = MetricRepeat.DAILY

		onBoardingViewModel.setReminderTime(hour, minute)
		// Placeholder text matching the 8:00 default; the observer in subscribeUI replaces it once
		// moodSleepReminderTime emits.
		timeText.text = "8:00 a.m."
		subscribeUI()

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Title depends on whether this is the pain or the mood/sleep reminder
		view.findViewById<TextView>(R.id.reminder_title_text).text = getString(
			if (isPain) R.string.reg_reminder_set_reminder else R.string.reg_reminder_set_mood_sleep_reminder
		)

		// The two buttons are kept mutually exclusive by hand: each click checks its own button
		// and unchecks the other.
		view.findViewById<NFSelectableAnswerView>(R.id.reminder_repeating_daily_button).setOnClickListener {
			reminderRepeat = MetricRepeat.DAILY
			view.findViewById<NFSelectableAnswerView>(R.id.reminder_repeating_daily_button).isChecked = true
			view.findViewById<NFSelectableAnswerView>(R.id.reminder_repeating_every_other_button).isChecked = false

			onBoardingViewModel.onBoarding.reminder.repeat = MetricRepeat.DAILY

			// Log the cadence change for the mood/sleep reminder
			if (!isPain) {
				val params = Bundle().also {
					it.putString(AnalyticFieldName.content_type, AnalyticContentType.onboarding_flow)
					it.putString(AnalyticFieldName.screen_id, AnalyticScreenId.mood_sleep_reminder)
					// The cadence value sent to analytics is the lowercased toString of the chosen
					// MetricRepeat.
					it.putString(AnalyticFieldName.cadence, MetricRepeat.DAILY.toString().lowercase())
				}
				AnalyticLogger.logEvent(AnalyticEventName.change_mood_sleep_cadence, params)
			}

		}

		view.findViewById<NFSelectableAnswerView>(R.id.reminder_repeating_every_other_button).setOnClickListener {
			reminderRepeat = MetricRepeat.EVERY_OTHER_DAY
			view.findViewById<NFSelectableAnswerView>(R.id.reminder_repeating_daily_button).isChecked = false
			view.findViewById<NFSelectableAnswerView>(R.id.reminder_repeating_every_other_button).isChecked = true

			onBoardingViewModel.onBoarding.reminder.repeat = MetricRepeat.EVERY_OTHER_DAY


			// Log the cadence change for the mood/sleep reminder
			if (!isPain) {
				val params = Bundle().also {
					it.putString(AnalyticFieldName.content_type, AnalyticContentType.onboarding_flow)
					it.putString(AnalyticFieldName.screen_id, AnalyticScreenId.mood_sleep_reminder)
					it.putString(AnalyticFieldName.cadence, MetricRepeat.EVERY_OTHER_DAY.toString().lowercase())
				}
				AnalyticLogger.logEvent(AnalyticEventName.change_mood_sleep_cadence, params)
			}


		}


		view.findViewById<FrameLayout>(R.id.reminder_time_button).setOnClickListener {
			// Open the pop up
			showTimePickerDialog()
		}
	}


	private fun subscribeUI() {
		activity?.let {
			// The view is the lifecycle owner here, so this observer lasts as long as this view
			// rather than the activity.
			onBoardingViewModel.moodSleepReminderTime.observe(viewLifecycleOwner, { time ->
				if (time.startsWith("0:00") || time.startsWith("00:00")) {
					timeText.text = "12:00 a.m."
				} else {
					timeText.text = time
				}
			})
		}
	}




	private fun showTimePickerDialog() {
		// The picker opens preset to the current hour and minute fields, attached to
		// childFragmentManager under the tag "timePicker".
		val timePickerFragment = TimePickerFragment.newInstance(hour, minute)
		timePickerFragment.show(childFragmentManager, "timePicker")
	}

	companion object {

		const val screenId = "reminder_layout"

		/**
		 * isPain is passed through the arguments Bundle instead of a constructor, so the system
		 * can restore it when it recreates the fragment.
		 */
		@JvmStatic
		fun newInstance(isPain: Boolean) =
			RegReminderFragment().apply {
				arguments = Bundle().apply {
					putBoolean("isPain", isPain)
				}
			}
	}
}
