/*
 * Dagger factory that builds a SelfRegistrationViewModel from an Application and a
 * StoreReviewHelper obtained from two providers. get asks both providers on every call and
 * constructs a new view model each time. create only wraps the providers without calling them, and
 * newInstance builds a view model directly from values already in hand.
 */
package com.mivinor.registration.selfRegistration;

import android.app.Application;

import com.mivinor.helpers.StoreReviewHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelfRegistrationViewModel_Factory implements Factory<SelfRegistrationViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<StoreReviewHelper> storeReviewHelperProvider;

  public SelfRegistrationViewModel_Factory(Provider<Application> applicationProvider,
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.storeReviewHelperProvider = storeReviewHelperProvider;
  }

  @Override
  public SelfRegistrationViewModel get() {
    return newInstance(applicationProvider.get(), storeReviewHelperProvider.get());
  }

  public static SelfRegistrationViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    return new SelfRegistrationViewModel_Factory(applicationProvider, storeReviewHelperProvider);
  }

  // Bypasses the providers completely, so the caller is responsible for supplying both arguments.
  public static SelfRegistrationViewModel newInstance(Application application,
      StoreReviewHelper storeReviewHelper) {
    return new SelfRegistrationViewModel(application, storeReviewHelper);
  }
}
