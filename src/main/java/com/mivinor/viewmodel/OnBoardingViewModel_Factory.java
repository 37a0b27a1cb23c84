/*
 * Produces OnBoardingViewModel objects from three providers held for the factory's lifetime. get()
 * resolves the homework service, homework manager and storage providers, in that order, and passes
 * the values to newInstance, which calls the constructor directly. create() wraps the providers
 * without resolving any of them.
 */
package com.mivinor.viewmodel;

import com.mivinor.homework.HomeworkManager;
import com.mivinor.services.HomeworkService;
import com.mivinor.storage.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingViewModel_Factory implements Factory<OnBoardingViewModel> {
  private final Provider<HomeworkService> homeworkServiceProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider;

  private final Provider<Storage> storageProvider;

  public OnBoardingViewModel_Factory(Provider<HomeworkService> homeworkServiceProvider,
      Provider<HomeworkManager> homeworkManagerProvider, Provider<Storage> storageProvider) {
    this.homeworkServiceProvider = homeworkServiceProvider;
    this.homeworkManagerProvider = homeworkManagerProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public OnBoardingViewModel get() {
    // All three providers are resolved again on each call; any sharing of values between calls
    // comes only from how those providers are scoped.
    return newInstance(homeworkServiceProvider.get(), homeworkManagerProvider.get(), storageProvider.get());
  }

  public static OnBoardingViewModel_Factory create(
      Provider<HomeworkService> homeworkServiceProvider,
      Provider<HomeworkManager> homeworkManagerProvider, Provider<Storage> storageProvider) {
    return new OnBoardingViewModel_Factory(homeworkServiceProvider, homeworkManagerProvider, storageProvider);
  }

  public static OnBoardingViewModel newInstance(HomeworkService homeworkService,
      HomeworkManager homeworkManager, Storage storage) {
    return new OnBoardingViewModel(homeworkService, homeworkManager, storage);
  }
}
