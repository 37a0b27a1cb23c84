/*
 * Registers StreakViewModel through two Dagger modules. BindsModule enters it into a map of
 * ViewModel under its fully qualified class name, and KeyModule contributes the same name to a set
 * of strings.
 */
package com.mivinor.streak;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StreakViewModel_HiltModules {
  private StreakViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey value matches the string that KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.streak.StreakViewModel")
    public abstract ViewModel binds(StreakViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.streak.StreakViewModel";
    }
  }
}
