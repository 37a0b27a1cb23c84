/*
 * Injects a HomeworkManager into a HomeFragment through Dagger's MembersInjector contract:
 * injectMembers asks the stored Provider for an instance and hands it to the static setter, which
 * assigns the fragment's field.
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
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public HomeFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new HomeFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A provider lookup happens on each call, so the binding's scope decides whether the instance
    // is shared.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // Assigns the field directly, replacing any earlier value, with no null check.
  public static void injectHomeworkManager(HomeFragment instance, HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
