/*
 * Builds PostSurveyViewModel instances for Dagger from three providers: the Application, a
 * SavedStateHandle and a StoreReviewHelper. get() takes one value from each provider and passes
 * them to newInstance, which calls the constructor in that same argument order. create only wraps
 * the providers, so nothing is resolved until get() runs.
 */
package com.mivinor.streak.survey;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.mivinor.helpers.StoreReviewHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostSurveyViewModel_Factory implements Factory<PostSurveyViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StoreReviewHelper> storeReviewHelperProvider;

  public PostSurveyViewModel_Factory(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.storeReviewHelperProvider = storeReviewHelperProvider;
  }

  @Override
  public PostSurveyViewModel get() {
    // All three providers are queried again on each call, so every get() builds a new view model.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get(), storeReviewHelperProvider.get());
  }

  public static PostSurveyViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    return new PostSurveyViewModel_Factory(applicationProvider, savedStateHandleProvider, storeReviewHelperProvider);
  }

  /**
   * Being static, this lets code that already holds the three arguments build the view model
   * without any providers.
   */
  public static PostSurveyViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle, StoreReviewHelper storeReviewHelper) {
    return new PostSurveyViewModel(application, savedStateHandle, storeReviewHelper);
  }
}
