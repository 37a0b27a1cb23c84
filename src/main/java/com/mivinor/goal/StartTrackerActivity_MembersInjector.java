/*
 * Sets the homeworkManager field of a StartTrackerActivity from a Dagger Provider of
 * HomeworkManager. injectMembers takes one value from the provider on each call and passes it to
 * the static injectHomeworkManager, which assigns the field.
 */
package com.mivinor.goal;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartTrackerActivity_MembersInjector implements MembersInjector<StartTrackerActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public StartTrackerActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<StartTrackerActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new StartTrackerActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(StartTrackerActivity instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(StartTrackerActivity instance,
      HomeworkManager homeworkManager) {
    // The field is written directly from this same-package class, so homeworkManager must be
    // visible at package level in StartTrackerActivity.
    instance.homeworkManager = homeworkManager;
  }
}
