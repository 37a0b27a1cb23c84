/*
 * Models each onboarding step as a case of a sealed type, so a `when` over OnBoardingScreen must
 * handle every step. Most cases pair a ScreenNavigation with a default OnBoardingScreenState that
 * sets a button label resource, an optional second label, back-button visibility, a progress value
 * and whether Next starts enabled. Progress values climb from 1f on RegistrationFeeling to 8f on
 * LastWelcome. Some steps share a value: Reminder and MoodSleepReminder both use 4f, and Survey
 * and BreathingReminder both use 7f.
 */
package com.mivinor.viewmodel

import com.mivinor.R
import com.mivinor.models.OnBoardingScreenState

/**
 * Onboarding Screens mapped with navigation.
 */
sealed class OnBoardingScreen {
    /**
     * Singleton with no navigation or screen state, so nothing can read button or progress
     * settings from it; BabyDueDateDrawer is the same.
     */
    object Cover : OnBoardingScreen()
    /**
     * This is the only case that passes every OnBoardingScreenState argument by position,
     * including a skip label, so reordering that constructor's parameters would silently change
     * this screen.
     */
    data class RegistrationFeeling(val navigation: ScreenNavigation,
                                   val screenState: OnBoardingScreenState = OnBoardingScreenState(
                                       R.string.onboarding_viewmodel_next,
                                       R.string.onboarding_viewmodel_skip_my_setup,
                                       false,
                                       true,
                                       1f,
                                       true)) : OnBoardingScreen()
    data class Habit(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_next,
            displayBackButton = true,
            progress = 3f,
            enableNextButton = true)
    ) : OnBoardingScreen()

    /**
     * Omits enableNextButton, so Next starts at whatever OnBoardingScreenState defaults to. The
     * second label is explicitly null.
     */
    data class Mood(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_next,
            null,
            displayBackButton = true,
            progress = 2f,
        )
    ) : OnBoardingScreen()

    data class Streak(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_next,
            displayBackButton = true,
            progress = 5f,
            enableNextButton = true
        )
    ) : OnBoardingScreen()

    object BabyDueDateDrawer : OnBoardingScreen()

    data class Survey(val navigation: ScreenNavigation, val screenState: OnBoardingScreenState =OnBoardingScreenState(
        R.string.onboarding_viewmodel_next,
        displayBackButton = true,
        progress = 7f,
        enableNextButton = true
    ) ): OnBoardingScreen()
    data class LastWelcome(val navigation: ScreenNavigation, val screenState: OnBoardingScreenState =OnBoardingScreenState(
        R.string.onboarding_viewmodel_done,
        displayBackButton = true,
        progress = 8f,
        enableNextButton = true
    ) ): OnBoardingScreen()

    /**
     * isPain comes after the defaulted screenState and has no default, so callers must name it, as
     * in Reminder(nav, isPain = true), to keep the default state. As a var it can change after
     * construction, yet it still takes part in equals and hashCode.
     */
    data class Reminder(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_set_reminder,
            R.string.onboarding_viewmodel_not_now,
            displayBackButton = true,
            progress = 4f,
            enableNextButton = true
        ),
        var isPain: Boolean
    ) : OnBoardingScreen()

    data class Points(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_next,
            null,
            displayBackButton = true,
            progress = 6f,
            enableNextButton = true
        )
    ) : OnBoardingScreen()

    /**
     * Holds navigation only and carries no screen state.
     */
    data class Done(val navigation: ScreenNavigation) : OnBoardingScreen()
    /**
     * Uses the same 4f progress as Reminder, but with the done label instead of set reminder.
     */
    data class MoodSleepReminder(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_done,
            R.string.onboarding_viewmodel_not_now,
            displayBackButton = true,
            progress = 4f,
            enableNextButton = true
        )
    ) : OnBoardingScreen()

    /**
     * Uses the same 7f progress as Survey.
     */
    data class BreathingReminder(
        val navigation: ScreenNavigation,
        val screenState: OnBoardingScreenState = OnBoardingScreenState(
            R.string.onboarding_viewmodel_add_reminder,
            R.string.onboarding_viewmodel_not_now,
            displayBackButton = true,
            progress = 7f,
            enableNextButton = true
        )
    ) : OnBoardingScreen()
}
