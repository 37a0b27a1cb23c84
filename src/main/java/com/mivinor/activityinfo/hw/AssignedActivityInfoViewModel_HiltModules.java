/*
 * Registers AssignedActivityInfoViewModel with Hilt through two Dagger modules. KeyModule adds the
 * view model's class name to a string set. BindsModule puts the view model into a ViewModel map
 * under that same string.
 */
package com.mivinor.activityinfo.hw;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AssignedActivityInfoViewModel_HiltModules {
  private AssignedActivityInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey repeats the string from KeyModule.provide, so the set entry and the map entry
     * name the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel")
    public abstract ViewModel binds(AssignedActivityInfoViewModel vm);
  }
}
