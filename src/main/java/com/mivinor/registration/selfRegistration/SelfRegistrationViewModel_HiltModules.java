/*
 * Holds two Dagger modules that register SelfRegistrationViewModel. BindsModule puts it into a
 * string-keyed map of ViewModel bindings, and KeyModule adds the same class-name string to a set
 * of keys.
 */
package com.mivinor.registration.selfRegistration;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SelfRegistrationViewModel_HiltModules {
  private SelfRegistrationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key here and the string returned by KeyModule.provide are the same fully qualified
     * class name. Changing one without the other leaves the map entry and the set entry out of
     * step.
     */
    @Binds
    @IntoMap
    @StringKey("com.mivinor.registration.selfRegistration.SelfRegistrationViewModel")
    public abstract ViewModel binds(SelfRegistrationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.mivinor.registration.selfRegistration.SelfRegistrationViewModel";
    }
  }
}
