/*
 * Sets the homeworkManager field of a ZeroStateCardsFragment from a Provider of HomeworkManager.
 * The provider is stored at construction, either directly or through create. Each injectMembers
 * call then fetches one instance and writes it through the static injectHomeworkManager.
 */
package com.mivinor.achievements.points.redeemed;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ZeroStateCardsFragment_MembersInjector implements MembersInjector<ZeroStateCardsFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ZeroStateCardsFragment_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ZeroStateCardsFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ZeroStateCardsFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ZeroStateCardsFragment instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // This assigns the field directly, so homeworkManager must be visible within this package and
  // not private.
  public static void injectHomeworkManager(ZeroStateCardsFragment instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
