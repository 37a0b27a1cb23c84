/*
 * Registers JourneyViewModel with Hilt's view-model support through two modules. BindsModule puts
 * the view model into a map keyed by its class name, and KeyModule adds that name to a set of
 * keys.
 */
package com.mivinor.journey;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class JourneyViewModel_HiltModules {
  private JourneyViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.mivinor.journey.JourneyViewModel")
    public abstract ViewModel binds(JourneyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // This string matches the StringKey on binds, so both name the same view model.
      return "com.mivinor.journey.JourneyViewModel";
    }
  }
}
