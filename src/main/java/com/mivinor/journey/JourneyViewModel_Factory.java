/*
 * Builds JourneyViewModel objects for Dagger by taking a JourneyService from the injected provider
 * in get and passing it to newInstance. create only wraps the provider, so whether the service is
 * shared depends on that provider.
 */
package com.mivinor.journey;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyViewModel_Factory implements Factory<JourneyViewModel> {
  private final Provider<JourneyService> journeyServiceProvider;

  public JourneyViewModel_Factory(Provider<JourneyService> journeyServiceProvider) {
    this.journeyServiceProvider = journeyServiceProvider;
  }

  @Override
  public JourneyViewModel get() {
    return newInstance(journeyServiceProvider.get());
  }

  public static JourneyViewModel_Factory create(Provider<JourneyService> journeyServiceProvider) {
    return new JourneyViewModel_Factory(journeyServiceProvider);
  }

  public static JourneyViewModel newInstance(JourneyService journeyService) {
    return new JourneyViewModel(journeyService);
  }
}
