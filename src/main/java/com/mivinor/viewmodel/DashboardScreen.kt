/*
 * Defines a closed set of dashboard screens. Each one is a data class that supplies its own
 * default title, header colour resource, tag and id, so only the Fragment has to be passed in.
 */
package com.mivinor.viewmodel

import androidx.fragment.app.Fragment
import com.mivinor.R

/**
 * Because the class is sealed, a when over DashboardScreen can cover all five subclasses without
 * an else branch.
 */
sealed class DashboardScreen : DashboardInterface {

    data class Home(
        override val headerTitle: String = HOME_TITLE,
        override val headerImageColor: Int = R.color.home_header,
        override val tagName: String = "home",
        override val id: Int = 0,
        override val fragment: Fragment
    ) : DashboardScreen()

    data class Todo(
        override val headerTitle: String = TO_DO_TITLE,
        override val headerImageColor: Int = R.color.todo_header,
        override val tagName: String = "todo",
        override val id: Int = 1,
        override val fragment: Fragment
    ) : DashboardScreen()

    data class Activities(
        override val headerTitle: String = ACTIVITIES_TITLE,
        override val headerImageColor: Int = R.color.activities_header,
        override val tagName: String = "activities",
        override val id: Int = 2,
        override val fragment: Fragment
    ) : DashboardScreen()

    data class Resources(
        override val headerTitle: String = RESOURCES_TITLE,
        override val headerImageColor: Int = R.color.profile_header,
        override val tagName: String = "profile",
        override val id: Int = 3,
        override val fragment: Fragment
    ) : DashboardScreen()

    /**
     * Data class equality includes the fragment, so two Crisis values that hold different Fragment
     * instances are not equal.
     */
    data class Crisis(
        override val headerTitle: String = CRISIS_TITLE,
        override val headerImageColor: Int = R.color.crisis_header,
        override val tagName: String = "crisis",
        override val id: Int = 4,
        override val fragment: Fragment
    ) : DashboardScreen()
}
