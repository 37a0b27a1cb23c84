/*
 * Supplies an AssignedActivityInfoFragment with its HomeworkManager. The injector keeps a Provider
 * given to its constructor or to create. On injectMembers it fetches one manager and stores it
 * through the static injectHomeworkManager, which sets the fragment's field without any checks.
 */
package com.mivinor.activityinfo.hw;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignedActivityInfoFragment_MembersInjector implements MembersInjector<AssignedActivityInfoFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public AssignedActivityInfoFragment_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<AssignedActivityInfoFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new AssignedActivityInfoFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(AssignedActivityInfoFragment instance) {
    // Fetches from the provider at injection time, not at construction, so the manager is resolved
    // anew per fragment.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(AssignedActivityInfoFragment instance,
      HomeworkManager homeworkManager) {
    // No null check, so a null manager from the provider is stored as is.
    instance.homeworkManager = homeworkManager;
  }
}
