/*
 * Sets the homeworkManager field of a JournalActivity from a Provider of HomeworkManager. The
 * provider is stored when the injector is built through the constructor or create. Each
 * injectMembers call takes an instance from it and writes the field through the static
 * injectHomeworkManager.
 */
package com.mivinor.activities;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class JournalActivity_MembersInjector implements MembersInjector<JournalActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public JournalActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<JournalActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new JournalActivity_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(JournalActivity instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // The field is assigned directly, so JournalActivity's homeworkManager must not be private.
  public static void injectHomeworkManager(JournalActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
