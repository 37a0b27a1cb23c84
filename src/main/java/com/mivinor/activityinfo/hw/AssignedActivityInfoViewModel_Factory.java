/*
 * Builds AssignedActivityInfoViewModel instances for Dagger. get takes a SavedStateHandle from the
 * held provider and passes it to newInstance, which calls the constructor. create wraps a provider
 * in a new factory, and newInstance can be called directly when a handle is already available.
 */
package com.mivinor.activityinfo.hw;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssignedActivityInfoViewModel_Factory implements Factory<AssignedActivityInfoViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AssignedActivityInfoViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AssignedActivityInfoViewModel get() {
    // Constructs a new view model on every call; nothing is cached here.
    return newInstance(savedStateHandleProvider.get());
  }

  public static AssignedActivityInfoViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AssignedActivityInfoViewModel_Factory(savedStateHandleProvider);
  }

  public static AssignedActivityInfoViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new AssignedActivityInfoViewModel(savedStateHandle);
  }
}
