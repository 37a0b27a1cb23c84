/*
 * Injects the HomeworkManager into a ReadingWithNoPdfFragment. The constructor and create store a
 * Provider. injectMembers obtains one manager from it per call and hands it to
 * injectHomeworkManager, which assigns the fragment's homeworkManager field directly.
 */
package com.mivinor.activityinfo.hw.reading;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadingWithNoPdfFragment_MembersInjector implements MembersInjector<ReadingWithNoPdfFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ReadingWithNoPdfFragment_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ReadingWithNoPdfFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ReadingWithNoPdfFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ReadingWithNoPdfFragment instance) {
    // The provider is queried at each injection, so its scope decides whether instances are
    // shared.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(ReadingWithNoPdfFragment instance,
      HomeworkManager homeworkManager) {
    // Direct assignment requires the field to be non-private.
    instance.homeworkManager = homeworkManager;
  }
}
