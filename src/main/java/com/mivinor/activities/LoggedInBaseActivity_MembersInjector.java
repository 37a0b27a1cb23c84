/*
 * Sets the homeworkManager field of a LoggedInBaseActivity from a Provider of HomeworkManager. The
 * provider is kept from the constructor or create. Each injectMembers call fetches one instance
 * and writes it through the static injectHomeworkManager.
 */
package com.mivinor.activities;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoggedInBaseActivity_MembersInjector implements MembersInjector<LoggedInBaseActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public LoggedInBaseActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<LoggedInBaseActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new LoggedInBaseActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(LoggedInBaseActivity instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // The parameter type also accepts any subclass of LoggedInBaseActivity, and the field is written
  // directly, so it must stay non-private.
  public static void injectHomeworkManager(LoggedInBaseActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
