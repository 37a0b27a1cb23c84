/*
 * Registers JourneyStepsViewModel with Hilt's view-model support through two modules. BindsModule
 * puts the view model into a map keyed by its class name, and KeyModule adds that same name to a
 * set of keys.
 */
package com.mivinor.journey_steps;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class JourneyStepsViewModel_HiltModules {
  private JourneyStepsViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.mivinor.journey_steps.JourneyStepsViewModel")
    public abstract ViewModel binds(JourneyStepsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // This string matches the StringKey on binds, so both name the same view model.
      return "com.mivinor.journey_steps.JourneyStepsViewModel";
    }
  }
}
