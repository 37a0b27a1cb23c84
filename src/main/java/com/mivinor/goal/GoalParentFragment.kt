/*
 * Hosts the goal flow. It pushes the first SetGoal screen and wires the close button. It then
 * reacts to the activity-scoped GoalViewModel by pushing screens through the injected
 * AppNavigator. A goalHashId change pushes SetGoal, with a primary button label when an id exists.
 * A primary button click on SetGoal or SetReminder pushes the loading screen, and a true reminder
 * flag swaps the close icon.
 */
package com.mivinor.goal

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GoalParentFragment : Hilt_GoalParentFragment(
    R.layout.fragment_goal_parent
) {

    @Inject
    lateinit var navigator: AppNavigator

    private val goalViewModel: GoalViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val initialGoalHashId = goalViewModel.goalHashId.value
        // Pushes only on a fresh start with no id. After recreation the fragment manager restores
        // the back stack, and an existing id is handled by the observer.
        if (savedInstanceState == null && initialGoalHashId == null) {
            navigator.navigateTo(GoalScreens.SetGoal())
        }
        // Cleared after the first observer delivery, so only that delivery can count as a replay.
        var firstDelivery = true

        requireView().findViewById<ImageButton>(R.id.close_button).setImageDrawable(
            AppCompatResources.getDrawable(
                view.context,
                R.drawable.ic_nav_float_back
            )
        )
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            // Closing finishes the whole host activity, not just this fragment.
            activity?.finish()
        }
        // LiveData replays a value already set; that replay is skipped so SetGoal is pushed only
        // once.
        goalViewModel.goalHashId.observe(viewLifecycleOwner) {
            // On a fresh start with a null id, the first null delivery counts as a replay and is
            // skipped, since SetGoal was pushed above. On a fresh start with id "x", it is not a
            // replay, so the labelled SetGoal is pushed.
            val replay = firstDelivery && it == initialGoalHashId &&
                (savedInstanceState != null || it == null)
            firstDelivery = false
            if (replay) return@observe
            if (it != null) {
                navigator.navigateTo(
                    GoalScreens.SetGoal(primaryButtonText = getString(R.string.goal_parent_fragment_set_goal))
                )
            } else {
                navigator.navigateTo(GoalScreens.SetGoal())
            }
        }
        goalViewModel.primaryButtonClickedUpdateUi.observe(viewLifecycleOwner) {
            if (it is GoalScreens.SetGoal || it is GoalScreens.SetReminder) {
                // Runs in the fragment's lifecycleScope, so this navigation is cancelled if the
                // fragment is destroyed first.
                lifecycleScope.launch {
                    navigator.navigateTo(GoalScreens.LoadingScreen())
                }
            }
        }
        goalViewModel.goalReminderScreen.observe(viewLifecycleOwner) { goalReminder ->
            if (goalReminder) {
                // The icon changes only when the flag is true. A later false does not restore the
                // back icon.
                requireView().findViewById<ImageButton>(R.id.close_button).setImageDrawable(
                    AppCompatResources.getDrawable(
                        view.context,
                        R.drawable.ic_floatx_noshadow
                    )
                )
            }
        }
    }
}
