/*
 * Builds JourneyStepsViewModel objects from an Application and a JourneyService, each taken from
 * its own provider. create stores the two providers. get resolves both on every call and hands
 * them to newInstance, which calls the view model's two-argument constructor.
 */
package com.mivinor.journey_steps;

import android.app.Application;

import com.mivinor.journey.JourneyService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyStepsViewModel_Factory implements Factory<JourneyStepsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<JourneyService> journeyServiceProvider;

  public JourneyStepsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<JourneyService> journeyServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.journeyServiceProvider = journeyServiceProvider;
  }

  @Override
  public JourneyStepsViewModel get() {
    // Resolves the application before the journey service, in the constructor's argument order.
    return newInstance(applicationProvider.get(), journeyServiceProvider.get());
  }

  public static JourneyStepsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<JourneyService> journeyServiceProvider) {
    return new JourneyStepsViewModel_Factory(applicationProvider, journeyServiceProvider);
  }

  public static JourneyStepsViewModel newInstance(Application application,
      JourneyService journeyService) {
    return new JourneyStepsViewModel(application, journeyService);
  }
}
