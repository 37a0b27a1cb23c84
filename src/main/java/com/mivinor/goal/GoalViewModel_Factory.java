/*
 * Supplies GoalViewModel objects to Dagger. It draws a SavedStateHandle, a GoalService and a
 * Storage from three providers and passes them in that order to the GoalViewModel constructor.
 * create only stores the providers. get resolves all three anew on every call, and newInstance
 * builds a view model from values already in hand.
 */
package com.mivinor.goal;

import androidx.lifecycle.SavedStateHandle;

import com.mivinor.storage.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoalViewModel_Factory implements Factory<GoalViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GoalService> goalServiceProvider;

  private final Provider<Storage> storageProvider;

  public GoalViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GoalService> goalServiceProvider, Provider<Storage> storageProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.goalServiceProvider = goalServiceProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public GoalViewModel get() {
    // The arguments follow the constructor's parameter order. Every call yields a new
    // GoalViewModel built from fresh provider lookups.
    return newInstance(savedStateHandleProvider.get(), goalServiceProvider.get(), storageProvider.get());
  }

  public static GoalViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GoalService> goalServiceProvider, Provider<Storage> storageProvider) {
    return new GoalViewModel_Factory(savedStateHandleProvider, goalServiceProvider, storageProvider);
  }

  public static GoalViewModel newInstance(SavedStateHandle savedStateHandle,
      GoalService goalService, Storage storage) {
    return new GoalViewModel(savedStateHandle, goalService, storage);
  }
}
