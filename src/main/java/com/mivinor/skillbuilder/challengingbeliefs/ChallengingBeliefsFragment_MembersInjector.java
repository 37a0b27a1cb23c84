/*
 * Fills a ChallengingBeliefsFragment's homeworkManager field. injectMembers asks the held Provider
 * for a HomeworkManager and passes it to the static injectHomeworkManager, which other code can
 * also call to set the field without a provider.
 */
package com.mivinor.skillbuilder.challengingbeliefs;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengingBeliefsFragment_MembersInjector implements MembersInjector<ChallengingBeliefsFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ChallengingBeliefsFragment_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<ChallengingBeliefsFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ChallengingBeliefsFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(ChallengingBeliefsFragment instance) {
    // get() is called on each injection, so whether fragments share one HomeworkManager depends on
    // how the provider is scoped.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(ChallengingBeliefsFragment instance,
      HomeworkManager homeworkManager) {
    // Assigns the field directly, so the field cannot be private, and a null argument is stored as
    // is.
    instance.homeworkManager = homeworkManager;
  }
}
