/*
 * Fills the navigator field of a GoalLoadingFragment from a Dagger Provider of AppNavigator.
 * injectMembers takes one value from the provider on each call and passes it to the static
 * injectNavigator, which writes the field.
 */
package com.mivinor.goal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GoalLoadingFragment_MembersInjector implements MembersInjector<GoalLoadingFragment> {
  private final Provider<AppNavigator> navigatorProvider;

  public GoalLoadingFragment_MembersInjector(Provider<AppNavigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<GoalLoadingFragment> create(
      Provider<AppNavigator> navigatorProvider) {
    return new GoalLoadingFragment_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(GoalLoadingFragment instance) {
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectNavigator(GoalLoadingFragment instance, AppNavigator navigator) {
    // The field is assigned directly from this class in the same package, so navigator must stay
    // visible at package level in GoalLoadingFragment.
    instance.navigator = navigator;
  }
}
