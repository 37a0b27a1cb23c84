/*
 * Registers OnBoardingViewModel under the key "com.mivinor.viewmodel.OnBoardingViewModel":
 * BindsModule places it in a map of ViewModel under that key, and KeyModule contributes the
 * identical string to a set.
 */
package com.mivinor.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OnBoardingViewModel_HiltModules {
  private OnBoardingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this key equal to the string returned by KeyModule.provide.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.viewmodel.OnBoardingViewModel")
    public abstract ViewModel binds(OnBoardingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.viewmodel.OnBoardingViewModel";
    }
  }
}
