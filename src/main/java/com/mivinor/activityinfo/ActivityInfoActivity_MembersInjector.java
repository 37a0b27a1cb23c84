/*
 * Fills the homeworkManager field of an ActivityInfoActivity from a Dagger Provider. create wraps
 * the provider in a new injector. injectMembers takes one HomeworkManager from the provider and
 * passes it to the static injectHomeworkManager, which assigns the field directly.
 */
package com.mivinor.activityinfo;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityInfoActivity_MembersInjector implements MembersInjector<ActivityInfoActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ActivityInfoActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ActivityInfoActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ActivityInfoActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ActivityInfoActivity instance) {
    // Calls get() on every injection, so the provider's scope decides whether activities share a
    // HomeworkManager.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(ActivityInfoActivity instance,
      HomeworkManager homeworkManager) {
    // Plain field assignment, so homeworkManager must not be private.
    instance.homeworkManager = homeworkManager;
  }
}
