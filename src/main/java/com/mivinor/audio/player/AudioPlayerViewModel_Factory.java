/*
 * Dagger factory that builds an AudioPlayerViewModel from a SavedStateHandle and a
 * HomeworkManager. get() resolves both providers on each call and passes them to newInstance, so
 * every call yields a new view model. create only wraps the providers and resolves nothing.
 * newInstance is the one place that calls the constructor, so callers with ready-made arguments
 * can build a view model without providers.
 */
package com.mivinor.audio.player;

import androidx.lifecycle.SavedStateHandle;

import com.mivinor.homework.HomeworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioPlayerViewModel_Factory implements Factory<AudioPlayerViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<HomeworkManager> homeworkManagerProvider;

  public AudioPlayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.homeworkManagerProvider = homeworkManagerProvider;
  }

  @Override
  public AudioPlayerViewModel get() {
    // Arguments follow constructor order: saved state first, then the manager.
    return newInstance(savedStateHandleProvider.get(), homeworkManagerProvider.get());
  }

  public static AudioPlayerViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<HomeworkManager> homeworkManagerProvider) {
    return new AudioPlayerViewModel_Factory(savedStateHandleProvider, homeworkManagerProvider);
  }

  public static AudioPlayerViewModel newInstance(SavedStateHandle savedStateHandle,
      HomeworkManager homeworkManager) {
    return new AudioPlayerViewModel(savedStateHandle, homeworkManager);
  }
}
