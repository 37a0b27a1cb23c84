/*
 * Builds SurveyViewModel instances for Dagger from three providers: the Application, a
 * SavedStateHandle and a HomeworkManager. get() takes one value from each provider and passes them
 * to newInstance, which calls the constructor in that same argument order. create only wraps the
 * providers, so nothing is resolved until get() runs.
 */
package com.mivinor.survey;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.mivinor.homework.HomeworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SurveyViewModel_Factory implements Factory<SurveyViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider;

  public SurveyViewModel_Factory(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  @Override
  public SurveyViewModel get() {
    // All three providers are queried again on each call, so every get() builds a new view model.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get(), homeworkManagerProvider.get());
  }

  public static SurveyViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new SurveyViewModel_Factory(applicationProvider, savedStateHandleProvider, homeworkManagerProvider);
  }

  /**
   * Being static, this lets code that already holds the three arguments build the view model
   * without any providers.
   */
  public static SurveyViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle, HomeworkManager homeworkManager) {
    return new SurveyViewModel(application, savedStateHandle, homeworkManager);
  }
}
