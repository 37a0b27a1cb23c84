/*
 * Sets the homeworkManager field of an NFActivitiesDecisionFragment from a Provider held by this
 * injector. injectMembers pulls one HomeworkManager per call and passes it to
 * injectHomeworkManager. That static method can also be called alone when a manager is already at
 * hand.
 */
package com.mivinor.activityinfo;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NFActivitiesDecisionFragment_MembersInjector implements MembersInjector<NFActivitiesDecisionFragment> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  public NFActivitiesDecisionFragment_MembersInjector(
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<NFActivitiesDecisionFragment> create(
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new NFActivitiesDecisionFragment_MembersInjector(homeworkManagerProvider);
  }

  @Override
  public void injectMembers(NFActivitiesDecisionFragment instance) {
    // Each call asks the provider again, so whether fragments share a manager depends on the
    // provider's scope.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  public static void injectHomeworkManager(NFActivitiesDecisionFragment instance,
      HomeworkManager homeworkManager) {
    // Writes the field directly, which requires it to be visible from this package.
    instance.homeworkManager = homeworkManager;
  }
}
