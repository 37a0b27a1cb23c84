/*
 * Shows one onboarding screen where the user picks a repeat interval and a time for either the
 * mood/sleep reminder or the guided-breathing reminder. A boolean argument from newInstance
 * chooses the variant. onCreateView reads that flag first, because the title, the animation, the
 * observed time LiveData and the reminder whose repeat value onItemSelected writes all depend on
 * it. A bottom shadow stays visible while content remains below. It is updated by scroll events
 * and by layout passes that are watched between onResume and onPause.
 */
package com.mivinor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.airbnb.lottie.LottieAnimationView
import com.mivinor.R
import com.mivinor.adapters.NFDropDownAdapter
import com.mivinor.models.MetricRepeat
import com.mivinor.viewmodel.OnBoardingViewModel
import com.mivinor.views.NFSpinner
import com.mivinor.views.TimePickerFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OnboardingReminderFragment : Hilt_OnboardingReminderFragment(),
    AdapterView.OnItemSelectedListener, ViewTreeObserver.OnGlobalLayoutListener {
    private val onBoardingViewModel: OnBoardingViewModel by activityViewModels()
    private lateinit var titleText: TextView
    private lateinit var timeText: TextView
    private lateinit var scrollView: NestedScrollView
    private lateinit var shadowBottomLayout: View
    /**
     * Nullable because it is created only when a context is available; if it is null, the spinner
     * gets no adapter.
     */
    private var adapter: NFDropDownAdapter<String>? = null
    /**
     * Defaults to false, so without the argument the screen behaves as the breathing variant.
     */
    private var isMoodSleep = false

    companion object {
        const val moodSleepScreenId = "mood_sleep_reminder"
        const val breathingScreenId = "breathing_reminder"

        @JvmStatic
        fun newInstance(isMoodSleep: Boolean): OnboardingReminderFragment {
            val fragment = OnboardingReminderFragment()
            val args = Bundle()
            args.putBoolean("isMoodSleep", isMoodSleep)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.onboarding_reminder, container, false)
        arguments?.let {
            isMoodSleep = it.getBoolean("isMoodSleep")
        }
        // Order matters: position 0 must be daily and position 1 every other day, to match the
        // mapping in onItemSelected.
        val typeStrings = arrayOf(
            getString(R.string.onboarding_reminder_daily),
            getString(R.string.onboarding_reminder_every_other_day)
        )
        val spinner = view.findViewById<NFSpinner>(R.id.repeat_spinner)
        adapter = context?.let {
            NFDropDownAdapter<String>(
                it,
                R.layout.spinner_layout, typeStrings, false, false
            )
        }
        timeText = view.findViewById(R.id.time_text)
        titleText = view.findViewById(R.id.title_text_line_2)
        scrollView = view.findViewById(R.id.scroll_layout)
        shadowBottomLayout = view.findViewById(R.id.shadow_bottom_layout)
        view.findViewById<RelativeLayout>(R.id.set_time_layout).setOnClickListener { showTimePickerDialog() }
        adapter?.let {
            it.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spinner.adapter = it
            spinner.setSpinnerEventsListener(it)
        }
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val view = (v as NestedScrollView).getChildAt(0)
            val diff = view.measuredHeight - v.measuredHeight
            // Hides the shadow only at the exact bottom. For example, a 1500 px child in a 1000 px
            // view gives diff 500, so scrollY 500 hides it and 499 shows it again.
            if (scrollY == diff) {
                shadowBottomLayout.visibility = View.INVISIBLE
            } else if (shadowBottomLayout.visibility == View.INVISIBLE) {
                shadowBottomLayout.visibility = View.VISIBLE
            }
        })
        spinner.onItemSelectedListener = this
        if (isMoodSleep) {
            titleText.text = getString(R.string.onboarding_reminder_fragment_mood_sleep)
        } else {
            titleText.text = getString(R.string.onboarding_reminder_fragment_guided_breathing)
            val animationView = view.findViewById<LottieAnimationView>(R.id.animation_view)
            animationView.setAnimation(R.raw.elephant)
            animationView.playAnimation()
        }
        // Pushes the picker's default hour and minute into the view model each time the view is
        // created, before the observers subscribe.
        onBoardingViewModel.setReminderTime(
            TimePickerFragment.defaultHour,
            TimePickerFragment.defaultMinute
        )
        // Must run after isMoodSleep is set above, because it chooses which time LiveData to
        // observe.
        subscribeUi()
        return view
    }

    override fun onResume() {
        // Pairing this with the removal in onPause keeps the listener from being added twice
        // across resume cycles.
        super.onResume()
        // Used to listen for layout changes.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Remove listeners.
        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Shows or hides the shadow of the bottom of the scroll view based on if there is more
     * content.
     */
    override fun onGlobalLayout() {
        if (!scrollView.canScrollVertically(1) && !scrollView.canScrollVertically(1)) {
            shadowBottomLayout.visibility = View.INVISIBLE
        } else {
            shadowBottomLayout.visibility = View.VISIBLE
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        adapter?.selectedItemPosition = position

        // Any position other than 0 or 1 leaves the stored repeat value unchanged.
        when (position) {
            0 -> {
                if (isMoodSleep) {
                    onBoardingViewModel.onBoarding.reminder.repeat =
                        MetricRepeat.DAILY
                } else {
                    onBoardingViewModel.onBoarding.breathingReminder.repeat =
                        MetricRepeat.DAILY
                }
            }
            1 -> {
                if (isMoodSleep) {
                    onBoardingViewModel.onBoarding.reminder.repeat =
                        MetricRepeat.EVERY_OTHER_DAY
                } else {
                    onBoardingViewModel.onBoarding.breathingReminder.repeat =
                        MetricRepeat.EVERY_OTHER_DAY
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun subscribeUi() {
        // The view's lifecycle owner is used, so observers last for the fragment view's lifetime.
        viewLifecycleOwner.let {
            // Only one LiveData is observed, so the displayed time follows the variant chosen by
            // the argument.
            if (isMoodSleep) {
                onBoardingViewModel.moodSleepReminderTime.observe(it) { time ->
                    timeText.text = time
                }
            } else {
                onBoardingViewModel.breathingReminderTime.observe(it) { time ->
                    timeText.text = time
                }
            }
        }
    }

    private fun showTimePickerDialog() {
        // A new picker is created on each tap and shown through the child fragment manager, which
        // ties it to this fragment.
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.show(
            childFragmentManager,
            getString(R.string.onboarding_reminder_fragment_time_picker_tag)
        )
    }
}
