/*
 * Fills the homeworkManager field of a RewardsFragment from a Provider of HomeworkManager. The
 * provider is kept from construction or create. injectMembers takes an instance from it on each
 * call and hands it to the static injectHomeworkManager, which sets the field.
 */
package com.mivinor.achievements.rewards;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RewardsFragment_MembersInjector implements MembersInjector<RewardsFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public RewardsFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<RewardsFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new RewardsFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(RewardsFragment instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // This is a direct field write, so RewardsFragment's homeworkManager cannot be private.
  public static void injectHomeworkManager(RewardsFragment instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
