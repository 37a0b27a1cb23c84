/*
 * Builds GoalNavigatorImpl objects for Dagger. get takes a FragmentActivity from the stored
 * provider and passes it to newInstance, which calls the constructor, and create wraps a provider
 * in a new factory.
 */
package com.mivinor.goal;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoalNavigatorImpl_Factory implements Factory<GoalNavigatorImpl> {
  private final Provider<FragmentActivity> activityProvider;

  public GoalNavigatorImpl_Factory(Provider<FragmentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public GoalNavigatorImpl get() {
    // The provider is asked on every call, so each GoalNavigatorImpl receives whatever activity
    // the provider yields at that moment.
    return newInstance(activityProvider.get());
  }

  public static GoalNavigatorImpl_Factory create(Provider<FragmentActivity> activityProvider) {
    return new GoalNavigatorImpl_Factory(activityProvider);
  }

  public static GoalNavigatorImpl newInstance(FragmentActivity activity) {
    return new GoalNavigatorImpl(activity);
  }
}
