/*
 * Fills two HomeworkManager fields of a JourneyStepsDetailActivity: one declared by
 * LoggedInBaseActivity and one declared on the activity itself. Each comes from its own provider,
 * so the two fields may hold the same manager or different ones.
 */
package com.mivinor.journey_steps;

import com.mivinor.activities.LoggedInBaseActivity_MembersInjector;
import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JourneyStepsDetailActivity_MembersInjector implements MembersInjector<JourneyStepsDetailActivity> {
  private final Provider<HomeworkManager> baseHomeworkManagerProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider;

  public JourneyStepsDetailActivity_MembersInjector(
      Provider<HomeworkManager> baseHomeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.baseHomeworkManagerProvider = baseHomeworkManagerProvider;
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  public static MembersInjector<JourneyStepsDetailActivity> create(
      Provider<HomeworkManager> baseHomeworkManagerProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new JourneyStepsDetailActivity_MembersInjector(baseHomeworkManagerProvider, homeworkManagerProvider);
  }

  @Override
  public void injectMembers(JourneyStepsDetailActivity instance) {
    // Writes the base-class field first through LoggedInBaseActivity's injector, then the
    // subclass's own field, each from a separate get call.
    LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, baseHomeworkManagerProvider.get());
    injectHomeworkManager(instance, homeworkManagerProvider.get());
  }

  /**
   * Writes just the subclass's field; injectMembers sets the base-class field separately.
   */
  public static void injectHomeworkManager(JourneyStepsDetailActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }
}
