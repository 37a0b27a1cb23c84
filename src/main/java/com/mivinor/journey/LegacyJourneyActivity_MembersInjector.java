/*
 * Fills the homeworkManager and journeyService fields of a LegacyJourneyActivity. injectMembers
 * asks each provider for a value and writes it through the static setters. Those setters assign
 * the fields directly, so the fields must stay reachable from this package.
 */
package com.mivinor.journey;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LegacyJourneyActivity_MembersInjector implements MembersInjector<LegacyJourneyActivity> {
  private final Provider<HomeworkManager> homeworkManagerProvider;

  private final Provider<JourneyService> journeyServiceProvider;

  public LegacyJourneyActivity_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider,
      Provider<JourneyService> journeyServiceProvider) {
    this.homeworkManagerProvider = homeworkManagerProvider;
    this.journeyServiceProvider = journeyServiceProvider;
  }

  public static MembersInjector<LegacyJourneyActivity> create(
      Provider<HomeworkManager> homeworkManagerProvider,
      Provider<JourneyService> journeyServiceProvider) {
    return new LegacyJourneyActivity_MembersInjector(homeworkManagerProvider, journeyServiceProvider);
  }

  @Override
  public void injectMembers(LegacyJourneyActivity instance) {
    // Sets the homework manager before the journey service. Each get may return a new or a shared
    // object, depending on the provider.
    injectHomeworkManager(instance, homeworkManagerProvider.get());
    injectJourneyService(instance, journeyServiceProvider.get());
  }

  /**
   * Plain field assignment with no null check. Static, so it can be called without building this
   * injector.
   */
  public static void injectHomeworkManager(LegacyJourneyActivity instance,
      HomeworkManager homeworkManager) {
    instance.homeworkManager = homeworkManager;
  }

  public static void injectJourneyService(LegacyJourneyActivity instance,
      JourneyService journeyService) {
    instance.journeyService = journeyService;
  }
}
