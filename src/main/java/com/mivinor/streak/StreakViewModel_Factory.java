/*
 * Builds StreakViewModel objects for Dagger from three providers. get() reads an Application, a
 * SavedStateHandle and a HomeworkManager in that order and passes them to newInstance. newInstance
 * calls the constructor with the same argument order, while create and the constructor only store
 * the providers.
 */
package com.mivinor.streak;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.mivinor.homework.HomeworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreakViewModel_Factory implements Factory<StreakViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider;

  public StreakViewModel_Factory(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  @Override
  public StreakViewModel get() {
    // All three providers are read again on each call, so each view model gets the
    // SavedStateHandle the provider supplies at that moment rather than one kept by the factory.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get(), homeworkManagerProvider.get());
  }

  public static StreakViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new StreakViewModel_Factory(applicationProvider, savedStateHandleProvider, homeworkManagerProvider);
  }

  /**
   * Can be called directly to build the view model from values already in hand, with no providers
   * involved.
   */
  public static StreakViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle, HomeworkManager homeworkManager) {
    return new StreakViewModel(application, savedStateHandle, homeworkManager);
  }
}
