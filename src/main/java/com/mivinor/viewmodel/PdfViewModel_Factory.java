/*
 * Creates PdfViewModel objects from a SavedStateHandle provider and a HomeworkManager provider.
 * get() resolves both, saved state first, and passes them to newInstance, which calls the
 * constructor; create() just stores the providers.
 */
package com.mivinor.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.mivinor.homework.HomeworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PdfViewModel_Factory implements Factory<PdfViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider;

  public PdfViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  @Override
  public PdfViewModel get() {
    // Both providers are asked on every call, so each PdfViewModel receives whatever
    // SavedStateHandle the provider yields at that moment.
    return newInstance(savedStateHandleProvider.get(), homeworkManagerProvider.get());
  }

  public static PdfViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new PdfViewModel_Factory(savedStateHandleProvider, homeworkManagerProvider);
  }

  public static PdfViewModel newInstance(SavedStateHandle savedStateHandle,
      HomeworkManager homeworkManager) {
    return new PdfViewModel(savedStateHandle, homeworkManager);
  }
}
