/*
 * Sets the homeworkManager field of an ActivityCompletionVariantBStreakActivity. injectMembers
 * reads a HomeworkManager from the held Provider and passes it to the static
 * injectHomeworkManager, which does the assignment.
 */
package com.mivinor.streak;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityCompletionVariantBStreakActivity_MembersInjector implements MembersInjector<ActivityCompletionVariantBStreakActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ActivityCompletionVariantBStreakActivity_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ActivityCompletionVariantBStreakActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ActivityCompletionVariantBStreakActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ActivityCompletionVariantBStreakActivity instance) {
    // The provider is queried on each injection, not once when this injector is built.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(ActivityCompletionVariantBStreakActivity instance,
      HomeworkManager homeworkManager) {
    // The field is assigned directly, so it cannot be private, and a null value is stored
    // unchanged.
    instance.homeworkManager = homeworkManager;
  }
}
