/*
 * Fills the homeworkManager field of a FeatsFragment from a Provider of HomeworkManager. The
 * constructor or create stores the provider. Each injectMembers call then asks it for an instance
 * and passes that to the static injectHomeworkManager, which writes the field.
 */
package com.mivinor.achievements.feats;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FeatsFragment_MembersInjector implements MembersInjector<FeatsFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public FeatsFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<FeatsFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new FeatsFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(FeatsFragment instance) {
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  // This is a direct field write, so homeworkManager in FeatsFragment must not be private.
  public static void injectHomeworkManager(FeatsFragment instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
