/*
 * Fills the navigator field of a GoalParentFragment from a Dagger Provider of AppNavigator.
 * injectMembers takes one value from the provider on each call and passes it to the static
 * injectNavigator, which writes the field.
 */
package com.mivinor.goal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GoalParentFragment_MembersInjector implements MembersInjector<GoalParentFragment> {
  private final Provider<AppNavigator> navigatorProvider;

  public GoalParentFragment_MembersInjector(Provider<AppNavigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<GoalParentFragment> create(
      Provider<AppNavigator> navigatorProvider) {
    return new GoalParentFragment_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(GoalParentFragment instance) {
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectNavigator(GoalParentFragment instance, AppNavigator navigator) {
    // The field is assigned directly from this class in the same package, so navigator must stay
    // visible at package level in GoalParentFragment.
    instance.navigator = navigator;
  }
}
