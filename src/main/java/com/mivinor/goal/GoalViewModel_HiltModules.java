/*
 * Registers GoalViewModel with Hilt's view-model lookup. BindsModule adds GoalViewModel to a map
 * of ViewModel keyed by its class name, and KeyModule adds that same name to a set of strings.
 */
package com.mivinor.goal;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GoalViewModel_HiltModules {
  private GoalViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.mivinor.goal.GoalViewModel")
    public abstract ViewModel binds(GoalViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This must equal the StringKey in BindsModule, because the set entry and the map key both
      // name the same view model.
      return "com.mivinor.goal.GoalViewModel";
    }
  }
}
