/*
 * Creates HomeworkViewModel objects from a single JourneyService provider; get() resolves the
 * provider and hands the value to newInstance, while create() stores the provider without
 * resolving it.
 */
package com.mivinor.viewmodel;

import com.mivinor.journey.JourneyService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeworkViewModel_Factory implements Factory<HomeworkViewModel> {
  private final Provider<JourneyService> journeyServiceProvider;

  public HomeworkViewModel_Factory(Provider<JourneyService> journeyServiceProvider) {
    this.journeyServiceProvider = journeyServiceProvider;
  }

  @Override
  public HomeworkViewModel get() {
    // The provider is queried on every call and its result is not cached by this factory.
    return newInstance(journeyServiceProvider.get());
  }

  public static HomeworkViewModel_Factory create(
      Provider<JourneyService> journeyServiceProvider) {
    return new HomeworkViewModel_Factory(journeyServiceProvider);
  }

  public static HomeworkViewModel newInstance(JourneyService journeyService) {
    return new HomeworkViewModel(journeyService);
  }
}
