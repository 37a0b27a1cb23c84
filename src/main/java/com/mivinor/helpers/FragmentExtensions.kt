package com.mivinor.helpers

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import java.util.WeakHashMap

/**
 * Navigates by the action only when the current destination has it, so a second tap that comes
 * after the first one already navigated away is ignored instead of throwing.
 */
fun Fragment.navigateSafe(@IdRes actionId: Int, args: Bundle? = null) {
    val navController = findNavController()
    if (navController.currentDestination?.getAction(actionId) != null) {
        navController.navigate(actionId, args)
    }
}

fun Fragment.navigateSafe(directions: NavDirections, navOptions: NavOptions? = null) {
    val navController = findNavController()
    if (navController.currentDestination?.getAction(directions.actionId) != null) {
        navController.navigate(directions, navOptions)
    }
}

private val accessibilitySetUpManagers = WeakHashMap<FragmentManager, Boolean>()

/**
 * Lets the screen reader see only the top fragment of this manager: the views of the fragments
 * under it are hidden from accessibility, and shown again when the back stack returns to them.
 */
fun FragmentManager.setupForAccessibility() {
    if (accessibilitySetUpManagers.put(this, true) == null) {
        addOnBackStackChangedListener { updateAccessibility() }
    }
    updateAccessibility()
}

private fun FragmentManager.updateAccessibility() {
    val top = fragments.lastOrNull { it.view != null }
    fragments.forEach {
        it.view?.importantForAccessibility = if (it === top) {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }
}
