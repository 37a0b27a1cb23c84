/*
 * Hilt modules that register AudioPlayerViewModel. KeyModule adds the class name to a set of view
 * model keys. BindsModule maps that same name to the view model in a map of ViewModels. The two
 * strings must match exactly for a lookup by key to find the binding.
 */
package com.mivinor.audio.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AudioPlayerViewModel_HiltModules {
  private AudioPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.audio.player.AudioPlayerViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.mivinor.audio.player.AudioPlayerViewModel")
    public abstract ViewModel binds(AudioPlayerViewModel vm);
  }
}
