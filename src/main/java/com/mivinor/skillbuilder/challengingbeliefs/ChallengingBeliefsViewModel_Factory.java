/*
 * Builds ChallengingBeliefsViewModel objects for Dagger. get() takes a HomeworkManager from the
 * held Provider and passes it to newInstance, which calls the constructor, while create only wraps
 * a provider in a new factory.
 */
package com.mivinor.skillbuilder.challengingbeliefs;

import com.mivinor.homework.HomeworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChallengingBeliefsViewModel_Factory implements Factory<ChallengingBeliefsViewModel> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public ChallengingBeliefsViewModel_Factory(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  @Override
  public ChallengingBeliefsViewModel get() {
    // Nothing is cached, so each call returns a new view model.
    return newInstance(homeworkManagerProvider.get());
  }

  public static ChallengingBeliefsViewModel_Factory create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new ChallengingBeliefsViewModel_Factory(homeworkManagerProvider);
  }

  /**
   * Can be called directly to build the view model from a HomeworkManager already in hand.
   */
  public static ChallengingBeliefsViewModel newInstance(HomeworkManager homeworkManager) {
    return new ChallengingBeliefsViewModel(homeworkManager);
  }
}
