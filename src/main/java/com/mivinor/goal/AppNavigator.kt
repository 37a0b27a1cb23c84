package com.mivinor.goal

/**
 * Lets a screen ask for navigation without knowing how screens are shown.
 */
interface AppNavigator {

    /**
     * Navigates to the given screen.
     */
    fun navigateTo(screen: Screens)

    /**
     * Navigates back to the previously shown screen.
     */
    fun navigateToPreviousScreen()
}
