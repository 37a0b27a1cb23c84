package com.mivinor.todo;

import android.app.Application;

import com.mivinor.journey.JourneyService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ToDoViewModel_Factory implements Factory<ToDoViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<JourneyService> journeyServiceProvider;

  public ToDoViewModel_Factory(Provider<Application> applicationProvider,
      Provider<JourneyService> journeyServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.journeyServiceProvider = journeyServiceProvider;
  }

  // Dependencies are resolved at each get, not when the factory is constructed.
  @Override
  public ToDoViewModel get() {
    return newInstance(applicationProvider.get(), journeyServiceProvider.get());
  }

  public static ToDoViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<JourneyService> journeyServiceProvider) {
    return new ToDoViewModel_Factory(applicationProvider, journeyServiceProvider);
  }

  public static ToDoViewModel newInstance(Application application,
      JourneyService journeyService) {
    return new ToDoViewModel(application, journeyService);
  }
}
