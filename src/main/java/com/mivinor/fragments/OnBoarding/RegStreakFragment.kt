/*
 * Shows an onboarding streak screen: a row of seven weekday labels and a count of streak days. It
 * gets both values from an OnboardingStreakViewModel scoped to this fragment. It calls
 * setUpForOnBoarding on that view model before observing it. The observers then style the label
 * for the reported Calendar weekday and write the streak count as text.
 */
package com.mivinor.fragments.OnBoarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.mivinor.R
import com.mivinor.viewmodel.OnboardingStreakViewModel
import java.util.Calendar

class RegStreakFragment : Fragment() {


	/**
	 * All seven labels, and the count view below them, are bound in onCreateView; they must be set
	 * before the observers in onViewCreated touch them.
	 */
	private lateinit var sunImage: TextView
	private lateinit var monImage: TextView
	private lateinit var tuesImage: TextView
	private lateinit var wedImage: TextView
	private lateinit var thursImage: TextView
	private lateinit var friImage: TextView
	private lateinit var satImage: TextView

	private lateinit var numOfDaysOfStreakText: TextView

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Inflate the layout for this fragment
		val rootView = inflater.inflate(R.layout.streak_layout, container, false)

		sunImage = rootView.findViewById(R.id.text_view_sun)
		monImage = rootView.findViewById(R.id.text_view_mon)
		tuesImage = rootView.findViewById(R.id.text_view_tues)
		wedImage = rootView.findViewById(R.id.text_view_wed)
		thursImage = rootView.findViewById(R.id.text_view_thurs)
		friImage = rootView.findViewById(R.id.text_view_fri)
		satImage = rootView.findViewById(R.id.text_view_sat)

		numOfDaysOfStreakText = rootView.findViewById(R.id.streak_num_days)
		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		// Scoped to this fragment, so this view model is not shared with other onboarding screens
		// in the activity.
		val viewModel = ViewModelProviders.of(this).get(OnboardingStreakViewModel::class.java)
		viewModel.setUpForOnBoarding()

		// dayOfWeek is matched against Calendar.SUNDAY (1) through Calendar.SATURDAY (7); any
		// other value changes nothing, and no branch clears earlier styling, so every day ever
		// emitted stays highlighted.
		viewModel.streakDayOfWeek.observe(viewLifecycleOwner, { dayOfWeek ->
			when (dayOfWeek) {
				Calendar.SUNDAY -> {
					currentDaySelected(view.context, sunImage)
				}
				Calendar.MONDAY -> {
					currentDaySelected(view.context, monImage)

				}
				Calendar.TUESDAY -> {
					currentDaySelected(view.context, tuesImage)

				}
				Calendar.WEDNESDAY -> {
					currentDaySelected(view.context, wedImage)

				}
				Calendar.THURSDAY -> {
					currentDaySelected(view.context, thursImage)

				}
				Calendar.FRIDAY -> {
					currentDaySelected(view.context, friImage)

				}
				Calendar.SATURDAY -> {
					currentDaySelected(view.context, satImage)
				}
			}
		})

		// Observe number of day streak
		viewModel.numOfDaysOfStreak.observe(viewLifecycleOwner, { currentNumOfDaysStreak ->
			numOfDaysOfStreakText.text = "$currentNumOfDaysStreak"

		})

	}


	/**
	 * Marks one weekday label as selected by giving it the selected-circle background, the bold
	 * font and the navy text colour, each loaded through the view's context.
	 */
	private fun currentDaySelected(context: Context, dayTextView: TextView) {
		dayTextView.background = ContextCompat.getDrawable(context, R.drawable.circle_streak_day_selected)
		dayTextView.typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_bold)
		dayTextView.setTextColor(
			ContextCompat.getColor(
				context,
				R.color.navy_091F6A
			)
		)

	}

	companion object {

		const val screenId = "streak_layout"


	}
}
