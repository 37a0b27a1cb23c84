/*
 * Dagger members injector that fills the homeworkManager field of NotificationActivity.
 * injectMembers takes a HomeworkManager from the stored provider on each call and assigns it
 * through the static injectHomeworkManager, which can also take a value supplied directly; the
 * direct field write needs the field to be package-visible.
 */
package com.mivinor.activities;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity_MembersInjector implements
    MembersInjector<NotificationActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public NotificationActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<NotificationActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new NotificationActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActivity instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(NotificationActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
