/*
 * Shows the primary and, for SetReminder screens, a secondary button for one GoalScreens step,
 * read from the arguments that newInstance stores. Primary clicks go to the activity-scoped
 * GoalViewModel. The exception is a SetReminder screen while the view model's disableButton flag
 * is true: then a dialog offers the phone's notification settings instead. onViewCreated caches
 * that flag in a field from LiveData and restyles the primary button each time it changes.
 */
package com.mivinor.goal

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.airbnb.paris.extensions.style
import com.mivinor.R
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.Utils

class GoalButtonFragment
    : Fragment(R.layout.fragment_goal_button) {

    private val goalViewModel: GoalViewModel by activityViewModels()

    // Latest value seen from goalViewModel.disableButton; it stays false until the LiveData first
    // emits, so earlier clicks go straight to the view model.
    private var disableButton = false

    // Read from the arguments on every access; null when the fragment has no bundle or no
    // GOAL_SCREEN entry.
    private val goalScreen: GoalScreens?
        get() = (arguments?.getSerializable(GOAL_SCREEN) as GoalScreens?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val goalScreen = goalScreen
        // Without a screen nothing can be rendered, so the host activity is finished.
        if (goalScreen == null) {
            Utils.assertThisShouldNeverBeCalled("goal screen should never be null")
            activity?.finish()
            return
        }

        val primaryButtonText = goalScreen.primaryButtonText
        // Only SetReminder screens carry secondary text; every other screen yields null, which
        // hides the secondary button below.
        val secondaryButtonText =
            if (goalScreen is GoalScreens.SetReminder) {
                goalScreen.secondaryButtonText
            } else null

        // No primary text hides the whole button area and returns before any listener or observer
        // is attached.
        if (primaryButtonText == null) {
            requireView().findViewById<ConstraintLayout>(R.id.buttons_main_layout).visibility =
                View.GONE
            return
        }

        requireView().findViewById<Button>(R.id.primary_button).text = primaryButtonText
        if (secondaryButtonText != null) {
            requireView().findViewById<Button>(R.id.secondary_button).text = secondaryButtonText
        } else {
            requireView().findViewById<Button>(R.id.secondary_button).visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.primary_button).setOnClickListener{
            if (disableButton && goalScreen is GoalScreens.SetReminder) {
                // if we're trying to set reminders and notifications are disabled,
                // we send user to phone settings.
                context?.let {
                    val title = getString(R.string.goal_button_fragment_notifications_disabled)
                    val message = getString(R.string.goalbutton_enable_reminders)
                    val buttonInfoOne = ButtonInfo(
                        getString(R.string.goal_button_fragment_phone_settings),
                        { activity.openSystemNotificationSettings() }
                    )
                    val buttonInfoTwo = ButtonInfo(getString(R.string.goal_button_fragment_cancel))
                    PopupModalDialog(it, title, message,
                        primaryButtonInfo = buttonInfoOne,
                        secondaryButtonInfo = buttonInfoTwo).show()
                }
            } else {
                goalViewModel.primaryButtonClicked(goalScreen)
            }
        }

        val disableButtonLiveData = goalViewModel.disableButton
        // Tied to viewLifecycleOwner so updates stop with the view; the style swap is only visual,
        // and the click listener still decides using the cached flag.
        disableButtonLiveData.observe(viewLifecycleOwner) {
            disableButton = it
            if (it) {
                requireView().findViewById<Button>(R.id.primary_button).style(R.style.PrimaryButtonDisabled)
            } else {
                requireView().findViewById<Button>(R.id.primary_button).style(R.style.PrimaryButton)
            }
        }
    }

    companion object {
        const val GOAL_SCREEN = "goal_screen"

        /**
         * GoalScreens values must be Serializable to go through putSerializable here and
         * getSerializable in goalScreen.
         */
        fun newInstance(screen: GoalScreens): GoalButtonFragment {
            val fragment = GoalButtonFragment()
            val bundle = Bundle()
            bundle.putSerializable(GOAL_SCREEN, screen)
            fragment.arguments = bundle
            return fragment
        }
    }
}
