/*
 * Builds HomeViewModel instances on request from four injected providers. get() pulls one value
 * from each provider and passes them to newInstance, which calls the constructor, while create()
 * only wraps the providers without resolving them. The providers are set once at construction and
 * never replaced, so every get() draws from the same sources.
 */
package com.mivinor.viewmodel;

import android.app.Application;

import com.mivinor.goal.GoalService;
import com.mivinor.helpers.StoreReviewHelper;
import com.mivinor.storage.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<GoalService> goalServiceProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<StoreReviewHelper> storeReviewHelperProvider;

  public HomeViewModel_Factory(Provider<Application> applicationProvider,
      Provider<GoalService> goalServiceProvider, Provider<Storage> storageProvider,
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.goalServiceProvider = goalServiceProvider;
    this.storageProvider = storageProvider;
    this.storeReviewHelperProvider = storeReviewHelperProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call asks every provider anew, in the order application, goal service, storage, review
    // helper; whether values are shared between calls depends only on how those providers are
    // scoped.
    return newInstance(applicationProvider.get(), goalServiceProvider.get(), storageProvider.get(), storeReviewHelperProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<GoalService> goalServiceProvider, Provider<Storage> storageProvider,
      Provider<StoreReviewHelper> storeReviewHelperProvider) {
    return new HomeViewModel_Factory(applicationProvider, goalServiceProvider, storageProvider, storeReviewHelperProvider);
  }

  public static HomeViewModel newInstance(Application application, GoalService goalService, Storage storage,
      StoreReviewHelper storeReviewHelper) {
    return new HomeViewModel(application, goalService, storage, storeReviewHelper);
  }
}
