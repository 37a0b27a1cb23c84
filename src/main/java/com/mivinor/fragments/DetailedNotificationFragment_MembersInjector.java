/*
 * Fills a DetailedNotificationFragment's homework manager using Dagger's MembersInjector contract.
 * The injector keeps a Provider, and injectMembers draws a HomeworkManager from it, then passes it
 * to the static setter, which writes the fragment's field directly.
 */
package com.mivinor.fragments;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DetailedNotificationFragment_MembersInjector implements MembersInjector<DetailedNotificationFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public DetailedNotificationFragment_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<DetailedNotificationFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new DetailedNotificationFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(DetailedNotificationFragment instance) {
    // get() runs on every injection, so whether fragments share one HomeworkManager depends on how
    // the provider's binding is scoped.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // The static setter can be used without an injector instance; it overwrites any existing value
  // and accepts null without checking.
  public static void injectHomeworkManager(DetailedNotificationFragment instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
