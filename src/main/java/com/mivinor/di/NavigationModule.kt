/*
 * Dagger module making GoalNavigatorImpl the object injected wherever AppNavigator is requested.
 */
package com.mivinor.di

import com.mivinor.goal.AppNavigator
import com.mivinor.goal.GoalNavigatorImpl
import dagger.Binds
import dagger.Module

@Module
abstract class NavigationModule {

    // Provides an instance of AppNavigator
    @Binds
    abstract fun bindNavigator(impl: GoalNavigatorImpl): AppNavigator
}
