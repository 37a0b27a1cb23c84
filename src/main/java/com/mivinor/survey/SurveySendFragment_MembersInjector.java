/*
 * Fills the homeworkManager field of a SurveySendFragment from a Dagger Provider. injectMembers
 * asks the provider for a HomeworkManager and passes it to the static injectHomeworkManager. Code
 * that already holds a HomeworkManager can call injectHomeworkManager directly and skip the
 * provider.
 */
package com.mivinor.survey;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SurveySendFragment_MembersInjector implements MembersInjector<SurveySendFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public SurveySendFragment_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<SurveySendFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new SurveySendFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(SurveySendFragment instance) {
    // get() is called on every injection, so whether fragments share one HomeworkManager depends
    // on how the provider is scoped.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(SurveySendFragment instance,
      HomeworkManager homeworkManager) {
    // Direct field assignment from another class means the field cannot be private.
    instance.homeworkManager = homeworkManager;
  }
}
