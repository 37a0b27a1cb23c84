/*
 * Implements AppNavigator for the goal flow by swapping fragments in the host activity. navigateTo
 * picks a content fragment for the screen and pairs it with a GoalButtonFragment built for the
 * same screen. It replaces both containers in one transaction that is added to the back stack.
 * navigateToPreviousScreen pops that transaction.
 */
package com.mivinor.goal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivinor.R
import javax.inject.Inject

class GoalNavigatorImpl @Inject constructor(
    private val activity: FragmentActivity,
) : AppNavigator {

    override fun navigateTo(screen: Screens) {
        val fragment: Fragment = when (screen) {
            is GoalScreens.SetGoal -> GoalCreationFragment()
            is GoalScreens.SetReminder -> GoalReminderFragment()
            is GoalScreens.LoadingScreen -> GoalLoadingFragment()
            else -> GoalCreationFragment()
        }
        // The screen must be a GoalScreens, because any other Screens makes this cast throw. That
        // means the else branch above only catches GoalScreens subtypes that are not listed.
        val buttonFragment = GoalButtonFragment.newInstance(screen as GoalScreens)
        // The loading screen gets no enter or pop animations, only exit_to_left for the outgoing
        // fragment.
        if (screen is GoalScreens.LoadingScreen) {
            activity.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    0,
                    R.anim.exit_to_left,
                    0,
                    0
                )
                .replace(R.id.main_content_layout, fragment)
                .addToBackStack(fragment::class.java.canonicalName)
                .replace(R.id.goal_button_container, buttonFragment)
                .addToBackStack(buttonFragment::class.java.canonicalName)
                .commit()
        } else {
            // Both replaces sit in one transaction, which forms a single back stack entry. One
            // popBackStack therefore reverts the content and the button together.
            activity.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right,
                )
                .replace(R.id.main_content_layout, fragment)
                .addToBackStack(fragment::class.java.canonicalName)
                .replace(R.id.goal_button_container, buttonFragment)
                .addToBackStack(buttonFragment::class.java.canonicalName)
                .commit()
        }
    }

    override fun navigateToPreviousScreen() {
        // Pops the latest transaction, restoring the previous content and button fragments with
        // their pop animations where set.
        activity.supportFragmentManager.popBackStack()
    }
}
